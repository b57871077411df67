/*
 * Telnet command bytes held as char constants, so they can be compared with, and used as switch
 * labels against, bytes widened by CONVERT.ByteToChar.
 */
package com.garvilia.util;

public class TELNETCODES {
  /**
   * Unlike the others, 0x06 is the Timing Mark option number that follows will, wont, do or dont.
   */
  public static final char timeMark         = 0x06;
  public static final char eor              = 0xef;
  public static final char se               = 0xf0;
  public static final char breakCmd         = 0xf3;
  public static final char interrupt_process= 0xf4;
  public static final char abort_output     = 0xf5;
  public static final char are_you_there    = 0xf6;
  public static final char sb               = 0xfa; // start subnegotiation
  public static final char will             = 0xfb;
  public static final char wont             = 0xfc;
  public static final char doCmd            = 0xfd;
  public static final char dont             = 0xfe;
  public static final char iac              = 0xff;
}
