/*
 * Dispatches each message on the id in payload[0][0]: most cases read fields by position and queue
 * a Task intent on GameManager, while the state messages call GameManager directly. Numbers travel
 * as decimal text parsed by toFloat or Integer.parseInt, and one-byte fields are read from element
 * [n][0]. MAP and MAP_FOR_JOINING share one layout of three elements per node, read by mapColumn
 * and mapNames. receiveMap answers a MAP with MAP_ACCEPTED to the map's nodes or MAP_REJECTED to
 * the sender. Departures, whether the channel reports them or a DELETE announces them, both go
 * through removeFromGame.
 */
package com.samsung.srk.multiairhockey.net;

import android.util.Log;

import com.samsung.android.sdk.chord.SchordChannel;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.NewMapHolder;
import com.samsung.srk.multiairhockey.PlayerData;
import com.samsung.srk.multiairhockey.PlayerStatus;
import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.net.adapters.PreferencesMessageAdapter;
import com.samsung.srk.multiairhockey.util.Task;
import com.samsung.srk.multiairhockey.util.Utils;

/**
 * Receives the game channel's messages and turns each into what the game does with it. Every
 * message is a byte[][] in NetCommunicator's layout: element 0 holds the NetMessage id, the rest
 * its fields. Callbacks come on the main looper.
 */
public class NetChannelListener implements SchordChannel.StatusListener {

    private static final String TAG = NetChannelListener.class.getSimpleName();

    @Override
    public void onNodeJoined(String fromNode, String fromChannel) {
        Log.i(TAG, "Node joined: " + fromNode);
    }

    /**
     * A node of the game that went away is dropped from the map; its puck is taken over.
     */
    @Override
    public void onNodeLeft(String fromNode, String fromChannel) {
        Log.i(TAG, "Node left: " + fromNode);
        // Shares removeFromGame with DELETE, so a node that leaves without announcing it is
        // handled the same way.
        removeFromGame(GameManager.getInstance(), fromNode);
    }

