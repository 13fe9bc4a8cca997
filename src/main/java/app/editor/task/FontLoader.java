/*
 * Parses a JSON font catalogue into FontConfigItem objects whose download and thumbnail links are
 * URL-encoded. Results are appended to the shared static fonts list, and that same list is what
 * parseFonts returns.
 */
package app.editor.task;

import android.net.Uri;
import android.text.TextUtils;

import app.editor.model.FontConfigItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FontLoader {
    public static List<FontConfigItem> fonts = new ArrayList<>();

    /**
     * Returns null for a null or empty string and for any parse failure, such as a missing "fonts"
     * array or key. Entries added before a failure stay in fonts, and nothing here clears the list
     * between calls.
     */
    public static List<FontConfigItem> parseFonts(String fontInfo) {
        if (!TextUtils.isEmpty(fontInfo)) {
            try {
                JSONObject root = new JSONObject(fontInfo);
                JSONArray fontArray = root.optJSONArray("fonts");

                FontConfigItem font;
                JSONObject fontJson;
                for (int i = 0; i < fontArray.length(); i++) {
                    fontJson = fontArray.optJSONObject(i);
                    font = new FontConfigItem();
                    font.url = fontJson.getString("fonts_url");
                    font.thumbnailsUrl = fontJson.getString("fonts_thumbnails_url");
                    font.name = fontJson.getString("fonts_name");
                    // Characters in the allow string, such as ':', '/', '?', '&', '=' and '%',
                    // stay as they are so the URL keeps its structure. Others, such as spaces, are
                    // percent-encoded.
                    font.url = Uri.encode(font.url, "-![.:/,%?&=]");
                    font.thumbnailsUrl = Uri.encode(font.thumbnailsUrl, "-![.:/,%?&=]");
                    fonts.add(font);
                }

                return fonts;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
