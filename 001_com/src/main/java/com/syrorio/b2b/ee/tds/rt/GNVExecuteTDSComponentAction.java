/*
 * Runs the inherited execute action with the 3270/5250 component that owns this action lending its
 * screen document and connection to the 3270/5250 component being executed. apply checks both
 * component types, makes a new terminal bound to the target the connection's listener, passes the
 * connection to the target and calls the inherited apply. A finally block then removes that
 * listener and passes the connection back to the source. getDescription appends a message naming
 * the connection, and clone goes through the copy constructor.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.service.GNVComponentExecuteAction;

import org.w3c.dom.Element;

public class GNVExecuteTDSComponentAction extends GNVComponentExecuteAction {

	public GNVExecuteTDSComponentAction(String actionType,
			GNVActionComponent owner) {
		super(actionType, owner);
	}

	public GNVExecuteTDSComponentAction(String actionType,
			GNVActionComponent owner, Element dom) {
		super(actionType, owner, dom);
	}

	public GNVExecuteTDSComponentAction(GNVExecuteTDSComponentAction pCopy) {
		super(pCopy);
	}

	public void apply() throws GNVException {
		// check 3270
		GNVActionComponent comp = getActionComponent();
		// A missing component fails with the message key before either type check runs.
		if (comp == null) {
			throw new GNVException("rt003702");
		}

		GNVComponent3270 pTarget = null;
		GNVComponent3270 pSource = null;

		if (comp instanceof GNVComponent3270) {
			pTarget = (GNVComponent3270) comp;
		} else {
			throw new GNV3270RuntimeException(
					"Trying to execute wrong Component. "
							+ "The component to be executed must be 3270/5250 component.");
		}

		if (getXComponent() instanceof GNVComponent3270) {
			pSource = (GNVComponent3270) getXComponent();
		} else {
			throw new GNV3270RuntimeException(
					"This action must not belong to non 3270/5250 component");
		}

		// hand the screen document and the connection over to the target
		pTarget.setXMLScreenDocument(pSource
				.getXMLScreenDocument());
		// Every existing terminal listener is dropped so that the terminal made next is the one
		// listening during the execute; the finally block does not put the dropped listeners back.
		pTarget.getConnection3270()
				.removeAllTerminalListeners();
		GNVTerminal3270 pT = new GNVTerminal3270(
				pTarget);
		// The listener is added inside the try so that the finally block removes it even if adding
		// it or passing the connection throws.
		try {
			pTarget.getConnection3270()
					.addTerminalListener(pT);
			pSource.passConnectionToComponent(pTarget);
			super.apply();
		} finally {
			pTarget.getConnection3270().removeListener(
					pT);
			// The connection is handed back to the source even when apply throws.
			pSource.passConnectionToComponent(pSource);
		}
	}

	public String getDescription() {
		StringBuffer sb = new StringBuffer(super.getDescription());
		// The connection name is wrapped in a PROPERTY tag and passed as the only argument of
		// message rtTds_001501, whose text goes after the inherited description.
		String props = "<PROPERTY Name=Connection>"
				+ ((GNVComponent3270) this.getComponent())
						.getConnection3270().getFullConnectionName()
				+ "</PROPERTY>";
		Object objProp[] = new Object[] { props };

		GNVTdsMessage msg = new GNVTdsMessage("rtTds_001501", objProp);
		sb.append(msg.getText());

		return (sb.toString());
	}

	public Object clone() {
		return new GNVExecuteTDSComponentAction(this);
	} // clone
}
