/*
 * Edits the text colour, background (label) alpha, background corner radius and shadow of a
 * TextSticker through four tabs, and each tab shows one of four option panels. onFinishInflate
 * looks up every child view and registers this object as the listener for the tabs, the seek bars
 * and both colour adapters. setCurrentTextSticker loads the sticker's values into the bars and
 * opens the text tab. After that, bar changes made by the user are scaled back into sticker units
 * and written to that sticker, and the percent labels follow every change.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.dialog.TextSticker;
import app.common.dialog.ThumbnailItemDecoration;
import app.editor.adapter.LabelColorAdapter;
import app.editor.adapter.TextColorAdapter2;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.view.aaa.BubbleSeekBar;
import app.util.common.DisplayUtilKt;

/**
 * Listens to its own tabs, seek bars and both colour adapters, so all interaction events arrive in
 * the methods below.
 */
public class TextColorFunctionLayout extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, LabelColorAdapter.LabelColorListener, TextColorAdapter2.TextColorListener, BubbleSeekBar.OnProgressChangedListener {
    public RecyclerView textColorRecycler;
    public RecyclerView labelColorRecycler;
    public TextColorAdapter2 textColorAdapter;
    public LabelColorAdapter labelColorAdapter;
    public BubbleSeekBar textAlphaSeekBar;
    public BubbleSeekBar bgAlphaSeekBar;
    public TextView textTab;
    public TextView labelTab;
    public TextView radiusTab;
    public TextView shadowTab;
    public RelativeLayout textFunctionLayout;
    public RelativeLayout labelFunctionLayout;
    public RelativeLayout cornerFunctionLayout;
    public RelativeLayout shadowFunctionLayout;
    public TextView textAlphaPercent;
    public TextView labelAlphaPercent;
    public BubbleSeekBar bgCornerSeekBar;
    public TextView bgCornerPercent;
    public TextView shadowPercent;
    public BubbleSeekBar shadowDistanceSeekBar;
    public SeekBar shadowXSeekBar;
    public SeekBar shadowYSeekBar;
    /**
     * Every user edit is written to this sticker, which stays null until setCurrentTextSticker
     * runs. The shadow offset handler reads it without a null check, so a sticker must be set
     * before those two bars are dragged.
     */
    public TextSticker currentTextSticker;
    /**
     * The same decoration instance, with 12 dp on each side, is added to both colour lists.
     */
    public ThumbnailItemDecoration itemDecoration;
    public String className = getClass().getName();

