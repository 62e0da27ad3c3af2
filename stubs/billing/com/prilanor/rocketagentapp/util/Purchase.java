/*
 * Stand-in for Google Play in-app billing (see IabHelper): one owned purchase.
 */
package com.prilanor.rocketagentapp.util;

public class Purchase {

    private final String mSku, mToken, mDeveloperPayload, mPackageName;

    /**
     * Takes the fields directly; the real Purchase parses them from purchase JSON.
     */
    public Purchase(String sku, String token, String developerPayload, String packageName) {
        mSku = sku;
        mToken = token;
        mDeveloperPayload = developerPayload;
        mPackageName = packageName;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
