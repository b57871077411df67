// Stand-in for IBM SSLight's com.ibm.sslight.SSLightKeyRing (the key ring a class hands to
// SSLight as exported key ring data). Only the member the callers use.
package com.ibm.sslight;

public interface SSLightKeyRing
{
    /** @return The exported key ring data. */
    String getKeyRingData();
}
