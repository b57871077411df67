/*
 * Adapts CTCMC for this package by passing every constructor argument to the superclass and
 * keeping the CONFIG in a field of its own type.
 */
package com.garvilia.jt27;

import com.garvilia.ctcbridge.BASUEVT;
import com.garvilia.ctcbridge.CTCMC;
import com.garvilia.ctcbridge.CTCMCI;
import com.garvilia.util.ERRHAND;
import com.garvilia.util.HELPHAND;
import com.garvilia.util.LANG;
import com.garvilia.util.STATDISP;
import com.garvilia.util.SYSACCESS;
import com.garvilia.util.TRACE;

public class MCT27 extends CTCMC
{	

	public CONFIG Cfg;		//software configuration

	public MCT27(int id, CTCMCI ci, CONFIG Cfg,
		   BASUEVT UEvt,
	       LANG Lang,
	       TRACE Trace, ERRHAND Err,STATDISP StatDisp,HELPHAND HelpHand,
	       SYSACCESS Sys)
	{
		super(id,ci,Cfg,UEvt,Lang,Trace,Err,StatDisp,HelpHand,Sys);
		// Kept as CONFIG so SCREEN can read settings such as txtFldStyle and fldOverHL through
		// MC.Cfg.
		this.Cfg=Cfg;
	}

}
