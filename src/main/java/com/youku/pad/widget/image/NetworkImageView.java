/*
 * An image view that loads images by URL through its TUrlImageView parent and shapes them as a
 * circle, with one uniform corner radius or with per-corner radii. It can also lay a colored mask
 * over the image and take its height from its width by a ratio. initImage reads the attributes
 * once and builds the mask, placeholder, processor list and listeners before any URL is loaded.
 * Still images are cut to a circle by CircleBorderProcessor at decode time. Corners and animated
 * images are clipped at draw time by a cached Path, which setters and size changes reset to null.
 * The success listener records whether the result is animated, which makes onDraw clip, and the
 * image's intrinsic size, which onMeasure then uses as a ratio.
 */
package com.youku.pad.widget.image;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;

import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

public class NetworkImageView extends TUrlImageView {
    private int mPlaceholderResourceId;
    /**
     * Zero means no error image; the fail listener then shows the default placeholder as the
     * background.
     */
    private int mErrorResrouceId;
    private int mBlurRadius;
    /**
     * When above zero this wins over the per-corner radii, both in the clip path and in the mask.
     */
    protected int mCornerRadius;
    protected int mCornerRadiusLT;
    protected int mCornerRadiusLB;
    protected int mCornerRadiusRT;
    protected int mCornerRadiusRB;
    protected boolean mCircle;

    private ColorStateList mCircleBorderColor = ColorStateList.valueOf(Color.BLACK);
    /**
     * mCircleBoardPaint and mCircleBoardPath are built lazily in clipDraw and only when a circle
     * has a border.
     */
    private Paint mCircleBoardPaint;
    private Path mCircleBoardPath;
    private int mCircleBorderWidth;
    private int mMaskColor;
    protected String mUrl;
    protected boolean mIsAttached;
    /**
     * True means an animated result is stopped as soon as it arrives; asGif clears it and asBitmap
     * sets it.
     */
    protected boolean mIsGifStop = true;
    /**
     * Set by the success listener; while true, onDraw clips even in circle mode, because the
     * decode-time circle crop is not relied on for animated results.
     */
    protected boolean mIsGifDrawable = false;
    protected Target target;
    /**
     * Stays null while the mask color is 0.
     */
    private ShapeDrawable mMaskDrawables;
    private static final String GIF_EXTENSION = "gif";

    private Drawable mPlaceholderDrawable;
    /**
     * Intrinsic size of the last loaded image; onMeasure uses it only when no ratio attributes are
     * set.
     */
    private int mAdapterRatioWidth;
    private int mAdapterRatioHeight;
    private int mRatioWidth;
    private int mRatioHeight;
    /**
     * Shared by every instance and applied only in initImage, so it affects views created after it
     * is set.
     */
    private static ImageStrategyConfig sImageStrategyConfig;
    /**
     * Cached clip shape, rebuilt by clipDraw whenever a setter or a size change sets it to null.
     */
    private Path mClipPath;

