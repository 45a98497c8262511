package com.yunos.tvhelper.ui.app.uielem.titlebar;

/**
 * Definitions of the titlebar: the rooms that hold its elements, left to right.
 */
public class TitlebarDef {

    public enum TitlebarRoomId {
        LEFT_1,
        CENTER,
        RIGHT_1
    }
}
