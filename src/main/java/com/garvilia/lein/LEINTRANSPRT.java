/*
 * Wraps a TRANS connection for LEIN traffic and picks length-byte or STXETXPROTOCOL framing when
 * it is built. Received data goes on to Dest. When the sim from Env reports MB version 21300 or
 * higher, the data is unpacked into tag/string pairs so that tag 237 can start a LEIN form
 * transmit through Env; otherwise the raw bytes pass through. Outgoing strings get a Telnet
 * end-of-record pair added when Sim is absent or below version 20039.
 */
package com.garvilia.lein;

import com.garvilia.ctcbridge.MBCLIENT;
import com.garvilia.ctcbridge.TRANS;
import com.garvilia.jt27.ENV;
import com.garvilia.jt27.MCT27;
import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONVERT;
import com.garvilia.util.DATACODER;
import com.garvilia.util.LENGTHBYTECONTIN;
import com.garvilia.util.MSGRCVRI;
import com.garvilia.util.STXETXPROTOCOL;

final public class LEINTRANSPRT extends TRANS
{
// Private constants
   
   private static final boolean DEBUG = false;
   private static final String CLASS = "LEINTRANSPRT";

// Instance variables

   private ENV Env;
   private final MCT27 MC;


    public LEINTRANSPRT (final String propID, final int peerID,
                         final boolean isServer, final boolean useLengthBytes,
                         final MSGRCVRI destination,
                         final ENV env, final MCT27 MC, final String dbgID)
   {
      super(propID, peerID, isServer, destination, MC, dbgID);

      // Env supplies the sim checked in ProcessRcvdData and receives the tag 237 transmit request;
      // LostConnection sets it to null before calling the superclass.
      Env = env;
      this.MC = MC;

      // The framing object gets this transport and Sock, and no reference to it is kept in this
      // class.
      if (useLengthBytes)
         new LENGTHBYTECONTIN(1,2,true, this, Sock, MC, DbgID);
      else
         new STXETXPROTOCOL(this, Sock, MC, DbgID);
   }


    public void LostConnection ()
   {
      Env = null;
      super.LostConnection();
   }
   
   
    public void ProcessRcvdData (final int numBytes, final byte[] bytes)
   {
      byte[] outBytes;

      MBCLIENT sim = Env.GetSim();

      // For example, version 21299 forwards the bytes unchanged, while 21300 takes the decoding
      // path below.
      if (sim == null  ||  sim.GetMBVersion() < 21300)
         Dest.ProcessRcvdData(numBytes, bytes);
      else
      {
         String string = CONVERT.BytesToStr(bytes, numBytes);
         DATACODER inDC = new DATACODER(string, MC);
         DATACODER outDC = new DATACODER(MC);

         // Pairs are read as number then string. Every pair except tag 237 is added back in its
         // original order, so (237,"x"),(5,"y") reaches Dest as (5,"y") alone, and the data string
         // of a 237 pair is dropped.
         while (inDC.HasMoreData())
         {
            int tag = inDC.GetNumber();
            String data = inDC.GetString();

            switch (tag)
            {
            // Tag 237 is consumed here and triggers a transmit of the LEIN form.
            case 237:
               Env.TransmitFromLeinForm(null, true);
               break;
               
            default:
               outDC.AddNumber(tag);
               outDC.AddString(data);
               break;
            }
         }

         // Dest is called only when some pair was added back, so a message made only of tag 237
         // pairs produces no Dest call.
         if (outDC.HasMoreData())
         {
            outBytes = CONVERT.StrToBytes(outDC.GetDataString());
            Dest.ProcessRcvdData(outBytes.length, outBytes);
         }
      }
   }

    public boolean Send (String string)
   {
      boolean sent;
      StringBuffer buffer;

      if (Sim == null  ||  Sim.GetMBVersion() < 20039)
      {
         buffer = new StringBuffer(string.length() + 2);
         buffer.append(string);
         if (MC.IsTrace())
         {
            MC.Trace("Not connected to MB or connected to MB prior to "+
                     "2.00.39.  Can't use advanced protocol so appending "+
                     "IAC EOR to send.");
         }
         // Telnet IAC EOR
         buffer.append('\u00ff');
         buffer.append('\u00ef');
         string = buffer.toString();
      }
      sent = super.Send(string);

      return sent;
   }
   

    /**
     * Only traces the call and stops nothing.
     */
    protected void StopOpenAttempt ()
   {
      MC.TraceCall(new StringBuffer(CLASS).append(' ').append(DbgID).
                   append(" StopOpenAttempt().").toString());
   }


    /**
     * Opens nothing and returns 1 whatever the arguments are.
     */
    protected int TransportOpen (final boolean reOpen,
                                 final StringBuffer retErrInfo)
   {
      return(1);
   }
   

    private String hexI (int i)
   {
      return(new StringBuffer("0x").append(BASUTIL.ToHex(i)).append(": ").
             toString());
   }
}
