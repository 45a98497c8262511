/*
 * A Tangram cell that shows one ad image and sends an exchange request when tapped. The layout is
 * inflated once in the constructor, and postBindView loads a fixed image URL that does not come
 * from the cell. The click listener builds a JSON request body, passes it to RequestManager2 and
 * reports the result only through toasts. No cell data is read, and cellInited and postUnBindView
 * do nothing.
 */
package com.youku.pad.player.tangram;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.player.request.IExchangeRequestListener;
import com.youku.pad.player.request.RequestManager2;
import com.youku.pad.widget.ToastUtils;
import com.youku.pad.widget.image.NetworkImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailAdView extends FrameLayout implements ITangramViewLifeCycle {
    private NetworkImageView mImageView;
    private View mRootView;

    public DetailAdView(@NonNull Context context) {
        this(context, null);
    }

    public DetailAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs exactly once per instance whichever
     * constructor the inflater or Tangram calls.
     */
    public DetailAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout as a child and returns the root, so
        // mRootView is this FrameLayout and a tap anywhere in the cell reaches the listener.
        mRootView = inflate(context, R.layout.player_cell_detail_ad, this);
        mImageView = (NetworkImageView) findViewById(R.id.id_imageview);

        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast("ads.example：广告URL如何请求等待张三对接");

                // The request parameters hold a single key, "req", whose value is the JSON object
                // serialized to a string.
                HashMap<String, String> map = new HashMap<String, String>();
                try {
                    JSONObject object = new JSONObject();
                    object.putOpt("code", "YOUR_EXCHANGE_CODE");
                    object.putOpt("showId", "efbfbdefbfbd5069efbf");
                    object.putOpt("channel", "android@yk");

                    map.put("req", object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both callbacks only show a toast, and the response string passed to onSuccess is
                // not used.
                RequestManager2.getInstance().requestExchange(map, new IExchangeRequestListener() {
                    @Override
                    public void onSuccess(String s) {
                        ToastUtils.showToast("请求成功");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showToast("请求失败");
                    }
                });
            }
        });

    }


    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {
        // The same image is set on every bind, so every bound instance of this cell shows one
        // picture.
        mImageView.setUrl("http://images.example/images/planet/news/1524383664355/9989/newspic_39989_a1e0ec00e5ded20391baca26c6b52ad3_b_w640h355_face_w640h355_x206y78w183h143c2.jpg");
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

}
