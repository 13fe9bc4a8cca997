/*
 * Plays one scene config's frame sequence as an OpenGL texture, with optional audio. The
 * constructor looks for frame and index files and creates an IndexedFrameSource. prepare builds
 * that index and sets the audio uri. update runs every render cycle: it derives the frame from
 * elapsed time, decodes it from the frame source or falls back to a PNG file, and uploads it.
 * textureId and currentFrame carry the drawn state between update calls, and deleteTexture and
 * reset clear it.
 */
package scene.playback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Pair;

import com.umeng.analytics.MobclickAgent;

import com.blankj.utilcode.util.ImageUtils;
import android.text.TextUtils;

import com.lens.app.core.vision.effect.program.texture.BitmapTextureLoader;

import com.camera.function.main.p009ui.CameraApplication;

import frame.index.FrameSource;
import frame.index.IndexedFrameSource;
import frame.index.SceneLayer;

import java.io.IOException;

public class ScenePlayer extends SceneLayer {
    /**
     * 当前绘制的图片在 OpenGL 中的纹理 id，当不需要绘制时为 -1。
     */
    public int textureId;
    /**
     * 帧图片序列对应的帧图片索引
     */
    public IndexedFrameSource frameSource = null;
    /**
     * 当前绘制到的帧索引，当无须绘制时为 -1。
     */
    public int currentFrame = -1;
    /**
     * 开始播放的时间戳，单位为毫秒。
     */
    public long startTime = -1L;
    /**
     * 播放状态：1 为播放中，0 为暂停。
     */
    public int playState = 0;
    /**
     * 组件文件源，以 file:// 开头时表示本地目录。
     */
    public String fileName;

    /**
     * 组件的配置项。
     */
    public SceneConfig config;

    /**
     * 创建场景组件的播放器。
     *
     * @param config 需要显示的组件信息。
     * @param filePath 组件源的路径。
     */
    public ScenePlayer(SceneConfig config, String filePath, String vertexShader, String fragmentShader) {
        super(null, vertexShader, fragmentShader);
        this.fileName = filePath;
        this.config = config;
        // 若能找到帧序列文件，则创建 IndexedFrameSource
        String frameSource = config.folderName;
        String zipPath = filePath.substring(7);
        Pair<String, String> r = FrameSource.findFrameNames(zipPath);
        // When no pair is found, update relies only on loading per-frame PNG files.
        if (r != null) {
            this.frameSource = new IndexedFrameSource(
                    new StringBuilder().append(zipPath).append("/").append(r.first).toString(),
                    new StringBuilder().append(zipPath).append("/").append(r.second).toString());
        }
    }

    /**
     * 释放纹理
     */
    @Override
    public void release() {
        deleteTexture();
        super.release();
    }

    /**
     * 在 OpenGL 渲染循环开始时调用。
     * 解析帧序列的索引，失败时不再使用该帧源。
     * 如果组件配置项中指定了音频文件且组件源为本地文件，则设置音频 uri 和循环标志。
     */
    @Override
    public void prepare() {
        super.prepare();
        if (null != this.frameSource) {
            try {
                this.frameSource.buildIndex();
            } catch (IOException e) {
                // Clearing the source on failure stops update from reading arrays of an index that
                // was never built.
                this.frameSource = null;
            }
        }
        // Starting at -1 keeps deleteTexture from deleting an old id, and gives loadTexture -1 for
        // the first frame.
        this.textureId = -1;

        if (!TextUtils.isEmpty(this.config.audio) && this.fileName.startsWith("file://")) { // from file
            uri = Uri.parse(new StringBuilder().append(this.fileName.substring(7)).append("/").append(this.config.audio).toString());
            loop = this.config.looping;
        }
    }

