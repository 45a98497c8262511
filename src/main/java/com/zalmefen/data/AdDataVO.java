/*
 * Reads ad fields from a JSON object into public fields and returns them through the IAdDataVO
 * getters: AL as the duration, BRS as the HTML5 asset URL and RS as the video asset URL.
 */
package com.zalmefen.data;

import android.util.Log;

import com.zalmefen.ad.interfaces.IAdDataVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.openad.constants.IOpenAdContants;

public class AdDataVO implements IAdDataVO {
	public int AL;
	public String html5AdAssetURL;
	public String html5AdContent;
	public String RS;
	public ArrayList<String> SU = new ArrayList<String>();
	public ArrayList<HashMap<String, String>> SUS = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> SUE = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> CUM = new ArrayList<HashMap<String, String>>();
	/**
	 * A null object leaves every field at its default; a missing or wrongly typed key throws at
	 * that key, so later keys stay unset, e.g. a missing BRS leaves html5AdAssetURL and RS null
	 * while AL keeps its value.
	 */
	public AdDataVO(JSONObject ad) {
		try {
			if (ad != null) {
				AL = ad.getInt("AL");
				html5AdAssetURL = ad.getString("BRS");
				RS = ad.getString("RS");
			}
		} catch (JSONException e) {
			Log.e("AdDataVO", e.getMessage());
		}
	}
	
	@Override
	public String getVideoAdAssetURL() {
		return RS;
	}

	@Override
	public String getHTML5AdAssetURL() {
		return html5AdAssetURL;
	}

	@Override
	public String getHTML5AdContent() {
		return html5AdContent;
	}

	@Override
	public double getVideoAdDuration() {
		// AL is an int, so the duration is always a whole number widened to double.
		return AL;
	}

	@Override
	public IOpenAdContants.ApiFramework getApiFramework() {
		return IOpenAdContants.ApiFramework.FULL_PACKAGE_OF_MOBILE_RICH_AD_INTERFACE;
	}

}
