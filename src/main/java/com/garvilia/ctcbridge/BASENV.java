/*
 * Holds the shared state and lifecycle of one numbered environment: opening, connecting a station
 * through a transport, running scripts and macros, tracking which command events are disabled, and
 * broadcasting status to listeners. OpenEnv builds the pages, applies configuration, optionally
 * obtains a station handle from Sim, then calls OpenHostConnection, which creates the transport
 * and opens the station. CloseEnv reverses this: it stops any script, runs a closing script while
 * the connection is up, closes the transport and releases the handle. Subclasses supply pages, the
 * transport and data processing. Four private listener lists dispatch message, status, page and
 * screen events, and Observable observers receive the disabled-event set.
 */
package com.garvilia.ctcbridge;

import com.garvilia.tk.MessageEvent;
import com.garvilia.tk.MessageListener;
import com.garvilia.tk.TKEvent;
import com.garvilia.tk.TKListener;
import com.garvilia.tk.UserEvent;
import com.garvilia.util.AREA;
import com.garvilia.util.BASListeners;
import com.garvilia.util.BASUTIL;
import com.garvilia.util.KEY;
import com.garvilia.util.MCTRACE;
import com.garvilia.util.MSGRCVRI;
import com.garvilia.util.OBJTRACK;
import com.garvilia.util.THREAD;
import com.garvilia.util.THREADI;

import java.io.FileNotFoundException;
import java.util.Observable;

/**
 * Observers get the disabled-event set each time UpdateEvents runs; implementing MSGRCVRI lets the
 * environment be its own default host message destination.
 */
public abstract class BASENV extends Observable implements MSGRCVRI {
	public CTCMC MC;

	/**
	 * Set only through SetSim; OpenEnv checks it for null, and station handles are only obtained
	 * and released through it.
	 */
	protected MBSIM Sim = null;

	public int MBPort;

	protected String DbgID;

	/**
	 * Environment number; it selects this environment's configuration section and its title-bar
	 * letter in EnvChar.
	 */
	public int enr;

	// Listener Lists
	private MessageListeners MessageEventListeners;

	private STATListeners STATEventListeners;

	private TKListeners TKEventListeners;

	private VTListeners VTEventListeners;

	/**
	 * Obtained from Sim.GetStationAttrs, with an empty result stored as null; while non-null it is
	 * passed to connection.Open and later released once through Sim.CloseStation.
	 */
	private String StationHandle;

	// THREADJUMP function: lock the environment.
	private static final int LOCK_ENV = 1;

	public static final boolean ENABLE = true, DISABLE = false;

	public static final String ID_5250 = "5250";

	public static final String ID_T27 = "T27";

	public static final String ID_UTS = "UTS";

	public static final String ID_2915 = "2915";

	public static final String ID_3270 = "3270";

	public static final String ID_LEMS = "LEMS";

	public static final String ID_LEIN = "LEIN";

	public static final String ID_VT = "VT";

	/**
	 * es_unknown and es_nope share the value 1, so GetEnvStatus cannot tell an unopened
	 * environment from a failed open.
	 */
	public static final int es_unknown = 1, // unknown, not open
	es_nope = 1, // open failed

	// End vals < open ok
	es_idle = 2, // open ok, station connection not yet attempted

	// End vals == open ok
	es_active = 3, // open ok, station connected

	// end vals > open ok
	es_stopped = 4, // was active
	es_locked = 5, // failed to get form/frame/panel, user intervention
					// reqd.
	es_transition = 6;

	/**
	 * Changed only through SetEnvStatus, which refreshes MC's environment list only when the value
	 * actually changes.
	 */
	private int envStatus = es_unknown;

	/**
	 * Null when no transport is open; CloseConnection clears it before closing, so a second call
	 * does nothing.
	 */
	public TRANS connection;

	private MSGRCVRI HostMsgRecv; // set to this rather than 'super.' since
								  // derived classes may
								  // redirect traffic to various
								  // components.

	private ENVOWNERI EnvOwner;

	public BASDCXLT XltTable;

	protected MACRO runningMacro;

	private BASCRIPT RunningScript;

	private boolean ScriptRunning = false;

	public boolean ScrnModified = false;

	public boolean scriptFilter = true, scriptQuiet;

	public UNDERI Under;

	/**
	 * CurPageIndex is zero-based while GetPageNumber and SetPageNumber are one-based:
	 * SetPageNumber(1) stores 0.
	 */
	public int MaxPages = 1;

