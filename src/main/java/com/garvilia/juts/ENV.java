package com.garvilia.juts;

import com.garvilia.ctcbridge.COMENV;
import com.garvilia.ctcbridge.COMPAGE;
import com.garvilia.ctcbridge.ENVOWNERI;
import com.garvilia.ctcbridge.STATEvent;
import com.garvilia.util.CONVERT;

/**
 * A UTS terminal session of an OS2200 host: its page, its TP0/DTP transport, the zone and device
 * parameters and the interpreter of the host's output.
 * <p>
 * TRANSPRT hands over each data TPDU whole: 03 00 length(2), 02 F0 80, an optional 8E, then the
 * DTP elements (the same ones PAGE.TransmitString builds the other way):
 * <pre>
 * 81                start of an output block        93 95 90   end of the block (unlocks)
 * C0 n text / C3 n text / 72 hh ll text             text for the display, see below
 * 96                the host asks for secure input (the next transmit is flagged secure)
 * 97                a message is waiting            80 n ids.. m ids..   parameter request
 * </pre>
 * Display text: printable characters are stored at the cursor; RS is the SOE mark;
 * ESC VT y x [NUL] SI puts the cursor at row y, column x (each + 0x20); ESC e homes the cursor,
 * ESC M erases the display, ESC K erases to the end of the line; US M N is an FCC that starts a
 * field at the cursor (see FCCStatus); CR starts a new line, LF moves down, HT tabs; FS and GS
 * start and end a blink range, SO and SI a secure range.
 */
public class ENV extends COMENV
{
	/** FCC bytes are 0x40 plus these bits. M: */
	static final int FCC_BLINK = 1, FCC_LOW = 2, FCC_SECURE = 4, FCC_REVERSE = 8, FCC_CHANGED = 16;
	/** N: */
	static final int FCC_PROTECTED = 1, FCC_TAB = 2, FCC_NUMERIC = 4, FCC_ALPHA = 8, FCC_RIGHT = 16, FCC_UPPER = 32;

	/** Device parameters: requested kind, device ids and the parameter values. */
	public static final class DEVPARA
	{
		/**
		 * ResponseParameters reads these. sendBack 9 selects the printer reply with DID, and any
		 * other value selects the keyboard reply with devParamList[0] and DevNo.
		 */
		public int sendBack = 0, DID = 0x21, DevNo = 0x21;
		/**
		 * ResponseParameters reads indexes 0 to 8 for device parameter ids 1 to 6, so the list
		 * must keep at least nine entries.
		 */
		public int[] devParamList = { 1, 0, 0, 3, 0, 12, 0, 1, 1 };
	}

	public PAGE pg;
	public ZONEPARA zoneParam;
	public DEVPARA deviceParam = new DEVPARA();
	/** The parameters the host asked for; element 0 is the count. */
	public int[] returnDevParam = { 0 }, returnZoneParam = { 0 };
	/**
	 * HostData is true only while ProcessRcvdData runs. SecureInfo is set by the host's 0x96 and
	 * cleared by the next page transmit, which sends the secure marker.
	 */
	public boolean FieldsEnabled = true, HostData = false, SecureInfo = false;
	/**
	 * PAGE sets 6006 (page insert) or 6007 (line insert) for the length of one shift only.
	 * Otherwise the value is 0.
	 */
	public int insMode = 0;

	public MCUTS MC;
	private int XmtMode;
	private boolean MsgWait = false, BlindPrinting = false;
	private String ACI = "";

	public ENV(int env, TRNSLATE xlt, ENVOWNERI owner, MCUTS mc, String name)
	{
		super(env, xlt, 2020, owner, mc, name);
		MC = mc;
		zoneParam = new ZONEPARA(mc);
	}

	// ------------------------------------------------------------------------
	// BASENV
	public void Activate(int FontSize)
	{
		// The transmit mode is read again on each activation, so a mode set by SetXmtMode lasts
		// only until the next Activate.
		XmtMode = MC.GetEnvInt(MC.Cfg.InitialTransmitMode);
		zoneParam.NewConnection(enr);
		SetMode(false);
	}

	public void CreatePages()
	{
		pg = new PAGE(enr, MC.GetEnvInt(MC.Cfg.maxcpl), MC.GetEnvInt(MC.Cfg.maxlpp), this, MC, DbgID + " Page");
	}

	public void CreateTransport()
	{
		connection = new TRANSPRT(MC.GetEnvStr(MC.Cfg.HostIP), MC.GetEnvInt(MC.Cfg.HostPort), MC.Vars.SSLactive,
			this, GetHostMsgRecv(), MC, DbgID + " UTS");
	}

