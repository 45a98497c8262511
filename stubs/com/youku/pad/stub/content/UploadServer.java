// Stand-in for the app's servers: the older pad upload, its /QUpload/~ajax/ steps and the socket server that receives the file.
package com.youku.pad.stub.content;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older pad upload as com.youku.pad.UploadApi and UploadSocket call it. HTTP on the content host:
 * /api_ptuser/action_verifyuser (uname, pwd) signs in any non-empty name, answering 1 and a YOUKUSESSID
 * cookie, which the /QUpload/~ajax/ steps take: init answers this socket server's host; addInfo (title,
 * memo, tags, catIds) {sid}, or {sid: 0, error: {field: message}}; genFileID a new file id; getQuota the
 * bytes left of the user's quota; checkmd5 (md5) {global, user}: whether a kept upload, and one of this
 * user's, has that MD5; finish (sid, md5, fileid, fileorgname, extension, hostname, filesize) keeps the
 * video in the catalogue's uploads (which the openapi user/uploads lists) once the file received under
 * fileid, or a kept upload with that MD5, matches the size and the MD5, answering 1, else 0; cancel (sid)
 * drops the upload. The socket server listens on a free loopback port, published as pad.upload.port, and
 * answers one line a command: "create FID SIZE EXT KEY SIZE" (KEY: the first 16 hex digits of the MD5 of
 * FID + "youkuloader" + SIZE; an empty file is refused), "newtask FID" ("+OK: OFFSET LENGTH PERCENT",
 * after which the client sends LENGTH bytes and an empty line), "url FID" (the host that holds the
 * whole file) and "status FID"; a refusal answers "-ERR reason".
 */
final class UploadServer implements Runnable {
    /** The setting under which the socket server's port is published. */
    static final String PORT = "pad.upload.port";
    private static final long QUOTA = 1L << 30;
    private static final int SEGMENT = 16 * 1024;

    private final ServerSocket socket;
    private final String host = "127.0.0.1";
    /** Session cookie value to user name. */
    private final Map<String, String> sessions = new HashMap<>();
    /** sid to the video's information as addInfo took it, with its user. */
    private final Map<Integer, JSONObject> infos = new HashMap<>();
    /** File id to the file's bytes (null until created) and how many of them arrived. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> received = new HashMap<>();
    /** The last sid and file id number given. */
    private int issued;

    private UploadServer() {
        socket = LoopbackServer.listen(host);
        LoopbackServer.daemon(this, "upload-stand-in");
    }

    int port() {
        return socket.getLocalPort();
    }

