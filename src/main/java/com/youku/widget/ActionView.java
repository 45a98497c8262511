/*
 * Inflates a home-page item layout into itself, binds a HomeBean's title, remark, middle stripe
 * and image to it, and starts the image load through the given ImageResizer. A bean with a
 * non-null playlist_id switches the item to TYPE_PLAYLIST, with inset margins, a photo background
 * and an empty bitmap array sized to its images; any other bean gets zero margins and the original
 * background back. The XML "type" attribute fixes the measured width and scales both the image and
 * the text block. Click code reads the bound data back through the getters, so setTypeandData must
 * run before any getter that dereferences bean.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.image.ImageResizer;
import com.youku.pad.R;
import com.youku.util.HomeUtil;
import com.youku.util.Logger;
import com.youku.vo.HomeBean;

public class ActionView extends LinearLayout {

    private View actoionview;

    public static final int TYPE_VIDEO = 1;//影片

    public static final int TYPE_SHOW = 2;//秀场

    public static final int TYPE_PLAYLIST = 3;//播单

    public static final int TYPE_URL = 4;//使用openapl跳转到某个url

    public int type;//View的类型,自己定义的,不是备xml定义的.

    private ImageResizer mimagework;//异步加载器

    private HomeBean bean;//写入的数据,帮助点击跳转的时候取得该数据

    /**
     * Index into the bean's img, tid and openurl arrays; nothing in this class changes it, so the
     * first entry of each is always used.
     */
    private int mcur = 0;//当前数据池 影片和秀场的时候为都是第一个所以 只有1个数据,可以默认是0,而播单为 多个数据,需要用mcur>0来标识

    /**
     * Allocated with null slots for playlist beans and reset to null before each binding; no code
     * in this class fills it.
     */
    private Bitmap[] mbitmaplist;//播单的时候需要加到player里面,所以在这里装入

    private ImageView imageview;

    private TextView textview;

    private TextView remark;

    private TextView middle_stripe;

    private RelativeLayout layoutdata;

    private LinearLayout layout;

    private Drawable mdefaultbg;

    private ImageView homepage_line;

    /**
     * Margin offsets in pixels, applied by setLayoutMargin as left, top, right, bottom.
     */
    private int offleft = 16;
    private int offtop = 12;
    private int offright = 13;
    private int offbottom = 12;

    private int heighttype;

    private String Tag = "ActionView";

    private AdaptiveLinearLayout layout_textl;

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        actoionview = mInflater.inflate(R.layout.list_homepage_item_one, this);//生成这个View
        Initview(actoionview);
        setClickable(true);
        setFocusable(true);

        // Reads the integer "type" attribute in the namespace named by R.string.current_namespace,
        // falling back to 4 when it is absent; attrs must not be null here.
        heighttype = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "type", 4);

        setType(heighttype);
    }

    /**
     * The image always gets the raw type as its scale; the text block gets 5 for types 7 and 10
     * and 6 for types 8 and 9, and any other value, including the default 4, only logs an error.
     */
    private void setType(int type) {
        HomeImageView homeimg = ((HomeImageView) imageview);
        homeimg.setScale(type);
        switch (type) {
            case 7:
            case 10: {
                layout_textl.setScal(5);
            }
            break;
            case 8:
            case 9: {
                layout_textl.setScal(6);
            }
            break;

            default: {
                Logger.e("HomeUtil", "ActionView setType error type = " + type);
            }
            break;

        }
    }

    private void Initview(View view) {
        if (view == null) {
            Logger.e(Tag, "InitView Error");
            return;
        }
        layout = (LinearLayout) view.findViewById(R.id.layout_actionview);
        // Keeps the background from the XML so clearLayoutMargin can restore it after a playlist
        // binding has replaced it.
        mdefaultbg = layout.getBackground();
        imageview = (ImageView) view.findViewById(R.id.img_actionview);
        textview = (TextView) view.findViewById(R.id.text_actionview);
        layoutdata = (RelativeLayout) view.findViewById(R.id.layout_actionviewdata);
        homepage_line = (ImageView) view.findViewById(R.id.homepage_line);
        remark = (TextView) view.findViewById(R.id.text_remask);
        middle_stripe =(TextView) view.findViewById(R.id.middle_stripe);
        layout_textl =(AdaptiveLinearLayout) view.findViewById(R.id.layout_text);


    }

    /**
     * @param typet    定义这個类型,
     * @param thisbean 写入的数据
     * @param work     图片加载器
     */
    public void setTypeandData(int typet, HomeBean thisbean, ImageResizer work) {
        bean = thisbean;//赋值
        mimagework = work;//赋值
        // The passed type is kept only for non-playlist beans; a bean with a playlist_id overrides
        // it to TYPE_PLAYLIST below.
        this.type = typet;
        // When the first title is missing, the text from an earlier binding stays on screen.
        if (thisbean.title != null && thisbean.title.length > 0 && thisbean.title[0] != null) {
            setTextData(thisbean.title[0]);//设置文字
        }
        // With a null or empty remark array the remark's visibility is left as an earlier binding
        // set it; an empty first entry hides it but keeps its space.
        if (thisbean.remark!=null&&thisbean.remark.length>0){
            if (!TextUtils.isEmpty(thisbean.remark[0]))
             setRemask(thisbean.remark[0]);
            else{
                remark.setVisibility(INVISIBLE);
            }
        }

        if(TextUtils.isEmpty(thisbean.middle_stripe)){
            middle_stripe.setVisibility(View.GONE);
        }else{
            middle_stripe.setVisibility(View.VISIBLE);
            middle_stripe.setText(thisbean.middle_stripe);
        }
        // Runs before the branch so that a non-playlist bean does not keep the previous playlist's
        // bitmap array.
        clearAllData();//早就数据去掉.
        if (thisbean.playlist_id != null) {
            //设置播单,去要保证传入过来的bean的属性playid存在
            this.type = TYPE_PLAYLIST;
            // setLayoutMargin clears the background and setbackground then sets the photo frame,
            // so this order leaves photo_bg in place.
            setLayoutMargin();
            setbackground();
            // bean.img must be non-null here; for example three image URLs give an array of three
            // null slots.
            mbitmaplist = new Bitmap[thisbean.img.length];
        } else {
            //不是播单
            clearLayoutMargin();

        }
        //装载图片和爆单数据
        starDownLoadBitmap();
    }

    /**
     * 得到图片
     *
     * @return
     */
    public ImageView getImageView() {
        return imageview;
    }

    public Bitmap[] getBitmapList() {
        return mbitmaplist;
    }

    /**
     * 启动下当图片
     */
    private void starDownLoadBitmap() {
        // Needs at least one URL in bean.img; with mcur at 0 the first image is loaded into the
        // item's image view.
        mimagework.loadImage(bean.img[mcur], imageview);
    }

    /**
     * 回调得到图片
     *
     * @param imgurl 通过啊url得到是第几个
     * @return >=0 为成功 <0为没有这张图片
     */
    public int getBitmapToUrl(String imgurl) {
        // Linear scan that returns the first matching index, for example img {"a", "b"} and "b"
        // give 1; no bound bean or no match gives -1.
        if (bean != null) {
            for (int i = 0; i < bean.img.length; i++) {
                if (bean.img[i].equals(imgurl)) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }


    /**
     * 播单设置背景
     */
    public void setbackground() {
        layout.setBackgroundResource(R.drawable.photo_bg);
        // The separator line is hidden for playlists and shown again by clearLayoutMargin.
        homepage_line.setVisibility(View.GONE);
    }

    /**
     * 添加文字
     */

    private void setTextData(String text) {
        textview.setText(text);
    }

    private void setRemask(String text) {
        remark.setVisibility(VISIBLE);
        remark.setText(text);
    }

    /**
     * 设置头边框,针对播单
     */
    private void setLayoutMargin() {
        // The cast requires layoutdata's parent to be a LinearLayout; fill-parent params are
        // created when none are set yet.
        LinearLayout.LayoutParams thislp = (LinearLayout.LayoutParams) layoutdata.getLayoutParams();
        if (thislp == null) {
            thislp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        }
        thislp.setMargins(offleft, offtop, offright, offbottom);
        layoutdata.setLayoutParams(thislp);
        layout.setBackgroundDrawable(null);
    }

    /**
     * 清除头边框，针对非播单
     */
    private void clearLayoutMargin() {
        // Margins are reset and reapplied with setLayoutParams. The original background is restored.
        LinearLayout.LayoutParams thislp = (LinearLayout.LayoutParams) layoutdata.getLayoutParams();
        // The separator line is shown again only when layout params already exist.
        if (thislp != null) {
            thislp.setMargins(0, 0, 0, 0);
            layoutdata.setLayoutParams(thislp);
            homepage_line.setVisibility(View.VISIBLE);
        }
        layout.setBackgroundDrawable(mdefaultbg);
    }


    /**
     * 清除数据,如果从播单切换到影片和秀场的时候，就需要,减低内存的占用
     */
    private void clearAllData() {
        if (mbitmaplist != null) {
            mbitmaplist = null;
        }
    }

    /**
     * 把布局文件转制成bitmap
     *
     * @param view
     * @return
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {
            // The cached bitmap is copied with createBitmap so the result stays valid after
            // destroyDrawingCache; if any step throws, for example on a null cache, null is
            // returned.
            view.buildDrawingCache();
            Bitmap b1 = view.getDrawingCache();
            bitmap = Bitmap.createBitmap(b1);
            view.destroyDrawingCache();
        } catch (Exception error) {

        }
        return bitmap;
    }

    /**
     * 得到当前点击的bean
     *
     * @return
     */
    public HomeBean getHomeBeanData() {
        return bean;
    }

    /**
     * 得到在播单中当前点击播单的ID,使用前要先判断ActionView的类型
     *
     * @return
     */
    public String getCurPlayListID() {
        // Returns an empty string, never null, when the item is not a playlist.
        if (type == TYPE_PLAYLIST && bean.playlist_id != null) {
            return bean.playlist_id;
        } else {
            return "";
        }
    }

    /**
     * 播单中取ID,
     *
     * @return 返回播单中此播单当前id
     */
    public String getCurrentVid() {
        // With mcur at 0 this needs at least one tid entry, for example tid {"x"} returns "x"; a
        // null or empty tid array logs its length as 0 and returns an empty string.
        if (bean.tid != null && bean.tid.length > mcur && mcur >= 0) {
            if (bean.tid != null && bean.tid.length > 0 && bean.tid[mcur] != null) {
                return bean.tid[mcur];
            } else {
                Logger.e("Youku","ActionView getCurBundle length = "+bean.tid.length+" mcur = "+mcur);
                return "";
            }

        } else {
            Logger.e("Youku","ActionView getCurBundle length = "+(bean.tid == null ? 0 : bean.tid.length)+" mcur = "+mcur);
            return "";
        }
    }
    /**
     * 播单中取ID,
     *
     * @return 返回openurl
     */
    public String getCurrentOpenUrl() {
        // Returns the openurl entry at mcur when the tid array is non-empty and that entry is
        // non-null; otherwise an empty string.
        if (bean.tid != null && bean.tid.length > 0 && bean.openurl[mcur] != null) {//mcur已经要求在获取ID的时候进行校验所以这个就不进行校验了.
            return bean.openurl[mcur];
        } else {
            return "";
        }
    }

    /**
     * 返回一个空的Bundle
     *
     * @return
     */
    public Bundle getCurBundle() {
        // Always a new, empty Bundle; the bound bean is not copied into it.
        return new Bundle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is discarded and the width forced to HomeUtil's value for the
        // XML type, while the height spec passes through unchanged.
        int width = HomeUtil.getWidth(heighttype);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightsp = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightsp);
    }
}
