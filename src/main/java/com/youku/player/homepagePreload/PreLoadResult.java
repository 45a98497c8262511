/*
 * Serializable holder for preload results, in which datas wraps a list of items and both toString
 * methods join the items' text after a "PreLoadResult:" prefix with no separator.
 */
package com.youku.player.homepagePreload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreLoadResult implements Serializable {

	PreLoadResultData datas;
	
	public PreLoadResultData getDatas() {
		return datas;
	}

	public void setDatas(PreLoadResultData datas) {
		this.datas = datas;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing PreLoadResult; the list starts
	 * empty rather than null.
	 */
	public class PreLoadResultData {
		List<PreLoadResultItem> data = new ArrayList<PreLoadResultItem>();

		public List<PreLoadResultItem> getItems() {
			return data;
		}
		
		public String toString() {
			String temp = "";
			for(int i = 0; i < data.size(); i++) {
				temp += data.get(i).toString();
			}
			return "PreLoadResult:" + temp;
		}
		
	}
	
	/**
	 * Reads datas with no null check, so datas must be set before this is called.
	 */
	public String toString() {
		String temp = "";
		for(int i = 0; i < datas.getItems().size(); i++) {
			temp += datas.getItems().get(i).toString();
		}
		return "PreLoadResult:" + temp;
	}
	
}
