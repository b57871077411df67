/*
 * Holds two char codes, 0x01 and 0x10, as shared constants.
 */
package com.garvilia.mbridge;

/*
 * ApplicationMultiplexer sub-channel codes.
 */
public class AMCODES
{
   public static final char TRIGGER_LEIN_CONNECT_TO_MAP    = 0x01;
   public static final char GET_MAP_ALLOWED_DESTS           = 0x10;
}
