/*
 * Fragment that shows a Tangram-rendered RecyclerView inside a pull-to-refresh layout.
 * onCreateView inflates the layout and finds the list and refresh views. It then passes
 * TangramBuilder an image setter that loads URLs through Phenix and builds the engine from a
 * builder that subclasses fill in registerCell. The engine receives the card-load, click and
 * exposure supports and the RecyclerView, and every scroll event is forwarded to it. setData marks
 * the state view successful, ends any refresh and hands the JSON array to the engine, which is
 * destroyed when it is replaced or when the fragment is destroyed.
 */
package com.youku.pad.framework.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.e;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.async.AsyncLoader;
import com.tmall.wireless.tangram.support.async.AsyncPageLoader;
import com.tmall.wireless.tangram.support.f;
import com.tmall.wireless.tangram.support.h;
import com.tmall.wireless.tangram.util.IInnerImageSetter;
import com.youku.pad.R;
import com.youku.pad.framework.click.TangramClickSupport;
import com.youku.pad.framework.fragment.refresh.JRefreshLayout;
import com.youku.pad.framework.fragment.refresh.TangramRefreshHeader;
import com.youku.pad.widget.StateView;

import org.json.JSONArray;

public class BaseTangramFragment extends StateViewFragment {
    private static final String TAG = BaseTangramFragment.class.getSimpleName();

    protected RecyclerView mRecyclerView;
    protected JRefreshLayout mSwipeRefreshLayout;

    TangramBuilder.a mBuilder;

    protected e mEngine;

    /**
     * If the refresh layout is not found, refresh setup is skipped, but mRecyclerView must still
     * be found because onCreateView uses it without a null check.
     */
    protected void resetRecyclerView(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.youku_pad_recycler_view);
        mSwipeRefreshLayout = (JRefreshLayout) rootView.findViewById(R.id.youku_pad_recycler_view_refresh);

        if (null == mSwipeRefreshLayout) {
            return;
        }

        mSwipeRefreshLayout.setHeaderView(new TangramRefreshHeader(rootView.getContext()));
        mSwipeRefreshLayout.setRefreshEnable(enableAutoRefresh());
        mSwipeRefreshLayout.setJRefreshListener(new JRefreshLayout.JRefreshListener() {
            @Override
            public void onRefresh(JRefreshLayout refreshLayout) {
                // A pull calls onRefreshRequested; the refresh indicator stays until
                // refreshComplete or setData is called.
                BaseTangramFragment.this.onRefreshRequested();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates getLayoutId, which this class overrides to the layout holding both view ids.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        resetRecyclerView(rootView);

        TangramBuilder.a(getActivity(), new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(@NonNull IMAGE view, @Nullable String url) {
                Phenix.instance().load(url).into(view);
            }
        }, ImageView.class);
        mBuilder = TangramBuilder.bC(getActivity());
        registerCell(mBuilder);

        // When the view is recreated, the engine from the previous view is destroyed before it is
        // replaced.
        if (null != mEngine) {
            mEngine.destroy();
        }
        // Built after registerCell so that the subclass's registrations go into this engine.
        mEngine = mBuilder.kO();

        mEngine.a(getCardLoadSupport());
        mEngine.a(getClickSupport());
        mEngine.a(getExposureSupport());
        mEngine.J(enableAutoLoadMore());

        mEngine.a(mRecyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mEngine.kP();
            }
        });

        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.default_tangram_recyclerview_layout;
    }

    @Override
    protected void onRefreshRequested() {
    }

    public void refreshComplete() {
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.refreshComplete(true);
        }
    }

    /**
     * Hook for subclasses to add to the builder before the engine is built.
     */
    protected void registerCell(TangramBuilder.a builder) {
    }

    /**
     * By default the card loader finishes with mEngine.h applied to an empty JSON array, and the
     * page loader finishes with true at once.
     */
    protected com.tmall.wireless.tangram.support.async.a getCardLoadSupport() {
        return new com.tmall.wireless.tangram.support.async.a(new AsyncLoader() {
            @Override
            public void loadData(Card card, @NonNull LoadedCallback callback) {
                JSONArray ja = new JSONArray();
                callback.finish(mEngine.h(ja));
            }
        }, new AsyncPageLoader() {
            @Override
            public void loadData(int page, @NonNull Card card, @NonNull LoadedCallback callback) {
                callback.finish(true);
            }
        });
    }

    protected boolean enableAutoLoadMore() {
        return true;
    }

    protected boolean enableAutoRefresh() {
        return true;
    }

    protected h getClickSupport() {
        return new TangramClickSupport();
    }

    protected f getExposureSupport() {
        return new f() {


            @Override
            public void a(@NonNull Card card, int offset, int reference) {

            }

            @Override
            public void b(@NonNull View view, @NonNull BaseCell baseCell, int position) {
                super.b(view, baseCell, position);
            }
        };
    }

    /**
     * Requires mEngine, which exists only after onCreateView. The state and refresh indicator are
     * updated before the data is set.
     */
    protected void setData(JSONArray data) {
        setState(StateView.State.SUCCESS);
        refreshComplete();
        mEngine.setData(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The engine may be null if onCreateView never ran.
        if (null != mEngine) {
            mEngine.destroy();
        }
    }
}
