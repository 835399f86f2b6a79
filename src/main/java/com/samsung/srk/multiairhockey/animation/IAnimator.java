package com.samsung.srk.multiairhockey.animation;

/**
 * Frame animator configured with a value array, an index range, a frame delay, looping and
 * back-and-forth mode. setValues must be called before start, or start throws.
 */
public interface IAnimator<T> extends IAnimation {
	
	/**
	 * <p>
	 * Interface definition for a callback to be invoked every timer trigger.
	 * <p>
	 * This interface helps to grab calculated {@literal<T>} parameter.
	 * It can be used to set value to graphical item pointed by {@literal<T>} that
	 * will be preferred.
	 * 
	 * @param <T>
	 *            an element for callback value
	 * 
	 */
	public interface IValueUpdateListener<T> {
		/**
		 * Triggered to notify the listener about value update
		 * @param newValue new value!!
		 */
		public void onValueUpdate(T newValue);
	}
	
	/**
	 * Thrown by start when no values were set. It is unchecked, so callers are not forced to catch
	 * it.
	 */
	public class ValuesNotInitializedException extends RuntimeException {
		public ValuesNotInitializedException() {
			super("Values not initialized! See documentation.");
		}
	}
	
	/* === ANIMATION CONFIGURATION === */
	/**
	 * <p>
	 * Pass in the values that will be calculated after timer trigger
	 * 
	 * @param frames
	 *            an animation objects that will be 'animated'
	 */
	public void setValues(T[] frames);
	
	/**
	 * <p>
	 * Set index of starting frame to start from
	 * 
	 * @param startIndex
	 *            - the first index in the mSprites table
	 */
	public void setStartFrameIndex(int startIndex);
	
	/**
	 * <p>
	 * Set index of finished frame to stop at
	 * 
	 * @param finishIndex
	 *            the last index in the mSprites table
	 */
	public void setFinishFrameIndex(int finishIndex);
	
	/**
	 * <p>
	 * Set delay between animations in milliseconds.
	 * 
	 * @param frameDelay
	 *            delay between animation frames in ms
	 */
	public void setFrameDelay(int frameDelay);
	
	/**
	 *  <p>
	 *  Set the listener for updates in time trigger
	 *  (@code{IValueUpdateListener#setValueUpdateListener(IValueUpdateListener<T> updateListener)})
	 *
	 * @param updateListener listener
	 */
	public void setValueUpdateListener(IValueUpdateListener<T> updateListener);
	
	/**
	 * <p>
	 * Should the animation be called recursively
	 * 
	 * @param recursively
	 *            true if animaton should be continous
	 */
	public void setAnimateRecursively(boolean recursively);
	
	/**
	 * <p>
	 * This mode makes float effect it like in circle - 'animates back'
	 * 
	 * @param isCirculary
	 *            if true after animation finishes it will 'come back'
	 */
	public void setAnimateCirculary(boolean isCirculary);

	/**
	 * Redeclared here only to name the exception start can throw.
	 */
	@Override
	public void start() throws ValuesNotInitializedException;

	@Override
	public void start(int startDelay) throws ValuesNotInitializedException;
}
