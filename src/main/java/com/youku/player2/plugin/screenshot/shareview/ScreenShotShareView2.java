/*
 * Shows a captured video frame with a share panel, a back button and a short-lived success badge,
 * and writes a combined copy of the frame back to disk. After inflation the view takes the share
 * platform list from its presenter and passes image taps, share taps, back presses and bubble taps
 * to it. compoundAndSetScreenShotPath decodes the file, scales it to the given size, draws the
 * logo and overlays on it, and shows it with a white frame. It then saves a rescaled JPEG on a
 * background thread. show and hide run slide animations and share the mIsAnimation flag, so the
 * badge timeout does not hide the badge during a hide in progress.
 */
package com.youku.player2.plugin.screenshot.shareview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.youku.detail.adapter.FuncGridAdapter;
import com.youku.detail.data.FuncGridItem;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.pad.R;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.share.sdk.shareinterface.ShareOpenPlatformInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频截图分享View
 */
public class ScreenShotShareView2 extends BaseScreenShotShareView implements ScreenShotShareContract.View {

    private final static String TAG = ScreenShotShareView2.class.getSimpleName();

    private View mShareLayout;
    private Button mBtnBack;
    private RecyclerView mRecyclerView;
    private ImageView mImageView;
    private ImageView playScreenshotImg;
    private FuncGridAdapter mAdapter;
    private View mSignalLayout; /*截图成功图标*/

    private String mScreenshotPath; /*图片地址*/
    /**
     * Replaced by the presenter's list in initData; the empty list created here is used only until
     * inflation.
     */
    private List<FuncGridItem> mShareList = new ArrayList<FuncGridItem>(); /*分享列表*/
    private ArrayList<ShareOpenPlatformInfo> mShareInfoList = null; /*分享平台列表*/
    /**
     * True from the start of hide until one of its exit animations ends, and cleared again when
     * the back button's entry animation in show ends; the badge timeout in show skips hiding the
     * badge while it is set.
     */
    private boolean mIsAnimation = false;

    private ScreenShotShareContract.Presenter presenter;

    public ScreenShotShareView2(Context context, ILMLayerManager<ViewGroup> layerManager, String zOrderOnTop) {
        super(context, layerManager, zOrderOnTop, R.layout.player_screenshot_shareview);
    }

    /**
     * Must be called before inflation: onInflate calls initData, which uses the presenter without
     * a null check, and so do the image, bubble and share-item click handlers.
     */
    public void setScreenShotPresenter(ScreenShotShareContract.Presenter p) {
        this.presenter = p;
    }

    @Override
    public void setPresenter(ScreenShotShareContract.Presenter basePresenter) {
        setScreenShotPresenter(basePresenter);
    }

    private View mRootView;
    private ImageView screenshotBorder;
    public TextView fanQuanBubble;

