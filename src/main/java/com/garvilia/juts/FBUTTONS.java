/*
 * Function button bar that adds nothing to BASFBTNS; the constructor only passes its arguments up.
 */
package com.garvilia.juts;

import com.garvilia.ctcbridge.BASENV;
import com.garvilia.ctcbridge.BASFBTNS;
import com.garvilia.ctcbridge.BASSCRN;
import com.garvilia.ctcbridge.MCCFG;

public class FBUTTONS extends BASFBTNS
{
	public FBUTTONS(BASENV Env, BASSCRN Scrn, MCCFG MC)
	{
		super(Env,Scrn,MC);
	}	// end constructor
}
