package app.video.editor.feature.screenrecord;

import c.l.b.c.a.m;

import com.pribelio.xvideostudio.vitavideoeditor.screenrecord.ScreenRecordActivity;

public class AdFailureListener extends c.l.b.c.a.c_2 {

    public AdFailureListener(ScreenRecordActivity activity) {
    }

    // Load failures are ignored.
    @Override
    public void c(m error) {
    }
}
