/*
 * Registers three 3270 connection types, each with its own list of parameter properties, plus four
 * action factories, all at construction. When a component is dropped, createXObjectWindow opens
 * its window at once if the connection is already valid; otherwise it first runs
 * chooseConnection's properties editor and marks the connection valid only when the user presses
 * OK. Connection panels come from getConnectionPropertiesPanel and
 * getPrivateConnectionPropertiesPanel, which choose a panel class by comparing the connection type
 * string with the same literals registered here. createPropertyPanels contributes no panels of its
 * own.
 */
package com.syrorio.b2b.ee.tds.dt;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.factory.GVBaseXObjectFactory;
import com.syrorio.b2b.dt.factory.IGVInstallableXObjectFactory;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.dt.properties.GVPropertiesEditor;
import com.syrorio.b2b.dt.properties.IGVPropertiesPanel;
import com.syrorio.b2b.ee.tds.rt.GNVComponent3270;
import com.syrorio.b2b.ee.tds.rt.GNVConnection3270;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This class creates the <code>GV3270ComponentWindow</code> class.
 * 
 * 
 */

public class GV3270XObjectFactory extends GVBaseXObjectFactory implements IGVInstallableXObjectFactory {
	/**
	 * Creates a new <code>GV3270XObjectFactory</code> object.
	 */
	public GV3270XObjectFactory() {
		super("3270");
		setXObjectCategoryName("COMPONENT");
		// The icon is looked up in the bundle returned by getBundle.
		setXObjectIcon("3270", getBundle());

		// Each Vector keeps its entries in insertion order; parameters shared by several types,
		// such as Screen Wait, userid, password and SystemScreen, are fetched again for each list.
		Vector lProps3270Vect = new Vector();
		lProps3270Vect.addElement(getParamProperties("HOST"));
		lProps3270Vect.addElement(getParamProperties("Port"));
		lProps3270Vect.addElement(getParamProperties("Code Page"));
		lProps3270Vect.addElement(getParamProperties("Screen Wait"));
		lProps3270Vect.addElement(getParamProperties("Small Wait"));
		lProps3270Vect.addElement(getParamProperties("userid"));
		lProps3270Vect.addElement(getParamProperties("password"));
		lProps3270Vect.addElement(getParamProperties("Terminal Type"));
		// These two compatibility parameters are in the TN3270 list only; both connection panel
		// classes fill them with "true" when empty for a TN3270 connection.
		lProps3270Vect.addElement(getParamProperties("V27 Compatibility"));
		lProps3270Vect.addElement(getParamProperties("V50 Compatibility"));
		lProps3270Vect.addElement(getParamProperties("DBCS_REPLY"));
		// SystemScreen is what the Advanced button in both panel classes reads from mTableProps as
		// a GNVConnectionTableVar.
		lProps3270Vect.addElement(getParamProperties("SystemScreen"));

		// This literal, and the two below, must match the strings compared in the two panel lookup
		// methods, or those methods return null.
		String lsConnType = "TN3270 Connection";
		addConnectionType(lsConnType);
		addConnectionProps(lsConnType, lProps3270Vect);

		Vector lPropsEPIVect = new Vector();
		lPropsEPIVect.addElement(getParamProperties("URL"));
		lPropsEPIVect.addElement(getParamProperties("Region"));
		lPropsEPIVect.addElement(getParamProperties("Screen Wait"));
		lPropsEPIVect.addElement(getParamProperties("userid"));
		lPropsEPIVect.addElement(getParamProperties("password"));
		lPropsEPIVect.addElement(getParamProperties("SystemScreen"));

		lsConnType = "EPI 3270 Connection";
		addConnectionType(lsConnType);
		addConnectionProps(lsConnType, lPropsEPIVect);             

        // The logon type carries pool and session parameters and is routed to the logon panel
        // classes instead of the 3270 ones.
        Vector lPropsPoolVect = new Vector();
        lPropsPoolVect.addElement(getParamProperties("ConnectVia"));
        lPropsPoolVect.addElement(getParamProperties("Screen Wait"));
        lPropsPoolVect.addElement(getParamProperties("Pool Connections"));
        lPropsPoolVect.addElement(getParamProperties("Session Connections"));
        lPropsPoolVect.addElement(getParamProperties("Pool Info"));
        lPropsPoolVect.addElement(getParamProperties("Session Info"));
        lPropsPoolVect.addElement(getParamProperties("Release"));
        lPropsPoolVect.addElement(getParamProperties("Release Expression"));
        lPropsPoolVect.addElement(getParamProperties("Sequential Connections"));
        lPropsPoolVect.addElement(getParamProperties("Size"));
        lPropsPoolVect.addElement(getParamProperties("Entry Wait"));
        lPropsPoolVect.addElement(getParamProperties("Keep Alive Tact"));
        lPropsPoolVect.addElement(getParamProperties("Keep Alive"));
        lPropsPoolVect.addElement(getParamProperties("Timeout"));
        lPropsPoolVect.addElement(getParamProperties("Override UID/PWD"));
        lPropsPoolVect.addElement(getParamProperties("Pool Resource"));
        lPropsPoolVect.addElement(getParamProperties("Table UID/PWD"));
        lPropsPoolVect.addElement(getParamProperties("Table Resource"));
        lPropsPoolVect.addElement(getParamProperties("DiscardTimeout"));
        lPropsPoolVect.addElement(getParamProperties("DiscardMaxRetryCount"));
        
        lsConnType = "3270 Logon Connection";
        addConnectionType(lsConnType);
        addConnectionProps(lsConnType, lPropsPoolVect);

		// Action factories are given as class name strings, so the compiler does not check them.
		addXObjectAction("multirowaction", "com.syrorio.b2b.ee.tds.dt.multirow.GVMultiRowActionFactory");
		addXObjectAction("sendkeyaction", "com.syrorio.b2b.ee.tds.dt.GVSendKeyActionFactory");
		addXObjectAction("navigatoraction", "com.syrorio.b2b.ee.tds.dt.GVNavigatorActionFactory");
		addXObjectAction("executetdsaction",
				"com.syrorio.b2b.ee.tds.dt.GVTdsComponentActionFactory");
	}

