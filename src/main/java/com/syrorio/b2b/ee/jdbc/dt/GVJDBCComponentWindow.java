/*
 * Builds the design-time editing window for a JDBC component: the constructor sets up a menu, a
 * tool bar with two execute buttons and, through jbInit, the SQL detail panel, the action tree
 * panel and the XML tree panel. Selecting an action goes through setCurrentAction, which saves the
 * previous statement's edits, stores the new statement in mCurrentStatement and has GVJDBCPanel
 * rebuild its tabs; the panel reads that field back through getCurrentStatement. Table names, the
 * data helper, the column tree panel and per-table column details are built lazily and cached, and
 * saveProperties drops those caches when the connection name changes so they are reloaded from the
 * database.
 */
package com.syrorio.b2b.ee.jdbc.dt;

import com.syrorio.b2b.dt.GVActionTreeNode;
import com.syrorio.b2b.dt.GVActionTreePanel;
import com.syrorio.b2b.dt.GVBasicToolBar;
import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVIconFactory;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;
import com.syrorio.b2b.dt.GVXComponentMenuBase;
import com.syrorio.b2b.dt.GVXComponentTreePanel;
import com.syrorio.b2b.dt.action.GVActionFactory;
import com.syrorio.b2b.dt.action.factory.IGVInstallableActionFactory;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCComponent;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class GVJDBCComponentWindow extends GVXComponentBaseWindow 
{
	GVXComponentTreePanel mXMLTreePanel = null;
	GVJDBCPanel mJDBCPanel = null;
	GVActionTreePanel mActionTreePanel = null;
	GVJDBCSelectColumnsPanel mTableTreePanel = null; 
	GVJDBCComponentMenu mMenu = null;
	/**
	 * Starts disabled in the constructor and is turned on by setCurrentAction only while a
	 * jdbcstatementaction is selected.
	 */
	GVButton mExecuteButton = GVBasicToolBar.createToolButton(GVIconFactory.POPULATE, GVIconFactory.POPULATEO, -1, GVIconFactory.POPULATED);
	GVButton mExecuteAllButton = GVBasicToolBar.createToolButton(GVIconFactory.EXECUTE, GVIconFactory.EXECUTEO, -1, GVIconFactory.EXECUTED);
	/**
	 * Statement being edited; it is null when no action or a non-statement action is selected, and
	 * GVJDBCPanel reads it through getCurrentStatement.
	 */
	GNVJDBCStatementAction mCurrentStatement = null;
	/**
	 * Filled once by getTableList and reset to null by saveProperties when the connection changes.
	 */
	Vector mvTableList = null;

	protected GVJDBCTableDataHelper mDataHelper;
	// hold information about the columns of a table, key is the table name
	private Hashtable mhColumnInfo = new Hashtable();

   /**
    * True only while setCurrentAction is switching to a new statement and rebuilding the panel;
    * other classes read it through isStatementChanging.
    */
   private boolean mbStatementChanging = false;
   
	public GVJDBCComponentWindow(GVFrame aFrame, GNVJDBCComponent aComponent)
	{
		super( aFrame, aComponent);
		setDefaultWindowSize();
		mExecuteButton.setEnabled(false);
		// The menu is stored in mMenu in the same step, so showSystemTables and getGVMenu have it
		// before jbInit builds the panels.
		setBasicMenu(mMenu = new GVJDBCComponentMenu(this));
		// An exception while building the panels is only printed, so fields that jbInit would have
		// set after the failure stay null.
		try 
		{
			jbInit();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}

	public void dispose()
	{
		// The base window is disposed first, then the caches are emptied and references dropped;
		// of the child panels, only mJDBCPanel is disposed here.
		super.dispose();
		
		if(mhColumnInfo != null)
			mhColumnInfo.clear();
		mhColumnInfo = null;
		if(mvTableList != null)
			mvTableList.removeAllElements();
		mvTableList = null;
		if(mJDBCPanel != null)
			mJDBCPanel.dispose();
		mJDBCPanel = null;
  		mTableTreePanel = null;
		mDataHelper = null;
		mCurrentStatement = null;
  		mActionTreePanel = null;
		mExecuteButton = null;
		mExecuteAllButton = null;
 		mXMLTreePanel = null;
 		mMenu = null;
	}

	private void jbInit() throws Exception 
	{
		mXMLTreePanel = new GVXComponentTreePanel(this, true);
		getHeight();
		getWidth();
		mJDBCPanel = new GVJDBCPanel(this);
		mJDBCPanel.setMinimumSize(new Dimension(0, 0));
		mJDBCPanel.setPreferredSize(new Dimension(400, 400));
		mJDBCPanel.getSQLTextPanel().getTextArea().setParentLevelFlag(false);
		mJDBCPanel.getSQLTextPanel().getTextArea().setChildLevelFlag(false);
		
		mActionTreePanel = new GVActionTreePanel(this);
		setActionListPanelHasFocus(true);

		mToolBar.addSeparator();
		// The command strings given here, Execute Statement and Execute, are the ones handleMenu
		// matches.
		mToolBar.addToolButton(mExecuteButton, 
			      GVJDBCMessage.getMsg("GVJDBCComponentWindow.ExecuteCurrStmt"),  "Execute Statement");

		mToolBar.addSeparator();        
		mToolBar.addToolButton(mExecuteAllButton, 
			      GVJDBCMessage.getMsg("GVJDBCComponentWindow.ExecuteAll"),  "Execute");
		getContentPane().add(getPanelManager().getContainer(), "Center");
	}

	public void addMenuActions(JMenu aActionMenu)
	{
		super.addMenuActions(aActionMenu);
		String lsType = "jdbcstatementaction";
		String lsDisplay = GVActionFactory.getActionFactoryDisplayName(lsType);

		JMenuItem lMenuItem = new JMenuItem();
		lMenuItem.setText(lsDisplay);
		lMenuItem.setActionCommand(lsType);
		aActionMenu.add(lMenuItem);

		// The statement item needs its own listener because the window must also set up the new
		// statement; the batch item below goes to the action tree panel alone.
		lMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Order matters: the tree panel handles the event first, and addNewStatement then
				// works on whatever mCurrentStatement holds afterwards.
				GVJDBCComponentWindow.this.mActionTreePanel.actionPerformed(e);
				GVJDBCComponentWindow.this.addNewStatement(e);
			}
		 });

		String llsType = "batchaction";
		String llsDisplay = GVActionFactory.getActionFactoryDisplayName(llsType);

		JMenuItem llMenuItem = new JMenuItem();
		llMenuItem.setText(llsDisplay);
		llMenuItem.setActionCommand(llsType);
		aActionMenu.add(llMenuItem);

		llMenuItem.addActionListener(mActionTreePanel);
	
        aActionMenu.addSeparator();
	}
		/** return a list of table names 
		 * @return Vector of names*/
		public Vector getTableList()
		{
			// The data helper is asked only once; later calls return the same Vector until
			// saveProperties clears it.
			if(mvTableList == null)
				mvTableList = getDataHelper().getTableList();
			return mvTableList;
		}

		/** Return the GVJDBCTableDataHelper of this window, creating it on first use.
 			* @return a GVJDBCTableDataHelper
 			*/
		 public GVJDBCTableDataHelper getDataHelper()
 		 {
			if(mDataHelper == null)
				mDataHelper = new GVJDBCTableDataHelper(this);
	   		return mDataHelper;
 		 }

	public void setStartEnabled(boolean abFlag)
	{
		// Both execute buttons follow the start-enabled state together with the base window's own
		// controls.
		mExecuteButton.setEnabled(abFlag);
		mExecuteAllButton.setEnabled(abFlag);
		super.setStartEnabled(abFlag);
	}

	protected boolean showSystemTables() 
	{
		return mMenu.showSystemTables();
	}

	protected void saveProperties()
	{
		String lsOldConnectionName = null;

		// The name is read before the base class saves so it can be compared with the name
		// afterwards.
		lsOldConnectionName = getComponent().getConnectionInfo().getConnectionName();

		super.saveProperties();

		// are we using the same connection
		String lsNewConnectionName;

		lsNewConnectionName = getComponent().getConnectionInfo().getConnectionName();
		// on a different connection clear the column and table list so we can refresh from the database
		if(!lsNewConnectionName.equals(lsOldConnectionName))
		{
			mDataHelper = null;
			// clear the table tree panel so when it is regenerated we can refresh from
			// the database
 			mTableTreePanel = null;
			 // clear the columnInfo so it is refreshed on selection
			mhColumnInfo = new Hashtable();
			mvTableList = null;
		}
		// The system tables setting is passed on to the panel whether or not the connection
		// changed.
		mJDBCPanel.showSystemTables();
	}

	protected Connection getConnection()
	{
		try
		{
			return getComponent().getConnection();
		}
		catch(GNVException ex)
		{
			// Callers get null after this warning, so they must handle a missing connection.
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING,
				new GVJDBCException("dtJDBC000101",ex));
			return null;
		}
	}



	/**
	* Handle a menu selection.
	* @return True if the menu selection was handled by this method, false if not.
	*/
   	public boolean handleMenu(ActionEvent e)
	{
		// Commands are matched by exact string; the two execute commands and Show System Tables
		// are consumed here, while Start Animation first saves panel edits and then falls through
		// to the base handler like any other command.
		if(e.getActionCommand().equals("Execute Statement")) 
		{
			execute_actionPerformed(e);
			// After a single statement runs, all XML trees are refreshed.
			mXMLTreePanel.updateAllTrees();
			return true;
		}
		if(e.getActionCommand().equals("Execute")) 
		{
			execute_all_actionPerformed(e);
			return true;
		}
		if(e.getActionCommand().equals("Show System Tables"))
		{
			mJDBCPanel.showSystemTables();
			return true;
		}
		if(e.getActionCommand().equals("Start Animation"))
		{
			saveComponentInfo();
		}
		return super.handleMenu(e);
	}

	void execute_actionPerformed(ActionEvent e) 
	{
 		try
 		{
	 		// If setupForExecute throws, the statement is not run and a warning is shown instead.
	 		getComponent().setupForExecute();
			// the Action may be null so we will check that everything is OK
			mJDBCPanel.executeCurrentStatement();
 		}
 		catch(GNVException ex)
 		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING,
				new GVJDBCException("dtJDBC000102",ex));
 		}
	}

	public GVActionTreePanel getActionTreePanel() 
	{
		return mActionTreePanel;
	}

	public GVXComponentMenuBase getGVMenu()
	{
		return (GVXComponentMenuBase)mMenu;
	}

	public JComponent getComponentPanel()
	{
		return mJDBCPanel;
	}

	public String getComponentPanelString()
	{
		return "SQL Action Detail";
	}

	public void endComponentExecution()
	{
		// Shows the component-level result text and selects the results tab.
		mJDBCPanel.displayResults();
	}
	
	void execute_all_actionPerformed(ActionEvent e) 
	{
		// Pending edits of the current statement are saved before the whole component runs.
		saveComponentInfo();
		executeComponent();
	}

	// if there is a current statement, make sure it has manual SQL text and
	// set the panel up for it.
	void addNewStatement(ActionEvent e) 
	{
		GNVJDBCStatementAction lNewStmt = mCurrentStatement;
		if (lNewStmt != null) 
		{
			if (lNewStmt.getManualSQLStatement() == null) 
			{
				// A single space is stored instead of null; the text flag is then reset before the
				// tabs are rebuilt, so the setup itself does not count as an edit.
				lNewStmt.setManualSQLStatement(" ");
			}
			mJDBCPanel.preSetupForNewStmt();
			mJDBCPanel.setupStatement();
		}
	}

	public void setCurrentAction(IGNVGemAction aAction)
	{
		if (aAction != null) 
		{
			// The outgoing statement's edits are saved before mCurrentStatement is replaced, since
			// the panel always reads the statement from this field.
			if (mCurrentStatement != null) 
			{
				mJDBCPanel.saveComponentInfo();
			}

			String lsType = aAction.getActionTypeName();

			if(lsType.equals("jdbcstatementaction"))
			{
				// Reselecting the statement that is already current leaves the panel as it is.
				if (mCurrentStatement != aAction) 
				{
 	   				mExecuteButton.setEnabled(true);
 					// The tab pane is added back because selecting a non-statement action removes
 					// it.
 					mJDBCPanel.add(mJDBCPanel.getTabbedPane(), "Center");
					mbStatementChanging = true;
					mCurrentStatement = (GNVJDBCStatementAction)aAction;
					mJDBCPanel.preSetupForNewStmt();
					mJDBCPanel.setupStatement();
					mbStatementChanging = false;
				}
			}
			else
			{
				mCurrentStatement = null;
	   			mExecuteButton.setEnabled(false);
 				mJDBCPanel.remove(mJDBCPanel.getTabbedPane());
			}
			mJDBCPanel.revalidate();
			mJDBCPanel.repaint();
		}
		// The base class is told of every selection, including null.
		super.setCurrentAction(aAction);
	}

	boolean isStatementChanging()
	{
		return mbStatementChanging;
	}

	public GNVJDBCStatementAction getCurrentStatement()
	{
		return mCurrentStatement;
	}

	public void setCurrentStatement( GNVJDBCStatementAction aStmt)
	{
		mCurrentStatement = aStmt;
	}

	public GVXComponentTreePanel getXMLTreePanel() 
	{
		return mXMLTreePanel;
	}

	/** Get the expression from the current tree selection node */
	public String getCurrentTreeExpression()
	{
		return mXMLTreePanel.getCurrentTreeExpression();
	}

	/** Get the JDBC Component */
	public GNVJDBCComponent getComponent()
	{
		return (GNVJDBCComponent)getBaseXObject();
	}

	public boolean editAction(IGNVGemAction aAction)
	{
		boolean lbResult = false;
		String lsType = aAction.getActionTypeName();

		try 
		{
			IGVInstallableActionFactory lFactory = 
			GVActionFactory.getActionFactoryByType(lsType);
			// The factory registered for the action's type name does the editing; a GVException is
			// printed and reported as false.
			lbResult = lFactory.editAction(this, aAction);
		}
		catch(GVException gex)
		{
			lbResult = false;
			gex.printStackTrace();
		}
		return lbResult;
	}

	public void save()
	{
		// GVJDBCPanel.saveComponentInfo returns true whenever it completes, so the base save runs
		// unless it throws.
		if (saveComponentInfo()) 
		{
			super.save();
		}		
	}

	public void saveAs()
	{
		if (saveComponentInfo()) 
		{
			super.saveAs();
		}
    }

	public boolean saveComponentInfo()
	{
		return mJDBCPanel.saveComponentInfo();
	}

	public GVJDBCSelectColumnsPanel getButtonTreePanel() 
	{
		// saveProperties sets this to null on a connection change, so the next call builds a fresh
		// panel.
		if (mTableTreePanel == null)
		{
			mTableTreePanel = new GVJDBCSelectColumnsPanel(this);
		}
		return mTableTreePanel;
	}

	public void finishNodeSelectionOnReplace(GVActionTreeNode aNode) 
	{
		// After a node is replaced, the statement's SQL is copied straight into the text area;
		// other action types are ignored.
		if (aNode.getAction() instanceof GNVJDBCStatementAction) 
		{
			GNVJDBCStatementAction lAction = (GNVJDBCStatementAction)aNode.getAction();
			mJDBCPanel.getSQLTextPanel().mSQLTextArea.setText(lAction.getSQLStatement());
		}
	}

	// column details are cached per table, keyed by the unqualified column name
	public GVJDBCTableDataHelper.GNVColumnInfoDetail getColumnInfo(String asTableName, String asColumnName)
	{
		// On a miss the table's whole column list is loaded once and stored even if empty, so a
		// later miss on a column returns null without another database lookup.
		Hashtable lhColumnInfo = (Hashtable)mhColumnInfo.get(asTableName);

		if (lhColumnInfo == null ) 
		{
			lhColumnInfo = new Hashtable();

        	Enumeration lChildEnum = getDataHelper().getColumnList(getDataHelper().getColumnInfo().getTableName(asTableName)).elements();
			
			while (lChildEnum.hasMoreElements())
			{
				GVJDBCTableDataHelper.GNVColumnInfoDetail lColInfo = (GVJDBCTableDataHelper.GNVColumnInfoDetail)lChildEnum.nextElement();
				String lsColumnName = lColInfo.getColumnName();
				// Keeps only the text after the last dot, so SCHEMA.ORDERS.ID becomes ID; a name
				// with no dot stays whole because lastIndexOf gives -1 and substring starts at 0.
				lsColumnName = lsColumnName.substring(lsColumnName.lastIndexOf('.') + 1);
 
				// If two qualified names end in the same part, the later one replaces the earlier.
				lhColumnInfo.put(lsColumnName, lColInfo);
 			}			

        	mhColumnInfo.put(asTableName, lhColumnInfo);
		}
		// asColumnName must be unqualified to match a key.
		return (GVJDBCTableDataHelper.GNVColumnInfoDetail)lhColumnInfo.get(asColumnName);

	}


}
