/*
 * Maps terminal keys and user-interface event codes onto actions on the current environment and
 * page of a terminal session. Construction does four things in order: it passes two lists of codes
 * allowed while locked to the base class, registers a name, context and node ids for each event
 * code, binds default key combinations to those codes (with a legacy variant), and builds the set
 * of codes that change page data. At run time DispatchUserEvt handles environment-level codes and
 * passes the rest to DispatchKeyEvt for page editing and cursor codes. DispatchKeyEvt hands
 * anything it does not match to the base class. stoh formats a 16-bit code as four hex digits.
 */
package com.garvilia.jt27;

import com.garvilia.ctcbridge.BASENV;
import com.garvilia.ctcbridge.BASUEVT;
import com.garvilia.ctcbridge.CTCMCI;
import com.garvilia.ctcbridge.INTSET;
import com.garvilia.ctcbridge.TKCREATOR;
import com.garvilia.util.DATE;
import com.garvilia.util.MCLANG;

/**
 * Event table for this emulation. The short constants below are the codes used by the key
 * bindings, the locked-state lists and the two dispatch switches. They are used as case labels, so
 * each must stay a compile-time constant and stay distinct from the others in the same switch, or
 * the class will not compile.
 */
public class VTUEVT extends BASUEVT {
    private static final boolean FS_TEST = false;

    /**
     * Same object the constructor passes to the base class; in this class it is used only to carry
     * out the user-exit code 16462.
     */
    private CTCMCI MCObj;

    /**
     * Built once in the constructor and read only by EventChangesPageData; nothing in this class
     * changes it afterwards.
     */
    private INTSET eventsWhichAlterPageData;

    // -------------------------------------------------------------
    // MXEVTDB values
    // -------------------------------------------------------------
    private static final int EVENT_NAMES_SIZE = 254;

    // -------------------------------------------------------------
    // User Defined Events (subset of MXEVTDB values)
    // -------------------------------------------------------------
    public static final short ARROWDN        = (short) 16409;
    public static final short ARROWLEFT      = (short) 16410;
    public static final short ARROWRIGHT     = (short) 16411;
    public static final short ARROWUP        = (short) 16408;
    public static final short BACKSPACE      = (short) 16416;
    public static final short BACKTAB        = (short) 16402;
    public static final short BOUND_CODE     = (short) 16386; // Bound Current Field
    public static final short CAPTUREPAGE    = (short) 16498;
    public static final short CARRIAGERTN    = (short) 16395; // Carriage Return
    public static final short CARRIAGERTNNW  = (short) 16396; // Carriage Return in Memory
    public static final short CFGCEN_CODE    = (short) 16468; // Change Environment
    public static final short CFGEVENT_CODE  = (short) 16497; // Assign Event to Key
    public static final short CFGCLL_CODE    = (short) 16470; // Color, Cursor, Labels
    public static final short CFGCNP_CODE    = (short) 16469; // Cut and Paste
    public static final short CFGDC_CODE     = (short) 16467; // Data Communications
    public static final short CFGGEN_CODE    = (short) 16478; // General
    public static final short CFGGENPRN_CODE = (short) 16481; // General Print
    public static final short CFGKBD_CODE    = (short) 16466; // Keyboard
    public static final short CFGKEY_CODE    = (short) 16493; // Key Xlate
    public static final short CFGLEIN_CODE   = (short) 16553; // Line Edit Mode
    public static final short CFGSCR_CODE    = (short) 16465; // Screen
    public static final short CFGWEB_CODE    = (short) 16548; // Web
    public static final short CFGXLT_CODE    = (short) 16490; // Key Xlate table
    public static final short CHARMAP_CODE   = (short) 16494; // Charmap View filter
    public static final short CHGPASS_CODE   = (short) 16544; // Change Password
    /**
     * CLEAR clears the current selection through ClearSelection in DispatchKeyEvt, with insert
     * mode turned off first. It is also one of the codes counted as changing page data.
     */
    public static final short CLEAR          = (short) 16433;
    public static final short CLREOL         = (short) 16405;
    public static final short CLREOP         = (short) 16404;
    public static final short CLRFORMS       = (short) 16449;
    /**
     * CLRHOME is bound to Shift+Home, Ctrl+Home and Shift+Ctrl+Home, while Home alone sends HOME.
     */
    public static final short CLRHOME        = (short) 16403; // Clear & Home
    public static final short CONTROL_MODE   = (short) 16393; // Enter Control Mode
    public static final short DEBUGOPT       = (short) 16495;
    public static final short DELCHAR        = (short) 16414;
    public static final short DELCHARPAGE    = (short) 16425; // Delete Character (Extended 84 Mode)
    public static final short DELLINE        = (short) 16423; // Delete Line
    public static final short DOUBLEZERO     = (short) 16446;
    public static final short EDITSCRIPT     = (short) 16545; // Edit Script
    public static final short FS_CONFIG     = (short) 16430; // FileSWEEP Transfer Configurations
    public static final short FS_DOWNLOAD    = (short) 16450; // FileSWEEP Download
    public static final short FS_UPLOAD      = (short) 16487; // FileSWEEP Upload
    public static final short FS_TRANSFER    = (short) 16483; // FileSWEEP Transfer Menu
    public static final short HOME           = (short) 16412;
    public static final short INFOABOUT      = (short) 16473;
    public static final short INFOHELP       = (short) 16479;
    public static final short INFOLANG       = (short) 16475;
    public static final short INSCHAR        = (short) 16413;
    public static final short INSCHARPAGE    = (short) 16424; // Insert Character (Extended 84 Mode)
    public static final short INS_CUR_DAY    = (short) 16524; // Insert Date Element
    public static final short INS_CUR_MONTH  = (short) 16525; // Insert Date Element
    public static final short INS_CUR_YEAR2  = (short) 16526; // Insert Date Element
    public static final short INS_CUR_YEAR4  = (short) 16527; // Insert Date Element
    public static final short INSLINE        = (short) 16422; // Insert Line
    public static final short INSTJPRINT     = (short) 16501; // Jet Printer Selector
    public static final short INSTRAPID      = (short) 16550; // Transmit Hot Command
    public static final short INVOKESEARCH   = (short) 16429;
    /**
     * LOCAL is handled in DispatchKeyEvt by setting mode 6001, and the reset after that switch
     * sets the same mode again.
     */
    public static final short LOCAL          = (short) 16391;
    public static final short LOCKCTRL       = (short) 16394;
    public static final short LOGICALEOL     = (short) 16415;
    public static final short LOGCOUNTER     = (short) 16486; // Log Counter
    /**
     * MARK_CODE is reached from both Ctrl+j and Ctrl+m and is registered as Mark with context 1.
     */
    public static final short MARK_CODE      = (short) 16554; // Mark Option
    public static final short MOVELINEDN     = (short) 16440; // Move Line Down
    public static final short MOVELINEUP     = (short) 16439; // Move Line Up
    public static final short NEXTPAGE       = (short) 16397;
    public static final short NEXTWORD       = (short) 16407;
    public static final short PPTMNGENVS     = (short) 16549;
    public static final short PREVPAGE       = (short) 16398;
    public static final short PREVWORD       = (short) 16406;
    public static final short PRINTALL       = (short) 16443;
    public static final short PRINTHTM       = (short) 16459;
    public static final short PRINTFIELDS    = (short) 16492;
    public static final short PRINTUP        = (short) 16442;
    /**
     * PROCESSFINAL only prepares the transmit filter in DispatchUserEvt. Because it is handled
     * there, the mode reset in DispatchKeyEvt does not run for it.
     */
    public static final short PROCESSFINAL   = (short) 16474;
    public static final short QUICKPRINT     = (short) 16491;
    public static final short RECALL         = (short) 16388;
    /**
     * RECEIVE sets mode 6002 directly in DispatchUserEvt instead of going through DispatchKeyEvt,
     * which would end by setting mode 6001.
     */
    public static final short RECEIVE        = (short) 16390; // Start Receive Mode
    public static final short REPAINTSCREEN  = (short) 16456;
    public static final short RESTOREFORM    = (short) 16552;
    public static final short ROLLDN         = (short) 16420;
    public static final short ROLLUP         = (short) 16419;
    public static final short RUNKEYPROGRAM  = (short) 16547;
    public static final short SAVEFORM       = (short) 16551;
    public static final short SEARCHOFF      = (short) 16453;
    public static final short SEARCHON       = (short) 16452;
    public static final short SELDN          = (short) 16436; // Select Cell - Down
    public static final short SELLF          = (short) 16438; // Select Cell - Left
    public static final short SELRT          = (short) 16437; // Select Cell - Right
    public static final short SELUP          = (short) 16435; // Select Cell - Up
    public static final short SETFORMS       = (short) 16448;
    public static final short SETREVVIDEO    = (short) 16480;
    public static final short SHIFTTAB       = (short) 16454;
    public static final short SIMLOG_CODE    = (short) 16499; // Simultaneous Logging
    public static final short SPECIFY        = (short) 16392;
    public static final short STORE          = (short) 16387;
    public static final short TAB            = (short) 16401;
    public static final short TERM_ENV       = (short) 16476; // Terminal emulation environment
    public static final short TRACESCR       = (short) 16500;
    public static final short TRACESTAT      = (short) 16502;
    /**
     * Forms handling is split across both dispatchers: TOGGLEFORMS and SETFORMS are handled in
     * DispatchUserEvt with no mode reset, while CLRFORMS calls FormsOffUser in DispatchKeyEvt and
     * so also resets the mode.
     */
    public static final short TOGGLEFORMS    = (short) 16418;
    public static final short TOGGLERVS      = (short) 16421;
    public static final short TOGGLETAB      = (short) 16441;
    public static final short TRACEOFF       = (short) 16556; // Turn Trace Function off
    public static final short TRACEON        = (short) 16555; // Trace Options selector
    public static final short TRANSMITLEIN   = (short) 16557; // Transmit Line in Line Edit Mode
    public static final short TRANSMITLINE   = (short) 16428;
    public static final short TRIPLEZERO     = (short) 16447;
    public static final short UPPERONLYOFF   = (short) 16445;
    public static final short UPPERONLYON    = (short) 16444;
    public static final short WRITEESC       = (short) 16426;
    public static final short WRITEETX       = (short) 16417;
    public static final short WRITEGS        = (short) 16427;

