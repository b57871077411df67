/*
 * Declares and registers the configuration items for this terminal type, each with its stored key
 * and default value, through the inherited AddGenItem, AddEnvItem and AddCCItem helpers. The
 * constructor registers general items first, then per-environment items, then the HostTerminalID
 * item. Each Add method stores the returned handle in a field, so other code reads or changes the
 * setting through that handle. Fixed constants size the application list, the button arrays and
 * the color arrays. InitChangeable decides which settings stay editable, and locks host and print
 * related items when safe mode is on.
 */
package com.garvilia.juts;

import com.garvilia.ctcbridge.COMCONFIG;
import com.garvilia.ctcbridge.ENVBOOLID;
import com.garvilia.ctcbridge.ENVINTID;
import com.garvilia.ctcbridge.ENVSTRID;
import com.garvilia.ctcbridge.GENBOOLID;
import com.garvilia.ctcbridge.GENINTID;
import com.garvilia.ctcbridge.GENSTRID;
import com.garvilia.ctcbridge.MCEVENT;

public class CONFIG extends COMCONFIG
{
	/**
	 * Slots for user-chosen colors: ten COLORDEF base indexes at two slots each, so indexes 0 to
	 * 19.
	 */
	public static final int NUM_USER_DEF_COLORS = 20;
	/**
	 * The two slots after the user colors hold the host-defined field entry, which starts at index
	 * 20.
	 */
	public static final int NUM_HOST_DEF_COLORS = 2;
	/**
	 * Sizes both web button arrays and the label loop, whose text ids run from 6201 to 6227.
	 */
	public static final int NUM_WEB_BTNS = 27;
	/**
	 * Sizes both window button arrays; their labels use text ids 8201 to 8220.
	 */
	public static final int NUM_WIN_BTNS = 20;

	// Maximum number of window sets
	public static final int MAX_WIN_SETS = 2;
	/**
	 * Number of APPnn general items. Names get two digits up to 99, e.g. APP07, and three digits
	 * beyond that, e.g. APP100.
	 */
	public static final int NUM_APPLICATIONS = 99;
	/**
	 * Default for both the per-environment HostPort item and the general DefaultHostPort item.
	 */
	public static final int DEFAULT_HOST_PORT = 102;
	/**
	 * Reported through GetMaxHostConnIDLen.
	 */
	public static final int MAX_HOSTCONNID_LEN = 8;
	// ------------------------------------------------------------------------
	// LOCAL (environment) items
	// ------------------------------------------------------------------------
	public ENVINTID appToUse;

	/**
	 * This field and the ones below are null until the matching Add method runs, and the
	 * constructor runs all of those methods before it returns.
	 */
	public ENVBOOLID allowLowerCase;
	public ENVBOOLID ColorGraphicPrinting;
	public ENVBOOLID curFld;
	public ENVBOOLID destructSpaceBar;
	public ENVBOOLID dispCtrlChars;
	public ENVBOOLID fldOverWrite;
	public ENVBOOLID promptForApp;
	public ENVBOOLID ShowTab;
	public ENVBOOLID SOSI_SUB;
	public ENVBOOLID TransmitFieldTrailingSpaces;
	public ENVINTID InitialTransmitMode;
	// ------------------------------------------------------------------------
	// GENERAL items
	// ------------------------------------------------------------------------
	public GENSTRID transmitKey;

	public GENBOOLID blindPrintOK;
	public GENBOOLID FFprints;
	public GENBOOLID HonorFormFeed;
	public GENBOOLID modApp;
	public GENBOOLID rawPrintOK;
	public GENBOOLID useExpFCC;
	public GENBOOLID UsePrintTimeout;
	public GENBOOLID UTS20;
	public GENINTID menuOpt;
	public GENINTID PrintTimeoutSecs;