	public COMPAGE GetCurPage()
	{
		return pg;
	}

	public int GetInsMode()
	{
		return insMode;
	}

	public String GetPlatformName()
	{
		return ID_UTS;
	}

	// ------------------------------------------------------------------------
	// Settings
	/**
	 * @return The fields of application index (0 = APP01) as configured, "name,application,
	 * subprotocol"; missing ones default to UTS, UTS and DTP.
	 */
	public String[] GetAppFields(int index)
	{
		String[] fields = { "UTS", "UTS", "DTP" };
		String value = "";
		// An index outside the configured list skips the lookup.
		if (index >= 0 && index < MC.Cfg.Applications.length)
			value = MC.GetGenStr(MC.Cfg.Applications[index]);
		String[] given = CONVERT.CommaListToArray(value);
		// Entries past the third are ignored, and blank ones keep their default.
		for (int i = 0; i < given.length && i < fields.length; i++)
			if (given[i].trim().length() > 0)
				fields[i] = given[i].trim();
		return fields;
	}

	public int GetPresentMode()
	{
		return zoneParam.zoneParamList[ZONEPARA.dzPresentMode];
	}

	/** @return 0 (protected data is not sent), 1 (all fields) or 2 (changed fields only). */
	public int GetXmtMode()
	{
		return XmtMode;
	}

	public void SetXmtMode(int mode)
	{
		XmtMode = mode;
	}

	public boolean IsBlindPrinting()
	{
		return BlindPrinting;
	}

	/** The TP0 transport frames what it sends with a TPKT/TPDU header. */
	public boolean UseTP0Header()
	{
		return connection instanceof TRANSPRT;
	}

	public void SetInsMode(int mode)
	{
		insMode = mode;
	}

	/** Keyboard lock, with the mode text in the status bar. */
	private void SetMode(boolean locked)
	{
		SetKbdLocked(locked);
		// When unlocked, text 6001 is shown. When locked, the mode text is cleared.
		fireSTATEvent(STATEvent.MODE, locked ? "" : MC.GetText(6001), this);
	}

	// ------------------------------------------------------------------------
	// ACI and message wait
	public String GetACI()
	{
		return ACI;
	}

	public void SetACI(String aci)
	{
		// A null ACI is stored as empty, so GetACIFieldata can read it without a check.
		ACI = aci == null ? "" : aci;
	}

	/**
	 * The index of a character in this string is its code.
	 */
	private static final String FIELDATA = "@[]#\u0394 ABCDEFGHIJKLMNOPQRSTUVWXYZ)-+<=>&$*(%:?!,\\0123456789';/.\u00a4\u2260";

	/** @return The ACI in Fieldata, one 6 bit code a character (unknown ones as blanks). */
	public String GetACIFieldata()
	{
		StringBuffer fd = new StringBuffer();
		String aci = ACI.toUpperCase();
		for (int i = 0; i < aci.length(); i++)
		{
			int code = FIELDATA.indexOf(aci.charAt(i));
			// Characters not in the table take code 5.
			fd.append((char)(code < 0 ? 5 : code));
		}
		return fd.toString();
	}

	public boolean IsMsgWait()
	{
		return MsgWait;
	}

	/** Answers a waiting message with the MSG WAIT key. */
	public void ExecuteMsgWait()
	{
		// The flag is cleared before Send. It therefore stays cleared even when Send refuses
		// because the keyboard is locked.
		if (!MsgWait)
			return;
		SetMsgWait(false);
		Send(pg.TransmitString(3, MSGWAIT_KEY, null));
	}

	private static final int MSGWAIT_KEY = 0x37;

	private void SetMsgWait(boolean on)
	{
		MsgWait = on;
		fireSTATEvent(STATEvent.MSG_WAIT, on, this);
	}

	// ------------------------------------------------------------------------
	// Transmission
	/** Sends the input of the page, from the last SOE (or the fields, by zone mode) to the cursor. */
	public void Transmit()
	{
		Send(pg.TransmitString(2, 0, null));
		// The changed flag of every field start is cleared once the page is sent, so a later
		// changed-fields transmit skips these fields.
		pg.ClearChgFld(0, 0);
	}

	/** Sends the cursor position. */
	public void SendCursorPosition()
	{
		Send(pg.TransmitString(4, 0, null));
	}

	private void Send(String data)
	{
		// With no transport or a locked keyboard, nothing is sent and only the alarm sounds.
		if (connection == null || IsKbdLocked())
		{
			Alarm();
			return;
		}
		TransmitFull();
		// The keyboard stays locked until a host block ending in 0x90 unlocks it in
		// ProcessRcvdData. A failed send unlocks it at once.
		SetMode(true);
		if (!TransmitMessage(data))
			SetMode(false);
	}

