package app.audio.v4;

import com.pribelio.xvideostudio.vitavideoeditor.compress.CompressActivity;

/**
 * Ad load failure callback that deliberately does nothing.
 */
public class AdFailedListener extends c.l.b.c.a.c_2 {
  public AdFailedListener(CompressActivity activity) {
    super();
  }

  @Override
  public void c(c.l.b.c.a.m loadAdError) {

  }
}
