// Stand-in for the TopOn (AnyThink) ad SDK's AdError: the code and description of a failure.
package com.anythink.core.api;

public class AdError {

    private final String mCode;
    private final String mDesc;

    public AdError(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public String getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }
}
