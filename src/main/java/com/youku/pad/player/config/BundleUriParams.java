/*
 * Reads typed launch parameters from one of two sources: the query string of a Uri stored under
 * "intent_data" in a Bundle, or the Bundle's own entries when that Uri is absent. The constructor
 * picks the source once. mBundle stays null exactly when the Uri is present, and every getter
 * branches on that. Each getter starts from default_value and swallows any exception, so a missing
 * key or unparsable text returns the default.
 */
package com.youku.pad.player.config;

import android.net.Uri;
import android.os.Bundle;

import com.youku.pad.framework.params.UriParams;

public class BundleUriParams extends UriParams {
	
    /**
     * Null whenever the bundle supplied an intent_data Uri; the getters then read mUri instead.
     */
    private Bundle mBundle;
    
    private BundleUriParams(Bundle bundle) {
        super((Uri)bundle.getParcelable("intent_data"));
        // The bundle itself is read only when it carries no intent URI
        if (bundle.getParcelable("intent_data") == null) {
            mBundle = bundle;
        }
    }
    
    /**
     * Java assertions are usually disabled, so a null bundle instead fails with
     * NullPointerException inside the constructor.
     */
    public static BundleUriParams fromBundle(Bundle bundle) {
        assert(bundle != null);
        return new BundleUriParams(bundle);
    }
    
    @Override
    public int getInt(String key, int default_value) {
        int result = default_value;
        try {
            if (mBundle != null) {
                // Android's Bundle returns default_value when the key is missing or maps to a
                // different type.
                result = mBundle.getInt(key, default_value);
            } else {
                // A missing key gives null, which parseInt rejects, and the catch keeps the
                // default. For example, "?n=12" gives 12 and "?n=x" gives default_value.
                result = Integer.parseInt(mUri.getQueryParameter(key));
            }
        } catch (Exception e) {
        }
        return result;
    }
    
    @Override
    public long getLong(String key, long default_value) {
        long result = default_value;
        try {
            if (mBundle != null) {
                result = mBundle.getLong(key, default_value);
            } else {
                result = Long.parseLong(mUri.getQueryParameter(key));
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public float getFloat(String key, float default_value) {
        float result = default_value;
        try {
            if (mBundle != null) {
                result = mBundle.getFloat(key, default_value);
            } else {
                result = Float.parseFloat(mUri.getQueryParameter(key));
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public double getDouble(String key, double default_value) {
        double result = default_value;
        try {
            if (mBundle != null) {
                result = mBundle.getDouble(key, default_value);
            } else {
                result = Double.parseDouble(mUri.getQueryParameter(key));
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean getBoolean(String key, boolean default_value) {
        boolean result = default_value;
        try {
            if (mBundle != null) {
                result = mBundle.getBoolean(key, default_value);
            } else {
                // parseBoolean never throws. A missing key keeps default_value; otherwise
                // only "true" in any letter case gives true.
                String value = mUri.getQueryParameter(key);
                if (value != null) {
                    result = Boolean.parseBoolean(value);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public String getString(String key, String default_value) {
        String result = default_value;
        try {
            if (mBundle != null) {
                result = mBundle.getString(key, default_value);
            } else {
                // A present key is returned without parsing, so "?k=" yields an empty string
                // rather than default_value.
                result = mUri.getQueryParameter(key);
                if (result == null) {
                    result = default_value;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
    
}
