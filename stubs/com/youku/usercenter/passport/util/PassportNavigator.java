// Stand-in for the Passport sign-in SDK: shows its fragments, highlights texts and makes the rounded images of its screens.
package com.youku.usercenter.passport.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alibaba.verificationsdk.ui.IActivityCallback;
import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.alibaba.verificationsdk.ui.VerifyType;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.SNSLoginBindCallback;
import com.youku.usercenter.passport.data.SNSLoginBindData;
import com.youku.usercenter.passport.result.SNSBindLoginResult;

import java.util.Map;

public class PassportNavigator {
    /** Shows the fragment over the screen's content; back returns to what was there. */
    public static void showFragment(Activity activity, Class<? extends Fragment> type, Bundle args) {
        show(activity, type, args, true);
    }

    /** Shows the fragment in place of the screen's content. */
    public static void switchFragment(Activity activity, Class<? extends Fragment> type, Bundle args) {
        show(activity, type, args, false);
    }

    private static void show(Activity activity, Class<? extends Fragment> type, Bundle args, boolean over) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        Fragment fragment = Fragment.instantiate(activity, type.getName(), args);
        if (over) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).addToBackStack(type.getName()).commitAllowingStateLoss();
        } else {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    /** The text with the first occurrence of part in the colour. */
    public static SpannableString highlight(String text, String part, int color) {
        SpannableString span = new SpannableString(text);
        int start = TextUtils.isEmpty(part) ? -1 : text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static void setHighlightText(TextView view, String text, String part, int color) {
        view.setText(highlight(text, part, color));
    }

    /** A member account cannot be bound to a third-party account: the user is told, and with finish the screen closes. */
    public static void handleMemberBindError(Activity activity, boolean finish) {
        PassportToast.showToast(activity, "会员帐号暂不支持绑定");
        if (finish) {
            activity.finish();
        }
    }

    /** Runs the slider check; when it passes, the binding sign-in is sent again with its session, else it fails. */
    public static void startSliderVerify(Activity activity, final SNSBindLoginResult result, final SNSLoginBindData data,
                                         final SNSLoginBindCallback callback) {
        VerifyActivity.startSimpleVerifyUI(activity, VerifyType.NOCAPTCHA, "", null, new IActivityCallback() {
            @Override
            public void onResult(int code, Map<String, String> map) {
                if (code == 1) {
                    data.mSlideCaptchaSessionId = map.get("sessionID");
                    PassportManager.getInstance().bindLogin(callback, data);
                } else {
                    callback.onFailure(result);
                }
            }

            @Override
            public void onNotifyBackPressed() {
                callback.onFailure(result);
            }
        });
    }

    /** The shown name of the signed-in account, empty when signed out. */
    public static String getCurrentAccountName() {
        return PassportManager.getInstance().getUserInfo().mNickName;
    }

    /** A rounded button background: the first colour normally, the second while pressed. */
    public static Drawable createRoundedBackground(int normalColor, int pressedColor, int radius) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, rounded(pressedColor, radius));
        states.addState(new int[0], rounded(normalColor, radius));
        return states;
    }

    private static GradientDrawable rounded(int color, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        return shape;
    }

    /** The image with rounded corners, scaled to the height when one is given; null when the bytes are no image. */
    public static RoundedBitmapDrawable createRoundedDrawable(Resources res, byte[] data, int radius, int height) {
        Bitmap bitmap = decode(data);
        if (bitmap == null) {
            return null;
        }
        if (height > 0 && bitmap.getHeight() > 0) {
            int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, bitmap);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** The image as a circle; null when the bytes are no image. */
    public static RoundedBitmapDrawable createPortraitDrawable(Resources res, byte[] data) {
        Bitmap bitmap = decode(data);
        if (bitmap == null) {
            return null;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, bitmap);
        drawable.setCircular(true);
        return drawable;
    }

    private static Bitmap decode(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
