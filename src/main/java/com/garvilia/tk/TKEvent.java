package com.garvilia.tk;

import java.util.EventObject;

/** Base class for TK events. */
public class TKEvent extends EventObject {

	/** For internal use only */
	public TKEvent(Object source) {
		// Carries only its source; listeners tell events apart by the source object.
		super(source);
	}
}
