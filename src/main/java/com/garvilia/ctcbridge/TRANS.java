package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONVERT;
import com.garvilia.util.DATACODER;
import com.garvilia.util.LENGTHBYTEPROTOCOL;
import com.garvilia.util.MSGRCVRI;
import com.garvilia.util.SOCK;
import com.garvilia.util.SSLSOCK;
import com.garvilia.util.THREADSYNC;

import java.util.Vector;

/**
 * A TRANS is a transport for something like FTP
 * or 3270/Telnet, except that its purpose is simply to move buffers 
 * from wherever the Messenger is located
 * to the ultimate host server.
 */
public abstract class TRANS implements MSGRCVRI {
	/**
	 * Very low level debug - shows every byte into and out of
	 * transport.  Making this "true" typically generates hundreds of
	 * data points per second.
	 */
	public static final boolean DEBUG_TRANSPORT = false;
  	// Socket states:
	public static final int StnClosed = 0; // Station closed.
	public static final int StnOpen = 1; // Station is open.
	public static final int Failed = 2; // Failure or Disconnected
	public static final int TimeOut = 3; // Time Out
	public static final int NotUsingSim = 4; // Not using SIM (i.e. desktop)
	/**
	 * Highest level of transports send data to their
	 * sockets in binary and this allows the higher level transports
	 * (e.g. GA TRANS, Telnet TRANS) to send data to their specific SOCK
	 * (not through root transport Send()).
	 */
	protected SOCK Sock; // the sock in this TRANS

	/**
	 * Persistent MC for getting persistent info.
	 */
	protected CTCMC MC;

	/**
	 * Name assigned to object when created.
	 */
	protected String DbgID;

	/**
	 * Object to receive messages sent through this object.
	 */
	protected MSGRCVRI Dest;

	/**
	 * Temporarily takes the place of the socket's message receiver while
	 * a redirection request is in progress. On success the original
	 * receiver is restored.
	 */
	private class REDIRLSTNR implements MSGRCVRI {
		private boolean DEBUG = false;
		private String CLASS = "REDIRLSTNR";

		/**
		 * Saves reference to original message receiver.  Otherwise, it's lost
		 * because this class is constructed and regsitered in its place.
		 */
		private MSGRCVRI OriginalReceiver;
		
		/**
		 * Used to syncronize on receipt of a redir verifcation response message.
		 */
		private THREADSYNC Sync;

		/**
		 * Set by RequestSucceeded(), and noted by RequestRedir()
		 * to determine the success of redirection. 
		 */
		private boolean Success = false;

		public REDIRLSTNR(MSGRCVRI aOriginalReceiver) {
			OriginalReceiver = aOriginalReceiver;
			Sync = new THREADSYNC();
		}

		public void LostConnection() {
			MC.TraceCall(CLASS + ".LostConnection(): " + DbgID);
			RequestFailed();
		}

		/**
		 * Handles the redirector's response. A first response byte of
		 * 0xcb or 0xe5 means success, with any following bytes being data
		 * from the host. 0xca means failure, followed by an error message.
		 * Anything else is a failure.
		 */
		public void ProcessRcvdData(int aLength, byte[] aString) {
			if (DEBUG) {
				MC.TraceCall(CLASS + ".ProcessRcvdData( " + aLength + " ).");
			}
			int Offset =1;
			
			if ((Sim != null) && Sim.IsMBJava() && Sim.GetMBVersion() >= 21100) {
				Offset = 3;			
			}
			String ResponseByte3 = CONVERT.BytesToStr(aString, Offset, aLength - 3);
			char aChar;
			boolean RequestFailed = false;
			byte[] data = null;
			int dataLength = 0;
			if (ResponseByte3.length() > 0) {
				aChar = ResponseByte3.charAt(0);
				switch (aChar) {
					case 'Ê' : // failure with error message
						RequestFailed = true;
						String ErrText = ResponseByte3.substring(1);
						if (ErrText.length() > 0) {
							MC.Err(ErrText);
						}
						break;
					case 'Ë' :
					case 'å' : // success
						RequestFailed = false;
						if (ResponseByte3.length() > 1) {
							data =
								CONVERT.StrToBytes(ResponseByte3.substring(1));
							dataLength = data.length;
						}
						break;
					default : // failed
						RequestFailed = true;
				}
			} else {
				RequestFailed = true;
			}
			if (!RequestFailed) {
				RequestSucceeded(data, dataLength);
			} else {
				RequestFailed();
			}
		}