    // --------------------------------------------------------
    // User Interface Codes which may be accepted in a
    // locked state
    // --------------------------------------------------------
    static final short[] OKifEnvLockedVals = { CAPTUREPAGE,
                                               16618, 16619, 16620, 16621, 16622, 16623, 16624, 16625, 16626, 16627,
                                               16628, 16629, 16630, 16631, 16632, 16633, 16634, 16635, 16636, 16637,
                                               16463,
                                               DEBUGOPT,
                                               INFOABOUT,
                                               INFOHELP,
                                               16457,
                                               16399,
                                               16472,
                                               16598, 16599, 16600, 16601, 16602, 16603, 16604, 16605, 16606, 16607,
                                               16608, 16609, 16610, 16611, 16612, 16613, 16614, 16615, 16616, 16617,
                                               16546,
                                               16400,
                                               PRINTALL,
                                               PRINTHTM,
                                               QUICKPRINT,
                                               16464,
                                               16471,
                                               16460,
                                               16461,
                                               TRACESCR,
                                               TRACESTAT,
                                               16462
                                              };

    // --------------------------------------------------------
    // User Interface Codes which may be accepted in a locked state
    // when the INPUT device is KEYBOARD
    // --------------------------------------------------------
    static final short[] OKifKbdLockedVals = { CAPTUREPAGE,
                                               16618, 16619, 16620, 16621, 16622, 16623, 16624, 16625, 16626, 16627,
                                               16628, 16629, 16630, 16631, 16632, 16633, 16634, 16635, 16636, 16637,
                                               16463,
                                               DEBUGOPT,
                                               INFOABOUT,
                                               INFOHELP,
                                               16457,
                                               16399,
                                               16472,
                                               16598, 16599, 16600, 16601, 16602, 16603, 16604, 16605, 16606, 16607,
                                               16608, 16609, 16610, 16611, 16612, 16613, 16614, 16615, 16616, 16617,
                                               16546,
                                               16400,
                                               PRINTALL,
                                               PRINTHTM,
                                               QUICKPRINT,
                                               16471,
                                               16460,
                                               16461,
                                               TRACESCR,
                                               TRACESTAT,
                                               16462
                                              };

