package com.samsung.srk.multiairhockey.menu;

import com.samsung.srk.multiairhockey.menu.impl.AllowMultiplayerMenu;
import com.samsung.srk.multiairhockey.menu.impl.ConnectionMenu;
import com.samsung.srk.multiairhockey.menu.impl.ExitMenu;
import com.samsung.srk.multiairhockey.menu.impl.GameEndMenu;
import com.samsung.srk.multiairhockey.menu.impl.LoadingSkinDialog;
import com.samsung.srk.multiairhockey.menu.impl.MainMenu;
import com.samsung.srk.multiairhockey.menu.impl.PreferencesMenu;
import com.samsung.srk.multiairhockey.menu.impl.WaitingMenu;

/**
 * Maps each menu kind to its IMenuItem class; each constant has the same simple name as its class.
 */
public enum MenuItemType {

    /**
     * Main menu
     */
    MainMenu(MainMenu.class),
    
    /**
     *  Exit menu
     */
    ExitMenu(ExitMenu.class),
    
    /**
     * Waiting for new game menu. use for multiplayer  
     */
    WaitingMenu(WaitingMenu.class),
    
    /**
     * Connection menu to choose connection type
     */
    ConnectionMenu(ConnectionMenu.class),
    
    /**
     * Game end menu
     */
    GameEndMenu(GameEndMenu.class),
    
    /**
     * Allow/Disallow multiplayer menu
     */
    AllowMultiplayerMenu(AllowMultiplayerMenu.class),

    /**
     * Loading skin with re-creating scene
     */
    LoadingSkinDialog(LoadingSkinDialog.class),

    /**
     * Preferences menu
     */
    PreferencesMenu(PreferencesMenu.class);
    
	/**
	 * The class passed here must implement IMenuItem; the enum stores it and does no other
	 * checking.
	 */
	private MenuItemType(Class<? extends IMenuItem> mClass) {
		mMenuClass = mClass;
	}

	private final Class<? extends IMenuItem> mMenuClass;
	
	/**
	 * Returns the class given for this constant in the constructor above.
	 */
	public Class<? extends IMenuItem> getMenuClass(){
		return mMenuClass;
	}
    
}
