/*
 * Holds two independent boolean flags, each set and cleared by its own pair of methods; both start
 * false, and reset clears them together.
 */
package com.youku.player.config;

public class ToggleState {

    private boolean flagOne;
    private boolean flagTwo;

    public ToggleState() {
        reset();
    }

    public void clearFlagOne() {
        this.flagOne = false;
    }

    public void setFlagOne() {
        this.flagOne = true;
    }

    public void clearFlagTwo() {
        this.flagTwo = false;
    }

    public void setFlagTwo() {
        this.flagTwo = true;
    }

    public void reset() {
        flagOne = false;
        flagTwo = false;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

}
