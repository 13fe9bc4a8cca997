/*
 * Asks for the resolution, bitrate and frame rate used to convert a video. onCreate inflates the
 * layout, sizes the window and builds three tick seek bars preselected at 720P, 5 and 30. It also
 * shifts a default marker toward each preselected tick and attaches a change listener to each bar.
 * The OK button hands off to ConvertConfirmClick, which reads the bar positions, writes
 * resolution, bitrate and fps back here and casts host to TransVideoActivity. host must therefore
 * be assigned before OK is pressed.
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

public class ConvertQualityDialog extends Dialog {
  /**
   * Assigned by the creator after construction. If it is left null, ConvertConfirmClick fails with
   * a NullPointerException when it reads activity fields.
   */
  public Host host;
  
  public ConvertQualityDialog(Context context) {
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
   * These three fields are written by ConvertConfirmClick, not by the seek bars. They stay 0 until
   * OK is pressed.
   */
  public int resolution;
  public int bitrate;
  public int fps;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_video_convert_quality_layout, null);
    
    setContentView(layoutView);
    setCancelable(true);
    // The back key still cancels the dialog; only a tap outside it is ignored.
    setCanceledOnTouchOutside(false);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    // Looks up the platform title divider by resource name. The lookup can find no view, so the
    // divider is recolored only when it exists.
    View titleDividerId = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
    if (titleDividerId != null) {
      titleDividerId.setBackgroundColor(Color.TRANSPARENT);
    }
    
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // Fixes the width at 330dp converted to pixels, whatever the screen width.
    lp.width = Math.round(DensityUtils.dpToPx(330.0F));
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER_VERTICAL;
    getWindow().setAttributes(lp);
    
    qualitySeekBar = layoutView.findViewById(R.id.quality_seekbar);
    qualityDefault = layoutView.findViewById(R.id.quality_seekbar_default);
    // Tick order must match the switch in ConvertConfirmClick: index 0 is 640, index 1 is 720 and
    // index 2 is 1080.
    qualitySeekBar.customTickTexts(new String[]{"640P", "720P", "1080P"});
    qualitySeekBar.setProgress(1);
    
    bitrateSeekBar = layoutView.findViewById(R.id.bitrate_seekbar);
    bitrateDefault = layoutView.findViewById(R.id.bitrate_seekbar_default);
    bitrateSeekBar.customTickTexts(new String[]{"1", "2", "5", "10", "15", "20"});
    // Index 2 is the "5" tick, which maps to 5,000,000 on confirm.
    bitrateSeekBar.setProgress(2);
    
    fpsSeekBar = layoutView.findViewById(R.id.fps_seekbar);
    fpsDefault = layoutView.findViewById(R.id.fps_seekbar_default);
    fpsSeekBar.customTickTexts(new String[]{"24", "25", "30", "50", "60"});
    fpsSeekBar.setProgress(2);
    
    okButton = layoutView.findViewById(R.id.text_ok);
    
    LinearLayout.LayoutParams qualityDefaultlayoutParams = (LinearLayout.LayoutParams) qualityDefault.getLayoutParams();
    // The last two arguments follow each bar's interval count (ticks minus one) and its
    // preselected index: 2 and 1 here, 5 and 2 for bitrate, 4 and 2 for fps.
    qualityDefaultlayoutParams.leftMargin = ViewStringHelper.numberDensityScale(36,MediaUtils.getScreenWidth(),2,1) - DensityUtils.dpToPx(22);
    qualityDefault.setLayoutParams(qualityDefaultlayoutParams);
    
    LinearLayout.LayoutParams bitrateDefaultlayoutParams = (LinearLayout.LayoutParams) bitrateDefault.getLayoutParams();
    bitrateDefaultlayoutParams.leftMargin = ViewStringHelper.numberDensityScale(36,MediaUtils.getScreenWidth(),5,2) - DensityUtils.dpToPx(19);
    bitrateDefault.setLayoutParams(bitrateDefaultlayoutParams);
    
    LinearLayout.LayoutParams fpsDefaultlayoutParams = (LinearLayout.LayoutParams) fpsDefault.getLayoutParams();
    fpsDefaultlayoutParams.leftMargin = ViewStringHelper.numberDensityScale(36,MediaUtils.getScreenWidth(),4,2) - DensityUtils.dpToPx(22);
    fpsDefault.setLayoutParams(fpsDefaultlayoutParams);
    
    
    qualitySeekBar.setOnSeekChangeListener(new IndicatorVisibilityFirstListener(this));
    bitrateSeekBar.setOnSeekChangeListener(new IndicatorVisibilitySecondListener(this));
    fpsSeekBar.setOnSeekChangeListener(new IndicatorVisibilityThirdListener(this));
    // Must be attached after the three bars are found, because the click reads their progress.
    okButton.setOnClickListener(new ConvertConfirmClick(this));
  }
}
