/*
 * Builds a modal dialog where the user picks a WSDL binding and one of its operations, then
 * previews and saves XML sample templates for the input, output and fault message parts of that
 * operation. getDefinitions wraps the resource's XML document once, and
 * buildDOMForBindingAndOperation walks binding, port type, operation and message elements to
 * produce one DOM per template, either in document style or in RPC style. Each generated DOM is
 * registered in one of three Hashtables of sampleDocInfo, which the three GVNewWSDLTemplate panels
 * display and edit. On OK, panel edits are copied back into those tables, validated, the DOMs are
 * rebuilt under the save-in-progress flag, and each requested sample is saved through the shared
 * GVSchemaWSDLTemplateCreator.
 */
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
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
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
 * Allow the user to select a binding and operation, and then to create
 * templates for the parts in that Operation.
 */

public class GVWSDLCreateTemplates extends GVStandardDialog 
{
	/**
	 * Root panel laid out with absolute XY constraints; every other component of the dialog sits
	 * on it.
	 */
	JPanel 					panel1 = new JPanel();
	XYLayout 				lxy = new XYLayout();
	GVFrame 				mFrame;
	GNVWSDLResource 		mResource;
	
	/**
	 * Filled only with bindings that yield at least one message part; selecting one refills
	 * mOperation.
	 */
	GVComboBox 				mBinding = new GVComboBox();
	JLabel 					mBindingLabel = new JLabel();
	GVComboBox 				mOperation = new GVComboBox();
	JLabel 					mOperationLabel = new JLabel();
	JLabel 					mMessageLabelI = new JLabel(GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.InputMessage"));
	JLabel					mMessageLabelO = new JLabel(GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.OutputMessage"));
	JLabel					mMessageLabelF = new JLabel(GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.FaultMessage"));
	
	JPanel 					panel2 = new JPanel();
	XYLayout 				lxy2 = new XYLayout();
	/**
	 * Created in jbInit after populateBindingAndOperations has already run, so it is still null
	 * during the first DOM builds.
	 */
	GVNewWSDLTemplate       mDocPanelI = null;
	
	JPanel					panel3 = new JPanel();
	XYLayout				lxy3 = new XYLayout();
	GVNewWSDLTemplate		mDocPanelO = null;
	
	JPanel					panel4 = new JPanel();
	XYLayout				lxy4 = new XYLayout();
	GVNewWSDLTemplate		mDocPanelF = null;
	
	private GVHelpWSDLTemplatePanel mHelpPanel = null;
	
	/**
	 * Set true only by the OK path and false by Cancel; callers read it through isOK after the
	 * modal dialog closes.
	 */
	private boolean 		mbOK = false;

	/**
	 * Built lazily by getDefinitions and then reused for every lookup in the dialog.
	 */
	private GNVWSDLDefinitions mWSDLDefinitions = null;
	
	/**
	 * Keyed by the local name of each generated root element; each call to
	 * buildDOMForBindingAndOperation replaces all three tables with new empty ones.
	 */
	private Hashtable		mSampleInfoInputList = null;
	private Hashtable		mSampleInfoOutputList = null;
	private Hashtable		mSampleInfoFaultList = null;

	/**
	 * Kept in a field so binding_itemChanged can detach it while it refills the operation list,
	 * then attach it again.
	 */
	ActionListener			mOperationListener = null;

	/**
	 * Last binding and operation handled; an unchanged selection returns early instead of
	 * rebuilding the DOMs.
	 */
	private String msPrevBinding = null;
	private String msPrevOperation = null;
	/**
	 * Reset on each build by setupBindingStyle; "document" picks the document builder, and any
	 * other value picks the RPC builder.
	 */
	private String msBindingStyle = "document"; //	Default to "document"
	
	/**
	 * Outcome codes returned by processParts and combined in mOK_actionPerformed.
	 */
	static private final int NO_VALID_PARTS_AVAILABLE = 0;
	static private final int TEMPLATES_NOT_REQUESTED = 1;
	static private final int TEMPLATES_CREATED = 2;

	/**
	 * Selects which of the three sample tables and panels a generated DOM belongs to.
	 */
	static private final int INPUT_TEMPLATE = 0;
	static private final int OUTPUT_TEMPLATE = 1;
	static private final int FAULT_TEMPLATE = 2;


	/**
	 * Set by populateBindingAndOperations: true once any binding qualifies, false if reading
	 * bindings throws.
	 */
	private boolean mbHasAvailableMessageParts = false;
	/**
	 * Shared by every DOM build and every save; its save-in-progress flag also changes how
	 * operation_itemChanged and populateDocumentControls behave.
	 */
	private GVSchemaWSDLTemplateCreator mWSDLTemplateCreator; 

	//Construct the dialog
	public GVWSDLCreateTemplates(
		GVFrame 		aFrame,
		GNVWSDLResource	aResource
	) throws Exception {
		super(aFrame,GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.CreateXMLTemplatesFromWSDL"),true);
		mFrame = aFrame;
		mResource = aResource;
		
		// The template creator is built before jbInit because jbInit already runs DOM builds that
		// call it, and it shares the same cached definitions.
		mWSDLTemplateCreator = new GVSchemaWSDLTemplateCreator(mFrame, getDefinitions(), true); 
		
		try 
		{
			jbInit();
			pack();
			setStandardBehavoir();  //This sets ESCAPE and Closing the window
			setFocus(mBinding);
		}
		catch(Exception e) 
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	//Component initialization
	void jbInit() throws Exception {
		// Dialog content is 640 by 575; the three template panels below are spaced 126 pixels
		// apart (157, 283, 409), each with its label 15 pixels above it.
		lxy.setHeight(575);
		lxy.setWidth(640);
		panel1.setLayout(lxy);
		
		mHelpPanel = new GVHelpWSDLTemplatePanel(60, 600);
		mHelpPanel.setHelp(GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.SelectBindingAndOperation"));
		panel1.add(mHelpPanel, new XYConstraints(10, 0, 600, 60));
		
		mBindingLabel.setText(GVMessage.getMsg("Binding"));
		mOperationLabel.setText(GVMessage.getMsg("Operation"));
		
		panel1.add(mBindingLabel, new XYConstraints(10, 70, -1, -1));
		panel1.add(mBinding, new XYConstraints(10, 85, 620, -1));
		panel1.add(mOperationLabel, new XYConstraints(10,110,-1,-1));
		panel1.add(mOperation, new XYConstraints(10, 125, 620, -1));
		
		// Runs before either combo box has a listener, so the selection changes made here do not
		// rebuild the panels; that happens in the explicit operation_itemChanged call at the end
		// of jbInit.
		populateBindingAndOperations();
		
		mBinding.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				binding_itemChanged();
			}
		});

		// Any failure while rebuilding the DOMs for a newly chosen operation is reported in a
		// message box instead of being thrown out of the event thread.
		mOperationListener = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				try 
				{
					operation_itemChanged();
				}
				catch (Exception eex)
				{
					GVOptionPane.showMessageDialog(
						mFrame, 
						GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.ErrorTryingBuildDOM")
					);
				}
			}
		};
		mOperation.addActionListener(mOperationListener);
		
		lxy2.setHeight(100);
		lxy2.setWidth(620);
		panel2.setLayout(lxy2);
		panel2.setBorder(BorderFactory.createLoweredBevelBorder());
		// Each panel is named after the WSDL resource and receives the sample information produced
		// for its template type.
		mDocPanelI = new GVNewWSDLTemplate(mFrame, mResource.getName(),
			GVXObjectFactory.getGNVXObjectFactory());
		panel2.add(mDocPanelI);
		mDocPanelI.setPreferredSize(new Dimension(620,100));
		panel1.add(mMessageLabelI, new XYConstraints(10, 157, 100, -1));
		panel1.add(panel2, new XYConstraints(10, 172, -1, -1));
		
		lxy3.setHeight(100);
		lxy3.setWidth(620);
		panel3.setLayout(lxy3);
		panel3.setBorder(BorderFactory.createLoweredBevelBorder());
		mDocPanelO = new GVNewWSDLTemplate(mFrame, mResource.getName(),
			GVXObjectFactory.getGNVXObjectFactory());
		panel3.add(mDocPanelO);
		mDocPanelO.setPreferredSize(new Dimension(620, 100));
		panel1.add(mMessageLabelO, new XYConstraints(10, 283, 100, -1));
		panel1.add(panel3, new XYConstraints(10, 298, -1, -1));
		
		lxy4.setHeight(100);
		lxy4.setWidth(620);
		panel4.setLayout(lxy4);
		panel4.setBorder(BorderFactory.createLoweredBevelBorder());
		mDocPanelF = new GVNewWSDLTemplate(mFrame, mResource.getName(),
			GVXObjectFactory.getGNVXObjectFactory());
		panel4.add(mDocPanelF);
		mDocPanelF.setPreferredSize(new Dimension(620, 100));
		panel1.add(mMessageLabelF, new XYConstraints(10, 409, 100, -1));
		panel1.add(panel4, new XYConstraints(10, 424, -1, -1));

		// Builds the DOMs for the selected operation and fills the three panels, which now exist;
		// msPrevOperation was reset by binding_itemChanged, so the rebuild is not skipped.
		operation_itemChanged();
		
		this.getContentPane().add(panel1);
	}
	
	/**
	 * Copies the current sample tables into the panels, but not while a save is in progress, so
	 * values the user typed stay in the panels when OK rebuilds the DOMs.
	 */
	private void populateDocumentControls() 
	{
		if(!mWSDLTemplateCreator.isSaveInProgress())
		{
			if (mSampleInfoInputList != null) 
			{				
				mDocPanelI.setupTableInfo(mSampleInfoInputList.elements());
			}

			if (mSampleInfoOutputList != null) 
			{
				mDocPanelO.setupTableInfo(mSampleInfoOutputList.elements());
			}

			if (mSampleInfoFaultList != null) 
			{
				mDocPanelF.setupTableInfo(mSampleInfoFaultList.elements());	
			}
		}
	}
	
	private void fillTemplateForSelectedCategory(
		GVComboBox aTemplate,
		String asCat
	) throws GVException{
		// Looks up the XML documents registered for the category and keeps only their object
		// names; a null enumeration leaves the combo box empty.
		Enumeration e = GVXObjectFactory.getXMLDocList(asCat, this.getGNVXObjectFactory());
		Vector lv = new Vector();
		if (e != null) 
		{
			while(e.hasMoreElements())
			{
				GNVXObjectInfo lXObjectTemplate = (GNVXObjectInfo) e.nextElement();
				lv.addElement(lXObjectTemplate.getXObjectName());
			}
		}
		//	Populate combobox one time using known vector of names instead
		//   of doing a remove of all , then add of each item name (slower).

		fillComboBoxFromVector(aTemplate, lv);
	}
	
	private void fillComboBoxFromVector(GVComboBox aComboBox, Vector av) {
		DefaultComboBoxModel lModel = new DefaultComboBoxModel(av);
		aComboBox.setModel(lModel);
	}

	
	/**
	 * Wraps the resource's document element in GNVWSDLDefinitions on first use; the resource must
	 * be both a GNVBase and a GNVXMLResource for the casts to succeed.
	 */
	private  GNVWSDLDefinitions getDefinitions() 
	{
		if(mWSDLDefinitions == null)
		{
			mWSDLDefinitions = new GNVWSDLDefinitions(((GNVBase) mResource).getGNVXObjectFactory(), 
				((GNVXMLResource) mResource).getXMLDocument().getDocument().getDocumentElement());
		}
		return mWSDLDefinitions;
	}

	//	populate binding and initial operations for binding on
	//		initial display of dialog.
	//	Uses the WSDL (GNVWSDLDefinitions) to read current
	//	"available/enabled" binding and operations for that binding.	
	private void populateBindingAndOperations()
	{
		try
		{
			Vector lv = getDefinitions().getBindingList();
			Enumeration ee = lv.elements();
			while(ee.hasMoreElements())
			{
				String lsBinding = ee.nextElement().toString();
				// A binding is added only if one of its operations produces a non-empty input,
				// output or fault table; that probe also rebuilds the three tables as a side
				// effect.
				if( isBindingAvailable(lsBinding) ) 
				{
					mBinding.addItem(lsBinding);
					setHasAvailableMessageParts(true);
				}
			}
		}
		catch (Exception ex)
		{
			(mBinding).removeAll();
			// On any failure the error text is shown and the dialog reports that no message parts
			// are available.
			GVOptionPane.showMessageDialog(mFrame, ex.toString());
			setHasAvailableMessageParts(false);
		}
		if( mBinding.getItemCount() > 0 )
		{
			mBinding.setSelectedIndex(0);
			// Called directly, since no listener is attached yet; it fills mOperation for the
			// first binding.
			binding_itemChanged();
		}
	}
	
	/**
	 * Test if binding is available.  A binding is available if at least
	 * one of its operations yields parts within the messages associated with it.
	 */	
	private boolean isBindingAvailable(String asBinding) throws Exception
	{
		boolean lbBindingAvailable = false;
			
		// Tries the operations in order and stops at the first one whose build leaves any of the
		// three tables non-empty; a binding with no operations is not available.
		Vector lv = getDefinitions().getOperationsForBinding(asBinding);
		Enumeration ee = lv.elements();
			
		while(ee.hasMoreElements())
		{
			String lsOperation = ee.nextElement().toString();
			buildDOMForBindingAndOperation(asBinding, lsOperation);
			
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
	 * Refills the operation list when a different binding is selected. Re-selecting the same
	 * binding returns at once, so the current DOMs and panel edits are kept.
	 */
	final void binding_itemChanged() 
	{
		String lsItem = mBinding.getSelectedItem().toString();
		
		if(msPrevBinding != null && lsItem.equals(msPrevBinding))
		{
			return;		
		}
		else
		{
			msPrevBinding = lsItem;
		}
			
		Vector lv = getDefinitions().getOperationsForBinding(lsItem);				
		Enumeration ee = lv.elements();
		
		//	Remove the action listener for operation while reiniting
		//		the items in it based on new binding choice.
		mOperation.removeActionListener(mOperationListener);

		if(mOperation.getItemCount() > 0)
		{
			mOperation.removeAllItems();				
		}
			
		while(ee.hasMoreElements())
		{
			String lsOperation = ee.nextElement().toString();
			mOperation.addItem(lsOperation);
		}

		//	Add back the action listener for operation
		mOperation.addActionListener(mOperationListener);
		
		// Clearing the previous operation makes the index-0 selection below rebuild the DOMs even
		// when the new binding's first operation has the same name as the old one.
		msPrevOperation = null;
		mOperation.setSelectedIndex(0);
	}

	/**
	 * Finds the first descendant with local name "binding" (for example a SOAP binding child) and
	 * takes its style attribute. A missing element or an empty style leaves "document"; because of
	 * the reset on entry, a previous binding's style never carries over.
	 */
	private void setupBindingStyle(Element aBinding)
	{
		msBindingStyle = "document";
		try 
		{
			if(aBinding != null)
			{
				Element lChildBinding = (Element) GNVXMLDocument.findLocalDescendentNode(aBinding, "binding");
				if(lChildBinding != null)
				{
					//	Determine if binding style is in element with Name "binding".
					String lsBindingStyle= lChildBinding.getAttribute("style");
					if(lsBindingStyle != null && lsBindingStyle.length() > 0)
					{
						msBindingStyle = lsBindingStyle;
					}
				}	
			}			
		}
		catch(Exception eex)
		{
			GVOptionPane.showMessageDialog(
				mFrame, 
				GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.ErrorObtainBindingStyle")
			);		
		}
	}
	
	/**
	 * Rebuilds the DOMs for the selected binding and operation and refreshes the panels. An empty
	 * operation list does nothing; an unchanged operation is skipped, except while a save is in
	 * progress, when the DOMs are always rebuilt.
	 */
	final void operation_itemChanged() throws Exception 
	{
		if(mOperation.getItemCount() > 0)
		{
			String lsOperationName = mOperation.getSelectedItem().toString();
			String lsBinding = mBinding.getSelectedItem().toString();
			
			//	Only Re-Build DOM on operation event if current operation is different
			//		from operation that is being replaced with it (or else quit this method).
			if((msPrevOperation != null && lsOperationName.equals(msPrevOperation))
					&& !mWSDLTemplateCreator.isSaveInProgress())
			{
				return;
			}
			else
			{
				msPrevOperation = lsOperationName;
			}
					
			buildDOMForBindingAndOperation(lsBinding, lsOperationName);

			populateDocumentControls();
		}
	}
	
	/**
	 * Produces one sample DOM per message part of the named operation. It resolves binding to port
	 * type to operation, collects the message names referenced by input, output and fault, matches
	 * them to WSDL message elements, and then dispatches to the document or RPC builder according
	 * to the binding style.
	 */
	private void buildDOMForBindingAndOperation(String asBinding, String asOperationName)
		throws Exception
	{
		// Fresh tables on each call, so parts from a previously selected operation never remain in
		// them.
		mSampleInfoInputList = new Hashtable();
		mSampleInfoOutputList = new Hashtable();
		mSampleInfoFaultList = new Hashtable();
		
		Element lRoot = (Element) ((GNVXMLResource) mResource).getXMLDocument().getDocument().
			getDocumentElement();

		getDefinitions().getMessageList();
		
		//	Take first portion of the operationName - since it has return value
		//		and parameters tacked on.
		if (asOperationName.indexOf("(") > 0) 
		{
			// Example: "getQuote(String):float" becomes "getQuote". A "(" at index 0 is not
			// stripped, because the test needs a positive index.
			asOperationName = asOperationName.substring(0,asOperationName.indexOf("("));
		}
		
		Element lBinding = getDefinitions().getBindingElementByName(asBinding);
		setupBindingStyle(lBinding); // Try and retrieve binding style: "rpc" or "document".

		String lsPortType = getDefinitions().getPortTypeForBinding(asBinding);
		if (lsPortType.indexOf(":") > 0) 
		{
			// Drops the namespace prefix, so "tns:QuotePort" becomes "QuotePort" before the port
			// type element is looked up by name.
			lsPortType = lsPortType.substring(lsPortType.indexOf(":") + 1);
		}

		Element lPortType = getDefinitions().getPortTypeElementByName(lsPortType);

		//	Get input, output, and fault message part Elements out of PortType for matched Operation.
		Element lOperations = getDefinitions().getOperationElement(lPortType,asOperationName);
		Element lInput = (Element)GNVXMLDocument.findLocalDescendentNode(lOperations,"Input",true);
		Element lOutput = (Element)GNVXMLDocument.findLocalDescendentNode(lOperations, "Output",true);
		// An operation may declare several faults, so they are collected as a list, while input
		// and output take a single element each.
		Vector lFaults = getDefinitions().getElementListByLocalName(lOperations,"fault");

		getTargetNSPrefix(lRoot);
		
		String lsInputMessageValue = null;
		if(lInput != null)
		{
			lsInputMessageValue = lInput.getAttribute("message");
			// Message references are compared by local name only; "tns:GetQuoteIn" is matched
			// against message name "GetQuoteIn".
			if (lsInputMessageValue.indexOf(":") > 0) 
			{
				lsInputMessageValue = lsInputMessageValue.substring(lsInputMessageValue.indexOf(":") + 1);
			}

			//	Label the input partslist displayed in project wizard with value of attr "message".
			if(mDocPanelI != null)
			{
				mDocPanelI.labelPartsList(lsInputMessageValue);
			}
		}
		
		String lsOutputMessageValue = null;
		if(lOutput != null)
		{
			lsOutputMessageValue = lOutput.getAttribute("message");
			
			if (lsOutputMessageValue.indexOf(":") > 0) 
			{
				lsOutputMessageValue = lsOutputMessageValue.substring(lsOutputMessageValue.indexOf(":") + 1);
			}
			
			//	Label the output partslist displayed in project wizard with value of attr "message".
			if(mDocPanelO != null)
			{	
				mDocPanelO.labelPartsList(lsOutputMessageValue);
			}			
		}
		
		int liFaultLength = 0;
		if(lFaults != null && lFaults.size() > 0)
		{
			liFaultLength = lFaults.size();
		}
		// One slot per declared fault; zero faults gives empty arrays, and the fault loops below
		// then do nothing.
		final String lsFaultMessageValues[] = new String[liFaultLength];
		
		if(lFaults!=null && liFaultLength > 0)
		{
			for(int i=0;i<liFaultLength;i++)
			{
				Element lFault = (Element)lFaults.elementAt(i);

				lsFaultMessageValues[i] = lFault.getAttribute("message");
				
				if (lsFaultMessageValues[i].indexOf(":") > 0) 
				{
					lsFaultMessageValues[i] = lsFaultMessageValues[i].substring(lsFaultMessageValues[i].indexOf(":") + 1);
				}
							
				//	Label the fault partslist displayed in project wizard with value of attr "message".
				if(mDocPanelF != null)
				{	
					// The fault panel is relabelled once for each fault in turn.
					mDocPanelF.labelPartsList(lsFaultMessageValues[i]);
				}	
			}
		}
		
		Element lInputMessageElem = null;
		Element lOutputMessageElem = null;
		
		//	Messages specified in faults
		Element lFaultMessageElems[] = new Element[liFaultLength];
		int liCurrentFault = 0;

		// Scans every message element under the WSDL root and compares its name attribute
		// case-insensitively with the input, output and fault references.
		Vector lMessages = getDefinitions().getElementListByLocalName(lRoot, "message");
		if ((lMessages != null) && (lMessages.size() > 0)) 
		{
			for (int i=0; i < lMessages.size(); i++) 
			{
				Element ln = (Element) lMessages.elementAt(i);
				
				String lsAttrValue = ln.getAttribute("name");
				
				if (lsInputMessageValue != null && lsInputMessageValue.equalsIgnoreCase(lsAttrValue)) 
				{
					lInputMessageElem = ln;
				}
				
				if(lsOutputMessageValue != null && lsOutputMessageValue.equalsIgnoreCase(lsAttrValue))
				{
					lOutputMessageElem = ln;
				}
				
				for(int j = 0;j<liFaultLength;j++)
				{
					if (lsFaultMessageValues[j] != null && lsFaultMessageValues[j].equalsIgnoreCase(lsAttrValue)) 
					{
						lFaultMessageElems[liCurrentFault++]= ln;
					}	
				}					
			}
		}	
	
		// The style comparison ignores case; any style other than "document", including "rpc" or
		// an unexpected value, takes the RPC branch.
		if(msBindingStyle.equalsIgnoreCase("document"))
		{
			if(lInputMessageElem != null)
			{
				buildDocumentDOMFromMessage(lInputMessageElem,INPUT_TEMPLATE);
			}
			if(lOutputMessageElem != null)
			{
				buildDocumentDOMFromMessage(lOutputMessageElem,OUTPUT_TEMPLATE);
			}
			if(lFaultMessageElems.length > 0)
			{
				for(int i=0;i<lFaultMessageElems.length;i++)
				{
					if(lFaultMessageElems[i] != null)
						buildDocumentDOMFromMessage(lFaultMessageElems[i],FAULT_TEMPLATE);
				}
			}		
		}
		else //	msBindingStyle.equalsIgnoreCase("rpc")
		{
			if(lInputMessageElem != null)
			{
				buildRPCDOMFromMessage(lInputMessageElem,INPUT_TEMPLATE);
			}
			if(lOutputMessageElem != null)
			{
				buildRPCDOMFromMessage(lOutputMessageElem,OUTPUT_TEMPLATE);
			}
			if(lFaultMessageElems.length > 0)
			{
				for(int i=0;i<lFaultMessageElems.length;i++)
				{
					if(lFaultMessageElems[i] != null)
					{
						buildRPCDOMFromMessage(lFaultMessageElems[i],FAULT_TEMPLATE);
					}
				}
			}					
		}
	}
						
	/**
	 * Creates a separate DOM for every part of the message. The three branches differ only in the
	 * template type passed on, which decides the table and panel that receive the result.
	 */
	private void buildDocumentDOMFromMessage(
		Element aMessageElem, 
		int aType
	) 
	throws Exception 
	{			
		if(aType == INPUT_TEMPLATE)
		{		
			NodeList lPartList = GNVXMLDocument.getElementsByLocalName(aMessageElem,"part");
			
			for(int i=0; i < lPartList.getLength(); i++)
			{
				Element lPart = (Element) lPartList.item(i);
				
				Document ld = GNVXMLFactory.createDocument();
						
				buildDocumentDOMFromMessage(ld, aMessageElem, lPart, aType);
			}
		}
		else if(aType == OUTPUT_TEMPLATE)
		{
			NodeList lPartList = GNVXMLDocument.getElementsByLocalName(aMessageElem,"part");
				
			for(int i=0; i < lPartList.getLength(); i++)
			{
				Element lPart = (Element) lPartList.item(i);
				Document ld = GNVXMLFactory.createDocument();
				
				buildDocumentDOMFromMessage(ld, aMessageElem, lPart, aType);
			}
		}	
		else if(aType == FAULT_TEMPLATE)
		{
			NodeList lPartList = GNVXMLDocument.getElementsByLocalName(aMessageElem,"part");
				
			for(int i=0; i < lPartList.getLength(); i++)
			{
				Element lPart = (Element) lPartList.item(i);
				Document ld = GNVXMLFactory.createDocument();
				
				buildDocumentDOMFromMessage(ld, aMessageElem, lPart, aType);
			}
		}
	}
		
	/**
	 * Builds the sample for one document-style part into aDOM and returns it. A part with an
	 * element attribute is rooted at that schema element; a part with only a type attribute is
	 * rooted at the part name, with the type's content below it. A part with neither returns null
	 * and registers nothing.
	 */
	private Document buildDocumentDOMFromMessage(
		Document 	aDOM,
		Element 	aMessageElem,
		Element 	aPart,
		int 		aType 
	) throws Exception 
	{	
		Element lRoot = (Element)((GNVXMLResource)mResource).getXMLDocument().getDocument().getDocumentElement();
		Attr lElemAttr = aPart.getAttributeNode("element");
		String lsElemValue;
			
		if(lElemAttr == null)
		{
			Attr lTypeAttr = aPart.getAttributeNode("type");
			if(lTypeAttr == null)
			{
				return null;
			}
				
			//	If type, try find schema type with name matching type and
			//		construct a complex type for it (which is valid part or ELEMENT)!
			String lsVal = lTypeAttr.getValue();
				
			lsVal = GNVWSDLResource.getLocalName(lsVal);
			Attr lName = aPart.getAttributeNode("name");

			// The root is registered in the sample table before the type is resolved, so a type
			// that cannot be resolved still leaves a root-only template.
			createDestRoot(aDOM, lName.getValue(), aType, true);
			Element lDestRoot = aDOM.getDocumentElement();
			
			//	Try find local element in xml schema, matching type name, else import schems
			try 
			{
				// Type resolution failures surface as GNVException and are ignored here, leaving
				// the template with just its root.
				Element lComplexTypeElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(
					getDefinitions(),
					lRoot,
					lTypeAttr.getValue(),
					false
				);

				if(lComplexTypeElem != null)
				{
					//	Set DefaultNS if not missing for destination DOM.
					createDefaultNS(lDestRoot.getOwnerDocument(), lComplexTypeElem);
					mWSDLTemplateCreator.reset();

					mWSDLTemplateCreator.buildDOMTree(lDestRoot, lComplexTypeElem);				
				}
			}
			catch (GNVException gex) 
			{
				//	Error while parsing - so cannot resolve for some reason...
			}
		}
		else 
		{
			lsElemValue = lElemAttr.getValue();

			// The element is looked up before its schema and namespace; a failed lookup returns
			// null and raises the GVException below.
			Element lElementElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(
				getDefinitions(),
				lRoot,
				lsElemValue,
				true
			);
			
			//	Get prefix of "element"(DOM) or "element=" (w/colon & NS). Then
			//		try to find Uri for this prefix in scopes of declared namespaces.

			String lsPrefix = "";
			String lsURI = null;
			// Example: "tns:getQuote" gives prefix "tns"; an unprefixed value keeps the empty
			// prefix, which is then looked up as the default namespace in the WSDL root's scope.
			if (lsElemValue.indexOf(":") > 0) 
			{
				lsPrefix = lsElemValue.substring(0, lsElemValue.indexOf(":"));		
			}
			lsURI = GNVWSDLSchemaHelper.getURIForPrefix(lRoot, lsPrefix);
			
			if(lsURI == null) 
			{
				//	Now check imports/namespaces with empty prefix.
				lsURI = getDefinitions().checkImportURIs(lsPrefix);
			}
							
			// Prefers the schema whose target namespace matches the resolved URI, and otherwise
			// falls back to the schema element that encloses the found element.
			Element lSchemaElem = GNVWSDLSchemaHelper.getXSDSchemaForTargetNS(getDefinitions(), lRoot,lsURI);
			if(lSchemaElem == null )
			{
				//	Check for embedded Schema elements
				lSchemaElem = GNVWSDLSchemaHelper.findDOMSchemaElement(lElementElem);
			}

			if(lElementElem == null)
			{
				throw new GVException("dt012509",new Object[]{lsElemValue});
			}

			// The root is named after the element declaration's name, not after the WSDL part
			// name.
			Attr lElemNameAttr = lElementElem.getAttributeNode("name");
			createDestRoot(aDOM, lElemNameAttr.getValue(), aType, true);
			
			Element lDestRoot = aDOM.getDocumentElement();
			
			//	Set TargetNamespace for destination document (root elem) if it cannot use default and
			//		is not qualified inline for schema.
			Attr lTargetAttr = GNVWSDLSchemaHelper.getTargetNSNode(lSchemaElem);
				
			// The schema's target namespace becomes the default namespace of the sample root.
			if(lTargetAttr != null)
			{
				Attr lDestTargetAttr = null;
				lDestTargetAttr = GNVXMLFactory.createAttribute(aDOM, null, "xmlns");
				lDestTargetAttr.setValue(lTargetAttr.getValue());
				
				GNVXMLFactory.setAttr(lDestRoot, lDestTargetAttr);
			}
				
			Element lParam = lElementElem;

			// A typed element is expanded from its named type, looked up in the chosen schema; an
			// untyped element is expanded from its own declaration.
			Attr lTypeAttr = lElementElem.getAttributeNode("type");
			if(lTypeAttr != null)
			{
				try 
				{
					// A simple-type element throws GNVSimpleSchemaElementException, and the DOM is
					// returned holding only its root.
					lParam = GNVWSDLSchemaHelper.findElementFromFullAttrValue(
						getDefinitions(), 
						lSchemaElem,
						lTypeAttr.getValue(),
						false
					);
				}
				catch (GNVSimpleSchemaElementException egx)
				{
					//	Simple type entire element - disallowed for this Document Style message part
					return aDOM;
				}
			}	
			
			// Resetting the shared creator before each tree build keeps no state over from the
			// previous part or message.
			mWSDLTemplateCreator.reset();
			mWSDLTemplateCreator.buildDOMTree(lDestRoot, lParam);	
			
		}//end else (elementAttr not null)
						
		return aDOM;
	}
	
	/**
	 * Creates the root element of aDOM and registers a sampleDocInfo for it in the table chosen by
	 * aType. The table key is the root's local name, so a second root with the same name replaces
	 * the earlier entry. Validation starts on for document style and off for RPC style.
	 */
	private void createDestRoot(
		Document aDOM, 
		String asLocalName,
		int aType,
		boolean abDocStyle
	)
	{		
		Element lDestRoot = GNVXMLFactory.createElement(aDOM, null, asLocalName);	
		aDOM.appendChild(lDestRoot);
		
		// Message Type Generated, Fill Info into sampleDocInfo for that Message Part
		sampleDocInfo lInfo = new sampleDocInfo(asLocalName, asLocalName, GVNewWSDLTemplate.DEFAULT_CATEGORY, asLocalName);
		lInfo.setValidation(abDocStyle); // By default only RPC Style has validation turned off.
		lInfo.setDocument(aDOM);
		
		if(aType == INPUT_TEMPLATE)
		{
			mSampleInfoInputList.put(asLocalName,lInfo);
		}
		else if(aType == OUTPUT_TEMPLATE)
		{
			mSampleInfoOutputList.put(asLocalName,lInfo);
		}
		else if(aType == FAULT_TEMPLATE)
		{
			mSampleInfoFaultList.put(asLocalName,lInfo);
		}
	}
	
	/** Generate RPCDOM from the message.
	 *  @param aMessage Message Element to generate for.
	 *  @param aType Type of Message: input, output, or fault.
	 */
	private void buildRPCDOMFromMessage(
		Element aMessage, 
		int aType
	) 
	throws Exception
	{
		//	Get associated element of the target namespace for this message.
		Element lRoot = (Element) ((GNVXMLResource) mResource).getXMLDocument().getDocument().
			getDocumentElement();
		
		// In RPC style, all parts of a message share one document whose root is named after the
		// message and whose children are the parts.
		Document mDOM = GNVXMLFactory.createDocument();

		Attr lName = aMessage.getAttributeNode("name");

		createDestRoot(mDOM, lName.getValue(), aType, false);
		Element lDestRoot = mDOM.getDocumentElement();

		// The namespace comes from the WSDL root's target namespace and is set as the default
		// namespace on the sample root.
		Attr lTargetAttr = GNVWSDLSchemaHelper.getTargetNSNode(lRoot);

		if (lTargetAttr != null) 
		{
			Attr lDestTargetAttr = GNVXMLFactory.createAttribute(mDOM, null, "xmlns");
			lDestTargetAttr.setValue(lTargetAttr.getValue());
		
			GNVXMLFactory.setAttr(lDestRoot, lDestTargetAttr);
		}

		NodeList ln = GNVXMLDocument.getElementsByLocalName(aMessage,"part");

		boolean lbFirst=true;
		
		for(int i=0; i < ln.getLength(); i++)
		{
			// Each part becomes a direct child of the message root. A type part is named after the
			// part, and an element part is named after the referenced element's declaration.
			Element lChild = (Element) ln.item(i);
						
			Attr lType = lChild.getAttributeNode("type");
			if(lType != null)
			{
				//	based on "type" attr construct an element -
				//   note that this element gets output without value, but with correct children.
				// Ex. <xsd:element type="tns:AddResponse" name="parameters"/>
			
				String lsPartName = lChild.getAttribute("name");
				Element lDestChild = GNVXMLFactory.createElement(mDOM, null, lsPartName);
				
				lDestRoot.appendChild(lDestChild);

				try 
				{
					Element lComplexTypeElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(
						getDefinitions(), 	
						lRoot,
						lType.getValue(),
						false
					);
					
					if(lComplexTypeElem != null)
					{
						// Passes the root's node name, which equals the table key created by
						// createDestRoot, so the right sampleDocInfo can be found and its
						// validation switched off.
						disableValidationForRPC(lComplexTypeElem, lDestRoot.getNodeName(), aType);
						
						mWSDLTemplateCreator.reset();
						// RPC children are built without element qualification, unlike the
						// document-style builds.
						mWSDLTemplateCreator.setCreateElementQualified(false);

						// A type that cannot be resolved leaves the part's child empty, and the
						// other parts are still processed.
						mWSDLTemplateCreator.buildDOMTree(lDestChild, lComplexTypeElem);
					}
				}
				catch (GNVException gex) 
				{
					// Error while constructing template for this element
				}
			}
			else
			{
				//	Worry about "element" attr - probably use the namespace so
				//		find the target namespace on root ->
				//	 <message name="BuyQuoteByProductIn">
			  	//		<part name="parameters" element="relotask:getProductQuote"/>
				// </message>
			
				String lsElemValue = lChild.getAttribute("element");
				Element lElementElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(
					getDefinitions(),
					lRoot,
					lsElemValue,
					true
				);

				lName = lElementElem.getAttributeNode("name");
					
				if(lName == null)
				{
					// An element declaration without a name cannot give the child a name, so it
					// stops the build with GVException "dt012502".
					throw new GVException("dt012502",new Object[]{lsElemValue});
				}
		
				disableValidationForRPC(lElementElem, lDestRoot.getNodeName(), aType);	
				Element lDestChild = GNVXMLFactory.createElement(mDOM, null, lName.getValue());
				lDestRoot.appendChild(lDestChild);

				mWSDLTemplateCreator.reset();
				mWSDLTemplateCreator.setCreateElementQualified(false);
				
				mWSDLTemplateCreator.buildDOMTree( lDestChild, lElementElem );
			}
		}	
			
		// Determine if a valid namespace can be obtained from the binding first.
		if(lbFirst)
		{
			lbFirst = false;
			
			String lsNS = null;
			
			String lsBinding = null;
			if(mBinding.getSelectedItem() != null)
			{
				lsBinding = mBinding.getSelectedItem().toString();
			}
				
			Element lBinding = null;
			if(lsBinding != null)
			{
				lBinding = getDefinitions().getBindingElementByName(lsBinding);
			}
			
			if(aType == INPUT_TEMPLATE)			
			{					
				Element lInput = null;
				if(lBinding != null)
				{
					lInput = (Element) GNVXMLDocument.findLocalDescendentNode(lBinding, "input", false);
				}
					
				Element lbody=null;
				if(lInput != null)
				{
					lbody = (Element) GNVXMLDocument.findLocalDescendentNode(lInput,"body",true);
				}
				
				if(lbody != null)
				{
					lsNS=lbody.getAttribute("namespace");
				}	
			}
			else if(aType == OUTPUT_TEMPLATE)
			{
				Element lOutput = null;
				if(lBinding != null)
				{	
					lOutput = (Element) GNVXMLDocument.findLocalDescendentNode(lBinding, "output", false);
				}
					
				Element lbody=null;
				if(lOutput != null)
				{
					lbody = (Element) GNVXMLDocument.findLocalDescendentNode(lOutput,"body",true);
				}

				if(lbody!=null)
				{
					lsNS = lbody.getAttribute("namespace");
				}
			}
			else if(aType == FAULT_TEMPLATE)
			{
				Element lFault = null;
				if(lBinding != null)
				{
					lFault = (Element) GNVXMLDocument.findLocalDescendentNode(lBinding, "fault", false);
				}
				
				Element lbody=null;
				if(lFault != null)
				{
					lbody = (Element) GNVXMLDocument.findLocalDescendentNode(lFault, "body", true);
				}
					
				if(lbody != null)
				{
					lsNS = lbody.getAttribute("namespace");
				}
			}
		}			
	}

	/** Disable Validation for RPC based on sampleDocInfo and aElem.
	 *  @param aElem Current element which is in process of GCD.
	 *  @param asRootName The name of the root element in GCD.
	 *  @param aType Type of message: Input, Output, or Fault. 
	 */
	private void disableValidationForRPC(
		Element aElem, 
		String asRootName, 
		int aType
	)
	{		
		// The disable of validation is based on the "type" attribute
		// of the "part". The only way to access it is via the "type" but
		// the "type" is defined inside schema independent of parts.
		// Thus, we have disable validation for the whole sample if one
		// complexType in schema disallows validation (sample ->m_type, sampleDocInfo) 
		boolean lbFound = false;

		Element lCurrent = aElem; // Build from this node.
				
		// Find the top node and name.
		while(lCurrent != null && lCurrent.getParentNode() != null &&
			    lCurrent.getParentNode().getNodeType() == Node.ELEMENT_NODE)
		{
			if(GNVXMLFactory.getLocalName(lCurrent.getParentNode()).equals("schema"))
			{
				lbFound = true;
				break;
			}
			lCurrent = (Element) lCurrent.getParentNode();
		}

		sampleDocInfo lf = null;

		if(lbFound)
		{
			lCurrent.getAttribute("name");
			if(aType == INPUT_TEMPLATE)
			{
				lf = (sampleDocInfo) mSampleInfoInputList.get(asRootName);
			}
			else if(aType == OUTPUT_TEMPLATE)
			{
				lf = (sampleDocInfo) mSampleInfoOutputList.get(asRootName);
			}
			else if(aType == FAULT_TEMPLATE)
			{
				lf = (sampleDocInfo) mSampleInfoFaultList.get(asRootName);
			}

			if(lf != null)
			{
				lf.setValidation(false);
			}
		}		
	}

	/**
	 * Walks from aElementElem upward, including the element itself, to the nearest element named
	 * "schema" by local or qualified name; the walk ends at the top element of the document. If
	 * that schema declares a target namespace, it becomes the default namespace of aDOM's root.
	 * Example: targetNamespace="urn:q" yields a root with xmlns="urn:q".
	 */
	private void createDefaultNS(Document aDOM, Element aElementElem)
	{
		//	Go up aElementElem tree to get schema element
		//	Then set TargetNamespace for destination document (root elem) if it cannot use default
		//		and - is not qualified inline for schema.

		Element lDestRoot = aDOM.getDocumentElement();
		Element lCurrentElem = aElementElem;
		Element lSchemaElem = null;

		while (lCurrentElem != null) 
		{
			if(GNVXMLFactory.getLocalName(lCurrentElem).equals("schema") ||
			   lCurrentElem.getNodeName().equals("schema"))
			{
				lSchemaElem = lCurrentElem;
					
				break;
			}
			else if(lCurrentElem.getParentNode() == null || 
				    lCurrentElem.getParentNode().getNodeType() != Node.ELEMENT_NODE)
			{
				break;
			}
			
			lCurrentElem = (Element) lCurrentElem.getParentNode();
		}			

		if(lSchemaElem != null)
		{
			Attr lDestTargetAttr = null;
			Attr lTargetAttr = GNVWSDLSchemaHelper.getTargetNSNode(lSchemaElem);
		
			if(lTargetAttr == null)
			{
				return;
			}
			lDestTargetAttr = GNVXMLFactory.createAttribute(aDOM,null,"xmlns");
			lDestTargetAttr.setValue(lTargetAttr.getValue());
		
			GNVXMLFactory.setAttr(lDestRoot, lDestTargetAttr);	
		}	
	}
	
	/**
	 * Returns the prefix bound to aElement's target namespace, or "" if there is none. It scans
	 * the element's attributes for one whose value equals the namespace case-insensitively and
	 * whose name contains a colon. Example: targetNamespace="urn:q" with xmlns:tns="urn:q" returns
	 * "tns"; the targetNamespace attribute itself has no colon and is passed over.
	 */
	private String getTargetNSPrefix(Element aElement)
	{
		//	Check target namespace for element prefix (default ns if no prefix).
		String lsPrefix = "";	
		String lsVal = null;

		//	Determine if scope defines this targetNamespace with a prefix.
		Attr lTargetAttr = GNVWSDLSchemaHelper.getTargetNSNode(aElement);

		if(lTargetAttr != null)
		{
			lsVal = lTargetAttr.getValue();
			
			NamedNodeMap lnm = aElement.getAttributes();
			for(int i=0; i < lnm.getLength(); i++)
			{
				if(lnm.item(i).getNodeType() == Node.ATTRIBUTE_NODE)
				{
					Attr lAttr = (Attr) lnm.item(i);
	
					if(lAttr.getValue().equalsIgnoreCase(lsVal))
					{
						if(lAttr.getName().indexOf(":") > 0)
						{
							lsPrefix = lAttr.getName().substring(lAttr.getName().indexOf(":") + 1);
							
							break;					
						}
					}
				}
			}
		}
		
		return lsPrefix;
	}

	public boolean isOK() {
		return mbOK;
	}	
	
	private GNVXObjectFactory getGNVXObjectFactory()
	{
	 	return GVXObjectFactory.getGNVXObjectFactory();
	}
				   		
	public boolean hasAvailableMessageParts(){
		return mbHasAvailableMessageParts;
	}
	 	
	public void setHasAvailableMessageParts(boolean abFlag){
		mbHasAvailableMessageParts = abFlag; 
	} 

	/**
	 * Checks every entry marked for creation: sample, category and template must be non-empty, the
	 * category must differ from the default category, and all three must be valid file names. It
	 * stops at the first failure, after showing the matching message. An empty table, or one with
	 * nothing marked, is valid.
	 */
	private boolean isSampleInfoValid(Hashtable aSampleInfoList)
	{
		Enumeration enumeration = aSampleInfoList.elements();
		sampleDocInfo lInfo = null;
		String lsSample = "";
		String lsCat = "";
		String lsTemplate = "";
					
		boolean lbIsValid = true;

		while(enumeration.hasMoreElements())
		{
			lInfo = (sampleDocInfo) enumeration.nextElement();
			if(lInfo.getCreateASample())
			{
				lInfo.getDocument();

				lsSample = lInfo.getSample();
				lsCat = lInfo.getCategory();
				lsTemplate = lInfo.getTemplate();

				if(lsSample.length() != 0 &&
					 lsCat.length() != 0 &&
					 lsTemplate.length() != 0 &&
					 !lsCat.equals(GVNewWSDLTemplate.DEFAULT_CATEGORY))
				{
					// Validate if the name is valid
					if(!GVNewProjectDialog.isValidFileName(lsCat) ||
						!GVNewProjectDialog.isValidFileName(lsTemplate) ||
						!GVNewProjectDialog.isValidFileName(lsSample))
					{
						lbIsValid = false;												
						GVOptionPane.showMessageDialog(mFrame, 
							GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.InvalidNameNotAllowed"));
						return false;
					}
				}
				else
				{
					lbIsValid = false;
					GVOptionPane.showMessageDialog(mFrame, 
						GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.EmptyTemplateNotAllowed"));
					
					return false;
				}
			}
		}
		return lbIsValid;
	}

	//===========================BEGIN EVENT HANDLERS =======================================
	//================================================================================
	protected void mOK_actionPerformed(ActionEvent e) 
	{
		// The flag stays on through the copy and checks below, and is cleared in the finally block
		// once the forced rebuild has run.
		mWSDLTemplateCreator.setSaveInProgress(true);
		
		// Copies the user's panel edits into the current tables, so validation checks what the
		// panels show.
		saveDocPanel(mSampleInfoInputList, mDocPanelI);
		saveDocPanel(mSampleInfoOutputList, mDocPanelO);
		saveDocPanel(mSampleInfoFaultList, mDocPanelF);
		
		if (isSampleInfoValid(mSampleInfoInputList) &&
			isSampleInfoValid(mSampleInfoOutputList) &&
			isSampleInfoValid(mSampleInfoFaultList))
		{
			try
			{
				//	Rebuild the DOM for the current operation even though it
				//		has not changed, since a save is in progress.
				operation_itemChanged();
			}
			catch (Exception ex) 
			{
				GVOptionPane.showMessageDialog(
					mFrame, 
					GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.ErrorSaveDocumentSamples") +
					" " + ex.toString()
				);
				
				return;
			}
			finally
			{
				mWSDLTemplateCreator.setSaveInProgress(false);
			}
				
			mWSDLTemplateCreator.adjustAllSamples();
		
			mbOK = true;
			// The dialog is hidden before the templates are saved, so any save errors appear with
			// the dialog already closed.
			this.setVisible(false);
		
			//	Construct WSDL Templates (as needed) and save them.
			boolean lbCreated = false;
			
			int liInputProcessingOutcom  = processParts(mSampleInfoInputList, mDocPanelI);
			int liOutputProcessingOutcom = processParts(mSampleInfoOutputList, mDocPanelO);
			int liFaultProcessingOutcom  = processParts(mSampleInfoFaultList, mDocPanelF);
			
			// If any list reports NO_VALID_PARTS_AVAILABLE, the method returns without the success
			// message. Example: input TEMPLATES_CREATED, output and fault TEMPLATES_NOT_REQUESTED,
			// sets lbCreated and shows the message; an input whose save returned false stops it.
			if(!(liInputProcessingOutcom == NO_VALID_PARTS_AVAILABLE ||
				 liOutputProcessingOutcom == NO_VALID_PARTS_AVAILABLE ||
				 liFaultProcessingOutcom == NO_VALID_PARTS_AVAILABLE))
			{	
				if ((liInputProcessingOutcom == TEMPLATES_CREATED) ||
					(liOutputProcessingOutcom == TEMPLATES_CREATED) ||
					(liFaultProcessingOutcom == TEMPLATES_CREATED)) 
				{
					lbCreated = true;
				}
			}
			else
			{
				//	One of the parts lists had no template created.
				return;
			}
				
			mbOK = true;
			this.setVisible(false);
		
			if (lbCreated) 
			{
				GVOptionPane.showMessageDialog(	
					mFrame, 	
					GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.XMLTemplatesCreated")
				);
			}
		}		
	}
	
	/**
	 * Saves every sample marked for creation in one table. It returns TEMPLATES_CREATED if any
	 * save succeeded, TEMPLATES_NOT_REQUESTED if nothing was marked (including an empty table),
	 * and NO_VALID_PARTS_AVAILABLE if samples were marked but no save succeeded. An exception
	 * shows a message and returns TEMPLATES_NOT_REQUESTED.
	 */
	protected int processParts(Hashtable aSampleInfoList, GVNewWSDLTemplate aDocPanel)
	{	
		int liProcessingOutcom = NO_VALID_PARTS_AVAILABLE;
		
		// The tables were replaced by the rebuild in mOK_actionPerformed, so the panel values must
		// be copied into them again before saving.
		saveDocPanel(aSampleInfoList, aDocPanel);

		Enumeration enumeration = aSampleInfoList.elements();
		sampleDocInfo lInfo = null;

		try
		{
			boolean lbIsCreateRequested = false;
			boolean lbSuccess = false;
	
			while(enumeration.hasMoreElements())
			{
				lInfo = (sampleDocInfo) enumeration.nextElement();											
				if(lInfo.getCreateASample())
				{		
					lbIsCreateRequested = true;										
					
					Document lDoc = lInfo.getDocument();
					String lsSample = lInfo.getSample();
					String lsCat = lInfo.getCategory();
					String lsTemplate = lInfo.getTemplate();

					String lsWSDLName = mResource.getName() + "." +
						getGNVXObjectFactory().getXObjectExtensionByType("wsdl");

					boolean lbUseSchemaForValidation = lInfo.getValidation();
					
					// An untitled WSDL cannot be referenced for schema validation: the user is
					// told so, and this save runs without it, while setValidation below still
					// receives the sample's own flag.
					if(lInfo.getValidation() && 
					   mResource.getName().equalsIgnoreCase(GNVXObjectFactory.UNTITLED))
					{
						GVMessageDialog.showMessageDialog(mFrame,
							new GVMessage("dt012507"));	
						lbUseSchemaForValidation = false;
					}
					
					mWSDLTemplateCreator.setValidation(lInfo.getValidation());
					mWSDLTemplateCreator.setSchemaWSDLName(lsWSDLName);
					mWSDLTemplateCreator.setSampleDoc(lDoc);	
					mWSDLTemplateCreator.setXMLCategory(lsCat);
					mWSDLTemplateCreator.setXMLTemplate(lsTemplate);
					mWSDLTemplateCreator.setXMLSample(lsSample);
					mWSDLTemplateCreator.setSaveInProgress(true);

					// The creator is configured in full for each sample before save, because one
					// shared instance serves every part.
					if(mWSDLTemplateCreator.save(lbUseSchemaForValidation))
					{
						liProcessingOutcom = TEMPLATES_CREATED;
					}
				}
			}

			//	No message part has template creation requested
			if(!lbIsCreateRequested)
			{
				liProcessingOutcom  = TEMPLATES_NOT_REQUESTED;
			}
			
			return liProcessingOutcom;
		}
		catch(Exception eex)
		{
			eex.printStackTrace();
			
			GVOptionPane.showMessageDialog(mFrame, 
				GVMessage.getMsg("wsdl.GVWSDLCreateTemplates.ErrorSaveDocumentSample"));
		
			return TEMPLATES_NOT_REQUESTED;
		}
	}
	
	/**
	 * Hides the dialog with mbOK false; nothing is saved.
	 */
	protected void mCancel_actionPerformed(ActionEvent e) {
		mbOK = false;
		setVisible(false);
	}
	
	/**
	 * Copies sample name, category, template and the create flag from each panel entry into the
	 * table entry with the same part name, keeping the table's generated document and validation
	 * flag.
	 */
	private void saveDocPanel(Hashtable aSampleInfoList, GVNewWSDLTemplate aDocPanel)
	{
		Enumeration e = aDocPanel.getSampleInfo();	
		
		while(e.hasMoreElements())
		{
			sampleDocInfo lPanelInfo = (sampleDocInfo) e.nextElement();
			sampleDocInfo lInfo = (sampleDocInfo) aSampleInfoList.get(lPanelInfo.getPartName());
			
			lInfo.setSample(lPanelInfo.getSample());
			lInfo.setCategory(lPanelInfo.getCategory());
			lInfo.setTemplate(lPanelInfo.getTemplate());
			lInfo.setCreateASample(lPanelInfo.getCreateASample());
		}
	}
	//================================================================================
	//===========================END EVENT HANDLERS ================================	
	
	class GVHelpWSDLTemplatePanel extends JPanel
	{
		GVTextArea mHelpInfo = new GVTextArea();
	
		public GVHelpWSDLTemplatePanel(int aiHeight, int aiWidth) 
		{
			super();
			mHelpInfo.setFont(GVFrame.getDefaultFont());
			mHelpInfo.setMargin(new Insets(1,1,1,5));
			mHelpInfo.setWrapStyleWord(true);
			mHelpInfo.setLineWrap(true);
			mHelpInfo.setEditable(false);
			mHelpInfo.setPreferredSize(new Dimension(aiWidth,aiHeight));
			mHelpInfo.setBackground(getBackground());
			mHelpInfo.setForeground(Color.black);
			add(mHelpInfo);
		}
		
		public void setHelp(String asHelpInfo)
		{
			mHelpInfo.setText(asHelpInfo);
		}
	}
}
