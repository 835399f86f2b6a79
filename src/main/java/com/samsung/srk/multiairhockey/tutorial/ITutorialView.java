/*
 * Contract for a presenter-bound tutorial view that syncs with the model, shows, hides and exposes
 * its backing fragment.
 */
package com.samsung.srk.multiairhockey.tutorial;

import android.app.Fragment;

public interface ITutorialView {
    ITutorialPresenter getPresenter();

    void setPresenter(ITutorialPresenter presenter);

    void updateModelFromView();

    void updateViewFromModel();

    void show();

    void hide();

    void userRejected();

    Fragment getFragment();
}
