// Stand-in for OkGo (com.lzy.okgo): the client that holds the running requests by their tag.
package com.lzy.okgo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** Keeps the calls of tagged requests so that a tag's downloads can be cancelled. */
public class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    private final List<Object[]> calls = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Registers a running call under its request's tag (a null tag is not kept). */
    public synchronized void addCall(Object tag, Call call) {
        if (tag != null) {
            calls.add(new Object[]{tag, call});
        }
    }

    /** Cancels every running call of the tag; their callbacks are told of the failure. */
    public synchronized void cancelTag(Object tag) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            Object[] entry = calls.get(i);
            if (entry[0].equals(tag)) {
                ((Call) entry[1]).cancel();
                calls.remove(i);
            }
        }
    }
}
