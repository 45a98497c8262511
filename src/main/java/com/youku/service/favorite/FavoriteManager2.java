package com.youku.service.favorite;

import com.draralor.utils.AppContextHolder;
import com.youku.phone.favorite.manager.FavoriteManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IFavorite over the favourites manager: adds a show or video and tells the listeners when the
 * server has taken it.
 */
public class FavoriteManager2 implements IFavorite {
    private final CopyOnWriteArrayList<FavoriteListener> listeners = new CopyOnWriteArrayList<FavoriteListener>();

    @Override
    public void addListener(FavoriteListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void favorite(String vid, String showId, String playlistId) {
        FavoriteManager.getInstance(AppContextHolder.mContext).addOrCancelFavorite(true, showId, vid, "PLAY",
                new FavoriteManager.IOnAddOrRemoveFavoriteListener() {
                    @Override
                    public void onAddOrRemoveFavoriteSuccess(String showId, String videoId, String action, String status) {
                        for (FavoriteListener listener : listeners) {
                            listener.onFavoriteChanged(showId, true);
                        }
                    }

                    @Override
                    public void onAddOrRemoveFavoriteFail(String showId, String videoId, String src, String subCode,
                                                          String extendDatas, FavoriteManager.RequestError errorCode) {
                    }
                });
    }

    @Override
    public void add(String vid) {
        favorite(vid, null, null);
    }
}
