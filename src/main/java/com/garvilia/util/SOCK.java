package com.garvilia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
	This class is responsible for creating a socket, managing the socket's name and state,
	and for sending and receiving messages over that socket.
**/

public class SOCK implements THREADI
{
	private static final String CLASS = "SOCK";

	public static final boolean DebugLostConn = false;

/**
	The <code>SocketClosed</code> state of the socket: no connection attempted or closed.
**/
	public static final int SocketClosed = 0;
/**
	The <code>SocketOpen</code> state of the socket: open and working.
**/
	public static final int SocketOpen = 1;
/**
	The <code>SocketFailed</code> state of the socket: failed to connect or lost connection.
**/
	public static final int SocketFailed = 2;

	// INIT names
	/**
		The initfile value name for the summary intro flag.
		**/
	public static final String INI_SUMM_WITH_INTRO = "SummIntro";
	/**
		The initfile value name which specifies the number of message data
		bytes to include in summary message traces (default 512).
		**/
	public static final String INI_MAX_SUMM_MESSAGE_LENGTH = "SummMax";

	/**
	This <code>short</code> will be <code>INVALID_CIPHER_SUITE</code> for non-SSL connections.
	**/
	public static final short INVALID_CIPHER_SUITE = (short)-1;

	/**
	This holds the socket's minimum buffer size; may be increased if a message is larger.
	**/
	protected static final int MIN_BUFF_SIZE = 9999;

	// Error Constants
	private static final int SUCCESS = 0;

	// Class Variables (Instance Variables)

	private static final int SUMM_MIN_DEFAULT = 512;

	// Summary, Tracing, Dumping: instance variables

	private MSGRCVRI Dest;			// Where messages are to be sent
	private String IPAddress;			// Host name or numeric address
	private int Port;					// Port

	private MCONTROL MC;					// For Message Controller

	private String DbgID;
	private boolean NeedToCreateSocket = true;

	private BUFFER Buff = new BUFFER(MIN_BUFF_SIZE);  // Pre-built receive buffer
	private int CurBuffSize = MIN_BUFF_SIZE;
	private boolean CreateNewBuffer = false;

	// Members associated with this connection
	protected Socket Sock;
	private OutputStream SocketOut;
	private InputStream SocketIn;

	private int State;				// SocketClosed, SocketOpen or SocketFailed

	// Summary, Tracing
	private boolean SummTraceAll = false;
	private boolean SummTrace = false;
	private boolean TraceMessages = true;		// Several things will prevent trace when this is false

	private boolean SummIntro = false;

	// Debugging Instance variables
	private boolean AddLinesToReceive = false;		// Looks better in trace windows when used

	// These are helper objects
	private THREADSYNC RecvSync;

	// Dumps / Trace
	private int SummMax = SUMM_MIN_DEFAULT;

	private boolean IsReportConnErrorToUser = true;


/* ---------- Constructors and Administration ---------- */

	// Constructor
	private SOCK( MSGRCVRI dest, MCONTROL mc, String dbgid )
	{
		Dest = dest;
		MC = mc;
		DbgID = dbgid;

		State = SocketClosed;

		OBJTRACK.ObjCreated(CLASS, DbgID, MC);
	}

/**
	Instances of SOCK are created on the creating side.  Constructs an instance of SOCK, given
	the name of a machine to which to connect via the IP protocol, and the number of the port
	to which to connect.

	<pre>SOCK Sock = new SOCK( IPAddress, PortNum, Dest, MC, DbgID );</pre>
	 *
	 * @param ipaddress IP Address which might be either an IP name or a numeric identifier
	 * (ex. "host.example" or "203.0.113.12"
	 * @param port Port number of the destination's server-socket.
	 * @param dest Destination of incoming messages on this Sock.
	 * @param mc Message controller for trace operations.
	 * @param dbgid Identifying name for use in trace messages.
	**/

	public SOCK( String ipaddress, int port, MSGRCVRI dest, MCONTROL mc, String dbgid )
	{
		this( dest, mc, dbgid );

		IPAddress = ipaddress;
		Port = port;
	}

/**
	Wraps a <code>Socket</code> that was created elsewhere; Open() will not create a new one.
	**/
	public SOCK(Socket sock, MSGRCVRI dest, MCONTROL mc, String dbgid)
	{
		this(dest, mc, dbgid);

		Sock = sock;

		NeedToCreateSocket = false;
	}

/**
	A call to Close() perform a graceful shutdown of an open socket.

	<p>
	<code>public void Close()</code>
	**/