    @Override
    public void onDataReceived(String fromNode, String fromChannel, String payloadType, byte[][] payload) {
        GameManager gameManager = GameManager.getInstance();
        // The id is the single byte of element 0; each case below reads the remaining elements by
        // their position.
        NetMessage message = NetMessage.get(payload[0][0]);
        // Messages of every kind except radar data and network tests are logged.
        if (message != NetMessage.RADAR_DATA && message != NetMessage.NETWORK_TEST) {
            Log.i(TAG, "<<<< " + message.name() + " from " + fromNode);
        }
        switch (message) {
            // Direction and last hit player are raw bytes; the other fields are decimal text, so
            // an element holding the bytes of "1.5" gives velocityX 1.5f.
            case BALL_COORD:
                // [id][direction][coord][vx][vy][angular velocity][last hit player]
                gameManager.addTask(Task.CATCH_BALL.getIntent()
                        .putExtra("direction", payload[1][0])
                        .putExtra("non_zero_coord", toFloat(payload[2]))
                        .putExtra("velocityX", toFloat(payload[3]))
                        .putExtra("velocityY", toFloat(payload[4]))
                        .putExtra("angular_velocity", toFloat(payload[5]))
                        .putExtra("last_hit_player", payload[6][0]));
                break;
            // Element 1 packs two bytes: direction at [1][0], and an in-network flag at [1][1]
            // that is true only when that byte is 1.
            case JOIN_REQUEST:
                // [id][direction, in network][player name][version code]
                gameManager.addTask(Task.JOINING_REQUESTED.getIntent()
                        .putExtra("direction", payload[1][0])
                        .putExtra("in_network", payload[1][1] == 1)
                        .putExtra("node", fromNode)
                        .putExtra("name", new String(payload[2])));
                break;
            case MAP:
                receiveMap(gameManager, fromNode, payload);
                break;
            case MAP_FOR_JOINING: {
                // A map payload is the id, three elements per node, then three trailing elements,
                // so 10 elements give (10 - 4) / 3 = 2 nodes, with the direction at element 3 * 2
                // + 1 = 7.
                int size = (payload.length - 4) / 3;
                gameManager.addTask(Task.INSERT_MAP.getIntent()
                        .putExtra("map_array_x", mapColumn(payload, size, 0))
                        .putExtra("map_array_y", mapColumn(payload, size, 1))
                        .putExtra("map_array_name", mapNames(payload, size, 2))
                        .putExtra("node", fromNode)
                        .putExtra("direction", payload[3 * size + 1][0]));
                break;
            }
            // Answers from peers to a map this node sent become tasks tagged with the answering
            // node.
            case MAP_ACCEPTED:
                gameManager.addTask(Task.NEW_MAP_ACCEPTED.getIntent().putExtra("node", fromNode));
                break;
            case MAP_REJECTED:
                gameManager.addTask(Task.NEW_MAP_REJECTED.getIntent().putExtra("node", fromNode));
                break;
            // Same path as onNodeLeft.
            case DELETE:
                removeFromGame(gameManager, fromNode);
                break;
            // All three goal messages queue UPDATE_SCORE: goal_type tells a normal goal from an
            // own goal, and GOAL_MISSED carries only the sender's node.
            case GOAL_SCORED:
                // [id][last hit player][goal loser]
                gameManager.addTask(Task.UPDATE_SCORE.getIntent()
                        .putExtra("goal_type", Utils.GOAL_TYPE_NORMAL_GOAL)
                        .putExtra("last_hit_player", payload[1][0])
                        .putExtra("goal_loser", payload[2][0]));
                break;
            case OWN_GOAL_SCORED:
                gameManager.addTask(Task.UPDATE_SCORE.getIntent()
                        .putExtra("goal_type", Utils.GOAL_TYPE_OWN_GOAL)
                        .putExtra("goal_loser", payload[1][0]));
                break;
            case GOAL_MISSED:
                gameManager.addTask(Task.UPDATE_SCORE.getIntent().putExtra("node", fromNode));
                break;
            // y arrives as a share of the sender's screen height and is scaled to this screen, so
            // 0.5 becomes 400 when fScreenHeight is 800; x is passed as it came.
            case RADAR_DATA:
                // [id][x][y / sender's screen height][vx][vy]
                gameManager.addTask(Task.UPDATE_RADAR.getIntent()
                        .putExtra("node", fromNode)
                        .putExtra("int_parameter_x", toFloat(payload[1]))
                        .putExtra("int_parameter_y", toFloat(payload[2]) * Utils.fScreenHeight));
                break;
            // The bytes are widened to int extras, and the node extra is the beginner named in the
            // message, not the sender.
            case MEXICAN_WAVE:
                // [id][wall, direction][beginner node]
                gameManager.addTask(Task.SHOW_MEXICAN_WAVE.getIntent()
                        .putExtra("mw_wall", (int) payload[1][0])
                        .putExtra("mw_direction", (int) payload[1][1])
                        .putExtra("node", new String(payload[2])));
                break;
            // A path byte of 1 puts the number under int_parameter3 and any other value under
            // int_parameter4; text that is not an integer makes parseInt throw
            // NumberFormatException.
            case NETWORK_TEST: {
                // [id][path 1 or 2][number]; NetTest reads each path under its own extra.
                int number = Integer.parseInt(new String(payload[2]));
                gameManager.addTask(Task.NETWORK_TEST.getIntent()
                        .putExtra(payload[1][0] == 1 ? "int_parameter3" : "int_parameter4", number));
                break;
            }
            // When decode returns null, no preference is touched.
            case PREFERENCES_CHANGED: {
                PreferencesMessageAdapter.PreferencePair[] preferences = PreferencesMessageAdapter.decode(payload);
                if (preferences != null) {
                    GamePreferences prefs = gameManager.getGamePreferences();
                    for (PreferencesMessageAdapter.PreferencePair preference : preferences) {
                        prefs.changePreference(preference.getKey(), preference.getValue(), false);
                    }
                }
                break;
            }
            // The sender itself becomes the puck owner; no field beyond the id is read.
            case PUCK_OWNER_CHANGED:
                gameManager.setCurrentPuckOwner(fromNode);
                break;
            // A status from a node that has no PlayerData here is dropped.
            case PLAYER_STATUS: {
                PlayerData player = gameManager.getPlayer(fromNode);
                if (player != null) {
                    player.getPlayerStatus().setStatus(PlayerStatus.Status.get(payload[1][0]), player);
                }
                break;
            }
            case OBSTACLES_CONFIGURATION:
                gameManager.generateObstacles(payload[1][0]);
                break;
            // These game-wide state messages change GameManager at once rather than through a
            // queued task.
            case GAME_STARTED:
                gameManager.setGameStarted(true);
                break;
            case PAUSE:
                gameManager.pauseGame(false);
                break;
            case RESUME:
                gameManager.resumeGame(false);
                break;
            case NEW_GAME:
                gameManager.startNewGame(false);
                break;
            case END_GAME:
                gameManager.endGame(false, false);
                break;
            case RESET_SCORE:
                gameManager.resetScore();
                break;
            // Ids with no case here are ignored.
            default:
                break;
        }
    }

