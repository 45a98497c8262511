/*
 * Confirmation dialog in two forms, chosen by type. Type 1 shows an explanation with a single OK
 * button. Type 2 shows text with cancel and enable buttons; the enable button turns on push and
 * then asks the listener to create the preload cache. The type is stored in the fragment arguments
 * and read back in onCreate, so a re-created instance keeps it. The listener is not stored, so
 * after re-creation the buttons only close the dialog. The back key and outside touches cannot
 * close it.
 */
package com.youku.phone.detail.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.agoo.ICallback;
import com.taobao.agoo.TaobaoRegister;
import com.youku.pad.R;
import com.youku.pushsdk.control.PushManager;
import com.youku.service.ServiceLocator;
import com.youku.service.push.PushCollectApi;

public class PreloadCacheDialog extends DialogFragment implements View.OnClickListener{
    private String TAG = PreloadCacheDialog.class.getSimpleName();
    private int type;//1 预缓存说明，2 开启推送设置
    PreloadCacheInterface preloadCacheInterface;

    /** For the fragment manager, which re-creates the dialog with this and its arguments: the type, not the listener. */
    public PreloadCacheDialog() {
    }

    public PreloadCacheDialog(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    public PreloadCacheDialog(int type, PreloadCacheInterface preloadCacheInterface) {
        this(type);
        this.preloadCacheInterface = preloadCacheInterface;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which happens
        // after this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.usercenter_preload_cache_dialog, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, type);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes both the down and the up event, so only the
        // buttons can close the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    private LinearLayout open_push_layout;
    private TextView tv_content;
    private Button btn_cancel;
    private Button btn_setting;
    private Button btn_ok;
    private void initView(View view, int type) {
        open_push_layout = (LinearLayout) view.findViewById(R.id.open_push_layout);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_setting = (Button) view.findViewById(R.id.btn_setting);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        // A type other than 1 or 2 leaves the text and button visibility as the layout file
        // defines them.
        if (type == 1) {
            tv_content.setText(R.string.detail_base_preload_cache_explain_text);
            open_push_layout.setVisibility(View.GONE);
            btn_ok.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            tv_content.setText(R.string.preload_cache_setting_text);
            open_push_layout.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener hears about the cancel before the dialog is dismissed.
        if (id == R.id.btn_cancel) {
            if (preloadCacheInterface != null) {
                preloadCacheInterface.cancelCacheDialog();
            }
            dismiss();
        } else if (id == R.id.btn_setting) {
            // Turns the push switch on, opens push collection and binds the push channel; the
            // binding callback ignores both success and failure.
            PushManager.setPushSwitch(ServiceLocator.context, true);
            PushCollectApi.open(ServiceLocator.context);
            TaobaoRegister.bindAgoo(ServiceLocator.context, new ICallback() {
                @Override
                public void onSuccess() {
                }
                @Override
                public void onFailure(String s, String s1) {
                }
            });
            // The dialog is dismissed first, and then the listener is asked to create the preload
            // cache.
            dismiss();
            if (preloadCacheInterface != null) {
                preloadCacheInterface.createPreloadCache();
            }
        } else if (id == R.id.btn_ok) {
            dismiss();
        }
    }


    public interface PreloadCacheInterface {
        void cancelCacheDialog();
        void createPreloadCache();
    }
}
