package com.yunos.tvhelper.ui.app.uielem.titleelem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A titlebar button that shows a picture; the subclass sets the picture and the click.
 */
public class TitleElem_imgbtn extends TitleElem {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView img = new ImageView(inflater.getContext());
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return img;
    }

    public void setImg(int resId) {
        view(ImageView.class).setImageResource(resId);
    }
}
