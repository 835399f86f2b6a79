/*
 * Plain holder linking one tutorial model and one view; setters store the references, getters
 * return them, and both stay null until set.
 */
package com.samsung.srk.multiairhockey.tutorial;

public class BaseTutorialPresenter implements ITutorialPresenter {
    private ITutorialModel mTutorialModel;
    private ITutorialView mTutorialView;

    @Override
    public ITutorialModel getModel() {
        return mTutorialModel;
    }

    @Override
    public void setModel(ITutorialModel model) {
        mTutorialModel = model;
    }

    @Override
    public ITutorialView getView() {
        return mTutorialView;
    }

    @Override
    public void setView(ITutorialView view) {
        mTutorialView = view;
    }
}