	public void Close()
	{
		// Closes when either a state other than closed or a leftover socket remains, so a socket
		// wrapped by the Socket constructor but never opened is still released.
		if ( State != SocketClosed || Sock != null  )
		{
			if ( MC.IsTrace() )
				MC.Trace( DbgID + " " + CLASS + ": Close called under program control." );

			CloseSocket();
		}
	}


	//---------- Close ----------
	private synchronized void CloseSocket()
	{
		MC.TraceCall(CLASS + ".CloseSocket() " + DbgID);
		State = SocketClosed;

		if ( Sock != null )
		{
			try
			{
				// A SocketException here is traced only when tracing is on; any other IOException
				// is always traced. Neither stops the streams from being closed.
				Sock.close();
			}
			catch (SocketException e) {
				if (MC.IsTrace()) {
					MC.Trace(DbgID + " " + CLASS + ": SocketException while closing; normal if using SSL: " + e + ".");
				}
			}
			catch (IOException e) {
				MC.Trace(DbgID + " " + CLASS + ": CloseSocket Sock", e);
			}
		}

		if ( SocketIn != null )
		{
			try
			{
				SocketIn.close();
			}
			catch (IOException e)
			{
				MC.Trace(DbgID + " " + CLASS + ": CloseSocket SocketIn", e);
			}
		}

		if ( SocketOut != null )
		{
			try
			{
				SocketOut.close();
			}
			catch (IOException e)
			{
				MC.Trace(DbgID + " " + CLASS + ": CloseSocket SocketOut", e);
			}
		}

		// All three references are cleared even if a close threw, so the getters return null or -1
		// afterwards.
		SocketIn = null;
		SocketOut = null;
		Sock = null;


	}


	//----------- Connection Lost

	private void ConnectionLost()
	{
		// CloseSocket leaves the state closed; it is then set to failed so Open can tell a lost
		// connection from a deliberate close.
		CloseSocket();

		State = SocketFailed;

		if ( Dest != null )
		{
			try
			{
				// Any exception from the receiver is traced and swallowed so the receive thread
				// ends normally.
				Dest.LostConnection();
			}
			catch (Exception e) {
				MC.TraceProgError(DbgID + " " + CLASS + ": Error during LostConnection() call.", e);
			}
		}
	}


	//----------- CreateNewBuffer

	/**
	<p>
	Requests that the next read allocate a new buffer, enlarged by the number of bytes
	then available on the input stream.
	
	<p>
	<code>public void CreateNewBuffer()</code>
	*/
	public void CreateNewBuffer()
	{
		// Takes effect on the next ReadSocket only; the flag is cleared there.
		CreateNewBuffer = true;
	}


	// ***************************** Socket Creation - Open ****************************

	/**
		Creates a connection to the given IP address and port.  The standard implementation makes a
		plain socket connection to the end-point.  SSLSOCK overrides this; in this build it throws
		an exception stating that SSL is not supported.
	**/
	protected Socket CreateSocket(String IPAddress, int Port, String dbg) throws IOException
	{
		if (MC.IsTrace())
			MC.Trace(dbg + " " + CLASS + ": Attempting to open connection to " + IPAddress + ':' + Port);

		// Connects in the constructor and blocks until connected or refused.
		return new Socket(IPAddress, Port);
	}


	/**
	Doubles every <i>IAC</i> (0xFF) character in a string so that it is sent as data.
	@param Str The string to return with <i>IAC</i> codes expanded.
	@return The string sent in <code>Str</code> with <i>IAC</i> codes expanded.
	*/
	public static String ExpandIACs(String Str)
	{
		int len = Str.length();
		StringBuffer Dest = new StringBuffer(len * 2);

		char c;
		for (int i = 0; i < len; i++)
		{
			c = Str.charAt(i);
			Dest.append(c);
			if (c == '\u00ff')
				Dest.append('\u00ff');
		}
		return(Dest.toString());
	}


	/**
	Returns the cipher suite number of this connection.  If the connection is not an SSL connection,
	returns INVALID_CIPHER_SUITE.  Cipher suite numbers are defined by the SSLv3 and TLSv1 specifications.

	<p>
	@return The cipher suite number of this connection, or
	INVALID_CIPHER_SUITE if this is not an SSL connection.
	**/
	public short GetCipherSuite()
	{
		return(INVALID_CIPHER_SUITE);
	}


