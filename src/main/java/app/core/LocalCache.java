/*
 * Keeps a Store both on disk in the app's files directory and in memory, derived from a set of
 * cache items. load decodes the file, lets every item apply the decoded store, drops items that
 * become invalid, then calls rebuild to replace the in-memory store with one merged from the
 * remaining valid items. save encodes the current store back to the file. The data field is
 * swapped under the instance lock.
 */
package app.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalCache {

    public long timestamp;
    public long maxAge;
    public File cacheFile;

    public Store data = null;

    public Set<CacheItem> items = new HashSet<>();

    public LocalCache(Context context) {
        this.cacheFile = new File(context.getFilesDir(), "umeng_it.cache");
        // 86400000 ms is 24 hours.
        this.maxAge = 86400000L;
    }

    public void load() {
        Store store = null;

        if (this.cacheFile.exists()) {
            FileInputStream input = null;

            try {

                input = new FileInputStream(cacheFile);
                // The whole file is read into memory and decoded from that buffer; any read or
                // decode error is printed and leaves items and data unchanged.
                byte[] buf = IoUtil.readAll(input);
                store = new Store();

                ByteBuffer2 byteBufferStream = new ByteBuffer2();
                StreamWrapper writer = new StreamWrapper(byteBufferStream, -1L);

                try {
                    byteBufferStream.buf = buf;
                    byteBufferStream.pos = 0;
                    byteBufferStream.end = buf.length;

                    store.read(writer);
                }
                finally {
                    // The buffer reference is dropped and the wrapper reset whether or not
                    // decoding succeeded.
                    byteBufferStream.buf = null;
                    writer.reset();
                }

            } catch (Exception ex) {

                ex.printStackTrace();
                store = null;
            } finally {
                if (input != null) {

                    try {
                        input.close();
                    } catch (Exception exx) { }
                }
            }
        }

        if (store != null)
        {
            List<CacheItem> itemsRemove = new ArrayList<>(this.items.size());

            synchronized (this) {

                this.data = store;

                // Invalid items are collected and removed in a second pass, because removing from
                // the set while iterating it would throw ConcurrentModificationException.
                for (CacheItem item : this.items) {

                    item.apply(this.data);
                    if (!item.isValid())
                        itemsRemove.add(item);
                }

                for (CacheItem item : itemsRemove) {
                    this.items.remove(item);
                }
            }

            // The decoded store is only handed to the items; rebuild then overwrites data with a
            // store built from them.
            this.rebuild();
        }
    }

    public void save() {

        Store store = this.data;

        if (store != null && store != null) {

            try {
                byte[] buf;

                // Encoding happens under the lock, while the file write happens outside it; write
                // errors are only printed.
                synchronized (this) {

                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    StreamWrapper writer = new StreamWrapper(new ByteWriter(byteStream), -1L);

                    byteStream.reset();

                    store.write(writer);
                    buf = byteStream.toByteArray();
                }

                if (buf != null) {
                    IoUtil.writeFile(this.cacheFile, buf);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void rebuild() {

        Store newData = new Store();

        HashMap<String, AppSignature> signatures = new HashMap<>();
        ArrayList<AppSignatureRecord> records = new ArrayList<>();

        for (CacheItem item : this.items) {

            if (!item.isValid())
                continue;

            if (item.signature != null)
            {
                // Items sharing a key keep the signature of whichever is iterated last; HashSet
                // order is unspecified, so records are also gathered in no fixed order.
                signatures.put(item.key, item.signature);
            }

            if (item.records != null && !item.records.isEmpty()) {
                records.addAll(item.records);
            }
        }

        newData.records = records;
        newData.signatures = signatures;

        synchronized (this) {
            this.data = newData;
        }
    }
}