    //==========================================================================
    // Constructor. Initializes the event lists and sets eventsWhichAlterPageData.
    //==========================================================================
    public VTUEVT(MCLANG MCD, TKCREATOR TC, CTCMCI mci, boolean legacy){
        // The first list holds the codes accepted while the environment is locked, the second
        // those accepted while locked with keyboard input. They differ only in 16464, named
        // Reconnect in CreateEventTable, which only the first list holds. Both lists include
        // Close1 to Close20 (16618 to 16637), Open1 to Open20 (16598 to 16617), NewWindow,
        // CloseWindow, NextEnv, PrevEnv, OpenConfig, SaveConfig, OpenWeb, the print and trace
        // codes, StopMacro, StopScript and UserExit.
        super(MCD,TC,mci,OKifEnvLockedVals,OKifKbdLockedVals);

        MCObj = mci;

        // The event table is filled before the key bindings are set. SetKey2Fn receives the legacy
        // flag, which changes only the Shift+Numpad +, Numpad / and Shift+F12 bindings.
        CreateEventTable();
        SetKey2Fn(legacy);

        // Codes whose handling edits page contents. Besides the named constants, the set holds
        // 16431 and 16434 (Cut and Paste in CreateEventTable) and 16482 (RunMacro). Cursor moves,
        // selections and transmits are not listed, so EventChangesPageData returns false for them.
        short[] vals =
            { CARRIAGERTN, CARRIAGERTNNW, CLEAR, CLREOL, CLREOP, CLRHOME,
              16431, DELCHAR, DELCHARPAGE, DELLINE, DOUBLEZERO, HOME, INSCHAR,
              INSCHARPAGE, INSLINE,  MOVELINEDN, MOVELINEUP, 16434,
              RECALL, ROLLDN, ROLLUP, 16482, TRIPLEZERO, WRITEESC,
              WRITEETX, WRITEGS };


        // The set is built from the short array, and EventChangesPageData looks it up with an int
        // key code.
        eventsWhichAlterPageData = new INTSET(vals);

    }

