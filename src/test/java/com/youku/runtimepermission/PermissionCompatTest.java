package com.youku.runtimepermission;

import android.app.Application;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionCompatTest {

    @Test
    public void deniedPermissionShowsSettingsDialogWhoseCancelIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionCompat.PermissionRequest request =
                PermissionCompat.requestPermissions(activity, 7, Manifest.permission.CAMERA);

        PermissionCompat.PermissionResult result = request.onRequestPermissionsResult(7, null, null);
        assertFalse(result.isAllGranted());

        final boolean[] cancelled = {false};
        Dialog dialog = result.showAlertDialog(activity, "camera needed", 8, new PermissionCompat.onCanceledListener() {
            @Override
            public void onCanceled() {
                cancelled[0] = true;
            }
        }).getDialog();
        assertTrue(dialog.isShowing());
        findButton(dialog.getWindow().getDecorView(), "取消").performClick();
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(request.onRequestPermissionsResult(7, null, null).isAllGranted());
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