	/**
	Returns the cipher suite of this connection as text.

	@return The name of the cipher suite used by this connection, or &quot;non-SSL&quot; if
	this is not an SSL connection.
	**/
	public String GetCipherSuiteStr()
	{
		return("non-SSL");
	}


	/**
	Returns the DbgID for this socket connection.

	@return The string that identifies this socket connection.
	**/
	public String GetDbgID()
	{
		return(DbgID);
	}


	/**
		Returns the remote address of the socket, or null if there is no socket.
	*/
	public InetAddress GetInetAddress()
	{
		InetAddress addr = null;
		if (Sock != null)
		{
			addr = Sock.getInetAddress();
		}
		return(addr);
	}


	/**
		Returns the local IP address of the socket, or null if there is no socket.
	**/
	public String GetLocalIP()
	{
		String ip = null;
		if (Sock != null)
		{
			// Called while Sock is non-null but possibly already closed; the value comes from the
			// Socket as it stands.
			ip = (Sock.getLocalAddress()).getHostAddress();
		}
		return(ip);
	}


	/**
		Returns the local port of the socket, or -1 if there is no socket.
	**/
	public int GetLocalPort()
	{
		int port = -1;
		if (Sock != null)
		{
			port = Sock.getLocalPort();
		}
		return(port);
	}


	/**
	Returns the MSGRCVR that is currently receiving messages from this SOCK.

	@return The MSGRCVR that is currently receiving messages from this SOCK.
	**/
	public MSGRCVRI GetMsgRcvr()
	{
		return(Dest);
	}


	/**
		Returns the remote IP address of the socket, or null if there is no socket.
	*/
	public String GetRemoteIP()
	{
		String ip = null;
		if (Sock != null)
		{
			ip = (Sock.getInetAddress()).getHostAddress();
		}
		return(ip);
	}


	/**
		Returns the remote port of the socket, or -1 if there is no socket.
	**/
	public int GetRemotePort()
	{
		int port = -1;
		if (Sock != null)
		{
			port = Sock.getPort();
		}
		return(port);
	}


	//---------- Get and Set Socket State ----------
	/**
		<p>
		<code>public int GetState()</code>
		**/

	public int GetState()
	{
		return State;
	}

	//---------- HoldMessage ----------
	/**
		Pass <i>true</i> to cause message to be held after reception and before giving it to the
		receiving component.  Pass <i>false</i> to cause the message to be released
		for processing.  Note that prior to release the socket will not process any other incoming data.

		<p>
		<code>public void HoldMessage(boolean held)</code>

		<pre>
		Example:

		  SOCK Sock;

		  // Hold the next incoming message
		  Sock.HoldMessage(true);

		  // Here the outside method does whatever it must do
		  :

		  // Now release the message for processing.
		  Sock.HoldMessage(false);

		</pre>
		**/

	public void HoldMessage(boolean held)
	{
		// Holding only creates the sync object; the receive thread blocks on it after the next
		// message is read, not before.
		if (held)
		{
			if (RecvSync == null)
				RecvSync = new THREADSYNC();
		}
		else
		{
			// Resume processing of the received message
			if (RecvSync != null)
				RecvSync.Trigger();
		}
	}


	// ---------------- InitInput ---------------
	//   create Socket Input Stream
	private int InitInput()
	{
		try
		{
			SocketIn = Sock.getInputStream();
		}
		catch (IOException e)
		{
			MC.Trace(DbgID + " " + CLASS + ": InitInput exception " + e);
			// The returned number is passed to MC.ShowStatus and MC.Err in PrepareToRecv.
			return(1035);
		}

		return(SUCCESS);
	}


	// ---------------- InitOutput ---------------
	//   create Socket Output Stream
	private int InitOutput()
	{
		try
		{
			SocketOut = Sock.getOutputStream();
		}
		catch (Exception e)
		{
			MC.Trace(DbgID + " " + CLASS + ": InitOutput exception " + e);
			return(1036);
		}

		return(SUCCESS);
	}


	// ---------------- InitSocket ---------------
	//   create Socket

