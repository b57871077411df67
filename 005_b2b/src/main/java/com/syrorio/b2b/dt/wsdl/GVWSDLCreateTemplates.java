package com.syrorio.b2b.dt.wsdl;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.syrorio.b2b.dt.GVComboBox;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVSchemaWSDLTemplateCreator;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextArea;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.fesibinding.GNVESNode;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSchemaHelper;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;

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

public class GVWSDLCreateTemplates extends GVStandardDialog {
  JPanel panel1 = new JPanel();
  XYLayout lxy = new XYLayout();
  GVFrame mFrame;
  GNVWSDLResource mResource;
  GVComboBox mBinding = new GVComboBox();
  JLabel mBindingLabel = new JLabel();
  GVComboBox mOperation = new GVComboBox();
  JLabel mOperationLabel = new JLabel();
  JLabel mMessageLabelI = new JLabel( "Input Message:" );
  JLabel mMessageLabelO = new JLabel( "Output Message:" );

  JPanel panel2 = new JPanel();
  XYLayout lxy2 = new XYLayout();
  GVNewWSDLTemplate mDocPanelI = null;
  JPanel panel3 = new JPanel();
  XYLayout lxy3 = new XYLayout();
  GVNewWSDLTemplate mDocPanelO = null;
  private GVHelpWSDLTemplatePanel mHelpPanel = null;

  
  private boolean mbOK = false;
  private GNVWSDLDefinitions mWSDLDefinitions = null;
  private Hashtable mSampleInfoInputList = null;
  private Hashtable mSampleInfoOutputList = null;
  ActionListener mOperationListener = null;
  private String msPrevBinding = null;
  private String msPrevOperation = null;
  private String msBindingStyle = "document";

  private static final int NO_VALID_PARTS_AVAILABLE = 0;
  private static final int TEMPLATES_NOT_REQUESTED  = 1;
  private static final int TEMPLATES_CREATED        = 2;

  
  private boolean mbHasAvailableMessageParts = false;
  
  // Objects used to actually create the sample docs from the XML Schema
  // portion of the WSDL.
  private GVSchemaWSDLTemplateCreator mWSDLTemplateCreator;
  
  public GVWSDLCreateTemplates(GVFrame aFrame, GNVWSDLResource aResource) throws Exception {
    super(aFrame, "Create XML Templates From WSDL", true);
    mFrame = aFrame;
    mResource = aResource;
    mWSDLTemplateCreator = new GVSchemaWSDLTemplateCreator(mFrame, mResource.getXMLDocument().getDocument(),true);
    try {
      jbInit();
      pack();
      setStandardBehavoir();
      setFocus(mBinding);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw ex;
    }
  }
  void jbInit() throws Exception {
    lxy.setHeight(435);
    lxy.setWidth(640);
    panel1.setLayout(lxy);

    // The help panel is 60 high and 600 wide, matching its constraints below.
    mHelpPanel = new GVHelpWSDLTemplatePanel(60, 600);
    mHelpPanel.setHelp("Select a Binding and Operation whose messages will be used to create XML Template Resources.  Sample documents will be created for each checked message Part. Create the resource in an existing Template Category or type a new one. Accept the Template and Sample names or type new ones."); // todo i18n
    panel1.add(mHelpPanel, new XYConstraints(10, 0, 600, 60));

    mBindingLabel.setText("Binding:");            //$NON-NLS-1$
    mOperationLabel.setText("Operation:");        //$NON-NLS-1$

    panel1.add(mBindingLabel, new XYConstraints(10, 70, -1, -1));
    panel1.add(mBinding, new XYConstraints(10, 85, 620, -1));

    panel1.add(mOperationLabel, new XYConstraints(10, 110, -1, -1));
    panel1.add(mOperation, new XYConstraints(10, 125, 620, -1));
    populateBindingAndOperations();

    mBinding.addActionListener(new ActionListener() { 
              public void actionPerformed(ActionEvent e) { binding_itemChanged(); }} );

    mOperationListener = new ActionListener() { 
                    public void actionPerformed(ActionEvent e) { 
                      try {
                        operation_itemChanged(); 
                      } catch (Exception eex) {
                        GVOptionPane.showMessageDialog(mFrame, "Error trying to build DOM from WSDL for the type of Operation and Message selected.");
                      }
                    }} ;
    mOperation.addActionListener(mOperationListener);

    // Input Parts panel
    lxy2.setHeight(100);        // height of panel
    lxy2.setWidth(620);
    panel2.setLayout(lxy2);
    panel2.setBorder(BorderFactory.createLoweredBevelBorder());
    mDocPanelI = new GVNewWSDLTemplate(mFrame,mResource.getName(),GVXObjectFactory.getGNVXObjectFactory());
    panel2.add(mDocPanelI);
    mDocPanelI.setPreferredSize(new Dimension( 620, 100 ));

    panel1.add(mMessageLabelI, new XYConstraints(10, 157, 100, -1));
    panel1.add(panel2, new XYConstraints(10, 172, -1, -1));

    // Output Parts panel
    lxy3.setHeight(100);        // height of panel
    lxy3.setWidth(620);
    panel3.setLayout(lxy3);
    panel3.setBorder(BorderFactory.createLoweredBevelBorder());
    mDocPanelO = new GVNewWSDLTemplate(mFrame,mResource.getName(),GVXObjectFactory.getGNVXObjectFactory());
    panel3.add(mDocPanelO);
    mDocPanelO.setPreferredSize(new Dimension( 620, 100 ));
    
    panel1.add(mMessageLabelO, new XYConstraints(10, 283, 100, -1));
    panel1.add(panel3, new XYConstraints(10, 298, -1, -1));

    // Builds the first operation's documents once the panels exist. The earlier call from
    // populateBindingAndOperations ran while both panels were still null.
    operation_itemChanged();
    
    getContentPane().add(panel1);
  }

