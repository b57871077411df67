package com.garvilia.ctcbridge;

import com.garvilia.auth.AUTHENTICATE;
import com.garvilia.mbridge.UDBCODES;
import com.garvilia.mbridge.WWCODES;
import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONVERT;
import com.garvilia.util.DATACODER;
import com.garvilia.util.DIRCMDSI;
import com.garvilia.util.INIFILE;
import com.garvilia.util.INISECTN;
import com.garvilia.util.LENGTHBYTEPROTOCOL;
import com.garvilia.util.MCLANG;
import com.garvilia.util.MSGRCVRI;
import com.garvilia.util.SOCK;
import com.garvilia.util.SSLSOCK;
import com.garvilia.util.SYSACCESS;
import com.garvilia.util.TELNETPROTOCOL;
import com.garvilia.util.THREADSYNC;

import java.util.Vector;

public class MBCLIENT extends SIMCODES implements DIRCMDSI, MSGRCVRI 
{
	private static final String CLASS = "MBCLIENT";
	private static final boolean DEBUG = false;

	public static final boolean STANDARD = false;
	public static final boolean ALTERNATIVE = true;

	public static final String CHG_PW_PREFIX = ":PW:";

	private static final int NO_STATUS = 0;

	// Assumed max length of data to be sent to MB.
	private static final int MaxWrite = 20000;

	public static final char TELNET_PROTOCOL = (char)255;

	private SOCK Conn;
	private SIMPROCI InternalSim;
	private boolean IgnoreLostConnection = false;
	protected SIMMSGHAND SimMsgHand;

	private Vector Dests;
	private String IP;
	private int Port;
	private boolean Ssl;
	private char ServCode;
	private int TimeOutMS;
	protected MCLANG MC;
	private String DbgID;
	private int SIMversion = -1;
	private String SIMVersionStr = "";

	private THREADSYNC LogoutSync = null;

	private String SessionID = null;
	private int ReconnectAttemptMins = 0;
	private THREADSYNC ReconnectingSync;
	private int ReconnectAttempts;

