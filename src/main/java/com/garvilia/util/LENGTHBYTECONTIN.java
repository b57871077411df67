package com.garvilia.util;

/** BUFFEREDPROTOCOL used to receive messages that use the LENGTH_BYTE and its protocol version.
 */
public final class LENGTHBYTECONTIN extends BUFFEREDPROTOCOL
{
private static final String CLASS = "LENGTHBYTECONTIN";

private boolean IsContinuable = false;
private char ProtocolVersion = 0;

public LENGTHBYTECONTIN (int lengthBytesOffset, int numLengthBytes, boolean lengthIncludesLengthBytes,
MSGRCVRI msgRcvr, SOCK sock, MCTRACE mc, String dbgID)
{
super(msgRcvr, sock, mc, CLASS + ' ' + dbgID);
new LENGTHBYTEPROTOCOL(lengthBytesOffset, numLengthBytes,lengthIncludesLengthBytes, this, sock, MC, DbgID);
}

protected int FindMsgLength (BUFFER buff)
{
// While a continued message is pending, reporting -1 keeps buffering until the final piece
// arrives.
if( IsContinuable )    // Wait for the rest of a continued message.
    return -1;
return buff.Len;
}

public char GetProtocolVersion ()
{
return ProtocolVersion;
}

public void LostConnection ()
{
IsContinuable = false;
super.LostConnection();
}

public void ProcessRcvdData (int cnt, byte msgBuff[])
{
// The three bytes are one protocol version byte and two bytes marking a continuation.
if( cnt >= 3 )
   {
   char protocolVer = CONVERT.ByteToChar(msgBuff[0]);
   IsContinuable = false;
   int contMsg = (CONVERT.ByteToChar(msgBuff[1]) << 8) +
         CONVERT.ByteToChar(msgBuff[2]);
   // A continuation marker of 0xFFFF means more data follows in a later message.
   if( contMsg == 0xFFFF )
      {
      IsContinuable = true;
      }
   ProtocolVersion = protocolVer;
   cnt -= 3;   //  Trim the protocol header from the message.
   byte tmp[] = new byte[cnt];
   System.arraycopy(msgBuff, 3, tmp, 0, cnt);
   msgBuff = tmp;
   }
 else
   {
   // A message shorter than the header is logged and passed on unchanged.
   MC.TraceError(DbgID + ": Msg too short=" + cnt + ".");
   }
super.ProcessRcvdData(cnt, msgBuff);
}


} // end LENGTHBYTECONTIN
