/*
 * Builds the screenshot result panel shown over the player: a preview image with a white border, a
 * horizontal row of share targets, a back button, a hint layout and a promotional bubble.
 * Constructing it inflates the layout, wires the click handlers, fills the share row and starts
 * the entry animations at once. showScreenshotShareView then asks the player event bus for the
 * watermark, its margins, the subtitle overlay and the real video view size. It scales and
 * composes the screenshot, shows it, and rewrites the file on a background thread. Share clicks
 * turn CMS JSON text plus the current video info into a ShareInfo for the share manager, using the
 * image path stored by showScreenshotShareView.
 */
package com.youku.player2.plugin.screenshot2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.detail.adapter.FuncGridAdapter;
import com.youku.detail.data.FuncGridItem;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.oneplayer.PlayerContext;
import com.youku.pad.R;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Player;
import com.youku.share.sdk.shareinterface.IShareCallback;
import com.youku.share.sdk.shareinterface.IShareManager;
import com.youku.share.sdk.shareinterface.OpenPlatformSpecializingContentReformer;
import com.youku.share.sdk.shareinterface.ShareFactory;
import com.youku.share.sdk.shareinterface.ShareInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ScreenShotOptImageRECView {

    /**
     * Callbacks to the host: onImageCancel fires from the back button, and onClickEditImage fires
     * from a tap on the screenshot image, passing the stored screenshot path.
     */
    public interface ImageOptListener {
        void onImageCancel();
        void onClickEditImage(String shotPath);
    }

    /**
     * Root of the inflated layout; a click anywhere on it that no child consumes posts the
     * hide-controls event.
     */
    private View mView;
    private ImageView mImageView;
    private RecyclerView mRecyclerView;
    private ImageView playScreenshotImg;
    private View mSignalLayout;
    private View mShareLayout;
    private ImageView borderImage;
    private Button mBtnBack;
    private TextView fanQuanBubble;

    private FuncGridAdapter mAdapter;
    private Handler mHandler;
    private Player mPlayer;
    /**
     * Set by compoundAndSetScreenShotPath and passed unchanged to onClickEditImage; it stays null
     * until a screenshot has been set.
     */
    private String mScreenshotPath;
    private PlayerContext mPlayerContext;

    /**
     * Checked before the signal layout is hidden after its first entry animation; the back
     * button's animation end sets it to false.
     */
    private boolean mIsAnimation = false;
    /**
     * Created once with the object; it supplies the share row items and performs platform shares,
     * while shareFanQuan makes its own manager.
     */
    private IShareManager shareManager = ShareFactory.createShareManager();
    private ImageOptListener imageOptListener;

    /**
     * A null listener is allowed: both click handlers that use it check for null first.
     */
    public void setImageOptListener(ImageOptListener imageOptListener) {
        this.imageOptListener = imageOptListener;
    }

    /**
     * Order matters: the layout is inflated first, initView looks up the child views, and
     * initListeners then uses them and starts the animations, so the panel animates as soon as it
     * is built.
     */
    public ScreenShotOptImageRECView(PlayerContext playerContext) {

        mPlayerContext = playerContext;
        mPlayer = playerContext.getPlayer();
        mHandler = new Handler();
        // Inflated with no parent and not attached; the caller has to add getView() to a view
        // hierarchy.
        mView = LayoutInflater.from(playerContext.getContext()).inflate(R.layout.zzz_player_screenshot_image_rec,
                null, false);
        initView(mView);
        initListeners(playerContext.getContext());
    }

    public View getView() {
        return mView;
    }

    /**
     * Wires the back, bubble, preview and share-row clicks, builds the share list, reports the
     * panel exposure, then animates the preview, share row, hint layout and back button into view.
     */
    private void initListeners(Context context) {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != imageOptListener){
                    imageOptListener.onImageCancel();
                }
            }
        });
        fanQuanBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFanQuan();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new FuncGridAdapter(context, 1);
        // Only share-item clicks do anything; a plain item click is ignored.
        mAdapter.setOnItemClickListener(new FuncGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onShareItemClick(View view, ShareInfo.SHARE_OPENPLATFORM_ID shareId) {
                shareImgBtnClick(shareId);
            }
        });
        playScreenshotImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != imageOptListener) {
                    imageOptListener.onClickEditImage(mScreenshotPath);
                }
            }
        });
        // The same item list feeds the adapter and GuideStorage.getShareSpm, so the reported spm
        // matches the targets shown.
        List<FuncGridItem> mDataList = GuideStorage.getShareItems(shareManager);
        mAdapter.setData(mDataList);

        mRecyclerView.setAdapter(mAdapter);

        // Reported with page "2"; reportSharePanel sends nothing while the player has no video
        // info.
        reportSharePanel("2", GuideStorage.getShareSpm(mDataList));
        mImageView.setVisibility(View.VISIBLE);
        borderImage.setVisibility(View.VISIBLE);
        mShareLayout.setVisibility(View.VISIBLE);
        // The bubble is placed only after the share row has finished animating, because
        // showFanQuanBubble reads the row's left edge and height. showScreenshotShareView also
        // calls it after 800 ms.
        PluginAnimationUtils.animateShareLayoutIn(mShareLayout, new PluginAnimationUtils.AnimationActionListener() {
            @Override
            public void onAnimationEnd() {
                showFanQuanBubble();
            }
        });

        mSignalLayout.setVisibility(View.VISIBLE);
        PluginAnimationUtils.animateViewIn(mSignalLayout, new PluginAnimationUtils.AnimationActionListener() {
            @Override
            public void onAnimationEnd() {
                // Hides the hint 3000 ms after it has finished appearing, unless mIsAnimation is
                // true at that moment.
                mView.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!mIsAnimation) {
                            mSignalLayout.setVisibility(View.GONE);
                        }
                    }
                }, 3000);
            }
        });

        mBtnBack.setVisibility(View.VISIBLE);
        PluginAnimationUtils.animateViewIn(mBtnBack, new PluginAnimationUtils.AnimationActionListener() {
            @Override
            public void onAnimationEnd() {
                mIsAnimation = false;
            }
        });
    }

    /**
     * Bubble-click path: shares the screenshot to the PLANET platform through a fresh share
     * manager, and buildShareInfo adds that platform's extra JSON.
     */
    public void shareFanQuan(){
    	IShareManager shareManager = ShareFactory.createShareManager();
    	String jsonString = GuideStorage.getShareContentJson(mPlayerContext);
        ShareInfo mShareInfo = buildShareInfo(jsonString,ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET);
        shareManager.shareToOpenPlatform(mPlayerContext.getActivity(), mShareInfo, new IShareCallback() {
        }, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET);
	}
    
    /**
     * Must run before initListeners, which dereferences every view found here.
     */
    private void initView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideControl();
            }
        });
        mImageView = (ImageView) view.findViewById(R.id.plugin_fullscreen_hor_screenshot_share_preview);
        playScreenshotImg = (ImageView) view.findViewById(R.id.screenshot_share_view_play_screenshot_img);
        mSignalLayout = view.findViewById(R.id.plugin_fullscreen_hor_screenshot_signal_layout);
        mShareLayout = view.findViewById(R.id.plugin_fullscreen_hor_screenshot_share_layout);
        borderImage = (ImageView) view.findViewById(R.id.screenshot_boder);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_screenshot);
        mBtnBack = (Button) view.findViewById(R.id.plugin_fullscreen_hor_screenshot_share_btn_back);
        fanQuanBubble = (TextView) view.findViewById(R.id.fan_quan_bubble_txt);
    }


    /**
     * Posts a sticky notification whose data false asks the player to hide its controls.
     */
    private void hideControl() {
        Event event = new Event("kubus://player/notification/notify_control_show_change");
        event.data = false;
        mPlayerContext.getEventBus().postSticky(event);
    }

    /**
     * Shares to the chosen platform, then posts a resume-play request whose data map holds "value"
     * = true.
     */
    private void shareImgBtnClick(ShareInfo.SHARE_OPENPLATFORM_ID platformId){
        String message = "shareImgBtnClick ----> platformId :" + platformId;
        shareToPlatform(platformId);
        Event event = new Event("kubus://player/request/request_player_resume_play_change");
        HashMap<String,Object> map = new HashMap<>();
        map.put("value", true);
        event.data = map;
        mPlayerContext.getEventBus().post(event);
    }

    /**
     * Reads the CMS share JSON again on every click, so each share uses the current content.
     */
    private void shareToPlatform(ShareInfo.SHARE_OPENPLATFORM_ID platformId){
        String jsonString = GuideStorage.getShareContentJson(mPlayerContext);
        ShareInfo mShareInfo = buildShareInfo(jsonString,platformId);
        shareManager.shareToOpenPlatform(mPlayerContext.getActivity(), mShareInfo, new IShareCallback() {
        }, platformId);
    }

    /**
     * Resolves the title in this order: the platform-specific text, then priorityText when
     * non-empty, then the video title. Example for WEIBO: SHARE_CONTENT
     * {"weiboText":"A","priorityText":"B"} gives "B"; without priorityText it gives "A"; without
     * SHARE_CONTENT it gives the video title.
     */
    private ShareInfo buildShareInfo(String jsonString,ShareInfo.SHARE_OPENPLATFORM_ID platformId){
        String message = "cms jsonString = " + jsonString;
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_PLAYERSCREENSHOT);
        shareInfo.setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_IMAGE);
        // Relies on imagePath, which showScreenshotShareView sets before any share can take place.
        shareInfo.setImageUrl("file://"+imagePath);

        PlayerData data = PlayerSupport.getVideoInfoFromBus(mPlayerContext);
        try {
            // Null or empty JSON skips parsing, so only the video-title fallbacks apply.
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject cmsObject = new JSONObject(jsonString);
                if (cmsObject != null && cmsObject.has("SHARE_CONTENT")) {
                    JSONObject cmsShareObject = cmsObject.optJSONObject("SHARE_CONTENT");
                    //微信、微信朋友圈、微博、分享面板等定制化文案
                    if (platformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO) {
                        shareInfo.setTitle(cmsShareObject.optString("weiboText"));
                    } else if (platformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN) {
                        shareInfo.setTitle(cmsShareObject.optString("wechatText"));
                        shareInfo.setDescription(cmsShareObject.optString("wechatSubText"));
                    } else if (platformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE) {
                        shareInfo.setTitle(cmsShareObject.optString("wechatMomentsText"));
                    } else {
                        shareInfo.setTitle(cmsShareObject.optString("defaultText"));
                    }

                    //优先级文案
                    if (!TextUtils.isEmpty(cmsShareObject.optString("priorityText"))) {
                        shareInfo.setTitle(cmsShareObject.optString("priorityText"));
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed; fields set before the throw are kept, and the
            // fallbacks still run.
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(shareInfo.getTitle())) {
            shareInfo.setTitle(data.getSdkVideoInfo().getTitle());
        }

        // Only WeChat gets a description, falling back to the video title when wechatSubText is
        // missing or empty.
        if (platformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN && TextUtils.isEmpty(shareInfo.getDescription())) {
            shareInfo.setDescription(data.getSdkVideoInfo().getTitle());
        }

        // PLANET shares carry a fastjson extra object with fromPage, showId, vid and shareType
        // "1", serialised as a string.
        if (platformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET) {
            com.alibaba.fastjson.JSONObject extralObject = new com.alibaba.fastjson.JSONObject();
            extralObject.put("fromPage","PlayerPage");
            extralObject.put("showId",data.getSdkVideoInfo().getShowId());
            extralObject.put("vid",data.getSdkVideoInfo().getVid());
            extralObject.put("shareType","1");
            shareInfo.setExtralObject(extralObject.toJSONString());
        }

        // The finished info goes through OpenPlatformSpecializingContentReformer for the target
        // platform before it is returned.
        OpenPlatformSpecializingContentReformer mContentReformer = new OpenPlatformSpecializingContentReformer();
        mContentReformer.addSpecializingShareContentData(platformId,shareInfo);

        return shareInfo;
    }

    private String imagePath;
    /**
     * Inverse of the display scaling, written by scaleBitmap: a 1920x1080 file shown in a 960x540
     * view stores 2.0 for each ratio. A value of 0 makes scaleBitmapToSave keep the size
     * unchanged.
     */
    private float scaleWidthToSave;
    private float scaleHeightToSave;

    /**
     * Pipeline: decode the file, scale it to the video view, draw the overlays, show the result
     * with its border, then save a copy scaled back by the stored ratios over the same path.
     */
    public void compoundAndSetScreenShotPath(String screenshotPath, int videoViewWidth, int videoViewHeight, Bitmap waterMarkBitmap, int marginTop, int marginRight, Bitmap pauseBitmap, Bitmap subtitleShot) {
        String message = "setScreenshotPath = " + screenshotPath;
        mScreenshotPath = screenshotPath;

        Bitmap bitmap = BitmapFactory.decodeFile(mScreenshotPath);
        bitmap = scaleBitmap(bitmap, videoViewWidth, videoViewHeight);
        Bitmap waterBitmap = composeBitmap(bitmap, waterMarkBitmap, pauseBitmap, marginTop, marginRight, subtitleShot);
        // A missing or undecodable file makes decodeFile return null, and the null passes through
        // scaleBitmap and composeBitmap. In that case the preview is left as it was and nothing is
        // saved.
        if (null == waterBitmap) {
            com.draralor.utils.Logger2.e("image_rec", "bitmap is null");
            return;
        }

        mImageView.setImageBitmap(waterBitmap);
        borderImage.setImageBitmap(drawBorder(waterBitmap));
        Bitmap saveBitmap = scaleBitmapToSave(waterBitmap, scaleWidthToSave, scaleHeightToSave);
        // Overwrites the original screenshot, so the path later given to onClickEditImage points
        // to the composed image once the write completes.
        saveBitmap(saveBitmap, mScreenshotPath);
        mSignalLayout.setVisibility(View.VISIBLE);
        // Unlike the constructor's animation, this hide after 3000 ms does not check mIsAnimation.
        PluginAnimationUtils.animateViewIn(mSignalLayout, new PluginAnimationUtils.AnimationActionListener() {
            @Override
            public void onAnimationEnd() {
                mView.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSignalLayout.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }

    /**
     * Multiplies both dimensions by the given ratios with filtering: 960x540 with 2.0 and 2.0
     * becomes 1920x1080. A null bitmap yields null, and a zero ratio returns the input unchanged.
     */
    private Bitmap scaleBitmapToSave(Bitmap bitmap, float widthRatio, float heightRatio) {
        if (bitmap == null) {
            return null;
        }
        if (widthRatio == 0 || heightRatio == 0){
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(widthRatio, heightRatio);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return bitmap;
    }

    public void saveBitmap(final Bitmap bm, final String screenshotPath) {
        if (bm != null) {
            // Compression and writing run off the UI thread. Failures are only printed, and the
            // previous file is then left in place.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Writes to a ".tmp" sibling first and renames it afterwards, so the final
                    // path is never left holding a half-written JPEG. A stale temp file is deleted
                    // before writing.
                    File imagePath = new File(screenshotPath);
                    File tmpPath = new File(screenshotPath + ".tmp");
                    if (tmpPath.exists()) {
                        tmpPath.delete();
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(tmpPath);
                        // JPEG at quality 90, whatever format the path's extension suggests.
                        bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                        fos.close();
                        tmpPath.renameTo(imagePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            fos.close();
                        } catch (IOException e2) {
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 把位图缩放比例到SurfaceView的大小
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int videoViewWidth, int videoViewHeight) {
        // A null input, for example from a failed decode, passes straight through as null.
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Separate x and y factors stretch the image to the view exactly, without keeping its
        // aspect ratio: 1920x1080 into 1280x720 gives 0.667 for each.
        float sx = (float) videoViewWidth / w;
        float sy = (float) videoViewHeight / h;

        // Recorded before the early return, so sizes that already match store 1.0.
        scaleWidthToSave = (float) w / videoViewWidth;
        scaleHeightToSave = (float) h / videoViewHeight;
        if (w == videoViewWidth && h == videoViewHeight) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        Bitmap tmpBitMap = bitmap;
        try {
            bitmap = Bitmap.createBitmap(tmpBitMap, 0, 0, w, h, matrix, true);
        } catch (OutOfMemoryError error) {
            com.draralor.utils.Logger2.e("image_rec", "scaleBitmapToSurfaceView createBitmap OutOfMemory");
        }

        return bitmap;
    }

    /**
     * Returns a transparent bitmap the size of the source, with only a white outline drawn. The 7
     * dp stroke is centred on the edges, so about half of it falls inside the bitmap; it is shown
     * in a view on top of the preview.
     */
    private Bitmap drawBorder(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint;
        paint = new Paint();
        paint.setStrokeWidth(Util.dip2px(7.0f));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, w, h, paint);
        return newBitmap;
    }

    /**
     * Returns null only for a null input; otherwise it draws the screenshot, watermark, pause and
     * subtitle layers onto a new canvas, or onto the source bitmap if allocation fails.
     */
    private Bitmap composeBitmap(Bitmap bitmap, Bitmap waterMarkBitmap, Bitmap pauseBitmap, int marginTop, int marginRight, Bitmap subtitleShot) {
        if (bitmap == null){
            return null;
        }
        Bitmap bmp = null;
        Canvas mCanvas = null;
        WindowManager wm = (WindowManager) mPlayerContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeigth = metrics.heightPixels;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Screenshot at least as large as the screen: draw on a canvas of the screenshot's size,
        // otherwise center it on a screen-sized canvas
        if (screenWidth <= bitmap.getWidth() && screenHeigth <= bitmap.getHeight()) {
            try {
                bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            } catch (OutOfMemoryError error) {
                bmp = bitmap;
                com.draralor.utils.Logger2.e("image_rec", "创建画布outofmemory");
            }
            mCanvas = new Canvas(bmp);
            mCanvas.drawBitmap(bitmap, 0, 0, null);
            if (waterMarkBitmap != null) {
                mCanvas.drawBitmap(waterMarkBitmap, bitmapWidth - waterMarkBitmap.getWidth() - marginRight, marginTop, null);
            }
        } else {
            // Example: a 1440x1080 image on a 2340x1080 screen is drawn at x = (2340-1440)/2 =
            // 450, y = 0. A dimension that is larger than the screen gets offset 0 instead of a
            // negative one.
            int x = 0;
            int y = 0;
            if (screenWidth - bitmapWidth > 0) {
                x = (screenWidth - bitmapWidth) / 2;
            }
            if (screenHeigth - bitmapHeight > 0) {
                y = (screenHeigth - bitmapHeight) / 2;
            }
            try {
                bmp = Bitmap.createBitmap(screenWidth, screenHeigth, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                bmp = bitmap;
                com.draralor.utils.Logger2.e("image_rec", "创建画布outofmemory");
            }
            mCanvas = new Canvas(bmp);
            mCanvas.drawBitmap(bitmap, x, y, null);
            if (waterMarkBitmap != null) {
                // In this branch the watermark is measured from the screen's right edge, not from
                // the centred image.
                mCanvas.drawBitmap(waterMarkBitmap, screenWidth - waterMarkBitmap.getWidth() - marginRight, marginTop, null);
            }
        }
        // The pause and subtitle layers are drawn at the canvas origin after either branch, so
        // they are aligned to the canvas rather than to the centred image.
        if (pauseBitmap != null) {
            mCanvas.drawBitmap(pauseBitmap, 0, 0, null);
        }
        if (subtitleShot != null){
            mCanvas.drawBitmap(subtitleShot, 0, 0, null);
        }
        mCanvas.save(Canvas.ALL_SAVE_FLAG);
        mCanvas.restore();
        return bmp;
    }

    /**
     * Acts only while the bubble is GONE and mView has a handler, which it has only while
     * attached. Example: a share row left of 300 with a margin dimension of 40 gives leftMargin
     * 260; a left of 20 would give -20, which is clamped to 0.
     */
    public void showFanQuanBubble(){
        if (mShareLayout != null && fanQuanBubble != null && fanQuanBubble.getVisibility() == View.GONE) {
            // Assumes the bubble's parent is a RelativeLayout; the two align rules added below
            // depend on that.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fanQuanBubble.getLayoutParams();
            params.leftMargin = (int) (mShareLayout.getLeft() - mView.getContext().getResources().getDimension(R.dimen.screenshot_share_view_bubble_margin_left));
            params.bottomMargin = (int) (mShareLayout.getHeight() - mView.getContext().getResources().getDimension(R.dimen.screenshot_share_view_bubble_margin_bottom));

            if (params.leftMargin < 0) {
                params.leftMargin = 0;
            }
            String message = "mShareLayout.getLeft() = " + mShareLayout.getLeft() + ", mShareLayout.getHeight() = " + mShareLayout.getHeight();
            message = "params.leftMargin = " + params.leftMargin + ", params.bottomMargin = " + params.bottomMargin + ", fanQuanBubble.getvisibility = " + (fanQuanBubble.getVisibility() == View.VISIBLE);

            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            fanQuanBubble.setLayoutParams(params);

            if(mView.getHandler() != null) {
                PluginAnimationUtils.animateBubble(fanQuanBubble, mView.getHandler());
                // Hides the bubble 5000 ms after its animation is started.
                mView.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fanQuanBubble.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        }
    }

    /**
     * Entry point for a new screenshot. imagePath must be set before any share button can build a
     * ShareInfo. The overlays are gathered from the event bus, and the passed bitmap is drawn as
     * the pause layer.
     */
    public void showScreenshotShareView(File screenShotFile,String screenShotFilePath, Bitmap bitmap) {
        this.imagePath = screenShotFilePath;
        Bitmap waterMarkBitmap = getWaterMarkBitmap();
        Bitmap subtitleShot = getSubtitleShot();
        compoundAndSetScreenShotPath(screenShotFilePath, getRealVideoViewWidth(), getRealVideoViewHeight(), waterMarkBitmap, getWaterMarkMarginTop(), getWaterMarkMarginRight(), bitmap, subtitleShot);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFanQuanBubble();
            }
        }, 800);
    }

    /**
     * Returns null for a non-200 response or any exception, such as a body of another type. The
     * request event is released in every case.
     */
    private Bitmap getSubtitleShot() {
        Bitmap bitmap = null;
        Event eventCallback = new Event("kubus://player/notification/get_subtitle_shot");
        try {
            Response response = mPlayerContext.getEventBus().request(eventCallback);
            if (response.code != 200) {
                return null;
            }
            bitmap = (Bitmap) response.body;
            return bitmap;
        } catch (Exception e) {
            Log.e("image_rec", "exception message : " + e.getMessage());
            return bitmap;
        } finally {
            mPlayerContext.getEventBus().release(eventCallback);
        }
    }

    /**
     * Returns 0 when the response is not 200 or the body cannot be unboxed to an Integer; the
     * event is always released.
     */
    private int getWaterMarkMarginTop() {
        int marginTop = 0;
        Event eventCallback = new Event("kubus//watermark/request/water_mark_margin_top");
        try {
            Response response = mPlayerContext.getEventBus().request(eventCallback);
            if (response.code != 200) {
                return 0;
            }
            marginTop = (Integer) response.body;
            return marginTop;
        } catch (Exception e) {
            Log.e("image_rec", "exception message : " + e.getMessage());
            return marginTop;
        } finally {
            mPlayerContext.getEventBus().release(eventCallback);
        }

    }

    /**
     * Same pattern as the top margin: 0 on failure, so the watermark then touches the right edge.
     */
    private int getWaterMarkMarginRight() {
        int marginRight = 0;
        Event eventCallback = new Event("kubus//watermark/request/water_mark_margin_right");
        try {
            Response response = mPlayerContext.getEventBus().request(eventCallback);
            if (response.code != 200) {
                return 0;
            }
            marginRight = (Integer) response.body;
            return marginRight;
        } catch (Exception e) {
            Log.e("image_rec", "exception message : " + e.getMessage());
            return marginRight;
        } finally {
            mPlayerContext.getEventBus().release(eventCallback);
        }

    }

    /**
     * Returns 0 when the width is unavailable; scaleBitmap then receives 0 as the view width.
     */
    private int getRealVideoViewWidth() {
        int width = 0;
        Event eventCallback = new Event("kubus://player/request/real_video_view_width");
        try {
            Response response = mPlayerContext.getEventBus().request(eventCallback);
            if (response.code != 200) {
                return 0;
            }
            width = (Integer) response.body;
            return width;
        } catch (Exception e) {
            Log.e("image_rec", "exception message : " + e.getMessage());
            return width;
        } finally {
            mPlayerContext.getEventBus().release(eventCallback);
        }
    }

    /**
     * Returns 0 when the height is unavailable, mirroring getRealVideoViewWidth.
     */
    private int getRealVideoViewHeight() {
        int height = 0;
        Event eventCallback = new Event("kubus://player/request/real_video_view_height");
        try {
            Response response = mPlayerContext.getEventBus().request(eventCallback);
            if (response.code != 200) {
                return 0;
            }
            height = (Integer) response.body;
            return height;
        } catch (Exception e) {
            Log.e("image_rec", "exception message : " + e.getMessage());
            return height;
        } finally {
            mPlayerContext.getEventBus().release(eventCallback);
        }

    }

    /**
     * A null result makes composeBitmap skip the watermark and still draw the other layers.
     */
    private Bitmap getWaterMarkBitmap() {
        Bitmap bitmap = null;
        Event eventCallback = new Event("kubus//watermark/request/water_mark_bitmap");
        try {
            Response response = mPlayerContext.getEventBus().request(eventCallback);
            if (response.code != 200) {
                return null;
            }
            bitmap = (Bitmap) response.body;
            return bitmap;
        } catch (Exception e) {
            Log.e("image_rec", "exception message : " + e.getMessage());
            return bitmap;
        } finally {
            mPlayerContext.getEventBus().release(eventCallback);
        }
    }

    /**
     * Sends nothing while the player has no video info. A missing user id or pid is sent as an
     * empty string, and page is forwarded as the event's argument alongside id 2201.
     */
    private void reportSharePanel(String page,String spm){
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("spm", spm);
            map.put("content_id", mPlayer.getVideoInfo().getVid());
            map.put("user_id", !TextUtils.isEmpty(UserHelper.getUserID()) ? UserHelper.getUserID() : "");
            map.put("pid", !TextUtils.isEmpty(GoPlayConfig.pid) ? GoPlayConfig.pid : "");
            AnalyticsApi.sendCustomEvent("page_share", 2201, "page_share_sharepanel", page, "", map);
        }
    }
}
