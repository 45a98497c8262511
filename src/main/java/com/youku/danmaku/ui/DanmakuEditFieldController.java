/*
 * Drives the danmaku input box in the send dialog. It holds the chosen position, color, edit mode
 * and cosplay character, and styles the input and its title row to match. On send it builds the
 * text, color list and extra Bundle handed to the send listener. Callers set the mode through
 * updateEditTitle and the character through setSelectedCosPlayer before onClickSend, since the
 * send path reads both. The listener and the cosplay store are held by weak reference, so once
 * they are collected, sends reach no listener and use counts are not saved.
 */
package com.youku.danmaku.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.danmaku.dao.CosPlayerResult;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuUtils;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.ui.widget.DanmakuEditText;

public class DanmakuEditFieldController implements IDanmuDialogEditField {
    private RelativeLayout mEditFieldLayout;
    private Context mContext;
    /**
     * Records cosplay use counts per show on send; it is bound later through bindCosDataSave and
     * may be absent.
     */
    private WeakReference<DanmakuDialog.ICosDataSave> mICosDataSave;
    private DanmakuEditText mEditTextInput;
    private FrameLayout mEditTitleLayout;
    private LinearLayout mCosplayTitleLayout;
    private ImageView mCosplayAvatar;
    private TextView mCosplayName;
    private String mShowId;
    private int mCosplayId;
    private long mQuestionDanmuId;
    private long mReplyDanmuId;
    private WeakReference<DanmakuDialog.OnClickSendDanmakuListener> mSendListenerRef;
    /**
     * Read by onClickSend: 1 adds the character name, 2 sets flag 5, 3 sets flag 6 with the
     * question id, 4 sets flag 7 with the reply id, and 0 or any other value sends plain text.
     */
    private int mEditMode;
    /**
     * Sent as the danmaku position; it starts at 1 until setSelectedPosition changes it.
     */
    private int mSelectedPosition = 1;
    /**
     * Color the danmaku is sent with; a cosplay item can overwrite it with its own color, stored
     * without the forced alpha.
     */
    private int mSelectedColor;
    private CosPlayerResult.CosPlayerItem mSelectedCosPlayer;
    /**
     * Filled once from resources in the constructor; one entry is picked at random when no hint is
     * given.
     */
    private List<String> mDefaultHints = new ArrayList<String>();
    private Random mRandom = new Random();
    private float mDensity;
    //当前是否星玩状态
    private boolean mIsStar = false;

