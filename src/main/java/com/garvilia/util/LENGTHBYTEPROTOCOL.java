package com.garvilia.util;

import java.util.Vector;

/** Protocol defining a message length by the interface's LENGTH_BYTE(s) specification, if any, and the
LENGTH_BYTE protocol version by the interface's LENGTH_BYTE_PROTOCOL byte value.
<P> <hr> <b> <i>(Protocol)</i> </b> <hr>
 */
public final class LENGTHBYTEPROTOCOL extends BUFFEREDPROTOCOL
{
 /** Generate debug output. */
private static final boolean DEBUG = false;

private static final String CLASS = "LENGTHBYTEPROTOCOL";
 /** The protocol version all currently supported messages use. */
public static final char LB_PROTOCOL = 1;
 /** The number of length bytes prepended to the message contents in this protocol. */
public static final int NUM_LENGTH_BYTES = 2;

      /** The zero based offset into the incoming message where the length bytes start.  */
private final int LengthBytesOffset;
      /** The number of bytes that represent the length of the message. */
private final int NumLengthBytes;
      /** Indicates if the length given by the length bytes already includes the length bytes themselves
in the size. */
private final boolean LengthIncludesLengthBytes;

  ////////////////////////////////////
 // Construct.
/** Create and initialize the protocol rules.
@param lengthBytesOffset The zero based offset into the incoming message where the length bytes start.
@param numLengthBytes The number of bytes that represent the length of the message.
@param lengthIncludesLengthBytes Indicates if the length given by the length bytes already includes the
length bytes themselves in the size.
@param msgRcvr The receiver of messages as processed by this protocol.
 */
public LENGTHBYTEPROTOCOL (int lengthBytesOffset, int numLengthBytes, boolean lengthIncludesLengthBytes,
MSGRCVRI msgRcvr, SOCK sock, MCTRACE mc, String dbgID)
{
super(msgRcvr, sock, mc, CLASS + ' ' + dbgID);
LengthBytesOffset = lengthBytesOffset;
NumLengthBytes = numLengthBytes;
LengthIncludesLengthBytes = lengthIncludesLengthBytes;
}

public LENGTHBYTEPROTOCOL (LENGTHBYTEPARAMS params, MSGRCVRI msgRcvr, SOCK sock, MCTRACE mc, String dbgID)
{
this(params.LengthBytesOffset, params.NumLengthBytes, params.LengthIncludesLengthBytes, msgRcvr, sock,
mc, dbgID);
}

/** Break the message into packets of at most 0xFFFF bytes, each with a protocol byte and two length bytes. */
static public Vector BuildPacket (char protocolType, String message)
   {
   Vector msgs = new Vector();
// The two length bytes cap each packet at 0xFFFF bytes, header included, leaving 65532 data bytes.
int maxTotalMsgLen = 0xFFFF;
int hdrLength = 3;
int maxDataLen = maxTotalMsgLen - hdrLength;
int strLen = message.length();
// When the length is an exact multiple of the data size, a final empty packet of 3 bytes is also
// produced.
int totalPackets = strLen/maxDataLen + 1;
for( int x=0; x<totalPackets; x++ )
   {
   int offset = x * maxDataLen;
   int dataLen = maxDataLen;
   // The last packet carries only the remaining characters.
   if( offset + dataLen > strLen ) dataLen = strLen - offset;
   int totalMsgLen = hdrLength + dataLen;
   StringBuffer sb = new StringBuffer(totalMsgLen);
   sb.append(protocolType);
   // The length written counts the whole packet, header included, for example 3 + 10 = 13.
   int length = totalMsgLen;
   sb.append(CONVERT.PackInt(length, 2));
   sb.append(message.substring(offset, offset+dataLen));
   msgs.addElement(sb.toString());
   }
   return msgs;
   }

// Returns the message length from the length bytes, -1 if not yet complete, or 0 if the length is invalid.
protected int FindMsgLength (BUFFER buff)
   {
int len = -1;
   int lastLBByte = LengthBytesOffset+NumLengthBytes-1;
   if( buff.Len > lastLBByte )
   {
    // The length bytes are read big-endian, for example bytes 0x01 0x02 give 258.
    len = 0;
     // Java bytes are signed, so convert each one before shifting it in.
    for( int x=LengthBytesOffset; x<=lastLBByte; x++ )
       len = (len << 8) + CONVERT.ByteToChar(buff.Data[x]);
    // Adding the offset and the length bytes turns a payload-only length into the full message
    // length.
    if( ! LengthIncludesLengthBytes ) len += lastLBByte+1;
   if( buff.Len >= len )
      {
      // A length smaller than the header is impossible, so it returns 0 to mark it invalid.
      if( lastLBByte + 1 > len )
         {
         MC.TraceError(DbgID + " Invalid length byte(s)=" + len + ".");
         len = 0;
          }
      }
    else
      {
      len = -1;
          }
   }
return len;
}

}  // end LENGTHBYTEPROTOCOL