	/**
	 * Holds APP01 to APP99 at indexes 0 to 98, one below the number in the name.
	 */
	public GENSTRID[] Applications;
//############################################################################
	public CONFIG(int NumberOfEnvs, MCEVENT Publisher)
	{
		// Nothing in this class assigns the inherited fields the Add methods use, such as MC, so
		// this call has to set them up.
		super(NumberOfEnvs,Publisher);

		// General items go first; AddGenItems ends by registering the 99 application entries.
		AddGenItems();
		// Per-environment items come next, including the button and color arrays.
		AddEnvItems();
		// Last comes the host terminal ID list item.
		AddCCItems();
	}
	// ------------------------------------------------------------------------
	private void AddApplications()
	{

		// Array index is one below the number in the name: i runs from 1 to 99 and fills indexes 0
		// to 98.
		Applications = new GENSTRID[NUM_APPLICATIONS];
		for(int i=1;i<=NUM_APPLICATIONS;i++)
		{
			// A capacity of 5 fits the longest name, APP99, and StringBuffer grows if a name ever
			// needs more.
			StringBuffer Sb = new StringBuffer(5);
			Sb.append("APP");
			// Pads one-digit numbers: i=7 gives APP07, while i=12 gives APP12.
			if(i<10) Sb.append('0');
			Sb.append(i);

			// Each application entry starts with an empty string as its default.
			Applications[i-1] = AddGenItem(Sb.toString(),"");
		}	// end for
	}	// end method
	// ------------------------------------------------------------------------
	private void AddCCItems()
	{
		// Stored in the inherited HostConnIDList under the key HostTerminalID.
		HostConnIDList = AddCCItem("HostTerminalID");
	}
	// ------------------------------------------------------------------------
	private void AddEnvItems()
	{
		allowLowerCase = 	AddEnvItem("KBDAllowLowercaseCharacters",true);
		// beepOK, showFKeys, txtFldStyle, HostConnID, fontSize, HostPort, maxcpl, maxlpp, maxPages
		// and winBtns are inherited fields; this method gives them this terminal's keys and
		// defaults.
		beepOK = 			AddEnvItem("SoundBellForEnquiry",true);
		ColorGraphicPrinting= AddEnvItem("ColorGraphicPrinting",true);
		curFld = 			AddEnvItem("CurFieldColorOverwrite",false);
		destructSpaceBar = 	AddEnvItem("DestructiveSpaceBar",true);
		dispCtrlChars = 	AddEnvItem("DisplayCtrlChar",true);
		fldOverWrite = 		AddEnvItem("OverWrtFldColor",false);
		promptForApp = 		AddEnvItem("PromptForApp",true);
		showFKeys = 			AddEnvItem("ShowFKeys",true)	;
		ShowTab = 			AddEnvItem("ShowTab",false);
		SOSI_SUB = 			AddEnvItem("SOSItoSUB", true);
		TransmitFieldTrailingSpaces = AddEnvItem("TransmitFieldTrailingSpaces",true);
		txtFldStyle = 		AddEnvItem("TxtFldStyle",false);

		// The default terminal name is a single space, not an empty string.
		HostConnID = 		AddEnvItem("TerminalName"," ");

		appToUse =			AddEnvItem("AppToUse",0);
		fontSize = 		AddEnvItem("FontSize",-1);
		HostPort = 			AddEnvItem("HostPort",DEFAULT_HOST_PORT);
		InitialTransmitMode =AddEnvItem("InitialTransmitMode",0);
		// The default screen is 80 columns by 24 rows.
		maxcpl =			AddEnvItem("KBDColumns",80);
		maxlpp =			AddEnvItem("KBDRows",24);

		maxPages =			AddEnvItem("MaxPages",1);
		winBtns = 			AddEnvItem("WinBtns",1);

		// The arrays are registered after the single-value items, in this order: web buttons,
		// window buttons, text colors, graphical colors.
		AddWebBtns();
		AddWinBtns();
		AddTextColors();
		AddGraphicalColors();
	}	// end method
	// ------------------------------------------------------------------------
	private void AddGenItems()
	{
		// Add all of the General configuration items below

		blindPrintOK = 		AddGenItem("BlindPrintOK",false);
		// All general switches here default to false except ModApp and UseExpFCC.
		FFprints =			AddGenItem("FFprints",false);
		graphicalIntf = 	AddGenItem("Graphical",false);
		HonorFormFeed =		AddGenItem("HonorFormFeed",false);
		modApp =			AddGenItem("ModApp",true);
		rawPrintOK =		AddGenItem("RawPrintOK",false);
		useExpFCC = 		AddGenItem("UseExpFCC",true);
		UsePrintTimeout =	AddGenItem("UsePrintTimeout",false);
		UTS20 =				AddGenItem("UTS20",false);

		// The inherited DefaultHostPort gets the same default of 102 as the per-environment
		// HostPort.
		DefaultHostPort = 	AddGenItem("DefaultHostPort",DEFAULT_HOST_PORT);

		menuOpt =			AddGenItem("MenuOpt",0);
		// PrintTimeoutSecs defaults to 5, while UsePrintTimeout above defaults to false.
		PrintTimeoutSecs =	AddGenItem("PrintTimeoutSecs",5);

		betweenFlds =		AddGenItem("BetweenFld","Tab");
		cncDataType =		AddGenItem("CCDataType","All");
		// The transmit key default is the string "10", not a number.
		transmitKey =		AddGenItem("TransmitKey","10");
		xltTable =			AddGenItem("XLTTab"," ");

		// Runs last, so the 99 APPnn entries follow all the other general items.
		AddApplications();
	}	// end method
	// ------------------------------------------------------------------------
	private void AddGraphicalColors()
	{
		// 22 slots: 20 user-defined and 2 host-defined.
		GraphicalColors = new ENVINTID[NUM_USER_DEF_COLORS+NUM_HOST_DEF_COLORS];

		// Each call gives a base index from COLORDEF, a stored key and two default int values. The
		// indexes step by two, which leaves room for two entries per color.
		AddColor(GraphicalColors,COLORDEF.colNormal,	"TFNormalText",		0x00000000,	0xFFC0C0C0);
		AddColor(GraphicalColors,COLORDEF.colField,	"TFField",			0x00000000,	0xFFFFFFFF);
		AddColor(GraphicalColors,COLORDEF.colCurFld,	"TFCurrentField",	0x00000000,	0xFFFFFFFF);
		AddColor(GraphicalColors,COLORDEF.colReverse,	"TFReverse",		0xFF80C080,	0xFFC0C0C0);
		AddColor(GraphicalColors,COLORDEF.colBlink,	"TFBlink",			0xFFFF0000,	0xFFC0C0C0);
		AddColor(GraphicalColors,COLORDEF.colStatus,	"TFStatusLineHost",	0x00000000,	0xFFFFFFFF);
		AddColor(GraphicalColors,COLORDEF.colIntern,	"TFStatusLineIntern",0xFFFFFFFF,0x00000000);

		AddColor(GraphicalColors,COLORDEF.colSelected,"TFSelectText",		0xFF00FFFF,	0xFF0080C0);
		AddColor(GraphicalColors,COLORDEF.colBkgd,	"TFBackground",		0x00000000,	0xFFC0C0C0);
		AddColor(GraphicalColors,COLORDEF.colButton,	"TFButton",			0x00000000,	0xFFC0C0C0);
		// The host-defined entry takes index 20, the first slot after the user-defined colors.
		AddColor(GraphicalColors,NUM_USER_DEF_COLORS,"TFHostDefField",0x00000000,	0x00000000);
	}
	// ------------------------------------------------------------------------
	private void AddTextColors()
	{
		// Same 22-slot layout as GraphicalColors, but with keys lacking the TF prefix and with
		// different defaults.
		TextColors = new ENVINTID[NUM_USER_DEF_COLORS+NUM_HOST_DEF_COLORS];

		AddColor(TextColors,COLORDEF.colNormal,	"NormalText",		0xFF00FF00,	0x00000000);
		AddColor(TextColors,COLORDEF.colField,	"Field",			0xFFFFFFFF,	0xFF80C080);
		AddColor(TextColors,COLORDEF.colCurFld,	"CurrentField",		0xFFFFFF00,	0xFF008080);
		AddColor(TextColors,COLORDEF.colReverse,	"Reverse",			0xFF008080,	0xFFFFFFFF);
		AddColor(TextColors,COLORDEF.colBlink,	"Blink",			0xFFFF0000,	0x00000000);
		AddColor(TextColors,COLORDEF.colStatus,	"StatusLineHost",	0x00000000,	0xFFFFFFFF);
		AddColor(TextColors,COLORDEF.colIntern,	"StatusLineIntern",	0xFFFFFFFF,	0x00000000);

		AddColor(TextColors,COLORDEF.colSelected,"SelectText",		0xFF00FFFF,	0xFF0080C0);
		AddColor(TextColors,COLORDEF.colBkgd,	"Background",		0x00000000,	0xFFC0C0C0);
		AddColor(TextColors,COLORDEF.colButton,	"Button",			0x00000000,	0xFFC0C0C0);
		AddColor(TextColors,NUM_USER_DEF_COLORS,"HostDefField",	   0x00000000,	0x00000000); 			// host defined attributes
	}
	// ------------------------------------------------------------------------
	private void AddWebBtns()
	{
		// Labels and events share index i, so button i+1 uses the keys webBtnLabel{i+1} and
		// webBtnEvt{i+1}.
		WebBtnLbls =	new ENVSTRID[NUM_WEB_BTNS];			// label array
		WebBtnEvts =	new ENVSTRID[NUM_WEB_BTNS];			// event array

		// Label defaults come from the text table: i=0 gives text 6201 under the key webBtnLabel1.
		for (int i=0;i<NUM_WEB_BTNS;i++)
			WebBtnLbls[i] = AddEnvItem("webBtnLabel"+(i+1),MC.GetText(6201+i));

		// Each event default has the form action;Name, one per button, in the same order as the
		// label text ids.
		WebBtnEvts[0] = AddEnvItem("webBtnEvt1","action;Clear");
		WebBtnEvts[1] = AddEnvItem("webBtnEvt2","action;ClrEOF");
		WebBtnEvts[2] = AddEnvItem("webBtnEvt3","action;ClrEOP");
		WebBtnEvts[3] = AddEnvItem("webBtnEvt4","action;ClrEOL");
		WebBtnEvts[4] = AddEnvItem("webBtnEvt5","action;InsCharPage");
		WebBtnEvts[5] = AddEnvItem("webBtnEvt6","action;InsChar");
		WebBtnEvts[6] = AddEnvItem("webBtnEvt7","action;TabSet");
		WebBtnEvts[7] = AddEnvItem("webBtnEvt8","action;SOE");
		WebBtnEvts[8] = AddEnvItem("webBtnEvt9","action;LineIns");
		WebBtnEvts[9] = AddEnvItem("webBtnEvt10","action;LineDel");
		WebBtnEvts[10] = AddEnvItem("webBtnEvt11","action;DupLine");
		WebBtnEvts[11] = AddEnvItem("webBtnEvt12","action;DelCharPage");
		WebBtnEvts[12] = AddEnvItem("webBtnEvt13","action;DelChar");
		WebBtnEvts[13] = AddEnvItem("webBtnEvt14","action;MsgWt");
		WebBtnEvts[14] = AddEnvItem("webBtnEvt15","action;FccLoc");
		WebBtnEvts[15] = AddEnvItem("webBtnEvt16","action;FccClr");
		WebBtnEvts[16] = AddEnvItem("webBtnEvt17","action;FccEn");
		WebBtnEvts[17] = AddEnvItem("webBtnEvt18","action;FccGen");
		WebBtnEvts[18] = AddEnvItem("webBtnEvt19","action;ClearChgFld");
		WebBtnEvts[19] = AddEnvItem("webBtnEvt20","action;NextEnv");
		WebBtnEvts[20] = AddEnvItem("webBtnEvt21","action;PrevEnv");
		WebBtnEvts[21] = AddEnvItem("webBtnEvt22","action;Home");
		WebBtnEvts[22] = AddEnvItem("webBtnEvt23","action;Connect");
		WebBtnEvts[23] = AddEnvItem("webBtnEvt24","action;Break");
		WebBtnEvts[24] = AddEnvItem("webBtnEvt25","action;InfoOpt");
		WebBtnEvts[25] = AddEnvItem("webBtnEvt26","action;NewWindow");
		WebBtnEvts[26] = AddEnvItem("webBtnEvt27","action;UserExit");
	}	// end method
	// ------------------------------------------------------------------------
	private void AddWinBtns()
	{
		// Same paired layout as the web buttons, with keys starting WinBtn and 20 entries.
		WinBtnLbls =	new ENVSTRID[NUM_WIN_BTNS];			// label array
		WinBtnEvts =	new ENVSTRID[NUM_WIN_BTNS];			// event array

		// i=0 gives the key WinBtnLabel1 with text 8201.
		for (int i=0;i<NUM_WIN_BTNS;i++)
			WinBtnLbls[i] = AddEnvItem("WinBtnLabel"+(i+1),MC.GetText(8201+i));

		// Window buttons default to a different set and order of actions than the web buttons; for
		// example, slot 0 is Connect here but Clear on the web bar.
		WinBtnEvts[0] = AddEnvItem("WinBtnEvt1","action;Connect");
		WinBtnEvts[1] = AddEnvItem("WinBtnEvt2","action;Break");
		WinBtnEvts[2] = AddEnvItem("WinBtnEvt3","action;UnlockKbd");
		WinBtnEvts[3] = AddEnvItem("WinBtnEvt4","action;SOE");
		WinBtnEvts[4] = AddEnvItem("WinBtnEvt5","action;FccLoc");
		WinBtnEvts[5] = AddEnvItem("WinBtnEvt6","action;FccClr");
		WinBtnEvts[6] = AddEnvItem("WinBtnEvt7","action;FccEn");
		WinBtnEvts[7] = AddEnvItem("WinBtnEvt8","action;FccGen");
		WinBtnEvts[8] = AddEnvItem("WinBtnEvt9","action;QuickPrint");
		WinBtnEvts[9] = AddEnvItem("WinBtnEvt10","action;Closewindow");
		WinBtnEvts[10] = AddEnvItem("WinBtnEvt11","action;Clear");
		WinBtnEvts[11] = AddEnvItem("WinBtnEvt12","action;ClrEOF");
		WinBtnEvts[12] = AddEnvItem("WinBtnEvt13","action;ClrEOP");
		WinBtnEvts[13] = AddEnvItem("WinBtnEvt14","action;ClrEOL");
		WinBtnEvts[14] = AddEnvItem("WinBtnEvt15","action;TabSet");
		WinBtnEvts[15] = AddEnvItem("WinBtnEvt16","action;LineIns");
		WinBtnEvts[16] = AddEnvItem("WinBtnEvt17","action;LineDel");
		WinBtnEvts[17] = AddEnvItem("WinBtnEvt18","action;DupLine");
		WinBtnEvts[18] = AddEnvItem("WinBtnEvt19","action;NextEnv");
		WinBtnEvts[19] = AddEnvItem("WinBtnEvt20","action;PrevEnv");

	}	// end method
	// ------------------------------------------------------------------------
	/**
	 * @return the index of the button color in the color array
	 */
	public int GetBtnColIndex()
		{	return COLORDEF.colButton;}
	// ------------------------------------------------------------------------
	public int GetMaxHostConnIDLen()
		{	return MAX_HOSTCONNID_LEN;}
	// ------------------------------------------------------------------------
	public int GetMaxWinSets()
		{ return MAX_WIN_SETS;}
	// ------------------------------------------------------------------------
	public int GetNumWinBtns()
		{ return NUM_WIN_BTNS; }
	// ------------------------------------------------------------------------
	/**
	 * @return the index of the window background color in the color array
	 */
	public int GetWinColIndex()
		{	return COLORDEF.colBkgd;}
	// ------------------------------------------------------------------------
	protected void InitChangeable()
	{
		// Runs the superclass rules first, so the settings below override them.
		super.InitChangeable();

		// When safe mode is on, the host, reconnect and print related items are made read-only.
		if(GetGenBool(safeMode))
		{
			SetChangeable(modApp, false);
			SetChangeable(reconnect, false);
			SetChangeable(envIsStation, false);
			SetChangeable(envIsHost, false);
			SetChangeable(envIsStation, false);
			// the next to ensure safe mode
			SetChangeable(useExpFCC, false);
			SetChangeable(FFprints, false);
			SetChangeable(rawPrintOK, false);
			SetChangeable(blindPrintOK, false);
			SetChangeable(UTS20, false);
		}		// end if
		else
		{
			// Outside safe mode, this branch makes only raw and blind printing editable; the other
			// items keep whatever the superclass set.
			SetChangeable(rawPrintOK, true);
			SetChangeable(blindPrintOK, true);
		}	// end if
	}	// end method
}
