/*
 * Shows an image card's pictures in a RecyclerView grid and hides the grid when there are none.
 * bindImages attaches a new adapter capped at nine images, plus a grid layout manager whose column
 * count comes from createLayoutManager.
 */
package com.youku.pad.planet.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.pad.planet.list.data.vo.ImageCardContentVO;
import com.youku.pad.planet.list.data.vo.ImagePicVO;

import java.util.List;

/**
 * 9宫格，2宫格等绑定
 */
public class ImageGridBinder {

    public static void bindImages(ImageCardContentVO vo, Context context, RecyclerView recyclerView, View.OnClickListener listener) {
        List<ImagePicVO> imageList = vo.mImageList;
        // A null or empty list hides the grid and leaves its adapter untouched; a non-empty list
        // makes a gone grid visible again.
        if (imageList == null || imageList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        GridLayoutManager layoutManager = createLayoutManager(imageList, context);
        CardImagesAdapterForNewCard adapter = new CardImagesAdapterForNewCard(context);
        adapter.setOnClickListener(listener);
        adapter.setMaxCount(9);
        adapter.setImageCardContentVO(vo);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);

        // Data is set only after the adapter and layout manager are attached, and then a full
        // refresh redraws the grid.
        adapter.setData(imageList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Column count by number of images: one gives 1, two give 2, three give 3, four give 2 so they
     * show as two rows of two, and five or more give 3, so seven images fill rows of 3, 3 and 1.
     */
    private static GridLayoutManager createLayoutManager(List<ImagePicVO> imageList, Context context) {
        GridLayoutManager layoutManager;
        if (imageList != null) {
            switch (imageList.size()) {
                case 1:
                    layoutManager = new GridLayoutManager(context, 1);
                    break;

                case 2:
                    layoutManager = new GridLayoutManager(context, 2);
                    break;

                case 3:
                    layoutManager = new GridLayoutManager(context, 3);
                    break;

                case 4:
                    layoutManager = new GridLayoutManager(context, 2);
                    break;

                default:
                    layoutManager = new GridLayoutManager(context, 3);
                    break;
            }
        } else {
            layoutManager = new GridLayoutManager(context, 3);
        }
        return layoutManager;
    }
}
