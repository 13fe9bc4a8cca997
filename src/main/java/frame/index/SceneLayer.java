/*
 * Scene node with its own shader program, built in init and deleted in release, and an optional
 * sound whose player is created on the first start. pause and stop both only pause the sound,
 * keeping its position; release frees the player and the program and clears initialized, so the
 * next showing runs init again. refresh maps to reset, and the timed update is passed on to the
 * argument-free one that subclasses override.
 */
package frame.index;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;
import com.camera.function.main.p009ui.CameraApplication;

/**
 * A node of an effect that draws through its own shader program and may play a sound (uri) beside
 * its frames; started when the node plays, paused when it stops.
 */
public class SceneLayer extends PreviewMode {
    /** The sound player's states that playbackState takes. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;

    public final Context context;
    public final String vertexShader;
    public final String fragmentShader;
    public int program;
    /** The sound beside the frames, if any, and whether it loops. */
    public Uri uri;
    public boolean loop;
    public MediaPlayer mediaPlayer;
    public int playbackState = STATE_IDLE;
    /** Where the sound was last moved to, -1 after a reset. */
    public long lastSeekTime = -1;

    public SceneLayer(Context context, String vertexShader, String fragmentShader) {
        // A null context falls back to the application instance, so the sound player has a context
        // to create from.
        this.context = context != null ? context : CameraApplication.instance;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** Builds the program on the GL thread and prepares the node. */
    @Override
    public void init() {
        program = Analytics.linkProgram(vertexShader, fragmentShader);
        // prepare runs after the program exists, so subclasses can look up its locations there.
        prepare();
        super.init();
    }

    /** Called once as the render loop takes the node. */
    public void prepare() {
    }

    @Override
    public void update(long elapsedMs) {
        update();
    }

    /** One step of the render loop. */
    public void update() {
    }

    /** Starts over from the first frame. */
    public void reset() {
    }

    @Override
    public void refresh() {
        reset();
    }

    /** The kind of the node. */
    public int getType() {
        return 0;
    }

    /** Plays the sound from where it stands, if the node has one. */
    public void startPlayback() {
        // With no sound, or while it plays, nothing changes, so repeated calls don't restart it.
        if (uri == null || playbackState == STATE_STARTED) {
            return;
        }
        try {
            if (mediaPlayer == null) {
                // create returns null when the sound can't be opened; clearing uri stops later
                // calls from trying again.
                mediaPlayer = MediaPlayer.create(context, uri);
                if (mediaPlayer == null) {
                    uri = null;
                    return;
                }
                // Looping is set once, when the player is created; changing loop later does not
                // reach an existing player.
                mediaPlayer.setLooping(loop);
            }
            mediaPlayer.start();
            playbackState = STATE_STARTED;
        } catch (IllegalStateException e) {
            // A player in the wrong state marks the node idle, so the next call tries start again
            // on the same player.
            playbackState = STATE_IDLE;
        }
    }

    public void pausePlayback() {
        // Only a started player is paused, so an idle or already paused node is left alone.
        if (mediaPlayer != null && playbackState == STATE_STARTED) {
            mediaPlayer.pause();
            playbackState = STATE_PAUSED;
        }
    }

    @Override
    public void pause() {
        pausePlayback();
    }

    @Override
    public void stop() {
        pausePlayback();
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playbackState = STATE_IDLE;
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // Cleared so that a scene showing the node again runs init and rebuilds the program.
        initialized = false;
    }
}
