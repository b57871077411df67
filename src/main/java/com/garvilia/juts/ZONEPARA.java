/*
 * Holds the parameter set of a display zone in an int array indexed by the dz constants, next to a
 * second array with the defaults, plus constants for input modes, presentation modes, scroll
 * direction and interaction bit flags. The constructor fills both arrays with the same starting
 * values (80 by 24, presentation mode 7 and so on). NewConnection then restores selected entries
 * from the defaults and takes the zone length from configuration, so it should run once per new
 * connection.
 */
package com.garvilia.juts;

import com.garvilia.ctcbridge.CTCMC;
import com.garvilia.ctcbridge.MCCFG;

//===========================
public final class ZONEPARA{
//===========================
	int ezAttention = defEzAtten;
	int ezInputAct = defEzInput;

		private static final int defEzAtten = 0;
		private static final int defEzInput = 0;

	static final int ezOutput = 0;
	static final int ezFuncEncoding = 0;

	static final byte dzCode = 0;
	static final byte dzStartRow = 1;
	static final byte dzStartCol = 2;
	static final byte dzWidth = 3;
	static final byte dzLength = 4;
	static final byte dzScrollDir = 5;
	static final byte dzPresentMode = 6;
	static final byte dzSpacing = 7;
	static final byte dzInput = 8;
	static final byte dzInputAct = 9;
	static final byte dzOutputAct = 10;
	static final byte dzInteraction = 11;
	static final byte dzPeriTrans = 12;
	static final byte dzPeriRead = 13;
	static final byte dzPeriConfirm = 14;
	static final byte dzVersion = 15;
	static final byte dzEmulateClass = 16;
	static final byte dzEmulateType = 17;
	/**
	 * Array size for both parameter arrays; the dz constants 0 to 17 are indices into them, so a
	 * new parameter needs this raised too.
	 */
	static final byte totalNumOfParam = 18;
	public int[] zoneParamList = new int[ totalNumOfParam ];

	/**
	 * Baseline that NewConnection copies back from; entries not set in the constructor stay zero.
	 */
	protected final int[] defaultParam
		= new int[ totalNumOfParam ];

		static final byte imDevDep = 0;
		static final byte imMsg = 2;
		static final byte imRecord = 4;

		static final byte pmDevDep1 = 0;
		static final byte pmDevDep2 = 1;
		static final byte pmScroll = 5;
		static final byte pmPage = 7;

		static final byte sdScrollUp = 0;
		static final byte sdScrollDown = 1;

	int spacingSeq;
	static final int spBefore = 0;
	static final int spAfter = 1;
	int numOfLineSpaces;

	/**
	 * Each flag is a single bit, so several can be ORed into one value and tested with a mask.
	 */
	public static final int iaTabPassThru	= 0x0002;
	public static final int iaInputInhibited= 0x0004;
	public static final int iaDevDepSeq	= 0x0010;
	public static final int iaEchoInput	= 0x0020;
	public static final int iaInputPosition	= 0x0040;
	public static final int iaReturnCharPos	= 0x0080;

	private CTCMC MC;

//---------------------------------------------------------------------
public ZONEPARA(final CTCMC imc ){	//constructor
//---------------------------------------------------------------------

		defaultParam[dzWidth] = 80;
		defaultParam[dzLength] = 24;
		defaultParam[dzPresentMode] = 7;
		defaultParam[dzSpacing] = 1;
		defaultParam[dzInput] = 4;
		defaultParam[dzInteraction] = 4000;
		defaultParam[dzPeriTrans] = 1;
		defaultParam[dzPeriRead] = 1;
		defaultParam[dzVersion] = 6;
		defaultParam[dzEmulateClass] = 4;
		defaultParam[dzEmulateType] = 12;

		// Written entry by entry rather than copied from defaultParam, so a changed default must
		// be changed in both blocks.
		zoneParamList[dzWidth] = 80;
		zoneParamList[dzLength] = 24;
		zoneParamList[dzPresentMode] = 7;
		zoneParamList[dzSpacing] = 1;
		zoneParamList[dzInput] = 4;
		zoneParamList[dzInteraction] = 4000;
		zoneParamList[dzPeriTrans] = 1;
		zoneParamList[dzPeriRead] = 1;
		zoneParamList[dzVersion] = 6;
		zoneParamList[dzEmulateClass] = 4;
		zoneParamList[dzEmulateType] = 12;

	spacingSeq = spAfter;
	numOfLineSpaces = 1;

	MC = (CTCMC)imc;
}

//---------------------------------------------------------------------
public void NewConnection(final int env)
//---------------------------------------------------------------------
{
	// Entries reset on each connection; dzStartRow goes back to zero because the constructor never
	// sets its default.
	final int[] dPL = {

			dzStartRow,
			dzPresentMode
			};

	for( int i = 0; i < dPL.length; i++ )
		zoneParamList[dPL[i]] = defaultParam[dPL[i]];

	// Replaces the fixed 24 with the configured maximum lines per page for this environment.
	zoneParamList[dzLength] =
		((MCCFG)MC).Cfg.GetEnvInt(	env,
				((MCCFG)MC).Cfg.maxlpp);
}

} //EOC
