/*
 * Holds one named font family and its faces, and picks the face closest to a requested Android
 * style. It converts to and from the JSON layout used by FontFamilyStorage's per-family info file
 * and by the default configuration. toJsonString and fromJsonString share the same keys ("name",
 * "description", and a "typeface" array with "download-url", "file-path", "font-style", "name" and
 * "font-weight"), so a saved family reads back with the same faces and file paths.
 */
package com.youku.arch.fontcompat.fontfamily;

import android.graphics.Typeface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class FontFamily {
    private String familyName;
    private String mDescription;
    /**
     * Package-private so FontFamilyManager and fromJsonString can read and set it directly. It
     * stays null when the JSON had no faces.
     */
    FontFace[] typefaces;

    public FontFamily() {
    }

    /**
     * The requested style is mapped to weight 400, or 700 when the bold bit is set. Each face is
     * scored as twice its weight distance plus 1 for an italic mismatch, and the lowest score
     * wins. With the defaults' 200 and 800 normal faces, NORMAL gives scores 400 and 800, so the
     * extralight face is chosen.
     */
    public FontFace findBestFace(int typefaceStyle) {
        FontFace result = null;
        int minScore = Integer.MAX_VALUE;
        int weight = 400;
        if ((typefaceStyle & Typeface.BOLD) != 0) {
            weight = 700;
        }
        boolean italic = (typefaceStyle & Typeface.ITALIC) != 0;
        // A family with no faces yields null, which callers treat as "no typeface".
        if (typefaces == null) {
            return null;
        }
        for (FontFace face : typefaces) {
            final int score = (Math.abs(face.getWeight() - weight) << 1) +
                    (face.isItalic() == italic ? 0 : 1);
            // The strict comparison keeps the earlier face on ties. For example, for weight 400,
            // faces at 300 and 500 both score 200, and the first listed wins.
            if (result == null || minScore > score) {
                result = face;
                minScore = score;
            }
        }

        return result;
    }

    public String getName() {
        return familyName;
    }

    void setName(String name) {
        this.familyName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    void setDescription(String description) {
        this.mDescription = description;
    }


    public String toJsonString() {
        JSONObject object = new JSONObject();
        object.put("name", getName());
        object.put("description", getDescription());

        // The "typeface" key is omitted entirely for an empty or null face array.
        if (typefaces != null && typefaces.length > 0) {
            JSONArray array = new JSONArray();
            for (FontFace face : typefaces) {
                JSONObject object1 = new JSONObject();
                object1.put("download-url", face.getDownloadUrl());
                object1.put("file-path", face.getFilePath());
                object1.put("font-style", face.isItalic() ? "italic" : "normal");
                object1.put("name", face.getName());
                object1.put("font-weight", face.getWeight());
                array.add(object1);
            }
            object.put("typeface", array);
        }

        return object.toJSONString();
    }

    public static FontFamily fromJsonString(String json) {
        // A null parse result, such as from empty input, makes the method return null instead of a
        // family.
        JSONObject object =  (JSONObject) JSONObject.parse(json);
        if (object != null) {
            FontFamily fontFamily = new FontFamily();
            fontFamily.setName(object.getString("name"));
            fontFamily.setDescription(object.getString("description"));

            JSONArray typefaceArray = object.getJSONArray("typeface");
            if (typefaceArray != null && typefaceArray.size() > 0) {
                int count = typefaceArray.size();
                FontFace[] faces = new FontFace[count];
                for (int i = 0; i < count; i++) {
                    JSONObject typefaceObj = typefaceArray.getJSONObject(i);
                    FontFace face = new FontFace();
                    face.setDownloadUrl(typefaceObj.getString("download-url"));
                    face.setFilePath(typefaceObj.getString("file-path"));
                    // getIntValue yields 0 when "font-weight" is absent, so such a face scores as
                    // weight 0 in findBestFace.
                    face.setWeight(typefaceObj.getIntValue("font-weight"));
                    // Any style value other than exactly "italic", including a missing one, counts
                    // as normal.
                    face.setItalic("italic".equals(typefaceObj.getString("font-style")));
                    face.setName(typefaceObj.getString("name"));
                    faces[i] = face;
                }
                // Left null when the array is missing or empty, matching what toJsonString omits.
                fontFamily.typefaces = faces;
            }

            return fontFamily;
        } else {
            return null;
        }
    }
}
