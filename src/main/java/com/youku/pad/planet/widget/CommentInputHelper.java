/*
 * Opens a shared comment input dialog, either for a reply to a comment or for a new comment on a
 * video. It sends the typed content through SendPostPresenter and, on success, broadcasts objects
 * built locally to describe the new post. showReplyInput and showVideoCommentInput fill the
 * request and tracking parameters, then showInput builds the input view on the first call and
 * reuses it afterwards, changing only the hint text. The send listener reads the sendCallBack and
 * mParams fields at send time, so the most recent show call decides where a post goes and which
 * callback handles it. Both callbacks report to and hide the same shared inputView.
 */
package com.youku.pad.planet.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.pad.planet.list.PlanetListConstants;
import com.youku.pad.planet.list.data.vo.BaseCardContentVO;
import com.youku.pad.planet.list.data.vo.BaseVO;
import com.youku.pad.planet.list.data.vo.CommentUser;
import com.youku.pad.planet.list.data.vo.HeaderCommentCardVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentsVO;
import com.youku.pad.planet.list.data.vo.TextCardContentVO;
import com.youku.pad.planet.publish.PublishAction;
import com.youku.pad.planet.publish.SendPostPresenter;
import com.youku.pad.planet.stat.ControlHitSender;
import com.youku.pad.planet.stat.UtSpmBuilder;
import com.youku.pad.planet.utils.UserSession;
import com.youku.pad.widget.ToastUtils;
import com.youku.planet.input.DefaultUtPlugin;
import com.youku.planet.input.IInputView;
import com.youku.planet.input.InputConfig;
import com.youku.planet.input.PluginId;
import com.youku.planet.input.SendCallBack2;
import com.youku.planet.input.plugin.IRunTimePermissionPlugin;
import com.youku.planet.input.plugin.PluginSoftPanelRegistry;
import com.youku.planet.input.plugin.UtPlugin;
import com.youku.planet.input.plugin.softpanel.emoji.PluginEmoji;
import com.youku.planet.input.style.StyleConfig;
import com.youku.planet.input.utils.DisplayUtils2;
import com.youku.runtimepermission.PermissionCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentInputHelper {

    /**
     * 内容限制feature
     */
    private int contentFeature = 2;

    /**
     * Dark theme for the input panel, parsed once into inputStyle when the helper is constructed;
     * its keys follow the StyleConfig fields and it must stay valid JSON.
     */
    static String styleJson = "" +
            "{\n" +
            "\"GlobalStyle\": {\n" +//全局默认
            "\"backgroundColor\": \"#202020\",\n" +////主背景色
            "\"textAreaBackgroundColor\": \"#2b2b2b\",\n" +//状态栏和输入框背景色
            "\"textColor\": \"#ffffff\",\n" +//输入框（含@框）字体色
            "\"placeholderTextColor\": \"#999999\"\n" +//placehild颜色
            "},\n" +
            "\"UtilPanelStyle\": {\n" +//默认为灰色
            "\"countLabelTextColor\": \"#b5b5b5\",\n" +//子计数label字体颜色
            "\"itemNormalColor\": \"#ffffff\"\n" +//子tab的图标和字体颜色默认色
            "},\n" +
            "\"SoftPanelStyle\": {\n" +
            "\"backgroundColor\": \"#000000\",\n" +//软键盘背景
            "\"keyboardStyle\": \"dark\"\n" +//键盘模式：light和dark
            "}\n" +
            "}";
    /**
     * Built on the first show call and kept for later calls; the callbacks and onDestory all use
     * it, so each of them assumes a show call has already run.
     */
    IInputView inputView = null;

    StyleConfig inputStyle = JSON.parseObject(styleJson, StyleConfig.class);
    InputConfig inputConfig;
    private SendPostPresenter.CallBack sendCallBack;
    private Map<String, Object> mParams;
    /**
     * Overrides the tracking hook with an empty body, so events the input view reports through it
     * are dropped; send-click tracking is done in the send listener instead.
     */
    UtPlugin mUtPlugin = new DefaultUtPlugin() {
        @Override
        public void onUtEvent(String key, String utKey, Map<String, String> map) {

        }
    };


    public void onDestory() {
        inputView.onDestory();
    }

    /**
     * Returns true when the context is not an Activity or every permission is already held.
     * Otherwise it requests the permissions and returns false at once, so the caller has to try
     * again after the user answers. It then walks the permissions in order and, at the first one
     * with no rationale to show, toasts the matching alertMsg entry if one exists and stops. For
     * example, with three permissions and two messages, a stop at the third permission shows no
     * toast.
     */
    public boolean checkPermissions(Context context, String[] permissions, String[] alertMsg) {
        if (context instanceof Activity) {
            boolean hasPermissions = PermissionCompat.hasPermissions((Activity) context, permissions);
            if (!hasPermissions) {
                PermissionCompat.requestPermissions((Activity) context, 802, permissions);
                loop:
                for (int i = 0, len = permissions.length; i < len; i++) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i]);
                    if (!showRationale) {
                        if (i < alertMsg.length) {
                            ToastUtils.showToast(alertMsg[i]);
                        }
                        break loop;
                    }
                }
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    public void showReplyInput(Context context, final long targetId, final long ownerId, String objectCode, final String refUserName, final long refUserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("objectCode", objectCode);
        params.put("sourceCommentId", targetId);
        params.put("commentId", ownerId);
        final Map<String, String> utParam = new HashMap<>();
        utParam.put("objectCode", objectCode);
        utParam.put("sourceCommentId", targetId + "");
        utParam.put("commentId", ownerId + "");
        // The fragment tag joins both ids as text, so targetId 12 and ownerId 34 give "1234".
        inputView = showInput(context, targetId + "" + ownerId, refUserName, params, utParam, new ReplyPostCallback(context, targetId, ownerId, refUserId, refUserName));
    }


    /**
     * Builds the header of a pending comment card shown locally for the current session user, with
     * a fixed "just now" time text.
     */
    private static HeaderCommentCardVO buildPendingHeaderCard(String videoId) {
        HeaderCommentCardVO headerCard = new HeaderCommentCardVO();
        headerCard.mPublishTime = "刚刚";
        headerCard.mType = 4;
        headerCard.mCardType = 0;

        headerCard.mIsPending = true;
        headerCard.mPublisherAvatar = UserSession.getUserIcon();
        headerCard.mPublisherName = UserSession.getUserName();
        headerCard.mUserId = UserSession.getUserNumberId();
        headerCard.mSourceType = HeaderCommentCardVO.SOURCE_YOUKU_COMMENT;
        headerCard.mVideoId = videoId;
        return headerCard;
    }

    /**
     * Reads content from the merged send data, where the send listener has already turned it into
     * a string.
     */
    private static BaseCardContentVO buildPendingTextCard(Map<String, Object> params) {
        TextCardContentVO textCard = new TextCardContentVO();
        textCard.mText = params.get("content").toString();
        textCard.mIsPending = true;
        return textCard;
    }

    public void showVideoCommentInput(Context context, String objectCode, String hint) {
        final Map<String, Object> params = new HashMap<>();
        params.put("objectCode", objectCode);
        final Map<String, String> utParam = new HashMap<>();
        utParam.put("objectCode", "" + objectCode);
        // Video comments use an empty fragment tag, unlike the id-based tag that replies use.
        inputView = showInput(context, "", hint, params, utParam, new VideoPostCallback(context, objectCode));
    }

    private IInputView showInput(final Context context, String fragmentTag, String hint, Map<String, Object> params, final Map<String, String> utParams, SendPostPresenter.CallBack sendCallBack) {
        this.sendCallBack = sendCallBack;
        this.mParams = params;
        String title = "" + hint;
        // On the first call this sets display metrics and registers the emoji panel before
        // building, and the dialog cast requires an Activity context. Later calls update only the
        // hint on the stored config, so limits and style stay as first built.
        if (inputView == null) {
            DisplayUtils2.setMetrics(context.getResources().getDisplayMetrics());
            PluginSoftPanelRegistry.register(PluginId.PLUGIN_TEXT_EMOJI, PluginEmoji.class);
            // The dialog takes up to nine images and 300 characters, with content checking on and
            // the title hidden.
            InputConfig.Builder builder = InputConfig.Builder.withDilog((Activity) context)
                    .setSendCallBack(new SendCallBack2() {
                        @Override
                        public void send(Map<String, Object> data) {
                            String spm = UtSpmBuilder.buildSpm(PlanetListConstants.PAGE_NAME, "input", "sendclick");
                            // Request parameters from the most recent show call are merged into
                            // the dialog's data, so objectCode and the comment ids travel with the
                            // content.
                            if (mParams != null) {
                                data.putAll(mParams);
                            }
                            data.put("content", data.get("content").toString());
                            utParams.put("content", data.get("content").toString());
                            new ControlHitSender(PlanetListConstants.PAGE_NAME, "").
                                    addProperties(utParams).
                                    addProperty("", spm).
                                    send();
                            // Uses the callback field rather than a captured parameter, so the
                            // handler chosen by the latest show call receives the result.
                            SendPostPresenter.sendPost(context, data, CommentInputHelper.this.sendCallBack);
                        }
                    })
                    .setPermissionPlugin(new IRunTimePermissionPlugin() {
                        @Override
                        public boolean isGranted(final String[] permissions, final String[] alertMsg) {
                            // Permission requests from input plugins go through checkPermissions
                            // with this dialog's context.
                            return checkPermissions(context, permissions, alertMsg);
                        }
                    })
                    .setStyle(inputStyle)
                    .setContentHintText(title)
                    .setUtPlugin(mUtPlugin)
                    .setImageMax(9)
                    .setContentCheck(true)
                    .setContentFeature(contentFeature)
                    .setUtPageName(PlanetListConstants.PAGE_NAME)
                    .setUtPageAB(PlanetListConstants.PAGE_PREFIX)
                    .setContentMax(300)
                    .setTitleVisible(false);
            inputConfig = builder.getConfig();
            inputView = builder.build();
        } else {
            inputConfig.setContentHintText(title);

            inputView.updateConfig(inputConfig);
        }
        // Shows the dialog under the given tag, whether it was just built or reused.
        inputView.show(fragmentTag);
        return inputView;
    }

    /**
     * Result handler for posts started by showReplyInput; whether targetId equals ownerId decides
     * the broadcast action, the referenced user and the target type.
     */
    class ReplyPostCallback implements SendPostPresenter.CallBack {

        Context mContext;
        long targetId;
        long refUserId;
        long ownerId;
        String refUserName;

        ReplyPostCallback(Context context, long targetId, long ownerId, long refUserId, String refUserName) {
            this.mContext = context;
            this.targetId = targetId;
            this.ownerId = ownerId;
            this.refUserId = refUserId;
            this.refUserName = refUserName;
        }


        @Override
        public void onSuccess(Map<String, Object> data) {
            PlanetCommentVO postCommentVO = new PlanetCommentVO();
            postCommentVO.mContent = data.get("content").toString();
            postCommentVO.mUser = new CommentUser(UserSession.getUserNumberId(), UserSession.getUserName());
            // Example: targetId 5 with ownerId 5 gives PUBLISH_REPLY, no referenced user and a
            // BaseCardContentVO target with id 5. targetId 7 with ownerId 5 gives PUBLISH_COMMENT,
            // refUserId and refUserName as the referenced user, and a PlanetCommentsVO target with
            // id 7.
            final String mAction = targetId == ownerId ? PublishAction.PUBLISH_REPLY : PublishAction.PUBLISH_COMMENT;
            if (targetId != ownerId) {
                postCommentVO.mRefUser = new CommentUser(refUserId, refUserName);
            }
            Intent intent = new Intent(mAction);
            intent.putExtra("data", postCommentVO);
            BaseVO targetVO = null;
            if (targetId == ownerId) {
                BaseCardContentVO cardVO = new BaseCardContentVO();
                targetVO = cardVO;
                cardVO.mTargetId = targetId;
            } else {
                PlanetCommentsVO commentsVO = new PlanetCommentsVO();
                targetVO = commentsVO;
                commentsVO.mTargetId = targetId;
            }
            intent.putExtra("target", targetVO);
            // A local broadcast reaches only receivers registered in this process; the input view
            // is told of the success and hidden only after the broadcast is sent.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            inputView.sendSuccess();
            inputView.hide();
        }

        @Override
        public void onFail(int errorCode, String errMsg) {
            // Empty or missing messages are not toasted, but the input view is told of the failure
            // either way.
            if (!TextUtils.isEmpty(errMsg))
                ToastUtils.showToast(errMsg);
            inputView.sendFail();
        }
    }


    /**
     * Result handler for posts started by showVideoCommentInput; videoId holds the objectCode
     * passed there.
     */
    class VideoPostCallback implements SendPostPresenter.CallBack {

        Context mContext;
        String videoId;

        VideoPostCallback(Context context, String videoId) {
            this.mContext = context;
            this.videoId = videoId;
        }

        @Override
        public void onSuccess(Map<String, Object> data) {
            HeaderCommentCardVO headerCard = buildPendingHeaderCard(videoId);
            // The broadcast list holds the header card first and the text card second.
            BaseCardContentVO textCard = buildPendingTextCard(data);
            List<BaseVO> pendingList = new ArrayList<>();
            pendingList.add(headerCard);
            pendingList.add(textCard);
            Intent intent = new Intent(PublishAction.PUBLISH_POAST);
            // The cast selects the Serializable overload of putExtra; ArrayList is serializable.
            intent.putExtra("data", (Serializable) pendingList);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            inputView.sendSuccess();
            inputView.hide();
        }

        @Override
        public void onFail(int errorCode, String errMsg) {
            if (!TextUtils.isEmpty(errMsg))
                ToastUtils.showToast(errMsg);
            inputView.sendFail();
        }

    }

}
