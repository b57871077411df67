/*
 * Runs a text script line by line, either on its own thread or on the caller's thread. The
 * constructor splits the script into command lines and expands backslash escapes. Each line has
 * the form "command:argument" and goes to a built-in command, or else to a named event. A receive
 * command blocks the script thread in wait() until another thread passes data holding the pattern
 * to ReceiveData, or until StopScript interrupts it. StopScript also sets a flag that is checked
 * before each line; when the loop ends, the environment is told, screen controls are added again
 * and the page is redrawn.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;
import com.garvilia.util.CONVERT;
import com.garvilia.util.KEY;

import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Appletization of the scripting support
 */
public class BASCRIPT extends Thread {

	protected COMENV Env;
	protected CTCMC MC;

	protected int enr;	//	Entry number

	//	Code for waitingForReception
	private static final int NOT_waiting = 0;
	private static final int YES_waiting = 1;
	private static final int WAIT_Waiting = 2;

	/**
	 * State shared by the script thread and ReceiveData: YES while the script is blocked in
	 * DoReceive, WAIT after the pattern has matched until the run loop's pause ends, NOT
	 * otherwise; incoming data is examined only in the YES state.
	 */
	private int waitingForReception = NOT_waiting;

	/**
	 * Command lines built by the constructor, with CRs removed and escapes already expanded; empty
	 * lines are not stored.
	 */
	private Vector CommandsV;
	/**
	 * Set by each receive command and searched for in data passed to ReceiveData.
	 */
	private String pattern = null;

	private boolean ScriptStopped = false;

	public BASCRIPT(COMENV env, int enr, String CommandsString, CTCMC MC) {
		super("script Thread : "+enr);
		Env = env;
		this.MC = MC;
		this.enr = enr;

		int index = 0;

		int end = CommandsString.length();

		CommandsV = new Vector();
		// Each pass collects one line up to the next LF, and the for-increment then steps over
		// that LF.
		for( ; index < end ; index++) {
			StringBuffer buf = new StringBuffer();
			while( index < end && CommandsString.charAt(index) != '\n' ) {
				if(CommandsString.charAt(index) == '\r') {
					//	eliminate all CR's
					index += 1;
					continue;
				}
				else if(CommandsString.charAt(index) == '\\') {
					//	this is an escape character
					index += 1;
					// A backslash that is the last character of the script is dropped.
					if(index == CommandsString.length())
						continue;
					switch(Character.toUpperCase(CommandsString.charAt(index))) {
						case 'N':	// LF '\n'
							buf.append('\n');
							break;
						case 'S':	//	station name
							buf.append(MC.GetEnvStr(((MCCFG)MC).Cfg.stationName));
							break;
						case 'T':  	// HT '\t'
							buf.append('\t');
							break;
						case 'U':	//	configuration file
							buf.append(MC.GetCCStr(((MCCFG)MC).Cfg.cfgFile));
							break;
						case '\\':
							buf.append('\\');
							break;
						default:
							MC.Trace("script: enr="+enr+" Unknown escape code: "+
									CommandsString.charAt(index));
							buf.append(CommandsString.charAt(index));	//	better than nothing
							break;
					}
				}
				else
					buf.append(CommandsString.charAt(index));
				index += 1;
			}

			// Example: script text "send:A\N", CR, LF, "receive:OK" yields two entries, "send:A"
			// followed by a line feed, and "receive:OK"; blank lines add nothing.
			if(buf.length() > 0) {
				CommandsV.addElement(buf.toString());
			}
		}
	}

	/**
	 * Receive patterns pass through here before matching; as shown, the pattern is returned
	 * unchanged, and because the method is protected a subclass can override it.
	 */
	protected String ConvertToEbcdic(String pattern) {
		return pattern;
	}

