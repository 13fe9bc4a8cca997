/*
 * Callbacks through which PausableAnimator reports forward and reverse start, end and progress in
 * milliseconds.
 */
package app.anim;

public interface AnimationCallbacks {

    interface Listener {
        void onForwardStart();

        void onProgress(int time);

        void onForwardEnd();

        void onReverseStart();

        void onReverseEnd();
    }

}
