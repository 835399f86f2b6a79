/*
 * Empty IAnimationListener, so callers override only the callbacks they need.
 */
package com.samsung.srk.multiairhockey.animation;

public class SimpleAnimationListener implements IAnimationListener {

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onCancel() {
	}

}
