package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * An image to upload to the account.
 */
public class UploadImageBean implements Serializable {

}
