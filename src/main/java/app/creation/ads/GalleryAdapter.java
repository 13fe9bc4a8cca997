/*
 * Lists image file paths as rows, each with a Glide-loaded thumbnail and a delete button. Tapping
 * delete opens a Yes/No dialog. Yes removes the file from disk, drops its path from the paths list
 * and refreshes the rows. It shows a toast once no paths remain. The adapter keeps the caller's
 * list object, so removals also change the list the caller passed in.
 */
package app.creation.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;


import com.bumptech.glide.Glide;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

  /**
   * Delete handler for one row. It captures the row position at bind time, and getView replaces it
   * on each bind.
   */
  private static class DeleteClickListener implements View.OnClickListener {

    private final GalleryAdapter adapter;
    private final int position;

    DeleteClickListener(GalleryAdapter galleryAdapter, int position) {
      adapter = galleryAdapter;
      this.position = position;
    }

    @Override
    public void onClick(View view) {
      AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
      builder.setTitle("Delete");
      // setCancelable(false) means back presses and outside taps do not close the dialog; only Yes
      // or No does.
      builder.setMessage("Do You Want to Delete ?").setCancelable(false).setPositiveButton("Yes",
          new ConfirmDeleteListener(this)).setNegativeButton("No",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
          });
      builder.create().show();
    }


    /**
     * Yes-button handler; it reads the path by the captured position when the user confirms, not
     * when the row was bound.
     */
    private static class ConfirmDeleteListener implements DialogInterface.OnClickListener {

      private final DeleteClickListener deleteListener;

      public ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        deleteListener = deleteClickListener;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        DeleteClickListener deleteClickListener = deleteListener;
        String s = deleteClickListener.adapter.paths.get(deleteClickListener.position);
        File file = new File(s);
        // The path leaves the list whether or not a file existed at it.
        if (file.exists()) {
          file.delete();
        }
        DeleteClickListener deleteClickListener1 = deleteListener;
        // remove(int) removes by index and shifts later paths down: deleting index 1 of three
        // paths moves the old index 2 to 1. notifyDataSetChanged then rebinds, so each row's
        // listener gets its new position.
        deleteClickListener1.adapter.paths.remove(deleteClickListener1.position);
        deleteListener.adapter.notifyDataSetChanged();
        if (deleteListener.adapter.paths.size() == 0) {
          Toast.makeText(deleteListener.adapter.activity, "No Image Found..", Toast.LENGTH_LONG)
              .show();
        }
      }

    }

  }


  /**
   * The constructor replaces this empty list with the caller's list.
   */
  public ArrayList<String> paths = new ArrayList();
  public Activity activity;

  public GalleryAdapter(Activity activity1, ArrayList<String> arraylist) {
    activity = activity1;
    paths = arraylist;
    LayoutInflater inflater = (LayoutInflater) activity1.getSystemService("layout_inflater");
    new SparseBooleanArray(paths.size());
  }

  @Override
  public int getCount() {
    return paths.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the boxed position, not the path; callers that need the path read paths directly.
    return Integer.valueOf(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewgroup) {
    ImageViewHolder imageViewHolder;
    // A new view gets its holder stored in its tag, so findViewById runs once per inflated row and
    // recycled rows reuse it.
    if (view == null) {
      view = LayoutInflater.from(activity).inflate(R.layout.list_gallery, viewgroup, false);
      imageViewHolder = new ImageViewHolder();
      imageViewHolder.icon = view.findViewById(R.id.imgIcon);
      imageViewHolder.deleteButton = view.findViewById(R.id.imgDelete);
      view.setTag(imageViewHolder);
    } else {
      imageViewHolder = (ImageViewHolder) view.getTag();
    }
    // Set on every bind, because a recycled view would otherwise carry another row's position.
    imageViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
    Glide.with(activity).load(paths.get(position)).into(imageViewHolder.icon);
    System.gc();
    return view;
  }


  public static class ImageViewHolder {

    public ImageView deleteButton;
    public ImageView icon;
  }

}
