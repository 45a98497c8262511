/*
 * Debug activity offering the same tools as the fragment version, plus two screens opened through
 * a wrapper activity. On create it sets the test layout, loads a sample image, and wires a button
 * to a dialog that switches the Mtop environment, persists the choice and ends the process. Each
 * public View-taking method performs one action: a Nav route, analytics hits, ACCS sends, login or
 * logout, a forced crash, or an intent carrying URL and fragment extras. execute runs an
 * Observable on the io scheduler and replays its events to a Reactive Streams Subscriber on the
 * main thread. There are no fields; state is held by ShortVideoConfig and the SDK singletons.
 */
package com.youku.pad.testactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsException;
import com.taobao.android.nav.Nav;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.network.MtopClient;
import com.youku.analytics.core.DeviceParams;
import com.youku.config.YoukuConfig;
import com.youku.pad.R;
import com.youku.pad.config.ShortVideoConfig;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.usercenter.passport.PassportManager;
import com.youku.util.SystemInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import mtopsdk.mtop.domain.EnvModeEnum;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class TestMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before initViews, because the lookups there search this
        // activity's view tree.
        setContentView(R.layout.activity_test);
        initViews();
    }

    void initViews() {
        TUrlImageView avatarImage = (TUrlImageView) findViewById(R.id.test_imageView);
        String avatarUrl = "http://c.hiphotos.baidu.com/image/h%3D300/sign=9f9323341c38534393cf8121a312b01f/e1fe9925bc315c609e11bbb781b1cb13485477e6.jpg";
        avatarImage.setImageUrl(avatarUrl);

        // Reads the saved env code; msg shows it with its legend: 0 online, 1 prepare, 2 daily.
        final int statues = ShortVideoConfig.getStatus("env");
        String logMessage = " shortvideo initViews() envType " + statues;
        String msg  = "当前网络环境: " + statues + "\n(数字含义: 线上0 预发1 日常2)";
        // Button-to-mode pairs: DEBUG switches Mtop to TEST and stores 2, PREPARE stores 1, ONLINE
        // stores 0. The stored numbers must match the legend shown in msg.
        Dialog dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.btn_star)
                .setTitle("EnvSwitch")
                .setMessage(msg)
                .setPositiveButton("DEBUG", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MtopClient.getMtopInstance().switchEnvMode(EnvModeEnum.TEST);
                        doSaveSwitchEnv(2);
                    }
                })
                .setNegativeButton("PREPARE", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MtopClient.getMtopInstance().switchEnvMode(EnvModeEnum.PREPARE);
                        doSaveSwitchEnv(1);
                    }
                })
                .setNeutralButton("ONLINE", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MtopClient.getMtopInstance().switchEnvMode(EnvModeEnum.ONLINE);
                        doSaveSwitchEnv(0);
                    }
                })
                .create();
        // The dialog is built once and reused, so its text shows the env read in onCreate even
        // after later taps.
        Button switch_env = (Button) findViewById(R.id.switch_env);
        switch_env.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });

    }
    /**
     * The value is saved first because killProcess ends this process at once, and the following
     * code never runs. A new process then reads the saved env.
     */
    void doSaveSwitchEnv(int env) {
        ShortVideoConfig.putIntSetting("env", env);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void toHome2(View view) {

        Nav.from(this).toUri("youkuhd://hub/cms");
    }

    public void ut(View view) {
        // Two analytics hits share the label "doupo": a custom hit, then a control hit, both sent
        // through the default tracker.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("doupo");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        UTHitBuilders.UTControlHitBuilder ctrlBuilder = new UTHitBuilders.UTControlHitBuilder("doupo");
        UTAnalytics.getInstance().getDefaultTracker().send(ctrlBuilder.build());
    }

    /**
     * Gets the "youku" ACCS client and sends one payload to the "accs-youku-scheduler" service
     * with sendData and then sendRequest. AccsException is printed and swallowed, and an exception
     * in an earlier call skips the rest.
     */
    public void accsYouku(View v) {

        try {
            ACCSClient accsYouku = ACCSClient.getAccsClient("youku");
            byte[] aa = "ddfdfdfa".getBytes();
            accsYouku.sendData(new ACCSManager.AccsRequest(null, "accs-youku-scheduler", aa, null));
            accsYouku.sendRequest(new ACCSManager.AccsRequest(null, "accs-youku-scheduler", aa, null));
        } catch (AccsException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same payload and service as accsYouku, but it goes through the client keyed "default".
     */
    public void accsTaobao(View v) {

        try {
            ACCSClient accsYouku = ACCSClient.getAccsClient("default");
            byte[] aa = "ddfdfdfa".getBytes();
            accsYouku.sendData(new ACCSManager.AccsRequest(null, "accs-youku-scheduler", aa, null));
            accsYouku.sendRequest(new ACCSManager.AccsRequest(null, "accs-youku-scheduler", aa, null));
        } catch (AccsException e) {
            e.printStackTrace();
        }
    }

    public void demo(View v) {
        Nav.from(this).toUri("youkuhd://hub/playDemo");
    }

    /**
     * Adapts an Observable to a Reactive Streams Subscriber. It returns null without subscribing
     * if subscriber is null. Otherwise the work runs on the io scheduler, and onNext, onError and
     * onComplete reach the subscriber on the main thread. The returned Disposable stops the
     * stream.
     */
    public <T> Disposable execute(final Observable<T> flowable, final Subscriber<T> subscriber) {

        if (subscriber == null) {
            return null;
        }

        Consumer onNextConsumer = new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {

                subscriber.onNext(t);

            }
        };
        Consumer onErrorConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                subscriber.onError(throwable);

            }
        };
        Action onCompleteAction = new Action() {
            @Override
            public void run() throws Exception {
                subscriber.onComplete();

            }
        };
        // request(n) does nothing, so demand never limits delivery. cancel disposes the
        // subscription's Disposable, which is the same one execute returns.
        Consumer onSubscribeConsumer = new Consumer<Disposable>() {
            @Override
            public void accept(final Disposable disposable) throws Exception {
                subscriber.onSubscribe(new Subscription() {
                    @Override
                    public void request(long n) {

                    }

                    @Override
                    public void cancel() {
                        disposable.dispose();
                    }
                });

            }
        };

        // Materializing before observeOn keeps an error behind items already queued for the main
        // thread. Without it, observeOn can deliver onError ahead of pending onNext calls.
        Disposable disposable=flowable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .materialize()//将事件封装为Notification
                .observeOn(AndroidSchedulers.mainThread())//切换到UI线程
                .dematerialize()//还原为原始事件
                .subscribe(onNextConsumer, onErrorConsumer, onCompleteAction, onSubscribeConsumer);

        return disposable;
    }
    /**
     * 扫一扫
     */
    public void toScan(View view)
    {
    }
    /**
     * 崩溃
     */
    public void crashTest(View view)
    {
        // Calling toString on null throws a NullPointerException that nothing here catches.
        Object o = null;
        o.toString();
    }

    public void mtop(View view) {
    }

    public void toSearchEntry(View view)
    {
        Nav.from(this).toUri("youku://soku/search");
    }
    public void toTopic(View view)
    {
        Nav.from(this).toUri("youkuhd://hub/mine");
    }

    public void toCommentEntry(View view)
    {
        Nav.from(this).toUri("youkuhd://hub/vip_member");
    }

    public void toWebviewFragment(View v) {
        // getUserInfo is read only after isLogin succeeds; a logged-out user is sent as uid "0".
        String uid = PassportManager.getInstance().isLogin() ? PassportManager.getInstance().getUserInfo().mUid : "0";
        StringBuilder sb = new StringBuilder();
        sb.append("http://h5.m.video.example/app/moreplatfeedback.html");
        sb.append("?utdid=");
        sb.append(UTDevice.getUtdid(getApplicationContext()));
        sb.append("&uid=");
        sb.append(uid);
        // ydit goes out empty; playId and spm are constants.
        sb.append("&ydit=");
        sb.append("&playId=");
        sb.append("XMzczNDMyODEwOA==");
        sb.append("&appinfo=");
        // The appinfo value is Base64 output, which may hold '+', '/' or '=', so Uri.encode
        // escapes it. The other parameters are appended as they are.
        sb.append(Uri.encode(getAppInfo(getApplicationContext())));
        sb.append("&spm=");
        sb.append("a2h08.8165823.page.headershare");

        // This action is shared with stateFragment and planetRemark; in each of them
        // key_class_name names the fragment class passed along, and here url carries the built
        // page address.
        Intent intent = new Intent("com.youku.pad.framework.activity.WrapFragmentActivity");
        intent.putExtra("key_class_name", "com.youku.ui.fragment.WebViewFragment");
        intent.putExtra("url", sb.toString());
        startActivity(intent);
    }

    public void toWebview22(View v) {
        // The nested URL is not encoded; isHalf=true is part of the same route query.
        Nav.from(this).toUri("youkuhd://web/open?url=http://www.video.example&isHalf=true");
    }

    /**
     * Joins device and app fields as "key:value" pairs separated by '|', e.g.
     * "ai:<pid>|an:YA|do:Android|dt:pad|...", then Base64-encodes the bytes. Flag 2 is
     * Base64.NO_WRAP, so no newlines are inserted.
     */
    public static String getAppInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("ai:" + ServiceLocator.getService(IYoukuDataSource.class).getPid());
        sb.append("|an:YA");
        sb.append("|anw:" + DeviceParams.network);
        sb.append("|av:" + YoukuConfig.versionName);
        sb.append("|di:" + DeviceParams.guid);
        sb.append("|do:Android");
        sb.append("|dov:" + Build.VERSION.RELEASE);
        sb.append("|dt:pad");
        sb.append("|dn:" + Build.MODEL);
        // Core count and max frequency are concatenated around 核, e.g. 4 cores yields "cpu:4核"
        // then the frequency.
        sb.append("|cpu:" + SystemInfo.getNumCores() + "核" + SystemInfo.getMaxCpuFreq());
        sb.append("|memory:" + SystemInfo.getTotalMemorySize(context));
        sb.append("|memory1:" +SystemInfo.getAvailableMemory(context));
        return Base64.encodeToString(sb.toString().getBytes(), 2);
    }
    public void toWidgetDemo(View view)
    {
        Nav.from(this).toUri("youkuhd://hub/widgetDemo");
    }

    public void login(View view)
    {
        // Starts the login screen from this activity; logout below just delegates to
        // PassportManager.
        PassportManager.getInstance().startLoginActivity(this);
    }
    public void logout(View view)
    {
        PassportManager.getInstance().logout();
    }

    public void stateFragment(View view){
        // Only the class name goes into the extras; no other data is passed to that fragment.
        Intent intent = new Intent("com.youku.pad.framework.activity.WrapFragmentActivity");
        intent.putExtra("key_class_name", "test.StateViewFragmentTest");
        startActivity(intent);
    }

    public void planetRemark(View view){
        // Same wrapper action, plus a fixed videoId extra for the comment fragment.
        Intent intent = new Intent("com.youku.pad.framework.activity.WrapFragmentActivity");
        intent.putExtra("key_class_name", "com.youku.pad.planet.list.PlayerCommentFragment");
        intent.putExtra("videoId", "XMjY3MTQ2MDE0OA==");
        startActivity(intent);
    }

}
