package com.garvilia.tk;

import java.util.EventListener;

/** Listener interface for TK page change events. */
public interface TKListener extends EventListener {

	/**
	 * Called when the TK page changes; the event carries only its source.
	 */
	public void PageChange(TKEvent e);
}
