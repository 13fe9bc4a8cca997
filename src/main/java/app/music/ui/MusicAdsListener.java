package app.music.ui;

import com.base.common.music.MusicActivity;

public class MusicAdsListener extends c.l.b.c.a.c_2 {
    public MusicAdsListener(MusicActivity activity) {

    }

    /**
     * Error callback left empty.
     */
    @Override
    public void c(c.l.b.c.a.m error) {
    }
}
