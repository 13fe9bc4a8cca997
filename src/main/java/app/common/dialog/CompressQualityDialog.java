/*
 * Builds the compress settings dialog: seek bars for resolution, bitrate level and frame rate,
 * each with a default-marker icon, plus an OK button. onCreate inflates the layout, sizes the
 * window, labels the ticks, sets the defaults, places the marker icons and attaches the listeners.
 * The confirm listener later fills resolution, bitrateLevel and frameRate from the bars and reads
 * host, so host must be assigned before OK is tapped.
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
 * 压缩界面参数调整弹窗
 */
public class CompressQualityDialog extends Dialog {
    public Context context;

    public TextView okButton;
    public IndicatorSeekBar qualitySeekBar;
    public IndicatorSeekBar bitrateSeekBar;
    public IndicatorSeekBar fpsSeekBar;
    public ImageView qualityDefaultIcon;
    public ImageView bitrateDefaultIcon;
    public ImageView fpsDefaultIcon;

    /**
     * An empty marker type. The confirm listener casts it to VideoCompressActivity, so host must
     * be that activity.
     */
    public CompressHost host;

    public View contentView;

    // 保存图像质，裁剪码率，帧率
    public int resolution;
    /**
     * Stays null, with resolution and frameRate at 0, until the OK listener fills them.
     */
    public String bitrateLevel;
    public int frameRate;

    public CompressQualityDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after onCreate runs on the first show, so the seek bar and icon
        // fields are null before then.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_video_compress_quality_layout, null);
        this.setContentView(contentView);
        // The back key dismisses the dialog, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // getIdentifier returns 0 when the id does not resolve, and the null check then skips the
        // recolor.
        int dividerId = this.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window has a fixed width of 330 dp converted to pixels, and its height wraps the
        // content.
        params.width = Math.round(DensityUtils.dpToPx(330));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_VERTICAL;
        getWindow().setAttributes(params);

        qualitySeekBar = contentView.findViewById(R.id.quality_seekbar);
        qualityDefaultIcon = contentView.findViewById(R.id.quality_seekbar_default);
        qualitySeekBar.customTickTexts(new String[]{"640P", "720P", "1080P"});
        // The default is 720P at index 1, which CompressQualityIconListener treats as the default
        // tick. The tick text order must match the confirm listener's switch.
        qualitySeekBar.setProgress(1);
        bitrateSeekBar = contentView.findViewById(R.id.bitrate_seekbar);
        bitrateDefaultIcon = contentView.findViewById(R.id.bitrate_seekbar_default);
        bitrateSeekBar.customTickTexts(new String[]{"Low", "Medium", "High"});
        // Medium at index 1 matches the position CompressBitrateIconListener checks.
        bitrateSeekBar.setProgress(1);
        fpsSeekBar = contentView.findViewById(R.id.fps_seekbar);
        fpsDefaultIcon = contentView.findViewById(R.id.fps_seekbar_default);
        fpsSeekBar.customTickTexts(new String[]{"24", "25", "30", "50", "60"});
        // 30 fps at index 2 matches the position CompressFpsIconListener checks.
        fpsSeekBar.setProgress(2);
        okButton = contentView.findViewById(R.id.text_ok);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) qualityDefaultIcon.getLayoutParams();
        // The quality and bitrate icons share this margin formula with the arguments 2 and 1 for
        // their three ticks. The five-tick fps bar passes 4 and 2 instead.
        layoutParams.leftMargin = ViewStringHelper.numberDensityScale(36, MediaUtils.getScreenWidth(), 2, 1) - DensityUtils.dpToPx(22);
        qualityDefaultIcon.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) bitrateDefaultIcon.getLayoutParams();
        layoutParams1.leftMargin = ViewStringHelper.numberDensityScale(36, MediaUtils.getScreenWidth(), 2, 1) - DensityUtils.dpToPx(22);
        bitrateDefaultIcon.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) fpsDefaultIcon.getLayoutParams();
        layoutParams2.leftMargin = ViewStringHelper.numberDensityScale(36, MediaUtils.getScreenWidth(), 4, 2) - DensityUtils.dpToPx(22);
        fpsDefaultIcon.setLayoutParams(layoutParams2);

        qualitySeekBar.setOnSeekChangeListener(new CompressQualityIconListener(this));
        bitrateSeekBar.setOnSeekChangeListener(new CompressBitrateIconListener(this));
        fpsSeekBar.setOnSeekChangeListener(new CompressFpsIconListener(this));
        // Each listener holds this dialog and reads its public view and value fields.
        okButton.setOnClickListener(new CompressConfirmClickListener(this));
    }

    public interface CompressHost {
    }


}
