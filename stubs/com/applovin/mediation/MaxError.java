// Stand-in for AppLovin MAX's MaxError: an error code and its message.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
