package app.video.editor.feature.audiorecord;

/**
 * Audio channel for recording audio.
 */
public enum AudioChannel {

    /**
     * The constant order carries no numeric value; RecordUtils maps each constant to an
     * AudioFormat channel mask by name, and STEREO is also the fallback.
     */
    STEREO, MONO
}
