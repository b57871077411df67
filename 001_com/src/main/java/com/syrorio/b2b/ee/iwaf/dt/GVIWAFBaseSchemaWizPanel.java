/*
 * Backs one wizard panel for an adapter action's request or response message. The user names the
 * message document, and can pick elements from a tree of a sample built from a schema. The
 * constructor builds the widgets with jbInit and then loads state with init. A new action gets a
 * unique alias. An existing action reloads alias, schema, root, flags and model from its message
 * element. update loads the schema named in a record and rebuilds the panel. save writes
 * everything back into the message element. The flags mbUseSchema and mbUseFilter decide whether
 * the tree is enabled and how the map model is built.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVDialog;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVHelpProcessor;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.dt.schema.GVSchemaSampleGenerator;
import com.syrorio.b2b.dt.schema.utils.GVSchemaSampleTreePanel;
import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGenElementInfo;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFIStorageTable;
import com.syrorio.b2b.ee.iwaf.rt.IGNVIWAFConstants;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterMessage;
import com.syrorio.b2b.ee.jca.dt.GVInteractionActionDialog;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterComponent;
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

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The GVIWAFBaseSchemaWizPanel class is the base class for panels for importing .xsd schemas. It contains the generic
 * stuff.
 */
public abstract class GVIWAFBaseSchemaWizPanel extends JPanel implements IGVAdapterWizardPanel, IGNVIWAFConstants {

	BorderLayout		mBorderLayout	= new BorderLayout();
	JLabel				mAliasLabel		= new JLabel();
	JLabel				mSpaceLabel		= new JLabel();
	GVTextField			mAliasTextField	= new GVTextField();
	JPanel				mAliasPanel		= new JPanel();
	JLabel				mTreeLabel		= new JLabel();
	protected GVAdapterComponentWindow		mFrame			= null;
	protected IGNVAdapterActionObject		mAdapterAction	= null;
	protected GVInteractionActionDialog		mDialog			= null;
	private GVSchemaSampleTreePanel	mTreePanel		= null;

	/**
	 * Alias at load time; isValidInput skips the uniqueness check when the typed alias equals it,
	 * ignoring case.
	 */
	private String						msOldAlias			= null;
	/**
	 * Chooses the request or response side for every message key, tag name and action accessor in
	 * this class.
	 */
	private boolean						mbRequest			= true;
	private String						msTitle				= null;
	/**
	 * Set by setSchemaFileName or readSchema, and written back to FILENAME by saveSchema.
	 */
	private String						msSchemaFile		= null;
	private String						msSchemaRoot		= null;
	/**
	 * Parsed schema, set by setSchema or readSchema and read by isMappable, updatePanel,
	 * saveSchema and saveMapModel.
	 */
	private Document					mSchema				= null;
	/**
	 * False when the schema is not mappable; the tree and the filter checkbox are then disabled.
	 */
	private boolean						mbUseSchema			= false;
	/**
	 * Set true by init only for an existing action; otherwise it changes only through
	 * setCanEnableFlag.
	 */
	private boolean						mbCanEnable			= false;
	/**
	 * When true the map model is built from the tree's selected elements; when false a full sample
	 * of the schema is generated.
	 */
	private boolean						mbUseFilter			= true;
	/**
	 * Created only on response panels, so it stays null on request panels and most uses check for
	 * null.
	 */
	private GVCheckBox					mUseFilterCheckBox	= null;

	public GVIWAFBaseSchemaWizPanel(GVAdapterComponentWindow aFrame,
			IGNVAdapterActionObject aAdapterAction, GVInteractionActionDialog aDialog, boolean abRequest) throws GVException {
		// The fields must be assigned before jbInit and init, because isRequest picks the labels
		// and init reads the action, frame and dialog.
		try {
			mFrame = aFrame;
			mAdapterAction = aAdapterAction;
			mDialog = aDialog;
			mbRequest = abRequest;

			jbInit();

			init();

			GVHelpProcessor.enableHelp(this);
		} catch (GVException ex) {
			throw new GVIWAFBaseException("dtIWAF000209", ex);
		}
	}

