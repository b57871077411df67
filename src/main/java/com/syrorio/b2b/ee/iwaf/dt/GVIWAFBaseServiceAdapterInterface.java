package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVActionEditCommand;
import com.syrorio.b2b.dt.GVActionTree;
import com.syrorio.b2b.dt.GVActionTreePanel;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVUndoActionListEdit;
import com.syrorio.b2b.dt.action.GVActionFactory;
import com.syrorio.b2b.dt.action.factory.IGVInstallableActionFactory;
import com.syrorio.b2b.dt.schema.GVSchemaSampleGenerator;
import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGenElementInfo;
import com.syrorio.b2b.ee.iwaf.dt.service.GVIWAFListener;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterExprWizPanel;
import com.syrorio.b2b.ee.jca.dt.GVAdapterServiceComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterServiceRequestMapPanel;
import com.syrorio.b2b.ee.jca.dt.GVAdapterServiceResponseMapPanel;
import com.syrorio.b2b.ee.jca.dt.GVInteractionActionDialog;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterDialog;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterListener;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterMapPanel;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterServiceWizardPanel;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterComponent;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceSwitchAction;
import com.syrorio.b2b.ee.jca.rt.GNVBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.GNVBaseRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.schema.utils.GNVFilterNodesFromDoc;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.resource.cci.Connection;
import javax.resource.cci.Record;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Service flavour of the IWAF adapter interface. It supplies the service request, response and
 * interaction panels and the mapping metadata, and it gates editing on saved fingerprints.
 */
public abstract class GVIWAFBaseServiceAdapterInterface extends GVIWAFBaseAdapterInterface
{

	protected GVIWAFBaseServiceAdapterInterface(String asType) throws GVException
	{
		super(asType);
	}

    /**
      * Sets up some initialization specific to the adapter. AdapterInterface must
      * call this method in order for the adapter to work. It sets up necessary
      * initialization specific to the adapter.
      * @exception GVException This exception is thrown if there is an error during the initialization.
      */
    protected void init() throws GVException
    {
        try
        {
            // Registers the inbound interaction spec name; any failure is wrapped in a single IWAF
            // exception.
            addInteractionType("IWAFInboundInteractionSpec");
        }
        catch (java.lang.Exception ex)
        {
            throw new GVIWAFBaseException("dtIWAF001203", ex);
        }
    }

	/**
	* Used get the panel required for specifying the input meta data.
	*
	* @param aFrame  The frame which is using this panel.
	* @param aAdapterAction  The action which is being edited/created.
	* @param aDialog The dialog to which this wizard panel belongs to.
	* @return  The wizard panel to be used for specifying the input meta data.
	* @exception GVException  This exception is thrown if there is an error during creation of this panel.
	*
	*/
	public IGVAdapterWizardPanel getRequestPanel(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAdapterAction, IGVAdapterDialog aDialog) throws GVException
	{
		//Get the request Panel.
		return new GVIWAFBaseServiceRequestWizPanel(aFrame, aAdapterAction, aDialog);
	}

	/**
	* Used get the panel required for specifying the output meta data.
	*
	* @param aFrame  The frame which is using this panel.
	* @param aAdapterAction  The action which is being edited/created.
	* @param aDialog The dialog to which this wizard panel belongs to.
	* @return  The wizard panel to be used for specifying the output meta data.
	* @exception GVException  This exception is thrown if there is an error during creation of this panel.
	*
	*/
	public IGVAdapterWizardPanel getResponsePanel(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAdapterAction, IGVAdapterDialog aDialog) throws GVException
	{
		return new GVIWAFBaseServiceResponseWizPanel(aFrame, aAdapterAction, aDialog);
	}

