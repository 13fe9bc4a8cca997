/*
 * Prepares the app-private working files used by the Q-and-above conversion path. It stores the
 * input and output paths on the editor, then fills the input file by seeding it with
 * emptyVideo/empty.mp3 and writing over it the audio selected by mediaType. It has to run before
 * the convert click, which reads both paths.
 */
package app.audio.convert;

import java.io.File;

import app.util.FileUtils;
import app.media.utils.MediaUtils;

/**
 * 类概述：准备音频转换任务
 */
public class PrepareConversionTask implements Runnable {
    public final MusicConvertFragment editor;
    public final String extension;
    public final String mediaType;

    public PrepareConversionTask(MusicConvertFragment editor, String extension, String mediaType) {
        this.editor = editor;
        this.extension = extension;
        this.mediaType = mediaType;
    }

    @Override
    public void run() {

        StringBuilder videoConvertBuilder = new StringBuilder();
        videoConvertBuilder.append(editor.getActivity().getExternalFilesDir(null).getAbsolutePath());
        videoConvertBuilder.append(File.separator).append("VideoEditor").append(File.separator).append("convert").append(File.separator);
        // The extension is appended after a dot, so it is passed without one: "mp3" gives
        // VideoEditor/convert/input.mp3 under the external files directory.
        editor.scopedInputPath = videoConvertBuilder.append("input.").append(extension).toString();

        StringBuilder videoConvertOutputBuilder = new StringBuilder();
        videoConvertOutputBuilder.append(editor.getActivity().getExternalFilesDir(null).getAbsolutePath());
        videoConvertOutputBuilder.append(File.separator).append("VideoEditor").append(File.separator).append("convert").append(File.separator).append("output.");
        // The output sits in the same folder and takes this task's extension, for example
        // output.mp3.
        editor.scopedOutputPath = videoConvertOutputBuilder.append(extension).toString();

        StringBuilder emptyVideoBuilder = new StringBuilder();
        emptyVideoBuilder.append(editor.getActivity().getExternalFilesDir(null).getAbsolutePath());
        emptyVideoBuilder.append(File.separator).append("emptyVideo").append(File.separator).append("empty.mp3");

        // The seed copy runs first, so the input path already holds a file when copyAudioToFile
        // writes to it.
        FileUtils.copyFile(emptyVideoBuilder.toString(), editor.scopedInputPath);
        MediaUtils.copyAudioToFile(editor.getActivity(), mediaType, editor.scopedInputPath);
    }
}
