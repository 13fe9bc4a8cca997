package app.filter.shader;

import app.gl.filterlist.BaseFilterList;

/** The adjust filters (brightness, contrast, saturation...), each over its range. */
public class GlFilterList extends BaseFilterList {
}
