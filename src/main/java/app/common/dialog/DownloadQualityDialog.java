/*
 * Asks for the resolution, bitrate and frame rate used for a video download. onCreate builds three
 * tick seek bars preselected at 720P, 5 and 30 and sizes the window to 330dp. It places a default
 * marker near each preselected tick and wires QualityIndicatorListener, BitrateIndicatorListener
 * and FpsIndicatorListener to toggle those markers. DownloadConfirmClick reads the bars on OK,
 * stores the values in resolution, bitrate and fps, and casts host to DownloadActivity.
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

import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import app.util.DensityUtils;

public class DownloadQualityDialog extends Dialog {
  /**
   * Must be a DownloadActivity assigned before OK is pressed, because the confirm click casts it.
   */
  public Host host;
  
  public DownloadQualityDialog(Context context) {
    super(context);
    this.context = context;
  }
  
  public interface Host {
  }
  
  public Context context;
  
  public View layoutView;
  public ImageView qualityDefault;
  public ImageView bitrateDefault;
  public ImageView fpsDefault;
  public IndicatorSeekBar qualitySeekBar;
  public IndicatorSeekBar bitrateSeekBar;
  public IndicatorSeekBar fpsSeekBar;
  public TextView okButton;
  /**
   * Set only by DownloadConfirmClick; these stay 0 until the first confirm.
   */
  public int resolution;
  public int bitrate;
  public int fps;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_video_download_quality_layout, null);
    
    setContentView(layoutView);
    setCancelable(true);
    // Back still cancels the dialog, but an outside tap does not.
    setCanceledOnTouchOutside(false);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    // The platform divider may not exist, so it is only recolored when found.
    View titleDividerId = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
    if (titleDividerId != null) {
      titleDividerId.setBackgroundColor(Color.TRANSPARENT);
    }
    
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = Math.round(DensityUtils.dpToPx(330.0F));
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER_VERTICAL;
    getWindow().setAttributes(lp);
    
    qualitySeekBar = layoutView.findViewById(R.id.quality_seekbar);
    qualityDefault = layoutView.findViewById(R.id.quality_seekbar_default);
    qualitySeekBar.customTickTexts(new String[]{"640P", "720P", "1080P"});
    // Index 1 (720P) is also the position at which QualityIndicatorListener shows qualityDefault.
    qualitySeekBar.setProgress(1);
  
    bitrateSeekBar = layoutView.findViewById(R.id.bitrate_seekbar);
    bitrateDefault = layoutView.findViewById(R.id.bitrate_seekbar_default);
    bitrateSeekBar.customTickTexts(new String[]{"1", "2", "5", "10", "15", "20"});
    // Index 2 (the "5" tick) matches the position BitrateIndicatorListener treats as default.
    bitrateSeekBar.setProgress(2);
  
    fpsSeekBar = layoutView.findViewById(R.id.fps_seekbar);
    fpsDefault = layoutView.findViewById(R.id.fps_seekbar_default);
    fpsSeekBar.customTickTexts(new String[]{"24", "25", "30", "50", "60"});
    // Index 2 (30 fps) matches the position FpsIndicatorListener treats as default.
    fpsSeekBar.setProgress(2);
    
    okButton = layoutView.findViewById(R.id.text_ok);
  
    LinearLayout.LayoutParams qualityDefaultlayoutParams = (LinearLayout.LayoutParams) qualityDefault.getLayoutParams();
    // The third argument is the bar's tick count minus one and the fourth is its preselected
    // index. The dp subtracted differs per marker.
    qualityDefaultlayoutParams.leftMargin = ViewStringHelper.numberDensityScale(36,MediaUtils.getScreenWidth(),2,1) - DensityUtils.dpToPx(22);
    qualityDefault.setLayoutParams(qualityDefaultlayoutParams);
  
    LinearLayout.LayoutParams bitrateDefaultlayoutParams = (LinearLayout.LayoutParams) bitrateDefault.getLayoutParams();
    bitrateDefaultlayoutParams.leftMargin = ViewStringHelper.numberDensityScale(36,MediaUtils.getScreenWidth(),5,2) - DensityUtils.dpToPx(19);
    bitrateDefault.setLayoutParams(bitrateDefaultlayoutParams);
    
    LinearLayout.LayoutParams fpsDefaultlayoutParams = (LinearLayout.LayoutParams) fpsDefault.getLayoutParams();
    fpsDefaultlayoutParams.leftMargin = ViewStringHelper.numberDensityScale(36,MediaUtils.getScreenWidth(),4,2) - DensityUtils.dpToPx(22);
    fpsDefault.setLayoutParams(fpsDefaultlayoutParams);
    
    
    qualitySeekBar.setOnSeekChangeListener(new QualityIndicatorListener(this));
    bitrateSeekBar.setOnSeekChangeListener(new BitrateIndicatorListener(this));
    fpsSeekBar.setOnSeekChangeListener(new FpsIndicatorListener(this));
    // Listeners are attached last, after every view they touch has been found.
    okButton.setOnClickListener(new DownloadConfirmClick(this));
  }
}
