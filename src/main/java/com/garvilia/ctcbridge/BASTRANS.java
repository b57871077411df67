package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONVERT;
import com.garvilia.util.MSGRCVRI;
import com.garvilia.util.THREAD;
import com.garvilia.util.THREADI;

/** <B> Abstract Base TRANS class for transports provided by this package</B> <P> Provides support of transports common to the natively supported transports.
 *
 */

public abstract class BASTRANS extends TRANS{
	/** Class name used in trace messages */
	private final static String CLASS = "BASTRANS";
	/** Maximum message size */
    protected final static int MAX_MSG_LEN = 21000;
    /** Temporary message storage */
	protected byte[] TempData = new byte[ MAX_MSG_LEN];
    /** Where next temp data storage to go */
	protected int TempDataEnd;
	/** Environment object */
	protected COMENV Env;

  /** Standard constructor, saves stuff. */
  protected BASTRANS( String hostname, int port, boolean useSecSockets,
            COMENV theEnv, MSGRCVRI msgRcvr, CTCMC mc, String sourcetext) {
    super( hostname, port, useSecSockets, msgRcvr, mc, sourcetext);
    Env = theEnv;
  }

  /** Append data to previous data, extending it. */
  protected void AppendToPrev( int iDataLen, byte []data) {
    // The buffer grows to at least double its size, or to exactly what is needed if that is more,
    // and the existing bytes are kept.
    if (iDataLen > TempData.length - TempDataEnd) {
      byte []grown = new byte[ Math.max( TempData.length * 2, TempDataEnd + iDataLen)];
      System.arraycopy( TempData, 0, grown, 0, TempDataEnd);
      TempData = grown;
    }
    System.arraycopy( data, 0, TempData, TempDataEnd, iDataLen);
    TempDataEnd += iDataLen;
  }

  /** Callback for lostConnection event, used by threads. */
  private void LostConnThread( int arg1, Object arg2) {
    if (Env != null) {
      // The environment is locked before it is redirected as closed; this runs on its own thread,
      // started from LostConnection.
      Env.LockEnv( 1057);
      Env.RedirClosedEnv();
    }
  }

  /** Handle lost connection exception. Disconnect from the host. */
  public void LostConnection() {
    super.LostConnection();
    if (Env != null) {
      THREAD.StartThread( new THREADJUMP(),
          -1, null, "LostConnection", MC);
    }
     // A TRM message collected from the data stream is shown once and then cleared.
     if (TrmMessage.length() > 0) {
       MC.Alert( -1, TrmMessage.toString(), 1, null);
       TrmMessage.setLength( 0);
     }
  }

  /** Pass received data to the parser. This appends IAC EOR. */
  protected void PassDataToApplet( int iDataLen, byte []data,
                         MSGRCVRI msgRcvr) {
    // Two bytes are reserved for the IAC EOR trailer, 255 and 239.
    iDataLen += 2;
    // The message buffer is at least MAX_MSG_LEN bytes long, even for short data.
    byte []msg = new byte[ Math.max( MAX_MSG_LEN, iDataLen)];
    System.arraycopy( data, 0, msg, 0, iDataLen - 2);
    msg[ iDataLen-2] = (byte) 255;
    msg[ iDataLen-1] = (byte) 239;
    msgRcvr.ProcessRcvdData( iDataLen, msg);
  }

  /** Text of a TRM message, shown when the connection is lost. */
  private StringBuffer TrmMessage = new StringBuffer();

  /** Handle Telnet commands at the start of the data for transports that are not Telnet.
   * @param iDataLen number of bytes in accIn
   * @param accIn received data
   * @return index where the non-command data starts, or 0 on an unexpected sequence */
  protected int ProcessTelnetForNonTelnetTransprt( int iDataLen,
                 byte []accIn) {
    char key;
    int i = 0;
    for (; i < iDataLen; i++) {
      key = CONVERT.ByteToChar( accIn[i]);
      // MsgState persists between calls, so a command split across two reads continues where it
      // left off.
      switch (MsgState) {
      case EXPECT_1ST_IAC:
        if (key == '\u00ff') {
          MsgState = EXPECT_COMMAND;
        } else {
          // The first byte that is not a command marks where the data starts.
          return i;
        }
        break;
      case EXPECT_COMMAND:
        if (key == '\u00fd') {      // fd = DO
          MsgState = COMMAND_DO;
        } else if (key == '\u00ce') {   // ce = TRM
          MsgState = COMMAND_TRM;
        } else {
          MsgState = EXPECT_1ST_IAC;
          // An unknown command resets the state and returns 0, so the whole buffer is treated as
          // data.
          return 0;
        }
        break;
      case COMMAND_DO:
        MsgState = EXPECT_1ST_IAC;
        // Every DO option is refused with WON'T for that same option byte.
        Send( "" + '\u00ff' + '\u00fc' + key);  // fc = WON'T
        break;
      case COMMAND_TRM:
        // TRM text is collected until the next IAC.
        if (key == '\u00ff') {
          MsgState = EXPECT_EOR;
        } else {
          TrmMessage.append( key);
        }
        break;
      case EXPECT_EOR:
        MsgState = EXPECT_1ST_IAC;
        if (key != '\u00ef') {      // ef = EOR
          TrmMessage.setLength( 0);
          return 0;
        }
        break;
      default:
        MC.Trace( "BASTRANS.ProcessTelnet() i=0x" + BASUTIL.ToHex( i) + ": Unexpected MsgState=" + MsgState);
        return 0;
      }
    }
    // If the data ends partway through a command, i equals iDataLen and nothing is left as data.
    return i;
  }

  /** State machine for non-TN3270 Telnet commands: Initial expected commands */
  private final static int EXPECT_1ST_IAC = 0;
  /** State machine for Telnet commands: Next command in sequence */
  private final static int EXPECT_COMMAND = 1;
  /** State machine for Telnet commands: DO command */
  private final static int COMMAND_DO = 2;
  /** State machine for Telnet commands: TRM command */
  private final static int COMMAND_TRM = 3;
  /** State machine for TRM commands, expecting end-of-record */
  private final static int EXPECT_EOR = 4;
  /** State machine for Telnet commands: Current state */
  private int MsgState = EXPECT_1ST_IAC;

  /** Thread entry that handles a lost connection. */
  class THREADJUMP implements THREADI {

      /** Handle a lostConnection event. */
      public void RunInThread( int arg1, Object arg2) {
        LostConnThread( arg1, arg2);
      }
  }

}
