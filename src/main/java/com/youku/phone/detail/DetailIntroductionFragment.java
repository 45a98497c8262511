/*
 * Shows the introduction tab of a video detail screen by filling a fixed set of labelled text
 * views from one serializable DetailLayout object. The object arrives through getBundleData under
 * the key "video", is written to saved state under "videoDetail" and is read back from there in
 * onActivityCreated. onCreateView inflates the view and looks up each text view once.
 * inflateDataNew then writes the object's values into those views on every onResume, and on
 * onSelected once the view exists. changeViewByType uses the object's type code to decide which
 * labels and values the three middle rows show.
 */
package com.youku.phone.detail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.util.Logger;
import com.youku.widget.Loading;

public class DetailIntroductionFragment extends DetailBaseFragment {
    private View containerView;
    private FragmentActivity context;
    private TextView contentTextView;
    private String contentString;
    /**
     * Type code copied from the detail object; it selects the branch in changeViewByType and
     * changes only when getBundleData or a restore finds a non-null object.
     */
    private int type;
    private DetailLayout mVIdeoDetailLayout;

    /**
     * Value views for the overall rate and the three middle rows; the first, second and third rows
     * are named after douban_rate, directors and performers, but changeViewByType reuses them for
     * other values.
     */
    private TextView rateTextView;
    private TextView douban_rateTextView;
    private TextView directorTextView;
    private TextView performerTextView;

    /**
     * Label views for the same three middle rows, which changeViewByType retitles or hides per
     * type while the value views above hold the matching text.
     */
    private TextView douban_rateTextView0;
    private TextView directorTextView0;
    private TextView performerTextView0;