	/**
	 * Builds the alias panel only; it is attached to this panel, together with the tree, only by
	 * updatePanel.
	 */
	void jbInit() throws GVException {
		try {
			setLayout(mBorderLayout);

			Border lBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
			this.setBorder(lBorder);

			mAliasLabel.setFont(GVDialog.getDefaultFont());
			GVAdapterMessage lMsg = null;
			// Request panels use the 0003xx message keys and response panels the matching 0004xx
			// keys.
			if (isRequest()) {
				lMsg = new GVAdapterMessage("dtJCA000304"); //$NON-NLS-1$
			} else {
				lMsg = new GVAdapterMessage("dtJCA000404"); //$NON-NLS-1$
			}
			mAliasLabel.setText(lMsg.getText());

			mAliasTextField.setFont(GVDialog.getDefaultFont());
			if (isRequest()) {
				lMsg = new GVAdapterMessage("dtJCA000305"); //$NON-NLS-1$
			} else {
				lMsg = new GVAdapterMessage("dtJCA000405"); //$NON-NLS-1$
			}
			mAliasTextField.setToolTipText(lMsg.getText());

			mAliasPanel.setLayout(new VerticalFlowLayout());
			mAliasPanel.add(mAliasLabel, null);
			mAliasPanel.add(mAliasTextField, null);
			// Only response panels get the filter checkbox.
			if (!isRequest()) {
				lMsg = new GVAdapterMessage("dtJCA000415"); //$NON-NLS-1$
				mUseFilterCheckBox = new GVCheckBox(lMsg.getText());
				mUseFilterCheckBox.setFont(GVDialog.getDefaultFont());
				mUseFilterCheckBox.addItemListener(new java.awt.event.ItemListener() {

					public void itemStateChanged(ItemEvent e) {
						mUseFilterCheckBox_itemStateChanged(e);
					}
				});
				mAliasPanel.add(mUseFilterCheckBox, null);
			}
			mAliasPanel.add(mSpaceLabel, null);

		} catch (Exception ex) {
			throw new GVIWAFBaseException("dtIWAF000202", ex);
		}
	}

	private void init() throws GVException {
		try {
			// A new action has no stored message yet, so it only receives a fresh alias; the tree
			// appears once update runs.
			if (mAdapterAction.isNewAction()) {
				msOldAlias = getAdapterComponent().getUniqueAlias(isRequest());
				setAliasName(msOldAlias);
				if (mUseFilterCheckBox != null)
					mUseFilterCheckBox.setSelected(mbUseFilter);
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
				Element lTemp = GNVBase.getSubElement(lMsgElem, "USESCHEMA");
				String lsFlag = GNVBase.getElementString(lTemp);
				// Boolean(String) yields true only for "true" in any case, so a missing or other
				// value gives false.
				mbUseSchema = (new Boolean(lsFlag)).booleanValue();
				// readSchema also refreshes msSchemaFile from FILENAME.
				mSchema = readSchema(lMsgElem);

				lTemp = GNVBase.getSubElement(lMsgElem, "SCHEMAROOT");
				msSchemaRoot = GNVBase.getElementString(lTemp);

				lTemp = GNVBase.getSubElement(lMsgElem, "USEFILTER");
				lsFlag = GNVBase.getElementString(lTemp);
				mbUseFilter = (new Boolean(lsFlag)).booleanValue();
				if (mUseFilterCheckBox != null)
					mUseFilterCheckBox.setSelected(mbUseFilter);

				// Passes the stored model so updatePanel can build its XPath location map for the
				// tree.
				updatePanel(mSchema, lModelDoc);
				setCanEnableFlag(true);
			}
		} catch (Exception ex) {
			throw new GVIWAFBaseException("dtIWAF000210", ex);
		}
	}

	public boolean update(IGNVRecord aRecord) {
		boolean lbResult = false;
		try {
			// Each step runs only if the previous one returned true; an exception shows a dialog
			// and returns false.
			lbResult = setSchemaFileName(aRecord);
			if (lbResult) {
				lbResult = setSchemaRoot(aRecord);
			}

			if (lbResult) {
				lbResult = setSchema(msSchemaFile);
			}

			// Must be computed before updatePanel, which enables or disables the tree and checkbox
			// from it.
			mbUseSchema = isMappable(mSchema);

			if (lbResult) {

				lbResult = updatePanel(mSchema, null);
			}
		} catch (Exception ex) {
			GVMessageDialog.showMessageDialog(mFrame, new GVIWAFBaseException("dtIWAF000201", ex));
		}
		return lbResult;
	}

