package com.samsung.srk.multiairhockey;

import android.content.Intent;

import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.util.Task;

import java.io.Serializable;

/**
 * Class which contains data for playing field configuration and provides method for updating real maps from current game
 *
 */
public final class NewMapHolder {

    /**
     * boolean for distinction game when map has been received from network or not
     */
    private final boolean        fromNetwork;
    /**
     * array of byte which represent X coordinate for wall map
     */
    private final byte[]         xCoordinates;
    /**
     * array of byte which represent Y coordinate for wall map
     */
    private final byte[]         yCoordinates;
    /**
     * array of String representing remote player IDs
     */
    private final String[]       nodes;
    /**
     * array of String representing remote player names
     */
    private final String[]       names;
    /**
     * byte that represents the current player skin
     */
    private final byte           skin;
    /**
     * max score for game
     */
    private final Serializable   maxScore;
    /**
     * victory condition for game
     */
    private final Serializable   victoryCondition;

    /**
     * Constructor of map holder for network game
     *
     * @param xCoordinates containing X coordinates for field configuration
     * @param yCoordinates containing Y coordinates for field configuration
     * @param nodes containing remote player IDs
     * @param names containing remote player names
     * @param objects containing objects received from network, the last three hold skin, max score and victory condition
     */
    public NewMapHolder(byte[] xCoordinates, byte[] yCoordinates, String[] nodes, String[] names, byte[][] objects) {
        this.xCoordinates = xCoordinates;
        this.yCoordinates = yCoordinates;
        this.nodes = nodes;
        this.names = names;

        // Only the first byte of each of the last three entries is read, so objects needs at least
        // three non-empty arrays. Any earlier entries are ignored here.
        this.skin = objects[ objects.length - 3 ][ 0 ];
        // The byte is boxed to Byte, and that Byte is what applyMap writes into the preferences.
        this.maxScore = objects[ objects.length - 2 ][ 0 ];
        this.victoryCondition = objects[ objects.length - 1 ][ 0 ];
        fromNetwork = true;
    }

    /**
     * Constructor for a game not received from network. Creates map holder from all data required for correct map construction
     *
     * @param xCoordinates containing X coordinates for field configuration
     * @param yCoordinates containing Y coordinates for field configuration
     * @param nodes containing remote player IDs
     * @param names containing remote player names
     */
    public NewMapHolder(byte[] xCoordinates, byte[] yCoordinates, String[] nodes, String[] names) {
        this.xCoordinates = xCoordinates;
        this.yCoordinates = yCoordinates;
        this.nodes = nodes;
        this.names = names;
        this.skin = 0;
        this.maxScore = 0;
        // These zeros never reach the preferences, since applyMap writes skin and settings only
        // when fromNetwork is true.
        this.victoryCondition = 0;

        fromNetwork = false;
    }

    /**
     * Apply playing field configuration from initial coordinates. For network game also applies skin and game settings
     *
     * @param fromNode node the map is applied for
     * @param gameManager manager receiving the map update task
     */
    public void applyMap(String fromNode, GameManager gameManager) {
        // A node not listed in this map, or a null node, gets no update at all.
        if (containsNode(fromNode)) {
            Intent updateMapIntent = Task.UPDATE_MAP.getIntent().
                    putExtra("map_array_x", xCoordinates).
                    putExtra("map_array_y", yCoordinates).
                    putExtra("map_array_name", nodes).
                    putExtra("map_array_player_name", names);

            // Skin and game settings are applied only for maps received from the network. A local
            // map keeps the current ones.
            if (fromNetwork) {
                updateMapIntent.putExtra("skin", skin);

                // The preferences are written before the update task is queued.
                GamePreferences prefs = gameManager.getGamePreferences();
                prefs.changePreference(prefs.PREF_MAX_SCORE_KEY, maxScore, false);
                prefs.changePreference(prefs.PREF_VICTORY_CONDITIONS_KEY, victoryCondition, false);

            }
            gameManager.addTask(updateMapIntent);
        }
    }

    /**
     * Check for node involved in current match
     *
     * @param fromNode argument to test.
     *
     * @return true if <code>nodes</code> array contains String argument
     */
    public boolean containsNode(String fromNode) {
        // A map without nodes matches nothing. Elements of nodes must be non-null, since equals is
        // called on each one.
        if ((nodes == null) || (fromNode == null)) {
            return false;
        }

        for (String anOurNode : nodes) {
            if (anOurNode.equals(fromNode)) {
                return true;
            }
        }

        return false;
    }
}
