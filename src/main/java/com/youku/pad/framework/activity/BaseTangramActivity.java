/*
 * Base screen for Tangram card lists. onCreate sets the layout from getLayoutId, finds the
 * RecyclerView and installs a global image setter that loads through Phenix. It then lets
 * subclasses register cells on the builder, creates mEngine and attaches card loading, click and
 * exposure supports before binding the list. Each scroll event calls mEngine.kP(), subclasses
 * supply content through setData, and onDestroy destroys mEngine after the base cleanup.
 */
package com.youku.pad.framework.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import org.json.JSONArray;

/**
 * 所有Tangram Activity的基类
 */
public class BaseTangramActivity extends BaseActivity {
    private static final String TAG = BaseTangramActivity.class.getSimpleName();

    protected RecyclerView mRecyclerView;
    protected e mEngine;

    /**
     * Kept after onCreate; registerCell receives it before mEngine is built from it.
     */
    TangramBuilder.a mBuilder;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the bar setup and lifecycle group exist before the content
        // view; that setContentView call also installs the immersive observer.
        super.onCreate(savedInstanceState);

        // use custom layout
        setContentView(getLayoutId());
        // find recycler view from custom layout
        mRecyclerView = (RecyclerView) findViewById(R.id.youku_pad_recycler_view);

        // set the inner business image setter
        TangramBuilder.a(this,
                new IInnerImageSetter() {
                    @Override
                    public <IMAGE extends ImageView> void doLoadImageUrl(@NonNull IMAGE view,
                                                                         @Nullable String url) {
                        // Every image the setter is asked for, for ImageView and its subclasses,
                        // is loaded with Phenix into the target view.
                        Phenix.instance().load(url).into(view);
                    }
                }, ImageView.class);

        // build the tangram business support.
        mBuilder = TangramBuilder.bC(this);
        // Called before mEngine is built from this builder, so every cell type must be registered
        // in this hook.
        registerCell(mBuilder);
        // create the engine.
        mEngine = mBuilder.kO();

        // set the card async loader support.
        mEngine.a(getCardLoadSupport());

        // set the click support.
        mEngine.a(getClickSupport());

        // set the exposure support.
        mEngine.a(getExposureSupport());

        // set load more action when the content is at bottom for dynamic load data
        mEngine.J(enableAutoLoadMore());

        // bind recycler view.
        mEngine.a(mRecyclerView);

        // Fires on every scroll step, however small, so kP runs for each dx and dy change.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mEngine.kP();
            }
        });
    }

    /**
     * An overriding layout must still contain a RecyclerView with id youku_pad_recycler_view;
     * otherwise the cast fails, or a null view throws when the scroll listener is added.
     */
    protected int getLayoutId() {
        return R.layout.default_activity_layout;
    }

    protected void registerCell(TangramBuilder.a builder) {
    }

    /**
     * Both loaders read mEngine when a load runs, after onCreate has assigned it. The card loader
     * answers every card with mEngine.h applied to an empty array, and the page loader finishes
     * every page with false.
     */
    protected com.tmall.wireless.tangram.support.async.a getCardLoadSupport() {
        return new com.tmall.wireless.tangram.support.async.a(new AsyncLoader() {
            @Override
            public void loadData(Card card, @NonNull LoadedCallback callback) {
                String cardKey = card.Hs;

                JSONArray cardCells = new JSONArray();
                callback.finish(mEngine.h(cardCells));
            }
        }, new AsyncPageLoader() {
            @Override
            public void loadData(int page, @NonNull Card card, @NonNull LoadedCallback callback) {
                String pageInfo = card.Hs + " page " + page;

                callback.finish(false);
            }
        });
    }

    /**
     * Passed to mEngine.J in onCreate; a subclass overrides this to pass false instead.
     */
    protected boolean enableAutoLoadMore() {
        return true;
    }

    /**
     * The default is a TangramClickSupport; override to supply another h instance.
     */
    protected h getClickSupport() {
        return new TangramClickSupport();
    }

    /**
     * The returned handler ignores calls to a and passes calls to b on to the superclass
     * unchanged.
     */
    protected f getExposureSupport() {
        return new f() {
            @Override
            public void a(@NonNull Card card, int offset, int position) {
            }

            @Override
            public void b(@NonNull View view, @NonNull BaseCell cell, int position) {
                super.b(view, cell, position);
            }
        };
    }

    /**
     * Usable only after onCreate, since mEngine is null until then.
     */
    protected void setData(JSONArray data) {
        mEngine.setData(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction when onCreate stopped before mEngine was created.
        if (mEngine != null) {
            mEngine.destroy();
        }
    }
}
