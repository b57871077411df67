/*
 * Exposes a GNVMsgComponent's scripting state through the GNVECIComponent type: each getter
 * forwards to the component stored by the constructor and passes on its GNVException.
 */
package com.syrorio.b2b.ee.jms.rt;

import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;

public class GNVMsgECIComponent extends GNVECIComponent {

	/**
	 * Set only in the constructor; a null component makes every getter throw NullPointerException.
	 */
	private GNVMsgComponent mMsgComp = null;

	/**
	 * Used to get at the Msg handler JS stuff
	 */
	public GNVMsgECIComponent(GNVXObjectFactory root, String name, GNVMsgComponent comp) {
		super(root, name);
		mMsgComp = comp;
	}

	public JSGlobalObject getEvaluator() throws GNVException {
		return mMsgComp.getEvaluator();
	}

	public Scriptable getScriptScope() throws GNVException {
		return mMsgComp.getScriptScope();
	}

	public Context getJSContext() throws GNVException {
		return mMsgComp.getJSContext();
	}
}
