/*
 * Runnable that takes a MusicAdapter; its run method does no work.
 */
package app.music.ui;

public class AdapterNotifyTask implements Runnable {

    public AdapterNotifyTask(MusicAdapter adapter) {
    }

    @Override
    public void run() {
    }
}
