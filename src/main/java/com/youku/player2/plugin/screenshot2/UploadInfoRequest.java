/*
 * Asks the mtop video show API for one video by id, then pulls the thumbnail address out of the
 * reply. Parsing happens on whatever thread mtop uses for callbacks. The outcome is always posted
 * to the main handler, where the listener gets onGetThumbnail for a non-empty address and onFail
 * otherwise. A null or failed reply, bad JSON or a missing field all end in onFail, so each
 * finished request yields one of the two calls when a listener is set. Each instance is tied to
 * one vid and one main handler.
 */
package com.youku.player2.plugin.screenshot2;

import android.os.Handler;
import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.youku.mtop.MtopClient;
import com.youku.player2.plugin.screenshot2.request.MtopBaseLoadRequest;
import com.youku.service.network.AppUtils;

import java.util.HashMap;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UploadInfoRequest extends MtopBaseLoadRequest implements MtopCallback.MtopFinishListener {
	private static final String TAG = "UploadInfoRequest";
	private String mVid;
	private Handler mMainHandler;
	private IUploadInfoChange mIUploadInfoChange;

	/**
	 * API_NAME and VERSION are inherited fields, so they must be set here before doMtopRequest
	 * reads them.
	 */
	public UploadInfoRequest(String vid, Handler mainHandler) {
		API_NAME = "mtop.youku.videodb.hsf.open.video.show";
		VERSION = "1.0";
		this.mMainHandler = mainHandler;
		mVid = vid;
	}

	public void setIUploadInfoChange(IUploadInfoChange change) {
		mIUploadInfoChange = change;
	}

	/**
	 * Both arguments are ignored by the override below, which always uses this object as the
	 * listener.
	 */
	public void asynGetUploadInfo() {
		doMtopRequest(null, null);
	}

	@Override
	public ApiID doMtopRequest(HashMap<String, Object> args,
			MtopCallback.MtopFinishListener mtopFinishListener) {
		// ParamsMap is inherited and reused, so calling again overwrites the same two keys instead
		// of adding new ones.
		ParamsMap.put("id", mVid);
		ParamsMap.put("bizCode", "youku.short_cut_video_share");
		MtopRequest request = new MtopRequest();
		request.setApiName(API_NAME);
		request.setVersion(VERSION);
		request.setNeedEcode(NEED_ECODE);
		String data = convertMapToDataStr(ParamsMap);
		request.setData(data);
		// The reply arrives in onFinished through addListener(this), not through the listener
		// passed in.
		ApiID apiID = MtopClient.getMtopInstance().build(request, AppUtils.getTtid()).addListener(this).asyncRequest();
		return apiID;
	}

	@Override
	public void onFinished(MtopFinishEvent finishEvent, Object object) {
		MtopResponse response = finishEvent.getMtopResponse();
		// Stays null when the reply fails or parsing throws, which sends the posted runnable down
		// the onFail branch.
		String thumbnail = null;
		final String finalThunmnail;
		String s = "onFinished: response.isApiSuccess() = " +
				(response != null && response.isApiSuccess());
		if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null) {
			try {
				JSONObject dataObject = response.getDataJsonObject();
				thumbnail = getThumbnail(dataObject);
			} catch (Exception e) {
				Logger2.e(TAG, e.getLocalizedMessage());
			}
		}
		finalThunmnail = thumbnail;
		// Delivered on the main handler so listeners, such as the polling code in VideoUploadHelp,
		// run on the same thread that schedules retries.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(finalThunmnail)) {
					if (mIUploadInfoChange != null) {
						mIUploadInfoChange.onFail();
					}
				} else {
					if (mIUploadInfoChange != null) {
						mIUploadInfoChange.onGetThumbnail(finalThunmnail);
					}
				}
			}
		});
	}

	/**
	 * Reads data[0].snippet.thumbnail. For {"data":[{"snippet":{"thumbnail":"t.jpg"}}]} it returns
	 * "t.jpg". Only the first array element is looked at. A missing level, an empty array or a
	 * "data" value that is not an array (the JSONException is caught) gives "".
	 */
	private String getThumbnail(JSONObject jsonObject) {
		String result = "";
		try {
			if (jsonObject != null && jsonObject.has("data")) {
				JSONArray array = jsonObject.getJSONArray("data");
				if (array != null && array.length() > 0) {
					JSONObject data = array.getJSONObject(0);
					if (data != null && data.has("snippet")) {
						JSONObject snippet = data.getJSONObject("snippet");
						if (!jsonValueIsNull("thumbnail", snippet)) {
							result = snippet.getString("thumbnail");
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True for a null object, an empty key, a missing key or a value whose string form is empty.
	 */
	private static boolean jsonValueIsNull(String key, JSONObject jsonObject) {
		boolean res = true;
		if (jsonObject == null || TextUtils.isEmpty(key) || !jsonObject.has(key) || TextUtils.isEmpty(jsonObject.optString(key))) {
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * Called on the main handler's thread, with onGetThumbnail receiving only non-empty addresses.
	 */
	public interface IUploadInfoChange {
		void onGetThumbnail(String thumbnail);

		void onFail();
	}

}