    //==========================================================================
    // Associates Hot Key Events with User Defined Events
    //==========================================================================
    void CreateEventTable(){
        // EVENT_NAMES_SIZE (254) is passed to the base class before any Associate call, so the
        // name storage exists before entries are added. A full Associate call gives the code, its
        // display name, a context number and two node ids, where -1 means no node. Entries with
        // only a code and a name, such as CrInMem, use the shorter two-argument form.
        CreateEventNames(EVENT_NAMES_SIZE);

        //====================================================================
        // Associate( KEYID, NAME, CONTEXT, MININODEID, MAXNODID);
        //====================================================================
        Associate( ARROWDN,        "ArrowDn",          9, -1,   -1   );
        Associate( ARROWLEFT,      "ArrowLf",          9, -1,   -1   );
        Associate( ARROWRIGHT,     "ArrowRt",          9, -1,   -1   );
        Associate( ARROWUP,        "ArrowUp",          9, -1,   -1   );
        Associate( BACKSPACE,      "BackSpace",        9, -1,   -1   );
        Associate( BACKTAB,        "BackTab",          9, -1,   -1   );
        // Related entries share a context number. For example, every Cfg entry uses 5, the cursor
        // and selection keys use 9, and the numbered Close and Open entries use 8.
        Associate( BOUND_CODE,     "Bound",            1, 8022, -1   );
        Associate( CAPTUREPAGE,    "Capture",          0, -1,   -1   );
        Associate( CARRIAGERTN,    "Cr",               9, -1,   -1   );
        Associate( CARRIAGERTNNW,  "CrInMem"                         );
        // Some codes are written here as literals with no constant, such as 16489, 16477 and
        // 16597. The same literal must be used wherever the code is bound, dispatched or listed.
        // For example, 16431 (Cut) is bound to Ctrl+x and listed in the page-data set.
        Associate( 16489,          "CfgAssignButtons", 5, 4108, -1   );
        Associate( CFGCEN_CODE,    "CfgChangeEnvironment", 5, 4103, -1 );
        Associate( CFGEVENT_CODE,  "CfgAssignEvent",   5, 4110, -1   );
        Associate( CFGCLL_CODE,    "CfgColors",        5, 8103, -1   );
        Associate( CFGCNP_CODE,    "CfgCutAndPaste",   5, 4106, -1   );
        Associate( CFGDC_CODE,     "CfgDataComm",      5, 8101, -1   );
        Associate( CFGGEN_CODE,    "CfgGeneral",       5, 4101, -1   );
        Associate( CFGGENPRN_CODE, "CfgGeneralPrn",    5, 4114, -1   );
        Associate( CFGKBD_CODE,    "CfgKeyboard",      5, 8102, -1   );
        Associate( CFGKEY_CODE,    "CfgKeyXlt",        5, 4107, -1   );
        Associate( 16477,          "CfgSaveConfigAs",  5, 4004, -1   );
        Associate( CFGSCR_CODE,    "CfgScreen",        5, 4105, -1   );
        Associate( CFGWEB_CODE,    "CfgWeb",           5, 4113, -1   );
        Associate( CFGXLT_CODE,    "XltTab",           5, -1,   -1   );
        Associate( CHARMAP_CODE,   "CharMap",          7, 4162, -1   );
        Associate( CHGPASS_CODE,   "ChgPass",          5, 4112, -1   );
        Associate( 16597,          "ClrCB",            1, 4025, -1   );
        // Editing entries such as ClrEOL, ClrEOP and ClearPage carry a second node id as well,
        // while many menu entries give -1 there.
        Associate( CLREOL,         "ClrEOL",           2, 8049, 8214 );
        Associate( CLREOP,         "ClrEOP",           2, 8048, 8215 );
        Associate( CLRFORMS,       "DisableFormsMode", 4, -1,   -1   );
        Associate( CLRHOME,        "ClearPage",        2, 8047, 8201 );
        // Close1 to Close20 and Open1 to Open20 use consecutive codes and context 8. The same
        // ranges appear in both locked-state lists, so those lists must change with them.
        Associate( 16618,          "Close1",           8, -1,   -1   );
        Associate( 16619,          "Close2",           8, -1,   -1   );
        Associate( 16620,          "Close3",           8, -1,   -1   );
        Associate( 16621,          "Close4",           8, -1,   -1   );
        Associate( 16622,          "Close5",           8, -1,   -1   );
        Associate( 16623,          "Close6",           8, -1,   -1   );
        Associate( 16624,          "Close7",           8, -1,   -1   );
        Associate( 16625,          "Close8",           8, -1,   -1   );
        Associate( 16626,          "Close9",           8, -1,   -1   );
        Associate( 16627,          "Close10",          8, -1,   -1   );
        Associate( 16628,          "Close11",          8, -1,   -1   );
        Associate( 16629,          "Close12",          8, -1,   -1   );
        Associate( 16630,          "Close13",          8, -1,   -1   );
        Associate( 16631,          "Close14",          8, -1,   -1   );
        Associate( 16632,          "Close15",          8, -1,   -1   );
        Associate( 16633,          "Close16",          8, -1,   -1   );
        Associate( 16634,          "Close17",          8, -1,   -1   );
        Associate( 16635,          "Close18",          8, -1,   -1   );
        Associate( 16636,          "Close19",          8, -1,   -1   );
        Associate( 16637,          "Close20",          8, -1,   -1   );
        Associate( 16463,          "CloseWindow",      0, -1,   2010 );
        Associate( CONTROL_MODE,   "Ctrl",             3, 8065, 8220 );
        Associate( 16432,          "Copy",             1, 4023, 8203 );
        Associate( 16431,          "Cut",              1, 4022, 8202 );
        Associate( DEBUGOPT,       "Debug",            7, -1,   -1   );
        Associate( DELCHAR,        "DelChar",          9, -1,   8217 );
        Associate( DELCHARPAGE,    "DelCharPage",      2, 8046, 8219 );
        Associate( DELLINE,        "LineDel",          2, 8042, 8213 );
        Associate( DOUBLEZERO,     "DoubleZero"                      );
        Associate( EDITSCRIPT,     "EditScript",       6, -1,   -1   );
        // These two display names contain a space, unlike the other names registered here.
        Associate( FS_CONFIG,      "FileSWEEP Configuration", 3, -1, -1 );
        Associate( FS_UPLOAD,      "FileSWEEP Upload", 3, -1,   -1   );
        Associate( HOME,           "Home",             2, 4041, 8211 );
        Associate( INFOABOUT,      "InfoAbout",        7, 4150, -1   );
        Associate( INFOHELP,       "InfoHelp",         7, 4140, -1   );
        Associate( INFOLANG,       "InfoLanguage",     7, 4142, -1   );
        Associate( 16455,          "InfoOpt",          7, -1,   -1   );
        Associate( INSCHAR,        "InsChar",          9, -1,   8216 );
        Associate( INSCHARPAGE,    "InsCharPage",      2, 8045, 8218 );
        Associate( INS_CUR_DAY,    "InsCurDay",        3, 8068, -1   );
        Associate( INS_CUR_MONTH,  "InsCurMonth",      3, 8069, -1   );
        Associate( INS_CUR_YEAR2,  "InsCurYear2",      3, 8070, -1   );
        Associate( INS_CUR_YEAR4,  "InsCurYear4",      3, 8071, -1   );
        Associate( INSLINE,        "LineIns",          2, 8041, 8212 );
        Associate( INSTJPRINT,     "InstJPrint",       0, 4010, -1   );
        Associate( INSTRAPID,      "InstRapid",        0, 4013, -1   );
        Associate( LOCAL,          "Local",            3, 8063, 8207 );
        Associate( LOCKCTRL,       "LockCtrl"                        );
        Associate( LOGICALEOL,     "LogicalEOL",       2, 8052, -1   );
        Associate( LOGCOUNTER,     "LogCounter",       7, -1,   -1   );
        Associate( 16385,          "ManageMacros",     6, 4130, -1   );
        Associate( MARK_CODE,      "Mark",             1, 8021, -1   );
        Associate( MOVELINEDN,     "LineMovementDn",   4, 8088, -1   );
        Associate( MOVELINEUP,     "LineMovementUp",   4, 8087, -1   );
        Associate( 16488,          "NewConfig",        0, 4001, -1   );
        Associate( 16457,          "NewWindow",        0, -1,   -1   );
        Associate( 16399,          "NextEnv",          4, 4081, -1   );
        Associate( NEXTPAGE,       "NextPage",         4, 8082, -1   );
        Associate( NEXTWORD,       "NextWord",         2, 8050, -1   );
        // 16384 is registered as Nothing. DispatchUserEvt accepts it and returns E unchanged.
        Associate( 16384,          "Nothing",          6, -1,   -1   );
        Associate( 16472,          "OpenConfig",       0, 4002, -1   );
        Associate( 16598,          "Open1",            8, -1,   -1   );
        Associate( 16599,          "Open2",            8, -1,   -1   );
        Associate( 16600,          "Open3",            8, -1,   -1   );
        Associate( 16601,          "Open4",            8, -1,   -1   );
        Associate( 16602,          "Open5",            8, -1,   -1   );
        Associate( 16603,          "Open6",            8, -1,   -1   );
        Associate( 16604,          "Open7",            8, -1,   -1   );
        Associate( 16605,          "Open8",            8, -1,   -1   );
        Associate( 16606,          "Open9",            8, -1,   -1   );
        Associate( 16607,          "Open10",           8, -1,   -1   );
        Associate( 16608,          "Open11",           8, -1,   -1   );
        Associate( 16609,          "Open12",           8, -1,   -1   );
        Associate( 16610,          "Open13",           8, -1,   -1   );
        Associate( 16611,          "Open14",           8, -1,   -1   );
        Associate( 16612,          "Open15",           8, -1,   -1   );
        Associate( 16613,          "Open16",           8, -1,   -1   );
        Associate( 16614,          "Open17",           8, -1,   -1   );
        Associate( 16615,          "Open18",           8, -1,   -1   );
        Associate( 16616,          "Open19",           8, -1,   -1   );
        Associate( 16617,          "Open20",           8, -1,   -1   );
        Associate( 16546,          "OpenWeb",          8, -1,   -1   );
        Associate( 16434,          "Paste",            1, 4024, 8204 );
        // Pause gets a name and a node id here, but DispatchUserEvt throws if 16451 reaches it.
        Associate( 16451,          "Pause",            6, -1,   8270 );
        Associate( PPTMNGENVS,     "PPTManageEnvs",    0, 4012, -1   );
        Associate( 16400,          "PrevEnv",          4, 4082, -1   );
        Associate( PREVPAGE,       "PrevPage",         4, 8083, -1   );
        Associate( PREVWORD,       "PrevWord",         2, 8051, -1   );
        Associate( PRINTALL,       "PrintAll",         0, 4006, -1   );
        Associate( PRINTFIELDS,    "PrintFields"                     );
        Associate( PRINTHTM,       "PrintHTML",        0, 4005, -1   );
        Associate( PRINTUP,        "PrintUp"                         );
        Associate( PROCESSFINAL,   "ProcessFinal",     6, -1,   -1   );
        Associate( QUICKPRINT,     "QuickPrint",       0, 4007, -1   );
        Associate( RECALL,         "Recall",           1, 8024, -1   );
        Associate( RECEIVE,        "Rcv",              3, 8062, 8208 );
        Associate( 16464,          "Reconnect",        7, 4143, -1   );
        Associate( REPAINTSCREEN,  "RepaintScreen",    7, 4144, -1   );
        Associate( RESTOREFORM,    "RestoreForm",      0, 8001, -1   );
        Associate( ROLLDN,         "RollDn",           4, 8085, -1   );
        Associate( ROLLUP,         "RollUp",           4, 8084, -1   );
        Associate( 16482,          "RunMacro",         6, 4121, -1   );
        Associate( 16471,          "SaveConfig",       0, 4003, -1   );
        Associate( SAVEFORM,       "SaveForm",         0, 8000, -1   );
        Associate( 16458,          "RunScript",        6, 4123, -1   );
        Associate( SELDN,          "SelDn",            9, -1,   -1   );
        Associate( SELLF,          "SelLf",            9, -1,   -1   );
        Associate( SELRT,          "SelRt",            9, -1,   -1   );
        Associate( SELUP,          "SelUp",            9, -1,   -1   );
        Associate( SETFORMS,       "EnableFormsMode"                 );
        Associate( SETREVVIDEO,    "SetReverseVideo",  4, 8086, -1   );
        Associate( SHIFTTAB,       "ShiftTab",         9, -1,   -1   );
        Associate( SIMLOG_CODE,    "Log",              7, 4163, -1   );
        Associate( SPECIFY,        "Specify",          3, 8064, 8206 );
        Associate( 16484,          "StartMacroRecording", 6, 4125, -1 );
        Associate( 16485,          "StopMacroRecording",  6, 4126, -1 );
        Associate( 16460,          "StopMacro",        6, 4122, -1   );
        Associate( 16461,          "StopScript",       6, 4124, -1   );
        Associate( STORE,          "Store",            1, 8023, -1   );
        Associate( TAB,            "Tab",              9, -1,   -1   );
        Associate( TERM_ENV,       "TerminalEnvironment", 0, 4011, -1 );
        Associate( TOGGLEFORMS,    "ToggleForms",      4, 8081, 8205 );
        Associate( TOGGLERVS,      "ToggleRvs"                       );
        Associate( TOGGLETAB,      "ToggleTab"                       );
        Associate( TRACEOFF,       "TraceOff",         7, -1,   -1   );
        Associate( TRACEON,        "TraceOn",          7, -1,   -1   );
        Associate( TRACESCR,       "TraceScreen",      7, 4164, -1   );
        Associate( TRACESTAT,      "TraceStatus",      7, 4165, -1   );
        Associate( 16389,          "Transmit",         3, 4061, 8209 );
        Associate( TRANSMITLEIN,   "TransmitLEIN",     3, -1,   -1   );
        Associate( TRANSMITLINE,   "LineXmt",          3, 8061, -1   );
        Associate( TRIPLEZERO,     "TripleZero"                      );
        // UserExit 16462 is in both locked-state lists and is carried out by calling UserExit on
        // MCObj.
        Associate( 16462,          "UserExit",         0, 4009, -1   );
        Associate( WRITEESC,       "WriteESC"                        );
        Associate( WRITEETX,       "WriteETX",         3, 8066, -1   );
        Associate( WRITEGS,        "WriteGS"                         );

    }

