/*
 * Builds a fresh list of six preset filters on each call. Each is made by filterOf from one or two
 * sub-filters of the photo filter library, with fixed parameters. The list order is the order the
 * strip shows.
 */
package image.filter.pack;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset filters of the editor's effects strip, in the order they are shown.
 */
public class FilterListLoader {

    public static List<Filter> getFilters(Context context) {
        List<Filter> filters = new ArrayList<>();
        // Bright
        filters.add(filterOf(new ColorOverlaySubFilter(60, 60, 60)));
        // Contrast
        filters.add(filterOf(new ContrastSubFilter(1.6f)));
        // Grey
        filters.add(filterOf(new SaturationSubFilter(0f)));
        // Warm
        filters.add(filterOf(new ColorOverlaySubFilter(50, 15, -40)));
        // Cool
        filters.add(filterOf(new ColorOverlaySubFilter(-40, 5, 50)));
        // Vivid
        filters.add(filterOf(new SaturationSubFilter(1.8f), new ContrastSubFilter(1.2f)));
        return filters;
    }

    /**
     * Adds the sub-filters in argument order; for Vivid that is saturation, then contrast. With no
     * arguments it returns a Filter holding none.
     */
    private static Filter filterOf(SubFilter... subFilters) {
        Filter filter = new Filter();
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter;
    }
}
