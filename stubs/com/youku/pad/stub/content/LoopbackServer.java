// Stand-in for the app's servers: the loopback HTTP listener of the content stand-in.
package com.youku.pad.stub.content;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;

/** A tiny HTTP/1.0 server: /pic/ID.png gives a solid placeholder picture, other paths go to the HTTP APIs. */
class LoopbackServer implements Runnable {
    /** The content type of an answer whose one field is one of these. */
    private static final java.util.Map<String, String> BARE_TYPES =
            java.util.Map.of("xml", "text/xml", "html", "text/html", "text", "text/plain");
    private final ContentStandIn standIn;
    private final ServerSocket socket;
    private final String host;

    /** Listens on a free port of the loopback address. */
    LoopbackServer(ContentStandIn standIn) {
        this.standIn = standIn;
        host = "127.0.0.1";
        socket = listen(host);
        daemon(this, "content-stand-in");
    }

    /** A server socket on a free port of the host (the stand-ins listen on the loopback address). */
    static ServerSocket listen(String host) {
        try {
            return new ServerSocket(0, 50, InetAddress.getByName(host));
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on the loopback address", e);
        }
    }

    static void daemon(Runnable task, String name) {
        Thread t = new Thread(task, name);
        t.setDaemon(true);
        t.start();
    }

    String baseUrl() {
        return "http://" + host + ":" + socket.getLocalPort();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                serve(new BufferedInputStream(s.getInputStream()), s.getOutputStream());
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        String[] requestLine = readLine(in).split(" ");
        int length = 0;
        int from = 0;
        String cookie = "";
        for (String h; !(h = readLine(in)).isEmpty(); ) {
            if (h.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(h.substring(15).trim());
            } else if (h.toLowerCase().startsWith("range: bytes=")) {
                from = Integer.parseInt(h.substring(13).split("-")[0].trim());
            } else if (h.toLowerCase().startsWith("cookie:")) {
                cookie = h.substring(7).trim();
            }
        }
        byte[] body = new byte[length];
        for (int off = 0, n; off < length && (n = in.read(body, off, length - off)) > 0; off += n) {
        }
        String target = requestLine.length > 1 ? requestLine[1] : "/";
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if (path.startsWith("/pic/")) {
            respond(out, "200 OK", "image/png", placeholder(path));
            return;
        }
        if (path.startsWith("/media/") && path.endsWith(".m3u8")) {
            // A stream's playlist, /media/VID/TYPE.m3u8: its one segment, the media file beside it.
            String[] parts = path.substring(7).replace(".m3u8", "").split("/");
            JSONObject[] found = parts.length < 2 ? null : standIn.catalogue().episode(parts[0]);
            if (found == null) {
                respond(out, "404 Not Found", "text/plain", new byte[0]);
            } else {
                String seconds = found[1].optString("seconds");
                respond(out, "200 OK", "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-TARGETDURATION:" + seconds
                        + "\n#EXTINF:" + seconds + ",\n" + path.replace(".m3u8", ".mp4") + "\n#EXT-X-ENDLIST\n").getBytes("UTF-8"));
            }
            return;
        }
        if (path.startsWith("/media/")) {
            // An episode's media file, /media/VID/TYPE.mp4; a Range "bytes=N-" gives the part from N on.
            String[] parts = path.substring(7).replace(".mp4", "").split("/");
            byte[] media = parts.length < 2 ? null : UpsApis.media(standIn.catalogue(), parts[0], parts[1]);
            if (media == null) {
                respond(out, "404 Not Found", "text/plain", new byte[0]);
            } else if (from > 0) {
                respond(out, "206 Partial Content", "video/mp4", java.util.Arrays.copyOfRange(media, Math.min(from, media.length), media.length));
            } else {
                // the length in seconds, as a media server says it beside a file whose header tells none
                respond(out, "200 OK", "video/mp4", "X-Content-Duration: " + standIn.catalogue().episode(parts[0])[1].optLong("seconds") + "\r\n", media);
            }
            return;
        }
        try {
            JSONObject params = new JSONObject();
            addForm(params, q < 0 ? "" : target.substring(q + 1));
            addForm(params, new String(body, "UTF-8"));
            params.put("method", requestLine[0]);
            if (!cookie.isEmpty()) {
                params.put("cookie", cookie);
            }
            JSONObject answer = standIn.answerHttp(path, params);
            // an answer's "Set-Cookie" values go out as headers
            StringBuilder headers = new StringBuilder();
            org.json.JSONArray cookies = (org.json.JSONArray) answer.remove("Set-Cookie");
            for (int i = 0; cookies != null && i < cookies.length(); i++) {
                headers.append("Set-Cookie: ").append(cookies.getString(i)).append("\r\n");
            }
            // an answer whose one field is "xml" (callers that parse XML), "html" (a web page, as the
            // app's web views show it) or "text" (a bare value: a number, a host) goes out as that text
            String bare = answer.length() == 1 ? BARE_TYPES.get(answer.keys().next()) : null;
            if (bare != null) {
                respond(out, "200 OK", bare, headers.toString(), answer.getString(answer.keys().next()).getBytes("UTF-8"));
            } else {
                // the play-info server sends its JSON as plain text, as the network detection checks
                respond(out, "200 OK", path.startsWith("/ups/") ? "text/plain" : "application/json", headers.toString(),
                        answer.toString().getBytes("UTF-8"));
            }
        } catch (ContentStandIn.ApiError e) {
            String status = e.code.equals("404") ? "404 Not Found" : "400 " + e.code;
            respond(out, status, "application/json", ("{\"error\":" + JSONObject.quote(e.getMessage()) + ",\"code\":"
                    + JSONObject.quote(e.code) + "}").getBytes("UTF-8"));
        } catch (Exception e) {
            respond(out, "500 Internal Server Error", "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static void addForm(JSONObject params, String form) throws Exception {
        if (form.startsWith("{")) {
            JSONObject json = new JSONObject(form);
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                params.put(k, json.get(k));
            }
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
        respond(out, status, type, "", body);
    }

    private static void respond(OutputStream out, String status, String type, String headers, byte[] body) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "; charset=utf-8\r\n" + headers + "Content-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }

    /** A 16x9 PNG of one colour taken from the picture's name, so that different pictures tell apart. */
    static byte[] placeholder(String name) throws IOException {
        int w = 16, h = 9, rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(png);
        o.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
