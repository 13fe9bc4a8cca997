/*
 * Covers the exit screen that back on the home screen opens. A five-star tap fills the star, shows
 * "Awesome", opens the store page for the app's package, and hides the rating row on the next
 * visit. A two-star tap only marks the stars and shows "Okay". star() reads which drawable
 * resource a star ImageView was last set from.
 */
package com.pribelio.xvideostudio.vitavideoeditor.download.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Act_BackTest {

    /**
     * getCreatedFromResId on the drawable's shadow gives the resource it came from, so filled and
     * empty stars can be told apart without comparing bitmaps.
     */
    private static int star(Act_Back back, int id) {
        return shadowOf(((ImageView) back.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void backOnHomeOpensTheExitScreenWhereFiveStarsRateAndExitLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Act_Back.class.getName(), open.getComponent().getClassName());
        // Back on home only starts the exit screen; the home activity itself must keep running.
        assertFalse(main.isFinishing());

        Act_Back back = Robolectric.buildActivity(Act_Back.class, open).setup().get();
        assertEquals(View.VISIBLE, back.ratingLayout.getVisibility());
        back.findViewById(R.id.star_5).performClick();
        assertEquals(R.drawable.star_fill_icon, star(back, R.id.star_5));
        assertEquals("Awesome", ((TextView) back.findViewById(R.id.rate_des)).getText().toString());
        Intent store = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + back.getPackageName()), store.getData());

        // Once rated, the exit screen asks no more.
        Act_Back again = Robolectric.buildActivity(Act_Back.class, open).setup().get();
        assertEquals(View.GONE, again.ratingLayout.getVisibility());
        again.findViewById(R.id.exit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void lowRatingsOnlyMarkTheStarsAndNoStays() {
        Act_Back back = Robolectric.buildActivity(Act_Back.class).setup().get();
        back.findViewById(R.id.star_2).performClick();
        assertEquals(R.drawable.star_fill_icon, star(back, R.id.star_2));
        assertEquals(R.drawable.star_empty_icon, star(back, R.id.star_3));
        assertEquals("Okay", ((TextView) back.findViewById(R.id.rate_des)).getText().toString());
        assertNull(shadowOf(back).getNextStartedActivity());
        // A low rating stores nothing: "downloader_rating" in "mypref" is still at its default of
        // 0.
        assertEquals(0, back.getSharedPreferences("mypref", 0).getInt("downloader_rating", 0));

        back.findViewById(R.id.no).performClick();
        assertTrue(back.isFinishing());
    }
}