	protected int CurPageIndex = 0;

	private boolean PaintEnabled = false, UndPaintOK = true;

	/**
	 * Holds disabled event IDs; an ID not in the set counts as enabled.
	 */
	private INTSET allDisabledEvents;

	private boolean KbdLocked = false;

	/**
	 * Dragging can only become true while DraggingAllowed is true; see SetDragging.
	 */
	private boolean DraggingAllowed = false, Dragging = false;

	/**
	 * Null means no pending redraw; SetRedrawArea creates or grows it and ResetRedrawArea clears
	 * it.
	 */
	private AREA RedrawArea;

	public static final boolean DEBUG_DS_REC = false, DEBUG_DS_SEND = false;

	/**
	 * All four listener lists are created here, so the add, remove and fire methods never see a
	 * null list; the OBJTRACK registration pairs with the one in finalize.
	 */
	public BASENV(int num, BASDCXLT xlt, int port, ENVOWNERI owner, CTCMC mc, String DbgID) {

		enr = num;
		XltTable = xlt;
		MBPort = port;
		EnvOwner = owner;
		MC = mc;
		this.DbgID = DbgID;
		OBJTRACK.ObjCreated("ENV", this.DbgID, MC);
		HostMsgRecv = this; // May be redirected, but defaults to referencing
							// 'this' MSGRCVRI.

		allDisabledEvents = new INTSET();
		MessageEventListeners = new MessageListeners(MC);
		STATEventListeners = new STATListeners(MC);
		TKEventListeners = new TKListeners(MC);
		VTEventListeners = new VTListeners(MC);
	}

	abstract public void Activate(int FontSize);

	public void Alarm() {
		// Beeps only when this environment's beepOK setting is true.
		if (MC.GetEnvBool(((MCCFG) MC).Cfg.beepOK)) {
			BASUTIL.Beep();
		}
	}

	protected final void CloseConnection() {

		// The field is cleared before Close so code reached during the close sees no connection;
		// the station handle is released after the transport closes, and any exception is traced
		// rather than thrown.
		if (connection != null) {
			try {
				TRANS tc = connection;
				connection = null;
				tc.Close();
				ResetStationHandle();
			} catch (Exception Ex) {
				MC.Trace("CloseConnection", Ex);
			}
		}
	}

	public void CloseEnv() {

		// The script is stopped first so it cannot keep using the connection while the environment
		// closes.
		StopScript();

		if (connection != null) {
			// The closing script needs a connection in state 1; a locked environment skips it. It
			// runs in the calling thread, so CloseConnection waits for it.
			if (connection.GetState() == 1 && GetEnvStatus() != es_locked) {
				RunClosingScript();
			}
			CloseConnection();
		}
		// Leaves the status at es_transition, which IsEnvOpen still counts as open; LockEnv
		// overrides it with es_locked afterwards.
		SetEnvStatus(es_transition);
		((MCCFG) MC).Cfg.RestoreEnvOverloads(enr);
		// Event 4 is delivered to listeners as LostConnection.
		fireMsgEvent(4, null, 0, this);
	}

	abstract public void CreatePages();

	abstract public void CreateTransport();

	public void EnablePaint(boolean which) {

		PaintEnabled = which;
		// Enabling also fires status event 5 through ShowCursorLoc so the cursor location display
		// is refreshed.
		if (PaintEnabled) {
			ShowCursorLoc();
		}
	}

	// EnvChar() -
	// Returns the station designator displayed in title bar and on Env
	// Status bar: A-T, W for the web environment, Z above that.
	// Lower case when reconnect is enabled without SSL.
	protected char EnvChar() {

		char c;

		if (MC.Vars.WebEnv == enr) {
			c = 'W';
		} else {
			if (enr > 20)
				return 'Z';
			// enr 2 gives 'C' and enr 20 gives 'U'; 'Z' is returned early, so it is never
			// converted to lower case.
			c = (char) ('A' + enr);
		}
		// Adds the case offset, so 'C' becomes 'c' and 'W' becomes 'w'.
		if (!MC.Vars.SSLactive && MC.GetGenBool(((MCCFG) MC).Cfg.reconnect) )
			c += 'a' - 'A'; // convert to lower case.

		return c;
	}

	/**
	 * Hook for subclasses: returning false makes OpenEnv skip the host connection and release any
	 * station handle it obtained.
	 */
	protected boolean EnvVarsSet() {
		return true;
	}