    public DanmakuEditFieldController(Context context, RelativeLayout parent,  DanmakuDialog.OnClickSendDanmakuListener sendListener) {
        mContext = context;
        mSendListenerRef = new WeakReference<DanmakuDialog.OnClickSendDanmakuListener>(sendListener);
        mEditFieldLayout = (RelativeLayout) parent.findViewById(R.id.danmu_edit_field);
        mEditTitleLayout = (FrameLayout) parent.findViewById(R.id.danmu_ed_title);
        mCosplayTitleLayout = (LinearLayout) parent.findViewById(R.id.danmu_cosplay_edit_title);
        mCosplayAvatar = (ImageView) parent.findViewById(R.id.danmu_cosplay_edit_avatar);
        mCosplayName = (TextView) parent.findViewById(R.id.danmu_cosplay_edit_name);

        mEditTextInput = (DanmakuEditText) parent.findViewById(R.id.danmu_edit_content);
        // Mode 0 and white are the same values reset restores.
        mEditMode = 0;
        mSelectedColor = mContext.getResources().getColor(R.color.danmu_dialog_color_white);
        loadDefaultHints();
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Both values are only read in cosplay mode on send, where the show id keys the saved use
     * count.
     */
    public void bindCosDataSave(WeakReference<DanmakuDialog.ICosDataSave> iCosDataSave, String showId) {
        mICosDataSave = iCosDataSave;
        mShowId = showId;
    }

    public void setSelectedCosPlayer(CosPlayerResult.CosPlayerItem selectedItem) {
        // A null item is ignored, keeping the previous character, id and styling.
        if (selectedItem != null) {
            mSelectedCosPlayer = selectedItem;
            mCosplayId = mSelectedCosPlayer.mId;
            updateCosPlayerInfo();
        }
    }

    public void setQuestionDanmuId(long danmuId) {
        mQuestionDanmuId = danmuId;
    }

    public void setReplyDanmuId(long danmuId) {
        mReplyDanmuId = danmuId;
    }

    @Override
    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    @Override
    public void setSelectedColor(@ColorInt int color) {
        // Stores the color for the next send and shows it in the input at once.
        mSelectedColor = color;
        applyTextColor(mSelectedColor);
    }

    @Override
    public void setDanmuETTHint(String hint) {
        // Only null is replaced: an empty string is shown as is, and with no default hints a null
        // hint stays null.
        if (hint == null && !DanmakuUtils2.isEmpty(mDefaultHints)) {
            // With three defaults, nextInt(3) yields 0 to 2, so each hint is equally likely.
            hint = mDefaultHints.get(mRandom.nextInt(mDefaultHints.size()));
        }
        applyHintText(hint);
    }

    @Override
    public void setEditFieldBg(int mode) {
        // The background follows only the star flag and the mode argument does not change it, so
        // setStarState must run before this to take effect.
        if (mIsStar) {
            mEditFieldLayout.setBackgroundResource(R.drawable.bg_danmaku_edit_star_layout);
        } else {
            mEditFieldLayout.setBackgroundResource(R.drawable.bg_danmaku_edit_default_layout);
        }
    }

    @Override
    public void onClickSend(String content) {
        // Extras for the listener; left empty in plain mode.
        Bundle arg = new Bundle();
        String text;
        switch (mEditMode) {
            case 0:
                text = content;
                break;
            case 1: // cosplay
                // Without a named character the send is dropped: nothing reaches the listener and
                // the input keeps its text.
                if (mSelectedCosPlayer == null || TextUtils.isEmpty(mSelectedCosPlayer.mName)) {
                    DanmakuLog.logError("DanmuDialogEditField: mSelectedCosPlayer is invalid, so onClickSend error! ");
                    return;
                }
                // For example a character named X and content hi give X：hi, joined by a full-width
                // colon.
                text = mSelectedCosPlayer.mName + "：" + content;
                arg.putInt("cosplayId", mCosplayId);
                // The use count is saved only while the weakly held store is still alive.
                if (mICosDataSave != null && mICosDataSave.get() != null) {
                    mICosDataSave.get().saveCos(mShowId, mSelectedCosPlayer.mId, mSelectedCosPlayer.mUseCount);
                }
                break;
            case 2:
                text = content;
                arg.putInt("dmFlag", 5);
                break;
            case 3: // question
                text = content;
                arg.putInt("dmFlag", 6);
                arg.putLong("questionDanmuId", mQuestionDanmuId);
                break;
            case 4: // reply
                text = content;
                arg.putInt("dmFlag", 7);
                // The reply id goes under the same questionDanmuId key as mode 3 and is told apart
                // by dmFlag 7.
                arg.putLong("questionDanmuId", mReplyDanmuId);
                break;
            default:
                text = content;
                break;
        }

        // If the listener has been collected nothing is sent, but the input is still cleared
        // below.
        if(mSendListenerRef != null && mSendListenerRef.get() != null) {
            boolean isVip = ServiceLocator.getService(IYoukuDataSource.class).isVIP();
            List<Integer> colors = new ArrayList<>(2);
            // A VIP whose selected color is exactly the vip_star color sends a two-color pair,
            // star then end; every other case sends the single selected color.
            if (isVip) {
                int vipStar = mEditTextInput.getResources().getColor(R.color.danmu_dialog_color_vip_star);
                if (mSelectedColor == vipStar) {
                    int vipEnd = mEditTextInput.getResources().getColor(R.color.danmu_dialog_color_vip_end);
                    colors.add(vipStar);
                    colors.add(vipEnd);
                } else {
                    colors.add(mSelectedColor);
                }
            } else {
                colors.add(mSelectedColor);
            }
            mSendListenerRef.get().onClickSendDanmaku(DanmakuUtils.getDefaultPadding(), mSelectedPosition, colors,
                    text, arg);
        }
        mEditTextInput.setText("");
    }

    @Override
    public void updateEditTitle(int mode) {
        // The stored mode picks onClickSend's branch, so this must run before sending in a new
        // mode.
        mEditMode = mode;
        switch (mEditMode) {
            case 0:
                mEditTitleLayout.setVisibility(View.GONE);
                break;
            case 1:
                mEditTitleLayout.setVisibility(View.VISIBLE);
                mCosplayTitleLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                mEditTitleLayout.setVisibility(View.VISIBLE);
                mCosplayTitleLayout.setVisibility(View.GONE);
                break;
            // Modes 3, 4 and unknown values hide the title row; only 1 shows the cosplay title and
            // 2 shows the row without it.
            case 4:
                mEditTitleLayout.setVisibility(View.GONE);
                break;
            default:
                mEditTitleLayout.setVisibility(View.GONE);
                break;
        }

        // Star state overrides the mode: the title row is hidden even in cosplay mode, and the
        // hint turns white.
        if (mIsStar) {
            mEditTextInput.setHintTextColor(mEditFieldLayout.getResources().getColor(R.color.white));
            mEditTitleLayout.setVisibility(View.GONE);
        } else {
            mEditTextInput.setHintTextColor(mEditFieldLayout.getResources().getColor(R.color.danmu_dialog_edit_hint));
        }
    }

    @Override
    public int getEditMode() {
        return mEditMode;
    }

    @Override
    public void reset() {
        // The input's current text color is not reset here; it changes on the next
        // setSelectedColor or cosplay update.
        mEditMode = 0;
        mSelectedColor = mContext.getResources().getColor(R.color.danmu_dialog_color_white);
    }

    @Override
    public void setStarState(boolean isStar) {
        mIsStar = isStar;
    }

    private void loadDefaultHints() {
        // The array is recycled after reading so its storage can be reused.
        TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.danmu_dialog_default_hints);
        for (int i = 0; i < typedArray.length(); i++) {
            mDefaultHints.add(typedArray.getString(i));
        }
        typedArray.recycle();
    }