    /**
     * A map that names this node is accepted, unless this node plays in another game than the
     * sender's. Accepting answers every node of the map and applies the map here too.
     */
    private void receiveMap(GameManager gameManager, String fromNode, byte[][] payload) {
        int size = (payload.length - 4) / 3;
        String[] nodes = mapNames(payload, size, 2);
        NetCommunicator communicator = gameManager.getCommunicator();
        // named becomes true when any node name in the map equals this node's name.
        boolean named = false;
        for (String node : nodes) {
            named |= node.equals(gameManager.getMyNodeName());
        }
        // Example: a node that is named but already plays a network game without the sender
        // rejects the map.
        if (named && (!gameManager.isInNet() || gameManager.isInGame(fromNode))) {
            // The holder keeps x, y, node names, player names (offset 3) and the raw payload.
            gameManager.setNewMap(new NewMapHolder(mapColumn(payload, size, 0), mapColumn(payload, size, 1),
                    nodes, mapNames(payload, size, 3), payload));
            // The acceptance goes to every node listed in the map, and the local task is queued as
            // if the sender had accepted.
            communicator.sendMessage(NetMessage.MAP_ACCEPTED, nodes);
            gameManager.addTask(Task.NEW_MAP_ACCEPTED.getIntent().putExtra("node", fromNode));
        } else {
            // A rejection goes only to the sender.
            communicator.sendMessage(NetMessage.MAP_REJECTED, fromNode);
        }
    }

    /**
     * Nothing happens unless this node is in a network game that includes the node; the puck is
     * handed on only when that node held it.
     */
    private void removeFromGame(GameManager gameManager, String node) {
        if (gameManager.isInNet() && gameManager.isInGame(node)) {
            gameManager.addTask(Task.UPDATE_MAP.getIntent().putExtra("remove_node", node));
            if (node.equals(gameManager.getCurrentPuckOwner())) {
                gameManager.puckOwnerDied();
            }
        }
    }

    /**
     * Node i's (x, y) is element 3i + 1, its node name 3i + 2 and its player name 3i + 3.
     */
    private static byte[] mapColumn(byte[][] payload, int size, int xOrY) {
        // xOrY 0 takes byte 0 and 1 takes byte 1 of each node's element, so size 2 reads elements
        // 1 and 4.
        byte[] column = new byte[size];
        for (int i = 0; i < size; i++) {
            column[i] = payload[3 * i + 1][xOrY];
        }
        return column;
    }

    /**
     * Offset 2 gives node names (elements 2, 5, ...) and offset 3 player names (3, 6, ...); the
     * bytes are decoded with the platform's default charset.
     */
    private static String[] mapNames(byte[][] payload, int size, int offset) {
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = new String(payload[3 * i + offset]);
        }
        return names;
    }

    /**
     * Text that is not a number makes Float.parseFloat throw NumberFormatException.
     */
    private static float toFloat(byte[] text) {
        return Float.parseFloat(new String(text));
    }
}
