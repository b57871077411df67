/*
 * An abstract toolkit base that joins a terminal emulation environment to a message-bridge
 * connection, and exposes connect, disconnect, screen reading, key typing and file transfer. The
 * constructor builds the configuration and controller objects through the creator and opens an
 * environment object. It then installs itself as that environment's host message receiver and
 * keeps the receiver returned, forwarding received data and lost-connection calls to it.
 * ConnectTerminal connects, loads and checks the config, opens the environment and optionally
 * shows a window, and DisconnectTerminal reverses these steps. The shared flag EnvOpen gates most
 * live-screen operations, and Disconnecting stops teardown from running twice.
 */
package com.garvilia.tk;

import com.garvilia.ctcbridge.BASDCXLT;
import com.garvilia.ctcbridge.BASDISP;
import com.garvilia.ctcbridge.BASSCRN;
import com.garvilia.ctcbridge.BASUEVT;
import com.garvilia.ctcbridge.COMCONFIG;
import com.garvilia.ctcbridge.COMENV;
import com.garvilia.ctcbridge.COMPAGE;
import com.garvilia.ctcbridge.CTCMC;
import com.garvilia.ctcbridge.MACRO;
import com.garvilia.ctcbridge.MBCLIENT;
import com.garvilia.ctcbridge.MBSIM;
import com.garvilia.ctcbridge.MCCFG;
import com.garvilia.ctcbridge.MCEVENT;
import com.garvilia.ctcbridge.TKCREATOR;
import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONTAINER;
import com.garvilia.util.FRAME;
import com.garvilia.util.LWFRAME;
import com.garvilia.util.MCLANG;
import com.garvilia.util.MCTRACE;
import com.garvilia.util.MSGRCVRI;
import com.garvilia.util.STATDISP;
import com.garvilia.util.SYSACCESS;
import com.garvilia.util.THREAD;
import com.garvilia.util.THREADI;
import com.garvilia.util.TRACE;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public abstract class BASTOOL extends BASTKMB implements MSGRCVRI {
	/**
	 * Appended to the configured environment name whenever no window title has been set, both in
	 * CreateVTScreen and in LoadConfig.
	 */
	static private final String WindowTitleSuffix = " -- CTCBridge";
	final private static int TKEnr = 0;
	/**
	 * Set only by CreateMB; while it is null, AuthenticateConnection fails with -114 and
	 * ConnectTerminal skips loading the config and checking the password.
	 */
	protected MBSIM MB;
	private MCEVENT MCEvent;
	protected TKCREATOR Create;
	protected CTCMC MC;
	protected COMENV Env;

	/**
	 * Receiver returned by Env.SetHostMsgRecv; ProcessRcvdData, LostConnection and
	 * MBLostConnection forward to it.
	 */
	private MSGRCVRI HostMsgRecv;
	/**
	 * Set just before Env.OpenEnv is called and cleared if opening fails or on teardown; while
	 * false, cursor and size getters fall back to errors or configured values, and TypeKeys
	 * refuses to run.
	 */
	private boolean EnvOpen = false;

	private boolean ShowWindow = false;
	private boolean UserClosable = false;
	protected boolean DisconnectOnLostConnection = true;
	/**
	 * Guards DisconnectTerminal against re-entry; the method is synchronized, but that lock is
	 * reentrant, so a lost-connection callback on the same thread is stopped only by this flag.
	 */
	private boolean Disconnecting = false;
	private BASSCRN Scrn;
	private BASDISP Disp;
	private FRAME VTScreen;
	private SYSACCESS WinSys;
	private String WinPrefix;
	private String WindowTitle = null;
	/**
	 * Macro being run by TypeKeys, kept so DisconnectTerminal can stop it; null when no keys are
	 * being typed.
	 */
	private MACRO CurMac;

	public BASTOOL(TKCREATOR Creator, char DefQ) {
		this(Creator, DefQ, null);
	}

	/**
	 * Order matters: CreateMCs must set MC before TRNSLATE uses it, Env must exist before
	 * DefMBPort is read from it, and SetDefCfgOptions needs MC.
	 */
	public BASTOOL(TKCREATOR Creator, char DefQ, MCTRACE Trace) {
		super(Creator.GetPackageName(), Creator.GetMBAppName(), DefQ, Trace);

		Create = Creator;
		CreateMCs(Trace);
		BASDCXLT DCXlt = Create.TRNSLATE(MC);

		Env = Create.ENV(0, DCXlt, false, null, MC, "TK Env " + IDNum);
		new TKUNDER(Env);
		DefMBPort = Env.MBPort;
		MSGLSTNR MsgL = new MSGLSTNR();
		Env.addMessageListener(MsgL);
		HostMsgRecv = Env.SetHostMsgRecv(this);
		Env.SetEnvStatus(2);
		SetDefCfgOptions();
	}

	/**
	 * Only LostConnection acts: it tears the session down unless that is disabled or a teardown is
	 * already in progress.
	 */
	public class MSGLSTNR implements MessageListener {
		public void MessageTransmitted(MessageEvent e) {}
		public void MessageArrived(MessageEvent e) {}
		public void MessageProcessed(MessageEvent e) {}
		public void TransmitInvoked(MessageEvent e) {}

		public void LostConnection() {
			if(DisconnectOnLostConnection && !Disconnecting) {
				DisconnectTerminal();
			}
		}
	}

	/**
	 * Authenticate is read as bit flags. With bit 8 set, the superclass decides. Otherwise, with
	 * bit 1 or 4 set, a value of exactly 1 fails with -206. Bit 4 uses the fixed "IP" credentials
	 * as a local user, and else the stored user name and password are used; LoadUsersInfo must
	 * return 1. Example: Authenticate 5 skips bit 8, passes the 5 mask, is not 1, and takes the
	 * local-user path. Authenticate 2 matches neither branch and returns 0, because its password
	 * is checked in ConnectTerminal.
	 */
	public int AuthenticateConnection(boolean TestOnly) {
		int Err = 0;
		if(MB == null) {
			return SaveError(-114);
		}

		if((Authenticate & 8) != 0) {
			Err = super.AuthenticateConnection(TestOnly);
		} else if((Authenticate & 5) != 0) {
			if(Authenticate == 1) {
				MC.Trace("Password not specified.");
				return SaveError(-206);
			}

			boolean LocalUser = false;
			String UserName = "IP", Password = "IP";
			if((Authenticate & 4) != 0) {
				LocalUser = true;
			} else {
				UserName = getUserName();
				Password = getPassword();
			}
			int Good = MB.LoadUsersInfo(UserName, Password, LocalUser, false, ((MCCFG) MC).Cfg, null);
			if(Good != 1) {
				Err = SaveError(-206);
			}
		}
		return Err;
	}

	/**
	 * Expects VTScreen to be non-null. The display is disposed and cleared so that the next
	 * getDisplay builds a fresh one.
	 */
	private void CloseVTScreen() {
		VTScreen.CloseWindow();
		if(Disp != null) {
			Disp.Dispose();
			Disp = null;
		}
		VTScreen = null;
	}

	public int CloseVTerminal() {
		return DisconnectTerminal();
	}

	/**
	 * Refuses with -115 while already open. Failures returned by Connect come back at once without
	 * Disconnect, while every later failure, including an exception, ends in Disconnect. Being
	 * synchronized, it cannot run alongside DisconnectTerminal.
	 */
	protected synchronized int ConnectTerminal(boolean TestOnly) {
		MC.TraceCall(DbgID + "ConnectTerminal()");
		if(EnvOpen) {
			return SaveError(-115);
		}

		int Err = 0;
		boolean Opened = false;
		TKErr.ClearError();
		try {
			Err = Connect(TestOnly);

			// A -115 result from Connect is treated as success and the sequence goes on.
			if(Err == -115) {
				Err = 0;
			} else if(Err != 0) {
				return Err;
			}
			if(MB != null) {
				if(Err == 0) { Err = LoadConfig(); }
				// Authenticate 2 compares the given password with the configured one, ignoring
				// case.
				if(Err == 0 && Authenticate == 2) {
					if(!getPassword().equalsIgnoreCase(MC.GetGenStr(((MCCFG) MC).Cfg.Password))) {
						Err = -206;
					}
				}
			}
			if(Err == 0) {
				ResetMsgIndicator();
				EnvOpen = true;
				if(Env.OpenEnv()) {
					Opened = true;
					if(ShowWindow) {
						CreateVTScreen();
					}

					// When the environment reports a running script, the call waits on it before
					// returning to the caller.
					if(Env.IsScriptRunning()) {
						MC.Trace(DbgID + "script is running.");
						Env.WaitForScript();
						MC.Trace(DbgID + "script is finished.");
					}
				} else {
					EnvOpen = false;
					Err = -100;
				}
			}
		} catch(Exception E) {
			// Opened is true only if OpenEnv succeeded, so the window and environment are closed
			// only when they were actually opened.
			if(Opened) {
				if(VTScreen != null) { CloseVTScreen(); }
				Env.CloseEnv();
			}
			EnvOpen = false;
			Err = -100;
			MC.Trace(DbgID + "Error in ToolKit ", E);
		}

		if(Err != 0) {
			Disconnect();
		}

		MC.Trace("  " + DbgID + "Done ConnectTerminal() ret=" + Err);
		return SaveError(Err);
	}

	private FRAME CreateFrame(String WinTitle, boolean NoBorder) {
		return new LWFRAME(WinTitle, NoBorder, MC);
	}

	/**
	 * Stores the new simulator in MB as well as returning it; this is what makes MB non-null for
	 * the connect and authenticate checks.
	 */
	protected MBCLIENT CreateMB(String IP, int PortNum, int TimeOut, boolean Port2, char DefFile, MSGRCVRI Rcvr, MCLANG Lang, String WrkDir) {
		MB = new MBSIM(IP, PortNum, TimeOut, Port2, DefFile, Rcvr, Lang, WrkDir);
		return MB;
	}

	/**
	 * Builds the status display, user event handler, event object, config (with reconnect
	 * overloaded to false) and controller, in that order, since each later object takes the
	 * earlier ones.
	 */
	private void CreateMCs(MCTRACE Trace) {
		TKSTAT Stat = new TKSTAT();
		MCLang.SetStat(Stat);

		TKCTCMC TCMable = new TKCTCMC(MCTrace);
		BASUEVT UEvt = Create.VTUEVT(MCLang, TCMable);
		MCEvent = new MCEVENT(UEvt, Phrases, TraceObj, TKErr, Stat, null, MCTrace.GetSys());

		COMCONFIG Cfg = Create.CONFIG(2, MCEvent);
		Cfg.OverloadGenBool(Cfg.reconnect, false);

		MC = Create.CTCMC(0, TCMable, Cfg, UEvt, Phrases, TraceObj, TKErr, Stat, null, MCTrace.GetSys());
		MC.Vars.WebEnv = 1;
	}

	/**
	 * Sends status text to the display's status line when a display exists, and always to the
	 * trace; errors are also passed to TKErr.
	 */
	private class TKSTAT implements STATDISP {
		public void ShowError(int Stat, String Msg) {
			String Err = "Error: " + Phrases.GetText(Stat);
			if(Msg != null) {
				Err += (" " + Msg);
			}
			if(Disp != null) {
				Disp.SetStatus(Err, true); // Show in Disp status line.
			}
			TKErr.Err(Stat, Err, 1, null);
			TraceObj.Trace(Err);
		}

		public void ShowHostStatus(String Msg) {
			if(Disp != null) {
				Disp.SetStatus(Msg, false); // Show in Disp status line
			}
			TraceObj.Trace(Msg);
		}

		public void ShowStatus(int Stat, String Msg, MCTRACE SrcTrace) {
			// Codes below 1000 are reported as errors.
			if((Stat > 0) && (Stat < 1000)) {
				ShowError(Stat, null);
				return;
			}

			// Example: Stat 500 is reported as an error above, Stat 2000 gives its phrase text
			// followed by Msg, and Stat 0 gives Msg alone.
			String Err = "";
			if(Stat > 0) {
				Err = Phrases.GetText(Stat) + " ";
			}
			if(Msg != null) {
				Err += Msg;
			}
			if(Disp != null) {
				Disp.SetStatus(Err, true); // Show in Disp status line
			}
			TraceObj.Trace(Err);
		}

		public void ShowStatusLonger(int Stat, String Msg, MCTRACE SrcTrace) {
			ShowStatus(Stat, Msg, SrcTrace);
		}

		public void ClearStatus() {
			if(Disp != null) {
				Disp.SetStatus("", true);
			}
		}
	}

	/**
	 * The title is computed only if none is set. Saved position and size apply only if
	 * SavePosition was called first, and getDisplay creates a new display each time.
	 */
	private void CreateVTScreen() {
		if(WindowTitle == null) {
			WindowTitle = MC.GetEnvStr(((MCCFG) MC).Cfg.envName) + WindowTitleSuffix;
		}
		VTScreen = CreateFrame(WindowTitle, false);
		VTScreen.GetFrame().addWindowListener(new WINLSTNR(this));
		if(WinSys != null) {
			VTScreen.SetSavePositionAndSize(WinSys, WinPrefix); // Remember last size and position
		}

		VTScreen.setResizable(true); // Allow user to change Window size
		CONTAINER VTTop = VTScreen.GetTop();
		VTTop.SetMargins(0, 0);
		VTTop.Format(80);
		VTTop.Add(getDisplay());
		VTScreen.Display();
	}

	/**
	 * Static and given its owner explicitly. Activation and closing each start a thread whose
	 * event id picks the work: restoring focus to the owner's screen, or disconnecting.
	 */
	public static class WINLSTNR extends WindowAdapter implements THREADI {
		final int CLOSE = 0;
		final int RESTORE_FOCUS = 1;
		private final BASTOOL owner;

		public WINLSTNR(BASTOOL X) {
			owner = X;
		}

		/**
		 * Focus is requested from a separate thread after a short sleep, rather than inside the
		 * event callback.
		 */
		public void windowActivated(WindowEvent E) {
			THREAD.StartThread(this, RESTORE_FOCUS, null, "Restore focus", owner.MC);
		}

		public void RunInThread(int EvtId, Object Arg) {
			switch(EvtId) {
				case RESTORE_FOCUS: {
					BASUTIL.SleepFor(10);
					owner.Disp.Scrn.requestFocus(); // Give focus to the BASSCRN so user can see cursor
					break;
				}

				case CLOSE: {
					owner.DisconnectTerminal();
					break;
				}
			}
		}

		/**
		 * Closing the window disconnects only when setUserClosable(true) was called; otherwise the
		 * event is ignored here.
		 */
		public void windowClosing(WindowEvent E) {
			if(owner.UserClosable) { THREAD.StartThread(this, CLOSE, null, "Close TK", owner.MC); }
		}
	}

	/**
	 * Always returns 0. The order is: stop any running macro, close the window, close the
	 * environment, then Disconnect. The title and credentials are cleared so the next connection
	 * starts from defaults.
	 */
	public synchronized int DisconnectTerminal() {
		MC.TraceCall(DbgID + "DisconnectTerminal()");
		if(!Disconnecting) {
			Disconnecting = true;

			if(EnvOpen) {
				EnvOpen = false;

				if(CurMac != null) { CurMac.StopMacro(); }

				if(ShowWindow) { CloseVTScreen(); }

				Env.CloseEnv();
			}
			Disconnect();
			WindowTitle = null; //Reset this for new connection
			setUserName("");
			setPassword("");
			BASUTIL.StartGC(MC);
			Disconnecting = false;
		}
		return 0;
	}

	/**
	 * Disconnects first if open, then lets the superclass dispose, then drops references; the
	 * object is not usable afterwards.
	 */
	public void Dispose() {
		MC.TraceCall(DbgID + "Dispose()");

		if(EnvOpen) {
			DisconnectTerminal();
		}

		super.Dispose();

		Env = null;
		HostMsgRecv = null;
		MCEvent = null;
	}

	/**
	 * Needs MB to be non-null, which ConnectTerminal ensures. The row and column limits are read
	 * before and after applying the file, so the environment is told about a size change. Example:
	 * maxlpp going from 24 to 27 triggers ScreenSizeChanged. An unreadable file gives -204.
	 */
	private int LoadConfig() {
		int Err = 0;
		if(Err == 0) {
			String CfgContents = MB.ReadConfig(MC.GetCCStr(((MCCFG) MC).Cfg.cfgFile));
			if(CfgContents == null) {
				MC.Trace(DbgID + "Error:  Invalid Config file name. (" + MC.GetCCStr(((MCCFG) MC).Cfg.cfgFile) + ")");
				MC.Err("Unable to read Config file: " + MC.GetCCStr(((MCCFG) MC).Cfg.cfgFile));
				Err = -204;
			} else {
				int MLPP = MC.GetEnvInt(((MCCFG) MC).Cfg.maxlpp);
				int MCPL = MC.GetEnvInt(((MCCFG) MC).Cfg.maxcpl);

				((MCCFG) MC).Cfg.SetConfigContents(CfgContents);

				int newMLPP = MC.GetEnvInt(((MCCFG) MC).Cfg.maxlpp);
				int newMCPL = MC.GetEnvInt(((MCCFG) MC).Cfg.maxcpl);
				if((MLPP != newMLPP) || (MCPL != newMCPL)) {
					Env.ScreenSizeChanged();
				}
				if(WindowTitle == null) {
					WindowTitle = MC.GetEnvStr(((MCCFG) MC).Cfg.envName) + WindowTitleSuffix;
				}
				Env.XltTable.InitXltTables(MC.GetGenStr(((MCCFG) MC).Cfg.xltTable));
			}
		}
		return Err;
	}

	protected void LogVersion() {
		MC.Trace("*****  Starting Trace.   TK" + Env.GetPlatformName() + " Version " + getVersion());
	}

	/**
	 * Records -100 before forwarding, unlike MBLostConnection, which only forwards.
	 */
	public void LostConnection() {
		
		SaveError(-100);
		HostMsgRecv.LostConnection();
	}

	protected void MBLostConnection() {
		HostMsgRecv.LostConnection();
	}

	public void ProcessRcvdData(int RcvLen, byte[] RcvdData) {
		HostMsgRecv.ProcessRcvdData(RcvLen, RcvdData);
	}

	/**
	 * Applies the user's overloads and then forces Admin off, so user info can never turn it on.
	 */
	protected void ProcessUserInfo(String Info) {
		((MCCFG) MC).Cfg.ParseOverloads(Info);
		((MCCFG) MC).Cfg.SetCCBool(((MCCFG) MC).Cfg.Admin, false);
	}

	/**
	 * Returns an empty string on failure: -101 when there is no port, -207 when the read returns
	 * null.
	 */
	public String ReadFile(String FileName) {
		MC.TraceCall(DbgID + "ReadFile(" + FileName + ")");
		MBCLIENT MBPort = getSim();
		if(MBPort == null) {
			SaveError(-101);
			return "";
		}

		String Contents = MBPort.ReadFile(FileName);
		if(Contents == null) {
			SaveError(-207);
			Contents = "";
		}
		return Contents;
	}

	/**
	 * Switches directory, reads through the one-argument ReadFile, then returns to the default
	 * directory.
	 */
	public String ReadFile(String DirName, String FileName) {
		MC.TraceCall(DbgID + "ReadFile(" + DirName + ", " + FileName + ")");
		MBCLIENT MBPort = getSim();
		if(MBPort == null) {
			SaveError(-101);
			return "";
		}

		MBPort.ChangeDir(DirName);
		String Data = ReadFile(FileName);
		MBPort.ChangeToDefaultDir();
		return Data;
	}

	/**
	 * PageNum is 1-based while Env.GetPage is 0-based, so page 1 reads page 0. Blocked sets flag
	 * bit 1, and any exception gives -199 with an empty string.
	 */
	protected String ReadScreenText(int PageNum, int Row, int Col, int Len, boolean Blocked) {
		try {
			int Flags = 0;
			if(Blocked) {
				Flags |= 1;
			}

			COMPAGE PagRef = Env.GetPage(PageNum - 1);
			if(PagRef == null) {
				SaveError(-114);
				return "";
			}
			return PagRef.GetHostText(Row, Col, Len, 1, null, Flags);
		} catch(Exception E) {
			MC.Trace("Exception in ReadScreenText()", E);
			SaveError(-199);
		}
		return "";
	}

	/**
	 * Empty here; it is called before each connect and before each TypeKeys.
	 */
	protected void ResetMsgIndicator() {
	}

	/**
	 * Must be called before the window is created to take effect.
	 */
	public void SavePosition(SYSACCESS System, String Prefix) {
		WinSys = System;
		WinPrefix = Prefix;
	}

	private void SetDefCfgOptions() {
		MC.OverloadEnvBool(((MCCFG) MC).Cfg.showFKeys, false);
		setBeep(false);
	}

	/**
	 * Shares the field MB, not the MsgBr argument, with the script table and the environment, so
	 * it has effect only after CreateMB has set MB.
	 */
	protected void SetMB(MBCLIENT MsgBr) {
		super.SetMB(MsgBr);
		if(MB != null) {
			MC.UserEvt.ScriptTable.SetSim(MB);
			Env.SetSim(MB);
		}
	}

	protected void SetTraceObj(TRACE Trace) {
		super.SetTraceObj(Trace);
		MCEvent.SetTraceObj(Trace);
		MC.SetTraceObj(Trace);
	}

	/**
	 * Runs the keys as a macro against the environment. CurMac holds the macro during the run so
	 * that DisconnectTerminal can stop it.
	 */
	public int TypeKeys(String Keys) {
		MC.Trace(DbgID + ": TypeKeys(" + Keys + ")");
		if(!EnvOpen) {
			return SaveError(-114);
		}
		if(Keys == null) {
			return SaveError(-204);
		}
		ResetMsgIndicator();
		CurMac = new MACRO(MC, MC.UserEvt);
		CurMac.SetDefinition(Keys);
		int RC = CurMac.ExecuteAll(Env);
		CurMac = null;

		MC.Trace(DbgID + ": TypeKeys() Done");
		// Map the macro result code to a toolkit error code.
		switch(RC) {
			case 0:
				return 0;
			case 1:
				return SaveError(-118);
			case 2:
				return SaveError(-100);
			default:
		}
		// Any other macro result is traced as a program error and reported as -199.
		MC.TraceProgError(DbgID + ": ExecuteAll() returned " + RC);
		return SaveError(-199);
	}

	/**
	 * Returns false when there is no port; unlike ReadFile, it records no error code.
	 */
	public final boolean WriteFile(String FileName, String FileData) {
		MC.TraceCall(DbgID + "WriteFile(" + FileName + ")");
		boolean Success = false;
		MBCLIENT MBPort = getSim();

		if(MBPort != null) {
			Success = MBPort.WriteFile(FileName, FileData);
		}
		return Success;
	}

	/**
	 * Follows the same change-directory and restore pattern as the two-argument ReadFile.
	 */
	public final boolean WriteFile(String DirName, String FileName, String FileData) {
		MC.TraceCall(DbgID + "WriteFile(" + DirName + ", " + FileName + ")");
		boolean Success = false;
		MBCLIENT MBPort = getSim();

		if(MBPort != null) {
			MBPort.ChangeDir(DirName);
			Success = WriteFile(FileName, FileData);
			MBPort.ChangeToDefaultDir();
		}

		return Success;
	}

	/**
	 * Before opening, gives the configured maximum columns; once open, gives the current page's
	 * width. getRows follows the same rule.
	 */
	public int getCols() {
		if(!EnvOpen) {
			return MC.GetEnvInt(((MCCFG) MC).Cfg.maxcpl);
		}
		return Env.GetCurPage().maxCols;
	}

	public String getConfigName() {
		return MC.GetCCStr(((MCCFG) MC).Cfg.cfgFile);
	}

	public String getConfigVariable(String ConfigVar) {
		return MC.GetVariable(ConfigVar);
	}

	/**
	 * When closed, returns the result of SaveError(-114) in place of a column.
	 */
	protected int getCursorCol() {
		if(!EnvOpen) {
			return SaveError(-114);
		}
		return Env.GetCurPage().kbCol;
	}

	protected int getCursorRow() {
		if(!EnvOpen) {
			return SaveError(-114);
		}
		return Env.GetCurPage().kbRow;
	}

	/**
	 * Forces header NONE and zero window buttons before creating the display. Each call replaces
	 * Disp and Scrn.
	 */
	public Component getDisplay() {
		MC.TraceCall(DbgID + "getDisplay()");
		MC.OverloadGenStr(((MCCFG) MC).Cfg.DispHeader, "NONE");
		MC.OverloadEnvInt(((MCCFG) MC).Cfg.winBtns, 0);
		Disp = Create.DISP(0, null, Env, null, MC);
		Scrn = Disp.Scrn;
		return Disp;
	}

	public COMENV getEnv() {
		return Env;
	}

	public String getHostIP() {
		return MC.GetEnvStr(((MCCFG) MC).Cfg.HostIP);
	}

	public int getHostPort() {
		return MC.GetEnvInt(((MCCFG) MC).Cfg.HostPort);
	}

	public CTCMC getMC() {
		return MC;
	}

	/**
	 * Needs Scrn from getDisplay or getScreen, or else fails with -210.
	 */
	protected int getPointCol(int Num) {
		if(Scrn == null) {
			return SaveError(-210);
		}
		return Scrn.GetPointCol(Num);
	}

	protected int getPointRow(int Num) {
		if(Scrn == null) {
			return SaveError(-210);
		}
		return Scrn.GetPointRow(Num);
	}

	public String getPoolName() {
		return MC.GetEnvStr(((MCCFG) MC).Cfg.poolName);
	}

	public int getRows() {
		if(!EnvOpen) {
			return MC.GetEnvInt(((MCCFG) MC).Cfg.maxlpp);
		}
		return Env.GetCurPage().maxRows;
	}

	/**
	 * Builds a bare screen from the configured size and font. It replaces Scrn but leaves Disp
	 * unchanged.
	 */
	public Component getScreen() {
		MC.TraceCall(DbgID + "getScreen()");
		int MaxLPP = MC.GetEnvInt(((MCCFG) MC).Cfg.maxlpp);
		int MaxCPL = MC.GetEnvInt(((MCCFG) MC).Cfg.maxcpl);
		int FontSize = MC.GetEnvInt(((MCCFG) MC).Cfg.fontSize);

		Scrn = Create.SCREEN(Env, MaxCPL, MaxLPP, FontSize, null, MC);
		return Scrn;
	}

	public String getStationName() {
		return MC.GetEnvStr(((MCCFG) MC).Cfg.stationName);
	}

	public String getVTScreenTitle() {
		return getWindowTitle();
	}

	public String getWindowTitle() {
		return WindowTitle;
	}

	public boolean isShowVTScreen() {
		return isShowWindow();
	}

	public boolean isShowWindow() {
		return ShowWindow;
	}

	public boolean isTKOpen() {
		return EnvOpen;
	}

	public boolean isTerminalConnected() {
		return EnvOpen;
	}

	public boolean isTrace() {
		return TraceObj.IsTrace();
	}

	public void resetConfigVariable(String ConfigVar) {
		MC.RemoveOverload(ConfigVar);
	}

	public void setBeep(boolean OK) {
		MC.OverloadEnvBool(((MCCFG) MC).Cfg.beepOK, OK);
	}

	public void setConfigName(String FileName) {
		MC.OverloadCCStr(((MCCFG) MC).Cfg.cfgFile, FileName);
	}

	public void setConfigVariable(String ConfigVar, String Value) {
		MC.TraceCall(DbgID + "setConfigVariable(" + ConfigVar + ", " + Value + ")");
		MC.OverloadVariable(ConfigVar, Value);
	}

	public void setCursor(int VerticalPos, int HorizontalPos) {
		Env.GetCurPage().SetCursorAt(VerticalPos, HorizontalPos);
	}

	public void setHostConnID(String ConnID) {
		MC.OverloadEnvStr(((MCCFG) MC).Cfg.HostConnID, ConnID);
	}

	public void setHostIP(String IP) {
		MC.OverloadEnvStr(((MCCFG) MC).Cfg.HostIP, IP);
	}

	public void setHostPort(int Port) {
		MC.OverloadEnvInt(((MCCFG) MC).Cfg.HostPort, Port);
	}

	public void setMultiBridgeIP(String IP) {
		MC.Vars.MB_IP = IP;
		super.setMultiBridgeIP(IP);
	}

	/**
	 * Also updates Env.MBPort, because DefMBPort is copied from it only in the constructor.
	 */
	public void setMultiBridgePort(int Port) {
		Env.MBPort = Port;
		super.setMultiBridgePort(Port);
	}

	public void setPoolName(String PoolName) {
		MC.OverloadEnvStr(((MCCFG) MC).Cfg.poolName, PoolName);
	}

	public void setPort(int MBPort) {
		setMultiBridgePort(MBPort);
	}

	public void setSSL(boolean SSL) {
		MC.Vars.SSLactive = SSL;
		super.setSSL(SSL);
	}

	public void setShowVTScreen(boolean ShowScreen) {
		setShowWindow(ShowScreen);
	}

	/**
	 * Takes effect at once while connected; otherwise it applies at the next connect.
	 */
	public void setShowWindow(boolean ShowWin) {
		ShowWindow = ShowWin;
		if(EnvOpen) {
			if(ShowWin) {
				if(VTScreen == null) {
					CreateVTScreen();
				}
			} else if(VTScreen != null) {
				CloseVTScreen();
			}
		}
	}

	public void setStationName(String StationName) {
		MC.OverloadEnvStr(((MCCFG) MC).Cfg.stationName, StationName);
	}

	public void setUserClosable(boolean UserCloses) {
		UserClosable = UserCloses;
	}

	public void setVTScreenTitle(String WinTitle) {
		setWindowTitle(WinTitle);
	}

	/**
	 * A null title makes LoadConfig or CreateVTScreen compute the default. DisconnectTerminal
	 * resets it to null, so a custom title lasts for one connection.
	 */
	public void setWindowTitle(String WinTitle) {
		WindowTitle = WinTitle;
	}
}