	/**
	 * Converts the model into a map of XPath locations, or uses an empty map when there is no
	 * model. It then replaces the panel contents with the alias panel and a new tree.
	 */
	protected boolean updatePanel(Document aSchema, Document aModel) {
		boolean lbResult = false;
		try {
			Enumeration			lList	= null;
			HashMap				lMap	= null;
			if (aModel != null) {
				lMap = GNVFilterNodesFromDoc.buildXPathLocations(aModel, true);
			}
			if (lMap == null) {
				lMap = new HashMap();
			}

			// Clears the previous tree panel so that repeated calls do not stack trees.
			removeAll();
			GVAdapterMessage lMsg = null;
			boolean lbIgnoreNS = true;
			boolean lbSetValues = false;
			if (isRequest()) {
				lMsg = new GVAdapterMessage("dtJCA000308"); //$NON-NLS-1$

				mTreePanel = new GVSchemaSampleTreePanel(aSchema, lMap, lMsg.getText(),
						lbIgnoreNS, lbSetValues, true);
			} else {
				lMsg = new GVAdapterMessage("dtJCA000408"); //$NON-NLS-1$

				mTreePanel = new GVSchemaSampleTreePanel(aSchema, lMap, lMsg.getText(),
						lbIgnoreNS, lbSetValues, false);
			}
			if (mUseFilterCheckBox != null)
				mUseFilterCheckBox.setEnabled(mbUseSchema);
			// The tree is enabled only when both flags are true. For example, mbUseSchema true and
			// mbUseFilter false leaves it disabled.
			if (!mbUseSchema) {
				mTreePanel.setEnabled(false);
			} else if (mbUseFilter) {
				mTreePanel.setEnabled(true);
			} else {
				mTreePanel.setEnabled(false);
			}

			add(BorderLayout.NORTH, mAliasPanel);
			add(BorderLayout.CENTER, mTreePanel);

			lbResult = true;
		} catch (Exception ex) {
			GVMessageDialog.showMessageDialog(mFrame, new GVIWAFBaseException("dtIWAF000200", ex));
		}
		return lbResult;
	}

	/**
	 * Takes the text of the first "request" or "response" element under the record's root as the
	 * schema file name. It returns false and leaves msSchemaFile unchanged when none is found.
	 */
	protected boolean setSchemaFileName(IGNVRecord aRecord) throws GVException {
		boolean lbResult = false;
		try {
			Element lSchemaElem = aRecord.getRootTree();
			NodeList lNodeList = null;
			if (isRequest()) {
				lNodeList = lSchemaElem.getElementsByTagName("request");
			} else {
				lNodeList = lSchemaElem.getElementsByTagName("response");
			}
			if ((lNodeList != null) && (lNodeList.getLength() > 0)) {
				Element lFileElem = (Element)lNodeList.item(0);
				String lsFileName = GNVBase.getElementString(lFileElem);
				msSchemaFile = lsFileName;
				lbResult = true;
			}
		} catch (GNVException gex) {
			throw new GVIWAFBaseException("dtIWAF000203", gex);
		}

		return lbResult;
	}

	/**
	 * Same lookup as setSchemaFileName, using "requestroot" or "responseroot" to set msSchemaRoot.
	 */
	protected boolean setSchemaRoot(IGNVRecord aRecord) throws GVException {
		boolean lbResult = false;
		try {
			Element lSchemaElem = aRecord.getRootTree();
			NodeList lNodeList = null;
			if (isRequest()) {
				lNodeList = lSchemaElem.getElementsByTagName("requestroot");
			} else {
				lNodeList = lSchemaElem.getElementsByTagName("responseroot");
			}
			if ((lNodeList != null) && (lNodeList.getLength() > 0)) {
				Element lRootElem = (Element)lNodeList.item(0);
				String lsRoot = GNVBase.getElementString(lRootElem);
				msSchemaRoot = lsRoot;

				lbResult = true;
			}
		} catch (GNVException gex) {
			throw new GVIWAFBaseException("dtIWAF000204", gex);
		}

		return lbResult;
	}

