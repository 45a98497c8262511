/*
 * Static helpers that pack four ints into a JSONArray in argument order and recursively delete the
 * contents of the app's internal and external cache directories.
 */
package com.youku.pad.usercenter.util;

import android.content.Context;
import android.os.Environment;

import com.draralor.utils.Logger2;

import java.io.File;

import org.json.JSONArray;

public class CacheUtils {
  
  public static long lastClickTime = 0;
  
  public static JSONArray packIntArray(int a, int b, int c, int d) {
    JSONArray jsonArray = new JSONArray();
    jsonArray.put(a);
    jsonArray.put(b);
    jsonArray.put(c);
    jsonArray.put(d);
    return jsonArray;
  }
  
  
  /**
   * Counts every file and directory deleted below dir, excluding dir itself; e.g. a folder holding
   * a/x.txt and y.txt returns 3. A null or non-directory input returns 0. An exception stops the
   * walk but keeps the count reached so far.
   */
  public static int clearFolder(File dir){
      int deletedFiles = 0;
      if (dir!= null && dir.isDirectory()) {
          try {
              for (File child:dir.listFiles()) {
                  if (child.isDirectory()) {
                      deletedFiles += clearFolder(child);
                  }
                  if (child.delete()) {
                      deletedFiles++;
                  }           
              }
          }
          catch(Exception e) {
              Logger2.e("Youku", "Util#clearCacheFolder()", e);
          }
      }
      return deletedFiles;    
  }
  
  public static void clearCache(Context context) {
      clearFolder(context.getCacheDir());
      
      if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
          clearFolder(context.getExternalCacheDir());
      }
  }
  
  public static long currentClickTime = 0;
}
