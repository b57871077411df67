/*
 * A modal dialog that creates an XML template and sample document from a schema resource. jbInit
 * builds the layout and fills the root list with the named top-level "element" declarations of the
 * schema. It also fills the category list, and it links the root list so the template and sample
 * names follow the chosen root. On OK the dialog checks that category, template and sample are
 * filled in, finds the matching schema element and creates an empty sample rooted in the target
 * namespace. It adds the element's documentation as leading comments, then hands everything to
 * GVSchemaWSDLTemplateCreator to build the tree and save. The creator's save-in-progress flag
 * stays set only for the time of the build and save.
 */
package com.syrorio.b2b.dt.schema;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.syrorio.b2b.dt.GVComboBox;
import com.syrorio.b2b.dt.GVDialog;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVSchemaWSDLTemplateCreator;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextArea;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.rt.GNVWSDLSchemaBaseDefn;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.schema.GNVSchemaResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSchemaHelper;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GVSchemaCreateTemplates extends GVStandardDialog
{
	JPanel panel1 = new JPanel();
	XYLayout lxy = new XYLayout();
	
	GVFrame mFrame;
	GNVSchemaResource mResource;

	GVComboBox mRootElements = new GVComboBox();
	JLabel mRootLabel = new JLabel();

	GVComboBox mCategory = new GVComboBox();
	JLabel mCategoryLabel = new JLabel();
	
	GVTextField mTemplateField = new GVTextField();
	JLabel mTemplateLabel = new JLabel();
	
	GVTextField mSampleField = new GVTextField();
	JLabel mSampleLabel = new JLabel();

	
    private GVHelpSchemaTemplatePanel mHelpPanel = null;

	/**
	 * This placeholder is shown in the editable category box and rejected by mOK_actionPerformed,
	 * so the user must pick or type a real category.
	 */
	protected static final String DEFAULT_CATEGORY = "-- none selected --";
	
	public GVSchemaCreateTemplates(GVFrame aFrame, GNVSchemaResource aResource) throws Exception
	{
		super(aFrame, "Create XML Templates From Schema", true);

		mFrame = aFrame;
		mResource = aResource;
		
		// jbInit must run before pack so that the layout has its 480x240 size and all components
		// when the preferred size is computed.
		jbInit();

		pack();
		setStandardBehavoir();
		setFocus(mRootElements);
	}
	
	void jbInit() throws Exception
	{
	    lxy.setHeight(240);
	    lxy.setWidth(480);
	    panel1.setLayout(lxy);

		mHelpPanel = new GVHelpSchemaTemplatePanel(60, 480);
		mHelpPanel.setHelp("Select a root element for the sample that will be created for the new XML Template Resource. " + 
						   "Create the resource in an existing Template Category or type a new one. " + 
						   "Accept the Template and Sample names or type new ones.");
		panel1.add(mHelpPanel, new XYConstraints(10, 0, 480, 60));

		mRootLabel.setText("Root Element:");
		mCategoryLabel.setText("Template Category");
		mTemplateLabel.setText("Template Name");
		mSampleLabel.setText("Sample");

		panel1.add(mRootLabel, new XYConstraints(10, 70, -1, -1));
 
		// The list is filled before the ActionListener is added, so adding the items does not yet
		// copy any name into the template and sample fields.
		populateSchemaRoots();
		
		panel1.add(mRootElements, new XYConstraints(10, 95, 380, -1));
		panel1.add(mCategoryLabel, new XYConstraints(10, 140, -1, -1));
		panel1.add(mTemplateLabel, new XYConstraints(160, 140, -1, -1));
		panel1.add(mSampleLabel, new XYConstraints(310, 140, -1, -1));		
		
		mCategory.setMaximumRowCount(4);
		GVXObjectFactory.addXMLCatsToComboBox(mCategory, getGNVXObjectFactory(), true, false, false);
		// The box is editable so the user can type a new category instead of choosing an existing
		// one.
		mCategory.setEditable(true);
		mCategory.setSelectedItem(DEFAULT_CATEGORY);
		panel1.add(mCategory, new XYConstraints(10, 170, 140, -1));
		panel1.add(mTemplateField, new XYConstraints(160, 170, 140, -1));
		panel1.add(mSampleField, new XYConstraints(310, 170, 140, -1));		
		
		mRootElements.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				rootElement_itemChanged();
			}
		});

		// Selecting index 0 fires the listener, so both name fields start with the first root
		// name. If the schema has no named top-level element, JComboBox throws
		// IllegalArgumentException, which is reported as GVException "dt012701".
		try
		{	
			mRootElements.setSelectedIndex(0);				
		}
		catch(Exception e)
		{
			throw new GVException("dt012701");
		}

		getContentPane().add(panel1);
	}

	private void populateSchemaRoots()
	{
		// Only direct children of the schema's document element are scanned, so nested element
		// declarations are never offered as roots.
		NodeList ln = mResource.getXMLDocument().getDocument().getDocumentElement().getChildNodes();
		
		for (int i = 0; i < ln.getLength(); i++)
			{
			if (ln.item(i).getNodeType() == Node.ELEMENT_NODE)
				{
				Element lChild = (Element) ln.item(i);
				
				if (lChild.getLocalName().equals("element"))
					{
					String lsName = lChild.getAttribute("name");
					
					// DOM getAttribute returns an empty string when the attribute is missing, so
					// anonymous or ref-only elements are skipped here.
					if (lsName.length() > 0)
						{
						mRootElements.addItem(lsName);
						}
					}
				}
			}
	}
	
	/**
	 * Overwrites both name fields with the chosen root. A name picked "orderRequest" fills both
	 * Template and Sample with "orderRequest", and any text the user typed there is lost.
	 */
	final void rootElement_itemChanged()
	{
		String lsItem = mRootElements.getSelectedItem().toString();
		mTemplateField.setText(lsItem);
		mSampleField.setText(lsItem);
	}

	private GNVXObjectFactory getGNVXObjectFactory()
	{
		return GVXObjectFactory.getGNVXObjectFactory();
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		String lsCat = mCategory.getSelectedItem().toString();
		String lsTemplate = mTemplateField.getText();
		String lsSample = mSampleField.getText();
		// All three values are required. Leaving the category placeholder or an empty template or
		// sample name shows a message and keeps the dialog open.
		if(DEFAULT_CATEGORY.equals(lsCat) || lsTemplate.length() == 0 || lsSample.length() == 0)
		{
			GVOptionPane.showMessageDialog(mFrame,"Empty Sample/Category/Template not allowed. Please enter a valid name");
			return;
		}
		
		// Builds the schema file name from the resource name plus the factory's "schema"
		// extension, for example "orders" + "." + extension.
		StringBuffer buffer = new StringBuffer(String.valueOf(String.valueOf(((GNVXObject) mResource).getName())));
		buffer.append(".");
		buffer.append(getGNVXObjectFactory().getXObjectExtensionByType("schema"));					
		String lsSchemaName = buffer.toString();

		boolean lbUseSchemaForValidation = true;
		
		// A resource named "untitled" in any case only triggers message "dt012507", and the save
		// then continues.
		if (((GNVXObject) mResource).getName().equalsIgnoreCase("untitled"))
			{
	        GVMessageDialog.showMessageDialog(mFrame, new GVMessage("dt012507"));
			lbUseSchemaForValidation = true;
	        }
					
		String lsRootElem = mRootElements.getSelectedItem().toString();		
		Element lSchemaElem = null;
		
		try
			{
			// Like populateSchemaRoots, this matches only "element" children by their name
			// attribute, so the first match in document order wins.
			NodeList ln = mResource.getXMLDocument().getDocument().getDocumentElement().getChildNodes();
		
			for (int i = 0; i < ln.getLength(); i++)
				{
				if (ln.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
					Element lChild = (Element) ln.item(i);
					String lsName = lChild.getAttribute("name");
					
					if (lsRootElem.equals(lsName) && "element".equals(lChild.getLocalName()))
						{
						lSchemaElem = lChild;
						break;
						}
					}
				}
			}
		catch (Exception ex)
			{
			;
			}
			
		Document lDoc = createSampleDoc(lSchemaElem);
		
		GVSchemaWSDLTemplateCreator lSchemaCreator = new GVSchemaWSDLTemplateCreator(mFrame, new GNVWSDLSchemaBaseDefn(getGNVXObjectFactory(), mResource.getXMLDocument().getDocument().getDocumentElement()), false);
		lSchemaCreator.setValidation(true);					
		lSchemaCreator.setSchemaWSDLName(lsSchemaName);
		lSchemaCreator.setSampleDoc(lDoc);
				
		lSchemaCreator.setXMLCategory(lsCat);
		lSchemaCreator.setXMLTemplate(lsTemplate);
		lSchemaCreator.setXMLSample(lsSample);
				
		lSchemaCreator.setSaveInProgress(true); // In the midst of a save
		
		try
			{								
			// Each documentation element found under the chosen schema element, up to the
			// creator's stop elements, becomes an XML comment.
			Element[] lnL = lSchemaCreator.getDefinitions().getElementsByLocalName(lSchemaElem, "documentation", GVSchemaWSDLTemplateCreator.asStopAtElements);
			if (lnL != null && lnL.length > 0)
				{
				for (int i = 0; i < lnL.length; i++)
					{
					Comment lc = lDoc.createComment(GNVXMLDocument.getNodeStringValue(lnL[i]));
					// Each comment is inserted just before the root element, so the comments keep
					// the order in which they were found and all come before the root.
					lDoc.getDocumentElement().getParentNode().insertBefore(lc, lDoc.getDocumentElement());
					}
				}
				
			// The creator is reset before building, and buildDOMTree then fills the sample root
			// from the schema element.
			lSchemaCreator.reset();			
			lSchemaCreator.buildDOMTree(lDoc.getDocumentElement(), lSchemaElem);
							
			// The dialog is hidden before the save, so it stays hidden whether the save succeeds,
			// returns false or throws.
			this.setVisible(false);
			
			// A confirmation appears only when save returns true.
			if(lSchemaCreator.save(lbUseSchemaForValidation))
				GVOptionPane.showMessageDialog(mFrame,"XML template created.");
			}
		catch (Exception ex1)
			{
			// Any failure in the comment, build or save steps is wrapped as "dt012702" and shown
			// to the user. The finally block then clears the save flag.
			GVException ex2 = new GVException("dt012702", ex1);
			GVOptionPane.showMessageDialog(mFrame, ex2);												
			}
		finally
			{
			lSchemaCreator.setSaveInProgress(false);							
			}
	}


	protected void mCancel_actionPerformed(ActionEvent e)
	{
		this.setVisible(false);
	}
	
	/**
	 * Returns a document holding only an empty root element named by the schema element's name
	 * attribute. When the schema has a target namespace, the root is created in that namespace,
	 * and xmlns is also set as an ordinary attribute so the default namespace declaration is
	 * present in the DOM.
	 */
	private Document createSampleDoc(Element aRootElement)
	{
		Document lDoc = GNVXMLFactory.createDocument();
		Element lSchemaElement = mResource.getXMLDocument().getDocument().getDocumentElement();
		Attr lTargetNSNode = GNVWSDLSchemaHelper.getTargetNSNode(lSchemaElement);
		Element lRootElem = null;
		
		String lsXMLSampleRootName = aRootElement.getAttribute("name");
		
		if (lTargetNSNode != null)
			{
			String lsTargetURI = lTargetNSNode.getValue();
			lRootElem = lDoc.createElementNS(lsTargetURI, lsXMLSampleRootName);		
			lDoc.appendChild(lRootElem);
			lRootElem.setAttribute("xmlns", lsTargetURI);
			}
		else
			{
			lRootElem = lDoc.createElement(lsXMLSampleRootName);		
			lDoc.appendChild(lRootElem);
			}	
		
		return lDoc;
	}
	
	/**
	 * A fixed-size, read-only, word-wrapping text area used as a block of instructions at the top
	 * of the dialog.
	 */
	class GVHelpSchemaTemplatePanel extends JPanel
    {
        GVTextArea      mHelpInfo = new GVTextArea();

        public GVHelpSchemaTemplatePanel(int aiHeight, int aiWidth)
        {
            mHelpInfo.setFont(GVFrame.getDefaultFont());
            mHelpInfo.setMargin( new Insets(1,1,1,5) );
            mHelpInfo.setWrapStyleWord( true );
            mHelpInfo.setLineWrap( true );
            mHelpInfo.setEditable(false);
            mHelpInfo.setPreferredSize( new Dimension(aiWidth, aiHeight) );
            // Taking the panel's background makes the text area read like a label, not an input
            // field.
            mHelpInfo.setBackground(this.getBackground());
            mHelpInfo.setForeground(Color.black);
            
            this.add(mHelpInfo);
        }
        
        //  Change help text for this schema creation panel
        public void setHelp(String asHelpInfo)
        {
            mHelpInfo.setText(asHelpInfo);
        }
    }
}
