/*
 * A dialog fragment that browses folders, starting at DCIM. loadFolder rebuilds two lists kept in
 * the same order, folders holding the File objects and the adapter holding their names, so a
 * clicked position maps to the right folder. Clicking a row moves into that folder or up to the
 * parent. The positive button copies currentDir into folderPath; the neutral button opens a second
 * dialog that asks for a new folder name, which CreateFolderClickListener receives with this
 * fragment.
 */
package app.camera.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user walk the folders from DCIM, make a new one, and choose one; the chosen path is
 * left in folderPath when the dialog goes.
 */
public class FolderPickerDialog extends DialogFragment {
    public File currentDir;
    public String folderPath;
    public ListView listView;
    public final List<File> folders = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // The position indexes folders, which loadFolder keeps aligned with the adapter's names.
        listView.setOnItemClickListener((parent, view, position, id) -> loadFolder(folders.get(position)));
        // This runs after adapter is set, so the first listing fills it. getDialog is still null
        // at this point, so no title is set yet.
        loadFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        return new AlertDialog.Builder(getActivity())
                .setView(listView)
                .setPositiveButton(R.string.use_folder, (dialog, which) -> folderPath = currentDir.getAbsolutePath())
                .setNeutralButton(R.string.new_folder, (dialog, which) -> askNewFolder())
                .setNegativeButton(R.string.answer_no, null)
                .create();
    }

    /** Lists the parent (as "..") and the sub-folders of dir, by name. */
    public void loadFolder(File dir) {
        currentDir = dir;
        folders.clear();
        List<String> names = new ArrayList<>();
        // A root dir has no parent, so the ".." row is left out and the sub-folders start at
        // position 0.
        File parent = dir.getParentFile();
        if (parent != null) {
            folders.add(parent);
            names.add("..");
        }
        List<File> children = new ArrayList<>();
        File[] files = dir.listFiles();
        // listFiles returns null for a directory it cannot read, which leaves only the ".." row.
        if (files != null) {
            for (File file : files) {
                // Plain files and hidden folders, whose names start with a dot, are skipped.
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    children.add(file);
                }
            }
        }
        // Files compare by pathname, and siblings share a parent path, so this orders them by
        // name.
        Collections.sort(children);
        for (File child : children) {
            folders.add(child);
            names.add(child.getName());
        }
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(names);
        }
        // The title shows the current folder's full path once the dialog exists; the first load in
        // onCreateDialog sets no title.
        if (getDialog() != null) {
            getDialog().setTitle(dir.getAbsolutePath());
        }
    }

    public void askNewFolder() {
        EditText name = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_folder)
                .setView(name)
                .setPositiveButton(android.R.string.ok, new CreateFolderClickListener(this, name))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
