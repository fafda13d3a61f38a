// Stand-in for AppLovin MAX's MaxAd: what a loaded ad tells about itself.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    String getNetworkName();

    double getRevenue();
}
