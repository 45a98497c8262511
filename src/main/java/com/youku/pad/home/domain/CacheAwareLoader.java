/*
 * Merges a disk-cached copy and a network response of the same JSON into one stream of
 * JSONObjects. The cache reader emits the stored JSON, or an empty object. Network strings are
 * parsed and written back to cache when they hold a "model" object. Each value is tagged with its
 * source, then merged. A stateful filter passes only non-empty data that differs from the last
 * value passed, and passes nothing once a network value has gone through. Tags are then stripped.
 * One filter instance is created per loadWithCache call and is shared by every subscription to the
 * returned Observable.
 */
package com.youku.pad.home.domain;

import android.text.TextUtils;

import com.youku.disklrucache.DiskLruCacheHelper;
import com.youku.disklrucache.StringSignature;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CacheAwareLoader {
    public static Observable<JSONObject> loadWithCache(Observable<String> network, String cacheKey) {
        // The same signature is used for reading and writing, so a network write replaces the
        // entry that CacheReader reads.
        StringSignature cacheSignature = new StringSignature(cacheKey);
        Observable<Map<String, Object>> cache =
                Observable.create(new CacheReader(cacheSignature))
                        .map(new SourceTagger("cache"));
        Observable<Map<String, Object>> networkData = network.map(new JsonParser())
                .doOnNext(new CacheWriter(cacheSignature))
                .map(new SourceTagger("network"));
        Observable<Map<String, Object>> mergedData = Observable.merge(cache, networkData);
        return mergedData.filter(new NewDataFilter()).map(new DataExtractor());
    }

    public static class CacheReader implements ObservableOnSubscribe<JSONObject> {
        private final StringSignature cacheKey;

        public CacheReader(StringSignature cacheKey) {
            this.cacheKey = cacheKey;
        }

        @Override
        public void subscribe(ObservableEmitter<JSONObject> e) {
            String result = DiskLruCacheHelper.getInstance(null, 0).get(cacheKey);
            // An absent cache entry becomes an empty object, which NewDataFilter always drops.
            if (TextUtils.isEmpty(result)) {
                e.onNext(new JSONObject());
                e.onComplete();
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // Only JSON with a "model" object counts as usable; unparsable text or JSON
                // without it falls through to the empty emission below.
                if (json.optJSONObject("model") != null) {
                    e.onNext(json);
                    e.onComplete();
                    return;
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
            // 缓存无可用数据时发出一个空数据
            e.onNext(new JSONObject());
            e.onComplete();
        }
    }

    public static class JsonParser implements Function<String, JSONObject> {
        @Override
        public JSONObject apply(String s) throws Exception {
            return parseJson(s);
        }

        public JSONObject parseJson(String json) {
            // Empty or unparsable responses become an empty object instead of an error, so the
            // stream keeps going and the filter drops the value.
            if (!TextUtils.isEmpty(json)) {
                try {
                    return new JSONObject(json);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return new JSONObject();
        }
    }

    public static class CacheWriter implements Consumer<JSONObject> {
        private final StringSignature cacheKey;

        public CacheWriter(StringSignature cacheKey) {
            this.cacheKey = cacheKey;
        }

        @Override
        public void accept(JSONObject data) throws Exception {
            writeCache(data);
        }

        public void writeCache(JSONObject data) {
            // Same "model" check as CacheReader, so only entries the reader would accept are
            // stored.
            if (data != null && data.length() > 0 && data.optJSONObject("model") != null) {
                DiskLruCacheHelper.getInstance(null, 0).put(cacheKey, data.toString());
            }
        }
    }

    public static class SourceTagger implements Function<JSONObject, Map<String, Object>> {
        private String sourceType;

        public SourceTagger(String sourceType) {
            this.sourceType = sourceType;
        }

        @Override
        public Map<String, Object> apply(JSONObject jsonObject) throws Exception {
            return tagSource(jsonObject);
        }

        public Map<String, Object> tagSource(JSONObject jsonObject) {
            Map<String, Object> result = new HashMap<>();
            // The "data" and "type" keys are the ones NewDataFilter and DataExtractor read back.
            result.put("data", jsonObject);
            result.put("type", sourceType);
            return result;
        }
    }

    public static class NewDataFilter implements Predicate<Map<String, Object>> {
        // 上一次的数据
        private Map<String, Object> lastData;

        @Override
        public boolean test(Map<String, Object> dataMap) throws Exception {
            return isNewData(dataMap);
        }

        public boolean isNewData(Map<String, Object> dataMap) {
            // Example: cache emits X (lastData null, passes), network emits the same X (equal
            // strings, dropped), network emits Y (differs, passes). Had network emitted first, a
            // later cache value would be dropped because isFresh is true.
            boolean isFresh = lastData != null && "network".equals(lastData.get("type"));
            JSONObject data = (JSONObject) dataMap.get("data");
            boolean newData = data != null && data.length() > 0;

            boolean hasData = (newData && lastData == null)
                    || (lastData != null && newData && !lastData.get("data").toString().equals(data.toString()));
            boolean ignore = isFresh || !hasData;
            if (!ignore) {
                // lastData changes only for values that pass, so each comparison is against the
                // last value delivered downstream.
                lastData = dataMap;
            }
            return !ignore;
        }
    }

    public static class DataExtractor implements Function<Map<String, Object>, JSONObject> {
        @Override
        public JSONObject apply(Map<String, Object> dataMap) throws Exception {
            return toData(dataMap);
        }

        public JSONObject toData(Map<String, Object> dataMap) {
            return (JSONObject) dataMap.get("data");
        }
    }
}
