package com.garvilia.ctcbridge;

import com.garvilia.config.CFGSTRID;

//
//
// CCSTRID - An implementation of a single row in the "CFG" file.  This class
//           maps a string identifier to a string value.
//
public class CCSTRID extends CFGSTRID  {
public CCSTRID(String SID, String Val, int Line) {
        super(SID, Val, Line);
        }
}
