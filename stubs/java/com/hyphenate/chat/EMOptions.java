// Stand-in for the Easemob (hyphenate) chat SDK: client options; the push settings are accepted and ignored.
package com.hyphenate.chat;

public class EMOptions {
    public EMOptions() {
    }

    public void setHuaweiPushAppId(String appId) {
    }

    /**
     * Both values are dropped in this stub; the SDK keeps them for push setup.
     */
    public void setMipushConfig(String appId, String appKey) {
    }
}
