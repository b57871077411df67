package com.garvilia.ctcbridge;

import com.garvilia.config.CFGINTID;

/**
 * An integer configuration id for general settings.
 */
public class GENINTID
  extends CFGINTID
  {
  public GENINTID( String cl, int df, int m )
    {
    super( cl, df, m );
    }
  }
