package app.video.editor.feature.audiorecord;

/**
 * Sample rate for recording audio.
 */
public enum SampleRate {

    /**
     * The names must keep the form HZ_<digits>, because RecordUtils parses the rate from the name,
     * so HZ_44100 gives 44100.
     */
    HZ_48000, HZ_44100, HZ_32000, HZ_22050, HZ_16000, HZ_11025, HZ_8000
}