	public void ExecuteUserCmd(ENVSTRID Str) {

		BASPAGE MF = GetCurPage();
		// The command acts at the current page's cursor position.
		ExecuteUserCmd(Str, MF.GetCursorRow(), MF.GetCursorColumn());
	}

	public void ExecuteUserCmd(ENVSTRID Str, int row, int col) {
		int evt = -1;

		// Compared by reference against the configured click strings: right-click maps to user
		// event 3, double-click to 2, and any other string fires no user event.
		if (Str == ((MCCFG) MC).Cfg.rClick)
			evt = 3;
		else if (Str == ((MCCFG) MC).Cfg.dClick)
			evt = 2;
		if (evt != -1) {
			UserEvent ue = new UserEvent(this, evt, row, col);
			MC.UserEvt.FireKeyEvent(ue);
			// A listener that consumes the user event prevents the configured command from
			// running.
			if (ue.IsConsumed())
				return;
		}
		USERCMD CMD = new USERCMD(enr, MC.GetEnvStr(Str), MC);
		CMD.Execute(this, enr);
	}

	abstract public COMPAGE GetCurPage();

	public int GetEnvStatus() {
		return envStatus;
	}

	public MSGRCVRI GetHostMsgRecv() {

		return HostMsgRecv;
	}

	public COMPAGE GetPage(int num) {
		// The page number is ignored; the current page is always returned.
		return GetCurPage();
	}

	public int GetPageNumber() {
		return CurPageIndex + 1;
	}

	abstract public String GetPlatformName();

	protected String GetPoolToUse() {
		return ((MCCFG) MC).Cfg.GetPoolName(enr);
	}

	public AREA GetRedrawArea() {
		return RedrawArea;
	}

	protected MACRO GetRunningMacro() {
		return runningMacro;
	}

	public MBSIM GetSim() {
		return Sim;
	}

	public String GetStationHandle() {
		return StationHandle;
	}

	// Determines name to send to Redirector as the station for this service
	// session.
	protected String GetStationName() {
		return MC.GetEnvStr(((MCCFG) MC).Cfg.stationName);
	}

	protected void HostMsgReceived(boolean raw, byte[] rcvd, int len) {

		// Event 2 reaches listeners as MessageProcessed; queued user events run only while the
		// keyboard is unlocked, otherwise they stay queued.
		fireMsgEvent(2, raw, rcvd, len, this);
		if (!IsKbdLocked() ){
			MC.UserEvt.ExecuteQueuedEvents(this);
		}
	}

	// IsCmdDisabled(USERCMD Usr) -
	// Determines if the specified command is disabled.
	public boolean IsCmdDisabled(USERCMD Usr) {

		// Only type-0 commands are checked, using their target code as the event ID; commands of
		// any other type are never disabled.
		if (Usr.GetCommandType() == 0) {
			return IsEventDisabled(Usr.GetTargetCode());
		}
		return false;
	}

	public boolean IsDragging() {
		return Dragging;
	}

	public boolean IsEnvAvailable() {
		// Available means opened but not connected (es_idle).
		return envStatus == es_idle;
	}

	public boolean IsEnvOpen() {
		// es_stopped is not counted as open, while es_transition and es_locked are.
		return envStatus == es_active || envStatus == es_transition || envStatus == es_locked;
	}

	public boolean IsEventDisabled(int evtID) {
		return allDisabledEvents.contains(evtID);
	}

	public boolean IsKbdLocked() {
		return KbdLocked;
	}

	public boolean IsPaintEnabled() {
		return PaintEnabled;
	}

	public boolean IsScriptRunning() {
		return ScriptRunning;
	}

	public void LockEnv(int msgID) {
		LockEnv(MC.GetText(msgID));
	}

	private void LockEnv(String msg) {
		// Setting es_locked before CloseEnv makes it skip the closing script; it is set again
		// because CloseEnv leaves es_transition.
		SetEnvStatus(es_locked);
		if (msg != null && msg.length() > 0)
			MC.ShowStatus(msg);
		CloseEnv();
		SetEnvStatus(es_locked);
	}

	public void LockEnvInThread(String msg) {
		// Runs LockEnv(String) on a new thread through THREADJUMP and LOCK_ENV, so the caller does
		// not wait for CloseEnv.
		THREAD.StartThread(new THREADJUMP(), LOCK_ENV, msg, "LockEnv", MC);
	}

