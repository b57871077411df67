/*
 * Editor window for a WSDL resource, built on the generic XML resource window with a WSDL toolbar,
 * a Resource menu, and wizards that insert WSDL fragments at the text caret. The first call to
 * getDocDataPanel builds the panel, turns the document into a string and passes it to
 * validateWSDLDocument. That method sets up a parser with an external schema set and an entity
 * resolver keyed by the same locations, then stores any parse errors on the document for the error
 * dialog. Commands arrive as action command strings: actionPerformed handles the four wizard
 * commands and passes others to the superclass, while handleMenu always calls the superclass after
 * its own handling.
 */
package com.syrorio.b2b.dt.wsdl;

import com.syrorio.b2b.dt.GVBasicMenu;
import com.syrorio.b2b.dt.GVBasicToolBar;
import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVErrorHandleDialog;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVIconFactory;
import com.syrorio.b2b.dt.GVMainFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVResourceMenuBase;
import com.syrorio.b2b.dt.GVXMLPanel;
import com.syrorio.b2b.dt.GVXMLResourceWindow;
import com.syrorio.b2b.dt.IGVPrintable;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBase;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.schema.GNVQualifyingSchemaEntityResolver;
import com.syrorio.b2b.rt.util.GNVURLReadWrite;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.xmlparser.GNVErrorHandlerNontolerant;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import com.syrorio.b2b.xt.framework.GXTFrameworkFactory;
import com.syrorio.b2b.xt.framework.IGXTFramework;
import com.syrorio.b2b.xt.wsdl.context.GVAddBindingDialog;
import com.syrorio.b2b.xt.wsdl.context.GVAddMessageDialog;
import com.syrorio.b2b.xt.wsdl.context.GVAddPortTypeDialog;
import com.syrorio.b2b.xt.wsdl.context.GVAddServiceDialog;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.util.Hashtable;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.w3c.dom.Document;

public class GVWSDLResourceWindow extends GVXMLResourceWindow
{
	/**
	 * Created on the first getMenu call and reused after that.
	 */
	protected GVResourceMenuBase mMenu = null;		// menu for this window
	private GNVWSDLResource mResource;

    /**
     * Both buttons stay null until getToolBar first builds the toolbar.
     */
    GVButton mPublishButton = null;
    GVButton mCreateTemplateButton = null;

	/**
	 * If jbInit or the menu setup throws, the error is shown in a dialog and not rethrown, so the
	 * window is still constructed.
	 */
	public GVWSDLResourceWindow(GVFrame aFrame, GNVWSDLResource aWSDLResource) 
	{
 		super(aFrame,aWSDLResource);
		try 
		{
			jbInit();
			setBasicMenu(getMenu());
            // Tells the user when the resource's schema was generated from samples.
            if(aWSDLResource.isSchemaGeneratedFromSamples())
                GVOptionPane.showMessageDialog(
                    getFrame(),
                    new GVWSDLMessage("dtWSDL002105"));
			
		}
		catch(Exception e) 
		{
			GVOptionPane.showMessageDialog( getFrame(),
                        new GVWSDLException("dtWSDL002100",e));

		}
	}

    /**
     * Builds the toolbar only once, so a non-null mToolBar means both buttons exist. Each button's
     * third argument is the same string that handleMenu compares against.
     */
    protected GVBasicToolBar getToolBar() {
        if (mToolBar == null) {
			mPublishButton = GVBasicToolBar.createToolButton(GVIconFactory.PUBLISH,
					 GVIconFactory.PUBLISHO, -1, GVIconFactory.PUBLISHD);

            mToolBar = new GVBasicToolBar(this);
            mToolBar.addSeparator();

            mToolBar.addToolButton(mPublishButton, 
                GVMessage.getMsg("wsdl.GVWSDLResourceWindow.PublishWSDLtoRegistry"),
                "Publish WSDL to Registry...");

            mCreateTemplateButton = GVBasicToolBar.createToolButton(GVIconFactory.WSDL_CREATE_TEMPLATE,
                                                                    GVIconFactory.WSDL_CREATE_TEMPLATE_O,
                                                                    -1,
                                                                    GVIconFactory.WSDL_CREATE_TEMPLATE_D);
            mToolBar.addToolButton(mCreateTemplateButton, 
                                    GVMessage.getMsg("wsdl.GVWSDLResourceWindow.CreateXMLTemplates"),
                                    "Create XML Templates...");
        }
        return mToolBar;
    }

	
	public IGVPrintable getPreferredPrintImage()
	{
		// Reads mDocDataPanel directly, not through getDocDataPanel.
		return mDocDataPanel.getPreferredPrintImage();
	}

