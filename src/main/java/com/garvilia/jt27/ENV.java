package com.garvilia.jt27;

import com.garvilia.ctcbridge.ABSCLIP;
import com.garvilia.ctcbridge.COMENV;
import com.garvilia.ctcbridge.COMPAGE;
import com.garvilia.ctcbridge.ENVOWNERI;
import com.garvilia.ctcbridge.STATEvent;
import com.garvilia.util.CONVERT;

/**
 * A T27 (TD830) terminal session: its pages, its telnet transport to the MCP host, the keyboard
 * modes and the interpreter of the host's data stream.
 * <p>
 * Host data comes from TRANSPRT already in ASCII, one message per call, ended by IAC EOR:
 * <pre>
 * printable      stored at the cursor, which then advances
 * FF             clear the page, forms off, cursor home       HT   tab      BEL  alarm
 * CR / LF / BS   column 0 / next row / previous cell          VT   vertical tab (or next page)
 * DC4            cursor to the (mobile) home position         ETX  ends the text
 * DC1            stay in RCV after the message ("DC1Function")
 * DC2            toggle forms mode ("DC2Function", else advance one cell)
 * SOH            clears forms mode / the screen ("SOHClearsFormsMode", "SOHClearsScreen")
 * US GS RS FS    field start, right-justified field start, field end, transmit-protect marker
 * SO SI ETB CAN EM SUB   reverse, underline, end of highlight, blink, secure, bright
 * ESC W / ESC X  forms mode on (after the message) / off
 * ESC K / ESC J  clear to end of line / of page
 * ESC &lt; c r      cursor to column c, row r, each as a printable character (space = 0)
 * ESC R S hh t   host status line: hh hex digits give the length of the text t
 * </pre>
 */
public class ENV extends COMENV
{
	/**
	 * Mode values double as text numbers: SetMode shows MC.GetText(mode) as the mode indicator.
	 */
	public static final int LOCAL = 6001, RCV = 6002, XMT = 6003;
	/**
	 * Editing actions disabled while forms mode is on and enabled again when it ends.
	 */
	private static final short[] FORMS_OFF_EVENTS = { VTUEVT.INSLINE, VTUEVT.DELLINE,
		VTUEVT.INSCHARPAGE, VTUEVT.DELCHARPAGE };

	public int ctrlState = 0;	// keyboard control mode state (see PAGE.HandleCtrlMode)
	public int insMode = 0;		// 0, or the text number of the insert mode
	public char ncm1, ncm2;		// digits of a two digit control code
	public boolean lowerCase, allowVarTabs, fieldOverflow, SOextended = false;
	public boolean[] tabStop = new boolean[0];
	public char FieldStart, FieldEnd;	// typed characters that open and close a field
	public boolean hostData = false;	// true while a host message is interpreted
	public int homeR = 0, homeC = 0;	// the (mobile) home position
	public ABSCLIP markBoundClipboard;

	public MCT27 MC;
	private PAGE[] Pages;
	private int Mode = LOCAL;
	private boolean HoldRcv, ToForms, SLASU = false;
	private boolean Sending = false;	// the transport answers some transmits itself, inside Send
	private String HostStatus = "";

	public ENV(int env, TRNSLATE xlt, boolean alwaysVisible, ENVOWNERI owner, MCT27 mc, String name)
	{
		super(env, xlt, 2020, owner, mc, name);
		MC = mc;
		markBoundClipboard = new ABSCLIP(mc);
	}

	// ------------------------------------------------------------------------
	// Translation of control characters for display.
	/** @return The character shown for c: the forms markers of the configuration defaults, the
	 * Unicode control pictures for the other control characters, c itself otherwise. */
	public static char TransShow(char c)
	{
		switch (c)
		{
			case '\37': return (char)187;
			case '\36': return (char)171;
			case '\35': return (char)172;
			case '\34': return (char)164;
		}
		// Other control characters map to U+2400 + c: ESC (27) becomes U+241B.
		return c < 32 ? (char)(0x2400 + c) : c;
	}

