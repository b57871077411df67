/*
 * Builds the full catalogue of configurable settings on top of PPTCONFIG. The constructor runs six
 * Add* groups, and each pairs a string key with a default value through the inherited AddGenItem,
 * AddEnvItem, AddCCItem or AddPPTItem, then keeps the returned handle in a field declared here or
 * in the parent. Settings are read back through those handles, as GetHostTypeIndex does with
 * HostType via GetEnvStr. In the color and button tables, the slot positions carry meaning, and
 * GetBtnColIndex and GetWinColIndex return fixed slots in them. OverloadVariable and
 * InitChangeable then adjust how a few of these settings are handled after construction.
 */
package com.garvilia.jt27;

import com.garvilia.ctcbridge.CCSTRID;
import com.garvilia.ctcbridge.ENVBOOLID;
import com.garvilia.ctcbridge.ENVINTID;
import com.garvilia.ctcbridge.ENVSTRID;
import com.garvilia.ctcbridge.GENBOOLID;
import com.garvilia.ctcbridge.GENINTID;
import com.garvilia.ctcbridge.GENSTRID;
import com.garvilia.ctcbridge.MCEVENT;
import com.garvilia.ctcbridge.PPTBOOLID;
import com.garvilia.ctcbridge.PPTCONFIG;
import com.garvilia.ctcbridge.PPTINTID;
import com.garvilia.ctcbridge.PPTSTRID;
import com.garvilia.util.CONVERT;

/**
 * Holds one public handle per setting, and the handle type's prefix (GEN, ENV, CC, PPT) matches
 * the Add* method whose result it stores. Fields start as null, as Java leaves them, and get their
 * handles only when the constructor's groups run.
 */
