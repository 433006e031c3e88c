// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.SDKOptions (the fields the app sets; the stand-in reads none).
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public int thumbnailSize;
    public String databaseEncryptKey;
    /** NIM's UserInfoProvider; the app only sets null. */
    public Object userInfoProvider;
    /** NIM's MessageNotifierCustomization; the app only sets null. */
    public Object messageNotifierCustomization;
}
