package com.yunos.tvhelper.ui.app.uielem.titleelem;

import com.yunos.tvhelper.ui.app.activity.BaseFragment;

/**
 * An element of a page's titlebar; it lives as a child fragment of its page.
 */
public class TitleElem extends BaseFragment {

    public <T> T page(Class<T> cls) {
        return cls.cast(getParentFragment());
    }
}
