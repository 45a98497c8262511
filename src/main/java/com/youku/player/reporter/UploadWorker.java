package com.youku.player.reporter;

import com.youku.player.util.UrlUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Posts each zipped log file of logDir to url, with the params as query values; a sent file is deleted. */
public class UploadWorker extends Thread {
    private final String url;
    private final Map<String, String> params;
    private final String logDir;

    public UploadWorker(String url, Map<String, String> params, String logDir) {
        this.url = url;
        this.params = params;
        this.logDir = logDir;
    }

    @Override
    public void run() {
        File[] files = new File(logDir).listFiles();
        if (files == null || url == null || url.length() == 0) {
            return;
        }
        StringBuilder query = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
        for (Map.Entry<String, String> e : params.entrySet()) {
            query.append(e.getKey()).append('=').append(UrlUtils.getTextEncoder(e.getValue())).append('&');
        }
        for (File file : files) {
            if (file.getName().endsWith(".zip") && send(query + "file=" + UrlUtils.getTextEncoder(file.getName()), file)) {
                file.delete();
            }
        }
    }

    private boolean send(String address, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/zip");
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            try {
                FileInputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } finally {
                out.close();
            }
            return conn.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
