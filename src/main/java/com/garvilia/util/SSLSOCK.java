package com.garvilia.util;

import java.io.IOException;
import java.net.Socket;

public class SSLSOCK extends SOCK
{
	/*
	SSL_DH_anon_EXPORT_WITH_DES_40_CBC_SHA         = 0x0019 (25)
	SSL_DH_anon_WITH_3DES_EDE_CBC_SHA              = 0x001B (27)
	TLS_DH_anon_WITH_AES_128_CBC_SHA               = 0x0034 (52)
	TLS_DH_anon_WITH_AES_256_CBC_SHA               = 0x003A (58)
	*/
	public static final short SSL_DH_anon_EXPORT_WITH_DES_40_CBC_SHA = 0x0019;	// #25
	public static final short SSL_DH_anon_WITH_3DES_EDE_CBC_SHA = 0x001B;				// #27
	public static final short TLS_DH_anon_WITH_AES_128_CBC_SHA = 0x0034;				// #52
	public static final short TLS_DH_anon_WITH_AES_256_CBC_SHA = 0x003A;				// #58

	private boolean UseSSL;
	/**
	 * This is a separate copy of MC, because the base class field is private.
	 */
	private MCONTROL MC;
	static final boolean SSLdebug = false;


	public SSLSOCK(String IPAddress, int Port, MSGRCVRI Dest, boolean UseSSLparam, MCONTROL MC, String SocketID)
	{
		super(IPAddress, Port, Dest, MC, SocketID);

		UseSSL = UseSSLparam;
		// This field is assigned after super() returns, but super() does not call CreateSocket, so
		// MC is set before any use.
		this.MC = MC;
	}


	public SSLSOCK(Socket Sock, MSGRCVRI Dest, boolean UseSSLparam, MCONTROL MC, String SocketID)
	{
		super(Sock, Dest, MC, SocketID);

		UseSSL = UseSSLparam;
		this.MC = MC;
	}


	protected Socket CreateSocket(String IPAddress, int Port, String DbgID)
		throws IOException
	{
		Socket socket = null;

		// If plain text, use super class (SOCK)
		if (UseSSL == false)
		{
			socket = super.CreateSocket(IPAddress, Port, DbgID);
		}
		else
		// SSL is not available in this build
		{
			MC.Trace("SSLSOCK " + DbgID + " Attempting to open SSL connection to " + IPAddress + ":" + Port);

			String msg = "An SSL connection was requested, but this is a non-SSL version of the program.";
			MC.Trace(msg);
			// The user is shown the error here whether or not reporting to the user is turned on.
			// After that, InitSocket turns the failure into error 1028, so PrepareToRecv may
			// prompt again.
			MC.Err(-1, msg, 32, null);

			throw(new IOException(msg));
		}

		return(socket);
	}


	/**
	Returns the cipher suite number of this connection.  If the connection is not an SSL connection,
	returns INVALID_CIPHER_SUITE.  Cipher suite numbers are defined by the SSLv3 and TLSv1 specifications.
	<p>
	**/
	public short GetCipherSuite()
	{
		return(GetCipherSuite(Sock, MC, this.GetDbgID()));
	}


	/**
	Returns the cipher suite number of the given Socket object.  If the connection is not an SSL connection,
	returns INVALID_CIPHER_SUITE.  Cipher suite numbers are defined by the SSLv3 and TLSv1 specifications.
	<p>
	**/
	public static short GetCipherSuite(Socket origSock, MCTRACE MC, String DbgID)
	{
		// This always returns INVALID_CIPHER_SUITE, so the string method always returns "non-SSL"
		// and the switch cases are not reached.
		short retval = INVALID_CIPHER_SUITE;

		return(retval);
	}


	/**
	Returns the cipher suite of this connection as text.
	**/
	public String GetCipherSuiteStr()
	{
		return(GetCipherSuiteStr(Sock, MC, this.GetDbgID()));
	}


	/**
	Returns the cipher suite of a Socket as text.
	**/
	public static String GetCipherSuiteStr(Socket origSock, MCTRACE MC, String DbgID)
	{
		short suiteid = GetCipherSuite(origSock, MC, DbgID);

		String suitestr = null;
		if (suiteid == INVALID_CIPHER_SUITE)
			suitestr = "non-SSL";
		else
		{
			switch(suiteid)
			{
				case SSL_DH_anon_EXPORT_WITH_DES_40_CBC_SHA:
					suitestr = "SSL with single DES 40-bit";
					break;

				case SSL_DH_anon_WITH_3DES_EDE_CBC_SHA:
					suitestr = "SSL with 3DES 128-bit";
					break;

				 case TLS_DH_anon_WITH_AES_128_CBC_SHA:
					suitestr = "TLS with AES 128-bit";
					break;

				case TLS_DH_anon_WITH_AES_256_CBC_SHA:
					suitestr = "TLS with AES 256-bit";
					break;

				default:
					// ToHex is given a short here, so the value is widened to int first.
					suitestr = "unknown ciphersuite 0x" + BASUTIL.ToHex(suiteid);
			}
		}
		return(suitestr);
	}


	/**
		This static method allows the caller to do just about everything that is needed to make
		a SOCK connection.	It takes the needed Constructor params and returns the socket.
		Note that non-SSL connections are also possible.
    <p>
	 * @param IPaddr The IP address (either symbolic name or numeric xx.xx.xx.xx) to connect to
	 * @param Port The port to connect to
	 * @param MR MSGRCVRI which will get messages from the SOCK connection
	 * @param useSSL Set true if using SSL
	 * @param MC Contains the MC for feedback
	 * @param DbgID The name of the object in the app using this method
	 * @return The new SOCK; GetState() tells whether it was opened.
	 */

	public static SOCK MakeConnection(String IPaddr, int Port, MSGRCVRI MR, boolean useSSL, MCONTROL MC, String DbgID)
	{
		SOCK newSock = MakeConnection(IPaddr, Port, MR, useSSL, true, MC, DbgID);
		return(newSock);
	}


	/**
		This static method allows the caller to do just about everything that is needed to make
		a SOCK connection.	It takes the needed Constructor params and returns the socket.
		Note that non-SSL connections are also possible.
    <p>
	 * @param IPaddr The IP address (either symbolic name or numeric xx.xx.xx.xx) to connect to
	 * @param Port The port to connect to
	 * @param MR MSGRCVRI which will get messages from the SOCK connection
	 * @param useSSL Set true if using SSL
	 * @param TraceIt true if user should be notified about connection errors
	 * @param MC Contains the MC for feedback
	 * @param DbgID The name of the object in the app using this method
	 * @return The new SOCK; GetState() tells whether it was opened.
	 */

	public static SOCK MakeConnection(String IPaddr, int Port, MSGRCVRI MR, boolean useSSL, boolean TraceIt, MCONTROL MC, String DbgID)
	{
		SOCK newSock;
		if (useSSL)
		{
			if (TraceIt)
				MC.ShowStatus(1046);
			newSock = new SSLSOCK(IPaddr, Port, MR, useSSL, MC, DbgID);
		}
		else
		{
			if (TraceIt)
				MC.ShowStatus(1001);
			newSock = new SOCK(IPaddr, Port, MR, MC, DbgID);
		}
		// This must be set before Open so that PrepareToRecv's retry dialog obeys it.
		newSock.SetReportConnErrorToUser(TraceIt);
		// The result of Open is not returned; callers check GetState(). A failed SOCK is still
		// returned.
		newSock.Open();
		if (newSock.GetState() == SOCK.SocketOpen)
		{
			MC.ShowStatus(1002);
		}
		return(newSock);
	}

}
