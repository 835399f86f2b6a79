package com.samsung.srk.multiairhockey.animation;

/**
 * This interface describe the animation progress states
 * 
 *
 */
public interface IAnimationListener {
	/**
	 * Called on start; onComplete and onCancel are the two ways a run ends.
	 */
	public void onStart();
	public void onComplete();
	public void onCancel();
}
