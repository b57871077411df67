/*
 * Defines the terminal's own user events, names them for configuration lookup, binds default keys
 * and turns each event into a call on the current ENV or its PAGE. The constructor runs
 * CreateEventNames, then the Associate calls, then the SetKeyEvent bindings, in that order.
 * DispatchUserEvt later receives event numbers. For every event it handles itself, it performs the
 * action and then redraws the cursor. Any other event, including PAUSE, is passed to the base
 * class.
 */
package com.garvilia.juts;

import com.garvilia.ctcbridge.BASENV;
import com.garvilia.ctcbridge.BASUEVT;
import com.garvilia.ctcbridge.CTCMCI;
import com.garvilia.ctcbridge.TKCREATOR;
import com.garvilia.util.MCLANG;

/**
 * The UTS keyboard: the user events (named as the configuration's button actions use them), their
 * default keys and their dispatch to the page and the environment.
 */
public class VTUEVT extends BASUEVT
{
	/**
	 * These numbers share one switch in DispatchUserEvt with the inherited NOFUNCTION, TRANSMIT
	 * and USEREXIT cases, so a new constant that repeats any case value would not compile.
	 */
	public static final short CLRHOME   = (short) 16403;	// "Clear"
	public static final short CLREOP    = (short) 16404;
	public static final short CLREOL    = (short) 16405;
	public static final short CARRIAGERTN = (short) 16395;
	public static final short TAB       = (short) 16401;
	public static final short BACKTAB   = (short) 16402;
	public static final short ARROWUP   = (short) 16408;
	public static final short ARROWDN   = (short) 16409;
	public static final short ARROWLEFT = (short) 16410;
	public static final short ARROWRIGHT= (short) 16411;
	public static final short HOME      = (short) 16412;
	public static final short INSCHAR   = (short) 16413;
	public static final short DELCHAR   = (short) 16414;
	public static final short BACKSPACE = (short) 16416;
	public static final short INSLINE   = (short) 16422;
	public static final short DELLINE   = (short) 16423;
	public static final short INSCHARPAGE = (short) 16424;
	public static final short DELCHARPAGE = (short) 16425;
	public static final short CLREOF    = (short) 16530;
	public static final short DUPLINE   = (short) 16531;
	public static final short SOE       = (short) 16532;
	public static final short TABSET    = (short) 16533;
	public static final short FCCCLR    = (short) 16534;
	public static final short UNLOCKKBD = (short) 16535;
	public static final short CURSORPOS = (short) 16536;
	public static final short MSGWAIT   = (short) 16537;

	private static final int EVENT_NAMES_SIZE = 160;
	/**
	 * The base constructor receives this array twice, once for each of its two array parameters;
	 * USEREXIT is inherited from BASUEVT.
	 */
	static final short[] OKifLocked = { UNLOCKKBD, MSGWAIT, USEREXIT };

	/**
	 * Kept so the USEREXIT event can call UserExit on the manager passed in.
	 */
	private CTCMCI MCObj;

