/*
 * Runnable that clears the bubble editor's font adapter, then asks the editor to update its font
 * list for range 0 to 10.
 */
package app.common.dialog;

/**
 * 首次加载字体页并触发界面刷新
 */
public class InitialPageLoadTask implements Runnable {
    // 持有的编辑器实例
    public final TextBubbleEditor owner;

    // 构造器
    public InitialPageLoadTask(TextBubbleEditor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fontAdapter.resetFonts();
        owner.updateFontList(0, 10);
    }
}