	// ------------------------------------------------------------------------
	// Host data
	public void ProcessRcvdData(int ct, byte[] arr)
	{
		if (Under != null)
			Under.FilterRecvStart(arr, ct);
		ScrnModified = false;
		HostData = true;
		SetKbdLocked(true);		// PAGE stores host output while the keyboard is locked
		EnablePaint(false);
		// unlock starts true, so a RuntimeException thrown by Interpret still unlocks the
		// keyboard. The flags below are restored in either case.
		boolean fieldChecks = FieldsEnabled, unlock = true;
		FieldsEnabled = false;	// host output is not kept out of protected fields
		try {
			unlock = Interpret(arr, ct);
		} catch (RuntimeException e) {
			MC.Trace("UTS host data", e);
		}
		FieldsEnabled = fieldChecks;
		HostData = false;
		EnablePaint(true);
		pg.FormsOn();
		if (ScrnModified && Under != null)
			Under.AddScreenControls();	// a new screen: its fields are listed again
		pg.DrawCursor();
		// The keyboard stays locked unless the block ended with 0x90.
		SetMode(!unlock);
		HostMsgReceived(ScrnModified, arr, ct);
		ScriptReceiveData(ct, arr);
		if (unlock && GetRunningMacro() != null)
			GetRunningMacro().NoteReply();	// ends a macro's pause
	}

	/** @return True if the block ended, so the keyboard unlocks. */
	private boolean Interpret(byte[] arr, int ct)
	{
		// 03 00 and two length bytes, then 02 F0 80, make 7 bytes before the first element.
		int i = 7;	// TPKT and TPDU header
		if (i < ct && CONVERT.ByteToInt(arr[i]) == 0x8e)
			i++;
		while (i < ct)
		{
			int c = CONVERT.ByteToInt(arr[i++]);
			switch (c)
			{
				case 0x81:
				case 0x93:
				case 0x95:
					break;
				// Any bytes after 0x90 in this TPDU are ignored.
				case 0x90:
					return true;
				case 0x96:
					SecureInfo = true;
					break;
				case 0x97:
					SetMsgWait(true);
					break;
				case 0xc0:
				case 0xc3:
				case 0x72:
					// 0x72 has a two byte length, high byte first, so 72 01 2C gives 300. Display
					// is clipped to ct, and i may pass ct, which ends the loop.
					int len = CONVERT.ByteToInt(arr[i++]);
					if (c == 0x72)
						len = len * 256 + CONVERT.ByteToInt(arr[i++]);
					Display(arr, i, Math.min(i + len, ct));
					i += len;
					break;
				case 0x80:
					// Each id list is its count followed by the ids, so it is count+1 bytes long.
					// The reply goes straight to the transport rather than through Send, which
					// leaves the keyboard lock alone.
					returnDevParam = Ids(arr, i);
					i += returnDevParam.length;
					returnZoneParam = Ids(arr, i);
					i += returnZoneParam.length;
					connection.Send(pg.TransmitString(1, 0, null));
					break;
				default:
					if (c == 0xff)	// IAC EOR that BASTRANS appends
						return false;
					// Any other byte stops interpretation and leaves the keyboard locked.
					MC.Trace("UTS: unknown element 0x" + Integer.toHexString(c) + " at " + (i - 1));
					return false;
			}
		}
		// A TPDU that ends without 0x90 leaves the keyboard locked.
		return false;
	}

	private static int[] Ids(byte[] arr, int i)
	{
		// Element 0 is the count itself. For example, bytes 02 01 03 give {2, 1, 3}.
		int[] ids = new int[CONVERT.ByteToInt(arr[i]) + 1];
		for (int k = 0; k < ids.length; k++)
			ids[k] = CONVERT.ByteToInt(arr[i + k]);
		return ids;
	}

