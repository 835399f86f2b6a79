package com.samsung.srk.multiairhockey.menu.impl;

import android.app.Activity;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.PlayerStatus;
import com.samsung.srk.multiairhockey.menu.IGameActivity;
import com.samsung.srk.multiairhockey.menu.IMainMenuResult;
import com.samsung.srk.multiairhockey.menu.IMenuItem;
import com.samsung.srk.multiairhockey.menu.MenuItemType;
import com.samsung.srk.multiairhockey.util.Should;
import com.samsung.srk.multiairhockey.util.Task;
import com.samsung.srk.multiairhockey.videoplayer.Gamp;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * The implement of {@link IMenuItem} which manages all menu items.<br>
 * The class guarantees only one IItem can be on the view at substantially same time. for getting that, it use {@link IMenuItem#backAction()}.
 * Besides this class give you that give many functions such as controls the game,chang the game's status etc. For using its functionality,
 * please get refer its variables and its methods.  
 */
public class MenuManager <T extends Activity & IGameActivity> implements IMenuItem<MenuItemType>, IMainMenuResult{
	/**
	 * Menu classes recorded by saveState; resumeState pops the top one and reopens it, and the
	 * child restores its own entries from the rest.
	 */
	private Stack<Class> mStateStack;
	private WeakReference<T> mActivityRef;
	private Gamp mGamp;
	private GameManager mGameManager;
	private boolean mSingleModeConfirmed = false;
	private IMenuItem<Activity> mChildItem;
	/**
	 * Constructor for initialize and relate some objects.
	 * @param activityRef {@link Activity} for creating menu item in future.
	 * @param manager {@link GameManager}
	 */
	public MenuManager(WeakReference<T> activityRef, GameManager manager) {
		Should.shouldBeNotNull(activityRef.get(), manager);
		mActivityRef = activityRef;
		mGamp = new Gamp<T>();
		mGameManager = manager;
	}
	
	@Override
	public void resumeState(Stack<Class> stateStack) {
		if(mStateStack != null && !mStateStack.isEmpty()){
			if(mGamp.isActive()){
				mGamp.turnOn(mActivityRef.get(), false);
			}
			// get item for resuming
			Class cls = mStateStack.pop();
			// The class simple name must match a MenuItemType constant exactly, otherwise valueOf
			// throws IllegalArgumentException.
			MenuItemType type = MenuItemType.valueOf(cls.getSimpleName());
			// create item using above type
			show(type);
			// resume its for child state
			mChildItem.resumeState(mStateStack);
		}
	}

	@Override
	public void saveState(Stack<Class> stateStack) {
		if(stateStack == null){
			mStateStack = new Stack<Class>();
		}
		// save child state
		if(mChildItem != null){
			// The child writes its state into mStateStack, which resumeState later reads back.
			mChildItem.saveState(mStateStack);
		}
	}
	
	@Override
	public boolean backAction() {
		// if videoplayer is working, stop it
		mGamp.turnOff(mActivityRef.get());
		// if there is children state, bye!!!
		if(mChildItem != null){
			mChildItem.backAction();
			mChildItem = null;
		}
		mActivityRef.get().onAllMenusClosed();
		return true;
	}

	@Override
	public void closeAll() {
		if(mChildItem != null){
			mChildItem.closeAll();
			mChildItem = null;
		}
		// if videoplayer is working, stop it
		mGamp.turnOff(mActivityRef.get());
		mActivityRef.get().onAllMenusClosed();
	}

	@Override
	public boolean show(MenuItemType item) {
		boolean result = false;
		// Only one child at a time: a second request returns false and leaves the shown item in
		// place.
		if(mChildItem != null){
			// do not show 2 menu at substantial same time
			return result;
		}

		switch (item) {
		case MainMenu:
			// create children state
			mChildItem = new MainMenu(this);
			// if videoplayer is stop now, resume it
			mGamp.turnOn(mActivityRef.get(), true);
			
			break;

		case ExitMenu:
			// create children state
			mChildItem = new ExitMenu(this);
			break;

		case ConnectionMenu:
			// create children state
			mChildItem = new ConnectionMenu(this);
			break;

		case WaitingMenu:
			// create children state
			mChildItem = new WaitingMenu(this);
			break;

		case GameEndMenu:
			// create children state
			mChildItem = new GameEndMenu(this);
			break;

		case LoadingSkinDialog:
			// create children state
			mChildItem = new LoadingSkinDialog(this);
			break;
		case AllowMultiplayerMenu:
			// create item only when not single type
			if(!mSingleModeConfirmed){
				// create children state
				mChildItem = new AllowMultiplayerMenu(this);
			}
			break;
		}
		if(mChildItem == null){
			// no item was created
			return result;
		}
		// Waiting, skin loading and game end dialogs keep the current player status; every other
		// menu switches it to MENU.
		if(!(item.equals(MenuItemType.WaitingMenu) || item.equals(MenuItemType.LoadingSkinDialog) || item.equals(MenuItemType.GameEndMenu))){
			// change status
			mGameManager.changeCurrentStatus(PlayerStatus.Status.MENU);
		}
		// try to create menu and get result
		result = mChildItem.show(mActivityRef.get());
		return result;
	}

	@Override
	public void result(MenuItemType itemType, int result) {
		switch (itemType) {
		case AllowMultiplayerMenu:
			// get result from subfragment for restricting car number  
			mSingleModeConfirmed = (result == AllowMultiplayerMenu.RESULT_DISSALLOW)? true : false;
			break;
			
		default:
			break;
		}
	}

	@Override
	public void disconnect() {
		// The child reference is cleared so a later show call is not blocked by the one-child
		// rule.
		mChildItem = null;
		mGamp.turnOff(mActivityRef.get());
		mGameManager.exitFromNetwork();
		mGameManager.changeCurrentStatus(PlayerStatus.Status.ACTIVE);
		mActivityRef.get().onAllMenusClosed();
	}

	@Override
	public void resume() {
		mChildItem = null;
		mGamp.turnOff(mActivityRef.get());
		// Resuming sets UPDATE, while disconnect sets ACTIVE after leaving the network.
		mGameManager.changeCurrentStatus(PlayerStatus.Status.UPDATE);
		mActivityRef.get().onAllMenusClosed();
	}
	
	@Override
	public void newGame() {
		mChildItem = null;
		mGamp.turnOff(mActivityRef.get());
		mGameManager.startNewGame(true);
		mActivityRef.get().onAllMenusClosed();
	}
	
	@Override
	public void exit() {
		// Menus stay open here; the exit is only queued as a task for GameManager.
		mGameManager.addTask(Task.PREPARE_TO_EXIT.getIntent());
	}

	/**
	 * Closes the shown menu item if it is of the given type.
	 * @param type {@link MenuItemType} <br>
	 * @return {@link Boolean} result.<br>
	 * 	when the item of the given type is shown, returns the result of closing it.<br>
	 *  when not, returns true.
	 */
	public boolean hide(MenuItemType type) {
		boolean result = true;
		// isInstance is false for null, so with nothing shown this returns true without closing
		// anything.
		if(type.getMenuClass().isInstance(mChildItem)){
			result = mChildItem.close();
		}
		return result;
	}

	/**
	 * Getter for getting showing result.
	 * @return {@link Boolean} result. <br>
	 * 	when fragment is not null, returns true.<br>
	 *  when not, returns false.
	 */
	public boolean isShowing() {
		return (mChildItem != null);
	}

	public boolean isShowing(MenuItemType item) {
		return isShowing() && item.getMenuClass().isInstance(mChildItem);
	}
	@Override
	public boolean close() {
		// backAction always returns true, so close does too.
		return backAction();
	}
	
	/**
	 * Destroy correspond fragment.
	 */
	@Override
	public void destroy() {
        // Only the child is released; the video player and the activity callback are left
        // untouched, unlike closeAll.
        if(mChildItem != null) {
            mChildItem.destroy();
            mChildItem = null;
        }
	}

	public void clearStack() {
		// end stack
		if(mStateStack != null){
			mStateStack.clear();
		}
	}
}
