package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * Where an image is uploaded.
 */
public class UploadImageInfo implements Serializable {

}
