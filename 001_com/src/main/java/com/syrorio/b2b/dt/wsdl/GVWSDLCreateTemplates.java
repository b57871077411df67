package com.syrorio.b2b.dt.wsdl;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.syrorio.b2b.dt.GVComboBox;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVNewProjectDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVSchemaWSDLTemplateCreator;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextArea;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.wsdl.GNVSimpleSchemaElementException;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSchemaHelper;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Dialog that creates XML templates from the input, output and fault
 * messages of a WSDL binding and operation.
 */

public class GVWSDLCreateTemplates extends GVStandardDialog {
  JPanel panel1 = new JPanel();
  XYLayout lxy = new XYLayout();
  GVFrame  mFrame;
  GNVWSDLResource mResource;

  GVComboBox mBinding = new GVComboBox();
  JLabel mBindingLabel = new JLabel();
  GVComboBox mOperation = new GVComboBox();
  JLabel mOperationLabel = new JLabel();
  JLabel mMessageLabelI = new JLabel(GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.InputMessage"));
  JLabel mMessageLabelO = new JLabel(GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.OutputMessage"));
  JLabel mMessageLabelF = new JLabel(GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.FaultMessage"));

  JPanel panel2 = new JPanel();
  XYLayout lxy2 = new XYLayout();
  GVNewWSDLTemplate mDocPanelI = null;

  JPanel panel3 = new JPanel();
  XYLayout lxy3 = new XYLayout();
  GVNewWSDLTemplate mDocPanelO = null;

  JPanel panel4 = new JPanel();
  XYLayout lxy4 = new XYLayout();
  GVNewWSDLTemplate mDocPanelF = null;
  private GVHelpWSDLTemplatePanel mHelpPanel = null;

  private boolean mbOK = false;

  private GNVWSDLDefinitions mWSDLDefinitions = null;

  private Hashtable mSampleInfoInputList = null;
  private Hashtable mSampleInfoOutputList= null;
  private Hashtable mSampleInfoFaultList = null;

  ActionListener mOperationListener = null;

  private String msPrevBinding = null;
  private String msPrevOperation = null;
  private String msBindingStyle = "document";

  // error codes used during save
  private final static int NO_VALID_PARTS_AVAILABLE = 0;
  private final static int TEMPLATES_NOT_REQUESTED = 1;
  private final static int TEMPLATES_CREATED = 2;

  private final static int INPUT_TEMPLATE = 0;
  private final static int OUTPUT_TEMPLATE = 1;
  private final static int FAULT_TEMPLATE = 2;

  // determines if the WSDL has any "valid" binding elements
  private boolean mbHasAvailableMessageParts = false;

  private GVSchemaWSDLTemplateCreator mWSDLTemplateCreator;

  /**
   * Allows the user to select a binding and operation and create a sample for
   * input, output and fault templates
   *
   * @param aFrame The parent frame
   * @param aResource The WSDL resource
   */
  public GVWSDLCreateTemplates(GVFrame aFrame, GNVWSDLResource aResource) throws Exception {
    super(aFrame, GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.CreateXMLTemplatesFromWSDL"), true);
    mFrame = aFrame;
		mResource = aResource;

		// create an object that creates WSDL templates
    mWSDLTemplateCreator = new GVSchemaWSDLTemplateCreator(mFrame, getDefinitions(), true);

    try
    {
      jbInit();
      pack();
      setStandardBehavoir();
      setFocus(mBinding);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw ex;
    }
  }
  //Component initialization
  void jbInit() throws Exception {
    lxy.setHeight(575);
    lxy.setWidth(640);
    panel1.setLayout(lxy);

    mHelpPanel = new GVHelpWSDLTemplatePanel(this, 60, 600);
    mHelpPanel.setHelp(GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.SelectBindingAndOperation"));
    panel1.add(mHelpPanel, new XYConstraints(10, 0, 600, 60));

    mBindingLabel.setText(GVMessage.getMsg("Binding"));
    mOperationLabel.setText(GVMessage.getMsg("Operation"));
    panel1.add(mBindingLabel, new XYConstraints(10, 70, -1, -1));
    panel1.add(mBinding, new XYConstraints(10, 85, 620, -1));
    panel1.add(mOperationLabel, new XYConstraints(10, 110, -1, -1));
    panel1.add(mOperation, new XYConstraints(10, 125, 620, -1));
    populateBindingAndOperations();

		mBinding.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          binding_itemChanged();
        }
      }
    );
		mOperationListener =
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
            operation_itemChanged();
          }
          catch (Exception eex)
          {
            GVOptionPane.showMessageDialog(mFrame,
              GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.ErrorTryingBuildDOM"));
          }
				}
			};
		mOperation.addActionListener(mOperationListener);

    lxy2.setHeight(100);
    lxy2.setWidth(620);
    panel2.setLayout(lxy2);
    panel2.setBorder(BorderFactory.createLoweredBevelBorder());
    mDocPanelI = new GVNewWSDLTemplate(mFrame,
        mResource.getName(),
        GVXObjectFactory.getGNVXObjectFactory());
    panel2.add(mDocPanelI);
    mDocPanelI.setPreferredSize(new Dimension(620, 100));
    panel1.add(mMessageLabelI, new XYConstraints(10, 157, 100, -1));
    panel1.add(panel2, new XYConstraints(10, 172, -1, -1));

    lxy3.setHeight(100);
    lxy3.setWidth(620);
    panel3.setLayout(lxy3);
    panel3.setBorder(BorderFactory.createLoweredBevelBorder());
    mDocPanelO = new GVNewWSDLTemplate(mFrame,
        mResource.getName(),
        GVXObjectFactory.getGNVXObjectFactory());
    panel3.add(mDocPanelO);
    mDocPanelO.setPreferredSize(new Dimension(620, 100));
    panel1.add(mMessageLabelO, new XYConstraints(10, 283, 100, -1));
    panel1.add(panel3, new XYConstraints(10, 298, -1, -1));

    lxy4.setHeight(100);
    lxy4.setWidth(620);
    panel4.setLayout(lxy4);
    panel4.setBorder(BorderFactory.createLoweredBevelBorder());
    mDocPanelF = new GVNewWSDLTemplate(mFrame,
        mResource.getName(),
        GVXObjectFactory.getGNVXObjectFactory());
    panel4.add(mDocPanelF);
    mDocPanelF.setPreferredSize(new Dimension(620, 100));
    panel1.add(mMessageLabelF, new XYConstraints(10, 409, 100, -1));
    panel1.add(panel4, new XYConstraints(10, 424, -1, -1));
		// This runs after the document panels exist, so the samples of the first binding's
		// operation are shown on open. Before this, operation events were skipped by the removed
		// listener.
		operation_itemChanged();
    getContentPane().add(panel1);
  }

