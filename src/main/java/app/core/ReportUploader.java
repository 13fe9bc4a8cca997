/*
 * Collects Collector records into a shared EnvelopeCache, serializes them with any stored header
 * into an Envelope, and posts the bytes over HTTP to each upload URL in turn until one returns a
 * body. The constructor wires the cache, identifier tracker, Holder stats and sender, and picks a
 * ReportPolicy from a two-int policy group cached for the whole process. submit queues a record,
 * then either uploads at once or spills more than ten pending records to a cache file through
 * saveEnvelope. upload first resends a previously failed package from a fixed cache file;
 * otherwise it refreshes identifier change records, then builds, signs and wraps a new envelope.
 * Access to the cache's collectors and session is guarded by synchronizing on the cache object,
 * and Holder.lastSuccessTime decides whether the send policy is consulted.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import common.report.analytics.DailyPolicy;
import common.report.analytics.DeviceUtils;
import common.report.analytics.IntervalPolicy;
import common.report.analytics.RealtimePolicy;
import common.report.analytics.ReportPolicy;
import common.report.analytics.SizePolicy;
import common.report.analytics.UmengConfig;
import common.report.analytics.UploadUrls;
import common.report.analytics.WifiOnlyPolicy;
import app.util.common.DisplayUtilKt;

/**
 * SDK 核心类,用户数据收集的入口类。
 */
public final class ReportUploader implements EventReporter {

    /**
     * Application context used for system services, preferences and file access; every other
     * member is built from it in the constructor.
     */
    public Context context;

     // 待发送统计数据的缓存。
    public EnvelopeCache cache = null;

     // 进行http相关操作的类。
    public DeviceInfo httpSender = null;

    /*
     * 上传策略。
     */
    public ReportPolicy reportPolicy = null;

    /*
     * 负责文件操作
     */
    public UmengConfig storage = null;

    /*
     * 用于统计SDK发送数据的成功率
     */
    public Holder stats = null;

    /*
     * 标识变化记录。
     */
    public LocalCache appTracker = null;


    /**
     * Order matters here: stats must exist before httpSender so it can be attached as
     * sender.config, which upload uses to time requests and count successes and failures.
     */
    public ReportUploader(Context context) {
        this.context = context;

        cache = new EnvelopeCache(this.context);

        appTracker = NetworkFactory.getInstance(this.context);

        stats = new Holder(context);

        httpSender = new DeviceInfo(context);
        httpSender.config = stats;

        UmengConfig.init(this.context);
        storage = UmengConfig.instance;


        Context c = this.context;

        // policyCache is static, so preferences are read only by the first instance in the
        // process; later instances reuse that group even if the stored values change.
        if (DeviceUtils.policyCache == null) {
            UmengConfig.init(c);
            int[] policygroup = new int[2];
            SharedPreferences p = UmengConfig.context.getSharedPreferences(
                    "mobclick_agent_online_setting_"
                            + UmengConfig.keySuffix, Context.MODE_PRIVATE);
            // A stored net policy other than -1 wins over the local one. Example: net policy 6
            // with interval 3600000 gives the group [6, 3600000]; with no net entry and no local
            // entry it is [1, 0]. The interval is stored as a long and truncated to int.
            if (p.getInt("umeng_net_report_policy", -1) != -1) {
                policygroup[0] = p.getInt("umeng_net_report_policy", 1);
                policygroup[1] = (int) p.getLong("umeng_net_report_interval", 0l);
            } else {
                policygroup[0] = p.getInt("umeng_local_report_policy", 1);
                policygroup[1] = (int) p.getLong("umeng_local_report_interval", 0l);
            }

            DeviceUtils.policyCache = policygroup;
        }

        int[] policygroup = DeviceUtils.policyCache;

        int policyType = policygroup[0];
        int policyVal = policygroup[1];

        // policyVal is used only by types 6 and 7; any type not listed, such as 2 or 3, falls back
        // to realtime sending like type 1.
        switch (policyType) {
            case 0:
                reportPolicy = new ReportPolicy();
                break;
            case 1:
                reportPolicy = new RealtimePolicy();
                break;
            case 4:
                reportPolicy = new DailyPolicy(stats);
                break;
            case 5:
                reportPolicy = new WifiOnlyPolicy(c);
                break;
            case 7:
                reportPolicy = new SizePolicy(cache, policyVal);
                break;
            case 6:
                reportPolicy = new IntervalPolicy(stats, policyVal);
                break;
            default:
                reportPolicy = new RealtimePolicy();
                break;
        }
    }


