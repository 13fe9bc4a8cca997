/*
 * Checks the font list parser: spaces in font and thumbnail addresses become %20 while query
 * characters stay, and an entry lacking its thumbnail and name, or empty input, makes the whole
 * result null.
 */
package app.editor.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.editor.model.FontConfigItem;

/** The content server's font list (fonts_cfg.txt) as the text panel reads it. */
@RunWith(RobolectricTestRunner.class)
public class FontLoaderTest {

    @Test
    public void addressesAreEncodedAndAnIncompleteListGivesNothing() {
        // Clears the shared static list so fonts from earlier tests don't add to the count.
        FontLoader.fonts.clear();
        List<FontConfigItem> fonts = FontLoader.parseFonts("{\"fonts\":[{\"fonts_url\":\"http://h/fonts/My Font.ttf\","
                + "\"fonts_thumbnails_url\":\"http://h/thumbs/My Font.png?s=1&t=2\",\"fonts_name\":\"My Font\"}]}");
        assertEquals(1, fonts.size());
        assertEquals("http://h/fonts/My%20Font.ttf", fonts.get(0).url);
        assertEquals("http://h/thumbs/My%20Font.png?s=1&t=2", fonts.get(0).thumbnailsUrl);
        assertEquals("My Font", fonts.get(0).name);
        assertNull(FontLoader.parseFonts("{\"fonts\":[{\"fonts_url\":\"http://h/a.ttf\"}]}"));
        assertNull(FontLoader.parseFonts(""));
    }
}
