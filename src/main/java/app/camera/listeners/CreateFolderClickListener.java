/*
 * Creates a user-named subfolder inside the picker dialog's current directory when the dialog
 * button is pressed, and reloads that directory in the dialog on success; failures and name
 * clashes are reported with short toasts.
 */
package app.camera.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import app.music.model.toast.ToastUtils;

public class CreateFolderClickListener implements DialogInterface.OnClickListener {
    public final FolderPickerDialog fragment;
    public final EditText nameInput;

    public CreateFolderClickListener(FolderPickerDialog dialogFragment, EditText editText) {
        this.fragment = dialogFragment;
        this.nameInput = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty name returns at once, so no folder is made and no toast is shown.
        if (this.nameInput.getText().length() == 0) {
            return;
        }
        try {
            // The name is appended after a separator to the current directory's absolute path;
            // because mkdirs also creates parents, a name such as "a/b" under /x gives /x/a/b.
            File newFolder = new File(this.fragment.currentDir.getAbsolutePath() + File.separator + ((Object) nameInput.getText().toString()));
            if (!newFolder.exists()) {
                if (newFolder.mkdirs()) {
                    this.fragment.loadFolder(this.fragment.currentDir);
                } else {
                    ToastUtils
                            .makeText(this.fragment.getActivity(),
                                    R.string.failed_create_folder, Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                try {
                    ToastUtils
                            .makeText(this.fragment.getActivity(),
                                     R.string.folder_exists,
                                    Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }

            }
        } catch (Exception ex) {

            ToastUtils
                    .makeText(this.fragment.getActivity(),
                            R.string.failed_create_folder, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
