/*
 * Measures the soft keyboard height with an invisible, full-height popup that the system resizes
 * when the keyboard opens. On each global layout pass of the popup's content, it subtracts the
 * bottom of the visible display frame from the screen height. It reports that difference and the
 * current orientation to listener. listener must be set and show() called once the activity window
 * is attached; before that, no measurement happens.
 */
package app.editor.task;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class KeyboardHeightProvider extends PopupWindow {

    private static final String TAG = "123";
    public Activity activity;
    public View contentView;
    public Rect visibleFrame = new Rect();
    public KeyboardHeightListener listener;
    /**
     * These hold the last nonzero height seen in each orientation. A closing keyboard reports 0
     * without overwriting them, so they keep the previous open height.
     */
    public int portraitKeyboardHeight;
    public int landscapeKeyboardHeight;
    public View anchorView;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popupwindow, null, false);
        setContentView(contentView);

        // ADJUST_RESIZE together with INPUT_METHOD_NEEDED lets the input method resize this popup.
        // That resize is what moves the visible frame's bottom when the keyboard opens.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        anchorView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup from covering any content. Full height lets its frame reach
        // down to the keyboard or to the screen bottom.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);


        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        Log.d("init", "KeyboardHeightProvider: rect3.top = " + rect.top);
        Log.d("init", "KeyboardHeightProvider: rect3.bottom = " + rect.bottom);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {


                if (contentView != null) {
                    handleOnGlobalLayout();
                }

            }
        });
    }


    /**
     * Example: screen 2000, bottom 1200 gives 2000 - 1200 = 800 px of keyboard; with
     * no keyboard bottom is 2000 and the result is 0.
     */
    private void handleOnGlobalLayout() {

        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        // A fresh Rect each pass means callers reading the public visibleFrame get a completed
        // frame, never one still being filled.
        visibleFrame = new Rect();
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleFrame);

        Log.d(TAG, "handleOnGlobalLayout: screenSize.y = " + screenSize.y);
        Log.d(TAG, "handleOnGlobalLayout: screenSize.y = " + screenSize.y);
        Log.d(TAG, "handleOnGlobalLayout: rect.bottom = " + visibleFrame.bottom);
        Log.d(TAG, "handleOnGlobalLayout: rect.top = " + visibleFrame.top);

        Handler handler = new Handler();


        //screenSize.y 屏幕高度
        //visibleFrame.bottom 屏幕底部所需要的坐标 = 屏幕 y左上角为0  往下走数值逐渐变大  而必须要有键盘弹出才有这个bottom值 所以有位移
        //visibleFrame.top  应用程序窗口顶部的位置，即状态栏下方 同样是y左上角为0  往下走数值逐渐变大 而具体是多少 = 状态栏高度
        int keyboardHeight = screenSize.y - visibleFrame.bottom;

        Log.d("keyboard", "handleOnGlobalLayout: ");

        Log.d("keyboard", "handleOnGlobalLayout: keyboardHeight 2= " + keyboardHeight);

        int orientation = activity.getResources().getConfiguration().orientation;
        // A height of 0 means the keyboard has closed. It is dispatched without touching the
        // stored per-orientation heights.
        if (keyboardHeight == 0) {//软键盘退出

            dispatchKeyboardHeight(0, orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitKeyboardHeight = keyboardHeight;

            dispatchKeyboardHeight(keyboardHeight, orientation);

        } else {
            landscapeKeyboardHeight = keyboardHeight;
            dispatchKeyboardHeight(keyboardHeight, orientation);
        }
    }


    /**
     * If listener is null, the event is dropped. Calls arrive on the thread that runs layout,
     * which is the UI thread.
     */
    public final void dispatchKeyboardHeight(int keyboardHeight, int orientation) {
        if (listener != null) {
            listener.onKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }

    public void show() {
        try {
            // Does nothing if the popup is already showing or the anchor has no window token yet,
            // as during onCreate. Exceptions from showAtLocation are swallowed, so a failed show
            // is silent.
            if (!isShowing() && anchorView != null && anchorView.getWindowToken() != null) {
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
            }
        } catch (Exception ignore) {
        }
    }

}
