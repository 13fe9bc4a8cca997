package app.ads;

import c.l.b.c.a.c_2;
import c.l.b.c.a.m;

import app.helper.ViewStringHelper;

import com.pribelio.xvideostudio.vitavideoeditor.Act.StartActivity;

/**
 * Reports ad load failures only as a log line; the StartActivity argument is accepted but not
 * kept.
 */
public class AdFailCallback extends c_2 {

    public AdFailCallback(StartActivity startActivity) {
    }

    @Override
    public void c(m loadAdError) {
        ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("ad fail "), loadAdError.b, "juli ");
    }
}
