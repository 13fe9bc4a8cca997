/*
 * Clears the owner's font adapter and reloads the first page, ids 0 to 9; fontAdapter must already
 * be set.
 */
package app.audio.editor;

public class FontListRefresher implements Runnable {

    public final AddTextFragment owner;

    public FontListRefresher(AddTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.fontAdapter.resetFonts();
        this.owner.refreshFontPage(0, 10);
    }
}
