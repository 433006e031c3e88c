// Stand-in for the Aliyun mobile analytics (MAN) SDK: com.alibaba.sdk.android.man.MANServiceProvider (never answers null).
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
