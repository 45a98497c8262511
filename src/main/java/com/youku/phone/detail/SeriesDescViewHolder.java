/*
 * Caches the three labels of one plot row so lookups run once per inflation.
 */
package com.youku.phone.detail;

import android.widget.TextView;

/**
 * 本集剧情的容器类
 * 
 */
class SeriesDescViewHolder {
	TextView noTextView;
	TextView noTextView2;
	TextView contentTextView;
}