	/**
	 * Fills the input, output and fault document panels with the sampleDocInfo
	 * entries of the selected operation and binding
	 */
	private void populateDocumentControls()
	{
    // While a save is running, the panels are not reset from the rebuilt lists. This keeps the
    // user's entries visible.
    if(!mWSDLTemplateCreator.isSaveInProgress())
    {
      if(mSampleInfoInputList != null)
        mDocPanelI.setupTableInfo(mSampleInfoInputList.elements());
      if(mSampleInfoOutputList != null)
        mDocPanelO.setupTableInfo(mSampleInfoOutputList.elements());
      if(mSampleInfoFaultList != null)
        mDocPanelF.setupTableInfo(mSampleInfoFaultList.elements());
    }
	}


  /**
   * Populates an aTemplate combo box of all the available templates for
   * the selected category
   *
   * @param aTemplate The GVComboBox that you want to populate with the templates in aCategory
   * @param asCat The name of the category that you want to get templates for
   */
  private void fillTemplateForSelectedCategory(GVComboBox aTemplate, String asCat)
    throws GVException {

    Enumeration e = GVXObjectFactory.getXMLDocList(asCat,getGNVXObjectFactory());
    Vector lv = new Vector();
    if (e != null)
      while (e.hasMoreElements()) {
        GNVXObjectInfo lXObjectTemplate = (GNVXObjectInfo)e.nextElement();
        lv.addElement(lXObjectTemplate.getXObjectName());
      }

    fillComboBoxFromVector(aTemplate, lv);
  }

  /**
   * Adds all of the given Vector elements to a combo box
   *
   * @param aComboBox The combo box to fill
   * @param av the Vector that contains the items to be added
   */
  private void fillComboBoxFromVector(GVComboBox aComboBox, Vector av) {
    DefaultComboBoxModel lModel = new DefaultComboBoxModel(av);
    aComboBox.setModel(lModel);
  }

  /**
   * Returns the GNVWSDLDefinitions of the resource, creating it on
   * first use
   *
   * @return WSDL definitions
   */
  private GNVWSDLDefinitions getDefinitions()
  {
    if(mWSDLDefinitions == null)
    {
      mWSDLDefinitions = new GNVWSDLDefinitions(mResource.getGNVXObjectFactory(),
        mResource.getXMLDocument().getDocument().getDocumentElement());
    }
    return mWSDLDefinitions;
  }

  /**
   * Populates the binding combo box with all found bindings
   */
  private void populateBindingAndOperations() {
    try {
      Vector lv = getDefinitions().getBindingList();
      // for each binding
      Enumeration ee = lv.elements();

      while (ee.hasMoreElements()) {
        // get binding name and see if it is "available"
        String lsBinding = ee.nextElement().toString();
        if(isBindingAvailable(lsBinding))
        {
          mBinding.addItem(lsBinding); // if so, add it
          setHasAvailableMessageParts(true);
        }
      }
    } catch (Exception ex) {
      // removeAll clears child components, not combo items, so bindings added before the failure
      // may still be listed.
      mBinding.removeAll(); // error, remove list so it isn't selectable
      GVOptionPane.showMessageDialog(mFrame, ex.toString());  // error doing it
      setHasAvailableMessageParts(false);
    }

    // Selecting the first binding fills the operation combo box. This happens during jbInit,
    // before the binding listener is attached, so the call is made directly.
    if(mBinding.getItemCount() > 0)
    {
      mBinding.setSelectedIndex(0);
      binding_itemChanged();
    }
  }

  /**
   * Determine if any of the operations of the binding are valid ("valid" as defined in by buildDOMForBindingAndOperation).
   * If so, the binding is available and TRUE is returned, otherwise FALSE
   * is returned.
   *
   * @param asBinding The name of the binding to check
   * @return boolean whether the binding is available
   */
  private boolean isBindingAvailable(String asBinding) throws Exception
  {
    boolean lbBindingAvailable = false;
    Vector lv = getDefinitions().getOperationsForBinding(asBinding);
    Enumeration ee = lv.elements();
    // for each binding/operation pair
    while (ee.hasMoreElements()) {
      // get operation name
      String lsOperation = ee.nextElement().toString();
      // check operation, if anything valid is found
      // break, set the flag and return it
      buildDOMForBindingAndOperation(asBinding,lsOperation);
      // buildDOMForBindingAndOperation always replaces all three lists before this check, so none
      // of them is null here. A binding counts as available as soon as one operation yields any
      // input, output or fault entry.
      if(!mSampleInfoInputList.isEmpty() ||
         !mSampleInfoOutputList.isEmpty() ||
         !mSampleInfoFaultList.isEmpty())
      {
        lbBindingAvailable = true;
        break;
      }
    }
    return lbBindingAvailable;
  }

  /**
   * Repopulates the operation combo box from the new selected binding.
   *
   */
  private void binding_itemChanged() {
	  String lsItem = mBinding.getSelectedItem().toString();
      // Re-selecting the same binding does nothing. This keeps the operation list and current
      // samples intact.
      if ((msPrevBinding != null) && (lsItem.equals(msPrevBinding))) {
        return;
      }
	  msPrevBinding = lsItem;
    Vector lv = getDefinitions().getOperationsForBinding(lsItem);
    Enumeration ee = lv.elements();
	// remove listener so operation change not fired
	mOperation.removeActionListener(mOperationListener);
    if (mOperation.getItemCount() > 0) {
      mOperation.removeAllItems();
    }
    while (ee.hasMoreElements()) {
      String lsOperation = ee.nextElement().toString();
      mOperation.addItem(lsOperation);
    }
	// reset the listener after combo box selections added
	 mOperation.addActionListener(mOperationListener);
      // Clearing the previous operation makes sure the setSelectedIndex below rebuilds samples,
      // even when the new binding's first operation has the same name as the old one.
      msPrevOperation = null;
	// ensure 1st operation selected (operation_itemChanged
	// works for the 1st operation now because msPrevOperation is null)
	 mOperation.setSelectedIndex(0);
  }