	/**
	 * Creates a JInternalFrame container for the <code>GV3270ComponentWindow</code> object.
	 */
	public GVComponentWindow createXObjectWindow(GVFrame aFrame, GNVXObject aComponent) {
		// Both casts require a GNVComponent3270 whose connection info is a GNVConnection3270; any
		// other object throws ClassCastException.
		GNVComponent3270 lComponent = (GNVComponent3270) aComponent;
		GVComponentWindow lWindow = null;
		GNVConnection3270 lConn = (GNVConnection3270) lComponent.getConnectionInfo();
		// When chooseConnection returns false, lWindow stays null and null is returned.
		if (!lConn.isConnectionValid()) {
			if (chooseConnection(aFrame, lComponent)) {
				// The flag is set only after OK, so later calls for the same connection skip the
				// dialog and open the window directly.
				lConn.setConnectionValid(true);
				lWindow = new GV3270ComponentWindow(aFrame, lComponent);
			}
		}
		else {
			lWindow = new GV3270ComponentWindow(aFrame, (GNVComponent3270) aComponent);
		}
		return lWindow;
	}

	/**
	 * Overriden method that creates the properties panels for this object.
	 */
	public IGVPropertiesPanel[] createPropertyPanels(GVFrame aFrame, GNVXObject aComponent, boolean abIsNew)
			throws GVException {
		// Callers receive null rather than an array; this component's panels are supplied through
		// the two connection panel methods below.
		return null; /* we use alternative properties panel */
	}

	/**
	 * Returns the resource bundle for this factory
	 */
	protected GNVResourceBundle getBundle() {
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.tds.dt.DTMessages", Locale.getDefault());
	}

	/**
	 * Returns the root of the property names in the resource bundle
	 */
	protected String getRootPropertyName() {
		// With a type name of "3270" this yields "dt" + "3270" + "_" + "000000", that is
		// "dt3270_000000".
		StringBuffer lRoot = new StringBuffer("dt");
		lRoot.append(msXObjectTypeName.toUpperCase());
		lRoot.append("_");
		lRoot.append("000000");
		return lRoot.toString();
	}