	public VTUEVT(MCLANG MCD, TKCREATOR TC, CTCMCI mci)
	{
		super(MCD, TC, mci, OKifLocked, OKifLocked);
		MCObj = mci;
		CreateEventNames(EVENT_NAMES_SIZE);
		// Configuration refers to events by these names, which differ from the constant names in
		// places: ARROWLEFT is "ArrowLf", INSLINE is "LineIns" and CLRHOME is "Clear". Look a name
		// up here rather than deriving it from the constant. The three numbers after each name are
		// passed to the base class unchanged.
		Associate(NOFUNCTION,  "Nothing",     6, -1, -1);
		Associate(TRANSMIT,    "Transmit",    3, -1, -1);
		Associate(PAUSE,       "Pause",       6, -1, -1);
		Associate(USEREXIT,    "UserExit",    0, -1, -1);
		Associate(CLRHOME,     "Clear",       1, -1, -1);
		Associate(CLREOP,      "ClrEOP",      1, -1, -1);
		Associate(CLREOL,      "ClrEOL",      1, -1, -1);
		Associate(CLREOF,      "ClrEOF",      1, -1, -1);
		Associate(CARRIAGERTN, "Return",      2, -1, -1);
		Associate(TAB,         "Tab",         9, -1, -1);
		Associate(BACKTAB,     "BackTab",     9, -1, -1);
		Associate(ARROWUP,     "ArrowUp",     9, -1, -1);
		Associate(ARROWDN,     "ArrowDn",     9, -1, -1);
		Associate(ARROWLEFT,   "ArrowLf",     9, -1, -1);
		Associate(ARROWRIGHT,  "ArrowRt",     9, -1, -1);
		Associate(HOME,        "Home",        2, -1, -1);
		Associate(BACKSPACE,   "BackSpace",   9, -1, -1);
		Associate(INSCHAR,     "InsChar",     1, -1, -1);
		Associate(DELCHAR,     "DelChar",     1, -1, -1);
		Associate(INSCHARPAGE, "InsCharPage", 1, -1, -1);
		Associate(DELCHARPAGE, "DelCharPage", 1, -1, -1);
		Associate(INSLINE,     "LineIns",     1, -1, -1);
		Associate(DELLINE,     "LineDel",     1, -1, -1);
		Associate(DUPLINE,     "DupLine",     1, -1, -1);
		Associate(SOE,         "SOE",         1, -1, -1);
		Associate(TABSET,      "TabSet",      1, -1, -1);
		Associate(FCCCLR,      "FccClr",      1, -1, -1);
		Associate(UNLOCKKBD,   "UnlockKbd",   3, -1, -1);
		Associate(CURSORPOS,   "CursorPos",   3, -1, -1);
		Associate(MSGWAIT,     "MsgWt",       3, -1, -1);

		// A binding is a key code plus four flags. The same code with only the first flag set
		// binds a second event: 10 gives Transmit, or Return with the flag; 9 gives Tab or
		// BackTab; 36 gives Home or Clear; 35 gives ClrEOL or ClrEOP.
		boolean ON = true, OFF = false;
		SetKeyEvent(10,  OFF, OFF, OFF, OFF, TRANSMIT);		// Enter
		SetKeyEvent(10,  ON,  OFF, OFF, OFF, CARRIAGERTN);
		SetKeyEvent(9,   OFF, OFF, OFF, OFF, TAB);
		SetKeyEvent(9,   ON,  OFF, OFF, OFF, BACKTAB);
		SetKeyEvent(38,  OFF, OFF, OFF, OFF, ARROWUP);
		SetKeyEvent(40,  OFF, OFF, OFF, OFF, ARROWDN);
		SetKeyEvent(37,  OFF, OFF, OFF, OFF, ARROWLEFT);
		SetKeyEvent(39,  OFF, OFF, OFF, OFF, ARROWRIGHT);
		SetKeyEvent(36,  OFF, OFF, OFF, OFF, HOME);
		SetKeyEvent(36,  ON,  OFF, OFF, OFF, CLRHOME);
		SetKeyEvent(35,  OFF, OFF, OFF, OFF, CLREOL);
		SetKeyEvent(35,  ON,  OFF, OFF, OFF, CLREOP);
		SetKeyEvent(8,   OFF, OFF, OFF, OFF, BACKSPACE);
		SetKeyEvent(127, OFF, OFF, OFF, OFF, DELCHAR);
		SetKeyEvent(155, OFF, OFF, OFF, OFF, INSCHAR);
		SetKeyEvent(119, OFF, OFF, OFF, OFF, SOE);			// F8
		// Code 32 binds to the character value ' ', not to a named event, so DispatchUserEvt finds
		// no case for it and hands it to the base class.
		SetKeyEvent(32,  OFF, OFF, OFF, OFF, ' ');
	}

	public BASENV DispatchUserEvt(BASENV BE, short K)
	{
		// The cast requires the environment to be this package's ENV; any other BASENV throws
		// ClassCastException.
		ENV E = (ENV)BE;
		PAGE P = E.pg;
		switch (K)
		{
			case NOFUNCTION: break;
			case TRANSMIT:   E.Transmit(); break;
			case USEREXIT:   MCObj.UserExit(); break;
			// Clear resets the page first and only then turns forms off.
			case CLRHOME:    P.InitPage(); P.FormsOff(); break;
			case CLREOP:     P.ClearEOP(); break;
			case CLREOL:     P.ClearEOL(); break;
			case CLREOF:     P.ClearEOF(); break;
			case CARRIAGERTN:P.CarriageReturn(); break;
			case TAB:        P.KBDTab(); break;
			case BACKTAB:    P.KBDTabBack(); break;
			case ARROWUP:    P.KBDArrowUp(); break;
			case ARROWDN:    P.KBDArrowDown(); break;
			// Backspace falls through to the same call as the left arrow.
			case ARROWLEFT:
			case BACKSPACE:  P.KBDArrowLeft(); break;
			case ARROWRIGHT: P.KBDArrowRight(); break;
			case HOME:       P.KBDHome(true); break;
			case INSCHAR:    P.InsCharLine(); break;
			case DELCHAR:    P.DelCharLine(); break;
			case INSCHARPAGE:P.InsCharPage(); break;
			case DELCHARPAGE:P.DelCharPage(); break;
			case INSLINE:    P.InsLine(); break;
			case DELLINE:    P.DelLine(); break;
			case DUPLINE:    P.DupLine(); break;
			case SOE:        P.SetSOE(); break;
			case TABSET:     P.TabSet(true); break;
			case FCCCLR:     P.FCCClear(); break;
			case UNLOCKKBD:  E.SetKbdLocked(false); break;
			case CURSORPOS:  E.SendCursorPosition(); break;
			case MSGWAIT:    E.ExecuteMsgWait(); break;
			// Unhandled events, PAUSE among them, return whatever the base class returns and skip
			// the cursor redraw below.
			default:         return super.DispatchUserEvt(BE, K);
		}
		// Reached by every case above, NOFUNCTION included, so each handled event ends with the
		// cursor drawn at its new place.
		P.DrawCursor();
		return E;
	}
}
