/*
 * Message types whose ordinal is the one-byte id leading every payload, so reordering constants
 * changes the wire format.
 */
package com.samsung.srk.multiairhockey.net;

public enum NetMessage {
    BALL_COORD, DELETE, END_GAME, GOAL_MISSED, HELLO, JOIN_REQUEST, MAP, MAP_FOR_JOINING, NEW_GAME, PAUSE, RADAR_DATA, RESUME, GOAL_SCORED, OWN_GOAL_SCORED, RESET_SCORE, MEXICAN_WAVE, NETWORK_TEST, PREFERENCES_CHANGED, PUCK_OWNER_CHANGED, MAP_REJECTED, MAP_ACCEPTED, PLAYER_STATUS, OBSTACLES_CONFIGURATION, GAME_STARTED;

    /**
     * Indexes values() directly; a negative or too-large byte throws.
     */
    public static NetMessage get(byte id) {
        return values()[id];
    }

    public byte getId() {
        return (byte) ordinal();
    }
}
