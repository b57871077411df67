package com.garvilia.ctcbridge;

import com.garvilia.config.CFGBOOLID;

/**
 * Boolean setting whose index addresses the PPT overload and definition list.
 */
public class PPTBOOLID extends CFGBOOLID
{
// Contains enumerated PPT-specific boolean configuration value.

 public PPTBOOLID(String name, boolean def, int pptndx)
{
  // Name, default and pptndx go to CFGBOOLID unchanged.
  super(name,def,pptndx);
}
}
