/*
 * Loads a packed frame sequence whole into memory and finds each frame as an offset and length
 * inside it. findFrameNames finds a data and index pair by name in a folder; buildIndex must run
 * on a constructed source before buffer or frameEntries are read. readEntries separately sizes
 * each file of a zip stream and groups the files by their top folder.
 */
package frame.index;

import android.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A packed frame sequence: a data file (the frames' bytes one after another, <name>.zip) and its
 * index (<name>.idx, one line "frameName offset length" per frame).
 */
public class FrameSource {

    /** One file of an effect archive: its path in the archive and its size. */
    public static class ResourceEntry {
        public String name;
        public long size;
    }

    /**
     * buildIndex opens both names as given, so relative names resolve against the working
     * directory, not the effect folder.
     */
    public final String zipFileName;
    public final String indexFileName;
    /** Frame name to (offset, length) in buffer. */
    public Map<String, Pair<Integer, Integer>> frameEntries = new HashMap<>();
    public ByteBuffer buffer;

    public FrameSource(String zipFileName, String indexFileName) {
        this.zipFileName = zipFileName;
        this.indexFileName = indexFileName;
    }

    /** Reads the data file into buffer and the index into frameEntries. */
    public void buildIndex() throws IOException {
        File data = new File(zipFileName);
        // The array is sized to the file's reported length, so the loop below must fill it
        // exactly; the int cast holds only for files under 2 GB.
        byte[] bytes = new byte[(int) data.length()];
        try (FileInputStream in = new FileInputStream(data)) {
            int read = 0;
            // A read may return fewer bytes than asked, so it repeats until the array is full; an
            // early end of stream means fewer bytes than the reported length.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    throw new IOException("short frame data " + zipFileName);
                }
                read += n;
            }
        }
        buffer = ByteBuffer.wrap(bytes);
        // If the index fails part way, the entries read so far stay, together with the new buffer.
        frameEntries.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(indexFileName))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines without exactly three fields, blank ones included, are skipped; "face_001
                // 0 4096" maps face_001 to (0, 4096).
                String[] parts = line.trim().split("\\s+");
                if (parts.length != 3) {
                    continue;
                }
                try {
                    int offset = Integer.parseInt(parts[1]);
                    int length = Integer.parseInt(parts[2]);
                    // With a 10000-byte data file, offset 9000 and length 1000 pass, while length
                    // 1001 is refused.
                    if (offset < 0 || length < 0 || offset + length > bytes.length) {
                        throw new IOException("frame outside the data: " + line);
                    }
                    // A repeated frame name keeps the range from its last line.
                    frameEntries.put(parts[0], new Pair<>(offset, length));
                } catch (NumberFormatException e) {
                    // A non-numeric offset or length fails the whole load rather than skipping the
                    // line.
                    throw new IOException("bad index line: " + line);
                }
            }
        }
    }

    /**
     * The names of the data file and its index in the folder (data first), or null when the
     * folder holds no packed sequence.
     */
    public static Pair<String, String> findFrameNames(String dir) {
        String[] names = new File(dir).list();
        if (names == null) {
            return null;
        }
        // The first .idx that has a matching data file wins, in File.list order, which is
        // unspecified.
        for (String name : names) {
            if (name.endsWith(".idx")) {
                // Cuts the four characters of ".idx": "fx.idx" pairs with "fx.zip".
                String data = name.substring(0, name.length() - 4) + ".zip";
                if (new File(dir, data).isFile()) {
                    return new Pair<>(data, name);
                }
            }
        }
        return null;
    }

    /** Lists the files of an effect archive, by the top folder they stand in. */
    public static Map<String, ArrayList<ResourceEntry>> readEntries(InputStream in) throws IOException {
        Map<String, ArrayList<ResourceEntry>> entries = new HashMap<>();
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if (entry.isDirectory()) {
                continue;
            }
            String name = entry.getName();
            int slash = name.indexOf('/');
            // Files at the archive root go under the empty key; "a/b/c.png" goes under "a".
            String folder = slash < 0 ? "" : name.substring(0, slash);
            ResourceEntry resource = new ResourceEntry();
            resource.name = name;
            // Sizes are counted by reading the entry, since a streamed zip entry may report its
            // size as unknown.
            long size = 0;
            byte[] chunk = new byte[8192];
            int n;
            // read returns -1 at the end of the current entry, so this drains only that entry.
            while ((n = zip.read(chunk)) > 0) {
                size += n;
            }
            resource.size = size;
            if (!entries.containsKey(folder)) {
                entries.put(folder, new ArrayList<ResourceEntry>());
            }
            entries.get(folder).add(resource);
        }
        return entries;
    }
}
