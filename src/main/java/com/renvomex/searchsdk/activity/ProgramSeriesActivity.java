/*
 * Shows a program series list under a white title bar by hosting a ProgramSeriesFragment. launch
 * ignores empty titles, trims the title at its first "(" and passes showid under the key "type".
 * onCreate hands all intent extras to the fragment as its arguments.
 */
package com.renvomex.searchsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.searchsdk.statusbar.StatusBarUtils;
import com.renvomex.searchsdk.fragment.ProgramSeriesFragment;
import com.youku.pad.R;

public class ProgramSeriesActivity extends BaseActivity {

    public static void launch(Context context, String title, String cid, String showid) {
        if (!TextUtils.isEmpty(title)) {
            if (title.contains("(")) {//去掉lettr(0)
                title = title.substring(0, title.indexOf("("));
            }
            Intent intent = new Intent(context, ProgramSeriesActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("cid", cid);
            // The showid reaches the fragment under the key "type".
            intent.putExtra("type", showid);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved state is passed on, so the fragment manager restores nothing and a fresh
        // fragment is built on every creation.
        super.onCreate(null);
        setContentView(R.layout.act_program_series);
        // Without extras only the bare layout is shown, with no title and no fragment.
        if (getIntent() != null && getIntent().getExtras() != null) {
            initCustomTitle(getIntent().getExtras().getString("title"));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ProgramSeriesFragment beautyGalleryFragment = new ProgramSeriesFragment();
            beautyGalleryFragment.setArguments(getIntent().getExtras());
            // replace removes any fragment already present in framelayout before adding this one.
            ft.replace(R.id.framelayout, beautyGalleryFragment);
            ft.commit();
        }
    }

    private void initCustomTitle(String title) {
        StatusBarUtils.applyStatusBarPadding(this, findViewById(R.id.custom_layout));
        ImageView iv_soku_title_back = (ImageView) findViewById(R.id.custom_back);
        iv_soku_title_back.setColorFilter(Color.WHITE);
        iv_soku_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramSeriesActivity.this.goBack();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.custom_title);
        tv_title.setText(title);
    }
}
