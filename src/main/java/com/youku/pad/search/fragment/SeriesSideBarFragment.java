/*
 * Shows a series panel for a search result program inside the host activity. create packs the
 * program's fields into arguments with launchShowSeries and asks the activity to show the
 * fragment. Once the view exists, initFromIntent reads a type from those arguments. It then
 * inflates, on first use, one of three ViewStubs and passes the unpacked values to that view. A
 * click on the empty area tells the activity held in the static soft reference to hide the
 * fragment.
 */
package com.youku.pad.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.SeriesActivity;
import com.renvomex.searchsdk.data.SearchResultProgram;
import com.renvomex.searchsdk.data.SearchResultProgramSeries;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.view.BodanSeriesView;
import com.renvomex.searchsdk.view.DataSeriesView;
import com.renvomex.searchsdk.view.ShowSeriesView;
import com.youku.pad.R;

import java.lang.ref.SoftReference;

public class SeriesSideBarFragment extends Fragment {

    /**
     * Static, so every instance shares the activity last passed to create. The soft reference lets
     * the activity be collected, and the close click clears it.
     */
    static SoftReference<BaseActivity> mBaseActivity;
    private View mRootView;
    private BodanSeriesView bodanSeriesView;
    private DataSeriesView dataSeriesView;
    private ShowSeriesView showSeriesView;

    /**
     * Arguments are set before showFragment so initFromIntent finds them once the view is created.
     * Each call overwrites the shared activity reference.
     */
    public static void create(FragmentManager manager, BaseActivity activity, SearchResultProgram searchResultProgram) {
        SeriesSideBarFragment fragment = new SeriesSideBarFragment();
        mBaseActivity = new SoftReference<>(activity);
        fragment.setArguments(launchShowSeries(activity, searchResultProgram));
        activity.showFragment(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.search_result_series, null);
        mRootView.findViewById(R.id.layout_bodan_series_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing once the reference is cleared, either by an earlier click or by the
                // collector. The panel then stays until create runs again.
                if (mBaseActivity != null) {
                    BaseActivity activity = mBaseActivity.get();
                    if (activity != null) {
                        activity.hideFragment();
                        mBaseActivity = null;
                    }
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, because the stub lookups below need mRootView to
        // be set.
        initFromIntent();
    }

    /**
     * Always writes the show type, so a fragment started through create takes the third branch of
     * initFromIntent. The other two types are read only when the arguments come from elsewhere.
     */
    public static Bundle launchShowSeries(Context context, SearchResultProgram program) {
        Bundle args = new Bundle();
        args.putInt("type", SeriesActivity.TYPE_SERIES_SHOW_B);
        args.putString("title", program.title);
        args.putString("update_notice", program.update_notice);
        args.putInt("is_youku", program.is_youku);
        args.putString("real_showid", program.real_showid);
        args.putInt("source_id", program.source_id);
        // SearchResultProgramSeries instances get 200002 and any other program gets 200003. The
        // show branch copies this value back into program.mViewType.
        if (program instanceof SearchResultProgramSeries) {
            args.putInt("mViewType", 200002);
        } else {
            args.putInt("mViewType", 200003);
        }
        args.putInt("mCateId", program.mCateId);
        args.putString("thumburl", program.thumburl);
        args.putString("desc", program.desc);
        args.putInt("completed", program.completed);
        // Stored under "ut", which the show branch reads back. The bodan branch reads "mUTEntity"
        // instead.
        args.putParcelable("ut", program.mUTEntity);
        return args;
    }

    public void initFromIntent() {
        if (getArguments() != null) {
            Bundle mExtra = getArguments();
            if (mExtra != null) {
                // getInt returns 0 for a missing key. A type matching none of the three constants
                // leaves every stub uninflated.
                int type = mExtra.getInt("type");
                if (type == SeriesActivity.TYPE_SERIES_BODAN) {
                    long scg_id = mExtra.getLong("scg_id");
                    int viewType = mExtra.getInt("mViewType");
                    int mCateId = mExtra.getInt("mCateId");
                    String pl_type = mExtra.getString("pl_type");
                    String jump_type = mExtra.getString("jump_type");
                    String playlistid = mExtra.getString("playlistid");
                    SearchResultUTEntity searchResultUTEntity = mExtra.getParcelable("mUTEntity");
                    initBodanSeries(scg_id, viewType, mCateId, pl_type, playlistid, jump_type, searchResultUTEntity);
                } else if (type == SeriesActivity.TYPE_SERIES_DATA) {
                    String showId = mExtra.getString("showId");
                    String showName = mExtra.getString("showName");
                    int cateType = mExtra.getInt("cateType");
                    String areaTitle = mExtra.getString("areaTitle");
                    initDataSeries(showId, showName, cateType, areaTitle);
                } else if (type == SeriesActivity.TYPE_SERIES_SHOW_B) {
                    // Builds a fresh program from the same keys launchShowSeries wrote. Any field
                    // it did not write keeps its default.
                    SearchResultProgram program = new SearchResultProgram();
                    program.title = mExtra.getString("title");
                    program.mCateId = mExtra.getInt("mCateId");
                    program.update_notice = mExtra.getString("update_notice");
                    program.is_youku = mExtra.getInt("is_youku");
                    program.real_showid = mExtra.getString("real_showid");
                    program.source_id = mExtra.getInt("source_id");
                    program.mViewType = mExtra.getInt("mViewType");
                    program.thumburl = mExtra.getString("thumburl");
                    program.desc = mExtra.getString("desc");
                    program.completed = mExtra.getInt("completed");
                    program.mUTEntity = mExtra.getParcelable("ut");
                    initShowSeriesB(program);
                }
            }
        }
    }

    private void initBodanSeries(long scg_id, int viewType, int mCateId, String pl_type, String playlistid, String jump_type, SearchResultUTEntity searchResultUTEntity) {
        // A ViewStub can be inflated only once and leaves the hierarchy afterwards. On repeat
        // calls the cached view field stops a second lookup that would return null.
        if (bodanSeriesView == null) {
            ViewStub viewStub = mRootView.findViewById(R.id.layout_bodan_series);
            View view = viewStub.inflate();
            bodanSeriesView = view.findViewById(R.id.bodan_series_soku);
        }
        bodanSeriesView.showView(scg_id, viewType, mCateId, pl_type, playlistid, jump_type, searchResultUTEntity);
    }

    private void initDataSeries(String showId, String showName, int cateType, String areaTitle) {
        // Uses the same one-time stub inflation as the bodan branch.
        if (dataSeriesView == null) {
            ViewStub viewStub = mRootView.findViewById(R.id.layout_data_series);
            View view = viewStub.inflate();
            dataSeriesView = view.findViewById(R.id.data_series_view);
        }
        dataSeriesView.showView(showId, showName, cateType, areaTitle);
    }

    private void initShowSeriesB(SearchResultProgram program) {
        if (showSeriesView == null) {
            ViewStub viewStub = mRootView.findViewById(R.id.layout_show_series_b);
            View view = viewStub.inflate();
            showSeriesView = view.findViewById(R.id.show_series_b_view);
        }
        // Hands over the child FragmentManager before showView, so the view already has it while
        // rendering the program.
        showSeriesView.setFragmentManager(getChildFragmentManager());
        showSeriesView.showView(program);
    }
}
