/*
 * Feeds a RecyclerView a grid of post-card images from a list of ImagePicVO, capped at mMaxCount
 * cells. setData keeps the caller's list and pads it with placeholder items, so sizes 5, 7 and 8
 * fill out a row of three. onBindViewHolder shows a placeholder as a blank square. A real image
 * gets a GIF tag, a total-count badge on the last cell when items exceed the cap, and a size that
 * depends on whether only one cell shows. Cell width is a third of the parent width, taken when
 * the first holder is created. Every cell click goes to the single listener given by
 * setOnClickListener.
 */
package com.youku.pad.planet.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.ImageCardContentVO;
import com.youku.pad.planet.list.data.vo.ImagePicVO;

import java.util.List;

public class CardImagesAdapterForNewCard extends RecyclerView.Adapter<CardImagesAdapterForNewCard.ImageViewHolder>
        implements View.OnClickListener{

    private Context mContext;
    private ImageCardContentVO mImageCardContentVO;

    private List<ImagePicVO> mData;
    /**
     * Cap on shown cells, 9 by default. When there are more items, those past the cap are not
     * shown and the last shown cell carries the total count.
     */
    private int mMaxCount = 9;
    /**
     * Number of placeholders appended by insertPlaceHolders. It is subtracted so that the count
     * badge reports only real images.
     */
    private int mEmptyCount;
    /**
     * Side of a square cell in pixels. It stays -1 until onCreateViewHolder measures a parent.
     */
    private int mDefaultWidth = -1;

    View.OnClickListener mOnClickListener;

    public CardImagesAdapterForNewCard(Context context) {
        mContext = context;
    }

    public CardImagesAdapterForNewCard setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        return this;
    }

    public void setImageCardContentVO(ImageCardContentVO imageCardContentVO) {
        this.mImageCardContentVO = imageCardContentVO;
    }

    public void setMaxCount(int maxCount) {
        this.mMaxCount = maxCount;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A 900 px wide parent gives 300 px cells. If the parent is not laid out yet, its width is
        // 0, so the value stays 0 and is measured again at the next creation.
        if (mDefaultWidth <= 0) {
            mDefaultWidth = parent.getWidth() / 3;
        }
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.postcard_image_item,
                        parent, false);
        // The adapter is the listener for every cell and forwards to mOnClickListener. The handler
        // learns the position from the tag_view_holder tag set during binding.
        view.setOnClickListener(this);
        return new ImageViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

        // mData is indexed directly, so setData must have been given a non-null list before
        // binding.
        final ImagePicVO imagePicVO = mData.get(position);
        if (imagePicVO == null) {
            return;
        }

        // A placeholder clears the position tag, so a click handler can tell it from a real image.
        // It always takes the default square size.
        if (imagePicVO.isAnimated) {
            // 占位图只做显示
            holder.placeHolderView.setVisibility(View.VISIBLE);
            holder.itemView.setTag(R.id.tag_view_holder, null);
            restoreFrameViewParams(holder.mContainer, mDefaultWidth);
        } else {

            holder.placeHolderView.setVisibility(View.GONE);

            holder.itemView.setTag(R.id.tag_view_holder, position);

            // 真正的图片
            final String url = imagePicVO.mPicUrl;
            // mType 1 shows the GIF tag. Every other type hides it, which also resets a recycled
            // holder.
            if (imagePicVO.mType == 1){
                holder.gifTagView.setVisibility(View.VISIBLE);
            }else {
                holder.gifTagView.setVisibility(View.GONE);
            }

            // 图片数超过最大数量时，最后一张图片显示图片真实数量
            if (isLastImage(position) && hasExtra()) {
                holder.imageCountView.setVisibility(View.VISIBLE);
                Resources resources = holder.itemView.getResources();
                holder.imageCountView.setText(resources.getString(
                        R.string.publish_post_card_image_count, getItemRealCount()
                        ));
                holder.itemView.setTag(R.id.post_tag_holder, true);
            } else {
                holder.itemView.setTag(R.id.post_tag_holder, false);
                holder.imageCountView.setVisibility(View.GONE);
            }

            // A lone cell is sized from the image's proportions. In a multi-cell grid each cell is
            // reset to the square, which undoes any single-image size left on a recycled holder.
            if (getItemCount() == 1) {
                resetImageViewParams(holder.mContainer, imagePicVO);
            } else {
                restoreFrameViewParams(holder.mContainer, mDefaultWidth);
            }

            holder.mImageView.setImageUrl(url);
        }
    }

    // 单张图片处理
    // 最小宽度：最大宽度×0.375
    private void resetImageViewParams(FrameLayout holder, ImagePicVO imagePicVO) {
        // A zero length or width would give an unusable ratio, so such an image keeps whatever
        // size the container already had.
        if (imagePicVO.mLength == 0 || imagePicVO.mWidth == 0) {
            return;
        }
        Resources resources = holder.getResources();
        int displayWidth = resources.getDisplayMetrics().widthPixels;
        float maxWidth = displayWidth - resources.getDimensionPixelSize(R.dimen.image_item_space);

        float minWidth = maxWidth * 0.375f;
        // Take a 1080 px display and an image_item_space of 40 px: maxWidth is 1040, minWidth 390,
        // and rootHeight is 607 after integer division. An 800-long, 400-wide image gives ratio 2
        // and a width of 303.5, which is raised to 390.
        float imgRatio = (float) imagePicVO.mLength / (float) imagePicVO.mWidth;// 长/宽
        float rootHeight = displayWidth * 9 / 16; // 以屏幕16:9为高度

        float rootWidth = rootHeight / imgRatio;
        if (rootWidth < minWidth) {
            rootWidth = minWidth;
        }
        if (rootWidth > maxWidth) {
            rootWidth = maxWidth;
        }

        ViewGroup.LayoutParams layoutParams = holder.getLayoutParams();
        layoutParams.width = (int) rootWidth;
        layoutParams.height = (int) rootHeight;
        holder.setLayoutParams(layoutParams);
    }


    private void restoreFrameViewParams(FrameLayout rootView, int w) {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = w;
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * 12 items with cap 9 give 9. 7 items padded to 9 give 9. Null data gives 0.
     */
    @Override
    public int getItemCount() {
        // 图片数量小于或等于最大数量时，直接返回mData大小，否则返回最大数量
        return mData == null ? 0 : hasExtra() ? mMaxCount : mData.size();
    }

    private int getItemRealCount() {
        // 7 images padded to 9 give 9 - 2 = 7.
        return (mData == null ? 0 : mData.size()) - mEmptyCount;
    }

    private boolean hasExtra() {
        return mData == null ? false : mData.size() > mMaxCount;
    }

    private boolean isLastImage(int position) {
        return position == mMaxCount - 1;
    }

    /**
     * The list is stored as given and padded in place, so the caller's own list gains the
     * placeholder items.
     */
    public void setData(List<ImagePicVO> data) {
        mData = data;
        insertPlaceHolders(mData);
    }

    private void insertPlaceHolders(List<ImagePicVO> data) {
        // The count is reset first, so a null or empty list, or a size that needs no padding,
        // leaves it at zero.
        mEmptyCount = 0;
        if (data == null || data.isEmpty()) {
            return;
        }
        int size = data.size();
        // Sizes 5 and 8 gain one placeholder and size 7 gains two, which fills the last row of
        // three. Other sizes stay as they are.
        if (size == 5 || size == 8) {
            data.add(buildPlaceHolder());
            mEmptyCount = 1;
        } else if (size == 7) {
            data.add(buildPlaceHolder());
            data.add(buildPlaceHolder());
            mEmptyCount = 2;
        }
    }

    private ImagePicVO buildPlaceHolder() {
        ImagePicVO imagePicVO = new ImagePicVO();
        // isAnimated is the flag onBindViewHolder uses to recognise a placeholder. No URL or
        // dimensions are set on it.
        imagePicVO.isAnimated = true;
        return imagePicVO;
    }

    /**
     * Looks up the cell's child views once, so binding a recycled holder does not search the view
     * tree again.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public View placeHolderView;
        public FrameLayout mContainer;
        public TUrlImageView mImageView;
        public View gifTagView;
        public TextView imageCountView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            mContainer = (FrameLayout) itemView.findViewById(R.id.fl_img_container);
            mImageView = (TUrlImageView) itemView.findViewById(R.id.niv_post_card_image);
            gifTagView = itemView.findViewById(R.id.tv_gif_tag);
            imageCountView = (TextView) itemView.findViewById(R.id.tv_image_count);
            placeHolderView = itemView.findViewById(R.id.v_place_holder);
        }
    }
}
