/*
 * Supplies the design-time behaviour shared by IWAF adapters: which wizard and map panels to show,
 * their display names, and how the request and response message elements of an adapter action are
 * read and rewritten. Those elements carry sub-elements named USESCHEMA, SCHEMAFILE, SCHEMAROOT,
 * MAPMODEL and SIGNATURE, which the methods look up by name. getMappingMetadata turns stored
 * schema text into an XPath-keyed map, editMappingMessage swaps in an edited MAPMODEL under undo
 * control, and canEditAction compares a fresh fingerprint of each MAPMODEL with its saved
 * SIGNATURE before editing is allowed. Failures in these steps are rethrown as GVIWAFBaseException
 * with a message id per operation.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVActionEditCommand;
import com.syrorio.b2b.dt.GVActionTree;
import com.syrorio.b2b.dt.GVActionTreePanel;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVPickTreeNode;
import com.syrorio.b2b.dt.GVUndoActionListEdit;
import com.syrorio.b2b.dt.action.GVActionFactory;
import com.syrorio.b2b.dt.action.factory.IGVInstallableActionFactory;
import com.syrorio.b2b.dt.schema.GVSchemaSampleGenerator;
import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGenElementInfo;
import com.syrorio.b2b.ee.iwaf.rt.IGNVIWAFConstants;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterExprWizPanel;
import com.syrorio.b2b.ee.jca.dt.GVBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.dt.GVBaseRequestMapPanel;
import com.syrorio.b2b.ee.jca.dt.GVBaseResponseMapPanel;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterDialog;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterMapPanel;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterComponent;
import com.syrorio.b2b.ee.jca.rt.GNVBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.GNVBaseRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVEnum;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.schema.utils.GNVFilterNodesFromDoc;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.resource.cci.Connection;
import javax.resource.cci.Record;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract: subclasses supply the concrete adapter type, passed up through the constructor, and
 * inherit the panel and mapping behaviour below.
 */
