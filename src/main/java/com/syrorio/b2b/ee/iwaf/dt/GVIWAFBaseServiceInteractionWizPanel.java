package com.syrorio.b2b.ee.iwaf.dt;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVDialog;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVExpressionEditField;
import com.syrorio.b2b.dt.GVHelpProcessor;
import com.syrorio.b2b.dt.GVIconFactory;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseServiceAdapterInterface;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFIStorageTable;
import com.syrorio.b2b.ee.iwaf.rt.IGNVIWAFConstants;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterException;
import com.syrorio.b2b.ee.jca.dt.GVAdapterMaskExprConstEditField;
import com.syrorio.b2b.ee.jca.dt.GVAdapterServiceComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterServiceDocsDialog;
import com.syrorio.b2b.ee.jca.dt.GVAdapterServiceMessage;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterDialog;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterInterface;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterServiceWizardPanel;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterComponent;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceCaseElement;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceSwitchAction;
import com.syrorio.b2b.ee.jca.rt.GNVBaseRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.resource.cci.Connection;
import javax.resource.cci.Record;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 *  Wizard panel to show the list of cases in the switch action, and also
 * display the function that will be executed for the selected case.
 * The wizard also displays a list of available interactions, and the
 * user can select one of these desired functions, or obtain more
 * details about the function in the Docmunents dialog.
 *  The funciton can be selected from the list, or the user can
 * precede it with expressions and/or constants to dynamically set
 * the function at runtime.
 *
 */

