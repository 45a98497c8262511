/*
 * Persists each font family as a JSON "info" file inside its own folder under the app's files
 * directory, and reads all such folders back. saveFontFamily writes one family after its download
 * finishes. loadFontFamilies scans every subfolder and parses each info file with
 * FontFamily.fromJsonString. I/O errors are printed and swallowed, so a family that fails to write
 * or read is simply missing from later loads.
 */
package com.youku.arch.fontcompat.fontfamily;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class FontFamilyStorage {

    /**
     * Ensures the family folder exists and removes any previous info file, then writes the
     * family's current JSON, including face file paths. A null family is ignored.
     */
    public static void saveFontFamily(Context context, FontFamily fontFamily) {
        if (fontFamily != null) {
            File fontDir = new File(getFontFamilyDir(context));
            File familyFolder = new File(fontDir, fontFamily.getName());
            if (!familyFolder.exists()) {
                familyFolder.mkdirs();
            }
            File file = new File(familyFolder, "info");
            if (file.exists()) {
                file.delete();
            }

            String content = fontFamily.toJsonString();
            if (content != null) {
                BufferedWriter writer = null;

                try {
                    // Uses the platform default charset for both writing and reading.
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
                    writer.write(content);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    public static FontFamily[] loadFontFamilies(Context context) {
        File fontDir = new File(getFontFamilyDir(context));
        if (fontDir.exists() && fontDir.isDirectory()) {
            // Each entry is treated as a family folder, and entries without an "info" child are
            // skipped.
            File[] files = fontDir.listFiles();
            if (files != null && files.length > 0) {
                List<FontFamily> fontFamilies = new ArrayList<>();

                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    File infoFile = new File(file, "info");
                    if (infoFile.exists()) {
                        String content = "";
                        String line = "";
                        BufferedReader reader = null;
                        try {
                            reader = new BufferedReader(new InputStreamReader(new FileInputStream(infoFile)));
                            while ((line = reader.readLine()) != null) {
                                // Lines are joined without separators, which JSON tolerates
                                // because its line breaks are only whitespace.
                                content += line;
                            }
                            FontFamily fontFamily = FontFamily.fromJsonString(content);
                            // Info content that parses to null is dropped, and the remaining
                            // families are kept.
                            if (fontFamily != null) {
                                fontFamilies.add(fontFamily);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // An empty result is returned as null, so callers like loadFontFamilies keep their
                // existing map.
                if (fontFamilies.size() > 0) {
                    return fontFamilies.toArray(new FontFamily[fontFamilies.size()]);
                }
            }
        }

        return null;
    }


    public static String getFontFamilyDir(Context context) {
        // This is the root shared with the downloader's store path, and each family gets a
        // subfolder named after it.
        return context.getFilesDir() + "/font-families";
    }
}
