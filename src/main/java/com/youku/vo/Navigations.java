package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页底部导航的各项（频道、首页、我的）。
 */
public class Navigations {
	public ArrayList<Navi> results = new ArrayList<Navi>();

	public static class Navi implements Serializable {
		public String title;
	}
}
