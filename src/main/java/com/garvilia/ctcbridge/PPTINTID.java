package com.garvilia.ctcbridge;

import com.garvilia.config.CFGINTID;

/**
 * Integer setting whose index addresses the PPT overload and definition list.
 */
public class PPTINTID extends CFGINTID
{
// Contains enumerated PPT-specific integer configuration value.

 public PPTINTID(String name, int def, int pptndx)
{
  super(name,def,pptndx);
}
}
