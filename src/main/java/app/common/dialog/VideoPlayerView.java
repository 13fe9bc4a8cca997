/*
 * Shows edited video in a TextureView by running a GL render thread that draws decoded frames
 * through several filter lists, and resizes a centered black container to the chosen aspect ratio.
 * When the texture becomes available, onSurfaceTextureAvailable records its size and starts one
 * thread. That thread builds an EglSurfaceWriter and a VideoDecoder wired to the filter lists,
 * then posts to the main thread to give the player the decoder's surface and apply the first
 * clip's ratio. It then loops: it waits for a frame, reads the playback position from the hosting
 * activity's control view, draws and swaps buffers. setRatio and updateTextureViewSizeCenter set
 * the container's layout size and the renderer's texture and display rects, and refreshFrame asks
 * the loop to redraw. The clip list must be set, and any replacement adjust list given, before the
 * texture becomes available; the static clip index and ratio are shared by every instance.
 */
package app.common.dialog;

import app.filter.shader.VideoRenderer;
import app.gl.filterlist.VideoDecoder;
import app.gl.filterlist.EglSurfaceWriter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.model.VideoBean;
import app.filter.shader.GlFilter;
import app.filter.shader.GlFilterList;
import app.gl.filterlist.BaseFilterList;
import app.gl.filterlist.FilterItem;
import app.gl.filterlist.GlChainFilterList;
import app.gl.filterlist.GlImageFilterList;
import app.gl.filterlist.GlTimedFilterList;
import app.gl.filterlist.GlTransitionFilterList;
import app.gl.filterlist.Size;
import app.editor.adapter.TransitionAdapter;
import app.editor.task.AppConfig;

import app.media.utils.MediaUtils;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

import java.util.Vector;

/**
 * Abstract base whose getDuration, getPlayerCurrentPosition and getVideoScale return 0 here; the
 * TextureView listener methods below create and feed the render thread.
 */
public abstract class VideoPlayerView extends FrameLayout implements MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener {
    /** The render thread's decoder surface (made by onSurfaceTextureAvailable). */
    public VideoDecoder videoDecoder;
    /**
     * EGL window surface over the TextureView's texture; the render thread makes it current and
     * swaps its buffers after each draw.
     */
    public EglSurfaceWriter windowSurface;


	/**
	 * Set true by the render thread once the decoder is prepared; the loop draws only while it is
	 * true, and volatile makes the write visible across threads.
	 */
	public volatile boolean frameReady = false;
	/**
	 * Loop condition for the render thread; the loop keeps polling for as long as this stays true.
	 */
	public volatile boolean running = true;
	/**
	 * Passed to awaitFrame on every loop pass.
	 */
	public boolean passFirstFrame = false;
    public FrameLayout loadingView;
	/**
	 * Static, so every instance shares it; updateTextureViewSizeCenter uses it to pick the clip
	 * from videoBeanList.
	 */
	public static int currentVideoIndex;
	/**
	 * Static ratio handed to drawImage on every frame; set by the initial ratio logic posted from
	 * the render thread.
	 */
	public static float currentRatio;
	public TextureView textureView;
	public SimpleExoPlayer player;
	/**
	 * View size taken by setRatio or the surface callback; the ratio code scales these to get the
	 * container size.
	 */
	public int originalTextureWidth;
	public int originalTextureHeight;
	/**
	 * Container size chosen by the ratio code, copied into the decoder's width and height.
	 */
	public int outputWidth;
	public int outputHeight;
	public TransitionAdapter sectionVideoAdapter;
	public ConcatenatingMediaSource concatenatingMediaSource;

	/**
	 * Boxed Boolean that the render thread unboxes, so it must be non-null before the thread
	 * starts; onSurfaceTextureAvailable sets it to false first.
	 */
	public Boolean stopped;
    /**
     * Playback position read from the control view on each frame and passed to drawImage.
     */
    public int currentPosition = 0;
	public boolean surfaceDestroyed = false;
    /**
     * Holds the texture kept alive by onSurfaceTextureDestroyed until onDetachedFromWindow
     * releases it.
     */
    public SurfaceTexture surfaceTexture;
	/**
	 * Non-null once the render loop has been started, which stops later surface callbacks from
	 * starting a second thread.
	 */
	public Thread renderThread = null;

	public Context appContext;
    /**
     * Decoder's input surface; the player is pointed at it so its frames reach the decoder.
     */
    public Surface surface;
	/**
	 * Width-over-height ratio of the current clip's source.
	 */
	public float videoOrgRatio;

	public FrameLayout containerLayout;
	/**
	 * Bound to the main looper but created on the render thread before videoDecoder, so it is set
	 * whenever setRatio passes its decoder check; a message with what 1 pauses playback.
	 */
	public Handler handler;
	/**
	 * Default name; replaced in the single-clip custom-ratio path only when the ratio matches one
	 * of four known values.
	 */
	public String ratioName = "9:16";
	public Vector<VideoBean> videoBeanList;
	/**
	 * Factor chosen by setRatio's layout step, then reused in its rect math.
	 */
	public float scale;

	public int surfaceWidth;
	public int surfaceHeight;
	public int videoRotate;

    /**
     * Main list given to the VideoDecoder constructor.
     */
    public BaseFilterList filterList = null;

    /**
     * Becomes the decoder's effectFilters; addFxFilter inserts at its front.
     */
    public GlTimedFilterList fxFilterList = null;

    /**
     * Becomes the decoder's frameTransitionFilters.
     */
    public GlTimedFilterList artFxFilterList = null;

