package com.garvilia.ctcbridge;

import com.garvilia.config.CFGSTRID;

/**
 * String setting whose index addresses the PPT overload and definition list.
 */
public class PPTSTRID extends CFGSTRID
{
// Contains enumerated PPT-specific string configuration value.

public PPTSTRID(String name, String def, int pptndx)
{
  super(name,def,pptndx);
}
}