	/**
	* Used get the panel required for specifying the various expressions to
	* companioned with the meta data.
	*
	* @param aFrame  The frame which is using this panel.
	* @param aAdapterAction  The action which is being edited/created.
	* @param aDialog The dialog to which this wizard panel belongs to.
	* @return  The wizard panel to be used for specifying the expressions.
	* @exception GVException  This exception is thrown if there is an error during creation of this panel.
	*
	*/
	public IGVAdapterWizardPanel getExpressionPanel(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAdapterAction, IGVAdapterDialog aDialog) throws GVException
	{
		return (new GVAdapterExprWizPanel(aFrame, aAdapterAction, aDialog, false));
	}

	/**
	* Returns the interaction panel which will be used for showing a next call
	* following the current call within an interactive session.
	*
	* @param aFrame  The frame which is using this panel.
	* @param aSwitchAction  The action which is being edited/created.
	* @param aDialog The dialog to which this wizard panel belongs to.
	* @return  The wizard panel to be used to specify a next call within the session.
	* @exception GVException  This exception is thrown if there is an error during creation of this panel.
	*/
	public IGVAdapterServiceWizardPanel getSwitchInteractionPanel(GVAdapterServiceComponentWindow aFrame, GNVAdapterServiceSwitchAction aSwitchAction, IGVAdapterDialog aDialog) throws GVException
	{
		return new GVIWAFBaseServiceInteractionWizPanel(aFrame, aSwitchAction, aDialog);
	}

	/**
	* Returns interactive data panels which will be used for mapping
	* data from one call to another.
	*
	* @param aFrame  The window using this panel.
	* @param aAdapterAction  The action which is being edited/created.
	* @return  An array of panels to be used for mapping data during an call.
	*/
	public IGVAdapterMapPanel[] getAdapterMapPanels(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAdapterAction)
	{
		// Assumes the frame is a service component window; any other window type causes a
		// ClassCastException.
		GVAdapterServiceComponentWindow lWindow = (GVAdapterServiceComponentWindow)aFrame;
		Vector lPanelsVect = new Vector();

		Element lMsgElem = aAdapterAction.getRequestElement();
		Element lTemp = GNVBase.getSubElement(lMsgElem, "USESCHEMA");
		String lsFlag = GNVBase.getElementString(lTemp);
		// Boolean.valueOf is true only for "true" in any case, so a missing or other flag value
		// turns the map panel off.
		boolean lbUseSchema = (Boolean.valueOf(lsFlag)).booleanValue();
		if(lbUseSchema)
		{
			lPanelsVect.addElement(new GVAdapterServiceRequestMapPanel(lWindow, aAdapterAction));
		}

		boolean lbCanRespond = lWindow.canRespond();
		lMsgElem = aAdapterAction.getResponseElement();
		lTemp = GNVBase.getSubElement(lMsgElem, "USESCHEMA");
		lsFlag = GNVBase.getElementString(lTemp);
		lbUseSchema = (Boolean.valueOf(lsFlag)).booleanValue();
		// A response map panel is added only when the window can respond and the response side
		// uses a schema.
		if (lbCanRespond && lbUseSchema)
		{
			lPanelsVect.addElement(new GVAdapterServiceResponseMapPanel(lWindow, aAdapterAction));
		}

		// The array can be empty when neither side uses a schema.
		IGVAdapterMapPanel[] lMapPanels = new IGVAdapterMapPanel[lPanelsVect.size()];
		lPanelsVect.copyInto(lMapPanels);

		return (lMapPanels);
	}

