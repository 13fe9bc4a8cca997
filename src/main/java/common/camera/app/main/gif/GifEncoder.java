/*
 * Frame data flows from setFrame, which produces ARGB ints at width by height in pixels, through
 * analyzeFrame, which produces one palette byte per pixel in indexedPixels, into writePixels,
 * which hands them to a fresh LzwWriter. Every write goes to the stream given to start, so width
 * and height must be set before setFrame, and start must run before any other write. The
 * firstFrame flag switches the image descriptor from the global palette to a local one.
 */
package common.camera.app.main.gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an animated GIF that loops for ever, a frame every quarter second. Each frame is reduced
 * to a fixed 256-colour palette (3 bits of red and green, 2 of blue) and LZW-compressed. Call
 * order: size, setFrame and analyzeFrame for the first frame, start, then for each further frame
 * setFrame, analyzeFrame and the four write calls, then finish.
 */
public class GifEncoder {
    public int width;
    public int height;
    public OutputStream output;
    /** Hundredths of a second between frames. */
    public int delay = 25;
    public int[] pixels;
    public byte[] indexedPixels;
    public byte[] colorTab;
    public boolean firstFrame = true;

    public GifEncoder() {
        colorTab = new byte[256 * 3];
        for (int i = 0; i < 256; i++) {
            // The palette index packs bits as rrrgggbb; for example, 182 (binary 10110110) has red
            // 5 giving 182, green 5 giving 182, and blue 2 giving 170.
            colorTab[i * 3] = (byte) (((i >> 5) & 7) * 255 / 7);
            colorTab[i * 3 + 1] = (byte) (((i >> 2) & 7) * 255 / 7);
            colorTab[i * 3 + 2] = (byte) ((i & 3) * 255 / 3);
        }
    }

    /** Takes the frame's pixels, scaled to the encoder's size when it differs. */
    public void setFrame(Bitmap bitmap) {
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            // The bitmap is stretched to the encoder's size with filtering, without keeping its
            // aspect ratio.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        pixels = new int[width * height];
        // A stride equal to width packs the rows one after another in pixels.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Maps each pixel to its palette entry. */
    public void analyzeFrame() {
        indexedPixels = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            // Each channel rounds to the nearest level and alpha is dropped. For example, r 200
            // gives (1400+127)/255 = 5, g 100 gives 3, and b 255 gives 3, so the index is 5<<5 |
            // 3<<2 | 3 = 175.
            indexedPixels[i] = (byte) (((r * 7 + 127) / 255) << 5 | ((g * 7 + 127) / 255) << 2 | (b * 3 + 127) / 255);
        }
    }

    /**
     * Writes the header, the screen with its palette, the loop block and the frame analyzed
     * before.
     */
    public void start(OutputStream out) throws IOException {
        output = out;
        writeString("GIF89a");
        writeShort(width);
        writeShort(height);
        // global colour table of 2^(7+1) entries, 8 bits per primary
        output.write(0x80 | 0x70 | 7);
        // Background colour index 0.
        output.write(0);
        // Pixel aspect ratio 0, meaning none is given.
        output.write(0);
        output.write(colorTab);
        // NETSCAPE2.0 application block: loop count 0, for ever
        output.write(0x21);
        output.write(0xff);
        output.write(11);
        writeString("NETSCAPE2.0");
        output.write(3);
        output.write(1);
        writeShort(0);
        // The zero-length block ends the extension.
        output.write(0);
        writeGraphicControl();
        writeImageDescriptor();
        writePixels();
        // From here on, image descriptors announce a local palette.
        firstFrame = false;
    }

    public void writeGraphicControl() throws IOException {
        output.write(0x21);
        output.write(0xf9);
        output.write(4);
        // Packed field 0: no transparent colour and no disposal method.
        output.write(0);
        writeShort(delay);
        output.write(0);
        // Transparent index 0, unused because the flag is off, then the block terminator.
        output.write(0);
    }

    /** After the first frame each frame carries its own palette. */
    public void writeImageDescriptor() throws IOException {
        output.write(0x2c);
        // Each frame is placed at 0,0 and covers the whole screen.
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // 0x80|7 announces a 256-entry local table, so writeColorTable must follow straight away,
        // before writePixels.
        output.write(firstFrame ? 0 : 0x80 | 7);
    }