	public GNVResourceBase getResource()
	{
		return (GNVResourceBase) getBaseXObject();
	}
	
	protected GVBasicMenu getMenu()
	{
		if(mMenu == null)
			mMenu = new GVWSDLResourceMenu(this, this);
		return mMenu;
	}

	/**
	 * Creates (if needed) and returns a panel surrounding the xml document.
	 * <br>In this case the source document is an WSDL specification.
	 *
	 * @return the GVXMLPanel, or for this special case a GVWSDLXMLPanel.
	 **/	
	public GVXMLPanel getDocDataPanel() 
	{
		// Validation runs only on this first call, when the panel is built; later edits are not
		// checked here.
		if(mDocDataPanel == null)
		{
			GNVWSDLResource lRes = (GNVWSDLResource)mXObject;
			mDocDataPanel = new GVWSDLXMLPanel(this,  lRes.getXMLDocument());


            // Validate the document and report any parse errors
            try
            {
                // The in-memory DOM is turned into text and parsed again from a reader, so the
                // parser validates exactly what the document holds now.
                String lsXML =
                    GNVRhinoNode.getXMLString(lRes.getXMLDocument().getDocument());
                CharArrayReader lcReader = new CharArrayReader(lsXML.toCharArray());
                
                // A false result means validateWSDLDocument has already stored the errors on this
                // document, which displayParseErrors then reads.
                if( ! validateWSDLDocument(lRes.getXMLDocument(), lcReader) )
                    GVErrorHandleDialog.displayParseErrors(lRes.getXMLDocument(), this);

            } catch(Exception ex){
                // Any exception, such as a schema missing from the catalog, is reported in a
                // dialog, and the panel is still returned.
                GVOptionPane.showMessageDialog( getFrame(), 
                    new GVWSDLException("dtWSDL002107", ex));
            }
            

		}
		return mDocDataPanel;
	}


    
    /**
     * Checks the current wsdl document for syntactic validity
     * against the wsdl, soap and soap encoding schemas.
     * 
     * @param aWSDLDoc the document to check
     * <br>
     * @param aDocReader  the reader the document is parsed from
     * 
     * @return boolean - if true, there are no errors.
     * @throws            GVException
     */
    boolean validateWSDLDocument(GNVXMLDocument aWSDLDoc, 
                                Reader aDocReader ) throws GVException,GNVException
    {
        // The cursor is saved so the finally block can restore it even when parsing throws.
        Cursor lSaveCursor = getCursor();
        Document ld = null;
        boolean lbReturn = true;
        try{
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            IGNVXObjectStoreDriver lDriver = aWSDLDoc.getGNVXObjectFactory().getXObjectStoreDriver();

            IGNVParser lParser = GNVXMLFactory.createParser(lDriver);
            
            // The schema extension completes the local names, for example "wsdl2001.xsd" and
            // "soap-encoding2001.xsd" when the extension is "xsd".
            String lsExt = getDocument().getGNVXObjectFactory().getXObjectExtensionByType("schema");

            String lsExternalSchemaSet =
                new StringBuffer("\"")
                    .append("http://schemas.xmlsoap.org/wsdl/")
                    .append("\" \"").append("wsdl2001.").append(lsExt)
                    .append("\" ")
                    .toString();

            // The SOAP binding schema is named by its URL in the catalog, so that Xerces finds the
            // WSDL schema it imports (wsdl.xsd) beside it.
            String lsSOAPURL = getASchemaURLFromLocalCache("http://schemas.xmlsoap.org/wsdl/soap/");

            // The location for the SOAP binding pair is the resolved URL, not a local name.
            lsExternalSchemaSet = new StringBuffer(lsExternalSchemaSet)
                    .append( "\"")
                    .append("http://schemas.xmlsoap.org/wsdl/soap/")
                    .append("\" \"").append(lsSOAPURL)
                    .append("\"").toString();

            lsExternalSchemaSet = new StringBuffer(lsExternalSchemaSet)
                    .append( "\"")
                    .append("http://schemas.xmlsoap.org/soap/encoding/")
                    .append("\" \"").append("soap-encoding2001.").append(lsExt)
                    .append("\"").toString();

            lParser.setExternalSchemaSet(lsExternalSchemaSet);

            // This handler collects parse errors during the parse, and they are read back
            // afterwards.
            GNVErrorHandlerNontolerant lErrorHandler = new GNVErrorHandlerNontolerant();
            
            lParser.setNewErrorHandler(lErrorHandler);
            
            // Turns on schema validation so the external schema set is used.
            lParser.setSSValidation(true);

            // The three schemas needed to qualify the wsdl document
            // (wsdl, soap, soap encoding) are read from the catalog.
            Hashtable lSchemaValues = new Hashtable();

            // Each schema is read completely into memory. If a lookup fails, a GVWSDLException
            // with code dtWSDL002106 naming that namespace is thrown, and the parse never starts.
            CharArrayReader lwsdl = getASchemaDocFromLocalCache("http://schemas.xmlsoap.org/wsdl/",
                                                              lDriver);
            CharArrayReader lSOAP = getASchemaDocFromLocalCache("http://schemas.xmlsoap.org/wsdl/soap/",
                                                              lDriver);
            CharArrayReader lSOAPEnc = getASchemaDocFromLocalCache("http://schemas.xmlsoap.org/soap/encoding/",
                                                              lDriver);
            
            // Keys are the same locations written into the external schema set, so each schema
            // location the parser asks for maps to a reader filled from the catalog.
            lSchemaValues.put("wsdl2001." + lsExt, lwsdl);
            // Must be the same string used in the external schema set, or the resolver will not
            // match the SOAP location.
            lSchemaValues.put(lsSOAPURL, lSOAP);
            lSchemaValues.put("soap-encoding2001." + lsExt, lSOAPEnc);

            lParser.setSchemaEntityResolver(new GNVQualifyingSchemaEntityResolver( aWSDLDoc.getGNVXObjectFactory(), lSchemaValues));

            ld = lParser.parseXML(aDocReader);
                
            // Errors are stored on the window's document, which is the same object that
            // getDocDataPanel passes in.
            getDocument().setParseErrors(lErrorHandler.getParseErrors());
            
            // The result is false only if at least one error was collected; a null error set
            // counts as valid.
            if(lErrorHandler.getParseErrors() != null && 
                lErrorHandler.getParseErrors().getParseErrors().hasMoreElements())
                lbReturn = false;
            else
                lbReturn = true;
            
       }
       finally{
            setCursor(lSaveCursor);
       }

       return lbReturn;
    }

