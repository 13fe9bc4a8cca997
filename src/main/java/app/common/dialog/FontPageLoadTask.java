/*
 * Runnable, posted to the main thread, that clears the editor's font adapter and then shows the
 * first ten font names.
 */
package app.common.dialog;

/**
 * 首次加载字体页并触发界面刷新
 */

public class FontPageLoadTask implements Runnable {
    // 持有的编辑器实例
    public final TextStickerEditor owner;

    // 构造器
    public FontPageLoadTask(TextStickerEditor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fontAdapter.resetFonts();
        owner.loadFontPage(0, 10);
    }
}
