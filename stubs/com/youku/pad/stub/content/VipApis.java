// Stand-in for the app's servers: the VIP membership APIs of the content stand-in (nobody is a member).
package com.youku.pad.stub.content;

import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.result.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Membership is bought, and nothing is paid here: the member profile of the signed-in user
 * (mtop.youku.vip.xtop.member.profile.get) is that of an account with no VIP, and the member
 * scene of the user centre (mtop.youku.vip.xadv.member.getscene) has no content for it.
 */
final class VipApis {
    static void register(ContentStandIn s) {
        s.register("mtop.youku.vip.xtop.member.profile.get", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                UserInfo user = Passport.getUserInfo();
                JSONObject profile = new JSONObject().put("isVip", 0).put("expire", 0).put("maxExpire", 0);
                if (user != null) {
                    profile.put("uid", user.mUid).put("ytid", user.mUid).put("uname", user.mUserName)
                            .put("loginMobile", user.mMobile).put("mobile", user.mMobile);
                }
                return profile;
            }
        });
        s.register("mtop.youku.vip.xadv.member.getscene", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws JSONException {
                return new JSONObject().put("result", new JSONObject().put("content_list", new JSONArray()));
            }
        });
    }
}