    /**
     * 在 OpenGL 渲染周期中被调用。
     * 根据人脸状态暂停或恢复播放，记录播放的开始时间 startTime。
     * 通过播放时间，计算播放的帧索引；如果超出帧序列且不能循环播放，则停止绘制。
     * 如果是第 0 帧，并且配置项中的 restartOnFirstFrame 字段值为 true，则重置相关音源的播放。
     * 优先通过帧源解码帧图片；失败时按命名规则从本地目录加载图片，并上传为纹理。
     */
    @Override
    public void update() {
        // With no count, the clock restarts and audio pauses. Unless keepPlaying is set, nothing
        // is drawn this cycle.
        if (GlassesAdapter.count <= 0) {
            startTime = -1L;
            pausePlayback();
            if (!CameraApplication.keepPlaying) {
                return;
            }
        }
        // 仅对状态求值，结果不影响后续流程
        if ((1 != this.config.triggerType || !GlassesAdapter.isFirstSide()) && (this.config.triggerType != 0 || !GlassesAdapter.isSecondSide())) {
            int sideMode = this.config.triggerType;
        }

        boolean hasFace = GlassesAdapter.isActive();
        // Losing the face without showUntilFinish also resets startTime, so playback starts again
        // from frame 0 when the face returns. With showUntilFinish, a sequence that is already
        // playing carries on.
        if (!hasFace && !this.config.showUntilFinish) {
            this.playState = 0;
            pausePlayback();
            this.startTime = -1L;
        } else if (this.playState == 1 && !hasFace) {
            this.playState = 1;
            startPlayback();
        } else if (hasFace) {
            this.playState = 1;
            startPlayback();
        } else {
            this.playState = 0;
            pausePlayback();
        }
        if (this.startTime == -1L) {
            this.startTime = System.currentTimeMillis();
        }

        // For example, 250 ms elapsed with a frameDuration of 40 gives frame 6.
        int frameIndex = (int) ((System.currentTimeMillis() - this.startTime) / this.config.frameDuration);
        // A non-looping sequence past its last frame clears its texture and stops. With
        // keepPlaying set, it falls through and restarts from frame 0 anyway.
        if (frameIndex >= this.config.frames) {
            if (!this.config.looping) {
                deleteTexture();
                this.currentFrame = -1;
                this.playState = 0;
                if (!CameraApplication.keepPlaying) {
                    return;
                }
            }
            this.startTime = System.currentTimeMillis();
            frameIndex = 0;
        }
        // Guards against the clock reading earlier than startTime.
        if (frameIndex < 0) {
            frameIndex = 0;
        }

        // Decoding and uploading happen only when the frame number changes.
        if (this.currentFrame != frameIndex) {
            // Each time frame 0 comes round, the media player is sought to its start so the sound
            // restarts with the picture, but only while playbackState is 3.
            if (frameIndex == 0 && this.config.alignAudio && this.mediaPlayer != null && 3 == this.playbackState) {
                this.mediaPlayer.seekTo(0);
            }

            Bitmap bitmap = null;
            if (this.frameSource != null) {
                int index = frameIndex;
                // config.frames can exceed the indexed range, so the number is bounds-checked
                // before the arrays are read.
                if (index >= 0 && index < this.frameSource.frameOffsets.length) {
                    int offset = this.frameSource.frameOffsets[index];
                    int length = this.frameSource.frameLengths[index];
                    try {
                        // -1 marks frame numbers that are missing from the index.
                        if (offset != -1 && length != -1) {
                            bitmap = BitmapFactory.decodeByteArray(
                                    this.frameSource.buffer.array(),
                                    this.frameSource.buffer.arrayOffset() + offset,
                                    length);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // 数据越界时按无图片处理
                        bitmap = null;
                    } catch (OutOfMemoryError e) {
                        // Out of memory is reported as an analytics event and then handled like a
                        // missing picture.
                        MobclickAgent.onEvent(CameraApplication.instance, "scene_fc");
                        bitmap = null;
                    }
                }
            }

            // 如果 frameSource 解码获得的位图为空，则尝试加载对应的帧序列图片。
            if (bitmap == null) {
                // 例如 prefix_000.png
                String frameFileName = String.format(this.config.folderName + "_%03d.png", frameIndex);
                // Only local directories can supply the fallback files.
                bitmap = (this.fileName.startsWith("file://")) ? ImageUtils.getBitmap(new StringBuilder().append(this.fileName.substring(7)).append("/").append(frameFileName).toString()) : null;
            }

            if (bitmap != null) {
                // The current id is passed in, and the returned id is the one kept for later
                // updates and deletion.
                this.textureId = BitmapTextureLoader.loadTexture(bitmap, this.textureId, true);
                this.currentFrame = frameIndex;
            } else {
                // With no picture, the texture is cleared so a stale frame is not drawn.
                deleteTexture();
                this.currentFrame = -1;
            }
        }

    }

    /**
     * Called from release and update. Like any GLES20 call, it needs the GL context current on the
     * calling thread.
     */
    private void deleteTexture() {
        if (this.textureId != -1) {
            int[] textures = { this.textureId };
            GLES20.glDeleteTextures(textures.length, textures, 0);
        }
        // Always ends at -1, so calling it twice does no harm.
        this.textureId = -1;
    }

    /**
     * 重置组件的状态信息.
     */
    @Override
    public void reset() {
        // textureId is left as it is, and because currentFrame is -1 the next update redraws
        // whatever frame it computes.
        this.lastSeekTime = -1;
        this.startTime = -1L;
        this.currentFrame = -1;
    }

    /**
     * 获取组件的类别.
     */
    @Override
    public int getType() {
        return this.config.type;
    }
}
