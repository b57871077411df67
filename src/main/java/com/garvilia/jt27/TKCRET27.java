/*
 * Factory that builds the T27 versions of the bridge objects. Each method takes arguments typed as
 * framework base classes, casts them to this package's concrete classes, and returns a new
 * instance typed as the base class. Its one field, the environment count given to the constructor,
 * is used only by the CONFIG method. Because of the casts, the environment, controller and
 * translator passed in must be objects this factory created, or a ClassCastException results.
 */
package com.garvilia.jt27;

import com.garvilia.ctcbridge.BASCRIPT;
import com.garvilia.ctcbridge.BASDCXLT;
import com.garvilia.ctcbridge.BASDISP;
import com.garvilia.ctcbridge.BASENV;
import com.garvilia.ctcbridge.BASSCRN;
import com.garvilia.ctcbridge.BASUEVT;
import com.garvilia.ctcbridge.COMCONFIG;
import com.garvilia.ctcbridge.COMENV;
import com.garvilia.ctcbridge.CTCMC;
import com.garvilia.ctcbridge.CTCMCI;
import com.garvilia.ctcbridge.ENVOWNERI;
import com.garvilia.ctcbridge.MCEVENT;
import com.garvilia.ctcbridge.TKCREATOR;
import com.garvilia.util.ERRHAND;
import com.garvilia.util.HELPHAND;
import com.garvilia.util.LANG;
import com.garvilia.util.MCLANG;
import com.garvilia.util.STATDISP;
import com.garvilia.util.SYSACCESS;
import com.garvilia.util.TRACE;

import java.awt.Container;

public class TKCRET27 extends TKCREATOR
{
	/**
	 * Set once in the constructor and forwarded to each CONFIG this factory makes.
	 */
	private int NumPPTEnv;
	// ------------------------------------------------------------------------
	public TKCRET27(int NumberOfPPTEnvs)
	{
		NumPPTEnv = NumberOfPPTEnvs;
	}
	// ------------------------------------------------------------------------
	public COMCONFIG CONFIG(int Env, MCEVENT Pub)
	{
		return new CONFIG(Env,NumPPTEnv,Pub);
	}
	// ------------------------------------------------------------------------
	public CTCMC CTCMC(int NumberOfEnvs, CTCMCI Interface,
	COMCONFIG Config, BASUEVT UserEvent, LANG Lang,
	TRACE Trace, ERRHAND ErrorHandler, STATDISP StatusDisplay,
	HELPHAND HelpHandler, SYSACCESS SystemAccessor)
	{
		// Config must come from this factory's CONFIG method. The MCT27 returned here is what
		// DISP, ENV and SCREEN later cast MC back to.
		return new MCT27(NumberOfEnvs, Interface,(CONFIG)Config,UserEvent,
			Lang,Trace,ErrorHandler, StatusDisplay, HelpHandler,SystemAccessor);
	}
	// ------------------------------------------------------------------------
	public BASDISP DISP(int NumberOfEnvs, Container Page, COMENV Env,
		String FontURL, CTCMC MC)
	{
		return new DISP(NumberOfEnvs,Page,(ENV)Env,FontURL,(MCT27)MC);
	}
	// ------------------------------------------------------------------------
	public COMENV ENV(int Env, BASDCXLT Translate, boolean EnvAlwaysVisible,
		ENVOWNERI ProgramInterface, CTCMC MC, String Name)
	{
		// Translate must come from the TRNSLATE method below, as the cast requires.
		return new ENV(Env,(TRNSLATE)Translate,EnvAlwaysVisible,
			ProgramInterface,(MCT27)MC,Name);
	}
	// ------------------------------------------------------------------------
	public String GetMBAppName()
	{
		// Fixed application name for this platform.
		return "T27";
	}
	// ------------------------------------------------------------------------
	public String GetPackageName()
	{
		// Returns the same text as this file's package declaration.
		return "com.garvilia.jt27";
	}
	// ------------------------------------------------------------------------
	public BASSCRN SCREEN(COMENV Env, int NumberOfUIs, int NumberOfEnvs,
		int CharsPerLine, String WindowMode, CTCMC MC)
	{
		return new SCREEN((ENV)Env,NumberOfUIs,NumberOfEnvs,CharsPerLine,
			WindowMode,(MCT27)MC);
	}
	// ------------------------------------------------------------------------
	public BASCRIPT SCRIPT(BASENV Env, int EnvironmentsOpen, String ScriptFile,
		CTCMC MC)
 	{
		// Unlike the other factory methods, MC is passed on without a cast.
		return new SCRIPT((ENV)Env,EnvironmentsOpen,ScriptFile,MC);
	}
	// ------------------------------------------------------------------------
	public BASDCXLT TRNSLATE(MCLANG MCLang)
	{
		return new TRNSLATE(MCLang);
	}
	// ------------------------------------------------------------------------
	public BASUEVT VTUEVT(MCLANG MCLang, CTCMCI Interface)
	{
		// Passes this factory itself to the new object, along with a fixed false flag.
		return new VTUEVT(MCLang,this,Interface,false);
	}
	// ------------------------------------------------------------------------
}
