package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;
import java.util.List;

/**
 * The face databases of a cloud device as the cloud reports them (ISaasService.queryFaceDatabase).
 */
public class FaceDBCloudInfo implements Serializable {

    private final List<FaceDBInfo> faceDBList;

    public FaceDBCloudInfo(List<FaceDBInfo> faceDBList) {
        this.faceDBList = faceDBList;
    }

    public List<FaceDBInfo> getFaceDBList() {
        return faceDBList;
    }
}