	/**
	* Returns the display name of the wizard panel.
	*
	* @param asPanelType The type of the panel whose display name needs to be returned.
	* @return String The string containing the display name.
	*/
	public String getPanelDisplayName(String asPanelType)
	{
		GVMessage lMsg = null;
		// asPanelType must not be null. An unlisted type leaves lMsg null, and the final getText
		// call then throws a NullPointerException.
		if (asPanelType.equals(GVAdapterExprWizPanel.GV_ADAPTER_EXPR_WIZ_PANEL))
		{
			lMsg = new GVIWAFBaseMessage("dtIWAF000801");
		}
		else if (asPanelType.equals(GVIWAFBaseServiceInteractionWizPanel.GV_IWAF_SERVICE_INTERACTION_WIZ_PANEL))
		{
			lMsg = new GVIWAFBaseMessage("dtIWAF001700");
		}
		else if (asPanelType.equals(GVIWAFBaseServiceRequestWizPanel.GV_IWAF_SERVICE_REQUEST_WIZ_PANEL))
		{
			lMsg = new GVIWAFBaseMessage("dtIWAF001300");
		}
		else if (asPanelType.equals(GVIWAFBaseServiceResponseWizPanel.GV_IWAF_SERVICE_RESPONSE_WIZ_PANEL))
		{
			lMsg = new GVIWAFBaseMessage("dtIWAF001400");
		}
		else if (asPanelType.equals(GVAdapterServiceRequestMapPanel.GV_ADAPTER_SERVICE_REQUEST_MAP_PANEL))
		{
			lMsg = new GVIWAFBaseMessage("dtIWAF001500");
		}
		else if (asPanelType.equals(GVAdapterServiceResponseMapPanel.GV_ADAPTER_SERVICE_RESPONSE_MAP_PANEL))
		{
			lMsg = new GVIWAFBaseMessage("dtIWAF001600");
		}

		return (lMsg.getText());
	}

	/**
	 * Builds a map from XPath notation to sample element info for one side, by merging node info
	 * from aNEPDoc into a sample generated from the stored schema. The frame's metadata connection
	 * is always released.
	 */
	public Map getMappingMetadata(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAdapterAction, Document aNEPDoc, boolean abRequest) throws GVException
    {
        Map lMap = null;
        try
        {
            Element lRootElem  = aAdapterAction.getRequestElement();
            if(!abRequest)
              lRootElem = aAdapterAction.getResponseElement();

            Element lSchemaStrElem = GNVBase.getSubElement(lRootElem, "SCHEMAFILE");
            String lsSchema = GNVBase.getElementString(lSchemaStrElem);
            //Extract the inner string between the second '[' and the last ']'.
            int liStartIndex = lsSchema.indexOf('[');
            liStartIndex = lsSchema.indexOf('[', liStartIndex + 1);
            int liEndIndex = lsSchema.lastIndexOf(']');
            lsSchema = lsSchema.substring(liStartIndex +1, liEndIndex - 1);
            IGNVRecord lRecord = new GNVBaseRecord();
            lRecord.setRootXML(lsSchema);
            Document lSchemaDoc = lRecord.getDocument();

            GVSchemaSampleGenerator lSchemaSampleGen = new GVSchemaSampleGenerator();
            // Turns off initialisation of leaf elements and attributes in the generated sample.
            lSchemaSampleGen.setInitLeafElemAndAttr(false);

            //Generate the Sample Doc for this Schema Doc.
            //This will generate the sample document representing the schema document.
            Document lSampleDoc = lSchemaSampleGen.createSampleForSchemaDoc(lSchemaDoc);

            //Generate a hashmap of xpath locations from the doc.
            HashMap lInfoMap = GNVFilterNodesFromDoc.buildXPathLocations(aNEPDoc, true);

            lSchemaSampleGen.mergeNodeInfoIntoSample(lSampleDoc, lInfoMap, true);
            GVWSDLToSampleGenElementInfo[] lInfoArray = lSchemaSampleGen.getSampleElementInfo();

            //Build the XPath to Element Info Map.
            lMap = new Hashtable();

            //Iterate through the InfoArray and add it to the map.
            for (int i = 0; i < lInfoArray.length && lInfoArray[i] != null; i++)
            {
                boolean lbIgnoreNS = true;

                String lsVal = GVWSDLToSampleGenElementInfo.getXPathNotation(lInfoArray[i].getDOMNode());

                // Equal XPath strings overwrite each other, so the last entry wins. Hashtable
                // rejects null keys and values.
                lMap.put(lsVal, lInfoArray[i]);
            }

            return lMap;
        }
        catch (Exception ex)
        {
            //There was an exception in getting the map metadata we will need to throw up.
            throw new GVIWAFBaseException("dtIWAF001200", ex);
        }
        finally
        {
            // Runs on success and on failure, so the metadata connection never stays open after
            // this call.
            aFrame.metaDataDisconnect();
        }
    }

