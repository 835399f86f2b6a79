package com.samsung.srk.multiairhockey.menu;

import java.util.Stack;

/**
 * A menu screen that accepts data of type T when shown and can save and restore its open child
 * menus.
 */
public interface IMenuItem<T> {

	/**
	 * Show menu item
	 * @param data - in generic implementation don't support this argument is null
	 * @return - {@code false} if menu item on the screen already.
	 */
	public boolean show(T data);
	
	public void destroy();

	/**
	 * @return  It's guarantee that function returns true, if menu already showed and
	 * it hasn't before close menu. If user  can't  close this menu, when it showed,
	 * function have to return false.
	 */
	public boolean close();

	/**
	 * Closes this menu together with every child menu it has open.
	 */
	public void closeAll();
	
	/**
	 * Handles the back key; the boolean reports the outcome to the caller.
	 */
	public boolean backAction();

	/**
	 * Save state of this menu and all its' child menus.
	 * @param outMenuTypeStack Stack of menu class types saved state of all not 
	 * closed child menus.
	 */
	public void saveState(Stack<Class> outMenuTypeStack);
	
	/**
	 * Resume state of the menu and all its' child. After call this method, menu shall be 
	 * in state in which it was before onPause() function called.
	 * @param menuTypeStack Stack of menu class types saved state of all not 
	 * closed child menus.
	 */
	public void resumeState(Stack<Class> menuTypeStack);

}