	/**
	 * Fetches the schema text from the storage table by file name and parses it through a record
	 * into mSchema. It returns true or throws.
	 */
	protected boolean setSchema(String asSchemaFile) throws GVException {
		boolean lbResult = false;
		try {
			String lsSchema = GNVIWAFIStorageTable.getSchemaString(asSchemaFile);
			IGNVRecord lRecord = new GNVBaseRecord();
			lRecord.setRootXML(lsSchema);

			mSchema = lRecord.getDocument();

			lbResult = true;

		} catch (GNVException gex) {
			throw new GVIWAFBaseException("dtIWAF000205", gex);
		}

		return lbResult;
	}

	private GNVAdapterComponent getAdapterComponent() {
		return (GNVAdapterComponent)mFrame.getXComponent();
	}

	private GVAdapterComponentWindow getMainWindow() {
		return mFrame;
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel#getParentDlg()
	 */
	public GVStandardDialog getParentDlg() {
		return mDialog;
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel#getPanelType()
	 */
	public abstract String getPanelType();

	/*
	 * (non-Javadoc)
	 * @see com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel#getDescription()
	 */
	public String getDescription() {
		// Falls back to the raw panel type when the display-name lookup throws.
		String lsDisplay = getPanelType();
		try {
			lsDisplay = mFrame.getGVAdapter().getPanelDisplayName(getPanelType());
		} catch (GVException e) {
		}

		return lsDisplay;
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel#getNextPanel()
	 */
	public abstract int getNextPanel();

	/*
	 * (non-Javadoc)
	 * @see com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel#isValidInput()
	 */
	public boolean isValidInput() {
		// Any exception is swallowed and the input then counts as valid.
		boolean lbResult = true;
		try {
			String lsNewAlias = getAliasName();
			GNVAdapterComponent lComp = getAdapterComponent();

			GVAdapterMessage lMsg = null;
			// On an invalid identifier, focus returns to the alias field with its text selected so
			// it can be retyped.
			if (GNVStringUtil.isValidIdentifier(lsNewAlias) == false) {
				if (isRequest()) {
					lMsg = new GVAdapterMessage("dtJCA000301"); //$NON-NLS-1$
				} else {
					lMsg = new GVAdapterMessage("dtJCA000401"); //$NON-NLS-1$
				}
				GVOptionPane.showMessageDialog(mFrame,
						lMsg.getText());
				mAliasTextField.requestFocus();
				mAliasTextField.selectAll();
				lbResult = false;
			} else if ((!lsNewAlias.equalsIgnoreCase(msOldAlias))
					&& (lComp.isUniqueAlias(lsNewAlias) == false)) {
				if (isRequest()) {
					lMsg = new GVAdapterMessage("dtJCA000302"); //$NON-NLS-1$
				} else {
					lMsg = new GVAdapterMessage("dtJCA000402"); //$NON-NLS-1$
				}
				GVOptionPane.showMessageDialog(mFrame,
						lMsg.getText());
				lbResult = false;
			}
		} catch (Exception e) {
		}
		return lbResult;

	}

	/*
	 * (non-Javadoc)
	 * @see com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel#saveProperties()
	 */
	public boolean saveProperties() {
		boolean lbResult = false;

		return lbResult;
	}

	/**
	 * Shows a wait cursor, restored in finally. It frees this action's old alias and any document
	 * already under the new name before storing the new name. It then writes root, schema, map
	 * model and both flags in that order.
	 */
	protected boolean save() throws GVException {
		boolean lbResult = false;
		Cursor lSaveCursor = this.getCursor();

		try {
			// show the wait cursor while saving
			Cursor lCursorWait = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
			this.setCursor(lCursorWait);

			Element lMsgElem = null;
			String lsAliasName = getAliasName();

			GNVAdapterComponent lComp = getAdapterComponent();
			lComp.removeAlias(mAdapterAction, isRequest());
			lComp.removeDocument(lsAliasName);
			if (isRequest()) {

				mAdapterAction.setRequestDocName(lsAliasName);
				lMsgElem = mAdapterAction.getRequestElement();
			} else {
				mAdapterAction.setResponseDocName(lsAliasName);
				lMsgElem = mAdapterAction.getResponseElement();
			}

			Element lTemp = GNVBase.getSubElement(lMsgElem, "SCHEMAROOT");
			GNVXMLDocument.setNodeStringValue(lTemp, msSchemaRoot);

			saveSchema(lMsgElem);

			Vector lElemList = new Vector();
			// The tree panel is saved before its selected element list is read. With the filter
			// off the list stays empty, and saveMapModel generates a full sample instead.
			if (mbUseFilter) {
				mTreePanel.save();

				Enumeration lEnum = mTreePanel.getSelectedElementList();
				if (lEnum != null) {
					while (lEnum.hasMoreElements()) {
						lElemList.addElement(lEnum.nextElement());
					}
				}
			}
			saveMapModel(lMsgElem, lElemList.elements());

			lTemp = GNVBase.getSubElement(lMsgElem, "USESCHEMA");
			String lsFlag = new Boolean(mbUseSchema).toString();
			GNVXMLDocument.setNodeStringValue(lTemp, lsFlag);

			lTemp = GNVBase.getSubElement(lMsgElem, "USEFILTER");
			lsFlag = new Boolean(mbUseFilter).toString();
			GNVXMLDocument.setNodeStringValue(lTemp, lsFlag);

			lbResult = true;
		} catch (Exception gex) {
			throw new GVIWAFBaseException("dtIWAF000206", gex);
		} finally {
			this.setCursor(lSaveCursor);

		}

		return lbResult;
	}

	/**
	 * Builds the model document, lets the adapter adjust it, replaces MAPMODEL with a deep copy
	 * and stores a signature of it.
	 */
	protected void saveMapModel(Element aMsgElem, Enumeration aFilterList) throws GVException {
		try {
			Document lDoc = null;
			if (mbUseFilter) {
				boolean lbIgnoreNS = true;
				lDoc = GVWSDLToSampleGenElementInfo.buildDocumentFromXPath(aFilterList);
			} else {
				// Generates a sample of the whole schema without initializing leaf elements and
				// attributes.
				GVSchemaSampleGenerator lGen = new GVSchemaSampleGenerator();
				lGen.setInitLeafElemAndAttr(false);
				lDoc = lGen.createSampleForSchemaDoc(mSchema);
			}
			IGNVRecord lRecord = new GNVBaseRecord(lDoc);
			IGNVAdapterInterface lAdapter = mAdapterAction.getGNVAdapter();
			// The adapter's updated document replaces the built one only when updataModel returns
			// true.
			if (lAdapter.updataModel(mAdapterAction, lRecord, isRequest())) {
				lDoc = lRecord.getDocument();
			}
			Element lChild = GNVBase.getSubElement(aMsgElem, "MAPMODEL");
			// The old MAPMODEL child is removed before a fresh one is created, so only one
			// remains.
			aMsgElem.removeChild(lChild);
			Element lModelElem = GNVBase.createSubElement(aMsgElem, "MAPMODEL");
			lModelElem.appendChild(GNVXMLFactory.importNode(lModelElem.getOwnerDocument(),
					lDoc.getDocumentElement(), true));

			String lsSignature = GNVIWAFBaseAdapterInterface.getTextFingerprint(lRecord.getRootXML(),
					false);
			// ISO8859_1 turns each char from 0 to 255 into one byte before base64 encoding into
			// SIGNATURE.
			byte[] lSigBytes = lsSignature.getBytes("ISO8859_1");
			lsSignature = GNVJDBCStatementAction.base64Encode(lSigBytes);
			Element lSigElem = GNVBase.getSubElement(aMsgElem, "SIGNATURE");
			GNVXMLDocument.setNodeStringValue(lSigElem, lsSignature);
		} catch (Exception gex) {
			throw new GVIWAFBaseException("dtIWAF000207", gex);
		}
	}

	protected void saveSchema(Element aMsgElem) throws GVException {
		try {
			IGNVRecord lRecord = new GNVBaseRecord(mSchema);
			String lsSchema = lRecord.getRootXML();

			// Stores the schema as a CDATA section, which readSchema later strips.
			StringBuffer lBuf = new StringBuffer("<![CDATA["); //$NON-NLS-1$
			lBuf.append(lsSchema);
			lBuf.append("]]>");
			// Removes CRLF pairs with no replacement, so "<a>\r\n<b/>" becomes "<a><b/>"; a lone
			// LF is kept.
			lBuf = GNVStringUtil.replaceText(lBuf, "\r\n", ""); //$NON-NLS-1$

			Element lSchemaElem = GNVBase.getSubElement(aMsgElem, "SCHEMAFILE");
			GNVXMLDocument.setNodeStringValue(lSchemaElem, lBuf.toString());

			Element lFileElem = GNVBase.getSubElement(aMsgElem, "FILENAME");
			// FILENAME is written only if the message element already has that child.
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
	 * Reverses saveSchema: it cuts the CDATA wrapper from SCHEMAFILE, parses the rest and reloads
	 * msSchemaFile.
	 */
	protected Document readSchema(Element aMsgElem) throws GVException {
		Document lDoc = null;
		try {
			Element lSchemaStrElem = GNVBase.getSubElement(aMsgElem, "SCHEMAFILE");
			String lsSchema = GNVBase.getElementString(lSchemaStrElem);
			// strip the surrounding CDATA section
			int liStartIndex = lsSchema.indexOf('[');
			liStartIndex = lsSchema.indexOf('[', liStartIndex + 1);
			int liEndIndex = lsSchema.lastIndexOf(']');
			// For "<![CDATA[<x/>]]>", the second '[' is at 8 and the last ']' is at 14, so
			// substring(9, 13) gives "<x/>".
			lsSchema = lsSchema.substring(liStartIndex + 1, liEndIndex - 1);
			IGNVRecord lRecord = new GNVBaseRecord();
			lRecord.setRootXML(lsSchema);

			lDoc = lRecord.getDocument();

			Element lFileElem = GNVBase.getSubElement(aMsgElem, "FILENAME");
			if (lFileElem != null) {
				msSchemaFile = GNVBase.getElementString(lFileElem);
			}
			return lDoc;
		} catch (Exception ex) {
			throw new GVIWAFBaseException("dtIWAF000211", ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel#getHelp()
	 */
	public abstract String getHelp();

	/*
	 * (non-Javadoc)
	 * @see com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel#canKeep()
	 */
	public boolean canKeep() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel#getIcon()
	 */
	public Icon getIcon() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel#getPropertyDescription()
	 */
	public String getPropertyDescription() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel#getFocusControl()
	 */
	public Component getFocusControl() throws GVException {
		return mAliasTextField;
	}

	public boolean isRequest() {
		return mbRequest;
	}

	private void setAliasName(String asName) {
		mAliasTextField.setText(asName);
	}

	private String getAliasName() {
		return mAliasTextField.getText();
	}

	/**
	 * Counts the elements with local name "element" returned under the schema root. More than one
	 * means mappable, zero means not. Exactly one is mappable only if it has a direct element
	 * child.
	 */
	private boolean isMappable(Document aSchemaDoc) throws GNVException {
		boolean lbIsMappable = false;
		NodeList lNodeList = GNVXMLDocument.getElementsByLocalName(aSchemaDoc.getDocumentElement(),
				"element");
		if (lNodeList.getLength() > 1) {
			lbIsMappable = true;
		} else if (lNodeList.getLength() == 1) {
			Element lElement = (Element)lNodeList.item(0);
			// if the single element has any child elements then set to
			// mappable.
			lNodeList = lElement.getChildNodes();
			for (int i = 0; i < lNodeList.getLength(); i++) {
				if (lNodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					lbIsMappable = true;
				}
			}
			return lbIsMappable;
		}
		return lbIsMappable;
	}

	public boolean canEnable() {
		return mbCanEnable;
	}

	public void setCanEnableFlag(boolean abCanEnable) {
		mbCanEnable = abCanEnable;
	}

	protected GNVIWAFBaseAdapterInterface getGNVIWAFAdapter() {
		// Throws ClassCastException if the dialog's adapter interface is not a
		// GNVIWAFBaseAdapterInterface.
		IGNVAdapterInterface lAdapter = mDialog.getGNVAdapterInterface();
		GNVIWAFBaseAdapterInterface lIWAFAdapter = (GNVIWAFBaseAdapterInterface)lAdapter;
		return lIWAFAdapter;
	}

	public void mUseFilterCheckBox_itemStateChanged(ItemEvent e) {
		mUseFilterCheckBoxChanged();
	}

	/**
	 * Reached only through the checkbox listener, so the checkbox is never null here. The tree
	 * follows the checkbox alone, because the checkbox is already disabled when the schema is not
	 * mappable.
	 */
	private void mUseFilterCheckBoxChanged() {
		mbUseFilter = mUseFilterCheckBox.isSelected();
		if (mTreePanel != null) {
			mTreePanel.setEnabled(mbUseFilter);
		}
	}
}
