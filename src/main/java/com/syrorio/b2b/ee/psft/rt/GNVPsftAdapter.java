package com.syrorio.b2b.ee.psft.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;

import java.util.Enumeration;
import java.util.Vector;

import javax.resource.cci.Record;

import org.w3c.dom.Element;

/**
 * Adapter Interface implementation class for the PeopleSoft Adapter.
 */
public class GNVPsftAdapter extends GNVIWAFBaseAdapterInterface implements
  IGNVAdapterInterface {

  /**
   * The adapter type.
   */
  public static final String GNV_ADAPTER_TYPE_PSFT = "psft";

  /**
   * The IWAF adapter name.
   */
  public static String GNV_IWAF_PSFT_ADAPTER_NAME = "PeopleSoft";

  /**
   * The server connection type.
   */
  public static final String GNV_PSFT_SERVER_TYPE = "server";

  /**
   * The port connection type.
   */
  public static final String GNV_PSFT_PORT_TYPE = "port";

  /**
   * The PeopleSoft connection type for the IWAF server.
   */
  public static final String GNV_PSFT_CONN = "PeopleSoft Connection";

  /**
   * Constructor
   *
   * @throws GNVException
   */
  public GNVPsftAdapter() throws GNVException {
    super(GNV_ADAPTER_TYPE_PSFT);
  }

  /**
   * Get the localized string bundle.
   *
   * @return GNVResourceBundle
   */
  protected GNVResourceBundle getBundle() {
    return GNVResourceBundle.getBundle(
        "com.syrorio.b2b.ee.psft.rt.RTMessages");
  }

  /**
   * Get the IWAF adapter name.
   *
   * @return String
   */
  public String getIWAFAdapterName() {
    return GNV_IWAF_PSFT_ADAPTER_NAME;
  }

  /**
   * Get the target option for the connection type
   *
   * @param connection String
   * @return String
   */
  public String getTargetOption(String connection) {
    String targetOption = null;

    // Throws NullPointerException on a null connection; any other name gives null.
    if (connection.equals(GNV_PSFT_CONN)) {
      targetOption = "Application Server";
    }

    return targetOption;
  }

  /**
   * Get the configuration name
   *
   * @param String connection
   * @return String
   */
  public String getConfigType(String connection) {
    String configType = null;
    if (connection.equals(GNV_PSFT_CONN)) {
      // Null for any connection type other than GNV_PSFT_CONN.
      configType = "service_";
    }
    return configType;
  }

  /**
   * Get the connection types
   *
   * @return Enumeration of GNVKeyValuePair objects
   */
  public Enumeration getConnectionTypes() {

    Vector connection = new Vector();

    // The shared IWAF parameters come first, then the PeopleSoft ones.
    super.addIWAFConnParamTypes(connection);

    connection.addElement(GNV_PSFT_SERVER_TYPE);
    connection.addElement(GNV_PSFT_PORT_TYPE);
    connection.addElement("user");
    connection.addElement("password");
    connection.addElement("jca_initialPoolSize");
    connection.addElement("jca_maxPoolSize");

    // One connection type only, keyed by GNV_PSFT_CONN, which getTargetOption and getConfigType
    // check for.
    GNVKeyValuePair iwafConnKeys =
        new GNVKeyValuePair(GNV_PSFT_CONN, connection);

    Vector iwafConn = new Vector();

    iwafConn.addElement(iwafConnKeys);

    return iwafConn.elements();
  }

  /**
   * Get the action description
   *
   * @param actionObject IGNVAdapterActionObject
   * @return String
   */
  public String getActionDescription(IGNVAdapterActionObject actionObject) {

    /* use the parent method to get the component name */
    String componentName = super.getComponentName(actionObject);
    // The component name is wrapped in bold tags, so the text is meant to be shown as HTML.
    GNVBaseMessage bm = new GNVPsftMessage("rtPSFT0000100",
        new Object[]{"<B>" + componentName + "</B>"});

    StringBuffer sb = new StringBuffer("");

    sb.append(bm.getText());

    return sb.toString();
  }

  /**
   * Update the component name of the record
   *
   * @param actionObject IGNVAdapterActionObject the active object
   * @param record Record the record object
   * @param triggerEvent boolean true if it is a trigger event
   * @return true if it was updated false for no updates
   * @throws GNVException
   */
  public boolean updataModel(IGNVAdapterActionObject actionObject,
                             Record record, boolean triggerEvent) throws GNVException {

    boolean result = false;

    try {
      // Outside trigger events nothing changes and false is returned.
      if (triggerEvent) {
        Element interaction = actionObject.getInteractionInfoElement();
        Element compName = GNVBase.getSubElement(interaction,
            "COMPNAME");

        String componentName = GNVBase.getElementString(compName);

        IGNVRecord IGNVRecord = (IGNVRecord) record;
        Element root = IGNVRecord.getRootTree();
        Element component = GNVBase.getSubElement(root,
            "component");
        // A record with no "component" element is left alone and false is returned.
        if (component != null) {
          GNVXMLDocument.setNodeStringValue(component, componentName);
          result = true;
        }
      }
    }
    catch (GNVException e) {
      // Wraps the failure in a PeopleSoft message, keeping the cause.
      throw new GNVPsftException("rtPSFT0000101", e);
    }

    return result;
  }

}
