package com.garvilia.jt27;

import com.garvilia.ctcbridge.TELNETTRANS;
import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONVERT;
import com.garvilia.util.MSGRCVRI;
import com.garvilia.util.THREAD;
import com.garvilia.util.THREADI;

public final class TRANSPRT
	extends TELNETTRANS
{
private static final boolean DEBUG = false;
private static final String CLASS = "TRANSPRT";

private static final String TELNETOPTS =
	"\u00FF\u00FB\0" +	// WILL binary transmission
	"\u00FF\u00FD\0" +	// DO binary transmission
	"\u00FF\u00FB\u0003" +	// WILL suppress go ahead
	"\u00FF\u00FD\u0003" +	// DO suppress go ahead
	"\u00FF\u00FB\u0019" +	// WILL end of record
	"\u00FF\u00FD\u0019" +	// DO end of record
	"\u00FF\u00FB\u0018";	// WILL terminal type

// Terminal names sent to the host.
private static final String TERMINAL_NAME_UNIGATE = "A-SERIES TD830 COMPATIBLE";
private static final String TERMINAL_NAME_UNISYS = "UNISYS-TD830-NDL";
private static final String TERMINAL_NAME_USAFEP = "UNISYS-TD830";

private static final String PRINTER_NAME_80 = "NVT-PRINTER-80";
private static final String PRINTER_NAME_132 = "NVT-PRINTER-132";

private static final char NULLCHAR = '\u0000';
private static final char TXCHAR = '\u0002';
private static final char DC1CHAR = '\u0011';
private static final char DC3CHAR = '\u0013';
private static final char DC4CHAR = '\u0014';
private static final char BSCHAR = '\u0008';
private static final char TABCHAR = '\u0009';
private static final char FFCHAR = '\u000C';
private static final char ESCCHAR = '\u001B';

private static final char CRCHAR = '\r';
private static final char LFCHAR = '\n';
private static final char ETXCHAR = '\u0003';
private static final char USCHAR = '\u001F';
private static final char RSCHAR = '\u001E';
private static final char EMCHAR = '\u0019';
private static final char SPACECHAR = ' ';
private static final char CARETCHAR = '^';

private static final int RECONNECT_DELAY_MS = 2000;

private MCT27 MC;
private boolean RcvCandeSeqMode;
private boolean RcvSecureVideo;
private boolean RcvScrolling;
private boolean RcvSuppressEdit;
private boolean RcvCrNoLf;
private boolean RcvEtxVisible;
private boolean RcvSequenced;
private boolean RcvUpperCase;
private boolean RcvPaging;
private boolean RcvTabbing;
private boolean RcvEraseTabChar;
private boolean RcvOnOff;
private boolean RcvSlowReturn;
private boolean RcvTab;
private boolean RcvMotionBefore;
private boolean RcvBlocked;
private boolean RcvSpace;
private boolean RcvSkipLine;
private boolean RcvNewPage;
private boolean RcvNoCRReturn;
private boolean RcvNoLineFeed;
private int RcvLineCounter;
private int RcvInputLines;
private int RcvSkipCount;

private int StnOutputLines = 24;
private int StnPageSize = 1920;
private int StnLineWidth = 80;
private boolean StnCRNoLF;
private boolean StnSequenced;
private boolean StnUpperCase = true;
private boolean StnScrolling;
private boolean StnPaging;
private boolean StnETXVisible;
private boolean StnSuppressEdit;
private boolean StnTabbing;
private boolean StnEraseTabChar;
private boolean StnETXEOM = true;

private byte [] EditedData = new byte [ 21000 ];
private int MLC;
private String InternalResponse = "";

private boolean SentTermType = false;
private boolean SentHostConnID = false;


private int AppendByte(int I, byte Data)
{
    if (I >= EditedData.length)
    {
	byte [] Grown = new byte [ Math.max(EditedData.length * 2, I + 1) ];
	System.arraycopy(EditedData, 0, Grown, 0, EditedData.length);
	EditedData = Grown;
    }
    EditedData[I] = Data;
    return I + 1;
}

private int AppendByte(int I, char Data)
{
    return AppendByte(I, (byte)Data);
}

protected boolean InitialNegotiation()
{
    return TrueSend((
	   "\u00FF\u00FB\u0000"
	+ "\u00FF\u00FD\u0000"
	+ "\u00FF\u00FB\u0003"
	+ "\u00FF\u00FD\u0003"
	+ "\u00FF\u00FB\u0019"
	+ "\u00FF\u00FD\u0019"
	+ "\u00FF\u00FB\u0018"
    ));
}

// InputEditor():
//   Edits Data coming from applet for transmission to host.
// Return value:
//   String to be transmitted to host.
//   Sets InternalResponse for return transmission to applet.
private String InputEditor(String Data)
{
    int DataLen;
    int IC;
    int i;
    int phase;

    String rstr = "";
    DataLen = Data.length();

    if (DataLen >= 2 && Data.charAt(0) == '?')
    {
	if (MC.IsTrace() == true)
	{
	    MC.Trace("TRANSPRT.InputEditor(): Processing IO editor command: " + Data);
	}
	i = 0;
	phase = 0;
	IC = Data.charAt(1);
	if (IC == '-' || IC == '+')
	{
	    boolean TurnOn;

	    TurnOn = (IC == '+');
	    if (DataLen == 2)
	    {
		StnUpperCase = !TurnOn;
	    }
	    else
	    {
		IC = Character.toUpperCase(Data.charAt(2));
		switch (IC)
		{
		    case ' ':
			StnUpperCase = !TurnOn;
			break;
		    case 'I':
			phase = 1;
			StnSuppressEdit = TurnOn;
			break;
		    case 'P':
			StnPaging = TurnOn;
			break;
		    case 'S':
			StnScrolling = TurnOn;
			break;
		    case 'T':
			StnTabbing = TurnOn;
			if (DataLen >= 4 && Character.toUpperCase(Data.charAt(3)) == 'B')
			{
			    StnEraseTabChar = TurnOn;
			}
			break;
		    case 'X':
			StnETXVisible = TurnOn;
			break;
		    default:
			i = 1;
			break;
		}
	    }
	    DataLen = -1;
	    if (phase == 0 || TurnOn == false)
	    {
		if (i != 0)
		{
		    if (StnScrolling)
		    {
			InternalResponse = ESCCHAR + "KInvalid Control Message" + ESCCHAR + "K" + CRCHAR + ESCCHAR + 'K' + DC3CHAR + ESCCHAR + 'S' + DC1CHAR;
		    }
		    else
		    {
			InternalResponse = ESCCHAR + "KInvalid Control Message" + ESCCHAR + "K" + CRCHAR + ESCCHAR + 'K' + DC3CHAR + DC1CHAR;
		    }
		}
		else
		{
		    if (StnScrolling)
		    {
			InternalResponse = "" + CRCHAR + ESCCHAR + 'K' + ".ok." + ESCCHAR + 'S' + ESCCHAR + 'S' + DC4CHAR + ESCCHAR + 'K' + DC1CHAR;
		    }
		    else
		    {
			InternalResponse = "" + CRCHAR + ESCCHAR + 'K' + ".ok." + CRCHAR + DC1CHAR;
		    }
		}
	    }
	}
    }
    if (DataLen >= 0)
    {
	rstr = Data;
	if (StnSuppressEdit == false)
	{
	    if (StnScrolling)
	    {
		InternalResponse = InternalResponse + "" + ESCCHAR + 'S' + DC4CHAR + ESCCHAR + 'K' + DC1CHAR;
	    }
	    else
	    {
		InternalResponse = InternalResponse + "" + CRCHAR + DC1CHAR;
	    }
	}
    }
    return rstr;
}

// IsNegotiating()
//   Returns true if still negotiating telnet;
//   Returns false if done negotiating.
private boolean IsNegotiating()
{
    if (SentTermType && SentHostConnID)
    {
	return false;
    }
    return true;
}


public void LostConnection()
{
    if (IsPrinterEnv)
    {
	super.LostConnection();
    }
    else if (RcvdDataForApplet == false || GotTrmMessage() == true)
    {
	super.LostConnection();
    }
    else
    {
	THREAD.StartThread(new THREADLSTNR(), -1, null, "LostConnection", MC);
    }
}

protected TRANSPRT(
	 String HostName,
	 int HostPort,
	 boolean IsDebugOn,
	 ENV CBE,
	 MSGRCVRI Rcvr,
	 String SiteName,
	 int SiteNum,
	 MCT27 Ctrl,
	 String ConnName)
{
    super(HostName, HostPort, IsDebugOn, CBE, Rcvr, SiteName, SiteNum, Ctrl, ConnName);
    MC = Ctrl;
    SetMsgRcvr(this);
}

// OutputEditor():
//   Edits Data coming from host for sending to applet.
//   BytesIn - number of bytes being edited.
//   InBuff - buffer containing Data.
// Return value:
//   Number of bytes edited, or -1 if there is an error.
//   Sets EditedData.
// Results:
//   EditedData contains ascii data for applet processing.
private int OutputEditor(int BytesIn, byte [] InBuff)
{
    int EditPos;
    int DataPos;
    int BytesOut;
    int i;
    int n;
    int col;
    int lines;
    int w;
    int ch;
    int Limit;

    EditPos = 36;
    DataPos = EditPos;
    if (BytesIn < EditPos)
    {
	if (MC.IsTrace() == true)
	{
	    MC.Trace("TRANSPRT.OutputEditor(): Message received in invalid format.");
	}
	return -1;
    }

    UseNDLHeader(InBuff);
    if (BytesIn == EditPos && MC.IsTrace() == true)
    {
	MC.Trace("TRANSPRT.OutputEditor(): NDL header received without data.");
    }
    BytesOut = 0;
    MLC = 0;
    Limit = InternalResponse.length();
    for (i = 0; i < Limit; i++)
    {
	BytesOut = AppendByte(BytesOut, (char)InternalResponse.charAt(i));
    }
    InternalResponse = "";
    // Size estimate; the value is not used further.
    i = 0;
    if (RcvSecureVideo)
    {
	i = 13;
    }
    else if (RcvCandeSeqMode)
    {
	if (StnScrolling)
	{
	    i = 110;
	}
	else
	{
	    i = 85;
	}
	if (RcvSkipCount > 0)
	{
	    i += 96;
	}
    }
    else
    {
	if (StnScrolling)
	{
	    i = 12;
	}
	else
	{
	    i = 155;
	}
    }
    if (RcvNewPage)
    {
	BytesOut = AppendByte(BytesOut, FFCHAR);
	MLC = 100;
    }
    if (RcvSecureVideo)
    {
	BytesOut = AppendByte(BytesOut, DC4CHAR);
	MLC = 100;
    }
    else if (RcvCandeSeqMode)
    {
	if (StnScrolling)
	{
	    BytesOut = AppendByte(BytesOut, DC4CHAR);
	}
	else
	{
	    BytesOut = AppendByte(BytesOut, FFCHAR);
	    BytesOut = AppendByte(BytesOut, SPACECHAR);
	}
	MLC = 100;
    }
    else if (StnSequenced)
    {
	if (StnScrolling == false)
	{
	    BytesOut = AppendByte(BytesOut, FFCHAR);
	}
	MLC = 100;
	StnSequenced = false;
    }
    else if (RcvNewPage == false && StnETXVisible)
    {
	BytesOut = AppendByte(BytesOut, BSCHAR);
    }

    if (RcvMotionBefore)
    {
	BytesOut = TD830CCR(BytesOut);
    }
    if (RcvSuppressEdit)
    {
	for (i = EditPos; i < BytesIn; i++)
	{
	    BytesOut = AppendByte(BytesOut, InBuff[i]);
	}
	return BytesOut;
    }
    i = CONVERT.ByteToChar(InBuff[EditPos]);
    if ((BytesIn - EditPos) > 0 &&
	(i == DC1CHAR || i == ESCCHAR || i == FFCHAR || i == DC4CHAR))
    {
	int m;

	if (i == DC1CHAR)
	{
	    m = EditPos + 1;
	}
	else
	{
	    m = EditPos;
	}
	n = CONVERT.ByteToChar(InBuff[BytesIn - 1]);
	if (n == ETXCHAR)
	{
	    BytesIn--;
	}
	for (i = BytesIn - m; i > 0; i--, m++)
	{
	    BytesOut = AppendByte(BytesOut, InBuff[m]);
	}
	return BytesOut;
    }

    n = EditPos;
    col = 0;
    BytesOut = AppendByte(BytesOut, ESCCHAR);
    BytesOut = AppendByte(BytesOut, 'K');
    if (BytesIn - n > 0)
    {
	for (i = BytesIn - EditPos; i > 0; i--)
	{
	    col = 0;
	    while (n < BytesIn)
	    {
		ch = CONVERT.ByteToChar(InBuff[n]);
		if (ch == CRCHAR || ch == LFCHAR || ch == FFCHAR || ch == DC4CHAR || ch == ETXCHAR)
		{
		    break;
		}
		n++;
		col++;
		BytesOut = AppendByte(BytesOut, InBuff[n - 1]);
	    }
	    if (n >= BytesIn)
	    {
		break;
	    }
	    switch (CONVERT.ByteToChar(InBuff[n]))
	    {
		case ETXCHAR:
		    // ETX ends the message
		    n = 32767;
		    break;
		case LFCHAR:
		    if (col > StnLineWidth)
		    {
			lines = (col - 1) / StnLineWidth;
		    }
		    else
		    {
			lines = 0;
		    }
		    MLC += 1 + lines;
		    if (StnScrolling)
		    {
			for (w = 1; w <= lines; w++)
			{
			    BytesOut = AppendByte(BytesOut, DC3CHAR);
			    BytesOut = AppendByte(BytesOut, ESCCHAR);
			    BytesOut = AppendByte(BytesOut, 'S');
			}
			BytesOut = AppendByte(BytesOut, ESCCHAR);
			BytesOut = AppendByte(BytesOut, 'S');
		    }
		    else
		    {
			BytesOut = AppendByte(BytesOut, LFCHAR);
		    }
		    break;
		case FFCHAR:
		    BytesOut = AppendByte(BytesOut, FFCHAR);
		    MLC = 100;
		    break;
		case CRCHAR:
		    if ((col % StnLineWidth) != 0 || col == 0)
		    {
			BytesOut = AppendByte(BytesOut, ESCCHAR);
			BytesOut = AppendByte(BytesOut, 'K');
			BytesOut = AppendByte(BytesOut, CRCHAR);
		    }
		    if ((RcvNoCRReturn == false || RcvNoLineFeed == false) && StnCRNoLF == false)
		    {
			BytesOut = AppendByte(BytesOut, DC3CHAR);
		    }
		    if (n + 1 < BytesIn && CONVERT.ByteToChar(InBuff[n + 1]) == LFCHAR)
		    {
			n++;
			if (col > StnLineWidth)
			{
			    lines = (col - 1) / StnLineWidth;
			}
			else
			{
			    lines = 0;
			}
			MLC += 1 + lines;
			if (StnScrolling)
			{
			    for (w = 1; w <= lines; w++)
			    {
				BytesOut = AppendByte(BytesOut, DC3CHAR);
				BytesOut = AppendByte(BytesOut, ESCCHAR);
				BytesOut = AppendByte(BytesOut, 'S');
			    }
			    BytesOut = AppendByte(BytesOut, ESCCHAR);
			    BytesOut = AppendByte(BytesOut, 'S');
			}
			else if (RcvNoLineFeed == false)
			{
			    BytesOut = AppendByte(BytesOut, LFCHAR);
			}
		    }
		    break;
		case DC4CHAR:
		    BytesOut = AppendByte(BytesOut, DC4CHAR);
		    MLC = 100;
		    break;
	    }
	    if (n == 32767)
	    {
		break;
	    }
	    n++;
	}
    }
    if (RcvSecureVideo)
    {
	BytesOut = AppendByte(BytesOut, EMCHAR);
	BytesOut = AppendByte(BytesOut, USCHAR);
	BytesOut = AppendByte(BytesOut, DC4CHAR);
	BytesOut = AppendByte(BytesOut, LFCHAR);
	BytesOut = AppendByte(BytesOut, BSCHAR);
	BytesOut = AppendByte(BytesOut, RSCHAR);
	BytesOut = AppendByte(BytesOut, ESCCHAR);
	BytesOut = AppendByte(BytesOut, 'W');
    }
    else if (RcvCandeSeqMode)
    {
	if (StnScrolling == false)
	{
	    for (w = 1; w <= StnPageSize; w++)
	    {
		BytesOut = AppendByte(BytesOut, USCHAR);
		BytesOut = AppendByte(BytesOut, BSCHAR);
		BytesOut = AppendByte(BytesOut, LFCHAR);
	    }
	    BytesOut = AppendByte(BytesOut, DC4CHAR);
	    for (w = 1; w <= StnPageSize; w++)
	    {
		BytesOut = AppendByte(BytesOut, RSCHAR);
		BytesOut = AppendByte(BytesOut, BSCHAR);
		BytesOut = AppendByte(BytesOut, LFCHAR);
	    }
	    BytesOut = AppendByte(BytesOut, ESCCHAR);
	    BytesOut = AppendByte(BytesOut, 'W');
	}
	else
	{
	    BytesOut = AppendByte(BytesOut, USCHAR);
	    BytesOut = AppendByte(BytesOut, DC4CHAR);
	    BytesOut = AppendByte(BytesOut, LFCHAR);
	    BytesOut = AppendByte(BytesOut, BSCHAR);
	    BytesOut = AppendByte(BytesOut, RSCHAR);
	    BytesOut = AppendByte(BytesOut, ESCCHAR);
	    BytesOut = AppendByte(BytesOut, 'W');
	}
	StnSequenced = true;
    }
    else if (n != 32767)
    {
	if (RcvNoCRReturn == false && ((col % StnLineWidth) != 0 || col == 0))
	{
	    BytesOut = AppendByte(BytesOut, ESCCHAR);
	    BytesOut = AppendByte(BytesOut, 'K');
	    BytesOut = AppendByte(BytesOut, CRCHAR);

	    if (RcvNoLineFeed)
	    {
		BytesOut = AppendByte(BytesOut, DC3CHAR);
	    }
	}
	if (RcvNoLineFeed == false)
	{
	    if (col > StnLineWidth)
	    {
		lines = 1 + (col - 1) / StnLineWidth;
	    }
	    else
	    {
		lines = 1;
	    }
	    MLC += lines;
	    if (StnScrolling)
	    {
		for (w = 1; w <= lines; w++)
		{
		    BytesOut = AppendByte(BytesOut, DC3CHAR);
		    BytesOut = AppendByte(BytesOut, ESCCHAR);
		    BytesOut = AppendByte(BytesOut, 'S');
		}
	    }
	    else
	    {
		BytesOut = AppendByte(BytesOut, LFCHAR);
	    }
	    if (RcvNoCRReturn && RcvNoLineFeed && (BytesIn - EditPos) > 0 && StnScrolling)
	    {
		BytesOut = AppendByte(BytesOut, ESCCHAR);
		BytesOut = AppendByte(BytesOut, 'K');
		BytesOut = AppendByte(BytesOut, USCHAR);
		BytesOut = AppendByte(BytesOut, CRCHAR);
		BytesOut = AppendByte(BytesOut, BSCHAR);
		BytesOut = AppendByte(BytesOut, BSCHAR);
		BytesOut = AppendByte(BytesOut, RSCHAR);
		BytesOut = AppendByte(BytesOut, ESCCHAR);
		BytesOut = AppendByte(BytesOut, 'W');
	    }
	}
    }
    if (RcvMotionBefore == false)
    {
	BytesOut = TD830CCR(BytesOut);
    }

    StnOutputLines = MLC;
    if (MLC < StnPageSize)
    {
	BytesOut = AppendByte(BytesOut, DC1CHAR);
    }
    return BytesOut;
}

// PassDataToApplet():
//   Extracts data from InBuff and sends it to the applet.
protected void PassDataToApplet(int BytesIn, byte [] InBuff)
{
    int TrailLen;
    int SaveBytesIn;
    int BytesOut;
    boolean BreakLine;

    // The last two bytes of the message are not passed on.
    TrailLen = 2;
    SaveBytesIn = BytesIn;
    SaveBytesIn -= TrailLen;
    byte [] OutBuff = new byte [ Math.max(21000, SaveBytesIn) ];

    if (IsPrinterEnv == true)
    {
	BreakLine = false;
    }
    else
    {
	switch (MC.Cfg.GetHostTypeIndex(Env.enr))
	{
	    case 1:
	    case 2:
	    case 4:
	    case 5:
		BreakLine = false;
		break;
	    default:
		BreakLine = true;
		break;
	}
    }
    if (BreakLine == false)
    {
	BytesOut = SaveBytesIn;
	for (int i = 0; i < SaveBytesIn; i++)
	{
	    OutBuff[i] = (byte)EBCDIC.GetASCII(InBuff[i]);
	}
    }
    else
    {
	for (int j = 36; j < SaveBytesIn; j++)
	{
	    InBuff[j] = (byte)EBCDIC.GetASCII(InBuff[j]);
	}

	BytesOut = OutputEditor(SaveBytesIn, InBuff);
	if (BytesOut >= 0)
	{
	    if (BytesOut > OutBuff.length)
	    {
		OutBuff = new byte [ BytesOut ];
	    }
	    System.arraycopy(EditedData, 0, OutBuff, 0, BytesOut);
	}
    }
    if (StnETXEOM == true)
    {
	int CharPos;

	for (CharPos = 0; CharPos < BytesOut; CharPos++)
	{
	    if (CONVERT.ByteToChar(OutBuff[CharPos]) == ETXCHAR)
	    {
		BytesOut = CharPos;
		break;
	    }
	}
    }

    if (BytesOut > 0)
    {
	super.PassDataToApplet(BytesOut, OutBuff, Dest);
    }
}

private void Reconnect()
{
    ResetConnectionVars();
    Env.CloseEnv();
    BASUTIL.SleepFor(RECONNECT_DELAY_MS);
    Env.OpenEnv();
}

// RecvCmdDo():
//   Processes the DO command received from the host.
protected void RecvCmdDo(char options)
{
    switch (options)
    {
	case '\u0000':	// binary transmission
	case '\u0003':	// suppress go ahead
	case '\u0018':	// terminal type
	case '\u0019':	// end of record
	    break;
	case '\u0017':	// answered with the host connection id
	    QueueCmd('\u00FB', options);
	    SendHostConnID();
	    break;
	default:
	    QueueCmd('\u00FC', options);
	    break;
    }
}

// RecvCmdDont():
//   Processes the DONT command received from the host.
protected void RecvCmdDont(char options)
{
}

// RecvCmdWill():
//   Processes the WILL command received from the host.
protected void RecvCmdWill(char options)
{
    switch (options)
    {
	case '\u0000':	// binary transmission
	case '\u0003':	// suppress go ahead
	case '\u0019':	// end of record
	    break;
	default:
	    QueueCmd('\u00FE', options);
	    break;
    }
}

// RecvCmdWont():
//   Processes the WONT command received from the host.
protected void RecvCmdWont(char options)
{
}

// ResetConnectionVars():
//   Resets connection state variables to disconnected defaults.
protected void ResetConnectionVars()
{
    SentTermType = false;
    SentHostConnID = false;
    super.ResetConnectionVars();
}

//  Send():
//    Sends Data to the host.
//  Return value:
//    The result of the underlying send, or true when an editor
//      command was handled locally.
public boolean Send(String Data)
{
    String mydata;
    StringBuffer TxData;
    int OutLen;
    int i;
    int IOEditFlag;

    i = MC.Cfg.GetHostTypeIndex(Env.enr);
    switch (i)
    {
	case 0:
	case 3:
	    IOEditFlag = 1;
	    break;
	default:
	    IOEditFlag = 0;
	    break;
    }
    if (IOEditFlag != 0)
    {
	mydata = InputEditor(Data);
	i = InternalResponse.length();
	if (i > 0)
	{
	    byte [] Tmp = CONVERT.StrToBytes(InternalResponse);
	    InternalResponse = "";
            if (MC.IsTrace())
		MC.Trace("Sending Internal Response: " + Tmp.length, Tmp, Tmp.length);
	    PassDataToApplet(i, Tmp, Dest);
	}
    }
    else
    {
	mydata = Data;
    }

    TxData = new StringBuffer();
    OutLen = mydata.length();
    if (MC.IsTrace() && IOEditFlag != 0)
    {
	boolean editFail = (OutLen == 0);
	boolean oldFail = (Data.length() == 0 && editFail);
	if (editFail && !oldFail)
	{
	    MC.Trace("Not sending just FF EF, but old method would have.");
	}
    }
    if (Data.length() != 0 && OutLen <= 0)
    {
	return true;
    }
    for (i = 0; i < OutLen; i++)
    {
	TxData.append((char)EBCDIC.GetEBCDIC(mydata.charAt(i)));
    }
    return super.Send(TxData.toString());
}

// SendHostConnID():
//   Sends the host connection id.
private void SendHostConnID()
{
    String HostConnID;

    if (IsPrinterEnv == true)
    {
	HostConnID = MC.Cfg.GetPPTHostConnID(PPTEnr);
    }
    else
    {
	HostConnID = MC.GetEnvStr(MC.Cfg.HostConnID);
    }
    QueueCmd(
	  "\u00FF"	// IAC
	+ "\u00FA"	// SB
	+ "\u0017"
	+ HostConnID
	+ "\u00FF"	// IAC
	+ "\u00F0");	// SE
    SentHostConnID = true;
}

// SendTerminalType():
//   Sends the name of the terminal type to the host.
private void SendTerminalType()
{
    String TerminalName;

    if (IsPrinterEnv)
    {
	int ptype = MC.Cfg.GetPPTInt(PPTEnr, MC.Cfg.pptPrinterType);
	switch (ptype)
	{
	    case 1:
		TerminalName = PRINTER_NAME_132;
		break;
	    default:
		TerminalName = PRINTER_NAME_80;
		break;
	}
    }
    else
    {
	switch (MC.Cfg.GetHostTypeIndex(Env.enr))
	{
	    case 1:
	    case 2:
	    case 4:
		TerminalName = TERMINAL_NAME_UNIGATE;
		break;
	    case 5:
		TerminalName = TERMINAL_NAME_USAFEP;
		break;
	    default:
		TerminalName = TERMINAL_NAME_UNISYS;
	}
    }
    QueueCmd(
	  "\u00FF"	// IAC
	+ "\u00FA"	// SB
	+ "\u0018"	// terminal type
	+ "\u0000"	// IS
	+ TerminalName
	+ "\u00FF"	// IAC
	+ "\u00F0");	// SE
    SentTermType = true;
}

// StopOpenAttempt():
//   Intentionally empty.
protected void StopOpenAttempt()
{
}

protected void Subnegotiate(int Option, int DataLen, String Data)
{
    switch (Option)
    {
	case 24:	// terminal type
	    SendTerminalType();
	    break;
    }
}

// TD830CCR()
//   Translates skip count from NDL header to formatting escape sequences.
//   Returns new value of output pointer (pos).
private int TD830CCR(int pos)
{
    int i;

    i = RcvSkipCount;
    if (i != 0)
    {
	i--;
	if (RcvSkipLine)
	{
	    pos = AppendByte(pos, DC4CHAR);
	    if (StnScrolling)
	    {
		for (int j = 1; j <= i; j++)
		{
		    pos = AppendByte(pos, ESCCHAR);
		    pos = AppendByte(pos, 'S');
		}
	    }
	    else
	    {
		for (int j = 1; j <= i; j++)
		{
		    pos = AppendByte(pos, LFCHAR);
		}
	    }
	    MLC = 100 + i;
	}
	else
	{
	    if (RcvSpace)
	    {
		if (StnScrolling)
		{
		    for(int j = 1; j <= i; j++)
		    {
			pos = AppendByte(pos, ESCCHAR);
			pos = AppendByte(pos, 'K');
			pos = AppendByte(pos, ESCCHAR);
			pos = AppendByte(pos, 'S');
		    }
		}
		else
		{
		    for(int j = 1; j <= i; j++)
		    {
			pos = AppendByte(pos, ESCCHAR);
			pos = AppendByte(pos, 'K');
			pos = AppendByte(pos, LFCHAR);
		    }
		}
		MLC += i;
	    }
	}
    }
    return pos;
}

// TransportOpen():
//   Waits for telnet option negotiation to finish.
// Return value:
//   An integer indicating the result of the open operation.
//     1 - telnet negotiation finished
//     2 - attempt is stopping
//     3 - open attempt timed out
protected int TransportOpen(boolean AtomicMode, StringBuffer StatusMessage)
{
    int TimeCounter = 0;
    AppletReadyForData = true;
    while (TimeCounter < MC.Vars.SIMWait)
    {
	if (IsNegotiating() == false)
	{
	    return 1;
	}
	else if (GetState() == 2)
	{
	    return 2;
	}
	else
	{
	    TimeCounter += 20;
	    BASUTIL.SleepFor(20);
	}
    }
    return 3;
}

// UseNDLHeader():
//   Processes the NDL header information received from host.
private void UseNDLHeader(byte [] InBuff)
{
    int tmp;

    RcvSkipCount = CONVERT.ByteToInt(InBuff[1]);

    tmp = CONVERT.ByteToInt(InBuff[2]);
    RcvTab = ((tmp & 0x80) != 0);
    RcvMotionBefore = ((tmp & 0x40) != 0);
    RcvBlocked = ((tmp & 0x20) != 0);
    RcvSpace = ((tmp & 0x10) != 0);
    RcvSkipLine = ((tmp & 0x08) != 0);
    RcvNewPage = ((tmp & 0x04) != 0);
    RcvNoCRReturn = ((tmp & 0x02) != 0);
    RcvNoLineFeed = ((tmp & 0x01) != 0);

    tmp = CONVERT.ByteToInt(InBuff[7]);
    RcvCandeSeqMode = ((tmp & 0x01) != 0);
    RcvSecureVideo = ((tmp & 0x02) != 0);
    RcvScrolling = ((tmp & 0x04) != 0);
    RcvSuppressEdit = ((tmp & 0x08) != 0);
    RcvCrNoLf = ((tmp & 0x10) != 0);
    RcvEtxVisible = ((tmp & 0x40) != 0);
    RcvSequenced = ((tmp & 0x80) != 0);

    RcvLineCounter = CONVERT.ByteToInt(InBuff[21]);
    RcvInputLines = CONVERT.ByteToInt(InBuff[22]);

    tmp = CONVERT.ByteToInt(InBuff[23]);
    RcvUpperCase = ((tmp & 0x01) != 0);
    RcvPaging = ((tmp & 0x02) != 0);
    RcvTabbing = ((tmp & 0x04) != 0);
    RcvEraseTabChar = ((tmp & 0x08) != 0);
    RcvOnOff = ((tmp & 0x10) != 0);
    RcvSlowReturn = ((tmp & 0x80) != 0);
}

private class THREADLSTNR
	implements THREADI
{
    THREADLSTNR() {}

    public void RunInThread(int notifyCode, Object arg)
    {
	Reconnect();
    }
}

} // end of TRANSPRT
