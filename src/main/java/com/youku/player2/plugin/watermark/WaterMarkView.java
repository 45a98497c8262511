/*
 * Lazily inflated overlay holding two watermark images, a plain and an exclusive one, plus two
 * stroked text lines for the register and license numbers. onInflate caches the child views, their
 * layout params and pixel sizes read from dimension resources; before inflation these fields are
 * null or zero, so most methods check them or isInflated() first. zoomWaterMark scales the image
 * sizes and margins by an integer fraction and stores the margins for the getters. showWaterMark
 * anchors the register text left of whichever image became visible, and hide() resets every child
 * to GONE so the next showWaterMark starts blank.
 */
package com.youku.player2.plugin.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.player2.data.PlayerData;
import com.youku.player2.view.StrokeTextView;

public class WaterMarkView extends LazyInflatedView implements WaterMarkContract.View {
    private RelativeLayout.LayoutParams exclusiveWaterMarkLayoutParams;
    private ImageView exclusiveWaterMarkImage;
    private RelativeLayout.LayoutParams waterMarkLayoutParams;
    private View mRootView;
    private ImageView waterMarkImage;
    private StrokeTextView youkuRegisterNumView;
    private StrokeTextView licenseNumView;
    private int waterMarkWidth;
    private int waterMarkHeight;
    private int marginTop;
    private int marginRight;
    private int exclusiveWaterMarkWidth;
    private int exclusiveWaterMarkHeight;
    /**
     * Static, so shared by every instance and overwritten on each inflation; both stay 0 until
     * some instance inflates, which leaves only the window offset in the computed margins.
     */
    private static int baseMarginTop;
    private static int baseMarginRight;

