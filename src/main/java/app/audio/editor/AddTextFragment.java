/*
 * Builds a text-styling panel with font, colour, size and spacing controls over one inflated root
 * view, and fills a paged font grid from a downloaded config. onCreateView starts the font
 * download and inflates the root view once. onActivityCreated wires views and adapters on first
 * load only. The download callback refills three parallel font lists and sends message 1 to
 * loadHandler, which installs the font adapter and schedules FontListRefresher to show the first
 * ten fonts; that handler relies on fontList and recentColorAdapter set in onActivityCreated.
 * onCreate seeds the recent colours from preferences, and onDestroy clears the input method
 * manager's last served view by reflection and hides the keyboard.
 */
package app.audio.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.ColorAdapter;
import app.editor.adapter.FontListAdapter;
import app.editor.adapter.StickerTextAdapter;
import app.editor.adapter.TextColorAdapter;
import app.editor.model.FontConfigItem;
import app.editor.task.DownloadManager;
import app.editor.task.FontLoader;
import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.XCRoundRectImageView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AddTextFragment extends Fragment implements TextWatcher, View.OnClickListener, SeekBar.OnSeekBarChangeListener, FontListAdapter.FontSelectListener, TextColorAdapter.ColorSelectListener {
    /**
     * Reflective handle to the input method manager's last-served-view field, shared by every
     * instance and looked up at most once in onDestroy, then reused.
     */
    public static Field lastServedViewField;
    /**
     * Static switch for the reflection step in onDestroy; once set to false it stays false for all
     * instances.
     */
    public static boolean fixInputMethodLeak = true;

    public TextView sizeText, letterSpacingText, lineHeightText;
    public LinearLayout seekTouchLayout, spacingLayout;
    public TextView spacingButton;
    public TextFragmentHost textHost;
    public ColorAdapter recentColorAdapter;
    public View rootView;
    public SeekBar sizeSeekBar;
    public SeekBar letterSpacingSeekBar;
    public SeekBar lineHeightSeekBar;
    public LinearLayoutManager linearLayoutManager;
    public RecyclerView recentColorList;
    public LinearLayout fontListLayout;
    public ImageView sizeButton, cancelButton, confirmButton, boldButton, italicButton, fontButton, alignButton;
    public ScrollView colorListLayout;
    public XCRoundRectImageView colorPreview;

    public StickerTextAdapter renderedAdapter;
    public RecyclerView renderedList;
    public RecyclerView colorList;
    public RecyclerView fontList;
    public TextColorAdapter colorAdapter;
    public Context context;

    public InputMethodManager inputMethodManager;

    /**
     * Tab toggle states read by updateToggleIcons; the font tab starts selected, and the two click
     * listeners below set both flags before redrawing the icons.
     */
    public boolean fontSelected = true;
    public boolean sizeSelected = false;

    /**
     * Size and spacing values are filled only by the broadcast receiver built in the constructor,
     * which also pushes them onto the seek bars.
     */
    public float lineSpacing;
    public float letterSpacing;
    public float fontSize;
    public LinearLayout editLayout;
    public RelativeLayout trimLayout;
    public FontListAdapter fontAdapter;
    public  GridLayoutManager gridManager;
    public int spanCount = 6;
    public int selectedIndex = 0;
    /**
     * Recent-colour swatches shown by recentColorAdapter; onCreate seeds five entries and may swap
     * in the saved colour.
     */
    public ArrayList<String> colorChoices = new ArrayList();
    /**
     * Parallel lists filled together in loadFontConfig, so entry i of fontIds, fontNames and
     * fontSamples describe the same font.
     */
    public List<String> fontNames = new ArrayList<>();
    public List<String> fontSamples = new ArrayList<>();
    public List<String> fontIds = new ArrayList<>();
    public String fontConfigUrl = app.core.ContentServer.url("http://203.0.113.10/posterMake/fonts_cfg/fonts_cfg.txt");
    /**
     * Bound to the main looper explicitly, whatever thread the fragment is built on.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as opaque white and is replaced in onCreate by the colour saved under "text_color".
     */
    public int textColor = Color.parseColor("#FFFFFFFF");
    /**
     * Handles only message code 1, sent by loadFontConfig once the font lists are refilled; other
     * codes are ignored.
     */
    public Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                // Posting defers the refresher until this handler returns; when both run on the
                // main thread, fontAdapter is assigned below before resetFonts is called on it.
                AddTextFragment.this.mainHandler.post(new FontListRefresher(AddTextFragment.this));
                fontList.setHasFixedSize(false);
                // Font grid uses two columns, unlike the six-column colour grids.
                gridManager = new GridLayoutManager(getContext(), 2);
                fontList.setLayoutManager(gridManager);
                if (fontAdapter == null) {
                    // Adapter starts with the first page, ids 0 to 9; on later messages the
                    // existing adapter is kept and FontListRefresher resets and refills it.
                    fontAdapter = new FontListAdapter(context, AddTextFragment.this, getFontSubList(0, 10), fontNames, fontSamples, 0);
                }
                fontList.setAdapter(fontAdapter);
                recentColorAdapter.listener = new ColorPickWrapper(AddTextFragment.this);
                fontList.addOnScrollListener(new TrimScrollListener(AddTextFragment.this));
            }
        }
    };

    public int pageIndex = 0;

    public AddTextFragment() {
        // The receiver is built here but never kept or registered
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == "RECEIVER_ADDTEXTFRAGMENT") {
                    // Missing extras fall back to size 40 and zero for both spacing values.
                    fontSize = intent.getFloatExtra("fontSize", 40.0F);
                    letterSpacing = intent.getFloatExtra("letterSpacing", 0.0F);
                    lineSpacing = intent.getFloatExtra("spacingMult", 0.0F);
                    intent.getStringExtra("textcontent");

                    // Progress is the size truncated to an int, so 40.7 sets progress 40.
                    sizeSeekBar.setProgress((int)fontSize);
                    NumberFormat formatter;
                    formatter = NumberFormat.getNumberInstance();
                    // One fraction digit at most, so 0.37 shows as "0.4" in the default locale's
                    // format.
                    formatter.setMaximumFractionDigits(1);

                    // Letter spacing is scaled by 100, so 0.25 sets progress 25.
                    letterSpacingSeekBar.setProgress((int)(letterSpacing * 100));
                    letterSpacingText.setText(String.valueOf(formatter.format(letterSpacing)));

                    // Line spacing maps 0.5 to progress 0 and 1.5 to 10; the default 0.0 gives -5,
                    // which the seek bar clamps to its minimum.
                    lineHeightSeekBar.setProgress((int)((lineSpacing - 0.5) * 10));
                    lineHeightText.setText(String.valueOf(formatter.format(lineSpacing)));

                }
            }
        };
    }

    /**
     * Returns fontIds from index startIndex up to but not including endIndex. Indices past the end are skipped,
     * so an empty or short list returns fewer items, or none, and never throws.
     */
    public final List<String> getFontSubList(int startIndex, int endIndex) {
        ArrayList arrayList = new ArrayList();
        // Worked case: with 12 ids, (10, 20) returns ids 10 and 11, and (12, 22) returns an empty
        // list.
        while (startIndex < endIndex) {
            if (startIndex < fontIds.size()) {
                arrayList.add(fontIds.get(startIndex));
            }
            startIndex++;
        }
        return arrayList;
    }

    /**
     * Requests the font config; on a response it replaces the three font lists and sends message
     * 1, while a failure is only logged, so the lists keep their earlier contents and no message
     * is sent.
     */
    public final void loadFontConfig(String url) {
        Log.d("com.pribelio.xvideostudio.vitavideoeditor.fragment.AddTextFragment", "loadNetPhoto: " + url);
        DownloadManager.request(url, null, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read as a string only once, so the text is kept here for both
                // the log and the parser.
                String responseText = response.body().string();
                Log.d("com.pribelio.xvideostudio.vitavideoeditor.fragment.AddTextFragment", "onResponse: responseText = " + responseText);
                // Lists are cleared before parsing, so an empty or unparsable response still sends
                // message 1 with empty lists, and refreshFontPage then calls addFonts(null,
                // false).
                AddTextFragment.this.fontIds.clear();
                AddTextFragment.this.fontNames.clear();
                AddTextFragment.this.fontSamples.clear();
                List parseFonts;
                if (!TextUtils.isEmpty(responseText)) {
                    parseFonts = FontLoader.parseFonts(responseText);
                    if (parseFonts != null && parseFonts.size() != 0) {
                        for (int i = 0; i < parseFonts.size(); i++) {
                            // An entry that is null or fails the cast throws before any of the
                            // three adds, so it is skipped without leaving the lists out of step.
                            try {
                                String fontUrl = ((FontConfigItem) parseFonts.get(i)).url;
                                AddTextFragment.this.fontIds.add(fontUrl);
                                AddTextFragment.this.fontNames.add(((FontConfigItem) parseFonts.get(i)).name);
                                AddTextFragment.this.fontSamples.add(((FontConfigItem) parseFonts.get(i)).thumbnailsUrl);
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }

                // obtainMessage takes a pooled message already targeted at loadHandler.
                Message message = loadHandler.obtainMessage();
                message.what = 1;
                loadHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException iOException) {
                Log.d("com.pribelio.xvideostudio.vitavideoeditor.fragment.AddTextFragment", "onResponse: onFailure = ");
            }
        });
    }

    /**
     * Appends the ids from startIndex up to endIndex to fontAdapter, or passes null and false when
     * that slice is empty; fontAdapter must already exist. With 25 ids, (20, 30) adds 5 ids and
     * (30, 40) takes the null branch.
     */
    public void refreshFontPage(int startIndex, int endIndex) {
        List<String> fontSubList = getFontSubList(startIndex, endIndex);
        if (fontSubList.size() > 0) {
            fontAdapter.addFonts(fontSubList, true);
        } else {
            fontAdapter.addFonts(null, false);
        }
    }

    /**
     * Guards onActivityCreated, since rootView is kept across view recreation and its views must
     * be looked up and bound only once.
     */
    public boolean firstLoad = true;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (this.firstLoad) {
            this.colorPreview = (XCRoundRectImageView) this.rootView.findViewById(R.id.text_color);
            this.colorPreview.setColor(Color.parseColor("#ffffff"));
            this.colorPreview.setRadius(6.0f);//设置圆角效果
            this.colorPreview.setOnClickListener(new ColorClickListener());
            this.colorListLayout = (ScrollView) this.rootView.findViewById(R.id.colorlist_layout);
            this.fontListLayout = (LinearLayout) this.rootView.findViewById(R.id.fontlist_layout);
            this.trimLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_text_trim);
            this.editLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_text_edit);
            this.fontButton = (ImageView) this.rootView.findViewById(R.id.text_font);
            this.fontButton.setOnClickListener(new FontClickListener());
            this.colorList = (RecyclerView) this.rootView.findViewById(R.id.paint_color_list);
            this.fontList = (RecyclerView) this.rootView.findViewById(R.id.paint_font_list);
            this.alignButton = (ImageView) this.rootView.findViewById(R.id.text_align);
            this.boldButton = (ImageView) this.rootView.findViewById(R.id.text_bold);
            this.italicButton = (ImageView) this.rootView.findViewById(R.id.text_italic);
            this.sizeButton = (ImageView) this.rootView.findViewById(R.id.text_size);
            this.confirmButton = (ImageView) this.rootView.findViewById(R.id.iv_text_confirm);
            this.cancelButton = (ImageView) this.rootView.findViewById(R.id.iv_text_cancel);
            this.renderedList = (RecyclerView) this.rootView.findViewById(R.id.rv_rendered_textlist);
            this.linearLayoutManager = new LinearLayoutManager(context);
            // The host activity must be a VideoEditActivity, or this cast throws; context is set
            // in onAttach.
            this.renderedAdapter = new StickerTextAdapter(context, ((VideoEditActivity) context).renderedTextList);
            this.renderedList.setAdapter(this.renderedAdapter);
            this.linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.renderedList.setLayoutManager(this.linearLayoutManager);
            this.renderedAdapter.listener = new TextFragmentItemListener(AddTextFragment.this);
            this.confirmButton.setOnClickListener(this);
            this.cancelButton.setOnClickListener(this);
            this.alignButton.setOnClickListener(this);
            this.boldButton.setOnClickListener(this);
            this.italicButton.setOnClickListener(this);
            this.sizeButton.setOnClickListener(this);
            this.sizeSeekBar = (SeekBar) this.rootView.findViewById(R.id.text_size_seekbar);
            this.sizeText = (TextView) this.rootView.findViewById(R.id.tv_text_size);
            this.letterSpacingText = (TextView) this.rootView.findViewById(R.id.tv_letter_spacing);
            this.lineHeightText = (TextView) this.rootView.findViewById(R.id.tv_line_height);
            this.sizeSeekBar.setOnSeekBarChangeListener(this);

            seekTouchLayout = (LinearLayout) rootView.findViewById(R.id.seekbar_touch_layout);
            spacingButton = (TextView)  rootView.findViewById(R.id.btn_spacing);
            spacingButton.setOnClickListener(this);
            spacingLayout = (LinearLayout) rootView.findViewById(R.id.spacing);

            this.recentColorList = (RecyclerView) rootView.findViewById(R.id.paint_recent_color);
            this.letterSpacingSeekBar = (SeekBar) rootView.findViewById(R.id.letter_spacing_seekbar);
            this.letterSpacingSeekBar.setOnSeekBarChangeListener(this);
            this.lineHeightSeekBar = (SeekBar) rootView.findViewById(R.id.text_line_height);
            this.lineHeightSeekBar.setOnSeekBarChangeListener(this);
            this.colorList.setHasFixedSize(false);
            this.colorList.setLayoutManager(new GridLayoutManager(getContext(), 6));
            // Existing adapters are reused rather than rebuilt.
            if (this.colorAdapter == null) {
                this.colorAdapter = new TextColorAdapter(getContext(), this);
            }
            this.colorList.setAdapter(this.colorAdapter);
            this.recentColorList.setNestedScrollingEnabled(false);
            GridLayoutManager recentColorManager = new GridLayoutManager(getContext(), 6);
            if (this.recentColorAdapter == null) {
                // The recent-colour adapter gets the colorChoices list that onCreate has already
                // seeded.
                this.recentColorAdapter = new ColorAdapter(this.colorChoices);
            }
            this.recentColorList.setAdapter(this.recentColorAdapter);
            this.recentColorList.setLayoutManager(recentColorManager);
            // Cleared only after every view and adapter above is bound, so an exception partway
            // leaves the next call to retry.
            this.firstLoad = false;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
        this.textHost = (TextFragmentHost)activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Five seed swatches at positions 0 to 4.
        colorChoices.add(0, "#f6e6c7");
        this.colorChoices.add(1, "#70d3db");
        this.colorChoices.add(2, "#e6c5e0");
        this.colorChoices.add(3, "#d2ddf5");
        this.colorChoices.add(4, "#c1e3e5");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String savedColor = sharedPreferences.getString("text_color", "#ffffff");
        // Color.parseColor throws IllegalArgumentException if the saved string is not a valid
        // colour.
        textColor = android.graphics.Color.parseColor(savedColor);
        // A non-white saved colour drops the last seed and goes first, keeping five entries: saved
        // "#123456" gives "#123456", "#f6e6c7", "#70d3db", "#e6c5e0", "#d2ddf5".
        if (this.textColor != android.graphics.Color.parseColor("#ffffff")) {
            colorChoices.remove(4);
            colorChoices.add(0, savedColor);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Log.d("com.pribelio.xvideostudio.vitavideoeditor.fragment.AddTextFragment", "onTextChanged: " + charSequence);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, Bundle bundle) {
        // The download starts each time the view is created, and any exception or OutOfMemoryError
        // from starting it is ignored.
        try {
            loadFontConfig(this.fontConfigUrl);
        } catch (Exception | OutOfMemoryError ignored) {
        }
        if (this.inputMethodManager == null) {
            // Taken from the application context rather than the activity.
            this.inputMethodManager = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Inflated once and returned on later calls; with a null parent the root's own layout
        // parameters are not applied from the container.
        if (this.rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_edit_collage_add_text, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = this.context;
        // Clear the input method manager's reference to the last served view so it does not keep this screen alive
        if (fixInputMethodLeak) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The loop runs once, for the single field name in this array.
                String[] fieldNames = {"mLastSrvView"};
                int length = fieldNames.length;
                int i = 0;
                while (i < length) {
                    String fieldName = fieldNames[i];
                    try {
                        if (lastServedViewField == null) {
                            lastServedViewField = inputMethodManager.getClass().getDeclaredField(fieldName);
                        }
                        Field field = lastServedViewField;
                        if (field == null) {
                            fixInputMethodLeak = false;
                        }
                        if (field != null) {
                            // The field is made accessible and set to null on the current manager
                            // instance.
                            field.setAccessible(true);
                            lastServedViewField.set(inputMethodManager, null);
                        }
                    } catch (Throwable th) {
                        // Any reflection failure is only printed, so destruction continues.
                        th.printStackTrace();
                    }
                    i++;
                }
            }
        }
        // Hides the keyboard only when the activity still has a focused view and the manager is
        // active; flag 2 is HIDE_NOT_ALWAYS.
        if (!(getActivity() == null || getActivity().getCurrentFocus() == null || !this.inputMethodManager.isActive())) {
            this.inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 2);
        }
        // Cleared so onCreateView fetches the manager again if the view is recreated.
        this.inputMethodManager = null;
        Log.d("com.pribelio.xvideostudio.vitavideoeditor.fragment.AddTextFragment", "onDestroy: addTextFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("com.pribelio.xvideostudio.vitavideoeditor.fragment.AddTextFragment", "onResume: mInputText = null");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Opens the colour panel: both toggles are deselected, the spacing label is reset to white,
     * and the font, size-seek and spacing panels are hidden.
     */
    public final class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Logs an analytics event before switching panels.
            MobclickAgent.onEvent(getContext(), "edit_click_text_color");
            sizeSelected = false;
            fontSelected = false;
            updateToggleIcons();
            spacingButton.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            colorListLayout.setVisibility(View.VISIBLE);
            fontListLayout.setVisibility(View.GONE);
            seekTouchLayout.setVisibility(View.GONE);
            spacingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the font panel with the font toggle selected, the spacing label reset to white, and
     * the colour, size-seek and spacing panels hidden.
     */
    public final class FontClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(getContext(), "edit_click_text_font");
            sizeSelected = false;
            fontSelected = true;
            updateToggleIcons();
            spacingButton.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            fontListLayout.setVisibility(View.VISIBLE);
            colorListLayout.setVisibility(View.GONE);
            seekTouchLayout.setVisibility(View.GONE);
            spacingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFontSelected(String fontName) {
        throw new NullPointerException();
    }

    @Override
    public void onFontLoaded(int index, String fontName) {
        throw new NullPointerException();
    }

    @Override
    public void onColorSelected(int index, String color) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    /**
     * Picks each tab icon from its flag; needs fontButton and sizeButton, which are bound in
     * onActivityCreated.
     */
    public void updateToggleIcons() {
        fontButton.setImageResource(fontSelected ? R.drawable.btn_font_sel : R.drawable.btn_font_unsel);
        sizeButton.setImageResource(sizeSelected ? R.drawable.edit_btn_sel_fontsize : R.drawable.edit_btn_fontsize);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Marker type the host activity must implement; onAttach casts the activity to it.
     */
    public interface TextFragmentHost {
    }
}
