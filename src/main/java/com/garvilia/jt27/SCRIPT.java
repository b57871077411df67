/*
 * Ties BASCRIPT to this package's ENV by passing every constructor argument to the superclass
 * unchanged.
 */
package com.garvilia.jt27;

import com.garvilia.ctcbridge.BASCRIPT;
import com.garvilia.ctcbridge.CTCMC;

public final class SCRIPT extends BASCRIPT
{
  public SCRIPT(ENV Env,int type,String name,CTCMC Comp_Mgr)
    {super(Env,type,name,Comp_Mgr);}
}