	public void LostConnection() {

		fireMsgEvent(4, null, 0, this);
	}

	public void Notyet(int msgID) {

		MC.TraceError(MC.GetText(msgID));
	}

	private boolean OpenConnStation() {
		boolean ret;
		int redir;

		String Svr = MC.GetEnvStr(((MCCFG) MC).Cfg.RedirName);
		connection.SetSIM(Sim);
		redir = connection.Open(Svr, StationHandle);
		// A pending open counts as success when GetIP() holds.
		if ((redir == 4) && MC.GetIP())
			redir = 1;
		// Any result other than 1, or 4 with GetIP() true, is failure; for example 4 with GetIP()
		// false returns false.
		ret = redir == 1;
		return ret;
	}

	public boolean OpenEnv() {

		CreatePages();
		EnablePaint(true);
		// A new environment gets its configuration section created and starts in es_idle.
		if (!((MCCFG) MC).Cfg.IsEnvDefined(enr)) {
			SetEnvStatus(es_idle);
			((MCCFG) MC).Cfg.CreateEnvSection(enr);
		}

		boolean IsDefaultSim = false;

		// Station attributes are fetched only when Sim exists and reports IsMBJava, so
		// ProcessStationAttrs never runs with a null Sim.
		if (Sim != null)
			IsDefaultSim = Sim.IsMBJava();

		Activate(MC.GetEnvInt(((MCCFG) MC).Cfg.fontSize));
		SetAllEvents();
		((MCCFG) MC).Cfg.InitHostConnID(enr);
		((MCCFG) MC).Cfg.InitStation(enr);

		// run connection specific tasks
		PreConnect();

		boolean ret = true;
		// Station attributes are obtained before the host connection is
		// opened.
		if (IsDefaultSim) ret = ProcessStationAttrs();
		if (ret){
			ret = EnvVarsSet();
			if (ret) {
				ret = OpenHostConnection();
			} else {
				// close station handle
				if (IsDefaultSim)
					ResetStationHandle();
			}
		}
		// The page is redrawn whatever the outcome; the return value reports whether the
		// connection opened.
		GetCurPage().RedrawEntirePage();
		return ret;
	}

	public void OpenEnv(int Index) {
		// A negative Index skips copying configuration, so the environment opens with its current
		// settings.
		if (Index >= 0) {
			((MCCFG) MC).Cfg.CopyConfig(Index, enr);
			SetEnvStatus(es_idle);
		}
		OpenEnv();
	}

	protected boolean OpenHostConnection() {

		CreateTransport();
		// Status 1002 stays on screen when opening fails and is cleared only on success.
		MC.ShowStatus(1002);
		boolean ret = true;
		if (!OpenStation()) {
			ret = false;
			// Closing on failure also releases any station handle obtained earlier.
			CloseConnection();
		} else
			MC.ClearStatus();
		return ret;
	}

	protected boolean OpenStation() {

		boolean ret;
		BASCRIPT AutoXmit = null;

		// Only names longer than one character are used; otherwise "<stationName>.sco" is tried,
		// and its absence is silently ignored.
		if (MC.GetCCStr(((MCCFG) MC).Cfg.autoXmit).length() > 1) {
			try {
				AutoXmit = MC.UserEvt.ScriptTable.LoadScript(MC.GetCCStr(((MCCFG) MC).Cfg.autoXmit), this);
			} catch (FileNotFoundException FNFE) {
				MC.Trace("Error: AutoTransmit script not found " + MC.GetCCStr(((MCCFG) MC).Cfg.autoXmit));
			}
		} else {
			try {
				String Station = MC.GetEnvStr(((MCCFG) MC).Cfg.stationName);
				AutoXmit = MC.UserEvt.ScriptTable.LoadScript(Station + ".sco", this);
			} catch (FileNotFoundException FNFE) {
			}
		}

		ret = OpenConnStation();
		// The auto-transmit script is loaded before the connection opens but started, on its own
		// thread, only after it succeeds.
		if (ret) {
			if (AutoXmit != null)
				StartScript(AutoXmit, true);

			MC.LogStationOpen();
		}
		return ret;
	}

	protected String OpenStationStr() {

		String ret = MC.GetEnvStr(((MCCFG) MC).Cfg.stationName);
		String Pool = GetPoolToUse();
		// Station "ST1" with pool "P" yields "ST1[P]"; an empty pool yields just "ST1".
		if (Pool.length() != 0)
			Pool = "[" + Pool + "]";
		return ret + Pool;
	}

