package com.garvilia.ctcbridge;

import com.garvilia.config.CFGBOOLID;

/**
 * A boolean configuration id for general settings.
 */
public class GENBOOLID
  extends CFGBOOLID
  {
  public GENBOOLID( String cl, boolean df, int m )
    {
    super( cl, df, m );
    }
  }
