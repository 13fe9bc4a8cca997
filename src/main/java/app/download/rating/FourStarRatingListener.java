/*
 * Handles the four-star choice. It fills the first four stars, empties the fifth and sets the
 * label, then opens the app's own store page with a VIEW intent and records the rating in the
 * private preference file. All five stars are set each time, so choosing this after five stars
 * clears the last one.
 */
package app.download.rating;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.download.activity.Act_Back;

public final class FourStarRatingListener implements View.OnClickListener {
    public final Act_Back activity;
    public final ImageView star1;
    public final ImageView star2;
    public final ImageView star3;
    public final ImageView star4;
    public final ImageView star5;
    public final TextView ratingText;

    public FourStarRatingListener(Act_Back activity, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5, TextView ratingText) {
        this.activity = activity;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.ratingText = ratingText;
    }

    @Override
    public final void onClick(View v) {
        star1.setImageResource(R.drawable.star_fill_icon);
        star2.setImageResource(R.drawable.star_fill_icon);
        star3.setImageResource(R.drawable.star_fill_icon);
        star4.setImageResource(R.drawable.star_fill_icon);
        star5.setImageResource(R.drawable.star_empty_icon);
        ratingText.setText("Superb");
        // Opens the store listing and remembers that the user rated.
        activity.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        // The key and value are the same as in the five-star listener, so the saved preference
        // cannot tell four stars from five. If no app handles the intent above, startActivity
        // throws first and this write is skipped.
        SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
        editor.putInt("downloader_rating", 111);
        editor.commit();
    }
}
