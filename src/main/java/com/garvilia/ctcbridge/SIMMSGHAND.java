/*
 * Turns raw packets from the connection into SIMMSG replies for a thread blocked in
 * WaitForResponse. ProcessRcvdData strips the header, joins continuation parts into RecvMsg,
 * answers keep-alives on ReplySock and passes Unsolicited messages to IMDest or Dest; any other
 * message stays in RecvMsg and Sync is triggered. RecvMsg is the single slot shared with the
 * waiter, so a reply arriving before the previous one is taken replaces it.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONVERT;
import com.garvilia.util.LENGTHBYTEPROTOCOL;
import com.garvilia.util.MCONTROL;
import com.garvilia.util.MSGRCVRI;
import com.garvilia.util.SOCK;
import com.garvilia.util.THREADSYNC;

import java.util.Vector;

public class SIMMSGHAND implements MSGRCVRI
{

	private MSGRCVRI Dest;
	private int TimeOutMS;
	private MCONTROL MC;
	private String DbgID;

	private THREADSYNC Sync;
	private SIMMSG RecvMsg;
	private String TrmMsg = null;

	private boolean Continuable = false;
	private SOCK ReplySock;
	private MSGRCVRI IMDest = null;

	public SIMMSGHAND(MSGRCVRI Dest, int TimeOutMS, MCONTROL MC, String DbgID)
	{
		this.Dest = Dest;
		this.TimeOutMS = TimeOutMS;
		this.MC = MC;
		this.DbgID = DbgID;

		Sync = new THREADSYNC();
	}

	public void CkPrevMsg()
	{
		if (RecvMsg != null)
			MC.TraceProgError("SIMMSGHAND:  Previous message was never retrieved.");
	}

	private SIMMSG DecodeResponse(byte[] Buf, int len)
	{
		String TmpStr;

		char Code = CONVERT.ByteToChar(Buf[0]);

		if ( (len - 1) > 0)
			TmpStr = CONVERT.BytesToStr(Buf, 1, len - 1);
		else
			TmpStr = "";

		if (Code == SIMCODES.trm) // termination code
			TrmMsg = TmpStr;

		if (MC.IsTrace())
			MC.Trace("from " + DbgID + ": " + BASUTIL.ToHex(Code) + " " + SIMCODES.SIMCode(Code));

		return new SIMMSG(Code, TmpStr);
	}

	public String GetTrmMsg()
	{
		return TrmMsg;
	}

	public void IntSimMsg(StringBuffer StrBfr)
	{
		char Code = StrBfr.charAt(0);
		String TmpStr;

		if (StrBfr.length() > 1)
			TmpStr = StrBfr.toString().substring(1);
		else
			TmpStr = "";

		MC.Trace("from " + DbgID + ": " + BASUTIL.ToHex(Code) + " " + SIMCODES.SIMCode(Code));
		RecvMsg = new SIMMSG(Code, TmpStr);

		Sync.Trigger();
	}

	public void LostConnection()
	{
		Continuable = false;
		Sync.Trigger();
		Dest.LostConnection();
	}

	public void ProcessRcvdData(int len, byte[] Buf)
	{
		char TmpCh;
		byte[] sbuf;
		String Str;
		Vector Pkts;

		TmpCh = CONVERT.ByteToChar(Buf[0]);

		boolean WasConTmp = Continuable;

		// Length-byte packets carry a 2-byte continuation marker after the code
		if (TmpCh == (char) 1)
		{
			if (len >= 3)
			{
				// Example: Buf[1] and Buf[2] both converting to 0xff give (0xff << 8) + 0xff =
				// 0xffff, so more data follows; any other pair, or a packet shorter than 3, ends
				// the message.
				if ( ( (CONVERT.ByteToChar(Buf[1]) << 8) + CONVERT.ByteToChar(Buf[2])) == 0xffff)
					Continuable = true;
				else
					Continuable = false;
			}
			else
				Continuable = false;
		}

		// The payload is len-3 bytes either way: after the code and marker for a type 1 packet,
		// otherwise from Buf[1], which leaves out the last two bytes. With len 5 and type 1, sbuf
		// holds Buf[3] and Buf[4].
		if ( (len - 3) > 0)
		{
			sbuf = new byte[len - 3];
			if (TmpCh == (char) 1)
				System.arraycopy(Buf, 3, sbuf, 0, len - 3);
			else
				System.arraycopy(Buf, 1, sbuf, 0, len - 3);

			if (WasConTmp)
				if (RecvMsg != null)
					RecvMsg.AddData(CONVERT.BytesToStr(sbuf, 0, sbuf.length));
				else
				{
					MC.TraceError(DbgID + ": Was continuable but had no previous msg.");
					return;
				}
			else
			{
				CkPrevMsg(); //The vast majority of the time, this will not be an error.
				RecvMsg = DecodeResponse(sbuf, sbuf.length);
			}

			if (Continuable)
			{
				MC.Trace(DbgID + ": Continuable msg recvd; returning to wait for more.");
				return;
			}
			else
			if (WasConTmp)
				MC.Trace(DbgID +
				": Received final part of continuable msg.");

			// Keep-alives, the keepAlive code or doCmd with sub-code 6, are answered and dropped:
			// RecvMsg is cleared and Sync is not triggered, so a waiting caller keeps waiting for
			// the real reply.
			TmpCh = RecvMsg.GetCode();
			if ( (TmpCh == SIMCODES.keepAlive) ||
				(TmpCh == SIMCODES.doCmd && RecvMsg.GetSubCode() == (char) 6))
			{
				if (ReplySock != null)
				{
					MC.Trace("from " + DbgID + ": (keep alive)");

					if (Buf[0] == 1)
					{
						Pkts = LENGTHBYTEPROTOCOL.BuildPacket((char) 1,
							(new Character(SIMCODES.yes)).toString());
						for (int i = 0; i < Pkts.size(); i++)
						{
							Str = (String) Pkts.elementAt(i);
							ReplySock.RawSend(Str);
						}
					}
					else
					if (TmpCh == SIMCODES.keepAlive)
						ReplySock.RawSend(String.valueOf((char) 0xff) + SIMCODES.yes +
										  (char) 0xff +
										  (char) 0xef);
					else
						ReplySock.RawSend(String.valueOf((char) 0xff) + (char) SIMCODES.Wont + (char) 6 +
										  (char) 0xff +
										  (char) 0xef);
				}
				else
					MC.Trace("Keep Alive message but ReplySock not set.");
				RecvMsg = null;
				return;
			}
			else
			if (TmpCh == SIMCODES.Unsolicited)
			{
				// Rebuilds the buffer as code plus data and routes it without touching Sync, to
				// IMDest only when one is set and the data starts with messaging.
				byte[] sbuf2 = CONVERT.StrToBytes(RecvMsg.GetMessage());
				sbuf = new byte[sbuf2.length + 1];
				sbuf[0] = (byte) TmpCh;
				System.arraycopy(sbuf2, 0, sbuf, 1, sbuf2.length);
				if (IMDest != null && sbuf.length >= 2 &&
					CONVERT.ByteToChar(sbuf[1]) == SIMCODES.messaging)
					IMDest.ProcessRcvdData(sbuf.length, sbuf);
				else
					Dest.ProcessRcvdData(sbuf.length, sbuf);
				RecvMsg = null;
				return;
			}

		}
		else
		{
			// Packets of length 3 or less carry no data: they close a pending continuation with
			// RecvMsg as collected, or else replace RecvMsg with a no reply.
			if (WasConTmp)
				MC.Trace(DbgID +
				": Received final part of continuable msg (empty packet).");
			else
			{
				MC.TraceError("Invalid SIM Message.  Assume No.");
				RecvMsg = new SIMMSG(SIMCODES.no, "");
			}
		}

		Sync.Trigger();
	}

	public void SetIMDest(MSGRCVRI IMDest)
	{
		this.IMDest = IMDest;
	}

	public void SetReplySock(SOCK ReplySock)
	{
		this.ReplySock = ReplySock;
	}

	/**
	 * Waits up to TimeOutMS, then takes RecvMsg and clears the slot, so each stored message is
	 * returned once and null comes back if none was stored.
	 */
	public SIMMSG WaitForResponse()
	{
		SIMMSG Ret;
		Sync.WaitForTrigger(TimeOutMS);
		Ret = RecvMsg;
		RecvMsg = null;
		return Ret;
	}
}
