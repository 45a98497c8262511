package com.yunos.tvhelper.ui.app.uielem.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.tvhelper.ui.app.activity.PageFragment;
import com.yunos.tvhelper.ui.app.uielem.titleelem.TitleElem;

import java.util.EnumMap;
import java.util.Map;

/**
 * The bar at the top of a page: one room per TitlebarRoomId, each holding one element (a child
 * fragment of the page).
 */
public class Titlebar {

    private final PageFragment mPage;
    private final Map<TitlebarDef.TitlebarRoomId, Integer> mRoomIds = new EnumMap<>(TitlebarDef.TitlebarRoomId.class);
    private final Map<TitlebarDef.TitlebarRoomId, TitleElem> mElems = new EnumMap<>(TitlebarDef.TitlebarRoomId.class);

    public Titlebar(PageFragment page) {
        mPage = page;
    }

    public View createView(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        for (TitlebarDef.TitlebarRoomId room : TitlebarDef.TitlebarRoomId.values()) {
            FrameLayout roomView = new FrameLayout(context);
            roomView.setId(View.generateViewId());
            mRoomIds.put(room, roomView.getId());
            boolean center = TitlebarDef.TitlebarRoomId.CENTER == room;
            bar.addView(roomView, new LinearLayout.LayoutParams(center ? 0 : height, LinearLayout.LayoutParams.MATCH_PARENT, center ? 1 : 0));
        }
        return bar;
    }

    public Titlebar setElemAt(TitleElem elem, TitlebarDef.TitlebarRoomId room) {
        AssertEx.logic(null != elem && null != room);
        mElems.put(room, elem);
        mPage.getChildFragmentManager().beginTransaction().replace(mRoomIds.get(room), elem).commitNow();
        return this;
    }

    public <T extends TitleElem> T center(Class<T> cls) {
        return cls.cast(mElems.get(TitlebarDef.TitlebarRoomId.CENTER));
    }
}
