package com.youku.planet.input.plugin.multimediapanel;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.planet.input.InputConfig;

import java.util.List;
import java.util.Map;

/**
 * A row of the picked pictures, each with a delete button. Deleting removes the picture from the
 * list the plugin handed in (the same list object) and tells the callback.
 */
public class MultiMediaPanel implements IPluginMultiMedia {
    private final Context mContext;
    private final HorizontalScrollView mPanelView;
    private final LinearLayout mItems;
    private List<ImageVo> mImages;
    private InputConfig mConfig;
    private MultiMediaCallBack mCallBack;

    public MultiMediaPanel(Context context) {
        mContext = context;
        mPanelView = new HorizontalScrollView(context);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.HORIZONTAL);
        mPanelView.addView(mItems);
    }

    @Override
    public View getPanelView() {
        return mPanelView;
    }

    @Override
    public void setConfig(InputConfig config) {
        mConfig = config;
    }

    @Override
    public void setEditData(List<ImageVo> images, Map<String, Object> chatEditData) {
        mImages = images;
        refresh();
    }

    @Override
    public void setMultiMediaCallBack(MultiMediaCallBack callBack) {
        mCallBack = callBack;
    }

    private void refresh() {
        mItems.removeAllViews();
        if (mImages == null) {
            return;
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        int size = (int) (72 * density);
        for (final ImageVo image : mImages) {
            FrameLayout item = new FrameLayout(mContext);
            ImageView picture = new ImageView(mContext);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            picture.setBackgroundColor(Color.LTGRAY);
            picture.setImageBitmap(image.url == null ? null : BitmapFactory.decodeFile(image.url));
            item.addView(picture, new FrameLayout.LayoutParams(size, size));
            TextView delete = new TextView(mContext);
            delete.setText("×");
            delete.setTextColor(Color.WHITE);
            delete.setBackgroundColor(Color.RED);
            delete.setGravity(Gravity.CENTER);
            int deleteSize = (int) (20 * density);
            item.addView(delete, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.RIGHT));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImages.remove(image);
                    refresh();
                    if (mCallBack != null) {
                        mCallBack.onMultiMediaDataChang();
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = (int) (8 * density);
            mItems.addView(item, params);
        }
    }
}
