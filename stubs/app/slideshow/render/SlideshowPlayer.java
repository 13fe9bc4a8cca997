// Stand-in for the slideshow's GL player (the device's renderer): shows the photo of the moment, still, in an ImageView.
package app.slideshow.render;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.slideshow.Slideshow;

/**
 * Plays a slideshow on the screen. Here it keeps the slideshow, filter and song it is given and
 * shows the photo at the current time; it draws no motion, transition or filter.
 */
public class SlideshowPlayer {
    public final ImageView view;
    public Slideshow<?> slideshow;
    public String filterName;
    public String musicPath;
    public int position;
    public boolean playing;

    public SlideshowPlayer(ImageView view) {
        this.view = view;
    }

    /** Starts the given slideshow from its beginning. */
    public void setSlideshow(Slideshow<?> slideshow) {
        this.slideshow = slideshow;
        seekTo(0);
    }

    public void setFilter(String filterName) {
        this.filterName = filterName;
    }

    public void setMusic(String musicPath) {
        this.musicPath = musicPath;
    }

    public void seekTo(int timeMs) {
        position = timeMs;
        int image = slideshow == null ? -1 : slideshow.getImageAt(timeMs);
        view.setImageBitmap(image < 0 ? null : BitmapFactory.decodeFile(slideshow.source.get(image)));
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }
}