    // The URL of a schema of the catalog; a catalog entry that is no URL is on the class path.
    private String getASchemaURLFromLocalCache(String asSchemaFileName)
        throws GVException
    {
        try{
            // Maps the namespace to a catalog path. A path that is not a URL is resolved through
            // the context class loader, and if that resource is missing, the resulting exception
            // becomes GVWSDLException dtWSDL002106.
            String lsPath = GNVXObjectFactory.getDTDsLocalPath(asSchemaFileName);
            return GNVURLReadWrite.isURL(lsPath) ? lsPath
                : Thread.currentThread().getContextClassLoader().getResource(lsPath).toString();
        } catch(Exception ex){
            throw new GVWSDLException("dtWSDL002106",
                                        new Object[] {asSchemaFileName});
        }
    }

    // Reads a schema document out of the catalog.
    private CharArrayReader getASchemaDocFromLocalCache(String asSchemaFileName, IGNVXObjectStoreDriver aDriver)
        throws GVException
    {
        CharArrayReader lcr = null;
        try{
            // The stream is read in 4096-byte chunks until read returns zero or -1, and each chunk
            // is decoded with the platform default charset.
            InputStream lInput = GNVXObjectFactory.getCatalogResource(asSchemaFileName, aDriver); 
            byte[] lb = new byte[4096];
            int liBytesRead = 0;
            StringBuffer lsb = new StringBuffer();
        
            while((liBytesRead = lInput.read(lb)) > 0)
                lsb.append(new String(lb, 0, liBytesRead));
            
            lcr = new CharArrayReader(lsb.toString().toCharArray());
            
        } catch(Exception ex){
            throw new GVWSDLException("dtWSDL002106",
                                        new Object[] {asSchemaFileName});
        }
        
        return lcr;
    }
    
    /**
     * A wizard returns null when cancelled, and insertTextInXMLTextArea ignores null or empty
     * text, so nothing is inserted.
     */
    public void actionPerformed(ActionEvent e) 
    {
        String actionCommand = e.getActionCommand();
        if(actionCommand.equals("Message...")) {
            insertTextInXMLTextArea(createNewMessage(this));
        }
        else if(actionCommand.equals("Port Type...")) {
            insertTextInXMLTextArea(createNewPortType(this));
        }
        else if(actionCommand.equals("Binding...")) {
            insertTextInXMLTextArea(createNewBinding(this));
        }
        else if(actionCommand.equals("Service...")) {
            insertTextInXMLTextArea(createNewService(this));
        }
        else {
            super.actionPerformed(e);
        }
    }

