/*
 * Builds the record trim settings dialog with resolution, bitrate and frame-rate seek bars and an
 * OK button. It is set up like the compress dialog but with other defaults and listeners. onCreate
 * inflates the layout, sizes the window, labels the ticks, picks the defaults, moves only the fps
 * marker icon and wires the listeners. RecordConfirmClickListener later fills resolution,
 * bitrateLevel and frameRate and reads host.
 */
package app.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.warkiz.widget.IndicatorSeekBar;

import app.util.DensityUtils;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

/**
 * 录制裁剪界面参数调整弹窗
 */
public class RecordQualityDialog extends Dialog {
    public Context context;

    public TextView okButton;
    public IndicatorSeekBar qualitySeekBar;
    public IndicatorSeekBar bitrateSeekBar;
    public IndicatorSeekBar fpsSeekBar;
    public ImageView qualityDefaultIcon;
    public ImageView bitrateDefaultIcon;
    public ImageView fpsDefaultIcon;

    /**
     * An empty marker type. The confirm listener casts it to RecordVideoTrimActivity, so host must
     * be that activity and must be set before OK is tapped.
     */
    public RecordTrimHost host;

    public View contentView;

    // 保存图像质，裁剪码率，帧率
    public int resolution;
    /**
     * Null, with resolution and frameRate at 0, until the OK listener fills them.
     */
    public String bitrateLevel;
    public int frameRate;

    public RecordQualityDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_video_record_trim_quality_layout, null);
        this.setContentView(contentView);
        // The back key dismisses the dialog, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // getIdentifier yields 0 when the divider id is unknown, and the null check then skips the
        // recolor.
        int dividerId = this.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = Math.round(DensityUtils.dpToPx(330));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_VERTICAL;
        getWindow().setAttributes(params);

        qualitySeekBar = contentView.findViewById(R.id.quality_seekbar);
        qualityDefaultIcon = contentView.findViewById(R.id.quality_seekbar_default);
        qualitySeekBar.customTickTexts(new String[]{"640P", "720P", "1080P"});
        // The defaults are 1080P and High, index 2 on both bars, so a plain OK keeps the top
        // settings.
        qualitySeekBar.setProgress(2);
        bitrateSeekBar = contentView.findViewById(R.id.bitrate_seekbar);
        bitrateDefaultIcon = contentView.findViewById(R.id.bitrate_seekbar_default);
        bitrateSeekBar.customTickTexts(new String[]{"Low", "Medium", "High"});
        bitrateSeekBar.setProgress(2);
        fpsSeekBar = contentView.findViewById(R.id.fps_seekbar);
        fpsDefaultIcon = contentView.findViewById(R.id.fps_seekbar_default);
        fpsSeekBar.customTickTexts(new String[]{"24", "25", "30", "50", "60"});
        // 30 fps at index 2 matches the position RecordFpsIconListener checks.
        fpsSeekBar.setProgress(2);
        okButton = contentView.findViewById(R.id.text_ok);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fpsDefaultIcon.getLayoutParams();
        // Only the fps marker is moved here, using 42 where the compress dialog uses 36. The
        // quality and bitrate markers keep their layout margins.
        layoutParams.leftMargin = ViewStringHelper.numberDensityScale(42, MediaUtils.getScreenWidth(), 4, 2) - DensityUtils.dpToPx(22);
        fpsDefaultIcon.setLayoutParams(layoutParams);
        qualitySeekBar.setOnSeekChangeListener(new LeftIndicatorListener(this));
        bitrateSeekBar.setOnSeekChangeListener(new RightIndicatorListener(this));
        fpsSeekBar.setOnSeekChangeListener(new RecordFpsIconListener(this));
        okButton.setOnClickListener(new RecordConfirmClickListener(this));
    }

    public interface RecordTrimHost {
    }
}
