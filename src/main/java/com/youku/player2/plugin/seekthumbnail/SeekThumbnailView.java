/*
 * Renders the seek overlay: a thumbnail strip with a time label and a point title in full screen,
 * or a time label over a progress bar otherwise. Views are looked up on lazy inflation, which also
 * loads the current video info through the bound presenter, so bindPresenter must run before the
 * view inflates. setVideoDetail stores the video data and picks the title window from the
 * duration. It then primes the thumbnail view with the preview plus per-ad thumbs built from the
 * backup stream JSON. Times passed in are whole seconds.
 */
package com.youku.player2.plugin.seekthumbnail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.player.goplay.Point;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.upsplayer.module.Preview;

import org.json.JSONException;
import org.json.JSONObject;

public class SeekThumbnailView extends LazyInflatedView implements
        ThumbnailContract.View {

    private static final String TAG = SeekThumbnailView.class.getSimpleName();
    // 视频seek条缩略图
    private PluginThumbnailView thumbnailView;
    private TextView thumbnailTimeView;
    private TextView thumbnailTextView;
    private ThumbnailContract.Presenter presenter;
    private ProgressBar mProgressBar;
    private PlayerData videoDetail;
    /**
     * Half-width in seconds of the window around a point's start in which its title is shown;
     * updateTextSpace recomputes it.
     */
    private int thumbnailTextSpace = 15;

    @Override
    public void setPresenter(ThumbnailContract.Presenter presenter) {
        bindPresenter(presenter);

    }

    public SeekThumbnailView(Context context, ILMLayerManager<ViewGroup> layerManager,
                             String layerId) {
        super(context, layerManager, layerId, R.layout.fullscreen_thumbnail_view);
    }

    public SeekThumbnailView(Context context, ILMLayerManager<ViewGroup> layerManager,
                             String layerId, int layoutId,
                       ViewPlaceholder placeHolder) {
        super(context, layerManager, layerId, layoutId, placeHolder);
    }

    public void updateLoadingState(PlayerData videoInfo, int live) {
        // Mode 0 shows only the progress bar, scaled to the duration in seconds; any other value
        // shows the thumbnail view and leaves the title text to showPointTitle.
        if (live == 0) {
            mProgressBar.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.GONE);
            thumbnailTextView.setVisibility(View.GONE);
            mProgressBar.setMax(videoInfo.getDurationSec());
        } else {
            mProgressBar.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    public void setVideoDetail(PlayerData videoDetail) {
        this.videoDetail = videoDetail;
        updateTextSpace(videoDetail);
        // Without a preview the thumbnail view keeps its old data, though the stored detail and
        // the text window still update.
        if (thumbnailView != null && videoDetail != null
                && videoDetail.getPreview() != null) {
            thumbnailView.initData(videoDetail.getPreview(),
                    buildPreview(videoDetail));
        }
    }

    public void updateThumbnail(int time, int realTime, int adCount,
                                boolean isPlayingAd) {
        // Does nothing until video detail has been set.
        if (videoDetail != null) {
            thumbnailView.showThumbnail(time, realTime, adCount, isPlayingAd);
            showThumbnailTime(time);
            showPointTitle(time);
        }
    }

    /**
     * The bar's max was set in seconds by updateLoadingState, so progress must be in seconds too.
     */
    public void updateProgress(int progress) {
        showThumbnailTime(progress);
        mProgressBar.setProgress(progress);
        mProgressBar.setProgressDrawable(mContext
                .getResources().getDrawable(
                        R.drawable.plugin_seek_time_progressbar));
    }

    private void updateTextSpace(PlayerData videoDetail) {
        if (videoDetail != null) {
            // Under 30 minutes gives 15 s, under 60 minutes 25 s, and anything longer 40 s; e.g. a
            // 45-minute video uses 25. A null detail keeps the previous value.
            if (videoDetail.getDurationMills() < 30 * 60 * 1000) {
                thumbnailTextSpace = 15;
            } else if (videoDetail.getDurationMills() < 60 * 60 * 1000) {
                thumbnailTextSpace = 25;
            } else {
                thumbnailTextSpace = 40;
            }
        }
    }

    private void showThumbnailTime(int progress) {
        // Formats mm:ss with zero padding, and minutes do not roll into hours, so 125 gives 02:05
        // and 3725 gives 62:05.
        String text = progress / 60 >= 10 ? progress / 60 + ""
                : "0" + progress / 60;
        text += ":";
        text += progress % 60 >= 10 ? progress % 60 + "" : "0" + progress % 60;
        thumbnailTimeView.setVisibility(View.VISIBLE);
        thumbnailTimeView.setText(text);
    }

    private void showPointTitle(int progress) {
            // Shows the title of the first point whose start, converted from milliseconds to
            // seconds, lies strictly within thumbnailTextSpace of progress; with start 120000 and
            // space 15 that is 106 to 134. With no match the text stays laid out but invisible.
            for (Point p : videoDetail.getPoints()) {
                if (p != null) {
                    if (progress > (int) p.start / 1000 - thumbnailTextSpace
                            && progress < (int) p.start / 1000
                            + thumbnailTextSpace) {
                        String infoLog = "show thumbnail:second=" + progress;
                        thumbnailTextView.setVisibility(View.VISIBLE);
                        thumbnailTextView.setText(p.title);
                        return;
                    }
                }
            }
            thumbnailTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void recycle() {
        if (thumbnailView != null) {
            thumbnailView.recycle();
        }
    }

    @Override
    protected void onInflate(View view) {
        view.setBackgroundColor(getContext().getResources().getColor(R.color.seek_mask_background));
        thumbnailView = (PluginThumbnailView) view.findViewById(R.id.thumbnail);
        thumbnailTimeView = (TextView) view.findViewById(R.id.thumbnailtime);
        thumbnailTextView = (TextView) view.findViewById(R.id.thumbnailtext);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Runs after the views above are found, because setVideoDetail uses thumbnailView.
        setVideoDetail(PlayerSupport.getVideoInfoFromBus(presenter.getPlayContext()));
    }

    public void bindPresenter(ThumbnailContract.Presenter presenter) {
        this.presenter = presenter;
    }
    
    // 构建preview.thumb
    private Preview buildPreview(PlayerData videoDetail) {
        Preview p = new Preview();

        // Thumbs are built only when the backup stream is non-empty JSON text and there is at
        // least one cut ad point; otherwise the Preview is returned with thumb unset.
        if (videoDetail != null && videoDetail.getBackupStream() != null && !videoDetail.getBackupStream().equals("")
                    && videoDetail.getCutAdPoints() != null
                    && videoDetail.getCutAdPoints().size() > 0) {
            try {
                JSONObject obj = new JSONObject(videoDetail.getBackupStream());
                // One slot per cut ad point, in the same order.
                p.thumb = new String[videoDetail.getCutAdPoints().size()];
                for (int i = 0; i < videoDetail.getCutAdPoints().size(); i++) {
                    // getJSONObject throws when a cut_vid key is missing; the catch below then
                    // leaves that slot and every later one null.
                    JSONObject subObj = obj.getJSONObject(videoDetail.getCutAdPoints().get(i).cut_vid);
                    String infoLog = "getCutAdPoints().get(i).cut_vid = " + videoDetail.getCutAdPoints().get(i).cut_vid;
                    if (subObj != null && subObj.has("preview")) {
                        JSONObject subObj2 = subObj.getJSONObject("preview");
                        if (subObj2 != null && subObj2.has("thumb")) {
                            // Drops two characters from each end and then removes backslashes;
                            // e.g. the 8-character text ["a\/b"] gives a\/b and then a/b.
                            p.thumb[i] = subObj2.getString("thumb").substring(2, subObj2.getString("thumb").length() - 2).replace("\\","");
                            infoLog = "preview.thumb = " + subObj2.getString("thumb");
                            infoLog = "preview.thumb after = " + subObj2.getString("thumb").substring(2, subObj2.getString("thumb").length() - 2).replace("\\","");
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return p;
    }
}
