/*
 * Records errors raised through the ERRHAND callbacks and sends each one as an ErrEvent to the
 * registered ErrListeners. Alert, Confirm, Err and Info all go through Save. Save stores the code
 * as the last error, traces it with DbgID and the kind of report, then fires the event. ShowError
 * fires without storing or tracing. GetError returns the stored code until ClearError resets it to
 * zero.
 */
package com.garvilia.tk;

import com.garvilia.util.BASListeners;
import com.garvilia.util.ERRHAND;
import com.garvilia.util.LANG;
import com.garvilia.util.MCTRACE;

/**
* Internal use only
*/
public class TKERR extends ERRHAND {

	private LANG Phrases;
	private MCTRACE MC;
	private String DbgID;
	private ErrListeners Listeners;

	private int ErrCode = 0;

	private class ErrListeners extends BASListeners {
		public ErrListeners(MCTRACE MC) {
			super(MC);
		}
		/**
		 * Casts every observer to ErrListener. addErrListener only ever adds that type.
		 */
		protected void fireEvent(int eventType, Object observer,
								 Object event) {
			((ErrListener)observer).TKError((ErrEvent)event);
		}
	}

	public TKERR(LANG phrases, MCTRACE mc, String dbgID) {
		Phrases = phrases;
		MC = mc;
		DbgID = dbgID;
		Listeners = new ErrListeners(MC);
	}

	public int Alert(int errCode, String errMsg, int h, String t) {
		Save(errCode, "Alert", errMsg);
		return 2;
	}

	public void ClearError() {
		ErrCode = 0;
	}

	public int Confirm(int errCode, String errMsg, int h, String t) {
		Save(errCode, "Confirm", errMsg);
		return 8;
	}

	public int Err(int errCode, String errMsg, int h, String t) {
		Save(errCode, "Error", errMsg);
		return 2;
	}

	public int GetError() {
		return ErrCode;
	}

	public void Info(int errCode, String errMsg, String t) {
		Save(errCode, "", errMsg);
		ErrCode = errCode;
	}

	private void Save(int code, String type, String msg) {
		ErrCode = code;
		// A null message is looked up in the phrase table by code, so both the trace line and the
		// listeners always get text.
		if ( msg == null )
			msg = Phrases.GetText(code);
		MC.Trace(DbgID+type+" code="+code+" msg="+msg);
		ErrEvent e = new ErrEvent(this, code, msg);
		Listeners.fire( e );
	}

	public void ShowError(int errCode, String errMsg) {
		ErrEvent e = new ErrEvent(this, errCode, errMsg);
		Listeners.fire( e );
	}

	public void addErrListener(ErrListener l) {
		Listeners.add(l);
	}
	public void removeErrListener(ErrListener l) {
		Listeners.remove(l);
	}
}
