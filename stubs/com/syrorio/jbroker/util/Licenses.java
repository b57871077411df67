// Stands in for jBroker's licence check (com.syrorio.jbroker.util.Licenses). No licence can be had,
// so every feature is refused.
package com.syrorio.jbroker.util;

public class Licenses
{
  public void checkLicense( String[] features, Object key, double version )
  {
    throw new SecurityException( "no licence for " + String.join( ",", features ) );
  }
}
