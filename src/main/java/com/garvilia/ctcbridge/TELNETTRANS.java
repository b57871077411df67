package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONVERT;
import com.garvilia.util.MSGRCVRI;
import com.garvilia.util.SOCK;

/**
 * A TELNETTRANS is a telnet-style user interface transport.
 */
public abstract class TELNETTRANS extends BASTRANS {
	private static final String CLASS = "TELNETTRANS";
	public static final char BINARY_TRANSFER = 0x00;
	public static final char ECHO = 0x01;
	public static final char SUPPRESS_GO_AHEAD = 0x03;
	public static final char STATUS = 0x05;
	public static final char SEND_LOCATION = 0x17;
	public static final char TERMINAL_TYPE = 0x18;
	public static final char EOR_OPTION = 0x19;
	public static final char WINDOW_SIZE = 0x1F;
	public static final char NEW_ENVIRON = 0x27;
	public static final char ENV_INFO = 0x02;
	public static final char ENV_VAR = 0x00;
	public static final char ENV_VALUE = 0x01;
	public static final char ENV_ESC = 0x02;
	public static final char ENV_USERVAR = 0x03;
	public static final char TN3270E = 0x28;  // Will or DO this for 3270E
	public static final char SUB_IS = 0x00;    // Subnegotiation Is
	public static final char SUB_SEND = 0x01;  // Subnegotiation Send

	protected static final int MS_TO_WAIT = 20; // amount of time to wait for applet to be ready  
	protected int PPTEnr;                     // PPT Default for printer
	protected String OpenPrinterReq;          // identifies printer session
	protected boolean AppletReadyForData;
	protected boolean IsPrinterEnv = false;   // True if this is a Printer Environment
	protected boolean RcvdDataForApplet;      // True if ProcessRcvdData called yet
	private StringBuffer NegotiationQueue = new StringBuffer();
	private boolean SentInitialNegotiation = false;
	private int CmdState;
	private StringBuffer TrmMessage;         // Buffer for TRM Message, if given
	private StringBuffer SubnegotiationBuf;  // buffer to hold subnegotiation

	/**
	 * Constructs a TELNETTRANS.
	 */
	public TELNETTRANS(String anIP, int aPort, boolean isSSL,
		COMENV ctcEnv, MSGRCVRI messageReceiver, String OpenPrinterReq,
		int aPPTEnr, CTCMC mc, String dbgID) {
		super(anIP, aPort, isSSL, ctcEnv, messageReceiver, mc, dbgID);
		this.OpenPrinterReq = OpenPrinterReq; // identifies sessn Open Printer
																					// Request
		this.PPTEnr = aPPTEnr; // PPT Default for desired host printer
		// Any non-empty OpenPrinterReq makes this a printer session. A null value throws here.
		if (this.OpenPrinterReq.length() > 0)
			IsPrinterEnv = true;
		ResetConnectionVars();
	}

	/**
	 * Hook for tracing a single transport byte; does nothing by default.
	 */
	protected void DbgTransportByte(String desc, char aByte) {
	}
	

	/**
	 * Finds end of current received message. Returns the index just past
	 * the next IAC EOR if found, otherwise -1.
	 */
	protected int FindMsgEnd() {
		boolean PrevCharWasIAC = false;
		for (int I = 0; I < TempDataEnd; I++) {
			// IAC (0xFF) followed by EOR (0xEF) ends a record. IAC IAC is an escaped data byte, so
			// the flag toggles on each 0xFF: in FF FF EF the EF follows an escaped pair and does
			// not end the record.
			if ((PrevCharWasIAC) && (CONVERT.ByteToInt(TempData[I]) == 239))
				return I + 1;
			if (CONVERT.ByteToInt(TempData[I]) == 255)
				PrevCharWasIAC = !PrevCharWasIAC;
			else if (PrevCharWasIAC)
				PrevCharWasIAC = false;
		}
		return -1;
	}

	/**
	 * @return True if TrmMessage holds only a single NUL character.
	 */
	public boolean GotNullTrmMessage() {
		if ((TrmMessage.length() == 1) && (TrmMessage.charAt(0) == '\000'))
			return true;
		else
			return false;
	}

