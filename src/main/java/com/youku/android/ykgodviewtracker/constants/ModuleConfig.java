/*
 * Per-module switches that decide whether clicks and exposures of a module's views are tracked.
 * Instances can only be made through Builder, whose defaults turn click and exposure on and turn
 * both verify flags and the delay off. The class is Serializable, and serialVersionUID fixes its
 * stream form.
 */
package com.youku.android.ykgodviewtracker.constants;

import java.io.Serializable;

public class ModuleConfig implements Serializable {

    private static final long serialVersionUID = -6663551496038685291L;
    public boolean clickEnable = true;
    public boolean verifyClickEnable = false;
    public boolean exposureEnable = true;
    public boolean verifyExposureEnable = false;
    public boolean needDelay = false;

    /**
     * Copies all five flags from the builder, so a built config matches the builder's field
     * values.
     */
    private ModuleConfig(Builder builder) {
        clickEnable = builder.clickEnable;
        exposureEnable = builder.exposureEnable;
        needDelay = builder.needDelay;
        verifyClickEnable = builder.verifyClickEnable;
        verifyExposureEnable = builder.verifyExposureEnable;
    }

    @Override
    public String toString() {
        return "clickEnable is " + clickEnable
                + "\nverifyClickEnable is " + verifyClickEnable
                + "\nexposureEnable is " + exposureEnable
                + "\nverifyexposureEnable is " + verifyExposureEnable
                + "\nneedDelay is " + needDelay;
    }

    public static final class Builder {
        private boolean clickEnable = true;
        private boolean verifyClickEnable = false;
        private boolean exposureEnable = true;
        private boolean verifyExposureEnable = false;
        private boolean needDelay = false;

        /**
         * Each call returns a new ModuleConfig; ClickProcessor builds one this way when a view's
         * module has no registered config.
         */
        public ModuleConfig build() {
            return new ModuleConfig(this);
        }
    }
}
