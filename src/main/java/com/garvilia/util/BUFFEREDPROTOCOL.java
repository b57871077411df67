package com.garvilia.util;

/**
   * Takes the data received by a SOCK object and passes it on to the
   * destination one full message at a time.
   */

public abstract class BUFFEREDPROTOCOL
        implements MSGRCVRI
{

// ========= Static Field(s) ==============================================

 private final static boolean              DEBUG          = false;
 private final static String               CLASS          = "BUFFEREDPROTOCOL";

 private final static int                  MIN_BUFF_SIZE  = 5000;
 // ========= Instance Variable Declarations ==============

 protected      MSGRCVRI                   Dest;
 private        SOCK                       Sock;
 protected      MCTRACE                    MC;
 protected      String                     DbgID;
 private        BUFFER                     PrevBuff;
 private        boolean                    UsingSocksBuffer = false;
 // ========= Constructor(s) ==============================

 protected BUFFEREDPROTOCOL(MSGRCVRI Dest, SOCK Sock, MCTRACE MC,
                            String DbgID)
 {
   super();

   this.Dest          = Dest;
   this.Sock          = Sock;
   this.MC            = MC;
   this.DbgID         = DbgID;

   this.Sock.SetMsgRcvr(this);  // Set this as the receiving object
 }

 // ========= Private Method(s) ===========================

  /**
     * Use the previous buffer and append new data to it, else set
     * return data.
     */
  private BUFFER AppendToPrev(byte[] Data, int Len)
  {
    BUFFER                  Result;

    // With no leftover the socket's array is wrapped, not copied; SaveExtra must copy or detach it
    // before keeping it.
    if (PrevBuff == null)
    {
        UsingSocksBuffer = true;
        Result = new BUFFER(Data, Len);
    }
    else
    {
        UsingSocksBuffer = false;
        PrevBuff.Append(Data, Len, MC);
        Result = PrevBuff;
    }

    return (Result);
  }


 // ========= Protected Method(s) ===========================

  protected abstract int FindMsgLength(BUFFER Buff);

 // ========= Public Method(s) ===========================
  public void LostConnection()
  {
    if (Dest != null)
    {
      SOCKI MsgDest = Dest;
      // Cleared before the call so a re-entrant or repeated LostConnection does nothing more.
      Dest = null;  // Set to null now in case overriding method blocks before returning  
      MsgDest.LostConnection();

      Sock = null;
      MC = null;
      DbgID = null;
      PrevBuff = null;
      UsingSocksBuffer = false;
    }
  }


  /**
    * Method called to process one message.  Can be overriden in extending objects
    */
  protected void ProcessFullMsg(BUFFER Buff, int MsgLen)
  {
    // Passes the whole backing array; the message is its first MsgLen bytes.
    Dest.ProcessRcvdData(MsgLen, Buff.Data);
  }

  public void ProcessRcvdData(int Len, byte[] Data)
  {
    BUFFER       Buff   = AppendToPrev(Data, Len);
    int          MsgLen;

    while (Buff.Len > 0)
    {
      // FindMsgLength returns negative for an incomplete message, 0 for an unparsable one, else
      // the full message length.
      MsgLen = FindMsgLength(Buff);

    // A negative value indicates we do not have enough data to parse yet.  Wait for more buff
      if (MsgLen < 0)
      {
        break;
      }
      else
      {
        if (MsgLen > 0)
        {
          ProcessFullMsg(Buff, MsgLen);
          // Removing shifts the next message to the start, so FindMsgLength always sees offset 0.
          Buff.Remove(MsgLen, MC);
          // Continue checking next data in buffer.
          continue;
        }
        else
        {
            MC.TraceError(DbgID + " Received a message but length calculated as 0." +
                          "  Discarding message.");

            // Discard this message and continue on
            Buff.Remove(Buff.Len, MC);

            // Do not continue on the  while (Buff.Len > 0) loop
            break;
        }
      }
    }

    // Save for further procesisng
    SaveExtra(Buff);
  }


  /**
   * Allow methods to access the partial messages left by this method.  Destination is
   * responsible for implementing class specific code required to potentially revive partial
   * message for futher processing.
   */
  public Object[] ResetPartialMessage()
  {
      Object[]        Partial       = null;

      if (PrevBuff != null)
      {
          // Slot 0 is the raw array, slot 1 the valid length as Integer; null when nothing is
          // pending.
          Partial = new Object[2];
          Partial[0] = PrevBuff.Data;
          Partial[1] = new Integer(PrevBuff.Len);
          PrevBuff = null;
      }

      return (Partial);
  }

  private void SaveExtra(BUFFER Buff)
  {
    if (Buff.Len == 0)
        PrevBuff = null;
    else
    {
      if (MC.IsTrace())
      {
        MC.Trace(DbgID + ": received a partial message: " +
                 Buff.Len + ".");
      }

      // The data still sits in the socket's array, so either the socket is told to make a new one
      // or the bytes are copied.
      if (UsingSocksBuffer)
      {
        if (Sock != null)
        {
          PrevBuff = Buff;
          Sock.CreateNewBuffer();
        }
        else
        {
          int  IncrementSize = MIN_BUFF_SIZE;

          // Leftover 6000 gives capacity 11000, leaving at least MIN_BUFF_SIZE free for new data.
          if (Buff.Len > IncrementSize)
              IncrementSize += Buff.Len;

          PrevBuff = new BUFFER(IncrementSize);
          PrevBuff.Append(Buff.Data, Buff.Len, MC);
        } // Create a new buffer
      } // Using Sock
      else
          PrevBuff = Buff;
    }
  }

} // BUFFEREDPROTOCOL
