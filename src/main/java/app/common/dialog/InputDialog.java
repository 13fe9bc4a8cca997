/*
 * A single-line input dialog with cancel and submit buttons. After show(), a delayed task focuses
 * the field, selects its text and simulates a tap on it. That tap goes through onClick and asks
 * the input method to show the keyboard. Cancel and submit both dismiss the dialog.
 */
package app.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import java.util.Objects;

public class InputDialog extends Dialog implements DialogInterface.OnShowListener, View.OnClickListener {
  public EditText input;
  public TextView cancelButton;
  public TextView submitButton;
  /**
   * The class name, used as the log tag.
   */
  public String tag = InputDialog.class.getName();
  public Context context;
  
  public InputDialog(Context context) {
    super(context);
    this.context = context;
  }
  
  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
  
  }
  
  @Override
  public void onClick(View view) {
    int id = view.getId();
    /* 根据id在这里响应点击事件 */
    switch (id) {
      // Reached on a real tap and also through performClick in show(). It selects all text and
      // asks InputMethodManager to show the soft keyboard with no flags.
      case R.id.et_input:
        input.setFocusable(true);
        input.setSelectAllOnFocus(true);
        input.selectAll();
        // 获取焦点 光标出现
        InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(input, 0);
        break;
      case R.id.cancel:
        dismiss();
        break;
      case R.id.submit:
        if (context instanceof VideoEditActivity) {
          VideoEditActivity activity = (VideoEditActivity) context;
          input.getText().toString();
          Objects.requireNonNull(activity);
        }
        dismiss();
        break;
      default:
        break;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before the findViewById calls below, or they find nothing.
    setContentView(R.layout.dialog_edittext_layout);
    setOnShowListener(this);
    input = findViewById(R.id.et_input);
    cancelButton = findViewById(R.id.cancel);
    submitButton = findViewById(R.id.submit);
    cancelButton.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    input.setOnClickListener(this);
    input.setSelectAllOnFocus(true);
    Log.d(tag, "onCreate: 11");
  }
  
  @Override
  public void onShow(DialogInterface dialog) {
    input.setSelectAllOnFocus(true);
  }
  
  @Override
  public void onStart() {
    super.onStart();
    input.setSelectAllOnFocus(true);
  }
  
  @Override
  public void show() {
    super.show();
    // 得到点击光标的效果
    input.postDelayed(new Runnable() {
      
      // Runs 100 ms after show(), once the dialog window is up.
      @Override
      public void run() {
        input.setFocusable(true);
        input.setSelectAllOnFocus(true);
        input.selectAll();
        input.requestFocus();
        // Triggers onClick with the input's id, which opens the keyboard.
        input.performClick();
        // 得到点击光标的效果
        
        Log.d(tag, "run: 12465");
      }
    }, 100L);
    
  }
}