  /**
   * Takes the binding element and sets msBindingStyle to the style
   * attribute of its child binding element
   *
   * @param aBinding The binding element to check
   */
  private void setupBindingStyle(Element aBinding) {
    msBindingStyle = "document";
    try {
      if(aBinding != null) {
        Element lChildBinding = (Element) GNVXMLDocument.findLocalDescendentNode(aBinding, "binding");

        if(lChildBinding != null) {
          String lsBindingStyle = lChildBinding.getAttribute("style");
          // getAttribute returns an empty string, not null, for a missing attribute. An absent
          // style therefore keeps the default document style.
          if(lsBindingStyle != null && lsBindingStyle.length() > 0) {
            msBindingStyle = lsBindingStyle;
          }
        }
      }
    }
    catch(Exception eex)  {
      GVOptionPane.showMessageDialog(mFrame, GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.ErrorObtainBindingStyle"));
    }
  }

  /**
   * Builds new sample documents for the selected binding/operation
   * and shows them in the document panels
   */
  private void operation_itemChanged() throws Exception
  {
    if(mOperation.getItemCount() > 0) {
      // if binding/operation same as before
      // and we aren't getting ready to save
      // we can just return
      String lsOperationName = mOperation.getSelectedItem().toString();
      String lsBinding = mBinding.getSelectedItem().toString();
        // The same operation is rebuilt only during a save, so that the saved documents are
        // freshly built.
        if ((msPrevOperation != null) && (lsOperationName.equals(msPrevOperation))) {
          if(!mWSDLTemplateCreator.isSaveInProgress()) {
            return;
          }
        }
      msPrevOperation = lsOperationName;
      buildDOMForBindingAndOperation(lsBinding,lsOperationName);
      populateDocumentControls();
    }
  }


  /**
   * Builds the instance document samples for the input, output and fault
   * messages of the given binding and operation.
   *
   * @param asBinding The binding name selected by the user
   * @param asOperationName The operation name selected by the user
   */
  private void buildDOMForBindingAndOperation(String asBinding, String asOperationName) throws Exception
  {
    // Fresh tables on every call, so entries from an earlier binding or operation never mix with
    // the current one.
    mSampleInfoInputList = new Hashtable();
    mSampleInfoOutputList = new Hashtable();
    mSampleInfoFaultList = new Hashtable();

    Element lRoot = mResource.getXMLDocument().getDocument().getDocumentElement();
    getDefinitions().getMessageList();

    // the operation name may carry a signature in parentheses; strip it
    if(asOperationName.indexOf("(") > 0) {
      asOperationName = asOperationName.substring(0,asOperationName.indexOf("("));
    }

    // find the element based upon binding name
    Element lBinding = getDefinitions().getBindingElementByName(asBinding);
    setupBindingStyle(lBinding);


    // get the port type from binding
    String lsPortType = getDefinitions().getPortTypeForBinding(asBinding);
    // The prefix is dropped from the port type name. For example, "tns:QuotePT" becomes "QuotePT".
    if(lsPortType.indexOf(":") > 0)
      lsPortType = lsPortType.substring(lsPortType.indexOf(":") + 1);

    // get the port type element
    Element lPortType = getDefinitions().getPortTypeElementByName(lsPortType);

    // get the operation element
    Element lOperations = getDefinitions().getOperationElement(lPortType, asOperationName);

    // get the input document for the operation
    Element lInput = (Element) GNVXMLDocument.findLocalDescendentNode(lOperations, "Input", true);
    // get the output document for the operation
    Element lOutput = (Element) GNVXMLDocument.findLocalDescendentNode(lOperations, "Output", true);
    // get the fault for the operation
    Vector lFaults = getDefinitions().getElementListByLocalName(lOperations, "fault");

    // The return value is discarded, so this call has no effect on the result.
    getTargetNSPrefix(lRoot);

    String lsInputMessageValue = null;
    if(lInput != null) {
      lsInputMessageValue = lInput.getAttribute("message");
      if(lsInputMessageValue.indexOf(":") > 0)
        lsInputMessageValue = lsInputMessageValue.substring(lsInputMessageValue.indexOf(":") + 1);
      if(mDocPanelI != null)
        mDocPanelI.labelPartsList(lsInputMessageValue);
    }

    String lsOutputMessageValue = null;
    if(lOutput != null) {
      lsOutputMessageValue = lOutput.getAttribute("message");

      if(lsOutputMessageValue.indexOf(":") > 0)
        lsOutputMessageValue = lsOutputMessageValue.substring(lsOutputMessageValue.indexOf(":") + 1);
      if(mDocPanelO != null)
        mDocPanelO.labelPartsList(lsOutputMessageValue);
    }

    int liFaultLength = 0;
    if(lFaults != null && lFaults.size() > 0)
    {
      liFaultLength = lFaults.size();
    }
    String[] lsFaultMessageValues = new String[liFaultLength];
    if(lFaults != null && liFaultLength > 0) {
      for(int i = 0; i < liFaultLength; i++) {
        Element lFault = (Element)lFaults.elementAt(i);
        lsFaultMessageValues[i] = lFault.getAttribute("message");
        if(lsFaultMessageValues[i].indexOf(":") > 0)
          lsFaultMessageValues[i] = lsFaultMessageValues[i].substring(lsFaultMessageValues[i].indexOf(":") + 1);
        if(mDocPanelF != null)
          mDocPanelF.labelPartsList(lsFaultMessageValues[i]);
      }
    }

    // initialize...
    Element lInputMessageElem = null;
    Element lOutputMessageElem = null;
    Element[] lFaultMessageElems = new Element[liFaultLength];
    int liCurrentFault = 0;

    // get the list of messages
    Vector lMessages = getDefinitions().getElementListByLocalName(lRoot, "message");
    if(lMessages != null && lMessages.size() > 0) {
      for(int i = 0; i < lMessages.size(); i++) {
        // get name and if the name matches we've found the input, output
        // or fault messages
        Element ln = (Element)lMessages.elementAt(i);
        String lsAttrValue = ln.getAttribute("name");
        if(lsInputMessageValue != null && lsInputMessageValue.equalsIgnoreCase(lsAttrValue))
        {
          lInputMessageElem = ln;
        }
        if(lsOutputMessageValue != null && lsOutputMessageValue.equalsIgnoreCase(lsAttrValue))
        {
          lOutputMessageElem = ln;
        }
        // A message matching several fault names fills several slots. liCurrentFault is bounded by
        // liFaultLength only when each fault name matches at most one message.
        for(int j = 0; j < liFaultLength; j++) {
          if(lsFaultMessageValues[j] != null && lsFaultMessageValues[j].equalsIgnoreCase(lsAttrValue))
          {
            // Fault slots are filled in message order, not fault order. Unmatched slots remain
            // null.
            lFaultMessageElems[liCurrentFault++] = ln;
          }
        }
      }
    }
    // depending upon the binding style (document vs rpc) build a separate dom for each part/fault
    if(msBindingStyle.equalsIgnoreCase("document")) {
      if(lInputMessageElem != null) {
        buildDocumentDOMFromMessage(lInputMessageElem, INPUT_TEMPLATE);
      }
      if(lOutputMessageElem != null) {
        buildDocumentDOMFromMessage(lOutputMessageElem, OUTPUT_TEMPLATE);
      }
      if(lFaultMessageElems.length > 0) {
        for(int i = 0; i < lFaultMessageElems.length; i++) {
          // As in the rpc branch, null slots from unmatched faults are skipped.
          if(lFaultMessageElems[i] != null)
            buildDocumentDOMFromMessage(lFaultMessageElems[i], FAULT_TEMPLATE);
        }
      }
    }
    else // we've got the rpc style binding
    {
      if(lInputMessageElem != null) {
        buildRPCDOMFromMessage(lInputMessageElem, INPUT_TEMPLATE);
      }
      if(lOutputMessageElem != null) {
        buildRPCDOMFromMessage(lOutputMessageElem, OUTPUT_TEMPLATE);
      }
      if(lFaultMessageElems.length > 0) {
        // Null slots come from faults whose message name matched no message element.
        for(int i = 0; i < lFaultMessageElems.length; i++) {
          if(lFaultMessageElems[i] != null)
            buildRPCDOMFromMessage(lFaultMessageElems[i], FAULT_TEMPLATE);
        }
      }
    }
  }

  /**
   * Builds a separate sample document for each part of the message.
   *
   * @param aMessageElem The message element currently being processed
   * @param aType INPUT_TEMPLATE, OUTPUT_TEMPLATE or FAULT_TEMPLATE
   */
  private void buildDocumentDOMFromMessage(Element aMessageElem, int aType) throws Exception {
    // treat each part as a possible doc: pass the part to buildDocumentDOMFromMessage(Document lDOM, Element aMessageElem, Element aPart
    // for each part
    if(aType == INPUT_TEMPLATE)
    {
      NodeList lPartList = GNVXMLDocument.getElementsByLocalName(aMessageElem, "part");
      for(int i = 0; i < lPartList.getLength(); i++) {
        Element lPart = (Element)lPartList.item(i);
        Document ld = GNVXMLFactory.createDocument(); // keep our dom here
            buildDocumentDOMFromMessage(ld, aMessageElem, lPart, aType);
      }
    }
    else if(aType == OUTPUT_TEMPLATE)
    {
      NodeList lPartList = GNVXMLDocument.getElementsByLocalName(aMessageElem, "part");
      for(int i = 0; i < lPartList.getLength(); i++) {
        Element lPart = (Element)lPartList.item(i);
        Document ld = GNVXMLFactory.createDocument(); // keep our dom here
            buildDocumentDOMFromMessage(ld, aMessageElem, lPart, aType);
      }
    }
    else if(aType == FAULT_TEMPLATE)
    {
      NodeList lPartList = GNVXMLDocument.getElementsByLocalName(aMessageElem, "part");
      for(int i = 0; i < lPartList.getLength(); i++) {
        Element lPart = (Element)lPartList.item(i);
        Document ld = GNVXMLFactory.createDocument(); // keep our dom here
            buildDocumentDOMFromMessage(ld, aMessageElem, lPart, aType);
      }
    }
  }
  /**
   * Build the schema DOM from the message element being processed
   *
   * @param aDOM The Document to fill
   * @param aMessageElem The aMessageElem element that contains the parts to process
   * @param aPart The part element to process
   * @param aType INPUT_TEMPLATE, OUTPUT_TEMPLATE or FAULT_TEMPLATE
   * @return the partially constructed xml document, or null if the part has neither element nor type
   */
  private Document buildDocumentDOMFromMessage(Document aDOM, Element aMessageElem, Element aPart, int aType) throws Exception {
    Element lRoot= mResource.getXMLDocument().getDocument().getDocumentElement();
    // for each part try to find the element
    Attr lElemAttr = aPart.getAttributeNode("element");
    // A part is described either by an element attribute (document literal) or by a type
    // attribute. The element attribute takes precedence.
    if(lElemAttr == null) // no element in the part, it must be a type attr
    {
      Attr lTypeAttr = aPart.getAttributeNode("type");
      if(lTypeAttr == null) { // invalid schema
        // When the part has neither attribute, no root is created and no sample entry is added for
        // it.
        return null;
      }
      String lsVal = lTypeAttr.getValue();
      lsVal = GNVWSDLResource.getLocalName(lsVal);
      // get the parts name
      Attr lName = aPart.getAttributeNode("name");

      // build an element that will be the root
      // XXXX need to make sure that the element name is not a duplicate is siblings of destroot
      createDestRoot(aDOM, lName.getValue(), aType, true);

      Element lDestRoot = aDOM.getDocumentElement();
      // resolve the type attr to an element
      try
      {    
        Element lComplexTypeElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(getDefinitions(),
          lRoot, 
          lTypeAttr.getValue(), 
          false);
          
        if(lComplexTypeElem != null) {
          // The namespace is added to the document that was just created, because lDestRoot
          // belongs to aDOM.
          createDefaultNS(lDestRoot.getOwnerDocument(), lComplexTypeElem);
          // The creator is reset before every tree so that state from a previous part does not
          // carry over.
          mWSDLTemplateCreator.reset();
          mWSDLTemplateCreator.buildDOMTree(lDestRoot, lComplexTypeElem);
        } 
      }
      catch(GNVException eg)
      { 
        // if the type attribute doesn't map to an element, it must map to a type within the
        // XMLSchema namespace, so the sample should be just a simple value; no need to add to
        // the template
      }
    }
    else
    {
      // find the element as specified by the element attribute
      String lsElemValue = lElemAttr.getValue();

      Element lElementElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(getDefinitions(),
        lRoot, 
        lsElemValue, 
        true);

      // resolve the URI for the namespace prefix
      String lsPrefix = "";
      // Without a prefix, lsPrefix stays empty, and getURIForPrefix is asked for the default
      // namespace.
      if(lsElemValue.indexOf(":") > 0)
        lsPrefix = lsElemValue.substring(0, lsElemValue.indexOf(":"));

      String lsURI = GNVWSDLSchemaHelper.getURIForPrefix(lRoot, lsPrefix);
      if(lsURI == null) {
        // Prefixes not declared on the root are resolved through imported definitions.
        lsURI = getDefinitions().checkImportURIs(lsPrefix);
      }

      Element lSchemaElem = GNVWSDLSchemaHelper.getXSDSchemaForTargetNS(getDefinitions(), lRoot, lsURI);

      if(lSchemaElem == null) {
        // When no schema has the resolved target namespace, the schema that encloses the element
        // is used.
        lSchemaElem = GNVWSDLSchemaHelper.findDOMSchemaElement(lElementElem);
      }
      // if we did not find the element, throw an exception
      if(lElementElem == null) {
        throw new GVException("dt012509", new Object[] {lsElemValue});
      }
      // get the elements name
      Attr lElemNameAttr = lElementElem.getAttributeNode("name");
      // XXXX need to make sure that the element name is not a duplicate is siblings of destroot
      createDestRoot(aDOM, lElemNameAttr.getValue(), aType, true);
      Element lDestRoot = aDOM.getDocumentElement();
      // determine the URI belonging to the xsd:schema element
      // and add it as the default URI
      Attr lTargetAttr = GNVWSDLSchemaHelper.getTargetNSNode(lSchemaElem); // targetNamespace
      if(lTargetAttr != null)
      {
        Attr lDestTargetAttr = null;
        // The schema's targetNamespace becomes the default namespace of the sample root, so
        // unprefixed children fall into it.
        lDestTargetAttr = GNVXMLFactory.createAttribute(aDOM, null, "xmlns");
        lDestTargetAttr.setValue(lTargetAttr.getValue());
        GNVXMLFactory.setAttr(lDestRoot, lDestTargetAttr);
      }

      Element lParam = lElementElem;
      // now, look for the type referenced by the element's type attribute
      Attr lTypeAttr = lElementElem.getAttributeNode("type");
      // if the element did not have a complexType on the same element
      if(lTypeAttr != null) {
        try
        {
          lParam = GNVWSDLSchemaHelper.findElementFromFullAttrValue(getDefinitions(),
           lSchemaElem,
           lTypeAttr.getValue(),
           false);
        }
        catch(GNVSimpleSchemaElementException egx)
        {
          // if the type attribute doesn't map to an element, it must map to a type within the
          // XMLSchema namespace, so the sample should be just a simple value
          return aDOM;
        }
      }
      mWSDLTemplateCreator.reset();
      mWSDLTemplateCreator.buildDOMTree(lDestRoot, lParam);
    }

    return aDOM;
  }
  /**
   * Creates a root document element based upon the local name
   */
  private void createDestRoot(Document aDOM, String asLocalName, int aType, boolean abDocStyle)
  {
    // createElement is given a null namespace, so the root is unqualified; the namespace comes
    // only from the xmlns attribute added later.
    Element lDestRoot = GNVXMLFactory.createElement(aDOM, null, asLocalName);
    aDOM.appendChild(lDestRoot);

    // for easy lookup, fill hashtable with sample doc info
    sampleDocInfo lInfo = new sampleDocInfo(asLocalName,
      asLocalName,
      GVNewWSDLTemplate.DEFAULT_CATEGORY,
      asLocalName);
    // keep track of who we are so we can use it in the wizard
    lInfo.setValidation(abDocStyle);
    lInfo.setDocument(aDOM);
    if(aType == INPUT_TEMPLATE)
      mSampleInfoInputList.put(asLocalName, lInfo);
    else if(aType == OUTPUT_TEMPLATE)
      mSampleInfoOutputList.put(asLocalName, lInfo);
    else if(aType == FAULT_TEMPLATE)
      mSampleInfoFaultList.put(asLocalName, lInfo);
  }

  /**
   * Adds each part required by part data and creates the elements under
   * the parent element given by the name of the
   * aMessage
   */
  private void buildRPCDOMFromMessage(Element aMessage, int aType) throws Exception {
    // with rpc, the parts are added as the children of an element named
    // after the message

    Element lRoot = mResource.getXMLDocument().getDocument().getDocumentElement();

    // In rpc style, one document per message holds every part as a child of an element named after
    // the message.
    Document mDOM = GNVXMLFactory.createDocument(); // dom for this element
    // get the message name and create our destination (document) root
    // XXXX need to make sure that the element name is not a duplicate is siblings of destroot
    Attr lName = aMessage.getAttributeNode("name");
    // The root is named after the message, so two messages with the same name in one list
    // overwrite each other's entries.
    createDestRoot(mDOM, lName.getValue(), aType, false);
    Element lDestRoot = mDOM.getDocumentElement();
    // now, process the parts
    NodeList ln = GNVXMLDocument.getElementsByLocalName(aMessage, "part");
    boolean lbFirst = true;
    for(int i = 0; i < ln.getLength(); i++) {
      Element lChild = (Element)ln.item(i);
      // for each part try to find the element (this could be a type and for rpc style it could be anything
      Attr lType = lChild.getAttributeNode("type");
      if(lType != null) { // use type to find the correct schema
        String lsPartName = lChild.getAttribute("name");
        Element lDestChild = GNVXMLFactory.createElement(mDOM, null, lsPartName);
        lDestRoot.appendChild(lDestChild);

          try // it might be a simple type
          {
            Element lComplexTypeElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(getDefinitions(),
              lRoot, 
              lType.getValue(), 
              false);
            if(lComplexTypeElem != null) {         
              // This is called after createDestRoot, so the sample entry exists and its validation
              // can be switched off.
              this.disableValidationForRPC(lComplexTypeElem, lDestRoot.getNodeName(),aType);
              // Only the first resolved part supplies the default namespace. Later parts keep it.
              if(lbFirst)
                createDefaultNS(mDOM, lComplexTypeElem);
              lbFirst = false;
              mWSDLTemplateCreator.reset();
              // rpc part contents are built unqualified. The creator keeps this setting until it
              // is changed again.
              mWSDLTemplateCreator.setCreateElementQualified(false);
              mWSDLTemplateCreator.buildDOMTree(lDestChild, lComplexTypeElem);

            } 
          }
          catch(GNVException eg)
          {   
            // if the type attribute doesn't map to an element, it must map to a type within the
            // XMLSchema namespace, so the sample should be just a simple value; no need to add to
            // the template
          }
      }
      else  { // no type attribute, the part refers to an element
        String lsElemValue = lChild.getAttribute("element");
        Element lElementElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(getDefinitions(),
          lRoot, 
          lsElemValue, 
          true);
        // This throws NullPointerException if the element reference did not resolve, before the
        // name check below.
        lName = lElementElem.getAttributeNode("name");
        if(lName == null) {
          throw new GVException("dt012502", new Object[] {lsElemValue});
        }

        this.disableValidationForRPC(lElementElem, lDestRoot.getNodeName(),aType);


        if(lbFirst)
          createDefaultNS(mDOM, lElementElem);
        lbFirst = false;
        Element lDestChild = GNVXMLFactory.createElement(mDOM, null, lName.getValue());
        lDestRoot.appendChild(lDestChild);

        mWSDLTemplateCreator.reset();
        mWSDLTemplateCreator.setCreateElementQualified(false);
        mWSDLTemplateCreator.buildDOMTree(lDestChild, lElementElem);      }
      
    }

    // no part supplied a namespace, take it from the soap body of the binding
    if(lbFirst) {
      lbFirst = false;
      String lsBinding = null;
      if(mBinding.getSelectedItem() != null)
        lsBinding = mBinding.getSelectedItem().toString();
      Element lBinding = null;
      if(lsBinding != null)
        lBinding = getDefinitions().getBindingElementByName(lsBinding);

      String lsNS = null;

      if(aType == INPUT_TEMPLATE) {
        Element lInput = null;
        if(lBinding != null)
          lInput =  (Element)GNVXMLDocument.findLocalDescendentNode(lBinding, "input",false);
        Element lbody = null;
        if(lInput != null)
          lbody = (Element)GNVXMLDocument.findLocalDescendentNode(lInput, "body",true);
        if(lbody != null)
          lsNS = lbody.getAttribute("namespace");
      }
      else if(aType == OUTPUT_TEMPLATE) {
        Element lOutput = null;
        if(lBinding != null)
          lOutput =  (Element)GNVXMLDocument.findLocalDescendentNode(lBinding, "output",false);
        Element lbody = null;
        if(lOutput != null)
          lbody = (Element)GNVXMLDocument.findLocalDescendentNode(lOutput, "body",true);
        if(lbody != null)
          lsNS = lbody.getAttribute("namespace");
      }
      else if(aType == FAULT_TEMPLATE) {
        Element lFault = null;
        if(lBinding != null)
          lFault =  (Element)GNVXMLDocument.findLocalDescendentNode(lBinding, "fault",false);
        Element lbody = null;
        if(lFault != null)
          lbody = (Element)GNVXMLDocument.findLocalDescendentNode(lFault, "body",true);
        if(lbody != null)
          lsNS = lbody.getAttribute("namespace");
      }
      if(lsNS != null) {
        Attr lDestTargetAttr = GNVXMLFactory.createAttribute(mDOM, null, "xmlns");
        lDestTargetAttr.setValue(lsNS);
        GNVXMLFactory.setAttr(lDestRoot, lDestTargetAttr);
      }
    }
  }

  /**
   * Walks up from the element passed to the child of the schema element. If one is found,
   * validation on the sample document for the given root is turned off, as rpc samples built
   * from such elements may not be valid against the schema.
   * @param aElem An element to be checked
   * @param asRootName The destination root node
   * @param aType The type of the element: INPUT, OUTPUT or FAULT
   */
  private void disableValidationForRPC(Element aElem, String asRootName, int aType) {
    // is this the top level element?
    Element lCurrent = aElem;
    boolean lbFound = false;
    // The walk stops at the document node, so lCurrent ends as the top-level child of schema when
    // lbFound is true.
    while(lCurrent != null && lCurrent.getParentNode() != null &&
      lCurrent.getParentNode().getNodeType() == Node.ELEMENT_NODE) {
      String lsLocal = GNVXMLFactory.getLocalName(lCurrent.getParentNode());
      if(lsLocal.equals("schema")) {
        lbFound = true;
        break;
      }
      lCurrent = (Element)lCurrent.getParentNode();
    }
    if(lbFound) {
      // The value read here is discarded.
      lCurrent.getAttribute("name");
      sampleDocInfo lf = null;
      if(aType == INPUT_TEMPLATE) {
        lf = (sampleDocInfo)mSampleInfoInputList.get(asRootName);
      } else if(aType == OUTPUT_TEMPLATE) {
        lf = (sampleDocInfo)mSampleInfoOutputList.get(asRootName);
      } else if(aType == FAULT_TEMPLATE) {
        lf = (sampleDocInfo)mSampleInfoFaultList.get(asRootName);
      }
      if(lf != null) {
        // Once turned off for one part, validation stays off for the whole message sample.
        lf.setValidation(false);
      }
    }
  }

  /**
   * Adds the default namespace: put the target namespace as the default namespace
   */
  private void createDefaultNS(Document aDOM, Element aElementElem) {
    Element lDestRoot = aDOM.getDocumentElement();
    Element lSchemaElem = null;
    Element lCurrentElem = aElementElem;
    // based upon the node that gets passed, try to
    // find the parent xsd:schema element
    while(lCurrentElem != null) {
      String lsLocalName = GNVXMLFactory.getLocalName(lCurrentElem);
      // Both the local name and the full node name are tested, so a prefixed "xsd:schema" and a
      // plain "schema" are both found.
      if(lsLocalName.equals("schema") || lCurrentElem.getNodeName().equals("schema")) {
        lSchemaElem = lCurrentElem;
        break;
      }
      else // stop at the top element
      {
        // The walk stops at the document node. When there is no enclosing schema, no default
        // namespace is added.
        if(lCurrentElem.getParentNode() != null && lCurrentElem.getParentNode().getNodeType() == Node.ELEMENT_NODE) {
          lCurrentElem = (Element)lCurrentElem.getParentNode();
        }
        else
          break;
      }
    }
    // now if we have a schema elem, add the target namespace
    if(lSchemaElem != null) {
      Attr lDestTargetAttr = null;

      Attr lTargetAttr = GNVWSDLSchemaHelper.getTargetNSNode(lSchemaElem); // targetNamespace
      if(lTargetAttr != null) {
        lDestTargetAttr = GNVXMLFactory.createAttribute(aDOM, null, "xmlns");
        lDestTargetAttr.setValue(lTargetAttr.getValue());
        GNVXMLFactory.setAttr(lDestRoot, lDestTargetAttr);
      }
    }
  }

  /**
   * Returns the prefix that is associated with the target namespace in the document.
   * For example,
   * <wsdl:definitions xmlns:wsaw="xxx" xmlns:i1="yyy" xmlns:i2="zzz" targetNamespace="zzz">
   * results in a prefix of "i2". An empty string is returned if none is found.
   */
  private String getTargetNSPrefix(Element aElement) {
    String lsPrefix = "";
    String lsVal = null;
    // find the target namespace definition in the document and
    // the prefix declared for the same namespace
    Attr lTargetAttr = GNVWSDLSchemaHelper.getTargetNSNode(aElement);
    if(lTargetAttr!= null) {
      lsVal = lTargetAttr.getValue();
      NamedNodeMap lnm = aElement.getAttributes();
      for(int i = 0; i < lnm.getLength(); i++)
      {
        if(lnm.item(i).getNodeType() == Node.ATTRIBUTE_NODE) {
          Attr lAttr = (Attr)lnm.item(i);

          // Values are compared ignoring case. The namespace declaration that matches the target
          // namespace gives the prefix after the colon; the first such attribute wins.
          if(lAttr.getValue().equalsIgnoreCase(lsVal)) {
            // An unprefixed "xmlns" or the targetNamespace attribute itself has no colon and is
            // skipped.
            if(lAttr.getName().indexOf(":") > 0) {
              lsPrefix = lAttr.getName().substring(lAttr.getName().indexOf(":") + 1);
              break;
            }
          }
        }
      }
    }
    return lsPrefix;
  }

  /**
   * Returns whether the <b>OK</b> button was pressed to leave the dialog.
   *
   * @return boolean
   */
  public boolean isOK() {
    return mbOK;
  }

  private GNVXObjectFactory getGNVXObjectFactory() {
    return GVXObjectFactory.getGNVXObjectFactory();
  }

  public boolean hasAvailableMessageParts() {
    return mbHasAvailableMessageParts;
  }

  public void setHasAvailableMessageParts(boolean abFlag) {
    mbHasAvailableMessageParts = abFlag;
  }

  /**
   * Checks to make sure that the sample info items are valid (not empty).
   *
   * @param aSampleInfoList The sampleDocInfo elements that need to be validated for content
   * @return boolean Return true if the template, category and sample data are valid
   */
  private boolean isSampleInfoValid(Hashtable aSampleInfoList)
  {
    // The document is read and discarded. Only the three names are checked, and only for entries
    // marked for creation.
    Enumeration enumeration = aSampleInfoList.elements();
    while (enumeration.hasMoreElements()) {
      sampleDocInfo lInfo = (sampleDocInfo)enumeration.nextElement();
      if(lInfo.getCreateASample())  {
        lInfo.getDocument();
        String lsSample = lInfo.getSample();
        String lsCat = lInfo.getCategory();
        String lsTemplate = lInfo.getTemplate();
        // The default category is rejected like an empty one, so the user must pick a real
        // category for every sample that will be created.
        if( lsSample.length() == 0 ||
            lsCat.length() == 0 ||
            lsTemplate.length() == 0 ||
            lsCat.equals(GVNewWSDLTemplate.DEFAULT_CATEGORY)) {
              GVOptionPane.showMessageDialog(mFrame, GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.EmptyTemplateNotAllowed"));
              return false;
        }
        // Category, template and sample names are later used as file names, so they must pass the
        // same check as project names.
        if(!GVNewProjectDialog.isValidFileName(lsCat) ||
           !GVNewProjectDialog.isValidFileName(lsTemplate) ||
           !GVNewProjectDialog.isValidFileName(lsSample)) { // check for invalid file name
              GVOptionPane.showMessageDialog(mFrame, GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.InvalidNameNotAllowed"));
              return false;
            }
      }
    }
    return true;
  }

  protected void mOK_actionPerformed(ActionEvent e) {
    // make sure that whatever is in each of the part panels is saved properly
    mWSDLTemplateCreator.setSaveInProgress(true);

    // copy the panel entries into the sample info lists
    saveDocPanel(mSampleInfoInputList, mDocPanelI);
    saveDocPanel(mSampleInfoOutputList, mDocPanelO);
    saveDocPanel(mSampleInfoFaultList, mDocPanelF);

	  // All three lists are checked before anything is saved. The && stops at the first invalid
	  // list, so only one error message is shown.
	  if(isSampleInfoValid(mSampleInfoInputList) &&
      isSampleInfoValid(mSampleInfoOutputList) &&
      isSampleInfoValid(mSampleInfoFaultList)) {
				// rebuild the sample documents of the selected operation
				// while the save is in progress
				try
				{
                // Rebuilds the samples while the save flag is set, so the early return for an
                // unchanged operation is skipped and every document is built fresh before it is
                // saved.
                operation_itemChanged();
				}
				catch(Exception ex)
				{
	                GVOptionPane.showMessageDialog(mFrame, 
                new StringBuffer().append(GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.ErrorSaveDocumentSamples"))
                                  .append(" ")
                                  .append(ex.toString())
                                  .toString());
					return;
				}
				finally
				{				
				  // The flag is cleared even when the rebuild throws. Otherwise later operation
				  // changes would keep rebuilding and populateDocumentControls would stay blocked.
				  mWSDLTemplateCreator.setSaveInProgress(false);
				}
			    // adjust the attribute namespaces of all samples
          mWSDLTemplateCreator.adjustAllSamples();

			mbOK = true;
      // The dialog is hidden before the templates are saved, so any save errors appear over the
      // parent frame.
      setVisible(false);
			int liInputProcessingOutcom, liOutputProcessingOutcom, liFaultProcessingOutcom;
      boolean lbCreated = false;
			liInputProcessingOutcom = processParts(mSampleInfoInputList, mDocPanelI);
			liOutputProcessingOutcom = processParts(mSampleInfoOutputList, mDocPanelO);
			liFaultProcessingOutcom = processParts(mSampleInfoFaultList, mDocPanelF);
			// if there were no incorrect items, and at least one of the templates was created
			if(liInputProcessingOutcom == NO_VALID_PARTS_AVAILABLE ||
         liOutputProcessingOutcom == NO_VALID_PARTS_AVAILABLE ||
         liFaultProcessingOutcom  == NO_VALID_PARTS_AVAILABLE) {
        return;
			}
			else {
			 // At least one list that actually saved a template is enough to tell the user
			 // templates were created.
			 if(liInputProcessingOutcom == TEMPLATES_CREATED ||
           liOutputProcessingOutcom== TEMPLATES_CREATED  ||
           liFaultProcessingOutcom == TEMPLATES_CREATED  )
        lbCreated = true;
			}
      // This repeats the earlier setting. It keeps OK true even when no template was requested.
      mbOK = true;
      setVisible(false);
      if(lbCreated) { // inform user
        GVOptionPane.showMessageDialog(mFrame, GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.XMLTemplatesCreated"));
      }
    }
    return;
  }


  /**
   * Iterate over each part and save the requested samples
   *
   * @param aSampleInfoList The sample info templates that are being created
   * @param aDocPanel The GUI control for the part
   * @return int Return value for the processing outcome; can be one of NO_VALID_PARTS_AVAILABLE,
   * TEMPLATES_NOT_REQUESTED, TEMPLATES_CREATED
   */
  protected int processParts(Hashtable aSampleInfoList, GVNewWSDLTemplate aDocPanel)
  {
    // This stays NO_VALID_PARTS_AVAILABLE when samples were requested but no save returned true.
    // It becomes TEMPLATES_NOT_REQUESTED when nothing was marked.
    int liProcessingOutcom = NO_VALID_PARTS_AVAILABLE;
		// This copies the panel entries into the list again, so the lists match the panels after
		// the rebuild during the save.
		saveDocPanel(aSampleInfoList, aDocPanel);
    Enumeration enumeration = aSampleInfoList.elements();

    try
    {
      boolean lbIsCreateRequested = false;
      boolean lbSuccess = false;
			while (enumeration.hasMoreElements()) {
				sampleDocInfo lInfo = (sampleDocInfo)enumeration.nextElement();
        // for those items that have sample marked, add the sample
	      // data to the working template. If an item is not marked,
        // do not add it.
        if(lInfo.getCreateASample())  {
          lbIsCreateRequested = true;
          Document lDoc = lInfo.getDocument();
          String lsSample = lInfo.getSample();
          String lsCat = lInfo.getCategory();
          String lsTemplate = lInfo.getTemplate();
          // the WSDL name is that of the resource
          String lsWSDLName = new StringBuffer().append(mResource.getName())
              .append(".")
              .append(getGNVXObjectFactory().getXObjectExtensionByType(
                  "wsdl")).toString();
          boolean lbUseSchemaForValidation = lInfo.getValidation();

          if(lInfo.getValidation()) {
            // an untitled resource can't be used for validation
            if(mResource.getName().equalsIgnoreCase(GNVXObjectFactory.UNTITLED)) {

              GVMessageDialog.showMessageDialog(mFrame, new GVMessage("dt012507"));
              lbUseSchemaForValidation = false;
            }
          }
          // The creator receives the sample's own validation flag, while save() receives the local
          // flag, which may have been turned off for an untitled resource.
          mWSDLTemplateCreator.setValidation(lInfo.getValidation());
          mWSDLTemplateCreator.setSchemaWSDLName(lsWSDLName);
          mWSDLTemplateCreator.setSampleDoc(lDoc);
          mWSDLTemplateCreator.setXMLCategory(lsCat);
          mWSDLTemplateCreator.setXMLTemplate(lsTemplate);
          mWSDLTemplateCreator.setXMLSample(lsSample);
          // The save flag is set again after mOK_actionPerformed cleared it. It is not cleared
          // after processParts.
          mWSDLTemplateCreator.setSaveInProgress(true);

          if(mWSDLTemplateCreator.save(lbUseSchemaForValidation)) {
            liProcessingOutcom = TEMPLATES_CREATED;
          }
        }
      }
      if(!lbIsCreateRequested)
        liProcessingOutcom = TEMPLATES_NOT_REQUESTED;
    }
    catch(Exception eex) {
      eex.printStackTrace();
      GVOptionPane.showMessageDialog(mFrame, GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.ErrorSaveDocumentSample"));
      // A failed save is reported as TEMPLATES_NOT_REQUESTED, so mOK_actionPerformed does not stop
      // at the NO_VALID_PARTS_AVAILABLE check.
      return TEMPLATES_NOT_REQUESTED;
    }
    return liProcessingOutcom;
	}
  protected void mCancel_actionPerformed(ActionEvent e) {
    mbOK = false;
    setVisible(false);
  }

  /**
  * Saves the document panel data that the dialog keeps track of
  * for each part and each fault
  */
  private void saveDocPanel(Hashtable aSampleInfoList, GVNewWSDLTemplate aDocPanel)
  {
    // key is the part name
    Enumeration e = aDocPanel.getSampleInfo();
    while (e.hasMoreElements()) {
      sampleDocInfo lPanelInfo = (sampleDocInfo)e.nextElement();
      // Entries are matched by part name. A panel entry whose name is not a key in the list gives
      // null here, and the setters below then throw.
      sampleDocInfo lInfo = (sampleDocInfo)aSampleInfoList.get(lPanelInfo.getPartName());
      lInfo.setSample(lPanelInfo.getSample());
      lInfo.setCategory(lPanelInfo.getCategory());
      lInfo.setTemplate(lPanelInfo.getTemplate());
      lInfo.setCreateASample(lPanelInfo.getCreateASample());
    }
  }

  /**
   * A panel that is used to display help text for binding and operations
   */
  static class GVHelpWSDLTemplatePanel extends JPanel {
    GVTextArea mHelpInfo;
		private final GVWSDLCreateTemplates owner;

    /**
     * The owner is stored but not used by this panel.
     */
    public GVHelpWSDLTemplatePanel(GVWSDLCreateTemplates owner, int aiHeight, int aiWidth) {
			this.owner = owner;
      mHelpInfo = new GVTextArea();
      mHelpInfo.setFont(GVFrame.getDefaultFont());
      mHelpInfo.setMargin(new Insets(1, 1, 1, 5));
      mHelpInfo.setWrapStyleWord(true);
      mHelpInfo.setLineWrap(true);
      mHelpInfo.setEditable(false);
      mHelpInfo.setPreferredSize(new Dimension(aiWidth, aiHeight));
      // The text area takes the panel's background, so the help reads as a label and not as an
      // input field.
      mHelpInfo.setBackground(getBackground());
      mHelpInfo.setForeground(Color.black);
      add(mHelpInfo);
    }
    public void setHelp(String asHelpInfo) {
      mHelpInfo.setText(asHelpInfo);
    }
  }

}
