/*
 * Process-wide singleton that keeps two lookups of experiment ids keyed by page code (spmAB) and
 * adds the matching ids to tracking parameters. One lookup is filled from comma-separated server
 * rule strings. The other is rebuilt from config-center maps of rule strings. init registers a
 * config listener and, on the calling thread, replays the config saved last time; later updates
 * are saved and replayed only when their version is newer. Each lookup maps spmAB to rule type to
 * a tag-to-id map, and type "0" holds ids that always apply to the page.
 */
package com.youku.nobelsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.youku.nobelsdk.util.NobelLog;
import com.youku.nobelsdk.util.NobelUtil;
import com.youku.nobelsdk.interceptor.DefaultInterceptor;
import com.youku.nobelsdk.http.MtopRuleRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONArray;

public class NobelManagerImpl implements INobelManager {
    private static String TAG = "NobelManager";
    private static volatile NobelManagerImpl instance;
    /**
     * Highest config version applied so far. Starting at -1 lets a first rebuild with version 0
     * still apply, and an unparsable version counts as 0.
     */
    private long lastVersion = -1;
    /**
     * Shape is spmAB, then rule type, then tag to experiment id. Under type "0" the inner map is
     * id to "0" instead.
     */
    private Map<String, Map<String, Map<String, String>>> serverExpMap;                  //server下发的匹配规则
    /**
     * Same shape, but the ids are "expId:bucket" strings built from config rules. rebuildClientMap
     * replaces its whole contents.
     */
    private Map<String, Map<String, Map<String, String>>> clientExpMap;
    /**
     * Maps expId to the bucket name for each experiment the device hit, and hitAB reads it.
     * Entries are added or overwritten but never removed.
     */
    private Map<String, String> bucketMap;
    /**
     * Parameter names whose values select tags. addUtparam strips the "nobelKey" prefix, so
     * nobelKey2 reads rule type "2".
     */
    private static String[] nobelKeys = {"nobelKey1", "nobelKey2", "nobelKey3", "nobelKey4"};
    /**
     * Holds the result of the startup load. ConfigUpdateListener blocks on it to compare versions.
     */
    private FutureTask<Map<String, String>> configFuture;
    //Nobel需要的工具初始化
    private INobelTools nobelTools;
    private Context mContext;
    private String configGroup;

    /**
     * The outer maps are concurrent. The per-page inner maps stored in them are plain HashMaps.
     */
    private NobelManagerImpl() {
        serverExpMap = new ConcurrentHashMap<>(10);
        clientExpMap = new ConcurrentHashMap<>(10);
        bucketMap = new ConcurrentHashMap<>(10);
    }