    /**
       * Returns an interaction containing interactive meta data
       * which can be used later to prompt the user for mapping details
       * from one call to next. This interactive meta data is used only during
       * the prompting for mapping data and nothing else.
       *
       * @param aDialog The dialog used to contact the external interactive system.
       * @param aAdapterAction The action which is being edited/created.
       * @param aConn The connection used to actually communicate back and forth with the external adapter.
       * @param aMap The map containing the XPathoffset to InterInfo mapping.
       * @param asInterCmd The command which was configured on the switch interaction panel (if any).
       * @return The record containing the interactive information.
       * @exception GVException This exception is thrown if there is an error during creation of this interaction.
       */
    public Record getInteractiveMetaData(GVInteractionActionDialog aDialog,
                                         IGNVAdapterActionObject aAdapterAction,
                                         Connection aConn,
                                         Map aMap, String asInterCmd) throws
        GVException
    {
        //This service adapter does not provide interactive metadata.
        return null;
    }

	/**
	* Edit the final mapped output message on the dialog.
	*
	* @param aFrame  The frame which is used for editing. The is the action who is responsible
	*                for editing the message in which it is running.
	* @param aAdapterAction  The action which is being edited.
	* @param aDocument The document which needs to be edited.
	* @param abRequest True if we the document needs to be updated was the request.
	* @return true if the message was edited correctly. False otherwise.
	* @exception GVException  This exception is thrown if there is an error during running of this dialog or the modification of the model.
	*/
	public boolean editMappingMessage(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAdapterAction, GNVXMLDocument aDocument, boolean abRequest) throws GVException
	{
	    boolean lbResult = false;
	    GNVAdapterComponent lComp = aFrame.getAdapterComponent();
	    GVActionTreePanel lTreePanel = aFrame.getActionTreePanel();
	    //Detach the tree panel from model change events while editing.
	    lComp.getActionModel().removeGemActionModelChangeListener(lTreePanel);
	    try
	    {
	    	// The action list is cloned before any change so the undo edit can restore this state.
	    	GNVActionList lOldActionList = (GNVActionList)lComp.getActionModel().getActionRoot().clone();
	    	IGVInstallableActionFactory lFactory = GVActionFactory.getActionFactoryByType(aAdapterAction.getActionTypeName());
	    	// The command is created before the dialog runs and is executed only when the user
	    	// confirms.
	    	GVActionEditCommand lCommand = lFactory.getModifyActionCommand(aAdapterAction.getBaseAction());
	    	GVIWAFEditModelDialog lDialog = new GVIWAFEditModelDialog(aFrame, aAdapterAction, aDocument, abRequest);
	    	//Show the dialog.
	    	lDialog.show();
	    	if(lDialog.isOK())
	    	{
	    		//Change the document.
				Element lMsgElem = null;
	  	        if (abRequest)
		        {
					lMsgElem = aAdapterAction.getRequestElement();
	    		}
	    		else
	    		{
					lMsgElem = aAdapterAction.getResponseElement();
	    		}
	    		Element lChild = GNVBase.getSubElement(lMsgElem, "MAPMODEL");
	    		// The old MAPMODEL element is replaced with a new one that holds a deep copy of
	    		// the edited document's root.
	    		lMsgElem.removeChild(lChild);
	    		Element lModelElem = GNVBase.createSubElement(lMsgElem, "MAPMODEL");
	    		//Import the Map Model nodes.
	    		lModelElem.appendChild(GNVXMLFactory.importNode(lModelElem.getOwnerDocument(), aDocument.getDocument().getDocumentElement(), true));
	    		GVActionTree lTree = lTreePanel.getActionTree();
			    GVUndoActionListEdit lUndoEdit = new GVUndoActionListEdit(aFrame, lOldActionList, lTree);
			    if(lCommand != null)
			    {
			    	   // The command runs before it is added to the undo edit, and the undo edit
			    	   // is registered with the frame's undo manager.
			    	   lCommand.doCommand();
				       lUndoEdit.addEdit(lCommand);
				}
			    aFrame.getUndoManager().addEdit(lUndoEdit);
				lbResult = true;
	    	}
	    	// The dialog is disposed only when no exception occurs; on an exception it is skipped.
	    	lDialog.dispose();
	    }
	    catch(Exception ex)
	    {
	    	// Any failure, including one from the dialog or the model change, is wrapped in a
	    	// single IWAF exception.
	    	throw new GVIWAFBaseException("dtIWAF001202", ex);
	    }
	    finally
	    {
	    	//Add the model back again.
		 	lComp.getActionModel().addGemActionModelChangeListener(lTreePanel);
	    }
	    return lbResult;
	}

