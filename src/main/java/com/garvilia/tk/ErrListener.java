package com.garvilia.tk;

import java.util.EventListener;

/**
* Listener interface for errors.
*<p>
* The developer can override this default ErrListener for a specific class.
*<br>For example:<pre>
*    import com.garvilia.tk.*;
*
*	 public class Popup extends TKTN3270 {
*
*		public Popup() {
*			addErrListener(new ErrListener() {
*				public void TKError(ErrEvent e) {
*					if (e.getErrCode() == 616) // tdleDeviceNotInUse
*						return;
*					System.err.println( e.getErrMessage() );
*				}
*			});
*		}
*
*		public static void main(String[] args) {
*			new Popup();
*		}
*	 }
*</pre>
*/
public interface ErrListener extends EventListener {

	/** This is called when an error occurs */
	public void TKError(ErrEvent e);
}
