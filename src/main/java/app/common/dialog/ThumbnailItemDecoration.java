/*
 * Adds outer spacing to thumbnail items in a RecyclerView: leftSpacing before the first item and
 * rightSpacing after the last, with thumbnailCount deciding which position is last. Both spacings
 * start at 0 and are public fields set on the instance.
 */
package app.common.dialog;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ThumbnailItemDecoration extends RecyclerView.ItemDecoration {

    public int leftSpacing;  // 第一个item的左侧间距
    public int rightSpacing; // 最后一个item的右侧间距
    public int thumbnailCount; // 缩略图总数量

    public ThumbnailItemDecoration() {
    }

    public ThumbnailItemDecoration(int thumbnailWidth, int thumbnailsCount) {
        this.thumbnailCount = thumbnailsCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 特殊处理第一个和最后一个 item 的间距
        // 拿到当前 view 对应的 ViewHolder
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // Position is -1 when there is no holder or no known adapter position; with thumbnailCount
        // 0 that -1 matches the last-item branch.
        int position = holder != null ? holder.getAdapterPosition() : -1;
        Log.d("123", "getItemOffsets: position = " + position);
        Log.d("123", "getItemOffsets: mThumbnailsCount = " + thumbnailCount);

        // 第一个
        if (position == 0 && thumbnailCount == 1) {
            outRect.left = leftSpacing;
            outRect.right = rightSpacing;
        } else if (position == 0) {
            outRect.left = leftSpacing;
            outRect.right = 0;
        } else if (position == thumbnailCount - 1) {
            outRect.left = 0;
            outRect.right = rightSpacing;
        }
    }
}
