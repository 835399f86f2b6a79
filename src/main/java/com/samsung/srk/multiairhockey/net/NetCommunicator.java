/*
 * Runs the multiplayer link over a SchordManager channel and turns local broadcast tasks into
 * byte-array messages for other devices. prepare builds the manager once and calls
 * checkAndStartConnection, which asks NetParams whether to reconnect; a running link is stopped
 * with a restart flag, onStopped then re-enters checkAndStartConnection with the saved params, and
 * onStarted joins the game channel and marks the link started. Intents from getReceiver's receiver
 * are dispatched by Task to send methods, each building a byte[][] led by a NetMessage id. All
 * senders share the channel and the in-game node list, and most skip sending until both are set.
 */
package com.samsung.srk.multiairhockey.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.chord.InvalidInterfaceException;
import com.samsung.android.sdk.chord.Schord;
import com.samsung.android.sdk.chord.SchordChannel;
import com.samsung.android.sdk.chord.SchordManager;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.ILocalBroadcastReceiver;
import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.objects.Walls;
import com.samsung.srk.multiairhockey.util.Task;
import com.samsung.srk.multiairhockey.util.User;
import com.samsung.srk.multiairhockey.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NetCommunicator implements ILocalBroadcastReceiver {

    private static final String TAG = NetCommunicator.class.getSimpleName();

    /**
     * Singleton fetched in the constructor; supplies preferences, neighbours, network state and
     * the task queue that status changes are posted to.
     */
    private GameManager mGameManager;

    /**
     * Parameters of the interface in use; reset to INTERFACE_TYPE_NOT_DEFINED by initialise and
     * when start fails with InvalidInterfaceException.
     */
    private NetParams mNetParams;
    /**
     * Saved only while a running link is stopped for a restart; onStopped passes it back to
     * checkAndStartConnection.
     */
    private NetParams mNewNetParams;

    /**
     * Set true only in setNetworkConnected, after onStarted; cleared by onStopped, cleanConnection
     * and initialise.
     */
    private boolean bIsStarted = false;
    /**
     * Read in onStopped: true means reconnect with mNewNetParams, false means post
     * NETWORK_DISCONNECTED.
     */
    private boolean bShouldBeRestarted = false;

    private SchordManager mChordManager;
    private SchordChannel magnetChannel;
    private NetChannelListener mNetChannelListener;

    /**
     * Node names of the current game, own name included; the in-game senders iterate it and skip
     * the local name. It starts as just the local name on channel join and is replaced by
     * MAP_UPDATED intents.
     */
    private String[] mInGameNodes;

    /**
     * Built lazily by getReceiver and kept across clean(), so the same instance can be registered
     * and unregistered.
     */
    private BroadcastReceiver mMessageReceiver = null;

    public NetCommunicator() {
        initialise();
        mGameManager = GameManager.getInstance();
    }

    /**
     * Leaves the object as if newly built: channel left and dropped, manager closed then dropped,
     * params reset to interface -1, and a fresh channel listener.
     */
    public void clean() {
        cleanConnection();
        initialise();
    }

    /**
     * Leaves the game channel and closes the manager, logging any exception from close so the
     * flags are still reset; the manager reference itself is only dropped by initialise.
     */
    private void cleanConnection() {
        if (mChordManager != null) {
            mChordManager.leaveChannel(Utils.gameChannel);

            try {
                mChordManager.close();
            } catch (Exception e) {
                Log.e("MultiAirHockey ERROR", e.getMessage());
            }
        }
        bIsStarted = false;
        bShouldBeRestarted = false;
    }

    /**
     * stop() only asks the manager to stop; the restart choice is stored so the onStopped callback
     * registered in startNetManager can act on it. Nothing happens with no manager.
     */
    private void stopConnection(boolean restart) {
        if (mChordManager != null) {
            mChordManager.leaveChannel(Utils.gameChannel);
            mChordManager.stop();
            bShouldBeRestarted = restart;
        }
    }

    @Override
    public BroadcastReceiver getReceiver() {
        if (mMessageReceiver != null) {
            return mMessageReceiver;
        } else {
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        // A missing taskID is read as 0 and mapped through Task.get.
                        Task task = Task.get(intent.getIntExtra("taskID", 0));

                        switch (task) {
                            case NETWORK_TEST:
                                // Forwarded only when one of the two test values is present;
                                // sendNetTest prefers int_parameter when both are.
                                if (intent.hasExtra("int_parameter") || intent.hasExtra("int_parameter2")) {
                                    sendNetTest(intent);
                                }
                                break;
                            case SEND_BALL:
                                // -1 marks a missing direction and such intents are dropped before
                                // any neighbour lookup.
                                byte direction = intent.getByteExtra("direction",
                                        (byte) -1);
                                if (direction == -1) {
                                    break;
                                }
                                // sendCoord itself drops a null neighbour or one of the default
                                // local user names.
                                String node = mGameManager.getNeighbour(direction);

                                sendCoord(direction, node,
                                        intent.getFloatExtra("non_zero_coord", 0f),
                                        intent.getFloatExtra("velocityX", 0f),
                                        intent.getFloatExtra("velocityY", 0f),
                                        intent.getFloatExtra("angular_velocity", 0f),
                                        intent.getByteExtra("last_hit_player", (byte) -1));
                                break;
                            case SEND_MESSAGE:
                                // A missing byte_parameter reads as 0, which maps to the first
                                // enum value, BALL_COORD.
                                NetMessage message = NetMessage.get(intent
                                        .getByteExtra("byte_parameter",
                                                (byte) 0));
                                sendMessage(message);
                                break;
                            case MAP_UPDATED:
                                // Replaces the node list used by every in-game sender.
                                mInGameNodes = intent
                                        .getStringArrayExtra("map_array_name");
                                break;
                            case SEND_MAP:
                                sendMap(intent);
                                break;
                            case SEND_JOIN_REQUEST:
                                sendJoinRequest(intent
                                        .getByteExtra("direction", (byte) -1), intent
                                        .getBooleanExtra("in_network", false));
                                break;
                            case SEND_RADAR_MESSAGE:
                                sendRadarMessage(intent);
                                break;
                            case SEND_GOAL_SCORED:
                                sendGoalScored(
                                        intent.getByteExtra("last_hit_player", (byte) -1),
                                        intent.getByteExtra("goal_loser", (byte) -1));
                                break;
                            case SEND_OWN_GOAL_SCORED:
                                sendOwnGoalScored(
                                        intent.getByteExtra("goal_loser", (byte) -1));
                                break;
                            case SEND_MEXICAN_WAVE:
                                sendMexicanWave(intent);
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
            return mMessageReceiver;
        }
    }

    /**
     * Resets state without closing the manager, which is why clean() runs cleanConnection first;
     * the receiver, mNewNetParams and bShouldBeRestarted are left as they are.
     */
    private void initialise() {
        bIsStarted = false;
        mInGameNodes = null;
        mChordManager = null;
        magnetChannel = null;
        mNetParams = new NetParams(NetParams.INTERFACE_TYPE_NOT_DEFINED);
        mNetChannelListener = new NetChannelListener();
    }

    public boolean isStarted() {
        return bIsStarted;
    }

    /**
     * True when any of the Wi-Fi P2P, Wi-Fi or Wi-Fi AP types is listed by the manager; false
     * while no manager exists.
     */
    public boolean isNetworkAvailable() {
        boolean result = false;
        if (mChordManager != null) {
            List<Integer> availableInterfaces = mChordManager.getAvailableInterfaceTypes();
            result = availableInterfaces
                    .contains(Integer.valueOf(NetParams.INTERFACE_TYPE_WIFI_P2P))
                    || availableInterfaces
                            .contains(Integer.valueOf(NetParams.INTERFACE_TYPE_WIFI))
                    || availableInterfaces
                            .contains(Integer.valueOf(NetParams.INTERFACE_TYPE_WIFI_AP));
        }
        return result;
    }

    /**
     * An empty list with no manager keeps callers such as decideUpdate free of null checks.
     */
    public List<Integer> getAvailableInterfaces() {
        return mChordManager != null ? mChordManager.getAvailableInterfaceTypes()
                : new ArrayList<Integer>();
    }

    public NetParams getNetParams() {
        return mNetParams;
    }

    /**
     * Returns false for a null context and true at once if already started; otherwise the manager
     * is built on first use and the result is that of checkAndStartConnection, which is true only
     * if a start was issued.
     */
    public boolean prepare(Context context, NetParams startParams) {
        boolean result = false;
        if (context == null) {
            result = false;
        } else {
            if (bIsStarted) {
                result = true;
            } else {
                if (mChordManager == null) {
                    Schord schord = new Schord();
                    try {
                        // A failed SDK initialise is only printed; the manager is still created
                        // below.
                        schord.initialize(context);
                    } catch (SsdkUnsupportedException e) {
                        e.printStackTrace();
                    }

                    mChordManager = new SchordManager(context);
                    // Listener and status callbacks are delivered on the main looper.
                    mChordManager.setLooper(context.getMainLooper());
                    mChordManager.setNetworkListener(new SchordManager.NetworkListener() {
                        @Override
                        public void onConnected(int interfaceType) {
                            // A newly connected interface is offered as candidate params; on
                            // disconnect the current params are re-checked against the shrunken
                            // interface list.
                            String name = NetParams.getInterfaceName(interfaceType);
                            Log.i(TAG, "$$$$$$$ Interface ON: " + name);
                            NetParams newParams = new NetParams(interfaceType);
                            checkAndStartConnection(newParams);
                        }

                        @Override
                        public void onDisconnected(int interfaceType) {
                            String name = NetParams.getInterfaceName(interfaceType);
                            Log.i(TAG, "$$$$$$$ Interface OFF: " + name);
                            checkAndStartConnection(mNetParams);
                        }
                    });
                }

                result = checkAndStartConnection(startParams);
            }
        }
        return result;
    }

    /**
     * NetParams.decideUpdate gets the current interface list, whether the device is outside a game
     * network, and the multiplayer preference. When a link is running it is stopped, restarting
     * only if multiplayer is allowed, and the method returns false even though a restart may
     * follow. Example: running on Wi-Fi, onConnected for Wi-Fi P2P, decideUpdate true: P2P params
     * saved, stopConnection(true), onStopped calls back here, now not started, so params update
     * and startNetManager runs.
     */
    public boolean checkAndStartConnection(NetParams newParams) {
        boolean result = false;
        Log.d(TAG, "Check connection: " + newParams.toString());
        GamePreferences prefs = mGameManager.getGamePreferences();
        boolean allowMultiplayer = prefs.getValue(prefs.PREF_ALLOW_MULTI_PLAYER, Boolean.class);
        List<Integer> availableInterfaces = getAvailableInterfaces();
        boolean bNeedReconnection = mNetParams.decideUpdate(newParams, availableInterfaces,
                !mGameManager.isInNet(), allowMultiplayer);
        if (bNeedReconnection) {
            if (isStarted()) {
                if (allowMultiplayer) {
                    mNewNetParams = newParams;
                } else {
                    mNetParams.clear();
                }
                // The game network is left when the current interface is gone from the list, or
                // when multiplayer has been turned off.
                if (mGameManager.isInNet() && !availableInterfaces.contains(mNetParams.getInterface())) {
                    mGameManager.exitFromNetwork();
                } else if (!allowMultiplayer) {
                    mGameManager.exitFromNetwork();
                }
                stopConnection(allowMultiplayer);
            } else {
                mNetParams.update(newParams, getAvailableInterfaces());
                // A negative interface means none was chosen; with multiplayer allowed the user is
                // asked via the connection dialog, otherwise a start is attempted on the stored
                // interface.
                if (mNetParams.getInterface() < 0 && allowMultiplayer) {
                    mGameManager.addTask(Task.SHOW_CONNECTION_DIALOG.getIntent());
                } else {
                    result = startNetManager(mNetParams.getInterface());
                }
            }
        }
        return result;
    }

    /**
     * true only means start() was accepted; the link counts as started once onStarted runs
     * setNetworkConnected. An IllegalStateException keeps the current params, an
     * InvalidInterfaceException resets them.
     */
    private boolean startNetManager(int netInterface) {
        boolean result = false;
        Log.d(TAG, "startNetManager(int " + netInterface + ")");
        try {
            mChordManager.start(netInterface, new SchordManager.StatusListener() {
                @Override
                public void onStopped(int error) {
                    // Clears the started state before deciding between reconnecting and reporting
                    // a disconnect.
                    bIsStarted = false;
                    if (bShouldBeRestarted) {
                        checkAndStartConnection(mNewNetParams);
                    } else {
                        mGameManager.addTask(Task.NETWORK_DISCONNECTED.getIntent());
                    }
                }

                @Override
                public void onStarted(String name, int reason) {
                    // The channel is joined only when not already joined, so a repeated onStarted
                    // keeps the existing node list.
                    if (mChordManager.getJoinedChannel(Utils.gameChannel) == null) {
                        handleChannel();
                    }
                    setNetworkConnected();
                }
            });
            result = true;
        } catch (InvalidInterfaceException e) {
            Log.e(TAG, "startNetManager(InvalidInterfaceException): " + e.getMessage());
            mNetParams = new NetParams(NetParams.INTERFACE_TYPE_NOT_DEFINED);
        } catch (IllegalStateException e) {
            Log.e(TAG, "startNetManager(IllegalStateException): " + e.getMessage());
        }
        return result;
    }

    /**
     * Clearing the restart flag here means a later stop not requested with restart reports
     * NETWORK_DISCONNECTED; NETWORK_CONNECTED is posted only when the multiplayer preference is
     * on.
     */
    private void setNetworkConnected() {
        bIsStarted = true;
        bShouldBeRestarted = false;
        GamePreferences prefs = mGameManager.getGamePreferences();
        boolean allowMultiplayer = prefs.getValue(prefs.PREF_ALLOW_MULTI_PLAYER, Boolean.class);
        if (allowMultiplayer) {
            mGameManager.addTask(Task.NETWORK_CONNECTED.getIntent());
        }
    }

    /**
     * Joins the game channel with the shared listener, resets the node list to only the local
     * name, sends HELLO through the in-game path and posts the local node name to the game
     * manager.
     */
    private void handleChannel() {
        magnetChannel = mChordManager.joinChannel(Utils.gameChannel,
                mNetChannelListener);
        mInGameNodes = new String[1];
        mInGameNodes[0] = mChordManager.getName();
        sendMessage(NetMessage.HELLO);
        mGameManager.addTask(Task.SET_CURRENT_NODE_NAME.getIntent().putExtra("node",
                mChordManager.getName()));
    }

    private boolean connectionCanChange() {
        return ((!mGameManager.isInNet() && !mGameManager.isGameStarted()) || mGameManager
                .isSingleDeviceGame());
    }

    /**
     * Sends to one node, serialised on the channel object; IllegalStateException and
     * IllegalArgumentException from the channel are caught and dropped, so callers get no failure
     * result.
     */
    private void sendData(String node, byte[][] data) {
        synchronized (magnetChannel) {
            try {
                magnetChannel.sendData(node, Utils.payloadType, data);
            } catch (IllegalStateException ise) {

            } catch (IllegalArgumentException iae) {

            }
        }
    }

    /**
     * Reaches every node on the channel, not only game members, so join requests and network tests
     * reach devices not yet in the node list.
     */
    private void sendDataToAll(byte[][] data) {
        synchronized (magnetChannel) {
            try {
                magnetChannel.sendDataToAll(Utils.payloadType, data);
            } catch (IllegalStateException ise) {

            } catch (IllegalArgumentException iae) {

            }
        }
    }

    /**
     * Requires a non-null node list, which callers check; the local name is skipped so a device
     * never sends to itself.
     */
    private void sendDataToAllInGame(byte[][] data) {
        for (String node : mInGameNodes) {
            if (!node.equals(mChordManager.getName())) {
                sendData(node, data);
            }
        }
    }

    /**
     * Payload: id, direction, then coord, velocityX, velocityY and angular velocity as decimal
     * strings, e.g. 0.5f sent as the bytes of "0.5", then the last-hit player byte.
     */
    private void sendCoord(byte direction, String node, float coord, float velocityX,
            float velocityY, float angularVelocity, byte lastHitPlayer) {
        // Default local user names are not network nodes, so nothing is sent to them.
        if (node == null || node.equals(User.DEFAULT_MAIN.getName())
                || node.equals(User.DEFAULT_SECOND.getName())) {
            return;
        }
        byte[][] data = {
                new byte[] {
                    NetMessage.BALL_COORD.getId()
                },
                new byte[] {
                    direction
                },
                String.valueOf(coord).getBytes(),
                String.valueOf(velocityX).getBytes(),
                String.valueOf(velocityY).getBytes(),
                String.valueOf(angularVelocity).getBytes(),
                new byte[] {
                    lastHitPlayer
                }
        };
        sendData(node, data);

        Log.d(TAG, "Send ball to dir=" + direction);
    }

    /**
     * Join message: [message type(byte)] [direction(byte), in network(byte)] [user name] [game version code].
     */
    private void sendJoinRequest(byte direction, boolean bInNetwork) {
        Log.i(TAG, ">>>> sendJoinRequest: direction = " + direction);
        if (magnetChannel != null) {
            // Sent to all channel nodes because the requesting device is not in any game's node
            // list yet; the in-network flag becomes 1 or 0.
            byte[][] data = {new byte[] {NetMessage.JOIN_REQUEST.getId()},
                    new byte[] {direction, bInNetwork?(byte)1:(byte)0},
                    mGameManager.getCurrentPlayer().getName().getBytes(),
                    String.valueOf(mGameManager.getVersionCode()).getBytes()
                            };
            sendDataToAll(data);
            Log.i(TAG, "Send message: " + NetMessage.JOIN_REQUEST.name());
        }
    }

    /**
     * Layout for n nodes is 3n + 4 elements: id, then per node i (1-based) x,y bytes at 3i-2, name
     * at 3i-1 and player name at 3i, then direction-or-skin, max score and victory condition.
     * Example n = 2: ten elements, nodes in 1 to 6, trailing bytes at 7, 8 and 9. The four arrays
     * must be non-null with equal lengths, and mapName is read before the channel check.
     */
    private void sendMap(Intent data) {
        GamePreferences prefs = mGameManager.getGamePreferences();

        byte[] mapX = data
                .getByteArrayExtra("map_array_x");
        byte[] mapY = data
                .getByteArrayExtra("map_array_y");
        String[] mapName = data.getStringArrayExtra("map_array_name");
        String[] mapPlayerName = data.getStringArrayExtra("map_array_player_name");

        String node = data.getStringExtra("node");

        // Missing max score, victory condition or skin extras fall back to the stored preferences.
        byte maxScore = data.getByteExtra("max_score", prefs.getValue(
                prefs.PREF_MAX_SCORE_KEY, Byte.class).byteValue());
        byte victoryCondition = data.getByteExtra("victory_condition",
                prefs.getValue(prefs.PREF_VICTORY_CONDITIONS_KEY, Byte.class));

        int mapSize = mapName.length;

        Log.i(TAG, ">>>> sendMapForJoining: Map size = " + Integer.toString(mapSize));

        int infoSize = 3;
        if (magnetChannel != null) {
            byte[][] mapInfo = new byte[infoSize + 3 * mapSize + 1][];
            mapInfo[0] = new byte[] {
                    NetMessage.MAP.getId()
            };

            // Direction for a joining node, skin for a full map update
            byte directionOrSkin;
            // A target node means a map for a joining device with its direction; otherwise it is a
            // full map update carrying the skin.
            if (node != null) {
                mapInfo[0][0] = NetMessage.MAP_FOR_JOINING.getId();
                directionOrSkin = data.getByteExtra("direction", (byte) -1);
            } else {
                mapInfo[0][0] = NetMessage.MAP.getId();
                directionOrSkin = data.getByteExtra("skin",
                        prefs.getValue(prefs.PREF_SKIN_KEY, Byte.class).byteValue());
            }

            for (int i = 1; i <= mapSize; i++) {
                mapInfo[i * 3 - 2] = new byte[] {
                        mapX[i - 1], mapY[i - 1]
                };

                mapInfo[i * 3 - 1] = mapName[i - 1].getBytes();
                mapInfo[i * 3] = mapPlayerName[i - 1].getBytes();
            }

            mapInfo[infoSize + 3 * mapSize - 2] = new byte[] {
                    directionOrSkin
            };
            mapInfo[infoSize + 3 * mapSize - 1] = new byte[] {
                    maxScore
            };
            mapInfo[infoSize + 3 * mapSize] = new byte[] {
                    victoryCondition
            };

            // A joining device gets the map directly; otherwise every named node but the local one
            // is sent it through sendData.
            if (node != null) {
                magnetChannel.sendData(node, Utils.payloadType, mapInfo);
            } else {
                for (String name : mapName) {
                    if (!name.equals(mChordManager.getName())) {
                        sendData(name, mapInfo);
                        Log.i(TAG, ">>>> sendMap: to node \"" + name + "\"");
                    }
                }
            }
        }
    }

    /**
     * Single-byte message to every game member but this device; like the other overloads it needs
     * both the channel and node list set.
     */
    public void sendMessage(NetMessage netMessage) {
        if (magnetChannel != null && mInGameNodes != null) {
            byte[][] data = {
                new byte[] {
                    netMessage.getId()
                }
            };
            sendDataToAllInGame(data);
        }
    }

    /**
     * Single-byte message to one node, still gated on the node list being set.
     */
    public void sendMessage(NetMessage netMessage, String node) {
        if (magnetChannel != null && mInGameNodes != null) {
            byte[][] data = {
                new byte[] {
                    netMessage.getId()
                }
            };
            sendData(node, data);
        }
    }

    /**
     * Sends to each listed name except the local node.
     */
    public void sendMessage(NetMessage netMessage, String[] accepted) {
        if (magnetChannel != null && mInGameNodes != null) {
            byte[][] data = {
                new byte[] {
                    netMessage.getId()
                }
            };
            for (String name : accepted) {
                if (!name.equals(mChordManager.getName())) {
                    sendData(name, data);
                    Log.i(TAG, ">>>> send map accepted: to node \"" + name + "\"");
                }
            }
        }
    }

    /**
     * The caller builds the whole payload, including the leading NetMessage id.
     */
    public void sendMessage(byte[][] data) {
        if (magnetChannel != null && mInGameNodes != null) {
            sendDataToAllInGame(data);
        }
    }

    /**
     * RadarData message: [message type(byte)] [ball x] [ball y / screen height] [velocity x] [velocity y],
     * the values sent as strings.
     */
    @Deprecated
    public void sendRadarMessage(Intent msg) {
        // Missing extras read as 0; y is divided by Utils.fScreenHeight before sending.
        float x = msg.getFloatExtra("int_parameter_x", 0);
        float y = msg.getFloatExtra("int_parameter_y", 0);
        float vX = msg.getFloatExtra("velocityX", 0);
        float vY = msg.getFloatExtra("velocityY", 0);
        if (magnetChannel != null && mInGameNodes != null) {
            byte[][] data = {
                    new byte[] {NetMessage.RADAR_DATA.getId()},
                    String.valueOf(x).getBytes(),
                    String.valueOf(y / Utils.fScreenHeight).getBytes(),
                    String.valueOf(vX).getBytes(),
                    String.valueOf(vY).getBytes()
            };
            sendDataToAllInGame(data);
        }
    }

    /**
     * Payload: id, last-hit player byte, goal-loser byte; -1 arrives for missing extras.
     */
    private void sendGoalScored(byte lastHitPlayer, byte goalLoser) {
        if (magnetChannel != null && mInGameNodes != null) {
            byte[][] data = new byte[][] {
                    new byte[] {
                        NetMessage.GOAL_SCORED.getId()
                    },
                    new byte[] {
                        lastHitPlayer
                    },
                    new byte[] {
                        goalLoser
                    }
            };
            sendDataToAllInGame(data);
        }
    }

    /**
     * Payload: id and goal-loser byte only.
     */
    private void sendOwnGoalScored(byte goalLoser) {
        if (magnetChannel != null && mInGameNodes != null) {
            byte[][] data = new byte[][] {
                    new byte[] {
                        NetMessage.OWN_GOAL_SCORED.getId()
                    },
                    new byte[] {
                        goalLoser
                    }
            };
            sendDataToAllInGame(data);
        }
    }

    private void sendVictoryConditionChanged(byte victoryCondition) {
    }

    /**
     * Sends to the neighbour in the direction Walls gives for the wall, carrying the opposite
     * wall, the wave direction and the node extra, which must be present as getBytes is called on
     * it. A missing wall reads as 1, a missing direction as 0.
     */
    private void sendMexicanWave(Intent data) {
        if (magnetChannel != null && mInGameNodes != null) {
            byte[][] mexicanWaveInfo = new byte[3][];
            mexicanWaveInfo[0] = new byte[] {
                    NetMessage.MEXICAN_WAVE.getId()
            };

            int wall = data.getIntExtra("mw_wall", 1);
            mexicanWaveInfo[1] = new byte[] {
                    (byte) Walls.getOppositeWall(wall),
                    (byte) data.getIntExtra("mw_direction", 0)
            };

            mexicanWaveInfo[2] = data.getStringExtra("node").getBytes();

            int waveDir = Walls.getNeighbourDirection(wall);
            String dest = mGameManager.getNeighbour((byte) waveDir);

            sendData(dest, mexicanWaveInfo);
        }
    }

    /**
     * Element 1 is 1 when int_parameter is present and 2 otherwise; element 2 is the chosen int as
     * a decimal string, -1 if absent. Sent to all channel nodes.
     */
    public void sendNetTest(Intent data) {
        if (magnetChannel != null) {
            byte[][] netTestInfo = new byte[3][];
            netTestInfo[0] = new byte[] {
                    NetMessage.NETWORK_TEST.getId()
            };
            netTestInfo[1] = new byte[] {
                    (byte) (data.hasExtra("int_parameter") ? 1 : 2)
            };

            netTestInfo[2] = netTestInfo[1][0] == 1 ? String.valueOf(
                    data.getIntExtra("int_parameter", -1)).getBytes() : String.valueOf(
                    data.getIntExtra("int_parameter2", -1)).getBytes();

            sendDataToAll(netTestInfo);
        }
    }

    /**
     * Sent only while the device is part of a game network.
     */
    public void sendIAmPuckOwner() {
        if (magnetChannel != null && mInGameNodes != null && mGameManager.isInNet()) {
            byte[][] data = new byte[][] {
                    new byte[] {
                        NetMessage.PUCK_OWNER_CHANGED.getId()
                    }
            };
            sendDataToAllInGame(data);
        }
    }

    /**
     * The configuration is narrowed to one byte, keeping its low 8 bits: 300 is sent as 44.
     */
    public void sendObstaclesConfiguration(int configuration) {
        if (magnetChannel != null && mInGameNodes != null) {
            byte[][] data = new byte[][] {
                    new byte[] {
                        NetMessage.OBSTACLES_CONFIGURATION.getId()
                    },
                    new byte[] {
                        (byte) configuration
                    }
            };
            sendDataToAllInGame(data);
        }
    }

}
