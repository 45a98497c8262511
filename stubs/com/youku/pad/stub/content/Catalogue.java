// Stand-in for the app's servers: the catalogue that the content stand-in answers from.
package com.youku.pad.stub.content;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The catalogue file: one JSON object of named lists ("channels", "shows", "people", "comments",
 * "danmaku", "ads") and objects ("appconfig"). Items posted while the app runs are appended to
 * their list and kept in memory.
 */
public class Catalogue {
    static final String SHIPPED = "/com/youku/pad/stub/content/catalogue.json";

    private final JSONObject root;

    Catalogue(JSONObject root) {
        this.root = root;
    }

    /** Reads the file named by the setting, or the shipped catalogue when there is none. */
    static Catalogue load(String file) {
        try (InputStream in = file == null || file.isEmpty()
                ? Catalogue.class.getResourceAsStream(SHIPPED) : new FileInputStream(file)) {
            if (in == null) {
                throw new IOException("catalogue not found: " + SHIPPED);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new Catalogue(new JSONObject(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the catalogue " + (file == null ? SHIPPED : file), e);
        }
    }

    /** The entries of a list, e.g. list("shows"). */
    public List<JSONObject> list(String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = root.optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    /** The entries of a list whose field equals value (compared as text). */
    public List<JSONObject> where(String name, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(name)) {
            if (o.optString(field).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The entry whose idField equals id, or the error answer for an unknown id. */
    public JSONObject find(String name, String idField, String id) throws ContentStandIn.ApiError {
        List<JSONObject> found = where(name, idField, id);
        if (found.isEmpty()) {
            throw new ContentStandIn.ApiError(ContentStandIn.NOT_FOUND, "no " + name + " with " + idField + " " + id);
        }
        return found.get(0);
    }

    /** The show and the episode with this video id, or null. */
    public JSONObject[] episode(String videoId) {
        for (JSONObject show : list("shows")) {
            JSONArray episodes = show.optJSONArray("episodes");
            for (int i = 0; episodes != null && i < episodes.length(); i++) {
                JSONObject ep = episodes.optJSONObject(i);
                if (ep != null && ep.optString("videoId").equals(videoId)) {
                    return new JSONObject[]{show, ep};
                }
            }
        }
        return null;
    }

    /** The entries of a list in which any of the fields contains the keyword, ignoring case. */
    public List<JSONObject> search(String name, String keyword, String... fields) {
        List<JSONObject> out = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        for (JSONObject o : list(name)) {
            for (String f : fields) {
                if (!k.isEmpty() && o.optString(f).toLowerCase().contains(k)) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    /** Appends a posted item to its list; the next answer that reads the list shows it. */
    public synchronized void add(String name, JSONObject item) throws JSONException {
        JSONArray a = root.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            root.put(name, a);
        }
        a.put(item);
    }

    /** Takes an item out of its list; the next answer that reads the list no longer shows it. */
    public synchronized void remove(String name, JSONObject item) {
        JSONArray a = root.optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.opt(i) == item) {
                a.remove(i);
                return;
            }
        }
    }

    public JSONObject object(String name) {
        JSONObject o = root.optJSONObject(name);
        return o == null ? new JSONObject() : o;
    }
}