	private int InitSocket()
	{
		try {
			// CreateSocket may be overridden (SSLSOCK), and any exception it throws becomes the
			// single error result 1028.
			Sock = CreateSocket(IPAddress, Port, DbgID);
			if (MC.IsTrace()) {
				String cipher = GetCipherSuiteStr();
				MC.Trace(DbgID + " " + CLASS + ": connected (" + cipher + ").");
			}
		}
		catch (Exception e) {
			MC.Trace(DbgID + " " + CLASS + ": InitSocket exception " + e);
			return(1028);
		}

		return(SUCCESS);
	}

	//---------- IsHoldMessage ----------
	/**
		<code>public boolean IsHoldMessage()</code>
		**/

	public boolean IsHoldMessage()
	{
		// The receive loop clears RecvSync after a held message is released, so this turns false
		// again without a call to HoldMessage(false).
		return(RecvSync != null);		// Note that if received, message no longer held
	}


	//---------- IsOpen ----------
	/**
		Return TRUE if socket is currently open.  Can be called by external code.

		<p>
		<code>public boolean IsOpen()</code>
		**/

	public boolean IsOpen()
	{
		boolean isOpen = (State == SocketOpen);
		return(isOpen);
	}


	//---------- IsReportConnErrorToUser ----------
	/**
		Returns true if connection errors should be reported to user, false otherwise.

		@return True if connection failure messages should be displayed to user.
		**/
	public boolean IsReportConnErrorToUser()
	{
		return(IsReportConnErrorToUser);
	}

/* ---------- For Tracing ---------- */

	//---------- IsSummAllTrace ----------
	/**
		Returns true if every message trace is reduced to its header line.

		<p>
		<code>public boolean IsSummAllTrace()</code>
		**/

	public boolean IsSummAllTrace()
	{
		return(SummTraceAll);
	}


	//---------- IsSummTrace ----------
	/**
		Returns true if trace or dump is set to summarize messages.
		SummTraceAll takes precedence over SummTrace

		<p>
		<code>public boolean IsSummTrace()</code>
		**/

	public boolean IsSummTrace()
	{
		return(SummTrace);
	}


	// *************** Telnet codes ****************
	private static boolean IsTelnetCode(byte Char)
	{
		boolean IsTCode = false;
		// The values tested are all in the 0xEF..0xFE range, so only high bytes can match.
		char c = CONVERT.ByteToChar(Char);
		// EOR, DO, DONT, SB, SE, WILL, WONT
		if (c == '\u00ef' || c == '\u00fd' || c == '\u00fe' || c == '\u00fa'
		      || c == '\u00f0' || c == '\u00fb' || c == '\u00fc')
			IsTCode = true;

		return(IsTCode);
	}


	/**
		Returns true if messages sent and received on this connection are traced.
	*/
	public boolean IsTraceMessages()
	{
		return(TraceMessages);
	}


/* ---------- Socket Manipulation ---------- */

	//--------------------- Open ---------------------

	public boolean Open()
	{
		return(Open(true));
	}


	/**
	
	<p>
	Enables a SOCK to have a thread created and started by an outside component.
	**/

	protected boolean Open(boolean bStartThread)
	{
		boolean bSuccess = false;

		if (MC.IsTrace())
			MC.Trace(DbgID + " " + CLASS + ": Starting socket");

		// Reopening an open socket closes it first and waits one second before reconnecting.
		if ( State == SocketOpen )
		{
			MC.Trace(DbgID + " " + CLASS + ": Socket was already open");

			CloseSocket();
			BASUTIL.SleepFor(1000L);
		}
		else if (State == SocketFailed)
		{
			// A failed socket is reset to closed so PrepareToRecv starts from a clean state.
			State = SocketClosed;
		}

		bSuccess = PrepareToRecv();
		if (bSuccess && bStartThread)
			THREAD.StartThread(this, "SOCK "+DbgID, MC);		// Start a thread to process received data

		return(bSuccess);
	}


