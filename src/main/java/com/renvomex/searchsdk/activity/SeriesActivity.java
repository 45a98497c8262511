/*
 * Shows one of three series panels inside a single fragment, choosing the panel by an integer
 * "type" argument. The static launch methods pack their parameters into an argument Bundle, record
 * the host activity in the shared static soft reference, and hand a new fragment to the host's
 * showFragment. Once the view exists, initFromIntent reads the Bundle back and routes to one of
 * three init methods. Each init method inflates its ViewStub on first use and then passes the
 * values to that panel's showView. Tapping the empty view asks the recorded host to hide the
 * fragment.
 */
package com.renvomex.searchsdk.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.renvomex.searchsdk.data.SearchResultProgram;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.view.BodanSeriesView;
import com.renvomex.searchsdk.view.DataSeriesView;
import com.renvomex.searchsdk.view.ShowSeriesView;
import com.youku.pad.R;

import java.lang.ref.SoftReference;

public class SeriesActivity extends Fragment{
    /**
     * Values stored under the "type" key and compared in initFromIntent; any other value,
     * including the 0 that getInt returns when the key is absent, shows no panel.
     */
    public static final int TYPE_SERIES_BODAN = 101;
    public static final int TYPE_SERIES_DATA = 102;
    public static final int TYPE_SERIES_SHOW_B = 104;

    /**
     * Each panel field stays null until its ViewStub has been inflated, and the null check in the
     * matching init method relies on that.
     */
    private BodanSeriesView bodanSeriesView;
    private DataSeriesView dataSeriesView;
    private ShowSeriesView showSeriesView;
    View mRootView;

