/*
 * Maps text numbers to English strings with a switch. Any number not listed here goes to the NLS
 * base class.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.NLS;

/**
 * English texts shared by every terminal package: connection, station, bridge, macro and script
 * messages and the status bar words. Each package's LANGAMENGL adds its own texts on top.
 */
public abstract class CCAMENGL extends NLS
{
  public CCAMENGL(){super();}

  /**
   * Each listed number returns its fixed text. A subclass that overrides GetText can handle its
   * own numbers first and call super to reach these.
   */
  public String GetText(int tnum)
  {	String s;
	switch (tnum)
		{
			case 1001: s="Opening connection to host"; break;
			case 1002: s="Connected to host, opening station"; break;
			case 1006: s="Unknown"; break;
			case 1007: s="No reply from the server in time"; break;
			case 1008: s="Opening station"; break;
			case 1009: s="Reading file"; break;
			case 1010: s="Writing file"; break;
			case 1021: s="No matching screen, station locked"; break;
			case 1038: s="Connection ended by the server"; break;
			case 1041: s="Script not found"; break;
			case 1046: s="Opening secure connection to host"; break;
			case 1048: s="Station could not be opened"; break;
			case 1049: s="Station open failed"; break;
			case 1051: s="Not implemented"; break;
			case 1052: s="Invalid character"; break;
			case 1053: s="Environment locked"; break;
			case 1055: s="Invalid user event"; break;
			case 1057: s="Connection to host lost"; break;
			case 1059: s="Service not available on the server"; break;
			case 1061: s="Authenticating"; break;
			case 1062: s="Connection to the server lost"; break;
			case 2021: s="Col"; break;
			case 2022: s="Row"; break;
			case 2023: s="Page"; break;
			case 2183: s="Your password has expired"; break;
			case 2802: s="Loading configuration"; break;
			case 2914: s="Tracing screen"; break;
			case 3111: s="Password not changed"; break;
			case 3112: s="Password was used before"; break;
			case 4269: s="(no key)"; break;
			case 4271: s="Rec"; break;
			case 4281: s="Macro running"; break;
			case 4282: s="Macro stopped"; break;
			case 4283: s="Macro timed out after seconds:"; break;
			case 4285: s="Macro not found:"; break;
			case 4511: s="Script running"; break;
			case 4512: s="Script stopped"; break;
			// Numbers missing from this switch are answered by NLS.GetText. What comes back for a
			// number no class knows depends on NLS.
			default: s=super.GetText(tnum); break;
		}
	return s;
  }
}