	/**
	 * Must be synchronized to call wait(); it returns when ReceiveData calls notifyAll or when
	 * StopScript interrupts the thread, and the interrupt is otherwise ignored.
	 */
	private synchronized void DoReceive() {
		waitingForReception = YES_waiting;
		try {
			MC.Trace("script: enr="+enr+" Wait for Receive");
			wait();
		}
		catch(InterruptedException e) {
		}
		MC.Trace("script: enr="+enr+" Received message.");
	}

	/**
	 * Returns false only when cmd names no built-in command, so the caller can try it as an event;
	 * command names match regardless of case.
	 */
	private boolean ProcessScriptCommand(String cmd, String p) {
		boolean MatchedCommand = true;

		if(cmd.equalsIgnoreCase("send")) {
			SendCmd(enr, p);
		}
		else if(cmd.equalsIgnoreCase("receive")) {
			pattern = p;
			pattern = ConvertToEbcdic(pattern);
			DoReceive();
		}
		else if (cmd.equalsIgnoreCase("display")) {
			//	better than MessageBox
			MC.ShowStatus( p);
		}
		else if (cmd.equalsIgnoreCase("option")) {
			// The appended ';' is the terminator that SetOptions scans for.
			SetOptions(p+';');	//	allow parser to see the end.
		}
		else if (cmd.equalsIgnoreCase("sleep")) {
			//	wait time is given in seconds
			int waittime = CONVERT.StrToNum(p.trim(), -1);
			// A missing or non-numeric value gives -1, so zero, negative or unparsable times are
			// reported as errors; for example "2" sleeps 2000 ms.
			if(waittime > 0) {
				BASUTIL.SleepFor(waittime * 1000);
			}
			else {
				ShowError("sleep:"+p);
			}
		}
		else if (cmd.equalsIgnoreCase("prompt")) {
			MC.Alert(-1, p, 1, "ALT01");
		}
		else if (cmd.equalsIgnoreCase("write")) {
			WriteData(p);
		}
		else if (cmd.equalsIgnoreCase("var")) {
			//	varname *must* be known in user variable - else nothing happens
			WriteData( ((MCCFG)MC).Cfg.FindUserVar(p) );
		}
		else if (cmd.equalsIgnoreCase("RestoreForm")) {
			Env.RestoreForm(p);
		}
		else if (cmd.equalsIgnoreCase("SaveForm")) {
			Env.SaveForm(p);
		}
		else if (cmd.equalsIgnoreCase("Cursor")) {
			//	"row,col", both 1-based
			int commaLocation = p.indexOf(',');
			if(commaLocation < 0)
				MC.Trace("script: Invalid Cursor position: "+p);
			else {
				//	nice, avoid exceptions.
				int row = com.garvilia.util.CONVERT.StrToNum(p.substring(0, commaLocation), -1);
				int col = com.garvilia.util.CONVERT.StrToNum(p.substring(commaLocation+1), -1);
				BASPAGE Page = Env.GetCurPage();
				// Example: "5,10" is checked against the page size and moves the cursor to
				// zero-based row 4, column 9.
				if(row < 1 || row > Page.maxRows || col < 1 || col > Page.maxCols)
					MC.Trace("script: Invalid Cursor position: "+p);
				else
					Env.GetCurPage().SetCursorAt(row - 1, col - 1);
			}

		}
		else if (cmd.equalsIgnoreCase("DlgUserPass")) {
			//	check if login has worked by checking return code
			if( !MC.DlgUserPass(Env) ) {
				//	if failed, run the given script (if any) and stop this one
				String hyp = p.trim();
				// After a failed login, a non-blank argument names a script to start in a new
				// thread before this one stops.
				if(hyp.length() > 0) {
					//	run given script, typically application restart
					try {
						Env.RunScriptInNewThread(hyp);
					}
					catch(FileNotFoundException e) {
						MC.ShowStatus(1041, hyp);
					}
				}
				// This script stops whether or not the follow-up script could be started.
				StopScript();
			}
		}
		else
			MatchedCommand = false;

		return MatchedCommand;
	}

