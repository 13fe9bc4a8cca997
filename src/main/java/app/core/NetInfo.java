/*
 * Keeps the last policy from a server reply in memory until save() writes it to the
 * online-settings preferences file, whose name ends in the config class's key suffix.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import common.report.analytics.UmengConfig;

/**
 * The report policy the server sent (type, then interval or size), saved as the net keys of the
 * online settings, which ReportUploader prefers over the local ones.
 */
public class NetInfo {

    public Context context;
    public int[] policy;

    public NetInfo(Context context) {
        this.context = context;
    }

    /** A null policy leaves the one held. */
    public void update(int[] policy) {
        if (policy != null) {
            this.policy = policy;
        }
    }

    public void save() {
        if (policy == null) {
            return;
        }
        // Called first, because both the context used and the file name come from the config
        // class's static fields.
        UmengConfig.init(context);
        SharedPreferences p = UmengConfig.context.getSharedPreferences(
                "mobclick_agent_online_setting_" + UmengConfig.keySuffix, Context.MODE_PRIVATE);
        // policy[0] is the type and policy[1] the interval or size, widened to a long; a policy
        // shorter than two ints throws.
        p.edit().putInt("umeng_net_report_policy", policy[0])
                .putLong("umeng_net_report_interval", policy[1]).commit();
    }
}
