/*
 * Drives paged loading for a view. reload and loadNextPage mark a load as running, show the right
 * loading indicator, and hand off to the subclass's requestPage, which must later call
 * handleResult or handleFailure. Those two calls move the page counter, set the state and tell the
 * view what happened. The state field gates new requests and decides through canLoadNextPage
 * whether another page may be asked for. execute runs an Observable on the io scheduler, delivers
 * its events on the Android main thread to a Reactive Streams Subscriber, and keeps each
 * Disposable so that onDestroy can cancel outstanding work through disposeAll.
 */
package com.youku.pad.framework.fragment;

import com.youku.pad.framework.paging.IPageLifecycle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * RS数据请款框架
 */
public abstract class PagingPresenter<VIEW extends PagingDataLoadView> implements IPageLifecycle{
    protected VIEW view;
    /**
     * Page number the next load will request; handleResult moves it past the page just received.
     */
    private int currentPage = 1;
    private int mState = 0;// 0: ready to load data; 1: now loading; 2: failure and can retry; 3: all page has been loaded;
    /**
     * Every Disposable returned by execute, disposed and cleared together by disposeAll.
     */
    private Set<Disposable> disposables = new HashSet<>();

    protected PagingPresenter(VIEW view) {
        this.view = view;
    }

    /**
     * 执行数据请求 需要在该方法中执行handleResult()，handleFailure()
     *
     * @param nextPage 下一页数据页码
     */
    protected abstract void requestPage(int nextPage, boolean resetState);

    /**
     * 加载数据的第一页
     */
    void reload(boolean resetState) {
        // A reload while a request is in flight is dropped rather than queued, so the pending
        // response is the one that lands.
        if (isLoading()) {
            return;
        }
        // Page 1 makes startLoad take its first-page path, and a successful result then replaces
        // the list instead of appending to it.
        currentPage = 1;
        startLoad(resetState, currentPage);
    }

    void loadNextPage() {
        if (isLoading()) {
            return;
        }
        // After a successful page currentPage already points at the next page; after a failure it
        // is unchanged, so this retries the same page.
        startLoad(false, currentPage);
    }

    private void startLoad(boolean resetState, int nextPage) {
        mState = 1;
        if(nextPage == 1) {
            // The full-screen loading view is shown only when the list is empty and an empty
            // result is not allowed, so a refresh over existing items keeps them visible.
            if (!isEmptyResultAllowed() && view.isDataEmpty()) {
                view.showLoading();
            }
        } else {
            view.showNextPageLoading();
        }
        requestPage(nextPage, resetState);
    }

    protected boolean isLoading() {
        return mState == 1;
    }


    /**
     * The currentPage argument is the page this response belongs to. Example with totalPage 3:
     * page 1 with items sets the counter to 2, state 0 and shows the next-page footer; page 2
     * moves it to 3, state 0; page 3 leaves it at 3 and sets state 3, all loaded.
     */
    protected void handleResult(List data, int totalPage, int currentPage) {
        this.currentPage = currentPage;
        if (this.currentPage <= 1) {
            view.flushData(data);
            if (data != null && !data.isEmpty()) {
                view.showSuccess();
                // Makes the counter the next page to request; with totalPage 1 it becomes 2, which
                // exceeds 1, so loading ends.
                this.currentPage++;
                if (this.currentPage > totalPage) {
                    mState = 3;
                    view.showAllPageLoaded();
                } else {
                    mState = 0;
                    view.showNextPageSuccess();
                }
            } else {
                // An empty first page is either a finished success or the no-data state; both set
                // state 3, so no next page is requested until a reload.
                if(isEmptyResultAllowed()) {
                    view.showAllPageLoaded();
                    view.showSuccess();
                } else{
                    view.showNoData();
                }
                mState = 3;
            }

        } else {
            view.appendData(data);
            // Here the counter only advances when more pages remain, otherwise it stays on the
            // last page received.
            if (totalPage > this.currentPage) {
                view.showNextPageSuccess();
                this.currentPage++;
                mState = 0;
            } else {
                mState = 3;
                view.showAllPageLoaded();
            }
        }
    }

    protected void handleFailure(Throwable e) {
        // A failure before any page has succeeded clears the list and shows the full failure view;
        // a later-page failure only touches the footer and keeps loaded items.
        if (currentPage <= 1) {
            view.flushData(null);
            view.showFailure(e == null ? null : e.getMessage());
        } else {
            view.showNextPageFailure();
        }
        // State 2 lets canLoadNextPage allow a retry.
        mState = 2;
    }

    protected boolean isEmptyResultAllowed() {
        return false;
    }

    /**
     * 可以装载
     *
     * @return 是否可以装载下一页
     */
    boolean canLoadNextPage() {
        return mState == 0 || mState == 2;
    }


    /**
     * Returns null, subscribing nothing, when subscriber is null. The Subscription handed to
     * onSubscribe ignores request(n), so every item is delivered regardless of demand; its cancel
     * disposes the underlying subscription.
     */
    public <T> Disposable execute(Observable<T> flowable, final Subscriber<T> subscriber) {
        Disposable disposable = null;
        if (subscriber != null) {
            Consumer consumerOnNext = new Consumer<T>() {
                @Override
                public void accept(T data) throws Exception {
                    subscriber.onNext(data);
                }
            };
            Consumer consumerOnError = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    subscriber.onError(throwable);
                }
            };
            Action emptyAction = new Action() {
                @Override
                public void run() throws Exception {
                    subscriber.onComplete();
                }
            };
            Consumer consumerOnSubscribe = new Consumer<Disposable>() {
                @Override
                public void accept(final Disposable disposable) throws Exception {
                    subscriber.onSubscribe(new Subscription() {
                        @Override
                        public void request(long n) {

                        }

                        @Override
                        public void cancel() {
                            disposable.dispose();
                        }
                    });
                }
            };

            // Work is subscribed on the io scheduler; materialize turns items, errors and
            // completion into notifications that observeOn moves to the main thread, and
            // dematerialize turns them back before the consumers run.
            disposable = flowable
                    .subscribeOn(Schedulers.io())
                    .materialize()
                    .observeOn(AndroidSchedulers.mainThread())
                    .dematerialize()
                    .subscribe(consumerOnNext, consumerOnError, emptyAction, consumerOnSubscribe);
            // Finished subscriptions stay in the set until disposeAll clears it.
            disposables.add(disposable);
        }
        return disposable;
    }

    public void disposeAll() {
        for(Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Cancels every subscription made through execute when the page is destroyed, so no result
        // reaches a destroyed view.
        disposeAll();
    }
}