    /**
     * Builds the arguments for the bodan panel; these keys must match the ones read in the
     * TYPE_SERIES_BODAN branch of initFromIntent. It overwrites the static host reference, so the
     * host of the most recently launched fragment is the one the empty view later hides.
     */
    public static void launchBodanSeries(BaseActivity activity, long scg_id, int viewType, int cateId, String pl_type, String playlistid, String jump_type,SearchResultUTEntity entity) {
        mBaseActivity = new SoftReference<BaseActivity>(activity);
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_SERIES_BODAN);
        bundle.putLong("scg_id", scg_id);
        bundle.putInt("mViewType", viewType);
        bundle.putInt("mCateId", cateId);
        bundle.putString("pl_type", pl_type);
        bundle.putString("playlistid", playlistid);
        bundle.putString("jump_type", jump_type);
        bundle.putParcelable("mUTEntity", entity);
        Fragment mSeriesActivity = new SeriesActivity();
        mSeriesActivity.setArguments(bundle);
        activity.showFragment(mSeriesActivity);
    }
    
    /**
     * Same as the other overload but stores no jump_type, so Bundle.getString returns null for
     * that key in initFromIntent and null is passed on to showView.
     */
    public static void launchBodanSeries(BaseActivity activity, long scg_id, int viewType, int cateId, String pl_type, String playlistid,SearchResultUTEntity entity) {
        mBaseActivity = new SoftReference<BaseActivity>(activity);
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_SERIES_BODAN);
        bundle.putLong("scg_id", scg_id);
        bundle.putInt("mViewType", viewType);
        bundle.putInt("mCateId", cateId);
        bundle.putString("pl_type", pl_type);
        bundle.putString("playlistid", playlistid);
        bundle.putParcelable("mUTEntity", entity);
        Fragment mSeriesActivity = new SeriesActivity();
        mSeriesActivity.setArguments(bundle);
        activity.showFragment(mSeriesActivity);
    }

    /**
     * The keys written here are read back in the TYPE_SERIES_DATA branch of initFromIntent.
     */
    public static void launchDataSeries(BaseActivity activity, String showId, String showName, int cateType, String areaTitle) {
        mBaseActivity = new SoftReference<BaseActivity>(activity);
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_SERIES_DATA);
        bundle.putString("showId", showId);
        bundle.putString("showName", showName);
        bundle.putInt("cateType", cateType);
        bundle.putString("areaTitle", areaTitle);
        Fragment mSeriesActivity = new SeriesActivity();
        mSeriesActivity.setArguments(bundle);
        activity.showFragment(mSeriesActivity);
    }
    
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Only builds the root and the empty-view listener; panel setup waits for onViewCreated so
        // that mRootView is assigned before any init method looks up its ViewStub.
        mRootView = inflater.inflate(R.layout.search_result_series, null);
        View emptyView = mRootView.findViewById(R.id.layout_bodan_series_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is held through a static SoftReference, so it may be null if no
                // launcher ran or cleared if memory was reclaimed; in either case the tap does
                // nothing. After hiding, the reference is dropped, so a second tap has no host to
                // act on.
                BaseActivity activity = mBaseActivity != null ? mBaseActivity.get() : null;
                if (activity != null) {
                    activity.hideFragment();
                    mBaseActivity = null;
                }
            }
        });
        return mRootView;
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreate because every init method calls
        // mRootView.findViewById, which needs onCreateView to have set mRootView.
        initFromIntent();
    }
    

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initFromIntent() {
        if (this.getArguments() != null) {
            Bundle bundle = this.getArguments();
            if (null != bundle) {
                int type = bundle.getInt("type");
                if (type == TYPE_SERIES_BODAN) {
                    long scg_id = bundle.getLong("scg_id");
                    int viewType = bundle.getInt("mViewType");
                    int cateId = bundle.getInt("mCateId");
                    String pl_type = bundle.getString("pl_type");
                    String jump_type = bundle.getString("jump_type");
                    String playlistid = bundle.getString("playlistid");
                    SearchResultUTEntity searchResultUTEntity = bundle.getParcelable("mUTEntity");
                    initBodanSeries(scg_id, viewType, cateId, pl_type, playlistid, jump_type, searchResultUTEntity);
                } else if (type == TYPE_SERIES_DATA) {
                    String showId = bundle.getString("showId");
                    String showName = bundle.getString("showName");
                    int cateType = bundle.getInt("cateType");
                    String areaTitle = bundle.getString("areaTitle");
                    initDataSeries(showId, showName, cateType, areaTitle);
                } else if (type == TYPE_SERIES_SHOW_B) {
                    // This branch copies values from keys such as "title", "real_showid" and "ut"
                    // into a fresh SearchResultProgram and hands the whole object to the panel.
                    SearchResultProgram data = new SearchResultProgram();
                    data.title = bundle.getString("title");
                    data.mCateId = bundle.getInt("mCateId");
                    data.update_notice = bundle.getString("update_notice");
                    data.is_youku = bundle.getInt("is_youku");
                    data.real_showid = bundle.getString("real_showid");
                    data.source_id = bundle.getInt("source_id");
                    data.mViewType = bundle.getInt("mViewType");
                    data.thumburl = bundle.getString("thumburl");
                    data.desc = bundle.getString("desc");
                    data.completed = bundle.getInt("completed");
                    data.mUTEntity = bundle.getParcelable("ut");
                    initShowSeriesB(data);
                }
            }
        }
    }

    private void initBodanSeries(long scg_id, int viewType, int cateId, String pl_type, String playlistid, String jump_type,SearchResultUTEntity entity) {
        // A ViewStub replaces itself in the hierarchy when inflated, so it can be inflated only
        // once; caching the panel lets a repeated call reuse it and just call showView again with
        // the new values.
        if (bodanSeriesView == null) {
            ViewStub mAlbumStandardView = (ViewStub) mRootView.findViewById(R.id.layout_bodan_series);
            View inflated = mAlbumStandardView.inflate();
            View album = inflated.findViewById(R.id.bodan_series_soku);
            bodanSeriesView = (BodanSeriesView) album;
        }
        bodanSeriesView.showView(scg_id, viewType, cateId, pl_type, playlistid, jump_type, entity);
    }

    private void initDataSeries(String showId, String showName, int cateType, String areaTitle) {
        if (dataSeriesView == null) {
            ViewStub mAlbumStandardView = (ViewStub) mRootView.findViewById(R.id.layout_data_series);
            View inflated = mAlbumStandardView.inflate();
            View album = inflated.findViewById(R.id.data_series_view);
            dataSeriesView = (DataSeriesView) album;
        }
        dataSeriesView.showView(showId, showName, cateType, areaTitle);
    }

    private void initShowSeriesB(SearchResultProgram data) {
        if (showSeriesView == null) {
            ViewStub mAlbumStandardView = (ViewStub) mRootView.findViewById(R.id.layout_show_series_b);
            View inflated = mAlbumStandardView.inflate();
            View album = inflated.findViewById(R.id.show_series_b_view);
            showSeriesView = (ShowSeriesView) album;
        }
        showSeriesView.showView(data);
    }
    /**
     * Static, so it is shared by every instance of this fragment; each launcher overwrites it and
     * the empty-view click clears it.
     */
    static SoftReference<BaseActivity> mBaseActivity;
}
