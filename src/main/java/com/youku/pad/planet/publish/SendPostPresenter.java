/*
 * Validates and submits a post. sendPost checks, in this order, that the user is logged in, that
 * the content is non-empty, that the 30 second cooldown since the last success has passed, and
 * that the user is certified; submitComment runs only when all of these pass. submitComment
 * publishes on an io thread through CommentPublisher. It turns the response into either a success
 * emission or a PublishFailedException, and delivers the outcome to the CallBack on the main
 * thread. Each success stamps lastSendTime, which starts the cooldown for later calls.
 */
package com.youku.pad.planet.publish;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.youku.pad.planet.publish.mtop.IPlanetMtopResponse;
import com.youku.pad.planet.publish.mtop.PublishFailedException;
import com.youku.pad.planet.utils.UserSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONException;

public class SendPostPresenter {

	/**
	 * Time of the last successful send in seconds, read by the cooldown check.
	 */
	private static int lastSendTime = 0;

	public interface CallBack {
		void onFail(int code, String errMsg);

		void onSuccess(Map<String, Object> params);
	}

	// Milliseconds left in the 30 second posting cooldown, or -1 if none
	private static long getRemainingCooldown() {
		long currentTime = System.currentTimeMillis();
		long cooldownUntil = lastSendTime * 1000L;
		// Example: with lastSendTime 1000, cooldownUntil is 1,000,000 ms. At 1,012,500 ms the else
		// branch returns 17,500. From 1,030,000 on, or before 1,000,000, the method returns -1.
		if (currentTime < cooldownUntil || currentTime >= cooldownUntil + 30000L) {
		} else {
			return cooldownUntil + 30000L - currentTime;
		}

		return -1;
	}

	public static void sendPost(final Context context, final Map<String, Object> params, final CallBack callBack) {

		CharSequence content = (CharSequence) params.get("content");
		long positiveButton = getRemainingCooldown();
		if (UserSession.isLogin()) {
			if (TextUtils.isEmpty(content)) {
				callBack.onFail(0, "正文必填");
				Toast.makeText(context, "正文必填", Toast.LENGTH_SHORT).show();
			} else {
				String message;
				if (positiveButton > 0) {
					// Rounds the remaining milliseconds up to whole seconds: (17,500 + 999) / 1000
					// gives 18.
					message = String.format("亲发帖频率太快啦，请%S秒后再尝试", new Object[]{Long.valueOf((positiveButton + 999L) / 1000L)});
					callBack.onFail(0, message);
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				} else {
					RealNameChecker.getInstance().checkRealName(context, new BindMobileCallback() {

						@Override
						public void checkFail() {
							callBack.onFail(0, "未实名认证，无法发帖");
						}

						@Override
						public void callIfBound() {
							submitComment(params, callBack);
						}
					});
				}
			}
		} else {
			// The login flow is started, and this attempt is reported as failed at once.
			UserSession.login();
			callBack.onFail(0, "未登录");
		}

	}

	public static void submitComment(final Map<String, Object> params, final CallBack callBack) {

		Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
			public void subscribe(final ObservableEmitter<Map<String, Object>> observer) {
				if (!observer.isDisposed()) {
					CommentPublisher pubComment = new CommentPublisher();
					try {
						pubComment.publishComment(params, new IPlanetMtopResponse() {
							public void onSuccess(int bizId, String json) {
								// Only responses tagged 1006 are handled; any other bizId leaves
								// the stream with no emission.
								switch (bizId) {
								case 1006:
									AddCommentResponse addCommentResponse = null;
									if (TextUtils.isEmpty(json)) {
										onFailed(1006, ERROR_TYPE_NO_RESULT, "服务器开小差，请稍后再试");
									} else {

										String data = "DO_ADD_COMMENT data json : " + json;

										try {
											addCommentResponse = AddCommentResponse.parse(json);
										} catch (JSONException e) {
										}

										// Unparseable JSON leaves the response null and fails with
										// the generic message. A non-zero code fails with the
										// server's desc, except ERROR_TYPE_REAL_NAME with data
										// present, whose failure message carries data.url.
										if (addCommentResponse == null) {
											onFailed(1006, ERROR_TYPE_NO_RESULT, "服务器开小差，请稍后再试");
										} else if (addCommentResponse.code != 0) {
											String errorMsg = " code : " + addCommentResponse.code;
											String errorMsg2 = " addCommentResponse.data is null ? " + (addCommentResponse.data == null);

											if(addCommentResponse.code == ERROR_TYPE_REAL_NAME) {

												if(addCommentResponse.data != null)
		                                              onFailed(1006, ERROR_TYPE_REAL_NAME, addCommentResponse.data.url);
												else
													onFailed(1006, ERROR_TYPE_NO_RESULT, addCommentResponse.desc);

											}else {
												onFailed(1006, ERROR_TYPE_NO_RESULT, addCommentResponse.desc);
											}


										} else {
											observer.onNext(params);
											observer.onComplete();
										}
									}
									break;
								default:
									break;
								}
							}

							@Override
							public void onFailed(int bizId, int errorCode, String errorMsg) {
								// The message is wrapped in PublishFailedException so that onError
								// below passes it on to the caller; any other throwable gets a
								// generic message.
								PublishFailedException ex = new PublishFailedException(errorMsg);
								observer.onError(ex);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						observer.onError(e);
					}
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.observers.DisposableObserver() {

					public void onNext(Object item) {
						this.handleSuccess((Map) item);
					}

					public void handleSuccess(Map<String, Object> data) {
						// Seconds since the epoch, cast to int; getRemainingCooldown multiplies
						// this value back by 1000.
						lastSendTime = (int) (System.currentTimeMillis() / 1000L);
						callBack.onSuccess(data);
					}

					public void onError(Throwable throwable) {
						String msg = "发帖失败";
						if (throwable instanceof PublishFailedException) {
							msg = throwable.getMessage();
						}

						callBack.onFail(0, msg);
					}


					public void onComplete() {
					}

				});
	}
}
