// Stand-in for Tencent's TLS sign-in SDK: plain, no sign-in service behind it (see README).
package tencent.tls.platform;

import android.content.Context;

public class TLSAccountHelper {
    private static final TLSAccountHelper instance = new TLSAccountHelper();

    public static TLSAccountHelper getInstance() {
        return instance;
    }

    public TLSAccountHelper init(Context context, long sdkAppId, int accountType, String appVer) {
        return this;
    }

    public void setTimeOut(int millis) {
    }
}
