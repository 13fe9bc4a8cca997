// Stand-in for mobile-ffmpeg's FFprobe (com.arthenica.mobileffmpeg): runs Debian's ffprobe through Config.
package com.arthenica.mobileffmpeg;

import app.ffmpeg.MediaInformation;
import app.ffmpeg.MediaInformationParser;

/** Reads a media file's format and streams with ffprobe; null when ffprobe fails. */
public class FFprobe {

    public static MediaInformation getMediaInformation(String path) {
        return MediaInformationParser.getMediaInformation(path);
    }
}
