package app.gallery.adapter2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class DateFolderComparator implements Comparator<Object> {

    public final SimpleDateFormat format;

    /**
     * The task argument is ignored.
     */
    public DateFolderComparator(LoadFoldersTask loadFoldersTask, SimpleDateFormat simpleDateFormat) {
        this.format = simpleDateFormat;
    }

    // Orders date strings so that later dates come first
    @Override
    public int compare(Object s1, Object s2) {
        int i = 0;
        String dateStr1 = (String) s1;
        String dateStr2 = (String) s2;

        // A null dateStr1 with non-null dateStr2 sorts before it,
        // matching the order given when only dateStr2 is null.
        if (dateStr1 != null || dateStr2 != null) {

            try {

                if (dateStr1 == null) {
                    i = -1;
                } else if (!dateStr1.equals(dateStr2)) {

                    // Unparseable strings give 0, so they compare equal to everything.
                    if (dateStr2 != null && !this.format.parse(dateStr1).before(this.format.parse(dateStr2))) {
                        if (this.format.parse(dateStr1).after(this.format.parse(dateStr2))) {
                            i = -1;
                        }
                    } else {
                        i = 1;
                    }
                }
            } catch (ParseException | IllegalArgumentException ignored) {
            }
        }

        return i;
    }
}
