/*
 * Contract for a tutorial's show, hide, activity state and listeners.
 */
package com.samsung.srk.multiairhockey.tutorial;

public interface ITutorial {
    void destroy();

    void show();

    void hide();

    boolean isActive();

    void addTutorialListener(ITutorialResult tutorialResult);
}