	/**
	 * Method used to display connection chooser dialog if no connection is associated with the component when
	 * dropping it on a screen.
	 */
	public boolean chooseConnection(GVFrame aFrame, GNVXObject aComponent) {
		GVPropertiesEditor lDialog = null;
		boolean lbOKPressed = false;
		try {
			lDialog = new GVPropertiesEditor(aFrame, GVTdsMessage.getMsg("GV3270XObjectFactory.Properties"), true,
					aComponent);
			lDialog.show();
			// isOk is read only after show returns, so it reflects how the user closed the dialog.
			if (lDialog.isOk()) {
				lbOKPressed = true;
			}
			else {
				lbOKPressed = false;
			}
		}
		catch (Exception ex) {
			// Any failure while building or showing the editor becomes a warning, and the method
			// reports false because lbOKPressed was never set.
			GVMessageDialog.showMessageDialog(aFrame, GVMessageDialog.WARNING, new GVTdsException("dt3270_000001", ex));
		}
		// The dialog is disposed on the success and the failure path alike; it is null only when
		// its constructor threw.
		if (lDialog != null) {
			lDialog.dispose();
		}
		return lbOKPressed;
	}

	/**
	 * Retrieves the correct connection properties panel for the given object and connection type.
	 */
	public JPanel getConnectionPropertiesPanel(GNVConnectionComponent aComponent, GVFrame aFrame,
                                                GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession)
                                                throws Exception {
		Object o = null;

		// The type comes from the info panel's current selection; a string matching neither branch
		// leaves o null, so null is returned.
		String lsComponentType = aInfoPanel.getSelectedItemForConnectionDesc();

        if (lsComponentType.equals("3270 Logon Connection")) {
            o = new GVLogonConnectionProperties(aComponent, aFrame, aInfoPanel, abIsNewSession);
        }
		// Add support for TN3270 and EPI connection panels
        else if (lsComponentType.equals("TN3270 Connection") ||
                 lsComponentType.equals("EPI 3270 Connection")) {
            // Since we know its type, just assign it to that type name.
            aComponent.setConnectionType(lsComponentType);
            // The selected type was just written into the component, so the panel's
            // getConnectionType checks, such as defaulting the compatibility variables for TN3270,
            // see the chosen type. EPI 3270 shares this panel class.
            o = new GV3270ConnectionProperties(aComponent, aFrame, aInfoPanel, abIsNewSession);
		}

		return (JPanel) o;
	}

	/**
	 * Retrieves the correct private connection properties panel for the given object and connection type.
	 */
	public JPanel
			getPrivateConnectionPropertiesPanel(IGNVPrivateConnectionProperties aComponent, GVFrame aFrame,
                                                GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession)
                                                throws Exception {
		Object o = null;

		// Here the selection names an existing connection rather than a type, so the connection
		// object is created by name and its type is read from it.
		String lCompName = aInfoPanel.getSelectedItemForConnectionDesc();
		GNVConnectionComponent lComponent = null;
		GNVXObjectFactory lFactory = aFrame.getGNVXObjectFactory();
		// "connection" is the object type passed to createXObjectByName; if no object comes back,
		// lsConnType keeps this value, matches no branch, and null is returned.
		String lsConnType = "connection";
		lComponent = (GNVConnectionComponent) lFactory.createXObjectByName(lsConnType, lCompName);
		if (lComponent != null) {
			lsConnType = lComponent.getConnectionType();
		}
        
        if (lsConnType.equals("3270 Logon Connection")) {
            o = new GVPrivateLogonConnectionProperties(aComponent, aFrame, aInfoPanel, abIsNewSession);
        }
		// Add support for TN3270 and EPI connection panels
        else if (lsConnType.equals("TN3270 Connection") ||
                 lsConnType.equals("EPI 3270 Connection")) {
            // This panel builds its TN3270E table from aComponent.getConnectionInfo() through
            // GV3270ConnectionProperties.createTN3270EProperties.
            o = new GV3270PrivateConnectionProperties(aComponent, aFrame, aInfoPanel, abIsNewSession);
		}

		return (JPanel) o;
	}

}
