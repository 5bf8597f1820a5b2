package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/**
 * Whether a part of an alarm hub has a firmware upgrade.
 */
public class ArcPartUpgrade implements Serializable {

    private boolean canBeUpgrade;

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }
}
