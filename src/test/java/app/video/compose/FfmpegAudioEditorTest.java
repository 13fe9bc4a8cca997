/*
 * Runs FfmpegAudioEditor's trim and mix on real files that the ffmpeg and ffprobe command-line
 * tools make and measure, so both tools must be on the path. Every tone is written into the
 * directory holding mergedRemixAacPath, which setUp creates. Results are judged by length and by
 * loudness in chosen time windows, not by bytes.
 */
package app.video.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.video.model.ClipSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The export's audio steps through Debian's ffmpeg: a track's trim and the mix of the tracks. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegAudioEditorTest {

    /**
     * Merges stderr into stdout and drains it before waitFor, so a chatty tool can't block on a
     * full pipe. A nonzero exit fails the test, with the tool's output as the message.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        assertEquals(out.toString(), 0, process.waitFor());
        return out.toString().trim();
    }

    /** An ADTS file's length, counted from its AAC frames of 1024 samples (its header has none). */
    public static double duration(String path) throws Exception {
        String[] probe = run("ffprobe", "-v", "error", "-select_streams", "a", "-count_packets",
                "-show_entries", "stream=sample_rate,nb_read_packets", "-of", "csv=p=0", path).split(",");
        // probe[0] is the sample rate and probe[1] the packet count. For example, 86 packets at
        // 44100 Hz give 86 × 1024 / 44100 ≈ 2.0 s.
        return Integer.parseInt(probe[1].trim()) * 1024.0 / Integer.parseInt(probe[0].trim());
    }

    /** The loudest sample in [from, from+length) seconds, in dB (about -91 for silence). */
    public static double maxVolume(String path, double from, double length) throws Exception {
        // -ss and -t come before -i, so they cut the input to the window. The volumedetect report
        // arrives in the merged output, and the null muxer discards the audio.
        String out = run("ffmpeg", "-hide_banner", "-ss", String.valueOf(from), "-t", String.valueOf(length), "-i", path,
                "-af", "volumedetect", "-f", "null", "-");
        Matcher m = Pattern.compile("max_volume: (-?[\\d.]+|-inf) dB").matcher(out);
        assertTrue(out, m.find());
        // Full silence reports -inf, and -200 keeps it below any threshold such as -60.
        return m.group(1).equals("-inf") ? -200 : Double.parseDouble(m.group(1));
    }

    String dir;

    @Before
    public void setUp() {
        File tempAudio = new File(FfmpegAudioEditor.mergedRemixAacPath).getParentFile();
        assertTrue(tempAudio.isDirectory() || tempAudio.mkdirs());
        dir = tempAudio.getPath();
    }

    String tone(String name, String source, int seconds) throws Exception {
        String path = dir + "/" + name;
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source + ":duration=" + seconds, path);
        return path;
    }

    @Test
    public void trimKeepsThePartAskedFor() throws Exception {
        String song = tone("song.mp3", "sine=frequency=440", 6);
        String out = dir + "/trimedMusic0.aac";
        // Deleted first so that a file left by an earlier run can't pass the check.
        new File(out).delete();
        // trimMedia's last argument goes to ffmpeg's -t: the length kept after the start
        new FfmpegAudioEditor(null).trimMedia(song, out, 1000, 2000);
        // From the 6 s tone, starting at 1000 ms and keeping 2000 ms gives 2.0 s. The 0.15 s
        // tolerance allows for AAC frame rounding.
        assertEquals(2.0, duration(out), 0.15);
    }

    @Test
    public void mixPlacesEachTrackAtItsDelayOverTheVideosSound() throws Exception {
        // the video's own sound: 6 s of silence; a song from 0 s and a voice-over from 3 s, 2 s each
        String origin = tone("origin.aac", "anullsrc=r=44100:cl=stereo", 6);
        List<ClipSegment> tracks = new ArrayList<>();
        for (int delay : new int[]{0, 3000}) {
            ClipSegment segment = new ClipSegment();
            // Delays 0 and 3000 give 300 Hz and 600 Hz tones of 2 s each, so the song ends at 2 s
            // and the voice-over spans 3 to 5 s.
            segment.filePath = tone("track" + delay + ".mp3", "sine=frequency=" + (300 + delay / 10), 2);
            segment.timelinePosition = delay;
            segment.volume = 0.8f;
            tracks.add(segment);
        }
        new FfmpegAudioEditor(null).mixAudioTracks(origin, tracks);

        String mix = FfmpegAudioEditor.mergedRemixAacPath;
        assertEquals("audio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", mix));
        // The mix lasts as long as the 6 s video sound, not the 5 s where the last track ends. The
        // single "audio" line above means the mix has exactly one stream.
        assertEquals(6.0, duration(mix), 0.2);
        assertTrue(maxVolume(mix, 0.2, 1.5) > -40);   // the song
        // This window and the last must stay silent, which shows each track starts at its own
        // delay and is not stretched.
        assertTrue(maxVolume(mix, 2.2, 0.6) < -60);   // the gap
        assertTrue(maxVolume(mix, 3.2, 1.5) > -40);   // the voice-over, delayed 3 s
        assertTrue(maxVolume(mix, 5.3, 0.6) < -60);
    }

    @Test
    public void mixOfAMissingVideoSoundWritesNothing() throws Exception {
        new File(FfmpegAudioEditor.mergedRemixAacPath).delete();
        ClipSegment segment = new ClipSegment();
        segment.filePath = tone("track.mp3", "sine=frequency=500", 1);
        List<ClipSegment> tracks = new ArrayList<>();
        tracks.add(segment);
        // none.aac never exists. Because mergedRemixAacPath was deleted above, its absence
        // afterwards shows nothing was written.
        new FfmpegAudioEditor(null).mixAudioTracks(dir + "/none.aac", tracks);
        assertTrue(!new File(FfmpegAudioEditor.mergedRemixAacPath).exists());
    }
}