	private void ProcessScriptLine( String s) {

		try {
			MC.Trace("script: enr="+enr+" Processing line '"+s+"'");
			int firstChar = 0;	//	strip initial tabs and blanks before parsing

			// A line made only of blanks runs past its end here, and the resulting
			// IndexOutOfBoundsException is reported like any unparsable line.
			while(s.charAt(firstChar) == ' ' || s.charAt(firstChar) == '\t') {
				firstChar++;
			}

			// A leading LF can only come from an \N escape, because the constructor splits lines
			// on LF.
			if(s.charAt(firstChar) == '\n')
				return;
			else if(s.charAt(firstChar) == ';')
				return; //	comment line

			int colonLocation = s.indexOf(':');

			// Lines with no colon, or with a colon in the first position, are skipped without an
			// error.
			if(colonLocation <= 0) {
				return;
			}

			String cmd = s.substring(firstChar, colonLocation).trim();
			if(cmd.length() == 0) { // effectively empty command
				return;
			}

			//	Process the commands now
			String string = s.substring(colonLocation+1);
			if( !ProcessScriptCommand(cmd, string)) {
				//	not a script command: try it as an event
				if( MC.GetEventCode(cmd) != -1 ) {
					// A return value of -1 from GetEventCode means the name is unknown, and the
					// line is then reported as an error.
					MC.Execute(Env, MC.GetEventCode(cmd) );
				}
				else
					ShowError(s);
			}
		}
		catch(IndexOutOfBoundsException e) {
			ShowError(s);
		}
	}

	/**
	 * Called from another thread with incoming data; the data is ignored unless the script is
	 * blocked in a receive, and it is also dropped during the pause after a match.
	 */
	public synchronized void ReceiveData(int receivedLen, byte[] rcvData) {
		//	Receive coming when nobody is waiting: throw it away.
		if(waitingForReception == NOT_waiting ||
			waitingForReception == WAIT_Waiting) {
			return;	//	throw old data away.
		}
		String RcvData2;
		// If receivedLen runs past the array and the conversion throws, the conversion is retried
		// over the whole array.
		try {
			RcvData2 = com.garvilia.util.CONVERT.BytesToStr(rcvData, 0, receivedLen);
		} catch(ArrayIndexOutOfBoundsException e) {
			RcvData2 = com.garvilia.util.CONVERT.BytesToStr(rcvData, 0, rcvData.length);
		}
		if(MC.IsTrace())
			MC.Trace("script: Receive.  waiting for pattern:" +
				BASUTIL.DbgData(pattern, false));

		// The pattern is looked for anywhere in this single chunk; data is not accumulated between
		// calls, so a pattern split across two chunks does not match.
		if(RcvData2.indexOf(pattern) != -1) {
			// The WAIT state makes the run loop pause before the next line and makes ReceiveData
			// ignore data in the meantime.
			waitingForReception = WAIT_Waiting;	//	pause needed
			MC.Trace("script: enr = "+enr+" Got pattern");
			notifyAll();
		}
	}

	/**
	 * Runs the stored lines in order until the end, or until StopScript sets the flag; run() also
	 * uses this as its body.
	 */
	public void RunScriptInCurThread() {	//	running in same thread
		try {
			MC.Trace("script: enr="+enr+" Starting ...");

			for( Enumeration e = CommandsV.elements() ; e.hasMoreElements()
				&& ScriptStopped == false ; ) {
				String s = (String)e.nextElement();
				// After a match, the loop waits 500 ms before the next line; data is accepted
				// again only when a later receive sets the YES state.
				if(waitingForReception == WAIT_Waiting) {
					BASUTIL.SleepFor(500);
					waitingForReception = NOT_waiting;
				}
				ProcessScriptLine( s);
			}

			// This cleanup runs both on normal completion and after a stop; any exception is only
			// traced.
			Env.scriptFilter = true;
			Env.ScriptStopped();
			if(ScriptStopped == true) {
				MC.ShowStatus( 4512);
				MC.Trace("script: enr="+enr+" stopped.");
			}
			else
				MC.Trace("script: enr="+enr+" complete");
			Env.Under.AddScreenControls();
			if(Env.scriptQuiet) {
				Env.scriptQuiet = false;
			}
			Env.GetCurPage().RedrawEntirePage();
		}
		catch( Exception e ) {
			MC.Trace( "BASCRIPT.run(): Caught unhandled exception", e );
		}
	}

