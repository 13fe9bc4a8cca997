package app.audio.convert;

import com.pribelio.xvideostudio.vitavideoeditor.convert.ConvertActivity;

/**
 * Ad load failure callback; it deliberately does nothing.
 */
public class AdFailedListener extends c.l.b.c.a.c_2 {

    public AdFailedListener(ConvertActivity activity) {

    }

    @Override
    public void c(c.l.b.c.a.m errorCode) {

    }
}
