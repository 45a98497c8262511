/*
 * Launch screen that gates entry on a throttled permission prompt and then routes onward. onCreate
 * starts the check. If permissions are held or prompting is throttled, a message is posted to a
 * weak-reference handler. Otherwise a dialog leads to the system request. The handler message, the
 * dialog's second action, and the permission result each call jumpToHome. jumpToHome reads an
 * optional target query parameter, opens it or the root or hub page, and finishes the activity.
 */
package com.youku.pad.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.youku.pad.R;
import com.youku.pad.dialog.PermissionDialog;
import com.youku.runtimepermission.PermissionCompat;

import java.lang.ref.WeakReference;

/**
 * 进入应用后的启动页
 */
public class WelcomeActivity extends AppCompatActivity {

    private static final String TAG = "WelcomeActivity";

    /**
     * Shared by the request in checkPermissionBeforeJump and the check in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 0x110;
    /**
     * Per-instance guard, so repeated confirms in the dialog issue the system request only once
     * for this activity.
     */
    private boolean hasRequestedPermission = false;
    private String[] NEED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    private static final int MSG_SWITCH_ACTIVITY = 0x01;

    private final DelayedJumpHandler mHandler = new DelayedJumpHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        checkFirstRun();
    }

    public void checkFirstRun() {
        checkPermissionBeforeJump();
    }

    /**
     * Returns true, and records the showing, only when more than 604,800,000 ms (one week) have
     * passed and fewer than three showings are stored in the "Permission" file. Example: times 2,
     * last shown eight days ago, gives true and stores 3. From then on it always returns false.
     */
    private boolean isTimeToShowDialog() {
        boolean shouldShow = false;

        SharedPreferences sp = getSharedPreferences("Permission", MODE_PRIVATE);

        long currentTime = System.currentTimeMillis();
        int times = sp.getInt("times", 0);
        long lastShowTime = sp.getLong("lastShowTime", 0);

        long delta = currentTime - lastShowTime;
        if (delta > 7 * 24 * 60 * 60 * 1000) {
            if (times < 3) {
                sp.edit().putLong("lastShowTime", currentTime).putInt("times", times + 1).apply();
                shouldShow = true;
            }
        }

        return shouldShow;
    }

    private void checkPermissionBeforeJump() {

        // The throttle runs only when a permission is missing, so only that case uses up a
        // showing.
        if (PermissionCompat.hasPermissions(WelcomeActivity.this, NEED_PERMISSIONS) || !isTimeToShowDialog()) { // 有权限或暂不弹窗
            // Queuing the message runs the jump on a later pass of the main looper instead of
            // inside onCreate.
            mHandler.sendEmptyMessage(MSG_SWITCH_ACTIVITY);
        } else {
            // The first action triggers the system request; the second goes straight to
            // jumpToHome.
            PermissionDialog.showPermissionDialog(WelcomeActivity.this, new Runnable() {
                @Override
                public void run() {
                    if (!hasRequestedPermission) {
                        ActivityCompat.requestPermissions(WelcomeActivity.this, NEED_PERMISSIONS, PERMISSION_REQUEST);
                        hasRequestedPermission = true;
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    jumpToHome();
                }
            });
        }
    }

    public void jumpToHome() {
        removeFragment();
        String to = null;
        if (getIntent() != null && getIntent().getData() != null) {
            to = getIntent().getData().getQueryParameter("target");
        }
        // The activity is not its task's root but owns the task, so other activities sit below it.
        // Only a non-empty target is forwarded. Passport login targets are deferred to the
        // receiver; others go through Nav with loopback disallowed.
        if (!isTaskRoot() && ActivityUtils.isTaskOwner(this)) {
            if (!TextUtils.isEmpty(to)) {
                Uri uri = Uri.parse(to);
                if(PassportJumpReceiver.isPassportLoginUri(uri)) {
                    PassportJumpReceiver.getInstance().setUri(uri).register(this);
                } else {
                    Nav.from(this).disallowLoopback().toUri(to.trim());
                }
            }
        } else if (TextUtils.isEmpty(to)) {
            // Fresh start with no target: open the root page.
            Nav.from(this).toUri(NavUri.scheme("youkuhd").host("root"));
        } else {
            // Fresh start with a target: pass it, trimmed, to the hub page as the to parameter.
            Nav.from(this).toUri(NavUri.scheme("youkuhd").host("hub").param("to", to.trim()));
        }
        // Runs in every branch, including an owned task with no target.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PERMISSION_REQUEST == requestCode) {
            boolean isAllAllow = true;
            for (int grantResult:grantResults) {
                // Any denial makes this false, and an empty array counts as all allowed. The
                // result is only logged and the jump happens regardless.
                isAllAllow = isAllAllow && grantResult != PackageManager.PERMISSION_DENIED;
            }
            if (isAllAllow) {
                Log.e("PERMISSION_REQUEST", "permission allow");
            } else {
                Log.e("PERMISSION_REQUEST", "permission deny");
            }
            jumpToHome();
        }
    }

    /**
     * 跳转handler，弱引用避免内存泄露
     */
    private static class DelayedJumpHandler extends Handler {

        /**
         * When the reference has been cleared, handleMessage does nothing.
         */
        private final WeakReference<WelcomeActivity> mActivity;

        public DelayedJumpHandler(WelcomeActivity WelcomeActivity) {
            mActivity = new WeakReference<WelcomeActivity>(WelcomeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity act = mActivity.get();
            if(act != null) {
                switch (msg.what) {
                    case MSG_SWITCH_ACTIVITY:
                        // Removing pending duplicates stops a second queued message from jumping
                        // again.
                        removeMessages(MSG_SWITCH_ACTIVITY);
                        act.jumpToHome();
                        // Called after jumpToHome has finished the activity, so the exit fades.
                        act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        act.removeFragment();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    private void removeFragment() {}

    /**
     * Process-wide singleton that holds one pending URI. It opens that URI through Nav when a
     * broadcast matching its filter arrives, then clears it, so each stored URI opens once.
     */
    public static class PassportJumpReceiver extends BroadcastReceiver {
        private static PassportJumpReceiver instance;

        private PassportJumpReceiver() {}

        public static PassportJumpReceiver getInstance() {
            if(instance == null) {
                instance = new PassportJumpReceiver();
            }
            return instance;
        }

        private Uri uri;
        private boolean registered;

        public PassportJumpReceiver register(Context ctx) {
            // Registers once, on the application context, so it is not tied to the finishing
            // activity. Later calls only return the instance.
            if(!registered) {
                registered = true;
                ctx.getApplicationContext().registerReceiver(this, new IntentFilter("com.zalmefen.xad.show.finish"));
            }
            return this;
        }

        public PassportJumpReceiver setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(uri != null) {
                Nav.from(context).disallowLoopback().toUri(uri);
                uri = null;
            }
        }

        public static boolean isPassportLoginUri(Uri uri) {
            return uri != null &&
                    "youku".equalsIgnoreCase(uri.getScheme()) &&
                    "passport".equalsIgnoreCase(uri.getHost()) &&
                    "/login".equalsIgnoreCase(uri.getPath()) &&
                    "recommend".equals(uri.getQueryParameter("type"));
        }
    }
}
