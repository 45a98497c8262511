/*
 * Tabs repository backed by a HomeService created through a Retrofit builder with the given data
 * adapter. getTabsWithCache pairs the network call with the disk cache through CacheAwareLoader.
 * getTabs goes to the network only and just writes the cache. Both build the cache key from the
 * same prefix plus params.toString(), so equal params share one cache entry.
 */
package com.youku.pad.home.domain;

import com.youku.disklrucache.StringSignature;
import com.youku.pad.framework.network.DefaultDataAdapter;
import com.youku.pad.home.domain.data.TabsRepository;
import com.youku.pad.home.domain.service.HomeService;
import com.youku.retrofit.DataAdapter;
import com.youku.retrofit.Retrofit;

import io.reactivex.Observable;

import java.util.HashMap;

import org.json.JSONObject;

public class HomeTabsRepository implements TabsRepository {
    private HomeService homeService;
    public HomeTabsRepository(DataAdapter adapter) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.dataAapter(adapter);
        homeService = builder.build().create(HomeService.class);
    }

    public HomeTabsRepository() {
        this(new DefaultDataAdapter());
    }

    @Override
    public Observable<JSONObject> getTabsWithCache(HashMap<String, String> params) {
        // For params {a=1} the key is the prefix followed by "{a=1}". The key depends on the map's
        // string form, so its entry order matters.
        String cacheKey = "mtop.youku.haibao.home.load" + params.toString();
        return CacheAwareLoader.loadWithCache(homeService.getTabsWithoutError(params), cacheKey);
    }

    @Override
    public Observable<JSONObject> getTabs(HashMap<String, String> params) {
        String cacheKey = "mtop.youku.haibao.home.load" + params.toString();
        // No cache read here. The parsed response is stored through the same CacheWriter, so a
        // later getTabsWithCache with equal params can start from it.
        return homeService
                .getTabs(params)
                .map(new CacheAwareLoader.JsonParser())
                .doOnNext(new CacheAwareLoader.CacheWriter(new StringSignature(cacheKey)));
    }
}
