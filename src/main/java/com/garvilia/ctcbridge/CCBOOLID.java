package com.garvilia.ctcbridge;

import com.garvilia.config.CFGBOOLID;

//
//
// CCBOOLID - An implementation of a single row in the "CFG" file.  This class
//             maps a string identifier to a boolean value.
//
//

public class CCBOOLID extends CFGBOOLID {
public CCBOOLID(String SID, boolean Val, int Line) {
        super(SID, Val, Line);
        }

}
