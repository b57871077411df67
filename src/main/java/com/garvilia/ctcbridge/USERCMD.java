package com.garvilia.ctcbridge;

import com.garvilia.util.CONVERT;
import com.garvilia.util.KEY;

import java.io.FileNotFoundException;
import java.util.StringTokenizer;

/** A user command: action, macro, script, URL, keystroke or hot spot.
*/
public class USERCMD
{
	/** Execute a user entry action, like ENTER, typing a key. */
public static final int		ACTION			= 0,
							MAC				= ACTION+1,		// macro without using an edit macro facility
							SCRIPT_CODE		= MAC+1,			// execute a javascript code 
							URL				= SCRIPT_CODE+1,
							KEYSTROKE		= URL+1,			// transmit key 
							HOT				= KEYSTROKE+1, 
							EMPTY			= HOT+1,			// no menu item or button
							VOID			= EMPTY+1,			// do nothing
							SEP				= VOID+2,			// menu separator
							UNKNOWN			= SEP+1;
/**
 * Indexed by the type constants, so order must match them. VOID+2 skips index 8 ("editmac"),
 * putting SEP at 9 and UNKNOWN at 10.
 */
private static final String[] CMD_TYPES = {
							"action", "macro", "script", "URL", "key", "hotSpot", "empty", "void", "editmac", "SEP", "UNKNOWN"};
public static final String defaultURLwindowName = "_blank";
	/** used for keystroke type */
protected KEY						keyObj;
	/** pre-stored Code for quick excution.
	used for action, KEYSTROKE types */
protected int						TargetCode = -1;
protected MCEVENT					MC;
	/** session Number of the control */
protected int						Enr;
private int							type = UNKNOWN;
private String						target = "";
	/** Hot Spot Send Value, written into field FieldNum before a Transmit hot spot
	*/
private String						SendValue = "";
private int							FieldNum = 1;
private String						URLWindowName = defaultURLwindowName;
	/** Whether to close the sessions if opening another window with the URL. */
private boolean						closeStations = false;
private boolean						shift = false;
private boolean						ctrl = false;
// for pending execution 
private boolean						Queued = false;

