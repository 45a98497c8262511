/*
 * Splits an HLS playlist into groups at #EXT-X-DISCONTINUITY markers and maps between time across
 * the whole playlist and the player's position inside one group. setM3u8 rebuilds the group list
 * through addVector, which turns each group's #EXTINF durations into arrays of whole seconds.
 * setSeekProgress picks the group for a seek target and resets the tracking fields.
 * getTrueProgress then advances those fields as player positions arrive. All state is static and
 * shared by every caller.
 */
package com.youku.player.data;

import com.youku.player.tools.F;
import com.youku.player.tools.Logger;

import java.util.Vector;

public class M3u8_Data {

	static Vector<Seg_m3u8> m3u8Vector;
	static int t = 0;
	/**
	 * IndexVector is the current group, BeforTotal is the total seconds of the groups before it,
	 * and LastPorgress is the previous player position in milliseconds.
	 */
	static int IndexVector;
	static int IndexSeg;
	static int BeforTotal;
	static int LastPorgress;

	

	// 初始化
	public M3u8_Data() {
		// Each new instance replaces the shared group list and resets both indices.
		m3u8Vector = new Vector<M3u8_Data.Seg_m3u8>();
		IndexVector = 0;
		IndexSeg = 0;
	}

	public static class Seg_m3u8 {

		public int totalSecond;
		public int m3u8array[]; // 每组m3u8分组的片段时长数组

		// 获取时间搓为片段开头的位置
		public int getstartPoint(int Pint) {

			// Returns the start second, within this group, of the segment holding Pint. With
			// {10,10,5} and Pint 13, total reaches 10 after the first segment and 10 is returned.
			// An empty array, or a Pint equal to or above totalSecond, gives 0.
			int total = 0;
			F.out("piont" + Pint);
			if (m3u8array == null || m3u8array.length == 0)
				return 0;

			if (Pint > totalSecond) {
				Logger.e("\u53d6\u503c\u8d8a\u754c\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
				return 0;
			}

			for (int i = 0; i < m3u8array.length; i++) {
				if (total <= Pint && Pint < total + m3u8array[i]) {
					F.out("newPoint:" + total);
					return total;
				} else if (i < m3u8array.length) {
					total += m3u8array[i];
				}
			}
			F.out("换片-----------------------------");
			return 0;
		}
	}

	public static void setM3u8(String m3u8) {

		F.out("---------------setM3u8--------------------------------------");
		String tag = "#EXT-X-DISCONTINUITY";// 分段
		String tag1 = "#EXT-X-ENDLIST";// 末尾
		int j = 0;

		int end = 0;
		int begin = 0;
		m3u8Vector = null;
		// Earlier groups are dropped, but IndexVector and BeforTotal are not reset here.
		m3u8Vector = new Vector<M3u8_Data.Seg_m3u8>();

		while (true) {
			// Steps past the marker just found; on the first pass it skips the first 20
			// characters.
			begin += tag.length();
			// Each group ends at the next discontinuity, or at the end marker when none remains.
			// The first piece, before the first discontinuity, is skipped.
			int nextTag = m3u8.indexOf(tag, begin);
			int nextEnd = m3u8.indexOf(tag1, begin);
			end = (nextTag == -1 || (nextEnd != -1 && nextEnd < nextTag)) ? nextEnd : nextTag;
			if (end == -1) {
				break;
			}
			j++;
			if (j == 1) {
				begin = end;
				continue;
			}
			// For "H #EXT-X-DISCONTINUITY A #EXT-X-DISCONTINUITY B #EXT-X-ENDLIST", A and B become
			// groups; after B, begin moves past the end marker, the next search fails, and the
			// loop ends.
			addVector(m3u8.substring(begin, end));
			begin = end;

		}
	}

	public static void addVector(String str) {
		Seg_m3u8 s3;

		try {

			String tag = "#EXTINF:";
			String tag1 = ",";

			int begin = 0;
			int end = 0;

			Vector<String> v = new Vector<String>();

			while (true) {
				begin = str.indexOf(tag, begin);
				if (begin == -1) {
					break;
				}
				begin += tag.length();
				end = str.indexOf(tag1, begin);

				// Durations sit between "#EXTINF:" and ","; fractional durations are rounded to
				// whole seconds, and an unparsable duration drops that group.
				v.add(str.substring(begin, end));
				begin = end;
			}

			s3 = new Seg_m3u8();
			// A piece with no #EXTINF still becomes a group, with an empty array and totalSecond
			// 0.
			s3.m3u8array = new int[v.size()];
			s3.totalSecond = 0;

			for (int i = 0; i < v.size(); i++) {
				// "9.6" becomes 10 and "9.4" becomes 9.
				s3.m3u8array[i] = (int) Math.round(Double.parseDouble(v.get(i)));
				s3.totalSecond += s3.m3u8array[i];
			}
			m3u8Vector.add(s3);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	// 定位跳转返回相应的时间搓
	// mediaplayer调用seekTO
	public static int setSeekProgress(int ore) {

		// ore arrives in milliseconds and is truncated to seconds; the result is returned in
		// milliseconds.
		ore = ore / 1000;
		int total = 0;

		IndexVector = 0;
		int kk = 0;
		// With group totals {30,25} and the second group {10,10,5}, ore 43500 gives 43 s, which
		// falls in group 1 at offset 13; getstartPoint returns 10, so the result is 40000. Past
		// all groups, the result is 0 and BeforTotal keeps its old value.
		for (int i = 0; i < M3u8_Data.m3u8Vector.size(); i++) {
			if (total <= ore && ore < total + m3u8Vector.get(i).totalSecond) {
				IndexVector = i;
				BeforTotal = total;
				LastPorgress = 0;
				kk = m3u8Vector.get(i).getstartPoint(ore - total);
				kk += total;
				break;
			}
			total += m3u8Vector.get(i).totalSecond;
		}
		
		return kk * 1000;

	}

	public static long getTrueProgress(int MediaProgress) {
		// A rollover to the next group is assumed when the position drops back below 3 s after the
		// previous reading was within the current group's last 3 s. In group 0 of length 30,
		// LastPorgress 28500 followed by 500 sets BeforTotal to 30 and returns 30500.
		if (MediaProgress < 3000
				&& LastPorgress > ((m3u8Vector.get(IndexVector).totalSecond - 3) * 1000)
				&& MediaProgress < LastPorgress) {

			BeforTotal += m3u8Vector.get(IndexVector).totalSecond;
			IndexVector++;
		}
		LastPorgress=MediaProgress;
		return BeforTotal * 1000 + MediaProgress;
	}

}
