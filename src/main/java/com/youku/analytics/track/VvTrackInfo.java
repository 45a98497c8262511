/*
 * Mutable value holder for UtVVTrackInterface: each setter stores its argument in the matching
 * public field and each getter returns it, with no checks, so a null passed in comes back as null.
 * Every string field starts as "", so a getter that was never set returns "" rather than null.
 * Fields such as vvUrl, vvParams and vvExtra have no accessors here and are reached only directly.
 */
package com.youku.analytics.track;

import com.youku.analytics.UtVVTrackInterface;

import java.util.HashMap;

public class VvTrackInfo implements UtVVTrackInterface {
	public String spmUrlForVV = "";
	public String vvUrl = "";
	public String trackInfoUrlForVV = "";
	public String trackInfoUrl = "";
	public String vvlink = "";
	public String scgid = "";
	public String vvParams = "";
	public String scm = "";
	public String vvExtra = "";
	public String utParamUrl = "";
	public String vvExtraUrl = "";
	public HashMap<String, String> lastControlArgsMap = new HashMap<String, String>();
	
	@Override
	public void setSpm_urlForVV(String args) {
		spmUrlForVV = args;
	}

	@Override
	public String getSpm_urlForVV() {
		return spmUrlForVV;
	}

	@Override
	public void setTrack_info_urlForVV(String args) {
		trackInfoUrlForVV = args;
	}

	@Override
	public String getTrack_info_urlForVV() {
		return trackInfoUrlForVV;
	}

	@Override
	public void setVvlink(String args) {
		vvlink = args;
	}

	@Override
	public String getVvlink() {
		return vvlink;
	}

	@Override
	public void setScgid(String args) {
		scgid = args;
	}

	@Override
	public String getScgid() {
		return scgid;
	}

	@Override
	public void setScm(String args) {
		scm = args;
	}

	@Override
	public String getScm() {
		return scm;
	}

	@Override
	public void setUtParamUrl(String args) {
		utParamUrl = args;
	}

	@Override
	public String getUtParamUrl() {
		return utParamUrl;
	}

	@Override
	public void setLastControlArgsMap(HashMap<String, String> args) {
		// The caller's map is kept by reference and replaces the initial empty map, so later
		// changes the caller makes to it stay visible here.
		lastControlArgsMap = args;
	}
}