    private TextView playTextView;
    private TextView titleTextView;
    private LinearLayout detailTopLayout;
    private String tag = "DetailIntroductionFragment";
    private final int MSG_INFLATE = 2001;
    protected static final int SUCCESS_GET_DATA = 3001;
    protected static final int FAIL_GET_DATA = 3002;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.e(tag, "onActivityCreated");
        context = getActivity();
        getArguments();
        // This restores the object that onSaveInstanceState wrote under the same key. The field
        // type is set from the restored object as in getBundleData.
        if (savedInstanceState != null) {
            mVIdeoDetailLayout = (DetailLayout) savedInstanceState.getSerializable("videoDetail");
            if (mVIdeoDetailLayout != null) {
                type = mVIdeoDetailLayout.getType();
                contentString = mVIdeoDetailLayout.getDesc();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Resets the base class flag each time the fragment attaches to an activity.
        firstLoad = false;
        Logger.e(tag, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e(tag, "onCreate");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current object, possibly null, under the key that onActivityCreated reads
        // back when the fragment is recreated.
        outState.putSerializable("videoDetail", mVIdeoDetailLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.e(tag, "onCreateView");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; initLayout must follow because it searches containerView.
        containerView = inflater.inflate(R.layout.detail_introduction_fragment, container, false);
        initLayout();
        return containerView;
    }

    /**
     * Looks up every view once from the inflated layout; if it runs before containerView exists,
     * every view field stays null.
     */
    private void initLayout() {
        Logger.e(tag, "initLayout");
        if (containerView != null) {
            contentTextView = (TextView) containerView.findViewById(R.id.tv_detail_introdution);
            noResultLayoutView = containerView.findViewById(R.id.layout_no_result);
            loadingView = (Loading) containerView.findViewById(R.id.newLoading);
            loadingLayout = containerView.findViewById(R.id.loadingview);

            rateTextView = (TextView) containerView.findViewById(R.id.tv_rate);
            douban_rateTextView = (TextView) containerView.findViewById(R.id.tv_douban_rate);
            directorTextView = (TextView) containerView.findViewById(R.id.tv_directors);
            performerTextView = (TextView) containerView.findViewById(R.id.tv_actors);
            playTextView = (TextView) containerView.findViewById(R.id.tv_play);
            titleTextView = (TextView) containerView.findViewById(R.id.tv_title);

            douban_rateTextView0 = (TextView) containerView.findViewById(R.id.tv_douban_rate0);
            directorTextView0 = (TextView) containerView.findViewById(R.id.tv_directors0);
            performerTextView0 = (TextView) containerView.findViewById(R.id.tv_actors0);

            detailTopLayout = (LinearLayout) containerView.findViewById(R.id.ll_detail_top);
        }

    }

    /**
     * Fills the three middle rows according to the type code and assumes mVIdeoDetailLayout is
     * non-null, which inflateDataNew checks before calling it. Codes 301 to 304 keep the layout's
     * own labels and fill only the values that are present. The other listed codes relabel rows,
     * restyle the first row's value as plain grey content and hide rows they do not use. Codes 405
     * and 406 hide the whole top block, and any other code changes nothing. For example, type 309
     * hides the first and third rows and shows only the singers under a new label.
     */
    private void changeViewByType() {
        Logger.e(tag, "changeViewByType");
        switch (type) {
            case 301:
            case 302:
            case 303:
            case 304:
                // A rate of 0 passes this check and is shown as "0.0", because String.valueOf of a
                // float always prints a decimal part; for example 7.5 becomes "7.5".
                if (mVIdeoDetailLayout.getDouban_rate() >= 0) {
                    setTextContent(douban_rateTextView, String.valueOf(mVIdeoDetailLayout.getDouban_rate()));
                }
                if (!DetailUtil.isEmpty(mVIdeoDetailLayout.getDirectors())) {
                    setTextContent(directorTextView, mVIdeoDetailLayout.getDirectors());
                }

                if (!DetailUtil.isEmpty(mVIdeoDetailLayout.getActors())) {
                    setTextContent(performerTextView, mVIdeoDetailLayout.getActors());
                }
                break;
            case 306:
                douban_rateTextView0.setText("节目地区 ：");
                douban_rateTextView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
                douban_rateTextView.setTextAppearance(context, R.style.detail_item_content);
                setTextContent(douban_rateTextView, mVIdeoDetailLayout.getArea());

                directorTextView0.setText("主持人 ：");
                setTextContent(directorTextView, mVIdeoDetailLayout.getHost());

                // Hiding both the label and the value removes the third row. No code in this class
                // makes these rows visible again, so they stay hidden for the life of this view.
                performerTextView.setVisibility(View.GONE);
                performerTextView0.setVisibility(View.GONE);

                break;
            case 307:
            case 308:
                douban_rateTextView0.setText("节目地区 ：");
                douban_rateTextView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
                douban_rateTextView.setTextAppearance(context, R.style.detail_item_content);
                setTextContent(douban_rateTextView, mVIdeoDetailLayout.getArea());
                directorTextView0.setText("原著 ：");
                setTextContent(directorTextView, mVIdeoDetailLayout.getOriginal());
                performerTextView0.setText("配音 ：");
                setTextContent(performerTextView, mVIdeoDetailLayout.getVoice());
                setTextContent(performerTextView, mVIdeoDetailLayout.getVoice());
                break;
            case 309:
                douban_rateTextView0.setVisibility(View.GONE);
                douban_rateTextView.setVisibility(View.GONE);
                directorTextView0.setText("演唱者 ：");
                setTextContent(directorTextView, mVIdeoDetailLayout.getSingers());
                performerTextView0.setVisibility(View.GONE);
                performerTextView.setVisibility(View.GONE);
                break;

            case 400:
            case 401:
                directorTextView0.setText("导演 ：");
                setTextContent(directorTextView, mVIdeoDetailLayout.getDirectors());
                douban_rateTextView0.setText("类型 ：");
                douban_rateTextView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
                douban_rateTextView.setTextAppearance(context, R.style.detail_item_content);
                setTextContent(douban_rateTextView, mVIdeoDetailLayout.getGenre());
                performerTextView0.setText("出品 ：");
                setTextContent(performerTextView, mVIdeoDetailLayout.getPublisher());
                break;
            case 402:
            case 403:
                directorTextView0.setText("主讲人 ：");
                setTextContent(directorTextView, mVIdeoDetailLayout.getTeacher());
                douban_rateTextView0.setText("类型 ：");
                douban_rateTextView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
                douban_rateTextView.setTextAppearance(context, R.style.detail_item_content);
                setTextContent(douban_rateTextView, mVIdeoDetailLayout.getGenre());
                performerTextView0.setText("出品 ：");
                setTextContent(performerTextView, mVIdeoDetailLayout.getPublisher());
                break;
            case 404:
                directorTextView0.setText("上传者 ：");
                setTextContent(directorTextView, mVIdeoDetailLayout.getUsername());
                performerTextView0.setVisibility(View.GONE);
                performerTextView.setVisibility(View.GONE);
                douban_rateTextView0.setVisibility(View.GONE);
                douban_rateTextView.setVisibility(View.GONE);
                break;
            case 405:
            case 406:
                // Hides the ll_detail_top container together with everything it holds; the case
                // then falls into default, which does nothing more.
                detailTopLayout.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * Writes the content only when DetailUtil.isEmpty rejects it as non-empty and the view exists,
     * so an empty value leaves whatever text the view already had.
     */
    private void setTextContent(TextView textView, String content) {
        if (!DetailUtil.isEmpty(content) && textView != null) {
            textView.setText(content);
        }
    }

    @SuppressWarnings("unused")
    private void inflateData() {
        if (contentTextView != null) {
            if (!DetailUtil.isEmpty(contentString)) {
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText(contentString);
                clearNoResultView();
            } else {
                setNoResultView();
                contentTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the current object to the views, or shows the no-result view when there is none.
     * Because it runs on every onResume and onSelected, each call rewrites the views from the same
     * object, and any value it skips keeps its earlier text. The overall rate is shown only when
     * it is 0 or more. The title is set without an empty check, so a null title empties the title
     * view.
     */
    private void inflateDataNew() {
        Logger.e(tag, "inflateDataNew");
        if (mVIdeoDetailLayout == null) {
            setNoResultView();
        } else {
            if (mVIdeoDetailLayout.getRate() >= 0 && rateTextView != null) {
                rateTextView.setText(String.valueOf(mVIdeoDetailLayout.getRate()));
            }
            changeViewByType();
            if (!DetailUtil.isEmpty(mVIdeoDetailLayout.getDesc()) && contentTextView != null) {
                contentTextView.setText(mVIdeoDetailLayout.getDesc());
            }
            if (!DetailUtil.isEmpty(mVIdeoDetailLayout.getPlayTimes()) && playTextView != null) {
                playTextView.setText(mVIdeoDetailLayout.getPlayTimes());
            }
            if (titleTextView != null) {
                titleTextView.setText(mVIdeoDetailLayout.getTitle());
            }
        }
    }

    @Override
    protected void setNoResultView() {
        Logger.e(tag, "setNoResultView");
        if (noresultTextView != null) {
            // noresultTextView belongs to the base class and may still be null here, in which case
            // only the base call runs. The text is set before delegating so that it is already in
            // place.
            noresultTextView.setText("该视频还木有详情T T");
        }
        super.setNoResultView();
    }

    @Override
    public void onResume() {
        super.onResume();
        inflateDataNew();
        Logger.e(tag, "onResume()");

    }

    @Override
    public void onDestroy() {
        // With the reference released, inflateDataNew would fall back to the no-result view if it
        // ran after this.
        mVIdeoDetailLayout = null;
        super.onDestroy();
        Logger.e(tag, "onDestroy()");
    }

    @Override
    public void getBundleData(Bundle bundle) {
        Logger.e(tag, "getBundleData()");
        // A null bundle changes nothing, so the object bound earlier stays in place.
        if (bundle != null) {
            // This reads the key "video", not the "videoDetail" key used for saved state. type and
            // contentString are assigned here and on restore, so when the bundle has no layout
            // they keep their earlier values.
            mVIdeoDetailLayout = (DetailLayout) bundle.getSerializable("video");
            if (mVIdeoDetailLayout != null) {
                type = mVIdeoDetailLayout.getType();
                contentString = mVIdeoDetailLayout.getDesc();
            }
        }
    }

    @Override
    public void onSelected() {
        Logger.e(tag, "onSelected()");
        // containerView is null until onCreateView runs, so a selection that arrives earlier skips
        // binding and leaves it to onResume.
        commentTabSelected = false;
        if (containerView != null) {
            inflateDataNew();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INFLATE:
                    inflateDataNew();
                    break;
                default:
                    break;
            }
        }
    };
}
