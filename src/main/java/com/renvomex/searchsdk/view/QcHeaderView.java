/*
 * Shows the query-correction header on the result page: the corrected query read from the
 * activity, and the original keyword as a clickable word. Once, before the first draw, it caps the
 * corrected text's width from the screen width and the widths of the icon and two tag strings, and
 * sets middle ellipsizing. setQc copies the activity's strings in and applies the current style.
 * Clicking the keyword records tracking arguments, resets the search, selects a style by the
 * keyword and makes the activity restyle.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.TextEllipsizer;
import com.youku.pad.R;

public class QcHeaderView extends RelativeLayout implements View.OnClickListener {

    private TextView txt_searchresult_top_qc = null;
    private TextView txt_searchresult_top_qc_word = null;
    private SearchResultActivity mSearchResultActivity;
    private View mQcIcon;
    private View mQcMatch;
    private View mQcWord;
    private View mQcTag;
    private View mQcTag2;
    private View mQcTag3;
    private View mQcLine;

    public QcHeaderView(Context context) {
        super(context);
        init(context);
    }

    public QcHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        // The cast requires a SearchResultActivity; any other Context throws ClassCastException.
        mSearchResultActivity = (SearchResultActivity) context;
        LayoutInflater.from(context).inflate(R.layout.searchresult_top_qc_soku, this, true);

        this.mQcLine = this.findViewById(R.id.v_line);
        this.mQcIcon = this.findViewById(R.id.iv_searchresult_top_qc);
        this.mQcMatch = this.findViewById(R.id.txt_searchresult_top_qc);
        this.mQcWord = this.findViewById(R.id.txt_searchresult_top_qc_word);
        this.mQcTag = this.findViewById(R.id.txt_searchresult_top_qc_tag);
        this.mQcTag2 = this.findViewById(R.id.txt_searchresult_top_qc_tag2);
        this.mQcTag3 = this.findViewById(R.id.txt_searchresult_top_qc_tag3);

        // Same view as mQcMatch; both fields point to the corrected-query text.
        txt_searchresult_top_qc =  (TextView) this.findViewById(R.id.txt_searchresult_top_qc);
        txt_searchresult_top_qc_word =  (TextView) this.findViewById(R.id.txt_searchresult_top_qc_word);
        // Only the keyword view gets this listener; onClick checks its id.
        txt_searchresult_top_qc_word.setOnClickListener(this);

        final int dp10 = this.getResources().getDimensionPixelSize(R.dimen.soku_size_10);
        final int dp8 = this.getResources().getDimensionPixelSize(R.dimen.soku_size_8);
        this.setPadding(dp10, dp8, dp10, 0);

        this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on the first call so the width is computed once, after layout has given
                // mQcIcon its width.
                QcHeaderView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                // Screen width minus three dp10 paddings, the icon and the first tag string; e.g.
                // 1080 - 60 - 40 - 200 = 780 with dp10 20, icon 40 and tag 200.
                final int searchWidth = (int) (SearchSdkUtil.getScreenWidth(context) - dp10 * 3 - QcHeaderView.this.mQcIcon.getWidth() - ((TextView) QcHeaderView.this.mQcTag).getPaint().measureText(context.getResources().getString(R.string.top_qc_tag)));
                // Subtracts the second tag string as well; with a 150 px tag that gives 780 - 150
                // = 630 as the maximum width.
                final int width = (int) (searchWidth - ((TextView) QcHeaderView.this.mQcTag2).getPaint().measureText(context.getResources().getString(R.string.top_qc_tag1)));
                txt_searchresult_top_qc.setMaxWidth(width);

                // TruncateAt.MIDDLE keeps the start and end of both texts and cuts in the middle.
                TextEllipsizer.setEllipsizeAt(txt_searchresult_top_qc, TextUtils.TruncateAt.MIDDLE);
                TextEllipsizer.setEllipsizeAt(txt_searchresult_top_qc_word, TextUtils.TruncateAt.MIDDLE);
                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    public void setQc() {
        // Reads the activity's fields at call time, so later changes appear only after another
        // setQc.
        txt_searchresult_top_qc.setText(mSearchResultActivity.qc_str);
        txt_searchresult_top_qc_word.setText(BaseActivity.key_BaseActivity);
        refreshStyle();
    }

    // refresh style
    public void refreshStyle() {
        StyleUtil.StyleSet set = StyleUtil.getInstance().getCurrentStyle();



        StyleUtil.getInstance().bindImageView(set.filterStyle.icon, (ImageView) this.mQcIcon, R.drawable.top_qc_tishi);

        ((TextView) mQcTag).setTextColor(set.filterStyle.hintColor);
        ((TextView) mQcTag2).setTextColor(set.filterStyle.hintColor);
        ((TextView) mQcTag3).setTextColor(set.filterStyle.hintColor);
        ((TextView) mQcMatch).setTextColor(set.filterStyle.selectedTextColor);
        ((TextView) mQcWord).setTextColor(set.filterStyle.mTextColor);

        // 修改 bkg
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // A radius far larger than the view's height gives the keyword background fully rounded
        // ends.
        drawable.setCornerRadius(SearchSdkUtil.dip2px(1000.0F));
        drawable.setStroke(1, this.getResources().getColor(R.color.color_6));
        // A new drawable is built on each refresh.
        mQcWord.setBackgroundDrawable(drawable);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_searchresult_top_qc_word) {
            // The clicked text is the original keyword put there by setQc.
            String tag = ((TextView) v).getText().toString();
            SearchResultUTEntity def = new SearchResultUTEntity();
            def.object_title = tag;
            def.searchtab = mSearchResultActivity.getSearchResultFilterView().getSelectedCid();
            // Tracking records a "title" source with the activity's ut_qc_str and this entity.
            SearchUtArgs.addSearchFromArg(mSearchResultActivity, "title", mSearchResultActivity.ut_qc_str, def);

            mSearchResultActivity.resetSearchVideos(true, true);
            // The style is selected from the keyword before the activity refreshes, so its
            // refreshStyle sees the new choice.
            StyleUtil.getInstance().selectStyle(tag);
            mSearchResultActivity.refreshStyle();
        }
    }

    public void hideView() {
        // GONE also frees the header's layout space.
        this.setVisibility(View.GONE);
    }

}