	/** @return The control character a translated cell stands for, when sent to the host. */
	public char TransBack(char c, long status)
	{
		// Reverse lookup over the 32 control codes, so a shown marker or control picture goes back
		// to its code.
		for (char x = 0; x < 32; x++)
			if (c == TransShow(x))
				return x;
		// A translated blank stands for a highlight code; the bits are tried in this order, so a
		// cell with several gives the first match.
		if (c == ' ')
		{
			if ((status & PAGE.psReverse) != 0) return '\16';
			if ((status & 0x020) != 0) return '\17';
			if ((status & PAGE.psEndHL) != 0) return '\27';
			if ((status & PAGE.psBlink) != 0) return '\30';
			if ((status & PAGE.psSecure) != 0) return '\31';
			if ((status & PAGE.psBright) != 0) return '\32';
		}
		return c;
	}

	// ------------------------------------------------------------------------
	// BASENV
	public void Activate(int FontSize)
	{
		lowerCase = MC.GetEnvBool(MC.Cfg.allowLowerCase);
		allowVarTabs = MC.GetEnvBool(MC.Cfg.allowVarTabs);
		fieldOverflow = MC.GetEnvBool(MC.Cfg.fieldOverflow);
		FieldStart = (char)MC.GetEnvInt(MC.Cfg.charKBDOpenForms);
		FieldEnd = (char)MC.GetEnvInt(MC.Cfg.charKBDCloseForms);
		// Tab stops are sized by the first page's width. List entries are 1 based: "9,17" sets
		// columns 8 and 16; out-of-range or unparsable entries are skipped.
		tabStop = new boolean[Pages[0].maxCols];
		String[] stops = CONVERT.CommaListToArray(MC.GetEnvStr(MC.Cfg.tabStops));
		for (int i = 0; i < stops.length; i++)
		{
			int col = CONVERT.StrToInt(stops[i].trim(), 0) - 1;
			if (col >= 0 && col < tabStop.length)
				tabStop[col] = true;
		}
		SetMode(LOCAL);
	}

	public void CreatePages()
	{
		// At least one page even for a zero or negative setting, so NextPage and PrevPage never
		// take a modulo by zero.
		MaxPages = Math.max(1, MC.GetEnvInt(MC.Cfg.maxPages));
		Pages = new PAGE[MaxPages];
		for (int i = 0; i < MaxPages; i++)
			Pages[i] = new PAGE(enr, MC.GetEnvInt(MC.Cfg.maxcpl), MC.GetEnvInt(MC.Cfg.maxlpp), this, MC, DbgID + " Page " + (i + 1));
		CurPageIndex = 0;
	}

	public void CreateTransport()
	{
		connection = new TRANSPRT(MC.GetEnvStr(MC.Cfg.HostIP), MC.GetEnvInt(MC.Cfg.HostPort), false,
			this, GetHostMsgRecv(), "", 0, MC, DbgID + " T27");
	}

	public COMPAGE GetCurPage()
	{
		return Pages == null ? null : Pages[CurPageIndex];
	}

	public PAGE GetCurPAGE()
	{
		return (PAGE)GetCurPage();
	}

	public COMPAGE GetPage(int num)
	{
		return (Pages != null && num >= 0 && num < Pages.length) ? Pages[num] : null;
	}

	public int GetInsMode()
	{
		return insMode;
	}

	public String GetPlatformName()
	{
		return ID_T27;
	}

	// ------------------------------------------------------------------------
	// Modes
	/** Sets LOCAL, RCV or XMT (6001-6003); only XMT locks the keyboard. */
	public void SetMode(int mode)
	{
		Mode = mode;
		fireSTATEvent(STATEvent.MODE, MC.GetText(mode), this);
		// The lock changes only when it differs, so repeated SetMode calls leave it alone.
		if (IsKbdLocked() != (mode == XMT))
			SetKbdLocked(mode == XMT);
	}

	public void SetInsMode(int mode)
	{
		insMode = mode;
		fireSTATEvent(STATEvent.INS_MODE, mode == 0 ? "" : MC.GetText(mode), this);
	}

	public void EnableFormsButtons()
	{
		SetEventStatus(FORMS_OFF_EVENTS, true);
	}

	public void DisableFormsButtons()
	{
		SetEventStatus(FORMS_OFF_EVENTS, false);
	}

