package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/**
 * The face databases of a cloud device as the cloud reports them (ISaasService.queryFaceDatabase).
 */
public class FaceDBCloudInfo implements Serializable {
}