    static UploadServer register(ContentStandIn s) {
        final UploadServer server = new UploadServer();
        s.registerHttp("/api_ptuser/action_verifyuser", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                String name = p.optString("uname").trim();
                if (name.isEmpty()) {
                    throw new ContentStandIn.ApiError("0", "no name");
                }
                String session = Long.toHexString(System.nanoTime());
                synchronized (server) {
                    server.sessions.put(session, name);
                }
                return text("1").put("Set-Cookie", new org.json.JSONArray().put("YOUKUSESSID=" + session + "; path=/"));
            }
        });
        s.registerHttp("/QUpload/~ajax/", new ContentStandIn.Api() {
            @Override
            public JSONObject answer(JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
                synchronized (server) {
                    return server.step(p.getString("path").substring("/QUpload/~ajax/".length()), p, c);
                }
            }
        });
        return server;
    }

    private JSONObject step(String step, JSONObject p, Catalogue c) throws ContentStandIn.ApiError, JSONException {
        String user = null;
        for (String part : p.optString("cookie").split(";")) {
            user = part.trim().startsWith("YOUKUSESSID=") ? sessions.get(part.trim().substring(12)) : user;
        }
        if (user == null) {
            throw new ContentStandIn.ApiError("-1", "no one is signed in");
        }
        if (step.equals("init")) {
            return text(host);
        } else if (step.equals("addInfo")) {
            JSONObject error = new JSONObject();
            if (p.optString("title").trim().isEmpty()) {
                error.put("title", "请填写标题");
            }
            if (p.optString("tags").trim().isEmpty()) {
                error.put("tags", "请填写标签");
            }
            if (c.where("channels", "cateId", p.optString("catIds")).isEmpty()) {
                error.put("catIds", "请选择分类");
            }
            if (error.length() > 0) {
                return new JSONObject().put("sid", 0).put("error", error);
            }
            int sid = ++issued;
            infos.put(sid, new JSONObject().put("title", p.optString("title")).put("desc", p.optString("memo"))
                    .put("tags", p.optString("tags")).put("category", p.optString("catIds")).put("username", user));
            return new JSONObject().put("sid", sid);
        } else if (step.equals("genFileID")) {
            String fileId = "F" + ++issued + Long.toHexString(System.nanoTime());
            files.put(fileId, null);
            return text(fileId);
        } else if (step.equals("getQuota")) {
            long used = 0;
            for (JSONObject u : c.where("uploads", "username", user)) {
                used += u.optLong("size");
            }
            return text(String.valueOf(QUOTA - used));
        } else if (step.equals("checkmd5")) {
            boolean global = false;
            boolean own = false;
            for (JSONObject u : c.where("uploads", "md5", p.optString("md5"))) {
                global = true;
                own |= u.optString("username").equals(user);
            }
            return new JSONObject().put("global", global).put("user", own);
        } else if (step.equals("finish")) {
            return text(finish(p, c, user) ? "1" : "0");
        } else if (step.equals("cancel")) {
            JSONObject info = infos.get(p.optInt("sid"));
            boolean mine = info != null && info.optString("username").equals(user);
            if (mine) {
                infos.remove(p.optInt("sid"));
            }
            return text(String.valueOf(mine));
        }
        throw new ContentStandIn.ApiError("404", "no such upload step: " + step);
    }

    /** Keeps the video when its sid is this user's and its file, received here or kept already, has its size and MD5. */
    private boolean finish(JSONObject p, Catalogue c, String user) throws JSONException {
        JSONObject info = infos.get(p.optInt("sid"));
        String md5 = p.optString("md5");
        long size = p.optLong("filesize");
        byte[] file = files.get(p.optString("fileid"));
        boolean whole = file != null && file.length == size && received.get(p.optString("fileid")) == size
                && UploadApis.md5(file).equals(md5);
        boolean kept = false;
        for (JSONObject u : c.where("uploads", "md5", md5)) {
            kept |= u.optLong("size") == size;
        }
        if (info == null || !info.optString("username").equals(user) || !host.equals(p.optString("hostname")) || !(whole || kept)) {
            return false;
        }
        infos.remove(p.optInt("sid"));
        files.remove(p.optString("fileid"));
        UploadApis.keep(c, info.put("filename", p.optString("fileorgname") + "." + p.optString("extension"))
                .put("size", size).put("md5", md5));
        return true;
    }

    private static JSONObject text(String text) throws JSONException {
        return new JSONObject().put("text", text);
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                final Socket s = socket.accept();
                LoopbackServer.daemon(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                }, "upload-stand-in-client");
            } catch (IOException ignored) {
            }
        }
    }

    /** Answers the client's commands, one line each, and takes the segment that follows a newtask answer. */
    private void serve(Socket s) {
        try (Socket client = s) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            boolean whole = true;
            for (String line; (line = readLine(in)) != null; ) {
                String[] words = line.trim().split(" ");
                String answer = words[0].isEmpty() ? (whole ? "+OK" : "-ERR the segment did not arrive whole") : command(words);
                out.write((answer + "\r\n").getBytes("UTF-8"));
                out.flush();
                if (words[0].equals("newtask") && answer.startsWith("+OK: ")) {
                    String[] segment = answer.substring(5).split(" ");
                    whole = receive(in, words[1], Integer.parseInt(segment[0]), Integer.parseInt(segment[1]));
                }
            }
        } catch (IOException ignored) {
        }
    }

    private synchronized String command(String[] w) throws IOException {
        String fileId = w.length > 1 ? w[1] : "";
        if (!files.containsKey(fileId)) {
            return "-ERR no such file id";
        }
        byte[] file = files.get(fileId);
        int got = received.containsKey(fileId) ? received.get(fileId) : 0;
        if (w[0].equals("create") && w.length == 6) {
            long size = Long.parseLong(w[2]);
            if (size <= 0 || size > QUOTA) {
                return "-ERR the file is empty or too large";
            } else if (!w[4].equals(UploadApis.md5((fileId + "youkuloader" + size).getBytes("UTF-8")).substring(0, 16))) {
                return "-ERR wrong file key";
            }
            files.put(fileId, new byte[(int) size]);
            received.put(fileId, 0);
            return "+OK";
        } else if (file == null) {
            return "-ERR the file is not created";
        } else if (w[0].equals("newtask")) {
            int length = Math.min(SEGMENT, file.length - got);
            return "+OK: " + got + " " + length + " " + (got == file.length ? "100" : String.valueOf(got * 100f / file.length));
        } else if (w[0].equals("url") || w[0].equals("status")) {
            return got < file.length ? "-ERR the file is not whole" : w[0].equals("url") ? "+OK: " + host : "+OK: done";
        }
        return "-ERR unknown command";
    }

    /** Reads one segment into the file at its offset; false when the connection ends before all of it arrives. */
    private boolean receive(InputStream in, String fileId, int offset, int length) throws IOException {
        byte[] segment = new byte[length];
        int n = 0;
        for (int r; n < length && (r = in.read(segment, n, length - n)) > 0; ) {
            n += r;
        }
        synchronized (this) {
            byte[] file = files.get(fileId);
            if (n < length || file == null || received.get(fileId) != offset) {
                return false;
            }
            System.arraycopy(segment, 0, file, offset, length);
            received.put(fileId, offset + length);
        }
        return true;
    }

    /** One line without its end, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c < 0 && sb.length() == 0 ? null : sb.toString();
    }
}
