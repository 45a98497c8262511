/*
 * Holds an ordered list of non-empty key/value string pairs in two parallel lists, where the same
 * index in keys and values forms one pair. Every public method locks on the instance. Duplicate
 * pairs may be added, removal drops the first equal pair, and getSelecteds turns the pairs into a
 * map.
 */
package com.youku.phone.detail;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class SelectedPairs {

	/**
	 * Reused by every getSelecteds call, which clears and refills it, so a map handed out earlier
	 * changes on the next call.
	 */
	private final LinkedHashMap<String, String> mSelecteds = new LinkedHashMap<String, String>();

	private ArrayList<String> keys = new ArrayList<String>();

	private ArrayList<String> values = new ArrayList<String>();

	public synchronized LinkedHashMap<String, String > getSelecteds() {
		mSelecteds.clear();
		for (int i = 0; i < keys.size(); i++) {
			if (i < values.size()) {
				// A repeated key keeps its first position in the map but takes the later value:
				// pairs (a,1),(b,2),(a,3) give {a=3, b=2}.
				mSelecteds.put(keys.get(i), values.get(i));
			}
		}
		return  mSelecteds;
	}

	public synchronized String[] getKeys(){
		String[] arrays = new String[keys.size()];
		for (int i = 0; i < keys.size(); i++) {
			arrays[i] = keys.get(i);
		}
		return  arrays;
	}

	public synchronized String[] getValues(){
		String[] arrays = new String[values.size()];
		for (int i = 0; i < keys.size(); i++) {
			arrays[i] = values.get(i);
		}
		return  arrays;
	}

	/**
	 * Null or empty keys and values are silently dropped, so every stored pair has non-empty text
	 * on both sides.
	 */
	public synchronized void addPair(String key, String value) {
		if (null == key || key.length() == 0) {
			return;
		}
		if (null == value || value.length() == 0) {
			return;
		}
		keys.add(key);
		values.add(value);
	}

	public synchronized void clear() {
		keys.clear();
		values.clear();
	}

	public synchronized void removePair(String key, String value) {
		if (null == key || key.length() == 0) {
			return;
		}
		if (null == value || value.length() == 0){
			return;
		}
		int index = indexOfPair(key, value);
		if (index >= 0) {
			keys.remove(index);
			values.remove(index);
		}
	}

	public synchronized boolean containsPair(String key, String value){
		if (null == key || key.length() == 0) {
			return false;
		}
		if (null == value || value.length() == 0) {
			return false;
		}
		return indexOfPair(key, value) >= 0;
	}

	/**
	 * Returns the index of the first pair equal to both arguments, or -1; its callers hold the
	 * instance lock, so the lists cannot change during the scan.
	 */
	private int indexOfPair(String key, String value) {
		for (int i = 0; i < keys.size() && i < values.size(); i++) {
			if (key.equals(keys.get(i)) && value.equals(values.get(i))) {
				return i;
			}
		}
		return -1;
	}

	public synchronized boolean isEmpty() {
		// An empty key list also clears values, bringing the two lists back to the same length.
		if (null == keys || keys.size() == 0) {
			values.clear();
			return true;
		}
		return false;
	}
}
