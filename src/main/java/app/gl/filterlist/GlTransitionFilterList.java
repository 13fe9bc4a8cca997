package app.gl.filterlist;

/** The overlays drawn over the frame (stickers and other layers), each over its range, in order. */
public class GlTransitionFilterList extends BaseFilterList {
}
