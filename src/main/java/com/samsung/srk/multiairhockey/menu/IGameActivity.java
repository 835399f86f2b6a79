package com.samsung.srk.multiairhockey.menu;

/**
 * Interface which should implement game activity.
 */
public interface IGameActivity {

	/**
	 * Reports whether the game activity is currently paused.
	 */
	boolean isPaused();
	
	/**
	 * Called once no menu remains open on the screen.
	 */
	void onAllMenusClosed();
}
