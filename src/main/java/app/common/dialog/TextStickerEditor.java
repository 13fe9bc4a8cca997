/*
 * Bottom popup editor for a text sticker, holding a text field, bold, italic and keyboard buttons,
 * a color panel and a paged font grid; every edit is written straight onto the current
 * TextSticker. The constructor builds the popup, binds views, prepares the font list, starts a
 * keyboard height provider and loads the font config, either from a cached fontJson.json or by
 * downloading and caching it. Both paths fill the parallel font lists and send message 1 to
 * loadHandler. That handler queues a FontPageLoadTask to show names 0–9 and rebuilds the list, and
 * later pages of ten are appended when scrolling stops at the end. showEditor then attaches a
 * sticker and shows the window.
 */
package app.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.FontListAdapter;
import app.editor.adapter.TextColorAdapter;
import app.editor.model.FontConfigItem;
import app.editor.task.DownloadManager;
import app.editor.task.FontLoader;
import app.editor.task.FontPaths;
import app.editor.task.KeyboardHeightListener;
import app.editor.task.KeyboardHeightProvider;
import app.music.model.toast.ToastUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.TextColorFunctionLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.blankj.utilcode.util.FileIOUtils;
import app.util.common.DisplayUtilKt;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TextStickerEditor implements View.OnClickListener, FontListAdapter.FontSelectListener,
        TextColorAdapter.ColorSelectListener, KeyboardHeightListener {
    /**
     * fontNames, fontIds (each config entry's url) and fontThumbs are filled together from the
     * same config entries, so index i names the same font in all three.
     */
    public List<String> fontNames = new ArrayList<>();
    public Context context;
    public String tag = TextStickerEditor.class.getSimpleName();

    public View popupView;
    public PopupWindow popupWindow;
    // 输入框
    public EditText contentEdit;
    // 确认按钮
    public ImageView confirmButton;
    // 字体按钮
    public ImageView fontButton;
    public List<String> fontIds = new ArrayList<>();
    public List<String> fontThumbs = new ArrayList<>();
    // 颜色按钮
    public ImageView colorButton;
    public RecyclerView fontList;
    public GridLayoutManager fontLayoutManager;
    public LinearLayout fontListLayout;
    public RelativeLayout colorListLayout;
    public TextColorFunctionLayout colorLayout;
    public TextSticker currentSticker;
    public FontListAdapter fontAdapter;
    /**
     * mainHandler is bound to the main looper. loadHandler uses the constructing thread's looper
     * and is signalled once the font lists are filled.
     */
    public Handler mainHandler;
    public Handler loadHandler;
    public String fontConfigUrl = app.core.ContentServer.url("http://203.0.113.10/posterMake/fonts_cfg/fonts_cfg.txt");
    //增加加粗 斜体
    public ImageView boldButton;
    public ImageView italicButton;
    /**
     * Largest keyboard height reported so far. It never shrinks, so the popup keeps room for the
     * panels after the keyboard hides.
     */
    public int keyboardHeight = 0;
    /**
     * Set from the latest reported height; the keyboard button consults it before toggling the
     * soft input.
     */
    public boolean keyboardVisible;

    public TextChangeListener textChangeListener;

    public ImageView keyboardButton;
    /**
     * Only afterTextChanged acts: it forwards the whole current text to textChangeListener. With
     * no listener set, edits just stay in the field.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textChangeListener != null) {
                String tempstr2 = s.toString();
                Log.d(tag, "onTextChanged: tempstr2 = " + tempstr2);
                textChangeListener.onTextChange(tempstr2);
            }
        }
    };
    /**
     * Holds the last visible grid position (set from findLastVisibleItemPosition) and is compared
     * with the item count to detect the end of the list.
     */
    public int firstVisiblePosition = 0;
    public KeyboardHeightProvider keyboardHelper;

    /**
     * context must be a VideoEditActivity for the keyboard provider and an Activity for showing
     * and dismissing. Any exception during setup is caught, which can leave later fields null.
     */
    public TextStickerEditor(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        loadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 means the font lists have just been filled by loadFontConfig.
                if (msg.what == 1) {
                    // The reset is queued rather than run inline, so setupFontList below runs
                    // before it whenever this handler shares the main looper.
                    mainHandler.post(new FontPageLoadTask(TextStickerEditor.this));

                    setupFontList();
                }
            }
        };

        // Order matters: createPopup creates popupView, bindViews looks views up in it, and
        // setupFontList needs fontList from bindViews.
        try {
            createPopup();
            bindViews();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 6);
            setupFontList();
            keyboardHelper = new KeyboardHeightProvider((VideoEditActivity) context);
            keyboardHelper.show();
            // Once listener is set, height changes arrive in onKeyboardHeightChanged.
            keyboardHelper.listener = this;
            // fontNames may still be empty at this point, so the adapter starts with an empty
            // slice until message 1 arrives.
            loadFontConfig(fontConfigUrl);
        } catch (Exception e) {

        }
    }

    /**
     * Creates the directory and the file if they are missing, then overwrites the file with the
     * string's bytes. getBytes() with no argument uses the platform default charset.
     */
    public static void writeTextFile(String str, String path, String fileName) throws IOException {
        File file = new File(path);
        if (!file.exists()) {  //如果文件夹不存在
            file.mkdirs(); //创建文件夹
        }
        File myFile = new File(path + "/" + fileName);
        if (!myFile.exists()) {
            myFile.createNewFile();
        }
        byte[] bytes = str.getBytes();
        int c = bytes.length;
        FileOutputStream fos = new FileOutputStream(myFile);
        fos.write(bytes);
        fos.flush();
        fos.close();
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Exceptions are caught, for example when a height arrives before popupView has layout
        // params.
        try {
            // Keeps the maximum: reports of 800 and then 0 leave keyboardHeight at 800, so the
            // popup stays 800 plus 106 dp tall whether or not the keyboard is showing.
            keyboardHeight = keyboardHeight <= height ? height : keyboardHeight;
            if (height > 0) {
                keyboardVisible = true;
            } else {
                keyboardVisible = false;
            }
            ViewGroup.LayoutParams layoutParams = popupView.getLayoutParams();
            layoutParams.height = keyboardHeight + DisplayUtilKt.dp(106);
            Log.d(tag, "onKeyboardHeightChanged: height =  " + height);
            popupView.setLayoutParams(layoutParams);
            // When the keyboard closes, the keyboard button goes back to its plain icon.
            if (height <= 0) {
                keyboardButton.setImageResource(R.drawable.ic_keyboard);
            }
            Rect r = new Rect();
            popupView.getLocalVisibleRect(r);

        } catch (Exception e) {

        }
    }

    /**
     * Each call installs a new two-column GridLayoutManager. The adapter is created only once,
     * from the first ten names, and is reused afterwards.
     */
    public void setupFontList() {
        int fontTotal = 10;
        fontList.setHasFixedSize(false);
        fontLayoutManager = new GridLayoutManager(context, 2);
        fontList.setLayoutManager(fontLayoutManager);

        if (fontAdapter == null) {
            fontAdapter = new FontListAdapter(context, TextStickerEditor.this,
                    sliceFontNames(0, fontTotal), fontIds, fontThumbs, 0);
        }
        fontList.setAdapter(fontAdapter);
        // 滚动停止且到达列表末尾时加载下一页字体
        fontList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only when scrolling settles (state 0 is idle) and the last visible item is
                // the adapter's final one; for example, with 10 items, item 9 must be visible.
                if (newState == 0) {
                    if (firstVisiblePosition + 1 == fontAdapter.getItemCount()) {
                        // The next page is loaded through the main handler instead of changing the
                        // adapter inside the scroll callback.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The next page starts at the adapter's current font count: with
                                // 10 fonts shown, it asks for names 10 to 19.
                                int fontCount = fontAdapter.getFontCount();
                                loadFontPage(fontCount, fontCount + 10);
                            }
                        });
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                firstVisiblePosition = fontLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * The color and font buttons get their own panel-switching listeners. The field and the
     * remaining buttons share this class's onClick.
     */
    public void bindViews() {
        contentEdit = popupView.findViewById(R.id.ed_content);
        confirmButton = popupView.findViewById(R.id.iv_confirm);
        colorButton = (ImageView) popupView.findViewById(R.id.text_color);
        colorButton.setOnClickListener(new ColorButtonClickListener());
        colorListLayout = popupView.findViewById(R.id.colorlist_layout);
        fontListLayout = popupView.findViewById(R.id.fontlist_layout);
        fontButton = (ImageView) popupView.findViewById(R.id.text_font);
        fontButton.setOnClickListener(new FontButtonClickListener());
        fontList = (RecyclerView) popupView.findViewById(R.id.paint_font_list);
        boldButton = (ImageView) popupView.findViewById(R.id.text_bold);
        italicButton = (ImageView) popupView.findViewById(R.id.text_italic);
        keyboardButton = (ImageView) popupView.findViewById(R.id.text_keyboard);
        contentEdit.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        //设置斜体事件
        italicButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(textWatcher);
        Rect r = new Rect();
        popupView.getWindowVisibleDisplayFrame(r);
    }

    /**
     * Resets all five buttons to their plain icons, then highlights only the one passed in, so at
     * most one looks selected. Any other view leaves all five plain.
     */
    public void updateSelectedButton(ImageView imageView) {
        italicButton.setImageResource(R.drawable.ic_italic);
        boldButton.setImageResource(R.drawable.ic_bold);
        keyboardButton.setImageResource(R.drawable.ic_keyboard);
        colorButton.setImageResource(R.drawable.ic_color);
        fontButton.setImageResource(R.drawable.ic_font);
        if (imageView.equals(italicButton)) {
            italicButton.setImageResource(R.drawable.ic_italic_selected);
        } else if (imageView.equals(boldButton)) {
            boldButton.setImageResource(R.drawable.ic_bold_selected);
        } else if (imageView.equals(keyboardButton)) {
            keyboardButton.setImageResource(R.drawable.ic_keyboard_selected);
        } else if (imageView.equals(colorButton)) {
            colorButton.setImageResource(R.drawable.ic_color_selected);
        } else if (imageView.equals(fontButton)) {
            fontButton.setImageResource(R.drawable.ic_text_selected);

        }
    }

    /**
     * 加载显示指定范围内的字体
     *
     * @param startPos 起始位置
     * @param endPos   结束位置
     */
    public void loadFontPage(int startPos, int endPos) {
        // The slice is empty once startPos passes the end of fontNames. In that case the adapter
        // gets null with false instead of an empty list; for example, with 25 names, a range of 30
        // to 40 does this.
        List<String> fonts = sliceFontNames(startPos, endPos);
        // 更新adapter中字体列表内容，通知adapter更新列表显示
        if (fonts.size() > 0) {
            fontAdapter.addFonts(fonts, true);
        } else {
            fontAdapter.addFonts(null, false);
        }

    }

    /**
     * 加载网络资源中的字体列表
     *
     * @param fontUrl 字体列表json文件链接
     */
    public final void loadFontConfig(final String fontUrl) {
        // A cached config file takes priority, so the network is used only when the file is
        // missing.
        File file = new File(FontPaths.getFontsConfigDirectory(context) + File.separator + "fontJson.json");
        if (file.exists()) {
            Log.d(tag, "loadNetFontThumbnail: " + fontUrl);
            String fontConfigText = FileIOUtils.readFile2String(file);
            Log.d(tag, "loadNetFontThumbnail: fontConfigText = " + fontConfigText);
            List<FontConfigItem> configFonts = FontLoader.parseFonts(fontConfigText);

            // If nothing is parsed, the lists stay as they are, but message 1 is still sent below.
            if (configFonts == null || configFonts.size() == 0) {

            } else {
                // 收集字体名称、id和缩略图
                for (int i = 0; i < configFonts.size(); i++) {
                    try {
                        fontNames.add(configFonts.get(i).name);
                        fontIds.add(configFonts.get(i).url);
                        fontThumbs.add(configFonts.get(i).thumbnailsUrl);
                    } catch (Exception e) {

                    }
                }
            }
            // Sent on the cached path whatever was parsed, so the list is always rebuilt.
            Message msg = loadHandler.obtainMessage();
            msg.what = 1;
            loadHandler.sendMessage(msg);
        } else {
            DownloadManager.request(fontUrl, null, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(tag, "onResponse: onFailure = ");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The whole body is read as text. It is cached only for a successful response,
                    // but it is parsed whatever the status.
                    String responseText = response.body().string();
                    try {
                        if (response.isSuccessful()) {
                            writeTextFile(responseText, FontPaths.getFontsConfigDirectory(context), "fontJson.json");
                        }
                    } catch (Exception e) {

                    }
                    Log.d(tag, "onResponse: responseText = " + responseText);
                    // The lists are cleared before refilling so the downloaded entries replace any
                    // earlier ones.
                    fontNames.clear();
                    fontIds.clear();
                    fontThumbs.clear();
                    if (TextUtils.isEmpty(responseText)) {

                    } else {
                        List<FontConfigItem> configFonts = FontLoader.parseFonts(responseText);

                        if (configFonts == null || configFonts.size() == 0) {

                        } else {
                            // 收集字体名称、id和缩略图
                            for (int i = 0; i < configFonts.size(); i++) {
                                try {
                                    fontNames.add(configFonts.get(i).name);
                                    fontIds.add(configFonts.get(i).url);
                                    fontThumbs.add(configFonts.get(i).thumbnailsUrl);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                    // Sent even when the text was empty or unparseable, so the font list is
                    // refreshed after every response.
                    Message msg = loadHandler.obtainMessage();
                    msg.what = 1;
                    loadHandler.sendMessage(msg);

                }
            });
        }

    }

    /**
     * 截取字体列表中的一部分
     *
     * @param startPos
     * @param endPos
     * @return the sliced font names
     */
    public final List<String> sliceFontNames(int startPos, int endPos) {
        // Half-open range clipped to fontNames: with 15 names, (10, 20) returns names 10 to 14 and
        // (20, 30) returns an empty list.
        List<String> slice = new ArrayList<>();
        for (int i = startPos; i < endPos; i++) {
            if (i < fontNames.size()) {
                slice.add(fontNames.get(i));
            }
        }
        return slice;
    }

    public void showEditor(String content, TextSticker sticker) {
        try {
            // The sticker is attached to the adapter and the color panel even if the window is
            // already showing; only the text and display steps below are skipped then.
            this.currentSticker = sticker;
            fontAdapter.setCurrentTextSticker(sticker);
            // 通知初始化颜色
            colorLayout.setCurrentTextSticker(sticker);
            // 弹窗不存在或正在显示时直接返回
            if (popupWindow == null || popupWindow.isShowing()) {
                return;
            }
            // The placeholder string is never put into the field. Content under 40 characters gets
            // the cursor at its end.
            if (!content.equals("点击输入文字")) {
                contentEdit.setText(content);
                if (content.length() < 40) {
                    contentEdit.setSelection(content.length());
                }
            }
            try {
                View popupParentView = ((Activity) context).getWindow().getDecorView();
                if (popupParentView != null) {
                    popupWindow.showAtLocation(popupParentView, Gravity.BOTTOM, 0, 0);
                }

            } catch (Exception e) {

            }
            // The field is then set to the sticker's own text and fully selected, so typing
            // replaces it.
            contentEdit.setText(currentSticker.getText());
            contentEdit.setFocusable(true);
            contentEdit.setSelectAllOnFocus(true);
            contentEdit.selectAll();
            contentEdit.requestFocus();
            contentEdit.performClick();

            // The keyboard is toggled 150 ms later, after the popup has been shown and the field
            // focused.
            contentEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 150);
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ed_content) {

        } else if (id == R.id.iv_confirm) {
            // Text longer than 60 characters shows a toast and keeps the popup open. Otherwise
            // confirm dismisses it, which runs PopupDismissListener.
            if (contentEdit.getText().toString().length() > 60) {
                ToastUtils.makeText(context, "Enter no more than 40 characters", Toast.LENGTH_SHORT).show();
                return;
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        // Field and confirm clicks also reach this point but match none of the button branches
        // below.
        if (currentSticker == null) {
            return;
        }

        if (view == boldButton) {
            // Bold is toggled and the sticker redrawn at once.
            if (currentSticker.isBold() == false) {
                currentSticker.setBold(true);
                currentSticker.invalidate();
            } else {
                currentSticker.setBold(false);
                currentSticker.invalidate();

            }
            updateSelectedButton(boldButton);
        } else if (view == italicButton) {
            Log.d(tag, "onClick: mTextItalic");

            // Italic is a horizontal skew of -0.2. Because -0.0f == 0.0f, a skew of 0 counts as
            // upright, and any other skew is reset to upright.
            if (currentSticker.getSkewX() == -0.0f) {
                currentSticker.setSkewX(-0.2f);
                currentSticker.invalidate();

            } else {
                currentSticker.setSkewX(-0.0f);
                currentSticker.invalidate();

            }
            updateSelectedButton(italicButton);

        } else if (view == keyboardButton) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Opens the keyboard only when it is reported hidden; a visible keyboard is left
            // alone.
            if (keyboardVisible == false) {
                imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            updateSelectedButton(keyboardButton);

        }
    }

    @Override
    public void onFontLoaded(int position, String targetPath) {
        // Resolves the loaded font's target path to its local typeface file and redraws. With no
        // sticker attached, it does nothing.
        if (currentSticker != null) {
            currentSticker.setFontPathFromFile(
                    FontPaths.getTypefaceLocalFile(context.getApplicationContext(), targetPath));
            currentSticker.invalidate();
        }
    }

    /**
     * 字体点击事件
     */
    public final class FontButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Hides the keyboard and shows the font panel in place of the color panel.
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            fontListLayout.setVisibility(View.VISIBLE);
            colorListLayout.setVisibility(View.GONE);

            updateSelectedButton(fontButton);

        }

    }

    /**
     * 颜色点击事件
     */
    public final class ColorButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Hides the keyboard and shows the color panel in place of the font panel.
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            colorListLayout.setVisibility(View.VISIBLE);
            fontListLayout.setVisibility(View.GONE);
            updateSelectedButton(colorButton);

        }

    }

    public void createPopup() {
        //创建视图
        if (popupView != null) {
            popupWindow.dismiss();
        }
        popupView = LayoutInflater.from(context).inflate(R.layout.pop_textsticker_edit_view, null);
        popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true
        );

        // The window is not resized for the keyboard; instead, onKeyboardHeightChanged sets
        // popupView's height itself.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // On older platform versions, a PopupWindow closes on outside touches only when it has a
        // background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupDismissListener());
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false passes touches on to the popup's children.
                return false;
            }
        });

        // This is the same view as colorListLayout in bindViews (both use R.id.colorlist_layout),
        // looked up here as the color function layout.
        colorLayout = (TextColorFunctionLayout) popupView.findViewById(R.id.colorlist_layout);
    }

    @Override
    public void onFontSelected(String fontName) {
        // Requires showEditor to have set currentSticker. The asset font name is applied and the
        // sticker redrawn.
        currentSticker.setFontPathFromAsset(fontName);
        currentSticker.invalidate();
    }

    /**
     * 弹窗关闭监听事件
     */
    public class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores full window alpha and collapses both panels, so the next show starts with
            // neither panel open.
            WindowManager.LayoutParams params = ((Activity) context).getWindow()
                    .getAttributes();
            params.alpha = 1.0f;
            ((Activity) context).getWindow().setAttributes(params);
            colorListLayout.setVisibility(View.GONE);
            fontListLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onColorSelected(int position, String color) {
        // The color string is handed to the sticker as given. Nothing happens when no sticker is
        // attached.
        if (currentSticker != null) {
            currentSticker.setStringFontColor(color);
            currentSticker.invalidate();
        }
    }

    /**
     * Receives the full text after every edit through textWatcher. Callers assign
     * textChangeListener directly.
     */
    public interface TextChangeListener {
        public void onTextChange(String s);
    }
}
