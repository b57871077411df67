/*
 * Passes its three arguments unchanged to CFGINTID and adds no behaviour.
 */
package com.garvilia.ctcbridge;

import com.garvilia.config.CFGINTID;

public class ENVINTID
  extends CFGINTID
  {
  public ENVINTID( String cl, int df, int m )
    {
    super( cl, df, m );
    }
  }
