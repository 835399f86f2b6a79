package com.samsung.srk.multiairhockey.animation;

/**
 * Common controls for animations: start now or after a delay in ms, cancel, and report progress to
 * a listener.
 */
public interface IAnimation {
	/**
	 * <p>
	 * Start the animation!
	 * 
	 * @throws ValuesNotInitializedException
	 *             if values aren't initialized (@see IAnimator
	 *             (IAnimator#setValues(T[] mSprites)))
	 */	
	public void start();

	/**
	 * <p>
	 * Start the animation after startDelay in ms!
	 * 
	 * @throws ValuesNotInitializedException
	 *             if values aren't initialized (@see IAnimator
	 *             (IAnimator#setValues(T[] mSprites)))
	 * 
	 * @param startDelay
	 *            frame delay before the animaton starts
	 */
	public void start(int startDelay);

	/**
	 * <p>
	 * Cancel the animation
	 */
	public void cancel();
	
	/**
	 * Animation listener will be notified about the animation progress.
	 * @see IAnimationListener
	 * 
	 * @param animationListener
	 *            an animation listener for the animation
	 * 
	 * @see IAnimationListener
	 */
	public void setAnimationListener(IAnimationListener animationListener);
}
