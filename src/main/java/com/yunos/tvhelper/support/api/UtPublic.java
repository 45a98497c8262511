/*
 * Declares the usage-tracking interface that other modules call to report page entry and exit,
 * control clicks and events, with UtPage naming the tracked pages.
 */
package com.yunos.tvhelper.support.api;

import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.util.Properties;

/**
 * ut 模块, 向其它模块 / bu 提供的接口宣告
 */
public class UtPublic {

    public enum UtPage {
        NONE,
        RC_KEYPAD,
        PROJ_TIPS,
        PROJ_DEVPICKER,

        DEBUG,
        ;

        /**
         * Names match case-insensitively, so "rc_keypad" yields RC_KEYPAD; returns null for
         * strings StrUtil.isValidStr rejects or with no matching constant.
         */
        public static @Nullable
        UtPage safeValueOf(String pageId) {
            if (StrUtil.isValidStr(pageId)) {
                for (UtPage page : UtPage.values()) {
                    if (page.name().equalsIgnoreCase(pageId)) {
                        return page;
                    }
                }
            }
            return null;
        }
    } // enum UtPage

    public interface IUt {
        void enterPage(Object hostObj, UtPage page);
        void leavePage(Object hostObj);
        void ctrlClicked(String ctrlId, @Nullable Properties properties);
        void commitEvt(String eventId, @Nullable Properties properties);
        void commitExposureEvt(String type, @Nullable Properties properties);
        void commitEvtByRcs(String eventId, @Nullable Properties properties);
    } // interface IUt

} // class UtPublic
