/*
 * Shows short, centered toasts with a custom layout, from a string resource or a plain string. A
 * single static Toast is kept, and each call cancels the previous one before showing the new one.
 * Only the latest message stays on screen.
 */
package com.youku.planet.input.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.pad.R;

public class ToastUtils {

    private static Toast sToast;

    public static void showToastFromRes(final Context ctx, @StringRes int resourceId){
        if(sToast != null){
            sToast.cancel();
        }
        sToast = new Toast(ctx);
        // The inflated layout must contain a TextView with id android.R.id.message, which receives
        // the text.
        View mView = LayoutInflater.from(ctx).inflate(R.layout.pi_uikit_layout_toast_default_normal, null);
        TextView mTxt = (TextView) mView.findViewById(android.R.id.message);
        // The resource id is resolved through the text view's resources, so it must be a string in
        // this app's resources.
        Resources resources = mTxt.getResources();
        mTxt.setText(resources.getString(resourceId));

        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.setView(mView);
        sToast.show();
    }

    public static void showToast(final Context ctx, String message){
        if(sToast != null){
            sToast.cancel();
        }
        sToast = new Toast(ctx);
        View mView = LayoutInflater.from(ctx).inflate(R.layout.pi_uikit_layout_toast_default_normal, null);
        TextView mTxt = (TextView) mView.findViewById(android.R.id.message);
        mTxt.setText(message);

        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.setView(mView);
        sToast.show();
    }

}
