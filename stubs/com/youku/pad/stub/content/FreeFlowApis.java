// Stand-in for the app's servers: the carriers' free-flow service of the content stand-in (answers unsubscribed).
package com.youku.pad.stub.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The free-flow service under "/freeflow/". A free-flow product is bought from the carrier, so
 * every order relation answers not subscribed (status "0"); the id is the one asked for, else one
 * given from the request's device id. No carrier gateway sees this machine, so the phone number
 * lookup finds none.
 */
final class FreeFlowApis {
    static void register(ContentStandIn s) {
        s.registerHttp("/freeflow/order/relation", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                String id = p.optString("id");
                return new JSONObject().put("freeflowId", id.isEmpty() ? "ff" + p.optString("utdid") : id)
                        .put("carrier", p.optString("carrier")).put("status", "0");
            }
        });
        s.registerHttp("/freeflow/unicom/phone", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                return new JSONObject().put("userInfo", new JSONObject().put("mobile", ""));
            }
        });
    }
}