    public boolean handleMenu(ActionEvent e){

        if ( e.getActionCommand().equals("Publish WSDL to Registry...") )
        {
            // The name and text come from the framework for this window, then the framework
            // publishes them.
            String lsName = getFramework().getWSDLName(this);
            String lsText = getFramework().getWSDLText(this);

            GXTFrameworkFactory.getFramework().publishToUDDI( lsName, lsText );
        }
        else if ( e.getActionCommand().equals("Create XML Templates...") )
        {
            try
            {
                GVWSDLCreateTemplates lCreateTemplates = null;
                try
                {
                    // The wait cursor covers only the construction of the dialog; the finally
                    // block restores the default cursor even if construction throws.
                    GVMainFrame.getMainFrame().setCursor( new Cursor( Cursor.WAIT_CURSOR ));
                    lCreateTemplates = new GVWSDLCreateTemplates( this, getWSDLResource() );
                }
                finally
                {
                    GVMainFrame.getMainFrame().setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
                }

                // The dialog is shown only when the WSDL has message parts; otherwise the user
                // gets an information message.
                if ( lCreateTemplates.hasAvailableMessageParts() )
                {
                    lCreateTemplates.show();
                    lCreateTemplates.dispose();
                }
                else
                {
                    GVOptionPane.showMessageDialog(
                        getFrame(),
                        GVMessage.getMsg("wsdl.GVWSDLResourceMenu.NoAvailableMessageParts") );
                }
            }
            catch(Exception e1)
            {
            }
        }

        // The superclass is called for every command, including the two handled above, and its
        // result is returned.
        return super.handleMenu(e);
    }

    /**
    * @return Returns the WSDL resource of this window.
    */
    public GNVWSDLResource getWSDLResource() 
    {
        return (GNVWSDLResource)getResource();
    }

    /**
     * @return Returns the IGXTFramework instance.
     */
    public IGXTFramework getFramework() 
    {
        return GXTFrameworkFactory.getFramework();
    }

/**
 * This method will launch the Add Message Dialog wizard.
 *
 * @param aIntFrame The internal frame to be owned by the 
 *                  wizard dialog
 */
    public String createNewMessage(JInternalFrame aIntFrame){
        String lsText = null;
        GVAddMessageDialog lDlg = new GVAddMessageDialog(GVMainFrame.getMainFrame(), aIntFrame);
        lDlg.show();
        // The text is returned only when the user confirmed, and it is read before dispose. The
        // other three wizard methods follow the same pattern.
        if(lDlg.isConfirmed())
            lsText = lDlg.getString();
        lDlg.dispose();
        
        return lsText;
    }

/**
 * This method will launch the Add PortType Dialog wizard
 */
    public String createNewPortType(JInternalFrame aIntFrame){
        String lsText = null;
        GVAddPortTypeDialog lDlg = new GVAddPortTypeDialog(GVMainFrame.getMainFrame(), aIntFrame);
        lDlg.show();
        if(lDlg.isConfirmed())
            lsText = lDlg.getString();
        lDlg.dispose();
        
        return lsText;
    }

/**
 * This method will launch the Add Service Dialog wizard
 */
    public String createNewService(JInternalFrame aIntFrame){
        String lsText = null;
        GVAddServiceDialog lDlg = new GVAddServiceDialog(GVMainFrame.getMainFrame(), aIntFrame);
        lDlg.show();
        if(lDlg.isConfirmed())
            lsText = lDlg.getString();
        lDlg.dispose();
        
        return lsText;
    }

/**
 * This method will launch the Add Binding Dialog wizard
 */
    public String createNewBinding(JInternalFrame aIntFrame){
        String lsText = null;
        GVAddBindingDialog lDlg = new GVAddBindingDialog(GVMainFrame.getMainFrame(), aIntFrame);
        lDlg.show();
        if(lDlg.isConfirmed())
            lsText = lDlg.getString();
        lDlg.dispose();
        
        return lsText;
    }

	/**
	 * <b>Reload the Model Tree view as the Tree view of the
	 * text view</b>
	 *
	 * @param e The event generated by clicking on the Model Tree view 
	 */

	public void reloadTree_actionPerformed(ActionEvent e) 
	{
		// Works only when the document panel is the current panel. The resource is rebuilt from
		// the component text, then the panel's document is pointed at the new DOM before the panel
		// is reset.
		if (mDocDataPanel == getCurrentPanel())
		{
			getBaseXObject().initFromXMLString(getComponentString());
			mDocDataPanel.getDocument().setDocument(getDocument().getDocument());
			mDocDataPanel.resetDocument();
		}
	}