	public String GetHostStatus()
	{
		return HostStatus;
	}

	/** With true, a host status line counts as a screen update, else as a message of its own. */
	public void SetSLASU(boolean slasu)
	{
		SLASU = slasu;
	}

	public void NextPage()
	{
		ShowPage((CurPageIndex + 1) % MaxPages);
	}

	public void PrevPage()
	{
		// Adding MaxPages keeps the index non-negative: page 0 of 3 gives (0 + 3 - 1) % 3 = 2.
		ShowPage((CurPageIndex + MaxPages - 1) % MaxPages);
	}

	private void ShowPage(int index)
	{
		CurPageIndex = index;
		GetCurPage().RedrawEntirePage();
		fireTKEvent(this);
		ShowCursorLoc();
	}

	/** Puts the terminal back to its state after power on: an empty page, keyboard in LOCAL. */
	public void TerminalReset()
	{
		// Forms go off before InitPage clears inForms, so the forms buttons and field list are
		// reset; true skips the redraw, done once at the end.
		GetCurPAGE().FormsOff(true);
		GetCurPAGE().InitPage();
		homeR = homeC = 0;
		SetInsMode(0);
		SetMode(LOCAL);
		GetCurPage().RedrawEntirePage();
	}

	// ------------------------------------------------------------------------
	// Transmission
	/** Sends the page (or the cursor's line) from home to the cursor, ended by ETX. */
	public void Transmit(boolean currentLine)
	{
		Send(GetCurPAGE().TransmitString(currentLine) + PAGE.charETX);
	}

	public void Transmit(boolean currentLine, boolean lineEdit)
	{
		Transmit(currentLine || lineEdit);
	}

	/** Sends the cursor position: two hex digits each of column and row (1 based) when
	 * "KBDSPCFYKeySendsHEX", else column and row as printable characters (space = 0); the page
	 * number comes first when "KBDSPCFYKeySendsPage". */
	public void Specify()
	{
		PAGE pg = GetCurPAGE();
		String pos;
		if (MC.GetEnvBool(MC.Cfg.specifyHex))
			pos = Hex2(pg.kbCol + 1) + Hex2(pg.kbRow + 1);
		else
			pos = "" + (char)(' ' + pg.kbCol) + (char)(' ' + pg.kbRow);
		if (MC.GetEnvBool(MC.Cfg.specifyPage))
			pos = GetPageNumber() + pos;
		Send(pos + PAGE.charETX);
	}

	/** A LEIN form transmit: the given data, or the page when there is none. */
	public void TransmitFromLeinForm(String formData, boolean endOfForm)
	{
		if (formData == null)
			Transmit(false);
		else
			Send(formData + (endOfForm ? String.valueOf(PAGE.charETX) : ""));
	}

	private static String Hex2(int n)
	{
		// 0x100 forces three hex digits so the last two keep a leading zero: 10 gives "10A", then
		// "0A". Values of 256 or more keep only the low two digits.
		String s = Integer.toHexString(0x100 + n).toUpperCase();
		return s.substring(s.length() - 2);
	}

	private void Send(String data)
	{
		// No connection or a locked keyboard (XMT, still waiting for the host) refuses with an
		// alarm.
		if (connection == null || IsKbdLocked())
		{
			Alarm();
			return;
		}
		TransmitFull();
		SetMode(XMT);
		// Data arriving inside TransmitMessage is the transport's own answer; ProcessRcvdData then
		// leaves the XMT lock in place.
		Sending = true;
		boolean sent = TransmitMessage(data);
		Sending = false;
		// A failed send unlocks the keyboard, else it would stay in XMT until host data came.
		if (!sent)
			SetMode(LOCAL);
	}

