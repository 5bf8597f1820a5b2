package com.mm.android.playmodule.mvp.model;

import com.mm.android.mobilecommon.cloud.db.dao.MemoryPreviewDao;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * Background task that adds each MemoryPreviewEntity in entities to the DAO, one add per item.
 * entities and owner must be set before it runs. It is built with a null handler, so nothing is
 * posted.
 */
class BasePlayModel$1 extends BaseRxOnSubscribe {
    List entities;
    BasePlayModel owner;

    @Override
    public void doTask() {
        MemoryPreviewDao dao = MemoryPreviewDao.getInstance(owner.context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
        for (MemoryPreviewEntity entity: (List<MemoryPreviewEntity>)entities) {
            dao.add(entity);
        }
    }

    protected BasePlayModel$1() {
        super(null);
    }
}
