/*
 * Helpers shared by the recording toggles: clock text, the audio source settings built from the
 * enum choices, and delayed posting on one static Handler.
 */
package app.video.editor.feature.audiorecord;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;

import app.helper.ViewStringHelper;

public class RecordUtils {
    /**
     * Created when the class is first loaded and bound to that thread's Looper; the no-argument
     * Handler constructor throws on a thread without one.
     */
    public static final Handler handler = new Handler();

    /**
     * Hours are not wrapped: 3725 gives 01:02:05 and 360000 gives 100:00:00.
     */
    public static String formatTime(int totalSecs) {
        int hours = totalSecs / 3600;
        int minutes = (totalSecs / 60) % 60;
        int seconds = totalSecs % 60;

        return padTwoDigits(hours) + ":"
                + padTwoDigits(minutes) + ":"
                + padTwoDigits(seconds);
    }

    public static j.PullableSource createEncoderConfig(AudioSource source, AudioChannel channel, SampleRate sampleRate) {
        int audioSourceValue;
        switch (source) {
            case CAMCORDER:
                audioSourceValue = MediaRecorder.AudioSource.CAMCORDER;
                break;
            case MIC:
            default:
                audioSourceValue = MediaRecorder.AudioSource.MIC;
        }

        int channelConfigValue;
        switch (channel) {
            case MONO:
                channelConfigValue = AudioFormat.CHANNEL_IN_MONO;
                break;
            case STEREO:
            default:
                channelConfigValue = AudioFormat.CHANNEL_IN_STEREO;
        }

        // Parses the digits after HZ_, so HZ_44100 gives 44100.
        int sampleRateInHz = Integer.parseInt(sampleRate.name().replace("HZ_", ""));

        return new j.PullableSource.AudioRecordSource(
                audioSourceValue,
                AudioFormat.ENCODING_PCM_16BIT,
                channelConfigValue,
                sampleRateInHz);
    }

    public static void postDelayed(int millis, Runnable runnable) {
        handler.postDelayed(runnable, millis);
    }

    /**
     * 0 to 9 go through concatInt with "0"; negatives and numbers of two or more digits print
     * unchanged.
     */
    public static String padTwoDigits(int n) {
        return (n >= 0 && n <= 9) ? ViewStringHelper.concatInt("0", n) : Integer.toString(n);
    }

}