  private void populateDocumentControls() {

    // We don't want to inadvertently reuse the
    // information that is set from a previous document.
    if (!mWSDLTemplateCreator.isSaveInProgress()) {
       // Populate GNVDocument objects with the sample doc info
      if (mSampleInfoInputList != null) {
        // setupTableInfo is skipped during a save so the rebuilt lists do not reset the table and
        // wipe out the names and categories the user typed.
        mDocPanelI.setupTableInfo(mSampleInfoInputList.elements());
      }
      if (mSampleInfoOutputList != null) {
        mDocPanelO.setupTableInfo(mSampleInfoOutputList.elements());
      }
    }
  }

  private void fillTemplateForSelectedCategory(GVComboBox aTemplate, String asCat) throws GVException{
 
    Enumeration e = GVXObjectFactory.getXMLDocList(asCat,getGNVXObjectFactory());
    Vector lv = new Vector();
    if (e !=null)
      while (e.hasMoreElements()) {
        GNVXObjectInfo lXObjectTemplate =  (GNVXObjectInfo)e.nextElement();
        lv.addElement(lXObjectTemplate.getXObjectName());
      }
    fillComboBoxFromVector(aTemplate,lv);
  }
  private void fillComboBoxFromVector(GVComboBox aComboBox, Vector av) {
        DefaultComboBoxModel lModel  = new DefaultComboBoxModel(av);
        aComboBox.setModel(lModel);
    }
  private GNVWSDLDefinitions getDefinitions() {
    if (mWSDLDefinitions == null) {
      mWSDLDefinitions = new GNVWSDLDefinitions(mResource.getXMLDocument().getDocument().getDocumentElement());
    }
    return mWSDLDefinitions;
  }
  private void populateBindingAndOperations() {
    Vector lv = getDefinitions().getBindingList();
    Enumeration ee = lv.elements();
    while (ee.hasMoreElements()) {
      String lsBinding = (ee.nextElement()).toString();
      
      if ( isBindingAvailable(lsBinding) ) {
        mBinding.addItem(lsBinding);
        setHasAvailableMessageParts( true );
      }
    }  // End while
    
	// Now set displayed values in panel
    if (mBinding.getItemCount() > 0) {
      mBinding.setSelectedIndex(0);
      binding_itemChanged();
    } else {
      // When no binding qualifies, the dialog is still built. Callers check
      // hasAvailableMessageParts to decide whether to show it.
      GVOptionPane.showMessageDialog(mFrame, "No suitable binding available for creating XML templates."); //$NON-NLS-1$
		setHasAvailableMessageParts( false );
    }
  }

  // Purpose: to have the Binding appear in the list only if
  // there are valid operations for it.  If an operation is not
  // valid, a suitable sample  doc cannot be created from the
  // schema specified in it.
  private boolean isBindingAvailable( String asBinding ) {
    boolean lbBindingAvailable = false;

	try {
		// Step 1: get the operations defined for this binding.
		Vector lv = getDefinitions().getOperationsForBinding(asBinding);
		Enumeration ee = lv.elements();
	  
		// If there are no valid operations, this binding is not 
		// presented...
		while (ee.hasMoreElements()) {
		  String lsOperation = (ee.nextElement()).toString();
	  
		  // After get each operation,
		  // process each lsOperation for the current Binding 
		  // and validate
		  buildDOMForBindingAndOperation( asBinding, lsOperation );
		  
		  // Both lists are refilled by the build call above. A binding counts as available as soon
		  // as one of its operations yields at least one part document, input or output.
		  if ( !mSampleInfoInputList.isEmpty() || !mSampleInfoOutputList.isEmpty() ) {
			lbBindingAvailable = true;
		    
			  // We only care about 1 valid operation.
			break;
		  }
		
		}  // End while
	} catch ( Exception ex ) {
		GVOptionPane.showMessageDialog( mFrame, String.valueOf(new StringBuffer("Error in processing binding '").append(asBinding).append("'")));
		return false;
	}
	
	return lbBindingAvailable;
  }

