/*
 * Plain data for one frame animation: its label, its visibility, the frame names with a duration
 * for each, and the total frame count.
 */
package frame.meta;

import frame.index.AssetBase;

/**
 * 帧动画组件的元数据
 *
 */
public class AnimationMeta extends AssetBase {
    public String baseName;
    /**
     * 帧动画标签名称。
     */
    public String label;
    /**
     * 该组件是否可见。
     */
    public boolean visible;
    /**
     * 帧序列名称集合。
     */
    public String[] frameNames;
    /**
     * 帧序列对应的播放时长。
     */
    public float[] frameDurations;
    /**
     * 帧动画总帧数。
     * */
    public int frameCount;
}
