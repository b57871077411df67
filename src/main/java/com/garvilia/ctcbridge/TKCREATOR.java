package com.garvilia.ctcbridge;

import com.garvilia.util.ERRHAND;
import com.garvilia.util.HELPHAND;
import com.garvilia.util.LANG;
import com.garvilia.util.MCLANG;
import com.garvilia.util.STATDISP;
import com.garvilia.util.SYSACCESS;
import com.garvilia.util.TRACE;

import java.awt.Container;

/**
 * A TKCREATOR creates the toolkit
 */
public abstract class TKCREATOR {
	/**
	 * Creates a configuration manager.
	 */
	public abstract COMCONFIG CONFIG(int aTypeCode, MCEVENT aChgEvent);
	/**
	 * Creates a CTCMC
	 */
	public abstract CTCMC CTCMC(
		int aCommType,
		CTCMCI aUILink,
		COMCONFIG aConfig,
		BASUEVT aUEvt,
		LANG aLang,
		TRACE aTrace,
		ERRHAND anErrHand,
		STATDISP aStatDisp,
		HELPHAND aHelpHand,
		SYSACCESS aSysAccess);
	/**
	 * Creates a display manager.
	 */
	public abstract BASDISP DISP(int aHostWidth, Container aUserWidth, COMENV aCTCEnv, String aStartupString, CTCMC aMC);
	/**
	 * Creates an environment.
	 */
	public abstract COMENV ENV(int aDispType, BASDCXLT aDCXLT, boolean aGdtNamesUsed, ENVOWNERI aEnvOwner, CTCMC aMC, String SessionName);
	/**
	 * @return name of Mobile Application this TKCREATOR is working for.
	 */
	public abstract String GetMBAppName();
	/**
	 * @return package name of the specific CTCMC classes
	 */
	public abstract String GetPackageName();
	/**
	 * Creates a "screen" manager.
	 */
	public abstract BASSCRN SCREEN(COMENV aCTCEnv, int ScreenCount, int ScreenNo, int DispType, String StartupString, CTCMC aMC);
	/**
	 * Creates a "system" manager.
	 */
	public abstract BASCRIPT SCRIPT(BASENV aEnv, int aConnectionCount, String aStartupString, CTCMC aMC);
	/**
	 * Creates a translator manager.
	 */
	public abstract BASDCXLT TRNSLATE(MCLANG aMCLang);
	/**
	 * Creates a UI Event translator
   * UI vendor should provide their UI Event Translator
	 */
	public abstract BASUEVT VTUEVT(MCLANG aMCLang, CTCMCI CtcmcI);
	}
