/*
 * Lowest rating choice: on click it shows one filled star and four empty ones and sets the label
 * text. Unlike the four- and five-star listeners, it opens no store page and saves nothing.
 */
package app.download.rating;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public final class OneStarRatingListener implements View.OnClickListener {
    public final ImageView star1;
    public final ImageView star2;
    public final ImageView star3;
    public final ImageView star4;
    public final ImageView star5;
    public final TextView ratingText;

    public OneStarRatingListener(ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5, TextView ratingText) {
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.ratingText = ratingText;
    }

    @Override
    public final void onClick(View v) {
        // All five stars are reset on each click, so choosing this after a higher rating empties
        // the extra stars.
        star1.setImageResource(R.drawable.star_fill_icon);
        star2.setImageResource(R.drawable.star_empty_icon);
        star3.setImageResource(R.drawable.star_empty_icon);
        star4.setImageResource(R.drawable.star_empty_icon);
        star5.setImageResource(R.drawable.star_empty_icon);
        ratingText.setText("Bad");
    }
}