	protected void PreConnect() {
	}

	abstract public void ProcessRcvdData(int ct, byte[] arr);

	protected boolean ProcessStationAttrs() {
		String station = GetStationName();
		String pool = GetPoolToUse();
		StationHandle = Sim.GetStationAttrs(1, station, pool, DbgID, enr, ((MCCFG) MC).Cfg);
		// Empty handles become null, so a true result always means a non-empty handle.
		if (StationHandle != null && StationHandle.length() == 0)
			StationHandle = null;
		return (StationHandle != null);
	}

	public void RedirClosedEnv() {
		if (EnvOwner != null)
			EnvOwner.RedirClosedEnv(this);
	}

	public void ReqScreenMatch() {

		try {

			// When the configured script is missing, the failure is traced, logged through Sim,
			// and the environment is locked on a separate thread with message 1021.
			RunScriptInNewThread(MC.GetCCStr(((MCCFG) MC).Cfg.noMatchXmit));
		} catch (FileNotFoundException FNFE) {

			MC.Trace("'No matching screen' script not found: " + MC.GetCCStr(((MCCFG) MC).Cfg.noMatchXmit)
					+ ", station locked.");
			Sim.SendLogMsg("User " + MC.GetCCStr(((MCCFG) MC).Cfg.cfgFile) + ": "
					+ MC.GetCCStr(((MCCFG) MC).Cfg.noMatchXmit) + " not found.");
			LockEnvInThread(MC.GetText(1021));
		}
	}

	public void ResetRedrawArea() {
		RedrawArea = null;
	}

	private final void ResetStationHandle() {
		if (StationHandle != null) {
			// The field is cleared before CloseStation, so the same handle is never closed twice.
			String H = StationHandle;
			StationHandle = null;
			Sim.CloseStation(H);
		}
	}

	public void RestoreForm(String file) {

	}

	public void RunClosingScript() {
		if (connection != null && connection.GetState() == 1) {
			try {
				// Runs "<stationName>.scc" in the calling thread; a missing script is only traced.
				RunScriptInCurrentThread(MC.GetEnvStr(((MCCFG) MC).Cfg.stationName) + ".scc");
			} catch (FileNotFoundException FNFE) {
				MC.Trace("No shutdown script found.");
			}
		}
	}

	private void RunScript(String S, boolean thread) throws FileNotFoundException {

		// LoadScript throws before any state changes, so a missing script leaves the current
		// script state untouched.
		RunningScript = MC.UserEvt.ScriptTable.LoadScript(S, this);
		StartScript(RunningScript, thread);
	}

	public void RunScriptInCurrentThread(String S) throws FileNotFoundException {
		RunScript(S, false);
	}

	public void RunScriptInNewThread(String S) throws FileNotFoundException {
		RunScript(S, true);
	}

	public void SaveForm(String file) {

	}

	public void ScreenSizeChanged() {

		fireVTEvent(2, this);
	}

	protected void ScriptReceiveData(int ct, byte[] arr) {
		// Data arriving while no script runs is dropped.
		if (ScriptRunning) {
			if (RunningScript == null) {
				// The script may be marked running before RunningScript is
				// set; wait in 100 mS steps until it is available or the
				// script stops.
				while (true) {
					BASUTIL.SleepFor(100);
					if (!ScriptRunning)
						return;
					if (RunningScript != null)
						break;
				}
				// In this path, the first data reaches the script at least 600 ms after arriving.
				BASUTIL.SleepFor(500);
				RunningScript.ReceiveData(ct, arr);
			} else
				RunningScript.ReceiveData(ct, arr);
		}
	}

	public void ScriptStopped() {
		// Status event 0 with null text clears the text StartScript put in the status box.
		SetEnvBox();
		ScriptRunning = false;
		RunningScript = null;
	}