    private List<BitmapProcessor> mBitmapProcessors = new ArrayList<>();

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Before API 18, Canvas.clipPath is not supported on hardware-accelerated canvases, so the
        // view falls back to a software layer for the clipping in clipDraw.
        if (Build.VERSION.SDK_INT < 18)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initImage(context, attrs, defStyleAttr);
    }

    private void initImage(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NetworkImageView);

        mPlaceholderResourceId = a.getResourceId(R.styleable.NetworkImageView_uikit_niv_placeholder, 0);
        mErrorResrouceId = a.getResourceId(R.styleable.NetworkImageView_uikit_niv_error, 0);
        mUrl = a.getString(R.styleable.NetworkImageView_uikit_niv_url);
        mBlurRadius = a.getInt(R.styleable.NetworkImageView_uikit_niv_blur_radius, 0);

        mCornerRadius = a.getDimensionPixelSize(R.styleable.NetworkImageView_uikit_niv_corner_radius, 0);
        mCornerRadiusLT = a.getDimensionPixelSize(R.styleable.NetworkImageView_uikit_niv_corner_radius_lt, 0);
        mCornerRadiusLB = a.getDimensionPixelSize(R.styleable.NetworkImageView_uikit_niv_corner_radius_lb, 0);
        mCornerRadiusRT = a.getDimensionPixelSize(R.styleable.NetworkImageView_uikit_niv_corner_radius_rt, 0);
        mCornerRadiusRB = a.getDimensionPixelSize(R.styleable.NetworkImageView_uikit_niv_corner_radius_rb, 0);
        mCircle = a.getBoolean(R.styleable.NetworkImageView_uikit_niv_circle, false);
        mRatioWidth = a.getInteger(R.styleable.NetworkImageView_uikit_niv_ratio_width, 0);
        mRatioHeight = a.getInteger(R.styleable.NetworkImageView_uikit_niv_ratio_height, 0);

        ColorStateList circleBorderColors = a.getColorStateList(R.styleable.NetworkImageView_uikit_niv_circle_border_color);
        if (circleBorderColors != null) {
            mCircleBorderColor = circleBorderColors;
        }
        mCircleBorderWidth = a.getDimensionPixelSize(R.styleable.NetworkImageView_uikit_niv_circle_border_width, 0);
        mMaskColor = a.getColor(R.styleable.NetworkImageView_uikit_niv_mask_color, 0);

        // Runs after the corner radii and the mask color are read, because the mask depends on
        // both.
        creaetMaskDrawable();

        // An explicit placeholder resource wins; otherwise the built-in PlaceholderDrawable is
        // shown as the foreground while loading.
        if (mPlaceholderResourceId != 0) {
            setPlaceHoldImageResId(mPlaceholderResourceId);
        } else {
            if (mPlaceholderDrawable == null) {
                mPlaceholderDrawable = new PlaceholderDrawable(this);
            }
            setPlaceHoldForeground(mPlaceholderDrawable);
        }

        if (mErrorResrouceId != 0) {
            setErrorImageResId(mErrorResrouceId);
        }

        // The processors must be in place before the setImageUrl below, so that the first load is
        // already cut to a circle.
        addBitmapProcessors();

        setFadeIn(true);

        if (!TextUtils.isEmpty(mUrl))
            setImageUrl(mUrl);

        a.recycle();

        succListener(stopGifSuccListener);
        failListener(mFailPhenixEventIPhenixListener);
        setConfig();
    }

    // 圆角遮罩层，绘制在图片之上
    private void creaetMaskDrawable() {
        // A mask color of 0 means no mask; this returns without clearing an existing mask, which
        // is why setMaskColor nulls it first.
        if(mMaskColor == 0) return;

        if(mCornerRadius > 0) {

            // RoundRectShape takes eight values, x and y radius pairs for the top-left, top-right,
            // bottom-right and bottom-left corners. With no inner hole, the mask covers the whole
            // view in its color.
            float[] outR = new float[]{mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius};

            mMaskDrawables = new ShapeDrawable(new RoundRectShape(outR, null , null));
            mMaskDrawables.getPaint().setColor(mMaskColor);
        }else {

            // Fills the same corner order from the per-corner fields; any corner left at 0 stays
            // square.
            float[] outR = new float[]{mCornerRadiusLT, mCornerRadiusLT, mCornerRadiusRT,mCornerRadiusRT, mCornerRadiusRB, mCornerRadiusRB, mCornerRadiusLB, mCornerRadiusLB};

            mMaskDrawables = new ShapeDrawable(new RoundRectShape(outR, null , null));
            mMaskDrawables.getPaint().setColor(mMaskColor);
        }
    }

    public static void setImageStrategyConfig(ImageStrategyConfig imageStrategyConfig) {
        sImageStrategyConfig = imageStrategyConfig;
    }

    private void setConfig() {
        if (sImageStrategyConfig != null) {
            setStrategyConfig(sImageStrategyConfig);
        }
    }

    /**
     * Clearing the cached paths makes clipDraw rebuild them with the current settings. When no
     * processor applies, the load options are cleared, so a circle set earlier no longer applies.
     */
    private void addBitmapProcessors() {
        mBitmapProcessors.clear();
        mClipPath=null;
        mCircleBoardPath = null;
        if (mCircle) {
            mBitmapProcessors.add(new CircleBorderProcessor(mCircleBorderWidth, mCircleBorderColor));
        }

        if (mBitmapProcessors.size() > 0) {
            // Copies the list into the array form that PhenixOptions.bitmapProcessors takes.
            BitmapProcessor[] bitmapProcesss = new BitmapProcessor[mBitmapProcessors.size()];
            for (int i = 0; i < mBitmapProcessors.size(); i++) {
                BitmapProcessor bitmapProcessor = mBitmapProcessors.get(i);
                bitmapProcesss[i] = bitmapProcessor;
            }

            setPhenixOptions(new PhenixOptions().bitmapProcessors(bitmapProcesss));
        } else {
            setPhenixOptions(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio attributes take priority over the ratio learned from the loaded image, and
        // only the height is ever derived.
        if ((mRatioHeight > 0 && mRatioWidth > 0 ) || (mAdapterRatioWidth != 0 && mAdapterRatioHeight != 0)) {
            if (needRatio()) {
                int specModeW = MeasureSpec.getMode(widthMeasureSpec);
                int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
                // An UNSPECIFIED width gives no usable size, so the specs pass through unchanged.
                if (specModeW != MeasureSpec.UNSPECIFIED) {
                    if(mRatioWidth>0&&mRatioHeight>0){
                        // For a 16:9 ratio and a 320px width, the height becomes 16 times nothing
                        // else: 9 * 320 / 16 = 180, fixed as EXACTLY; integer division truncates
                        // any fraction.
                        int newHeight = mRatioHeight * specSizeW / mRatioWidth;
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
                    }else if((mAdapterRatioWidth>0&&mAdapterRatioHeight>0)){
                        int newHeight = mAdapterRatioHeight * specSizeW / mAdapterRatioWidth;
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
                    }
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Hook that subclasses can override to return false and turn off ratio sizing.
     */
    public boolean needRatio() {
        return true;
    }

    public int getErrorImage() {
        return mErrorResrouceId;
    }

    /**
     * Only stores the id; the parent received its error image in initImage, and this does not
     * reapply it.
     */
    public void setErrorImage(int mErrorResrouceId) {
        this.mErrorResrouceId = mErrorResrouceId;
    }

    public int getPlaceholderImage() {
        return mPlaceholderResourceId;
    }

    public void setPlaceholderImage(int mPlaceholderResourceId) {
        this.mPlaceholderResourceId = mPlaceholderResourceId;
    }

    public boolean isCircle() {
        return mCircle;
    }

    /**
     * Processors are rebuilt either way, so the next load is cut to a circle only while it is on.
     */
    public void setCircle(boolean mCircle) {
        this.mCircle = mCircle;
        addBitmapProcessors();
    }

    public int getBlurRadius() {
        return mBlurRadius;
    }

    public void setBlurRadius(int mBlurRadius) {
        this.mBlurRadius = mBlurRadius;
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    /**
     * Drops the cached clip path and rebuilds the mask so that the next draw uses the new radius.
     */
    public void setCornerRadius(int mCornerRadius) {
        this.mCornerRadius = mCornerRadius;
        mClipPath = null;
        creaetMaskDrawable();
        invalidate();
    }

    /**
     * Does nothing while an animation is already playing; otherwise reloads mUrl in GIF mode.
     */
    public void showAsGif() {
        if (!isGifRunning()) {
            setUrlAndShowAsGif(mUrl);
        }
    }

    public void setUrlAndShowAsGif(String url) {
        // An empty URL leaves both the mode and the image untouched.
        if (!TextUtils.isEmpty(url)) {
            asGif();
            setUrl(url);
        }
    }

    public void showAsBitmap() {
        setUrlAndShowAsBitmap(mUrl);
    }

    public void setUrlAndShowAsBitmap(String url) {
        asBitmap();
        // Stores the URL so that a later showAsGif can reload it.
        mUrl=url;
        setUrl(url);
    }

    /**
     * stopGif, startGif and isGifRunning act only on an AnimatedImageDrawable; for any other
     * drawable they report false.
     */
    public boolean stopGif() {
        Drawable drawable = getDrawable();
        if (null != drawable && drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) drawable).stop();
            return true;
        }
        return false;
    }

    public boolean startGif() {
        Drawable drawable = getDrawable();
        if (null != drawable && drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) drawable).start();
            return true;
        }
        return false;
    }


    public boolean isGifRunning() {
        Drawable drawable = getDrawable();
        if (null != drawable && drawable instanceof AnimatedImageDrawable) {
            return ((AnimatedImageDrawable) drawable).isPlaying();
        }
        return false;
    }

    /**
     * 默认展示为bitmap，如果在setUrl 之前要展示为静态图，请先调用此函数
     */
    public void asBitmap() {
        mIsGifStop = true;
        setSkipAutoSize(false);
    }
    /**
     * 如果在setUrl 之前要展示为动图，请先调用此函数
     */
    public void asGif(){
        mIsGifStop = false;
        setSkipAutoSize(true);
    }


    public void setUrl(String url) {
        // Clears any placeholder background that the fail listener set for an earlier failed load.
        setBackgroundDrawable(null);
        // Auto-sizing is skipped only for the exact lowercase extension gif, as returned by
        // getFileExtension.
        if(!GIF_EXTENSION.equals(getFileExtension(url))){//非gif
            setSkipAutoSize(false);
        }else {
            setSkipAutoSize(true);
        }
        // Reset here until the success listener sees the new result.
        mIsGifDrawable = false;
        mUrl = url;
        setImageUrl(url);
    }

    /**
     * Strips a query, then everything up to the last slash, and returns the text after the last
     * dot. For example, a URL ending in /p/pic.gif?w=100 gives gif. A null or empty URL, or a name
     * with no dot, gives an empty string, and a '?' at index 0 is not stripped.
     */
    public static String getFileExtension(String url) {
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf('?');
            if (index > 0) {
                url = url.substring(0, index);
            }
            index = url.lastIndexOf('/');
            if (index >= 0) {
                url = url.substring(index + 1);
            }
            if (url.length() > 0) {
                index = url.lastIndexOf('.');
                if (index >= 0) {
                    return url.substring(index + 1);
                }
            }
        }
        return "";
    }

    public void forceSetUrl(String url){
        // Bypasses the cache for this load; unlike setUrl, it changes neither mUrl nor the
        // auto-size setting.
        setImageUrl(url, new PhenixOptions().skipCache(true));
    }

    private void setUrlInternal(){
    }

    public int getCircleBorderWidth() {
        return mCircleBorderWidth;
    }

    public void setCircleBorderColor(ColorStateList borderColor) {
        invalidate();
    }

    public void setCircleBorderWidth(int borderWidth) {
        // Drops the clip path so that clipDraw rebuilds both the clip and the border path at the
        // new width.
        mCircleBorderWidth = borderWidth;
        mClipPath = null;
        invalidate();
    }

    public int getMaskColor() {
        return mMaskColor;
    }

    public void setMaskColor(int maskColor) {
        this.mMaskColor = maskColor;
        // Nulling first matters because creaetMaskDrawable returns early for color 0 and would
        // otherwise leave the old mask in place.
        mMaskDrawables = null;
        creaetMaskDrawable();
        invalidate();
    }

    public int getRatioWidth() {
        return mRatioWidth;
    }

    public void setRatioWidth(int ratioWidth) {
        // Only stores the value, with no requestLayout; it takes effect at the next measure pass.
        this.mRatioWidth = ratioWidth;
    }

    public int getRatioHeight() {
        return mRatioHeight;
    }

    public void setRatioHeight(int ratioHeight) {
        this.mRatioHeight = ratioHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pairs with the restore below, so the clip set in clipDraw ends with this draw.
        canvas.save();
        if (isRoundOrCorner()) {
            // Still circle images are already cropped by the processor, so clipping is needed only
            // for corners or for an animated result.
            if(mIsGifDrawable || !mCircle)
                clipDraw(canvas);
        }
        super.onDraw(canvas);

        // Drawn after the image so the mask sits on top, inside the same clip, sized to the
        // canvas.
        if(mMaskDrawables != null){
            int height = canvas.getHeight();
            int width = canvas.getWidth();

            mMaskDrawables.setBounds(0, 0, width, height);
            mMaskDrawables.draw(canvas);

        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached path depends on width and height, so a new size forces a rebuild.
        mClipPath=null;
    }

    private void clipDraw(Canvas canvas) {
        if(mClipPath==null) {
            int width = getWidth();
            int height = getHeight();

            mClipPath = new Path();
            if (mCircle) {
                // The radius comes from the shorter side, and the clip circle is shrunk by the
                // border. For a 200x100 view with a 4px border, the radius is 50, the clip is 46
                // and the stroke is centered at 48, covering 46 to 50.
                float radio = Math.min(width, height) / 2f;
                mClipPath.addCircle(width / 2f, height / 2f, radio - mCircleBorderWidth, Path.Direction.CW);
                if (mCircleBorderWidth > 0) {
                    mCircleBoardPath = new Path();

                    mCircleBoardPaint = new Paint();
                    mCircleBoardPaint.setStyle(Paint.Style.STROKE);
                    mCircleBoardPaint.setAntiAlias(true);
                    mCircleBoardPaint.setColor(mCircleBorderColor.getDefaultColor());
                    mCircleBoardPaint.setStrokeWidth(mCircleBorderWidth);
                    mCircleBoardPath.addCircle(width / 2f, height / 2f, radio - mCircleBorderWidth / 2f, Path.Direction.CCW);
                }
//RoundRect
            } else if (mCornerRadius > 0) {
                // Uniform radius is checked before the per-corner radii, so it wins when both are
                // set.
                mClipPath.addRoundRect(new RectF(0f, 0f, width, height), mCornerRadius, mCornerRadius, Path.Direction.CW);
            } else if (mCornerRadiusLB > 0 || mCornerRadiusLT > 0 || mCornerRadiusRB > 0 || mCornerRadiusRT > 0) {
                float[] outR = new float[]{mCornerRadiusLT, mCornerRadiusLT, mCornerRadiusRT, mCornerRadiusRT, mCornerRadiusRB, mCornerRadiusRB, mCornerRadiusLB, mCornerRadiusLB};
                mClipPath.addRoundRect(new RectF(0f, 0f, width, height), outR, Path.Direction.CW);
            }
        }
        // The border is drawn before clipping and before super.onDraw, so it is not clipped away
        // and the image, clipped to the inner circle, does not cover it. Any error is printed and
        // the draw goes on, possibly unclipped.
        try {
//Draw border
            if (mCircle && mCircleBorderWidth > 0) {
                canvas.drawPath(mCircleBoardPath, mCircleBoardPaint);
            }
//ClipPath
            canvas.clipPath(mClipPath);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

    }

    private boolean isRoundOrCorner() {
        // True for any shape setting, so onDraw considers clipping for circles and for any
        // positive corner radius.
        return mCircle || mCornerRadius > 0 || mCornerRadiusLB > 0 || mCornerRadiusLT > 0 || mCornerRadiusRB > 0 || mCornerRadiusRT > 0;
    }

    @Override
    public void setSkipAutoSize(boolean skip) {
        super.setSkipAutoSize(skip);
    }

    /**
     * 重载的setImageResource，这里需要自己清除mUrl
     */
    @Override
    public void setImageResource(int resId) {
        mUrl = null;
        super.setImageResource(resId);
    }

    private IPhenixListener<SuccPhenixEvent> stopGifSuccListener = new IPhenixListener<SuccPhenixEvent>() {
        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            // Intermediate results are ignored, so only the final drawable updates the GIF state
            // and the ratio.
            if (null != event.getDrawable() && !event.isIntermediate()) {
                if (event.getDrawable() instanceof AnimatedImageDrawable) {
                    mIsGifDrawable = true;
                    // In bitmap mode an animated result is stopped at once, so it shows its first
                    // frame.
                    if (mIsGifStop) {
                        ((AnimatedImageDrawable) event.getDrawable()).stop();
                    }
                }else {
                    mIsGifDrawable = false;
                }

                BitmapDrawable resource = event.getDrawable();
                if (null != resource && resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    // Learns a ratio only when exactly one side is wrap_content and the other side
                    // already has a measured size. For that case it stores the image's intrinsic
                    // size and requests a layout, so that onMeasure derives the height from the
                    // width.
                    if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        if (getMeasuredWidth() > 0 && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT || getMeasuredHeight() > 0 && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            mAdapterRatioWidth = resource.getIntrinsicWidth();
                            mAdapterRatioHeight = resource.getIntrinsicHeight();
                            requestLayout();
                        }
                    }
                }
            }
            return false;
        }
    };

    private IPhenixListener<FailPhenixEvent> mFailPhenixEventIPhenixListener = new IPhenixListener<FailPhenixEvent>() {
        @Override
        public boolean onHappen(FailPhenixEvent event) {
            // With no error resource, the default placeholder stays visible as the background; the
            // next setUrl clears it.
            if (mErrorResrouceId==0&&mPlaceholderDrawable!=null){
                setBackgroundDrawable(mPlaceholderDrawable);
            }
            return false;
        }
    };
}
