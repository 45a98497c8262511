// Stand-in for the native player SDK (uplayer): its file helpers (copy a file, unpack an asset); 0 means done, -1 failed.
package com.youku.uplayer;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Copies from into to (to first, as the SDK takes them). */
    public static int copyTo(File to, File from) {
        try (InputStream in = new FileInputStream(from)) {
            return write(in, to);
        } catch (IOException e) {
            return -1;
        }
    }

    /** Writes the app's asset to the file. */
    public static int assetToFile(Context context, String asset, File to) {
        try (InputStream in = context.getAssets().open(asset)) {
            return write(in, to);
        } catch (IOException e) {
            return -1;
        }
    }

    private static int write(InputStream in, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return -1;
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return 0;
    }
}
