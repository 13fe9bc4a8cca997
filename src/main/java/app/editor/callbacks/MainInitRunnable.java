/*
 * Runnable whose run passes the main activity to a static call and does nothing else.
 */
package app.editor.callbacks;

import c.i.a.a.l.a_2;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

public final class MainInitRunnable implements Runnable {
    public final MainActivity activity;

    public MainInitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        a_2.a(activity);
    }
}
