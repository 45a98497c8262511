package com.youku.pad.player;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.youku.analytics.AnalyticsApi;
import com.youku.detail.api.IDetailData;
import com.youku.pad.R;
import com.youku.pad.framework.params.IntentParams;
import com.youku.pad.framework.params.ParamsUtils;
import com.youku.pad.framework.params.Params;
import com.youku.pad.player.fragment.PadDetailFragment;
import com.youku.pad.player.module.half.HalfLayoutHelper;
import com.youku.pad.util.DisplayScaler;
import com.youku.pad.widget.ToastUtils;
import com.youku.playerservice.util.PubKeyStore;
import com.youku.player2.detail.base.YoukuBasePlayerLifeCycleActivity;

import java.util.Map;

/**
 * Hosts the pad player detail screen. onCreate applies display scaling, inflates the layout,
 * stores a key index through PubKeyStore, places a PadDetailFragment in the container and asks for
 * coarse location. onResume and onPause work as a pair: resume clears mIsPaused, applies scaling
 * again and starts an analytics page session built from the launch intent's parameters, while
 * pause sets mIsPaused, ends page tracking and resets scaling. A back press first tries to close
 * half-screen views through HalfLayoutHelper and falls through to the default only when none was
 * dismissed.
 */
public class PlayerDetailActivity extends YoukuBasePlayerLifeCycleActivity{
    private FrameLayout mFragmentLayout;
    private PadDetailFragment mPadDetailFragment;

    protected Handler mHandler = null;
    protected IDetailData mDetailData = null;
    public boolean mIsPaused = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the download screens, scaling here is applied after super.onCreate. It still
        // comes before setContentView, so it takes effect before the layout is inflated.
        DisplayScaler.applyDisplayMetrics(true, this);

        setContentView(R.layout.activity_youku_pad_player);
        PubKeyStore.saveKeyIndex(PlayerDetailActivity.this, "YOUR_APP_KEY");

        mFragmentLayout = ((FrameLayout) findViewById(R.id.id_fragment_container));
        replaceFragment();

        requestPermission();

        // Automatic page tracking is skipped. onResume starts the page session itself with this
        // page's name and spm.
        AnalyticsApi.skipPageTracking(this);
    }


    /**
     * Reuses the same fragment instance when one already exists. replace removes whatever is in
     * the container. commit is asynchronous, so the fragment is attached after onCreate returns.
     */
    private void replaceFragment() {
        if ( mPadDetailFragment == null ) {
            mPadDetailFragment = new PadDetailFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.id_fragment_container, mPadDetailFragment);
        fragmentTransaction.commit();
    }

    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
    private boolean havePermission() {
        return Build.VERSION.SDK_INT < 23 ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * A runtime request is made only on API 23 and above, and only when the permission is not yet
     * granted. The answer arrives in onRequestPermissionsResult with request code 1.
     */
    private void requestPermission() {
        if ( Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest
                .permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_ACCESS_COARSE_LOCATION);
         }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch ( requestCode ) {
            case REQUEST_CODE_ACCESS_COARSE_LOCATION:
                // An empty result array, as when the request is cancelled, counts as a denial. The
                // user only sees a toast, and the screen keeps running.
                if ( grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED ) {
                    ToastUtils.showToast("权限申请失败，可能会影响部分功能");
                }
                break;
            default:
                // Other request codes are passed up to the parent unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is public, so other code can check whether this screen is in the foreground.
        // onPause sets it back to true.
        mIsPaused = false;

        DisplayScaler.applyDisplayMetrics(true, this);
        AnalyticsApi.pageAppearDonotSkip(this);
        // The session uses page_playpage and the same spm that getPageSpm returns, with the
        // intent's parameters attached.
        AnalyticsApi.startPageSession(this,
            getAliPage(),"a2h08.8165823.0.0", getParameters());
    }

    /**
     * Reads the launch intent through IntentParams and turns it into a string map with
     * ParamsUtils. It reads getIntent again each time, so a replaced intent is picked up on the
     * next resume.
     */
    private Map<String, String> getParameters() {
        return ParamsUtils.normalizeParameters(getParams_2());
    }

    public Params getParams_2() {
        final Intent intent = getIntent();
        return IntentParams.fromIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;

        AnalyticsApi.pageDisAppear(this);
        // Scaling is reset on every pause; onResume applies it again.
        DisplayScaler.applyDisplayMetrics(false, this);
    }

    @Override
    public void onBackPressed() {
        // dismissHalfViews returns true when it closed something. In that case the back press is
        // used up and the activity stays open.
        if ( !HalfLayoutHelper.dismissHalfViews(this) ) {
            super.onBackPressed();
        }
    }

    public String getAliPage() {
        return "page_playpage";
    }

    public String getPageSpm() {
        return "a2h08.8165823.0.0";
    }


}