    /**
     * Becomes the decoder's inputFilters.
     */
    public GlImageFilterList imageTypeVideoFilterList = null;

    /**
     * Becomes the decoder's adjustFilters; the decoder takes whichever list this field holds when
     * the render thread starts.
     */
    public GlFilterList adjustFilterList = new GlFilterList();

    /**
     * Passed to the decoder through setTransitionFilterList.
     */
    public BaseFilterList transitionFilterList = null;

	/**
	 * Becomes the decoder's overlayFilters.
	 */
	public BaseFilterList overlayFilterList = new GlTransitionFilterList();

	public interface MediaPlayerPreparedListener {
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The container and the decoder are given the application context, not the view's own
		// context.
		appContext = context.getApplicationContext();
		// Black container filling and centered in this view; the ratio methods shrink its layout
		// params to letterbox the video.
		containerLayout = new FrameLayout(appContext);
		containerLayout.setBackgroundColor(Color.BLACK);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		param.gravity = Gravity.CENTER;
		addView(containerLayout, param);
		// Adjust and overlay lists are created at declaration; the other lists are made here
		// before any surface exists, so the add methods work before playback starts.
		filterList = new BaseFilterList();
		fxFilterList = new GlTimedFilterList();
		artFxFilterList = new GlTimedFilterList();
		imageTypeVideoFilterList = new GlImageFilterList();
		transitionFilterList = new GlChainFilterList();
	}