    public TextColorFunctionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Each tab highlights its own label and shows its panel. Clicks from views other than the
        // four tabs fall through the switch and change nothing.
        switch (v.getId()){
            case R.id.tab_text:
                selectTab(v.getId());
                showFunctionLayout(textFunctionLayout);
                break;
            case R.id.tab_label:
                selectTab(v.getId());
                showFunctionLayout(labelFunctionLayout);
                break;
            case R.id.tab_radius:
                selectTab(v.getId());
                showFunctionLayout(cornerFunctionLayout);
                break;
            case R.id.tab_shadow:
                selectTab(v.getId());
                showFunctionLayout(shadowFunctionLayout);
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        textColorRecycler = findViewById(R.id.rv_textcolor);
        // Both adapters are built with the application context.
        textColorAdapter=new TextColorAdapter2(getContext().getApplicationContext());
        textColorRecycler.setAdapter(textColorAdapter);
        labelColorRecycler = findViewById(R.id.rv_labelcolor);
        labelColorAdapter=new LabelColorAdapter(getContext().getApplicationContext());
        labelColorRecycler.setAdapter(labelColorAdapter);

        // Each colour list gets its own horizontal LinearLayoutManager, because one layout manager
        // cannot be attached to two RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textColorRecycler.setLayoutManager(layoutManager);
        itemDecoration = new ThumbnailItemDecoration();
        itemDecoration.leftSpacing = DisplayUtilKt.dp(12);
        itemDecoration.rightSpacing = DisplayUtilKt.dp(12);
        textColorRecycler.addItemDecoration(itemDecoration);


        LinearLayoutManager labelColorLayoutManager = new LinearLayoutManager(getContext());
        labelColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        labelColorRecycler.setLayoutManager(labelColorLayoutManager);
        labelColorRecycler.addItemDecoration(itemDecoration);

        textTab = findViewById(R.id.tab_text);
        labelTab = findViewById(R.id.tab_label);
        radiusTab = findViewById(R.id.tab_radius);
        shadowTab = findViewById(R.id.tab_shadow);

        textFunctionLayout = findViewById(R.id.text_function_layout);
        labelFunctionLayout = findViewById(R.id.label_function_layout);
        cornerFunctionLayout = findViewById(R.id.corner_function_layout);
        shadowFunctionLayout = findViewById(R.id.shadow_function_layout);
        textAlphaSeekBar = findViewById(R.id.text_alpha_seekbar);
        textAlphaSeekBar.setOnProgressChangedListener(this);
        // The four bubble bars run from 0 to 100. onProgressChanged scales each bar to its sticker
        // property, and setCurrentTextSticker scales the property back.
        textAlphaSeekBar.max = 100.0F;
        textAlphaSeekBar.min = 0.0F;

        bgAlphaSeekBar = findViewById(R.id.text_bg_alpha_seekbar);
        bgAlphaSeekBar.setOnProgressChangedListener(this);
        bgAlphaSeekBar.max = 100.0F;
        bgAlphaSeekBar.min = 0.0F;

        bgCornerSeekBar = findViewById(R.id.text_bg_corner_seekbar);
        bgCornerSeekBar.setOnProgressChangedListener(this);
        bgCornerSeekBar.max = 100.0F;
        bgCornerSeekBar.min = 0.0F;

        shadowDistanceSeekBar = findViewById(R.id.shadow_distance_seekbar);
        shadowDistanceSeekBar.setOnProgressChangedListener(this);
        shadowDistanceSeekBar.max = 100.0F;
        shadowDistanceSeekBar.min = 0.0F;

        shadowXSeekBar = findViewById(R.id.shadow_x_seekbar);
        // The offset bars run from 0 to 200, with 100 meaning no offset. This gives offsets from
        // -10 to +10 in steps of 0.1.
        shadowXSeekBar.setMax(200);
        shadowXSeekBar.setOnSeekBarChangeListener(this);

        shadowYSeekBar = findViewById(R.id.shadow_y_seekbar);
        shadowYSeekBar.setMax(200);
        shadowYSeekBar.setOnSeekBarChangeListener(this);

        textAlphaPercent = findViewById(R.id.tv_text_alpha_precent);
        bgCornerPercent = findViewById(R.id.tv_bg_corner_precent);
        labelAlphaPercent = findViewById(R.id.tv_label_alpha_precent);
        shadowPercent = findViewById(R.id.tv_shadow_precent);

        textTab.setOnClickListener(this);
        labelTab.setOnClickListener(this);
        radiusTab.setOnClickListener(this);
        shadowTab.setOnClickListener(this);

        textColorAdapter.listener = this;
        labelColorAdapter.listener = this;
    }

    /**
     * resetTabColors runs inside each case, so an unknown id leaves every tab colour as it was
     * instead of greying them all.
     */
    public final void selectTab(int id) {
        switch (id){
            case R.id.tab_text:
                resetTabColors();
                textTab.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.tab_label:
                resetTabColors();
                labelTab.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.tab_radius:
                resetTabColors();
                radiusTab.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.tab_shadow:
                resetTabColors();
                shadowTab.setTextColor(Color.parseColor("#ffffff"));
                break;

        }
    }

    /**
     * Greys all four tabs so that selectTab can then whiten just one of them.
     */
    public final void resetTabColors() {
        labelTab.setTextColor(Color.parseColor("#4c4c4c"));
        radiusTab.setTextColor(Color.parseColor("#4c4c4c"));
        textTab.setTextColor(Color.parseColor("#4c4c4c"));
        shadowTab.setTextColor(Color.parseColor("#4c4c4c"));
    }

    /**
     * Shows exactly one of the four panels and hides the other three. A layout that is none of the
     * four changes nothing.
     */
    public final void showFunctionLayout(ViewGroup layout) {
        if (layout.equals(textFunctionLayout)){
            textFunctionLayout.setVisibility(VISIBLE);
            labelFunctionLayout.setVisibility(GONE);
            cornerFunctionLayout.setVisibility(GONE);
            shadowFunctionLayout.setVisibility(GONE);
        }else if (layout.equals(labelFunctionLayout)){
            labelFunctionLayout.setVisibility(VISIBLE);
            textFunctionLayout.setVisibility(GONE);

            shadowFunctionLayout.setVisibility(GONE);
            cornerFunctionLayout.setVisibility(GONE);
        }else if (layout.equals(cornerFunctionLayout)){
            textFunctionLayout.setVisibility(GONE);
            labelFunctionLayout.setVisibility(GONE);
            shadowFunctionLayout.setVisibility(GONE);

            cornerFunctionLayout.setVisibility(VISIBLE);
        }else if (layout.equals(shadowFunctionLayout)){
            textFunctionLayout.setVisibility(GONE);
            labelFunctionLayout.setVisibility(GONE);
            cornerFunctionLayout.setVisibility(GONE);
            shadowFunctionLayout.setVisibility(VISIBLE);
        }

    }