	/**
	* Determines if a schema action can be edited. The fingerprints of the mapped
	* documents are compared with the signatures saved in the action. If they are
	* the same (or the signature is "bypass") editing is allowed, otherwise it is denied.
	*
	* @param aFrame  The frame which is being used to present the dialog.
	* @param aAdapterAction  The action which is being edited.
	* @return  Tells if the action can be edited.
	* @exception GVException  This exception is thrown if there is an error during running of this dialog or the modification of the model.
	*/
	public boolean canEditAction(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAdapterAction) throws GVException
	{
		// New actions are always editable; only existing actions are checked against their saved
		// signatures.
		boolean lbResult = true;
		if(!aAdapterAction.isNewAction())
		{
			try
			{
				Element lMsgElem = aAdapterAction.getRequestElement();
				boolean lbRequest = true;
			    boolean lbResponse = true;
			    // The request side is always checked. Its fingerprint is taken over the XML
			    // rebuilt from the SCHEAROOT element inside MAPMODEL and is then Base64 encoded
			    // over ISO8859_1 bytes.
			    String lsRootName = GNVBase.getSubElementString(lMsgElem, "SCHEMAROOT");
			    Element lModel = GNVBase.getSubElement(lMsgElem, "MAPMODEL");
			    Element lRootElem = (Element)GNVXMLDocument.findLocalDescendentNode(lModel, lsRootName, true);
			    Document lDoc = GNVXMLFactory.createDocument();
			    Element lNewNode = (Element)GNVXMLFactory.importNode(lDoc, lRootElem, true);
			    lDoc.appendChild(lNewNode);
			    IGNVRecord lRecord = new GNVBaseRecord(lDoc);
			    String lsXML = lRecord.getRootXML();
			    String lsPrint = GNVBaseAdapterInterface.getTextFingerprint(lsXML, false);
			    lsPrint = GNVJDBCStatementAction.base64Encode(lsPrint.getBytes("ISO8859_1"));
			    String lsSavedPrint = GNVBase.getSubElementString(lMsgElem, "SIGNATURE");
			    // A saved signature of "bypass", in any case, skips the comparison and allows
			    // editing.
			    if (!lsSavedPrint.equalsIgnoreCase("bypass"))
			    {
			        if(!lsPrint.equals(lsSavedPrint))
			        {
			            //Not same so set the result to false.
			            lbRequest = false;
			        }
			    }
			    else
			    {
			        lbRequest = true;
			    }

			    //For the response we will need to do the same.
			    lMsgElem = aAdapterAction.getResponseElement();
			    lsRootName = GNVBase.getSubElementString(lMsgElem, "SCHEMAROOT");
			    // An empty response root name means there is no response schema, so the response
			    // side counts as matching.
			    if(lsRootName.length() != 0)
			    {
			        lModel = GNVBase.getSubElement(lMsgElem, "MAPMODEL");
			        lRootElem = (Element)GNVXMLDocument.findLocalDescendentNode(lModel, lsRootName, true);
			        lDoc = GNVXMLFactory.createDocument();
			        lNewNode = (Element)GNVXMLFactory.importNode(lDoc, lRootElem, true);
			        lDoc.appendChild(lNewNode);
			        lRecord = new GNVBaseRecord(lDoc);
			        lsXML = lRecord.getRootXML();
			        lsPrint = GNVIWAFBaseAdapterInterface.getTextFingerprint(lsXML, false);
			        lsPrint = GNVJDBCStatementAction.base64Encode(lsPrint.getBytes("ISO8859_1"));
			        lsSavedPrint = GNVBase.getSubElementString(lMsgElem, "SIGNATURE");
			        if (!lsSavedPrint.equalsIgnoreCase("bypass"))
			        {
			            if(!lsPrint.equals(lsSavedPrint))
			            {
			                //Not same so set the result to false.
			                lbResponse = false;
			            }
			        }
			        else
			        {
			            lbResponse = true;
			        }
			    }//end if
			    if(!lbRequest || !lbResponse)
			    {
			    	//We will return false and display the error message.
					lbResult = false;
					Object[] lObj = (Object[])null;
					// Message 000023 is used when both sides differ and names both documents;
					// otherwise 000022 names only the side that differs.
					String lsID = "dtIWAF000022";
					if(!lbRequest && !lbResponse)
					{
						lsID = "dtIWAF000023";
						lObj = new Object[]{aAdapterAction.getRequestDocName(), aAdapterAction.getResponseDocName()};
					}
					else if(!lbRequest)
					{
						lObj = new Object[]{aAdapterAction.getRequestDocName()};
					}
					else if(!lbResponse)
					{
						lObj = new Object[]{aAdapterAction.getResponseDocName()};
					}

					GVIWAFBaseMessage lMsg = new GVIWAFBaseMessage(lsID, lObj);
					GVOptionPane.showMessageDialog(aFrame, lMsg.getText());
			    }
			}
			catch(Exception ex)
			{
				// Errors from the fingerprint or the XML lookup are wrapped, so a failed check
				// throws instead of returning false.
				throw new GVIWAFBaseException("dtIWAF001201", ex);
			}
		}
		return lbResult;
	}