    private void updateCosPlayerInfo() {
        // The name label always ends with a colon and space, whether or not the name is empty.
        if (TextUtils.isEmpty(mSelectedCosPlayer.mName)) {
            mCosplayName.setText(": ");
        } else {
            mCosplayName.setText(mSelectedCosPlayer.mName + ": ");
        }

        // With no item info the avatar is left as it was and the stored color is kept, but the
        // label and input turn opaque black.
        if (mSelectedCosPlayer.mItemInfo == null) {
            mCosplayName.setTextColor(0xFF000000);
            applyTextColor(0xFF000000);
        } else {
            if (TextUtils.isEmpty(mSelectedCosPlayer.mItemInfo.mImgCircle)) {
                mCosplayAvatar.setImageResource(R.drawable.danmu_cosplay_default_avatar);
            } else {
                // Requests a 100 by 100 fill-cropped image, with the default avatar as
                // placeholder.
                DanmakuUtils2.loadImage(mCosplayAvatar, R.drawable.danmu_cosplay_default_avatar, DanmakuUtils2.buildImageUrl(mSelectedCosPlayer.mItemInfo.mImgCircle, "m_fill", 100, 100, ""));
            }
            // The raw item color is kept for sending while display ORs in full alpha: 0x00FF8800
            // shows as 0xFFFF8800, so a color given without alpha is still visible.
            mSelectedColor = mSelectedCosPlayer.mItemInfo.mColor;
            mCosplayName.setTextColor(mSelectedColor | 0xFF000000);
            applyTextColor(mSelectedColor | 0xFF000000);
        }
    }

    private void applyTextColor(int color) {
        mEditTextInput.setTextColor(color);
    }

    private void applyHintText(String text) {
        mEditTextInput.setHint(text);
    }
}
