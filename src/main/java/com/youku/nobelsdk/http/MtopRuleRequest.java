package com.youku.nobelsdk.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server which of the given rule ids this device hits.
 */
public class MtopRuleRequest {
    public String API_NAME = "mtop.youku.nobel.rule.hit";
    public String VERSION = "1.0";
    public String ruleIdList;

    public Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ruleIdList", ruleIdList);
        return params;
    }
}
