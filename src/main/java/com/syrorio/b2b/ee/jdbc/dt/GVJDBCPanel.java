/*
 * Holds the SQL detail area of the JDBC window: a tabbed pane whose tabs depend on the current
 * statement, which is read from the owning window each time rather than stored here. createPanels
 * rebuilds the tabs: a custom statement, or no statement, gets SQL text, result mapping and result
 * text tabs, while any other statement gets WHERE and column-value tabs by statement type plus
 * result text. setupStatement rebuilds the tabs and then loads the statement's SQL and result
 * text, and saveComponentInfo writes edits back before statements switch or run. Flags track
 * whether the SQL text tab is present and whether the text was edited.
 */
package com.syrorio.b2b.ee.jdbc.dt;

import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVTabbedPane;
import com.syrorio.b2b.dt.GVTextArea;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCComponent;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GVJDBCPanel extends JPanel implements ChangeListener
{
   	private BorderLayout mBorderLayout;
   	private GVTabbedPane mTabbedPane;
   	private GVJDBCComponentWindow mComponentWindow;
   	private boolean mbInitial;
   	/**
   	 * Set by text edits and by loading a custom statement; cleared by preSetupForNewStmt and when
   	 * a non-custom statement is loaded.
   	 */
   	private boolean mbTextAreaChanged;
   	/**
   	 * True while the SQL text panel is meant to be a tab; gotoQuery and gotoSQLText test it so
   	 * they do not remove or add that tab twice, and saveComponentInfo saves the SQL text only when
   	 * it is set.
   	 */
   	private boolean mbSQLTextTab;
   	/**
   	 * While true, the three checkFor update methods leave mbTextAreaChanged unchanged.
   	 */
   	private boolean mbDisableTextCheck;
   	/**
   	 * gotoQuery puts this on the first tab when the SQL text tab is absent.
   	 */
   	private String msQueryBuilderTitle;
   	private GVJDBCSQLTextPanel mSQLTextPanel;
   	private GVTextArea mSQLResultArea;
   	private JScrollPane mSQLResultScroll;
   	private GVJDBCMappingPanel mMappingPanel;
   	private GVJDBCSQLWhereClausePanel mWhereClausePanel;
   	private GVJDBCSQLStatementColumnValuePairsPanel mColumnValuePanel;

   	public GVJDBCPanel(GVJDBCComponentWindow aComponentWindow)
   	{
		mComponentWindow = aComponentWindow;
		try
      	{
		 	 jbInit();
		}
		catch (Exception ex)
		{
	  		ex.printStackTrace();
		}
   	}

	void jbInit() throws Exception
   	{
		mBorderLayout = new BorderLayout();
		mTabbedPane = new GVTabbedPane();
		mbInitial = true;
		mbTextAreaChanged = false;
		mbSQLTextTab = false;
		mbDisableTextCheck = false;
		msQueryBuilderTitle = "";
		mSQLResultArea = new GVTextArea();
		mSQLResultScroll = new JScrollPane(mSQLResultArea);
		setLayout(mBorderLayout);
		mSQLTextPanel = new GVJDBCSQLTextPanel(this, mComponentWindow);
		mTabbedPane.setMinimumSize(new Dimension(0, 0));
		mTabbedPane.setPreferredSize(new Dimension(100, 150));
		mTabbedPane.addChangeListener(this);
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		// When the panel is built inside the window's jbInit, the window has no current statement
		// yet, so the text fields start empty.
		GNVJDBCStatementAction lJDBCStatement = getCurrentStatement();
		if (lJDBCStatement != null)
		{
			mSQLTextPanel.setSQLText(lJDBCStatement.getSQLStatement());
			mSQLResultArea.setText(lJDBCStatement.getResultText());
		}
		else
		{
			mSQLTextPanel.setSQLText("");
			mSQLResultArea.setText("");
		}
		mSQLResultArea.setEditable(true);
		createPanels();
   	}

   	//-----------------------------------------------------------
   	public void createPanels()
   	{
   		// The frame shows a wait cursor during the rebuild, and the finally block puts the saved
   		// cursor back even if building a panel throws.
   		Cursor lSaveCursor = mComponentWindow.getFrame().getCursor();

		try
		{
	   		mComponentWindow.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
	   		GNVJDBCStatementAction lJDBCStatement = getCurrentStatement();
	
	   		// Every call drops all tabs and rebuilds them from scratch.
	   		mTabbedPane.removeAll();
	
	   		// without a statement, or for a custom statement, show the SQL text and mapping tabs
	   		if (lJDBCStatement == null || lJDBCStatement.isCustomStatement())
	   		{
				mbInitial = false;
		
				// mMappingPanel will be null when first created
				if (mMappingPanel == null)
				{
		    		mMappingPanel = new GVJDBCMappingPanel(this);
				}
				else
				{
					mMappingPanel.refreshPanel();
				}
		
		  			mTabbedPane.addTab(GVJDBCMessage.getMsg("GVJDBCPanel.SQLStmt"), mSQLTextPanel);
			  		mTabbedPane.setSelectedComponent(mSQLTextPanel);
		 			// Loading the SQL text tab counts as a change and marks the tab as present.
		 			mbTextAreaChanged = true;
		 			mbSQLTextTab = true;
				JScrollPane lScroll = new JScrollPane(mMappingPanel);
				lScroll.setBorder(null);
				mTabbedPane.addTab(GVJDBCMessage.getMsg("GVJDBCPanel.ResultMapping"), lScroll);

				mTabbedPane.addTab(GVJDBCMessage.getMsg("GVJDBCPanel.ResultText"), mSQLResultScroll);
	   		}
	   		else
	   		{
		 		if (lJDBCStatement != null)
		 		{
					// every statement type except 1 gets a WHERE clause tab
					if (lJDBCStatement.getStatementType() != 1)
					{
						// Each rebuild makes a new WHERE panel in place of the old one.
						mWhereClausePanel = new GVJDBCSQLWhereClausePanel(mComponentWindow, lJDBCStatement);
						mTabbedPane.addTab("WHERE", mWhereClausePanel);
					}
		  			// Types 1 and 2 get a column-value tab, so type 1 has column values without
		  			// WHERE, type 2 has both, and any other type has WHERE only.
		  			if ((lJDBCStatement.getStatementType() == 1) ||
					(lJDBCStatement.getStatementType() == 2))
	   		 	 	{
						mColumnValuePanel = 
						new GVJDBCSQLStatementColumnValuePairsPanel(mComponentWindow, lJDBCStatement);
						mTabbedPane.addTab(GVJDBCMessage.getMsg("GVJDBCPanel.ColumnVals"), mColumnValuePanel);
	   		 	 	}
					mTabbedPane.addTab(GVJDBCMessage.getMsg("GVJDBCPanel.ResultText"), mSQLResultScroll);
		 		}
	   		}
		}
		finally
		{
			mComponentWindow.getFrame().setCursor(lSaveCursor);
		}
   	}

	/**
	* Get the JDBC Component if other panels need to have access to this.
	*/
	public GNVJDBCComponent getComponent()
	{
		return mComponentWindow.getComponent();
	}

	public GVJDBCMappingPanel getMappingPanel()
	{
		return mMappingPanel;
	}

   /**
    * get the current action.  this will be a statement action
    */
	public GNVJDBCStatementAction getCurrentStatement()
	{
		return mComponentWindow.getCurrentStatement();
	}

	public GVJDBCComponentWindow getMainWindow()
	{
		return mComponentWindow;
	}

	public void setupStatement()
	{
		// Tabs are rebuilt first, so the text and result fields filled below belong to the current
		// layout.
		createPanels(); 
		GNVJDBCStatementAction lJDBCStatement = getCurrentStatement();

		if (lJDBCStatement != null)
		{  
			mSQLTextPanel.setSQLText(lJDBCStatement.getSQLStatement());
			mSQLResultArea.setText(lJDBCStatement.getResultText());
			// mMappingPanel exists only after createPanels has run the custom branch once.
			if (mMappingPanel != null)
				mMappingPanel.refreshPanel();
		}
		else
		{
			mSQLTextPanel.setSQLText("");
			mSQLResultArea.setText("");
		}
		mSQLResultArea.setEditable(true);

		// if we have a custom statement, make sure we are displaying the SQL Text tab.
		if (lJDBCStatement != null && lJDBCStatement.isCustomStatement())
		{
			// createPanels has already set mbSQLTextTab for a custom statement, so this skips
			// adding tabs and only refreshes and selects the SQL text tab.
			gotoSQLText();
			mbTextAreaChanged = true;
		}
		else
		{
			mbTextAreaChanged = false;
		}
    	repaint();
   }

   //-----------------------------------------------------------
   private void gotoQuery()
   {
 		if (mbSQLTextTab)   // this will be true on first entry so remove    SQLResults and SQLText
 		{
			// The change listener is removed while tabs move, so stateChanged does not react to
			// the selections in between.
			mTabbedPane.removeChangeListener(this);
			mTabbedPane.remove(mSQLResultScroll);
			mTabbedPane.remove(mSQLTextPanel);
			mTabbedPane.addTab(GVJDBCMessage.getMsg("GVJDBCPanel.SQLResults"), mSQLResultScroll);
			mTabbedPane.addChangeListener(this);
			mbSQLTextTab = false;
 	  	}
   	 	else
   		{
	 		// When the SQL text tab is absent, only the first tab's title is set.
	 		mTabbedPane.setTitleAt(0, msQueryBuilderTitle);
   		}
	}

   	private void gotoSQLText()
   	{
 		// The SQL text tab is added ahead of the results tab only when it is missing, and its text
 		// is then reloaded from the statement.
 		if (!mbSQLTextTab)
 		{
	 		mTabbedPane.removeChangeListener(this);
			mTabbedPane.remove(mSQLResultScroll);
			mTabbedPane.addTab(GVJDBCMessage.getMsg("GVJDBCPanel.SQLText"), mSQLTextPanel);
			mTabbedPane.addTab(GVJDBCMessage.getMsg("GVJDBCPanel.SQLResults"), mSQLResultScroll);
			mTabbedPane.addChangeListener(this);
	  		mbSQLTextTab = true;
	  		if (getCurrentStatement() != null)
	  		{
	      		mSQLTextPanel.setSQLText(getCurrentStatement().getSQLStatement());
	  		}
	  		else
	  		{
		   		mSQLTextPanel.setSQLText("");
	  		}
 	 	}
   		mSQLTextPanel.refreshPanels();
   		// mbSQLTextTab can stay true after createPanels rebuilds the tabs without the text panel,
   		// so the panel's presence is checked before it is selected.
   		if (mTabbedPane.indexOfComponent(mSQLTextPanel) >= 0)
   		{
	   		mTabbedPane.setSelectedComponent(mSQLTextPanel);
   		}
	}

	// pass the system tables setting on to the SQL text panel
   	public void showSystemTables()
   	{
 		mSQLTextPanel.showSystemTables();
   	}

	// test to see if we have a current statement
   	boolean hasStatement()
   	{
 		if (getCurrentStatement() != null)
 		{
	    	return true;
 		}
 		return false;
   	}
   	
	//-------------------- Action Tree Panel Association-------------------------------
   
   	// set the text changed flag to false so if we switch statements we won't accidentally see
   	// there is a change.
   	public void preSetupForNewStmt()
   	{
  		mbTextAreaChanged = false;
   	}

   	// save the component, execute the current statement and then 
	// set the result text area and put on the proper tab.
	public void executeCurrentStatement()
   	{
		// Edits are written back first so the statement runs with the panel's latest changes.
		saveComponentInfo();
		try
		{
			if (getCurrentStatement() != null)
			{  
				getCurrentStatement().executeStatement();
 				mSQLResultArea.setText(getCurrentStatement().getResultText());
 				// The caret moves to the start so the top of the results shows.
 				mSQLResultArea.setCaretPosition(0);
 		  		mSQLResultScroll.revalidate();
 			}
		}
		catch (Exception ex) 
		{
			// Any exception is shown as a warning, and its text replaces the results.
			GVMessageDialog.showMessageDialog(mComponentWindow, GVMessageDialog.WARNING, 
			new GVJDBCException("dtJDBC000102",ex));

			mSQLResultArea.setText(ex.toString());
 			mSQLResultScroll.revalidate();
		}
   		// The results tab is selected in every case; with no statement the old result text stays.
   		mTabbedPane.setSelectedComponent(mSQLResultScroll);
   		mSQLResultScroll.repaint();
	}

	public void displayResults()
	{
   		mSQLResultArea.setText(getComponent().getResultText());
   		mTabbedPane.setSelectedComponent(mSQLResultScroll);
   		validate();
   		repaint();  
	}
	
   	//-----------------------------------------------------------
   	public boolean saveComponentInfo()
   	{
		// Only custom statements are saved here: the SQL text only when its tab is present, and
		// the mapping panel in every custom case.
		if (getCurrentStatement() != null && getCurrentStatement().isCustomStatement())
		{
			if (mbSQLTextTab)
			{
	    		mSQLTextPanel.saveComponentInfo();
			}

			mMappingPanel.saveComponentInfo();   
		}
		// The result does not depend on what was saved, so save and saveAs in the window go ahead
		// once this returns.
		return true;
   	}

   	//-----------------------------------------------------------
   	// when someone switches from SQL Text to Query Builder we have to make sure
   	// the text is updated.
   	public void convertToQueryComponent()
   	{
      	// The text is saved before gotoQuery removes the SQL text tab.
      	mSQLTextPanel.saveComponentInfo();
      	gotoQuery();
   	}
   	
   	//-----------------------------------------------------------
   	public void stateChanged(ChangeEvent evt)
   	{
   		// The drop target follows the selected tab index: index 1 makes the SQL text area the
   		// window's text with focus, any other index clears it, and index 0 also refreshes the text
   		// panel; in the custom layout index 0 is the SQL text tab and index 1 the result mapping
   		// tab.
   		if (mTabbedPane.getSelectedIndex() == 0)
    	{
   			mComponentWindow.setTextWithFocus(null);  // disables the dropping to SQLTextArea
    		mSQLTextPanel.refreshPanels();
   		} 
		else if (mTabbedPane.getSelectedIndex() == 1)  
		{
  			mComponentWindow.setTextWithFocus(mSQLTextPanel.getTextArea());  // enables dropping to SQLTextArea	
		}
		else
		{
			mComponentWindow.setTextWithFocus(null);
		}
   	}
   
	//-----------------------------------------------------------
	public void checkForChangeUpdate()
	{
		// All three document-change hooks set the same flag unless checks are turned off.
		if (!mbDisableTextCheck)
		{
			mbTextAreaChanged = true;
		}   
	}

	//-----------------------------------------------------------
	public void checkForInsertUpdate()
	{
		if (!mbDisableTextCheck)
		{
			mbTextAreaChanged = true;
		}    
	}

	//-----------------------------------------------------------
	public void checkForRemoveUpdate()
	{
		if (!mbDisableTextCheck)
		{
			mbTextAreaChanged = true;
		}    
	}

	//-----------------------------------------------------------
	public GVTabbedPane getTabbedPane()
	{
		return mTabbedPane;
	}

	//-----------------------------------------------------------
	public GVJDBCSQLTextPanel getSQLTextPanel()
	{
		return mSQLTextPanel;
	}

	public boolean shouldEnablePrepStaCheckBox()
	{
		// The prepared-statement box is disabled only when a mapping panel exists and its
		// stored-procedure box is ticked; with no mapping panel it stays enabled.
		boolean lbEnabled = getMappingPanel() != null && getMappingPanel().getStoredProcedureCheckBox().isSelected();

		return !lbEnabled;
	}	
	
	public void dispose()
	{
		// The text panel is disposed before focus listeners and tabs are removed; the owning
		// window calls this from its own dispose and then drops its reference.
		mSQLTextPanel.dispose();
	
   		FocusListener[] lFocusListeners = getFocusListeners();
		for(int i=0; i < lFocusListeners.length; i++)
			removeFocusListener(lFocusListeners[i]);	
	
		if(mTabbedPane != null)
		{
			mTabbedPane.removeAll();
			mTabbedPane = null;
		}
	   	mSQLTextPanel = null;
 		mSQLResultArea = null;
 		mSQLResultScroll = null;
		if(mMappingPanel != null)
			mMappingPanel.dispose();
		mMappingPanel = null;
		mWhereClausePanel = null;
 		mComponentWindow = null;

	}
}
