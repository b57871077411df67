package com.garvilia.juts;

import com.garvilia.ctcbridge.BASUEVT;
import com.garvilia.ctcbridge.CTCMC;
import com.garvilia.ctcbridge.CTCMCI;
import com.garvilia.util.ERRHAND;
import com.garvilia.util.HELPHAND;
import com.garvilia.util.LANG;
import com.garvilia.util.STATDISP;
import com.garvilia.util.SYSACCESS;
import com.garvilia.util.TRACE;

/**
 * Binds the base component manager to this package's CONFIG so UTS code can read its option keys.
 */
public class MCUTS extends CTCMC
{
	/**
	 * This is the same object the base class receives, kept with this package's type so UTS option
	 * keys can be read without a cast.
	 */
	public CONFIG Cfg;		//software configuration

	public MCUTS(int id, CTCMCI ci, CONFIG Cfg,
		   BASUEVT UEvt,
	       LANG Lang,
	       TRACE Trace, ERRHAND Err,STATDISP StatDisp,HELPHAND HelpHand,
	       SYSACCESS Sys)
	{
		super(id,ci,Cfg,UEvt,Lang,Trace,Err,StatDisp,HelpHand,Sys);
		this.Cfg=Cfg;
	}
}