public class CONFIG extends PPTCONFIG {
/* ---- General PEM System Values (GEN prefix) ----- */
public GENBOOLID addCRLF;
/**
 * Boolean GEN-level handles, given defaults in AddGenItems and AddLEINItems. For example,
 * AutoPrintBroadcast starts true, and LEINVersion is stored under the key "LEINAllowed" with a
 * default of false.
 */
public GENBOOLID AutoPrintBroadcast;
public GENBOOLID AutoPrintReceived;
public GENBOOLID AutoPrintTransmitted;
public GENBOOLID ctrlCtrl;
public GENBOOLID ctrlShift;
public GENBOOLID printStatusLn;
public GENBOOLID rmvLeadSpaces;
public GENBOOLID rmvTrailSpaces;
public GENBOOLID secureData;
public GENBOOLID shortCursor;
public GENBOOLID showHidden;
public GENBOOLID LEINVersion;
public GENBOOLID PrintOnlyRcved;
public GENBOOLID UseDefaultPrinter;
public GENBOOLID LEINCascadeWindow;
public GENBOOLID LEINEmulatorForwardToMAP;
public GENBOOLID LEINEnableActLog;
public GENBOOLID LEINEnableUserLog;
public GENBOOLID LEINEnableEmulator;
public GENBOOLID LEINEnableUserOptions;
public GENBOOLID LEINEnableColorOptionsMenu;
public GENBOOLID LEINEnablePrintOptionsMenu;
public GENBOOLID LEINEnableOptionsMenu;
public GENBOOLID LEINAllowLogOff;
public GENBOOLID LEINAllowPasswordChange;
public GENBOOLID LEINAllowUserAccessToLog;
public GENBOOLID LEINRestrictORILists;
public GENBOOLID LEINShowLicense;
public GENBOOLID LEINKey;
public GENBOOLID LEINKeyOri;
public GENBOOLID LEINBeepOnRecv;
public GENBOOLID LEINBeepUntilNoNewMessages;
public GENBOOLID ShowMessageInAlert;
public GENBOOLID LEINAddFF;
public GENBOOLID NewMessageAlert;
public GENBOOLID CloseWhenMessageNotRead;
public GENBOOLID ClearFormAfterTransmit;
public GENBOOLID UseLEINTransport;
public GENBOOLID CloseFormOnTransmit;
public GENBOOLID ShowStandardFields;
public GENBOOLID DisplayWhileAutoPrint;

/**
 * Integer GEN handles. AutoPrintWhileHidden holds one of the AUTO_PRINT_WHILE_HIDDEN_* codes and
 * defaults to 0. LastFormButton holds one of the LAST_FORM_* codes and defaults to 1.
 */
public GENINTID AutoPrintTimeout;
public GENINTID AutoPrintWhileHidden;
public GENINTID BeepSound;
public GENINTID ButtonFontSize;
public GENINTID LastFormButton;
public GENINTID LEINBeepInterval;
public GENINTID LEINBlankLines;
public GENINTID LEINLogAgeLimit;
public GENINTID LEINUserMsgLimit;
public GENINTID LEINMessageRows;
public GENINTID LockedViewMode;

/**
 * String GEN handles. The LEIN*Color entries default to six-hex-digit strings such as "C0C0C0",
 * and LEINForms defaults to the whole LEINFormClasses list.
 */
public GENSTRID SiteInfo;
public GENSTRID specChar;
public GENSTRID LEINButtonBGColor;
public GENSTRID LEINButtonFGColor;
public GENSTRID LEINDisabledBGColor;
public GENSTRID LEINDisabledFGColor;
public GENSTRID LEINFieldBGColor;
public GENSTRID LEINFieldFGColor;
public GENSTRID LEINForms;
public GENSTRID LEINSubForms;
public GENSTRID LEINLocalPath;
public GENSTRID LEINMainFGColor;
public GENSTRID LEINMainBGColor;
public GENSTRID LEINMessageSeparator;
public GENSTRID LEINNightFGColor;
public GENSTRID LEINNightBGColor;
public GENSTRID LEINRequiredColor;
public GENSTRID LEINRequiredAltColor;
public GENSTRID LEINSelFGColor;
public GENSTRID LEINSelBGColor;
public GENSTRID LEINSoundFile;
public GENSTRID LEINTransmitLoc;
public GENSTRID LEINPrinterPort;
public GENSTRID LEINMAPDestinations;
public GENSTRID LeinViewMode;



/* ---- Environment Variables that are PEM specific (ENV prefix) ----- */
public ENVBOOLID allowLowerCase;
/**
 * Boolean ENV-level handles, filled by AddEnvItems, AddLEINItems and AddFileSWEEPItems.
 * LEINUseBold is stored under the key "UseBold", not under its field name.
 */
public ENVBOOLID allowVarTabs;
// beepOK defined in parent
public ENVBOOLID clearClearsPage;
public ENVBOOLID CRtoNextField;
public ENVBOOLID curFldOverHL;
public ENVBOOLID fieldOverflow;
public ENVBOOLID fldOverHL;
public ENVBOOLID holdInReceive;
public ENVBOOLID KBDaddLFtoCR;
public ENVBOOLID LEINAutoPrint;
public ENVBOOLID LEINFooter;
public ENVBOOLID LEINPreventOperatorChange;
public ENVBOOLID LEINPreventORIChange;
public ENVBOOLID LEINtrainingMode;
public ENVBOOLID LEINUseBold;
public ENVBOOLID mobileHome;
public ENVBOOLID pageWrap;
public ENVBOOLID PCinsert;
public ENVBOOLID searchOK;
public ENVBOOLID SOHClearsFormsMode;
public ENVBOOLID SOHClearsScreen;
public ENVBOOLID specifyHex;
public ENVBOOLID specifyPage;
public ENVBOOLID stayInForms;
public ENVBOOLID VTIsPageAdv;
public ENVBOOLID writeDCTab;
public ENVBOOLID writeKBDCR;
public ENVBOOLID writeKBDTab;
public ENVBOOLID xmitLine;
public ENVBOOLID xmitPageForms;

/**
 * HostType holds one of the HostTypes names and defaults to "Unisys", and GetHostTypeIndex maps it
 * back to a HOST_* index. LEINHeaderStart and LEINHeaderEnd use the keys "HeaderStartChar" and
 * "HeaderEndChar".
 */
public ENVSTRID DC1HoldRcv;
public ENVSTRID DC2IsAdvance;
public ENVSTRID HostType;
public ENVSTRID LEINHeader;
public ENVSTRID LEINHeaderEnd;
public ENVSTRID LEINHeaderStart;
public ENVSTRID tabStops;

/**
 * Integer ENV handles. The char* fields default to plain numeric character codes, and InActTimeout
 * defaults to 0.
 */
public ENVINTID alarmCol;
public ENVINTID alarmRow;
public ENVINTID charEndForms;
public ENVINTID charKBDCloseForms;
public ENVINTID charKBDOpenForms;
public ENVINTID charLJForms;
public ENVINTID charProtected;
public ENVINTID charRJForms;
public ENVINTID InActTimeout; 
public ENVINTID LEINFontSize;
public ENVINTID LEINLinesPerPage;

/**
 * Filled by AddCCItems from the key "Name", next to the inherited HostConnIDList, which comes from
 * "DeviceName".
 */
public CCSTRID userFullName;

public PPTSTRID pptHIFileClose;

/**
 * PPT booleans, and each of these defaults to false in AddPPTItems. The three pptAdd* fields use
 * the keys PPTAddLineFeed, PPTAddReturn and PPTAddFormFeed.
 */
public PPTBOOLID pptPageImaging;
public PPTBOOLID pptRemoveAllESCSequences;
public PPTBOOLID pptRemoveDC1Characters;
public PPTBOOLID pptRemoveESCKSequences;
public PPTBOOLID pptRemoveLowEndASCIICharacters;
public PPTBOOLID pptRemoveStatusLineMessages;
public PPTBOOLID pptAddLF;
public PPTBOOLID pptAddCR;
public PPTBOOLID pptAddFF;

/**
 * pptPrinterType defaults to PRINTER80, and OverloadVariable writes only PRINTER80 or PRINTER132
 * to it. pptTimeout defaults to 10.
 */
public PPTINTID pptPrinterType;
public PPTINTID pptTimeout;

// FileSWEEP values
public ENVSTRID FSUserName;
/**
 * More FileSWEEP ENV strings. DatacommTimeout and EXEResponses hold numbers as text, and both
 * default to "0".
 */
public ENVSTRID HostSoftVersion;
public ENVSTRID TransactionMsg;
public ENVSTRID ExecuteMsg;
public ENVSTRID FirstMsg;
public ENVSTRID LastMsg;
public ENVSTRID DatacommTimeout;
public ENVSTRID EXEResponses;
public ENVSTRID CommandChar;
public ENVBOOLID RemoveEsc;
public ENVBOOLID RemoveSpecial;
public ENVBOOLID HIFTUseFormats;
public ENVBOOLID QuietMode;
public ENVBOOLID AllowUploads;
public ENVBOOLID AllowDownloads;
public ENVBOOLID AllowHIFTUploads;
public ENVBOOLID AllowHIFTDownloads;
public ENVBOOLID TraceToDisk;
public ENVBOOLID LogTransfers;
public ENVBOOLID LogHIFTTransfers;

/**
 * Sizes both TextColors and GraphicalColors, so valid slots run from 0 to 33. Slot 32 near the end
 * is the one GetBtnColIndex points at.
 */
public static final int NUM_COLORS = 34;
/**
 * Array sizes for the web and window button tables. AddWebBtns and AddWinBtns fill each slot with
 * one explicit Evt line, so changing a count needs a matching change in the Evt lines there.
 */
public static final int NUM_WEB_BTNS = 28;
public static final int NUM_WIN_BTNS = 20;
/**
 * Returned by GetMaxWinSets.
 */
public static final int MAX_WIN_SETS = 2;
/**
 * Returned by GetMaxHostConnIDLen.
 */
public static final int MAX_HOSTCONNID_LEN = 17;
public static final int DEFAULT_HOST_PORT = 23;
/**
 * Printer width codes. OverloadVariable accepts only these two for HostConnType, and
 * pptPrinterType defaults to PRINTER80.
 */
public static final int PRINTER80 = 0;
public static final int PRINTER132 = 1;
/**
 * Each HOST_* value is the index of its name in HostTypes, so GetHostTypeIndex can return a HOST_*
 * code directly. Inserting a name into HostTypes means renumbering these constants to match.
 */
public static final int HOST_UNISYS = 0;
public static final int HOST_MULTIBRIDGE = 1;
public static final int HOST_UNIGATE = 2;
public static final int HOST_UPSTANDING = 3;
public static final int HOST_ADVANTAGE = 4;
public static final int HOST_USAFEP = 5;
/**
 * Matched case-insensitively by GetHostTypeIndex. Entry 0 is also the HostType default set in
 * AddEnvItems.
 */
public static final String HostTypes[] = {"Unisys", "MultiBridge", "Unigate", "Upstanding", "Advantage", "USAFEP"};
/**
 * Codes for LastFormButton, whose default in AddLEINItems is the literal 1, equal to
 * LAST_FORM_OPEN_NEW.
 */
public static final int LAST_FORM_DONT_SHOW                     = 0;
public static final int LAST_FORM_OPEN_NEW                      = 1;
public static final int LAST_FORM_REUSE_EXISTING_IF_PRESENT     = 2;
/**
 * Codes for AutoPrintWhileHidden, which AddLEINItems defaults to AUTO_PRINT_WHILE_HIDDEN_DONT.
 */
public static final int AUTO_PRINT_WHILE_HIDDEN_DONT            = 0;
public static final int AUTO_PRINT_WHILE_HIDDEN_PRINT           = 1;
public static final int AUTO_PRINT_WHILE_HIDDEN_PRINT_MESSAGE_ARRIVED_ONCE       = 2;
public static final int AUTO_PRINT_WHILE_HIDDEN_PRINT_MESSAGE_ARRIVED_EVERY      = 3;

/**
 * Comma-separated default for the LEINForms GEN setting. A few names follow a comma and a space,
 * so that space is part of the stored default text.
 */
public static final String LEINFormClasses = "LNFREE,LNMULTIUSE, LNACC,LNADMMES,LNARTICL,LNBOAT,LNBREATH,LNCANADIAN,LNCONCEALED,LNCRIMHS,LNGUNS,LNLOCATE,LNMSPRSN,LNORDERS,LNORILK,LNPERSON,LNPROBATION,LNPROSECUTOR, LNSEC, LNSEXOFF, LNTAC, LNUNIDP,LNVEHICL,LNVGTOF,LNWARRNT,LNLOCALFORMS,LNUSERFORMS";
public static final int DATACODER_PROTOCOL_VERSION = 21300;

/**
 * The parent constructor runs first, as Java requires. The groups then run in a fixed order,
 * AddGenItems before AddEnvItems and so on, and that fixes the order in which the Add* calls reach
 * the parent. AddEnvItems in turn builds the button and color tables.
 */
public CONFIG( int winSets, int webBtnSets, MCEVENT evt ) {
	super( winSets, webBtnSets, evt );
	AddGenItems();
	AddEnvItems();
	AddCCItems();
	AddPPTItems();
	AddLEINItems();
	AddFileSWEEPItems();
}

/**
 * Fills the inherited HostConnIDList together with userFullName. AddCCItem is given only a key,
 * with no default value.
 */
private void AddCCItems() {
	HostConnIDList   = AddCCItem( "DeviceName" );
	userFullName     = AddCCItem( "Name" );
}

/**
 * Assigns fields declared here and inherited ones such as beepOK, showFKeys, txtFldStyle,
 * HostConnID, LinkedPrinters, fontSize, HostPort, maxcpl, maxlpp, maxPages and winBtns. They are
 * grouped as booleans, then strings, then ints, and the type of the default decides which
 * AddEnvItem overload is called.
 */
private void AddEnvItems() {
	allowLowerCase        = AddEnvItem( "KBDAllowLowercaseCharacters", false );
	allowVarTabs          = AddEnvItem( "KBDVariableTabsEnabled", true );
 	beepOK                = AddEnvItem( "SoundBellForEnquiry", true );
	clearClearsPage       = AddEnvItem( "KBDClearKeyClearsEntireFormsPage", false );
	CRtoNextField         = AddEnvItem( "KBDCRAdvancesToNextField", true );
	curFldOverHL          = AddEnvItem( "CurFieldColorCTL", true );
	fieldOverflow         = AddEnvItem( "KBDAllowFieldOverflow", true );
	fldOverHL             = AddEnvItem( "FieldColorCTL", true );
 	holdInReceive         = AddEnvItem( "HoldInReceive", true );
	KBDaddLFtoCR          = AddEnvItem( "KBDAddLINEFEEDToRETURN", true );
	mobileHome            = AddEnvItem( "KBDAllowMobileHome", false );
	pageWrap              = AddEnvItem( "KBDAllowPageWrap", true );
	PCinsert              = AddEnvItem( "KBDPCStyleInsertMode", false );
	searchOK              = AddEnvItem( "KBDAllowSearch", false );
	showFKeys             = AddEnvItem( "ShowFKeys", false );
	SOHClearsFormsMode    = AddEnvItem( "SOHClearsFormsMode", true );
	SOHClearsScreen       = AddEnvItem( "SOHClearsScreen", false );
	specifyHex            = AddEnvItem( "KBDSPCFYKeySendsHEX", false );
	specifyPage           = AddEnvItem( "KBDSPCFYKeySendsPage", false );
	stayInForms           = AddEnvItem( "StayInForms", false );
	txtFldStyle           = AddEnvItem( "TextFields", false );
	VTIsPageAdv           = AddEnvItem( "VTIsPageAdvance", false );
	writeDCTab            = AddEnvItem( "WriteTABInMemory", false );
	writeKBDCR            = AddEnvItem( "KBDWriteRETURNInMemory", false );
	writeKBDTab           = AddEnvItem( "KBDWriteTABInMemory", false );
	xmitLine              = AddEnvItem( "TransmitLineAtATime", false );
	xmitPageForms         = AddEnvItem( "TransmitPageWhenInForms", true );

	// HostType takes HostTypes[HOST_UNISYS], so an untouched configuration resolves to index 0 in
	// GetHostTypeIndex. TabStops defaults to a single comma.
	DC1HoldRcv            = AddEnvItem( "DC1Function", "Stay in RCV" );
	DC2IsAdvance          = AddEnvItem( "DC2Function",  "Toggle Forms Mode" );
	HostConnID            = AddEnvItem( "TerminalName", "" );
	HostType              = AddEnvItem( "HostType", HostTypes[HOST_UNISYS] );
	LinkedPrinters        = AddEnvItem( "Printers", "" );
 	tabStops              = AddEnvItem( "TabStops", "," );

	// HostPort reuses DEFAULT_HOST_PORT, the same default that AddGenItems gives DefaultHostPort
	// and AddPPTItems gives pemHostPort, so changing that constant moves all three. fontSize
	// starts at -1.
	alarmCol            = AddEnvItem( "AlarmCol", 0 );
	alarmRow            = AddEnvItem( "AlarmRow", 0 );
	charEndForms        = AddEnvItem( "EndingFormsCharacter", 171 );
	charKBDCloseForms   = AddEnvItem( "KBDClosingFormsCharacter", 171 );
	charKBDOpenForms    = AddEnvItem( "KBDOpeningFormsCharacter", 187 );
	charLJForms         = AddEnvItem( "LeftJustifyFormsCharacter", 187 );
	charProtected       = AddEnvItem( "TransmitProtectedFormsCharacter", 164 );
	charRJForms         = AddEnvItem( "RightJustifyFormsCharacter", 172 );
	fontSize            = AddEnvItem( "FontSize", -1 );
	HostPort            = AddEnvItem( "HostPort", DEFAULT_HOST_PORT );
	maxcpl              = AddEnvItem( "KBDColumns", 80 );
	maxlpp              = AddEnvItem( "KBDRows", 24 );
	maxPages            = AddEnvItem( "KBDNumberOfPages", 10 );
	winBtns             = AddEnvItem( "WinBtns", 1 );

	// The button and color tables are built last and inside the ENV group, so their handles also
	// come from AddEnvItem.
	AddWebBtns();
	AddWinBtns();
	AddTextColors();
	AddGraphicalColors();
}

/**
 * All FileSWEEP settings are ENV-level, and numeric ones such as DatacommTimeout are kept as
 * strings. Each Allow* flag starts true, while TraceToDisk and both Log* flags start false.
 */
private void AddFileSWEEPItems(){
	FSUserName			= AddEnvItem( "FSUserName" , "New User");
	HostSoftVersion		= AddEnvItem( "HostSoftVersion" ,"");
	TransactionMsg		= AddEnvItem( "TransactionMsg" ,"");
	ExecuteMsg			= AddEnvItem( "ExecuteMsg" , "?ON FTCTL" );
	FirstMsg			= AddEnvItem( "FirstMsg" , "" );
	LastMsg				= AddEnvItem( "LastMsg" , "?CLOSE" );
	DatacommTimeout		= AddEnvItem( "DatacommTimeout" , "0" );
	EXEResponses		= AddEnvItem( "EXEResponses" , "0" );
	CommandChar			= AddEnvItem( "CommandChar" , "/" );
	RemoveEsc			= AddEnvItem( "RemoveEsc", true );
	RemoveSpecial		= AddEnvItem( "RemoveSpecial", true );
	HIFTUseFormats		= AddEnvItem( "HIFTUseFormats", true );
	QuietMode			= AddEnvItem( "QuietMode", false );
	AllowUploads		= AddEnvItem( "AllowUploads", true );
	AllowDownloads		= AddEnvItem( "AllowDownloads", true );
	AllowHIFTUploads	= AddEnvItem( "AllowHIFTUploads", true );
	AllowHIFTDownloads	= AddEnvItem( "AllowHIFTDownloads" , true );
	TraceToDisk			= AddEnvItem( "TraceToDisk", false );
	LogTransfers		= AddEnvItem( "LogTransfers", false );
	LogHIFTTransfers	= AddEnvItem( "LogHIFTTransfers", false );
}

/**
 * Besides the fields declared here, this assigns the inherited graphicalIntf, DefaultHostPort,
 * betweenFlds, cncDataType and xltTable. graphicalIntf is later made changeable by InitChangeable.
 */
private void AddGenItems() {
	addCRLF			= AddGenItem( "AddCRLF", false );
	ctrlCtrl		= AddGenItem( "CtrlCtrl", false );
	ctrlShift		= AddGenItem( "CtrlShift", false );
	graphicalIntf	= AddGenItem( "Graphical", true );
	printStatusLn	= AddGenItem( "PrintStatusLine", true );
	rmvLeadSpaces	= AddGenItem( "RemoveLeadingSpaces", false );
	rmvTrailSpaces	= AddGenItem( "RemoveTrailingSpaces", false );
	secureData	    = AddGenItem( "SecureDataWithSpaces", true );
	shortCursor		= AddGenItem( "ShortCursor", false );
	DefaultHostPort = AddGenItem("DefaultHostPort", DEFAULT_HOST_PORT );
	betweenFlds		= AddGenItem( "BetweenFields", "Tab" );
	cncDataType		= AddGenItem( "DataType", "Field" );
	specChar		= AddGenItem( "SpecialCharacters", "Remove" );
	SiteInfo        = AddGenItem( "SiteInfo", "" );
	xltTable        = AddGenItem( "XltTable", " " );
}

/**
 * Fills GraphicalColors only through AddColor and AddRevColor, at the even slots 0 to 32, with the
 * reverse entries landing on 6, 10, 14, 18 and 22. AddTextColors differs, because it writes slots
 * 12 to 33 one by one, and its keys lack the TF prefix used here.
 */
private void AddGraphicalColors() {
	int gray = 0xc0c0c0;
	int black = 0x000000;
	int white = 0xFFFFFFFF;
	GraphicalColors = new ENVINTID[NUM_COLORS];
	AddColor( GraphicalColors, 0, "TFNormalText", black, gray );
	AddColor( GraphicalColors, 2, "TFReverse", 0x0000FF, gray );
	AddColor( GraphicalColors, 4, "TFField", black, white );
	AddRevColor( GraphicalColors, 4, "TFReverseField", black, white );
	AddColor( GraphicalColors, 8, "TFCurrentField", black, white );
	AddRevColor( GraphicalColors, 8, "TFReverseCurrent", black, white );
	AddColor( GraphicalColors, 12, "TFUnderline", white, gray );
	AddRevColor( GraphicalColors, 12, "TFReverseUnderline", 0x0000FF, gray );
	AddColor( GraphicalColors, 16, "TFBlink", 0xFF0000, gray );
	AddRevColor( GraphicalColors, 16, "TFReverseBlink", 0x0000FF, gray );
	AddColor( GraphicalColors, 20, "TFBright", 0xFFFF00, gray );
	AddRevColor( GraphicalColors, 20, "TFReverseBright", 0x0000FF, 0x808080 );
	AddColor( GraphicalColors, 24, "TFStatusLineHost", black, white );
	AddColor( GraphicalColors, 26, "TFStatusLineIntern", white, black );
	AddColor( GraphicalColors, 28, "TFSelectText", white, 0x008000 );
	// Slot 30 (TFBackground) is the index GetWinColIndex returns, and slot 32 (TFButton) is the
	// one GetBtnColIndex returns. Moving either entry means changing that getter.
	AddColor( GraphicalColors, 30, "TFBackground", black, gray );
	AddColor( GraphicalColors, 32, "TFButton", black, gray );

}

/**
 * Mixes GEN and ENV items in one group. LeinViewMode keeps its default "1" as a string, while
 * LockedViewMode is an integer starting at 0.
 */
private void AddLEINItems() {
	LEINForms                  = AddGenItem( "LEINForms", LEINFormClasses );
	LEINPreventOperatorChange  = AddEnvItem( "LEINPreventOperatorChange", false  );
	LEINPreventORIChange       = AddEnvItem( "LEINPreventORIChange",      false  );
	LEINtrainingMode           = AddEnvItem( "LEINtrainingMode",          false  );
	InActTimeout               = AddEnvItem( "InActTimeout",       0  ); 
	LEINHeader                 = AddEnvItem( "LEINHeader",          ""     );
	LEINHeaderEnd              = AddEnvItem( "HeaderEndChar",       ""     );
	LEINHeaderStart            = AddEnvItem( "HeaderStartChar",     ""     );
	LEINUseBold		           = AddEnvItem( "UseBold",		       false  );
	LEINFooter		       	   = AddEnvItem( "LEINFooter",		   false  );
	LEINAutoPrint		       = AddEnvItem( "LEINAutoPrint",	   false  );
	LEINFontSize               = AddEnvItem( "LEINFontSize",        12     );
	LEINLinesPerPage           = AddEnvItem( "LEINLinesPerPage",    55     );
	LEINMAPDestinations        = AddGenItem( "LEINMAPDestinations", ""     );
	LeinViewMode               = AddGenItem( "ViewMode",            "1"    );
	DisplayWhileAutoPrint      = AddGenItem( "DisplayWhileAutoPrint",false     );
	CloseFormOnTransmit        = AddGenItem( "CloseFormOnTransmit",  true      );
	ShowStandardFields         = AddGenItem( "ShowStandardFields",  true      );
	LEINEmulatorForwardToMAP   = AddGenItem( "LEINEmulatorForwardToMAP", false  );
	ClearFormAfterTransmit     = AddGenItem( "ClearFormAfterTransmit",   false   );
	LEINVersion 			   = AddGenItem( "LEINAllowed",            false   );
	LEINEnableActLog 		   = AddGenItem( "LEINEnableActLog",       true    );
	LEINEnableUserLog 		   = AddGenItem( "LEINEnableUserLog",      true    );
	LEINEnableEmulator 		   = AddGenItem( "LEINEnableEmulator",     false   );
	LEINEnableUserOptions 	   = AddGenItem( "LEINEnableUserOptions",  true    );
	LEINEnableColorOptionsMenu = AddGenItem( "LEINEnableColorOptionsMenu",  true    );
	LEINEnablePrintOptionsMenu = AddGenItem( "LEINEnablePrintOptionsMenu",  true    );
	LEINEnableOptionsMenu      = AddGenItem( "LEINEnableOptionsMenu",       true    );
	LEINAllowLogOff 		   = AddGenItem( "LEINAllowLogOff",        true    );
	LEINAllowPasswordChange    = AddGenItem( "LEINAllowPasswordChange",true    );
	LEINAllowUserAccessToLog   = AddGenItem( "LEINAllowUserAccessToLog",true    );
	LEINKey                    = AddGenItem( "LEINKey",                false   );
	LEINKeyOri                 = AddGenItem( "LEINKeyOri",             false   );
	LEINCascadeWindow          = AddGenItem( "LEINCascadeWindow",      true    );
	LEINRestrictORILists       = AddGenItem( "LEINRestrictORILists",   true    );
	LEINShowLicense            = AddGenItem( "LEINShowLicense",        false   );
	LEINAddFF                  = AddGenItem( "LEINAddFF",              false   );
	NewMessageAlert            = AddGenItem( "NewMessageAlert",        false   );
	CloseWhenMessageNotRead    = AddGenItem( "CloseWhenMessageNotRead",false   );
	LEINBeepOnRecv             = AddGenItem( "LEINBeepOnRecv",         true    );
	LEINBeepUntilNoNewMessages = AddGenItem( "LEINBeepUntilNoNewMessages", false    );
	ShowMessageInAlert         = AddGenItem( "ShowMessageInAlert"   ,  true     );
	AutoPrintBroadcast         = AddGenItem( "AutoPrintBroadcast",     true    );
	AutoPrintReceived          = AddGenItem( "AutoPrintReceived",      true    );
	AutoPrintTransmitted       = AddGenItem( "AutoPrintTransmitted",   true    );
	PrintOnlyRcved             = AddGenItem( "PrintOnlyRcved",         false   );
	UseDefaultPrinter          = AddGenItem( "UseDefaultPrinter",      true    );
	UseLEINTransport           = AddGenItem( "UseLEINTransport",       true    );
	LEINLogAgeLimit            = AddGenItem( "LEINLogAgeLimit",          7  );
	LEINMessageRows            = AddGenItem( "LEINMessageRows",         12  );
	LockedViewMode             = AddGenItem( "LockedViewMode",           0  );
	LEINUserMsgLimit           = AddGenItem( "LEINUserMsgLimit",       100  );
	AutoPrintWhileHidden       = AddGenItem( "AutoPrintWhileHidden",     AUTO_PRINT_WHILE_HIDDEN_DONT  ); 
	LastFormButton             = AddGenItem( "LastFormButton",           1  ); 
	AutoPrintTimeout           = AddGenItem( "AutoPrintTimeout",         0  ); 
	LEINBeepInterval           = AddGenItem( "LEINBeepInterval",        30  );
	LEINBlankLines             = AddGenItem( "LEINBlankLines",           5  );
	LEINMessageSeparator       = AddGenItem( "LEINMessageSeparator",     "None" );
	LEINSubForms               = AddGenItem( "LEINSubForms",              "" );
	// The Java escapes mean the stored default holds single backslashes, a Windows-style path.
	LEINLocalPath              = AddGenItem( "LEINLocalPath",             "c:\\ctccore\\leindata" );
	LEINSoundFile              = AddGenItem( "LEINSoundFile",             "" );
	LEINTransmitLoc            = AddGenItem( "LEINTransmitLoc",           "BOTTOM" );
 	BeepSound                  = AddGenItem( "BeepSound",                 -2 );
 	ButtonFontSize             = AddGenItem( "ButtonFontSize",            12 );
 	LEINPrinterPort            = AddGenItem( "LEINPrinterPort",             "" );
 	// These colors are stored as six-hex-digit strings without a prefix, unlike the int values
 	// held in TextColors and GraphicalColors.
 	LEINButtonFGColor          = AddGenItem( "LEINButtonFGColor",         "000000" );
 	LEINButtonBGColor          = AddGenItem( "LEINButtonBGColor",         "C0C0C0" );
 	LEINDisabledFGColor        = AddGenItem( "LEINDisabledFGColor",       "AAAAAA" );
 	LEINDisabledBGColor        = AddGenItem( "LEINDisabledBGColor",       "C0C0C0" );
 	LEINFieldFGColor           = AddGenItem( "LEINFieldFGColor",          "000000" );
  	LEINFieldBGColor           = AddGenItem( "LEINFieldBGColor",          "FFFFFF" );
 	LEINMainFGColor            = AddGenItem( "LEINMainFGColor",           "000000" );
   	LEINMainBGColor            = AddGenItem( "LEINMainBGColor",           "C0C0C0" );
   	LEINNightFGColor           = AddGenItem( "LEINNightFGColor",          "C0C0C0" );
  	LEINNightBGColor           = AddGenItem( "LEINNightBGColor",          "000000" );
 	LEINSelFGColor             = AddGenItem( "LEINSelFGColor",            "000000" );
  	LEINSelBGColor             = AddGenItem( "LEINSelBGColor",            "FFFF40" );
  	LEINRequiredColor          = AddGenItem( "LEINRequiredColor",         "0000FF" );
  	LEINRequiredAltColor       = AddGenItem( "LEINRequiredAltColor",      "FFFFFF" );
}

/**
 * Assigns PPT-level items, several of them into inherited fields such as pemHostIP, pptHostConnID,
 * pptPort and pptType. Keys mostly start with PPT (PptType in mixed case), except pemHostIP and
 * pemHostPort.
 */
private void AddPPTItems() {
	pemHostIP         = AddPPTItem( "pemHostIP" , "" );
	pptHIFileClose    = AddPPTItem( "PPTHIFileClose" , "" );
	pptHostConnID     = AddPPTItem( "PPTTerminalName" , "" );
	pptPoolName       = AddPPTItem( "PPTPoolName", "" );
	pptPort           = AddPPTItem( "PPTPort" , "" );
	pptPrinter        = AddPPTItem( "PPTPrinter" , "" );
	pptStationName    = AddPPTItem( "PPTStationName" , "DEFAULT" );
	pptType           = AddPPTItem( "PptType", "T27 PPT" );
	pptAsciiText      = AddPPTItem( "PPTAsciiText", true );
	pptPageImaging    = AddPPTItem( "PPTPageImaging" , false );
	pptRemoveAllESCSequences 			= AddPPTItem( "PPTRemoveAllESCSequences" , false );
	pptRemoveDC1Characters 				= AddPPTItem( "PPTRemoveDC1Characters" , false );
	pptRemoveESCKSequences 				= AddPPTItem( "PPTRemoveESCKSequences" , false );
	pptRemoveLowEndASCIICharacters 		= AddPPTItem( "PPTRemoveLowEndASCIICharacters" , false );
	pptRemoveStatusLineMessages 		= AddPPTItem( "PPTRemoveStatusLineMessages" , false );
	pptAddLF     	= AddPPTItem( "PPTAddLineFeed", false );
	pptAddCR     	= AddPPTItem( "PPTAddReturn", false );
	pptAddFF     	= AddPPTItem( "PPTAddFormFeed", false );
	pemHostPort       = AddPPTItem( "pemHostPort", DEFAULT_HOST_PORT );   // default to telnet port
	pptOrientation    = AddPPTItem( "PPTOrientation" , 1 );
	// The default matches the first of the two codes OverloadVariable accepts for HostConnType.
	pptPrinterType    = AddPPTItem( "PPTPrinterType" , PRINTER80 );
	pptTimeout        = AddPPTItem( "PPTTimeout" , 10);
}

// the reverse variant of a color pair sits two slots after the normal one
private void AddRevColor( ENVINTID cols[], int which, String id, int fore, int back ) {
	// For example, AddRevColor(TextColors, 8, "ReverseCurrent", ...) becomes AddColor(TextColors,
	// 10, ...), so callers pass the slot of the normal entry, not the reverse one.
	AddColor( cols, which+2, id, fore, back );
}
/**
 * Slots 0 to 11 are filled through AddColor and AddRevColor. Slots 12 to 33 are assigned one
 * handle at a time, with the even slot holding the fore color and the odd slot the back color.
 */
private void AddTextColors() {
	int gray = 0xc0c0c0;
	int black = 0x000000;
	int white = 0xFFFFFFFF;
	int blue  = 0x0000FF;
	TextColors = new ENVINTID[NUM_COLORS];
	AddColor( TextColors, 0, "NormalText", white, blue );
	AddColor( TextColors, 2, "Reverse", blue, white );
	AddColor( TextColors, 4, "Field", black, 0x008080 );
	AddRevColor( TextColors, 4, "ReverseField", black, 0x008080  );
	AddColor( TextColors, 8, "CurrentField", 0xFFFF00, black );
	AddRevColor( TextColors, 8, "ReverseCurrent", 0xFFFF00, black  );
	// From here each slot is assigned directly. Slot 30 is BackgroundForeColor and slot 32 is
	// ButtonForeColor, the indexes returned by GetWinColIndex and GetBtnColIndex.
	TextColors[12]  =  AddEnvItem( "UnderlineForeColor", white );
	TextColors[13]  =  AddEnvItem( "UnderlineBackColor",  blue  );
	TextColors[14]  =  AddEnvItem( "ReverseUnderlineForeColor", blue  );
	TextColors[15]  =  AddEnvItem( "ReverseUnderlineBackColor",  white );
	TextColors[16]  =  AddEnvItem( "BlinkForeColor", 0xFF0000 );
	TextColors[17]  =  AddEnvItem( "BlinkBackColor",  blue );
	TextColors[18]  =  AddEnvItem( "ReverseBlinkForeColor", 0xFF0000 );
	TextColors[19]  =  AddEnvItem( "ReverseBlinkBackColor",  white );
	TextColors[20]  =  AddEnvItem( "BrightForeColor", 0xFFFF00 );
	TextColors[21]  =  AddEnvItem( "BrightBackColor", blue );
	TextColors[22]  =  AddEnvItem( "ReverseBrightForeColor", blue );
	TextColors[23]  =  AddEnvItem( "ReverseBrightBackColor",  0x808080 );
	TextColors[24]  =  AddEnvItem( "StatusLineHostForeColor", black );
	TextColors[25]  =  AddEnvItem( "StatusLineHostBackColor",  white );
	TextColors[26]  =  AddEnvItem( "StatusLineInternForeColor", white );
	TextColors[27]  =  AddEnvItem( "StatusLineInternBackColor",  black );
	TextColors[28]  =  AddEnvItem( "SelectTextForeColor", white );
	TextColors[29]  =  AddEnvItem( "SelectTextBackColor",  0x80 );
	TextColors[30]  =  AddEnvItem( "BackgroundForeColor", black );
	TextColors[31]  =  AddEnvItem( "BackgroundBackColor",  gray );
	TextColors[32]  =  AddEnvItem( "ButtonForeColor", black );
	TextColors[33]  =  AddEnvItem( "ButtonBackColor",  gray );	
}

/**
 * Label keys use the 1-based button number, so i = 0 gives "webBtn1Lbl", which pairs with
 * "webBtn1Evt". Each label default is MC.GetText of 6201 + i, running from 6201 to 6228.
 */
private void AddWebBtns() {
	WebBtnLbls = new ENVSTRID[NUM_WEB_BTNS];
	WebBtnEvts = new ENVSTRID[NUM_WEB_BTNS];
	for ( int i = 0; i < WebBtnLbls.length; ++i )
		WebBtnLbls[i] = AddEnvItem( new StringBuffer( "webBtn" ).append( i + 1 ).append( "Lbl" ).toString(), MC.GetText(6201 + i) );    
	// Each event default is "action;" followed by a name. The slot order here is the web button
	// order and differs from the window table, which starts with ClearPage instead of Home.
	WebBtnEvts[0]  = AddEnvItem( "webBtn1Evt",  "action;Home"           );
	WebBtnEvts[1]  = AddEnvItem( "webBtn2Evt",  "action;ClearPage"      );
	WebBtnEvts[2]  = AddEnvItem( "webBtn3Evt",  "action;LineIns"        );
	WebBtnEvts[3]  = AddEnvItem( "webBtn4Evt",  "action;LineDel"        );
	WebBtnEvts[4]  = AddEnvItem( "webBtn5Evt",  "action;ClrEOL"         );
	WebBtnEvts[5]  = AddEnvItem( "webBtn6Evt",  "action;ClrEOP"         );
	WebBtnEvts[6]  = AddEnvItem( "webBtn7Evt",  "action;InsChar"        );	
	WebBtnEvts[7]  = AddEnvItem( "webBtn8Evt",  "action;DelChar"        );
	WebBtnEvts[8]  = AddEnvItem( "webBtn9Evt",  "action;InsCharPage"    );
	WebBtnEvts[9]  = AddEnvItem( "webBtn10Evt",  "action;DelCharPage"   );
	WebBtnEvts[10] = AddEnvItem( "webBtn11Evt", "action;Ctrl"           );
	WebBtnEvts[11] = AddEnvItem( "webBtn12Evt", "action;WriteETX"       );
	WebBtnEvts[12] = AddEnvItem( "webBtn13Evt", "action;Rollup"          );
	WebBtnEvts[13] = AddEnvItem( "webBtn14Evt", "action;Rolldn"         );
	WebBtnEvts[14] = AddEnvItem( "webBtn15Evt", "action;Cut"            );
	WebBtnEvts[15] = AddEnvItem( "webBtn16Evt", "action;Copy"           );
	WebBtnEvts[16] = AddEnvItem( "webBtn17Evt", "action;Paste"          );
	WebBtnEvts[17] = AddEnvItem( "webBtn18Evt", "action;ToggleForms"    );	
	WebBtnEvts[18] = AddEnvItem( "webBtn19Evt",  "action;Specify"       );
	WebBtnEvts[19] = AddEnvItem( "webBtn20Evt",  "action;Local"         );
	WebBtnEvts[20] = AddEnvItem( "webBtn21Evt",  "action;Rcv"           );
	WebBtnEvts[21] = AddEnvItem( "webBtn22Evt", "action;Transmit"       );
	WebBtnEvts[22] = AddEnvItem( "webBtn23Evt", "action;LineXmt"        );
	WebBtnEvts[23] = AddEnvItem( "webBtn24Evt", "action;NextPage"       );	
	WebBtnEvts[24] = AddEnvItem( "webBtn25Evt", "action;PrevPage"       );
	WebBtnEvts[25] = AddEnvItem( "webBtn26Evt", "action;InfoOpt"        );
	WebBtnEvts[26] = AddEnvItem( "webBtn27Evt", "action;NewWindow"      );
	WebBtnEvts[27] = AddEnvItem( "webBtn28Evt", "action;UserExit"       );
}

/**
 * Same scheme as AddWebBtns, with the prefix "Btn" and label text ids 8201 to 8220 for the 20
 * slots. CloseWindow appears only in this table.
 */
private void AddWinBtns() {
	WinBtnLbls = new ENVSTRID[NUM_WIN_BTNS];
	WinBtnEvts = new ENVSTRID[NUM_WIN_BTNS];
	for ( int i = 0; i < WinBtnLbls.length; ++i )
		WinBtnLbls[i] = AddEnvItem( new StringBuffer( "Btn" ).append( i + 1 ).append( "Lbl" ).toString(), MC.GetText(8201 + i ) );    
	WinBtnEvts[0]  = AddEnvItem( "Btn1Evt",  "action;ClearPage"      );	
	WinBtnEvts[1]  = AddEnvItem( "Btn2Evt",  "action;Cut"            );
	WinBtnEvts[2]  = AddEnvItem( "Btn3Evt",  "action;Copy"           );
	WinBtnEvts[3]  = AddEnvItem( "Btn4Evt",  "action;Paste"          );
	WinBtnEvts[4]  = AddEnvItem( "Btn5Evt",  "action;ToggleForms"    );
	WinBtnEvts[5]  = AddEnvItem( "Btn6Evt",  "action;Specify"        );
	WinBtnEvts[6]  = AddEnvItem( "Btn7Evt", "action;Local"         );
	WinBtnEvts[7]  = AddEnvItem( "Btn8Evt",  "action;Rcv"            );	
	WinBtnEvts[8]  = AddEnvItem( "Btn9Evt",  "action;Transmit"       );	
	WinBtnEvts[9]  = AddEnvItem( "Btn10Evt", "action;CloseWindow"    );
	WinBtnEvts[10] = AddEnvItem( "Btn11Evt", "action;Home"           );
	WinBtnEvts[11] = AddEnvItem( "Btn12Evt", "action;LineIns"        );
	WinBtnEvts[12] = AddEnvItem( "Btn13Evt", "action;LineDel"        );
	WinBtnEvts[13] = AddEnvItem( "Btn14Evt", "action;ClrEOL"         );	
	WinBtnEvts[14] = AddEnvItem( "Btn15Evt", "action;ClrEOP"         );
	WinBtnEvts[15] = AddEnvItem( "Btn16Evt",  "action;InsChar"       );
	WinBtnEvts[16] = AddEnvItem( "Btn17Evt",  "action;DelChar"        );
	WinBtnEvts[17] = AddEnvItem( "Btn18Evt", "action;InsCharPage"    );
	WinBtnEvts[18] = AddEnvItem( "Btn19Evt", "action;DelCharPage"    );
	WinBtnEvts[19] = AddEnvItem( "Btn20Evt", "action;Ctrl" );
}

/**
 * Slot 32 is where both color tables put the button entry: ButtonForeColor in TextColors and
 * TFButton in GraphicalColors.
 */
public int GetBtnColIndex() {
	return 32;
}

/**
 * Reads the HostType string for the given environment and returns the position of the first
 * HostTypes entry that matches ignoring case, so "multibridge" yields 1, HOST_MULTIBRIDGE. A null
 * string also falls through to HOST_UNISYS, since equalsIgnoreCase returns false for null.
 */
public int GetHostTypeIndex( int altEnv ) {
	String hostTypeStr = GetEnvStr( altEnv, HostType );
	for ( int i = 0; i < HostTypes.length; ++i )
		if ( HostTypes[i].equalsIgnoreCase( hostTypeStr ) )
			return i;
	return HOST_UNISYS;    // default for no match
}

public int GetMaxHostConnIDLen() {
	return MAX_HOSTCONNID_LEN;
}

public int GetMaxWinSets() {
	return MAX_WIN_SETS;
}

/**
 * The same constant that sized WinBtnLbls and WinBtnEvts.
 */
public int GetNumWinBtns() {
	return NUM_WIN_BTNS;
}

/**
 * Slot 30 holds the background entry in both tables: BackgroundForeColor and TFBackground.
 */
public int GetWinColIndex() {
	return 30;
}

/**
 * The parent's setup runs first, so the calls here come after it. graphicalIntf is made changeable
 * in every case, and when the safeMode GEN flag is on, reconnect and envIsStation are made
 * unchangeable.
 */
protected void InitChangeable() {
	super.InitChangeable();
	SetChangeable( graphicalIntf, true );
	if ( GetGenBool( safeMode ) ) {
		SetChangeable( reconnect, false );
		SetChangeable( envIsStation, false );
	}
}

/**
 * Both arguments are ignored, and a change for any environment goes to the no-argument Modified.
 */
public void Modified( int altEnv, boolean changing ) {
	Modified();
}

public void OverloadVariable( int altEnv, String name, String value ) {  // indices at or above NumEnvs address PPT settings
	// For example, with NumEnvs of 3, an altEnv of 4 addresses PPT entry 1.
	if ( altEnv >= NumEnvs ) {
		int pptAltEnv = altEnv - NumEnvs;
		// Only HostConnType is handled here for PPT indexes. Other names go to the parent with the
		// original altEnv, not pptAltEnv.
		if ( name.equalsIgnoreCase( "HostConnType" ) ) {
			// Only a parsed result of 0 or 1 is applied. Any other result, including the -1 given
			// as the fallback, is dropped without being passed on to the parent.
			int type = CONVERT.StrToInt( value, -1 );
			if ( type == PRINTER80 || type == PRINTER132 )
				OverloadPPTInt( pptAltEnv, pptPrinterType, type );
		}
		else
			super.OverloadVariable( altEnv, name, value );
	}
	else
		super.OverloadVariable( altEnv, name, value );
}

}