    /**
     * Handles only the two plain shadow offset bars. Changes that do not come from the user are
     * ignored, so loading a sticker does not write its values back to it.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser){
            return;
        }
        if (seekBar.equals(shadowXSeekBar)){
            // The mapping is centred on 100: progress 150 gives (150-100)/10 = 5.0, and progress 0
            // gives -10.0.
            currentTextSticker.setShadowX((progress-100)/10f);
        }else if (seekBar.equals(shadowYSeekBar)){
            currentTextSticker.setShadowY((progress-100)/10f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public TextSticker getmCurrentTextSticker() {
        return currentTextSticker;
    }

    public void setCurrentTextSticker(TextSticker mCurrentTextSticker) {
        this.currentTextSticker = mCurrentTextSticker;
        // Alpha from 0 to 255 becomes a percentage: 255/2.55 = 100, and 51/2.55 = 20.
        textAlphaSeekBar.setProgress((float) mCurrentTextSticker.getTextAlpha()/2.55f);
        bgAlphaSeekBar.setProgress((float) mCurrentTextSticker.getBackgroundAlpha()/2.55f);
        // The corner radius is shown as a share of 10 dp, so a radius of dp(5) becomes 5/10*100 =
        // 50.
        bgCornerSeekBar.setProgress((float) mCurrentTextSticker.getBgCornerRadius()/(float)DisplayUtilKt.dp(10)*100);
        // The shadow radius is shown tenfold, so a radius of 2.5 sets the bar to 25. This is the
        // inverse of progress/10 in onProgressChanged.
        shadowDistanceSeekBar.setProgress(mCurrentTextSticker.getShadowRadius()*10);

        // This is the inverse of the offset mapping: a shadow X of -3.2 gives (int)(-32.0)+100 =
        // 68.
        shadowXSeekBar.setProgress((int) (mCurrentTextSticker.getShadowX()*10)+100);
        shadowYSeekBar.setProgress((int) (mCurrentTextSticker.getShadowY()*10)+100);
        // Each newly set sticker starts on the text tab, with its panel shown.
        selectTab(R.id.tab_text);
        showFunctionLayout(textFunctionLayout);
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    /**
     * When the user moves a bar, its 0 to 100 value is converted back to sticker units. The
     * percent label beside the moved bar is refreshed for both user and programmatic changes.
     */
    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser){
            if (currentTextSticker!=null && bubbleSeekBar.equals(textAlphaSeekBar)){
                // Progress 50 gives (int)127.5 = 127, and progress 100 gives 255.
                currentTextSticker.setTextAlpha((int)(progress*2.55f));
            }else  if (currentTextSticker!=null && bubbleSeekBar.equals(bgAlphaSeekBar)){
                currentTextSticker.setAlpha((int)(progress*2.55f),false);
            }else  if (currentTextSticker!=null && bubbleSeekBar.equals(bgCornerSeekBar)){
                // Progress 50 gives a radius of half of dp(10), truncated to whole pixels.
                currentTextSticker.setBgCornerRadius((int)((float)progress/100f*(float)DisplayUtilKt.dp(10)));
            }else  if (currentTextSticker!=null && bubbleSeekBar.equals(shadowDistanceSeekBar)){
                currentTextSticker.setShadowRadius(progress/10f);
            }
        }
        // The label text is the bar's own progress, read back after the change, with a percent
        // sign appended.
        if (textAlphaPercent!=null && bubbleSeekBar.equals(textAlphaSeekBar)){
            textAlphaPercent.setText(textAlphaSeekBar.getProgress()+"%");
        }else if (labelAlphaPercent!=null && bubbleSeekBar.equals(bgAlphaSeekBar)){
            labelAlphaPercent.setText(bgAlphaSeekBar.getProgress()+"%");
        }else if (bgCornerPercent!=null && bubbleSeekBar.equals(bgCornerSeekBar)){
            bgCornerPercent.setText(bgCornerSeekBar.getProgress()+"%");
        }else if (shadowPercent!=null && bubbleSeekBar.equals(shadowDistanceSeekBar)){
            shadowPercent.setText(shadowDistanceSeekBar.getProgress()+"%");
        }

    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

    }
}