	/**
	 * @return True if TrmMessage was set as a result of
	 * receiving 0xff 0xce.
	 */
	protected boolean GotTrmMessage() {
		if (TrmMessage.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Some clients need to
	 * negotiate with the telnet server before proceeding.
	 * The default is no initial negotiation. If a subclass must
	 * negotiate, then the subclass must override this method.
	 */
	protected boolean InitialNegotiation() {
		return true;
	}

	/**
	 * Whether the host sends its data as records terminated by IAC EOR.
	 * When false, data outside of telnet commands is passed on as NVT data.
	 */
	protected boolean IsEOR() {
		return true;
	}

	/**
	 * Connection to server has been lost.
	 */
	public void LostConnection() {
		// A printer session hands loss straight to Dest and leaves the state unchanged. The TRANS
		// path sets Failed before notifying Dest.
		if (IsPrinterEnv)
			Dest.LostConnection();
		else
			super.LostConnection();
		// A TRM message holding a single NUL is a silent termination: it is cleared only by a
		// reset, and no alert is shown.
		if (GotTrmMessage() && !GotNullTrmMessage()) {
			MC.Alert(
				-1,
				TrmMessage.toString(),
				1,
				null);
			TrmMessage.setLength(0); // Reset it for next time (if any)
		}
	}

	/**
	 * Forwards messages to the UI.
	 */
	protected void PassDataToApplet(int aLength, byte[] aString) {
		Dest.ProcessRcvdData(aLength, aString);
	}

	/**
	 * Forwards messages to the UI.
	 */
	protected void ProcessMessage(int MsgLen) {
		// Unescaping runs on the first MsgLen bytes only and may shrink them. MsgLenX is what goes
		// to the UI, but MsgLen raw bytes are removed from TempData below.
		int MsgLenX = SOCK.UnExpandEmbeddedCodes(TempData, MsgLen);
		// Don't want to process anything until applet is ready for data
		while (AppletReadyForData != true) {
			//  loop and wait.
			BASUTIL.SleepFor(MS_TO_WAIT);
		}
		PassDataToApplet(MsgLenX, TempData);
		// Drop the consumed record and shift any following partial data to the front. For example,
		// with TempDataEnd 30 and MsgLen 12, 18 bytes move to index 0.
		TempDataEnd -= MsgLen;
		System.arraycopy(TempData, MsgLen, TempData, 0, TempDataEnd);
	}

	/**
	 * Process given message as NVT data.
   * @return The index of the received data that follows NVT data.
	 */
	private int ProcessNVTData(int aStartIndex, int aEndIndex, byte[] aBuffer) {
		byte out[];
		int OutCount;
		if (!IsEOR()) {
			// When IsEOR() is true nothing is passed here and aStartIndex comes back unchanged.
			// Records are then delivered only through FindMsgEnd.
			out = new byte[aEndIndex]; // Create out array big enough to hold
			// whole message (could be smaller but this is easier)
			OutCount = 0;
			// Copying stops at the first 0xFF, so the caller resumes telnet command parsing at
			// that IAC.
			while ((aStartIndex < aEndIndex)
				&& (CONVERT.ByteToInt(aBuffer[aStartIndex]) != 0xFF)) {
				out[OutCount] = aBuffer[aStartIndex];
				aStartIndex++;
				OutCount++;
			}
			if (OutCount > 0)
				PassDataToApplet(OutCount, out);
		}
		return aStartIndex;
	}
	/**
	 * Processes given message.
	 *
	 * @param aLength Number of bytes in aStream that include both
	 *                telnet and NVT processing.
	 * @param aStream Data to be processed.
   * @return index of the first byte not consumed by telnet command
   *         processing, or aLength if all bytes were consumed.
   */
	protected int ProcessNegotiation(int aLength, byte[] aStream) {
		final int EXPECT_IAC = 0;
		final int EXPECT_CMD = 1;
		final int GOT_WILL = 2;
		final int GOT_DO = 3;
		final int GET_SUBNEGO = 4;
		final int EXPECT_SE = 5;
		final int GOT_WONT = 6;
		final int GOT_DONT = 7;
		char CharRead;
		int NvtStart = 0; // Beginning of NVT; Zero if no NVT data here
		// InitialNegotiation runs once per connection, before the first command is parsed.
		// ResetConnectionVars clears the flag so it runs again after a reconnect.
		if (!SentInitialNegotiation) {
			InitialNegotiation();
			SentInitialNegotiation = true;
		}

		int I;
		// Leading NVT bytes are skipped before parsing, and only in non-EOR mode. CmdState
		// persists across calls, so a command split between two reads is resumed.
		for (I = ProcessNVTData(0, aLength, aStream); I < aLength; I++) {
			CharRead = CONVERT.ByteToChar(aStream[I]);
			switch (CmdState) {
				case EXPECT_IAC:
					switch (CharRead) {
						case 0xFF:
							CmdState = EXPECT_CMD;
							break;
						// The first non-IAC byte outside a command starts data. Queued replies are
						// flushed, and the caller gets the data's start index, so the rest is
						// treated as records.
						default:
							NvtStart = ProcessNVTData(I, aLength, aStream);
							SendNegotiationQueue();
							return NvtStart;
					}
					break;
				case EXPECT_CMD:
					switch (CharRead) {
						case 0xFF:
							MC.Trace(
								"0x"
									+ BASUTIL.ToHex(I)
									+ ": TELNETTRANS"
									+ ".ProcessNegotiation(): Received unexpected IAC IAC.");
							break;
						case 0xEF:
							CmdState = EXPECT_IAC;
							MC.Trace(
								"0x"
									+ BASUTIL.ToHex(I)
									+ ": TELNETTRANS"
									+ ".ProcessNegotiation(): Received unexpected IAC EOR.");
							break;
						case 0xFD:
							CmdState = GOT_DO;
							break;
						case 0xFC:
							CmdState = GOT_WONT;
							break;
						case 0xFB:
							CmdState = GOT_WILL;
							break;
						case 0xFE:
							CmdState = GOT_DONT;
							break;
						case 0xFA:
							CmdState = GET_SUBNEGO;
							break;
						case 0xF0:
							CmdState = EXPECT_SE;
							break;
						case 0xCE: // TRM Message
							// State 8 collects a TRM message until the next 0xFF. State 9 then
							// skips the byte that follows, which is expected to be EOR.
							CmdState = 8;
							break;
						default:
							MC.Trace(
								"0x"
									+ BASUTIL.ToHex(I)
									+ ": TELNETTRANS"
									+ ".ProcessNegotiation(): Invalid Telnet command.");
							CmdState = EXPECT_IAC;
					}
					break;
				case GOT_WILL:
					RecvCmdWill(CharRead);
					CmdState = EXPECT_IAC;
					break;
				case GOT_DO:
					RecvCmdDo(CharRead);
					CmdState = EXPECT_IAC;
					break;
				case GOT_WONT:
					RecvCmdWont(CharRead);
					CmdState = EXPECT_IAC;
					break;
				case GOT_DONT:
					RecvCmdDont(CharRead);
					CmdState = EXPECT_IAC;
					break;
				case GET_SUBNEGO:
					char c = 0;
					int len = 0;
					if (SubnegotiationBuf != null) {
						len = SubnegotiationBuf.length();
					}
					if (len > 0) {
						c = SubnegotiationBuf.charAt(len - 1);
					}
					// If current byte is 0xf0, then check to see if previous byte
					// was 0xff (if so, then stop looking in subnegotiation buffer
					// because we've received data we can translate).
					if ((CharRead == 0xf0) && (c == 0xff)) {
						// Remove 0xff from previous character.
						// This is necessary since IAC followed by SE is an end char.
						len--;
						SubnegotiationBuf.setLength(len);
						ProcessSubnegotiation();
						CmdState = EXPECT_IAC;
					} else {
						if (SubnegotiationBuf == null) {
							SubnegotiationBuf = new StringBuffer();
						}
						// The buffer is created lazily. A null buffer therefore means no
						// subnegotiation bytes have arrived yet.
						SubnegotiationBuf.append(CONVERT.ByteToChar(aStream[I]));
					}
					break;
				case EXPECT_SE :
					MC.Trace(
						"0x"
							+ BASUTIL.ToHex(I)
							+ ": TELNETTRANS"
							+ ".ProcessNegotiation():"
							+ " Received unexpected IAC SE.");
					CmdState = EXPECT_IAC;
					break;
				case 8 : // Reading TRM Message
					switch (CharRead) {
						case 0xFF :
							CmdState = 9;
							break;
						default :
							TrmMessage.append(CharRead);
							break;
					}
					break;
				case 9 : // Expecting IAC EOR in a TRM Message
					CmdState = EXPECT_IAC;
					break;
				default:
					MC.Trace(
						"0x"
							+ BASUTIL.ToHex(I)
							+ ": TELNETTRANS"
							+ ".ProcessNegotiation(): Unknown CmdState "
							+ CmdState);
			}
		}
		// Replies queued by the RecvCmd* and Subnegotiate handlers are sent together, once per
		// call.
		SendNegotiationQueue();
		return I;
	}
  
	/**
	 * Process a message received from the host.
	 *
	 * @param aLength Number of bytes in aStream that include both
	 *                telnet and NVT processing.
	 * @param aStream Data to be processed.
	 */
	public void ProcessRcvdData(int aLength, byte[] aStream) {
		int NvtStart = 0;
		// Negotiation is parsed only when no partial record is pending. While TempDataEnd is above
		// 0, new bytes go straight into the record buffer.
		if (TempDataEnd == 0) {
			NvtStart = ProcessNegotiation(aLength, aStream);
		}
		if (NvtStart < aLength) {
			// The data is moved to the front of aStream in place. The caller's array is therefore
			// modified.
			if (NvtStart != 0) { // Beginning of NVT data not at beginning of stream
				aLength = aLength - NvtStart; // Adjust aLength to not include
				// any command processed by ProcessNegotiation()
				System.arraycopy(aStream, NvtStart, aStream, 0, aLength);
			}
			// This is set before any record is complete, so it marks that data has arrived, not
			// that it has been delivered.
			RcvdDataForApplet = true;
			AppendToPrev(aLength, aStream);

			int MsgEnd;
			// One read may hold several records, and each is delivered in order. Whatever is left
			// after the last IAC EOR stays buffered for the next read.
			while ((MsgEnd = FindMsgEnd()) != -1) {
				ProcessMessage(MsgEnd);
			}
			if ((TempDataEnd > 0) && MC.IsTrace())
				MC.Trace("TELNETTRANS " + DbgID +
					": received a partial message.");
		}
	}
	
	/**
	 * Processes data found in subnegotiation.
	 */ 
	private void ProcessSubnegotiation() {
		String si = SubnegotiationBuf.toString();
		// The buffer is cleared before Subnegotiate runs, so a handler that queues commands sees a
		// fresh subnegotiation state.
		ResetSubnegotiationVars();
		String subargs = "";
		int len = si.length();
		int ch = -1;
		int subfunc = -1;
		// The layout is option byte, subfunction byte, then arguments. Missing parts stay at -1 or
		// "", so an empty buffer calls Subnegotiate(-1, -1, "").
		if (len >= 1) {
			ch = si.charAt(0);
		}
		if (len >= 2) {
			subfunc = si.charAt(1);
		}
		if (len >= 3) {
			subargs = si.substring(2);
		}
		Subnegotiate(ch, subfunc, subargs);
	}

	/**
	 * Queues commands for sending.
	 *
	 * @param Verb IAC Command
	 * @param Opt Appropriate option
	 */
	protected void QueueCmd(char Verb, char Opt) {
		String command = 
			String.valueOf(((char) 0xFF))  // IAC
			+ String.valueOf(Verb)
			+ String.valueOf(Opt);
		QueueCmd(command);
	}
  
	/**
	 * Queues commands for sending.
   * @param aCommand command bytes to be queued
	 */
	protected void QueueCmd(String aCommand) {
		NegotiationQueue.append(aCommand);
	}

	/**
	 * Returns a response based upon option given. Subclasses
	 * implement this to respond appropriately to request.
	 */
	protected abstract void RecvCmdDo(char option);

	/**
	 * Returns a response based upon option given. Subclasses
	 * implement this to respond appropriately to request.
	 */ 
	protected abstract void RecvCmdDont(char option);

	/**
	 * Returns a response based upon option given. Subclasses
	 * implement this to  respond appropriately to request.
	 */
	protected abstract void RecvCmdWill(char option);

	/**
	 * Returns a response based upon option given. Subclasses
	 * implement this to respond appropriately to request.
	 */
	protected abstract void RecvCmdWont(char option);

	/**
	 * Resets variables associated with TELNET connections.
	 */
	protected void ResetConnectionVars() {
		CmdState = 0;
		AppletReadyForData = false;
		RcvdDataForApplet = false;
		NegotiationQueue.setLength(0);
		SentInitialNegotiation = false;
		// A new buffer is made on every reset, so a TRM message never carries over into the next
		// connection.
		TrmMessage = new StringBuffer(); // Contains TRM Message, if one given.
		ResetSubnegotiationVars();
	}

	/**
	 * Resets variables associated with processing subnegotiation.
	 */
	private void ResetSubnegotiationVars() {
		SubnegotiationBuf = null;
	}

	/**
	 * Sends data to server followed by IAC EOR. IAC characters within
	 * the data are not escaped here.
	 *
	 * @param aString data to send.
	 */
	public boolean Send(String aString) {
		StringBuffer b = new StringBuffer(100);
		b.append(aString);
		// The trailing IAC EOR frames the record for the host's EOR mode.
		b.append((char) 0xFF); // IAC
		b.append((char) 0xEF); // EOR
		return TrueSend(b.toString());
	}
	

	/**
	 * Sends a string of bytes requested during 
	 * negotiation.
	 */
	private void SendNegotiationQueue() {
		String s;
		if (NegotiationQueue.length() > 0) {
			s = NegotiationQueue.toString();
			// The queue is emptied before sending, so a failed TrueSend drops those replies rather
			// than resending them.
			NegotiationQueue.setLength(0);
			TrueSend(s);
		}
	}

	/**
	 * Respond to a subnegotiation.
   *
	 * @param subopt suboption
	 * @param subfunc subfunction
	 * @param sparms parameters
	 */
	protected abstract void Subnegotiate(int subopt, int subfunc, String sparms);
}
