package com.samsung.srk.multiairhockey.menu;

/**
 * Receives the actions chosen from the main menu; result() carries a MenuItemType and an extra
 * int.
 */
public interface IMainMenuResult {

    /**
     * Result routine from disconnect menu item.
     */
    void disconnect();

    /**
     * Result routine from resume menu item.
     */
    void resume();

    /**
     * Result routine from newGame menu item.
     */
    void newGame();

    /**
     * Result routine from exit menu item.
     */
    void exit();

    /**
     * Result of MenuItemType type.
     * @param type - specify, what should be done.
     * @param arg - additional info for method.
     */
    void result(MenuItemType type, int arg);

}
