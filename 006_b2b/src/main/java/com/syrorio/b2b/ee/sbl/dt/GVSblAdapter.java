package com.syrorio.b2b.ee.sbl.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFConnectionProperties;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFPrivateConnectionProperties;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.dt.GVInteractionActionDialog;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.resource.cci.Connection;
import javax.resource.cci.Record;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * GVSblAdapter is the design-time JCA adapter for SBL (Siebel).  It supplies the connection
 * property panels, the connection types and the interactive metadata.
 */
public final class GVSblAdapter extends GVIWAFBaseAdapterInterface implements IGVAdapterInterface
{

  /**
   * Constructor
   */
  public GVSblAdapter() {
    // The adapter name passed up must match the name the XObject factory registers.
    super("sbl");
  }

  /**
   * Method to provide access to this adapters Resource Bundle.
   * @return GNVResourceBundle
   */
  protected GNVResourceBundle getBundle() {
    return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sbl.dt.DTMessages");
  }


  /**
   * Provides greenview with the panel that configures this connections values.
   *
   * @param aComponent - the connection component
   * @param aFrame - the frame
   * @param aInfoPanel - the info panel
   * @param abIsNewSession - indicates whether or not this is a new session.
   * @return the properties panel, or null for other connection types
   * @throws Exception
   */
  public JPanel getConnectionPropertiesPanel (GNVConnectionComponent aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession) throws Exception
  {
    JPanel lProps = null;
    String lsConnType = aInfoPanel.getSelectedItemForConnectionDesc();
    // Only the Siebel connection type gets a panel; any other description returns null.
    if (lsConnType.equals("Siebel Connection")) {
      lProps = new GVIWAFConnectionProperties(aComponent, aFrame, aInfoPanel, abIsNewSession);
    }
    return lProps;
  }

  /**
   * Provides greenview with the panel that configures this connections private values.
   *
   * @param aComponent - the private connection properties
   * @param aFrame - the frame
   * @param aInfoPanel - the info panel
   * @param abIsNewSession - indicates whether or not this is a new session.
   * @return the properties panel, or null for other connection types
   * @throws Exception
   */
  public JPanel getPrivateConnectionPropertiesPanel (IGNVPrivateConnectionProperties aComponent,  GVFrame aFrame,
                                                     GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession) throws Exception
  {
    JPanel lProps = null;

    String lCompName = aInfoPanel.getSelectedItemForConnectionDesc();
    GNVConnectionComponent lComponent = null;
    GNVXObjectFactory lFactory = aFrame.getGNVXObjectFactory();
    // Used first as the XObject type to look up the named connection, then reused to hold that
    // connection's type.
    String lsConnType = "connection";


    lComponent = (GNVConnectionComponent) lFactory.createXObjectByName(lsConnType, lCompName);
    // An unknown connection name yields no panel.
    if (lComponent != null) {
      lsConnType = lComponent.getConnectionType();

      if (lsConnType.equals("Siebel Connection")) {
        lProps = new GVIWAFPrivateConnectionProperties(aComponent, aFrame, aInfoPanel, abIsNewSession);
      }
    }

    return lProps;
  }


  /**
   * Define the connection properties used within this greenview environment for the creation
   * of connection objects.
   *
   * @return Returns an Enumeration of key/value pairs of connection type and property names
   */
  public Enumeration getConnectionTypes() {
    Vector lConnInfo = new Vector();
    // Property names offered for a Siebel connection, in this order.
    lConnInfo.addElement("jdb.gServer");
    lConnInfo.addElement("jdb.eName");
    lConnInfo.addElement("jdb.sServer");
    lConnInfo.addElement("user");
    lConnInfo.addElement("password");
    lConnInfo.addElement("jdb.language");
    lConnInfo.addElement("jdb.objMgr");
    lConnInfo.addElement("jdb.repository");
    lConnInfo.addElement("jca_maxPoolSize"); 
    
    GNVKeyValuePair lPair = new GNVKeyValuePair("Siebel Connection", lConnInfo);
    Vector lConnsVect = new Vector();
    lConnsVect.addElement(lPair);
    return lConnsVect.elements();  
  }
  
  /**
   * This method is called to do introspection.
   *
   * @param aDialog - the interaction action dialog
   * @param aAdapterAction - the adapter action
   * @param aConn - the connection
   * @param aMap - the interaction parameters
   * @return Record
   * @throws GVException
   */
  public Record getInteractiveMetaData(GVInteractionActionDialog aDialog, IGNVAdapterActionObject aAdapterAction, Connection aConn, Map aMap) throws GVException {
    Record lRec = null; // for metadata return

    try {
      IGNVAdapterInterface lAdapter = aAdapterAction.getGNVAdapter();
      GNVIWAFBaseAdapterInterface lIWAFAdapter = (GNVIWAFBaseAdapterInterface)lAdapter;
      String lsInterStr = (String)aMap.get("interactionstr");
      Record lOutRec = lIWAFAdapter.getInteraction(aAdapterAction, aConn, aMap);
      IGNVRecord lTempRec = (IGNVRecord)lOutRec;

    	// The first interaction answers with a prompt for an XDR file when it needs a schema; only
    	// then is the user asked for the file and node.
    	if (lTempRec.getRootXML().indexOf("XDR file location") != -1) { // need to get XDR file for introspection
    	  GVSblXDRDialog lDialog = new GVSblXDRDialog(aDialog.getFrame());
    	  lDialog.show();

        if (lDialog.isOK()) {
          aMap.put("command", "convert");
          aMap.put("nodename", lDialog.getNodeName());
          // The file location is passed as a file: URL made from the absolute path.
          String lsFileLoc = "file://" + lDialog.getXDRFile().getAbsolutePath();
          aMap.put("filename", lsFileLoc);
          lOutRec = lIWAFAdapter.runInteraction(aAdapterAction, aConn, aMap, lTempRec);
          lTempRec = (IGNVRecord)lOutRec;
          Element lInterElem = GNVBase.getSubElement(lTempRec.getRootTree(), "interaction");
          Element lStatusElem = GNVBase.getSubElement(lInterElem, "status");
          String lsCode = lStatusElem.getAttribute("code");

          // Child metadata is fetched only when the convert reports UPDATE; any other code, a
          // cancelled dialog, or no XDR prompt returns null.
          if (lsCode.equals("UPDATE")) {
            lRec = lIWAFAdapter.getChildMetaData(aAdapterAction, aConn, aMap);
          }
        }

        lDialog.dispose();
    	}

    	return lRec;
    } catch (GNVException gex) {
    	// Runtime adapter failures are rethrown as a design-time exception with this message key.
    	throw new GVSblException("dtSBL000100", gex);
    }
  }
}
