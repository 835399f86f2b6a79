/*
 * Adds to IAnimation a prepare step that receives a DrawManager.
 */
package com.samsung.srk.multiairhockey.animation;

import com.samsung.srk.multiairhockey.graphics.DrawManager;

public interface IVisualAnimation extends IAnimation {
	public void prepare(DrawManager drawManager);
}
