package com.samsung.srk.multiairhockey;

/**
 * Common interface for classes that will inform about changes in the
 * status of the different players.
 */
public interface IPlayerStatusListener {

    /**
     * Implementing classes can use this method to identify when the main
     * player, the one in this device, changes its status. This is needed
     * because with this we can get and know when an importance status change
     * of the current player, that will need to show a menu, block the UI and
     * similar stuff, is about to take place
     *
     * In other words, there are 2 player to take care of, the current player,
     * the one playing in the present device, and the other player, in case
     * we are playing in PvP mode. This method takes care of the changes
     * of the main player.
     *
     * @param newStatus
     */
    void notifyCurrentPlayerStatusChanged(final PlayerStatus.Status newStatus);

    /**
     * Implementing classes can use this method, which is very similar to
     * notifyCurrentPlayerStatusChanged, but unlike that one, this only takes
     * care of changes in the PvP player.
     *
     *
     * @param newStatus
     * @param player
     */
    void notifyPlayerStatusChanged(final PlayerStatus.Status newStatus, final PlayerData player);

}
