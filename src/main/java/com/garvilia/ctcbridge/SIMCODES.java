/*
 * Defines the single-char codes of the SIM message protocol on top of the inherited telnet codes,
 * and turns a code back into a readable label for trace output. Main message codes take the
 * contiguous values 192 to 237, while the sub-code groups, service types and license codes reuse
 * small values from 1 upward. SIMCode scans a string table in which each code char is followed by
 * its ASCII label and a final (char) 239 ends the table; SIMMSGHAND calls it when tracing decoded
 * messages.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;
import com.garvilia.util.TELNETCODES;

public class SIMCODES extends TELNETCODES
{

	private void _0SimCodeStart()
	{

	}

	/**
	 * The & 0xff mask leaves each value unchanged because all are below 256, and the constant int
	 * narrows to char at compile time, so messaging is char 192 and each following code is one
	 * higher, up to keepAlive at 237.
	 */
	public static final char messaging = (int) (192 & 0xff);
	public static final char dirServer = (int) (193 & 0xff);
	public static final char AppMiner = (int) (194 & 0xff);
	public static final char SecTunnel = (int) (195 & 0xff);
	/**
	 * paramsep has no entry in the label table, so SIMCode(paramsep) scans to the terminator and
	 * returns "(?)".
	 */
	public static final char paramsep = (int) (196 & 0xff);
	public static final char brw = (int) (197 & 0xff);
	public static final char dat = (int) (198 & 0xff);	// file contents
	public static final char fil = (int) (199 & 0xff);	// file io
	public static final char id = (int) (200 & 0xff);	// Read Config file
	public static final char stn = (int) (201 & 0xff);
	public static final char no = (int) (202 & 0xff);
	public static final char yes = (int) (203 & 0xff);
	public static final char ver = (int) (204 & 0xff);	// version
	public static final char cfg = (int) (205 & 0xff);	// configuration file
	public static final char trm = (int) (206 & 0xff);	// termination code
	public static final char failed = (int) (207 & 0xff);
	public static final char stpStn = (int) (208 & 0xff);
	public static final char lookup = (int) (209 & 0xff);
	public static final char reqServer = (int) (210 & 0xff);
													   //  Start New Service
	public static final char chgPW = (int) (211 & 0xff);    // Change Password
	public static final char UDB = (int) (212 & 0xff); 		// Udb
	public static final char log = (int) (213 & 0xff);
	public static final char list = (int) (214 & 0xff);   	// list dir
	public static final char files = (int) (215 & 0xff);
	public static final char isssl = (int) (216 & 0xff);	// is ssl
	public static final char ugrpDat = (int) (217 & 0xff);
	public static final char lock = (int) (218 & 0xff);   	// lock
	public static final char unlock = (int) (219 & 0xff);   	// unlock
	public static final char deploy = (int) (220 & 0xff); 	// deploy
	public static final char endDeploy = (int) (221 & 0xff);
	public static final char rename = (int) (222 & 0xff); 	// rename
	public static final char copy = (int) (223 & 0xff);   	// copy
	public static final char logoff = (int) (224 & 0xff);	// log off
	public static final char pw = (int) (225 & 0xff);
	public static final char append = (int) (226 & 0xff);
	public static final char liclegal = (int) (227 & 0xff);
	public static final char exists = (int) (228 & 0xff);
	public static final char unrecognized = (int) (229 & 0xff);
	public static final char writeappend = (int) (230 & 0xff); // write append
	public static final char stnAttr = (int) (231 & 0xff); 	//  Station Attributes
	public static final char stnHandle = (int) (232 & 0xff);	// stnHandle
	public static final char moredat = (int) (233 & 0xff);
	public static final char chdir = (int) (234 & 0xff);
	public static final char Unsolicited = (int) (235 & 0xff);
	public static final char mgr = (int) (236 & 0xff); 		// mgr
	public static final char keepAlive = (int) (237 & 0xff);
	/**
	 * Telnet WONT (0xfc), the refusal sent back for a DO TIMING-MARK keep-alive.
	 */
	public static final char Wont = wont;

	/**
	 * Values in these small groups overlap: LookupUser, UserDisabled, PW_DUPLICATE, READ_LOCK_ON,
	 * START_VUN, LicenseCodePPT and STN_TERMINAL all equal 1, and CLOSE_STATION equals
	 * STN_PRINTER, so a value alone does not tell which group it belongs to.
	 */
	public static final char LookupUser = (int) 1;
	public static final char LookupFile = (int) 2;
	public static final char LookupSec = (int) 3;
	public static final char LookupFileSec = (int) 4;
	public static final char LookupUserFP = (int) 5;
	public static final char LookupFPSec = (int) 6;

	public static final char UserDisabled = (int) 1;
	public static final char TryAgain = (int) 2;

	/**
	 * Service type values run 1 to 7 and then 16 to 24, leaving 8 to 15 unassigned here.
	 */
	public static final char SERV_5250 = (int) (1 & 0xff);
	public static final char SERV_T27 = (int) (2 & 0xff);
	public static final char SERV_UTS = (int) (3 & 0xff);
	public static final char SERV_2915 = (int) (4 & 0xff);
	public static final char SERV_3270 = (int) (5 & 0xff);
	public static final char SERV_TERM = (int) (6 & 0xff);
	public static final char SERV_VT = (int) (7 & 0xff);
	public static final char SERV_ADMIN = (int) (16 & 0xff);
	public static final char SERV_REDIR = (int) (17 & 0xff);
	public static final char SERV_ACTMON = (int) (18 & 0xff);
	public static final char SERV_LEINCFG = (int) (19 & 0xff);
	public static final char SERV_REDIR2 = (int) (20 & 0xff);
	public static final char SERV_FTP = (int) (21 & 0xff);
	public static final char SERV_WW = (int) (22 & 0xff);
	public static final char SERV_PRIVTUN = (int) (23 & 0xff);
	public static final char SERV_MBWORKS = (int) (24 & 0xff);

	// Mainbridge Workstation Sim Codes
	public static final char MBW_MB_PRIMARY = (int) (170 & 0xff);
	/**
	 * The MBW codes 170 to 172 lie below the main code range and have no entry in SIMCode's table,
	 * which returns "(?)" for them.
	 */
	public static final char MBW_MB_SECONDARY = (int) (171 & 0xff);
	public static final char MBW_CLIENT = (int) (172 & 0xff);		// Plain ol' client

	/**
	 * MBW_INVALID has the same value, 221, as endDeploy, so SIMCode labels it "end Deploy".
	 */
	public static final char MBW_INVALID = (int) (221 & 0xff);
	/**
	 * Each entry starts with its code char followed by the label, because char plus String
	 * concatenates the char as text; the first entry is char 172 then "Client Connection". Entries
	 * are not in code order.
	 */
	public static final String MBW_SERVICE_CODES[] = {MBW_CLIENT + "Client Connection",
													  MBW_INVALID + "Invalid Connection",
													  MBW_MB_PRIMARY + "Primary Connection",
													  MBW_MB_SECONDARY + "Secondary Connection"};

	public static final char PW_DUPLICATE = (int) 1;

	public static final char READ_LOCK_ON = (int) 1;
	public static final char READ_LOCK_OFF = (int) 2;
	public static final char WRITE_LOCK_ON = (int) 3;
	public static final char WRITE_LOCK_OFF = (int) 4;

	public static final char START_VUN = (int) 1;
	public static final char END_VUN = (int) 2;
	public static final char START_AM = (int) 3;
	public static final char END_AM = (int) 4;
	public static final char START_WEB = (int) 5;
	public static final char END_WEB = (int) 6;



	public static final char LicenseCodePPT 	=(int)(0x1);
	public static final char LicenseCodeVUN 	=(int)(0x2);
	public static final char LicenseCodeFtp 	=(int)(0x3);
	public static final char LicenseCodeLEIN 	=(int)(0x4);
	public static final char LicenseCodeWW 		=(int)(0x5);

	public static final char STN_TERMINAL = (int) 1;
	public static final char STN_PRINTER = (int) 2;

	public static final char CLOSE_STATION = (int) 2;

	/**
	 * Delegates unchanged to BASUTIL.GetCodeString, keeping that lookup reachable through
	 * SIMCODES.
	 */
	public static String GetCodeString(String Str, char Code, String[] Table)
	{
		return BASUTIL.GetCodeString(Str,Code,Table);
	}

	/**
	 * Returns the label as " (label)" with a leading space, or "(?)" without one when cd has no
	 * entry; SIMCode(yes) yields " (yes)". The local table shadows the static SIMCodes field of
	 * the same content.
	 */
	public static String SIMCode(char cd)      // decode SIM codes
	{
		String out = " (";
		char c;

		// Each code char is followed by its description; (char) 239 ends the table
		String SIMCodes = append + "append" + AppMiner + "Application Miner" + brw + "brw" + cfg +
						  "configuration file" + chdir + "chdir" + chgPW + "Change Password" + copy +
						  "copy" + dat + "file contents" + deploy + "deploy" + dirServer + "Vdir read" +
						  doCmd + "doCmd" + endDeploy + "end Deploy" + exists + "exists" + failed +
						  "failed" + fil + "file io" + files + "files" + id + "Read Config file" +
						  isssl + "is ssl" + keepAlive + "keep Alive" + liclegal +
						  "licensed" + list + "list" + lock + "lock" + log + "log" + logoff +
						  "log off" + lookup + "lookup" + messaging + "messaging" + mgr + "mgr" +
						  moredat + "partial file contents" + no + "no" + pw + "pw" + rename + "rename" +
						  reqServer + "request Server" + SecTunnel + "Secure Tunnel" + stn + "stn" +
						  stnAttr + "Station Attributes" + stnHandle + "stnHandle" + stpStn + "stpStn" +
						  trm + "trm" + UDB + "Udb" + ugrpDat + "ugrpDat" + unlock + "unlock" +
						  unrecognized + "unrecognized" + Unsolicited + "unsolicited" + ver + "version" +
						  Wont + "Wont" + writeappend + "writeappend" + yes + "yes" + (char) 239;

		int i = 0;
		// Linear scan: i ends one past the first char equal to cd, or one past the terminator; a
		// cd equal to (char) 239 also stops on the terminator and is therefore reported as
		// unknown.
		for (; ( (c = SIMCodes.charAt(i++)) != cd && c != (char) 239); )
			;

		if (c == (char) 239)
			return "(?)";
		// Copies label chars until the next char at or above 0x7e, which is the following entry's
		// code or the terminator; this relies on labels being plain ASCII and codes lying above
		// that bound. For yes, the last entry, copying stops at (char) 239 after "yes".
		while ( (c = SIMCodes.charAt(i++)) < 0x7e)
			out += c;
		out += ")";
		return out;
	}

	private void _ServiceCodes()
	{
	}

	private void _ServiceSubCodes()
	{
	}

	/**
	 * Same code and label layout as the table built inside SIMCode, held as a package-visible
	 * static constant.
	 */
	static final String SIMCodes = append + "append" + AppMiner + "Application Miner" + brw
	   + "brw" + cfg + "configuration file" + chdir + "chdir" + chgPW + "Change Password" + copy +
	   "copy" + dat + "file contents" + deploy + "deploy" + dirServer + "Vdir read" + doCmd + "doCmd" +
	   endDeploy + "end Deploy" + exists + "exists" + failed + "failed" + fil + "file io" + files +
	   "files" + id + "Read Config file" + isssl + "is ssl" + keepAlive + "keep Alive" + liclegal +
	   "licensed" + list + "list" + lock + "lock" + log + "log" + logoff + "log off" + lookup +
	   "lookup" + messaging + "messaging" + mgr + "mgr" + moredat + "partial file contents" + no +
	   "no" + pw + "pw" + rename + "rename" + reqServer + "request Server" + SecTunnel +
	   "Secure Tunnel" + stn + "stn" + stnAttr + "Station Attributes" + stnHandle + "stnHandle" + stpStn +
	   "stpStn" + trm + "trm" + UDB + "Udb" + ugrpDat + "ugrpDat" + unlock + "unlock" + unrecognized +
	   "unrecognized" + Unsolicited + "unsolicited" + ver + "version" + Wont + "Wont" + writeappend +
	   "writeappend" + yes + "yes" + (char) 239;


}
