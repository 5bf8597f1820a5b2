package com.mm.android.mobilecommon.nosaas.base;

import com.google.gson.annotations.SerializedName;

/**
 * The result code every answer of the platform's HTTP interface carries (20000 for success).
 */
public class BaseResponse {

    @SerializedName(value = "Result", alternate = {"result"})
    private int result;

    public int getResult() {
        return result;
    }
}
