package app.video.editor.feature.audiorecord;

/**
 * Audio source for recording audio.
 * <p>
 * equivalent to {@link android.media.MediaRecorder.AudioSource}
 */
public enum AudioSource {

    /**
     * Maps to MediaRecorder.AudioSource values; MIC is also the fallback.
     */
    MIC, CAMCORDER

}