    public void writeColorTable() throws IOException {
        // Writes the same fixed 768-byte palette as the global table.
        output.write(colorTab);
    }

    /** The frame's palette indices, LZW-compressed with an 8-bit minimum code size. */
    public void writePixels() throws IOException {
        // Each frame gets its own LzwWriter, so the code table and bit buffer start fresh every
        // time.
        new LzwWriter(output).write(indexedPixels);
    }

    /** Writes the trailer and closes the stream. */
    public void finish() throws IOException {
        // 0x3b is the GIF trailer; the caller's stream is closed too, so nothing can be written
        // after this.
        output.write(0x3b);
        output.flush();
        output.close();
    }

    public void writeShort(int value) throws IOException {
        // Little-endian; for example, 300 is written as 0x2C and then 0x01.
        output.write(value & 0xff);
        output.write((value >> 8) & 0xff);
    }

    public void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Only the low byte of each char is written, so only ASCII text survives.
            output.write((byte) s.charAt(i));
        }
    }

    /** GIF's variable-width LZW, written in sub-blocks of up to 255 bytes. */
    public static class LzwWriter {
        public final OutputStream out;
        /**
         * 255 bytes is the largest GIF data sub-block.
         */
        public final byte[] block = new byte[255];
        public int blockSize;
        /**
         * Bits not yet written, held in the low bits and filled from the bottom up.
         */
        public int bitBuffer;
        public int bitCount;

        public LzwWriter(OutputStream out) {
            this.out = out;
        }

        public void write(byte[] data) throws IOException {
            final int clear = 256;
            final int end = 257;
            // Minimum code size 8: clear is 256, end is 257, the first free code is 258, and codes
            // start 9 bits wide.
            out.write(8);
            // The key is prefix<<8 | symbol; prefixes stay below 4096, so keys fit in an int.
            java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
            int next = 258;
            int codeSize = 9;
            writeCode(clear, codeSize);
            int prefix = -1;
            for (byte value : data) {
                int symbol = value & 0xff;
                // The first byte only starts the current string.
                if (prefix < 0) {
                    prefix = symbol;
                    continue;
                }
                int key = (prefix << 8) | symbol;
                Integer code = table.get(key);
                // When the string plus this byte is already in the table, the string grows and
                // nothing is written.
                if (code != null) {
                    prefix = code;
                    continue;
                }
                // Writes the code of the longest known string, then starts a new string with this
                // byte.
                writeCode(prefix, codeSize);
                if (next < 4096) {
                    table.put(key, next++);
                    // For example, after code 512 is assigned, next is 513, which exceeds 1<<9, so
                    // later codes are 10 bits; the width stops at 12.
                    if (next > (1 << codeSize) && codeSize < 12) {
                        codeSize++;
                    }
                } else {
                    // At 4096 entries the table is full: a clear code tells the decoder to reset,
                    // and both sides restart at 258 with 9 bits.
                    writeCode(clear, codeSize);
                    table.clear();
                    next = 258;
                    codeSize = 9;
                }
                prefix = symbol;
            }
            // Empty data leaves prefix at -1, so only the clear and end codes are written.
            if (prefix >= 0) {
                writeCode(prefix, codeSize);
            }
            writeCode(end, codeSize);
            // Leftover bits are zero-padded into one last byte.
            if (bitCount > 0) {
                addByte(bitBuffer & 0xff);
            }
            flushBlock();
            // A zero-length block ends the frame's image data.
            out.write(0);
        }

        public void writeCode(int code, int size) throws IOException {
            // Codes are packed low bit first; for example, a 9-bit code with 3 bits pending fills
            // bits 3 to 11 of the buffer.
            bitBuffer |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                addByte(bitBuffer & 0xff);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
        }

        public void addByte(int b) throws IOException {
            block[blockSize++] = (byte) b;
            // A full block is flushed at once, so blockSize never reaches past the array.
            if (blockSize == 255) {
                flushBlock();
            }
        }

        public void flushBlock() throws IOException {
            if (blockSize > 0) {
                // Each sub-block is its length byte followed by that many bytes.
                out.write(blockSize);
                out.write(block, 0, blockSize);
                blockSize = 0;
            }
        }
    }
}