	/**
	Creates the socket, input stream, and output stream corresponding to the
	given hostname and port.

	@return True if successful, false otherwise
	**/
	private boolean PrepareToRecv()
	{
		boolean IsLoop = true;

		while (IsLoop)
		{
			int Result = SUCCESS;
			// A socket passed to the constructor is reused; only its streams are fetched. A retry
			// after a failure therefore cannot reconnect such a socket, because CloseSocket nulls
			// Sock.
			if (NeedToCreateSocket)
			{
				Result = InitSocket();
			}
			if (Result == SUCCESS)
				Result = InitOutput();
			if (Result == SUCCESS)
				Result = InitInput();

			if (Result == SUCCESS)
			{
				State = SocketOpen;
				return(true);
			}

			MC.Trace(DbgID + " " + CLASS + ": Error opening socket.");
			// Without user reporting there is a single attempt and no retry prompt.
			if (!IsReportConnErrorToUser)
				break;

			MC.ShowStatus(Result);
			String extrainfo = null;
			if (IPAddress != null)
				extrainfo = "\n(" + IPAddress + ':' + Port + ")";
			Result = MC.Err(Result, extrainfo, 18, "ALT01");
			// The retry loop ends only when MC.Err returns 2; any other answer tries again.
			if (Result == 2)
				break;
			else
				MC.Trace(DbgID + " " + CLASS + ": User asked to retry connection.");
		}

		// There was some error connecting, so clean up and return.
		CloseSocket();
		State = SocketFailed;

		return(false);
	}


	//*************** RawSend/Receive ****************

	/**
		Sends the String StringToSend.  In outbound direction this version of RawSend
		does no processing to produce the bytes for the socket to send.
		IAC (0xff) characters will not be modified in any way.


		@param StringToSend String to send (transmit).
		@return false if a severe error occurred, true otherwise.
	**/
	public boolean RawSend(String StringToSend)
	{
		// The length comes from the converted bytes, not from the string, since the two may
		// differ.
		byte[] Data = CONVERT.StrToBytes(StringToSend);
		return(RawSend(Data, Data.length));
	}


	/**
		Sends the byte array, Data[].
		@param Data Contains data to send
		@param Len Length of data to send
		@return boolean
	**/

	public boolean RawSend(byte[] Data, int Len)
	{
		if (State != SocketOpen)
		{
			MC.Trace(DbgID + " " + CLASS + ": Attempt to Send on a Closed Socket", Data, Len);
			return(false);
		}

		if (MC.IsTrace() && TraceMessages)
		{
			// SummTraceAll traces the header only; SummTrace with a message longer than SummMax
			// traces the first SummMax bytes. For example, with SummMax 512, a 2000-byte send
			// shows 512 bytes.
			if (SummTraceAll || (SummTrace && (Len > SummMax)))
			{
				if (SummTraceAll)
					MC.Trace("Send " + DbgID + ": " + Len + ", 0x" + BASUTIL.ToHex(Len));
				else
					MC.Trace("Send " + DbgID + ": " + Len + ", 0x" + BASUTIL.ToHex(Len) + " (Summarized)", Data, SummMax);
			}
			else {
				MC.Trace("send " + DbgID + ": " + Len + ", 0x" + BASUTIL.ToHex(Len), Data, Len);
			}
		}

		// Serialized with CloseSocket through the object monitor.
		return(TrySend(Data, Len));
	}


