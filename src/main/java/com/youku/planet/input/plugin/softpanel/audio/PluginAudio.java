/*
 * Audio-recording plugin. Clicking its icon toggles an AudioRecordView panel, which is inflated on
 * first use. While recording, the record listener shows a RecordTipsView overlay. On success it
 * stores an AudioVo under "audio" in the shared chat-edit map, binds it into an AudioItemView and
 * hands that view to the host's DataUpdateCallBack. The same onClick also handles the item view's
 * delete button, and reset and onDestory remove the recorded file.
 */
package com.youku.planet.input.plugin.softpanel.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.youku.pad.R;
import com.youku.planet.input.plugin.multimediapanel.AudioItemView;
import com.youku.planet.input.plugin.multimediapanel.AudioVo;
import com.youku.planet.input.plugin.softpanel.AbstractPluginSoft;
import com.youku.planet.input.plugin.softpanel.audio.audio.AudioRecordView;
import com.youku.planet.input.plugin.softpanel.audio.audio.RecordTipsView;
import com.youku.planet.input.utils.ToastUtils;
import com.youku.planet.input.widget.BadgeIconView;

public class PluginAudio extends AbstractPluginSoft<AudioVo> {
    private AudioRecordView mAudioLayout;
    /**
     * The recording currently attached; reset uses its URL to remove the file.
     */
    AudioVo mAudioVo;
    AudioItemView mAudioItemViewBinder;
    View mAudioView;
    BadgeIconView mBadgeIconView;

    public PluginAudio(Context context) {
        super(context);
    }

    public BadgeIconView getUtilView() {
        // This also runs from the base constructor, so the background is set as soon as the icon
        // exists; it is set again on every call.
        mBadgeIconView = super.getUtilView();
        mBadgeIconView.setBackgroundSrc(R.drawable.pi_utils_audio_sl);
        return mBadgeIconView;
    }

    @Override
    public View getSoftView() {
        // Inflated once and hidden until showSoftPanel. It is styled at once because updateStyle
        // skips its own step while the layout is null.
        if (mAudioLayout == null) {
            mAudioLayout = (AudioRecordView) LayoutInflater.from(getContext())
                .inflate(R.layout.pi_layout_audio_record, null);
            mAudioLayout.setVisibility(View.GONE);
            mAudioLayout.setAudioRecordListener(mAudioRecordListener);
            updateStyle();
        }
        return mAudioLayout;
    }

    @Override
    public void updateStyle() {
        super.updateStyle();
        // Also returns before the layout is inflated; getSoftView calls this method again once the
        // layout exists.
        if(getConfig().getStyle() == null || mAudioLayout == null) {
            return;
        }
        mAudioLayout.setAudioBackgroundColor(getConfig().getStyle().softBackgroundColor);
    }

    @Override
    public View getMultiMediaView() {
        // The binder and its view are built once. This plugin is their click listener, so the
        // delete button reaches onClick.
        if (mAudioItemViewBinder == null) {
            mAudioItemViewBinder = new AudioItemView();
            mAudioView = mAudioItemViewBinder.initView(getContext());
            mAudioItemViewBinder.setOnClickListener(this);
        }
        return mAudioView;
    }

    @Override
    public String getFeatureType() {
        return "audio";
    }

