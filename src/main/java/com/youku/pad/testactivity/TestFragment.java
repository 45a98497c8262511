/*
 * Debug screen hosted as a fragment. It inflates a test layout, loads a sample image, and wires
 * one button to a dialog that switches the Mtop network environment, saves the choice and kills
 * the process. The other public methods each take a View and trigger one action: a Nav route,
 * analytics hits, ACCS sends, login or logout, a deliberate crash, or an intent to a feedback page
 * that carries device data from getAppInfo. execute is a separate helper that runs an Observable
 * on the io scheduler and delivers its events to a Reactive Streams Subscriber on the main thread.
 * The class has no fields; state lives in ShortVideoConfig and the SDK singletons.
 */
package com.youku.pad.testactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TestFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must get this inflated tree before it is returned, because every findViewById
        // there searches only this view.
        View view =  inflater.inflate(R.layout.activity_test, null);
        initViews(view);
        return view;
    }

    void initViews(View view) {
        TUrlImageView avatarImage = (TUrlImageView) view.findViewById(R.id.test_imageView);
        String avatarUrl = "http://c.hiphotos.baidu.com/image/h%3D300/sign=9f9323341c38534393cf8121a312b01f/e1fe9925bc315c609e11bbb781b1cb13485477e6.jpg";
        avatarImage.setImageUrl(avatarUrl);

        // The stored env code is read once, when the views are built. The message shows it next to
        // a legend mapping 0, 1 and 2 to the three environments.
        final int statues = ShortVideoConfig.getStatus("env");
        String logMessage = " shortvideo initViews() envType " + statues;
        String msg  = "当前网络环境: " + statues + "\n(数字含义: 线上0 预发1 日常2)";
        // Each button pairs an Mtop mode with the code that gets stored: DEBUG gives TEST and 2,
        // PREPARE gives PREPARE and 1, ONLINE gives ONLINE and 0. If either side changes, keep it
        // in step with the legend in msg.
        Dialog dialog = new AlertDialog.Builder(getActivity())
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
        // The same dialog instance is shown on every tap, so its message reflects the env read
        // when initViews ran, not at tap time.
        Button switch_env = (Button) view.findViewById(R.id.switch_env);
        switch_env.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });

    }
    /**
     * The setting must be written before killProcess, since nothing after that call runs. Killing
     * the process means the new value only takes effect in a fresh process, where getStatus reads
     * it again.
     */
    void doSaveSwitchEnv(int env) {
        ShortVideoConfig.putIntSetting("env", env);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * This passes getActivity(), so it relies on the fragment being attached when tapped.
     */
    public void toHome2(View view) {

        Nav.from(getActivity()).toUri("youkuhd://hub/cms");
    }

    /**
     * Sends two hits under the same "doupo" label through the default tracker: first a custom hit,
     * then a control hit.
     */
    public void ut(View view) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("doupo");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        UTHitBuilders.UTControlHitBuilder ctrlBuilder = new UTHitBuilders.UTControlHitBuilder("doupo");
        UTAnalytics.getInstance().getDefaultTracker().send(ctrlBuilder.build());
    }

    /**
     * Uses the ACCS client registered as "youku" to send one payload to "accs-youku-scheduler"
     * twice, first as data and then as a request. An AccsException only prints its stack trace. If
     * getAccsClient or sendData throws, the later sends are skipped.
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
     * Identical to accsYouku except that the client key is "default"; the service id and payload
     * are the same, so only the channel differs.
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
        Nav.from(getActivity()).toUri("youkuhd://hub/playDemo");
    }

    /**
     * Bridges an RxJava Observable to a Reactive Streams Subscriber. With a null subscriber it
     * returns null and subscribes nothing. Otherwise the upstream runs on the io scheduler and
     * each onNext, onError and onComplete is forwarded on the main thread.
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
        // The Subscription handed to the subscriber ignores request(n), so items arrive regardless
        // of demand. cancel disposes the same Disposable this method returns, so either handle
        // stops the stream.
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

        // Terminal events are turned into ordinary items before the thread hop. An error therefore
        // stays behind onNext values that are already queued, instead of overtaking them in
        // observeOn.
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
        // Dereferencing null throws a NullPointerException here, and nothing catches it.
        Object o = null;
        o.toString();
    }

    public void mtop(View view) {
    }

    public void toSearchEntry(View view)
    {
        Nav.from(getActivity()).toUri("youku://soku/search");
    }
    public void toTopic(View view)
    {
        Nav.from(getActivity()).toUri("youkuhd://hub/mine");
    }

    public void toCommentEntry(View view)
    {
        Nav.from(getActivity()).toUri("youkuhd://hub/vip_member");
    }

    public void toWebviewFragment(View v) {
        // When nobody is logged in, uid falls back to "0"; getUserInfo is read only after isLogin
        // returns true.
        String uid = PassportManager.getInstance().isLogin() ? PassportManager.getInstance().getUserInfo().mUid : "0";
        StringBuilder sb = new StringBuilder();
        sb.append("http://h5.m.video.example/app/moreplatfeedback.html");
        sb.append("?utdid=");
        sb.append(UTDevice.getUtdid(getActivity().getApplicationContext()));
        sb.append("&uid=");
        sb.append(uid);
        // ydit is sent with an empty value, and playId and spm are fixed strings.
        sb.append("&ydit=");
        sb.append("&playId=");
        sb.append("XMzczNDMyODEwOA==");
        sb.append("&appinfo=");
        // appinfo is Base64 text that can contain '+', '/' and '=', so Uri.encode escapes it for
        // the query string. utdid and uid are appended unescaped.
        sb.append(Uri.encode(getAppInfo(getActivity().getApplicationContext())));
        sb.append("&spm=");
        sb.append("a2h08.8165823.page.headershare");

        // The intent is matched by action string alone. Its extras carry a fragment class name and
        // the built URL for whatever activity handles that action.
        Intent intent = new Intent("com.youku.pad.framework.activity.WebViewActivityActivity");
        intent.putExtra("key_class_name", "com.youku.ui.fragment.WebViewFragment");
        intent.putExtra("url", sb.toString());
        startActivity(intent);
    }

    public void toWebview22(View v) {
        // The target URL sits unencoded inside the route's query, alongside isHalf=true.
        Nav.from(getActivity()).toUri("youkuhd://web/open?url=http://www.video.example&isHalf=true");
    }

    /**
     * Builds pipe-separated key:value fields, e.g.
     * "ai:<pid>|an:YA|anw:<network>|...|memory1:<available>", and returns them Base64-encoded.
     * Flag 2 is Base64.NO_WRAP, so the result has no line breaks and fits in one query parameter.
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
        // Core count and max frequency are joined by the character 核, so 8 cores gives "cpu:8核"
        // followed by the frequency value.
        sb.append("|cpu:" + SystemInfo.getNumCores() + "核" + SystemInfo.getMaxCpuFreq());
        sb.append("|memory:" + SystemInfo.getTotalMemorySize(context));
        sb.append("|memory1:" +SystemInfo.getAvailableMemory(context));
        return Base64.encodeToString(sb.toString().getBytes(), 2);
    }
    public void toWidgetDemo(View view)
    {
        Nav.from(getActivity()).toUri("youkuhd://hub/widgetDemo");
    }

    public void login(View view)
    {
        // The hosting activity is passed as the context for the login screen, so the fragment must
        // be attached.
        PassportManager.getInstance().startLoginActivity(getActivity());
    }
    public void logout(View view)
    {
        PassportManager.getInstance().logout();
    }


}