	public void SetAllEvents() {

		// These two calls notify observers themselves; the later settings use SetEventNoNotify and
		// are published once by UpdateEvents at the end.
		UpdatePasteClearEvents();
		boolean selected = false;
		BASPAGE PG = GetCurPage();
		if (PG != null)
			selected = PG.IsSelecting();
		UpdateCutCopyEvents(selected);
		// Only operators, users who are neither administrator nor on SSEdition, have the new, open
		// and switch-user events adjusted.
		boolean operator = !MC.Vars.administrator && !MC.Vars.SSEdition;

		if (operator) {
			// New and open user configuration
			boolean newCfg = MC.GetGenBool(((MCCFG) MC).Cfg.newConfig);
			SetEventNoNotify((short) 16488, newCfg);
			SetEventNoNotify((short) 16477, newCfg);
			// Switch user
			SetEventNoNotify((short) 16472, MC.GetGenBool(((MCCFG) MC).Cfg.switchConfig));
		}

		// Save User Config
		boolean canSave = MC.IsModified() && (MC.GetGenBool(((MCCFG) MC).Cfg.modConfig) || MC.Vars.administrator);
		SetEventNoNotify((short) 16471, canSave);

		// True only for a non-administrator whose macro/script access is "None"; those four events
		// are then disabled.
		boolean isScript = !MC.Vars.administrator && MC.GetGenStr(((MCCFG) MC).Cfg.macScrAccess).equalsIgnoreCase("None");
		SetEventNoNotify((short) 16482, !isScript);
		SetEventNoNotify((short) 16460, !isScript);
		SetEventNoNotify((short) 16458, !isScript);
		SetEventNoNotify((short) 16461, !isScript);

		// Enabled for administrators or "Full" access; 16484 and 16485 are mutually exclusive on
		// whether recording is active.
		boolean scEnable = MC.Vars.administrator || MC.GetGenStr(((MCCFG) MC).Cfg.macScrAccess).equalsIgnoreCase("Full");
		SetEventNoNotify((short) 16385, scEnable);
		SetEventNoNotify((short) 16484, scEnable && !MC.IsUserRecording());
		SetEventNoNotify((short) 16485, scEnable && MC.IsUserRecording());

		MC.UpdateMacroMenu();
		// Enabled only when winBtns is greater than zero.
		SetEventNoNotify((short) 16489, MC.GetEnvInt(((MCCFG) MC).Cfg.winBtns) > 0);
		UpdateEvents();
	}

	public void SetAllowDragging(boolean which) {
		DraggingAllowed = which;
	}

	public boolean SetDragging(boolean which) {

		// Returns the resulting state: SetDragging(true) while dragging is not allowed returns
		// false.
		Dragging = which && DraggingAllowed;
		return Dragging;
	}

	public void SetEnvBox() {
		SetEnvBox(null);
	}

	public void SetEnvBox(String S) {
		fireSTATEvent(0, S, this);
	}

	public void SetEnvStatus(int ES) {

		if (envStatus != ES) {
			envStatus = ES;
			MC.UpdateEnvList();
		}
	}

	public void SetEventNoNotify(short Itm, boolean abled) {

		// A false value adds the ID to the disabled set and true removes it; observers are not
		// told until UpdateEvents.
		if (!abled)
			allDisabledEvents.put(Itm);
		else
			allDisabledEvents.remove(Itm);
	}

	public void SetEventStatus(short Itm, boolean On) {
		SetEventNoNotify(Itm, On);
		UpdateEvents();
	}

	public void SetEventStatus(short[] Itms, boolean On) {

		for (int I = 0; I < Itms.length; I++)
			SetEventNoNotify(Itms[I], On);
		UpdateEvents();
	}

	public MSGRCVRI SetHostMsgRecv(MSGRCVRI which) {
		// The previous receiver is returned so a caller can restore it; an open connection is
		// redirected at once.
		MSGRCVRI ret = HostMsgRecv;
		HostMsgRecv = which;
		if (connection != null)
			connection.SetDest(which);
		return ret;
	}

	public void SetKbdLocked(boolean On) {

		KbdLocked = On;
		// Status event 2 fires with the new state even when it has not changed.
		fireSTATEvent(2, On, this);
	}

	public void SetPageNumber(int n) {
		CurPageIndex = n - 1;
	}

	public void SetRedrawArea(int r, int c) {
		// The first point creates the area; later points extend it through Add.
		if (RedrawArea == null)
			RedrawArea = new AREA(r, c);
		else
			RedrawArea.Add(r, c);
	}

	public void SetRedrawArea(int r, int sc, int len) {
		// Row 3, start 10, length 5 covers columns 10 to 14; zero or negative lengths add nothing.
		if (len > 0)
			SetRedrawArea(r, sc, r, sc + len - 1);
	}

	public void SetRedrawArea(int r1, int c1, int r2, int c2) {

		SetRedrawArea(r1, c1);
		SetRedrawArea(r2, c2);
	}