	//---------- ReadSocket ----------
	/**
		This is called by the <code>SOCK</code> or optionally an outside client when it wants to read
		a message.  Data read is stored in a buffer specific to this socket; the buffer is
		returned by this method.

		<p>
		IMPORTANT NOTE TO SOCK SUBCLASS MAINTAINERS:  The messages returned by calls to this method
		must not be modified by any external code.

		<p>
		<code>protected BUFFER ReadSocket()</code>
		**/
	protected BUFFER ReadSocket()
	{
		// Returns null when not open; RecvLoop treats null as a signal to stop.
		if (State != SocketOpen)
			return(null);		// Socket was closed on another thread?

		try {
			if (CreateNewBuffer)
			{
				CreateNewBuffer = false;
				// The new size adds what is available now to the current size. For example, 9999
				// plus 4000 available gives 13999. The buffer never shrinks.
				int AvailLen = SocketIn.available();
				int NewBuffSize;
				if (AvailLen > 0)
					NewBuffSize = AvailLen + CurBuffSize;
				else
					NewBuffSize = CurBuffSize;
				Buff = new BUFFER(NewBuffSize);
				CurBuffSize = NewBuffSize;
			}
			// A single read may return part of a peer message or several messages; callers receive
			// whatever the stream delivered.
			Buff.Len = SocketIn.read(Buff.Data);
		}
		catch (Exception e) {
			// A read that fails after Close set the state to closed is expected, so it is not
			// reported as lost.
			if (State!=SocketClosed) {
				/* if the socket was not closed on purpose then the
				connection was lost abruptly */
				if (MC.IsTrace())
					MC.Trace(DbgID + " " + CLASS + ": connection lost abruptly: receive exception " + e);
				ConnectionLost();
			}
			return(null);
		}

		// A length of -1 means end of stream: the peer closed the connection.
		if (Buff.Len < 0) {
			if (State!=SocketClosed) {
				/* end of stream: the remote peer closed the connection */
				if (MC.IsTrace())
				{
					MC.Trace(DbgID + " " + CLASS + ": closed intentionally by remote peer (read returned " + Buff.Len + ").");
				}
				ConnectionLost();
			}
			return(null);
		}

		if (MC.IsTrace() && TraceMessages)
		{
			String AddToTrace = "";
			if (AddLinesToReceive)
				AddToTrace = "\n\n\n\n\n";
			if (SummTraceAll || (SummTrace && (Buff.Len > SummMax)))
			{
				if (SummTraceAll)
					MC.Trace("Recv " + DbgID + ": "  + Buff.Len  + ", 0x" + BASUTIL.ToHex(Buff.Len));
				else
					MC.Trace("recv " + DbgID + ": "  + Buff.Len  + ", 0x" + BASUTIL.ToHex(Buff.Len)
						 + " (Summarized)", Buff.Data, SummMax);
			}
			else {
				MC.Trace(AddToTrace+"recv " + DbgID + ": " + Buff.Len + ", 0x" + BASUTIL.ToHex(Buff.Len),
					Buff.Data, Buff.Len);
			}
		}

		// Close may run on another thread while the read is blocked; in that case data that
		// arrives late is dropped.
		if (State == SocketClosed)
		{
			MC.Trace(DbgID + " " + CLASS + ": received message on closed socket.  Message ignored.");
			return(null);
		}

		// The same BUFFER object is reused on every call until a resize, so its contents are
		// overwritten by the next read.
		return(Buff);
	}


	//---------- RecvLoop ----------
	// ****** Receive - main loop at this level, continues to receive until socket closed ******

	private void RecvLoop()
	{
		while (State == SocketOpen)
		{
			try {

				BUFFER Buffer = ReadSocket();
				if (Buffer == null)
					break;


				// The loop blocks here, after the read and before delivery, so no further data is
				// read while a message is held.
				if (RecvSync != null)
				{
					if (MC.IsTrace())
						MC.Trace(DbgID + " " + CLASS + ": Holding message.");

					RecvSync.WaitForTrigger();

					RecvSync = null;		// Sock lets message get released once, but no more

					if (MC.IsTrace())
						MC.Trace(DbgID + " " + CLASS + ": Releasing held message.");
				}

				// Dest must be non-null by this point; a NullPointerException is caught and traced
				// below, and the loop continues.
				Dest.ProcessRcvdData(Buffer.Len, Buffer.Data);

			}
			catch (Throwable e) {
				// Catch and trace messages not handled
				MC.TraceError(DbgID + " " + CLASS + ": Error processing message.", e);
				// The Throwable is passed on for possible rethrow, so some errors can end the
				// receive thread.
				BASUTIL.HandleRethrows(e);
			}
		}
	}


/* ---------- Sending and Receiving ---------- */

	//---------- RunInThread ----------
	/**
		The thread execution entry point that is started by the Open() method.

		@exclude
		**/

	public void RunInThread(int ThreadPriority, Object UserObj)
	{
		BASUTIL.SleepFor(10L);		// Pause so that thread which created SOCK finishes initialization
		RecvLoop();
		MC.Trace(DbgID + " " + CLASS + ": Thread done.");
	}

/**
		Set true to add five blank lines before each received message trace.
		<p>
		{@code public void SetAddLinesToReceive(boolean boo)}
**/

	public void SetAddLinesToReceive(boolean boo)
	{
		AddLinesToReceive = boo;
	}


	// ---------- SetDbgID ----------
	/**
	Sets the DbgID for this connection to idstr.
	
	@param idstr Value of DbgID as a string
	*/
	public void SetDbgID(String idstr)
	{
		DbgID = idstr;
	}


	//---------- SetMsgRcvr ----------
	/**
		Sets this connection to send messages to MR.  This will typically be the same
		as the &quot;owning&quot; object, but it doesn't have to be.

		@param mr The receiver of messages arriving on this connection
	**/