    /**
     * Does nothing when the cache is empty. Each call writes to a new name from nextCacheFileName,
     * so repeated spills produce separate files; write errors are swallowed, and an
     * OutOfMemoryError while building clears storage before the trace is printed.
     */
    @Override
    public void saveEnvelope() {
        if (cache.size() > 0) {
            try {
                byte[] envlope = buildEnvelope();
                if (envlope != null) {
                    String envelopeFileName = storage.nextCacheFileName();
                    try {

                        IoUtil.writeFile(new File(UmengConfig.context.getFilesDir(),
                                envelopeFileName), envlope);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            } catch (Throwable e) {
                if (e instanceof OutOfMemoryError) {
                    storage.clear();
                }
                e.printStackTrace();
            }
        }
    }


    //  这个类的协议实现:

    @Override
    public void submit(Collector v) {

        // A null collector is not queued but still reaches the send decision, so submit(null) can
        // trigger an upload of records already queued.
        if (v != null) {
            EnvelopeCache c = this.cache;
            synchronized (c) {
                c.collectors.add(v);
            }
        }

        // Only CrashReport instances count as errors; the flag is passed to shouldSend so the
        // policy can treat them differently.
        boolean isError = v instanceof CrashReport;

        // 是否有网络连接
        boolean isNetworkAvailable = true;
        // Any exception while querying connectivity leaves isNetworkAvailable true, so the
        // decision proceeds as if online.
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            isNetworkAvailable = activeNetworkInfo != null ? activeNetworkInfo.isConnectedOrConnecting() : false;
        } catch (Exception e) {
        }

        // 在具有网络的情况下，如果还从未发送成功，应立即发送；
        // 否则由发送策略决定
        boolean shouldUploadImmediately = false;

        // lastSuccessTime of 0 means no upload has succeeded, so with a network the policy is
        // bypassed; without a network nothing is sent whatever the policy says.
        if (isNetworkAvailable && stats.lastSuccessTime == 0) {
            shouldUploadImmediately = true;
        } else if (isNetworkAvailable) {
            shouldUploadImmediately = reportPolicy.shouldSend(isError);
        }

        // 是否立即发送
        if (shouldUploadImmediately) {
            try {
                // Before the first success a Session is attached, starting now on the first run or
                // at activateTime otherwise; it is set under the cache lock like the collectors
                // list.
                if (stats.lastSuccessTime == 0) {
                    EnvelopeCache c = this.cache;
                    {
                        Holder h = this.stats;
                        long skv = h.isFirstTime() ? System.currentTimeMillis() : h.activateTime;
                        Session session = new Session();
                        session.startTime = skv;
                        session.setStartTimeIsSet(true);
                        synchronized (c) {
                            c.session = session;
                        }
                    }
                }
                // Exceptions from upload are printed and swallowed, so submit never throws because
                // of sending.
                upload();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Offline or policy-declined: 11 or more cached records are written to disk, while 10
            // or fewer stay in memory.
            if (cache.size() > 10) {
                saveEnvelope();
            }
        }
    }


    /**
     * Queues without any send decision and, unlike submit, does not filter out null.
     */
    @Override
    public void enqueue(Collector collector) {
        EnvelopeCache c = this.cache;
        synchronized (c) {
            c.collectors.add(collector);
        }
    }


    /*
     * 解析envelope
     */
    public final Envelope parseEnvelope(byte[] xdata) {
        // Points a ByteBuffer2 at the whole of xdata and reads an Envelope through a
        // StreamWrapper; the finally block drops the buffer reference and resets the wrapper even
        // when reading fails. Any exception, including a null xdata, yields null.
        int bBufferSize = -1;
        try {
            Envelope localEnvelope = new Envelope();
            ByteBuffer2 buffer = new ByteBuffer2();
            StreamWrapper ow = new StreamWrapper(buffer, bBufferSize);
            try {
                buffer.buf = xdata;
                buffer.pos = 0;
                buffer.end = xdata.length;
                localEnvelope.read(ow);
            } finally {
                buffer.buf = null;
                ow.reset();
            }
            return localEnvelope;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the app key is empty, or when no stored header parses and the cache is
     * empty; otherwise it starts from the parsed header or a fresh Envelope, lets cache.populate
     * fill it, and serializes it through ByteWriter into a byte array. A serialization failure
     * prints and returns null.
     */
    public byte[] buildEnvelope() {
        byte[] retval = null;

        try {
            boolean ok = !TextUtils.isEmpty(DeviceUtils.getAppKey(context));
            if (!ok) {
                return retval;
            }

            UmengConfig.init(context);
            byte[] data = UmengConfig.instance.readHeader();

            Envelope localEnvelope = null;

            if (data != null) {
                localEnvelope = parseEnvelope(data);
            }

            if (localEnvelope == null && cache.size() == 0) {
                return retval;
            }

            if (localEnvelope == null) {
                localEnvelope = new Envelope();
            }

            cache.populate(localEnvelope);
            ByteArrayOutputStream ms = null;
            StreamWrapper ow = null;
            ByteWriter ros = null;
            try {
                ms = new ByteArrayOutputStream();
                ros = new ByteWriter(ms);
                int bBufferSize = -1;
                ow = new StreamWrapper(ros, bBufferSize);
                ms.reset();
                localEnvelope.write(ow);

                retval = ms.toByteArray();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {

                }
            }

            return retval;
        } catch (Exception e) {
            UmengConfig.init(context);
            UmengConfig.context.deleteFile("mobclick_agent_header_" + UmengConfig.keySuffix);
            UmengConfig.context.deleteFile("mobclick_agent_cached_" + UmengConfig.keySuffix
                    + PackageUtil.getVersionName(UmengConfig.context));
            return null;
        }

    }

    /**
     * Sends either the saved package or a newly built, signed one, then records the outcome:
     * failures are persisted for resend, while accepted or rejected responses update stats and
     * remove the resend file.
     */
    public final void upload() {
        byte[] xdata = null;

        UmengConfig.init(context);
        UmengConfig s = UmengConfig.instance;
        // 尝试读取上次发送中未发送成功的包.
        File savedFile = new File(UmengConfig.context.getFilesDir(), s.getCacheFileName());
        // This flag steers the whole method: when true the saved bytes are resent as they are,
        // skipping tracking, building and signing, and later the file is deleted on any response
        // but left untouched on failure.
        boolean isSavedHeaderExists = savedFile.exists() && savedFile.length() > 0L;

        if (isSavedHeaderExists) {
            String savedName = s.getCacheFileName();
            File file = new File(UmengConfig.context.getFilesDir(), savedName);
            // Read errors are printed and leave xdata null; errors from the outer block also
            // delete the file.
            try {
                if (file.exists() && file.length() > 0L) {
                    InputStream in = null;
                    try {
                        in = UmengConfig.context.openFileInput(savedName);
                        xdata = IoUtil.readAll(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                file.delete();
                e.printStackTrace();
            }
        }

        if (!isSavedHeaderExists) {
            /*
             * 检查各标识是否发生变化, 变化时记录下来
             */
            LocalCache tracker = this.appTracker;
            long currTime = System.currentTimeMillis();
            // Identifiers are rechecked only once maxAge has passed since tracker.timestamp, which
            // is reset after the check whether or not anything changed.
            if (currTime - tracker.timestamp >= tracker.maxAge) {
                boolean changed = false;
                for (CacheItem source : tracker.items) {
                    if (source.isValid()) {
                        AppSignature record = source.signature;
                        String oldValue = record == null ? null : record.value;
                        int version = record == null ? 0 : record.version;
                        String newValue = source.fetchValue();
                        // Trimmed values that are empty, "0" or "unknown" in any case count as
                        // absent. Example: " Unknown " trims to "Unknown", lowercases to
                        // "unknown", becomes null, and the item is skipped with its record
                        // untouched.
                        if (newValue != null) {
                            newValue = newValue.trim();
                            if (newValue.length() == 0 || "0".equals(newValue)
                                    || "unknown".equals(newValue.toLowerCase(Locale.US))) {
                                newValue = null;
                            }
                        }
                        if (newValue == null || newValue.equals(oldValue)) {
                            continue;
                        }
                        // Versions start from 0 when there is no record, so the first value seen
                        // gets version 1 and each later change adds one.
                        if (record == null) {
                            record = new AppSignature();
                        }
                        record.value = newValue;
                        record.timestamp = System.currentTimeMillis();
                        record.setTimestampIsSet(true);
                        record.version = version + 1;
                        record.setVersionIsSet(true);
                        // Each change keeps old and new value with the record's timestamp, so the
                        // history shows transitions, not just the latest value.
                        AppSignatureRecord change = new AppSignatureRecord();
                        change.name = source.key;
                        change.newValue = newValue;
                        change.oldValue = oldValue;
                        change.timestamp = record.timestamp;
                        change.setTimestampIsSet(true);
                        if (source.records == null) {
                            source.records = new ArrayList<>(2);
                        }
                        source.records.add(change);
                        // 只保留最近的 10 条变化记录
                        if (source.records.size() > 10) {
                            source.records.remove(0);
                        }
                        source.signature = record;
                    }
                    changed = true;
                }
                // Rebuilding and saving happen only when the flag is set, avoiding a write when
                // the loop set nothing.
                if (changed) {
                    tracker.rebuild();
                    tracker.save();
                }
                tracker.timestamp = currTime;
            }

            // A null build means nothing to send, so the method returns before any signing or
            // network work.
            xdata = buildEnvelope();
            if (xdata == null) {
                return;
            }

            String xUmengHeader = DeviceUtils.getAppKey(context);

            EnvelopeSigner ad = null;
            try {
                String imei = PackageUtil.getDeviceId(context);
                String appkey = PackageUtil.getPackageKey(context);
                SharedPreferences gens = context.getSharedPreferences(
                        "umeng_general_config",
                        Context.MODE_PRIVATE);

                // Each signature chains from the previous one stored in preferences, with the app
                // key plus device id, in the platform default charset, as key material. Serial and
                // signature are committed right after signing, before the send, so a failed send
                // still advances the chain. Example: stored serial 1 signs with 1 and stores 2.
                String lastSignature = gens.getString("signature", null);
                int serial = gens.getInt("serial", 1);
                ad = new EnvelopeSigner(xdata, xUmengHeader, (appkey + imei).getBytes());
                ad.signature = EnvelopeSigner.fromHex(lastSignature);
                ad.serial = serial;
                ad.sign();
                gens.edit().putInt("serial", serial + 1).putString("signature", EnvelopeSigner.toHex(ad.signature)).commit();
            } catch (Exception e) {
                e.printStackTrace();
                ad = null;
            }
            // When signing fails, the unsigned bytes go to a new cache file and the method returns
            // without contacting any URL.
            if (ad == null) {
                // The unsigned envelope is kept on disk in the same form as saveEnvelope writes.
                try {
                    IoUtil.writeFile(new File(UmengConfig.context.getFilesDir(),
                            s.nextCacheFileName()), xdata);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // The signer's output is copied into a SignedEnvelope, with signature, guid and
            // checksum hex-encoded and the entity wrapped as a ByteBuffer when present.
            SignedEnvelope eh = new SignedEnvelope();
            eh.version = "1.0";
            eh.address = ad.appKey;
            eh.signature = EnvelopeSigner.toHex(ad.signature);
            eh.serialNum = ad.serial;
            eh.setSerialNumIsSet(true);
            eh.tsSecs = ad.timestamp;
            eh.setTsSecsIsSet(true);
            eh.length = ad.length;
            eh.setLengthIsSet(true);
            byte[] entity = ad.entity;
            eh.entity = entity == null ? null : ByteBuffer.wrap(entity);
            eh.guid = EnvelopeSigner.toHex(ad.guid);
            eh.checksum = EnvelopeSigner.toHex(ad.checksum);

            try {
                ByteArrayOutputStream ms = new ByteArrayOutputStream();
                ByteWriter ros = new ByteWriter(ms);
                int bBufferSize = -1;
                StreamWrapper ow = new StreamWrapper(ros, bBufferSize);
                ms.reset();
                eh.write(ow);
                xdata = ms.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                xdata = null;
            }
            // Storage is cleared once the new package is serialized; if the send then fails, the
            // bytes survive only through the write in the failure branch below.
            s.clear();
        }

        /*
         * 执行HTTP请求，依次尝试各上传地址，直到有一个成功为止。
         */
        DeviceInfo sender = this.httpSender;
        byte[] responseData = null;
        // Each URL gets a fresh client with a 10-second connect and 30-second read timeout. The
        // first one answering 200 with a body ends the loop; a non-200 status, a missing entity or
        // an IOException counts as a failure and moves on, so a null responseData afterwards means
        // every URL failed.
        for (int i = 0; i < UploadUrls.urls.length; i++) {
            String url = UploadUrls.urls[i];
            HttpPost post = new HttpPost(url);
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpClient client = new DefaultHttpClient(params);
            post.addHeader("X-Umeng-Sdk", sender.userAgent);
            post.addHeader("Msg-Type", "envelope");
            responseData = null;
            try {
                // On a network isWapNetwork reports, requests are routed through the fixed proxy
                // host on port 80.
                if (sender.isWapNetwork()) {
                    HttpHost host = new HttpHost("10.0.0.172", 80);
                    client.getParams().setParameter("http.route.default-proxy", host);
                }
                post.setEntity(new InputStreamEntity(new ByteArrayInputStream(xdata), xdata.length));
                // requestStartTime is taken just before execute and lastLatency just after, in
                // milliseconds; on success lastSuccessTime becomes that start time, which makes
                // later submits consult the policy.
                Holder config = sender.config;
                if (config != null) {
                    config.requestStartTime = System.currentTimeMillis();
                }
                HttpResponse response = client.execute(post);
                config = sender.config;
                if (config != null) {
                    config.lastLatency = (int) (System.currentTimeMillis() - config.requestStartTime);
                }
                response.getStatusLine().getStatusCode();
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity httpEntity = response.getEntity();
                    if (httpEntity != null) {
                        InputStream content = httpEntity.getContent();
                        try {
                            responseData = IoUtil.readAll(content);
                        } finally {
                            if (content != null) {
                                try {
                                    content.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                responseData = null;
            }

            if (responseData == null) {
                Holder failed = sender.config;
                if (failed != null) {
                    failed.failureCount++;
                }
                continue;
            }
            Holder succeeded = sender.config;
            if (succeeded != null) {
                succeeded.successCount++;
                succeeded.lastSuccessTime = succeeded.requestStartTime;
            }
            break;
        }

        // 1: 发送失败, 2: 服务器接受, 3: 服务器拒绝
        int result;
        // Only resultCode 1 counts as accepted; it also updates the sender's netInfo with the
        // response policy and saves it. Any other code is treated as a rejection.
        if (responseData == null) {
            result = 1;
        } else {
            EnvelopeResponse evr = new EnvelopeResponse();
            ByteBuffer2 buffer = new ByteBuffer2();
            StreamWrapper t = new StreamWrapper(buffer, -1);

            try {
                try {
                    buffer.buf = responseData;
                    buffer.pos = 0;
                    buffer.end = responseData.length;
                    evr.read(t);
                } finally {
                    buffer.buf = null;
                }
                if (evr.resultCode == 1) {
                    sender.netInfo.update(evr.policy);
                    sender.netInfo.save();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            result = evr.resultCode == 1 ? 2 : 3;
        }

        // A failed new package is written under the fixed cache name so the next upload resends
        // it; a failed resend leaves its existing file in place.
        if (result == 1) {
            // 发送失败，保存数据以便下次重发
            if (!isSavedHeaderExists) {
                try {
                    IoUtil.writeFile(
                            new File(UmengConfig.context.getFilesDir(),
                                    s.getCacheFileName()), xdata);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (result == 2) {
            // On acceptance, the first activation time is stored if this is the first time, change
            // histories are cleared since they were delivered, stats are saved and the resend file
            // is removed.
            if (stats.isFirstTime()) {
                SharedPreferences sp = DisplayUtilKt.getPreferences(stats.context);
                sp.edit().putLong("first_activate_time", System.currentTimeMillis())
                        .commit();
            }

            // 发送成功后清除已上报的标识变化记录
            LocalCache tracker = this.appTracker;
            boolean cleared = false;
            for (CacheItem source : tracker.items) {
                if (!source.isValid()) {
                    continue;
                }
                List<AppSignatureRecord> history = source.records;
                if (history != null && !history.isEmpty()) {
                    source.records = null;
                    cleared = true;
                }
            }
            if (cleared) {
                tracker.data.setChanged(false);
                tracker.save();
            }
            stats.save();

            if (isSavedHeaderExists) {
                UmengConfig.context.deleteFile(s.getCacheFileName());
            }
        } else if (result == 3) {
            stats.save();

            if (isSavedHeaderExists) {
                UmengConfig.context.deleteFile(s.getCacheFileName());
            }
        }
    }
}
