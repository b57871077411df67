package com.garvilia.ctcbridge;

import com.garvilia.util.MCTRACE;
import com.neva.Coroutine;

//--------------------------------------------------------------------------
// Description:
//  Class to return the Mac Address.
//--------------------------------------------------------------------------
public final class MACADDRESS {

//--------------------------------------------------------------------------
// Get the MAC Address
//--------------------------------------------------------------------------
  public static String GetMACAddress(MCTRACE trace) {
    try {
      // This calls the native JKeyGetMAC routine in CTCJLIC through a Coroutine, with a 30-byte
      // buffer that receives the result.
      Coroutine cr = new Coroutine("CTCJLIC", "JKeyGetMAC");
      int macBuffLen = 30;
      byte[] macBuff = new byte[macBuffLen];
      cr.addArg(macBuff, macBuffLen);

      int rc = cr.invoke();
      if (rc == 0) {
        String mac = cr.StringFromParameterAt(0);
        // A successful call that yields an empty string is treated the same as a failure and
        // returns null.
        if (mac.length() == 0)
          return null;
        return mac;
      } else
        trace.TraceError("JKeyGetMAC Error=" + rc + ": " + cr.lastError());
    } catch (Exception e) {
      // Any exception, including a failure to load the native library, is traced and ends in a
      // null return rather than being passed to the caller.
      trace.Trace("Unable to get MACAddress", e);
    }
    return null;
  }
}
