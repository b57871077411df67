package com.garvilia.ctcbridge;

import com.garvilia.util.MCTRACE;
import java.net.NetworkInterface;
import java.util.Collections;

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
      // The first interface that has a hardware address gives the MAC, as hex pairs joined by '-'.
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        byte[] mac = ni.getHardwareAddress();
        if (mac == null || mac.length == 0)
          continue;
        StringBuilder sb = new StringBuilder();
        for (byte b : mac)
          sb.append(sb.length() == 0 ? "" : "-").append(String.format("%02X", b & 0xff));
        return sb.toString();
      }
    } catch (Exception e) {
      // Any exception from the interface lookup is traced and ends in a
      // null return rather than being passed to the caller.
      trace.Trace("Unable to get MACAddress", e);
    }
    return null;
  }
}