    /**
     * Double-checked locking on a volatile field creates at most one instance and publishes it
     * fully constructed.
     */
    public static NobelManagerImpl getInstance() {
        if (instance == null) {
            synchronized (NobelManagerImpl.class) {
                if (instance == null) {
                    instance = new NobelManagerImpl();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The loader fetches the context through getInstance, so init must be called on this
     * singleton. The loader runs synchronously, so saved rules are applied, including any blocking
     * rule-id request, before init returns.
     */
    public void init(Context context, String orangeGroupKey, Interceptor inter) {
        mContext = context.getApplicationContext();
        configGroup = orangeGroupKey;
        Interceptor myInter = inter;
        if(myInter == null) {
            myInter = new DefaultInterceptor();
        }
        anetwork.channel.interceptor.a.a(myInter);
        OrangeConfig.getInstance().registerListener(new String[]{configGroup}, new ConfigUpdateListener(), false);
        configFuture = new FutureTask<>(new LocalDataLoader());
        // run executes the loader now. Later get calls return the stored result without reading
        // preferences again.
        configFuture.run();
    }

    public void setNobelInit(INobelTools initInterface) {
        nobelTools = initInterface;
    }

    /**
     * Lazily supplies a fallback whose request client is null. updateClientMap calls this before
     * it checks the nobelTools field, so with no tools set, rule-id requests are skipped and only
     * logged.
     */
    public INobelTools getNobelInit() {
        if(nobelTools == null) {
            nobelTools = new INobelTools() {

                public String getSystemInfo() {
                    return "";
                }
                public Mtop getMtopInstance() {
                    return null;
                }

                @Override
                public String getUtdid() {
                    return NobelUtil.getUtdid(mContext);
                }
            };
        }
        return nobelTools;
    }

    @Override
    public void updateServerMap(String sRules) {
        if (!TextUtils.isEmpty(sRules)) {
            List<String> rules = NobelUtil.split(sRules, ",");
            for (String rule : rules) {
                List<String> items = NobelUtil.split(rule, "@");
                if (items.size() < 2)
                    continue;
                String expId = items.get(0), spmAB = items.get(1);
                Map<String, Map<String, String>> expMap = serverExpMap.get(spmAB);
                // A new page map is stored only when one of the put helpers writes it back.
                if (null == expMap) {
                    expMap = new HashMap<>(10);
                }
                // A missing type, or type "0", marks an id that always applies. A non-zero type
                // with no tag, which is three parts, is ignored.
                if (items.size() < 3 || "0".equals(items.get(2))) {
                    putDefaultRule(expId, spmAB, expMap, serverExpMap);
                } else {
                    if (items.size() >= 4) {
                        String ruleType = items.get(2);
                        String tag = items.get(3);
                        if (!tag.contains("#")) {
                            putServerRule(expId, spmAB, expMap, ruleType, tag, serverExpMap);
                        } else {
                            List<String> tags = NobelUtil.split(tag, "#");
                            for (String subTag : tags) {
                                putServerRule(expId, spmAB, expMap, ruleType, subTag, serverExpMap);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds tag to id under the rule type, then writes the page map back into the given outer map,
     * which stores any inner map newly created here or by the caller. A later id for the same tag
     * overwrites the earlier one.
     */
    private void putServerRule(String expId, String spmAB, Map<String, Map<String, String>> expMap, String ruleType, String subTag, Map<String, Map<String, Map<String, String>>> serverExpMap) {
        Map<String, String> ruleMap = expMap.get(ruleType);
        if (null == ruleMap)
            ruleMap = new HashMap<>(5);
        ruleMap.put(subTag, expId);
        expMap.put(ruleType, ruleMap);
        serverExpMap.put(spmAB, expMap);
    }

    /**
     * The value "0" is never read back, because readers use only the keys of the type-"0" map.
     */
    private void putDefaultRule(String expId, String spmAB, Map<String, Map<String, String>> expMap, Map<String, Map<String, Map<String, String>>> serverExpMap) {
        Map<String, String> defaultMap = expMap.get("0");
        if (null == defaultMap)
            defaultMap = new HashMap<>(10);
        defaultMap.put(expId, "0");
        expMap.put("0", defaultMap);
        serverExpMap.put(spmAB, expMap);
    }

    /**
     * Takes a map of rule strings plus a "version" entry. Each value is split on '|' and parsed.
     * An experiment that hits a bucket while its status is "1", or that has no rule id, goes
     * straight to the hit list; the others wait for a server check keyed by rule id. With none
     * waiting, the map is rebuilt at once. Otherwise the request callback rebuilds it, and with no
     * request client no rebuild happens.
     */
    @Override
    public void updateClientMap(Map<String, String> rules) {
        // Keyed by rule id, so when two experiments share a rule id only the later one is kept.
        final Map<String, ExpInfo> ruleExpList = new HashMap<>(rules.size());
        final List<ExpInfo> hitExpList = new ArrayList<>(rules.size());
        final String ver = rules.get("version");
        // Copies the map before dropping version, so the loader's returned map keeps version for
        // the comparison in ConfigUpdateListener.
        rules = new HashMap<>(rules);
        rules.remove("version");
        for (String rule : rules.values()) {
            List<String> items = NobelUtil.split(rule, "|");
            ExpInfo expInfo = ExpInfo.parse(items);
            String exp = expInfo.hitWhiteListExp(getNobelInit().getUtdid());
            if (!TextUtils.isEmpty(exp)) {
                hitExpList.add(expInfo);
            } else if (!TextUtils.isEmpty(expInfo.ruleId)) {
                ruleExpList.put(expInfo.ruleId, expInfo);
            } else {
                hitExpList.add(expInfo);
            }
        }
        if (ruleExpList.size() != 0) {
            if (nobelTools != null && nobelTools.getMtopInstance() != null) {
                MtopRuleRequest request = new MtopRuleRequest();
                // The id set is sent in its toString form, such as "[r1, r2]".
                request.ruleIdList = ruleExpList.keySet().toString();
                MtopRequest mtopRequest = new MtopRequest();
                mtopRequest.setApiName(request.API_NAME);
                mtopRequest.setVersion(request.VERSION);
                mtopRequest.setData(ReflectUtil.convertMapToDataStr(request.buildRequestParams()));
                // syncRequest blocks the calling thread. The listener then rebuilds with the
                // approved experiments added to the hit list.
                nobelTools.getMtopInstance().build(mtopRequest, nobelTools.getMtopInstance().getTtid())
                        .addListener(new RuleFinishListener(ruleExpList, hitExpList, ver))
                        .syncRequest();
            } else {
                NobelLog.e(TAG, "mMtop is null");
            }
        } else {
            rebuildClientMap(hitExpList, ver);
        }
    }

    /**
     * synchronized so rebuilds from the loader, config updates and request callbacks apply one at
     * a time. A version not greater than lastVersion is dropped whole, and bucketMap is not
     * touched: after 5 is applied, a second 5 or a 4 changes nothing. For each hit experiment,
     * this device's "expId:bucket" is stored under type "0" and under each tag of its type.
     */
    private synchronized void rebuildClientMap(List<ExpInfo> hitExpList, String ver) {
        long newVersion = 0;
        try {
            newVersion = Long.parseLong(ver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Map<String, Map<String, String>>> localExpMaps = new HashMap<>(10);
        if (newVersion > lastVersion) {
            lastVersion = newVersion;
            for (ExpInfo expInfo : hitExpList) {
                String spmAB = expInfo.spmAB;
                String expInfoStr = expInfo.getCurExpInfo(getNobelInit().getUtdid(), bucketMap);
                // Experiments with no matching bucket or no page code are left out.
                if(TextUtils.isEmpty(expInfoStr) || TextUtils.isEmpty(spmAB))
                    continue;
                Map<String, Map<String, String>> expMap = localExpMaps.get(spmAB);
                if (null == expMap) {
                    expMap = new HashMap<>(10);
                }
                // Every hit bucket gets the default entry, so it is reported on its page whatever
                // the tags.
                putDefaultRule(expInfoStr, spmAB, expMap, localExpMaps);

                String type = expInfo.type;
                if (TextUtils.isEmpty(type) || "0".equalsIgnoreCase(type)) {
                    continue;
                }

                String tag = expInfo.tag;
                // A tag such as "x#y" is split, and the same id is stored for each part.
                if (!tag.contains("#")) {
                    putServerRule(expInfoStr, spmAB, expMap, type, tag, localExpMaps);
                } else {
                    List<String> tags = NobelUtil.split(tag, "#");
                    for (String subTag : tags) {
                        putServerRule(expInfoStr, spmAB, expMap, type, subTag, localExpMaps);
                    }
                }
            }
            // The map is built separately first, then merged in before stale keys are dropped, so
            // readers never see it empty.
            clientExpMap.putAll(localExpMaps);
            clientExpMap.keySet().retainAll(localExpMaps.keySet());
        }
    }


    /**
     * Handles the server answer for pending rule ids. The "model" array lists the approved ids.
     * Each approved experiment is then sampled: a hash of the device id, "rate" and the rule id,
     * divided by 10, must be at most ruleRate. For example, a hash of 345 gives 34 and hits when
     * ruleRate is 34 or more. A hash of 0 or below never hits, and an unparsed rate of -1 never
     * hits.
     */
    private class RuleFinishListener implements MtopCallback.MtopFinishListener {
        Map<String, ExpInfo> expInfoMap;
        List<ExpInfo> hitList;
        String ver;

        public RuleFinishListener(Map<String, ExpInfo> ruleExpList, List<ExpInfo> hitExpList, String version) {
            expInfoMap = ruleExpList;
            hitList = hitExpList;
            ver = version;
        }

        @Override
        public void onFinished(MtopFinishEvent event, Object o) {
            MtopResponse response = event.getMtopResponse();
            if (response.isApiSuccess()) {
                Log.e(TAG, "mTop api success!");
                try {
                    // An error partway through stops the loop, but experiments already added stay
                    // in the hit list.
                    JSONArray expList = response.getDataJsonObject().getJSONArray("model");
                    for (int idx = 0; idx < expList.length(); idx++) {
                        String ruleId = (String) expList.get(idx);
                        ExpInfo expInfo = expInfoMap.get(ruleId);
                        int hashRate = NobelUtil.hash(nobelTools.getUtdid() + "rate" + expInfo.ruleId);
                        if (hashRate > 0 && hashRate / 10 <= expInfo.ruleRate) {
                            hitList.add(expInfoMap.get(ruleId));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "other error");
            }
            // Runs even when the call fails, using only the experiments that needed no check.
            rebuildClientMap(hitList, ver);
        }
    } // rule http end

    /**
     * Fetches the whole group from Orange instead of using the passed map, and ignores it when it
     * is empty. When both the saved and the new maps have a version and the saved one is not
     * lower, the update is dropped. Otherwise the new map is saved as JSON for the next start. If
     * saving throws, the error is logged and the map is still applied.
     */
    private class ConfigUpdateListener implements OConfigListener {
        public ConfigUpdateListener() {
        }

        @Override
        public void onConfigUpdate(String group, Map<String, String> configMap) {
            Map<String, String> remoteData = OrangeConfig.getInstance().getConfigs(group);
            if (null == remoteData || remoteData.size() == 0) {
                return;
            }
            try {
                // Blocks until the startup load finishes. The result never changes afterwards, so
                // this compares against the config saved at startup; later updates that were
                // already applied are filtered by the version check in rebuildClientMap.
                Map<String, String> localData = configFuture.get();
                if (localData.containsKey("version") && remoteData.containsKey("version")) {
                    if (Long.parseLong(localData.get("version")) >= Long.parseLong(remoteData.get("version"))) {
                        return;
                    }
                }
                SharedPreferences sp = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
                String local = JSON.toJSONString(remoteData);
                // apply writes in the background, so a crash right after may lose the save.
                sp.edit().putString("localData", local).apply();
            } catch (Exception e) {
                NobelLog.e(TAG, "onConfigUpdate exception");
            }
            updateClientMap(remoteData);
        }
    } //orange change end

    /**
     * Reads the JSON saved under "localData", where the default "{}" gives an empty map, and
     * applies it through updateClientMap when it is not empty. Parse or apply errors are caught,
     * so the future returns the map loaded so far and does not fail on them.
     */
    private static class LocalDataLoader implements Callable<Map<String, String>> {
        @Override
        public Map<String, String> call() throws Exception {
            Map<String, String> localData = new HashMap<>();
            SharedPreferences sp = NobelManagerImpl.getInstance().getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
            try {
                String data = sp.getString("localData", "{}");
                Map<String, String> result = JSON.parseObject(data, Map.class);
                localData.putAll(result);
                if(localData.size() > 0){
                    NobelManagerImpl.getInstance().updateClientMap(localData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return localData;
        }
    } // localData init

    /**
     * Mutates and returns the caller's map. The page code comes from "spmAB", or failing that is
     * parsed from "spm"; with neither, params come back unchanged. spmAB and each nobelKeyN entry
     * are removed from params, and the nobelKeyN values are kept in infoMap for tag matching.
     */
    @Override
    public Map<String, String> addUtparam(Map<String, String> params) {
        String spmAB = params.get("spmAB");
        if (TextUtils.isEmpty(spmAB)) {
            spmAB = NobelUtil.parseSpmAB(params.get("spm"));
            if (TextUtils.isEmpty(spmAB)) {
                return params;
            }
        }
        params.remove("spmAB");
        // Text from the first '/' on is cut off, so "a.b/x" becomes "a.b".
        if (spmAB.indexOf("/") != -1) {
            spmAB = spmAB.substring(0, spmAB.indexOf("/"));
        }

        Map<String, String> infoMap = new HashMap<>(nobelKeys.length);
        for (int i = 0; i < nobelKeys.length; i++) {
            String key = nobelKeys[i];
            if (params.containsKey(key)) {
                infoMap.put(key, params.get(key));
                params.remove(key);
            }
        }

        // For a known page, this merges any yk_abtest already in utparam with the default ids and
        // the ids chosen by nobelKey values, '|'-separated and without repeats, server ids before
        // client ids. For example, existing "E0", default "E1" and nobelKey2=x with type 2 tag x
        // mapped to "E2" give "E0|E1|E2".
        if (serverExpMap.containsKey(spmAB) || clientExpMap.containsKey(spmAB)) {
            StringBuilder matchIds = new StringBuilder();
            JSONObject args = null;
            String abstestHit = null;
            if (params.containsKey("utparam")) {
                try {
                    String utparamArgs = params.get("utparam");
                    if (TextUtils.isEmpty(utparamArgs)) {
                        utparamArgs = "{}";
                    }
                    // If parsing fails, args stays null and any later write starts from a new
                    // object.
                    args = JSON.parseObject(utparamArgs);
                    String tempAbs = args.getString("yk_abtest");
                    if(!TextUtils.isEmpty(tempAbs)){
                        matchIds.append(tempAbs).append("|");
                        args.remove("yk_abtest");
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }
            if (serverExpMap.containsKey(spmAB)) {
                Map<String, Map<String, String>> expMap = serverExpMap.get(spmAB);
                appendMatchedBuckets(matchIds, expMap, infoMap);
            }
            if (clientExpMap.containsKey(spmAB)) {
                Map<String, Map<String, String>> expMap = clientExpMap.get(spmAB);
                appendMatchedBuckets(matchIds, expMap, infoMap);
            }

            String idStr = matchIds.toString();
            // Drops the trailing separator left by the last append.
            if (idStr.endsWith("|") && idStr.length() > 1) {
                abstestHit = idStr.substring(0, idStr.length() - 1);
            }
            try {
                // utparam is rewritten only when at least one id was gathered. Otherwise it keeps
                // its original text.
                if (!TextUtils.isEmpty(abstestHit)) {
                    if (null == args) {
                        args = new JSONObject();
                    }
                    args.put("yk_abtest", abstestHit);
                    params.put("utparam", args.toString());
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        return params;
    }

    /**
     * Works on a copy, so the caller's map is not changed. The page code is "spm-cnt" cut at '/'.
     * Unlike addUtparam, it reports every id on the page: all tags of every type, not just those
     * picked by nobelKey values. On a parse error the copy is returned unchanged.
     */
    @Override
    public Map<String, String> addUtparamCnt(Map<String, String> args) {
        String spmAB = args.get("spm-cnt");
        if (TextUtils.isEmpty(spmAB)) {
            return args;
        }
        if (spmAB.indexOf("/") != -1) {
            spmAB = spmAB.substring(0, spmAB.indexOf("/"));
        }
        if (serverExpMap.containsKey(spmAB) || clientExpMap.containsKey(spmAB)) {
            Map<String, String> results = new HashMap<>(args.size());
            results.putAll(args);
            String utparamCnt = results.get("utparam-cnt");
            try {
                if(TextUtils.isEmpty(utparamCnt)){
                    utparamCnt = "{}";
                }
                JSONObject cntArgs = JSON.parseObject(utparamCnt);
                String tempAbs = cntArgs.getString("yk_abtest");

                StringBuilder matchIds = new StringBuilder();
                if(!TextUtils.isEmpty(tempAbs)){
                    matchIds.append(tempAbs).append("|");
                }

                if (serverExpMap.containsKey(spmAB)) {
                    appendBuckets(serverExpMap.get(spmAB), matchIds);
                }
                if (clientExpMap.containsKey(spmAB)) {
                    appendBuckets(clientExpMap.get(spmAB), matchIds);
                }

                String abstestHit = null;
                String idStr = matchIds.toString();
                if (idStr.endsWith("|") && idStr.length() > 1) {
                    abstestHit = idStr.substring(0, idStr.length() - 1);
                }
                cntArgs.put("yk_abtest", abstestHit);
                results.put("utparam-cnt", cntArgs.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }
        return args;
    }

    /**
     * Appends each id once. For type "0" the ids are the map keys; for any other type they are the
     * map values, whatever the tag. Repeats are skipped by checking the growing '|' list with
     * NobelUtil.containsItem.
     */
    private void appendBuckets(Map<String, Map<String, String>> buckets, StringBuilder matchIds) {
        for (Map.Entry<String, Map<String, String>> entry : buckets.entrySet()) {
            String k = entry.getKey();
            Map<String, String> v = buckets.get(k);
            if ("0".equalsIgnoreCase(k)) {
                for (String id : v.keySet()) {
                    if (!TextUtils.isEmpty(id) && !NobelUtil.containsItem(matchIds.toString(), id, "|")) {
                        matchIds.append(id).append("|");
                    }
                }
            } else {
                for (String abKey : v.values()) {
                    if (!TextUtils.isEmpty(abKey) && !NobelUtil.containsItem(matchIds.toString(), abKey, "|")) {
                        matchIds.append(abKey).append("|");
                    }
                }
            }
        }
    }

    /**
     * Default ids are always added. For typed rules, only the id whose tag equals the matching
     * nobelKey value is added. For example, nobelKey3=vip with type 3 holding {vip: E3, free: E4}
     * adds only E3. Returns the same builder it was given.
     */
    private StringBuilder appendMatchedBuckets(StringBuilder matchIds, Map<String, Map<String, String>> buckets, Map<String, String> infoMap) {
        if (buckets.containsKey("0")) {
            Map<String, String> abParamMap = buckets.get("0");
            for (String id : abParamMap.keySet()) {
                if (!TextUtils.isEmpty(id) && !NobelUtil.containsItem(matchIds.toString(), id, "|")) {
                    matchIds.append(id).append("|");
                }
            }
        }
        Set<Map.Entry<String, String>> allRules = infoMap.entrySet();
        for (Map.Entry<String, String> rule : allRules) {
            // Stripping the prefix turns the key into a rule type, so "nobelKey1" becomes "1".
            String ruleKey = rule.getKey().replace("nobelKey", "");
            if (buckets.containsKey(ruleKey)) {
                Map<String, String> abParamMap = buckets.get(ruleKey);
                if (abParamMap.containsKey(rule.getValue())) {
                    String abKey = abParamMap.get(rule.getValue());
                    if (!TextUtils.isEmpty(abKey) && !NobelUtil.containsItem(matchIds.toString(), abKey, "|")) {
                        matchIds.append(abKey).append("|");
                    }
                }
            }
        }
        return matchIds;
    }

    /**
     * Takes an experiment id and returns the bucket a rebuild last recorded for this device, or
     * null if none was recorded.
     */
    @Override
    public String hitAB(String key) {
        return bucketMap.get(key);
    }
}
