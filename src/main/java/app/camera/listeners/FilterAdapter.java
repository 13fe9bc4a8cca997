/*
 * Builds the filter thumbnail strip for a RecyclerView. The list is the caller's base filters
 * followed by up to eight optional categories, each added only when its default SharedPreferences
 * flag equals 1. reloadFilters builds the items list and two parallel lists of paths, filterNames
 * and thumbPaths, in the same category order. onBindViewHolder then reads thumbnails from those
 * paths or from the app's files directory. selectedPosition picks the item whose name is drawn in
 * the primary colour, and each row's click is passed to a FilterItemClickListener holding this
 * adapter and the row position.
 */
package app.camera.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.effect.FilterType;
import app.filter.effect.FilterUtils;
import app.media.utils.MediaUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<FilterType> sourceItems;
    /**
     * Starts at 2, so the third item is highlighted until setSelectedPosition is called.
     */
    public int selectedPosition = 2;
    public FilterListener listener;
    public List<FilterType> items;
    public List<String> filterNames;
    public ArrayList<String> thumbPaths;
    public Random random = new Random();
    /**
     * Each category start field is the index in items where that category's first filter sits. It
     * is assigned only when that category is appended, so otherwise it keeps its earlier value,
     * which is 0 on a new adapter.
     */
    public int portraitBStart;
    public int portraitMStart;
    public int seasideStart;
    public int foodieStart;
    public int stillLifeStart;
    public int architectureStart;
    public int outsideStart;
    public int seasonStart;

    public FilterAdapter(Context context, List<FilterType> list) {
        sourceItems = list;
        this.context = context;
        // Items must be built here, because getItemCount and onBindViewHolder read items and
        // thumbPaths from the first layout pass onward.
        reloadFilters();
        random.nextInt(2);
    }

    @Override
    public int getItemCount() {
        List<FilterType> list = items;
        // Returns 0 until reloadFilters has made the list.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) viewHolder;
        FilterType filterType = items.get(i);
        // The store entry shows a fixed icon with its name hidden, and it has no selected colour.
        // It still gets the same click listener as the other rows.
        if (filterType == FilterType.STORE) {
            if (filterViewHolder.thumbImage != null) {
                filterViewHolder.thumbImage.setImageResource(R.drawable.ic_filter_store_free);
            }
            if (filterViewHolder.nameText != null) {
                filterViewHolder.nameText.setVisibility(View.INVISIBLE);
            }
            if (filterViewHolder.primeIcon != null) {
                filterViewHolder.primeIcon.setVisibility(View.GONE);
            }
        } else {
            if (filterViewHolder.primeIcon != null) {
                filterViewHolder.primeIcon.setVisibility(View.GONE);
            }
            if (filterViewHolder.thumbImage != null) {
                if (FilterUtils.isTemplateFilter(filterType)) {
                    // Template filter thumbnails are looked up at position minus 95 in thumbPaths,
                    // so the item at position 95 uses thumbPaths entry 0. A template filter below
                    // position 95 would give a negative index and throw.
                    filterViewHolder.thumbImage.setImageBitmap(BitmapFactory.decodeFile(thumbPaths.get(i - 95)));
                } else {
                    // Other filters load <filesDir>/thumbs/<lowercase constant name>.jpg; for
                    // example, a constant named ABC reads thumbs/abc.jpg. decodeFile yields null
                    // when the file is absent, which leaves the image empty.
                    filterViewHolder.thumbImage.setImageBitmap(BitmapFactory.decodeFile(new File(context.getFilesDir().getAbsolutePath(), "thumbs").getAbsolutePath() + File.separator + filterType.name().toLowerCase() + ".jpg"));
                }
            }
            if (filterViewHolder.nameText != null) {
                filterViewHolder.nameText.setVisibility(View.VISIBLE);
                filterViewHolder.nameText.setText(FilterUtils.getFilterName(filterType));
            }
            // Text colour is set on both branches because recycled holders keep the colour from
            // their last bind.
            if (i == selectedPosition) {
                if (filterViewHolder.nameText != null) {
                    filterViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.primary_color));
                }
            } else {
                if (filterViewHolder.nameText != null) {
                    filterViewHolder.nameText.setTextColor(Color.WHITE);
                }
            }
        }
        if (filterViewHolder.rootLayout != null) {
            // A new listener is made on every bind so that it carries the current position.
            filterViewHolder.rootLayout.setOnClickListener(new FilterItemClickListener(this, i));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_item_layout, viewGroup, false);
        FilterViewHolder filterViewHolder = new FilterViewHolder(view);
        filterViewHolder.thumbImage = (ImageView) view.findViewById(R.id.filter_thumb_image);
        filterViewHolder.nameText = (TextView) view.findViewById(R.id.filter_thumb_name);
        filterViewHolder.rootLayout = (FrameLayout) view.findViewById(R.id.filter_root);
        filterViewHolder.primeIcon = (ImageView) view.findViewById(R.id.prime_icon);
        return filterViewHolder;
    }

    /**
     * notifyDataSetChanged rebinds every row, so the row that was highlighted before goes back to
     * white.
     */
    public void setSelectedPosition(int i) {
        selectedPosition = i;
        notifyDataSetChanged();
    }

    /**
     * The index counts entries in filterNames, which holds only the category entries and none of
     * the base items, so 0 is the first enabled category's first entry.
     */
    public String getFilterName(int i) {
        return filterNames.get(i);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public TextView nameText;
        public FrameLayout rootLayout;
        public ImageView primeIcon;

        public FilterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Can be called again to pick up changed preference flags. It reuses the items list but
     * replaces filterNames and thumbPaths with new lists, then throws if their sizes differ.
     */
    public void reloadFilters() {
        ArrayList<FilterType> portraitB = null;
        ArrayList<FilterType> portraitM = null;
        ArrayList<FilterType> seaside = null;
        ArrayList<FilterType> foodie = null;
        ArrayList<FilterType> stillLife = null;
        ArrayList<FilterType> architecture = null;
        ArrayList<FilterType> outside = null;
        ArrayList<FilterType> season = null;

        if (items == null) {
            items = new ArrayList<>();
        } else {
            // Clearing the list instead of replacing it keeps the same list object, which the
            // adapter reads in getItemCount.
            items.clear();
        }

        // Base items come first, so every category index is at least sourceItems.size().
        items.addAll(sourceItems);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Any value other than 1, including the default 0 for an unset key, leaves that category
        // out.
        int showPortraitB = preferences.getInt("portrait_b", 0);
        int showPortraitM = preferences.getInt("portrait_m", 0);
        int showSeaside = preferences.getInt("seaside_a", 0);
        int showFoodie = preferences.getInt("foodie_a", 0);
        int showStillLife = preferences.getInt("stilllife_c", 0);
        int showArchitecture = preferences.getInt("architecture_m", 0);
        int showOutside = preferences.getInt("outside_v", 0);
        int showSeason = preferences.getInt("season", 0);

        if (showPortraitB == 1) {
            portraitB = FilterUtils.getFiltersByCategory("portrait_b");
        }
        if (showPortraitM == 1) {
            portraitM = FilterUtils.getFiltersByCategory("portrait_m");
        }
        if (showSeaside == 1) {
            seaside = FilterUtils.getFiltersByCategory("seaside_a");
        }
        if (showFoodie == 1) {
            foodie = FilterUtils.getFiltersByCategory("foodie_a");
        }
        if (showStillLife == 1) {
            stillLife = FilterUtils.getFiltersByCategory("stilllife_c");
        }
        if (showArchitecture == 1) {
            architecture = FilterUtils.getFiltersByCategory("architecture_m");
        }
        if (showOutside == 1) {
            outside = FilterUtils.getFiltersByCategory("outside_v");
        }
        if (showSeason == 1) {
            season = FilterUtils.getFiltersByCategory("season");
        }
        // Categories are appended in a fixed order: portrait_b, portrait_m, seaside_a, foodie_a,
        // stilllife_c, architecture_m, outside_v, season. Each start index is taken just before
        // its filters are added; for example, with 10 base items and a 5-item portrait_b list,
        // portraitBStart is 10 and the next enabled category starts at 15.
        if (portraitB != null) {
            portraitBStart = items.size();
            items.addAll(portraitB);
        }
        if (portraitM != null) {
            portraitMStart = items.size();
            items.addAll(portraitM);
        }
        if (seaside != null) {
            seasideStart = items.size();
            items.addAll(seaside);
        }
        if (foodie != null) {
            foodieStart = items.size();
            items.addAll(foodie);
        }
        if (stillLife != null) {
            stillLifeStart = items.size();
            items.addAll(stillLife);
        }
        if (architecture != null) {
            architectureStart = items.size();
            items.addAll(architecture);
        }
        if (outside != null) {
            outsideStart = items.size();
            items.addAll(outside);
        }
        if (season != null) {
            seasonStart = items.size();
            items.addAll(season);
        }

        filterNames = new ArrayList<>();
        thumbPaths = new ArrayList<>();
        File filesDir = context.getFilesDir();

        String[] portraitBNames = null;
        String[] portraitBThumbs = null;
        String[] portraitMNames = null;
        String[] portraitMThumbs = null;
        String[] seasideNames = null;
        String[] seasideThumbs = null;
        String[] foodieNames = null;
        String[] foodieThumbs = null;
        String[] stillLifeNames = null;
        String[] stillLifeThumbs = null;
        String[] architectureNames = null;
        String[] architectureThumbs = null;
        String[] outsideNames = null;
        String[] outsideThumbs = null;
        String[] seasonNames = null;
        String[] seasonThumbs = null;

        // The same flags and category order are used again, so the path lists line up with the
        // category filters in items.
        if (showPortraitB == 1) {
            portraitBNames = MediaUtils.buildFilterFilePaths(filesDir.getAbsolutePath(), "portrait_b");
            portraitBThumbs = MediaUtils.buildFilterThumbPaths(filesDir.getAbsolutePath(), "portrait_b");
        }
        if (showPortraitM == 1) {
            portraitMNames = MediaUtils.buildFilterFilePaths(filesDir.getAbsolutePath(), "portrait_m");
            portraitMThumbs = MediaUtils.buildFilterThumbPaths(filesDir.getAbsolutePath(), "portrait_m");

        }
        if (showSeaside == 1) {
            seasideNames = MediaUtils.buildFilterFilePaths(filesDir.getAbsolutePath(), "seaside_a");
            seasideThumbs = MediaUtils.buildFilterThumbPaths(filesDir.getAbsolutePath(), "seaside_a");
        }
        if (showFoodie == 1) {
            foodieNames = MediaUtils.buildFilterFilePaths(filesDir.getAbsolutePath(), "foodie_a");
            foodieThumbs = MediaUtils.buildFilterThumbPaths(filesDir.getAbsolutePath(), "foodie_a");
        }
        if (showStillLife == 1) {
            stillLifeNames = MediaUtils.buildFilterFilePaths(filesDir.getAbsolutePath(), "stilllife_c");
            stillLifeThumbs = MediaUtils.buildFilterThumbPaths(filesDir.getAbsolutePath(), "stilllife_c");
        }
        if (showArchitecture == 1) {
            architectureNames = MediaUtils.buildFilterFilePaths(filesDir.getAbsolutePath(), "architecture_m");
            architectureThumbs = MediaUtils.buildFilterThumbPaths(filesDir.getAbsolutePath(), "architecture_m");
        }
        if (showOutside == 1) {
            outsideNames = MediaUtils.buildFilterFilePaths(filesDir.getAbsolutePath(), "outside_v");
            outsideThumbs = MediaUtils.buildFilterThumbPaths(filesDir.getAbsolutePath(), "outside_v");
        }
        if (showSeason == 1) {
            seasonNames = MediaUtils.buildFilterFilePaths(filesDir.getAbsolutePath(), "season");
            seasonThumbs = MediaUtils.buildFilterThumbPaths(filesDir.getAbsolutePath(), "season");
        }

        // Names and thumbnails are added together for each category, which keeps the two lists the
        // same length whenever each category's two arrays match.
        if (portraitBNames != null) {
            Collections.addAll(filterNames, portraitBNames);
            Collections.addAll(thumbPaths, portraitBThumbs);
        }

        if (portraitMNames != null) {
            Collections.addAll(filterNames, portraitMNames);
            Collections.addAll(thumbPaths, portraitMThumbs);
        }

        if (seasideNames != null) {
            Collections.addAll(filterNames, seasideNames);
            Collections.addAll(thumbPaths, seasideThumbs);
        }
        if (foodieNames != null) {
            Collections.addAll(filterNames, foodieNames);
            Collections.addAll(thumbPaths, foodieThumbs);
        }
        if (stillLifeNames != null) {
            Collections.addAll(filterNames, stillLifeNames);
            Collections.addAll(thumbPaths, stillLifeThumbs);
        }
        if (architectureNames != null) {
            Collections.addAll(filterNames, architectureNames);
            Collections.addAll(thumbPaths, architectureThumbs);
        }
        if (outsideNames != null) {
            Collections.addAll(filterNames, outsideNames);
            Collections.addAll(thumbPaths, outsideThumbs);
        }
        if (seasonNames != null) {
            Collections.addAll(filterNames, seasonNames);
            Collections.addAll(thumbPaths, seasonThumbs);
        }
        // A category whose name array and thumbnail array differ in length makes the lists
        // different sizes, and the reload fails here instead of binding thumbnails to the wrong
        // names.
        if (filterNames.size() != thumbPaths.size()) {
            throw new RuntimeException("Lut filter count exception!");
        }
    }

    public interface FilterListener {

    }
}
