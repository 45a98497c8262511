/*
 * Lazily created singleton that asks the comment service whether the current user has passed
 * real-name certification, then routes the outcome to a BindMobileCallback. The response string is
 * parsed with fastjson on an io thread, and the result is handled on the main thread. A certified
 * user triggers callIfBound. Anyone else sees a dialog whose positive button navigates to the
 * server-supplied targetUrl.
 */
package com.youku.pad.planet.publish;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.youku.pad.planet.list.data.CommentServiceFactory;
import com.youku.pad.widget.MaterialDialogBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RealNameChecker {
	private static RealNameChecker instance;
	private static final Object instanceLock = new Object();

	public static RealNameChecker getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new RealNameChecker();
				}
			}
		}

		return instance;
	}

	/**
	 * Asks the server whether the user is certified. Certified users continue through callIfBound.
	 * Others get a dialog that leads to phone binding. checkFail is called when the check itself fails.
	 */
	public void checkRealName(final Context context, final BindMobileCallback callback) {
		// The Function is raw-typed, so apply receives the emission as Object and casts it to
		// String. A non-string emission fails with ClassCastException and ends in onError.
		CommentServiceFactory.createCommentService().CheckRealName().map(new Function() {

            public JSONObject toJsonObject(String src) throws Exception {
                JSONObject jsonObject = JSON.parseObject((src == null) ? "" : src);
                return jsonObject;
            }

            @Override
            public Object apply(Object src) throws Exception {
                return this.toJsonObject((String) src);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.observers.DisposableObserver() {

					public void handleResult(final JSONObject result) {
						// certified must be present in the response: getBoolean returns null for a
						// missing key, and booleanValue then throws NullPointerException.
						if (result.getBoolean("certified").booleanValue()) {
							callback.callIfBound();
						} else {
							MaterialDialogBuilder dlg = new MaterialDialogBuilder(context);
							// On this path the callback gets no call, so neither checkFail nor
							// callIfBound fires whether the user cancels or goes on to bind.
							dlg.setTitle2("绑定手机").setMessage2(result.getString("message")).setPositiveButton("立即绑定", new View.OnClickListener() {
								public void onClick(View view) {
									Nav.from(context).toUri(result.getString("targetUrl"));
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								public void onClick(View view) {
								}
							});
							dlg.show();
						}

					}

					public void onError(Throwable throwable) {
						// A network or parse error shows a toast and is reported through checkFail.
						Toast.makeText(context, "实名认证失败，请重试！", Toast.LENGTH_SHORT).show();
						callback.checkFail();
					}

					public void onNext(Object item) {
						this.handleResult((JSONObject) item);
					}


					public void onComplete() {
					}
				});
	}
}
