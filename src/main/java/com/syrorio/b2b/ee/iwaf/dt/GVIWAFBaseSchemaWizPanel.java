/*
 * Base wizard panel for an adapter action. It lets the user name the action's request or response
 * document and choose a schema, whose elements can be filtered through a checkbox tree. The
 * constructor builds the alias field and an optional filter checkbox. init then either proposes a
 * unique alias for a new action or reloads the alias, schema, root and flags from the action's
 * message element. update loads a new schema from a record or redraws from the stored model, and
 * save writes everything back into the message element. Subclasses supply the panel type, next
 * panel, help, tree title and the checkbox and button choices.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVDialog;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVHelpProcessor;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.dt.schema.GVSchemaSampleGenerator;
import com.syrorio.b2b.dt.schema.utils.GVSchemaSampleButtonTree;
import com.syrorio.b2b.dt.schema.utils.GVSchemaSampleTreePanel;
import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGenElementInfo;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFIStorageTable;
import com.syrorio.b2b.ee.iwaf.rt.IGNVIWAFConstants;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterMessage;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterDialog;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterInterface;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterComponent;
import com.syrorio.b2b.ee.jca.rt.GNVBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.GNVBaseRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.schema.utils.GNVFilterNodesFromDoc;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.resource.cci.Record;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class GVIWAFBaseSchemaWizPanel extends JPanel 
                implements IGVAdapterWizardPanel, IGNVIWAFConstants
{
    /**
     * Created in jbInit rather than here; the panel layout is replaced there before any child is
     * added.
     */
    protected BorderLayout mBorderLayout = null;
    protected JLabel mAliasLabel = new JLabel();
    protected JLabel mSpaceLabel = new JLabel();
    /**
     * Holds the alias the user edits; getAliasName reads it straight from here, so the text in the
     * field is the value that validation and save use.
     */
    protected GVTextField mAliasTextField = new GVTextField();
    protected JPanel mAliasPanel = new JPanel();
    protected JLabel mTreeLabel = new JLabel();
    protected GVAdapterComponentWindow mFrame = null;
    protected IGNVAdapterActionObject mAdapterAction = null;
    protected IGVAdapterDialog mDialog = null;
    /**
     * Rebuilt by every updatePanel call, so it is null until a schema has been shown; code that
     * touches it outside save first checks for null.
     */
    protected GVSchemaSampleTreePanel mTreePanel = null; 
    /**
     * Alias the panel started with, so isValidInput can skip the uniqueness check when the user
     * leaves the name unchanged.
     */
    protected String msOldAlias = null;
    /**
     * True when this panel edits the request side of the action, false for the response side; it
     * picks the message keys, element names and documents used throughout.
     */
    protected boolean mbRequest = true;
    protected String msTitle = null;
    /**
     * Storage name of the schema, taken from a record in update or from FILENAME in readSchema,
     * and written back to FILENAME on save.
     */
    protected String msSchemaFile = null;
    /**
     * Schema root as read from a record or from SCHEMAROOT; saveSchemaRoot passes it to the
     * adapter's fixup together with msModelRoot.
     */
    protected String msSchemaRoot = null;
    /**
     * Parsed schema that drives the tree. It stays null for a new action until update loads one,
     * and save only writes the schema and map model when it is set.
     */
    protected Document mSchema = null;
    /**
     * Whether the schema has enough structure to map, as judged by isMappable. When false,
     * updatePanel disables both the tree and the filter checkbox.
     */
    protected boolean mbUseSchema = false;
    /**
     * Private flag reported by canEnable; init sets it only after an existing action's stored
     * schema has been redrawn.
     */
    private boolean mbCanEnable = false;
    /**
     * Whether the saved map model is built only from the tree's selected elements (true) or
     * generated from the whole schema (false). It is forced to false when the adapter cannot
     * filter this side.
     */
    protected boolean mbUseFilter = true;
    /**
     * Stays null when the subclass declines a filter checkbox, so every use of it is null-checked.
     */
    protected GVCheckBox mUseFilterCheckBox = null;
    /**
     * Local name of the saved model's root element. saveMapModel sets it and saveSchemaRoot reads
     * it, so within save the map model must be written before the root.
     */
    protected String msModelRoot = null;


    public GVIWAFBaseSchemaWizPanel(GVAdapterComponentWindow aFrame,
                                    IGNVAdapterActionObject aAdapterAction,
                                    IGVAdapterDialog aDialog,
                                    boolean abRequest) throws GVException {
        // The fields must be assigned before jbInit runs, because jbInit reads mAdapterAction and
        // isRequest. init must follow jbInit, because it uses the checkbox that jbInit may create.
        // jbInit calls the abstract canAddFilterCheckbox while the object is still being built, so
        // a subclass implementation runs before the subclass's own field initializers.
        super();
        try {
            mFrame = aFrame;
            mAdapterAction = aAdapterAction;
            mDialog = aDialog;
            mbRequest = abRequest;
            jbInit();
            init();
            GVHelpProcessor.enableHelp(this);        
        } catch (GVException ex) {
            // Wraps only GVException. Any other exception from jbInit or init has already been
            // wrapped there.
            throw new GVIWAFBaseException("dtIWAF000209", ex);
        }
    }

    /**
     * Builds the alias area: the label, the text field, an optional filter checkbox and a spacer,
     * stacked vertically. The request and response sides each use their own message keys for the
     * label, tooltip and checkbox text. The alias panel is not added here; updatePanel places it
     * each time it rebuilds the layout.
     */
    void jbInit() throws GVException { 
        try {
            mBorderLayout = new BorderLayout();
            this.setLayout(mBorderLayout);

            // Set border for JPanel
            Border lBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
            this.setBorder(lBorder);

            // Set alias text fields
            mAliasLabel.setFont(GVDialog.getDefaultFont());
            GVAdapterMessage lMsg = null;
            if (isRequest()) {
                lMsg = new GVAdapterMessage("dtJCA000304");  
            } else { 
                lMsg = new GVAdapterMessage("dtJCA000404"); 
            }
            mAliasLabel.setText(lMsg.getText());                       
            mAliasTextField.setFont(GVDialog.getDefaultFont()); 
            // For a service action the alias is fixed, so the label and field are greyed out and
            // the field cannot be edited.
            if (mAdapterAction.isAdapterServiceAction()) {
                mAliasLabel.setEnabled(false);
                mAliasTextField.setEditable(false);
                mAliasTextField.setEnabled(false);
            }
            if (isRequest()) {
                lMsg = new GVAdapterMessage("dtJCA000305");                
            } else {
                lMsg = new GVAdapterMessage("dtJCA000405");                
            }            
            mAliasTextField.setToolTipText(lMsg.getText());            
            mAliasPanel.setLayout(new VerticalFlowLayout());   
            mAliasPanel.add(mAliasLabel, null);
            mAliasPanel.add(mAliasTextField, null);
            if (canAddFilterCheckbox()) {
                if (isRequest()) {
                    lMsg = new GVAdapterMessage("dtJCA000315");            
                } else {
                    lMsg = new GVAdapterMessage("dtJCA000415");                            
                } 
                mUseFilterCheckBox = new GVCheckBox(lMsg.getText());
                mUseFilterCheckBox.setFont(GVDialog.getDefaultFont());                
                // The listener copies the checkbox state into mbUseFilter and enables or disables
                // the tree to match.
                mUseFilterCheckBox.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        mUseFilterCheckBox_itemStateChanged(e);
                    }
                });
                mAliasPanel.add(mUseFilterCheckBox, null);                
            }
            mAliasPanel.add(mSpaceLabel, null);
            
        } catch(Exception ex) {
            throw new GVIWAFBaseException("dtIWAF000202", ex);
        }
    }

    /**
     * Fills the panel from the action. A new action gets a fresh unique alias and the default
     * filter choice, while an existing one reloads everything it stored in its message element on
     * a previous save.
     */
    protected void init() throws GVException {
        try {
            if (mAdapterAction.isNewAction()) {
                msOldAlias = getAdapterComponent().getUniqueAlias(isRequest());
                setAliasName(msOldAlias);
                if (mUseFilterCheckBox != null) {
                    // If the adapter cannot filter this side, the checkbox is unticked and locked
                    // and the filter flag is cleared, so a later save builds the model from the
                    // whole schema.
                    if (getGVIWAFAdapter().canFilter(isRequest())) {
                        mUseFilterCheckBox.setSelected(mbUseFilter);
                    } else {
                        mUseFilterCheckBox.setSelected(false);
                        mUseFilterCheckBox.setEnabled(false);
                        mbUseFilter = false;
                        if (mTreePanel != null) mTreePanel.setEnabled(mbUseFilter);
                    }
                }
                
            } else {
                Element lMsgElem = null;
                Document lModelDoc = null;
                if (isRequest()) {
                    msOldAlias = mAdapterAction.getRequestDocName();
                    lMsgElem = mAdapterAction.getRequestElement();
                    lModelDoc = getGNVIWAFAdapter().getRequestDocument(mAdapterAction);
                } else {
                    msOldAlias = mAdapterAction.getResponseDocName();
                    lMsgElem = mAdapterAction.getResponseElement();
                    lModelDoc = getGNVIWAFAdapter().getResponseDocument(mAdapterAction);
                }
                setAliasName(msOldAlias);
                
                // Boolean.valueOf yields true only for the text "true" in any letter case, so a
                // missing or empty USESCHEMA value reads as false.
                Element lTemp = GNVBase.getSubElement(lMsgElem, "USESCHEMA");
                String lsFlag = GNVBase.getElementString(lTemp);     
                mbUseSchema = Boolean.valueOf(lsFlag).booleanValue();
                
                // readSchema also restores msSchemaFile from FILENAME as a side effect.
                mSchema = readSchema(lMsgElem);
                
                lTemp = GNVBase.getSubElement(lMsgElem, "SCHEMAROOT");
                msSchemaRoot = GNVBase.getElementString(lTemp);   
                
                lTemp = GNVBase.getSubElement(lMsgElem, "USEFILTER");
                lsFlag = GNVBase.getElementString(lTemp);     
                mbUseFilter = Boolean.valueOf(lsFlag).booleanValue();
                
                if (mUseFilterCheckBox != null) {
                    if (getGVIWAFAdapter().canFilter(isRequest())) {
                        mUseFilterCheckBox.setSelected(mbUseFilter);
                    } else {
                        mUseFilterCheckBox.setSelected(false);
                        mUseFilterCheckBox.setEnabled(false);
                        mbUseFilter = false;
                        if (mTreePanel != null) mTreePanel.setEnabled(mbUseFilter);
                    }
                }
                                
                // Without a stored schema nothing is drawn and canEnable stays false, so the panel
                // shows no tree.
                if (mSchema != null) {
                    updatePanel(mSchema, lModelDoc); 
                    setCanEnableFlag(true);
                }
            }    
        } catch(Exception ex) {
            throw new GVIWAFBaseException("dtIWAF000210", ex);            
        }
    }
    
    /**
     * Returns the stored model document for this side of the action, or null if fetching it
     * throws; the stack trace is printed and not rethrown.
     */
    protected Document getMapModel() {
        Document lModelDoc = null;
        Element lMsgElem = null;
        try {
            if (isRequest()) {
                lMsgElem = mAdapterAction.getRequestElement();
                lModelDoc = getGNVIWAFAdapter().getRequestDocument(mAdapterAction);
            } else {
                lMsgElem = mAdapterAction.getResponseElement();
                lModelDoc = getGNVIWAFAdapter().getResponseDocument(mAdapterAction);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }   
        return lModelDoc;
    }

    /**
     * Takes a schema choice from a record or redraws from the stored model. The steps run in
     * order, and each runs only if the previous one succeeded: read the file name, then the root,
     * then load the schema from storage. For example, a record without a file-name element returns
     * false at once and leaves the schema and root unchanged.
     */
    public boolean update(IGNVRecord aRecord) {
        boolean lbResult = false;
        try {
            if (aRecord != null) {     
                lbResult = setSchemaFileName(aRecord);
                if (lbResult) {
                    lbResult = setSchemaRoot(aRecord);
                }
                if (lbResult) {
                    lbResult = setSchema(msSchemaFile);
                }

                // Runs even when an earlier step failed, so it judges whatever schema mSchema
                // already holds.
                mbUseSchema = isMappable(mSchema);                    
                
                if (lbResult) {
                    lbResult = updatePanel(mSchema, null);
                }                                               
            } else {
                // With a null record the tree is redrawn from the current schema with the stored
                // model's selections, but the method still returns false.
                Document lModelDoc = getMapModel();
                updatePanel(mSchema, lModelDoc); 
            }
        } catch(Exception ex) {
          GVMessageDialog.showMessageDialog(
              mFrame, new GVIWAFBaseException("dtIWAF000201", ex));
        }
        return lbResult;
    }
    
    /**
     * Discards the current children and rebuilds the panel: the alias area at the top and a new
     * schema tree in the centre. aModel is optional. When it is given, the XPath locations built
     * from it are passed to both the tree and the panel. Returns false and shows an error dialog
     * if anything fails.
     */
    protected boolean updatePanel(Document aSchema, Document aModel) {
        boolean lbResult = false;
        try {
            Enumeration lList = null;
            HashMap lMap = null;
            if (aModel != null) { 
                 lMap = GNVFilterNodesFromDoc.buildXPathLocations(aModel, true);
            }
            if (lMap == null) {
                lMap = new HashMap();
            }
            // removeAll also drops the alias panel, which is why it is added again below.
            removeAll();
            // Create the Schema Sample Tree Panel
            boolean lbIgnoreNS = true;
            boolean lbSetValues = false;
            String lsTitle = getTreeTitle();
            boolean lbAddButton = isCheckBoxAndButton();     
            GVIWAFSchemaSampleButtonTree aButtonTree = new GVIWAFSchemaSampleButtonTree(
                                           GVSchemaSampleButtonTree.getTreeFromDOM(
                                           aSchema, lMap, lbIgnoreNS, lbSetValues), lbAddButton);    
            mTreePanel = new GVSchemaSampleTreePanel(lMap, lsTitle, lbIgnoreNS, aButtonTree);

            // Enabling follows these rules. If the schema is not mappable, the tree and checkbox
            // are both disabled. If it is mappable, the checkbox follows the adapter's canFilter,
            // and the tree is enabled only while filtering is on.
            if (mUseFilterCheckBox != null && mbUseSchema) mUseFilterCheckBox.setEnabled(getGVIWAFAdapter().canFilter(isRequest()));
            if (!mbUseSchema) {
                if (mUseFilterCheckBox != null) mUseFilterCheckBox.setEnabled(false);
                mTreePanel.setEnabled(false);
            } else if (mbUseFilter) {
                mTreePanel.setEnabled(true);
            } else {
                mTreePanel.setEnabled(false);
            }

            // Add components to panel
            add("North", mAliasPanel);            
            add("Center", mTreePanel);
            lbResult = true;
            
        } catch(Exception ex) {
            GVMessageDialog.showMessageDialog( mFrame,
                               new GVIWAFBaseException("dtIWAF000200", ex));      
        }
        return lbResult;
    }    
    
    /**
     * Looks for the first element in the record's tree whose tag is the adapter's file element
     * name for this side. If found, its text becomes msSchemaFile and the method returns true; if
     * there is no such element, it returns false and msSchemaFile is untouched.
     */
    protected boolean setSchemaFileName(IGNVRecord aRecord) throws GVException {
        boolean lbResult = false;
        try {
            Element lSchemaElem = aRecord.getRootTree();
            NodeList lNodeList = null;      
            String lsElemName = getFileElementName(isRequest());
            lNodeList = lSchemaElem.getElementsByTagName(lsElemName);
            if (lNodeList != null && lNodeList.getLength() > 0) {
                Element lFileElem = (Element)lNodeList.item(0);
                String lsFileName = GNVBase.getElementString(lFileElem);
                msSchemaFile = lsFileName;
                lbResult = true;
            }
        
        } catch(GNVException gex) {
            throw new GVIWAFBaseException("dtIWAF000203", gex);       
        }  
        return lbResult;        
    }
        
    /**
     * Works like setSchemaFileName, but uses the adapter's root element name and stores the text
     * in msSchemaRoot.
     */
    protected boolean setSchemaRoot(IGNVRecord aRecord) throws GVException {
        boolean lbResult = false;
        try {
            Element lSchemaElem = aRecord.getRootTree();
            NodeList lNodeList = null;      
            String lsElemName = getRootElementName(isRequest());
            lNodeList = lSchemaElem.getElementsByTagName(lsElemName);
            if (lNodeList != null && lNodeList.getLength() > 0) {
                Element lRootElem = (Element)lNodeList.item(0);
                String lsRoot = GNVBase.getElementString(lRootElem);
                msSchemaRoot = lsRoot;
                lbResult = true;
            }
        
        } catch(GNVException gex) {
            throw new GVIWAFBaseException("dtIWAF000204", gex);       
        }  
        return lbResult;        
    }
        
    /**
     * Loads the schema text stored under the given name, parses it through a record and replaces
     * mSchema. On failure the schema text read so far is passed as an argument to the wrapping
     * exception.
     */
    protected boolean setSchema(String asSchemaFile) throws GVException {
        boolean lbResult = false;
        String lsSchema = "";
        try {
            lsSchema = GNVIWAFIStorageTable.getSchemaString(asSchemaFile);
            IGNVRecord lRecord = new GNVBaseRecord();
            lRecord.setRootXML(lsSchema);
            mSchema = lRecord.getDocument();
            lbResult = true;
        } catch (GNVException gex) {
            throw new GVIWAFBaseException("dtIWAF000205", 
                                          new Object[] {lsSchema}, gex);
        }
        return lbResult;        
    }

    protected GNVAdapterComponent getAdapterComponent() {
        return (GNVAdapterComponent)mFrame.getXComponent();
    }

    private GVAdapterComponentWindow getMainWindow() {
        return mFrame;
    }
    public IGVAdapterDialog getParentDlg() {
        return mDialog;
    }
    public abstract String getPanelType();
        
    /**
     * Uses the adapter's display name for this panel type, falling back to the raw panel type if
     * that lookup throws.
     */
    public String getDescription() {
        String lsDisplay = getPanelType();
        try {
            lsDisplay = mFrame.getIGVAdapter().getPanelDisplayName(getPanelType());
        } catch (GVException e) {}
        return lsDisplay;
    }
    public abstract int getNextPanel();

    /**
     * The alias must be a valid identifier. If it differs from the starting alias, ignoring case,
     * it must also be unique in the component. For example, changing "Req1" to "REQ1" skips the
     * uniqueness check, while changing it to "Req2" requires that no other document uses "Req2".
     * Any exception thrown during the checks is swallowed, and the result stays whatever was set
     * before it.
     */
    public boolean isValidInput() {
        boolean lbResult = true;
	    try {
	        String lsNewAlias = getAliasName();
	        GNVAdapterComponent lComp = getAdapterComponent();
	        GVAdapterMessage lMsg = null;
	        if (!GNVStringUtil.isValidIdentifier(lsNewAlias)) {
                if (isRequest()) {
	                lMsg = new GVAdapterMessage("dtJCA000301");                
	            } else {
	                lMsg = new GVAdapterMessage("dtJCA000401");                
	            }
                GVOptionPane.showMessageDialog(mFrame, lMsg.getText());
	            mAliasTextField.requestFocus();
	            mAliasTextField.selectAll();
	            lbResult = false;
	        } else if (!lsNewAlias.equalsIgnoreCase(msOldAlias)) {
	            if (!lComp.isUniqueAlias(lsNewAlias)) {
	                if (isRequest()) {
	                    lMsg = new GVAdapterMessage("dtJCA000302");                
	                } else {
	                    lMsg = new GVAdapterMessage("dtJCA000402");                
	                }
    	            GVOptionPane.showMessageDialog(mFrame, lMsg.getText());
    	            lbResult = false;
	            }
	        }
	    } catch (Exception e) {}
        return lbResult;
    }
    
    public boolean saveProperties() {
        boolean lbResult = false;
        return lbResult;
    }

    /**
     * Writes the panel's state into the action. It drops the old alias and any document already
     * registered under the new alias name, records the new name, then writes the schema, map
     * model, root and flags into the message element. The wait cursor is shown for the duration
     * and the finally block always restores the previous one. Any failure is rethrown wrapped.
     */
    protected boolean save() throws GVException {
        boolean lbResult = false;
        Cursor lSaveCursor = getCursor();
        try {
            Cursor lCursorWait = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            setCursor(lCursorWait);
            // Get Msg Element
            Element lMsgElem = null;    
            // Remove old Alias and Document
            String lsAliasName = getAliasName();
            GNVAdapterComponent lComp = getAdapterComponent();
            lComp.removeAlias(mAdapterAction,isRequest());
            lComp.removeDocument(lsAliasName);
            
            if (isRequest()) {
                mAdapterAction.setRequestDocName(lsAliasName);
                lMsgElem = mAdapterAction.getRequestElement();
            } else {
                mAdapterAction.setResponseDocName(lsAliasName);
                lMsgElem = mAdapterAction.getResponseElement();
            }  
            
	        // Add new schema and model document

            if (mSchema != null) { 
                // Save the Schema file name, Schema and MapModel
                saveSchema(lMsgElem);
                
                Vector lElemList = new Vector();
                
                // With filtering on, the tree's selections are committed first and then gathered
                // into a list. With filtering off, the list stays empty and saveMapModel ignores
                // it.
                if (mbUseFilter) {
                    // Save the Tree Panel
                    mTreePanel.save();        
                
                    // Get Filtered Element List
                    Enumeration lEnum = mTreePanel.getSelectedElementList();
                    if (lEnum != null) {
                        while (lEnum.hasMoreElements()) {
                            lElemList.addElement(lEnum.nextElement());                    
                        }
                    }
                }
                
                saveMapModel(lMsgElem, lElemList.elements());

            }
            // Must follow saveMapModel, which sets the msModelRoot value that the root fixup
            // reads. When there is no schema, msModelRoot keeps whatever value it already had.
            saveSchemaRoot(lMsgElem);

            Element lTemp = GNVBase.getSubElement(lMsgElem, "USESCHEMA");
            String lsFlag = new Boolean(mbUseSchema).toString();
            GNVXMLDocument.setNodeStringValue(lTemp, lsFlag);
        
            lTemp = GNVBase.getSubElement(lMsgElem, "USEFILTER");
            lsFlag = new Boolean(mbUseFilter).toString();
            GNVXMLDocument.setNodeStringValue(lTemp, lsFlag);
            
            lbResult = true;
            
	    } catch(Exception gex) {
            throw new GVIWAFBaseException("dtIWAF000206", gex);
        } finally {
            setCursor(lSaveCursor);            
        }
        return lbResult;
    }  
    
    // Save the schema root, fixed up by the adapter, into the SchemaRoot Element
    protected void saveSchemaRoot(Element aMsgElem) {

        // The adapter fixup runs only for a non-empty root; a null or empty root is written
        // unchanged.
        String lsRoot = msSchemaRoot;
        if (lsRoot != null && lsRoot.length() > 0) {
           lsRoot = getGVIWAFAdapter().fixupSchemaRoot(msSchemaRoot,
                                                       msModelRoot);
        }
        
        Element lTemp = GNVBase.getSubElement(aMsgElem, "SCHEMAROOT");
        GNVXMLDocument.setNodeStringValue(lTemp, lsRoot);     
    }
  
    // Create SampleDoc from Tree and save it into MapModel Element
    protected void saveMapModel(Element aMsgElem, Enumeration aFilterList)
        throws GVException {
        // Builds the model document in one of two ways. With filtering on, it is built from the
        // selected XPaths. With filtering off, a sample is generated from the whole schema without
        // initial leaf and attribute values. The adapter may then change the model through a
        // record, in which case the record's document is used instead.
        try {
            Document lDoc = null;
            
            if (mbUseFilter) {
                boolean lbIgnoreNS = true;
                lDoc = GVWSDLToSampleGenElementInfo.buildDocumentFromXPath(aFilterList);
            } else {
                // construct the minimal model
                GVSchemaSampleGenerator lGen = new GVSchemaSampleGenerator();
                lGen.setInitLeafElemAndAttr(false);
                lDoc = lGen.createSampleForSchemaDoc(mSchema);
            }
            
            // Let the adapter update the model; if it did, use the
            // updated document from the record
            IGNVAdapterInterface  lAdapter = mAdapterAction.getGNVAdapter();            
            IGNVRecord lRecord = new GNVBaseRecord(lDoc);
            if (lAdapter.updataModel(mAdapterAction, (Record)lRecord, isRequest())) {
                lDoc = lRecord.getDocument();
            }

            // Replaces the old MAPMODEL element with a fresh one, so the imported root never sits
            // next to a stale copy.
            Element lChild = GNVBase.getSubElement(aMsgElem, "MAPMODEL");
            aMsgElem.removeChild(lChild);
            Element lModelElem = GNVBase.createSubElement(aMsgElem, "MAPMODEL");

            // Get rid of any comments first
            removeAllComments(lDoc);

            // Save the SampleModel root element name
            msModelRoot = lDoc.getDocumentElement().getLocalName();

            lModelElem.appendChild(GNVXMLFactory.importNode(lModelElem.getOwnerDocument(), lDoc.getDocumentElement(), true));
            
            // Add a signature to the mapmodel.
            // Get the XML from the record, not from lDoc, in case
            // the update of the model changed it
            String lsXML = lRecord.getRootXML();
                                    
	        // The signature is a fingerprint of the record's XML. Its characters are turned into
	        // bytes with ISO-8859-1 and Base64-encoded, so the text can be stored in the SIGNATURE
	        // element.
	        String lsSignature = GNVBaseAdapterInterface.getTextFingerprint(lsXML, false);
	         
	        // Base64-encode the signature
	        byte[] lSigBytes = lsSignature.getBytes("ISO8859_1");
	        lsSignature = GNVJDBCStatementAction.base64Encode(lSigBytes);
	        
            Element lSigElem = GNVBase.getSubElement(aMsgElem, "SIGNATURE");
            GNVXMLDocument.setNodeStringValue(lSigElem, lsSignature);            
                        
        } catch(Exception gex) {
            throw new GVIWAFBaseException("dtIWAF000207", gex);
        } 
    }
    
    // Recursively remove all comments from the node
    protected void removeAllComments(Node aNode) {
        // The child list is live, so removing a comment shifts the later siblings down one place.
        // Decrementing i makes the next pass look at the node that moved into the removed slot.
        // Each child is cleaned recursively before its own type is checked.
        NodeList lList = aNode.getChildNodes();
        for (int i=0; i < lList.getLength(); i++) {
            Node lNode = lList.item(i);
            removeAllComments(lNode);
            if (lNode.getNodeType() == Node.COMMENT_NODE) {
                aNode.removeChild(lNode);
                i -= 1;
            }
        }
    }
    
    /**
     * Stores the serialized schema wrapped in a CDATA section in SCHEMAFILE, with every carriage
     * return and line feed removed. readSchema depends on exactly this wrapper. The file name is
     * written only if a FILENAME element exists.
     */
    protected void saveSchema(Element aMsgElem) throws GVException {
        try {
            IGNVRecord lRecord = new GNVBaseRecord(mSchema);
            String lsSchema = lRecord.getRootXML();
            StringBuffer lBuf = new StringBuffer("<![CDATA[");    
            lBuf.append(lsSchema);
            lBuf.append("]]>");
            lBuf = GNVStringUtil.replaceText(lBuf, "\r", "");
            lBuf = GNVStringUtil.replaceText(lBuf, "\n", "");
            
            Element lSchemaElem = GNVBase.getSubElement(aMsgElem, "SCHEMAFILE");
            GNVXMLDocument.setNodeStringValue(lSchemaElem, lBuf.toString());  
            
            Element lFileElem = GNVBase.getSubElement(aMsgElem, "FILENAME");
            if (lFileElem != null) {
                GNVXMLDocument.setNodeStringValue(lFileElem, msSchemaFile);  
            }
        } catch (GNVException gex) {
            throw new GVIWAFBaseException("dtIWAF000208", gex);
        } catch (Exception ex) {
            throw new GVIWAFBaseException("dtIWAF000208", ex);
        }           
    }
    
    /**
     * Rebuilds the schema from SCHEMAFILE by stripping the CDATA wrapper that saveSchema adds. The
     * start index is just after the second '[' and the end index is just before the second-to-last
     * ']'. For "<![CDATA[<a/>]]>" the '[' characters sit at 2 and 8 and the last ']' at 14, so the
     * substring runs from 9 to 13, giving "<a/>". Empty or missing text returns null.
     */
    protected Document  readSchema(Element aMsgElem) throws GVException {
        Document lDoc = null;
        try {
            Element lSchemaStrElem = GNVBase.getSubElement(aMsgElem, "SCHEMAFILE");
            String lsSchema = GNVBase.getElementString(lSchemaStrElem);            
            if (lsSchema != null && lsSchema.length() > 0) {
                // Strip the CDATA wrapper
                int liStartIndex = lsSchema.indexOf('[');
                liStartIndex = lsSchema.indexOf('[', liStartIndex+1);
                int liEndIndex = lsSchema.lastIndexOf(']');
                lsSchema = lsSchema.substring(liStartIndex+1,liEndIndex-1);
                IGNVRecord lRecord = new GNVBaseRecord();
                lRecord.setRootXML(lsSchema);    
                lDoc = lRecord.getDocument();
            } 
            
            // FILENAME is read even when no schema text was stored, so msSchemaFile can be set
            // while the returned document is null.
            Element lFileElem = GNVBase.getSubElement(aMsgElem, "FILENAME");
            if (lFileElem != null) {
                msSchemaFile = GNVBase.getElementString(lFileElem);
            } 
            
        } catch (Exception ex) {
            throw new GVIWAFBaseException("dtIWAF000211", ex);   
        }
        return lDoc;
    }

    public abstract String getHelp();

    public boolean canKeep() {
        return true;
    }

    public Icon getIcon() {
        return null;
    }

    public String getPropertyDescription() {
        return null;
    }

    public Component getFocusControl() throws GVException  {
        return  mAliasTextField;
    }

    public boolean isRequest() {
        return mbRequest;
    }
    
    protected void setAliasName(String asName) {
        mAliasTextField.setText(asName);
    }

    private String getAliasName() {
        return mAliasTextField.getText();
    }         
    
    // Check the schema and return true if it is mappable
    public static boolean isMappable(Document aSchemaDoc)
        throws GVException 
    {
       // Counts element declarations by local name anywhere under the schema root. Two or more
       // means mappable. Exactly one is mappable only if that declaration has at least one child
       // element, such as an inline type; a lone element with no element children, or none at all,
       // is not.
       boolean lbIsMappable = false;
       try {
           NodeList lNodeList = GNVXMLDocument.getElementsByLocalName(aSchemaDoc.getDocumentElement(), "element");
           if (lNodeList.getLength() > 1) {
               lbIsMappable = true;
            } else if (lNodeList.getLength() == 1) {
                Element lElement = (Element)lNodeList.item(0);
                lNodeList = lElement.getChildNodes();
                for (int i = 0; i < lNodeList.getLength(); i++) {
                    if (lNodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                       lbIsMappable = true;
                       break;
                    }
                }
            } 
       } catch (Exception ex) {
            throw new GVIWAFBaseException("dtIWAF000212", ex);        
       }
       return lbIsMappable;
    }  
    
    public boolean canEnable() {
        return mbCanEnable;
    }
    
    public void setCanEnableFlag(boolean abCanEnable) {
        mbCanEnable =  abCanEnable;
    }
    
    public IGNVAdapterInterface getIGNVAdapter() {
        IGNVAdapterInterface lAdapter = mDialog.getIGNVAdapter();
        return lAdapter;
    }

    /**
     * Casts the dialog's runtime adapter to the IWAF base type, so a dialog whose adapter is not
     * of that type fails here with a ClassCastException.
     */
    public GNVIWAFBaseAdapterInterface getGNVIWAFAdapter() {
        IGNVAdapterInterface lAdapter = getIGNVAdapter();
        GNVIWAFBaseAdapterInterface lIWAFAdapter =
                (GNVIWAFBaseAdapterInterface)lAdapter;
        return lIWAFAdapter;
    }

    public IGVAdapterInterface getIGVAdapter() {
        IGVAdapterInterface lAdapter = mDialog.getIGVAdapter();
        return lAdapter;
    }

    /**
     * Casts the dialog's design-time adapter to the IWAF base type in the same way; canFilter,
     * fixupSchemaRoot and the element-name lookups all go through it.
     */
    public GVIWAFBaseAdapterInterface getGVIWAFAdapter() {
        IGVAdapterInterface lAdapter = getIGVAdapter();
        GVIWAFBaseAdapterInterface lIWAFAdapter =
                (GVIWAFBaseAdapterInterface)lAdapter;
        return lIWAFAdapter;
    }    
    
    public void mUseFilterCheckBox_itemStateChanged(ItemEvent e) {
        mUseFilterCheckBoxChanged();
    }

    /**
     * Keeps mbUseFilter in step with the checkbox. The tree is enabled only when one has already
     * been built.
     */
    private void mUseFilterCheckBoxChanged() {
       mbUseFilter = mUseFilterCheckBox.isSelected();
       if (mTreePanel != null) {
           mTreePanel.setEnabled(mbUseFilter);
       }
    }
 
    /**
     * These three lookups pass the side flag through to the design-time adapter, which owns the
     * element names for the request and response records.
     */
    protected String getFileElementName(boolean abRequest) {
       return getGVIWAFAdapter().getFileElementName(abRequest);
    }

    protected String getSchemaElementName(boolean abRequest) {
       return getGVIWAFAdapter().getSchemaElementName(abRequest);
    }

    protected String getRootElementName(boolean abRequest) {
       return getGVIWAFAdapter().getRootElementName(abRequest);
    }

    /**
     * These hooks are called during construction or panel rebuilds: whether the filter checkbox is
     * created, the tree heading, and whether the tree shows checkboxes with buttons.
     */
    protected abstract boolean canAddFilterCheckbox();       
    protected abstract String getTreeTitle();
    protected abstract boolean isCheckBoxAndButton();
}
