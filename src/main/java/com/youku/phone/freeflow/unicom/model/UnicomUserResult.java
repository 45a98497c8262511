/*
 * Wraps a single mobile-number string inside a nested MobileInfo holder.
 */
package com.youku.phone.freeflow.unicom.model;

public class UnicomUserResult {
    public MobileInfo userInfo;

    public static class MobileInfo{
        public String mobile;
    }
}
