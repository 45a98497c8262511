/*
 * Singleton front for CropperImpl: it takes the shared CropperImpl when built and forwards init,
 * readiness checks, saving and path setup to it. Saved data goes to a fixed directory under
 * external storage, and setupCropperPath copies the helper's path into the public static
 * cropperPath and hands it back. release drops both the CropperImpl instance and this singleton,
 * so the next getInstance builds a new manager that calls CropperImpl.getInstance again.
 */
package com.youku.player.crop;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.youku.player.crop.impl.CropperImpl;

import java.io.File;

public class CropperManager
{
    private static final String TAG;
    public static final String cropperDir;
    public static String cropperPath;
    private static volatile CropperManager instance;
    private CropperImpl helper;
    private ImageView imageView;
    private final int primaryMode = 1;
    private final int secondaryMode = 0;
    public static int result;
    
    static {
        TAG = CropperManager.class.getSimpleName();
        CropperManager.instance = null;
        // Resolved once at class load and ending in a separator, so later storage changes are not
        // reflected.
        cropperDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youku" + File.separator + "cropperdata" + File.separator;
        CropperManager.cropperPath = "";
        CropperManager.result = 1;
    }
    
    private CropperManager() {
        this.helper = null;
        this.imageView = null;
        this.helper = CropperImpl.getInstance();
    }
    
    /**
     * Synchronized so concurrent first calls still create only one manager.
     */
    public static synchronized CropperManager getInstance() {
        if (CropperManager.instance == null) {
            CropperManager.instance = new CropperManager();
        }
        return CropperManager.instance;
    }
    
    public void release() {
        // Callers still holding the old manager keep its helper field, which points at the helper
        // taken before this release.
        CropperImpl.releaseInstance();
        if (CropperManager.instance != null) {
            CropperManager.instance = null;
            this.imageView = null;
        }
    }
    
    public void saveCropperData() {
        this.helper.saveData(CropperManager.cropperDir, true);
    }
    
    public void setupCropperPath() {
        // Reading the helper's path into the public static field lets other code read it from
        // cropperPath.
        CropperManager.cropperPath = this.helper.getCropperPath();
        this.helper.setCropperPath(CropperManager.cropperPath);
    }
    
    public void initHelper(final Context context) {
        this.helper.init(context);
    }
    
    public boolean isHelperReady(final Context context) {
        return this.helper.isReady(context);
    }
}