	/**
	 * Returns the popup menu id used for the tree view of the WSDL window.
	 */
	
	protected int getPopupMenuTreeView()
	{
		return 17;
	}

    public GNVXMLDocument getDocument()
    {
        return this.getWSDLResource().getXMLDocument();
    }

    public void setDocument(Document doc)
    {
        ((GNVWSDLResource)getResource()).setDocument(doc);
    }

/**
 * This method will wrap the insertion of a wsdl segment
 * into the XML text area at the current caret position.
 *
 * @param asInsertText The wsdl segment
 */
    public void insertTextInXMLTextArea(String asInsertText) {
        
        // The caret position is clamped to zero if negative. Insertion errors, such as a position
        // past the end, are only printed, and the text area is left unchanged.
        int liInsertPos = getDocDataPanel().getXMLTextArea().getCaretPosition();
        
        if((asInsertText == null) || asInsertText.equals(""))
            return;
        if(liInsertPos < 0)
			liInsertPos = 0;
        try{
            getDocDataPanel().getXMLTextArea().getDocument().insertString(liInsertPos,
                        asInsertText, /* use current text attributes */ null);
        } catch(Exception ex){
            ex.printStackTrace();
        }
        
    }

    protected DataFlavor[] getSupportedFlavors() throws ClassNotFoundException
    {
        // A single flavor, an XML MIME type with a wsdl=true parameter. The DataFlavor constructor
        // may throw ClassNotFoundException, hence the throws clause.
        DataFlavor[] lDataFlavors = { new DataFlavor("text/xml; charset=utf-8; wsdl=true") };
        return lDataFlavors;
    }

	public boolean isWSDLResourceWindow()
	{
		return true;
	}

	/**
	 * Window menu that adds a Resource menu and an XML view submenu to the base resource menu.
	 */
	static class GVWSDLResourceMenu extends GVResourceMenuBase
	{
		protected JMenu mResourceMenu;  // Additional menu needed for WSDL window.
		protected GVFrame	mFrame;
        /**
         * The same window object is passed for both parameters, so mWindow and mFrame refer to one
         * instance.
         */
        final GVWSDLResourceWindow mWindow;

		public GVWSDLResourceMenu(GVWSDLResourceWindow window, GVWSDLResourceWindow aFrame)
		{
			super(aFrame);
            mWindow = window;
			mResourceMenu = null;
			mFrame	= aFrame;
		}      
      
		protected void addResourceMenuItems()
		{
			super.addResourceMenuItems();
			// The Resource menu goes in at index 3, after the items added by the superclass.
			add(getResourceMenu(), 3);
			addXMLViewMenuItem();
		}

		public JMenu getResourceMenu() 
		{
			// The items are built once. Swing uses each item's text as its default action command,
			// which is what handleMenu compares.
			if(mResourceMenu == null)
			{
				JMenuItem lItem = null;
		
				mResourceMenu = new JMenu("Resource");
				
				lItem = new JMenuItem("Publish WSDL to Registry...");
				mResourceMenu.add(lItem);
				lItem.addActionListener(getMenuProcessor());

				lItem = new JMenuItem("Create XML Templates...");
				mResourceMenu.add(lItem);
				lItem.addActionListener(getMenuProcessor());
			}
			return mResourceMenu;
		}

		public void addXMLViewMenuItem()
		{
			// Added only if the base class created the View menu.
			if (mViewMenu != null)
				mViewMenu.add(createXMLViewSubMenu());
		}

		protected String getBundleLocation()
		{										   
			return "com.syrorio.b2b.dt.wsdl.GVWSDLResourceMenu";
		}

		protected boolean generateMenuFile()
		{
			return false;
		}

		protected com.syrorio.b2b.rt.GNVResourceBundle findMenuBundle(String asKey)
		{
			com.syrorio.b2b.rt.GNVResourceBundle lMenuBundle = null;
			com.syrorio.b2b.rt.GNVResourceBundle lTemp = null;
			try
			{
				lTemp = com.syrorio.b2b.rt.GNVResourceBundle.getBundle("com.syrorio.b2b.dt.wsdl.GVWSDLResourceMenu");
			}
			catch (java.lang.Exception e)
			{
				// Ignored; the lookup below falls back to the base bundle.
			}
			// The WSDL bundle is used only if it loaded and has the key; otherwise the base lookup
			// runs. For example, a key missing from the WSDL bundle falls back to
			// super.findMenuBundle.
			if(lTemp == null || !lTemp.hasKey(asKey))
				lMenuBundle = super.findMenuBundle(asKey);
			else
				lMenuBundle = lTemp;
			return lMenuBundle;
		}
	}
}
