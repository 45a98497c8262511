package com.yunos.tvhelper.ui.app.uielem.titleelem;

import android.os.Bundle;
import android.view.View;

import com.youku.pad.R;

/**
 * The back button of the titlebar: it leaves the page as the back key does.
 */
public class TitleElem_back extends TitleElem_imgbtn {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setImg(R.drawable.titleelem_back);
        view.setContentDescription(getString(R.string.titleelem_back));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stat().haveView()) {
                    activity().onBackPressed();
                }
            }
        });
    }
}