    /**
      * Creates and returns an new instance of a listener configured for the action
      * used by this adapter. The listener is used by a dialog to show
      * information exactly at the point when it is required.
      *
      * @param aWindow  The frame which is using this listener.
      * @return The listener for this adapter.
      * @exception GVException  Listener could not be created for this adapter interface
      */
    public IGVAdapterListener createListener(GVAdapterServiceComponentWindow aWindow
                                             ) throws
        GVException
    {
        IGVAdapterListener lListener = null;
        try
        {
            // Any exception while building the listener is wrapped in a service-specific
            // exception.
            lListener = new GVIWAFListener(aWindow,
                                           aWindow.getAdapterServiceComponent());
        }
        catch (Exception ex)
        {
            throw new GVIWAFBaseServiceException("dtIWAFSERVICE000101", ex);
        }

        return lListener;
    }

	/**
	 * Returns the name of the element which maintains the file xml string value.
	 * @param abRequest flag indicates whether the needed element is on request or response side
	 * @return the element name to be created.
	 */
	public String getFileElementName(boolean abRequest)
	{
		// The request side gives "event" and the response side gives "eventreply"; the schema and
		// root names below follow the same pattern.
		String lsResult = "event";
		if(!abRequest)
			lsResult = "eventreply";
		return lsResult;
	}

	/**
	 * Returns the name of the element which maintains the schema file name.
	 * @param abRequest flag indicates whether the needed element is on request or response side
	 * @return the element name to be created.
	 */
	public String getSchemaElementName(boolean abRequest)
	{
		String lsResult = "eventschema";
		if(!abRequest)
			lsResult = "eventreplyschema";
		return lsResult;
	}

	/**
	 * Returns the name of the attribute which maintains the root name.
	 * @param abRequest flag indicates whether the needed attribute is on request or response side
	 * @return the attribute name to be created.
	 */
	public String getRootElementName(boolean abRequest)
	{
		String lsResult = "eventroot";
		if(!abRequest)
			lsResult = "eventreplyroot";
		return lsResult;
	}
}
