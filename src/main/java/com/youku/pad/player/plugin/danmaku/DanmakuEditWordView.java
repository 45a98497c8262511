/*
 * A lazily inflated layer view that holds the write-danmaku button and a bubble text. The layout
 * is inflated on the first show() call and starts GONE. Taps on its container are forwarded to the
 * presenter's doClickDanmuWordBtn. The presenter must be bound before the first tap, and
 * setEditWordBtnImg needs the view already inflated because the image view is only assigned in
 * onInflate.
 */
package com.youku.pad.player.plugin.danmaku;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

//发弹幕
public class DanmakuEditWordView extends LazyInflatedView implements DanmakuEditWordViewContract.View{

    private static final String TAG = DanmakuEditWordView.class.getSimpleName();

    private ImageView danmaku_edit_word_btn_view = null;
    public TextView danmaku_edit_word_bubble = null;
    private DanmakuEditWordViewContract.Presenter presenter;

    public DanmakuEditWordView(Context context, ILMLayerManager<ViewGroup> manager, String layer) {
        super(context, manager, layer, R.layout.player_plugin_danmaku_word_item);
    }

    @Override
    public void onInflate(View view) {
        // The root starts hidden; no method in this class changes its visibility afterwards.
        view.setVisibility(View.GONE);

        danmaku_edit_word_btn_view = (ImageView) view.findViewById(R.id.danmaku_edit_word_btn);
        danmaku_edit_word_bubble = (TextView) view.findViewById(R.id.danmaku_edit_word_bubble);

        RelativeLayout danmaku_edit_word_layout = (RelativeLayout) view
                .findViewById(R.id.danmaku_edit_word_layout);
        // The whole layout is the tap target, not only the image, and the listener uses the
        // presenter stored by setPresenter.
        danmaku_edit_word_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.doClickDanmuWordBtn();

            }

        });

    }

    /**
     * Inflates only on the first call; later calls and already-inflated views are left unchanged.
     */
    @Override
    public void show() {
        if (!isInflated) {
            inflate();
        }
    }

    @Override
    public void hide() {
        if (!isInflated) {
        }
    }


    @Override
    public void setEditWordBtnImg(boolean full) {
        if (full) {
            RelativeLayout.LayoutParams edit_word_lp = (RelativeLayout.LayoutParams) danmaku_edit_word_btn_view.getLayoutParams();
            edit_word_lp.width = (int) mContext.getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
            edit_word_lp.height = (int) mContext.getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
            danmaku_edit_word_btn_view.setLayoutParams(edit_word_lp);
            danmaku_edit_word_btn_view
                    .setImageResource(R.drawable.small_danmu_write);
        } else {
            RelativeLayout.LayoutParams edit_word_lp = (RelativeLayout.LayoutParams) danmaku_edit_word_btn_view.getLayoutParams();
            edit_word_lp.width = (int) mContext.getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
            edit_word_lp.height = (int) mContext.getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
            danmaku_edit_word_btn_view.setLayoutParams(edit_word_lp);
            danmaku_edit_word_btn_view
                    .setImageResource(R.drawable.small_danmu_write);
        }
    }

    @Override
    public void setPresenter(DanmakuEditWordViewContract.Presenter presenter) {
        // Delegates to bindPresenter, which only stores the reference used by the click listener.
        this.bindPresenter(presenter);
    }

    public void bindPresenter(DanmakuEditWordViewContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