    /**
     * Handles page editing and cursor codes on page P of environment E. Every matched case leaves
     * resetMode true, so E.SetMode(6001) runs after the action. Unmatched codes go to the base
     * class DispatchUserEvt with no mode change. Example: TAB falls through the default branch of
     * DispatchUserEvt, arrives here, runs P.InsOff and P.KBDTab, and then mode 6001 is set. Every
     * path returns the same E it was given.
     */
    private ENV DispatchKeyEvt( ENV E, PAGE P, short K ){
        boolean resetMode = true;

        switch ( K ) {
            case BOUND_CODE      : P.Bound();             break;
            case STORE           : P.Store();             break;
            case RECALL          : P.Recall();            break;
            // LOCAL sets mode 6001 itself before the common reset sets it again.
            case LOCAL           : E.SetMode( 6001 );     break; // Local
            case CARRIAGERTN     : P.CarriageReturn();    break; // Carriage return
            case CARRIAGERTNNW   : P.WriteCR();           break; // Carriage return in memory
            // Cursor and clearing actions call InsOff first, so insert mode is off before the
            // move. PrevWord, NextWord, the roll cases and InsLine leave insert mode as it is.
            case TAB             : P.InsOff(); P.KBDTab();                break;
            case BACKTAB         : P.InsOff(); P.ShiftTab();              break;
            case CLRHOME         : P.InsOff(); P.ClearHome();             break;
            case CLREOP          : P.InsOff(); P.ClearEOP();              break;
            case CLREOL          : P.InsOff(); P.ClearEOL();              break;
            case PREVWORD      : P.PrevWord();                          break;
            case NEXTWORD      : P.NextWord();                          break;
            case ARROWUP         : P.InsOff();  P.KBDArrowUp();    break;
            case ARROWDN       : P.InsOff();  P.KBDArrowDown();  break;
            case ARROWLEFT     : P.InsOff();  P.KBDArrowLeft();  break;
            case ARROWRIGHT    : P.InsOff();  P.KBDArrowRight(); break;
            case HOME            : P.InsOff(); P.KBDHome();              break;
            case INSCHAR     :
                // With ctrlState 0 the character is inserted within the line. With any other
                // value, the page's Control is called and then the insert acts on the whole page.
                // INSCHARPAGE below calls InsCharPage without the Control call.
                if (E.ctrlState == 0) {
                    P.InsCharLine();
                } else {
                    P.Control();
                    P.InsCharPage();
                }
                break;
            case DELCHAR :
                // Same split as INSCHAR, except that the line form turns insert off first and the
                // page form does not call InsOff.
                if (E.ctrlState == 0) {
                    P.InsOff(); P.DelCharLine();
                } else {
                    P.Control();
                    P.DelCharPage();
                }
                break;
            case LOGICALEOL      : P.KBDLogicalEOL();                     break; // Logical End Of Line
            // BACKSPACE does exactly what ARROWLEFT does: it turns insert off and moves left, and
            // deletes nothing.
            case BACKSPACE       : P.InsOff();  P.KBDArrowLeft();  break;
            case WRITEETX        : P.WriteETX();                          break; // Write ETX
            case ROLLUP      : P.RollUp();                            break; // Rolling Up
            case ROLLDN    : P.RollDown();                          break; // Rolling Down
            case INSLINE     : P.InsLine();                           break;
            case DELLINE     : P.InsOff(); P.LineDelete();                    break;
            case INSCHARPAGE : P.InsCharPage();                       break;
            case DELCHARPAGE : P.InsOff(); P.DelCharPage();                      break;
            case WRITEESC        : P.WriteESC();                          break; // Write Escape
            case WRITEGS         : P.WriteGS();                           break; // Write GS
            case INVOKESEARCH    : P.AdvanceToNextSearchChar();           break; // Advance To Next Search Char
            // SEARCHON and SEARCHOFF only set the page's searchMode field, yet still trigger the
            // mode reset after the switch.
            case SEARCHON        : P.searchMode = true;                     break; // Turn Search On
            case SEARCHOFF       : P.searchMode = false;                    break; // Turn Search Off
            case SHIFTTAB        : P.InsOff();  P.ShiftTab();             break; // Shift + Tab
            case CLEAR           : P.InsOff(); P.ClearSelection();                break;
            // MoveLine takes true to move up and false to move down.
            case MOVELINEUP      : P.MoveLine( true );                    break; // Move line up
            case MOVELINEDN      : P.MoveLine( false );                   break; // Move line down
            case MARK_CODE       : P.Mark();                              break; // Mark Option
            case DOUBLEZERO      : P.DoubleZero();                        break;
            case TRIPLEZERO      : P.TripleZero();                        break;
            case CLRFORMS        : P.FormsOffUser();                      break;
            // Only the default branch clears resetMode, so the mode is never reset for codes this
            // method does not handle itself.
            default              : resetMode = false;
                                   // This calls the base class implementation, not this class's
                                   // override, so an unmatched code does not loop back into
                                   // DispatchUserEvt.
                                   super.DispatchUserEvt(E, K);
        }

        if ( resetMode )
            E.SetMode( 6001 );

        return E;

    }

