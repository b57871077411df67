/*
 * Passes its three arguments unchanged to CFGBOOLID and adds no behaviour.
 */
package com.garvilia.ctcbridge;

import com.garvilia.config.CFGBOOLID;

public class ENVBOOLID
  extends CFGBOOLID
  {
  public ENVBOOLID( String cl, boolean df, int m )
    {
    super( cl, df, m );
    }
  }
