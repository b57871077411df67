/*
 * Concrete translator that adds nothing to BASDCXLT; all behaviour comes from the superclass.
 */
package com.garvilia.jt27;

import com.garvilia.ctcbridge.BASDCXLT;
import com.garvilia.util.MCLANG;

public final class TRNSLATE extends BASDCXLT
{
	// ------------------------------------------------------------------------
	public TRNSLATE(MCLANG MCLang)
	{
		super(MCLang);
	}
	// ------------------------------------------------------------------------
}
