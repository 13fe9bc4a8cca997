/*
 * Builds the row list once, in the constructor. Each group's downloaded state is read from the
 * default preferences at that moment. A later download does not show up in this list until a new
 * FilterData is built.
 */
package app.camera.main.filter.store;

import android.preference.PreferenceManager;

import app.camera.main.features.store.config.FilterShopConfig;
import com.camera.function.main.p009ui.CameraApplication;

import java.util.ArrayList;

/**
 * The filter shop's rows: one item per group of the shop's config, in its order; a group counts as
 * downloaded when its preference (the one the filter strip reads) is 1.
 */
public class FilterData {
    public ArrayList<FilterItem> items = new ArrayList<>();

    public FilterData(FilterShopConfig config) {
        // A null config or a null group list leaves items empty instead of failing.
        if (config != null && config.groups != null) {
            for (FilterShopConfig.Group group : config.groups) {
                // A missing key reads as 0. Any value other than 1 counts as not downloaded.
                boolean downloaded = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getInt(group.group, 0) == 1;
                FilterItem item = new FilterItem(group.group, downloaded);
                item.name = group.name;
                item.className = group.className;
                item.size = group.size;
                items.add(item);
            }
        }
    }
}