	/** Interprets the display text from..to. */
	private void Display(byte[] arr, int from, int to)
	{
		for (int i = from; i < to; i++)
		{
			char c = CONVERT.ByteToChar(arr[i]);
			switch (c)
			{
				case 0x1b:	// ESC
					// An ESC at the very end of the text is dropped.
					if (++i >= to)
						return;
					char e = CONVERT.ByteToChar(arr[i]);
					// Coordinates are offset by 0x20, so 0x22 0x25 puts the cursor at row 2,
					// column 5. Every NUL and SI byte directly after them is skipped.
					if (e == 0x0b && i + 2 < to)
					{
						pg.SetRowCol(CONVERT.ByteToChar(arr[i + 1]) - 0x20, CONVERT.ByteToChar(arr[i + 2]) - 0x20);
						i += 2;
						while (i + 1 < to && (arr[i + 1] == 0 || arr[i + 1] == 0x0f))
							i++;
					}
					else if (e == 'e')
						pg.SetRowCol(0, 0);
					else if (e == 'M')
					{
						// Erasing the display counts as a new screen, so the fields are listed
						// again.
						pg.InitPage();
						ScrnModified = true;
					}
					else if (e == 'K')
						pg.ClearEOL();
					break;
				case 0x1f:	// US M N: FCC
					// An FCC missing its M or N byte is ignored.
					if (i + 2 < to)
					{
						// The field starts at the cursor, and the cursor does not move.
						pg.CreateField(pg.kbRow, pg.kbCol, (int)FCCStatus(arr[i + 1], arr[i + 2]));
						i += 2;
						ScrnModified = true;
					}
					break;
				case 0x1e:
					// RS is stored as 0xBB, the SOE mark that PAGE searches for when transmitting.
					pg.StoreChar((char)0xbb, 0);
					break;
				case 0x0d:
					pg.NextLine();
					break;
				case 0x0a:
					// LF keeps the column and wraps from the last row to row 0.
					pg.kbRow = pg.kbRow < pg.lastRow ? pg.kbRow + 1 : 0;
					break;
				case 0x09:
					pg.KBDTab();
					break;
				case 0x0e:
					// SO and SI only mark the cell. Nothing is stored and the cursor stays where
					// it is.
					pg.pgStatus[pg.kbRow][pg.kbCol] |= PAGE.psSO;
					break;
				case 0x0f:
					pg.pgStatus[pg.kbRow][pg.kbCol] |= PAGE.psSI;
					break;
				case 0x07:
					Alarm();
					break;
				default:
					// Other control characters are dropped. FS and GS are stored so that StoreChar
					// turns them into blink range marks.
					if (c >= 0x20 || c == 0x1c || c == 0x1d)
						pg.StoreChar(c, 0);
					break;
			}
		}
	}

	/** @return The FCC (US M N) of a field whose start cell has the page status s. */
	static String FCCString(long s)
	{
		int m = 0x40, n = 0x40;
		if ((s & PAGE.psBlink) != 0) m |= FCC_BLINK;
		if ((s & PAGE.psLowIntensity) != 0) m |= FCC_LOW;
		if ((s & PAGE.psSecure) != 0) m |= FCC_SECURE;
		if ((s & PAGE.psReverse) != 0) m |= FCC_REVERSE;
		if ((s & PAGE.psChanged) != 0) m |= FCC_CHANGED;
		if ((s & PAGE.psProtected) != 0) n |= FCC_PROTECTED;
		if ((s & PAGE.psFldTabStop) != 0) n |= FCC_TAB;
		if ((s & PAGE.psNumeric) != 0) n |= FCC_NUMERIC;
		if ((s & PAGE.psAlpha) != 0) n |= FCC_ALPHA;
		if ((s & PAGE.psRJField) != 0) n |= FCC_RIGHT;
		// Bit 0x20 has no named constant. PAGE treats it as the uppercase flag of a field.
		if ((s & 0x20) != 0) n |= FCC_UPPER;
		// FCCStatus reverses this mapping. For example, a protected field with a tab stop gives M
		// 0x40 and N 0x43.
		return "" + (char)0x1f + (char)m + (char)n;
	}

	/** @return The page status of a field whose FCC bytes are m and n. */
	static long FCCStatus(byte m, byte n)
	{
		long s = 0;
		// Only the low bits are tested, so the 0x40 base of M and N needs no masking.
		if ((m & FCC_BLINK) != 0) s |= PAGE.psBlink;
		if ((m & FCC_LOW) != 0) s |= PAGE.psLowIntensity;
		if ((m & FCC_SECURE) != 0) s |= PAGE.psSecure;
		if ((m & FCC_REVERSE) != 0) s |= PAGE.psReverse;
		if ((m & FCC_CHANGED) != 0) s |= PAGE.psChanged;
		if ((n & FCC_PROTECTED) != 0) s |= PAGE.psProtected;
		if ((n & FCC_TAB) != 0) s |= PAGE.psFldTabStop;
		if ((n & FCC_NUMERIC) != 0) s |= PAGE.psNumeric;
		if ((n & FCC_ALPHA) != 0) s |= PAGE.psAlpha;
		if ((n & FCC_RIGHT) != 0) s |= PAGE.psRJField;
		if ((n & FCC_UPPER) != 0) s |= 0x20;
		return s;
	}
}
