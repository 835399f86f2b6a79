package com.samsung.srk.multiairhockey.menu;

/**
 * Describes basic menu result.
 */
public interface IChildMenuResult {

    /**
     * Called when a child menu is shown, with the given url.
     */
    void onShow(String url);

    /**
     * Called when a child menu closes, with its callback id.
     */
    void onClosed(String callbackId);

}