  final void binding_itemChanged() {
	// This method is not only called when a different item is selected in the
	// Binding list box.  This method is also called if the selection does not
	// change.	As a result, it then calls populateDocumentControls()!  That results in
	// the jTable information, such as table name, being destroyed.  For that
	// reason, we need to track the source (the Binding).  If the Binding is the
	// same as the last one, no need to process it. (msPrevBinding).
	
	String lsItem =  mBinding.getSelectedItem().toString();

	if ( msPrevBinding == null || !lsItem.equals(msPrevBinding ) ) {
		msPrevBinding = lsItem;  //	 update to new binding

	  Vector lv = getDefinitions().getOperationsForBinding(lsItem);
	  Enumeration ee = lv.elements();
    
    // Remove the listener only. Some GNVComboBox's like mBinding do not remove
    // listener and the operation list is not empty before populating it. Otherwise
    // it causes the program to process operation_ItemChanged() too many times.
    mOperation.removeActionListener(mOperationListener);
    
	  if (mOperation.getItemCount() > 0)
        mOperation.removeAllItems();  // clear the list
    
	  while (ee.hasMoreElements()) {
		String lsOperation = (ee.nextElement()).toString();
		mOperation.addItem(lsOperation);
	  }
	  
      // Add back the listener.
      mOperation.addActionListener(mOperationListener);   
	  
		// reset, so that it thinks the operation is new.
	  msPrevOperation = null;
	  // This throws if the binding has no operations. isBindingAvailable only lists bindings that
	  // have at least one operation, which prevents that case.
	  mOperation.setSelectedIndex(0);
    }
  }
  private void setupBindingStyle(Element aBinding){
     msBindingStyle = "document";
     try{
              if (aBinding != null) {
        Element lChildBinding = (Element)GNVXMLDocument.findLocalDescendentNode(aBinding, "binding");
              if (lChildBinding != null){
                String lsBindingStyle =  lChildBinding.getAttribute("style");
                if ( lsBindingStyle != null && lsBindingStyle.length() > 0)
                  msBindingStyle = lsBindingStyle;
              }
            }           
      
    }catch(Exception eex){
      GVOptionPane.showMessageDialog(mFrame, "Error trying to obtain binding style"); 
    }
    
  }
   final void operation_itemChanged() throws Exception{
	// This method is not only called when a different item is selected in the
	// Operation list box.  This method is also called if the selection does not
	// change.	As a result, it then calls populateDocumentControls()!  That results in
	// the jTable information, such as table name, being destroyed.  For that
	// reason, we need to track the source (the Operation).  If the Operation is the
	// same as the last one, no need to process it. (msPrevOperation).
      if (mOperation.getItemCount()>0) {
         String lsOperationName = mOperation.getSelectedItem().toString();
         String lsBinding = mBinding.getSelectedItem().toString();
          // The save-in-progress flag forces a rebuild even when the operation has not changed, so
          // OK always regenerates the sample documents from the current selection.
          if ( msPrevOperation == null || !lsOperationName.equals(msPrevOperation) || mWSDLTemplateCreator.isSaveInProgress()) {
            msPrevOperation = lsOperationName;  //	 update to new selection
            // the following method  gets input and output messages used within this
            // operation.
            buildDOMForBindingAndOperation(lsBinding, lsOperationName);
     
            // Populate all the input and output message DOMs
            populateDocumentControls();
          }
      }

    }
    private void buildDOMForBindingAndOperation(String asBinding, String asOperationName) throws Exception {
          // Initialize these, so that we do not reuse information from previous selected
          // operation.
          mSampleInfoInputList = new Hashtable();
          mSampleInfoOutputList = new Hashtable();
      
          Element lRoot = mResource.getXMLDocument().getDocument().getDocumentElement();
    
      getDefinitions().getMessageList();
      
      // Schema location is defined at message element and part
      // element.  Messages are referenced by operations.  Parts
      // are reference by messages (parts can exist without
      // messages).
      //	
      // As a result, with select message, we resolve to the message
      // element and part element.  We then, find the element in
      // the schema page and create the GNVDocument/DOM.
    
      // we need to strip off arguments added to the operation name.
      // These are added for UI purposes to
      // differentiate between operations with the same name
      // but different arguments. These items in parenthesis
      // need to be ignored when we set up and store the doc.
    
      if (asOperationName.indexOf("(") >0)
        asOperationName = asOperationName.substring(0,asOperationName.indexOf("("));
    
        Element lBinding = getDefinitions().getBindingElementByName(asBinding);
        setupBindingStyle(lBinding);

        String lsPortType = getDefinitions().getPortTypeForBinding(asBinding);

        // strip the namespace prefix from the port type name
        if (lsPortType.indexOf(":")>0){
          lsPortType = lsPortType.substring(lsPortType.indexOf(":")+1);
        }
      
        Element lPortType  = getDefinitions().getPortTypeElementByName(lsPortType);
        Element lOperations = getDefinitions().getOperationElement(lPortType,asOperationName);
        // The message names are read straight from these elements. If the operation has no input
        // or output element, the getAttribute calls below throw.
        Element lInput = (Element)GNVXMLDocument.findLocalDescendentNode(lOperations,"Input",true);
        Element lOutput = (Element)GNVXMLDocument.findLocalDescendentNode(lOperations,"Output",true);
          String lsInputMessageValue =  ((Element)lInput).getAttribute("message");
          String lsOutputMessageValue =  ((Element)lOutput).getAttribute("message");

        // WSDL spec says the tns prefix can be anything.  it is really
        // only used in the body attribute of the wsdl soap binding
        // element.
        String lsTargetNameSpacePrefix = getTargetNSPrefix(lRoot);

        // We need to strip leading target namespace informationm.
        // The leading target namespace information is the prefix for
        // the targetnamespace on the definitions element.
        if (lsInputMessageValue.indexOf(":") > 0 && lsInputMessageValue.substring(0,lsInputMessageValue.indexOf(":")).equalsIgnoreCase(lsTargetNameSpacePrefix) ) {
          lsInputMessageValue = lsInputMessageValue.substring(lsInputMessageValue.indexOf(":")+1);
        }
        if (lsOutputMessageValue.indexOf(":") > 0 && lsOutputMessageValue.substring(0,lsOutputMessageValue.indexOf(":")).equalsIgnoreCase(lsTargetNameSpacePrefix) ) {
          lsOutputMessageValue = lsOutputMessageValue.substring(lsOutputMessageValue.indexOf(":")+1);
        }

      if (mDocPanelI != null)
        mDocPanelI.labelPartsList(lsInputMessageValue);
      if (mDocPanelO != null)
        mDocPanelO.labelPartsList(lsOutputMessageValue);
    
      Element lInputMessageElem = null;
      Element lOutputMessageElem = null;
      // Message names are matched without regard to case, against every message element anywhere
      // in the document. The loop stops once both the input and the output message are found.
      XObject lxo = GNVESNode.evalXPathNS(lRoot, "descendant::message", true);
      if (lxo instanceof XNodeSet) {
        XNodeSet lxs = (XNodeSet) lxo;
        NodeList nl = lxs.nodelist();
        for (int i =0; i<nl.getLength();i++) {
          Element ln = (Element) nl.item(i);
          String lsAttrValue =ln.getAttribute("name");
          if (lsInputMessageValue.equalsIgnoreCase(lsAttrValue))
            lInputMessageElem = ln;
          if (lsOutputMessageValue.equalsIgnoreCase(lsAttrValue))
            lOutputMessageElem = ln;
          if (lOutputMessageElem != null && lInputMessageElem != null)
            break;
        }
      }

      // Both messages must exist. A one-way operation, or a reference that does not resolve,
      // throws instead of building only one side.
      if (lInputMessageElem != null && lOutputMessageElem != null) { 

        // The style comes from the binding's child binding element. When that element or its
        // style is absent, "document" is used.
        if (msBindingStyle.equalsIgnoreCase("document")){
          buildDocumentDOMFromMessage(lInputMessageElem,true);
          buildDocumentDOMFromMessage(lOutputMessageElem,false);
        }
        else {
          buildRPCDOMFromMessage(lInputMessageElem,true);
          buildRPCDOMFromMessage(lOutputMessageElem,false);
        }
      }
      else {
        if ( lInputMessageElem == null && lOutputMessageElem == null)
          throw new GVException ("dt012506", new Object[] {lsInputMessageValue, lsOutputMessageValue});
        else if (lInputMessageElem == null)
          throw new GVException ("dt012505", new Object[] {lsInputMessageValue});
        else
          throw new GVException ("dt012505", new Object[] {lsOutputMessageValue});
      }
    }
  private void buildDocumentDOMFromMessage(Element aMessageElem, boolean abInput ) throws Exception{


        if (abInput){
          NodeList lPartList = GNVXMLDocument.getElementsByLocalName(aMessageElem,"part");

          for (int i= 0; i< lPartList.getLength();i++) {
            Element lPart = (Element) lPartList.item(i);
            Document ld = GNVXMLFactory.createDocument();

            buildDocumentDOMFromMessage( ld,aMessageElem,lPart,true);
          }
        }
        else {              
          NodeList lPartList = GNVXMLDocument.getElementsByLocalName(aMessageElem,"part");

          for (int i= 0; i< lPartList.getLength();i++) {
            Element lPart = (Element) lPartList.item(i);
             Document ld = GNVXMLFactory.createDocument();

            buildDocumentDOMFromMessage( ld,aMessageElem,lPart,false);
          }   
        }
  }
  /**
   * Builds one sample document for a part and records it in the input or output table. It returns
   * null and records nothing when the part has neither an element nor a type attribute.
   */
  private Document buildDocumentDOMFromMessage(Document aDOM, Element aMessageElem, Element aPart, boolean abInput ) throws Exception{
        Element lDestRoot;
        Element lRoot  = mResource.getXMLDocument().getDocument().getDocumentElement();

          Attr lElemAttr, lTypeAttr;
          lElemAttr = (Attr)aPart.getAttributeNode("element");
          // A part with a type gets a root element named after the part. Its content is built from
          // the named schema type, and a failed lookup leaves only the empty root.
          if (lElemAttr == null) {
            lTypeAttr = (Attr)aPart.getAttributeNode("type");
            if (lTypeAttr == null)
              return null;
              String lsVal = lTypeAttr.getValue();
              lsVal = GNVWSDLResource.getLocalName(lsVal);
              Attr lName = aPart.getAttributeNode("name");

            
            createDestRoot(aDOM,lName.getValue(),abInput);     
            lDestRoot = (Element)aDOM.getDocumentElement();
            Element lComplexTypeElem;
          try {
            lComplexTypeElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mResource.getXMLDocument().getDocument(), lRoot, lTypeAttr.getValue(), false);                       
            if (lComplexTypeElem != null) {
              createDefaultNS(lDestRoot.getOwnerDocument(), lComplexTypeElem);
              mWSDLTemplateCreator.reset();
              mWSDLTemplateCreator.buildDOMTree(lDestRoot,lComplexTypeElem);
            }    
            }catch (GNVException ex) {
            }                    
          }
          else {
            String lsElemValue = lElemAttr.getValue();
            // An element value with no prefix, or with a leading colon, is handled as RPC style.
            // That builds one document for the whole message rather than one for this part.
            if (lsElemValue.indexOf(":") <= 0 ){  
              buildRPCDOMFromMessage(aMessageElem,abInput);
              return aDOM;
            }
            
            Element lElementElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mResource.getXMLDocument().getDocument(), lRoot, lsElemValue, true);                       
            String  lsURI = GNVWSDLSchemaHelper.getURIForPrefix(lRoot,lsElemValue.substring(0,lsElemValue.indexOf(":")));
            Element lSchemaElem = GNVWSDLSchemaHelper.getXSDSchemaForTargetNS(lRoot, lsURI);
            
