/*
 * RecyclerView adapter for the video picker grid. Each Image is bound to a cell with a 200x200
 * Glide thumbnail, a duration label and its own VideoItemClickListener, and checked items show a
 * select icon. selectItem receives items accepted by that listener and records them locally. When
 * a listener is attached, it applies the same preference rules to the hosting
 * ImageSelectorActivity's selection before adding the item there and refreshing that screen.
 * showConvertTip offers a local broadcast for converting unsupported formats. Fields are public
 * and are read and written directly by the click listener.
 */
package app.gallery.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gallery.imageselector.ImageSelectorActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.folder.Image;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import app.music.model.toast.ToastUtils;
import app.selector.FolderListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import com.blankj.utilcode.util.SizeUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VideoSelectAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount then reports 0.
     */
    public ArrayList<Image> items;
    /**
     * Local selection compared against maxSelect; every selectItem call appends to it.
     */
    public ArrayList<Image> selectedItems = new ArrayList<>();
    public       boolean     selectFailed       = false;
    /**
     * Position of the most recent selection, -1 before any.
     */
    public       int         selectedIndex      = -1;
    /**
     * Raw list of Integer positions; the shown code only appends to it.
     */
    public       List        selectedPositions  = new ArrayList();
    public Context   context;
    /**
     * Limit on local selections; 0 or less means unlimited.
     */
    public int       maxSelect;
    public String    logTag = VideoSelectAdapter.class.getName();
    /**
     * selectItem casts this to FolderListener to reach the hosting activity, so another
     * implementation would fail with ClassCastException.
     */
    public SelectionListener listener;
    public LayoutInflater inflater;
    /**
     * Extension of the last tapped file, set by the click listener before it is compared.
     */
    public  String         videoFormat;

    public VideoSelectAdapter(Context context2, int i, boolean z) {
        this.selectedItems.clear();
        this.context = context2;
        this.inflater = LayoutInflater.from(this.context);
        this.maxSelect = i;
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder itemViewHolder2 = (ItemViewHolder) viewHolder;
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.RESULT;
        // Binding is skipped entirely when the list is null or empty.
        if (!(this.items == null || this.items.size() <= 0)) {
            Image image = this.items.get(i);
            // Stores the bind position on the Image itself.
            image.position = i;
            try {
                // On Android 10 and later, MediaUtils.isImageFile picks an image or a video
                // content Uri; older releases load the path string. RESULT caching keeps the
                // resized 200x200 output. Load errors, including OutOfMemoryError, are swallowed
                // so the rest of the cell still binds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (MediaUtils.isImageFile(image.path)) {
                        DrawableTypeRequest<Uri> request = Glide.with(this.context).load(MediaUtils.getImageMediaUri(this.context, image.path));
                        request.diskCacheStrategy(cacheStrategy);
                        request.override(200, 200);
                        request.into(itemViewHolder2.thumbnail);
                    } else {
                        DrawableTypeRequest<Uri> request = Glide.with(this.context).load(MediaUtils.getVideoMediaUri(this.context, image.path));
                        request.diskCacheStrategy(cacheStrategy);
                        request.override(200, 200);
                        request.into(itemViewHolder2.thumbnail);
                    }
                } else {
                    DrawableTypeRequest<String> request = Glide.with(this.context).load(image.path);
                    request.diskCacheStrategy(cacheStrategy);
                    request.override(200, 200);
                    request.into(itemViewHolder2.thumbnail);
                }
            } catch (Exception | OutOfMemoryError e) {
            }
            itemViewHolder2.lengthText.setVisibility(View.VISIBLE);
            // The Image's size field is what gets formatted as the duration label.
            itemViewHolder2.lengthText.setText(MediaUtils.formatDuration(image.size));
            // A fresh listener is made on each bind so it captures the current position.
            itemViewHolder2.itemView.setOnClickListener(new VideoItemClickListener(this, image, i));
            if (this.items.get(i).checked) {
                itemViewHolder2.selectIcon.setImageResource(R.drawable.video_selected);
                itemViewHolder2.selectIcon.setVisibility(View.VISIBLE);
            } else {
                // Resource 0 clears the icon so a recycled cell doesn't keep a stale checkmark.
                itemViewHolder2.selectIcon.setImageResource(0);
                itemViewHolder2.selectIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(this.inflater.inflate(R.layout.adapter_images_item, viewGroup, false));
    }

    /**
     * Cancel only dismisses the dialog; Convert dismisses it and sends the
     * "goto_convert_video_format" action through LocalBroadcastManager.
     */
    public void showConvertTip(final Context context2) {
        final View inflate = View.inflate(context2, R.layout.dialog_convert_tip, null);
        final TextView textView = (TextView) inflate.findViewById(R.id.cancel);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.convert);
        final Dialog dialog = new Dialog(context2);
        dialog.setContentView(inflate);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Looks up the platform title divider by name and makes it transparent when it exists.
        View findViewById = dialog.findViewById(context2.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (findViewById != null) {
            findViewById.setBackgroundColor(Color.TRANSPARENT);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ViewStringHelper.sendActionIntent("goto_convert_video_format", LocalBroadcastManager.getInstance(context2));
            }
        });
        // Size and gravity are applied after show: 330 dp wide, height -2 (WRAP_CONTENT), gravity
        // 16 (CENTER_VERTICAL). Exceptions from show are swallowed.
        try {
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = Math.round(SizeUtils.dp2px(330.0f));
            attributes.height = -2;
            attributes.gravity = 16;
            dialog.setCancelable(true);
            // Back can close the dialog, but touches outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
        }
    }

    public void selectItem(Image image) {
        // Added before any rule check, so an item refused below still stays in the local list.
        this.selectedItems.add(image);
        if (this.listener != null) {
            // Count taken after the add; it is passed to updateSelectedCount.
            int size = this.selectedItems.size();
            // Requires the listener to be a FolderListener whose fragment host is an
            // ImageSelectorActivity.
            ImageSelectorActivity activity = (ImageSelectorActivity) ((FolderListener) this.listener).fragment.host;
            Objects.requireNonNull(activity);
            // These checks read the activity's selectedImages, whereas the click listener checked
            // the static allSelectedImages. The two cutout branches only show a toast and leave
            // the activity's lists untouched.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_video_cutout", false)
                    && activity.selectedImages.size() > 0) {
                ToastUtils.makeText(activity, "Only select 1 videoeditor", Toast.LENGTH_SHORT).show();
            } else if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_image_cutout", false)) {
                ToastUtils.makeText(activity, "Only select picture", Toast.LENGTH_SHORT).show();
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_from_theme", false)) {
                    if (activity.selectedImages.size() > 0) {
                        ToastUtils.makeText(activity, "Only select 1 videoeditor or 1 picture", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_from_template", false)) {
                    int maxCount = PreferenceManager.getDefaultSharedPreferences(activity).getInt("template_video_size", 1);
                    // Same capacity rule as the click listener: with template_video_size 2, a
                    // third item is refused.
                    if (activity.selectedImages.size() > maxCount - 1) {
                        ToastUtils.makeText(activity, "Only select " + maxCount + " videoeditor or " + maxCount + " picture", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Hand the item over to the selector screen and refresh its selection views
                image.selected = true;
                activity.updateSelectedCount(size);
                activity.selectedImages.add(image);
                ImageSelectorActivity.allSelectedImages.add(image);
                activity.refreshSelectedImages();
                activity.selectedAdapter.notifyDataSetChanged();
                activity.selectedRecyclerView.setNestedScrollingEnabled(false);
                // Posts message 1 to the activity's handler 100 ms after the lists are refreshed.
                activity.handler.sendEmptyMessageDelayed(1, 100L);
            }
        }
    }

    public interface SelectionListener {
    }

    /**
     * Holds a cell's views; selectIcon is bound to the iv_masking view.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView selectIcon;
        public TextView  lengthText;

        public ItemViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_image);
            ImageView selectView = (ImageView) view.findViewById(R.id.iv_select);
            this.selectIcon = (ImageView) view.findViewById(R.id.iv_masking);
            this.lengthText = (TextView) view.findViewById(R.id.video_length);
        }
    }
}