		/**
		 * Marks the transport as failed and wakes up the waiting request.
		 */
		private void RequestFailed() {
			if (DEBUG) {
				MC.TraceCall(CLASS + ".RequestFailed().");
			}
			if (GetState() != Failed) {
				SetState(Failed);
			}
			Sync.Trigger();
		}

		/**
		 * Sends a redirection request and waits for the response.
		 *
		 * @param aRedirName : name of redirector.
		 * @param aStationHandle :
		 * @return True if connection made to redirector.
		 */
		public boolean RequestRedir(String aRedirName, String aStationHandle) {
			Success = false;
			Sync = new THREADSYNC();
			boolean SockHold = Sock.IsHoldMessage();
			if (SockHold) {
				Sock.HoldMessage(false);
			}
			DATACODER DataCoder = new DATACODER(MC);
			DataCoder.AddString(aRedirName);
			if (aStationHandle != null) {
				if (aStationHandle.length() > 0) {
					DataCoder.AddString(aStationHandle);
				}
			}

			String Data = DataCoder.GetDataString();
			if ((Sim != null) && Sim.IsMBJava() && Sim.GetMBVersion() >= 21100) {
				Vector packetVector;
				String packet;
				packetVector = LENGTHBYTEPROTOCOL.BuildPacket('\u0001', "Ò\u0014" + Data);
				for (int idx = 0; idx < packetVector.size(); idx++) {
					packet = (String) packetVector.elementAt(idx);
					Sock.RawSend(packet);
				}
			} else if ((Sim != null) && Sim.IsMBJava() && Sim.GetMBVersion() >= 12006) {
				StringBuffer aS = new StringBuffer();
				aS.append("ÿÒ\u0014");
				aS.append(SOCK.ExpandIACs(Data));
				aS.append("ÿï");
				Sock.RawSend(aS.toString());
			} else {
				Sock.RawSend("ÿÒ\u0011" + aRedirName + "ÿï");
			}
			Sync.WaitForTrigger(MC.Vars.SIMWait);
			if (SockHold) {
				Sock.HoldMessage(true);
			}
			return Success;
		}

		/**
		 * Restores the original message receiver and forwards any host
		 * data found in the redirector's response to it.
		 */
		private void RequestSucceeded(byte[] aNewData, int aNewDataLength) {
			MC.Trace(
				DbgID
					+ ": Successfully connected to redirector \""
					+ RedirName
					+ "\".");
			Success = true;
			Sock.SetMsgRcvr(OriginalReceiver);
			Sync.Trigger();
			
			if (aNewData != null) {
				
				int delayBeforePassing = 1000 ;
				
				MC.Trace(
					DbgID + ": Found data from host in redir response; " +
					"forwarding " + aNewDataLength + " bytes to transport " +
					"(after "+delayBeforePassing+" ms)."
					);
					
				// Wait before handing the data to the original receiver.
				BASUTIL.SleepFor(1000);
				
				OriginalReceiver.ProcessRcvdData(aNewDataLength, aNewData);
			}
		}
	}

	// REDIRLNSR

	// CONSTANTS
	private static final int EXPECT_1ST_IAC = 0;
	private static final int EXPECT_YES = 1;
	private static final int EXPECT_2ND_IAC = 2;
	private static final int EXPECT_EOR = 3;
	private static final int REQ_FAILED = 4;
	private static final int SUCCESS = 5;
	private static final int GET_ERROR_MSG = 6;

	// ============ INSTANCE MEMBERS
	private int State = StnClosed;
	private int OpeningStat; // Opening session status code to show

