/*
 * Splits a Telnet byte stream into messages for the buffered protocol base class. FindMsgLength
 * classifies the buffer head as a two-byte command, a three-byte option negotiation, a
 * subnegotiation ending in IAC SE, or a data run, and returns -1 when the message is not yet
 * complete. Data runs end at IAC EOR once the EOR option is on, and otherwise at the next
 * unescaped IAC. Negotiating that option updates IsEOR, which LostConnection resets, and
 * ProcessFullMsg can rewrite the message before passing it to Dest.
 */
package com.garvilia.util;

public final class TELNETPROTOCOL extends BUFFEREDPROTOCOL {
  private static final boolean DEBUG = false;
  private static final String CLASS  = "TELNETPROTOCOL";

  /**
   * Telnet option 25 (End of Record); while it is on, data runs are delimited by IAC EOR.
   */
  public static final char EOR_OPTION = 25;//0x19;

  private boolean IsEOR = false;

  public static final boolean UNEXPAND_IACS      = true;
  public static final boolean DONT_UNEXPAND_IACS = false;

  private boolean ShouldUnexpandIacs;

  public TELNETPROTOCOL(boolean unexpandIacs, MSGRCVRI dest, SOCK sock, MCTRACE mc, String id) {
    this(unexpandIacs, false, dest, sock, mc, id);
  }

  public TELNETPROTOCOL(boolean unexpandIacs, boolean isEOR, MSGRCVRI dest, SOCK sock, MCTRACE mc, String id) {
    super(dest, sock, mc, CLASS + " " + id);

    ShouldUnexpandIacs = unexpandIacs;

    IsEOR = isEOR;
  }

  protected int FindMsgLength(BUFFER buf) {
    char       c          = 0;
    byte[]     data       = null;
    int        len        = 0;
    boolean    unexpected = false;
    int        i          = 0;
    int        msgLen     = -1;

    // The single-pass loop lets each break leave early with msgLen still -1.
    do {
      if (buf.Len <= 0) {
        break;
      }

      data = buf.Data;
      len  = buf.Len;
      i    = 0;

      c = CONVERT.ByteToChar(data[i++]);

      boolean guessingIfIAC = false;

      if (c != TELNETCODES.iac) {
        guessingIfIAC = true;
      } else { // first character is iac
        // A lone IAC at the end of the buffer cannot be classified yet.
        if (i >= len) {
          break;
        }

        c = CONVERT.ByteToChar(data[i++]);

        // IAC IAC is an escaped 0xFF data byte, so the buffer starts with data.
        if (c == TELNETCODES.iac) {
          guessingIfIAC = true;
        } else {
          switch (c) {
            case TELNETCODES.breakCmd:
            case TELNETCODES.interrupt_process:
            case TELNETCODES.abort_output:
            case TELNETCODES.are_you_there:
              msgLen = 2;
              break;

            case TELNETCODES.sb:
              // Start of subnegotiation
              boolean inIac = false;

              // Each IAC toggles inIac, so an IAC IAC pair cancels out; IAC SE ends the message
              // inclusively, e.g. IAC SB 0x18 0x00 IAC SE gives 6, and any other byte after an IAC
              // is traced and skipped.
              while ((i < len) && (msgLen == -1)) {
                c = CONVERT.ByteToChar(data[i]);

                if (c == TELNETCODES.iac) {
                  inIac = !inIac;
                } else if (inIac && (c == TELNETCODES.se)) { // inIac == true
                  msgLen = i + 1;
                } else if (inIac) { // inIac == true
                  MC.TraceError(hexI(i) + "Host sent new iac 0x" + BASUTIL.ToHex(c) + " during subnegotation; ignoring new command.");
                }

                i++;
              }

              break;

            case TELNETCODES.will:
            case TELNETCODES.wont:
            case TELNETCODES.doCmd:
            case TELNETCODES.dont:
              // The option byte must be present; the length is 3 whatever the option, and only
              // option 25 changes IsEOR.
              if (i < len) {
                msgLen = 3;

                switch (data[i]) {
                  case EOR_OPTION:
                    if ((IsEOR == false) && ((c == TELNETCODES.will) || (c == TELNETCODES.doCmd))) {
                      if (DEBUG || MC.IsTrace()) {
                        MC.Trace(DbgID + ": EOR option (0x" + BASUTIL.ToHex((long) EOR_OPTION) + ") enabled.");
                      }

                      IsEOR = true;
                    }

                    if ((IsEOR == true) && ((c == TELNETCODES.wont) || (c == TELNETCODES.dont))) {
                      if (DEBUG || MC.IsTrace()) {
                        MC.Trace(DbgID + ": EOR option (0x" + BASUTIL.ToHex((long) EOR_OPTION) + ") disabled.");
                      }

                      IsEOR = false;
                    }

                    break;
                }
              }

              break;

            default:
              // An unknown command byte is treated as the start of an EOR-delimited data run,
              // scanned from offset 2.
              unexpected = true;
              guessingIfIAC = true;
              break;
          }
        }
      }

      if (guessingIfIAC) {
        // An unexpected command after iac is treated as EOR-delimited data
        if (IsEOR || unexpected) {
          boolean inIac = false;

          while ((i < len) && (msgLen == -1)) {
            c = CONVERT.ByteToChar(data[i]);

            if (c == TELNETCODES.iac) {
              inIac = !inIac;
            } else if (inIac && (c == TELNETCODES.eor)) { // inIac == true
              msgLen = i + 1;
            } else if (inIac) { // inIac == true
              // Another command after an IAC ends the data before that IAC, e.g. 'A' 'B' IAC WILL
              // gives 2.
              msgLen = i - 1;
            }

            i++;
          }
        } else {
          boolean inIac = false;

          while ((i < len) && (msgLen == -1)) {
            c = CONVERT.ByteToChar(data[i]);

            // An IAC followed by a non-IAC byte ends the data before it, e.g. 'H' 'i' IAC DO gives
            // 2; an IAC as the final byte leaves inIac set, so the result stays -1.
            if (c == TELNETCODES.iac) {
              inIac = !inIac;

              if (inIac) {
                if ((i + 1 < len) && (CONVERT.ByteToChar(data[i + 1]) != TELNETCODES.iac)) {
                  msgLen = i;
                }
              }
            }

            i++;
          }

          // With no command found, the whole buffer is data.
          if ((msgLen == -1) && !inIac) {
            msgLen = len;
          }
        }
      }
    } while (false);

    return(msgLen);
  }

  public void LostConnection() {
    // A new connection starts without the EOR option.
    IsEOR = false;

    super.LostConnection();
  }

  protected void ProcessFullMsg(BUFFER buf, int msgLen) {
    int newLen = msgLen;

    if (ShouldUnexpandIacs) {
      // The length returned by SOCK.UnExpandEmbeddedCodes replaces msgLen for Dest.
      newLen = SOCK.UnExpandEmbeddedCodes(buf.Data, msgLen);
    }

    Dest.ProcessRcvdData(newLen, buf.Data);
  }

  private String hexI(int i) {
    return("0x" + BASUTIL.ToHex(i) + ": ");
  }
}