	public void SetMsgRcvr(MSGRCVRI mr)
	{
		Dest = mr;
	}


	//---------- SetReportConnErrorToUser ----------
	/**
		Set this flag to false before calling Open() to prevent user interface for
		connection failure errors.

		@param repconnerr True if connection failure messages should be displayed to user.
		@see #IsReportConnErrorToUser
		**/
	public void SetReportConnErrorToUser(boolean repconnerr)
	{
		IsReportConnErrorToUser = repconnerr;
	}


/* ---------- For Tracing, etc. ---------- */

	//---------- SetSummAllTrace ----------
	/**
		Set this flag true to trace only a header line for every message, regardless of its length.
		@param summalltrace
		<p>
		<code>public void SetSummAllTrace(boolean summalltrace)</code>
		**/

	public void SetSummAllTrace(boolean summalltrace)
	{
		SummTraceAll = summalltrace;
	}


	//---------- SetSummIntro ----------
	/**
		Sets the summary intro flag.

		@param summintro
		<p>
		<code>public void SetSummIntro(boolean summintro)</code>
		**/

	public void SetSummIntro(boolean summintro)
	{
		SummIntro = summintro;
	}


	/**
		Turns on summarized message traces and sets the number of data bytes they include.
		<p>
		<code>public void SetSummMax(int summmax, boolean summintro)</code>
		**/

	public void SetSummMax(int summmax, boolean summintro)
	{
		SetSummTrace(true);
		SetSummIntro(summintro);
		// SummMax is used both as the size threshold and as the number of bytes traced.
		SummMax = summmax;
	}


	//---------- SetSummTrace ----------
	/**
		Set this flag true to summarize traces of messages longer than SummMax.
		@param summtrace
		<p>
		<code>public void SetSummTrace(boolean summtrace)</code>
		**/

	public void SetSummTrace(boolean summtrace)
	{
		SummTrace = summtrace;
	}


	//---------- SetTraceMessages ----------
	/**
		Set this flag true to trace messages sent and received on this connection.

		@param tracemsgs trace message flag
		<p>
		<code>public void SetTraceMessages(boolean tracemsgs)</code>
		**/

	public void SetTraceMessages(boolean tracemsgs)
	{
		TraceMessages = tracemsgs;
	}


	//--------------------- TrySend --------------------

	private synchronized boolean TrySend(byte[] Data, int Len)
	{
		try {
			SocketOut.write(Data, 0, Len);
			SocketOut.flush();
		}
		catch (Exception e) {
			MC.Trace(DbgID + " " + CLASS + ": send exception " + e);
			// The socket is only marked failed; it is not closed and the receiver is not notified,
			// so later sends fail fast at the state check.
			State = SocketFailed;
			return(false);
		}

		return(true);
	}


	/*------------------------ UnExpandEmbeddedCodes ------------------------

	Description
	-----------
	On the server side, IAC characters embedded in the data must be expanded.
	This routine finds any pairs of IAC characters in Data[] and shifts the data
	left over the first character to compress out the second character of each
	pair.

	*/
	public static int UnExpandEmbeddedCodes(byte[] Data, int Len)
	{
		int NewLen = 0;

		int i = 0;
		int j = 0;
		while (i < Len)
		{
			// Only an adjacent pair collapses; a lone 0xFF at the end stays. For example, FF FF 41
			// FF (Len 4) becomes FF 41 FF and returns 3.
			if (Data[i] == (byte)0xFF && i+1 < Len && Data[i+1] == (byte)0xFF)
				i++;			// drop the second in the pair
			// The compaction is done in place; bytes past the returned length are left as they
			// were.
			if (j != i)
				Data[j] = Data[i];
			i++;
			j++;
		}
		NewLen = j;

		return(NewLen);
	}


	static Class classForName(String cName)
	{
		Class retVal = null;
		try {
			retVal = Class.forName(cName);
		}
		catch (ClassNotFoundException cEx) {
			// A missing class is turned into an Error, so callers never receive null.
			throw(new NoClassDefFoundError(cEx.getMessage()));
		}
		return(retVal);
	}


	protected void finalize()
		throws Throwable
	{
		OBJTRACK.ObjFinalized(CLASS, DbgID);
		super.finalize();
	}

}
