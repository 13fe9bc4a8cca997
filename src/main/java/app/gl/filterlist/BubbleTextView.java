package app.gl.filterlist;

/** The export's animation track: the Lottie animations (AnimationView) over the whole video. */
public class BubbleTextView extends BaseFilterList {
}
