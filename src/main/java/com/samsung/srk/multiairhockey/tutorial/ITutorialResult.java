/*
 * Fragment result callback that also hears when the tutorial shows or hides.
 */
package com.samsung.srk.multiairhockey.tutorial;

public interface ITutorialResult extends BaseFragment.IFragmentResult {
    void onShow();
    void onHide();
}
