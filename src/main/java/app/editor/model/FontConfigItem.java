/*
 * A plain record of three public strings, all null until whoever parses the list fills them.
 */
package app.editor.model;

/** A font of the content server's font list: where the font file and its sample image are, its name. */
public class FontConfigItem {
    public String url;
    public String thumbnailsUrl;
    public String name;
}
