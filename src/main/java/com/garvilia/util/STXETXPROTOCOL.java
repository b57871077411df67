/*
 * Frames messages delimited by STX (0x02) and ETX (0x03) for the buffered protocol base class by
 * reporting how many leading bytes of the buffer form the next message.
 */
package com.garvilia.util;

public final class STXETXPROTOCOL extends BUFFEREDPROTOCOL {
  private static final boolean DEBUG = false;
  private static final String CLASS  = "STXETXPROTOCOL";

  public static final char STX = (char) 2;
  public static final char ETX = (char) 3;

  public STXETXPROTOCOL(MSGRCVRI dest, SOCK sock, MCTRACE mc, String id) {
    super(dest, sock, mc, CLASS + " " + id);
  }

  protected int FindMsgLength(BUFFER buf) {
    byte[]     data       = buf.Data;
    int        len        = buf.Len;
    int        i          = 0;
    int        msgLen     = -1;
    int        stxPos     = -1;

    for (i = 0; (i < len) && (stxPos == -1); i++) {
      if (data[i] == STX) {
          stxPos = i;
      }
    }

    // With STX first, the length runs through the first ETX inclusive, e.g. STX 'A' 'B' ETX 'C'
    // gives 4; with no ETX yet it stays -1.
    if (stxPos == 0) {
      for (i = 0; (i < len) && (msgLen == -1); i++) {
        if (data[i] == ETX) {
          msgLen = i + 1;
        }
      }
    } else {
      // Otherwise the bytes before a later STX count as the message, or the whole buffer when
      // there is no STX, which gives 0 for an empty buffer.
      if (stxPos > 0) {
        msgLen = stxPos;
      } else {
        msgLen = len;
      }

      if (DEBUG || MC.IsTrace()) {
        MC.Trace(DbgID + ": Warning - message does not start with STX; processing " + msgLen + " bytes.");
      }
    }

    return(msgLen);
  }
}
