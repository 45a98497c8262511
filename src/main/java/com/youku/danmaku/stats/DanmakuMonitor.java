/*
 * Reports danmaku health metrics to AppMonitor under the "danmaku" module: network requests,
 * disappearance, jank and frame rate. Each report method registers the dimensions and measures of
 * its point once per process, guarded by its own static flag, and then commits one record.
 * Dimension values are sent as strings and measure values as numbers.
 */
package com.youku.danmaku.stats;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public final class DanmakuMonitor {
	/**
	 * Each flag is set before its registration runs, so a point is registered at most once per
	 * process.
	 */
	private static boolean isNetRequestRegistered = false;
	private static boolean isDisappearRegistered = false;
	private static boolean isJankRegistered = false;

	public static void reportNetRequest(String api, String type, boolean offline, boolean offlineVideo, int errorCode, String errorMsg) {
		if (!isNetRequestRegistered) {
			isNetRequestRegistered = true;
			DimensionSet set = DimensionSet.create()
					.addDimension("type")
					.addDimension("offline")
					.addDimension("api")
					.addDimension("offlineVideo")
					.addDimension("errorCode")
					.addDimension("errorMsg");
			// netRequest has dimensions only, so null is passed as the measure set here and as the
			// measure values in the commit below.
			AppMonitor.register("danmaku", "netRequest", null, set);
		}
		DimensionValueSet set = DimensionValueSet.create();
		set.setValue("type", type);
		set.setValue("api", api);
		set.setValue("offline", String.valueOf(offline));
		set.setValue("offlineVideo", String.valueOf(offlineVideo));
		set.setValue("errorCode", String.valueOf(errorCode));
		// String.valueOf turns a null errorMsg into the text "null" rather than leaving the value
		// unset.
		set.setValue("errorMsg", String.valueOf(errorMsg));
		AppMonitor.Stat.commit("danmaku", "netRequest", set, null);
	}
	
	public static void reportDisappear(String type, boolean offlineVideo, String reason, String danmuDensity, double minutes, long videoTime, long danmuTime) {
		if (!isDisappearRegistered) {
			isDisappearRegistered = true;
			DimensionSet set = DimensionSet.create()
					.addDimension("type")
					.addDimension("offlineVideo")
					.addDimension("reason")
					.addDimension("danmuDensity");
			// The three numbers are measures the monitor aggregates; type, offlineVideo, reason
			// and danmuDensity are the dimensions they are grouped by.
			MeasureSet measure = MeasureSet.create().addMeasure("minutes")
					.addMeasure("videoTime")
					.addMeasure("danmuTime");
			AppMonitor.register("danmaku", "disappear", measure, set);
		}
		DimensionValueSet set = DimensionValueSet.create();
		set.setValue("type", type);
		set.setValue("offlineVideo", String.valueOf(offlineVideo));
		// reason and danmuDensity are passed through as given, with no conversion to text.
		set.setValue("reason", reason);
		set.setValue("danmuDensity", danmuDensity);
		MeasureValueSet measure = MeasureValueSet.create();
		measure.setValue("minutes", minutes);
		measure.setValue("videoTime", videoTime);
		measure.setValue("danmuTime", danmuTime);
		AppMonitor.Stat.commit("danmaku", "disappear", set, measure);
	}
	
	public static void reportJank(String level, long danmuTime, long availMemory, int avgFrameRate) {
		if (!isJankRegistered) {
			isJankRegistered = true;
			DimensionSet set = DimensionSet.create()
					.addDimension("level");
			// Jank records group only by level; frame rate, danmaku time and available memory are
			// numeric measures.
			MeasureSet measure = MeasureSet.create().addMeasure("avgFrameRate")
					.addMeasure("danmuTime")
					.addMeasure("availMemory");
			AppMonitor.register("danmaku", "jank", measure, set);
		}
		DimensionValueSet set = DimensionValueSet.create();
		set.setValue("level", level);
		MeasureValueSet measure = MeasureValueSet.create();
		// The int frame rate is widened to a double measure value.
		measure.setValue("avgFrameRate", avgFrameRate);
		measure.setValue("danmuTime", danmuTime);
		measure.setValue("availMemory", availMemory);
		AppMonitor.Stat.commit("danmaku", "jank", set, measure);
	}

	private static boolean isFrameRateRegistered = false;

	/** The average frame rate while danmaku showed, by level (jank, shark, smooth) and device. */
	public static void reportFrameRate(String level, long danmuTime, String deviceModel, int avgFrameRate) {
		if (!isFrameRateRegistered) {
			isFrameRateRegistered = true;
			// Unlike jank, frame rate is grouped by device as well as by level, so each device
			// model gets its own series.
			DimensionSet set = DimensionSet.create().addDimension("level").addDimension("device");
			MeasureSet measure = MeasureSet.create().addMeasure("avgFrameRate").addMeasure("danmuTime");
			AppMonitor.register("danmaku", "framerate", measure, set);
		}
		DimensionValueSet set = DimensionValueSet.create();
		set.setValue("level", level);
		set.setValue("device", deviceModel);
		MeasureValueSet measure = MeasureValueSet.create();
		measure.setValue("avgFrameRate", avgFrameRate);
		measure.setValue("danmuTime", danmuTime);
		// The record is committed on every call; only the registration step is skipped after the
		// first.
		AppMonitor.Stat.commit("danmaku", "framerate", set, measure);
	}
}