    /**
     * Entry point for event codes. BE is cast to ENV and its current page to PAGE, so a BE of
     * another type, or a current page of another type, throws ClassCastException. Codes matched
     * here act on E, E.Under, P or MCObj with no mode reset. Unmatched codes go to DispatchKeyEvt
     * and then to the base class. Example: Ctrl+v sends 16434 (Paste), which neither switch
     * matches, so it ends in the base class DispatchUserEvt with the mode unchanged.
     */
    public BASENV DispatchUserEvt( BASENV BE, short K ){
        ENV E = (ENV)BE;
        // The page is read once before the switch. For NEXTPAGE and PREVPAGE the page change goes
        // through E, not through P.
        PAGE P = (PAGE) E.GetCurPage();

        switch ( K ) {
            // 16384 (Nothing) is accepted and does nothing.
            case 16384         : // No Op
                break;
            // 16451 (Pause) always throws here, so callers must handle Pause before reaching this
            // method.
            case 16451         : // Pause must not be dispatched directly
                throw new RuntimeException( "Error: Direct call of Pause" );
            case RECEIVE       : E.SetMode(6002); break; // Receive
            // For both NEXTPAGE and PREVPAGE, the transmit filter on E.Under is prepared before
            // the page changes.
            case NEXTPAGE      : E.Under.PrepareFilterForTransmit();E.NextPage();   break; // Next Page
            case PREVPAGE      : E.Under.PrepareFilterForTransmit();E.PrevPage();   break; // Prev Page
            case CONTROL_MODE  : P.Control();                 break; // Control
            // 16462 uses the MCObj stored by the constructor.
            case 16462         : MCObj.UserExit();            break; // User Exit from keyboard macro
            case SPECIFY       : E.Specify();                 break; // Specify
            // LOCKCTRL makes the same Control call on the page as CONTROL_MODE.
            case LOCKCTRL      : P.Control();                 break; // Lock control
            case PROCESSFINAL  : E.Under.PrepareFilterForTransmit();                break; // Prepare filter for transmit
            case INS_CUR_DAY :
            case INS_CUR_MONTH:
            case INS_CUR_YEAR2:
            case INS_CUR_YEAR4:
                // The four date codes share one block. A DATE is created, the chosen element is
                // turned into a string, and the string is padded to at least two characters.
                // Example: day 7 gives "7" and then "07". For the two-digit year, the year string
                // is cut from index 2, so a four-digit year keeps its last two characters.
                DATE rightNow = new DATE();
                String txtTemp = null;
                if (K == INS_CUR_DAY)
                    txtTemp = "" + rightNow.GetDay();
                else if (K == INS_CUR_MONTH)
                    txtTemp = "" + rightNow.GetMonth();
                else if (K == INS_CUR_YEAR2) {  //Two digits represent year
                    txtTemp = rightNow.GetYear() + "";
                    txtTemp = txtTemp.substring(2);
                }
                else txtTemp = "" + rightNow.GetYear();
                // Only strings shorter than two characters get a leading zero, so a four-digit
                // year is inserted unchanged.
                if (txtTemp.length() < 2)
                    txtTemp = "0" + txtTemp;
                P.InsDateElement(txtTemp);
                break;

            // SETREVVIDEO and TOGGLERVS behave the same: each flips the page's current
            // reverseVideo flag.
            case SETREVVIDEO     : P.SetReverseVideo( !P.reverseVideo ); break; //: Toggle reverse video
            case TOGGLERVS       : P.SetReverseVideo( !P.reverseVideo ); break; //: Toggle reverse video
            case TOGGLEFORMS     : P.UserFormsToggle();           break; // Toggle forms mode
            case TOGGLETAB       : P.VariableTabToggle();          break; // Toggle Variable Tabbing
            case SELUP           : P.KBDShiftUP();                break;
            case SELDN           : P.KBDShiftDown();              break;
            case SELRT           : P.KBDShiftRight();             break;
            case SELLF           : P.KBDShiftLeft();              break;
            // 16389 (Transmit) sends with false, TRANSMITLINE sends with true, and TRANSMITLEIN
            // uses the two-argument form with true as the second argument.
            case 16389           : E.Transmit( false );           break; // Transmit the page
            case TRANSMITLEIN    : E.Transmit( false,true );      break; // Transmit the line in line edit mode
            // UPPERONLYON clears lowerCase and UPPERONLYOFF sets it, so the flag is the opposite
            // of the upper-only setting.
            case UPPERONLYON     : E.lowerCase = false;             break; // Upper case only on
            case UPPERONLYOFF    : E.lowerCase = true;            break; // Upper case only off
            case TRANSMITLINE    : E.Transmit( true );           break; // Transmit the line
            case SETFORMS        : P.FormsOn( true );                   break;
            // Everything not matched above, including all cursor and editing codes, goes through
            // DispatchKeyEvt. Its returned E replaces the local one.
            default              : E = DispatchKeyEvt( E, P, K );
        }

        return E;
    }

