/*
 * Holds two values. One is a key index, cached in latestKeyIndex and persisted in the private
 * "KEY_INDEX" preferences. The other is a six-digit random key kept only in memory.
 */
package com.youku.playerservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Random;

public class PubKeyStore {
	public final static String TAG = PubKeyStore.class.getSimpleName();
	public static String randomKey = "123456";

	public static String latestKeyIndex = "";
	
	public static String getKeyIndex(Context context) {
        String key_index = "";
        //get local key_index first
        if(!TextUtils.isEmpty(latestKeyIndex)){
            key_index = latestKeyIndex;
        }else{
        	key_index = context.getSharedPreferences("KEY_INDEX", context.MODE_PRIVATE).
        			getString("key_index", "23570660");
            latestKeyIndex = key_index;
        }
		return key_index;
	}
	
	public static void saveKeyIndex(Context context, String key) {
		 SharedPreferences sp = context.getSharedPreferences("KEY_INDEX", context.MODE_PRIVATE);
	     SharedPreferences.Editor ed = sp.edit();
	     // apply() writes asynchronously, but the cache is updated at once, so reads see the new
	     // key immediately.
	     ed.putString("key_index", key).apply();
	     latestKeyIndex = key;
	}

    public static void generateRandomKey() {
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();
        // Each pass adds one SecureRandom digit 0–9, so leading zeros are kept, e.g. "045921".
        for (int i = 0; i < 6; i++) {
            sb.append(random.nextInt(10));
        }
        randomKey = sb.toString();
    }

    public static String getRandomKey(){
        return randomKey;
    }
	
}