	/**
	 * Fits the container to the current clip's source ratio inside this view. It requires
	 * videoBeanList and currentVideoIndex to be valid and setRatio to have stored
	 * originalTextureWidth and originalTextureHeight. Any exception aborts it silently, keeping
	 * whatever layout change was already applied.
	 */
	public final void updateTextureViewSizeCenter() {

		try {
			ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
			videoOrgRatio = videoBeanList.get(currentVideoIndex).originalRatio;

			float temp_ratio = 0f;

			Matrix matrix = new Matrix();
			// w and h are the live view size, while the scaled values below come from
			// originalTextureWidth and originalTextureHeight; the two agree when setRatio has just
			// stored getWidth and getHeight.
			float w = getWidth() * 1.0f;
			float h = getHeight() * 1.0f;
			Log.d("MPlayerView", "updateTextureViewSizeCenter: w = " +w);
			Log.d("MPlayerView", "updateTextureViewSizeCenter: h = " +h);
			temp_ratio = w / h;


			// Wide clip: full width, height shrunk. For example, in a 1080x1920 view a 16:9 clip
			// gives scaleY2 = (1080 / 1.778) / 1920 ≈ 0.316, so the height is about 607.
			if (videoOrgRatio > 1) {

				float scaleY2 = (w / videoOrgRatio) / h;

				params.width = originalTextureWidth;
				params.height = (int) (originalTextureHeight * scaleY2);

				outputWidth = params.width;
				outputHeight = params.height;

				containerLayout.setLayoutParams(params);

				matrix.preScale(1, scaleY2, w / 2, h / 2);

			} else if (videoOrgRatio == 1) {
				// Square clip: the side equals the smaller view dimension, scaling width by h/w
				// when the view is wide, or height by w/h when it is tall.
				if (w >= h) {

					float scaleTemp = h / w;
					params.width = (int) (originalTextureWidth * scaleTemp);
					params.height = originalTextureHeight;

					outputWidth = params.width;
					outputHeight = params.height;

					containerLayout.setLayoutParams(params);

					matrix.preScale(scaleTemp, 1, w / 2, h / 2);
				} else if (w < h) {
					
					params.width = originalTextureWidth;
					params.height = (int) (originalTextureHeight * temp_ratio);

					outputWidth = params.width;
					outputHeight = params.height;

					containerLayout.setLayoutParams(params);

					matrix.preScale(1, temp_ratio, w / 2, h / 2);
				}

			} else if (videoOrgRatio < 1) {
				Log.d("MPlayerView", "setRatio123: ratio = " + videoOrgRatio);
				Log.d("MPlayerView", "setRatio123: viewRatio = " + temp_ratio);
				// Tall clip. If the view is no wider than the clip, the full width is kept; for a
				// 9:16 clip in a 1080x1920 view, scaleY2 = 1 and the container fills the view.
				// Otherwise the full height is kept and the width is scaled: a 0.5 clip gives
				// scaleX2 = 0.5 * 1920 / 1080 ≈ 0.889, or 960 pixels.
				if (temp_ratio <= videoOrgRatio) {
					float scaleY2 = ((w / videoOrgRatio) / h);
					params.width = originalTextureWidth;
					params.height = (int) (originalTextureHeight * scaleY2);

					outputWidth = params.width;
					outputHeight = params.height;

					containerLayout.setLayoutParams(params);

					matrix.preScale(1, scaleY2, w / 2, h / 2);
				} else {
					float scaleX2 = (videoOrgRatio * h) / w;

					params.width = (int) (originalTextureWidth * scaleX2);
					params.height = originalTextureHeight;

					outputWidth = params.width;
					outputHeight = params.height;

					containerLayout.setLayoutParams(params);

					matrix.preScale(scaleX2, 1, w / 2, h / 2);
				}
			}

			// At the source ratio the whole texture maps to the whole display, so both rects are
			// reset to the full unit square.
			if (videoDecoder != null) {
				videoDecoder.videoRenderer.setTextureRect(0f, 0f, 1f, 1f);
				videoDecoder.videoRenderer.setDisplayRect(0f, 0f, 1f, 1f);

				videoDecoder.width = outputWidth;
				videoDecoder.height = outputHeight;
			}


			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 50);

			postInvalidate();
		}catch(Exception e){
			// Exceptions such as a null list or an out-of-range index end the method with no error
			// reported.
			return;
		}
	}

	/**
	 *
	 * 获取视频资源的旋转角度
	 */
	public int getVideoRotation(Context context,String url) {
		String rotation = "0";
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try{
			// Before Android 10 the path is opened directly. From Android 10 on, only paths under
			// the app's own package are opened directly; other files go through the media content
			// URI from MediaUtils.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				mmr.setDataSource(url);
			}else {
				if(url.contains(context.getPackageName())) {
					mmr.setDataSource(url);
				}else {
					mmr.setDataSource(context, MediaUtils.getVideoMediaUri(context, url));
				}
			}
			// Yields null when the file has no rotation tag, and this method then returns 0.
			rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION );
			if (rotation != "null" && rotation != null) {
				mmr.release();
				// A non-numeric tag makes valueOf throw, and the catch then returns 0.
				return Integer.valueOf(rotation);
			}
		}catch (Exception e){
			return 0;
		}
		return 0;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
	}

	public int getDuration() {
		return 0;
	}

	public int getPlayerCurrentPosition() {
		return 0;
	}

    public void setLoadingView(FrameLayout loadingView) {
        this.loadingView = loadingView;
    }


	public Matrix transformMatrix = new Matrix();
	/**
	 * Sets the container size for a target ratio, then sets the renderer's texture and display
	 * rects so the clip sits in that frame for its own ratio and rotation. It does nothing unless
	 * textureView and videoDecoder are set, and any exception ends it silently. ratioName only
	 * matters when it is "original"; the check is by reference, so it matches the literal passed
	 * within this class.
	 */
	public void setRatio(String ratioName,float ratio,VideoBean videoBean) {
		try {
			if (textureView != null && videoDecoder!=null) {
				videoOrgRatio = videoBean.originalRatio;
				videoRotate = videoBean.rotation;

				if (transformMatrix != null) {
					transformMatrix.reset();
				} else {
					transformMatrix = new Matrix();
				}

				Log.d("MPlayerView", "setRatio: getHeight = "+getHeight());
				// The view's current size becomes the base for all scaling below.
				originalTextureWidth = getWidth();
				originalTextureHeight = getHeight();
				float w = originalTextureWidth * 1.0f;
				float h = originalTextureHeight * 1.0f;
				float temp_ratio = w / h;


				Log.d("MPlayerView", "setRatio: w/h  = "+temp_ratio);

				if (ratioName == "original") {
					updateTextureViewSizeCenter();
					return;
				}
				ViewGroup.LayoutParams params = containerLayout.getLayoutParams();

				// The sign of ratio - 1 picks the landscape, square or portrait layout.
				int scaleSign = ratio > 1.0f ? 1 : (ratio == 1.0f ? 0 : -1);
				// Landscape target: full width, height scaled. For 16:9 in a 1080x1920 view, scale
				// = (1080 / 1.778) / 1920 ≈ 0.316.
				if (scaleSign > 0) {
					//横屏
					float scaleY = (w/ratio)/h;

					params.width = 1*originalTextureWidth;
					params.height = (int)(originalTextureHeight * scaleY);

					outputWidth = params.width;
					outputHeight = params.height;

					containerLayout.setLayoutParams(params);

					transformMatrix.preScale(1,scaleY,w/2,h/2);
					scale = scaleY;
				} else if (scaleSign == 0) {
					// Square target: the side equals the smaller dimension, and scale keeps that
					// factor for the rect math.
					if (w >= h) {

						float scaleTemp = h / w;
						scale = scaleTemp;
						params.width = (int) (originalTextureWidth * scaleTemp);
						params.height = originalTextureHeight;

						outputWidth = params.width;
						outputHeight = params.height;

						containerLayout.setLayoutParams(params);

						transformMatrix.preScale(scaleTemp, 1, w / 2, h / 2);

					} else if (w < h) {

						params.width = originalTextureWidth;
						params.height = (int) (originalTextureHeight * temp_ratio);

						outputWidth = params.width;
						outputHeight = params.height;

						containerLayout.setLayoutParams(params);
						scale = temp_ratio;
						transformMatrix.preScale(1, temp_ratio, w / 2, h / 2);

					}

				} else if (ratio < 1.0f) {
					//竖屏
					if (temp_ratio <= ratio) {
						// Portrait target no wider than the view: full width, height (w/ratio)/h.
						float scaleY = (w/ratio)/h;

						params.width = originalTextureWidth;
						params.height = (int)(originalTextureHeight * scaleY);

						outputWidth = params.width;
						outputHeight = params.height;

						containerLayout.setLayoutParams(params);
						scale = scaleY;

						transformMatrix.preScale(1,scale,w/2,h/2);
					} else {
						// The view is wider than the target, so the full height is kept and the
						// width is scaled by h*ratio/w.
						float scaleX = (h*ratio)/w;
						scale = scaleX;

						Log.d("MPlayerView ", "setRatio1: scale = "+scale);
						Log.d("MPlayerView ", "setRatio1: ratio = "+ratio);
						Log.d("MPlayerView ", "setRatio1: (int) (originalTextureWidth * scale) = "+(int)(originalTextureWidth*scale));
						Log.d("MPlayerView ", "setRatio1: (originalTextureWidth * scale) = "+(int)(originalTextureWidth*scale));
						Log.d("MPlayerView ", "setRatio1: originalTextureHeight = "+originalTextureHeight);


						params.width =  (int)(originalTextureWidth*scale);
						params.height =  originalTextureHeight;


						outputWidth = params.width;
						outputHeight = params.height;

						containerLayout.setLayoutParams(params);
						transformMatrix.preScale(scale,1,w/2,h/2);
					}
				}

				// Applies the new layout params; the refreshes posted at the end redraw after
				// this.
				containerLayout.requestLayout();
				containerLayout.invalidate();
				invalidate();
				// Place the video and background rects for the video's rotation
				if(videoOrgRatio<1) {
					if (ratio >= videoOrgRatio) {
						if (ratio < 1.0f) {
							if (temp_ratio <= ratio) {
								float videoScale = ((w * scale) / videoOrgRatio) / h;
								float backScale = ((h * scale) * videoOrgRatio) / w;

								if (videoRotate == 90 || videoRotate == 270) {

									videoDecoder.videoRenderer.setTextureRect(0, 0.5f - backScale / 2, 1.0f, 0.5f + backScale / 2);
									videoDecoder.videoRenderer.setDisplayRect(0.5f - videoScale / 2, 0, 0.5f + videoScale / 2, 1.0f);

								}

								if (videoRotate == 0 || videoRotate == 180) {
									videoDecoder.videoRenderer.setTextureRect(0.5f - backScale / 2, 0, 0.5f + backScale / 2, 1.0f);
									videoDecoder.videoRenderer.setDisplayRect(0, 0.5f - videoScale / 2, 1.0f, 0.5f + videoScale / 2);

								}


							} else {
								float videoScale = ((w * scale) / videoOrgRatio) / h;
								float backScale = ((h * videoOrgRatio) / w) / scale;

								if (videoRotate == 90 || videoRotate == 270) {

									videoDecoder.videoRenderer.setTextureRect(0, 0.5f - backScale / 2, 1.0f, 0.5f + backScale / 2);
									videoDecoder.videoRenderer.setDisplayRect(0.5f - videoScale / 2, 0, 0.5f + videoScale / 2, 1.0f);

								}

								if (videoRotate == 0 || videoRotate == 180) {
									videoDecoder.videoRenderer.setTextureRect(0.5f - backScale / 2, 0, 0.5f + backScale / 2, 1.0f);
									videoDecoder.videoRenderer.setDisplayRect(0, 0.5f - videoScale / 2, 1.0f, 0.5f + videoScale / 2);

								}

							}
						} else if (scaleSign >= 0) {
							// With a target at least square, a tall clip is narrower than the
							// container. For example, a 9:16 clip in a 1:1 target on 1080x1920
							// gets scale 0.5625 and videoScale = 1920 * 0.5625 * 0.5625 / 1080 =
							// 0.5625, so at rotation 0 the texture rect spans x from 0.21875 to
							// 0.78125.
							float videoScale = ((h * scale) * videoOrgRatio) / w;
							float backScale = (w / videoOrgRatio) / h / scale;

							Log.d("MPlayerView", "setRatio1: scale = "+scale);
							Log.d("MPlayerView", "setRatio1: videoScale = "+videoScale);
							Log.d("MPlayerView", "setRatio1: backScale = "+backScale);
							Log.d("MPlayerView", "setRatio1: mVideoOriginRatio = "+videoOrgRatio);
							Log.d("MPlayerView", "setRatio1: w = "+w);
							Log.d("MPlayerView", "setRatio1: h = "+h);
							Log.d("MPlayerView", "setRatio: mVideoRotate = "+videoRotate);

							if (videoRotate == 90 || videoRotate == 270) {

								videoDecoder.videoRenderer.setTextureRect(0, 0.5f - videoScale / 2, 1.0f, 0.5f + videoScale / 2);
								videoDecoder.videoRenderer.setDisplayRect(0.5f - backScale / 2, 0, 0.5f + backScale / 2, 1.0f);

							}

							if (videoRotate == 0 || videoRotate == 180) {
								videoDecoder.videoRenderer.setTextureRect(0.5f - videoScale / 2, 0, 0.5f + videoScale / 2, 1.0f);
								videoDecoder.videoRenderer.setDisplayRect(0, 0.5f - backScale / 2, 1.0f, 0.5f + backScale / 2);

							}
						}
					} else if (ratio < videoOrgRatio) {
						// The target is taller than the clip, so the spans move to the other axis
						// from the branches above.
						float videoScale = ((w * scale) / videoOrgRatio) / h;
						float backScale = ((h * videoOrgRatio) / w) / scale;

						if (videoRotate == 90 || videoRotate == 270) {

							videoDecoder.videoRenderer.setTextureRect(0.5f - videoScale / 2, 0, 0.5f + videoScale / 2, 1.0f);
							videoDecoder.videoRenderer.setDisplayRect(0, 0.5f - backScale / 2, 1.0f, 0.5f + backScale / 2);

						}

						if (videoRotate == 0 || videoRotate == 180) {
							videoDecoder.videoRenderer.setTextureRect(0, 0.5f - videoScale / 2, 1.0f, 0.5f + videoScale / 2);
							videoDecoder.videoRenderer.setDisplayRect(0.5f - backScale / 2, 0, 0.5f + backScale / 2, 1.0f);

						}
					}
				}else if(videoOrgRatio==1){
					// Square clip at a target at least square: the same formulas as a tall clip at
					// a wide target.
					if(ratio >= videoOrgRatio) {


							float videoScale = ((h * scale) * videoOrgRatio) / w;
							float backScale = (w / videoOrgRatio) / h / scale;

							Log.d("MPlayerView", "setRatio: videoScale32 = "+videoScale);
							Log.d("MPlayerView", "setRatio: scale32 = "+scale);

							if (videoRotate == 90 || videoRotate == 270) {
								Log.d("MPlayerView", "setRatio: 123123");


								videoDecoder.videoRenderer.setTextureRect(0, 0.5f - videoScale / 2, 1.0f, 0.5f + videoScale / 2);
								videoDecoder.videoRenderer.setDisplayRect(0.5f - backScale / 2, 0, 0.5f + backScale / 2, 1.0f);

							}

							if (videoRotate == 0 || videoRotate == 180) {


								videoDecoder.videoRenderer.setTextureRect(0.5f - videoScale / 2, 0, 0.5f + videoScale / 2, 1.0f);
								videoDecoder.videoRenderer.setDisplayRect(0, 0.5f - backScale / 2, 1.0f, 0.5f + backScale / 2);

							}

					}else if (ratio < videoOrgRatio) {
						if(ratio < 1.0f){

							if (temp_ratio <= ratio) {
								float videoScale = (w / videoOrgRatio) / h / scale;
								float backScale = (h * videoOrgRatio) / w / scale;

								if (videoRotate == 90 || videoRotate == 270) {


									videoDecoder.videoRenderer.setTextureRect(0.5f - videoScale / 2, 0, 0.5f + videoScale / 2, 1.0f);
									videoDecoder.videoRenderer.setDisplayRect(0, 0.5f - backScale / 2, 1.0f, 0.5f + backScale / 2);

								}

								if (videoRotate == 0 || videoRotate == 180) {
									videoDecoder.videoRenderer.setTextureRect(0, 0.5f - videoScale / 2, 1.0f, 0.5f + videoScale / 2);
									videoDecoder.videoRenderer.setDisplayRect(0.5f - backScale / 2, 0, 0.5f + backScale / 2, 1.0f);

								}


							} else {
								float videoScale = (w * scale / videoOrgRatio) / h;
								float backScale = (h * videoOrgRatio) / w / scale;

								if (videoRotate == 90 || videoRotate == 270) {
									Log.d("MPlayerView", "setRatio: 789456");
									videoDecoder.videoRenderer.setTextureRect(0.5f - videoScale / 2, 0, 0.5f + videoScale / 2, 1.0f);
									videoDecoder.videoRenderer.setDisplayRect(0, 0.5f - backScale / 2, 1.0f, 0.5f + backScale / 2);

								}

								if (videoRotate == 0 || videoRotate == 180) {


									videoDecoder.videoRenderer.setTextureRect(0, 0.5f - videoScale / 2, 1.0f, 0.5f + videoScale / 2);
									videoDecoder.videoRenderer.setDisplayRect(0.5f - backScale / 2, 0, 0.5f + backScale / 2, 1.0f);

								}
							}

						}
					}
				}else if (videoOrgRatio > 1){
						// Wide clip at a landscape target.
						if(scaleSign > 0){
							float videoScale = ((h * scale) * videoOrgRatio) / w;
							float backScale = (w / videoOrgRatio) / h / scale;

							if (videoRotate == 90 || videoRotate == 270) {


								videoDecoder.videoRenderer.setTextureRect(0, 0.5f - videoScale / 2, 1.0f, 0.5f + videoScale / 2);
								videoDecoder.videoRenderer.setDisplayRect(0.5f - backScale / 2, 0, 0.5f + backScale / 2, 1.0f);

							}

							if (videoRotate == 0 || videoRotate == 180) {

								videoDecoder.videoRenderer.setTextureRect(0.5f - videoScale / 2, 0, 0.5f + videoScale / 2, 1.0f);
								videoDecoder.videoRenderer.setDisplayRect(0, 0.5f - backScale / 2, 1.0f, 0.5f + backScale / 2);

							}

						}else if (ratio < 1.0f){

								if (temp_ratio <= ratio) {
									float videoScale = (w / videoOrgRatio) / h / scale;
									float backScale = (h * videoOrgRatio) / w / scale;

									if (videoRotate == 90 || videoRotate == 270) {


										videoDecoder.videoRenderer.setTextureRect(0.5f - videoScale / 2, 0, 0.5f + videoScale / 2, 1.0f);
										videoDecoder.videoRenderer.setDisplayRect(0, 0.5f - backScale / 2, 1.0f, 0.5f + backScale / 2);

									}

									if (videoRotate == 0 || videoRotate == 180) {
										videoDecoder.videoRenderer.setTextureRect(0, 0.5f - videoScale / 2, 1.0f, 0.5f + videoScale / 2);
										videoDecoder.videoRenderer.setDisplayRect(0.5f - backScale / 2, 0, 0.5f + backScale / 2, 1.0f);

									}


								} else {
									float videoScale = (w * scale / videoOrgRatio) / h;
									float backScale = (h * videoOrgRatio) / w / scale;

									if (videoRotate == 90 || videoRotate == 270) {

										videoDecoder.videoRenderer.setTextureRect(0.5f - videoScale / 2, 0, 0.5f + videoScale / 2, 1.0f);
										videoDecoder.videoRenderer.setDisplayRect(0, 0.5f - backScale / 2, 1.0f, 0.5f + backScale / 2);

									}

									if (videoRotate == 0 || videoRotate == 180) {


										videoDecoder.videoRenderer.setTextureRect(0, 0.5f - videoScale / 2, 1.0f, 0.5f + videoScale / 2);
										videoDecoder.videoRenderer.setDisplayRect(0.5f - backScale / 2, 0, 0.5f + backScale / 2, 1.0f);

									}
								}

						}else if (scaleSign==0){
							// Wide clip at a square target; the display span is the clip ratio
							// itself.
							float videoScale = (w / videoOrgRatio) / h / scale;
							float backScale = videoOrgRatio;

							if (videoRotate == 90 || videoRotate == 270) {


								videoDecoder.videoRenderer.setTextureRect(0.5f - videoScale / 2, 0, 0.5f + videoScale / 2, 1.0f);
								videoDecoder.videoRenderer.setDisplayRect(0, 0.5f - backScale / 2, 1.0f, 0.5f + backScale / 2);

							}

							if (videoRotate == 0 || videoRotate == 180) {

								videoDecoder.videoRenderer.setTextureRect(0, 0.5f - videoScale / 2, 1.0f, 0.5f + videoScale / 2);
								videoDecoder.videoRenderer.setDisplayRect(0.5f - backScale / 2, 0, 0.5f + backScale / 2, 1.0f);

							}
						}
				}

				// The ratio and output size go to the decoder, so the next draw uses the new
				// layout.
				if (videoDecoder != null) {
					videoDecoder.videoRenderer.setRatio(ratio);
					videoDecoder.width = outputWidth;
					videoDecoder.height = outputHeight;
				}

				// Asks for two redraws, 20 ms apart, after the layout requested above has had time
				// to apply.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshFrame();
						postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshFrame();
							}
						},20);
					}
				}, 20);
			}

			Log.d("MPlayerView", "setRatio: mContainer.width = "+containerLayout.getWidth());
			Log.d("MPlayerView", "setRatio: mContainer.height = "+containerLayout.getHeight());
		} catch (Exception e){
				return;
		}
	}

	public void setSectionVideoAdapter(TransitionAdapter sectionVideoAdapter) {
		this.sectionVideoAdapter = sectionVideoAdapter;
	}

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onSurfaceTextureDestroyed returns false, so TextureView leaves releasing the texture to
        // this class; it is released here once.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public void restartPlayback(boolean isPlay) {
        if (player != null) {
            // Rewinds to the start; isPlay decides whether playback resumes or stays paused.
            player.seekTo(0);
            player.setPlayWhenReady(isPlay);
        }
    }




    public FrameLayout getContainerLayout() {
        return containerLayout;
    }






    public float getVideoOrgRatio() {
        return videoOrgRatio;
    }





	public void play() {
		if(player!=null){
			player.setPlayWhenReady(true);
		}
	}

	public void pause() {
		if(player!=null) {
			player.setPlayWhenReady(false);
		}
	}


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Runs on each surface availability. The sizes are updated every time, but the render
        // thread starts only on the first call.
        surfaceWidth = width;
    	boolean hasPermanentMenuKey = ViewConfiguration.get(getContext()).hasPermanentMenuKey();
        boolean backKeyPresent = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		// With neither a permanent menu key nor a back key, the navigation bar height is added to
		// the surface height. For example, 1794 + 126 = 1920.
		if (!hasPermanentMenuKey && !backKeyPresent) {
			//The device has a navigation bar
			Context currentContext = getContext();
			int resourceId = currentContext.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
			int navBarHeight = 0;
			// getIdentifier returns 0 when the resource does not exist; the check is on whether
			// the resource exists, not on its value.
			if (resourceId != 0) {
				navBarHeight = currentContext.getResources().getDimensionPixelSize(
						currentContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
			}
			surfaceHeight=height+navBarHeight;
		} else {
			//The device does not have a navigation bar
            surfaceHeight=height;
		}
        originalTextureWidth=surfaceWidth;
        originalTextureHeight=surfaceHeight;
        outputWidth=originalTextureWidth;
        outputHeight=originalTextureHeight;

        // The thread keeps the texture from this first call.
        if (renderThread == null) {
            renderThread = new Thread(new Runnable() {

                @Override
                public void run() {


                    // Created on this thread but bound to the main looper, so pause runs on the UI
                    // thread.
                    handler=new Handler(Looper.getMainLooper()){
                        @Override
                        public void handleMessage(Message msg) {

                            if(msg.what==1){
                                pause();
                            }

                        }
                    };
                    // Making the EGL surface current binds the GL context to this thread, so the
                    // decoder's prepare and every draw below run here.
                    windowSurface = new EglSurfaceWriter(new Surface(texture));
                    windowSurface.makeCurrent();

                    // Connects each filter list field to its decoder slot; later adds to these
                    // same list objects reach the renderer.
                    videoDecoder = new VideoDecoder(new GlFilter(), filterList);
                    videoDecoder.setTransitionFilterList(transitionFilterList);
                    videoDecoder.outputFilters = null;
                    videoDecoder.effectFilters = fxFilterList;
                    videoDecoder.frameTransitionFilters = artFxFilterList;
                    videoDecoder.inputFilters = imageTypeVideoFilterList;
                    videoDecoder.adjustFilters = adjustFilterList;
					videoDecoder.overlayFilters = overlayFilterList;
					videoDecoder.outputSize=new Size(surfaceWidth,surfaceHeight);
                    videoDecoder.context = appContext.getApplicationContext();
                    // prepare runs before the videoRenderer calls below, and setSize gives it the
                    // surface size including any navigation bar.
                    videoDecoder.prepare();
                    videoDecoder.setSize(surfaceWidth, surfaceHeight);

					videoDecoder.videoRenderer.setTextureRect(0f, 0f, 1f, 1f);
					// The white background set by setRendererBackground just after replaces this
					// color.
					videoDecoder.videoRenderer.setBackgroundColor(0.223f, 0.235f, 0.29f,1f);
					videoDecoder.videoRenderer.setDisplayRect(0f, 0f, 1f, 1f);

					setRendererBackground(Color.parseColor("#ffffff"), 1);
					videoDecoder.videoRenderer.setRatioMode(1);

					// The renderer gets the main-thread handler, so a message with what 1 sent
					// through it pauses playback.
					videoDecoder.videoRenderer.logHandler = handler;
					videoDecoder.videoRenderer.canCompile = false;

                    surface = videoDecoder.surface;
                    // The decoder is set up: the loop below draws from here on.
                    frameReady = true;

                    // Main-thread setup once the decoder exists. The player is pointed at the
                    // decoder surface, and HideLayoutRunnable is posted after 300 ms. The first
                    // ratio is then applied: several clips use the first clip's own ratio with
                    // currentRatio 1, and a single clip uses the custom ratio or its original
                    // ratio. videoBeanList is read here with no null check, so it must be set
                    // beforehand.
                    post(() -> {
                        if (player != null) {
                            player.setVideoSurface(surface);
                        }
							postDelayed(new HideLayoutRunnable(VideoPlayerView.this), 300);
							if (videoBeanList.size()>1){
								Log.d("MPlayerView", "run: mVideoBeanList.get(0) = "+videoBeanList.get(0).ratioName);
								VideoBean videoBean = videoBeanList.get(0);
								currentRatio = 1f;
								// Applied now and again after a delay, so the second call reads
								// the view size as it is by then.
								setRatio(videoBean.ratioName,videoBean.ratio,videoBean);
								postDelayed(new Runnable() {
									@Override
									public void run() {
										try {
											setRatio(videoBean.ratioName, videoBean.ratio, videoBean);
										}catch (Exception e){
											return;
										}
									}
								}, 300);
							}else if(videoBeanList.size()==1){
								// The custom ratio is matched to a name by exact float equality;
								// any other value keeps the previous ratioName.
								if(AppConfig.useCustomRatio){
									if(AppConfig.customRatio==1){
										ratioName="1:1";
									}else if(AppConfig.customRatio==(float) 0.8){
										ratioName="4:5";
									}else if(AppConfig.customRatio==(float)16/9){
										ratioName="16:9";
									}else if(AppConfig.customRatio==(float)9/16){
										ratioName="9:16";
									}
									VideoBean videoBean = videoBeanList.get(0);
									currentRatio = AppConfig.customRatio;
									setRatio(ratioName,currentRatio,videoBean);
									postDelayed(new Runnable() {
										@Override
										public void run() {
											try {
												setRatio(ratioName,currentRatio,videoBean);
											}catch (Exception e){
												return;
											}
										}
									}, 200);
								}else{
									VideoBean videoBean = videoBeanList.get(0);
									currentRatio = videoBeanList.get(0).originalRatio;
									setRatio("original",currentRatio,videoBean);
									postDelayed(new Runnable() {
										@Override
										public void run() {
											try {
												setRatio("original",currentRatio,videoBean);
											}catch (Exception e){
												return;
											}
										}
									}, 200);
								}
							}
                    });
                        // outputSize is set once here from the output size known when the thread
                        // reaches this line; the later setRatio calls change only the decoder's
                        // width and height.
                        if(videoDecoder!=null){
                            videoDecoder.outputSize=new Size(outputWidth,outputHeight);
                        }
                    Log.d("MPlayerView", "run: stop = "+stopped);
                    if (!stopped) {

                        // refreshFrame sets frameAvailable under the decoder's lock to request a
                        // draw. Any exception or Error from awaitFrame ends the loop and the
                        // thread, and since renderThread stays non-null, no new thread is started.
                        while (running) {
                            if (frameReady) {
                                try {
                                    Log.d("MPlayerView", "poll: passFirstFrame = "+passFirstFrame);
                                    videoDecoder.awaitFrame(passFirstFrame);
                                } catch (Exception | Error e) {
                                    break;
                                }
                                try {
                                    // Find the hosting activity to read the playback position
                                    Activity activity = null;
                                    Context context = getContext();
                                    // Unwraps context wrappers until it finds the Activity. If the
                                    // host is not VideoEditActivity, or the control view is
                                    // missing, the exception is caught and this frame is skipped.
                                    while (context instanceof ContextWrapper) {
                                        if (context instanceof Activity) {
                                            activity = (Activity) context;
                                            break;
                                        }
                                        context = ((ContextWrapper) context).getBaseContext();
                                    }
                                    CustomPlayerControlView playerControlView = (CustomPlayerControlView) ((VideoEditActivity)activity).findCachedViewById(R.id.player_control_view);
                                    currentPosition = (int)playerControlView.getTotalCurrentPosition();
                                    // Draws the frame for this position, using the control view's
                                    // static clip index and the shared currentRatio.
                                    videoDecoder.drawImage(currentPosition,videoBeanList,CustomPlayerControlView.currentVideoIndex,currentRatio);
                                    windowSurface.setPresentationTime(System.currentTimeMillis());
                                    windowSurface.swapBuffers();
                                } catch (Error | Exception e) {
                                }
                            }
                        }
                    }
                }
            });
            // stopped must be set before start because the thread unboxes it.
            stopped = false;
            renderThread.start();
            // videoDecoder may still be null right after start, and then refreshFrame does
            // nothing; the 200 ms retry gives the thread time to create it.
            refreshFrame();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshFrame();
                }
            }, 200);
        }
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        try {
            // The render loop is not stopped here. Returning false keeps the texture alive until
            // onDetachedFromWindow releases it.
            surfaceDestroyed = true;
            this.surfaceTexture = surface;
        } catch (Exception e) {
        }
        return false;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        Log.d("MPlayerView", "onSurfaceTextureSizeChanged: height = "+height);
    }


    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }


	public void setConcatenatingMediaSource(ConcatenatingMediaSource concatenatingMediaSource) {
		this.concatenatingMediaSource = concatenatingMediaSource;
	}

	public void setCurrentVideoIndex(int currentVideoIndex) {
		// Static, so this changes the clip index seen by every instance.
		VideoPlayerView.currentVideoIndex = currentVideoIndex;
	}

    //设置倍速
    public void setPlayVideoSpeed(float v) {
        // The player must be set, since there is no null check. The speed is v with pitch 1, and
        // playback restarts from 0 and plays at once.
        player.setPlaybackParameters(new PlaybackParameters(v,1));
        player.seekTo(0);
        player.setPlayWhenReady(true);
    }
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setPlayerWhenReady(boolean isplay) {
        if(player!=null) {
            player.setPlayWhenReady(isplay);
        }
    }


	public void setOnMediaPlayerPreParedListener(MediaPlayerPreparedListener listener) {
	}

	public void setVideoBeanList(Vector<VideoBean> videoBeanList) {
		this.videoBeanList = videoBeanList;
	}

	public void setVoice(float wholeVideoVolume) {
		if(player!=null) {
			player.setVolume(wholeVideoVolume);
		}
	}

	public float getVideoScale() {
		return 0;
	}

	
    public FilterItem addFxFilter(long start, long end,GlFilter filter) {
        // Inserted at index 0, so the newest item comes first in the list.
        FilterItem filters = new FilterItem(start,end, filter);
        fxFilterList.filters.add(0,filters);
        return filters;
    }

    public FilterItem addArtFxFilter(long start, long end,GlFilter filter) {
        FilterItem filters = new FilterItem(start,end, filter);
        artFxFilterList.filters.add(0,filters);
        return filters;
    }

    public GlTimedFilterList getArtFxFilterList() {
        return artFxFilterList;
    }

    public BaseFilterList getFilterList() {
        return filterList;
    }

    public GlTimedFilterList getFxFilterList() {
        return fxFilterList;
    }

    public GlImageFilterList getImageTypeVideoFilterList() {
        return imageTypeVideoFilterList;
    }

    /**
     * Leaves exactly one plain GlFilter item covering 0 to 10000000000.
     */
    public void resetImageTypeFilters() {
        imageTypeVideoFilterList.filters.clear();
        imageTypeVideoFilterList.addFilter(new FilterItem(0,10000000000L, new GlFilter()));
    }

    public FilterItem addImageTypeFilter(long start, long end,GlFilter filter) {
        FilterItem filters = new FilterItem(start,end, filter);
        // Unlike the fx and adjust adders, this goes through the list's own addFilter, so the list
        // decides the order.
        imageTypeVideoFilterList.addFilter(filters);
        return filters;
    }

    public FilterItem addAdjustFilter(long start, long end,GlFilter filter) {
        FilterItem filters = new FilterItem(start,end, filter);
        adjustFilterList.filters.add(0,filters);
        return filters;
    }

    public FilterItem addOverlayFilter(long start, long end,GlFilter filter) {
        FilterItem filters = new FilterItem(start,end, filter);
        overlayFilterList.addFilter(filters);
        return filters;
    }

    public void setAdjustFilterList(GlFilterList adjustFilterList) {
        this.adjustFilterList = adjustFilterList;
    }
	/**
	 * Converts the color's 0-255 channels to 0-1 floats, with alpha fixed at 1. For example,
	 * #ffffff gives 1, 1, 1. count becomes the background mode. Before the decoder exists, the
	 * exception is caught and nothing changes.
	 */
	public void setRendererBackground(int color, int count) {
		try {
			videoDecoder.videoRenderer.setBackgroundMode(count);
			videoDecoder.videoRenderer.setBackgroundColor(Color.red(color)*1.0f/255, Color.green(color)*1.0f/255, Color.blue(color)*1.0f/255, 1);
		}catch (Exception e){
			return;
		}
	}

    /**
     * Null until the render thread creates the decoder.
     */
    public VideoDecoder getDecoderSurface() {
        return videoDecoder;
    }




    public VideoRenderer getTestFilter() {
        if(videoDecoder!=null){
            return videoDecoder.videoRenderer;
        }
        return null;
    }





    /**
     * Sets the flag under the decoder's lock, the same lock the render loop's wait relies on; it
     * does nothing before the decoder exists.
     */
    public void refreshFrame() {
        if(videoDecoder!=null) {
            synchronized (videoDecoder.lock) {
                videoDecoder.frameAvailable = true;
            }
        }
    }

	public void setDestroy(boolean isDestory) {
        if(videoDecoder!=null) {
            // Only marks the decoder as cancelled; the render loop itself keeps its own running
            // flag.
            videoDecoder.cancelled = isDestory;
        }
    }

    public void setRatioMode(int ratioMode) {
        // Changes the renderer's ratio mode when it exists, and requests a redraw either way.
        if(getTestFilter()!=null) {
            getTestFilter().setRatioMode(ratioMode);
        }
		refreshFrame();
    }

}