    public WaterMarkView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player_plugin_watermark);
    }

    @Override
    public void setPresenter(WaterMarkContract.Presenter presenter) {
    }

    @Override
    protected void onInflate(View rootView) {
        mRootView = rootView;
        waterMarkImage = (ImageView) rootView.findViewById(R.id.water_mark);
        exclusiveWaterMarkImage = (ImageView) rootView.findViewById(R.id.exclusive_water_mark);
        youkuRegisterNumView = (StrokeTextView) rootView.findViewById(R.id.youku_register_num);
        licenseNumView = (StrokeTextView) rootView.findViewById(R.id.license_num);
        waterMarkLayoutParams = (RelativeLayout.LayoutParams) waterMarkImage.getLayoutParams();
        exclusiveWaterMarkLayoutParams = (RelativeLayout.LayoutParams) exclusiveWaterMarkImage.getLayoutParams();
        // getDimension returns pixels as a float, and the int cast truncates, so 40.5 becomes 40.
        waterMarkWidth = (int) mContext.getResources().getDimension(R.dimen.water_mark_width);
        waterMarkHeight = (int) mContext.getResources().getDimension(R.dimen.water_mark_height);
        exclusiveWaterMarkWidth = (int) mContext.getResources().getDimension(R.dimen.exclusive_water_mark_width);
        exclusiveWaterMarkHeight = (int) mContext.getResources().getDimension(R.dimen.exclusive_water_mark_height);
        baseMarginTop = (int) mContext.getResources().getDimension(R.dimen.water_mark_margin_top);
        baseMarginRight = (int) mContext.getResources().getDimension(R.dimen.water_mark_margin_right);
    }

    @Override
    public boolean isShowing() {
        // Reports inflation, not whether any watermark child is VISIBLE.
        return isInflated();
    }

    @Override
    public void showRegisterAndLicenseNum(PlayerData playerData) {
        // playerData is dereferenced without a null check, so callers must pass a non-null value;
        // a null or empty string hides that line instead of showing blank text.
        if (isInflated()) {
            String youkuRegisterNum = playerData.getYoukuRegisterNum();
            String licenseNum = playerData.getLicenseNum();
            if (!TextUtils.isEmpty(youkuRegisterNum)) {
                youkuRegisterNumView.setText(youkuRegisterNum);
                youkuRegisterNumView.setStroke(mContext.getResources().getDimension(R.dimen.register_num_stroke_widht), mContext.getResources().getColor(R.color.watermark_register_num_border_text));
                youkuRegisterNumView.setVisibility(View.VISIBLE);
            } else {
                youkuRegisterNumView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(licenseNum)) {
                licenseNumView.setText(licenseNum);
                licenseNumView.setStroke(mContext.getResources().getDimension(R.dimen.register_num_stroke_widht), mContext.getResources().getColor(R.color.watermark_register_num_border_text));
                licenseNumView.setVisibility(View.VISIBLE);
            } else {
                licenseNumView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showWaterMark(boolean isExclusive) {
        // Unlike the other setters, this touches the images without null checks and relies on
        // onInflate having run. Only one image is made visible here, and hide() is what clears the
        // other one.
        if (isExclusive) {
            exclusiveWaterMarkImage.setVisibility(View.VISIBLE);
        } else {
            waterMarkImage.setVisibility(View.VISIBLE);
        }
        // Must come after the visibility change, because setRegisterNumMargin picks its anchor
        // from whichever image is VISIBLE at that moment.
        setRegisterNumMargin();
    }

    @Override
    public void hideRegisterAndLicenseNum() {
        if (isInflated()) {
            youkuRegisterNumView.setVisibility(View.GONE);
            licenseNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public void zoomWaterMark(int numinator, int denominator, boolean useBaseMargin) {
        // Margins are computed and stored even when the images are not inflated, so the getters
        // can still report them.
        marginTop = computeMarginTop(numinator, denominator, useBaseMargin);
        marginRight = computeMarginRight(numinator, denominator, useBaseMargin);
        if (waterMarkImage != null && waterMarkLayoutParams != null) {
            // Multiplying before dividing keeps integer precision: a width of 100 at 9/10 gives
            // 900/10 = 90, whereas computing 9/10 first would give 0. At 1/1 the resource size is
            // used unchanged.
            waterMarkLayoutParams.width = waterMarkWidth * numinator / denominator;
            waterMarkLayoutParams.height = waterMarkHeight * numinator / denominator;
            waterMarkLayoutParams.topMargin = marginTop;
            waterMarkLayoutParams.rightMargin = marginRight;
            waterMarkImage.setLayoutParams(waterMarkLayoutParams);
        }
        if (exclusiveWaterMarkImage != null && exclusiveWaterMarkLayoutParams != null) {
            exclusiveWaterMarkLayoutParams.width = exclusiveWaterMarkWidth * numinator / denominator;
            exclusiveWaterMarkLayoutParams.height = exclusiveWaterMarkHeight * numinator / denominator;
            exclusiveWaterMarkLayoutParams.topMargin = marginTop;
            exclusiveWaterMarkLayoutParams.rightMargin = marginRight;
            exclusiveWaterMarkImage.setLayoutParams(exclusiveWaterMarkLayoutParams);
        }
    }

    /**
     * 水印缩放时，计算margintop的大小
     */
    private int computeMarginTop(int numinator, int denominator, boolean useBaseMargin) {
        int retMarginTop = 0;
        if (useBaseMargin) {
            // Base-margin mode only scales the resource margin, so a base of 30 at 9/10 gives 27.
            retMarginTop = baseMarginTop * numinator / denominator;
        } else {
            if (mRootView != null) {
                //计算播放器的窗口高度
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int windowHeight = dm.heightPixels;

                //获取播放器的高度
                int playerHeight = windowHeight * numinator / denominator;
                int leftHeight = (windowHeight - playerHeight) / 2;
                retMarginTop = baseMarginTop * numinator / denominator + leftHeight;
            } else {
                // Before inflation no window offset is added, only the scaled base.
                retMarginTop = baseMarginTop * numinator / denominator;
            }
        }
        return retMarginTop;
    }

    /**
     * 水印缩放时，计算marginRight的大小
     */
    private int computeMarginRight(int numinator, int denominator, boolean useBaseMargin) {
        int retMarginRight = 0;
        if (useBaseMargin) {
            retMarginRight = baseMarginRight * numinator / denominator;
        } else {
            if (mRootView != null) {
                //计算播放器的窗口宽度
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int windowWidth = dm.widthPixels;

                //获取播放器的宽度
                int playerWidth = windowWidth * numinator / denominator;
                int leftWidth = (windowWidth - playerWidth) / 2;
                retMarginRight = baseMarginRight * numinator / denominator + leftWidth;
            } else {
                retMarginRight = baseMarginRight * numinator / denominator;
            }
        }
        return retMarginRight;
    }

    /**
     * 将注册号放在可见水印的左侧
     */
    private void setRegisterNumMargin() {
        if (youkuRegisterNumView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) youkuRegisterNumView.getLayoutParams();
            // The plain image wins when both are visible. addRule on LEFT_OF replaces any earlier
            // anchor, and when neither image is visible the params are reapplied unchanged, so the
            // previous anchor stays.
            if (waterMarkImage != null && waterMarkImage.getVisibility() == View.VISIBLE) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.water_mark);
            } else if (exclusiveWaterMarkImage != null && exclusiveWaterMarkImage.getVisibility() == View.VISIBLE) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.exclusive_water_mark);
            }
            youkuRegisterNumView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public Bitmap getWaterMarkShot() {
        Bitmap bitmap = null;
        // The plain image is tried first. The drawing cache is enabled only long enough to read it
        // and pass it through Bitmap.createBitmap, then disabled again. Null is returned when
        // neither image is visible or the cache cannot be built.
        if (waterMarkImage != null && waterMarkImage.getVisibility() == View.VISIBLE) {
            waterMarkImage.setDrawingCacheEnabled(true);
            bitmap = waterMarkImage.getDrawingCache();
            if (bitmap != null) {
                bitmap = Bitmap.createBitmap(bitmap);
            }
            waterMarkImage.setDrawingCacheEnabled(false);
        } else if (exclusiveWaterMarkImage != null && exclusiveWaterMarkImage.getVisibility() == View.VISIBLE) {
            exclusiveWaterMarkImage.setDrawingCacheEnabled(true);
            bitmap = exclusiveWaterMarkImage.getDrawingCache();
            if (bitmap != null) {
                bitmap = Bitmap.createBitmap(bitmap);
            }
            exclusiveWaterMarkImage.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    @Override
    public int getWaterMarkMarginTop() {
        // Value from the last zoomWaterMark call, or 0 before the first.
        return marginTop;
    }

    @Override
    public int getWaterMarkMarginRight() {
        return marginRight;
    }

    @Override
    public void hide() {
        // super.hide() runs first, then each child is set to GONE; the null checks let this run
        // before inflation, for example on a release that comes before any video start.
        super.hide();
        if (waterMarkImage != null) {
            waterMarkImage.setVisibility(View.GONE);
        }
        if (exclusiveWaterMarkImage != null) {
            exclusiveWaterMarkImage.setVisibility(View.GONE);
        }
        if (youkuRegisterNumView != null) {
            youkuRegisterNumView.setVisibility(View.GONE);
        }
        if (licenseNumView != null) {
            licenseNumView.setVisibility(View.GONE);
        }
    }
}
