package com.youku.pad.player;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.playerservice.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreTmpTest {
    static void dump(View v, String ind, StringBuilder sb) {
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        sb.append(ind).append(v.getClass().getName()).append(" #").append(id).append(" vis=").append(v.getVisibility())
          .append(v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "")
          .append(v.hasOnClickListeners() ? " CLICK" : "").append("\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ", sb);
    }

    static View find(View v, Class<?> k) {
        if (k.isInstance(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View r = find(((ViewGroup) v).getChildAt(i), k); if (r != null) return r; }
        return null;
    }
    @Test
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        SearchSdkUtil.goPlay(app, "s201", "v20102");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<PlayerDetailActivity> c = Robolectric.buildActivity(PlayerDetailActivity.class, intent).setup();
        Player player = PlayerManager.getInstance().getPlayer();
        for (int i = 0; i < 100 && !player.realStarted(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        StringBuilder sb = new StringBuilder();
        sb.append("tag=" + com.youku.phone.detail.data.DetailDataStore.mSeriesVideoDataInfo.tag + " n=" + com.youku.phone.detail.data.DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size() + "\n");
        View av = find(c.get().getWindow().getDecorView(), com.youku.pad.player.tangram.DetailAnthologyView.class);
        if (av != null) { Object ad = ReflectionHelpers.getField(av, "mAdapter"); sb.append("adapter=" + ad + "\n"); }
        c.get().getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        c.get().getWindow().getDecorView().layout(0,0,1280,800);
        dump(c.get().getWindow().getDecorView(), "", sb);
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/padx/tree.txt"), sb.toString().getBytes("UTF-8"));
    }
}