	// ------------------------------------------------------------------------
	// Host data
	public void ProcessRcvdData(int ct, byte[] arr)
	{
		PAGE pg = GetCurPAGE();
		if (Under != null)
			Under.FilterRecvStart(arr, ct);
		ScrnModified = false;
		HoldRcv = false;
		ToForms = false;
		hostData = true;
		if (Mode != RCV && !Sending)
			SetMode(RCV);
		// With painting off the host writes protected cells too, and the page is drawn once.
		EnablePaint(false);
		try {
			Interpret(pg, arr, ct);
		} catch (RuntimeException e) {
			MC.Trace("T27 host data", e);
		}
		// hostData is cleared before painting resumes, so the forms and cursor steps below act as
		// for the keyboard.
		hostData = false;
		EnablePaint(true);
		// Forms mode asked for by ESC W or DC2 starts only after the whole message, so the host
		// may still write over protected cells before it.
		if (ToForms)
			pg.FormsOnAfterRcvData();
		else
			pg.DrawCursor();
		if (ScrnModified)
		{
			if (Under != null)
				Under.AddScreenControls();	// a new screen: its fields are listed again
			pg.RedrawEntirePage();
		}
		if (!Sending)
			SetMode(HoldRcv ? RCV : LOCAL);
		HostMsgReceived(ScrnModified, arr, ct);
		if (Sending)	// the transport's own answer, the host's is still to come
			return;
		ScriptReceiveData(ct, arr);
		if (GetRunningMacro() != null)
			GetRunningMacro().NoteReply();	// ends a macro's pause
	}

	private void Interpret(PAGE pg, byte[] arr, int ct)
	{
		int end = ct;	// IAC EOR, if the message ends with it, is not data
		// A 5-byte message ending FF EF interprets only its first 3 bytes.
		if (ct >= 2 && CONVERT.ByteToChar(arr[ct - 2]) == 0xff && CONVERT.ByteToChar(arr[ct - 1]) == 0xef)
			end = ct - 2;
		for (int i = 0; i < end; i++)
		{
			char c = CONVERT.ByteToChar(arr[i]);
			// Everything from space up except DEL is text, bytes above 127 included.
			if (c >= 32 && c != 0x7f)
			{
				pg.StoreChar(c, 0);
				continue;
			}
			switch (c)
			{
				case 0x01:	// SOH
					if (MC.GetEnvBool(MC.Cfg.SOHClearsFormsMode))
						pg.FormsOff(true);
					if (MC.GetEnvBool(MC.Cfg.SOHClearsScreen))
						Clear(pg);
					break;
				case PAGE.charETX:
					return;
				case 0x07:
					Alarm();
					break;
				case 0x08:
					pg.PrevChar();
					break;
				case PAGE.charTAB:
					pg.DCTab();
					break;
				case 0x0a:
					// LF on the last row wraps to row 0 and never scrolls; the column is kept.
					pg.kbRow = pg.kbRow < pg.lastRow ? pg.kbRow + 1 : 0;
					break;
				case 0x0b:
					if (MC.GetEnvBool(MC.Cfg.VTIsPageAdv))
						NextPage();
					else
						pg.DCVerticalTabDown();
					break;
				case 0x0c:
					Clear(pg);
					break;
				case PAGE.charCR:
					pg.kbCol = 0;
					break;
				case 0x11:	// DC1
					HoldRcv = MC.GetEnvStr(MC.Cfg.DC1HoldRcv).equalsIgnoreCase("Stay in RCV");
					break;
				case 0x12:	// DC2
					if (MC.GetEnvStr(MC.Cfg.DC2IsAdvance).equalsIgnoreCase("Toggle Forms Mode"))
						ToForms = !ToForms;
					else
						pg.NextChar();
					break;
				case 0x14:	// DC4
					pg.kbRow = homeR;
					pg.kbCol = homeC;
					break;
				// A highlight code takes a cell shown as a blank with psTrans, from which
				// TransBack recovers the code on transmit.
				case 0x0e: pg.StoreChar(' ', PAGE.psTrans + PAGE.psReverse); break;
				case 0x0f: pg.StoreChar(' ', PAGE.psTrans + 0x020); break;
				case 0x17: pg.StoreChar(' ', PAGE.psTrans + PAGE.psEndHL); break;
				case 0x18: pg.StoreChar(' ', PAGE.psTrans + PAGE.psBlink); break;
				case 0x19: pg.StoreChar(' ', PAGE.psTrans + PAGE.psSecure); break;
				case 0x1a: pg.StoreChar(' ', PAGE.psTrans + PAGE.psBright); break;
				case PAGE.charFS: pg.StoreChar(TransShow(c), PAGE.psTrans + PAGE.psXmtProt); break;
				case PAGE.charGS: pg.StoreChar(TransShow(c), PAGE.psTrans + PAGE.psRJField + PAGE.psField); break;
				case PAGE.charRS: pg.StoreChar(TransShow(c), PAGE.psTrans + PAGE.psEndFld); break;
				case PAGE.charUS: pg.StoreChar(TransShow(c), PAGE.psTrans + PAGE.psField); break;
				case PAGE.charESC:
					// Escape returns the sequence's last index and the loop's i++ steps past it;
					// -1 means the message ended inside the sequence and the rest is dropped.
					i = Escape(pg, arr, end, i + 1);
					if (i < 0)
						return;
					break;
				default:	// other control characters are not shown
					break;
			}
		}
	}