            if (lElementElem != null) {
              Attr lElemNameAttr = (Attr)lElementElem.getAttributeNode("name");
              createDestRoot(aDOM,lElemNameAttr.getValue(),abInput);
              lDestRoot = (Element)aDOM.getDocumentElement();
              Attr lTargetAttr = GNVWSDLSchemaHelper.getTargetNSNode(lSchemaElem);
              Attr lDestTargetAttr = null;
              // The default namespace of the sample root is the target namespace of the schema
              // that the element's prefix maps to.
              lDestTargetAttr = GNVXMLFactory.createAttribute(aDOM,null, "xmlns");
              lDestTargetAttr.setValue(lTargetAttr.getValue());
              GNVXMLFactory.setAttr(lDestRoot, lDestTargetAttr);
              Element lParam = lElementElem;
              // must support element -> type complexType-> element
              lTypeAttr= (Attr)lElementElem.getAttributeNode("type");
              // When the element refers to a named type, the tree is built from that type rather
              // than from the element declaration.
              if (lTypeAttr != null) //find complex Type
                lParam = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mResource.getXMLDocument().getDocument(), lSchemaElem, lTypeAttr.getValue(), false);                       
              mWSDLTemplateCreator.reset();
              mWSDLTemplateCreator.buildDOMTree(lDestRoot,lParam);
            }
          }
        return aDOM;
  }
  /**
   * Entries are keyed by the root name, so two parts or messages with the same name leave only the
   * last one in the table. The category starts as the same placeholder that isSampleInfoValid
   * rejects.
   */
  private void createDestRoot(Document aDOM, String asLocalName, boolean abInput) {
        //  create Destination DOM, add Root 
        Element lDestRoot = GNVXMLFactory.createElement(aDOM,null,asLocalName);
        aDOM.appendChild(lDestRoot);                
        sampleDocInfo lInfo = new sampleDocInfo(asLocalName,asLocalName,"-- none selected --", asLocalName);
        lInfo.setDocument(aDOM);
        if (abInput)       
          mSampleInfoInputList.put(asLocalName,lInfo);
        else
          mSampleInfoOutputList.put(asLocalName,lInfo);  
  }
  /**
   * RPC style gives one document per message. The root is named after the message, and each part
   * becomes a child element under it.
   */
  private void buildRPCDOMFromMessage(Element aMessage, boolean abInput) throws Exception{
        Document mDOM;
        Element lDestRoot, lRoot;
        
        lRoot = mResource.getXMLDocument().getDocument().getDocumentElement();
        mDOM = GNVXMLFactory.createDocument();
        Attr lName = aMessage.getAttributeNode("name");
         createDestRoot(mDOM,lName.getValue(),abInput);
        lDestRoot = (Element)mDOM.getDocumentElement();
          NodeList ln = GNVXMLDocument.getElementsByLocalName(aMessage,"part");
        boolean lbFirst = true;
          for (int i =0; i<ln.getLength(); i++){
            Element lChild = (Element)ln.item(i);
            Attr lType = (Attr)lChild.getAttributeNode("type");
            if (lType != null) {
              String lsPartName = lChild.getAttribute("name");
              Element lDestChild = GNVXMLFactory.createElement(mDOM,null,lsPartName);
                    lDestRoot.appendChild(lDestChild);
                    Element lComplexTypeElem;
                    try {              
                      lComplexTypeElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mResource.getXMLDocument().getDocument(), lRoot, lType.getValue(), false);                       
                      if (lComplexTypeElem != null) {
                        // This check runs before createDefaultNS because it only looks up the
                        // entry that createDestRoot already stored under the root name.
                        checkForValidation(lComplexTypeElem,lDestRoot.getNodeName(),abInput);
                        // Only the first part that resolves sets the default namespace, so later
                        // parts from other schemas do not overwrite it.
                        if (lbFirst)
                          createDefaultNS(mDOM, lComplexTypeElem);
                        lbFirst= false;                    
                        mWSDLTemplateCreator.reset();
                        mWSDLTemplateCreator.buildDOMTree(lDestChild,lComplexTypeElem);
                      }
                    }catch (GNVException ex) {
                    }                    
                   }
                   else {
                    String lsElemValue = lChild.getAttribute("element");
                    Element lElementElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mResource.getXMLDocument().getDocument(), lRoot, lsElemValue, true);    
                    lName = (Attr)lElementElem.getAttributeNode("name");
                    if (lName == null)
                      throw new GVException ("dt012502", new Object [] { lsElemValue});
                    checkForValidation(lElementElem,lDestRoot.getNodeName(),abInput);
                    if (lbFirst)
                      createDefaultNS(mDOM, lElementElem);
                    lbFirst= false;
                    Element lDestChild = GNVXMLFactory.createElement(mDOM,null,lName.getValue());      
                    lDestRoot.appendChild(lDestChild);
                    mWSDLTemplateCreator.reset();
                    mWSDLTemplateCreator.buildDOMTree(lDestChild,lElementElem);
                  }
               }
               // lbFirst is still true only when no part resolved. In that case the namespace
               // attribute of the binding's input or output body element is used.
               if (lbFirst) {
                 lbFirst = false;
                 String lsBinding = null;
                 if (mBinding.getSelectedItem() != null)
                   lsBinding = mBinding.getSelectedItem().toString();
                 Element lBinding = null;
                 if (lsBinding != null)
                   lBinding = getDefinitions().getBindingElementByName(lsBinding);
                 String lsNS = null;
                 if (abInput){
                   Element lInput = null;
                   if (lBinding != null)
                     lInput = (Element) GNVXMLDocument.findLocalDescendentNode(lBinding, "input", false);
                   Element lbody = null;
                   if (lInput != null) 
                     lbody = (Element) GNVXMLDocument.findLocalDescendentNode(lInput, "body", true);
                   if (lbody != null)
                     lsNS = lbody.getAttribute("namespace");
                 }
                 else {
                   Element lOutput = null;
                   if (lBinding != null)
                     lOutput = (Element)GNVXMLDocument.findLocalDescendentNode(lBinding, "output", false);
                   Element lbody = null;
                   if (lOutput != null)
                      lbody = (Element)GNVXMLDocument.findLocalDescendentNode(lOutput,"body",true);
                   if (lbody != null)
                      lsNS = lbody.getAttribute("namespace");
                 }
                 // no part supplied a namespace, so use the one from the binding's body element
                 if (lsNS != null) {
                    Attr lDestTargetAttr = GNVXMLFactory.createAttribute(mDOM,null, "xmlns");
	                lDestTargetAttr.setValue(lsNS);
	                GNVXMLFactory.setAttr(lDestRoot,lDestTargetAttr);
                 }
               }
  }
  /**
   * Walks up to the top-level schema child that contains the declaration. If that declaration's
   * name differs from the sample root name, validation is turned off for the sample, because the
   * root would not match a global declaration.
   */
  private void checkForValidation(Element aElem,String asRootName,boolean abInput ) {
      Element lCurrent = aElem;
      boolean lbFound = false;
      while (lCurrent != null) {
         if (lCurrent.getParentNode() ==null || lCurrent.getParentNode().getNodeType()!= Node.ELEMENT_NODE)
            break;
         if (GNVXMLFactory.getLocalName(lCurrent.getParentNode()).equals("schema")) {
            lbFound = true;
            break;
          }
         lCurrent= (Element)lCurrent.getParentNode();
      }
      if (lbFound) {
        String lsName = lCurrent.getAttribute("name");
        if (!lsName.equals(asRootName)) {
            sampleDocInfo lf = null;
          if (abInput)
            lf= (sampleDocInfo)mSampleInfoInputList.get(asRootName);
          else 
            lf= (sampleDocInfo)mSampleInfoOutputList.get(asRootName);
          if (lf!=null)
            lf.setValidation(false);
          
        }
      }
  }
  /**
   * Copies the target namespace of the nearest enclosing schema element onto the sample root as
   * its default namespace. If there is no schema ancestor, nothing is added.
   */
  private void createDefaultNS(Document aDOM, Element aElementElem) {
     Element lDestRoot  = (Element)aDOM.getDocumentElement();
     Element lCurrentElem = aElementElem;
     Element lSchemaElem = null;
     while (lCurrentElem != null)
     {
        if (GNVXMLFactory.getLocalName(lCurrentElem).equals("schema") || lCurrentElem.getNodeName().equals("schema")) {
          lSchemaElem = lCurrentElem;
          break;
        }
        if (lCurrentElem.getParentNode()==null || lCurrentElem.getParentNode().getNodeType()!= Node.ELEMENT_NODE)
          break;
        lCurrentElem = (Element)lCurrentElem.getParentNode();
     }
     if (lSchemaElem != null) {  
        Attr lDestTargetAttr= null;
        Attr lTargetAttr = GNVWSDLSchemaHelper.getTargetNSNode(lSchemaElem);
        if (lTargetAttr != null) {
          lDestTargetAttr = GNVXMLFactory.createAttribute(aDOM,null, "xmlns");
          lDestTargetAttr.setValue(lTargetAttr.getValue());
          GNVXMLFactory.setAttr(lDestRoot,lDestTargetAttr);
        }
     }
  }
  /**
   * Returns the local part of the first prefixed attribute whose value equals the targetNamespace
   * value, compared without regard to case. For example xmlns:tns="urn:q" gives "tns". It returns
   * an empty string when there is no match.
   */
  private String getTargetNSPrefix(Element aElement) {
        String lsPrefix="";
      String lsVal = null;      
    // lTargetAttr should become lsURI
    Attr lTargetAttr = GNVWSDLSchemaHelper.getTargetNSNode(aElement);    
    if (lTargetAttr != null) {
      lsVal = lTargetAttr.getValue(); 
      NamedNodeMap lnm = aElement.getAttributes();
      for (int i = 0; i < lnm.getLength(); i++) {
        if (lnm.item(i).getNodeType() == Node.ATTRIBUTE_NODE) {
          Attr lAttr = (Attr) lnm.item(i);
          if (lAttr.getValue().equalsIgnoreCase(lsVal) && lAttr.getName().indexOf(":") > 0) {
            lsPrefix = lAttr.getName().substring(lAttr.getName().indexOf(":")+1);
            return lsPrefix;
          }
        }  
      }//for loop
    }//if (lTargetAttr != null)
    return lsPrefix;
  }

  // isOK() will be called when dialog is closed.  If user clicks OK button,
  // it will return true.  If user clicks Cancel, then it will return false.
  public boolean isOK() {
    return mbOK;
  }
  private GNVXObjectFactory getGNVXObjectFactory(){
    return GVXObjectFactory.getGNVXObjectFactory();
  }
  
  // Does the resource contain parts that can be represented as
  // SampleDocs?
  public boolean hasAvailableMessageParts() {
	  return mbHasAvailableMessageParts;
  }
    
  public void setHasAvailableMessageParts( boolean abFlag ) {
	  mbHasAvailableMessageParts = abFlag;
  }
    
	// Checking the fields of all the tables for:
	// 1) any empty names to prevent creation of empty samples
	// 2) any empty categories to prevent stg going in root cat
	// 3) any empty templates to prevent stg going in root cat
  private boolean isSampleInfoValid(Hashtable aSampleInfoList) {
	  // Only checked entries are validated. The category placeholder counts as empty.
	  Enumeration enumeration = aSampleInfoList.elements();
	  while (enumeration.hasMoreElements()) {
	      sampleDocInfo lInfo = (sampleDocInfo)(enumeration.nextElement());
	      if (lInfo.getCreateASample()){
	        lInfo.getDocument();
	        String lsSample = lInfo.getSample();
	        String lsCat = lInfo.getCategory();
	        String lsTemplate = lInfo.getTemplate();        
	        if (lsSample.length() == 0 || lsCat.length() == 0 || lsTemplate.length() == 0 ||
	        	lsCat.equals("-- none selected --") ){
	          GVOptionPane.showMessageDialog(mFrame, "Empty Sample/Category/Template not allowed. Please enter a valid name");    
	          return false;
	        }
	      }      
	  }
	  return true;
  }

  // Does the following:
  // 1.  rebuilds the sample documents
  // 2.  creates templates for the checked input and output parts
  // 3.  sets that user clicked ok and hides the dialog when the entries are valid
  protected void mOK_actionPerformed(ActionEvent e) {
  		int liInputProcessingOutcome;
  		int liOutputProcessingOutcome;
  		
  		// The flag must be set before operation_itemChanged runs, or the unchanged operation would
  		// be skipped and the documents would not be rebuilt.
  		mWSDLTemplateCreator.setSaveInProgress(true);
  		try {
	        
	        // Rebuild the sample documents for the selected operation before saving.
	        try{
	          operation_itemChanged();
	        }catch(Exception ex){
	          ex.printStackTrace();
	          GVOptionPane.showMessageDialog(mFrame, "Error during save of document samples.");  //$NON-NLS-1$;
	          return; // the finally block still resets the save flag
	        }
  		} finally {
  			// The flag is cleared here on every path, including the early return after a failed
  			// rebuild, so later selection changes repaint the tables again.
  			mWSDLTemplateCreator.setSaveInProgress(false);  			
  		}
		    boolean lbCreated = false;

		     // processParts reads the lists that the rebuild above just refilled. The user's
		     // entries come from the panels through saveDocPanel, not from the rebuilt entries.
		     liInputProcessingOutcome = processParts( mSampleInfoInputList, mDocPanelI );
		     liOutputProcessingOutcome = processParts( mSampleInfoOutputList, mDocPanelO );
		     
		     // The dialog stays open when either list fails validation, so the user can correct
		     // the empty names. When no sample was checked it still closes, but it shows no
		     // message.
		     if ( liInputProcessingOutcome != NO_VALID_PARTS_AVAILABLE 
		     				&& liOutputProcessingOutcome != NO_VALID_PARTS_AVAILABLE ) {
		     
			     if ( liInputProcessingOutcome == TEMPLATES_CREATED 
			     			|| liOutputProcessingOutcome == TEMPLATES_CREATED ) {
			     	lbCreated = true;
			 	 }
			     
			     mbOK = true;
			     setVisible(false);       
			     
			     if (lbCreated) {
			     	GVOptionPane.showMessageDialog(mFrame, "XML templates created.");  //$NON-NLS-1$;
			 	}
			 }
  }
  
  // Returns an integer that denotes the outcome of the processing.
  
  // 3 possible results:
  // NO_VALID_PARTS_AVAILABLE  (0)
  // TEMPLATES_NOT_REQUESTED (1)
  // TEMPLATES_CREATED   (2)
  
  // If the entered sample info is not valid, NO_VALID_PARTS_AVAILABLE
  // is returned.  Only parts whose "create a sample" column is checked
  // are saved as templates.  If none are checked, we say that
  // templates were not requested.  If a save succeeds, we say that
  // templates were created.
   protected int processParts( Hashtable aSampleInfoList, GVNewWSDLTemplate aDocPanel) {
  
    // The outcome starts as NO_VALID_PARTS_AVAILABLE, so an invalid entry stops the whole list
    // before anything is saved.
    int liProcessingOutcom = NO_VALID_PARTS_AVAILABLE;
    
  	// Save results of GNVDocument into the hashtables before
  	// calling save.
  	saveDocPanel( aSampleInfoList, aDocPanel );
  
  	// Verify the validity of the saved information.
  	if (!isSampleInfoValid(aSampleInfoList) ) {
  		return liProcessingOutcom;
  	}
  
  	Enumeration enumeration = aSampleInfoList.elements();
  	try {
  		boolean lbIsCreateRequested = false;
  		boolean lbSuccess = false;
  		while (enumeration.hasMoreElements()){
  		  sampleDocInfo lInfo = (sampleDocInfo)(enumeration.nextElement());
  		  // Process a sample doc if the createTemplate
  		  // checkbox is checked.
  		  if (lInfo.getCreateASample()){
  			
  			// we have our first valid sampleDocInfo entry at this point.
  			// let's remember this fact, for reporting purposes.
  			lbIsCreateRequested = true;
  			
  			Document lDoc = lInfo.getDocument();
  			String lsSample = lInfo.getSample();
  			String lsCat = lInfo.getCategory();
  			String lsTemplate = lInfo.getTemplate();
  			String lsWSDLName =  String.valueOf(String.valueOf(((GNVXObject)mResource).getName())) +"." + getGNVXObjectFactory().getXObjectExtensionByType("wsdl");   //$NON-NLS-1$
  			  			
  			boolean lbUseSchemaForValidation = lInfo.getValidation();
  			// if resource is not saved yet, do not use it for
  			// validation
  			if (lInfo.getValidation() && ((GNVXObject)mResource).getName().equalsIgnoreCase("untitled")) {
  				GVMessageDialog.showMessageDialog(mFrame, new GVMessage("dt012507"));
  				lbUseSchemaForValidation = false;
  			}
  			mWSDLTemplateCreator.setValidation(lInfo.getValidation());
  			mWSDLTemplateCreator.setSchemaWSDLName(lsWSDLName);
  			mWSDLTemplateCreator.setSampleDoc(lDoc);
  			mWSDLTemplateCreator.setXMLCategory(lsCat);
  			mWSDLTemplateCreator.setXMLTemplate(lsTemplate);
  			mWSDLTemplateCreator.setXMLSample(lsSample);
  			
  			mWSDLTemplateCreator.setSaveInProgress(true);
				// The outcome becomes TEMPLATES_CREATED if any one save succeeds. A failure later
				// on does not undo it.
				lbSuccess = mWSDLTemplateCreator.save(lbUseSchemaForValidation);
  
  			if ( lbSuccess ) {
  				liProcessingOutcom = TEMPLATES_CREATED;
  			}
  		  }  // End if valid entry
  		}
  
  		// All processing complete...
  		if ( !lbIsCreateRequested ) {
  			liProcessingOutcom = TEMPLATES_NOT_REQUESTED;
  		}
  	} catch (Exception eex) {
  		eex.printStackTrace();
  		GVOptionPane.showMessageDialog(mFrame, "Error during save of document samples.");  //$NON-NLS-1$;
  		
  		// An exception is reported as not requested. The dialog then closes without the success
  		// message.
  		liProcessingOutcom = TEMPLATES_NOT_REQUESTED;
  	}
  	
  	return liProcessingOutcom;
  }

  // Does the following:
  // 1.  sets that user clicked cancel
  // 2.  hides the dialog
  protected void mCancel_actionPerformed(ActionEvent e) {
    mbOK = false;
    setVisible(false);
  }

  private void saveDocPanel(Hashtable aSampleInfoList, GVNewWSDLTemplate aDocPanel) {
    Enumeration e = aDocPanel.getSampleInfo();
    while (e.hasMoreElements()) {
      sampleDocInfo lPanelInfo = (sampleDocInfo)e.nextElement();
      // Panel rows are matched to table entries by part name. A row with no matching entry would
      // throw here.
      sampleDocInfo lInfo = (sampleDocInfo)aSampleInfoList.get(lPanelInfo.getPartName());
      lInfo.setSample(lPanelInfo.getSample());
      lInfo.setCategory(lPanelInfo.getCategory());
      lInfo.setTemplate(lPanelInfo.getTemplate());
      lInfo.setCreateASample(lPanelInfo.getCreateASample());
    }
  }
/**
 * InnerClass GVHelpWSDLTemplatePanel
 * 
 */
  
  class GVHelpWSDLTemplatePanel extends JPanel {
    GVTextArea mHelpInfo = new GVTextArea();
  
    public GVHelpWSDLTemplatePanel(int aiHeight, int aiWidth) {
      // Initialize the text area
      mHelpInfo.setFont(GVFrame.getDefaultFont());
      mHelpInfo.setMargin(new Insets(1, 1, 1, 5));
      mHelpInfo.setWrapStyleWord(true);
      mHelpInfo.setLineWrap(true);
      mHelpInfo.setEditable(false);
      mHelpInfo.setPreferredSize(new Dimension(aiWidth, aiHeight));
      mHelpInfo.setBackground(getBackground());
      mHelpInfo.setForeground(Color.black);
  
      add(mHelpInfo);
    }
  
    public void setHelp(String asHelpInfo) {
      mHelpInfo.setText(asHelpInfo);
    }
  
  }
}