public abstract class GVIWAFBaseAdapterInterface extends GVBaseAdapterInterface 
                                                 implements IGNVIWAFConstants {

	protected GVIWAFBaseAdapterInterface(String asType)  throws GVException {
        super(asType);
	}

	/**
	 * Registers the IWAF interaction spec type; any exception is rethrown as GVIWAFBaseException
	 * with id dtIWAF001203 and the cause kept.
	 */
	protected void init()  throws GVException {
		try {
			addInteractionType("IWAFInteractionSpec");
    	} catch (Exception ex) {
    		throw new GVIWAFBaseException("dtIWAF001203",ex);
    	}
	}

    /**
     * Each call builds a new panel for the given frame, action and dialog; the response and
     * interaction getters below follow the same pattern.
     */
    public IGVAdapterWizardPanel getRequestPanel(GVAdapterComponentWindow aFrame,
        IGNVAdapterActionObject aAdapterAction,IGVAdapterDialog aDialog)
        throws GVException {
            return new GVIWAFBaseRequestWizPanel(aFrame,aAdapterAction,aDialog);
    }
    
    public IGVAdapterWizardPanel getResponsePanel(GVAdapterComponentWindow aFrame,
        IGNVAdapterActionObject aAdapterAction,IGVAdapterDialog aDialog)
        throws GVException {
            return new GVIWAFBaseResponseWizPanel(aFrame,aAdapterAction,aDialog);
    }
    
    public IGVAdapterWizardPanel getInteractionPanel(GVAdapterComponentWindow aFrame,
        IGNVAdapterActionObject aAdapterAction,IGVAdapterDialog aDialog)
        throws GVException {
            return new GVIWAFBaseInteractionWizPanel(aFrame,aAdapterAction,aDialog);
    }
    
    /**
     * Returns null, so this adapter supplies no expression wizard panel.
     */
    public IGVAdapterWizardPanel getExpressionPanel(GVAdapterComponentWindow aFrame,
        IGNVAdapterActionObject aAdapterAction,IGVAdapterDialog aDialog)
        throws GVException {
	        return null;
    }
    
    /**
     * Adds a request map panel and then a response map panel, each only when that message's
     * USESCHEMA text parses as true; Boolean.valueOf accepts only "true" in any letter case, so
     * "TRUE" on the request and "yes" on the response give a one-element array holding the request
     * panel, and neither gives an empty array.
     */
    public IGVAdapterMapPanel[] getAdapterMapPanels(GVAdapterComponentWindow aFrame,IGNVAdapterActionObject aAdapterAction) {
        Vector lPanelsVect = new Vector();
        
        Element lMsgElem = aAdapterAction.getRequestElement();
        Element lTemp = GNVBase.getSubElement(lMsgElem,"USESCHEMA");
        String lsFlag = GNVBase.getElementString(lTemp);
        boolean lbUseSchema = Boolean.valueOf(lsFlag).booleanValue();
        
        if(lbUseSchema){
            lPanelsVect.addElement(new GVBaseRequestMapPanel(aFrame,aAdapterAction));
        }
        
        lMsgElem = aAdapterAction.getResponseElement();
        lTemp = GNVBase.getSubElement(lMsgElem,"USESCHEMA");
        lsFlag = GNVBase.getElementString(lTemp);
        lbUseSchema = Boolean.valueOf(lsFlag).booleanValue();
        
        if(lbUseSchema){
            lPanelsVect.addElement(new GVBaseResponseMapPanel(aFrame,aAdapterAction));
        }
        
        // The Vector is copied into an array of exactly its size, keeping request-before-response
        // order.
        IGVAdapterMapPanel[] lMapPanels = new IGVAdapterMapPanel[lPanelsVect.size()];
        lPanelsVect.copyInto(lMapPanels);
        
        return lMapPanels;
    }
    
    public GVPickTreeNode getDataTree(IGNVAdapterActionObject aAdapterAction) {
        return super.getDataTree(aAdapterAction);
    }
    
    public GVPickTreeNode getOperatorsTree(IGNVAdapterActionObject aAdapterAction) {
        return super.getOperatorsTree(aAdapterAction);
    }
    
    /**
     * Matches the panel type by exact string equality against each panel class's constant and
     * returns the text of the matching message id.
     */
    public String getPanelDisplayName(String asPanelType) {
        GVMessage lMsg = null;
        if(asPanelType.equals(GVAdapterExprWizPanel.GV_ADAPTER_EXPR_WIZ_PANEL)){
            lMsg = new GVIWAFBaseMessage("dtIWAF000801");
        } else if(asPanelType.equals(GVIWAFBaseInteractionWizPanel.GV_IWAF_INTERACTION_WIZ_PANEL)) {
            lMsg = new GVIWAFBaseMessage("dtIWAF000017");
        } else if(asPanelType.equals(GVIWAFBaseRequestWizPanel.GV_IWAF_REQUEST_WIZ_PANEL)) {
            lMsg = new GVIWAFBaseMessage("dtIWAF000302");
        } else if(asPanelType.equals(GVIWAFBaseResponseWizPanel.GV_IWAF_RESPONSE_WIZ_PANEL)) {
            lMsg = new GVIWAFBaseMessage("dtIWAF000402");
        } else if(asPanelType.equals(GVBaseRequestMapPanel.GV_ADAPTER_REQUEST_MAP_PANEL)){
            lMsg = new GVIWAFBaseMessage("dtIWAF000901");
        } else if(asPanelType.equals(GVBaseResponseMapPanel.GV_ADAPTER_RESPONSE_MAP_PANEL)){
            lMsg = new GVIWAFBaseMessage("dtIWAF001001");
        }
        return lMsg.getText();
    }
    
    /**
     * Reads SCHEMAFILE from the request or response element, parses the schema text it wraps,
     * generates a sample document from it, merges in the XPath locations found in aNEPDoc, and
     * returns a Hashtable from each sample node's XPath notation to its element info.
     */
    public Map getMappingMetadata(GVAdapterComponentWindow aFrame,
                                  IGNVAdapterActionObject aAdapterAction,
                                  Document aNEPDoc,boolean abRequest)
    throws GVException {
    	Map lMap = null;
        try{
                Element lRootElem = aAdapterAction.getRequestElement();
                if((!abRequest)) 
                    lRootElem = aAdapterAction.getResponseElement();
                Element lSchemaStrElem = GNVBase.getSubElement(lRootElem,"SCHEMAFILE"); 
                String lsSchema = GNVBase.getElementString(lSchemaStrElem);
                // The schema text starts after the second character with code 91 and stops two
                // characters before the last one with code 93: with code-91 characters at
                // positions 0 and 4 and the last code-93 at 30, substring(5, 29) keeps positions 5
                // to 28.
                int liStartIndex = lsSchema.indexOf(91);
                liStartIndex = lsSchema.indexOf(91,liStartIndex+1);
                int liEndIndex = lsSchema.lastIndexOf(93);
                lsSchema = lsSchema.substring(liStartIndex+1,liEndIndex-1);

                IGNVRecord lRecord = new GNVBaseRecord();
                lRecord.setRootXML(lsSchema);
                Document lSchemaDoc = lRecord.getDocument();

                GVSchemaSampleGenerator lSchemaSampleGen = new GVSchemaSampleGenerator();
                // Leaf elements and attributes are left uninitialized in the generated sample.
                lSchemaSampleGen.setInitLeafElemAndAttr(false);

                Document lSampleDoc = lSchemaSampleGen.createSampleForSchemaDoc(lSchemaDoc);
                HashMap lInfoMap = GNVFilterNodesFromDoc.buildXPathLocations(aNEPDoc,true);
                lSchemaSampleGen.mergeNodeInfoIntoSample(lSampleDoc,lInfoMap,true);
                GVWSDLToSampleGenElementInfo[] lInfoArray = lSchemaSampleGen.getSampleElementInfo();
                lMap = new Hashtable();
                // The info array is read up to its first null slot; later entries, if any, are not
                // added.
                for (int i=0;i < lInfoArray.length;i++) {
                        if (lInfoArray[i] == null) 
                             break;
                        else {
                            boolean lbIgnoreNS = true;
                            String lsVal = GVWSDLToSampleGenElementInfo.getXPathNotation(lInfoArray[i].getDOMNode());
                            lMap.put(lsVal,lInfoArray[i]);
                        }
                }
        } catch (Exception ex) {
                throw new GVIWAFBaseException("dtIWAF001200",ex);
        } finally {
                // metaDataDisconnect runs whether the metadata build succeeds or throws.
                aFrame.metaDataDisconnect();
        }
        return lMap;
    }

    public Record getInteractiveMetaData(IGVAdapterDialog aDialog, 
                                         IGNVAdapterActionObject aAdapterAction,
                                         Connection aConn,
                                         Map aMap,
                                         String asInterCmd) throws GVException {
    	return null;
    }
    
    public Enumeration getInteractionMenuInfo(Enumeration aInterStrs) {
    	return GNVEnum.getEnum();
    }

    public boolean canHandleDynamicInteractions() {
   		return false;
   	}
 
    /**
     * Opens the edit dialog for the request or response mapping model and, when the user confirms,
     * replaces that message's MAPMODEL with a deep copy of the edited document's root and records
     * an undoable edit; returns true only on confirmation.
     */
    public boolean editMappingMessage(GVAdapterComponentWindow aFrame,
                                    IGNVAdapterActionObject aAdapterAction,
                                    GNVXMLDocument aDocument,
                                    boolean abRequest)
    throws GVException {
    	boolean lbResult = false;
        GNVAdapterComponent lComp = aFrame.getAdapterComponent();
        GVActionTreePanel lTreePanel = aFrame.getActionTreePanel();
        // The tree panel gets no action-model change events from here until the finally block
        // re-adds it, which happens even when an exception is thrown.
        lComp.getActionModel().removeGemActionModelChangeListener(lTreePanel);
        try{
                // The clone is taken before anything changes so the undo edit can restore the
                // action list as it was.
                GNVActionList lOldActionList = (GNVActionList)lComp.getActionModel().getActionRoot().clone();
                IGVInstallableActionFactory lFactory = GVActionFactory.getActionFactoryByType(aAdapterAction.getActionTypeName());
                GVActionEditCommand lCommand = lFactory.getModifyActionCommand(aAdapterAction.getBaseAction());
                GVIWAFEditModelDialog lDialog =
                            new GVIWAFEditModelDialog(aFrame,aAdapterAction,aDocument,abRequest);
                lDialog.show();
                // isOK is read right after show returns and decides whether anything is changed.
                if(lDialog.isOK()){
                        Element lMsgElem = null;
                        if(abRequest)
                            lMsgElem = aAdapterAction.getRequestElement();
                        else
                            lMsgElem = aAdapterAction.getResponseElement();
                        Element lChild = GNVBase.getSubElement(lMsgElem,"MAPMODEL");
                        // The old MAPMODEL child is removed and a new empty one created in its
                        // place before the edited root is imported.
                        lMsgElem.removeChild(lChild);
                        Element lModelElem = GNVBase.createSubElement(lMsgElem,"MAPMODEL");
                        // importNode copies the edited root with all its descendants so the copy
                        // belongs to the action's own document rather than to the edited one.
                        lModelElem.appendChild(GNVXMLFactory.importNode(lModelElem.getOwnerDocument(),aDocument.getDocument().getDocumentElement(),true));
                        GVActionTree lTree = lTreePanel.getActionTree();
                        GVUndoActionListEdit lUndoEdit = new GVUndoActionListEdit(aFrame,lOldActionList,lTree);
                        // With no modify command, the undo edit holds only the action-list
                        // snapshot.
                        if(lCommand != null){
                                lCommand.doCommand();
                                lUndoEdit.addEdit(lCommand);
                        }
                        aFrame.getUndoManager().addEdit(lUndoEdit);
                        lbResult = true;
                }
                lDialog.dispose();
        } catch (Exception ex) {
                throw new GVIWAFBaseException("dtIWAF001202",ex);
        } finally {
                lComp.getActionModel().addGemActionModelChangeListener(lTreePanel);
        }
        return lbResult;
    }

    /**
     * Allows editing of new actions without checks; for an existing action, recomputes a
     * fingerprint of the request and response mapping models and returns false, after telling the
     * user, if either differs from the SIGNATURE saved with it.
     */
    public boolean canEditAction(GVAdapterComponentWindow aFrame,
                                    IGNVAdapterActionObject aAdapterAction)
    throws GVException {
    	boolean lbResult = true;
        if(!aAdapterAction.isNewAction()){
            try{
                    // Compute the new fingerprint
                    Element lMsgElem = aAdapterAction.getRequestElement();
                    String lsRootName = GNVBase.getSubElementString(lMsgElem,"SCHEMAROOT");
                    Element lModel = GNVBase.getSubElement(lMsgElem,"MAPMODEL");
                    // The SCHEMAROOT name locates the root element inside MAPMODEL, which is
                    // copied alone into a new document so the serialized XML covers only that
                    // subtree.
                    Element lRootElem = (Element)GNVXMLDocument.findLocalDescendentNode(lModel,lsRootName,true);
                    Document lDoc = GNVXMLFactory.createDocument();
                    Element lNewNode = (Element)GNVXMLFactory.importNode(lDoc,lRootElem,true);
                    lDoc.appendChild(lNewNode);
                    IGNVRecord lRecord = new GNVBaseRecord(lDoc);
                    String lsXML = lRecord.getRootXML();
                    // The fingerprint text becomes ISO-8859-1 bytes and is Base64-encoded, the
                    // form in which it is compared with SIGNATURE.
                    String lsPrint = GNVBaseAdapterInterface.getTextFingerprint(lsXML,false);
                    lsPrint = GNVJDBCStatementAction.base64Encode(lsPrint.getBytes("ISO8859_1"));
                    String lsSavedPrint = GNVBase.getSubElementString(lMsgElem,"SIGNATURE");
                    boolean lbRequest = true;
                    // A saved signature of "bypass", in any letter case, skips the comparison and
                    // leaves the request flagged unchanged; otherwise any exact-string mismatch
                    // marks it changed.
                    if(!lsSavedPrint.equalsIgnoreCase("bypass")){
                            if(!lsPrint.equals(lsSavedPrint)){
                                    lbRequest = false;
                            }
                    }
                    // Compute the new fingerprint
                    lMsgElem = aAdapterAction.getResponseElement();
                    lsRootName = GNVBase.getSubElementString(lMsgElem,"SCHEMAROOT");
                    lModel = GNVBase.getSubElement(lMsgElem,"MAPMODEL");
                    lRootElem = (Element)GNVXMLDocument.findLocalDescendentNode(lModel,lsRootName,true);
                    lDoc = GNVXMLFactory.createDocument();
                    lNewNode = (Element)GNVXMLFactory.importNode(lDoc,lRootElem,true);
                    lDoc.appendChild(lNewNode);
                    lRecord = new GNVBaseRecord(lDoc);
                    lsXML = lRecord.getRootXML();
                    lsPrint = GNVBaseAdapterInterface.getTextFingerprint(lsXML,false);
                    lsPrint = GNVJDBCStatementAction.base64Encode(lsPrint.getBytes("ISO8859_1"));
                    lsSavedPrint = GNVBase.getSubElementString(lMsgElem,"SIGNATURE");
                    boolean lbResponse = true;
                    if(!lsSavedPrint.equalsIgnoreCase("bypass")){
                            if(!lsPrint.equals(lsSavedPrint)){
                                    lbResponse = false;
                            }
                    }

                    // Now that we've discovered if/where a problem exists, tell the user
                    if (!lbRequest || !lbResponse) {
                        lbResult = false;
                        Object[] lObj = (Object[])null;
                        String lsID = "dtIWAF000022";
                        if ((!lbRequest) && (!lbResponse)) {
                                lsID = "dtIWAF000023";
                                lObj = new Object[] {aAdapterAction.getRequestDocName(),
                                                aAdapterAction.getResponseDocName()};
                        } else if (!lbRequest) {
                                lObj = new Object[] {aAdapterAction.getRequestDocName()};
                        } else if (!lbResponse) {
                                lObj = new Object[] {aAdapterAction.getResponseDocName()};
                        } 
                        GVIWAFBaseMessage lMsg = new GVIWAFBaseMessage(lsID,lObj);
                        GVOptionPane.showMessageDialog(aFrame,lMsg.getText());
                    }
            } catch (Exception ex) {
                    // Any failure while fingerprinting or showing the message is rethrown with id
                    // dtIWAF001201.
                    throw new GVIWAFBaseException("dtIWAF001201",ex);
            }
        }
        return lbResult;
    }

    /**
     * Keeps the schema root when the two names match ignoring case and otherwise takes the model
     * root: ("Order", "ORDER") returns "Order", ("Order", "Invoice") returns "Invoice".
     */
    public String fixupSchemaRoot(String asSchemaRoot,String asModelRoot){
            String lsRoot = asSchemaRoot;
            if(!asSchemaRoot.equalsIgnoreCase(asModelRoot))
                    lsRoot = asModelRoot;
            return lsRoot;
    }

    /**
     * Filtering is allowed for both directions.
     */
    public boolean canFilter(boolean abRequest) {
        return true;
    }

    /**
     * This and the next two getters return a request name when abRequest is true and the matching
     * response name otherwise.
     */
    public String getFileElementName(boolean abRequest){
        String lsResult = "request";
        if(!abRequest) lsResult = "response";
        return lsResult;
    }

    public String getSchemaElementName(boolean abRequest){
        String lsResult = "requestschema";
        if(!abRequest) lsResult = "responseschema";
        return lsResult;
    }

    public String getRootElementName(boolean abRequest){
        String lsResult = "requestroot";
        if(!abRequest) lsResult = "responseroot";
        return lsResult;
    }   
}
