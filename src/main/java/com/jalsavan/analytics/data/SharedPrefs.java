/*
 * Stores and reads typed values in private SharedPreferences files. A write goes from
 * putPreference to a fresh editor, then putValue picks the typed put by the value's runtime class
 * and saves through EditorCompat. A read goes from getPreference to getValue, which picks the
 * typed getter by the runtime class of the default value. The overloads without a file id use the
 * file "HMTAGENT_INFO".
 */
package com.jalsavan.analytics.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class SharedPrefs {
    public static void putPreference(Context context, String key, Object value) {
        SharedPrefs.putPreference(context, "HMTAGENT_INFO", key, value);
    }

    /**
     * Each call opens its own editor and saves a single key, so writing several keys saves several
     * times.
     */
    public static void putPreference(Context context, String id, String key, Object value) {
        SharedPrefs.putValue(SharedPrefs.getEditor(context, id), key, value);
    }

    private static Editor getEditor(Context context, String id) {
        return SharedPrefs.getPreferences(context, id).edit();
    }

    private static SharedPreferences getPreferences(Context context, String id) {
        return context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    /**
     * Uses Editor.apply() when it is available, falling back to commit().
     */
    private static class EditorCompat {
        /**
         * Looked up once when EditorCompat loads; it stays null when Editor has no public apply
         * method.
         */
        private static final Method applyMethod = SharedPrefs.EditorCompat.findApplyMethod();

        private static Method findApplyMethod() {
            Method method = null;
            try {

                Class clz = Editor.class;
                method = clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return method;
        }

        public static void apply(Editor editor) {
            try {
                if (SharedPrefs.EditorCompat.applyMethod != null) {
                    // apply saves in the background and returns at once; a failed reflective call
                    // falls through to commit, which writes synchronously.
                    SharedPrefs.EditorCompat.applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

            editor.commit();
        }
    }

    @SuppressLint({"NewApi"})
    private static void putValue(Editor editor, String key, Object value) {
        // The first matching type wins: a Double is stored as its string, so 2.5 becomes "2.5".
        // Any other non-null object is stored as toString, and a null value reaches that last
        // branch and throws NullPointerException.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set) value);
        } else if (value instanceof Double) {
            editor.putString(key, value + "");
        } else {
            editor.putString(key, value.toString());
        }

        SharedPrefs.EditorCompat.apply(editor);
    }

    public static Object getPreference(Context context, String key, Object defValue) {
        return SharedPrefs.getPreference(context, "HMTAGENT_INFO", key, defValue);
    }

    public static Object getPreference(Context context, String id, String key, Object defValue) {
        Object object = defValue;
        // A null context returns defValue without touching storage.
        if (context != null) {
            SharedPreferences preferences = SharedPrefs.getPreferences(context, id);
            object = SharedPrefs.getValue(preferences, key, defValue);
        }

        return object;
    }

    @SuppressLint({"NewApi"})
    private static Object getValue(SharedPreferences sp, String key, Object defValue) {
        // The default value's type decides which getter runs, so it must match the stored type, or
        // SharedPreferences throws ClassCastException. A Double or null default returns null, so a
        // Double saved by putValue cannot be read back as a Double here.
        if (defValue instanceof String) {
            return sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return Integer.valueOf(sp.getInt(key, ((Integer) defValue).intValue()));
        } else if (defValue instanceof Boolean) {
            return Boolean.valueOf(sp.getBoolean(key, ((Boolean) defValue).booleanValue()));
        } else if (defValue instanceof Float) {
            return Float.valueOf(sp.getFloat(key, ((Float) defValue).floatValue()));
        } else if (defValue instanceof Long) {
            return Long.valueOf(sp.getLong(key, ((Long) defValue).longValue()));
        } else {
            if (defValue instanceof Set) {
                return sp.getStringSet(key, (Set) defValue);
            }
            return null;
        }
    }
}