	private char Protocol = TELNET_PROTOCOL;


protected MBCLIENT(SIMPROCI internalSim, MCLANG mclang, String dbgId)
{
	MC = mclang;
	TimeOutMS = 0;    // we use a local sim so there shouldn't be any timeout
	DbgID = dbgId;
	InternalSim = internalSim;
	Conn = null;
	SimMsgHand = new SIMMSGHAND(this, TimeOutMS, MC, DbgID);
}

private MBCLIENT(MCLANG mclang, String dbgId)
{
	MC = mclang;
	DbgID = dbgId;
}

public MBCLIENT(SYSACCESS sysaccess, char servCode, MSGRCVRI msgRcvr, MCLANG mclang, String dbgId)
{
	this(mclang, dbgId);
	int port = 2020;
	boolean ssl = sysaccess.GetParameter("SSL", false);
	// The default SSL port is the non-SSL port + 10.
	if(ssl) port += 10;
	Init(sysaccess.GetParameter("MBIP", sysaccess.GetDefIP()), 
				sysaccess.GetParameter("MBPORT", port), 
				sysaccess.GetParameter("TimeOut", 30) * 1000, ssl, servCode, msgRcvr);
}

public MBCLIENT(String ip, int port, int timeOutMS, boolean ssl, char servCode, MSGRCVRI msgRcvr, MCLANG mclang, String dbgId)
{
	this(mclang, dbgId);
	Init(ip, port, timeOutMS, ssl, servCode, msgRcvr);
}

/**
 * Called from a different thread to make ReconnectAndReAuthenticate give up.
 */
public void AbortReconnect()
{
	if(ReconnectingSync != null) {
		ReconnectingSync.Trigger();
		if(MC.IsTrace()) MC.Trace(DbgID + ": Abort reconnect.");
	}
}

public void AddAdditionalDest(MSGRCVRI msgRcvr)
{
	Dests.addElement(msgRcvr);
}

private char AskLicense(char which)
{
	SIMMSG simMsg = SendRecv("\u00e3" + which);
	if(simMsg != null)
		return simMsg.GetCode();
	return '\u00ca';
}

public String AuthenticateConnection(AUTHENTICATE authProc, String appName, boolean summAll)
{
	return AuthenticateConnection(false, authProc, appName, summAll);
}

public String AuthenticateConnection(boolean alt,
			AUTHENTICATE authProc, String appName, String ip,
			boolean writeAction, boolean authImmed)
{
	MC.ShowStatus(1061);
	String resp = null;
	try {
		if(IsMBJava()) {
			if(ip == null) ip = Conn.GetLocalIP();

			// P = AUTH_REQS; Q = AUTHENTICATE; S = RECONNECT;
			// R = ADDITIONAL_DATA; T = LOG_OUT
			char subCode = '\u00aa';
			if(writeAction) {
				if(alt) subCode = '\u00bc';
				else subCode = '\u00bb';
			} else if(alt) {
				subCode = '\u00ab';
			}

			String authData;
			SIMMSG simMsg = SendRecvUDB("P" + subCode);
			if(simMsg != null) {
				if(simMsg.GetCode() == '\u00cb') {
					String authReqs = simMsg.GetMessage();
					while(true) {
						if(simMsg.GetCode() == '\u00e9') {
							authData = authProc.GetAdditionalData(simMsg.GetMessage());
							if(authData == null) return null;
							simMsg = SendRecvUDB("R" + authData);
						} else {
							authData = authProc.GetAuthData(authReqs, ip, this);
							if(authData == null) return null;
							boolean prevSummAll = IsSummAllTrace();
							SetSummAllTrace(false);
							simMsg = SendRecvUDB("Q" + subCode + authData);
							SetSummAllTrace(prevSummAll);
						}
						if(simMsg == null) return null;
						if(simMsg.GetCode() == '\u00ca') {
							String errMsg = simMsg.GetMessage();
							if(errMsg.length() >= 1) {
								char pwExpNotify = errMsg.charAt(0);
								if(errMsg.length() >= 2) {
									errMsg = errMsg.substring(1);
									MC.Alert(-1, errMsg, 1, null);
								}
								if(pwExpNotify == '\u00ca') return null;
							}
						}
						if(authImmed && simMsg.GetCode() == '\u00ca')
							return null;
						if(simMsg.GetCode() == '\u00cb') break;
					}
					String appSettings = simMsg.GetMessage();
					if(PasswordExpired(appSettings, authProc, authProc.GetUsername(), authProc.GetPassword(), authProc.GetCompPW())) {
						resp = CHG_PW_PREFIX + appSettings;
					} else {
						if(!alt  &&  appName != null) {
							resp = ReadSessionData(appName);
						}
						if(resp == null) resp = "";
					}
				} else {
					if(simMsg.GetCode() == '\u00e5') {
						authData = authProc.GetAuthData("U,P", null, this);
						if(authData != null) {
							DATACODER authDc = new DATACODER(authData, MC);
							StringBuffer tCtl = new StringBuffer();
							if(GetCfgNUserGroupData(authDc.GetString(), authDc.GetString(), tCtl, null, null))
								resp = tCtl.toString();
						}
					}
				}
			}
		} else {
			resp = "";    // not MBJAVA
		}
	} catch(Exception e) {
		MC.TraceError(CLASS + ".AuthenticateConnection()", e);
	}
	MC.ClearStatus();
	return resp;
}

public String AuthenticateConnection(boolean alt, AUTHENTICATE authProc, String appName, boolean writeAction)
{
	return AuthenticateConnection(alt, authProc, appName, null, writeAction, false);
}

public String AuthenticateUser(String user, String pw, String compSig)
{
	SIMMSG simMsg = SendRecv("\u00d1\u0002" + user + "PW=" + pw + "\u00c4" + compSig, 1061);
	if(simMsg != null && simMsg.GetCode() == '\u00d9')
		return simMsg.GetMessage();
	return null;
}

/**
 * Writes the data in chunks; the first reply carries a handle that
 * is used to append the remaining chunks.
 */
public String BrowserWrite(String keyName, String data)
{
	MC.ShowStatus(1010, keyName);
	String handle = "";
	int dataPos = 0;
	int dataLen = data.length();
	int chunkLen = MaxWrite - keyName.length() - 5;
	int sendLen = dataLen;
	if(sendLen > chunkLen) sendLen = chunkLen;
	SIMMSG simMsg = SendRecv("\u00c5" + keyName + "\u00c6" +
			data.substring(dataPos, dataPos+sendLen));
	boolean ok = simMsg != null && simMsg.GetCode() == '\u00cb';
	if(ok) {
		handle = simMsg.GetMessage();
		chunkLen -= handle.length() + 1;
	}
	while(ok && dataLen > sendLen) {
		dataLen -= sendLen;
		dataPos += sendLen;
		sendLen = dataLen;
		if(sendLen > chunkLen) sendLen = chunkLen;
		simMsg = SendRecv("\u00e2" + handle + "." + keyName +
				"\u00c6" + data.substring(dataPos, dataPos+sendLen));
		ok = simMsg != null && simMsg.GetCode() == '\u00cb';
	}
	MC.ClearStatus();
	return ok ? handle : "";
}

public char ChangeComputerPassword(String old, String newPW)
{
	return ChangeUserPassword(null, old, newPW);
}

public boolean ChangeDir(String dir)
{
	if(dir == null) dir = "";
	return IsResponseYes(SendRecv("\u00ea" + dir));
}

public boolean ChangeToDefaultDir()
{
	return ChangeDir("");
}

public char ChangeUserPassword(String uid, String old, String newPW)
{
	SIMMSG simMsg;
	if(IsMB32()) {
		simMsg = SendRecv("\u00d3" + uid + "," + old + "," + newPW);
	} else {
		DATACODER dc = new DATACODER(MC);
		if(uid == null) dc.AddString("C");
		else {
			dc.AddString("P");
			dc.AddString(uid);
		}
		dc.AddString(old);
		dc.AddString(newPW);
		simMsg = SendRecv("\u00d3" + dc.GetDataString());
	}
	if(simMsg != null) {
		if(simMsg.GetCode() == '\u00cb')
			return '\u00cb';
		String response = simMsg.GetMessage();
		if(response.length() > 0  &&  response.charAt(0) == '\u0001') {
			MC.Err(3112);
			return '\u0001';
		}
	}
	MC.Err(3111);
	return '\u00ca';
}

public boolean CheckAdminPassword(String pw)
{
	return IsResponseYes(SendRecv("\u00e1" + pw));
}

public void CloseStation(String stationName)
{
	SendRecv("\u00e8\u0002" + stationName);
}

private void Connect(boolean isInitial)
{
	SimMsgHand = new SIMMSGHAND(this, TimeOutMS, MC, DbgID);
	if(Ssl)     Conn = new SSLSOCK(IP, Port, this, Ssl, MC, DbgID);
	else        Conn = new SOCK(IP, Port, this, MC, DbgID);

	new TELNETPROTOCOL(true, SimMsgHand, Conn, MC, DbgID);

	Conn.SetReportConnErrorToUser(isInitial);
	Conn.Open();
	SetSummTrace(true);
	SimMsgHand.SetReplySock(Conn);
}

/**
 * Send the END AMDEPLOY cmd
 */
public boolean EndAMDeploy()
{
	return IsResponseYes(SendRecv("\u00dc\u0004"));
}

public void EndVUNDeploy()
{
	ExpandAndSend("\u00dc\u0002");
}

public boolean EndWebDeploy()
{
	if(IsMB32()) return EndAMDeploy();
	return IsResponseYes(SendRecv("\u00dc\u0006"));
}

private boolean ExpandAndSend(String msg)
{
	boolean ok = true;
	TraceCode(msg);
	if(InternalSim != null) {
		StringBuffer replyMsg = InternalSim.InternalSIM(msg);
		if(replyMsg.length() != 0)
			SimMsgHand.IntSimMsg(replyMsg);
	} else {
		if(Conn != null) {
			Vector msgs;
			String packet;
			if(Protocol == TELNET_PROTOCOL) {
				packet = 
					TELNET_PROTOCOL +
					SOCK.ExpandIACs(msg) +
					TELNET_PROTOCOL + '\u00ef';
				msgs = new Vector(1);
				msgs.addElement(packet);
			} else {
				msgs = LENGTHBYTEPROTOCOL.BuildPacket('\u0001', msg);
			}
			for (int i = 0; ok && i < msgs.size(); i++) {
				packet = (String)msgs.elementAt(i);
				ok = Conn.RawSend(packet);
			}
		} else {
			MC.Trace(CLASS + ".ExpandAndSend: Conn was null.");
			ok = false;
		}
	}
	return ok;
}

public boolean FileCopy(String infile, String outfile)
{
	return IsResponseYes(SendRecv("\u00df" + infile + "," + outfile));
}

public boolean FileExists(String keyName, String dir)
{
	return IsResponseYes(SendRecv("\u00e4" + keyName));
}

public String [] FileList(String template)
{
	SIMMSG simMsg = SendRecv("\u00d6" + template);
	if(simMsg != null && simMsg.GetCode() == '\u00d7')
		return CONVERT.CommaListToArray(simMsg.GetMessage());
	return new String [0];
}

public boolean FileRename(String oldPath, String newPath)
{
	MC.Trace("Rename File " + oldPath + " to " + newPath);
	return IsResponseYes(SendRecv("\u00de" + oldPath + "," + newPath));
}

protected void ForwardLostConnection()
{
	int len = Dests.size();
	for(int i = 0; i < len; i++)
		((MSGRCVRI)Dests.elementAt(i)).LostConnection();
}

public boolean GetAdminMode()
{
	String authReqs = GetAuthReqs(false);
	if(authReqs == null) return true;
	if(authReqs.length() != 0) return false;

	authReqs = GetAuthReqs(true);
	if(authReqs == null) return false;
	if(authReqs.length() != 0) return true;

	return true;
}

public String GetAuthReqs(boolean alt)
{
	// P = AUTH_REQS; Q = AUTHENTICATE; S = RECONNECT; R = ADDITIONAL_DATA
	char subCode = '\u00aa';
	if (alt) subCode = '\u00bb';

	SIMMSG simMsg = SendRecvUDB("P" + subCode);
	if(simMsg != null && simMsg.GetCode() == '\u00cb')
		return simMsg.GetMessage();
	return null;
}

protected boolean GetCfgNUserGroupData(String user, String oldpw, StringBuffer data, String newpw, String group)
{
	String userInfo;
	if(newpw == null) {
		if(group == null)
			userInfo = "\u00d1" + user + "PW=" + oldpw;
		else
			userInfo = "\u00d1\u0005" + user + "\u00c4" + group;
	} else {
		if(group == null)
			userInfo = "\u00d1\u0003" + user + "PW=" + oldpw + "\u00c4" + newpw;
		else
			userInfo = "\u00d1\u0006" + user + "\u00c4" + group + "\u00c4" + newpw;
	}
	SIMMSG simMsg = SendRecv(userInfo, 4802);
	if(simMsg != null) {
		data.append(simMsg.GetMessage());
		if(simMsg.GetCode() == '\u00d9')
			return true;
	}
	return false;
}

public String GetDirDescription()
{
	return "MultiBridge at " + GetIP();
}

protected String GetIP()
{
	return IP;
}

public String GetLeinLogMessage(String logEntryKeyStr)
{
	SIMMSG simMsg = SendRecvMgr("\u0082" + logEntryKeyStr);
	if(IsResponseYes(simMsg))
		return new DATACODER(simMsg.GetMessage(), MC).GetString();
	return null;
}

public DATACODER GetLeinLogs(INISECTN searchSpecs, String startDateStr)
{
	DATACODER dc = new DATACODER(MC);
	dc.AddBool(STANDARD);
	dc.AddString(searchSpecs.toString());
	dc.AddString(startDateStr);
	SIMMSG simMsg = SendRecvMgr("\u0080" + dc.GetDataString());
	if(IsResponseYes(simMsg))
		return new DATACODER(simMsg.GetMessage(), MC);
	return null;
}

public DATACODER GetLeinLogsMore()
{
	SIMMSG simMsg = SendRecvMgr('\u0081');
	if(IsResponseYes(simMsg))
		return new DATACODER(simMsg.GetMessage(), MC);
	return null;
}

public INISECTN GetMAPDests()
{
	SIMMSG simMsg = SendRecvAlt('\u00c2', String.valueOf('\u0010'));
	INISECTN ini = null;
	if(simMsg != null && (simMsg.GetCode() == '\u00cb' || simMsg.GetCode() == '\u00e5')) {
		String data = simMsg.GetMessage();
		INIFILE inifile = new INIFILE(data, MC);
		ini = inifile.GetSection("****UNNAMED****");
	}
	return ini;
}

public int GetMBVersion()
{
	if (SIMversion < 0) GetSIMInfo();
	return SIMversion;
}

public DATACODER GetPermissions(String uid)
{
	DATACODER dc = new DATACODER(MC);
	dc.AddString(uid);
	SIMMSG simMsg = SendRecvUDB("!" + dc.GetDataString());
	if(simMsg != null && simMsg.GetCode() == '\u00cb')
		return new DATACODER(simMsg.GetMessage(), MC);
	return null;
}

public int GetReconnectAttempts()
{
	return ReconnectAttempts;
}

private void GetSIMInfo()
{
	SIMVersionStr = GetVersion();
	if (SIMVersionStr.length() != 0) {
		// the version string may have linefeeds, leading spaces, and other text
		int verpos = SIMVersionStr.lastIndexOf('v') + 1;
		int periodpos = SIMVersionStr.indexOf('.',verpos + 1) + 1;
		int periodpos2 = periodpos + 3;
		if(verpos > 0 && periodpos > 0) {
			int majorVersion = CONVERT.StrToInt(SIMVersionStr.substring(verpos, periodpos - 1).trim(), -1);
			int minorVersion = CONVERT.StrToInt(SIMVersionStr.substring(periodpos, periodpos2 - 1).trim(), -1);
			int patchVersion = 0;
			if(majorVersion >= 0 && minorVersion >= 0) {
				if(periodpos2 + 1 < SIMVersionStr.length()) {
					if(SIMVersionStr.charAt(periodpos2 - 1) == '.') {
						patchVersion = CONVERT.StrToInt(SIMVersionStr.substring(periodpos2, periodpos2 + 2).trim(), 0);
					}
				}
				SIMversion = majorVersion * 10000 + minorVersion * 100 + patchVersion;
			} else {
				SIMversion = 0;
			}
		} else {
			SIMversion = 0;
		}
	} else {
		SIMVersionStr = MC.GetText(1006);
		SIMversion = 0;
	}
	MC.ClearStatus();
}

public String GetSIMVersionStr()
{
	if (SIMversion < 0) GetSIMInfo();
	return SIMVersionStr;
}

private String GetVersion()
{
	SIMMSG simMsg = SendRecv("" + '\u00cc', 1005);
	if(simMsg != null && simMsg.GetCode() == '\u00cc')
		return simMsg.GetMessage();
	return "";
}

private void Init(String ip, int port, int timeOutMS, boolean ssl, char servCode, MSGRCVRI msgRcvr)
{
	IP = ip;
	Port = port;
	Ssl = ssl;
	ServCode = servCode;
	TimeOutMS = timeOutMS;

	Dests = new Vector();
	if(msgRcvr != null) AddAdditionalDest(msgRcvr);
	InternalSim = null;
	Connect(true);

	if(IsConnected() && !RequestService(servCode)) {
		RemoveAdditionalDest(msgRcvr, false);
		String trmMsg = SimMsgHand.GetTrmMsg();
		if(trmMsg != null) {
			MC.ShowStatus(trmMsg);
			MC.Alert(-1, trmMsg, 1, null);
		} else {
			MC.ShowStatus(1059);
			MC.Alert(1059);
		}
	}
}

public boolean IsConnected()
{
	if (InternalSim != null) return true;
	if (Conn == null) return false;
	return Conn.IsOpen();
}

public boolean IsFtpLicensed()
{
	if(!IsMB32())
		return AskLicense('\u0003') == '\u00cb';
	return false;
}

public boolean IsInternalMB()
{
	String mbVer = GetSIMVersionStr();
	return ((mbVer.length() > 0) && (mbVer.charAt(0) == 'I'));
}

public boolean IsLEINLicensed()
{
	return AskLicense('\u0004') == '\u00cb';
}

public boolean IsMB32()
{
	String mbVer = GetSIMVersionStr();
	return ((mbVer.length() > 0) && (mbVer.charAt(0) == 'J'));
}

public boolean IsMBJava()
{
	boolean mbJava = false;
	String MBVerStr = GetSIMVersionStr().trim().toUpperCase();
	int MBVer = GetMBVersion();
	if (MBVerStr.startsWith("MBSERVER") && MBVer >= 25503 ) mbJava = true;
	else if (MBVerStr.startsWith("MULTIBRIDGE")) mbJava = true;
	return mbJava;
}

public boolean IsNewAuth()
{
	return IsMBJava() && GetMBVersion() >= 12400;
}

public boolean IsReconnectAllowed()
{
	return (SessionID != null)  &&  (ReconnectAttemptMins > 0);
}

public boolean IsReconnecting()
{
	return (ReconnectingSync != null);
}

public boolean IsResponseYes(SIMMSG simMsg)
{
	if(simMsg != null)
		if(simMsg.GetCode() == '\u00cb')
			return true;
	return false;
}

public boolean IsSSL()
{
	return IsResponseYes(SendRecv('\u00d8'));
}

public boolean IsSummAllTrace()
{
	if(Conn != null) return Conn.IsSummAllTrace();
	else return false;
}

public boolean IsSummTrace()
{
	if(Conn != null) return Conn.IsSummTrace();
	else return false;
}

public boolean IsWWLicensed()
{
	return AskLicense('\u0005') == '\u00cb';
}

public String [] ListFiles(String template, String locator)
{
	if(template.startsWith("*.")) template = template.substring(2);
	return FileList(template);
}

/**
 * Obtains session ID and reconnect attempts from MB.
 */
public boolean LoadSessionID()
{
	SessionID = null;
	SIMMSG simMsg = SendRecv("\u00d4" + '"');
	if(simMsg != null && simMsg.GetCode() == '\u00cb') {
		DATACODER dc = new DATACODER(simMsg.GetMessage(), MC);
		SessionID = dc.GetString();
		ReconnectAttemptMins = dc.GetNumber();
	}
	if(MC.IsTrace()) {
		if(IsReconnectAllowed())
			MC.Trace("Session ID=\"" + SessionID + "\"; " + "ReconnectAttemptMins="
					+ ReconnectAttemptMins + ".");
		else
			MC.Trace("No session ID set.");
	}
	return IsReconnectAllowed();
}

private void LockOff(char lockType)
{
	if(lockType == '\u0002' || lockType == '\u0004')
		ExpandAndSend("\u00da" + lockType);
}

private boolean LockOn(char lockType)
{
	boolean ok = false;
	if(lockType == '\u0001' || lockType == '\u0003') {
		int retriesAllowed = 5;
		long sleepTime = 2000L;
		int lastTry = retriesAllowed - 1;
		for(int i = 0; i < retriesAllowed; i++) {
			SIMMSG simMsg = SendRecv("\u00da" + lockType);
			if(simMsg == null) break;
			ok = simMsg.GetCode() == '\u00cb';
			if(ok || i == lastTry || simMsg.GetCode() == '\u00ce') break;
			BASUTIL.SleepFor(sleepTime);
		}
	}
	return ok;
}

public void LostConnection()
{
	String trmMsg = SimMsgHand.GetTrmMsg();
	if(trmMsg != null) MC.ShowStatus(trmMsg);

	if(LogoutSync != null) {
		// We're in StopSim()
		LogoutSync.Trigger();
	} else {
		if(!IgnoreLostConnection) {
			ForwardLostConnection();
			if(!IsReconnectAllowed()) {
				if(trmMsg != null) {
					MC.Alert(1038, trmMsg, 32, null);
				} else {
					MC.Alert(1062, null, 32, null);
				}
			}
		}
	}
}

public boolean PPTLicensed()
{
	char response = AskLicense('\u0001');
	if (response == '\u00e5' || response == '\u00cb') return true;
	else return false;
}

private boolean PasswordExpired(String appSettings, AUTHENTICATE authProc, String user, String pw, String compSig)
{
	if(appSettings.length() > 0) {
		// Password expired; prompt user to change it.
		MC.Alert(2183); // informational only
		for(int i = 0; i < appSettings.length(); i++) {
			if(!authProc.PromptChangePW(appSettings.substring(i, i+1), this, user, pw, compSig))
				return true;
		}
		return false;
	}
	return false;
}

/**
 *	Forward received data to all interested dests.
 *	Code and buffer are raw data received.
 */
public void ProcessRcvdData(int code, byte [] buffer)
{
	int len = Dests.size();
	for(int i = 0; i < len; i++)
		((MSGRCVRI)Dests.elementAt(i)).ProcessRcvdData(code, buffer);
}

public String ReadConfig(String cfgName)
{
	SIMMSG simMsg = SendRecv("\u00c8" + cfgName);
	if(simMsg != null && simMsg.GetCode() == '\u00cd') {
		String data = simMsg.GetMessage();
		if(MC.IsTrace()) {
			MC.Trace("\n>>>>> Config file "+cfgName);
			MC.Trace(data);
			MC.Trace("<<<<< Config file\n");
		}
		return data;
	}
	return null;
}

public synchronized String ReadFile(String keyName)
{
	MC.ShowStatus(1009, keyName);
	StringBuffer data = new StringBuffer();
	SIMMSG simMsg = SendRecv("\u00c7" + keyName);
	while(simMsg != null && simMsg.GetCode() == '\u00e9') {
		data.append(simMsg.GetMessage());
		simMsg = SendRecv("" + '\u00e9');
	}
	MC.ClearStatus();
	if(simMsg != null && simMsg.GetCode() == '\u00c6')
		return data.toString() + simMsg.GetMessage();
	return null;
}

public String ReadFile(String type, String locator)
{
	return ReadFile(type);
}

public void ReadLockOff()
{
	MC.Trace("Read Lock Off");
	LockOff('\u0002');
}

public boolean ReadLockOn()
{
	MC.Trace("Read Lock On");
	return LockOn('\u0001');
}

public String ReadSessionData(String appName)
{
	DATACODER dc = new DATACODER(MC);
	dc.AddString(appName);
	SIMMSG simMsg = SendRecvUDB(" " + dc.GetDataString());
	if(simMsg != null && simMsg.GetCode() == '\u00cb') {
		String appData = simMsg.GetMessage();
		MC.Trace("Session Data for app: " + appName + "\n" + appData);
		return appData;
	}
	return null;
}

/**
 * Re-establishes the connection to MB and bypasses authentication
 * using the session ID acquired earlier via LoadSessionID().
 */
public boolean ReconnectAndReAuthenticate()
{
	ReconnectingSync = new THREADSYNC();
	ReconnectAttempts = 0;
	if(IsReconnectAllowed()) {
		MC.Trace("Trying to reconnect to MB.");
		long stopTimeMS = BASUTIL.GetCurTimeMS() +
				ReconnectAttemptMins * 60 * 1000;
		do {
			ReconnectAttempts++;
			Connect(false);
			if(IsConnected()) {
				if (RequestService(ServCode)) {
					// P = AUTH_REQS; Q = AUTHENTICATE; S = RECONNECT;
					// R = ADDITIONAL_DATA
					SIMMSG simMsg = SendRecvUDB("S" + SessionID);
					if(IsResponseYes(simMsg)) {
						ReconnectingSync = null;
						ReconnectAttempts = 0;
						return true;
					} else {
						MC.Trace(
							"Failed to bypass authentication with session ID " +
							"\"" + SessionID + "\".  MultiBridge may " +
							"have been restarted.");
					}
				}
				Conn.Close();
				Conn = null;
				ReconnectingSync = null;
			} else {
				if (ReconnectingSync.WaitForTrigger(10000L)) {
					ReconnectingSync = null;    // aborted
				}
			}
		} while(ReconnectingSync != null && BASUTIL.GetCurTimeMS() < stopTimeMS);
	}
	ReconnectingSync = null;
	ReconnectAttempts = 0;
	return false;
}

private SIMMSG Recv(String msg)
{
	SIMMSG simMsg = null;
	while(simMsg == null) {
		simMsg = SimMsgHand.WaitForResponse();
		if(simMsg != null) break;      // we got a message
		if(!IsConnected()) break;  // connection was shut down
		int flag = (msg == null) ? 66 : 82;
		MC.Trace(CLASS + ".Recv() Time out exceeded: " + MC.GetText(1007));
		int rsp = MC.Alert(1007, null, flag, "ALT01");
		if(rsp == 16) ExpandAndSend(msg);
		else { if (rsp == 2) break; }
	}
	return simMsg;
}

public void RemoveAdditionalDest(MSGRCVRI msgRcvr)
{
	RemoveAdditionalDest(msgRcvr, true);
}

private void RemoveAdditionalDest(MSGRCVRI msgRcvr, boolean stopSimIfZero)
{
	Dests.removeElement(msgRcvr);
	if(Dests.size() == 0)
		StopSim(stopSimIfZero);
}

public boolean RemoveFile(String filename, String recLock)
{
	MC.Trace(recLock + " Delete File: " + filename);
	return IsResponseYes(SendRecv("\u00c7" + filename + "\u00ca", 1011));
}

private boolean RequestService(char servCode)
{
	SIMMSG msg = SendRecv("\u00d2" + servCode);
	boolean ok = false;
	if (msg != null) {
		ok = msg.GetCode() == '\u00cb' || msg.GetCode() == '\u00e5';
		if (ok) {
			String secondByte = msg.GetMessage();
			if(secondByte != null && secondByte.length() > 0) {
				Protocol = secondByte.charAt(0);
				if(Protocol != TELNET_PROTOCOL) {
					if(Protocol != '\u0001') {
						// Any protocol other than telnet is handled as the length byte protocol.
						if(MC.IsTrace())
							MC.Trace(CLASS + " " + DbgID + " Unexpected protocol 0x" + BASUTIL.ToHex(Protocol) + "; will treat as 0x" + BASUTIL.ToHex(1L) + ".");
					}
					if(MC.IsTrace())
						MC.Trace(DbgID + ": Converted to length byte protocol.");
					new LENGTHBYTEPROTOCOL(1, 2, true, SimMsgHand, Conn, MC, DbgID);
				}
			}
		}
	}
	return ok;
}

public void SendLogMsg(String logMsg)
{
	ExpandAndSend("\u00d5" + logMsg);
}

private SIMMSG SendRecv(char msgCode)
{
	return SendRecv(String.valueOf(msgCode));
}

public SIMMSG SendRecv(String msg)
{
	return SendRecv(msg, NO_STATUS);
}

private synchronized SIMMSG SendRecv(String msg, int status)
{
	SimMsgHand.CkPrevMsg();
	if(status != NO_STATUS) MC.ShowStatus(status);
	SIMMSG simMsg = null;
	if(ExpandAndSend(msg))
		simMsg = Recv(msg);
	if(status != NO_STATUS) MC.ClearStatus();
	return simMsg;
}

protected SIMMSG SendRecvAlt(char c, String msg)
{
	MC.WaitCursor();
	boolean prevSummTrace = IsSummTrace();
	SetSummTrace(false);
	SIMMSG rsp = SendRecv(c + msg);
	SetSummTrace(prevSummTrace);
	MC.DefaultCursor();
	return rsp;
}

public SIMMSG SendRecvIM(String msg)
{
	return SendRecvAlt('\u00c0', String.valueOf(msg));
}

protected SIMMSG SendRecvMgr(char c)
{
	return SendRecvMgr(String.valueOf(c));
}

protected SIMMSG SendRecvMgr(String msg)
{
	return SendRecvAlt('\u00ec', msg);
}

protected SIMMSG SendRecvUDB(char c)
{
	return SendRecvUDB(String.valueOf(c));
}

protected SIMMSG SendRecvUDB(String msg)
{
	return SendRecvAlt('\u00d4', String.valueOf(msg));
}

public void SetIMDest(MSGRCVRI destObj)
{
	SimMsgHand.SetIMDest(destObj);
}

public void SetIgnoreMBLostConnection(boolean ignore)
{
	IgnoreLostConnection = ignore;
}

public void SetSummAllTrace(boolean on)
{
	if(Conn != null) Conn.SetSummAllTrace(on);
}

public void SetSummTrace(boolean on)
{
	if(Conn != null) Conn.SetSummTrace(on);
}

/**
 * Send the START_AM_DEPLOY cmd
 */
public boolean StartAMDeploy()
{
	return StartDeploy('\u0003');
}

private boolean StartDeploy(char startCode)
{
	return IsResponseYes(SendRecv("\u00dc" + startCode));
}

public boolean StartVUNDeploy()
{
	return StartDeploy('\u0001');
}

public boolean StartWebDeploy()
{
	if(IsMB32()) return StartAMDeploy();
	return StartDeploy('\u0005');
}

public void StopSim()
{
	StopSim(true);
}

private void StopSim(boolean logOut)
{
	if(Conn != null) {
		if(Conn.IsOpen()) {
			boolean closedEarly = false;
			if(logOut  &&  IsMBJava()) {
				int mbJavaBld = GetMBVersion();
				if(mbJavaBld >= 20043) {
					// Ask MB to log us out and close the socket; if MB doesn't
					// close it within the time limit, close it ourselves.
					LogoutSync = new THREADSYNC();
					if(ExpandAndSend("\u00d4" + 'T')) {
						int timeOutSec = 15;
						closedEarly = LogoutSync.WaitForTrigger(timeOutSec * 1000L);
						LogoutSync = null;
						if(closedEarly) {
							if(MC.IsTrace())
								MC.Trace(DbgID + ": MB closed socket in response to LOG_OUT.");
						} else {
							MC.TraceError(DbgID + ": Sent LOG_OUT but MB did not close the socket within "
									+ timeOutSec + " seconds.");
						}
					} else {
						LogoutSync = null;
						MC.TraceError(DbgID + ": Failed attempt to send LOG_OUT to MB.");
					}
				}
			}
			if(!closedEarly) Conn.Close();
		}
	}
	Conn = null;
}

protected SOCK StopSimNoDisconnect()
{
	SOCK sock = Conn;
	Conn = null;
	return sock;
}

public void StopSimNoLogOut()
{
	StopSim(false);
}

protected void TraceCode(String data)
{
	if (data.length() > 0) {
		String desc;
		char code = data.charAt(0);
		char subCode;
		if (data.length() > 1 && (code == '\u00d4' || code == '\u00c0')) {
			desc = "";
			subCode = data.charAt(1);
			if (code == '\u00d4') desc = UDBCODES.UdbCode(subCode);
			else {
				if (code == '\u00c0') desc = WWCODES.MsgCode(subCode);
			}
			MC.Trace("to SIM: " + BASUTIL.ToHex(subCode) + desc);
		} else {
			MC.Trace("to SIM: " + BASUTIL.ToHex(code) + SIMCode(code));
		}
	}
}

public boolean VunLicensed()
{
	if(AskLicense('\u0002') == '\u00cb')
		return true;
	return false;
}

private boolean WriteAppData(boolean useUserCodes, char SIMcmd, String appName, String appIdField1, String appIdField2)
{
	DATACODER dc = new DATACODER(MC);
	dc.AddString(appName);
	dc.AddString(appIdField1);
	dc.AddString(appIdField2);
	dc.AddBool(useUserCodes);
	SIMMSG simMsg = SendRecvUDB("\u0004" + SIMcmd + dc.GetDataString());
	return IsResponseYes(simMsg);
}

public boolean WriteAppDataUsingCodes(char SIMcmd, String appName, String appData, String uid)
{
	return WriteAppData(true, SIMcmd, appName, appData, uid);
}

public boolean WriteAppDataUsingID(char SIMcmd, String appName, String id, String password)
{
	return WriteAppData(false, SIMcmd, appName, id, password);
}

public boolean WriteFile(String keyName, String newData)
{
	MC.ShowStatus(1010, keyName);
	int start = 0;
	int end = 5000;
	int totLen = newData.length();
	if(totLen < end) end = totLen;
	String data = newData.substring(start, end);
	SIMMSG simMsg = SendRecv("\u00c7" + keyName + "\u00c6" + data);
	while(end < totLen && simMsg != null && simMsg.GetCode() == '\u00cb') {
		start = end;
		end += 5000;
		if(end > totLen) end = totLen;
		data = newData.substring(start, end);
		simMsg = SendRecv("\u00e6" + keyName + "\u00c6" + data);
	}
	MC.ClearStatus();
	return IsResponseYes(simMsg);
}

public boolean WriteFile(String type, String newData, String locator)
{
	return WriteFile(type, newData);
}

public void WriteLockOff()
{
	LockOff('\u0004');
}

public boolean WriteLockOn()
{
	return LockOn('\u0003');
}

}