	private boolean IsSSL;
	private String RedirName = "";
	private String StationHandle = null;

	/**
	 * Needs to be temporarily hold on to so it is available to specific calling
	 * methods of transports.
	 */
	protected MBCLIENT Sim;

	/**
	 * @param IP host address
	 * @param port host port
	 * @param isSSL true for a secure socket
	 * @param aDest : Destination for incoming data
	 * @param mc
	 * @param aDbgID name used in traces
	 */
	protected TRANS(String IP, int port, boolean isSSL, MSGRCVRI aDest, CTCMC mc, String aDbgID) {
		MC = mc;
		DbgID = aDbgID;
		IsSSL = isSSL;
		Dest = aDest;
		if (IsSSL) {
			OpeningStat = 1046;
			Sock = new SSLSOCK(IP, port, this, IsSSL, mc, aDbgID);
		} else {
			OpeningStat = 1001;
			Sock = new SOCK(IP, port, this, mc, aDbgID);
		}
	}

	/**
	 * Close the Transport.
	 */
	public void Close() {
		CloseSocket();
		SetState(StnClosed);
		MC.Trace(this.DbgID + " Closed");
	}

	/**
	 * Close the socket.
	 */
	private void CloseSocket() {
		Sock.Close();
		SetState(StnClosed);
	}

	/**
	 * Hook for tracing transport data; does nothing by default.
	 */
	protected void DbgTransport(String Desc) {
	}
	

	/**
	 * @return redirection station name (can be zero length with zero length
	 * station handle as well)
	 */
	public String GetRedirName() {
		return (RedirName);
	}

	/**
	 * @return station state (StnClosed, StnOpen or Failed)
	 */
	public int GetState() {
		return State;
	}

	/**
	 * @return redirection station handle
	 */
	public String GetStationHandle() {
		return (StationHandle);
	}

	/**
	 * @return true if secure
	 */
	public boolean IsSSL() {
		return (IsSSL);
	}

	/**
	 * Connection to the host has been lost.
	 */
	public void LostConnection() {
		MC.TraceCall("TRANS.LostConnection()");
		SetState(Failed);
		Dest.LostConnection();
	}

	/**
	 * Opens the station to a host. It is not ready to use until the state is set
	 * to StnOpen. A host address must already have been set.
	 *
	 * @param aRedirName Name to pass to redirector. Zero length = don't use redir.
	 * @param aStationHandle Handle associated with a station.
	 * @return The state of the station.
	 */
	public int Open(String aRedirName, String aStationHandle) {
		int OpenResult;
		int Choice = 1;
		
		RedirName = aRedirName;
		StationHandle = aStationHandle;
		boolean UseRedir = (RedirName.length() == 0) ? false : true;
		REDIRLSTNR RedirReceiver = null;
		MSGRCVRI OldMsgRcvr;
		if (UseRedir) {
			OldMsgRcvr = Sock.GetMsgRcvr();
			RedirReceiver = new REDIRLSTNR(OldMsgRcvr);
			Sock.SetMsgRcvr(RedirReceiver);
		}
		if (!OpenSocket()) {
			RestoreReceiver(RedirReceiver);
			return SetState(Failed);
		}
		boolean RedirectionSuccessful = true;
		StringBuffer ErrorMsg;
		while (true) {
			MC.ShowStatus(1008);
			if (UseRedir) {
				Sock.SetMsgRcvr(RedirReceiver);
				RedirectionSuccessful = RedirReceiver.RequestRedir(RedirName, StationHandle);
			}
			ErrorMsg = new StringBuffer();
			if (RedirectionSuccessful) {
				OpenResult = TransportOpen((Choice == 64), ErrorMsg);
			} else {
				OpenResult = Failed;
			}
			switch (OpenResult) {
				case StnOpen:
					MC.Trace("Station " + DbgID + " Open\n");
					MC.ClearStatus();
					return SetState(StnOpen);
				case NotUsingSim:
					return SetState(NotUsingSim);
			}
			MC.ShowStatus(1049);
			String ErrStr = ErrorMsg.toString();
			if (ErrStr.length() == 0) {
				ErrStr = null;
			}
			if (OpenResult == Failed) {
				Choice = MC.Alert(1048, ErrStr, 18, "ALT01");
			} else {
				Choice = MC.Alert(1048, ErrStr, 82, "ALT01");
			}
			if (Choice == 2) {
				StopOpenAttempt();
				CloseSocket();
				RestoreReceiver(RedirReceiver);
				return SetState(Failed);
			} else if (Choice == 16) {
				MC.Trace("User asked to try again on station open");
				StopOpenAttempt();
				BASUTIL.SleepFor(500);
				CloseSocket();
				BASUTIL.SleepFor(500);
				if (!ReOpenSocket()) {
					RestoreReceiver(RedirReceiver);
					return SetState(Failed);
				}
			}
		}
	}

