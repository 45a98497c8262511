package com.youku.upload;

import android.util.Base64;

import com.youku.http.ApiUrls;
import com.youku.pad.data.UploadUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads one video: posts the file with its title, description, tags, category and user to the
 * upload URL (ApiUrls.YOUKU_DOMAIN /upload/video); the answer's vid is the new video, which then
 * shows in the user's upload list. The tasks of this run are kept in order of adding.
 */
public class UploadProcessor extends Thread {
    private static final List<UploadInfo> TASKS = new ArrayList<UploadInfo>();

    private final UploadInfo info;

    public UploadProcessor(UploadInfo info) {
        this.info = info;
    }

    public static synchronized List<UploadInfo> getTasks() {
        return new ArrayList<UploadInfo>(TASKS);
    }

    /** Adds the task unless the same file is already waiting or uploading; true when added. */
    public static synchronized boolean add(UploadInfo info) {
        for (UploadInfo task : TASKS) {
            if (task.getFilePath().equalsIgnoreCase(info.getFilePath()) && (task.getStatus() == 3 || task.getStatus() == 0)) {
                return false;
            }
        }
        TASKS.add(info);
        return true;
    }

    @Override
    public void run() {
        info.setStatus(0);
        HttpURLConnection conn = null;
        try {
            String body = "title=" + encode(info.getTitle()) + "&desc=" + encode(info.getDesc())
                    + "&tags=" + encode(info.getTag()) + "&category=" + info.getCategory()
                    + "&username=" + encode(info.getUserName()) + "&filename=" + encode(info.getFilePath().substring(info.getFilePath().lastIndexOf('/') + 1))
                    + "&md5=" + UploadUtil.getFileMD5String(info.getFilePath())
                    + "&file=";
            byte[] prefix = body.getBytes("UTF-8");
            final long[] size = {prefix.length};
            writeFile(info.getFilePath(), new OutputStream() {
                @Override
                public void write(int b) {
                    size[0]++;
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    size[0] += len;
                }
            });
            conn = (HttpURLConnection) new URL(ApiUrls.YOUKU_DOMAIN
                    + ApiUrls.getStatisticsParameter("POST", "/upload/video")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setFixedLengthStreamingMode(size[0]);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(prefix);
                writeFile(info.getFilePath(), out);
            } finally {
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                info.setStatus(2);
                return;
            }
            JSONObject answer = new JSONObject(new String(read(conn.getInputStream()), "UTF-8"));
            info.setVid(answer.optString("vid", null));
            info.setStatus(info.getVid() != null ? 1 : 2);
        } catch (Exception e) {
            info.setStatus(2);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(String s) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static void writeFile(String path, OutputStream out) throws java.io.IOException {
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[3 * 8192];
            int n = 0;
            for (int r; (r = in.read(buffer, n, buffer.length - n)) > 0; ) {
                n += r;
                if (n == buffer.length) {
                    out.write(encode(Base64.encodeToString(buffer, 0, n, Base64.NO_WRAP)).getBytes("UTF-8"));
                    n = 0;
                }
            }
            if (n > 0) {
                out.write(encode(Base64.encodeToString(buffer, 0, n, Base64.NO_WRAP)).getBytes("UTF-8"));
            }
        } finally {
            in.close();
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
