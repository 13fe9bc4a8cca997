package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;

public class LeftIndicatorListener implements c.u.a.f_2{

    // 持有对话框的引用
    public final RecordQualityDialog owner;

    // 构造器传入对话框实例
    public LeftIndicatorListener(RecordQualityDialog owner) {
        this.owner = owner;
    }
    @Override
    public void a(c.u.a.g_2 seekParams) {
        if (seekParams.a== 1) {
            owner.qualityDefaultIcon.setVisibility(View.VISIBLE);
        }else{
            owner.qualityDefaultIcon.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void b(IndicatorSeekBar indicatorSeekBar) {

    }

    @Override
    public void c(IndicatorSeekBar indicatorSeekBar) {

    }
}
