/*
 * Static holder of the context that AudioFocusManager uses to fetch the audio service.
 */
package com.camera.audiofocus;

import android.content.Context;

public class AudioContextHolder {
    public Context context;
    public static AudioContextHolder instance;
}
