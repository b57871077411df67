/*
 * Implements the CTCMCI callback interface with empty bodies. The query callbacks answer false or
 * an empty string. Only ShowFilterError does work: it passes the error text to the trace object
 * given at construction.
 */
package com.garvilia.tk;

import com.garvilia.ctcbridge.BASENV;
import com.garvilia.ctcbridge.CTCMC;
import com.garvilia.ctcbridge.CTCMCI;
import com.garvilia.ctcbridge.SUVARS;
import com.garvilia.util.MCTRACE;

/** This is for internal use only */
public class TKCTCMC implements CTCMCI {
	/**
	 * Set only by the constructor. ShowFilterError dereferences it, so a null trace fails when a
	 * filter error is reported.
	 */
	private MCTRACE MC;

	public TKCTCMC(MCTRACE mc) {
		MC = mc;
	}

	public void ConfigModified(int envId) {
	}

	public boolean DlgUserPass(BASENV env) {
		return false;
	}

	public boolean GetIP(int envId, CTCMC mc) {
		return false;
	}

	public String GetVersion() {
		return "";
	}

	public void InitSUVars(SUVARS suvars) {
	}

	public void LogStationOpen() {
	}

	public void ShowFilterError(String filterError) {
		MC.Trace(filterError);
	}

	public void ShowURL(int ftyp, String linkphrase, String linkurl,
							boolean ssl) {
	}

	public void UpdateEnvList() {
	}

	public void UserExit() {
	}
}
