/*
 * List screen that fills a plain adapter with 50 number strings and shows each one as large red
 * text. The adapter reads the list built in onCreate, so that list must be filled before the
 * adapter is set.
 */
package com.youku.pad.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends android.app.ListActivity {

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> data = new ArrayList<String>();
        // The loop runs i from 1000000 to 1000049 and adds i + 1, so position 0 shows "1000001"
        // and position 49 shows "1000050".
        for (int i = 1000000; i < 1000050; i++) {
            data.add(String.valueOf(i + 1));
        }
        setListAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public String getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Uses the position as the id, so ids match list order.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv;
                // A recycled row is reused as a TextView, because this adapter only ever creates
                // TextViews.
                if (convertView == null) {
                    tv    = new TextView(ListActivity.this);

                } else {
                    tv    = (TextView)convertView;
                }
                // Text, size and color are set on every call, so a reused view never keeps the
                // values of its earlier row.
                tv.setText(getItem(position));
                tv.setTextSize(40);
                // 0xffff0000 is opaque red in ARGB form.
                tv.setTextColor(0xffff0000);

                return tv;
            }
        });
    }
}
