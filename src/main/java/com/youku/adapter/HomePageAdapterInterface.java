package com.youku.adapter;

import android.view.View;

/** A home page row source: builds (or refills) the view of one row, or null when it has none. */
public interface HomePageAdapterInterface {
    View initData(View convertView, int position);
}
