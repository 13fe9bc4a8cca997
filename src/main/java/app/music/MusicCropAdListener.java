package app.music;

import com.ralrorex.photomovie.crop.MusicCropActivity;

/**
 * Passed to the ad loader; it ignores load errors, so a failed ad leaves the container unchanged.
 */
public class MusicCropAdListener extends c.l.b.c.a.c_2 {

    public MusicCropAdListener(MusicCropActivity context) {
    }

    @Override
    public void c(c.l.b.c.a.m loadAdError) {
    }
}