    /**
     * Looks the code up in the set built in the constructor. It returns true only for codes listed
     * there and false for any other int, including values outside the short range.
     */
    public boolean EventChangesPageData( int keyCode ){
        return eventsWhichAlterPageData.contains( keyCode );
    }

    //=================================================================
    // Sets event codes for the default key bindings
    //=================================================================
    private void SetKey2Fn(boolean IS_LEGACY_ENVIRONMENT) {
        //--------------------------------------------------
        // Modifiers
        //--------------------------------------------------
        boolean SHIFT = true;
        // These flags only make the binding calls readable. Each call takes a key code, then
        // shift, control, a fourth flag that every call here passes as OFF, alt, and finally the
        // event.
        boolean CTRL = true;
        boolean ALT = true;
        boolean OFF = false;

        //--------------------------------------------------
        // Key bindings (key code, shift, control, -, alt, event)
        //--------------------------------------------------
        SetKeyEvent( 107,   OFF, OFF, OFF, OFF, (short) 16389 ); // Numpad +
        // One key can be bound under several modifier sets. Numpad + sends Transmit 16389 both
        // plain and with Ctrl.
        SetKeyEvent( 107,   OFF, CTRL,OFF, OFF, (short) 16389 );
        SetKeyEvent( 8,     OFF, OFF, OFF, OFF, BACKSPACE);      // Backspace
        // Some bindings pass a character literal instead of an event code. This is done for Numpad
        // decimal, Numpad *, the Numpad digits, Space with and without Shift, and Numpad / outside
        // legacy mode.
        SetKeyEvent( 110,   OFF, OFF, OFF, OFF, '.');            // Numpad decimal
        SetKeyEvent( 127,   OFF, OFF, OFF, OFF, DELCHAR );       // Delete
        SetKeyEvent( 40,    OFF,  OFF, OFF, OFF,  ARROWDN      ); // Down
        SetKeyEvent( 40,    SHIFT,  OFF, OFF, OFF,  SELDN      );
        SetKeyEvent( 40,    SHIFT,  CTRL, OFF, OFF,  SELDN     );
        SetKeyEvent( 35,    OFF,  OFF, OFF, OFF,  LOGICALEOL   ); // End
        // End alone sends LOGICALEOL. Shift+End and Shift+Ctrl+End clear to the end of the page,
        // and Ctrl+End clears to the end of the line.
        SetKeyEvent( 35,    SHIFT,  OFF, OFF, OFF, CLREOP      );
        SetKeyEvent( 35,    OFF,  CTRL, OFF, OFF,  CLREOL      );
        SetKeyEvent( 35,    SHIFT,  CTRL, OFF, OFF, CLREOP     );

        SetKeyEvent( 10,    OFF, OFF, OFF, OFF, CARRIAGERTN );   // Enter
        SetKeyEvent( 10,    SHIFT, OFF, OFF, OFF, CARRIAGERTNNW );
        // Escape enters control mode, and Shift+Escape sends WRITEESC.
        SetKeyEvent( 27,    OFF, OFF, OFF, OFF, CONTROL_MODE );  // Escape
        SetKeyEvent( 27,    SHIFT, OFF, OFF, OFF, WRITEESC );

        // F1, plain and with Ctrl, sends 16455 (InfoOpt). Alt+F1 is bound further down to
        // QUICKPRINT through SetKey.
        SetKeyEvent( 112,   OFF,  OFF, OFF, OFF, (short) 16455  ); // F1
        SetKeyEvent( 112,   OFF,  CTRL, OFF, OFF, (short) 16455  );
        SetKeyEvent( 113,   OFF,  OFF, OFF, OFF, INSCHAR  );       // F2
        SetKeyEvent( 113,   OFF,  OFF, OFF, OFF, INSCHAR  );
        SetKeyEvent( 114,   OFF,  OFF, OFF, OFF, REPAINTSCREEN );  // F3
        SetKeyEvent( 114,   OFF,  OFF, OFF, OFF, REPAINTSCREEN );
        SetKeyEvent( 116,   OFF,  OFF, OFF, OFF, SPECIFY  );       // F5
        SetKeyEvent( 116,   OFF,  CTRL, OFF, OFF, SPECIFY  );
        SetKeyEvent( 117,   OFF,  OFF, OFF, OFF, LOCAL  );         // F6
        SetKeyEvent( 117,   OFF,  CTRL, OFF, OFF, LOCAL  );
        SetKeyEvent( 118,   OFF,  OFF, OFF, OFF, RECEIVE  );       // F7
        SetKeyEvent( 118,   OFF,  CTRL, OFF, OFF, RECEIVE  );
        SetKeyEvent( 119,   OFF,  OFF, OFF, OFF, (short) 16389 );  // F8
        SetKeyEvent( 119,   SHIFT,  OFF, OFF, OFF, TRANSMITLINE );
        SetKeyEvent( 119,   OFF,  CTRL, OFF, OFF, (short) 16389 );
        SetKeyEvent( 120,   OFF,  OFF, OFF, OFF, SPECIFY       );  // F9
        SetKeyEvent( 120,   OFF,  CTRL, OFF, OFF, SPECIFY       );
        SetKeyEvent( 121,   OFF,  OFF, OFF, OFF, LOCAL         );  // F10
        SetKeyEvent( 121,   OFF,  CTRL, OFF, OFF, LOCAL         );
        SetKeyEvent( 122,   OFF,  OFF, OFF, OFF, RECEIVE       );  // F11
        SetKeyEvent( 122,   OFF,  CTRL, OFF, OFF, RECEIVE       );
        SetKeyEvent( 123,   OFF,  OFF, OFF, OFF, (short) 16389 );  // F12
        SetKeyEvent( 123,   OFF,  CTRL, OFF, OFF, (short) 16389 );

        SetKeyEvent( 36,    OFF,  OFF, OFF, OFF,   HOME          ); // Home
        SetKeyEvent( 36,    SHIFT,  OFF, OFF, OFF, CLRHOME       );
        SetKeyEvent( 36,    OFF,  CTRL, OFF, OFF, CLRHOME        );
        SetKeyEvent( 36,    SHIFT,  CTRL, OFF, OFF, CLRHOME      );
        SetKeyEvent( 155,   OFF,  OFF, OFF, OFF, INSCHAR     );    // Insert

        SetKeyEvent( 37,    OFF,  OFF, OFF, OFF,  ARROWLEFT    );  // Left
        SetKeyEvent( 37,    SHIFT,  OFF, OFF, OFF, SELLF       );
        SetKeyEvent( 37,    OFF,  CTRL, OFF, OFF, PREVWORD      );
        SetKeyEvent( 37,    SHIFT,  CTRL, OFF, OFF, SELLF      );

        SetKeyEvent( 106,   OFF,  OFF, OFF, OFF,  '*'            ); // Numpad *

        SetKeyEvent( 96,  OFF, OFF, OFF, OFF, '0');                // Numpad digits
        SetKeyEvent( 97,  OFF, OFF, OFF, OFF, '1');
        SetKeyEvent( 98,  OFF, OFF, OFF, OFF, '2');
        SetKeyEvent( 99,  OFF, OFF, OFF, OFF, '3');
        SetKeyEvent( 100, OFF, OFF, OFF, OFF, '4');
        SetKeyEvent( 101, OFF, OFF, OFF, OFF, '5');
        SetKeyEvent( 102, OFF, OFF, OFF, OFF, '6');
        SetKeyEvent( 103, OFF, OFF, OFF, OFF, '7');
        SetKeyEvent( 104, OFF, OFF, OFF, OFF, '8');
        SetKeyEvent( 105, OFF, OFF, OFF, OFF, '9');

        // Page Down and Page Up move between pages. With Ctrl they send 16399 (NextEnv) and 16400
        // (PrevEnv), which both locked-state lists accept.
        SetKeyEvent( 34,    OFF, OFF, OFF, OFF, NEXTPAGE         ); // Page down
        SetKeyEvent( 34,    OFF, CTRL, OFF, OFF, (short) 16399   ); // Next environment
        SetKeyEvent( 33,    OFF,  OFF, OFF, OFF,  PREVPAGE       ); // Page up
        SetKeyEvent( 33,    OFF,  CTRL, OFF, OFF, (short) 16400  ); // Previous environment


        SetKeyEvent( 39,    OFF,  OFF, OFF, OFF,  ARROWRIGHT    ); // Right
        SetKeyEvent( 39,    SHIFT,  OFF, OFF, OFF,  SELRT       );
        SetKeyEvent( 39,    OFF,  CTRL, OFF, OFF,   NEXTWORD      );
        SetKeyEvent( 39,    SHIFT,  CTRL, OFF, OFF,   SELRT     );
        SetKeyEvent( 32,    OFF, OFF, OFF, OFF, ' '       );       // Space
        SetKeyEvent( 32,    SHIFT, OFF, OFF, OFF, ' '       );

        SetKeyEvent( 109,   OFF,  OFF, OFF, OFF, TRANSMITLINE);   // Numpad -
        SetKeyEvent( 9,     OFF,  OFF, OFF, OFF, TAB);            // TAB
        SetKeyEvent( 9,     SHIFT,  OFF, OFF, OFF, BACKTAB);      //SHIFT TAB
        SetKeyEvent( 38,    OFF,  OFF, OFF, OFF, ARROWUP);        //ArrowUp
        SetKeyEvent( 38,    SHIFT,  OFF, OFF, OFF, SELUP);
        SetKeyEvent( 38,    SHIFT,  CTRL, OFF, OFF, SELUP);
        // Key code 17 alone sends CONTROL_MODE, the same event as Escape.
        SetKeyEvent( 17,    OFF,  OFF, OFF, OFF, CONTROL_MODE);   // Control

        // The legacy flag from the constructor changes three bindings. In legacy mode,
        // Shift+Numpad + and Shift+F12 send TRANSMITLEIN and Numpad / toggles forms. Otherwise
        // Numpad / gives the character '/', Shift+F12 sends TRANSMITLINE, and this method binds
        // nothing to Shift+Numpad +.
        if( IS_LEGACY_ENVIRONMENT ){
            SetKeyEvent( 107, SHIFT, OFF, OFF, OFF, TRANSMITLEIN );
            SetKeyEvent( 111, OFF, OFF, OFF, OFF, TOGGLEFORMS );  // Numpad /
            SetKeyEvent( 123, SHIFT, OFF, OFF, OFF, TRANSMITLEIN );
        }else{
            SetKeyEvent( 111, OFF, OFF, OFF, OFF, '/' );          // Numpad /
            SetKeyEvent( 123, SHIFT, OFF, OFF, OFF, TRANSMITLINE );
        }

        // These three bindings use SetKey rather than SetKeyEvent, and Alt+F1 is the only binding
        // here that sets the alt flag.
        SetKey(91,  OFF, CTRL, OFF, OFF, WRITEGS);     // Ctrl + [
        SetKey(92,  OFF, CTRL, OFF, OFF, WRITEETX);    // Ctrl + backslash
        SetKey(112, OFF, OFF, OFF, ALT, QUICKPRINT);   // Alt + F1

        //--------------------------------------------------------
        // CONTROL + Keys
        //--------------------------------------------------------
        SetKeyCtrl('b', BOUND_CODE);
        // Control-letter bindings. Copy 16432, Paste 16434 and Cut 16431 appear as literals, and
        // both j and m map to MARK_CODE. Paste and Cut are in the page-data set; Copy is not.
        SetKeyCtrl('c', (short) 16432);
        SetKeyCtrl('d', DELLINE);
        SetKeyCtrl('e', WRITEESC);
        SetKeyCtrl('i', INSLINE);
        SetKeyCtrl('j', MARK_CODE);
        SetKeyCtrl('l', LOGCOUNTER);
        SetKeyCtrl('m', MARK_CODE);
        SetKeyCtrl('p', CAPTUREPAGE);
        SetKeyCtrl('r', RECALL);
        SetKeyCtrl('s', STORE);
        SetKeyCtrl('T', QUICKPRINT);
        SetKeyCtrl('v', (short) 16434);
        SetKeyCtrl('x', (short) 16431);

    }

    //===========================================================================
    //                Converts a 16 bit value to a hex string
    //===========================================================================
    static public String stoh(short i){
        // Builds four hex digits from the top nibble down. Each pass masks bits 12 to 15, shifts
        // them down to 0 to 15 to index digits, then shifts i left by 4; the compound shift
        // narrows back to short. Example: 16409 is 0x4019, giving '4'; then 0x0190 gives '0' and
        // 0x1900 gives '1'. 0x9000 is negative as a short, but the mask still yields 9, so the
        // result is "4019". The result is always four characters, with leading zeros kept.
        String j = "";
        String digits = "0123456789ABCDEF";

        for(int k=0;k<4;k++){
            j += digits.charAt( (i & 0xF000) >> 12 );
            i <<= 4;
        }
        return j;
    }

}
