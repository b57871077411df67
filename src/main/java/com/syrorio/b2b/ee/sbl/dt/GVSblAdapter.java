/*
 * Supplies design-time pieces for the "sbl" adapter: connection property panels, the list of
 * connection property keys, and interactive metadata retrieval. Both panel methods return null
 * unless the connection type matches the single type string this class recognises. The public
 * panel reads that type straight from the info panel, while the private one looks up the named
 * connection component through the frame's object factory. getInteractiveMetaData runs an
 * interaction, and if the reply asks for a file location it shows a dialog. It then reruns the
 * interaction as a "convert" command and fetches child metadata only when the status code is
 * "UPDATE".
 */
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
*
* The SBL Adapter, for use with the J2EE connectivity.
*
*/

public final class GVSblAdapter extends GVIWAFBaseAdapterInterface implements IGVAdapterInterface
{

    public GVSblAdapter() throws GVException
    {
      // The base class is built with the adapter name "sbl"; any GVException from it reaches the
      // caller.
      super("sbl");
    }

    /**
     * Message keys for this adapter resolve against the DTMessages bundle in this package.
     */
    protected GNVResourceBundle getBundle()
    {
      //Default is DTMessages
      return GNVResourceBundle.getBundle( "com.syrorio.b2b.ee.sbl.dt.DTMessages" );
    }

  /**
   * Creates the connection properties panel for the selected connection type.
   * @param aComponent The connection component that this connection properties component will edit.
   * @param aFrame The application frame (used when the properties panel has a modal dialog).
   * @param aInfoPanel The JPanel containing the name and description.
   * @param abIsNewSession Connection is being created for a new session.
   * @return a JPanel that the page can add to a dialog
   */
  public JPanel getConnectionPropertiesPanel( GNVConnectionComponent aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession )
    throws Exception
  {
    // Stays null for any other connection type, so callers get null when the selection is not the
    // recognised type.
    JPanel lProps = null;

    String lsConnType = aInfoPanel.getSelectedItemForConnectionDesc();
    // The match is exact and case-sensitive, and the selected item must be non-null for equals to
    // be called.
    if (lsConnType.equals("Siebel Connection"))
      lProps = new GVIWAFConnectionProperties(aComponent, aFrame, aInfoPanel, abIsNewSession);

    return lProps;
  }

  public JPanel getPrivateConnectionPropertiesPanel( IGNVPrivateConnectionProperties aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession )
    throws Exception
  {
    JPanel lProps = null;

    // Here the selected item is used as a component name, not a type; the type comes from the
    // component found under that name.
    String lCompName = aInfoPanel.getSelectedItemForConnectionDesc();

    GNVConnectionComponent lComponent = null;

    GNVXObjectFactory lFactory = aFrame.getGNVXObjectFactory();

    String lsConnType = "connection";

    // Looks up an object of kind "connection" by name; a null result skips the type check and the
    // method returns null.
    lComponent = (GNVConnectionComponent)lFactory.createXObjectByName( lsConnType, lCompName );
    if (lComponent != null)
    {
      lsConnType = lComponent.getConnectionType();

      if (lsConnType.equals("Siebel Connection"))
        lProps = new GVIWAFPrivateConnectionProperties( aComponent, aFrame, aInfoPanel, abIsNewSession );
    }

    return lProps;
  }
  
  /**
   * Returns one pair that maps the recognised type name to the ordered keys its connections use,
   * ending with the pool-size key.
   */
  public Enumeration getConnectionTypes()
  {
    Vector lConnInfo = new Vector();

    lConnInfo.addElement("jdb.gServer");
    lConnInfo.addElement("jdb.eName");
    lConnInfo.addElement("jdb.sServer");
    lConnInfo.addElement("user");
    lConnInfo.addElement("password");
    lConnInfo.addElement("jdb.language");
    lConnInfo.addElement("jdb.objMgr");
    lConnInfo.addElement("jdb.repository");

    lConnInfo.addElement("jca_maxPoolSize");

    GNVKeyValuePair lPair = new GNVKeyValuePair("Siebel Connection",lConnInfo);

    Vector lConnsVect = new Vector();
    lConnsVect.addElement( lPair );

    return lConnsVect.elements();
  }

  /**
   * Returns null unless the file-location request appears, the dialog is accepted and the convert
   * run reports UPDATE.
   */
  public Record getInteractiveMetaData(GVInteractionActionDialog aDialog, IGNVAdapterActionObject aAdapterAction, Connection aConn, Map aMap)
    throws GVException
  {
    Record lRec = null;

    try
    {
      IGNVAdapterInterface lAdapter = aAdapterAction.getGNVAdapter();
      GNVIWAFBaseAdapterInterface lIWAFAdapter = (GNVIWAFBaseAdapterInterface)lAdapter;

      String lsInterStr = (String)aMap.get( "interactionstr" );

      //This should return a status of XDR Required
      Record lOutRec = lIWAFAdapter.getInteraction( aAdapterAction, aConn, aMap );
      IGNVRecord lTempRec = (IGNVRecord)lOutRec;
      // The request is detected by a substring search of the root XML text; without that phrase no
      // dialog is shown.
      if (lTempRec.getRootXML().indexOf("XDR file location") != -1)
      {
        GVSblXDRDialog lDialog = new GVSblXDRDialog( aDialog.getFrame() );
        lDialog.show();

        //Now perform an update on the method
        if (lDialog.isOK() == true)
        {
          // The caller's map is changed in place, so it keeps command, nodename and filename after
          // this method returns.
          aMap.put( "command", "convert" );
          aMap.put( "nodename", lDialog.getNodeName() );
          String lsFileLoc = "file://" + lDialog.getXDRFile().getAbsolutePath();
          aMap.put( "filename", lsFileLoc );
          //There are no new parameters in this case

          lOutRec = lIWAFAdapter.runInteraction( aAdapterAction, aConn, aMap, lTempRec );

          //Now check the results of this
          lTempRec = (IGNVRecord)lOutRec;

          // The result is read from interaction/status/@code; any code other than UPDATE leaves
          // the result null.
          Element lInterElem = GNVBase.getSubElement( lTempRec.getRootTree(), "interaction" );
          Element lStatusElem = GNVBase.getSubElement( lInterElem, "status" );

          String lsCode = lStatusElem.getAttribute( "code" );
          if (lsCode.equals("UPDATE") )
          {
            lRec = lIWAFAdapter.getChildMetaData( aAdapterAction, aConn, aMap );
          }
        }
        // Disposed whether or not OK was pressed, once the dialog branch completes without an
        // exception.
        lDialog.dispose();
      }
    }
    catch (GNVException gex)
    {
        // Only GNVException is wrapped, under key dtSBL000100; other runtime exceptions, such as a
        // failed cast, pass through unwrapped.
        throw new GVSblException("dtSBL000100", gex);
    }
    return lRec;
  }
}
