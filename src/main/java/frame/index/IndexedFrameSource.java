/*
 * Turns the name-keyed frame index that FrameSource builds into two arrays addressed by frame
 * number, so a frame's offset and length in the shared buffer can be found by number alone.
 * buildIndex must run before frameOffsets or frameLengths are read. It lets the parent fill
 * frameEntries first, then sizes both arrays from the largest parsed frame number and copies each
 * entry into its slot.
 */
package frame.index;

import android.util.Pair;

import java.io.IOException;
import java.util.Map;

/**
 * 基于索引文件访问帧图片的集合。
 *
 */
public class IndexedFrameSource extends FrameSource {
    /**
     * 帧偏移集合，存储每一帧在缓冲区中的起始位置。
     */
    public int[] frameOffsets;
    /**
     * 帧长度集合，存储每一帧的数据长度。
     */
    public int[] frameLengths;
    /**
     * 创建索引帧源。
     *
     * @param zipFileName 帧数据文件路径。
     * @param indexFileName 帧索引文件路径。
     */
    public IndexedFrameSource(String zipFileName, String indexFileName) {
        super(zipFileName, indexFileName);
    }

    /**
     * 解析帧数据的索引，未出现的帧的偏移和长度为 -1。
     *
     * @throws IOException 父类解析索引失败时抛出
     */
    @Override
    public void buildIndex() throws IOException {
        super.buildIndex();
        // Starting at 0 means an empty index still yields one-slot arrays holding -1.
        int maxIndex = 0;
        for (String name : frameEntries.keySet()) {
            int index = parseFrameIndex(name);
            maxIndex = Math.max(index, maxIndex);
        }
        frameOffsets = new int[maxIndex + 1];
        frameLengths = new int[maxIndex + 1];
        // Marks every slot as absent, so numbers that have no entry stay -1.
        int i = 0;
        while(i < frameOffsets.length) {
            frameOffsets[i] = -1;
            frameLengths[i] = -1;
            i++;
        }
        // If two names parse to the same number, whichever comes later in map iteration order
        // overwrites the earlier one.
        for (Map.Entry<String, Pair<Integer, Integer>> entry : frameEntries.entrySet()) {
            String name = entry.getKey();
            int frameIndex = parseFrameIndex(name);
            // A name whose three characters parse to a negative number is skipped here.
            if (frameIndex >= 0 && frameIndex < frameOffsets.length) {
                frameOffsets[frameIndex] = entry.getValue().first;
                frameLengths[frameIndex] = entry.getValue().second;
            }
        }
    }

    /**
     * 从帧数据名称中解析帧索引。
     *
     * @param name 帧数据名称。
     * @return 该帧的索引，解析失败时为 0。
     */
    public int parseFrameIndex(String name) {
        try {
            // 取名称末尾扩展名前的三位数字，例如 xxx_012.png 中的 012
            return Integer.parseInt(name.substring(name.length() - 7).substring(0, 3));
        } catch (Exception e) {
            // Names shorter than seven characters, or with no digits in that place, fall back to 0
            // and so land in slot 0.
            return 0;
        }
    }
}
