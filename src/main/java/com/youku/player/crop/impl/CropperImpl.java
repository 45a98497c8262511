package com.youku.player.crop.impl;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps the cropping data of the player's picture: the data file's path, and whether the
 * helper was set up with a context.
 */
public class CropperImpl {
    private static CropperImpl instance;

    private String cropperPath = "";
    private Context context;

    public static synchronized CropperImpl getInstance() {
        if (instance == null) {
            instance = new CropperImpl();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isReady(Context context) {
        return this.context != null;
    }

    public String getCropperPath() {
        return cropperPath;
    }

    public void setCropperPath(String cropperPath) {
        this.cropperPath = cropperPath == null ? "" : cropperPath;
    }

    /** Writes the data file into dir (replacing an old one when overwrite) and remembers its path. */
    public boolean saveData(String dir, boolean overwrite) {
        File file = new File(dir, "cropper.dat");
        if (file.exists() && !overwrite) {
            cropperPath = file.getAbsolutePath();
            return true;
        }
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(cropperPath.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            cropperPath = file.getAbsolutePath();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
