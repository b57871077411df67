package com.garvilia.tk;

import com.garvilia.jt27.ENV;
import com.garvilia.jt27.TKCRET27;
import com.garvilia.util.MCTRACE;

/**
* Visual Java 27 terminal emulator component.
*<p>
* Supported models:<br>
*<pre>
*   Model 1		24w80l(12x15)   9(19*) x 15
*   Model 2		24w80l		   12x15
*   Model 5		24w132l(12x15) 12x15
*   Model 11	27w80l(12x15)   9(16*) x 15
*   Model 22	29w80l(12x15)   9(15*) x 15
*   Model 41	41w80l(12x15)   9(14*) x 15
*</pre>
* (*) The PF9 thru PF12 keys are mapped to the JT27 PF2 - PF5
* keys so there is a 4 character loss in screen width.
*/
public class TKT27 extends TKTERM {

	public TKT27() {
		this(null);
	}

	public TKT27(MCTRACE mc) {
		super(new TKCRET27(0), '\u0002', mc);
		// If the connection to the server is lost,
		// don't close the visual form.
		DisconnectOnLostConnection = false;
	}

	/** Returns the host status line, or an empty string if TK is not open. */
	public String ReadScreenStatusLine() {
		if ( !isTKOpen() ) {
			SaveError(-114);
			return "";
		}
		return ((ENV)Env).GetHostStatus();
	}

	/** Returns the version of TK for this application. */
	public String getVersion() {
		return "4.62.03";
	}

	/** Process the status line as screen updates when connected to a T39
	* host.  The default behavior is to process updates from the host
	* to the status line as separate MessageArrived() events.
	* Setting this property to true will process the updates to the status line
	* as part of the screen update data.
	* <br>Use of this method is only valid when the environment has T39
	* as the terminal type.  When T4 is specified, SetStatusLineAsScreenUpdate()
	* will be ignored.
	* <br>By default status line processing is set to false.
	* @param slasu True to process updates to the status line as screen updates.
	*/
	public void setStatusLineAsScreenUpdate(boolean slasu) {
		((ENV)Env).SetSLASU(slasu);
	}
}
