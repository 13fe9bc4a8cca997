/*
 * Runs a bottom popup editor for a BubbleTextView. It binds the text field, the style buttons and
 * the color and font grids, and sends every change to the attached view: text goes to
 * TextChangeCallback, while bold, skew, color and font path go straight to the view. The
 * constructor order matters: inflate the popup, bind views, build the color and font lists, start
 * the keyboard height provider, then load the font config. loadFontConfig reads fontJson.json from
 * the cache or downloads it, fills three lists and sends message 1. The handler then rebuilds the
 * font list on its own thread. show2 attaches a view and opens the popup.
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
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.FontListAdapter;
import app.editor.adapter.TextColorAdapter;
import app.editor.task.DownloadManager;
import app.editor.task.FontLoader;
import app.editor.task.FontPaths;
import app.editor.task.KeyboardHeightListener;
import app.editor.task.KeyboardHeightProvider;
import app.helper.ViewStringHelper;

import app.music.model.toast.ToastUtils;
import app.io.FileTextReader;
import app.editor.model.FontConfigItem;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import app.util.common.DisplayUtilKt;

/**
 * 气泡字幕编辑器
 *
 */
public class TextBubbleEditor implements View.OnClickListener,
        FontListAdapter.FontSelectListener,
        TextColorAdapter.ColorSelectListener,
        KeyboardHeightListener {
    //字体列表
    public List<String> fontNames = new ArrayList<>();
    /**
     * Filled together with fontNames and fontPaths from the name, thumbnailsUrl and url of each
     * FontConfigItem in fontInfos. The adapter receives fontNames and fontPreviews, and
     * getFontNames pages through fontPaths.
     */
    public List<String> fontPreviews = new ArrayList<>();
    public List<String> fontPaths = new ArrayList<>();

    /**
     * The constructor passes this to loadFontConfig. It is only fetched when no cached
     * fontJson.json exists in the fonts config directory.
     */
    public String fontConfigUrl = app.core.ContentServer.url("http://203.0.113.10/posterMake/fonts_cfg/fonts_cfg.txt");
    public PopupWindow popupWindow; //弹出窗口
    public View rootView; //根视图

    public EditText editText;
    public ImageView italicButton;
    public ImageView boldButton;
    public ImageView keyboardButton;
    public ImageView colorButton;
    public ImageView fontButton;
    public ImageView confirmButton;
    public ScrollView colorListLayout;
    public LinearLayout fontListLayout;

    /**
     * 字体相关
     */
    public RecyclerView colorList;
    public TextColorAdapter colorAdapter;
    public RecyclerView fontList;
    public GridLayoutManager fontLayoutManager;
    public FontListAdapter fontAdapter;
    /**
     * Written on every scroll by onScrolled and read when scrolling goes idle to decide whether
     * the next page of fonts is needed.
     */
    public int lastVisibleItem = 0;
    /**
     * Set from the reported keyboard height (height > 0). The keyboard button only toggles the
     * input method while this is false.
     */
    public boolean keyboardVisible; //键盘是否显示
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context; //上下文
    public TextChangeCallback textChangeCallback; //文字改变的回调
    public BubbleTextView bubbleView; // 气泡文字
    public KeyboardHeightProvider inputHelper; //键盘助手
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the editor, so the
     * font list rebuild runs there even when the config arrives on a network thread.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {

                // What 1 is the only message used; it means the three font lists have just been
                // filled from cached or downloaded config.
                mainHandler.post(new InitialPageLoadTask(TextBubbleEditor.this));
                setupFontList();
            }
        }
    };
    //文本改变的监听
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        // Forwards the whole text after every edit. With no callback set, edits only change the
        // EditText.
        @Override
        public void afterTextChanged(Editable s) {
            if (textChangeCallback != null) {
                String tempstr2 = s.toString();
                Log.d(tag, "onTextChanged: tempstr2 = " + tempstr2);
                textChangeCallback.onTextChanged2(tempstr2);
            }
        }
    };
    /**
     * Replaced by each parse result; the loops in loadFontConfig copy its fields into the three
     * lists.
     */
    public List<FontConfigItem> fontInfos = new ArrayList<>();
    public String tag = TextBubbleEditor.class.getSimpleName();
    /**
     * Largest keyboard height reported so far. It never shrinks, so the popup keeps the keyboard's
     * height after the keyboard hides and the color or font panel can fill that space.
     */
    public int maxHeight = 0; //最大高度

    /**
     * The context must be a VideoEditActivity for the keyboard provider cast and an Activity for
     * show2 and DismissListener. Any exception during setup is caught here, so fields set after
     * the failing step stay null.
     */
    public TextBubbleEditor(Context context) {
        try {
            this.context = context;
            // createPopup must run first because bindViews looks up every view in rootView, and
            // setupColorList needs the lists that bindViews found.
            createPopup();
            bindViews();
            setupColorList();
            inputHelper = new KeyboardHeightProvider(((VideoEditActivity) context));
            inputHelper.show();
            // From here on, height changes call onKeyboardHeightChanged on this editor.
            inputHelper.listener = this;

            // Runs last so the font adapter already exists when the handler reacts to message 1.
            loadFontConfig(fontConfigUrl);
        } catch (Exception e) {

        }
    }


    /**
     * Creates the directory chain if needed, then creates the file, then writes content, replacing
     * whatever the file held. For example, ("{}", dir, "a.json") leaves dir/a.json holding the two
     * bytes of "{}".
     */
    public static void writeTextFile(String content, String path, String fileName)
            throws IOException {

        File dirs = new File(path);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }

        // Builds the target path by joining the directory and file name with "/".
        File file = new File(ViewStringHelper.concatThree(path, "/", fileName));
        if (!file.exists()) {
            file.createNewFile();
        }
        // String.getBytes() with no argument encodes in the platform default charset.
        byte[] bytes = content.getBytes();
        int byteCount = bytes.length;
        FileOutputStream writer = new FileOutputStream(file);

        writer.write(bytes);
        writer.flush();
        writer.close();

    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        try {
            // Heights 0, 800, 0 in turn leave maxHeight at 800, so the root view stays 800 plus
            // 106dp tall after the keyboard closes.
            maxHeight = (maxHeight <= height) ? height : maxHeight;
            keyboardVisible = (height > 0);
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // The root view height is the largest keyboard height plus a fixed 106dp.
            layoutParams.height = (maxHeight + DisplayUtilKt.dp(106));
            rootView.setLayoutParams(layoutParams);

            // When the keyboard hides, the keyboard icon goes back to unselected, whatever the
            // highlightStyleButton call last chose.
            if (height <= 0) {
                keyboardButton.setImageResource(R.drawable.ic_keyboard);
            }
            Rect rect = new Rect();
            rootView.getLocalVisibleRect(rect);

        } catch (Exception e) {

        }
    }

    //绑定视图
    public void bindViews() {
        editText = rootView.findViewById(R.id.ed_content);
        confirmButton = rootView.findViewById(R.id.iv_confirm);
        colorButton = rootView.findViewById(R.id.text_color);
        // The color and font buttons get their own listeners that swap panels. The text field,
        // confirm, italic, bold and keyboard buttons all go to onClick on this editor.
        colorButton.setOnClickListener(new ColorButtonListener());
        colorListLayout = rootView.findViewById(R.id.colorlist_layout);
        fontListLayout = rootView.findViewById(R.id.fontlist_layout);
        fontButton = rootView.findViewById(R.id.text_font);
        fontButton.setOnClickListener(new FontButtonListener());
        colorList = rootView.findViewById(R.id.paint_color_list);
        fontList = rootView.findViewById(R.id.paint_font_list);
        boldButton = rootView.findViewById(R.id.text_bold);
        italicButton = rootView.findViewById(R.id.text_italic);
        keyboardButton = rootView.findViewById(R.id.text_keyboard);
        this.editText.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.italicButton.setOnClickListener(this);
        this.boldButton.setOnClickListener(this);
        this.keyboardButton.setOnClickListener(this);
        // The watcher is attached after the listeners are set, so every later setText, including
        // those in show2, reaches the callback.
        this.editText.addTextChangedListener(this.textWatcher);
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
    }

    //创建窗口
    public void createPopup() {
        // When a popup already exists, it is dismissed before a new one replaces rootView and
        // popupWindow.
        if (rootView != null) {
            popupWindow.dismiss();
        }
        //加载气泡编辑布局
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_bubble_edit_view, null);
        // The third argument makes the popup focusable at construction so the EditText can receive
        // typed input.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //软键盘弹出时不调整窗口
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        //设置是否触摸可以区域外的地方，让popupwindow消失，(touchable很容易误会为点击不行)outside不影响里面可以获得点击焦点，让里面控件点击有效
        popupWindow.setOutsideTouchable(true);
        //是否可以获取焦点
        popupWindow.setFocusable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置popwindow消失监听回调
        popupWindow.setOnDismissListener(new DismissListener());
        //不拦截根视图的触摸事件
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    /**
     * Resets all five icons to their plain state and then marks only the given button. A view that
     * is none of the five leaves every icon plain.
     */
    public void highlightStyleButton(ImageView view) {
        italicButton.setImageResource(R.drawable.ic_italic);
        boldButton.setImageResource(R.drawable.ic_bold);
        keyboardButton.setImageResource(R.drawable.ic_keyboard);
        colorButton.setImageResource(R.drawable.ic_color);
        fontButton.setImageResource(R.drawable.ic_font);
        if (view.equals(italicButton)) {
            italicButton.setImageResource(R.drawable.ic_italic_selected);
        } else if (view.equals(boldButton)) {
            boldButton.setImageResource(R.drawable.ic_bold_selected);
        } else if (view.equals(keyboardButton)) {
            keyboardButton.setImageResource(R.drawable.ic_keyboard_selected);
        } else if (view.equals(colorButton)) {
            colorButton.setImageResource(R.drawable.ic_color_selected);
        } else if (view.equals(fontButton)) {
            fontButton.setImageResource(R.drawable.ic_text_selected);
        }
    }

    /**
     * Asks getFontNames for the half-open range [firstIndex, lastIndex). A non-empty page is
     * appended with true; an empty page calls addFonts with null and false.
     */
    public void updateFontList(int firstIndex, int lastIndex) {

        List<String> fonts = getFontNames(firstIndex, lastIndex);
        if (fonts.size() > 0) {
            fontAdapter.addFonts(fonts, true);
        } else {
            fontAdapter.addFonts(null, false);
        }

    }


    /**
     * The cached branch parses synchronously and sends message 1 at once. The network branch does
     * the same from the OkHttp callback, which runs on a background thread.
     */
    public final void loadFontConfig(String url) {
        File jsonpath = new File(FontPaths.getFontsConfigDirectory(context) +
                File.separator + "fontJson.json");
        if (jsonpath.exists()) {
            Log.d(tag, "loadNetFontThumbnail: " + url);
            String fontConfigText = FileTextReader.read(jsonpath);
            Log.d(tag, "loadNetFontThumbnail: fontConfigText = " + fontConfigText);
            fontInfos = FontLoader.parseFonts(fontConfigText);
            if (fontInfos != null && fontInfos.size() != 0) {
                for (int i = 0; i < fontInfos.size(); i++) {
                    try {
                        fontPaths.add(fontInfos.get(i).url);
                        fontNames.add(fontInfos.get(i).name);
                        fontPreviews.add(fontInfos.get(i).thumbnailsUrl);
                    } catch (Exception e) {

                    }
                }
            }
            // Message 1 is sent even when parsing found no fonts, so the handler always runs for
            // the cached branch.
            Message message = messageHandler.obtainMessage();
            message.what = 1;
            messageHandler.sendMessage(message);

        } else {
            DownloadManager.request(url, null, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // No message is sent on failure, so the font list stays as the constructor
                    // built it.
                    Log.d(tag, "onResponse: onFailure = ");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read before the success check, so an unsuccessful response's
                    // text is still logged and parsed below.
                    String responseText = response.body().string();
                    try {
                        // Only successful responses are written to fontJson.json. After a failed
                        // response, the next construction downloads the config again.
                        if (response.isSuccessful()) {
                            writeTextFile(responseText, FontPaths.getFontsConfigDirectory(context), "fontJson.json");
                        }
                    } catch (Exception e) {

                    }
                    Log.d(tag, "onResponse: responseText = " + responseText);

                    // The lists are cleared before refilling so this branch leaves exactly the
                    // downloaded entries in them.
                    fontPaths.clear();
                    fontNames.clear();
                    fontPreviews.clear();
                    if (!TextUtils.isEmpty(responseText)) {
                        fontInfos = FontLoader.parseFonts(responseText);
                        if (fontInfos != null && fontInfos.size() != 0) {
                            for (int i = 0; i < fontInfos.size(); i++) {
                                try {
                                    fontPaths.add(fontInfos.get(i).url);
                                    fontNames.add(fontInfos.get(i).name);
                                    fontPreviews.add(fontInfos.get(i).thumbnailsUrl);
                                } catch (Exception e) {

                                }
                            }
                        }

                    }
                    // The handler receives this message on its own thread and rebuilds the font
                    // list there.
                    Message message = messageHandler.obtainMessage();
                    message.what = 1;
                    messageHandler.sendMessage(message);
                }
            });
        }


    }


    /**
     * Returns entries of fontPaths, not fontNames, for indices from startIndex up to endIndex
     * minus one, stopping at the list end. With 25 paths, (20, 30) returns 5 entries and (30, 40)
     * returns an empty list.
     */
    public final List<String> getFontNames(int startIndex, int endIndex) {
        List<String> fonts = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            if (i >= fontPaths.size()) {
                break;
            }
            fonts.add(fontPaths.get(i));

        }
        return fonts;
    }

    /**
     * Two-column grid. The adapter is created only on the first call, with the first ten paths,
     * and later calls reuse it and attach it again.
     */
    public void setupFontList() {
        fontList.setHasFixedSize(false);
        fontLayoutManager = new GridLayoutManager(context, 2);
        fontList.setLayoutManager(fontLayoutManager);
        if (fontAdapter == null) {
            fontAdapter = new FontListAdapter(context, this,
                    getFontNames(0, 10), fontNames, fontPreviews, 0);
        }
        fontList.setAdapter(fontAdapter);
        // 添加到底部事件
        fontList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 最后一个可见项是列表末尾时加载下一页
                    if ((lastVisibleItem + 1) == fontAdapter.getItemCount()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateFontList(fontAdapter.getFontCount(),
                                        fontAdapter.getFontCount() + 10);
                            }
                        });
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 记录最后可见的itemPosition
                lastVisibleItem = fontLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Confirm dismisses the popup only when the text has 60 characters or fewer; longer text shows
     * a toast and returns, leaving the popup open.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.ed_content) {
            if (id == R.id.iv_confirm) {
                int strLen = editText.getText().toString().length();
                if (strLen > 60) {
                    ToastUtils.makeText(context,
                            "Enter no more than 40 characters", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (this.popupWindow != null) {
                    this.popupWindow.dismiss();
                }
            }
        }

        // Style buttons need an attached view. Clicks on the text field or confirm also reach here
        // but match no branch below.
        if (bubbleView == null) {
            return;
        }

        // Bold flips on each press; invalidate makes the bubble redraw with the new state.
        if (view == boldButton) {
            if (!bubbleView.isBold()) {
                bubbleView.setBold(true);
                bubbleView.invalidate();

            } else {
                bubbleView.setBold(false);
                bubbleView.invalidate();
            }
            highlightStyleButton(boldButton);
        } else if (view == italicButton) {
            Log.d(tag, "onClick: mTextItalic");
            // Italic is a horizontal skew that flips between 0 and -0.2. In float comparison -0
            // equals 0, so any zero skew counts as upright.
            if (bubbleView.getSkewX() == -0) {
                bubbleView.setSkewX(-0.2f);
                bubbleView.invalidate();
            } else {
                bubbleView.setSkewX(-0.0f);
                bubbleView.invalidate();
            }
            highlightStyleButton(italicButton);
        } else if (view == keyboardButton) {
            InputMethodManager manager = (InputMethodManager) context
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            // toggleSoftInput only runs while the keyboard is hidden, so pressing this button
            // never hides an open keyboard.
            if (!keyboardVisible) {
                manager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            highlightStyleButton(keyboardButton);
        }
    }

    /**
     * The path is passed through unchanged, and there is no null check, so a font must not be
     * selected before show2 attaches a view.
     */
    @Override
    public void onFontSelected(String path) {
        bubbleView.setFontPath(path);
        bubbleView.invalidate();
    }

    /**
     * Maps the font path to its local typeface file through FontPaths before applying it. Calls
     * with no attached view do nothing.
     */
    @Override
    public void onFontLoaded(int position, String fontPath) {
        if (bubbleView != null) {
            bubbleView.setFontPath(FontPaths.getTypefaceLocalFile(context.getApplicationContext(), fontPath));
            bubbleView.invalidate();
        }
    }

    /**
     * Six-column color grid. It also calls setupFontList, so one constructor call builds both
     * lists.
     */
    public void setupColorList() {
        colorList.setHasFixedSize(false);
        colorList.setLayoutManager(new GridLayoutManager(context, 6));
        if (colorAdapter == null) {
            colorAdapter = new TextColorAdapter(context, this);
        }
        colorList.setAdapter(colorAdapter);
        setupFontList();
    }

    /**
     * Only the color string is applied; colorIndex is not used here.
     */
    @Override
    public void onColorSelected(int colorIndex, String colorStr) {
        if (bubbleView != null) {
            bubbleView.setStringFontColor(colorStr);
            bubbleView.invalidate();
        }
    }

    /**
     * Does nothing while the popup is already showing. The given string is used unless it is the
     * placeholder "点击输入文字", and the cursor moves to its end only when it is under 40 characters.
     */
    public void show2(String tempstr, BubbleTextView temptext) {
        try {
            bubbleView = temptext;
            if (this.popupWindow != null && !this.popupWindow.isShowing()) {
                if (!tempstr.equals("点击输入文字")) {

                    editText.setText(tempstr);
                    int strLen = tempstr.length();
                    if (strLen < 40) {
                        editText.setSelection(tempstr.length());
                    }
                }
                try {
                    // The popup is anchored to the activity's decor view at the bottom; this needs
                    // the context to be an Activity.
                    View rootview = ((Activity) this.context).getWindow().getDecorView();
                    if (rootview != null) {
                        this.popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                    }
                } catch (Exception e) {

                }
                // Here the text is replaced by the bubble's own string and fully selected, so the
                // first keystroke replaces it.
                editText.setText(bubbleView.getmStr());
                editText.setFocusable(true);
                editText.setSelectAllOnFocus(true);
                editText.selectAll();
                editText.requestFocus();
                editText.performClick();

                // Opening the keyboard is delayed by 150 ms, after the popup and focus requests
                // above.
                editText.postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) context
                                .getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 150L);
            }
        } catch (Exception e) {
        }
    }

    //popview消失监听
    public class DismissListener implements PopupWindow.OnDismissListener {

        /**
         * Sets the window alpha back to 1 and hides both panels, so the next show2 starts with
         * only the editor row and keyboard.
         */
        @Override
        public void onDismiss() {

            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = 1.0f;
            ((Activity) context).getWindow().setAttributes(params);
            colorListLayout.setVisibility(View.GONE);
            fontListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard and shows the color panel in its place. The panel has room because
     * maxHeight keeps the root view at keyboard height.
     */
    public final class ColorButtonListener implements View.OnClickListener {
        private ColorButtonListener() {
        }

        public void onClick(View view) {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            colorListLayout.setVisibility(View.VISIBLE);
            fontListLayout.setVisibility(View.GONE);
            highlightStyleButton(colorButton);
        }
    }

    /**
     * Same as the color listener but shows the font panel and hides the color panel.
     */
    public final class FontButtonListener implements View.OnClickListener {

        public void onClick(View view) {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            fontListLayout.setVisibility(View.VISIBLE);
            colorListLayout.setVisibility(View.GONE);
            highlightStyleButton(fontButton);
        }
    }

    /**
     * Receives the full current text after each edit, from afterTextChanged.
     */
    public interface TextChangeCallback {
        public void onTextChanged2(String str);
    }
}