	public void SetRunningMacro(MACRO mac) {

		runningMacro = mac;
		String Text = null;

		// Shows text 4281 while a macro is set and clears the status text when it is null.
		if (runningMacro != null)
			Text = MC.GetText(4281);
		fireSTATEvent(0, Text, this);
	}

	public final void SetSim(MBSIM sim) {
		Sim = sim;
	}

	public void SetUnder(UNDERI target) {
		Under = target;
	}

	public void ShowCursorLoc() {
		fireSTATEvent(5, this);
	}

	public void StartScript(BASCRIPT S, boolean thread) {
		// State and status text 4511 are set before the script starts; with thread false the
		// script runs to completion before this returns.
		RunningScript = S;
		ScriptRunning = true;
		SetEnvBox(MC.GetText(4511));
		if (thread) {
			S.start();
		} else {
			S.RunScriptInCurThread();
		}
	}

	public void StopScript() {

		// A call from the script's own thread is skipped, so a script that closes its environment
		// does not stop itself.
		if (ScriptRunning && Thread.currentThread() != RunningScript) {
			RunningScript.StopScript();
		}
	}

	public boolean TransmitMessage(String s) {
		// A locked environment refuses to send and shows error 1053.
		if (GetEnvStatus() == es_locked) {
			MC.ShowError(1053);
			return false;
		}
		boolean ok = false;
		try {
			ok = connection.Send(s);
		} catch (Exception e) {
			// Exceptions from Send are traced and reported as a false result.
			MC.Trace("Exception sending message. '" + s + "'", e);
		}

		if (ok) {
			// Event 5 reaches listeners as MessageTransmitted, only after a successful send.
			fireMsgEvent(5, s, this);
		}

		return ok;
	}

	public boolean UndPaintOK() {

		return UndPaintOK;
	}

	public void UndPaintOff() {

		UndPaintOK = false;
	}

	public void UndPaintOn() {

		UndPaintOK = true;
	}

	public void UpdateCutCopyEvents(boolean Selecting) {

		short[] Actions = { 16431, 16432 };
		// Cut and copy, IDs 16431 and 16432, are enabled only while a selection is active;
		// observers are notified.
		SetEventStatus(Actions, Selecting);
	}

	public void UpdateEvents() {
		// Observable delivers nothing unless setChanged is called first; observers receive the
		// live disabled-event set, not a copy made here.
		setChanged();
		notifyObservers(allDisabledEvents);
	}

	public void UpdatePasteClearEvents() {

		short[] Actions = { 16434, 16597 };
		// Paste and clear, IDs 16434 and 16597, are enabled only while the clipboard holds data.
		SetEventStatus(Actions, !MC.UserEvt.IsClipBoardEmpty());
	}

	public void UserPressedKey(KEY K) {

	}

	public void WaitForScript() {
		try {
			// Blocks until the script thread ends; returns at once when no script is set.
			if (RunningScript != null)
				RunningScript.join();
		} catch (Exception E) {
			MC.Trace("WaitForScript() " + E);
		}
	}

	public void addMessageListener(MessageListener listener) {
		MessageEventListeners.add(listener);
	}

	public void addSTATListener(STATListener l) {
		STATEventListeners.add(l);
	}

	public void addTKListener(TKListener l) {
		TKEventListeners.add(l);
	}

	public void addVTListener(VTListener l) {
		VTEventListeners.add(l);
	}

	protected void finalize() {

		OBJTRACK.ObjFinalized("ENV", DbgID);
	}

	public void fireMsgEvent(int evtID, String str, Object src) {
		MessageEvent me = new MessageEvent(src, str);
		// The event ID selects the callback in MessageListeners.fireEvent: 1 arrived, 2 processed,
		// 3 transmit invoked, 4 lost connection, 5 transmitted.
		MessageEventListeners.fire(evtID, me);
	}

	public void fireMsgEvent(int evtID, boolean raw, byte[] arr, int len, Object src) {
		MessageEvent me = new MessageEvent(src, raw, arr, len);
		MessageEventListeners.fire(evtID, me);
	}

	public void fireMsgEvent(int evtID, byte[] arr, int len, Object src) {
		// Delegates with raw set to false.
		fireMsgEvent(evtID, false, arr, len, src);
	}

	public void fireSTATEvent(int evtID, Object src) {
		fireSTATEvent(evtID, false, null, src);
	}

	public void fireSTATEvent(int evtID, String str, Object src) {
		fireSTATEvent(evtID, false, str, src);
	}

