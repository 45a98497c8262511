/*
 * Debug page fragment. It reports the DEBUG page id for tracking, fills the title bar with a
 * centred title and a back element on the left, and inflates the fragment_debug layout as the page
 * body. onCreatePageContentView supplies the body, and onViewCreated then sets up the title bar.
 */
package com.yunos.tvhelper.ui.trunk.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.tvhelper.support.api.UtPublic;
import com.yunos.tvhelper.ui.app.activity.PageFragment;
import com.yunos.tvhelper.ui.app.uielem.titlebar.TitlebarDef;
import com.yunos.tvhelper.ui.app.uielem.titleelem.TitleElem_back;
import com.yunos.tvhelper.ui.app.uielem.titleelem.TitleElem_title;

public class DebugFragment extends PageFragment {
    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    protected UtPublic.UtPage getUtPage() {
        return UtPublic.UtPage.DEBUG;
    }

    @Override
    public void onViewCreated(final View fragmentView, final Bundle savedState) {
        super.onViewCreated(fragmentView, savedState);

        // titlebar
        {
            // setElemAt returns the title bar, which allows the chained call. The title element
            // must be placed at CENTER before the next line looks it up by class there.
            titlebar().setElemAt(new TitleElem_title(), TitlebarDef.TitlebarRoomId.CENTER)
                    .setElemAt(new TitleElem_back(), TitlebarDef.TitlebarRoomId.LEFT_1);

            titlebar().center(TitleElem_title.class).setTitle(getString(R.string.debug_title));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    protected void onCreatePageContentView(final LayoutInflater li, final ViewGroup vg) {
        super.onCreatePageContentView(li, vg);

        // The two-argument inflate attaches the inflated layout directly to the page content
        // container vg.
        li.inflate(R.layout.fragment_debug, vg);
    }

}
