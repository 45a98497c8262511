package com.youku.service.favorite;

import android.support.annotation.Nullable;

/**
 * Favourites of the signed-in user, as the player's end page and detail page use them.
 */
public interface IFavorite {
    void addListener(FavoriteListener listener);

    void favorite(String vid, String showId, String playlistId);

    void add(String vid);

    interface FavoriteListener {
        void onFavoriteChanged(@Nullable String showId, boolean isFavo);
    }
}
