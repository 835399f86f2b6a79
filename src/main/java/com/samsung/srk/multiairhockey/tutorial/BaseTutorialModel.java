package com.samsung.srk.multiairhockey.tutorial;

/**
 * A plain holder for the tutorial's current step, which starts at 0.
 */
public class BaseTutorialModel implements ITutorialModel {
    private int mStep;

    @Override
    public int getStep() {
        return mStep;
    }

    @Override
    public void setStep(int step) {
        mStep = step;
    }
}
