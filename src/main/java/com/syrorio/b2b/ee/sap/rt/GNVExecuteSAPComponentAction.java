package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.service.GNVComponentExecuteAction;

import org.w3c.dom.Element;

/**
 * This class provides the run time behavior of the action that executes another
 * SAP component using the connection of the executing SAP component.
 * <p>
 */
public class GNVExecuteSAPComponentAction extends GNVComponentExecuteAction {

    // PUBLIC METHODS
    public GNVExecuteSAPComponentAction(String newActionName,
                                        GNVActionComponent newComponent) {
        super(newActionName, newComponent);
    }

    public GNVExecuteSAPComponentAction(String newActionName,
                                        GNVActionComponent newComponent,
                                        Element actionElem) {
        super(newActionName, newComponent, actionElem);
    }

    public GNVExecuteSAPComponentAction(GNVExecuteSAPComponentAction action) {
        super(action);
    }

    /**
     * Runs the target component on the connection of the executing SAP component, then hands that
     * connection back; the finally block always restores ownership and clears the child's handler,
     * even when the run fails.
     */
    public void apply() throws GNVException {
        GNVSAPComponent sapComp = null;

        try {
            GNVActionComponent comp = getActionComponent();
            if (comp == null) {
                throw new GNVException("rt003702");
            }

            if (!(comp instanceof GNVSAPComponent)) {
                throw new GNVSAPRuntimeException("rtSAP000801");
            }

            sapComp = (GNVSAPComponent) comp;
            Object connHandler = null;

            Object xComp = getXComponent();
            GNVSAPComponent xSAPComp = null;
            // A null executing component also fails this check, so it is reported as the wrong
            // component type.
            if (!(xComp instanceof GNVSAPComponent)) {
                throw new GNVSAPRuntimeException("rtSAP000802");
            }
            xSAPComp = (GNVSAPComponent)xComp;

            // Modify executing SAP connector to handle connections properly.
            // This will prevent the SAPComponent connector from closeing its
            // connection and will also put the executing SAPComponent connector
            // to handle connection.
            sapComp.setOwnsConnectionFlag(false);             // Prevent connection close so that same connection will be used.
            // Must follow the ownership change above, so the child's release does not close the
            // shared connection.
            xSAPComp.passConnectionToComponent(sapComp);  // Pass connection from executing component to the child.
            super.apply();
            // Not reached if the run throws; the finally block still resets the child.
            xSAPComp.passConnectionToComponent(xSAPComp);

        } finally {
            if (sapComp != null) {
                sapComp.setOwnsConnectionFlag(true);  // Reset connection ownership setting on connector
                // Clearing the handler makes the child request its own connection the next time it
                // runs alone.
                sapComp.getSAPConnectionInfo().setConnectionHandler(null);  // Make sure connection handler of child is cleared
            }
        }
    } // end public void apply() throws GNVException


    public String getDescription() {
        String superDesc = super.getDescription();
        StringBuffer sbDesc = new StringBuffer();
        sbDesc.append(superDesc);

        // Assumes the action component is a GNVSAPComponent; any other type fails this cast.
        GNVSAPComponent sapComp = (GNVSAPComponent) getComponent();
        String conName = sapComp.getConnectionInfo().getFullConnectionName();

        // The connection name is wrapped in bold markup, so the description is meant for HTML
        // display.
        GNVSAPMessage msg = new GNVSAPMessage("rtSAP000803", new Object[] {"<B>" + conName + "</B>"});
        sbDesc.append(msg.getText());
        return sbDesc.toString();
    }

    // Overridden Object methods

    public Object clone() {
    	return new GNVExecuteSAPComponentAction(this);
    }
} // end public class GNVExecuteSAPComponentAction extends GNVComponentExecuteAction
