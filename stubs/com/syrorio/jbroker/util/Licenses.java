// Stands in for jBroker's licence check (com.syrorio.jbroker.util.Licenses). No licence can be had,
// so every feature is refused.
package com.syrorio.jbroker.util;

public class Licenses
{
  public void checkLicense( String[] features, Object key, double version )
  {
    StringBuffer names = new StringBuffer();
    for ( int i = 0; i < features.length; i++ )
      names.append( i == 0 ? "" : "," ).append( features[i] );
    throw new SecurityException( "no licence for " + names );
  }
}
