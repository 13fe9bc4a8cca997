package app.audio.editor;

/**
 * The rest of SpeedFragment: a member whose type belongs to the music tracks (AudioEditFragment),
 * which join later. It moves back into SpeedFragment.java when they do.
 */
class SpeedFragment {

    public AudioEditFragment speedOptions;
}