	protected void SendCmd(int enr, String s) {
		Env.TransmitMessage(s);
	}

	//	parses "NAME+ NAME- ..." terminated by ';'
	//	state: 0 = expecting option, 1 = in option name, 2 = after option name
	private void SetOptions(String s) {
		// index walks through s, and start marks where the current option name began; for example
		// "QUIET+ FILTER-;" sets quiet on, then turns the filter off and prepares it for transmit,
		// and "QUIET +" also works because a blank only moves the state to 2.
		int index = 0, state = 0, start = 0;

		while( true ) {
			char c = s.charAt(index);
			// Parsing ends at the first ';'; a nonzero state there means a name had no sign after
			// it.
			if( c == ';' ) {
				if( state != 0 )
					MC.Trace("script: enr="+enr+" Missing +/-");
				break;
			}
			else if( c == '-' || c == '+' ) {
				// A sign with no name before it ends parsing.
				if( state == 0 ) {
					MC.Trace("script: enr="+enr+" Missing option");
					break;
				}

				String opt = s.substring(start, index).trim();
				if( opt.equalsIgnoreCase("QUIET") )
					Env.scriptQuiet = c == '+';
				else if( opt.equalsIgnoreCase("FILTER") ) {
					if(c == '+') {
						Env.scriptFilter = true;
						Env.Under.AddScreenControls();
					}
					else {
						Env.scriptFilter = false;
						Env.Under.PrepareFilterForTransmit();
					}
				}
				else if( opt.equalsIgnoreCase("REQUIRE") ) {
					if(c == '+')
						((MCCFG)MC).Cfg.SetCCBool(((MCCFG)MC).Cfg.reqScrMatch, true);
					else
						((MCCFG)MC).Cfg.SetCCBool(((MCCFG)MC).Cfg.reqScrMatch, false);
				}
				else {
					MC.Trace("script: enr="+enr+" Unknown option: "+opt);
					// An unknown name ends parsing, so later options on the same line are not
					// applied.
					break;
				}

				state = 0;
			}
			else if( c == ' ' || c == '\t' || c == ',' ) {
				if( state == 1 )
					state = 2;
			}
			else if( state == 0 ) {
				state = 1;
				start = index;
			}
			else if( state == 2 ) {
				MC.Trace("script: enr="+enr+" Missing +/-");
				break;
			}
			index += 1;
		}
	}


	private void ShowError(String s) {
		String e = "Unable to understand script command: "+s;
		MC.Trace("script: " + e);
		MC.ShowStatus(e);
	}

	/**
	 * May be called from another thread; the flag is seen before the next line, and interrupt()
	 * ends a pending receive wait.
	 */
	public void StopScript() {
		ScriptStopped = true;
		interrupt();
	}

	/**
	 * Each character goes through the key handler as if it had been typed, and the page is redrawn
	 * once at the end.
	 */
	private void WriteData(String s) {
		int l = s.length();
		//	feed each character as a key stroke
		for(int index=0 ; index < l ; index++) {
			KEY k = new KEY(s.charAt(index), MC);
			MC.UserEvt.HandleKey(Env, k);
		}
		Env.GetCurPage().RedrawPage();
	}

	/**
	 * Starting the thread runs the same loop as RunScriptInCurThread.
	 */
	public void run() {
			MC.Trace("script: Thread Started.");
			RunScriptInCurThread();
	}
}
