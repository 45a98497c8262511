package com.youku.danmaku.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.danmaku.api.IDanmakuController;
import com.youku.danmaku.api.IPlayerController;
import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.dao.CosPlayerResult;
import com.youku.pad.R;

import java.lang.ref.WeakReference;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuEditText;

/**
 * The danmaku input dialog of the landscape player: an input field with its title (a role, a
 * question or a reply) and a send button; what is typed goes to the send listener.
 */
public class DanmakuDialog extends Dialog implements IDanmuDlgConfigFieldListener {

    public interface OnClickSendDanmakuListener {
        void onClickSendDanmaku(int position, int size, List<Integer> colorList, String rawText, Bundle extras);
    }

    /** Keeps how often the viewer used a cosplay role. */
    public interface ICosDataSave {
        void saveCos(String showId, int cosId, int useCount);
    }

    /** Told by the role picker when it closes the dialog. */
    public interface ICosViewDismissDialog {
        void onCosViewDismiss();
    }

    /** Held here: the edit field keeps only a weak reference to it. */
    private final OnClickSendDanmakuListener mSendListener;
    private final DanmakuEditFieldController mEditField;
    private final DanmuDialogConfigField mConfigField;
    private final DanmakuEditText mInput;
    private final TextView mStarTitle;
    private final String mShowId;
    private CosPlayerResult mCosPlayerResult;

    public DanmakuDialog(Activity activity, Bundle args, DanmakuBaseContext baseContext,
            DialogInterface.OnDismissListener dismissListener, OnClickSendDanmakuListener sendListener,
            IPlayerController playerController, IDanmakuController danmakuController) {
        super(activity);
        mShowId = args == null ? null : args.getString("showId");
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.danmu_dialog, null);
        setContentView(root);
        mSendListener = sendListener;
        mEditField = new DanmakuEditFieldController(activity, root, sendListener);
        mConfigField = new DanmuDialogConfigField(activity, root, this)
                .setVideoId(args == null ? null : args.getString("videoId"));
        mInput = (DanmakuEditText) root.findViewById(R.id.danmu_edit_content);
        mStarTitle = (TextView) root.findViewById(R.id.danmu_dialog_star_title);
        root.findViewById(R.id.danmu_dialog_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInput.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    mEditField.onClickSend(text);
                    dismiss();
                }
            }
        });
        setOnDismissListener(dismissListener);
    }

    public void setICosDataSave(ICosDataSave cosDataSave) {
        mEditField.bindCosDataSave(new WeakReference<ICosDataSave>(cosDataSave), mShowId);
    }

    /** The star mode: the star's picture stands over the input. */
    public void setStartInfo(boolean isStar, String starImageUrl) {
        mEditField.setStarState(isStar);
        mConfigField.setSarInfo(isStar, starImageUrl);
        mStarTitle.setVisibility(isStar ? View.VISIBLE : View.GONE);
        mEditField.setEditFieldBg(mEditField.getEditMode());
    }

    /** Answers the question danmaku id: the input asks for the answer. */
    public void setResponseDanmuInfo(long danmakuId, CharSequence text, boolean show) {
        mEditField.setQuestionDanmuId(danmakuId);
        mEditField.updateEditTitle(3);
        mEditField.setDanmuETTHint(getContext().getString(R.string.danmu_dialog_response_hint, text));
        if (show) {
            show();
        }
    }

    /** Replies to the danmaku id. */
    public void setReplyDanmuInfo(long danmakuId, CharSequence text) {
        mEditField.setReplyDanmuId(danmakuId);
        mEditField.updateEditTitle(4);
        mEditField.setDanmuETTHint(getContext().getString(R.string.danmu_dialog_reply_hint, text));
        show();
    }

    public void show(CosPlayerResult cosPlayerResult) {
        show(cosPlayerResult, -1);
    }

    /** Shows the dialog; with a role id it opens in that cosplay role. */
    public void show(CosPlayerResult cosPlayerResult, int cosId) {
        mCosPlayerResult = cosPlayerResult;
        CosPlayerResult.CosPlayerItem role = findRole(cosId);
        if (role != null) {
            mEditField.setSelectedCosPlayer(role);
            mEditField.updateEditTitle(1);
        } else if (mEditField.getEditMode() == 1) {
            mEditField.updateEditTitle(0);
        }
        mEditField.setDanmuETTHint(null);
        mEditField.setEditFieldBg(mEditField.getEditMode());
        mConfigField.onStart();
        show();
    }

    private CosPlayerResult.CosPlayerItem findRole(int cosId) {
        if (mCosPlayerResult == null || mCosPlayerResult.mData == null || mCosPlayerResult.mData.mResult == null
                || mCosPlayerResult.mData.mResult.mItems == null) {
            return null;
        }
        for (CosPlayerResult.CosPlayerItem item : mCosPlayerResult.mData.mResult.mItems) {
            if (item.mId == cosId) {
                return item;
            }
        }
        return null;
    }

    /** Starts over for the next video. */
    public void reset(DanmakuBaseContext baseContext) {
        mEditField.reset();
        mConfigField.reset();
        mEditField.updateEditTitle(0);
        mInput.setText("");
    }

    @Override
    public void onAttrStateChanged(int attr, int value) {
        if (attr == 1) {
            mEditField.setSelectedColor(value);
        }
    }

    /** The config field's types as the edit field's modes: 5 cosplay, 6 question, 7 and 8 answer. */
    @Override
    public void onTypeStateChanged(int type, boolean selected) {
        int mode = 0;
        if (selected) {
            if (type == 5) {
                mode = 1;
            } else if (type == 6) {
                mode = 2;
            } else if (type == 7 || type == 8) {
                mode = 3;
            }
        }
        mEditField.updateEditTitle(mode);
        mEditField.setEditFieldBg(mode);
    }

    @Override
    public void notifyAttrChangedFail(int attr) {
        Toast.makeText(getContext(), R.string.danmu_dialog_attr_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void send(String text) {
        mEditField.onClickSend(text);
        dismiss();
    }

    @Override
    public void showColorSettingPanel() {
        mConfigField.setHotWordsVisible(View.GONE);
        mConfigField.setColorSettingVisible(View.VISIBLE);
    }

    @Override
    public void hideColorSettingPanel() {
        mConfigField.setColorSettingVisible(View.GONE);
    }

    @Override
    public void showHotWordsPanel() {
        mConfigField.setColorSettingVisible(View.GONE);
        mConfigField.setHotWordsVisible(View.VISIBLE);
    }
}
