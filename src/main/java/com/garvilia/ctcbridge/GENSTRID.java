package com.garvilia.ctcbridge;

import com.garvilia.config.CFGSTRID;

/**
 * A string configuration id for general settings.
 */
public class GENSTRID
  extends CFGSTRID
  {
  public GENSTRID( String cl, String df, int m )
    {
    super( cl, df, m );
    }
  }
