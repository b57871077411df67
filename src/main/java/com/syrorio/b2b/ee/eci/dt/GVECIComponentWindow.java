/*
 * Provides the design-time window for an ECI component. It shows a COBOL copybook as a tree,
 * either alone, with the record's data beside it, or as a hex dump. From tree nodes or drops the
 * user builds map, repeat and decision actions, and a copybook can be auto-mapped into an XML
 * document with its actions and an optional XML template. The constructor checks the connection's
 * code page, then jbInit and setupInfoPanel assemble the info panel, a header split pane and the
 * tree inside a vertical split pane. The view mode field (0, 1 or 2) is shared state that the
 * resize, divider and refresh handlers read to place the data column or rebuild the dump, and Find
 * and Find Next keep the last hit's offsets and path so a later search resumes just past it.
 */
package com.syrorio.b2b.ee.eci.dt;

import com.syrorio.b2b.dt.GVActionTreePanel;
import com.syrorio.b2b.dt.GVBasicToolBar;
import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVIconFactory;
import com.syrorio.b2b.dt.GVInternalFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVPrint;
import com.syrorio.b2b.dt.GVSplitPane;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;
import com.syrorio.b2b.dt.GVXComponentMenuBase;
import com.syrorio.b2b.dt.GVXComponentTreePanel;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.dt.IGVDropHandler;
import com.syrorio.b2b.dt.action.GVActionFactory;
import com.syrorio.b2b.dt.context.GVContextMenuHelper;
import com.syrorio.b2b.dt.context.IGVContextUser;
import com.syrorio.b2b.dt.datatransfer.GVXPathTransferObject;
import com.syrorio.b2b.ee.common.cobol.dt.GVCOBOLTree;
import com.syrorio.b2b.ee.common.cobol.dt.GVCopybookSearchDialog;
import com.syrorio.b2b.ee.common.cobol.dt.GVECIAutoXMLDialog;
import com.syrorio.b2b.ee.common.cobol.dt.IGVCopybookHandler;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLField;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLMapField;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLMapHelper;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLRecord;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIEncoding;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocComponent;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.action.GNVGeneralRepeatAction;
import com.syrorio.b2b.rt.action.GNVMapAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeListener;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as its own drop handler, tree-selection listener and copybook handler; the copybook handler
 * methods at the end expose the selected record and the ECI component to callers such as the
 * search and auto-map dialogs.
 */
