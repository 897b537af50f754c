// Stand-in for AppLovin MAX's error (plain).
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