public class GVIWAFBaseServiceInteractionWizPanel
    extends javax.swing.JPanel
    implements IGVAdapterServiceWizardPanel,
    			IGVIWAFInteractionWizPanel,
                FocusListener,
               ActionListener,
               TreeWillExpandListener,
               IGNVIWAFConstants
{

    //##############################
    //   Members
    //##############################

    public static  String        GV_IWAF_SERVICE_INTERACTION_WIZ_PANEL = "iwafserviceinteractionwizpanel";

    private        boolean               mbOK = false;
    private        GVAdapterServiceComponentWindow    mFrame = null;
    private        GNVAdapterServiceSwitchAction      mSwitchAction = null;
    private        Vector                mTempCases = null;
    private        IGVAdapterDialog           mDialog = null;


    private        JLabel                mRFCFunctionsLabel = null;
    private        JScrollPane           mRFCFoundScrollPane = null;
    private        JList                 mRFCFoundList = null;
    private        GVAdapterMaskExprConstEditField   mEditFld = null;

    public  static final String          COL_NAME_VALUE    = "Value";

    private        GVButton              mUpButton = null;
    private        GVButton              mDownButton = null;
    private        GVButton              mFindButton = null;
    private        GVButton              mRemoveButton = null;
    private        GVButton              mDocumentBtn = null;

    JScrollPane        mSelectedScrollPane  = new JScrollPane();

    GVExpressionEditField             mSrcExpressionField = null;

    Object mInitialData[][] = {
			{ new GNVKeyValuePair("", "") }
    };

    String mColumnNames[] = { COL_NAME_VALUE };

    JTable mElementsTable = new JTable( new DefaultTableModel( mInitialData, mColumnNames ));

    private GVIWAFTreePane mIWAFTreePane = null;
    private String msSelectedName = null;
	private String msSelectedLocation = null;
	private boolean mbIsDynamicInter = false;
	private static String msInitServiceSearch = "";
	private String msSID = null;
	private org.w3c.dom.Element mMetadataElement = null;
	private boolean mbCanEnable = false;
	private boolean mbConnected = false;

    //-----------------------------
    // GVIWAFBaseServiceInteractionWizPanel
    //
    /**
     *
     */

    public GVIWAFBaseServiceInteractionWizPanel( GVAdapterServiceComponentWindow aFrame, GNVAdapterServiceSwitchAction aSwitchAction, IGVAdapterDialog aDialog )
    	throws GVException
        {

        mFrame = aFrame;
        mSwitchAction = aSwitchAction;
        mDialog = aDialog;
        mTempCases = aSwitchAction.getAllCasesVector();
	    try {
	        //Sort to put them in case order
	        Collections.sort( mTempCases, new GNVAdapterServiceCaseElement( mSwitchAction ) );
	        //Get MetaData
		    getRootMetaData();
		    // Reached only when metadata loaded without error; otherwise the panel stays
		    // disconnected and the tree shows a placeholder.
		    setConnectedFlag( true );
	    } catch( Exception ex ) {
        	GVIWAFBaseException lEx = new GVIWAFBaseException( "dtIWAF000014", ex );
	    	// A failure is fatal only while creating a new action; an existing action still opens
	    	// so its cases can be edited without a metadata connection.
	    	if( mSwitchAction.isNewAction() )
	    		throw lEx;
    		System.err.println( lEx.getMessage() );
    	}
        // Runs after the connection attempt because setupTreeLayout and setupButtonsLayout read
        // isConnected().
        jbInit();
        // init() must follow jbInit(), which attaches the table the rows are loaded into.
        init();

		GVHelpProcessor.enableHelp(this);
    }

	private void jbInit()
    {
        setLayout(new XYLayout());
        Border lBorder = BorderFactory.createEmptyBorder(5,5,5,5);
        setBorder(lBorder);
        setupTreeLayout();
        setupButtonsLayout();
        setupSelectedLayout();
        //Layout Tree Button Items
        add(mRFCFunctionsLabel, new XYConstraints(0, 20, 295, -1));
        add(mIWAFTreePane, new XYConstraints(0, 40, 305, 329));
        //Layout Arrow Buttons
        add(mRemoveButton, new XYConstraints(315, 50,25, 25));
        add(mUpButton, new XYConstraints(315, 80, 25, 25));
        add(mDownButton, new XYConstraints(315, 110, 25, 25));
        add(mFindButton, new XYConstraints(315, 140, 25, 25));
        //Layout Selected Button Items
        add( mDocumentBtn, new XYConstraints( 350, 10, -1, -1 ));
        add(mSelectedScrollPane, new XYConstraints(353, 40, 305, 329));
    }


    //-----------------------------
    // setupTreeLayout
    //
    /**
     *  Layout the tree of available interactions, and its label.
     */
    private void setupTreeLayout()
        {
	    //JLabel - Available to the left of the JTree
        mRFCFunctionsLabel = new JLabel();
        mRFCFunctionsLabel.setFont( GVDialog.getDefaultFont() );
        GVAdapterServiceMessage lMsg = new GVAdapterServiceMessage( "dtJCASERVICE000521" );
        mRFCFunctionsLabel.setText( lMsg.getText() );


        GVIWAFTreeNode lIWAFTreeNode = null;
        // mMetadataElement is set only when getRootMetaData succeeded, which is also the only way
        // the connected flag is set.
        if( isConnected() ) {
	        lIWAFTreeNode = new GVIWAFTreeNode( mMetadataElement, this );
	        GVIWAFTreeNode.ApplyChildNodes( lIWAFTreeNode, mMetadataElement, this );
        }
        else {
	        String lsName = "Not connected!";
	        HashMap lMap = new HashMap();
	        lMap.put("name", lsName);
	        lMap.put("type", "Folder");
	        lMap.put("isSearchable", "false");
	        lMap.put("isContainer", "false");
	        // The placeholder gets one child so the tree draws it as expandable.
	        lIWAFTreeNode = new GVIWAFTreeNode(lsName, null, this);
	        GVIWAFTreeNode lIWAFTreeNode2 = new GVIWAFTreeNode(lsName, null, this);
	        lIWAFTreeNode.add(lIWAFTreeNode2);
        }

        mIWAFTreePane = new GVIWAFTreePane(lIWAFTreeNode, this);
        // Expanding a node loads its children lazily through treeWillExpand.
        mIWAFTreePane.getIWAFTree().addTreeWillExpandListener( this );
	    mIWAFTreePane.getIWAFTree().addActionListener(this);
        mIWAFTreePane.removeLabel();
    }

    //-----------------------------
    // setupButtonsLayout
    //
    /**
     *  Layout buttons. Buttons are used to remove the selected case,
     * move it up or down, and find it in the tree.
     */
    private void setupButtonsLayout()
        {
        //Remove button
        mRemoveButton = new GVButton();
        mRemoveButton.setIcon( GVIconFactory.getGVIconFactory().getIcon( GVIconFactory.REMOVE ) );
        mRemoveButton.setOpaque( false );
        mRemoveButton.setBorder( null );
        mRemoveButton.addActionListener( new ActionListener()
            {
            public void actionPerformed( ActionEvent e )
                {
                removeRow_actionPerformed();
                }
            });

        //Up button
        mUpButton = new GVButton();
        mUpButton.setIcon( GVIconFactory.getGVIconFactory().getIcon( GVIconFactory.UPARROW ) );
        mUpButton.setOpaque( false );
        mUpButton.setBorder( null );
        mUpButton.addActionListener( new ActionListener()
            {
            public void actionPerformed( ActionEvent e )
                {
                moveUp_actionPerformed();
                }
            });

        //Down button
        mDownButton = new GVButton();
        mDownButton.setIcon( GVIconFactory.getGVIconFactory().getIcon( GVIconFactory.DOWNARROW ) );
        mDownButton.setOpaque( false );
        mDownButton.setBorder( null );
        mDownButton.addActionListener( new ActionListener()
            {
            public void actionPerformed( ActionEvent e )
                {
                moveDown_actionPerformed();
                }
            });

        //Find me button
        mFindButton = new GVButton();
        mFindButton.setIcon( GVIconFactory.getGVIconFactory().getIcon( GVIconFactory.SEARCH ) );
        mFindButton.setOpaque( false );
        mFindButton.setBorder( null );
        mFindButton.addActionListener( new ActionListener()
            {
            public void actionPerformed( ActionEvent e )
                {
                matchTreeToRow_actionPerformed();
                }
            });

		// Finding a row's node walks live metadata, so the button is off when there is no
		// connection.
		if( !isConnected() ) {
	        mFindButton.setEnabled( false );
        }
	}

    //-----------------------------
    // setupSelectedLayout
    //
    /**
     *  Setup the 'selected' portion of the wizard. This includes a
     * single table column widget with inner in-place expression
     * editor fields.
     *  One of the cells is always in edit mode, and they are
     * are covered by the scroll pane which has no borders and
     * is constrained to show only part of a selected cell at any
     * one time.
     */

    private void setupSelectedLayout()
        {

        mDocumentBtn = new GVButton();
        mDocumentBtn.setFont( GVDialog.getDefaultFont() );
        GVAdapterServiceMessage lMsg = new GVAdapterServiceMessage( "dtJCASERVICE000515" );
        mDocumentBtn.setText( lMsg.getText() );
        lMsg = new GVAdapterServiceMessage( "dtJCASERVICE000516" );
        mDocumentBtn.setToolTipText( lMsg.getText() );
        mDocumentBtn.setEnabled( false );
        mDocumentBtn.addActionListener( new ActionListener()
            {
            public void actionPerformed( ActionEvent e )
                {
                doc_actionPerformed();
                }
            });

        // Set up the column and header for the expression/constant edit field
        mElementsTable.getColumn(COL_NAME_VALUE).setCellRenderer( new GVSwitchTableRenderer( this, this ));
        // Row height leaves room for the inline editor field with its menu button.
        mElementsTable.setRowHeight( 25 );
        mElementsTable.setRowSelectionAllowed( false );
        mElementsTable.setColumnSelectionAllowed( false );
        mElementsTable.setCellSelectionEnabled( false );
        mElementsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // Never show column headers
        mElementsTable.setTableHeader( null );


        TableColumn lColumn = mElementsTable.getColumn( COL_NAME_VALUE );
        GVTextField lTextField = new GVTextField();
        lTextField.setFont( GVDialog.getDefaultFont() );
        boolean lbAddConstOption = false;
        boolean lbAddLDAPExprOption = true;
        boolean lbIsExpr = true;
        mEditFld = new GVAdapterMaskExprConstEditField( this.mFrame, this, lTextField, lbAddConstOption, lbAddLDAPExprOption, lbIsExpr );
        mEditFld.getTextField().setFont( GVDialog.getDefaultFont() );
        mEditFld.getTextField().setBorder(null);
        mEditFld.getTextField().setBackground(Color.white);
        // The text shows the case alias and stays read-only; the expression is changed through the
        // field's menu or the docs dialog.
        mEditFld.getTextField().setEditable(false);
        // Focus in this field turns on the docs button through focusGained.
        mEditFld.getTextField().addFocusListener( this );
        mEditFld.setBackground( Color.white );
        mEditFld.getMenuButton().setBackground( Color.white );
        mEditFld.getMenuButton().getParent().setBackground( Color.white );
        mEditFld.getMenuButton().getDropDownButton().setContentAreaFilled( true );
        final DefaultCellEditor lEditor = new GVExpressionCellEditor( this, mEditFld );
        // One click starts editing, so a selected row always shows the live editor.
        lEditor.setClickCountToStart( 1 );
        lColumn.setCellEditor( lEditor );

        mSelectedScrollPane.setBorder( null );
        mSelectedScrollPane.setMinimumSize( new Dimension(0, 0) );
        // The pane has no border and a zero minimum size so the layout can shrink it around the
        // editing row.
        mSelectedScrollPane.getViewport().add( mElementsTable, null );
    }


    //-----------------------------
    // focusGained
    //
    /**
     *  Ensure that the 'document' button is enabled whenever
     * a function can be associated with it.
     */

    public void focusGained(FocusEvent e)
        {
        // Enabled on any focus of the editor text; removeRow_actionPerformed turns it off again
        // when the last row goes.
        mDocumentBtn.setEnabled(true);
        }

    //-----------------------------
    // focusLost
    //
    /**
     *
     */

    public void focusLost(FocusEvent e)
        {
        }

    //-----------------------------
    // getFocusControl
    //
    /**
     *
     */

    @Override
    public Component getFocusControl() throws GVException
        {
        return null;
        }

	public boolean canEnable()
    {
		return mbCanEnable;
	}

	public void setCanEnableFlag( boolean abCanEnable )
    {
		mbCanEnable = abCanEnable;
	}

	public boolean isConnected()
    {
		return mbConnected;
	}

	protected void setConnectedFlag( boolean abConnected )
    {
		mbConnected = abConnected;
	}

	private void matchTreeToRow_actionPerformed()
    {
		try
		{
			GNVAdapterServiceCaseElement lCase = getCaseElement();
			String lsLoc = getCaseComponentLocation(lCase);
			// scrollToLocation splits on '/' and treats a separator at index 0 as no separator, so
			// a leading slash is removed first. Example: "/a/b" becomes "a/b" and is walked as "a"
			// then "b".
			if( lsLoc.startsWith("/") )
			{
				lsLoc = lsLoc.substring(1);
			}
			// The walk starts at the root because case locations are stored from the top of the
			// tree.
			scrollToLocation( lsLoc, mIWAFTreePane.getIWAFTree().getRootNode() );
		}
		catch(GVException gex)
		{
			GVOptionPane.showMessageDialog(mFrame, gex);
		}
	}

	/**
	 * Adds a case for a tree node chosen by the user; the row is kept only if the docs dialog ends
	 * with OK.
	 */
	private void addRow( HashMap aMap, IGNVRecord aSchemaRec )
	{
		GNVAdapterServiceCaseElement  lNewCase = createCase( aMap, aSchemaRec );
        GVAdapterServiceDocsDialog lDlg = new GVAdapterServiceDocsDialog( mFrame, lNewCase, true/*bNewCase*/ );
        // The dialog is shown only if it built itself; an invalid dialog never sets OK, so no row
        // is added.
        if( lDlg.isValid() )
        	lDlg.show();
        lDlg.dispose();
		//Add to switch actions list
		if (lDlg.isOK() )
        {
	        // The case has now been confirmed in the dialog, so it is no longer marked new.
	        lNewCase.setNewActionFlag( false );
			String lsName = lNewCase.getCaseAlias();
			String lsExpr = lNewCase.getExpr();
			//Value are the aliases or expressions
			GNVKeyValuePair lPair = new GNVKeyValuePair( lsName, lsExpr );
			DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();
            int liRow =  mElementsTable.getSelectedRow();
            //Insert below the selected row, otherwise append
            if( liRow != -1 )
            {
            	//Set Case order
            	int liCaseNum = liRow+2;
            	// Provisional number for the slot below the selection (row 2 becomes case 4);
            	// reconcileOrderAndCaseList sets the final numbers.
            	lNewCase.setCaseNumber(liCaseNum);
            	// mTempCases and the table model are changed at the same index to keep row i
            	// paired with case i.
            	mTempCases.insertElementAt( lNewCase, liRow+1 );
            	lModel.insertRow(liRow+1, new GNVKeyValuePair[] {lPair} );
            	mElementsTable.editCellAt( liRow+1, 0 );
            	mElementsTable.getSelectionModel().setSelectionInterval( (liRow+1), (liRow+1) );
            }
            else
            {
	            // The number computed here is also provisional; reconcileOrderAndCaseList
	            // renumbers every case from its row position.
	            liRow = mElementsTable.getModel().getRowCount() + 1;
	            int liCaseNum = liRow + 1;
	            lNewCase.setCaseNumber(liCaseNum);
	            mTempCases.add( lNewCase );
	            lModel.addRow( new GNVKeyValuePair[] {lPair} );
	            // Editing and selection move to the appended last row.
	            mElementsTable.editCellAt(lModel.getRowCount()-1, 0 );
	            mElementsTable.getSelectionModel().setSelectionInterval( (lModel.getRowCount()-1), (lModel.getRowCount()-1) );
            }
            //Table order may change, so reorder case list once again.
            reconcileOrderAndCaseList();

            //Deal with focus on editor after updating model
            if( mElementsTable.getEditorComponent() != null )
            {
            	mElementsTable.getEditorComponent().requestFocus();
            }
		}
	}

    @SuppressWarnings("unchecked")
	private GNVAdapterServiceCaseElement createCase(HashMap aMap, IGNVRecord aSchemaRec)
    {

    	GNVAdapterServiceCaseElement lNewCase = null;
    	try
        {
	        lNewCase = new GNVAdapterServiceCaseElement(mSwitchAction);
	        lNewCase.setExprFlag(true);
	        // Called for its effect of building the adapter element that the info, request and
	        // response accessors below read.
	        lNewCase.getAdapterElement();

	        Element lInterInfoElem = lNewCase.getInteractionInfoElement();
        	Element lChildElem = GNVBase.getSubElement(lInterInfoElem, "COMPNAME");
        	String lsVal = (String)aMap.get("name");
			GNVXMLDocument.setNodeStringValue(lChildElem, lsVal );
			lNewCase.setCaseAlias(lsVal);
			// The new case starts with the adapter's default expression; the user can change it in
			// the docs dialog.
			String lsExpr = getGNVIWAFAdapter().getDefaultCaseExpr();
			lNewCase.setExpr(lsExpr);
        	lChildElem = GNVBase.getSubElement(lInterInfoElem, "COMPLOCATION" );
			lsVal = (String)aMap.get("location");
			GNVXMLDocument.setNodeStringValue(lChildElem, lsVal );
			lChildElem = GNVBase.getSubElement(lInterInfoElem, "DYNAMICCOMP" );
			// DYNAMICCOMP is present only on nodes made by handleInteractionMenu; any other node
			// is written as "false".
			if( aMap.get("DYNAMICCOMP") != null )
			{
				Boolean lFlag = (Boolean)aMap.get("DYNAMICCOMP");
				lsVal = lFlag.toString();
				GNVXMLDocument.setNodeStringValue(lChildElem, lsVal );
				//Parse parameters if present, and create subnodes
				if( aMap.get("interactionparams") != null )
				{
					lChildElem = GNVBase.createSubElement(lInterInfoElem, "interactionparams" );
					Vector lList = (Vector)aMap.get("interactionparams");
					Enumeration lEnum = lList.elements();
					while (lEnum.hasMoreElements())
					{
						GNVKeyValuePair lPair = (GNVKeyValuePair)lEnum.nextElement();
						Element lParmElem = GNVBase.createSubElement( lChildElem, lPair.getKey() );
						GNVXMLDocument.setNodeStringValue( lParmElem, (String)lPair.getValue() );
					}
				}
			}
			else
			{
			 	GNVXMLDocument.setNodeStringValue(lChildElem, "false" );
			 }
			//Create "Msg"
			Element lMsgElem = lNewCase.getRequestElement();
			// The same schema record fills both messages; abRequest selects the request or
			// response element names.
			addCaseMsgInfo(lMsgElem, aMap, aSchemaRec, true);
			lMsgElem = lNewCase.getResponseElement();
			addCaseMsgInfo(lMsgElem, aMap, aSchemaRec, false);
		} catch (Exception ex) {
			// Failures are only logged, so the caller may get a partly filled case, or null if
			// construction itself failed.
			ex.printStackTrace();
		}
		return lNewCase;
    }

	/**
	 * Copies file name, schema root and schema text from the schema record into one message
	 * element and sets its USESCHEMA and USEFILTER flags.
	 */
	private void addCaseMsgInfo(Element aMsgElem, HashMap aMap, IGNVRecord aSchemaRec, boolean abRequest)
	{
		try
		{
			String lsElemName = null;
			Element lFileElem = null;
			Element lRootElem = aSchemaRec.getRootTree();
			NodeList lNodeList = null;
			lsElemName = getFileElementName( abRequest );
			lNodeList = lRootElem.getElementsByTagName(lsElemName);
			// Stays null when the record has no file element; the schema lookup below then gets
			// null.
			String lsFileName = null;
			// Only the first matching element is used.
			if( lNodeList != null && lNodeList.getLength() > 0 ) {
				lFileElem = (Element)lNodeList.item(0);
				//Get value
				lsFileName = GNVBase.getElementString(lFileElem);
				lFileElem = GNVBase.getSubElement(aMsgElem, "FILENAME");
				// A message without a FILENAME child is left unchanged.
				if( lFileElem != null ) {
					GNVXMLDocument.setNodeStringValue(lFileElem, lsFileName);
				}
			}
			lsElemName = getRootElementName(abRequest);
			lNodeList = lRootElem.getElementsByTagName(lsElemName);
			if( lNodeList != null && lNodeList.getLength() > 0 ) {
				Element lSchemaRootElem = (Element)lNodeList.item(0);
				//Get value
				String lsRoot = GNVBase.getElementString(lSchemaRootElem);
				lSchemaRootElem = GNVBase.getSubElement(aMsgElem, "SCHEMAROOT");
				if( lSchemaRootElem != null ) {
					GNVXMLDocument.setNodeStringValue(lSchemaRootElem, lsRoot);
				}
			}
			//Parse Schema File for the Root
			String lsSchema = GNVIWAFIStorageTable.getSchemaString( lsFileName );
			IGNVRecord lRecord = null;
			if( lsSchema != null && lsSchema.length() > 0 ) {
				lRecord = new GNVBaseRecord();
				// Parsing and reading back the schema normalizes the text before it is stored.
				lRecord.setRootXML(lsSchema);
				lsSchema = lRecord.getRootXML();
				// Wrapped in CDATA so the schema markup is stored as text inside the message
				// element.
				StringBuffer lBuf = new StringBuffer("<![CDATA[");
				lBuf.append(lsSchema);
				lBuf.append("]]>");
				//Get rid of control characters so document can be read back in as a string
				lBuf = GNVStringUtil.replaceText(lBuf, "\r", "");
				lBuf = GNVStringUtil.replaceText(lBuf, "\n", "");
				Element lSchemaElem = GNVBase.getSubElement(aMsgElem, "SCHEMAFILE");
				GNVXMLDocument.setNodeStringValue(lSchemaElem, lBuf.toString());
			}
			boolean lbMappable = false;
			if( lRecord != null ) {
				//Figure out if we can map this file
				lbMappable = GVIWAFBaseSchemaWizPanel.isMappable( lRecord.getDocument() );
			}
			Element lTemp = GNVBase.getSubElement(aMsgElem, "USESCHEMA");
			String lsFlag = new Boolean(lbMappable).toString();
			GNVXMLDocument.setNodeStringValue(lTemp, lsFlag);
			lTemp = GNVBase.getSubElement(aMsgElem, "USEFILTER");//Use filter if present
			// USEFILTER is always written as "true".
			lsFlag = new Boolean(true).toString();
			GNVXMLDocument.setNodeStringValue(lTemp, lsFlag);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	protected String getFileElementName( boolean abRequest ) {
		return getGVIWAFAdapter().getFileElementName(abRequest);
	}

	protected String getSchemaElementName( boolean abRequest ) {
		return getGVIWAFAdapter().getSchemaElementName(abRequest);
	}

	protected String getRootElementName( boolean abRequest ) {
		return getGVIWAFAdapter().getRootElementName(abRequest);
	}

	/**
	 * Removes the selected row and its case, then renumbers and reselects a neighbouring row.
	 */
	private void removeRow_actionPerformed()
    {
        try
        {
            DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();
            int liRow = mElementsTable.getSelectedRow();
           if( liRow >= 0 )
            {
				// Stop current editing, so we can remove the current expression editor safely
				mElementsTable.removeEditor();
                lModel.removeRow(liRow);
	            // Same index as the model row, keeping the row/case pairing.
	            mTempCases.remove(liRow);
				reconcileOrderAndCaseList();

				//Make new selection
                int liInterval = liRow;
                // After removing row 0 the anchor is set to 0 rather than -1 while rows remain.
                if( liInterval == 0 && mElementsTable.getRowCount() > 0 )
                {
                    liInterval = 1;
                }
                //Set focus just above next row
                mElementsTable.getSelectionModel().setAnchorSelectionIndex(liInterval-1);
                int liCount = lModel.getRowCount();
                // Removing the last row selects the new last row. Example: rows 0..3, remove 3,
                // row 2 is selected.
                if( liRow >= liCount )
                {
                    liRow = liCount - 1;
                }
                if( liCount > 0 ) {
	                mElementsTable.setRowSelectionInterval( liRow, liRow );
                	// Put editor focus into Selected Fields Column
        	        mElementsTable.editCellAt( liRow, 0 );
        	        if( mElementsTable.getEditorComponent() != null )
        	        {
                	    mElementsTable.getEditorComponent().requestFocus();
                	}
			    }
			    else
			    	mDocumentBtn.setEnabled( false );
			}
        }
        catch( Exception ex )
        {
	        ex.printStackTrace();
        }
    }

	/**
	 * Renumbers cases from their list position: the case in row i gets number i + 1.
	 * saveProperties matches rows to cases by this number.
	 */
	private void reconcileOrderAndCaseList()
	{
		for( int i=0; i < mElementsTable.getRowCount(); i++ )
		{
			// Assumes mTempCases has at least as many entries as the table has rows.
			GNVAdapterServiceCaseElement lCaseElement = (GNVAdapterServiceCaseElement)mTempCases.get(i);
			lCaseElement.setCaseNumber(i+1);
		}
	}

    /**
     * Swaps the selected row with the one above, in both the table and the case list; row 0 or no
     * selection does nothing.
     */
    private void moveUp_actionPerformed()
        {
        int liValueCol = mElementsTable.getColumnModel().getColumnIndex( COL_NAME_VALUE );
        DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();
        int liRow = mElementsTable.getSelectedRow();
        //If nothing is selected, ignore this.
         if( liRow != -1 && liRow != 0)
            {
			// Editing is stopped first so the pending edit is committed to the row before values
			// are read and swapped.
			if( mElementsTable.getCellEditor() != null )
				mElementsTable.getCellEditor().stopCellEditing();
            //Selected row
            GNVKeyValuePair lSelVal = (GNVKeyValuePair)lModel.getValueAt(liRow, liValueCol);
			GNVAdapterServiceCaseElement lSelCase = (GNVAdapterServiceCaseElement)mTempCases.get(liRow);
            //Up-one row
            GNVKeyValuePair lUpVal = (GNVKeyValuePair)lModel.getValueAt(liRow-1, liValueCol);
			GNVAdapterServiceCaseElement lUpCase = (GNVAdapterServiceCaseElement)mTempCases.get(liRow-1);

            //Switch row values, taking into account that we are swapping value and profile values
           	mElementsTable.setValueAt(lSelVal, liRow-1, liValueCol);
           	mTempCases.setElementAt(lSelCase, liRow-1);
           	mElementsTable.setValueAt(lUpVal, liRow, liValueCol);
           	mTempCases.setElementAt(lUpCase, liRow);
          	reconcileOrderAndCaseList();

            //Select selected row in new position
            mElementsTable.getSelectionModel().setSelectionInterval( (liRow-1), (liRow-1) );
            mElementsTable.editCellAt( liRow-1, 0 );
            if( mElementsTable.getEditorComponent() != null )
                {
                mElementsTable.getEditorComponent().requestFocus();
                }
            }
        }

    /**
     * Swaps the selected row with the one below; the last row or no selection does nothing.
     */
    private void moveDown_actionPerformed()
        {
        int liValueCol = mElementsTable.getColumnModel().getColumnIndex( COL_NAME_VALUE );
        DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();
        int liRow = mElementsTable.getSelectedRow();
        //If nothing is selected, ignore this.
        if( liRow != -1 && liRow != mElementsTable.getRowCount()-1)
            {
			// Commit a pending edit before reading values for the swap.
			if( mElementsTable.getCellEditor() != null )
				mElementsTable.getCellEditor().stopCellEditing();
            //Selected row
            GNVKeyValuePair lSelVal = (GNVKeyValuePair)lModel.getValueAt(liRow, liValueCol);
            GNVAdapterServiceCaseElement lSelCase = (GNVAdapterServiceCaseElement)mTempCases.get(liRow);
            //Down-one row
            GNVKeyValuePair lDownVal = (GNVKeyValuePair)lModel.getValueAt(liRow+1, liValueCol);
			GNVAdapterServiceCaseElement lDownCase = (GNVAdapterServiceCaseElement)mTempCases.get(liRow+1);

            //Switch row values, taking into account that we are swapping value and profile values
           	mElementsTable.setValueAt(lSelVal, liRow+1, liValueCol);
           	mTempCases.setElementAt(lSelCase, liRow+1);
           	mElementsTable.setValueAt(lDownVal, liRow, liValueCol);
           	mTempCases.setElementAt(lDownCase, liRow);
           	reconcileOrderAndCaseList();

            //Select selected row in new position
            mElementsTable.getSelectionModel().setSelectionInterval( (liRow+1), (liRow+1) );
            mElementsTable.editCellAt( liRow+1, 0 );
            if( mElementsTable.getEditorComponent() != null )
                {
                mElementsTable.getEditorComponent().requestFocus();
                }
             }
        }

   //-----------------------------
    // init
    //
    /**
     *  Populate the table from the switch cases, which are already
     * sorted in case order.
     */

	private void init()
	{
		// Any failure while loading is only reported; rows loaded before it stay.
		try
		{
       		//Remove initial blank entry
            ((DefaultTableModel)mElementsTable.getModel()).removeRow(0);
			// The cases are already in case order from the constructor, so row i is case i.
			for( int i=0; i < mTempCases.size(); i++ )
			{
				GNVAdapterServiceCaseElement lCaseElement = (GNVAdapterServiceCaseElement)mTempCases.get(i);
	            String lsName = getCaseComponentName(lCaseElement);
	            String lsCaseExpr = lCaseElement.getExpr();
				//Put expression and value at this point
				GNVKeyValuePair lPair = new GNVKeyValuePair(lsName, lsCaseExpr );
				GNVKeyValuePair lRowObjs[] = { lPair };
				//Add to table
				((DefaultTableModel)mElementsTable.getModel()).addRow(lRowObjs); }
		}
		catch (Exception ex)
		{
			GVAdapterServiceMessage lMsg = new GVAdapterServiceMessage( "dtJCASERVICE000501" );
			System.err.println( lMsg.getText() );
		}
	}

	/**
	 * Returns the COMPNAME value from the action's interaction info, or an empty string when
	 * absent.
	 */
	public String getCaseComponentName( IGNVAdapterActionObject aAdapterAction )
	{
		org.w3c.dom.Element lInfoElem = aAdapterAction.getInteractionInfoElement();
        String lsCompName = GNVBase.getSubElementString( lInfoElem, "COMPNAME", "" );
        return lsCompName;
	}

	/**
	 * Returns the COMPLOCATION value, or an empty string when absent; matchTreeToRow walks the
	 * tree with it.
	 */
	public String getCaseComponentLocation( IGNVAdapterActionObject aAdapterAction )
	{
		org.w3c.dom.Element lInfoElem = aAdapterAction.getInteractionInfoElement();
        String lsCompLoc = GNVBase.getSubElementString( lInfoElem, "COMPLOCATION", "" );
        return lsCompLoc;
	}
   //-----------------------------
    // getCurrentRowExpr
    //
    /**
     *  Return the expression of the selected row, or an empty string
     * if no row is selected.
     */

    public String getCurrentRowExpr()
        {
        String lsSelVal = "";
        int liValueCol = mElementsTable.getColumnModel().getColumnIndex( COL_NAME_VALUE );
        DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();

        //Get current row
        int liRow = mElementsTable.getSelectedRow();
        if( liRow >= 0 )
            {
            //Value is the alias or expression
            GNVKeyValuePair lPair = (GNVKeyValuePair)lModel.getValueAt(liRow, liValueCol);
            lsSelVal = (String)lPair.getValue();
            }

        return lsSelVal;
        }


    /**
     * Replaces the selected row's pair; does nothing when no row is selected.
     */
    public void setCurrentRowExpr(String asAlias, String asExpr)
        {
        int liValueCol = mElementsTable.getColumnModel().getColumnIndex( COL_NAME_VALUE );
        DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();

        //Get current row
        int liRow = mElementsTable.getSelectedRow();
        if( liRow >= 0 )
        {
            //Value is the alias or expression
            GNVKeyValuePair lPair = new GNVKeyValuePair(asAlias, asExpr);
            lModel.setValueAt(lPair, liRow, liValueCol);
        }

        }


    /**
     * Returns the selected case's expression, or an empty string when no row is selected.
     */
    public String getCaseExpr()
    {
		String lsExpr = "";
        GNVAdapterServiceCaseElement lCaseElem = getCaseElement();
		if( lCaseElem != null )
        {
	        lsExpr = lCaseElem.getExpr();
        }
        return lsExpr;
    }
    //-----------------------------
    // getCaseElement
    //
    /**
     *  Return the case element of the selected row, or null if no
     * row is selected.
     */

    public GNVAdapterServiceCaseElement getCaseElement()
        {
		GNVAdapterServiceCaseElement  lSelCase = null;
        DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();

        //Get current row
        int liRow = mElementsTable.getSelectedRow();
        if( liRow >= 0 )
            {
            //Get the actual selected case pointer for return
			lSelCase = (GNVAdapterServiceCaseElement)mTempCases.get(liRow);
        }
      	return lSelCase;
    }

    //-----------------------------
    // setCase
    //
    /**
     *  Replace the case of the selected row in the case list with the
     * given case and put the editor focus back on that row.
     */

    public boolean setCase( GNVAdapterServiceCaseElement aCaseElem )
        {
        boolean lbResult = false;
        try
        {
            DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();
           	int liRow = mElementsTable.getSelectedRow();
            // With no selected row, -1 makes setElementAt throw, and the catch only prints a message.
            mTempCases.setElementAt(aCaseElem, liRow);
            setCurrentRowExpr( aCaseElem.getCaseAlias(), aCaseElem.getExpr() );
			mElementsTable.setRowSelectionInterval( liRow, liRow );
	        mElementsTable.editCellAt( liRow, 0 );
	        if( mElementsTable.getEditorComponent() != null )
	            mElementsTable.getEditorComponent().requestFocus();
        }
        catch (Exception gex)
        {
            System.err.println(GVAdapterServiceMessage.getMsg( "Error-updating" ));
        }
        return lbResult;
        }


    public boolean setFunction() throws GVException
        {
            return false;
        }

    //-----------------------------
    // getAdapterComponent
    //
    /**
     *  Easy access to the Adapter Component.
     */

    private GNVAdapterComponent getAdapterComponent()
        {
        return (GNVAdapterComponent)mFrame.getXComponent();
        }

    //-----------------------------
    // getMainWindow
    //
    /**
     *  Easy access to the main window of the Adapter Component.
     */

    private GVAdapterComponentWindow getMainWindow()
        {
        return mFrame;
        }


    //-----------------------------
    // getParentDlg
    //
    /**
     *
     */

    public IGVAdapterDialog getParentDlg()
        {
        return mDialog;
        }


    /**
     * update
     * @param aRecord Modifies Properties list.
     */
    @SuppressWarnings("unchecked")
	public boolean update( IGNVRecord aRecord ) throws GVException
    {
        if ( aRecord == null ) {
            updateDocManager ();
        }
        return true;
    }

    protected void updateDocManager ()
    {
        try {
            // "documentEdited" message
            mFrame.getAdapterComponent().getAdapterDocument ( getCaseElement(), true/*bForDTDocMgr*/, true/*bSendUpdate*/ );
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	public IGNVAdapterInterface getIGNVAdapter()
	{
        IGNVAdapterInterface lAdapter = mDialog.getIGNVAdapter();
        return lAdapter;
	}

	public GNVIWAFBaseServiceAdapterInterface getGNVIWAFAdapter()
	{
        IGNVAdapterInterface lAdapter = getIGNVAdapter();
        // The cast assumes the dialog's runtime adapter is an IWAF service adapter; any other type
        // throws ClassCastException.
        GNVIWAFBaseServiceAdapterInterface lIWAFAdapter = (GNVIWAFBaseServiceAdapterInterface)lAdapter;
        return lIWAFAdapter;
	}

	public IGVAdapterInterface getIGVAdapter()
	{
        IGVAdapterInterface lAdapter = mDialog.getIGVAdapter();
        return lAdapter;
	}

	public GVIWAFBaseServiceAdapterInterface getGVIWAFAdapter()
	{
        IGVAdapterInterface lAdapter = getIGVAdapter();
        // Same assumption for the design-time adapter.
        GVIWAFBaseServiceAdapterInterface lIWAFAdapter = (GVIWAFBaseServiceAdapterInterface)lAdapter;
        return lIWAFAdapter;
	}

	/**
	 * Loads the root metadata tree and keeps its "sid", which every later child, metadata and
	 * interaction request carries.
	 */
	private void getRootMetaData()
		throws GVException
	{
		 try
        {
            Connection lConn = mFrame.getMetaDataConnection();
			IGNVAdapterInterface lAdapter = mDialog.getIGNVAdapter();
			Record lTempRec = lAdapter.getRootMetaData( null, lConn );
			IGNVRecord lRootRec = (IGNVRecord)lTempRec;
			mMetadataElement = lRootRec.getRootTree();
			msSID = GNVXMLDocument.getSubElementString(mMetadataElement, "sid");
        }
        catch (GNVException gex)
        {
       		throw new GVAdapterException("dtIWAF000016", gex);
        }
        catch (GVException gex)
        {
       		throw new GVAdapterException("dtIWAF000016", gex);
        }
	}

	public org.w3c.dom.Element getNodeMetaData( GVIWAFTreeNode aIWAFTreeNode )
	{
		org.w3c.dom.Element lElem = null;
		try
       	{
          	IGNVAdapterInterface lAdapter = getIGNVAdapter();

            // The session id from the root request is added to the node properties so the child
            // request belongs to the same session.
            aIWAFTreeNode.getProperties().put("sid", msSID);
			Connection lConn = mFrame.getMetaDataConnection();
      		Record lTempRec = lAdapter.getChildMetaData( null, lConn, aIWAFTreeNode.getProperties() );
			IGNVRecord lRootRec = (IGNVRecord)lTempRec;
			lElem = lRootRec.getRootTree();
		}
       	catch (GNVException gex)
       	{ gex.printAllStackTraces(); lElem = null; }
       	catch (GVException gex)
       	{ gex.printAllStackTraces(); lElem = null; }

		return lElem;
	}

	/**
	 * Collects the node's "interactionstr" values so the right-click menu can offer them; failures
	 * leave the node unchanged.
	 */
	private void addComponentMetaData( GVIWAFTreeNode aIWAFTreeNode )
	{
		try
        {
			org.w3c.dom.Element lCompElem = getNodeMetaData( aIWAFTreeNode );
         	if( lCompElem != null )
	       	{
				NodeList lNodeList = lCompElem.getElementsByTagName( "interactionstr" );
				// A node without interaction strings keeps whatever list it had.
				if( lNodeList.getLength() > 0 )
				{
					Vector lVect = new Vector(lNodeList.getLength());
					for( int i=0; i < lNodeList.getLength(); i++ )
					{
						org.w3c.dom.Element lChild = (org.w3c.dom.Element)lNodeList.item(i);
						String lsInterStr = GNVBase.getElementString(lChild);
						lVect.addElement(lsInterStr);
					}
					aIWAFTreeNode.setInteractionStrs(lVect);
				}
			}
        }
       	catch (Exception ex)
       	{ ex.printStackTrace(); }
	}


    //-----------------------------
    // actionPerformed
    //
    /**
     *  Dispatch tree actions and actions of the selected cases.
     */

    public void actionPerformed( ActionEvent e ) {
		// Events from the tree go to the tree handler; all other action events are treated as
		// commands from the selected cases.
		if( e.getSource() instanceof GVIWAFTree ) {
			handleTreeAction( e );
		}
		else
		{
			handleSelectedAction( e );
		}
	}


    public void handleSelectedAction( ActionEvent e )
    {
        try
        {
            int liValueCol = mElementsTable.getColumnModel().getColumnIndex( COL_NAME_VALUE );
            DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();

            //Get current row
            int liRow = mElementsTable.getSelectedRow();
            if( liRow >=0 )
            {
                //Get pair and set flag depending on which command we displayed.
                GNVKeyValuePair lPair = (GNVKeyValuePair)lModel.getValueAt( liRow, liValueCol );
                //Get Mode
                //Reset or cover flags
                String lsCommand =  e.getActionCommand();
                // Switching between expression and constant mode clears the row's value.
                if( lsCommand.equals("ExprActionCommand") )
                {
                    lPair.setValue( "" );
                }
                else if( lsCommand.equals("ConstActionCommand") )
                {
                    lPair.setValue( "" );
                }
             }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

  // handleTreeAction
    //
    /**
     *
     */

    public void handleTreeAction( ActionEvent e )
    {
		// The cursor is saved before the wait cursor so finally restores it even if handling
		// fails.
		Cursor lSavedCursor = mDialog.getCursor();
		try
		{
	        //Set cursor to wait cursor
	        Cursor lCursorWait = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	        mDialog.setCursor(lCursorWait);

	        //Get the node that was clicked last
			GVIWAFTreeNode lIWAFTreeNode = (GVIWAFTreeNode)mIWAFTreePane.getIWAFTree().getLastClickedNode();

			//Now, get the Component Metadata and get any additional InteractionStrings
			if( getGVIWAFAdapter().canHandleDynamicInteractions() ) {
				addComponentMetaData( lIWAFTreeNode );
			}

			// The command strings are compared exactly as the tree sends them, including their
			// spelling.
			if( e.getActionCommand().equals("LeftMouseDobleClick") )
			{
				String lsType = (String)lIWAFTreeNode.getPropertyValue("type");
				// Only executable node types can become cases.
				if( getGNVIWAFAdapter().isExecutable(lsType))
				{
					setSelectedNode( lIWAFTreeNode, true /*abAddCase*/ );
				}
			}
            else if( e.getActionCommand().startsWith( "RightMouthClick" ) )
            {
				//See if we can show the menu
				popupRMBMenu( lIWAFTreeNode, e.getActionCommand() );
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
    		mDialog.setCursor(lSavedCursor);
        }
    }

	/**
	 * Builds the right-click menu for a tree node and shows it at the click point carried in the
	 * command.
	 */
	private void popupRMBMenu( GVIWAFTreeNode aIwafTreeNode, String asCommand )
	{
		// The command has the form "RightMouthClickX=<x>Y=<y>". Example: "RightMouthClickX=12Y=34"
		// gives x 12; a different format throws NumberFormatException.
		int liX = Integer.parseInt( asCommand.substring( "RightMouthClick".length() + "X=".length(), asCommand.indexOf( "Y=" ) ) );
		// Everything after "Y=" is the y value, 34 in the example above.
		int liY = Integer.parseInt( asCommand.substring( asCommand.indexOf( "Y=" ) + "Y=".length() ) );
		JPopupMenu lMenu = new JPopupMenu();

		//Set Find flag based on capabilities
		GVIWAFBaseMessage lMsg = new GVIWAFBaseMessage( "dtIWAF000012" );
		JMenuItem lFindMenuItem = new JMenuItem(lMsg.getText());
		lFindMenuItem.addActionListener( new ActionListener() {
		    public void actionPerformed( ActionEvent e ) {
			    showIWAFBrowseDialog();
		    }
		    });
		lMenu.add( lFindMenuItem );

		// Find is shown for every node but enabled only when the node's isSearchable property is
		// the string "true".
		if( "true".equals(aIwafTreeNode.getPropertyValue("isSearchable")) )
		{
			lFindMenuItem.setEnabled(true);
		}
		else
		{
			lFindMenuItem.setEnabled(false);
		}

		//See if it can be added
		String lsType = (String)aIwafTreeNode.getPropertyValue("type");
		if( getGNVIWAFAdapter().isExecutable(lsType))
		{
			lMsg = new GVIWAFBaseMessage( "dtIWAF000024" );
			JMenuItem lAddMenuItem = new JMenuItem(lMsg.getText());
			lAddMenuItem.addActionListener( new ActionListener() {
			    public void actionPerformed( ActionEvent e ) {
				    setSelectedNode( aIwafTreeNode, true /*abAddCase*/ );
			    }
			    });
			lMenu.add( lAddMenuItem );
		}

		//See if it has additional methods to run
		if( aIwafTreeNode.hasInteractionStr() )
		{
			addDynamicInteractionMenus( aIwafTreeNode, lMenu );
		}

		lMenu.show( mIWAFTreePane.getIWAFTree(), liX, liY );
	}

	protected void addDynamicInteractionMenus( GVIWAFTreeNode aIwafTreeNode, JPopupMenu aMenu )
	{
		try
		{
			Enumeration lInterEnum = aIwafTreeNode.getInteractionStrs();
			GVIWAFBaseAdapterInterface lAdapter = getGVIWAFAdapter();
			// The adapter turns interaction strings into pairs of menu label and action command.
			Enumeration lMenusEnum = lAdapter.getInteractionMenuInfo( lInterEnum );
			while (lMenusEnum.hasMoreElements())
			{
				GNVKeyValuePair lPair = (GNVKeyValuePair)lMenusEnum.nextElement();
				String lsName = lPair.getKey();
				String lsCmd =(String)lPair.getValue();
				JMenuItem lMenuItem = new JMenuItem( lsName );
				lMenuItem.setActionCommand( lsCmd );
				lMenuItem.addActionListener( new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						// Existing children are dropped so the interaction result replaces them
						// rather than being added after them.
						aIwafTreeNode.removeAllChildren();
						handleInteractionMenu( aIwafTreeNode, e );
					}
				});
				aMenu.add( lMenuItem );
			}
		}
		catch (Exception ex) {}
	}

	protected void handleInteractionMenu( GVIWAFTreeNode aIwafTreeNode, ActionEvent e )
	{
		try
        {
	      	//Now get Component Interactions and populate node
        	if( aIwafTreeNode.hasInteractionStr() )
      		{
      			//Now figure out which menu was pressed
		        String lsInterCmd = e.getActionCommand();
		        org.w3c.dom.Element lRetElem = runComponentInteraction( aIwafTreeNode, lsInterCmd );
				if( lRetElem != null )
		        {
					// The interaction result becomes the current metadata, as lazy loading does.
					mMetadataElement = lRetElem;
					//Add child behind this node (same as other load)
					GVIWAFTreeNode lChildNode = GVIWAFTreeNode.ApplyChildNodes( aIwafTreeNode, mMetadataElement, this );
					// The child made from the result is marked dynamic and gets the session id, so
					// createCase later writes DYNAMICCOMP and any parameters.
					lChildNode.getProperties().put( "sid", msSID );
					lChildNode.getProperties().put( "DYNAMICCOMP", new Boolean(true) );
					// Parameters are copied from the parent so the dynamic child can be run with
					// them.
					if( aIwafTreeNode.hasInteractionParams() )
					{
						Vector lParams = (Vector)aIwafTreeNode.getPropertyValue("interactionparams");
						lChildNode.getProperties().put( "interactionparams", lParams );
			        }
					lChildNode.getProperties();
					TreePath lTreePath = new TreePath(lChildNode.getPath());
					mIWAFTreePane.getIWAFTree().scrollPathToVisible( lTreePath );
					mIWAFTreePane.getIWAFTree().setSelectionOnNode(lChildNode);
			    }
			}
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
	}

    /**
     * Opens the search dialog under the last clicked node and, on OK, selects the found node
     * without adding a case.
     */
    public void showIWAFBrowseDialog()
    {
    	GVIWAFBaseMessage lMsg = new GVIWAFBaseMessage( "dtIWAF000013" );
	    GVIWAFTreeNode lIwafTreeNode = (GVIWAFTreeNode)mIWAFTreePane.getIWAFTree().getLastClickedNode();
		GVIWAFBrowseFunctionDialog lDialog = new GVIWAFBrowseFunctionDialog( mFrame, this, lIwafTreeNode, lMsg.getText() );
		lDialog.show();
		if( lDialog.isOK() )
		{
			//See which node was found and set the properties to that.
    		org.w3c.dom.Element  lSelectedElement = lDialog.getSelectedElement();
    		if( lSelectedElement != null )
    		{
	    		String lsAbsolutePath = lSelectedElement.getAttribute("location");
				// get the selected node
	    		String lsPath = (String)mIWAFTreePane.getIWAFTree().getLastClickedNode().getPropertyValue( "location" );
        		//Just get the relative path
        		String lsRelativePath = lsAbsolutePath.substring(lsPath.length() + 1);
  	        	try
	            {
	            	// Passing null makes the walk start at the last clicked node, which is where
	            	// the relative path begins.
	            	scrollToLocation( lsRelativePath, null );
					setSelectedNode( (GVIWAFTreeNode)mIWAFTreePane.getIWAFTree().getLastSelectedPathComponent(), false /*abAddCase*/ );
	            }
	            catch (GVException gex)
	            {
	                GVOptionPane.showMessageDialog(mFrame, gex);
	            }
            }
        }
    }

    /**
     * Fetches the schema for a node and, when abAddCase is true, adds a case for it; otherwise
     * only the request is made.
     */
    public void setSelectedNode( GVIWAFTreeNode aSelectedNode, boolean abAddCase )
    {
		Cursor lSaveCursor = mDialog.getCursor();
		try
        {
	        //Set cursor to wait cursor
	        Cursor lCursorWait = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	        mDialog.setCursor(lCursorWait);
			String lsSelectedLoc = (String)aSelectedNode.getPropertyValue( "location" );

           	IGNVAdapterInterface lAdapter = getIGNVAdapter();

            // The session id is put into the node's own map, which is also the map passed to
            // createCase.
            aSelectedNode.getProperties().put( "sid", msSID );
            HashMap lMap = aSelectedNode.getProperties();

			Connection lConn = mFrame.getMetaDataConnection();
    		//Get Actual Schema for the selected function
    		Record lTempRec = lAdapter.getMetaData( null, lConn, lMap );
    		IGNVRecord lSchemaRec = (IGNVRecord)lTempRec;
    		if( abAddCase )
			{
        		addRow( lMap, lSchemaRec );
        	}
    	}
        catch( Exception ex )
        {
            // Errors are shown as a warning; no row is added.
            GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVIWAFBaseException("dtIWAF000106", ex) );
        }
		finally
		{
	        mDialog.setCursor(lSaveCursor);
        }
    }

	/**
	 * Walks a '/'-separated path down from a start node, loading children as needed, then selects
	 * and shows the node reached.
	 */
	private void scrollToLocation( String asLocation, GVIWAFTreeNode aSelectedNode )
		throws GVException
	{
	    	//try to show the existing selection
			Cursor lSaveCursor = mDialog.getCursor();
			try
			{
				Cursor lCursorWait = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
				mDialog.setCursor(lCursorWait);
				String lsSearchedName = "";
				String lsLocation = null;
				int liLocIndex = 0;
				GVIWAFTreeNode lChildNode = null;

				GVIWAFTreeNode lIwafTreeNode = aSelectedNode;
				// Start node falls back from the given node to the last clicked node to the root.
				if( lIwafTreeNode == null ) {
					lIwafTreeNode = (GVIWAFTreeNode)mIWAFTreePane.getIWAFTree().getLastClickedNode();
				}
				if( lIwafTreeNode == null ) {
					lIwafTreeNode = (GVIWAFTreeNode)mIWAFTreePane.getIWAFTree().getRootNode();
				}
				if( lIwafTreeNode == null ) {
	                throw new GVIWAFBaseException("dtIWAF000025" );
				}

				while( asLocation.length() > 0 ) {
		            // Nodes not yet loaded are filled from metadata so their children can be
		            // matched.
		            if( lIwafTreeNode.getChildCount() == 0 ) {
		            	//populate node with MetaData
		            	mMetadataElement = getNodeMetaData( lIwafTreeNode );
						GVIWAFTreeNode.ApplyChildNodes( lIwafTreeNode, mMetadataElement, this );
		            }
		            //Get next item in path
		            int liIndex = asLocation.indexOf('/');
		            // A separator at index 0 is not treated as a separator, so the whole remaining
		            // text is used as one name.
		            if( liIndex > 0 ) {
						lsSearchedName = asLocation.substring(0, liIndex);
						asLocation = asLocation.substring(liIndex+1);
		            }
		            else {
						lsSearchedName = asLocation;
						asLocation = "";
			        }
		            //Match subnode of node with name
		            for( int i=0; i < lIwafTreeNode.getChildCount(); i++ ) {
			            lChildNode = (GVIWAFTreeNode)lIwafTreeNode.getChildAt(i);
			            lsLocation = (String)lChildNode.getPropertyValue( "location" );
			            // Only the last segment of a child's location is compared. Example:
			            // "a/b/c" is compared as "c".
			            liLocIndex = lsLocation.lastIndexOf( '/' );
			            if( liLocIndex > 0 ) {
							//Get last piece
							lsLocation = lsLocation.substring( liLocIndex+1 );
					    }
					    // When no child matches, the walk stays on the current node and tries the
					    // next segment there.
					    if( lsSearchedName.equals(lsLocation) ) {
							lIwafTreeNode = lChildNode;
							break;
					    }
		           }
	    	    }
				TreePath lTreePath = new TreePath(lIwafTreeNode.getPath());
				mIWAFTreePane.getIWAFTree().scrollPathToVisible( lTreePath );
				mIWAFTreePane.getIWAFTree().setSelectionOnNode(lIwafTreeNode);

				//Add Dynamic interaction as well, if last location change was correct
				addDynamicInteractionNode( lIwafTreeNode );
		    }
			finally
	        {
		        mDialog.setCursor(lSaveCursor);
	        }

	}

	/**
	 * Adds an "Operation" child named by the last segment of the selected location when that
	 * segment differs from the node name and the dynamic flag is set.
	 */
	protected void addDynamicInteractionNode( GVIWAFTreeNode aIwafTreeNode )
	{
		 try
        {
        	//If not the same as the location, add to selected tree
	 		String lsNodeName = (String)aIwafTreeNode.getUserObject();
			//Add Dynamic interaction to Tree as well.
			//EndPart of Selected location should be the same as the node, so now see if it should be added
			String lsLoc = getSelectedLocation();
			if( lsLoc != null )
			{
				int liIndex = lsLoc.lastIndexOf("/");
				// With no '/', lastIndexOf gives -1 and the whole location is used.
				String lsEndNodeName = lsLoc.substring(liIndex+1);
				if( !lsNodeName.equals(lsEndNodeName) )//Only add if there was an interaction
				{
					//Add to tree as an operation ala 'tab'
		 			if( isDynamicInteraction() ) //Add if adding 'tab'
		 			{
						HashMap lMap = new HashMap();
						lMap.put( "type", "Operation" );
						GVIWAFTreeNode lDynamicNode = new GVIWAFTreeNode( lsEndNodeName, lMap, this );
						aIwafTreeNode.add(lDynamicNode);
						TreePath lTreePath = new TreePath(lDynamicNode.getPath());
						mIWAFTreePane.getIWAFTree().scrollPathToVisible( lTreePath );
						mIWAFTreePane.getIWAFTree().setSelectionOnNode(lDynamicNode);
					}
				}
			}
		}
		catch (Exception ex)
		{
            ex.printStackTrace();
		}
	}

	/**
	 * Runs one interaction command against the node; returns null when the adapter returns no
	 * record or an error occurs.
	 */
	private org.w3c.dom.Element runComponentInteraction( GVIWAFTreeNode aSelectedNode, String asInterCmd )
	{
		org.w3c.dom.Element lCompElem = null;
		try
        {
          	GVIWAFBaseAdapterInterface lAdapter = getGVIWAFAdapter();
			Connection lConn = mFrame.getMetaDataConnection();
      		Record lTempRec = lAdapter.getInteractiveMetaData( mDialog, null, lConn, aSelectedNode.getProperties(), asInterCmd );
      		if( lTempRec != null )
      		{
       			IGNVRecord lCompRec = (IGNVRecord)lTempRec;
				lCompElem = lCompRec.getRootTree();
			}
		}
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
		return lCompElem;
	}

    /**
     * Stores the chosen mode as a Boolean in the row's value: true for expression, false for
     * constant.
     */
    public void handleSelectedListAction( ActionEvent e )
    {
        try
        {

            int liValueCol = mElementsTable.getColumnModel().getColumnIndex( COL_NAME_VALUE );
            DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();

            //Get current row
            int liRow = mElementsTable.getSelectedRow();
            if( liRow >= 0 )
            {
                //Get pair and set flag depending on which command we displayed.
                GNVKeyValuePair lPair = (GNVKeyValuePair)lModel.getValueAt( liRow, liValueCol );
                //Get Mode
                //Reset or cover flags
                String lsCommand =  e.getActionCommand();
                if( lsCommand.equals("ExprActionCommand") )
                {
                    lPair.setValue( new Boolean( true ) );
                }
                else if( lsCommand.equals("ConstActionCommand") )
                {
                    lPair.setValue( new Boolean( false ) );
                }
             }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    //-----------------------------
    // doc_actionPerformed
    //
    /**
     *  Launch the docs dialog for the selected function only.
     */

    private void doc_actionPerformed()
        {
        try
        {
			//Stop edit on active editor
			if( mElementsTable.getCellEditor() != null )
				mElementsTable.getCellEditor().stopCellEditing();
			// getCaseElement returns null with no selected row; the resulting exception is caught
			// and printed below.
			GNVAdapterServiceCaseElement lCaseCopy = (GNVAdapterServiceCaseElement)getCaseElement().clone();
            String lsSelExpr = getCurrentRowExpr();
            boolean lbValid = true;

			//Work on a copy of the case, so that the dt document and the switch map are not altered
			//until the Docs Dialog is closed with OK; the copy is checked for alterability first.
		    lCaseCopy.isExpr();
			boolean lbEditable = mFrame.getIGVAdapter().canEditAction( mFrame, lCaseCopy );
			if( !lbEditable )
			{
				lbValid = false;
			}
            // An empty expression only shows a message; the dialog still opens when the case is
            // editable.
            if( lsSelExpr.length() == 0 )
            {
				GVAdapterServiceMessage lMsg = new GVAdapterServiceMessage( "dtJCASERVICE000518" );
				GVOptionPane.showMessageDialog( mFrame, lMsg.getText() );
            }
			if( lbValid )
            {
            	//For safety in case someone never updates the case string when they are edited elsewhere.
            	if( !lsSelExpr.equals(lCaseCopy.getExpr() ) )
            	{
		        	lCaseCopy.setExpr( lsSelExpr );
            	}

	            GVAdapterServiceDocsDialog lDlg = new GVAdapterServiceDocsDialog( mFrame, lCaseCopy, true/*bNewCase*/ );
	            lDlg.show();
	            lDlg.dispose();
				if( lDlg.isOK() )
                {
                	//Not a new case,set flag false
                	lCaseCopy.setNewActionFlag( false );
		            DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();
					//Get selected row
		            int liRow = mElementsTable.getSelectedRow();
		            if( liRow >= 0 )
                    {
                    	//Setup as a new case element
			            mTempCases.setElementAt(lCaseCopy, liRow);
                    }
		            setCurrentRowExpr( lCaseCopy.getCaseAlias(), lCaseCopy.getExpr() );
                }
            }
            //Ensure that focus is on the selected row and that table has focus
            DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();
            //Get selected row
            int liRow = mElementsTable.getSelectedRow();
            // Focus returns to the selected row whether or not the dialog ended with OK.
            mElementsTable.setRowSelectionInterval( liRow, liRow );
	        mElementsTable.editCellAt( liRow, 0 );
	        if( mElementsTable.getEditorComponent() != null )
	            mElementsTable.getEditorComponent().requestFocus();

			repaint();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
         }

    //-----------------------------
    // canKeep
    //
    /**
     *
     */

    public boolean canKeep()
        {
        return true;
        }


    //-----------------------------
    // getPanelType
    //
    /**
     *
     */

    public String getPanelType()
        {
        return GV_IWAF_SERVICE_INTERACTION_WIZ_PANEL;
        }

    //-----------------------------
    // getDescription
    //
    /**
     *
     */

    public String getDescription()
        {
        return null;
        }

    //-----------------------------
    // getNextPanel
    //
    /**
     *
     */

    public int getNextPanel()
        {
        return 1;
        }


    //-----------------------------
    // isValidInput
    //
    /**
     *  Make sure that the user has selected a function or specified
     * an expression to be evaluates for a function. Just keep it simple,
     * and don't worry about whether any constants are present.
     */

    public boolean isValidInput()
       {
         	boolean lbResult = true;
	        lbResult = true;
	        try
            {
				//Stop edit on active editor
				if( mElementsTable.getCellEditor() != null )
					mElementsTable.getCellEditor().stopCellEditing();
                //If it is an expression, it has to be valid
                String lsExpr = "";
                DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();
                int lRows = lModel.getRowCount();
                int liCurrentRow = 0;
                for( int i=0; i < lRows; i++ )
                {
                    liCurrentRow = i;
                    GNVKeyValuePair lPair = (GNVKeyValuePair)(lModel.getValueAt(i, 0));
                    String lsAlias = (String)lPair.getKey();
                    lsExpr = (String)lPair.getValue();
                    if( lsAlias.length() == 0 )
                    {
                    	GVAdapterServiceMessage lMsg = new GVAdapterServiceMessage( "dtJCASERVICE000522" );
                		GVOptionPane.showMessageDialog( mFrame, lMsg.getText() );
                    	lbResult = false;
                        break;
                    }
		            else if( lsExpr.length() == 0 )
                    {
		            	GVAdapterServiceMessage lMsg = new GVAdapterServiceMessage( "dtJCASERVICE000518" );
                		GVOptionPane.showMessageDialog( mFrame, lMsg.getText() );
                    	lbResult = false;
                        break;
                    }
                    else
                    {
                        try
                        {
							// A parse failure is reported with the expression and stops the loop.
							mFrame.getXComponent().parseScript(lsExpr);
                        }
                        catch (GNVException ex)
                        {
                        	GVAdapterServiceMessage lMsg = new GVAdapterServiceMessage( "dtJCASERVICE000517", new Object[]{ lsExpr },null );
                    		GVOptionPane.showMessageDialog( mFrame, lMsg.getText() );
                            lsExpr = "";
                            lbResult = false;
                            break;
                        }
                    }
                }
	           //If there is an error, select cell
	            if( !lbResult )
                {
		            //Always SELECT a cell that is in error.
		            mElementsTable.setRowSelectionInterval( liCurrentRow, liCurrentRow );
		            mElementsTable.editCellAt( liCurrentRow, 0 );
		            if( mElementsTable.getEditorComponent() != null )
		                mElementsTable.getEditorComponent().requestFocus();
                }
	            repaint();
        	}
        	catch( Exception ex )
        	{
				GVAdapterServiceMessage lMsg = new GVAdapterServiceMessage( "dtJCASERVICE000505" );
				GVOptionPane.showMessageDialog( mFrame, lMsg.getText() );
			}
    return lbResult;
    }


    //-----------------------------
    // saveProperties
    //
    /**
     *  Add selected switch rule to switch case map, and mark it
     * as being constant or dynamic.
     */
	//TODO: Later pay attention to Constant Or Expression
    @SuppressWarnings("unchecked")
	public boolean saveProperties()
        {
		boolean lbResult = false;
	    try
 	    {
			//Stop edit on active editor
			if( mElementsTable.getCellEditor() != null )
				mElementsTable.getCellEditor().stopCellEditing();
		    DefaultTableModel lModel = (DefaultTableModel)mElementsTable.getModel();
		    int lRows = lModel.getRowCount();
		    //Walk by rows rather than by cases like the other side.
		    for( int i=0; i < lRows; i++ )
		    {
		        int lValueColumn = 0;
		        //Case number is based on position, and not on value, since they can be permutated
		        int lOrder = i + 1;
		        //Look for the selected order to update the case
				for( int j=0; j < mTempCases.size(); j++ )
				{
	            	GNVAdapterServiceCaseElement lCaseElem = (GNVAdapterServiceCaseElement)mTempCases.get(j);
	            	if( lOrder == lCaseElem.getCaseNumber() )
	            	{
			            GNVKeyValuePair lPair = (GNVKeyValuePair)(lModel.getValueAt(i, lValueColumn));
			            String lsAlias = (String)lPair.getKey();
						String lsExpr = (String)lPair.getValue();
			            boolean lbExpr = true;
			            lCaseElem.setCaseAlias( lsAlias );
			            lCaseElem.setExpr(lsExpr);
			            // Every saved case is flagged as an expression.
			            lCaseElem.setExprFlag(lbExpr);
				    }
			    }
		    }
		   	//Make an actual map, and add  profile cases to it
		    mSwitchAction.setAllCases( mTempCases );
		    lbResult = true;
	    }
		catch( Exception ex )
    	{
			GVAdapterServiceMessage lMsg = new GVAdapterServiceMessage( "dtJCASERVICE000506" );
			GVOptionPane.showMessageDialog( mFrame, lMsg.getText() );
			ex.printStackTrace();
	    	lbResult = false;
        }
	    return lbResult;
    }

    //-----------------------------
    // getHelp
    //
    /**
     *
     */

    public String getHelp()
        {
        StringBuffer asbHelp = new StringBuffer();

        //Show Expression
        GVAdapterServiceMessage lMsg = new GVAdapterServiceMessage( "dtJCASERVICE000507" );
        asbHelp.append( lMsg.getText() );
        return asbHelp.toString();
        }

    //-----------------------------
    // getIcon
    //
    /**
     *
     */

    public Icon getIcon()
        {
        return null;
        }

    //-----------------------------
    // getPropertyDescription
    //
    /**
     *
     */

    public String getPropertyDescription()
        {
        return null;
        }

    //-----------------------------
    // GVExpressionCellEditor
    //
    /**
     *  The table editor will load the selected field into this cell
     * editor as text string for editing. If a selection from the
     * menu of the cell editor is selected, the line will pop up for
     * quick editing. Otherwise, editing can take place in the inline
     * editor. When editing is stopped, the last string that is set into
     * the renderer will be used.
     */

    static class GVExpressionCellEditor extends DefaultCellEditor
    {
		/**
		 * The shared edit field from setupSelectedLayout; every cell edit goes through it.
		 */
		GVAdapterMaskExprConstEditField mSrcExpressionField;
		final GVIWAFBaseServiceInteractionWizPanel outerPanel;
        public GVExpressionCellEditor( GVIWAFBaseServiceInteractionWizPanel panel, GVAdapterMaskExprConstEditField aField )
        {
            // The plain text field passed to the superclass only mirrors the shared field's text;
            // the real editor is the shared field.
            super( new JTextField( aField.getText() ) );
            outerPanel = panel;
            mSrcExpressionField = null;
            this.mSrcExpressionField = aField;
        }

        //-----------------------------
        // getTableCellEditorComponent
        //
        /**
         *  Return the editor for one of the cells in the Selected
         * column, loaded with the cell's alias and expression.
         */

        public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
        {
            // Reads from the panel's own model instead of the value argument, so the editor always
            // loads the stored pair.
            DefaultTableModel lModel = (DefaultTableModel)outerPanel.mElementsTable.getModel();
            Object lObj = lModel.getValueAt(row, column);
            //The expression is an Alias/Expression pair
        	GNVKeyValuePair lPair = (GNVKeyValuePair)lObj;
		    String lsName = lPair.getKey();
			String lsExprValue = (String)lPair.getValue();
		    mSrcExpressionField.setText( lsName );
		    mSrcExpressionField.setExprText( lsExprValue );
			mSrcExpressionField.setToolTipText( lsExprValue );
			mSrcExpressionField.getTextField().setToolTipText( lsExprValue );
            return mSrcExpressionField;
        }

        public void cancelCellEditing()
        {
            // Copy the source field's text into the editor's text field.
            ((JTextField) super.getComponent()).setText(mSrcExpressionField.getText());
            super.cancelCellEditing();
        }

        public Object getCellEditorValue()
        {
        	//Copy back and return based on column
            ((JTextField) super.getComponent()).setText( mSrcExpressionField.getText() );
            //Value is the alias and expression pair
            GNVKeyValuePair lPair = new GNVKeyValuePair( mSrcExpressionField.getText(), mSrcExpressionField.getExprText() );
            return lPair;
        }

        public boolean stopCellEditing()
        {
            // Copy the source field's text into the editor's text field.
            ((JTextField) super.getComponent()).setText( mSrcExpressionField.getText() );
            return super.stopCellEditing();
        }
    }

    /**
     * Renderer for the single column; one instance draws every row with the row's alias and
     * expression.
     */
    static class GVSwitchTableRenderer extends GVAdapterMaskExprConstEditField implements TableCellRenderer
    {
		final GVIWAFBaseServiceInteractionWizPanel outerPanel;
    	public GVSwitchTableRenderer( GVIWAFBaseServiceInteractionWizPanel panel, IGVAdapterWizardPanel aWizPanel )
        {
            // Same field options as the editor: no constant option, with expression option, in
            // expression mode.
            super( panel.mFrame, aWizPanel, new GVTextField(""), false, true, true );
            outerPanel = panel;
            setBackground( Color.lightGray );
            getTextField().setFont( GVDialog.getDefaultFont() );
            getTextField().setBorder(null);
	        getTextField().setBackground(Color.lightGray);
	        getTextField().setEditable(false);
	        //Make sure that the button blends in by changing colors here
	        //Button can get clicked to show the menu, etc. but should hardly
	        //be noticeable if not selected
	        getMenuButton().setBackground( Color.lightGray );
	        getMenuButton().getParent().setBackground( Color.lightGray );
	        getMenuButton().getDropDownButton().setContentAreaFilled(true);
	        getMenuButton().getDropDownButton().setBackground( Color.lightGray );

        }

        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
        {
			Object lObj = table.getValueAt(row, column);
			//The expression is an Alias/Expression pair
    		GNVKeyValuePair lPair = (GNVKeyValuePair)lObj;
		    String lsName = lPair.getKey();
			String lsExprValue = (String)lPair.getValue();
    		this.setText( lsName );
    		setExprText( lsExprValue );
			setToolTipText( lsExprValue );
			getTextField().setToolTipText( lsExprValue );
            return this;
        }
    }

    //-----------------------------
    // isResizable
    //
    /**
     *
     */

    @Override
	public boolean isResizable()
        {
        return false;
        }


	//---------------------------------
	// treeWillCollapse
	//
	/**
	 *
	 */

	public void treeWillCollapse(TreeExpansionEvent event)
		throws ExpandVetoException{
	}

	//---------------------------------
	// treeWillExpand
	//
	/**
	 *  Load the children of the node on first expansion.
	 */

	public void treeWillExpand(TreeExpansionEvent event)
		throws ExpandVetoException{
		Cursor lSaveCursor = mDialog.getCursor();
		try
        {
	        //Set cursor to wait cursor
	        Cursor lCursorWait = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	        mDialog.setCursor(lCursorWait);
			GVIWAFTreeNode lIWAFTreeNode = (GVIWAFTreeNode)event.getPath().getLastPathComponent();
			// Children are loaded only once; a node that already has children expands as is.
			if( lIWAFTreeNode.getChildCount() == 0 ) {
            	//populate node with MetaData
            	mMetadataElement = getNodeMetaData( lIWAFTreeNode );
				GVIWAFTreeNode.ApplyChildNodes( lIWAFTreeNode, mMetadataElement, this );
            }
		}
		catch (Exception ex)
        {
            // Any failure while loading children vetoes the expansion so the node does not open
            // empty.
            throw new ExpandVetoException(event);
        }
		finally
        {
	        mDialog.setCursor(lSaveCursor);
        }

	}

	private String getSelectedLocation()
	{
		return msSelectedLocation;
	}

	private void setSelectedLocation( String asSelectedLocation )
	{
		msSelectedLocation = asSelectedLocation;
	}

	private boolean isDynamicInteraction()
	{
		return mbIsDynamicInter;
	}

	private void setDynamicInteractionFlag( boolean lbIsDynamicInter )
	{
		mbIsDynamicInter = lbIsDynamicInter;
	}

}