public class GVECIComponentWindow
        extends GVXComponentBaseWindow implements IGVContextUser, IGVDropHandler, TreeSelectionListener,
        IGVCopybookHandler
{
    String                       msCurrentTreeObject;
    GVCOBOLTree                  mCOBOLTree;
    JScrollPane                  mTreeAndDataScrollPane;
    JSplitPane                   mTitlePane;
    JPanel                       mExpandAndNamePanel;
    GVButton                     mExpandButton;
    /**
     * True means the next click of the expand button expands the tree from the root; false means
     * the next click collapses it. setupInfoPanel sets the starting value from how many rows the
     * new tree shows.
     */
    boolean                      mbExpand    = false;
    JLabel                       mCopybookLabel;
    JLabel                       mDataLabel;
    JPanel                       mTreeDataTitlePanel;
    /**
     * Last "Hex Data" menu event, kept so updateCopyBookPanel can rebuild the dump while the
     * window is in data view; dataDisplay_actionPerformed does not read the event it is given.
     */
    private ActionEvent          mActionEvent = null;
    public int                   miViewMode = 0;       //0=structure, 1=structure+data, 2=data
    /**
     * Icons are loaded once and shared by every window; the expand button switches between them to
     * show what its next click will do.
     */
    protected static Icon sExpand = GVIconFactory.getGVIconFactory().getIcon(GVIconFactory.EXPAND);
    protected static Icon sContract = GVIconFactory.getGVIconFactory().getIcon(GVIconFactory.COLLAPSE);

    /**
     * Execute button; setStartEnabled enables or disables it together with the base window's own
     * start control, and jbInit adds it to the tool bar.
     */
    GVButton                     mPopulateButton =
        GVBasicToolBar.createToolButton(GVIconFactory.EXECUTE, GVIconFactory.EXECUTEO,
                               -1, GVIconFactory.EXECUTED);
    GVECIInfoPanel               mInfoPanel;
    GVXComponentTreePanel        mTreePanel;
    GVActionTreePanel            mActionPanel;
    GVECIComponentMenu          mMenu;
    GVSplitPane                  mSplitPane;
    /**
     * Hex-dump text area, created on the first switch to data view and reused afterwards with only
     * its text replaced.
     */
    MyTextArea                   mDumpData = null;
    /**
     * Record whose tree is displayed; mCopybook_actionPerformed moves the default flag from this
     * record to the newly chosen one.
     */
    GNVCOBOLRecord               mSelectedRecord = null;
    /**
     * Text of the last generated dump; it stays null until data view has been shown once, and
     * until then Print Data does nothing.
     */
    String                       msDumpData = null;
    boolean                      mbDumpDisplay = false;
    /**
     * A single mouse listener instance, attached to each tree this window builds, including trees
     * rebuilt after a copybook change.
     */
    GVCOBOLTreeMouseListener      mMouseAdaptor = new GVCOBOLTreeMouseListener(this);
    GNVCOBOLMapHelper            mHelper =  null;
    /**
     * Offsets of the last match inside a node's data text and structure text; -1 means there is no
     * previous match, so the next search in a node starts at index 0.
     */
    private int                  miFindDataPos = -1;
    private int                  miFindStructurePos = -1;
    /**
     * Set once a tree search has been confirmed in the search dialog; until then Find Next falls
     * back to a full Find.
     */
    private boolean              mbSetSearchXMLCriteria = false;
    private boolean              mbSearchData = true;
    private boolean              mbSearchStructure = true;
    private boolean              mbIgnoreCase = true;
    private boolean              mbWholeWord = false;
    /**
     * The same buffer instance is kept for the window's whole life; setSearchText clears it and
     * appends the new text rather than replacing it.
     */
    private StringBuffer         msSearchText = new StringBuffer();;
    /**
     * Path of the node that produced the last match; new tree selections are compared with it to
     * decide whether the saved offsets still apply.
     */
    TreePath                     mSearchPath = null;

    public GVECIComponentWindow(GVFrame aGVFrame, GNVECIComponent aECI)
    {
        super(aGVFrame, aECI);
        setDefaultWindowSize();
        mMenu = new GVECIComponentMenu(this);
        setBasicMenu(mMenu);
                
        //Check connection information
        try 
        {
            // The code page must be usable before any panel is built; if this test throws, the
            // constructor ends with an exception and no window is built.
            aECI.getECIConnection().testCodePageForConnection();
        } catch (Exception ee)
        {
            // The configured code page is read here only so the error message can name it; a
            // missing value is reported as an empty string.
            String lsCodePage = ((GNVConnectionComponent)aECI.getECIConnection()).getConnection().getVar( "Code Page" );

            if ( lsCodePage == null )
                lsCodePage = "";
                
            // The window is taken off the frame menu's window list before the exception leaves the
            // constructor, because the caller never receives a window object to close.
            aGVFrame.getBasicMenu().removeWindowFromList( this );
            
            // Unchecked exception carrying the code page and the component name as message
            // arguments.
            throw new GVRPCRuntimeException("dtCICSRPC000106", new Object[] { lsCodePage, aECI.getName() } );
        }

        mHelper = new GNVCOBOLMapHelper( aECI );

        try
        {
            // A failure while building the panels is shown as a warning naming the component, and
            // construction still completes, so the window can open with only part of its layout.
            jbInit();
        } catch (Exception ex)
        {
            GVMessageDialog.showMessageDialog(getFrame(), GVMessageDialog.WARNING, new GVRPCException(
                                                                                    "dtCICSRPC000104",
                                                                                    new Object[] {
                                                                                    aECI.getName() }));
        }
    }

    private void jbInit() throws Exception
    {
        // The XML tree panel and action tree panel are created first; map, drop and auto-map
        // handling later read expressions from the former and add actions to the latter.
        mTreePanel = new GVXComponentTreePanel(this, true);
        mActionPanel = new GVActionTreePanel(this);

        // Builds the copybook tree, header pane and the vertical split pane kept in mSplitPane.
        setupInfoPanel();

        // The Execute button is appended after a separator to the tool bar inherited from the base
        // window.
        super.mToolBar.addSeparator();
        super.mToolBar.addToolButton( mPopulateButton, "Execute Request", "Execute");

        getContentPane().add(super.mToolBar, BorderLayout.NORTH);
        // The centre of the content pane comes from the base window's panel manager rather than
        // directly from mSplitPane.
        getContentPane().add(getPanelManager().getContainer(), BorderLayout.CENTER);
    }

    // Get the Component underlying the class
    public GNVECIComponent getComponent()
    {
        return (GNVECIComponent) getBaseXObject();
    }

    public void addMenuActions( JMenu aActionMenu )
    {
        super.addMenuActions(aActionMenu);
        
        // add specific action menu items here
        String lsCat = "rpc";

        // Get the enumeration of action name mappings by category
        Enumeration lEnum = GVActionFactory.getActionDisplayListByCategory(lsCat);

        // For each component add a menu item
        while (lEnum != null && lEnum.hasMoreElements())
        {
            // Each pair maps a display label (key) to an action type (value); the type becomes the
            // item's action command, so handleMenu receives the type rather than the label.
            GNVKeyValuePair lPair = (GNVKeyValuePair) lEnum.nextElement();
            String lsType = (String) lPair.getValue();
            String lsDisplay = lPair.getKey();

            JMenuItem lMenuItem = new JMenuItem();
            lMenuItem.setText(lsDisplay);
            lMenuItem.setActionCommand(lsType);
            aActionMenu.add(lMenuItem);
            // actions are handled by the window - just add listener
            lMenuItem.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Every generated item goes through handleMenu, which passes commands it does
                    // not handle on to the base window.
                    handleMenu(ae);
                }
            });
        }

        aActionMenu.addSeparator();
    }

    // Get called at the end of Component execution to update the Copybook Panel
    public void endComponentExecution()
    {
        // Refreshes the copybook view after execution, so that in data view the hex dump is
        // regenerated from the record's current bytes.
        updateCopyBookPanel();
    }

    public boolean handleMenu(ActionEvent e)
    {

        // "Execute" is consumed here and returns true without reaching the base window's
        // handleMenu.
        if (e.getActionCommand().equals("Execute"))
        {
            executeComponent();
            return true;
        }
        else if ( e.getActionCommand().equals( "Auto Map Copybook..." ) )
        {
            // The auto-map dialog runs first; the same command is then still passed on to the base
            // window's handleMenu.
            processCopyBookToFromXML();
        }
                
        return( super.handleMenu( e ) );
    }

    //auto map copybook to xml document
    private void processCopyBookToFromXML()
    {
        
        // Declared outside the try so the finally block can delete the temporary template file if
        // a later step throws.
        File lTemplateFile = null;
        
        //open dialog with options
        GVECIAutoXMLDialog lDialog =
            new GVECIAutoXMLDialog( this, this );
        // The dialog's answers (copybook, document, direction, template and category options) are
        // read only after show() returns, and only when isOK reports confirmation.
        lDialog.show();
        // The cursor in use before the wait cursor is saved so the finally block restores it on
        // every path.
        Cursor lSaveCursor = getCursor();
        try 
        {
        
            if( lDialog.isOK() )
            {
                //get record
                GNVCOBOLRecord lCobolRecord = getComponent().findCopyBookByName( lDialog.getCopyBookName() );
                boolean lbIsInputMap = lDialog.isInputMap();

                String lsDocName = lDialog.getDocumentName();
                // The target document is looked up by name and created when it does not exist yet.
                GNVXMLDocument lXMLDoc = ((GNVComponent)getComponent()).findOrCreateDocument( lsDocName, false );
                setCursor( new Cursor( Cursor.WAIT_CURSOR ) );

                // build the actions and DOM.
                GNVCOBOLMapHelper lHelper = new GNVCOBOLMapHelper( (GNVECIComponent)getXComponent() );
                GVActionTreePanel lP = this.getActionTreePanel();
                // detach the action panel from the action model while the actions are built
                this.getXComponent().getActionModel().removeGemActionModelChangeListener(lP);
                lHelper.buildDOMAndActions( lDialog.getDocumentName(), getCurrentAction(), lbIsInputMap, lCobolRecord );
                this.getXComponent().getActionModel().addGemActionModelChangeListener(lP);
                lP.refresh();
                                
                if( lDialog.getCreateXMLTemplate() )
                {
                    // A template name of "{ANY}" means no template is written; only the DOM and
                    // actions built above are kept.
                    if( ! lDialog.getTemplateName().equals( "{ANY}" ) )
                    {
                        if( lDialog.isNewCategory() )
                        {
                            //create category
                            getExplorerFrame().addXMLCategory( lDialog.getCategoryName() );
                        }

                        boolean lbNewXMLTemplate = lDialog.isNewTemplate();

                        // When an existing template is replaced, its component is loaded before
                        // the repository entry is deleted, so deleteSamplesAndDTD can still read
                        // its sample and DTD names afterwards.
                        if( ! lbNewXMLTemplate )
                        {
                            // replace the existing xml template
                            GNVXMLDocComponent lXMLDocComponent =
                                (GNVXMLDocComponent)getGNVXObjectFactory().createXMLDocObject( lDialog.getCategoryName(),
                                                                                       lDialog.getTemplateName() );
                            GNVXObjectFactory lFactory = getGNVXObjectFactory();
                            lFactory.deleteXMLComponentObject( lDialog.getCategoryName(), lDialog.getTemplateName() );

                            deleteSamplesAndDTD( lXMLDocComponent,
                                                 lDialog.getCategoryName() );
                        }

                        // Repository data file name, e.g. template "ORDER" gives "ORDER.xml"; it
                        // differs from the temporary file's name, which File.createTempFile builds
                        // from the same prefix plus generated characters.
                        String lsFileName = lDialog.getTemplateName();
                        lsFileName += ".xml";

                        CharArrayWriter lCharArrayWriter = new CharArrayWriter();
                        // The document is serialized in formatted form into memory first, then
                        // written in one call to the temporary file.
                        lXMLDoc.printWithFormat( lCharArrayWriter );
                        
                        GNVXMLDocComponent lXMLDocComponent =
                            (GNVXMLDocComponent)getGNVXObjectFactory().createXObject( "xmldoc" );
                        lXMLDocComponent.setName( lDialog.getTemplateName() );
                        lXMLDocComponent.setCategory( lDialog.getCategoryName() );

                        lTemplateFile = File.createTempFile( lDialog.getTemplateName(), ".xml" );                                       
                        FileWriter lWriter = new FileWriter( lTemplateFile );
                        lWriter.write( lCharArrayWriter.toCharArray() );
                        lWriter.close();

                        String lsPathAndFile = lTemplateFile.getAbsolutePath();

                        String lsDir = "";
                        String lsTempFileName = "";

                        int liIndex = 0;

                        // The absolute path is split at its last "/" or, failing that, its last
                        // "\\", so the directory keeps its trailing separator; e.g.
                        // "/tmp/ORDER123.xml" gives "/tmp/" and "ORDER123.xml". With neither
                        // separator both parts stay empty.
                        if( ( liIndex = lsPathAndFile.lastIndexOf( "/" ) ) != -1 )
                        {
                            lsDir = lsPathAndFile.substring( 0, liIndex + 1 );
                            lsTempFileName = lsPathAndFile.substring( liIndex + 1 );
                        }
                        else
                        {
                            if( ( liIndex = lsPathAndFile.lastIndexOf( "\\" ) ) != -1 )
                            {
                                lsDir = lsPathAndFile.substring( 0, liIndex + 1 );
                                lsTempFileName = lsPathAndFile.substring( liIndex + 1 );
                            }
                        }

                        // Default input, default output and the XML element all refer to the
                        // temporary file's name inside that directory.
                        lXMLDocComponent.setDefaultInput( lsTempFileName );
                        lXMLDocComponent.setDefaultOutput( lsTempFileName );
                        lXMLDocComponent.setCurrentDocDirectory( lsDir );

                        lXMLDocComponent.addXMLElement( lsTempFileName, true );

                        //copy file into the import dir and let the underlying logic handle
                        //the generation of samples and DTD's
                        lXMLDocComponent.copyFileIntoImportDir( lsPathAndFile );

                        // The temporary file is deleted once it has been copied into the import
                        // directory; clearing the reference keeps the finally block from deleting
                        // it a second time.
                        lTemplateFile.delete();
                        lTemplateFile = null;

                        lXMLDocComponent.saveToXMLFile();

                        //apply the xml document to the doc component.

                        lXMLDoc.setXMLCategory( lDialog.getCategoryName() );
                        // Links the generated document to the new repository template by category,
                        // template name and data file name.
                        lXMLDoc.setRepositoryName( lDialog.getTemplateName() );
                        lXMLDoc.setXMLDataFile( lsFileName );
                    }//if temp is any then do nothing
                }                               
            }
        }
        catch ( Exception lExc )
        {
            // Any failure in the mapping or template steps is shown as one error dialog wrapping
            // the exception; steps after the failing one are skipped.
            GVMessageDialog.showMessageDialog( this,
                                             GVMessageDialog.ERROR,
                                             new GVRPCException( "dtCICSRPC000101",lExc ) );
        }
        finally
        {
            setCursor( lSaveCursor );
            
            // Non-null only when an exception occurred after the temporary file was created and
            // before it was deleted above.
            if ( lTemplateFile != null )
            {
                lTemplateFile.delete();
            }
            
            // Windows are updated and the dialog disposed whether or not the user confirmed.
            updateWindows();
            lDialog.dispose();
        }
    }
    
    void mCOBOLTree_TreeSelectionChange( TreeSelectionEvent e )
    {
        TreePath lPath = e.getPath();
        // Selecting any node other than the last match's node clears the saved offsets, so the
        // next search starts at the first character of each node; reselecting the match's node
        // keeps them, so Find Next moves past the previous hit.
        if (!isSearchPathSameAsSelected( lPath ))
        {
            resetSearchPos();
        }
    }

    public void setStartEnabled(boolean abFlag) 
    {
        mPopulateButton.setEnabled(abFlag);
        super.setStartEnabled(abFlag);
    }

    public GVXComponentTreePanel getXMLTreePanel()
    {
        return mTreePanel;
    }
    
    public GVECIInfoPanel getECIInfoPanel()
    {
        return mInfoPanel;
    }

    public GVActionTreePanel getActionTreePanel()
    {
        return mActionPanel;
    }

    public GVXComponentMenuBase getGVMenu()
    {
        return mMenu;
    }
    
    public JComponent getComponentPanel()
    {
        // The vertical split pane built in setupInfoPanel, with the info panel above and the
        // copybook header and tree below.
        return mSplitPane;
    }
    
    void deleteSamplesAndDTD( GNVXMLDocComponent aComponent, String asCategory )
    {
        //get list of svc's in the category.
        //for each svc get the sample name and the dtd name's
        //for each of the component sample names and dtd names - delete from the collection if
        //  that is same dtd used in the other component.
        //delete the samples and dtd's from the map which is not shared between other components.
        
        //Get enum of the xml document components in the category
        Enumeration lXMLSiblingcomponents = null;
        try 
        {
            // If the category's document list cannot be read, the method returns and nothing is
            // deleted.
            lXMLSiblingcomponents = 
                GVXObjectFactory.getXMLDocList( asCategory, aComponent.getGNVXObjectFactory() );
        } catch (Exception e)
        {
            return;
        }
        
        // Distinct sample names and DTD names (chained DTDs included) of the template being
        // replaced; names still used by any sibling are struck from these lists and only the rest
        // are deleted.
        Vector lVSamples = getXMLObjectSamples( aComponent ); //all samples known to the currrent component
        Vector lVDTDs = getXMLObjectDTDs( aComponent ); //all dtds's referred to by the current component
        
        //delete samples and dtd's found by the enum svc's.
        try
        {
            if( lXMLSiblingcomponents != null &&
                lVSamples != null &&
                lVDTDs != null )
                
            {
                // The walk stops early once both lists are empty, because no remaining sibling
                // could strike any more names.
                while( lXMLSiblingcomponents.hasMoreElements() &&
                       ( lVSamples.size() > 0 ||
                         lVDTDs.size() > 0 ) )
                {
                    GNVXObjectInfo lInfo = (GNVXObjectInfo)lXMLSiblingcomponents.nextElement();
                    // Each sibling is loaded by name through the factory so its sample and DTD
                    // names can be read.
                    GNVXMLDocComponent lSibling =
                        (GNVXMLDocComponent)getGNVXObjectFactory().createXObject( lInfo.getXObjectName());
                    
                    Vector lVSiblingSamples = getXMLObjectSamples( lSibling );
                    Vector lVSiblingDTDs = getXMLObjectDTDs( lSibling );

                    //delete the common entries from the current component's vector's.
                    for( int i = 0; i < lVSamples.size(); i++ )
                    {
                        // After removeElementAt the later entries shift left, so i is decremented
                        // to examine the element now at the same index; e.g. with [A, B, C] and a
                        // sibling using A and B, A goes, then B at index 0, leaving [C].
                        if( lVSiblingSamples.contains( lVSamples.elementAt( i ) ) )
                        {
                            lVSamples.removeElementAt( i );
                            i--;
                        }
                    }
                    
                    for( int i = 0; i < lVDTDs.size(); i++ )
                    {
                        
                        // Same shift-and-recheck pattern as the sample loop, applied to the DTD
                        // names.
                        if( lVSiblingDTDs.contains( lVDTDs.elementAt( i ) ) )
                        {                            
                            lVDTDs.removeElementAt( i );
                            i--;
                        }
                    }
                }
            }
        }
        catch( GNVException lE )
        {
            // If a sibling cannot be read, nothing is deleted.
            return;
        }
        
        GNVXObjectFactory lFactory = getGNVXObjectFactory();
        
        if( lVSamples == null ||
            lVDTDs == null )
        {
            return;
        }
        
        for( int i = 0; i < lVSamples.size(); i++ )
        {
            // Each sample not used by any sibling is deleted from the category.
            lFactory.deleteSampleByName( asCategory, (String)lVSamples.elementAt( i ) );
        }
        
        for( int i = 0; i < lVDTDs.size(); i++ )
        {
            String lsDTD = (String)lVDTDs.elementAt( i );
            // Empty DTD names are skipped; the others are removed through the same
            // deleteSampleByName call used for samples.
            if( ! lsDTD.equals( "" ) )
            {
                lFactory.deleteSampleByName( asCategory, lsDTD );
            }
        }
    }
    
    Vector getXMLObjectSamples( GNVXMLDocComponent aComponent )
    {
        // Returns each element's sample name once, in element order; a name shared by several
        // elements is kept only at its first occurrence.
        Vector lv = new Vector();
        for( int i = 0; i < aComponent.getXMLElementCount(); i++ )
        {                           
            String lsSampleName = aComponent.getXMLNameAt( i );
            
            if( ! lv.contains( lsSampleName ) )
            {                           
                lv.addElement( lsSampleName );
            }
        }
        
        return lv;
    }
    
    Vector getXMLObjectDTDs( GNVXMLDocComponent aComponent )
    {
        // Collects each element's current DTD followed by its chained DTDs, each name once; a null
        // chained-DTD enumeration adds nothing.
        Vector lv = new Vector();
        for( int i = 0; i < aComponent.getXMLElementCount(); i++ )
        {                           
            String lsDTDName = aComponent.getCurrentDTDAt( i );
            
            if( ! lv.contains( lsDTDName ) )
            {                           
                lv.addElement( lsDTDName );
            }
            
            Enumeration leChainedDTDs = aComponent.getChainedDTDsAt( i );
            if( leChainedDTDs != null ) 
            {   
                while( leChainedDTDs.hasMoreElements() )
                {
                    String lsChainedDTD = (String)leChainedDTDs.nextElement();
                    if( ! lv.contains( lsChainedDTD ) )
                    {
                        lv.addElement( lsChainedDTD );
                    }
                }
            }
        }
        
        return lv;
    }
    
    public void dispose()
    {
        // References to panels and controls are cleared before the base dispose; after this,
        // mTitlePane_propertyChange and updateCopyBookPanel return without doing work because
        // their panels are null.
        msCurrentTreeObject = null;
        mPopulateButton = null;
        mCOBOLTree = null;
        mInfoPanel = null;
        mTreePanel = null;
        mActionPanel = null;
        mMenu = null;
        mSplitPane = null;
        mTreeAndDataScrollPane = null;
        mTitlePane = null;
        mExpandAndNamePanel = null;
        mTreeDataTitlePanel = null;
        mExpandButton = null;

        super.dispose();
    }

    //build the window pane, specify listeners, etc.
     public void setupInfoPanel() throws Exception
    {
        // The window starts in structure-plus-data view.
        miViewMode = 1;
        mInfoPanel = new GVECIInfoPanel( getComponent() );

        // Zero minimum sizes let the split panes shrink these components completely.
        mInfoPanel.setMinimumSize( new Dimension( 0, 0 ) );
        mInfoPanel.setPreferredSize( new Dimension( 400, 400 ) );
        // Choosing another copybook in the info panel rebuilds the tree for that record.
        mInfoPanel.getCopybook().addActionListener(
        new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    mCopybook_actionPerformed();
                }
            });

        // The info panel's current selection becomes the displayed record.
        GNVCOBOLRecord lRecord = mInfoPanel.getSelectedRecord();
        mSelectedRecord = lRecord;
        
        //Try to force generation of the buffer for navigating and potential drag-and-drop
        try
        {
            // If the data area cannot be built, the trace is printed and the tree is still
            // created.
            lRecord.getDataArea();
        } catch (GNVException ex)
        {
             ex.printStackTrace();
        }
        
        mCOBOLTree = new GVCOBOLTree( this, getComponent(), lRecord );            
        mCOBOLTree.setMinimumSize( new Dimension( 0, 0 ) );
        
        mCOBOLTree.addMouseListener( mMouseAdaptor );
        mCOBOLTree.addTreeSelectionListener( new javax.swing.event.TreeSelectionListener(){
                public void valueChanged(javax.swing.event.TreeSelectionEvent e)
                {
                    mCOBOLTree_TreeSelectionChange(e);
                }
            }  );
        // Drops on the tree are handed to the frame, which must implement IGVDropHandler for this
        // cast to succeed.
        mCOBOLTree.setDropHandler( (IGVDropHandler )getFrame() );

                 
        mTreeAndDataScrollPane = new JScrollPane();
        mTreeAndDataScrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        mTreeAndDataScrollPane.getViewport().add( mCOBOLTree );
        mTreeAndDataScrollPane.setMinimumSize( new Dimension( 0, 0 ) );
        mTreeAndDataScrollPane.setPreferredSize( new Dimension( 150, 400 ) );
        mTreeAndDataScrollPane.setBackground(Color.lightGray);
        mTreeAndDataScrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );

        mExpandAndNamePanel = new JPanel();
        mExpandAndNamePanel.setLayout(new BorderLayout());
        // The label shows the selected record's object name after two leading spaces.
        mCopybookLabel = new JLabel( "  " + mSelectedRecord.getCobolRecordObjName() );
        mExpandButton = new GVButton();
        mExpandButton.setBorder(null);
        mExpandButton.setOpaque(false);
        
        // More than one visible row means children are already showing, so the button starts in
        // collapse state; with only the root showing it starts in expand state.
        if ( mCOBOLTree.getRowCount() > 1 )
        {
            mbExpand = false;
            mExpandButton.setIcon( sContract );
        }
        else
        {
            mbExpand = true;
            mExpandButton.setIcon( sExpand );
        }

        mExpandButton.addActionListener(
        new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                mExpandButton_actionPerformed(ae);
            }
        });
        mExpandAndNamePanel.add(mExpandButton, BorderLayout.WEST);
        mExpandAndNamePanel.add(mCopybookLabel, BorderLayout.CENTER);
        mExpandAndNamePanel.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        mExpandAndNamePanel.setOpaque(false);

        mDataLabel = new JLabel("Data");
        mDataLabel.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        // Header row above the tree: copybook name on the left, "Data" on the right; its divider
        // position decides where the tree draws data.
        mTitlePane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, mExpandAndNamePanel, mDataLabel );
        mTitlePane.setContinuousLayout(true);
        mTitlePane.setBackground (GVFrame.getDefaultBackgroundColor());
        mTitlePane.setOpaque(true);
        // Before the pane is laid out its width is 0, so this first divider position is 0;
        // treeDataTitle_componentResized later sets two thirds of the real width, e.g. 600 pixels
        // gives 400.
        int dividerPos = (mTitlePane.getWidth()*2)/3;
        mTitlePane.setDividerLocation(dividerPos);
        mTitlePane.setEnabled(true);
        // Every property change of the header pane, divider moves included, re-applies the data
        // offset to the tree.
        mTitlePane.addPropertyChangeListener(
        new PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent pe)
            {
                mTitlePane_propertyChange();
            }
        });
        // Keeps the tree's data column lined up with the "Data" header.
        mCOBOLTree.setDataOffset ( mTitlePane.getDividerLocation() );

        mTreeDataTitlePanel = new JPanel();
        mTreeDataTitlePanel.setLayout(new BorderLayout());
        mTreeDataTitlePanel.add("North", mTitlePane );
        mTreeDataTitlePanel.add("Center", mTreeAndDataScrollPane );

         // Each resize of the lower panel recomputes the divider for the current view mode.
         mTreeDataTitlePanel.addComponentListener(
          new ComponentAdapter()
            {
            public void componentResized(ComponentEvent ce)
            {
            treeDataTitle_componentResized(ce);
            }
          }
         );

         mbDumpDisplay = false;
   
        // Info panel above, header and tree below; the divider is fixed at 30 pixels and cannot be
        // dragged.
        mSplitPane = new GVSplitPane(  JSplitPane.VERTICAL_SPLIT, mInfoPanel, mTreeDataTitlePanel );
        mSplitPane.setDividerLocation(30);
        mSplitPane.setEnabled(false);

        mSplitPane.remove(mInfoPanel);
        mSplitPane.add(mInfoPanel);

        mSplitPane.remove(mTreeDataTitlePanel );
        mSplitPane.add(mTreeDataTitlePanel );

        validate();
        repaint();
    }
     
     void mExpandButton_actionPerformed(ActionEvent e)
     {
         // Expands or collapses from the root, then flips the icon and flag so the next click does
         // the opposite; focus is handed back to the tree.
         if ( mbExpand )
         {
             mCOBOLTree.expandPath( new TreePath( mCOBOLTree.mTreeRoot.getPath() ) );
             mExpandButton.setIcon( sContract );
             mbExpand = false;
         }
         else
         {
             mCOBOLTree.collapsePath( new TreePath( mCOBOLTree.mTreeRoot.getPath() ) );
             mExpandButton.setIcon( sExpand );
             mbExpand = true;
         }
         repaint();
         mCOBOLTree.requestFocus();
     }
   
     void mTitlePane_propertyChange()
 	 {
        // mTitlePane is null after dispose, and property events arriving then are ignored.
        if ( mTitlePane == null )
            return;

        int divideLoc = mTitlePane.getDividerLocation();

        // In structure-only view the data offset stays at 1024 whatever the divider says;
        // otherwise it follows the divider.
        if ( miViewMode == 0 ) //structure only view
        {
            mCOBOLTree.setDataOffset( 1024 );
        }
        else
        {
            mCOBOLTree.setDataOffset ( divideLoc );
        }
    }

    void treeDataTitle_componentResized(ComponentEvent e)
    {
        // Mode 0 pushes both divider and data offset to 1024; mode 1 resets the divider to two
        // thirds of the width, e.g. 900 pixels gives 600, and the divider's property-change
        // listener passes it on to the tree; mode 2 leaves the layout alone.
        if ( miViewMode == 0 ) //structure only view
        {
          mTitlePane.setDividerLocation( 1024 );
          mCOBOLTree.setDataOffset( 1024 );
        }
        else if ( miViewMode == 1 ) //structure + data view
        {
            int dividerPos = (mTitlePane.getWidth()*2)/3;
            mTitlePane.setDividerLocation(dividerPos);
        }
  }

    void mCopybook_actionPerformed()
    {
        GNVCOBOLRecord lRecord = mInfoPanel.getSelectedRecord();

        // Clearing the old record first and marking the new one second means re-choosing the same
        // record leaves it marked default.
        mSelectedRecord.setDefault( false );
        lRecord.setDefault( true );
        mSelectedRecord = lRecord;

        // Each call replaces the tree with a new one, so its mouse listener, selection listener
        // and drop handler have to be attached again.
        mCOBOLTree = new GVCOBOLTree( this, getComponent(), lRecord );
        mCOBOLTree.setMinimumSize(  new Dimension( 0, 0 ) );
        
        mCOBOLTree.addMouseListener( mMouseAdaptor );
        mCOBOLTree.addTreeSelectionListener( new javax.swing.event.TreeSelectionListener(){
                public void valueChanged(javax.swing.event.TreeSelectionEvent e)
                {
                    mCOBOLTree_TreeSelectionChange(e);
                }
            }  );
        mCOBOLTree.setDropHandler( (IGVDropHandler )getFrame() );

        mCopybookLabel.setText( "  " + mSelectedRecord.getCobolRecordObjName() );

        // Leaves dump view: the viewport's content is swapped back from the dump area to the new
        // tree.
        mbDumpDisplay = false;
        mTreeAndDataScrollPane.getViewport().remove( mCOBOLTree );
        if ( mDumpData != null )
        {
            mTreeAndDataScrollPane.getViewport().remove( mDumpData );
        }
        mTreeAndDataScrollPane.getViewport().add( mCOBOLTree );

        // A divider at 0 is moved back to 1024 before the data offset is copied from it.
        if ( mTitlePane.getDividerLocation() == 0 )
        {
            mTitlePane.setDividerLocation( 1024 ); //put back
        }
        mCOBOLTree.setDataOffset ( mTitlePane.getDividerLocation() );

        // The header and scroll pane are removed and re-added because data view removes the header
        // from this panel.
        mTreeDataTitlePanel.remove( mTitlePane );
        mTreeDataTitlePanel.remove( mTreeAndDataScrollPane );
        mTreeDataTitlePanel.add("North", mTitlePane );
        mTreeDataTitlePanel.add("Center", mTreeAndDataScrollPane );

        validate();
        repaint();
    }

    // Action lister interface to menu actions
     public void actionPerformed(ActionEvent aEvent)
     {
        // Dispatches menu commands by exact label; commands that match nothing only cause a
        // repaint.
        String actionCommand = aEvent.getActionCommand();
        if ( actionCommand.equals( "Decision..." ) )
            decision_actionPerformed(aEvent);
        else if ( actionCommand.equals( "Repeat..." ) )
            repeat_actionPerformed(aEvent);
        else if ( actionCommand.equals( "Map..." ) )
            map_actionPerformed(aEvent);
        else if (actionCommand.equals("Copybook"))
            treeDisplay_actionPerformed(aEvent);  
        else if (actionCommand.equals("Copybook + Data"))
            treeAndDataDisplay_actionPerformed(aEvent); 
        else if (actionCommand.equals("Hex Data"))
        {
            dataDisplay_actionPerformed(aEvent);  
            // Stored so updateCopyBookPanel can regenerate the dump later while data view is
            // active.
            mActionEvent = aEvent;
        }
        else if (actionCommand.equals("Select Occurence..."))
            selectOccurrence_actionPerformed(aEvent);
        else if (actionCommand.equals("Copy") )
        {
            // Copy is forwarded to the dump area only once it has been created.
            if ( mDumpData != null )
                mDumpData.actionPerformed( aEvent );
        }
        else if (actionCommand.equals("Print Copybook"))
            printCopybook_actionPerformed(aEvent);
        else if (actionCommand.equals("Print Data"))
            printData_actionPerformed(aEvent);
        else if (actionCommand.equals("Expand Tree") )
            expandTree_actionPerformed( aEvent );
        else if (actionCommand.equals("Collapse Tree") )
            resetTree_actionPerformed( aEvent );
        else if ( actionCommand.equals("Find...") )
            findBook_actionPerformed( aEvent );
        else if ( actionCommand.equals("Find Next") )
            findNextBook_actionPerformed( aEvent );

        repaint();
    }

    private void expandTree_actionPerformed(ActionEvent e)
    {
        // Expands from the tree's current node rather than from the root; Collapse Tree does the
        // same in reverse.
        mCOBOLTree.expandPath( new TreePath( mCOBOLTree.mCurrentNode.getPath() ) );
    }

    private void resetTree_actionPerformed(ActionEvent e)
    {
        mCOBOLTree.collapsePath( new TreePath( mCOBOLTree.mCurrentNode.getPath() ) );
    }

    private void decision_actionPerformed(ActionEvent e)
    {
        addDecisionAction(mCOBOLTree.mCurrentNode.getField());
    }

    private void repeat_actionPerformed(ActionEvent e)
    {
         // Builds a repeat loop over the occurrences of the current node's field.
         addRepeatAction(mCOBOLTree.mCurrentNode.getField());
    }

    private void map_actionPerformed( ActionEvent e )
    {
        // If xml tree has a selection then source = xml
        String lsExpr = getXMLTreePanel().getCurrentInpExpression();
        // Everything up to and including the first "/" of the input expression is dropped, e.g.
        // "Doc/Order/Id" gives "Order/Id"; with no "/" indexOf returns -1 and the whole expression
        // is kept.
        int lsPos = lsExpr.indexOf("/");
        addMapAction( lsExpr.substring(lsPos+1), buildTargetExpr() );
    }

    private void selectOccurrence_actionPerformed(ActionEvent e)
    {
        boolean correctEntry = false;
		int entry;
		// Valid indexes run from 1 to the field's maximum occurrences; the prompt opens showing
		// the field's current user index.
		int limit = mCOBOLTree.mCurrentNode.getField().getMaxOccurs();
		int index = mCOBOLTree.mCurrentNode.getField().getUserIndex();
		while (!correctEntry)
		{
		    String asNewText = GVOptionPane.showInputDialog(this,
		    					"Enter array index for viewing corresponding data:", "Select Occurrence",Integer.toString(index));
			// Cancel returns null and leaves the index unchanged.
			if (asNewText == null)
			    break;

			try
			{
		    	entry = GNVCOBOLMapField.trueParseInt(asNewText);
		    	// With a limit of 10, entering 0 or 11 shows the range message and asks again,
		    	// while 3 is stored and ends the loop.
		    	if ((entry < 1) || (entry > limit))
		    	{
		    	    GVOptionPane.showMessageDialog(this, "The index value must be between 1 and " + Integer.toString(limit),"Incorrect Entry");
		    	}
		        else
		        {
		            mCOBOLTree.mCurrentNode.getField().setUserIndex(entry);
		            correctEntry = true;
		        }
		    }
		    catch (NumberFormatException ex)
		    {
		        // Non-numeric input is reported and the prompt is shown again.
		        GVOptionPane.showMessageDialog(this, "Please enter a numeric value","Incorrect Entry");
			}
		}
    }

    private void printCopybook_actionPerformed(ActionEvent e)
    {
       // Prints the selected record's copybook source text, titled with the component name.
       String lsExpr = mSelectedRecord.getCobolCopyBookText();
       StringReader lReader = new StringReader(lsExpr);
       new GVPrint( this, lReader, getComponent().getName() );
    }

    private void printData_actionPerformed(ActionEvent e)
    {
       // Nothing is printed until data view has produced a dump.
       if ( msDumpData == null )
           return;
       StringReader lReader = new StringReader( msDumpData );
       new GVPrint( this, lReader, getComponent().getName() );
    }

     private void dataDisplay_actionPerformed(ActionEvent e)
    {
        // Data view; updateCopyBookPanel checks this mode to decide whether to regenerate the
        // dump.
        miViewMode = 2;
      
        // The dump is taken from the record currently selected in the info panel.
        GNVCOBOLRecord lRecord = mInfoPanel.getSelectedRecord();
        
        //Try to force generation of the buffer for navigating and potential drag-and-drop
        try
        {
            // Forces the data area; on failure the trace is printed and the dump is still built
            // from the help record's bytes.
            lRecord.getDataArea();
        } catch (GNVException ex)
        {
             ex.printStackTrace();
        }

        String lsDump = getFormattedDump( lRecord.getHelpRecord().getByteArray() );
        msDumpData = lsDump;
        
        try
        {
            // The text area is created once with its colour, monospaced font and mouse handling;
            // later calls only replace its text.
            if ( mDumpData == null )
            {
                mDumpData = new MyTextArea( this, lsDump );             
                mDumpData.setEditable( false );
		        mDumpData.setForeground(Color.blue);
                mDumpData.setFont( new Font( "Courier", Font.PLAIN, 12 ) );
                MyTextAreaMouseAdapter mTAMouseAdaptor = new MyTextAreaMouseAdapter( this, mDumpData );
                mDumpData.addMouseListener( mTAMouseAdaptor );
            }
            else
                mDumpData.setText( lsDump );

            // The caret is reset so the view opens at the first line of the dump.
            mDumpData.setCaretPosition( 0 );
            mbDumpDisplay = true;
                        
            // The header row is removed so only the dump fills the lower panel;
            // mCopybook_actionPerformed puts it back.
            mTreeDataTitlePanel.remove( mTitlePane );
            mTreeDataTitlePanel.remove( mTreeAndDataScrollPane );
            mTreeAndDataScrollPane.getViewport().remove( mCOBOLTree  );
            mTreeAndDataScrollPane.getViewport().add( mDumpData );
            mTreeDataTitlePanel.add("Center", mTreeAndDataScrollPane );

            validate();
            repaint();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void treeDisplay_actionPerformed(ActionEvent e)
    {
        // Structure-only view: the divider goes to 1024 and is locked so the data column cannot be
        // dragged into sight, then the tree is rebuilt, which keeps the divider because it is not
        // 0.
        miViewMode = 0;
        mTitlePane.setDividerLocation( 1024 );
        mTitlePane.setEnabled(false);
        try
        {
            mCopybook_actionPerformed();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    private void treeAndDataDisplay_actionPerformed(ActionEvent e)
    {
	    // Structure-plus-data view: the divider goes to two thirds of the header width and is
	    // unlocked, then the tree is rebuilt.
	    miViewMode = 1;
		int dividerPos = (mTitlePane.getWidth()*2)/3;
		mTitlePane.setDividerLocation(dividerPos);
		mTitlePane.setEnabled(true);
		try
        {
            mCopybook_actionPerformed();
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
        }
 	}

    private void addMapAction(String asSourceExpr, String asTargetExpr)
    {
        IGNVGemAction lAction = GVActionFactory.createGemAction( getComponent(), "mapaction");
        // A null action means the factory has no action of that type, and the message names the
        // type.
        if ( lAction != null )
        {
            GNVMapAction lMapAction = (GNVMapAction)lAction;
            lMapAction.setSourceExpr( asSourceExpr );
            lMapAction.setTargetExpr( asTargetExpr );
            // Target type 1 marks a COBOL expression, the same code createMapAction uses for
            // non-"$" targets; the source type is left at its default here.
            lMapAction.setTargetExprType( 1 );
            getActionTreePanel().addNewAction( lAction );
        }
        else
        {
            GVMessageDialog.showMessageDialog(this,
                new GVMessage("dt005101", new Object[]{"mapaction"}, null));
        }
     
    }

    private void addRepeatAction(GNVCOBOLField aCurrentField)
    {
        IGNVGemAction lAction = GVActionFactory.createGemAction( getComponent(), "generalrepeataction");
        if ( lAction != null )
        {
            GNVGeneralRepeatAction lRepAction = (GNVGeneralRepeatAction)lAction;
            // The loop condition comes from the field; e.g. nice name "ITEMS" with 5 occurrences
            // gives index "ITEMS_Index" and condition "ITEMS_Index < 5", while a field with a
            // depending field reads its count at run time, e.g. ITEMS_Index < REC.getField(
            // "ITEM-COUNT" ).toString().
            String lsIndexName = aCurrentField.getNiceName() + "_Index";
            StringBuffer lsWhileExpr = new StringBuffer( lsIndexName + " < " );
            if( aCurrentField.getDepending() != null ) 
            {
                lsWhileExpr.append( aCurrentField.getRecordDesc().getCobolRecordObjName() );
                lsWhileExpr.append( ".getField( \"" + aCurrentField.getDepending().getName() );
                lsWhileExpr.append( "\" ).toString()" );
            }
            else
            {
                lsWhileExpr.append( Integer.toString(aCurrentField.getMaxOccurs()));
            }
            lRepAction.setRepeatIndex( lsIndexName );
            lRepAction.setRepeatingVia( lsWhileExpr.toString() );
            getActionTreePanel().addNewAction( lAction );
        }
        else
        {
            GVMessageDialog.showMessageDialog(this,
                new GVMessage("dt005101", new Object[]{"generalrepeataction"}, null));            
        }
    }

    private void addDecisionAction(GNVCOBOLField aCurrentField)
    {
        // The decision action is added to the action tree as created by the factory, without
        // further settings.
        IGNVGemAction lAction = GVActionFactory.createGemAction( getComponent(), "decisionaction");
        if ( lAction != null )
        {
            getActionTreePanel().addNewAction( lAction );
        }
        else
        {
            GVMessageDialog.showMessageDialog(this,
                new GVMessage("dt005101", new Object[]{"decisionaction"}, null));            
        }
    }

    private String buildTargetExpr()
    {
        // e.g. record object "REC" and field "CUST-ID" give REC.getField("CUST-ID").
        String lsExpr = mSelectedRecord.getCobolRecordObjName();

        lsExpr += ".getField(\"" + mCOBOLTree.mCurrentNode.getField().getUniqueNameInRecord() + "\")";

        return lsExpr;
    }

   // Only the Copy command depends on the state of the dump text area
	public boolean isEnabled(String aCommand)
	{
   	    // Every command other than Copy is always enabled; Copy follows the dump area once it
   	    // exists and is enabled before that.
   	    if (!aCommand.equals("Copy"))
		    return true;

	    if (mDumpData != null)
		    return mDumpData.isEnabled(aCommand);
		
	    return true;
	}

    /* Generate hex dump based on byte array and return as a string.
    It will be display in a text area with a line of text with format
    {address}:  {hex data} {character equivalent}
    */
    private String getFormattedDump(byte[] bytes)
    {
        GNVECIEncoding lEncodingHelper = null;
        try {
            // Characters are decoded with the connection's code page; if that cannot be set up a
            // warning is shown and every character column shows '.'.
            String lsEncodingStr = getComponent().getECIConnection().getConnectionInfo().getVar( "Code Page" );
            lEncodingHelper = new GNVECIEncoding( lsEncodingStr );
        } catch (Exception ex) {
           GVMessageDialog.showMessageDialog(getFrame(), GVMessageDialog.WARNING, new GVRPCMessage("dtCICSRPC000105"));
        }
        
        String[] lsDigits = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};  //convert to hex char
        // Line layout by index: address at 0-3, four groups of eight hex digits starting at 7, 16,
        // 25 and 34, and the character column from 45 to 60 between bars.
        String lsTemplate = "0000:  00000000 00000000 00000000 00000000  |................|";
        // digit1 to digit3 are the three leading hex digits of the line number and the fourth
        // address digit is always 0, so the address equals line number times 16, e.g. the 18th
        // line (number 0x11) shows "0110".
        int digit1 = 0;
        int digit2 = 0;
        int digit3 = 0;
        int liSize = bytes.length;
        int liPos = 0;
        int liCharPos = 45;
        int liQuad = 0;
        int liBytePos = 0;
        StringBuffer lsLine = new StringBuffer(lsTemplate);
        StringBuffer lsDump = new StringBuffer();

        for ( int i = 0; i < liSize; i++ )
        {
            lsLine.replace( 0, 1, lsDigits[digit1] );
            lsLine.replace( 1, 2, lsDigits[digit2] );
            lsLine.replace( 2, 3, lsDigits[digit3] );
            lsLine.replace( 3, 4, "0" ); // last hex digit for address is 0 as outlined

            // Signed bytes are moved into 0..255, e.g. -63 becomes 193, which prints as "C1".
            int liCurByte = (int) bytes[i]; //need to convert to positive value
            if ( liCurByte < 0 )
                liCurByte = 256 + liCurByte;
           
            int liLH = liCurByte >> 4; //get left hex digit of byte
            int liRH = liCurByte & 0x0F; //get right hex digit
         
            //Put into line
            lsLine.replace(liQuad+7, liQuad+8, lsDigits[liLH]);
            lsLine.replace(liQuad+8, liQuad+9, lsDigits[liRH]);
            // liQuad is the offset from index 7; after 4, 8 and 12 bytes it reaches 8, 17 and 26,
            // which are the spaces between groups, so it steps over them.
            liQuad += 2;
            if ( liQuad == 8 || liQuad == 17 || liQuad == 26 )
                liQuad++; //skip space if break in hex quad

            char[] single = new char[1];
            if(lEncodingHelper != null) 
            {
                single[0] = lEncodingHelper.nativeToUnicode(bytes[i]);
                // Decoded characters below space are shown as dots.
                if ( single[0] < ' ' )
                    single[0] = '.';  //show control characters as dots
            } else {
                single[0] = '.';
            }
            
            lsLine.replace( liCharPos, liCharPos+1, new String( single ) );
            liCharPos++;

            liPos++; // check if line is finished every 16 characters
            // After 16 bytes the line is appended with a newline and a fresh template starts; the
            // line counter carries into the next hex digit when a digit reaches 16.
            if ( liPos == 16)
            {
                //add eol
                lsDump.append( lsLine );
                lsDump.append( "\n" );

                //reset line
                lsLine = new StringBuffer( lsTemplate );
                liPos = 0;
                liQuad = 0;
                liCharPos = 45;

                digit3++;
                if ( digit3 == 16 )
                {
                    digit3 = 0;
                    digit2++;
                    if ( digit2 == 16 )
                    {
                        digit2 = 0;
                        digit1++;
                    }
                }
            }
        }
        //Handle case where last line not finished
        if ( liPos > 0 )
          lsDump.append( lsLine );

        // A partial last line is appended without a newline, and slots it did not fill keep the
        // template's "00" and "." placeholders; e.g. 20 bytes give one full line and a second line
        // with four real bytes.
        return lsDump.toString();
    }

	public boolean handleDrop(Transferable aTransferObject, DataFlavor aDataFlavor, String aTargetData)
    {
        // Only flavors carrying a "type" parameter are handled; other drops, or data that cannot
        // be read as a String, return false.
        if(aDataFlavor.getParameter("type") == null )
        {
            return false;
        }
        String lsTransferData;
        try {
            lsTransferData = (String) aTransferObject.getTransferData(aDataFlavor);
        } catch (Exception e)
        {
            return false;
        }

		    // If the type is an expression, then build a map action
		    if ( aDataFlavor.getParameter("type").equals("expression") )
		    {
                // If the transfer object is an XPath, build with XPath expressions
                if ( aTransferObject.isDataFlavorSupported( GVXPathTransferObject.sXPathFlavor ) )
                {
                    try
                    {
                        // When the transfer also offers the XPath flavor, its XPath text is the
                        // source instead of the plain string; an error here is reported and the
                        // drop still counts as handled.
                        String lsXPath = aTransferObject.getTransferData( GVXPathTransferObject.sXPathFlavor ).toString();
                        createMapAction(lsXPath, aTargetData );
                    }
                    catch ( Exception ex )
                    {
                        GVOptionPane.showMessageDialog( this, "Error occurred dropping target" );
                        ex.printStackTrace();
                    }
                }
                else
                {
                    createMapAction( lsTransferData, aTargetData );
                }
                return true;
            }
            // Drop types other than "expression" are declined.
            return false;
    }
    
    public void createMapAction(String asSourceExpr, String asTargetExpr)
     {
        String lsType = "mapaction";
        // Each side's type follows its first character: a leading "$" marks an XPath variable,
        // expanded through the XML tree panel's alias lookup and stored as type 0, and anything
        // else is a COBOL expression stored as type 1, e.g. REC.getField("A").
        GNVMapAction lAction = (GNVMapAction)GVActionFactory.createGemAction( getComponent(), lsType );

        // if source expr starts with $ then xpath
         if ( asSourceExpr.startsWith("$"))
         {
             lAction.setSourceExprType( 0 );
             // Convert from variable to full expression if applicable
             asSourceExpr = getXMLTreePanel().getXPathAliasExpression(asSourceExpr);
             lAction.setXPathSourceExpr(asSourceExpr);
         }
         else // cobol
         {
             lAction.setSourceExprType( 1 );
             lAction.setSourceExpr(asSourceExpr);
         }

         // if target expr starts with $ then xpath, else cobol
         if ( asTargetExpr.startsWith("$"))
         {
             lAction.setTargetExprType( 0 );
             // Convert from variable to full expression if applicable
             asTargetExpr = getXMLTreePanel().getXPathAliasExpression(asTargetExpr);
             lAction.setXPathTargetExpr(asTargetExpr);
         }
         else // cobol
         {
             lAction.setTargetExprType( 1 );
             lAction.setTargetExpr(asTargetExpr);
         }

         getActionTreePanel().addNewAction( lAction, false );

         // Dynamically build the trees
         try
         {
             ((GNVActionComponent)getComponent()).tempApplyGroup();
             // After the group is applied and the action run, the output tree and each non-null
             // temporary tree are merged so they show the new mapping at once; a GNVException is
             // shown as a warning naming the target expression.
             lAction.apply();
             getXMLTreePanel().getOutputTree().mergeTree();
             for ( int i = 0; i < getXMLTreePanel().getTempTreeCount(); i++ )
             {
                 if ( getXMLTreePanel().getTempTree(i) != null )
                 {
                    getXMLTreePanel().getTempTree(i).mergeTree();
                 }
             }
         }
         catch ( GNVException ex )
         {
            // Error occurred
            GVMessageDialog.showMessageDialog( getFrame(), GVMessageDialog.WARNING, new GVException( "dt002701", new Object[] { lAction.getTargetExpr() }, ex ) );
         }
     }

    public void updateTrees()
    {
        // Base trees are refreshed first, then the copybook view.
        super.updateTrees();
        updateCopyBookPanel();
    }

    //Refresh UI tree representation after an action or other operation causes change
     private void updateCopyBookPanel()
     {
        // Null before setupInfoPanel has run and after dispose; in data view the dump is rebuilt
        // from the record's current bytes before the panel is revalidated.
        if ( mTreeDataTitlePanel != null )
        {
            if ( miViewMode == 2 )
            {
                dataDisplay_actionPerformed( mActionEvent );
            }
            mTreeDataTitlePanel.validate();
            mTreeDataTitlePanel.repaint();
        }
     }

    // Find the root node of a cobol tree or the first text occurrence in the
    // data for a text area
    protected void findBook_actionPerformed( ActionEvent e )
    {
        // Reset state
        resetSearchPos();

        DefaultMutableTreeNode lNode = null;

        // Data view (mode 2) delegates to the dump area's own find; modes 0 and 1 open the
        // copybook search dialog.
        if ( (getViewMode() != 1) && (getViewMode() != 0) )
        {
            mDumpData.findText_actionPerformed(e);
        }
        else
        {
            //create find dialog
            GVCopybookSearchDialog lSearchDialog = new GVCopybookSearchDialog( getFrame(), this );
            lSearchDialog.show();
            if( lSearchDialog.isOK() )
            {
                // The focus owner is captured before the dialog is disposed, with the tree as
                // fallback.
                Component focusedComponent = ((GVInternalFrame) getFrame()).getFocusOwner();
                if ( focusedComponent == null )
                {
                    focusedComponent = mCOBOLTree;
                }

                // Marks the criteria as set so Find Next continues this search, and hands the
                // search text to the tree.
                setSearchXMLCriteria( true );
                mCOBOLTree.setSearchText( getSearchText() );

                //dispose of dialog before handling selected item
                lSearchDialog.dispose();
                focusedComponent.requestFocus();

                // At this point the focused component must be a COBOLTree since it was executed from a tree
                mCOBOLTree = (GVCOBOLTree)focusedComponent;

                // Get the current node of the current tree
                TreePath lPath = mCOBOLTree.getSelectionPath();
                // The search starts from the selected node, or from the root when nothing is
                // selected.
                if ( lPath == null )
                {
                    lPath = new TreePath( mCOBOLTree.mTreeRoot.getPath() );
                }
                mCOBOLTree.mCurrentNode = (GVCOBOLTree.COBOLTreeNode)lPath.getLastPathComponent();

                // Search the tree for the next occurrence of the current text
                lNode = searchXML( mCOBOLTree.mCurrentNode, getSearchText() );

                if (lNode != null)
                {
                    // Found the desired node - set it to current
                    mCOBOLTree.mCurrentNode = (GVCOBOLTree.COBOLTreeNode)lNode;
                }
                else
                {
                    // Found nothing
                    getFrame().setStatusBar("Text not found.");
                    GVOptionPane.showMessageDialog(getFrame(), "Text not found.", "Search");
                }
            }
            else
            {
                //dispose of dialog
                lSearchDialog.dispose();
            }
        }
    }

    // Find the next node of a cobol tree or the next occurrence of a text
    // string in the data for a text area
    protected void findNextBook_actionPerformed( ActionEvent e )
    {
        DefaultMutableTreeNode lNode = null;
        
        // Without a confirmed search, Find Next behaves like Find.
        if ( isSearchXMLCriteriaSet() )
        {
            if ( (getViewMode() != 1) && (getViewMode() != 0) )
            {
                mDumpData.findNextText_actionPerformed(e);
            }
            else
            {
                // The tree comes from the context menu helper for the frame rather than from the
                // focus owner.
                Component focusedComponent = GVContextMenuHelper.getSelectedComponent(getFrame());
                
                // At this point the focused component must be a COBOLTree since it was executed from a tree
                mCOBOLTree = (GVCOBOLTree)focusedComponent;
                
                // Get the current node of the current tree
                TreePath lPath = mCOBOLTree.getSelectionPath();
                // searchTree selected the previous match, so the search resumes from that node
                // with its saved offsets.
                mCOBOLTree.mCurrentNode = (GVCOBOLTree.COBOLTreeNode)lPath.getLastPathComponent();
				
                // Search the tree for the next occurrence of the current text
                lNode = searchXML( mCOBOLTree.mCurrentNode, getSearchText() );
                
                if (lNode != null)
                {
                    // Found the desired node - set it to current
                    mCOBOLTree.mCurrentNode = (GVCOBOLTree.COBOLTreeNode)lNode;
                }
                else
                {
                    // Found nothing
                    getFrame().setStatusBar("Text not found.");
                    GVOptionPane.showMessageDialog(getFrame(), "Text not found.", "Search");
                }
            }
        }
        else
        {
            findBook_actionPerformed( e );
        }
    }

    // Indicate that a valid XML search criteria has been set. This flag is set
	// so "find next" can be reselected after the tree search dialog has closed
	public void setSearchXMLCriteria(boolean aFlag)
	{
		mbSetSearchXMLCriteria = aFlag;
	}

	// Return current setting of the variable that states that the search criteria has been specified
	// This must be set before Find Next can be selected.
	public boolean isSearchXMLCriteriaSet()
	{
		return mbSetSearchXMLCriteria;
	}

    // Look through the current cobol tree for a matching string.
    // Search the current node as a starting point moving downward and then
    // sideways until a match is found or the current node hierarchy has been faced.
    // Calling the method recursively if a match isn't found to move up in the
    // hierarchy giving the correct order of searching as follows.
    //                   1
    //                 2   3
    //               4  5
    //             6 7
    // 1st search: 1
    // 2nd search: 2, 3
    // 3rd search: 4, 5
    // 4th search: 6, 7
    public DefaultMutableTreeNode searchXML(DefaultMutableTreeNode aNode, String aText)
    {
        DefaultMutableTreeNode lFoundNode = null;
        DefaultMutableTreeNode lChild = null;

        // searchTree covers aNode and its whole subtree in pre-order; each miss clears the saved
        // offsets, so later nodes are searched from index 0.
        DefaultMutableTreeNode lCurrentFoundNode = searchTree( aNode, aText );
        if ( lCurrentFoundNode != null )
        {
            return lCurrentFoundNode;
        }
        else
        {
            lChild = aNode;

            // check for children
            if (lChild.getChildCount() != 0)
            {
                // The children are searched again here with searchTree after the subtree walk
                // above.
                lChild = (DefaultMutableTreeNode)lChild.getFirstChild();   // point to the first child

                // Iterate through each child of this node looking for a match
                while (lChild != null)
                {
                    lFoundNode = searchTree( lChild, aText );

                    if (lFoundNode != null)
                    {
                        return lFoundNode;
                    }
                    lChild = (DefaultMutableTreeNode)lChild.getNextSibling();   // point to the next child
                }
            }

            // no more children looking at node and children of the node return to the parent node and find matches in the siblings
            // search siblings from current node sideways down to lowest level first

            //Search the current node siblings
            lChild = aNode.getNextSibling();
            // Next siblings of aNode, each with its subtree, in order.
            while ( lChild != null )
            {
                lFoundNode = searchTree( lChild, aText );
                if ( lFoundNode != null )
                {
                    return lFoundNode;
                }

                lChild = lChild.getNextSibling();   // point to the next sibling
            }

            // No matches on current node or siblings search parent siblings

            // Get the parent node and look for siblings that aren't null
            // Conduct a search on each sibling node children and siblings

            // If parent siblings not found, call a recursive search on the parent node.
            DefaultMutableTreeNode lParentSiblingNode = aNode;

            // Climbs to the nearest ancestor that has a next sibling, and that sibling becomes the
            // new starting point; at the root getParent returns null, the loop ends and the search
            // returns null without wrapping to the top.
            while (lParentSiblingNode != null)
            {
                lParentSiblingNode = (DefaultMutableTreeNode)lParentSiblingNode.getParent();
                if ( lParentSiblingNode != null )
                {
                    if ( lParentSiblingNode.getNextSibling() != null )
                    {
                        lParentSiblingNode = lParentSiblingNode.getNextSibling();
                        break;
                    }
                }
            }
            if ( lParentSiblingNode != null )
            {
                // keep looking for initial occurrence on the next parent node,
                // This will search the current node and its children before
                // finally looking at its siblings
                lFoundNode = searchXML( lParentSiblingNode, aText );
            }
        }
        return lFoundNode;
    }

    private DefaultMutableTreeNode searchTree(DefaultMutableTreeNode aNode, String aSearchText)
    {
        DefaultMutableTreeNode lChild = null;

        GVCOBOLTree.COBOLTreeNode lNode = (GVCOBOLTree.COBOLTreeNode)aNode;
        // On a match the node's path is remembered and the node selected, which is where Find Next
        // later resumes.
        if ( findTextInNode( lNode, aSearchText ) )
        {
            // If the match was found in the node, step out of the search, set the node
            // in focus and paint the tree with that node.
            mSearchPath = new TreePath( ((DefaultMutableTreeNode)lNode).getPath() );
            mCOBOLTree.setSelectionOnNode(lNode);
            mCOBOLTree.repaint();

            return aNode;
        }
        else
        {
            // No match at this node have another look at the children
            resetSearchPos(); //assume that this node tested does not have the value - reset
            lChild = aNode;

            // check for children
            if (lChild.getChildCount() != 0)
            {
                lChild = (DefaultMutableTreeNode)lChild.getFirstChild();   // point to the first child

                // Iterate through each child of this node looking for a match
                while (lChild != null)
                {
                    DefaultMutableTreeNode lFoundNode = searchTree( lChild, aSearchText );

                    if (lFoundNode != null)
                    {
                        return lFoundNode;
                    }
                    lChild = (DefaultMutableTreeNode)lChild.getNextSibling();   // point to the next child
                }
            }
        }

        return null;
    }

    private boolean findTextInNode(DefaultMutableTreeNode aNode, String aSearchText)
    {
        int searchLen = aSearchText.length();
        GVCOBOLTree.COBOLTreeNode lNode = (GVCOBOLTree.COBOLTreeNode)aNode;

		//find position in structure & data where we left off in the prior
		//successful search - we want to search only what hasn't been search before
        int startStructPos = (getFindStructurePos() < 0) ? 0 : (getFindStructurePos() + searchLen);
        int startDataPos = (getFindDataPos() < 0) ? 0 : (getFindDataPos() + searchLen);

        //search structure first
		if (isSearchStructure())
		{
			// Structure text is the node's toString; case-insensitive matching lowercases both the
			// node text and the search text.
			if (isIgnoreCase())
			{
            	String src = lNode.toString();
				if (src == null)
					return false;

				src = src.toLowerCase();
				String txt = aSearchText.toLowerCase();

				int textPos = src.indexOf(txt, startStructPos);
				// Only the first occurrence at or after the start position is tested, and it
				// counts only if GNVStringUtil.evaluateDelimiters accepts it for the whole-word
				// setting.
				if ( textPos >= 0 && GNVStringUtil.evaluateDelimiters( src, txt, textPos, isWholeWord() ) )
				{
					// The offset is stored both in this window and in the tree, so the next search
					// and the tree read the same value.
					setFindStructurePos( textPos );
					mCOBOLTree.setFindStructurePos( textPos );
					getFrame().setStatusBar("Text found in structure.");
					return true;
				}  
			}
			else
			{
            	String src = lNode.toString();
				if (src == null)
					return false;

				int textPos = src.indexOf(aSearchText, startStructPos);
				if ( textPos >= 0 && GNVStringUtil.evaluateDelimiters( src, aSearchText, textPos, isWholeWord() ) )
				{
					setFindStructurePos( textPos );
					mCOBOLTree.setFindStructurePos( textPos );
					getFrame().setStatusBar("Text found in structure.");
					return true;
				}  
			}
		}	
		
		//struct not found in this node - try data
		if (isSearchData())
		{
			// A node without data cannot match in data.
			if (lNode == null || lNode.getData() == null)
			{
			    //Node not structure or node has no data - no hits
				return false;
			}

			if (isIgnoreCase())
			{
            	String src = lNode.getData().toLowerCase();
				String txt = aSearchText.toLowerCase();

				// Same first-occurrence test as for structure, against the node's data from its
				// own start offset.
				int textPos = src.indexOf(txt, startDataPos);
				if ( textPos >= 0 && GNVStringUtil.evaluateDelimiters( src, txt, textPos, isWholeWord() ) )
				{
					setFindDataPos( textPos );
					mCOBOLTree.setFindDataPos( textPos );

					getFrame().setStatusBar("Text found in data.");
					return true;
				}  
			}
			else
			{
            	String src = lNode.getData();
				int textPos = src.indexOf(aSearchText, startDataPos);
				if ( textPos >= 0 && GNVStringUtil.evaluateDelimiters( src, aSearchText, textPos, isWholeWord() ) )
				{
					setFindDataPos( textPos );
					mCOBOLTree.setFindDataPos( textPos );
					
					getFrame().setStatusBar("Text found in data.");
					return true;
				}  
			}
		}
			
		return false;
    }

    public void setSearchData(boolean aFlag)
    {
        mbSearchData = aFlag;
    }

    public boolean isSearchData()
    {
        return mbSearchData;
    }

    public void setSearchStructure(boolean aFlag)
    {
        mbSearchStructure = aFlag;
    }

    public boolean isSearchStructure()
    {
        return mbSearchStructure;
    }

    public void setIgnoreCase(boolean aFlag)
    {
        mbIgnoreCase = aFlag;
    }

    public boolean isIgnoreCase()
    {
        return mbIgnoreCase;
    }

    public void setWholeWord(boolean aFlag)
    {
        mbWholeWord = aFlag;
    }

    public boolean isWholeWord()
    {
        return mbWholeWord;
    }

    public void setSearchText(String aText)
    {
        // Clears and refills the kept buffer, so getSearchText returns a new String of the current
        // text.
        msSearchText.setLength(0);
        msSearchText.append(aText);
    }

    public String getSearchText()
    {
        return msSearchText.toString();
    }

    public void setFindDataPos(int aPos)
    {
        miFindDataPos = aPos;
    }

    public int getFindDataPos()
    {
        return miFindDataPos;
    }

    public void setFindStructurePos(int aPos)
    {
        miFindStructurePos = aPos;
    }

    public int getFindStructurePos()
    {
        return miFindStructurePos;
    }

    public boolean isSearchPathSameAsSelected( TreePath aPath )
    {
        String searchPathStr;
        if ( mSearchPath != null )
        {
            searchPathStr = mSearchPath.toString();
        }
        else
        {
            searchPathStr = "";
        }

        // Paths are compared by their string forms; with no previous match, aPath is compared with
        // the empty string.
        if ( aPath.toString().equals( searchPathStr ) )
        {
            return true;
        }
        return false;
    }

    public void resetSearchPos()
    {
        // Clears both offsets here and in the tree, so the next search in any node starts at index
        // 0.
        setFindDataPos( -1 );
        setFindStructurePos( -1 );
		mCOBOLTree.setFindDataPos( -1 );
		mCOBOLTree.setFindStructurePos( -1 );
    }

    public int getViewMode()
    {
        return miViewMode;
    }

    // TreeSelectionListener implementation
    public void valueChanged(TreeSelectionEvent le)
    {
        TreePath lPath = le.getPath();
        // Same rule as mCOBOLTree_TreeSelectionChange, for selection events delivered to the
        // window itself.
        if (!isSearchPathSameAsSelected( lPath ))
        {
            resetSearchPos();
        }
    }

    //
    //  IGVCopybookHandler Implementation
    //
    public GNVCOBOLRecord getSelectedRecord()
    {      
        // The record currently shown in the tree, as last chosen in the info panel.
        return mSelectedRecord;
    }

    public GNVECIComponent getECIComponent()
    {
        return getComponent();
    }

    public GNVActionComponent getOpenComponent()
    {
        // The ECI component is returned as the open action component.
        return getComponent();
    }
}