	/** Constructor of a command with no target yet. */
public USERCMD(int EnrNum, MCEVENT mc)
{
	this(EnrNum, "", USERCMD.UNKNOWN, false, mc);
}
	/** keystroke Constructor. 
	*/
public USERCMD(int EnrNum, KEY key, MCEVENT mc)
{
	this(EnrNum, "", USERCMD.UNKNOWN, false, mc);
	type = USERCMD.KEYSTROKE;
	keyObj = key;
}
	/** USERCMD Constructor
	@param targt: the target of the command
	@param cmdType: the command type
	@param close: whether to close the sessions when opening a URL
	*/
public USERCMD(int EnrNum, String targt, int cmdType, boolean close, MCEVENT mc)
{
	Enr = EnrNum;
	target = targt;
	type = cmdType;
	closeStations = close;
	MC = mc;
}
	/** cmdTarget Constructor. 
	The cmd parameter is a config line parameter type: target, URL: target, KEYSTROKE:keyCode, hotSpot:hotCode
	@param targt: string of config line.
	*/
public USERCMD(int EnrNum, String targt, MCEVENT mc)
{
	this(EnrNum, "", USERCMD.UNKNOWN, false, mc);
	SetCfgTarget(targt);
}
	/** Copy constructor. 
	*/
public USERCMD(USERCMD src)
{
	MC = src.MC;
	Enr = src.Enr;
	target = new String(src.target);
	type = src.type;
	closeStations = src.closeStations;
	URLWindowName = src.URLWindowName;
	SendValue = new String(src.SendValue);
	FieldNum = src.FieldNum;
	TargetCode = src.TargetCode;
	shift = src.shift;
	ctrl = src.ctrl;
	if (type == KEYSTROKE)
		keyObj = new KEY(src.keyObj);
}
/** Whether the action can be performed now; queues the command if it has to wait.
*/
private boolean ActionOK(BASENV env)
{
	if (type == URL)
		return true;
	if (env == null)
		return true;
	// In status 5 only ACTION codes listed in OKifEnvLocked may run; everything else shows error
	// 1053 and is dropped, not queued.
	if (env.GetEnvStatus() == 5)
		{
		if (type == ACTION && MC.UserEvt.OKifEnvLocked.contains(GetTargetCode()))
			return true;
		env.MC.ShowError(1053);
		return false;
		}
	if (env.IsKbdLocked())
		{
		if (type == ACTION && MC.UserEvt.OKifKbdLocked.contains(GetTargetCode()))
			return true;
		// A locked keyboard queues the command unless its action code is allowed while locked.
		Queued = QueueEventIfKbdLocked(env);
		if (Queued)
			return false;
		}
	// Even when it can run, the command is queued behind earlier pending events so their order is
	// kept.
	if (!Queued)
		{
		Queued = QueueEventIfNotEmpty();
		if (Queued)
			return false;
		}
	// A command queued more than once stays marked while a later copy still waits in the queue.
	Queued = MC.UserEvt.IsQueuedAgain(this);
	return true;
}
/** execute a USERCMD, but no check is performed for which screen focus.
* @param sessionNum: the session number targeted for execution of the event(s).
*/
public BASENV Execute(BASENV env, int sessionNum)
{
BASENV	env2 = env;

	try {
		// A command that was queued or refused returns the incoming environment unchanged.
		if (!ActionOK(env) || !MC.UserEvt.ExecuteOK(env, this))
			return env2;
		switch (type)
		{
		case ACTION:		// action
			if (TargetCode < 0)
				{
				MC.Trace("Invalid target " + target);
				break;
				}
			// Only ACTION and HOT can switch environments; the cast assumes the code fits in a
			// short.
			env2 = MC.UserEvt.DispatchUserEvt(env, (short)TargetCode);
			break;
		case MAC:
			MC.UserEvt.DispatchUserEvt(env, (short)16482, target);
			break;
		case SCRIPT_CODE:
			try {
				env.RunScriptInNewThread(target);
			}
			catch(FileNotFoundException ex) {
				env.MC.ShowStatus(1041, target);
			}
			break;
		case URL:
			MC.ShowURL(sessionNum, target, URLWindowName, closeStations);
			break;
		case KEYSTROKE:
			env.GetCurPage().ProcessKey(keyObj);
			break;
		case HOT:
			if (TargetCode == -1)
				{
				MC.Trace("Env=" + sessionNum + " Can not execute the hot spot.");
				break;
				}
			// For this hot spot code the send value goes into field FieldNum before the hot spot
			// executes.
			if (TargetCode == 16389)
				{
				env.GetCurPage().SetHotSpotField(FieldNum, SendValue);
				}
			env2 = MC.Execute(env, (short)TargetCode);
			break;
		case EMPTY:
			// do nothing
			break;
		case SEP:
			break;
		case VOID:
			// Returns at once and skips the shared return below; the result is the same env2.
			return env2;
		default:
			MC.TraceProgError("USERCMD invalid type " + type);
			break;
		}
	}
	catch(Exception ex) {
		MC.TraceError("Exception Executing command.  type=" + type + ", target=" + target
			+ ", TargetCode=" + TargetCode
			+ ", keyObj=" + keyObj, ex);
	}
	return env2;
}
public String GetCfgTarget()
{
	switch(type)
	{
	default:
		// Unknown types serialise as "UNKNOWN;UNKNOWN", which SetCfgTarget reads back as UNKNOWN.
		return USERCMD.CMD_TYPES[USERCMD.UNKNOWN] + ";UNKNOWN";
	case ACTION:
	case HOT:
	case MAC:
	case SCRIPT_CODE:
		return USERCMD.CMD_TYPES[type] + ";" + target;
	case KEYSTROKE:
		return USERCMD.CMD_TYPES[type] + ";" + keyObj.GetKeyHash();
	case EMPTY:
	case VOID:
	case SEP:
		return USERCMD.CMD_TYPES[type] + ";x";
	case URL:
		String tt = CMD_TYPES[type] + ";" + target;
		// Default window name: "URL;t" or "URL;t;close". Otherwise the third field is "close" or
		// "x" so the name lands fourth, e.g. "URL;t;x;help".
		if (URLWindowName.equalsIgnoreCase(defaultURLwindowName))
		{
			if (closeStations)
				tt = tt + ";close";
		}
		else
		{
			tt = tt + ";" + (closeStations ? "close" : "x") + ";" + URLWindowName;
		}
		return tt;
	}
}
public boolean GetCloseStations()				{return closeStations;}
public int GetCommandType()						{return type;}
public KEY GetKeyObj()							{return keyObj;}
public String GetTarget()						{return target;}
public int GetTargetCode()
{
	// Keystroke codes always come from the key; other codes are looked up once and cached while
	// non-negative.
	if (type == KEYSTROKE)
		TargetCode = keyObj.GetKeyCode();
	else if (TargetCode < 0)
		TargetCode = MC.UserEvt.GetCode(target);
	return TargetCode;
}
public String GetTypeKeyCode()
{
	switch (type)
	{
	case ACTION:		// action
		return "[" + target + "]";
	case KEYSTROKE:
		return String.valueOf((char)keyObj.GetKeyCode());
	default:
		MC.Trace("Non TypeKeys() event: " + toString());
		return "";
	}
}
public String GetURLWindowName()
{
	// Reference comparison: only the shared default constant gives "", not an equal string read
	// from config.
	if (URLWindowName == defaultURLwindowName)
		return "";
	return URLWindowName;
}
private void QueueEvent()
{
	Queued = true;
	MC.UserEvt.QueueEvent(this);
}
	/** Queues this command if the keyboard of the environment is locked.
	*/
private boolean QueueEventIfKbdLocked(BASENV env)
{
	Queued = MC.UserEvt.QueueEventIfKbdLocked(this, env);
	return Queued;
}
	/** Queues this command if the event queue is not empty.
	*/
private boolean QueueEventIfNotEmpty()
{
	Queued = MC.UserEvt.QueueEventIfNotEmpty(this);
	return Queued;
}
	/** Parses a config line.
	The cmd parameter is a config line parameter type: target, URL: target, KEYSTROKE:keyCode, hotSpot:hotCode
	@param cmd String: string of config line.
	*/
public void SetCfgTarget(String cmd)
{
StringTokenizer tok;

	tok = new StringTokenizer(cmd, ";");
	// Type resets first, so any malformed line leaves the command UNKNOWN.
	type = UNKNOWN;
	if (tok.countTokens() >= 2)
	{
	String str;

		str = tok.nextToken().trim();
		target = tok.nextToken().trim();
		for(int i=0; i<CMD_TYPES.length; i++)
		{
			// No break: the last matching name wins; names are distinct, so at most one matches.
			if (str.equalsIgnoreCase(CMD_TYPES[i]))
				type = i;
		}
		switch(type)
		{
		case ACTION:
		case HOT:
			TargetCode = MC.UserEvt.GetCode(target);
			if (TargetCode < 0)
				{
				MC.Trace("USERCMD: Invalid action target '" + target + "'");
				type = UNKNOWN;
				}
			break;
		case KEYSTROKE:
			int code;
			code = CONVERT.StrToNum(target, -1);
			// Keystroke targets must be a number from 0 to 255; anything else makes the command
			// UNKNOWN.
			if ((code >= 0) && (code <= 255))
				keyObj = new KEY(code, MC);
			else
				{
				MC.Trace("USERCMD: Invalid key '" + target + "'");
				type = UNKNOWN;
				}
			break;
		case URL:
			closeStations = false;
			URLWindowName = defaultURLwindowName;
	
			if (tok.hasMoreTokens())
			{
				String tempStr;
				
				tempStr = tok.nextToken().trim();
				// Any third field beginning with "close", in any case, turns closing on.
				if (tempStr.regionMatches(true, 0, "close", 0, "close".length() ))
					closeStations = true;
				else if (! tempStr.equalsIgnoreCase("x"))
					MC.Trace("USERCMD: URL 3rd parameter not 'close'");
	
				if (tok.hasMoreTokens())
					URLWindowName = tok.nextToken().trim();
			}
			
			break;
		}
	}
	else
		MC.Trace("USERCMD: Invalid Target '" + cmd + "'");
}
public void SetCloseStations(boolean value)		{closeStations = value;}
public void SetEnr(int value)					{Enr = value;}
public void SetFieldNum(int num)				{FieldNum = num;}
public void SetSendValue(String val)			{SendValue = val;}
public void SetShift(boolean shiftPending)		{shift = shiftPending;}
public void SetTarget(String value)
{
	target = value;
	TargetCode = -1;
	if (type == ACTION || type == HOT)
		TargetCode = MC.UserEvt.GetCode(target);
}
public void SetType(int value)
{
	type = value;
}
/** Set the URL window name
* 
* @param value: new name
*/
public void SetURLWindowName(String value)
{
	// An empty name restores the default window name.
	if (value.length() == 0)
		URLWindowName = defaultURLwindowName;
	else
		URLWindowName = value;
}
	/** Compare against another USERCMD. 
	*/
public boolean equals(USERCMD cmd)
{
	// Compares serialised config strings, ignoring case, so two HOT commands with the same target
	// are equal here.
	if (type == cmd.type)
	{
		return (GetCfgTarget().equalsIgnoreCase(cmd.GetCfgTarget()));
	}
	return false;
}
	/** Returns whether this object is the same as the CMD passed in.
	*/
public boolean isEqual(USERCMD src)
{
	if (src.GetCommandType() != type)
		return false;
	switch (type)
	{
	case ACTION:
		return GetTargetCode() == src.GetTargetCode();
	case MAC:
	case URL:
	case SCRIPT_CODE:
		return GetTarget().equalsIgnoreCase(src.GetTarget());
	case KEYSTROKE:
		return keyObj.GetKeyHash() == src.keyObj.GetKeyHash();
	case HOT:
		// Hot spots never count as equal here, even with identical targets.
		return false;
	case EMPTY:
	case VOID:
	case SEP:
		return true;
	}
	return false;
}
	/** Checks a config string for a valid command type and target.
	*/
public static boolean isValidCfgTarget(String cmd, BASUEVT userEvt)
{
StringTokenizer tok;

	tok = new StringTokenizer(cmd, ";");
	if (tok.countTokens() >= 2)
	{
	String str;
	String targt;
	int type;

		str = tok.nextToken().trim();
		targt = tok.nextToken().trim();
		type = UNKNOWN;
		for(int i=0; i<CMD_TYPES.length; i++)
		{
			if (str.equalsIgnoreCase(CMD_TYPES[i]))
				type = i;	
		}
		// Only ACTION targets are looked up; other known or unknown type names pass, but VOID is
		// rejected.
		if (type == ACTION)
			if (userEvt.GetCode(targt) == -1)
				return false;
		if (type == VOID)
			return false;
		return true;
	}
	return false;
}
	/** Returns the complete name of the command, as used in the menu.
	*/
@Override public String toString()
{
	switch (type)
	{
	default:
		return "UNKNOWN (" + type + ")";
	case ACTION:
		return target;
	case SCRIPT_CODE:
	case MAC:
	case HOT:
		return CMD_TYPES[type] + " " + target;
	case KEYSTROKE:
		return keyObj.toString();
	case URL:
		String cmd = CMD_TYPES[type] + " " + target;
		if (closeStations)
			cmd = cmd + " (close)";
		if (URLWindowName.equalsIgnoreCase(defaultURLwindowName))
			return cmd;
		return cmd + " '" + URLWindowName + "'"; 
	case EMPTY:
	case VOID:
	case SEP:
		return CMD_TYPES[type];
	}
}
}
