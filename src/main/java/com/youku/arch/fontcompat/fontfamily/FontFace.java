/*
 * Holds one font face's attributes (name, weight, italic flag, file path, download URL) and lazily
 * loads an Android Typeface from its file path. The setters are package-private, so only code in
 * this package fills the fields, while outside callers read them. getTypeface caches the loaded
 * Typeface, and isAvailable counts a face as usable once that cache is set or its file exists on
 * disk.
 */
package com.youku.arch.fontcompat.fontfamily;

import android.graphics.Typeface;

import java.io.File;

public class FontFace {
    private String mName;
    private int mWeight;
    private String filePath;
    private boolean italic;
    private String downloadUrl;

    private Typeface mTypeface;

    void setName(String name) {
        this.mName = name;
    }

    void setWeight(int weight) {
        this.mWeight = weight;
    }

    void setItalic(boolean italic) {
        this.italic = italic;
    }

    void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getName() {
        return mName;
    }

    public int getWeight() {
        return mWeight;
    }

    public boolean isItalic() {
        return italic;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Typeface getTypeface() {
        if (null == mTypeface && null != filePath) {
            try {
                mTypeface = Typeface.createFromFile(filePath);
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }
        }
        return mTypeface;
    }

    public boolean isAvailable() {
        if (null == mTypeface) {
            return null != filePath && new File(filePath).exists();
        } else {
            return true;
        }
    }
}
