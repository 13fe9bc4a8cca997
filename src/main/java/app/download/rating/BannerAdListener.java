package app.download.rating;

import c.l.b.c.a.m;

import com.pribelio.xvideostudio.vitavideoeditor.download.activity.Act_Back;

/**
 * Banner ad callback; the activity argument is accepted but not kept.
 */
public class BannerAdListener extends c.l.b.c.a.c_2 {
    public BannerAdListener(Act_Back activity) {
    }

    @Override
    public void c(m adError) {
        // Load failures are ignored.
    }
}
