/*
 * Exposes the stored search history as LiveData. The first getSearchHistory call creates the
 * holder and starts a single read from SearchDatabase on an RxJava io thread, and the consumer
 * posts the result back into that holder. Later calls return the same holder and start no further
 * read.
 */
package com.youku.pad.search.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.renvomex.searchsdk.data.SearchDatabase;
import com.renvomex.searchsdk.data.SearchHistoryItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchHistoryViewModel extends AndroidViewModel {
    /**
     * Stays null until the first getSearchHistory call, so its null state marks whether the load
     * has been started.
     */
    private MutableLiveData<List<SearchHistoryItem>> historyLiveData;

    public SearchHistoryViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<SearchHistoryItem>> getSearchHistory() {
        if (historyLiveData == null) {
            historyLiveData = new MutableLiveData<List<SearchHistoryItem>>();
            // The holder is assigned on the line above before this call because the consumer
            // dereferences historyLiveData when the io-thread result arrives.
            loadHistory(getApplication());
        }
        return historyLiveData;
    }

    /**
     * With subscribeOn(Schedulers.io()) and no observeOn, both the query and the consumer run on
     * the io worker thread.
     */
    private void loadHistory(final Context context) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<List<SearchHistoryItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchHistoryItem>> emitter) throws Exception {
                // Emits a single value and never calls onComplete. The argument 0 is passed to
                // getSearchHistory as it stands.
                emitter.onNext(SearchDatabase.getInstance(context).getSearchHistory(0));
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<List<SearchHistoryItem>>() {
            @Override
            public void accept(List<SearchHistoryItem> searchHistoryItems) throws Exception {
                postHistory(searchHistoryItems);
            }

            public void postHistory(List<SearchHistoryItem> searchHistoryItems) throws Exception {
                // postValue is needed because this runs off the main thread, where setValue is not
                // allowed.
                historyLiveData.postValue(searchHistoryItems);
            }
        });
    }
}
