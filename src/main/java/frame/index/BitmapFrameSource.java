package frame.index;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

/**
 * Decodes frames by name from the shared buffer, using the (offset, length) pairs in frameEntries.
 */
public class BitmapFrameSource extends FrameSource {
    /**
     * 创建 BitmapFrameSource (帧图片序列访问管理器)。
     *
     * @param zipFileName 帧数据文件路径。
     * @param indexFileName 帧索引文件路径。
     */
    public BitmapFrameSource(String zipFileName, String indexFileName) {
        super(zipFileName, indexFileName);
    }

    /**
     * 解码帧图片名称表示的帧图片。
     *
     * @param frameName 帧图片名称。
     * @return 解码后得到的位图，索引中没有该名称时为 null。
     */
    public Bitmap decodeFrame(String frameName) {
        // 根据帧图片名称，在索引中获取帧图片的偏移和长度
        Pair<Integer, Integer> entry = frameEntries.get(frameName);
        // Unknown names return null instead of throwing, so callers must handle a missing frame.
        if (entry == null) {
            return null;
        }
        // 获取帧图片的字节内容，并创建位图
        // buffer: 是一个缓冲区，存储帧图片的字节数据
        // entry: (偏移量，长度)
        return BitmapFactory.decodeByteArray(
                buffer.array(),
                buffer.arrayOffset() + entry.first,
                entry.second);
    }
}
