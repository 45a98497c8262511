/*
 * Wraps an InputLayout inside a dialog window built from the given activity, forwarding content,
 * send-result and lifecycle calls to the layout while deciding when the window opens and closes.
 * The constructor inflates one root view, gives the layout its content area, and wires three
 * exits: a configuration change or a tap on the background area calls hide, and every dismissal
 * reports View.GONE to the config's visibility listener and pauses the layout. show opens the
 * window only when it is closed, and hide closes it only when it is open, so repeated calls change
 * nothing.
 */
package com.youku.planet.input;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.youku.pad.R;
import com.youku.planet.input.plugin.InputLayout;

import java.util.Map;

public class InputDialogView implements IInputView {
    private View mContentView;
    private InputLayout inputLayout;
    private InputConfig mInputConfig;
    private PwInputDilog dialog;
    /**
     * Key set by the replace overload that takes PublishContent; cleared after a successful send.
     */
    private String currentKey;
    private View rootView;

    InputDialogView(InputConfig inputConfig) {
        this.mInputConfig = inputConfig;
        Activity activity = inputConfig.getActivity();

        // Both the inflater and the dialog need an activity, so a config without one fails here
        // rather than later.
        if (activity == null) {
            throw new RuntimeException("InputDilog init, the Activity is not null");
        }

        rootView = LayoutInflater.from(activity).inflate(R.layout.pi_input_diloag, null);
        mContentView = rootView.findViewById(R.id.ime_diloag_out);
        inputLayout = (InputLayout) rootView.findViewById(R.id.ime_manager_view);
        inputLayout.setContentView(mContentView);
        inputLayout.setOnConfigurationChangedListener(new InputLayout.OnConfigurationChangedListener() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                InputDialogView.this.hide();
            }
        });

        dialog = new PwInputDilog(activity, rootView);

        // 点击背景区域，即隐藏IM
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialogView.this.hide();
            }
        });

        // Runs on every dismissal, including those from hide and onDestory, which is why the
        // layout is paused here and not in hide.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mInputConfig.getInputVisibleListener() != null) {
                    mInputConfig.getInputVisibleListener().onVishbleChange(View.GONE);
                }

                InputDialogView.this.onPause();
            }
        });
    }


    @Override
    public void replace(String key, PublishContent publishContent) {
        this.currentKey = key;
        this.inputLayout.replace(key, publishContent);
        this.inputLayout.show(key);
    }

    @Override
    public void replace(String key, Map<String, Object> jsParams) {
        this.inputLayout.replace(key, jsParams);
    }

    @Override
    public void sendSuccess() {
        this.inputLayout.sendSuccess();
        currentKey = null;
    }

    @Override
    public void sendFail() {
        this.inputLayout.sendFail();
    }

    @Override
    public void setSendEnable(boolean enable) {
        this.inputLayout.setSendEnable(enable);
    }

    @Override
    public boolean haveData(String key) {
        return this.inputLayout.haveData(key);
    }

    @Override
    public void show(String key) {
        show(key, -1);
    }

    /**
     * The one-argument show passes -1 as the action. If the dialog is already open the call is
     * ignored, so a new key or action does not switch a visible panel.
     */
    @Override
    public void show(String key, int action) {
        if (!dialog.isShowing()) {
            this.inputLayout.show(key, action);
            this.dialog.show();
        }
    }

    @Override
    public void hide() {
        // The layout is hidden after the dismiss call, and the dismiss listener then pauses it.
        if (dialog.isShowing()) {
            this.dialog.dismiss();
            this.inputLayout.hide();
        }
    }

    @Override
    public void onCreate() {
        inputLayout.onCreate();
    }

    @Override
    public void onStart() {
        inputLayout.onStart();
    }

    @Override
    public void onResume() {
        inputLayout.onResume();
    }

    @Override
    public void onPause() {
        inputLayout.onPause();
    }

    @Override
    public void onStop() {
        inputLayout.onStop();
    }

    @Override
    public void onDestory() {
        inputLayout.onDestory();
        // Closing the dialog here still reaches the dismiss listener, which reports GONE.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void updateConfig(InputConfig config) {
        mInputConfig = config;
        inputLayout.updateConfig(config);
    }

    @Override
    public PublishContent getData(String key) {
        PublishContent publishContent = inputLayout.getData(key);
        if (publishContent == null) {
            publishContent = new PublishContent();
        }
        return publishContent;
    }

    @Nullable
    @Override
    public Map<String, Object> getMap(String key) {
        return inputLayout.getMap(key);
    }
}
