/*
 * Contract for a presenter that holds a tutorial model and view.
 */
package com.samsung.srk.multiairhockey.tutorial;

public interface ITutorialPresenter {
    ITutorialModel getModel();

    void setModel(ITutorialModel model);

    ITutorialView getView();

    void setView(ITutorialView view);
}