	public void fireSTATEvent(int evtID, boolean bool, Object src) {
		fireSTATEvent(evtID, bool, null, src);
	}

	public void fireSTATEvent(int evtID, boolean bool, String str, Object src) {
		// Every status overload ends here; listeners get one callback and read the ID from the
		// event itself.
		STATEvent ev = new STATEvent(evtID, bool, str, src);
		STATEventListeners.fire(ev);
	}

	public void fireTKEvent(Object src) {
		// Page events carry no ID; each listener receives PageChange.
		TKEvent ev = new TKEvent(src);
		TKEventListeners.fire(ev);
	}

	public void fireVTEvent(int evtID, Object src) {
		fireVTEvent(evtID, false, src);
	}

	public void fireVTEvent(int evtID, boolean bool, Object src) {
		// The event carries both the source and this environment; IDs other than 1, 2 and 4 reach
		// the invalid-type branch.
		VTEvent ev = new VTEvent(src, bool, this);
		VTEventListeners.fire(evtID, ev);
	}

	public void removeMessageListener(MessageListener listener) {
		MessageEventListeners.remove(listener);
	}

	public void removeSTATListener(STATListener l) {
		STATEventListeners.remove(l);
	}

	public void removeTKListener(TKListener l) {
		TKEventListeners.remove(l);
	}

	public void removeVTListener(VTListener l) {
		VTEventListeners.remove(l);
	}

	private class MessageListeners extends BASListeners {

		public MessageListeners(MCTRACE mc) {
			super(mc);
		}

		/**
		 * Unknown IDs are traced as program errors instead of throwing, so the other listeners
		 * still run.
		 */
		protected void fireEvent(int eventID, Object comp, Object evtObj) {
			MessageListener l = (MessageListener) comp;
			MessageEvent e = (MessageEvent) evtObj;
			switch (eventID) {
				case 1:
					l.MessageArrived(e);
					break;
				case 2:
					l.MessageProcessed(e);
					break;
				case 3:
					l.TransmitInvoked(e);
					break;
				case 4:
					// This case traces the event first and calls LostConnection without passing
					// the event object.
					BASENV.this.MC.Trace("BASENV.MessageListeners: firing LostConnection Event.");
					l.LostConnection();
					break;
				case 5:
					l.MessageTransmitted(e);
					break;
				default:
					TraceProgError("BASENV.MessageListeners.  Invalid event type.", null);
					break;
			}
		}
	}

	private class STATListeners extends BASListeners {

		public STATListeners(MCTRACE mc) {
			super(mc);
		}

		/**
		 * The event ID is ignored; every status event goes to ProcessStatEvent.
		 */
		protected void fireEvent(int eventID, Object comp, Object evtObj) {
			STATListener l = (STATListener) comp;
			STATEvent e = (STATEvent) evtObj;
			l.ProcessStatEvent(e);
		}
	}

	private class THREADJUMP implements THREADI {
		THREADJUMP() {
		}

		/**
		 * Lets THREAD.StartThread run environment work: which selects the function and what
		 * carries its argument, with LOCK_ENV the only one handled.
		 */
		public void RunInThread(int which, Object what) {
			switch (which) {
				case LOCK_ENV:
					LockEnv((String) what);
					break;
				default:
					BASENV.this.MC.Trace("BASENV.RunInThread(): Invalid function=" + which);
					break;
			}
		}
	}

	private class TKListeners extends BASListeners {
		public TKListeners(MCTRACE mc) {
			super(mc);
		}

		protected void fireEvent(int eventID, Object comp, Object evtObj) {
			TKListener l = (TKListener) comp;
			TKEvent e = (TKEvent) evtObj;
			l.PageChange(e);
		}
	}

	private class VTListeners extends BASListeners {
		public VTListeners(MCTRACE mc) {
			super(mc);
		}

		/**
		 * Maps 1 to ScreenModified, 2 to ScreenSizeChanged and 4 to PrintUp.
		 */
		protected void fireEvent(int eventID, Object comp, Object evtObj) {
			VTListener l = (VTListener) comp;
			VTEvent e = (VTEvent) evtObj;
			switch (eventID) {
				case 1:
					l.ScreenModified(e);
					break;
				case 2:
					l.ScreenSizeChanged(e);
					break;
				case 4:
					l.PrintUp(e);
					break;
				default:
					TraceProgError("BASENV.VTListeners.  Invalid event type.", null);
					break;
			}
		}
	}
}