	/** Interprets the escape sequence whose first character is at i.
	 * @return The index of its last character, or -1 if the message ends inside it. */
	private int Escape(PAGE pg, byte[] arr, int end, int i)
	{
		if (i >= end)
		{
			TraceError(909);
			return -1;
		}
		char c = CONVERT.ByteToChar(arr[i]);
		switch (c)
		{
			case 'W':
				ToForms = true;
				break;
			case 'X':
				pg.FormsOff(true);
				ToForms = false;
				break;
			case 'K':
				pg.ClearEOL();
				break;
			case 'J':
				pg.ClearEOP();
				break;
			case '<':
				if (i + 2 >= end)
				{
					TraceError(909);
					return -1;
				}
				// Printable characters offset by space: "ESC < ! #" puts the cursor at column 1,
				// row 3. A position off the page is traced and the cursor stays; both bytes are
				// consumed either way.
				int col = CONVERT.ByteToChar(arr[i + 1]) - ' ', row = CONVERT.ByteToChar(arr[i + 2]) - ' ';
				if (col >= 0 && col < pg.maxCols && row >= 0 && row < pg.maxRows)
				{
					pg.kbRow = row;
					pg.kbCol = col;
				}
				else
					TraceError(930);
				return i + 2;
			case 'R':
				return StatusLine(arr, end, i + 1);
			default:
				TraceError(918);
				break;
		}
		return i;
	}

	/** ESC R S hh text: the host status line. */
	private int StatusLine(byte[] arr, int end, int i)
	{
		if (i >= end)
		{
			TraceError(914);
			return -1;
		}
		if (CONVERT.ByteToChar(arr[i]) != 'S')
		{
			TraceError(917);
			// The unexpected byte is taken as the sequence's last character and skipped.
			return i;
		}
		if (i + 2 >= end)
		{
			TraceError(915);
			return -1;
		}
		// "1A" gives 26. A bad first digit makes len negative; the second is checked apart because
		// "1?" gives 16 - 1 = 15, which looks valid.
		int len = 16 * Character.digit(CONVERT.ByteToChar(arr[i + 1]), 16) + Character.digit(CONVERT.ByteToChar(arr[i + 2]), 16);
		if (len < 0 || Character.digit(CONVERT.ByteToChar(arr[i + 2]), 16) < 0)
		{
			TraceError(940);
			return i + 2;
		}
		// The text's last byte is at i + 2 + len and must lie before end.
		if (i + 2 + len >= end)
		{
			TraceError(916);
			return -1;
		}
		HostStatus = CONVERT.BytesToStr(arr, i + 3, len);
		MC.ShowHostStatus(HostStatus);
		// With SLASU the status line triggers a full redraw instead of a message event.
		if (SLASU)
			ScrnModified = true;
		else
			fireMsgEvent(1, HostStatus, this);
		return i + 2 + len;
	}

	private void Clear(PAGE pg)
	{
		// Clearing homes the cursor to the mobile home and marks the screen changed, so the page
		// is redrawn once after the message.
		pg.FormsOff(true);
		pg.InitPage();
		pg.kbRow = homeR;
		pg.kbCol = homeC;
		ScrnModified = true;
	}

	private void TraceError(int msgID)
	{
		MC.TraceError(MC.GetText(msgID));
	}
}
