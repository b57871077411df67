/*
 * Passes its three arguments unchanged to CFGSTRID and adds no behaviour.
 */
package com.garvilia.ctcbridge;

import com.garvilia.config.CFGSTRID;

public class ENVSTRID
  extends CFGSTRID
  {
  public ENVSTRID( String cl, String df, int m )
    {
    super( cl, df, m );
    }
  }