	/**
	 * Gives the socket back to the receiver that the redirection listener
	 * replaced, if a redirection listener was used.
	 */
	private void RestoreReceiver(REDIRLSTNR aRedirReceiver) {
		if (aRedirReceiver != null) {
			Sock.SetMsgRcvr(aRedirReceiver.OriginalReceiver);
		}
	}

	/**
	 * Connect to host.
	 *
	 * @return True if successful, but doesn't set the state to successful
	 */
	private boolean OpenSocket() {
		MC.ShowStatus(OpeningStat);
		boolean ReturnCode = Sock.Open();
		if (Sock.GetState() == 1) {
			MC.ShowStatus(1002);
		}
		return ReturnCode;
	}

	/**
	 * Processes data received from the host. Subclasses must implement
	 * this method.
	 *
	 * @param aLength Number of bytes to process.
	 * @param aString Data to process.
	 */
	public abstract void ProcessRcvdData(int aLength, byte[] aString);

	/**
	 * Re-open the Transport.
	 */
	protected boolean ReOpenSocket() {
		return OpenSocket();
	}
  

	/**
	 * Sends data to host.
	 *
	 * @param aString Data to send.
	 * @return True if successful.
	 */
	public boolean Send(String aString) {
		return TrueSend(aString);
	}

	/**
	 * Sends an automatic sign-off.
	 * Default behavior assumes that no action is necessary.
	 */
	public void SendAutoSignOff(String SecretKeyString) {
	}

	/**
	 * Sets a new receiver of messages. Returns existing receiver.
	 */
	public MSGRCVRI SetDest(MSGRCVRI aDest) {
		MSGRCVRI OldDest;
		OldDest = Dest;
		Dest = aDest;
		return OldDest;
	}

	/**
	 * Tell the socket to have the message receiver be something new.
	 */
	protected void SetMsgRcvr(MSGRCVRI msgrcvr) {
		Sock.SetMsgRcvr(msgrcvr);
	}

	/**
	 * Sets the SIM client consulted when making redirection requests.
	 */
	public void SetSIM(MBCLIENT aSim) {
		Sim = aSim;
	}

	/**
	 * Set the socket state
	 */
	private int SetState(int aState) {
		State = aState;
		return State;
	}

	/**
	 * Stops the open attempt going on in the background.
	 */
	protected abstract void StopOpenAttempt();

	/**
	 * Opens the transport over the connected socket.
	 *
	 * @param aRetryFlag
	 * @param aErrorMsg receives an error message, if any
	 * @return resulting station state
	 */
	protected abstract int TransportOpen(boolean aRetryFlag, StringBuffer aErrorMsg);

	/**
	 * Sends the string unchanged over the socket if it is open.
	 *
	 * @param aString data to send
	 * @return True if sent
	 */
	public final boolean TrueSend(String aString) {
		boolean ReturnCode = true;
		if (Sock.GetState() == 1) {
			ReturnCode = Sock.RawSend(aString);
		} else {
			MC.Trace(
				DbgID + " TRANS.RawSend() called when Socket not open.  State=" + State,
				aString);
			ReturnCode = false;
		}
		return ReturnCode;
	}
}