    /**
     * Connects recorder events to the tips overlay, the chat-edit data and the host; audioRecorder
     * is created on the first recordStart and reused afterwards.
     */
    private AudioRecordView.PostAudioRecordListener mAudioRecordListener = new AudioRecordView.PostAudioRecordListener() {
        public RecordTipsView audioRecorder;

        @Override
        public void recordStart() {
            if (audioRecorder == null) {
                // The overlay attaches to the nearest ancestor with id ime_dilog_content. Without
                // one it falls back to the Activity, which requires the context to be an Activity.
                FrameLayout root = findImeContent(mAudioLayout);
                if (root != null) {
                    audioRecorder = new RecordTipsView(root);
                } else {
                    audioRecorder = new RecordTipsView((Activity) getContext());
                }
            }
            audioRecorder.show();
        }

        @Override
        public void updateRecordTime(final long duration) {
            if (audioRecorder != null) {
                audioRecorder.updateRecordTime(duration);
            }
        }

        @Override
        public void recordCompleted(final boolean success, final String url, final long duration) {
            // A completion with no earlier recordStart is ignored.
            if (audioRecorder == null) {
                return;
            }
            // The overlay is hidden on failure too; only a successful recording produces an
            // AudioVo.
            audioRecorder.hide();
            if (!success) {
                return;
            }

            AudioVo audioVo = new AudioVo();
            audioVo.duration = duration;
            audioVo.audioUrl = url;
            // Needs updateData to have supplied the map first. The entry uses the same "audio" key
            // that getFeatureType returns, so updateData can restore it later.
            getChatEditData().put("audio", audioVo);
            notifyObservers(audioVo);
            // After 100 ms the host is asked to bring the keyboard back.
            mAudioLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSoftPanelCallBack().showSoftInput();
                }
            }, 100);
        }

        @Override
        public boolean requestAudioPoermission() {
            // With no permission helper configured, recording is treated as allowed. Otherwise the
            // helper decides, and it is given the prompt text to show.
            boolean isGranted = true;
            if(getConfig().getIRunTimePermission() != null) {
                final String[] r_audio_permission = new String[] { Manifest.permission.RECORD_AUDIO };
                final String[] r_audio_msg = new String[] { "请先打开应用的录音权限,再使用该功能" };
                isGranted = getConfig().getIRunTimePermission().isGranted(r_audio_permission, r_audio_msg);
            }
            return isGranted;
        }
    };

    /**
     * Walks up the parent chain recursively and returns null once a parent is not a View. The
     * matching view is cast to FrameLayout.
     */
    FrameLayout findImeContent(final View view) {
        FrameLayout frameLayout = null;
        ViewParent viewParent = view.getParent();
        if(viewParent instanceof View) {
            View targetView = (View)viewParent;
            if(targetView.getId() == R.id.ime_dilog_content) {
                frameLayout = (FrameLayout) targetView;
            } else {
                frameLayout = findImeContent(targetView);
            }
        }
        return frameLayout;
    }

    @Override
    public void reset() {
        super.reset();
        if (mAudioVo != null) {
            // getSoftView makes sure the record layout exists, since reset can run before the
            // panel was ever opened.
            getSoftView();
            mAudioLayout.removeAudioFile(mAudioVo.audioUrl);
            mAudioVo = null;
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Removes the recorded file before the item view is destroyed.
        reset();
        if (mAudioItemViewBinder != null) {
            mAudioItemViewBinder.onDestroy();
        }
    }

    @Override
    public void onClick(final View v) {
        // This is the delete button of the attached item view: the view is destroyed, the "audio"
        // entry is dropped and the host is asked to remove the view.
        if (v.getId() == R.id.planet_audio_delete) {
            mAudioItemViewBinder.onDestroy();
            getChatEditData().remove("audio");
            getDataUpdateCallBack().deleteMultiData(mAudioView);
        } else {
            // A disabled icon does not toggle; the toast appears only when the edit type is 2.
            if(!getUtilView().isEnabledWrap()) {
                if (getConfig().getEditType() == 2) {
                    ToastUtils.showToast(getUtilView().getContext(), "标题不支持添加音频");
                }
                return;
            }
            super.onClick(v);
            // The event is logged after super.onClick even when that call returned early because
            // there was no host callback.
            getConfig().getUtPlugin().onUtEvent("click", "audio", null);
        }
    }

    @Override
    public void notifyObservers(final AudioVo audioVo) {
        super.notifyObservers(audioVo);
        // A null value is ignored. Otherwise the item view is created if needed, bound and passed
        // to the host; this runs both from updateData and from recordCompleted.
        if (audioVo != null) {
            mAudioVo = audioVo;
            getMultiMediaView();
            mAudioItemViewBinder.bindData(mAudioVo);
            getDataUpdateCallBack().notifyMultiData(mAudioView);
        }
    }

    @Override
    public int getPluginType() {
        // Marks this plugin as multimedia instead of the base default.
        return PluginType.PLUGIN_MULTI_MEDIA;
    }
}
