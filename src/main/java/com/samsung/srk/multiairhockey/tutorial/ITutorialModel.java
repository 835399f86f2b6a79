/*
 * Contract for a model that stores the tutorial's current step number.
 */
package com.samsung.srk.multiairhockey.tutorial;

public interface ITutorialModel {
    int getStep();
    void setStep(int step);
}