    @Override
    protected void onInflate(View rootView) {
        mRootView = rootView;
        mImageView = (ImageView) mRootView.findViewById(R.id.plugin_fullscreen_hor_screenshot_share_preview);
        playScreenshotImg = (ImageView) mRootView.findViewById(R.id.screenshot_share_view_play_screenshot_img);
        mSignalLayout = mRootView.findViewById(R.id.plugin_fullscreen_hor_screenshot_signal_layout);
        mShareLayout = mRootView.findViewById(R.id.plugin_fullscreen_hor_screenshot_share_layout);
        screenshotBorder = (ImageView) mRootView.findViewById(R.id.screenshot_boder);
        playScreenshotImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.editImage();
            }
        });
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview_screenshot);
        mBtnBack = (Button) mRootView.findViewById(R.id.plugin_fullscreen_hor_screenshot_share_btn_back);

        // An empty click listener makes the root clickable, so taps on empty areas of the overlay
        // are consumed instead of reaching views beneath it.
        mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mRootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the release of the back key, ignoring the press; returning false
                // still lets other key handlers see the event.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    ScreenShotShareView2.this.hide();
                    if (presenter != null) {
                        presenter.doScreenShotBackClick();
                    }
                }
                return false;
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenShotShareView2.this.hide();
                if (presenter != null) {
                    presenter.doScreenShotBackClick();
                }
            }

        });

        fanQuanBubble = (TextView) mRootView.findViewById(R.id.fan_quan_bubble_txt);
        fanQuanBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareFanQuan();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new FuncGridAdapter(mContext, 1);
        mAdapter.setOnItemClickListener(new FuncGridAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
            }

            // Tapping a platform shares the still image; the general item click above is ignored.
            @Override
            public void onShareItemClick(View view, ShareInfo.SHARE_OPENPLATFORM_ID platform) {
                presenter.shareImgBtnClick(platform);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Runs last so the adapter and recycler view exist before data is set on them.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Takes the share platforms from the presenter, hands them to the adapter, and then
        // reports the panel exposure with a fixed position value.
        mShareList = presenter.getShareOpenPlatformList();
        mAdapter.setData(mShareList);
        mAdapter.notifyDataSetChanged();
        presenter.exposureSharePanel("2");
    }

    /**
     * 设置截图并合成
     */
    @Override
    public void compoundAndSetScreenShotPath(String path, int logoWidth, int logoHeight, Bitmap logo, int logoTop, int
            rightMargin, Bitmap percentage, Bitmap liveTitle) {
        mScreenshotPath = path;
        // decodeFile returns null when the file cannot be decoded; scaleScreenshot and
        // composeBitmaps pass the null through, which ends in the error log below.
        Bitmap bitmap = BitmapFactory.decodeFile(mScreenshotPath);
        // This step also records scaleWidthToSave and scaleHeightToSave, which scaleBitmapToSave
        // reads later, so scaling must run before the save step.
        Bitmap result = scaleScreenshot(bitmap, logoWidth, logoHeight);
        Bitmap composed = composeBitmaps(result, logo, percentage, logoTop, rightMargin, liveTitle);
        if (composed == null) {
            Logger2.e(TAG, "bitmap is null");
        } else {
            mImageView.setImageBitmap(composed);
            screenshotBorder.setImageBitmap(createBorderBitmap(composed));
            // Reverses the display scaling before writing: for a 1920x1080 file shown at 1280x720
            // both factors are 1.5, so the image is written back at about 1920x1080 when
            // composition kept the scaled size.
            Bitmap bitmapToSave = scaleBitmapToSave(composed, scaleWidthToSave, scaleHeightToSave);
            // Overwrites the original screenshot file with the combined version on a background
            // thread.
            saveBitmap(bitmapToSave, mScreenshotPath);

            mSignalLayout.setVisibility(View.VISIBLE);
            // The success badge slides in and is hidden 3000 ms after its entry animation ends.
            PluginAnimationUtils.showFromLeft(mSignalLayout, new PluginAnimationUtils.AnimationActionListener() {
                @Override
                public void onAnimationEnd() {
                    mRootView.getHandler().postDelayed(new Runnable() {
                        public void run() {
                            mSignalLayout.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            });
        }
    }

    /**
     * Ratios of decoded size to display size, set by scaleScreenshot; while they are still 0,
     * scaleBitmapToSave returns its input unscaled.
     */
    private float scaleWidthToSave;
    private float scaleHeightToSave;

    /**
     * 对bitmap做缩放
     */
    private Bitmap scaleBitmapToSave(Bitmap bitmap, float sx, float sy) {
        // Returns the input itself when it is null or either factor is 0; otherwise it returns a
        // new filtered bitmap of width*sx by height*sy.
        Bitmap result = bitmap;
        if (bitmap == null) {
            result = null;
        } else if (sx != 0 && sy != 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy); //长和宽放大缩小的比例
            result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return result;
    }

    /**
     * 保存bitmap
     */
    public void saveBitmap(final Bitmap bitmap, final String path) {
        // A null bitmap writes nothing. The JPEG at quality 90 goes to path plus .tmp first, and
        // only a successful compress replaces the target; on failure the temp file is deleted and
        // any existing file at path stays as it was.
        if (bitmap != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File f = new File(path);
                    File tmp = new File(path + ".tmp");
                    FileOutputStream out = null;
                    // Stays false if the temp file cannot be opened, so the temp file is deleted
                    // below.
                    boolean saved = false;
                    try {
                        out = new FileOutputStream(tmp);
                        saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        saved = false;
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                saved = false;
                                e.printStackTrace();
                            }
                        }
                    }
                    if (saved) {
                        if (f.exists()) {
                            f.delete();
                        }
                        tmp.renameTo(f);
                    } else {
                        tmp.delete();
                    }
                }
            }).start();
        }
    }

    /**
     * 缩放当前截图
     */
    private Bitmap scaleScreenshot(Bitmap bitmap, int width, int height) {
        // Stretches to exactly width by height, so the aspect ratio changes when the two ratios
        // differ; for example, 1920x1080 to 1280x720 gives sx = sy = 0.667.
        Bitmap result = bitmap;
        if (bitmap == null) {
            result = null;
        } else {
            int bitWidth = bitmap.getWidth();
            int bitHeight = bitmap.getHeight();
            float sx = (float) width / bitWidth; //横向放大缩小的比例
            float sy = (float) height / bitHeight; //纵向放大缩小的比例

            // Stored as the inverse of sx and sy even when no scaling is needed, in which case
            // both become 1.
            scaleWidthToSave = ((float) bitWidth) / width;
            scaleHeightToSave = ((float) bitHeight) / height;

            if (bitWidth != width || bitHeight != height) { //如果当前图片与目标大小不一致，做缩放处理
                Matrix matrix = new Matrix();
                matrix.postScale(sx, sy); //长和宽放大缩小的比例
                // On OutOfMemoryError the decoded bitmap is returned unscaled.
                try {
                    result = Bitmap.createBitmap(result, 0, 0, bitWidth, bitHeight, matrix, true);
                } catch (OutOfMemoryError e) {
                    Logger2.e(TAG, "scaleBitmapToSurfaceView createBitmap OutOfMemory");
                }
            }
        }
        return result;
    }

    /**
     * 创建一个白色边框的bitmap
     */
    private Bitmap createBorderBitmap(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Returns a transparent bitmap the size of source with only a white 7 dp outline; because
        // a stroke is centred on the rectangle's edge, about half its width lies inside the
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap
                .Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        p.setStrokeWidth(Util.dip2px(7));
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, width, height, p);
        return bitmap;
    }

    /**
     * 将logo和叠加图绘制到当前截图上
     */
    private Bitmap composeBitmaps(Bitmap bitmap, Bitmap logo, Bitmap percentage, int
            topMargin, int rightMargin, Bitmap liveTitle) {
        Bitmap result = null;
        // A null input returns null, and no overlay is drawn.
        if (bitmap == null) {
            result = null;
        } else {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int deviceWidth = dm.widthPixels;
            int deviceHeight = dm.heightPixels;
            int bitmapWeight = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Canvas canvas = null;
            // When the screen is wider or taller than the frame, the canvas takes the screen size
            // and the frame is centred, with each offset clamped at 0: a 1920x1080 frame on a
            // 2340x1080 screen is drawn at x 210, y 0.
            if (deviceWidth > bitmap.getWidth() || deviceHeight > bitmap.getHeight()) { //layer width or height is bigger than video width or height
                try {
                    result = Bitmap.createBitmap(deviceWidth, deviceHeight, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    result = bitmap;
                    Logger2.e(TAG, "\u521b\u5efa\u753b\u5e03outofmemory");
                }
                canvas = new Canvas(result);
                canvas.drawBitmap(bitmap, deviceWidth - bitmapWeight > 0 ? (deviceWidth -
                        bitmapWeight) / 2 : 0, deviceHeight - bitmapHeight > 0 ? (deviceHeight -
                        bitmapHeight) / 2 : 0, null);
                // The logo's right edge sits rightMargin pixels in from the canvas's right edge,
                // and its top is topMargin pixels from the top.
                if (logo != null) {
                    canvas.drawBitmap(logo, deviceWidth - logo.getWidth() - rightMargin,
                            topMargin, null);
                }
            } else { //video is bigger than layer
                try {
                    // Otherwise the canvas copies the frame's size and pixel config, and the logo
                    // is placed against the frame's right edge instead.
                    result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap
                            .getConfig());
                } catch (OutOfMemoryError e) {
                    result = bitmap;
                    Logger2.e(TAG, "\u521b\u5efa\u753b\u5e03outofmemory");
                }
                canvas = new Canvas(result);
                canvas.drawBitmap(bitmap, 0, 0, null);
                if (logo != null) {
                    canvas.drawBitmap(logo, bitmapWeight - logo.getWidth() -
                            rightMargin, topMargin, null);
                }
            }
            // The percentage and liveTitle overlays are drawn at the top-left corner after the
            // logo, so they cover it where they overlap.
            if (null != percentage) {
                canvas.drawBitmap(percentage, 0, 0, null);
            }

            if (null != liveTitle) {
                canvas.drawBitmap(liveTitle, 0, 0, null);
            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return result;
    }

    /**
     * 设置分享截图路径
     */
    @Override
    public void setScreenShotPath(String path) {
        // Shows the file as it is, with no scaling, overlays, border or save.
        mScreenshotPath = path;
        final Bitmap bitmap = BitmapFactory.decodeFile(mScreenshotPath);
        mImageView.setImageBitmap(bitmap);

    }

    @Override
    public void showFanQuanBubble() {
        if (mShareLayout != null && fanQuanBubble != null) {
            // Acts only while the bubble is GONE, so repeated calls while it shows do not move it
            // or schedule more timers.
            if (fanQuanBubble.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        fanQuanBubble.getLayoutParams();
                // Places the bubble from the share panel's left edge and height, minus fixed
                // dimensions, and clamps a negative left margin to 0; these are layout values, so
                // they read as 0 until the panel has been laid out.
                params.leftMargin = (int) (mShareLayout.getLeft() - mRootView.getContext()
                        .getResources().getDimension(R.dimen
                                .screenshot_share_view_bubble_margin_left));
                params.bottomMargin = (int) (mShareLayout.getHeight() - mRootView.getContext()
                        .getResources().getDimension(R.dimen
                                .screenshot_share_view_bubble_margin_bottom));
                if (params.leftMargin < 0) {
                    params.leftMargin = 0;
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                fanQuanBubble.setLayoutParams(params);
                // getHandler returns null while the view is detached; in that case the new
                // position is applied but no animation or 5 s auto-hide is scheduled.
                if (mRootView.getHandler() != null) {
                    PluginAnimationUtils.animateTip(fanQuanBubble, mRootView.getHandler());
                    mRootView.getHandler().postDelayed(new Runnable() {
                        public void run() {
                            fanQuanBubble.setVisibility(View.GONE);
                        }
                    }, 5 * 1000);
                }

            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Restores the preview and border that hide set to GONE.
        mImageView.setVisibility(View.VISIBLE);
        screenshotBorder.setVisibility(View.VISIBLE);
        mShareLayout.setVisibility(View.VISIBLE);
        PluginAnimationUtils.showFromBottom(mShareLayout, new PluginAnimationUtils.AnimationActionListener() {
            @Override
            public void onAnimationEnd() {
            }
        });

        mSignalLayout.setVisibility(View.VISIBLE);
        PluginAnimationUtils.showFromLeft(mSignalLayout, new PluginAnimationUtils.AnimationActionListener() {
            @Override
            public void onAnimationEnd() {
                // The badge hides 3000 ms after sliding in, unless a hide has started in the
                // meantime and is animating it out.
                mRootView.getHandler().postDelayed(new Runnable() {
                    public void run() {
                        if (!mIsAnimation) {
                            mSignalLayout.setVisibility(View.GONE);
                        }
                    }
                }, 3000);
            }
        });
        mBtnBack.setVisibility(View.VISIBLE);
        PluginAnimationUtils.showFromLeft(mBtnBack, new PluginAnimationUtils.AnimationActionListener() {
            @Override
            public void onAnimationEnd() {
                // Clears the flag that hide sets, once the back button has finished sliding in.
                mIsAnimation = false;
            }
        });
    }

    @Override
    public void hide() {
        // Calls made while the view is not showing do nothing.
        if (isShow()) {
            mImageView.setVisibility(View.GONE);
            screenshotBorder.setVisibility(View.GONE);
            // Set before the exit animations start; whichever exit animation ends first clears it.
            mIsAnimation = true;
            PluginAnimationUtils.hideToBottom(mShareLayout, new PluginAnimationUtils
                    .AnimationActionListener() {
                @Override
                public void onAnimationEnd() {
                    mIsAnimation = false;
                    mShareLayout.setVisibility(View.GONE);
                }
            });

            // The badge is animated out only if it is still visible, since its own timeout may
            // already have hidden it.
            if (mSignalLayout.getVisibility() == View.VISIBLE) {
                PluginAnimationUtils.hideToLeft(mSignalLayout, new PluginAnimationUtils
                        .AnimationActionListener
                        () {
                    @Override
                    public void onAnimationEnd() {
                        mIsAnimation = false;
                        mSignalLayout.setVisibility(View.GONE);
                    }
                });
            }
            // The whole root view is hidden only when the back button's exit animation ends; the
            // panel and badge run their own exit animations alongside it.
            PluginAnimationUtils.hideToLeft(mBtnBack, new PluginAnimationUtils.AnimationActionListener() {
                @Override
                public void onAnimationEnd() {
                    mIsAnimation = false;
                    mBtnBack.setVisibility(View.GONE);
                    mRootView.setVisibility(View.GONE);
                }
            });
        }
    }

}
