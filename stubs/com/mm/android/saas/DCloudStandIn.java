package com.mm.android.saas;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Stand-in for the DCloud platform (cloud type 101, a server these machines lack): the same
 * stand-in cloud as SaasCloudStandIn, serving the accounts of platform 101.
 */
@Route(path = "/SaasModule/provider/DCloudProvider")
public class DCloudStandIn extends SaasCloudStandIn {

    @Override
    protected int platform() {
        return 101;
    }
}
