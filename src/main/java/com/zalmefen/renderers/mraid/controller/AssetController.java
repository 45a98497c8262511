/*
 * Stores remote ad assets in the app's private files directory on behalf of MRAID JavaScript and
 * reports each result back to the page. addAsset downloads into a memory-buffered entity with
 * fetchEntity, then saveStream copies it through openAssetStream to a path resolved under
 * getFilesDir(). removeAsset resolves a path the same way and deletes the file. Both routes pass
 * through parentPath, fileName and assetDir and reject any file whose canonical path falls outside
 * the files directory. When saveStream is asked to hash, it computes an MD5 of the bytes and moves
 * the file into an ad/<hex> folder, which clearAssets deletes as a whole.
 */
package com.zalmefen.renderers.mraid.controller;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zalmefen.view.MraidView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AssetController extends MraidController {

    private static final byte[] viewportMeta = "<meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no' />"
            .getBytes();
    private static final byte[] bodyStyle = ("<body style=\"margin:0; padding:0; overflow:hidden; background-color:transparent;"
            + "margin: 0px; padding: 0px; display:-webkit-box;"
            + "-webkit-box-orient:horizontal;"
            + "-webkit-box-pack:center;-webkit-box-align:center;\">").getBytes();


    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private MessageDigest digest = null;
    private Context mContext;

    public AssetController(MraidView mraidView, Context context) {
        super(mraidView, context);
        mContext = context;
    }

    @JavascriptInterface
    public void addAsset(String url, String id) {
        HttpEntity entity = fetchEntity(id);
        InputStream remoteContent = null;
        try {
            remoteContent = entity.getContent();
            // inject is false, so no hash is computed and the file stays at its requested path.
            saveStream(remoteContent, url, false);
            String callback = "MraidAdController.addedAsset('" + url + "' )";
            mraidView.injectJavaScript(callback);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (remoteContent != null) {
                try {
                    remoteContent.close();
                } catch (Exception e) {
                }
            }

        }

        // Releases the buffered entity separately from closing its stream, and runs even if saving
        // failed.
        try {
            entity.consumeContent();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole response into a BufferedHttpEntity before the finally block shuts down the
     * connection manager, so the content is still readable afterwards. Returns null on any request
     * failure.
     */
    private HttpEntity fetchEntity(String id) {
        HttpEntity entity = null;
        HttpResponse res;
        HttpGet req;
        DefaultHttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();
            req = new HttpGet(id);
            res = httpClient.execute(req);
            entity = new BufferedHttpEntity(res.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return entity;
    }

    /**
     * Copies stream in CHUNK_SIZE pieces, closes both streams whether or not the copy succeeds,
     * and returns a directory path plus id. Example: id "img/a.png" with inject false returns
     * filesDir + "/img/a.png". With inject true and MD5 available, the file moves to
     * filesDir/ad/<32 hex chars>/ and that folder plus id is returned. Errors from opening or
     * copying propagate.
     */
    public String saveStream(InputStream stream, String id, boolean inject)
            throws IllegalStateException, IOException {

        FileOutputStream output = null;
        byte[] buff = new byte[CHUNK_SIZE];
        MessageDigest d;
        // If MD5 is unavailable the digest stays null and the unhashed path is used.
        if (inject) {
            try {
                d = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                d = null;
            }
        } else {
            d = null;
        }

        try {
            output = openAssetStream(id);
            while (true) {

                int count = stream.read(buff);
                // A read of zero or -1 ends the copy; only count bytes of the buffer are hashed
                // and written.
                if (count <= 0) {
                    break;
                }
                if (inject && d != null) {
                    d.update(buff, 0, count);
                }
                output.write(buff, 0, count);
            }
            output.flush();

        } finally {

            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }

        }
        String root = getFilesDirPath();
        return (inject && d != null ? moveToHashedDir(id, root, toHex(d)) : root + File.separator) + id;
    }

    private static final int CHUNK_SIZE = 1024;
    private InputStream inputStream;
    private ByteArrayOutputStream outputBuffer;

    void drainInput(boolean hashed, byte[] buff) {
        int count = 0;
        do {

            try {
                count = inputStream.read(buff);
                if (count <= 0) {
                    break;
                }
                if (hashed && digest != null) {
                    digest.update(buff);
                }
                outputBuffer.write(buff, 0, count);
            } catch (IOException exception) {
                count = 0;
                break;
            }
        } while (true);
    }

    /**
     * Creates ad, then ad/<dig>, one level at a time, and renames the saved file into the latter
     * under its last name segment, so "img/a.png" ends up as ad/<dig>/a.png. Returns the hash
     * folder with a trailing separator; mkdir and renameTo results are not checked.
     */
    private String moveToHashedDir(String id, String root, String dig) {

        File oldDir = new File(root + File.separator + id);
        File f = new File(root + File.separator + "ad");

        f.mkdir();
        f = new File(root + File.separator + "ad" + File.separator + dig);
        f.mkdir();
        File f2 = new File(f, oldDir.getName());
        oldDir.renameTo(f2);

        return f.getPath() + File.separator;

    }

    /**
     * Renders the final MD5 value as lowercase hex, two characters per byte with the high nibble
     * first: byte 0xA3 becomes "a3", and 16 bytes give 32 characters. Calling digest() also resets
     * the MessageDigest.
     */
    private String toHex(MessageDigest digest) {

        byte[] res = digest.digest();
        char hex[] = new char[res.length << 1];
        int idx = 0;
        for (int i = 0; i < res.length; i++) {
            // The mask after the unsigned shift drops the sign-extended bits that a negative byte
            // brings when widened to int.
            hex[idx++] = hexDigits[(res[i] >>> 4) & 0x0f];
            hex[idx++] = hexDigits[res[i] & 0x0f];
        }
        return new String(hex);
    }

    private String getFilesDirPath() {
        return mContext.getFilesDir().getPath();
    }

    /**
     * Splits id into a parent folder and a file name under getFilesDir(), checks containment
     * before creating any directory, then opens the file for overwrite. Example: "img/a.png"
     * resolves to filesDir/img/a.png, while "../x" fails the check and throws
     * FileNotFoundException.
     */
    public FileOutputStream openAssetStream(String id)
            throws FileNotFoundException {

        String referrer = parentPath(id);
        File d = assetDir(referrer);
        File f = new File(d, fileName(id));
        if (!isInsideFilesDir(f)) {
            throw new FileNotFoundException(id);
        }

        d.mkdirs();

        return new FileOutputStream(f);
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. Appending
     * the separator means neither the files directory itself nor a sibling sharing its prefix
     * counts as inside. Any IOException counts as outside.
     */
    private boolean isInsideFilesDir(File f) {
        try {
            String base = mContext.getFilesDir().getCanonicalPath();
            return f.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void removeAsset(String id) {
        String referrer = parentPath(id);
        File d = assetDir(referrer);
        File f = new File(d, fileName(id));
        if (!isInsideFilesDir(f)) {
            return;
        }
        d.mkdirs();
        f.delete();

        String callback = "MraidAdController.assetRemoved('" + id + "' )";
        mraidView.injectJavaScript(callback);

    }

    private File assetDir(String referrer) {

        File filesDir = mContext.getFilesDir();

        File dir = new File(filesDir.getPath() + File.separator + referrer);

        return dir;

    }

    /**
     * Returns everything before the last separator, or "/" when there is none, so "a.png" maps to
     * the files directory itself.
     */
    private String parentPath(String id) {
        String ref = "/";
        if (id.lastIndexOf(File.separatorChar) >= 0) {
            ref = id.substring(0, id.lastIndexOf(File.separatorChar));
        }
        return ref;
    }

    /**
     * Returns the text after the last separator, or the whole path when there is none; "img/a.png"
     * gives "a.png".
     */
    private String fileName(String path) {
        String ref = path;
        if (path.lastIndexOf(File.separatorChar) >= 0) {
            ref = path.substring(path.lastIndexOf(File.separatorChar) + 1);
        }
        return ref;
    }

    /**
     * Deletes files and subfolders depth first, then the folder itself. The return value reflects
     * only that final delete, so a missing folder gives false.
     */
    public static boolean deleteRecursive(File dir) {

        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursive(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (dir.delete());
    }

    public void destroy() {

    }

    /**
     * Removes only the ad folder that hashed assets are moved into; files saved without hashing
     * stay.
     */
    public void clearAssets() {
        String root = getFilesDirPath();
        File f = new File(root + File.separator + "ad");
        deleteRecursive(f);

    }

}
