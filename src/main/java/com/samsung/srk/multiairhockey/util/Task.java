/*
 * Names the messages passed between parts of the game as broadcast intents. Each constant's id is
 * its ordinal: getIntent stores it under taskID with the shared action, and get maps a received id
 * back to the constant. Inserting, removing or reordering constants therefore changes the ids of
 * all later ones, and sender and receiver must share the same order. The EXTRA constants are the
 * extra keys, with the expected value type in each name.
 */
package com.samsung.srk.multiairhockey.util;

import android.content.Intent;

public enum Task {

    /**
     * Declaration order defines the ids, so _EMPTY_TASK is 0, BALL_INFO is 1, and so on.
     */
    _EMPTY_TASK, BALL_INFO, CATCH_BALL, CHANGE_SKIN, CLEAR_CONNECTION_MODE, END_GAME, EXIT_FROM_NET, EXIT_GAME, INSERT_MAP, JOINING_REQUESTED, MAP_UPDATED, PHYSICAL_WORLD_RECALCULATED, NEW_GAME, PAUSE_GAME, PREPARE_TO_EXIT,

    RESUME_GAME, SEND_BALL, SEND_BALL_INFO, SEND_JOIN_REQUEST, SEND_MAP, SEND_MESSAGE, SEND_RADAR_MESSAGE, SET_CURRENT_NODE_NAME, SHOW_MAIN_MENU, SHOW_MAP, SHOW_TOAST, UPDATE_MAP, UPDATE_SCORE, UPDATE_RADAR,

    TEST, SEND_GOAL_SCORED, SEND_OWN_GOAL_SCORED, SHOW_PREFERENCES_ACTIVITY, SHOW_CHOOSE_SKIN_DIALOG, CHANGE_MAXSCORE, CHANGE_VICTORY_CONDITION, SHOW_CONNECTION_DIALOG,

    DISPLAY_CONNECTION_DIALOG_FOR_RECEIVER, SHOW_TUTORIAL, SHOW_GOAL_SCORED_ANIMATIONS, START_RADAR_TIMER, NETWORK_CONNECTED, NETWORK_DISCONNECTED, GO_TO_GROUP_PLAY, CHANGE_GAME_SPEED, SEND_MEXICAN_WAVE,

    SHOW_MEXICAN_WAVE, NETWORK_TEST, REMOVE_PUCK_FOR_POSITION_CORRECTION, CREATE_PUCK_FOR_POSITION_CORRECTION, NEW_MAP_ACCEPTED, NEW_MAP_REJECTED;

    /**
     * Intent action shared by every task broadcast; receivers filter on it and then read the id
     * extra.
     */
    public static final String ACTION_TASK = "ACTION_MULTIAIRHOCKEY_TASK";

    /**
     * Key of the int extra holding the task ordinal written by getIntent.
     */
    public static final String EXTRA_INT_TASK_ID = "taskID";
    public static final String EXTRA_BYTEARR_MAP_X = "map_array_x";
    public static final String EXTRA_BYTEARR_MAP_Y = "map_array_y";
    public static final String EXTRA_BYTEARR_MAP = "map_array";
    public static final String EXTRA_STRINGARR_MAP_NAME = "map_array_name";
    public static final String EXTRA_STRINGARR_MAP_PLAYER_NAME = "map_array_player_name";
    public static final String EXTRA_INT_PUCK_EXISTANCE = "puck_existance";
    public static final String EXTRA_BOOL_FORCED = "forced";
    public static final String EXTRA_BOOL_IN_NET = "in_network";
    public static final String EXTRA_STRING_NAME = "name";
    public static final String EXTRA_STRING_NODE = "node";
    public static final String EXTRA_BOOL_NEW_NODE = "new_node";
    public static final String EXTRA_BOOL_SHOW_MENU = "EXTRA_BOOL_SHOW_MENU";
    public static final String EXTRA_BOOL_END_GAME = "end_game";
    public static final String EXTRA_STRING_MESSAGE = "message";
    public static final String EXTRA_STRING_REMOVE_NODE = "remove_node";

    public static final String EXTRA_INT_PARAMETER = "int_parameter";
    public static final String EXTRA_INT_PARAMETER2 = "int_parameter2";
    public static final String EXTRA_INT_PARAMETER3 = "int_parameter3";
    public static final String EXTRA_INT_PARAMETER4 = "int_parameter4";
    public static final String EXTRA_INT_GOAL_POSITION = "goal_position";
    public static final String EXTRA_INT_CORNERS = "corners";
    public static final String EXTRA_INT_WALLS = "walls";
    public static final String EXTRA_INT_MW_DIRECTION = "mw_direction";
    public static final String EXTRA_INT_MW_WALL = "mw_wall";
    public static final String EXTRA_BOOL_ADD_PUCK = "should_add_puck";
    public static final String EXTRA_FLOAT_DENSITY = "density";
    public static final String EXTRA_BYTE_PARAMETER = "byte_parameter";
    public static final String EXTRA_BYTE_SKIN = "skin";
    public static final String EXTRA_BYTE_MAX_SCORE = "max_score";
    public static final String EXTRA_BYTE_VICTORY_CONDITION = "victory_condition";
    public static final String EXTRA_BYTE_LAST_HIT_PLAYER = "last_hit_player";
    public static final String EXTRA_FLOAT_NON_ZERO_RELATIVE_COORD = "non_zero_coord";
    public static final String EXTRA_FLOAT_PARAMETER_X = "int_parameter_x";
    public static final String EXTRA_FLOAT_PARAMETER_Y = "int_parameter_y";
    public static final String EXTRA_FLOAT_VELOCITY_X = "velocityX";
    public static final String EXTRA_FLOAT_VELOCITY_Y = "velocityY";
    public static final String EXTRA_FLOAT_ANGULAR_VELOCITY = "angular_velocity";
    public static final String EXTRA_FLOAT_PARAMETER = "float_parameter";
    public static final String EXTRA_BYTE_DIRECTION = "direction";
    public static final String EXTRA_BYTE_GOAL_LOSER = "goal_loser";
    public static final String EXTRA_BYTE_GOAL_TYPE = "goal_type";

    /**
     * Value sent under a byte extra to request a full update.
     */
    public static final byte PARAMETER_FULL_UPDATE = 1;

    /**
     * Indexes values() by the ordinal; an id outside 0 to the constant count minus one throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Task get(int id) {
        return values()[id];
    }

    public int getId() {
        return ordinal();
    }

    /**
     * Returns a new intent carrying only the action and the id; callers add any other extras
     * before sending.
     */
    public Intent getIntent() {
        Intent intent = new Intent(ACTION_TASK);
        return intent.putExtra(EXTRA_INT_TASK_ID, getId());
    }

}
