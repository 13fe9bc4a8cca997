/*
 * Tests the filter shop screen under Robolectric. open builds and resumes the activity and then
 * idles. row lays out the group list at a fixed size and returns the row view at a position.
 * Preferences written before open mark groups as downloaded or set the entry point. The tests then
 * click parts of a row and check the adapter, the download queue, view visibility and the
 * activity's result and finishing state.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.FilterShop.FilterShopActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FilterShopTest {

    /**
     * setup takes the activity through create, start and resume. Idling afterwards lets posted
     * work, such as filling the adapter, run before the test reads it.
     */
    private FilterShopActivity open() {
        ActivityController<FilterShopActivity> controller = Robolectric.buildActivity(FilterShopActivity.class).setup();
        shadowOf(controller.get().getMainLooper()).idle();
        return controller.get();
    }

    /**
     * View holders exist only after the list is measured and laid out, here at 1080×1920.
     * findViewHolderForAdapterPosition returns null for a row outside that area, so this helper
     * only suits rows that fit on screen.
     */
    private View row(FilterShopActivity shop, int position) {
        RecyclerView list = shop.filterGroupList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theShopListsItsGroupsAndADownloadedGroupAppliesBackToTheCamera() {
        // The test relies on portrait_b set to 1 marking the first group, Blonde, as downloaded.
        // It is committed before open so the adapter sees it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("portrait_b", 1).commit();
        FilterShopActivity shop = open();
        // The adapter lists eight filter groups.
        assertEquals(8, shop.adapter.getItemCount());
        View first = row(shop, 0);
        assertEquals("Blonde", ((TextView) first.findViewById(R.id.tv_filter_group_name)).getText().toString());
        assertEquals("(1.1MB)", ((TextView) first.findViewById(R.id.tv_filter_group_size)).getText().toString());
        // Downloaded: the apply button shows; the second group, not downloaded, offers itself free.
        assertEquals(View.VISIBLE, first.findViewById(R.id.apply).getVisibility());
        assertEquals(View.VISIBLE, row(shop, 1).findViewById(R.id.free).getVisibility());

        first.findViewById(R.id.apply).performClick();
        ShadowActivity shadow = shadowOf(shop);
        // Result code 1 equals Activity.RESULT_FIRST_USER, and the result intent carries
        // apply_filter for the camera to read.
        assertEquals(1, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().hasExtra("apply_filter"));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void tappingAGroupNotYetDownloadedQueuesItAndShowsItDownloading() {
        FilterShopActivity shop = open();
        View second = row(shop, 1);
        second.findViewById(R.id.background).performClick();
        // A click on a group that is not downloaded adds one entry to the download queue and shows
        // the row's download view.
        assertEquals(1, shop.adapter.downloadQueue.size());
        assertEquals(View.VISIBLE, second.findViewById(R.id.download).getVisibility());
    }

    @Test
    public void fromTheMoreMenuTheShopAnnouncesTheGroupAndClosesItself() {
        // seaside_a marks a group as downloaded, and main_filter_more set to true makes the shop
        // act as if opened from the more menu.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("seaside_a", 1).putBoolean("main_filter_more", true).commit();
        FilterShopActivity shop = open();
        row(shop, 2).findViewById(R.id.background).performClick();
        // Idling delivers the broadcast the click sent, and the shop's own receiver acts on it.
        shadowOf(shop.getMainLooper()).idle();
        // No result: the shop's own receiver hears "finish_filtershop_activity" and closes it.
        assertEquals(0, shadowOf(shop).getResultCode());
        assertTrue(shop.isFinishing());
    }
}
