/*
 * Swing panel that shows and edits the SQL text of the current JDBC statement action, with a check
 * box for running it as a prepared statement. The text area is supplied by a query-builder pick
 * tree, which shares a vertical split with the SQL area. Each insert or removal in the text, and
 * each check box change, starts a low-priority thread that runs run(). That thread stores the text
 * as manual SQL on the statement, then tells the action tree that the selected node changed.
 * setSQLText clears mbManualSQLTextModification so that text set by the program is not stored as a
 * manual edit. After dispose the references are null, so the panel must not be used again.
 */
package com.syrorio.b2b.ee.jdbc.dt;

import com.syrorio.b2b.dt.GVActionTree;
import com.syrorio.b2b.dt.GVActionTreeNode;
import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVSplitPane;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultTreeModel;

public class GVJDBCSQLTextPanel extends JPanel implements DocumentListener, Runnable
{
    PlainDocument mXMLTextDocument = new PlainDocument();
    JTextArea mXMLIntoArea = new JTextArea(mXMLTextDocument);
    JScrollPane mXMLScroll = new JScrollPane(mXMLIntoArea);
    JScrollPane mSQLTextScroll = null;
    GVCheckBox mPrepStaCheckBox = new GVCheckBox();
    GVJDBCPanel mJDBCPanel = null;
    /**
     * Set to the statement's type by refreshPanels.
     */
    int miCurrentPanelState = 0;
    boolean mbInTextMode = false;
    /**
     * True means the next run() copies the text into the statement as manual SQL; setSQLText makes
     * it false for a single run.
     */
    private boolean mbManualSQLTextModification = true;
    GVJDBCComponentWindow mComponentWindow = null;
    GVJDBCTextArea mSQLTextArea = null;
    GVJDBCQueryBuilderPickTreePanel mPickTreePanel = null;

    public GVJDBCSQLTextPanel(GVJDBCPanel aPanel,
            GVJDBCComponentWindow aComponentWindow)
    {
        mJDBCPanel = aPanel;
        mComponentWindow = aComponentWindow;
        try
        {
            // A zero minimum size lets the split pane shrink this panel completely.
            this.setMinimumSize(new Dimension(0, 0));
            this.setPreferredSize(new Dimension(100, 400));

            jbInit();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        setLayout(new BorderLayout());

        //
        // Create the query builder pick tree, which supplies the sql text area
        //
        mPickTreePanel = new GVJDBCQueryBuilderPickTreePanel(mJDBCPanel.getMainWindow());
        // The pick tree panel and this panel work on the same text area, so a change from either
        // one reaches the document listener attached at the end of jbInit.
        mSQLTextArea = mPickTreePanel.getTextArea();

        mPrepStaCheckBox.setSelected(false);
        mPrepStaCheckBox.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                GNVJDBCStatementAction lStatement = getCurrentStatement();
                // The listener returns early when the box already matches the statement, so
                // refreshPanels aligning the box to the statement starts no update thread.
                if (lStatement == null
                        || lStatement.isExcutionPrepared() == mPrepStaCheckBox.isSelected())
                {
                    return;
                }
                lStatement.setApplyHelper(null);
                lStatement.setAsPrepared(mPrepStaCheckBox.isSelected());
                startUpdateActionNodeThread();
            }
        });

        //
        // Create the sql statement text area  
        //
        mSQLTextScroll = new JScrollPane(mSQLTextArea);
        mSQLTextScroll.setMinimumSize(new Dimension(0, 0));
        mSQLTextScroll.setPreferredSize(new Dimension(100, 250));

        JPanel aPanel = new JPanel();
        aPanel.setBorder(null);
        aPanel.setLayout(new BoxLayout(aPanel, BoxLayout.Y_AXIS));
        aPanel.setMinimumSize(new Dimension(0, 0));
        aPanel.setPreferredSize(new Dimension(100, 250));

        mPrepStaCheckBox.setText(GVJDBCMessage.getMsg("GVJDBCSQLTextPanel.ExecuteAsPrepared"));
        mPrepStaCheckBox.setFont(new Font("Dialog", Font.PLAIN, 10));
        mPrepStaCheckBox.setToolTipText(GVJDBCMessage.getMsg("GVJDBCSQLTextPanel.PreparedStmtCBTT"));

        JPanel aHeader = new JPanel();
        aHeader.setLayout(new BorderLayout(10, 0));
        aHeader.add(new JLabel(GVJDBCMessage.getMsg("GVJDBCSQLTextPanel.SQLStmt")), BorderLayout.WEST);
        aHeader.add(mPrepStaCheckBox, BorderLayout.EAST);
        aPanel.add(aHeader);
        mSQLTextScroll.setBorder(null);
        aPanel.add(mSQLTextScroll);

        //
        // Create the split pane
        //
        GVSplitPane mSQLTextSplitPane = new GVSplitPane(JSplitPane.VERTICAL_SPLIT,
                mPickTreePanel, aPanel);
        mSQLTextSplitPane.setContinuousLayout(true);
        // The pick tree gets the top 104 pixels and the SQL area gets the rest.
        mSQLTextSplitPane.setDividerLocation(104);

        //
        // add everything onto this panel
        //
        add(mSQLTextSplitPane, BorderLayout.CENTER);

        // The listener is added only after the layout is built; from then on each insert or
        // removal starts an update thread.
        mSQLTextArea.getDocument().addDocumentListener(this);
    }

    public void startUpdateActionNodeThread()
    {
        // No thread is started while the component window reports a statement change, so text
        // loaded during a switch is not written back to any statement.
        if (!mComponentWindow.isStatementChanging())
        {
            // A new thread is made for every call, so typing five characters starts five threads,
            // each running run() on this panel.
            Thread lUpdateActionNodeThread = new Thread(this);
            lUpdateActionNodeThread.setPriority(Thread.MIN_PRIORITY);
            lUpdateActionNodeThread.start();
        }
    }

    public void run()
    {
        // In the else branch the false flag left by setSQLText is consumed and reset, so only that
        // one programmatic change is skipped.
        if (mbManualSQLTextModification && mJDBCPanel.getCurrentStatement() != null)
        {
            mJDBCPanel.getCurrentStatement().setManualSQLStatement(getSQLText());
        } else
        {
            mbManualSQLTextModification = true;
        }
        // nodeChanged on the tree model makes the tree redraw the selected node with its new SQL.
        if (mComponentWindow.getActionTreePanel() != null)
        {
            GVActionTree lActionTree =
                    mComponentWindow.getActionTreePanel().getActionTree();
            ((DefaultTreeModel) lActionTree.getModel()).nodeChanged((GVActionTreeNode) lActionTree.getSelectionPath().getLastPathComponent());
        }
    }

    /** 
     * Refreshes the panel state and the prepared statement check box
     * from the current statement.
     */
    public void refreshPanels()
    {
        if (mJDBCPanel != null && getCurrentStatement() != null)
        {
            miCurrentPanelState = getCurrentStatement().getStatementType();

            mPrepStaCheckBox.setSelected(getCurrentStatement().isExcutionPrepared());
            // If prepared-statement support must not be toggled, the box is forced on and
            // disabled. When the statement was not prepared, this selection fires the change
            // listener, which calls setAsPrepared(true) and starts an update thread.
            if (!mJDBCPanel.shouldEnablePrepStaCheckBox())
            {
                mPrepStaCheckBox.setSelected(true);
            }
            mPrepStaCheckBox.setEnabled(mJDBCPanel.shouldEnablePrepStaCheckBox());
        }
    }

    public void showSystemTables()
    {
        if (mPickTreePanel != null)
        {
            mPickTreePanel.showSystemTables();
        }
    }

    /**
     * The document listener is detached during setText, so the document events this raises do not
     * record the text as manually edited.
     */
    void setSQLText(String aText)
    {
        // The flag is cleared before setText so that a thread already queued also skips storing
        // this text.
        mbManualSQLTextModification = false;
        mSQLTextArea.getDocument().removeDocumentListener(this);
        mSQLTextArea.setText(aText);
        mSQLTextArea.getDocument().addDocumentListener(this);
        // Moving the caret to position 0 keeps the view at the start of the statement.
        mSQLTextArea.setCaretPosition(0);
        // During a statement change no thread runs to reset the flag, so it is reset here.
        // Otherwise the thread started next sees false, skips storing the text, and sets the flag
        // back to true.
        if (mComponentWindow.isStatementChanging())
        {
            mbManualSQLTextModification = true;
        } else
        {
            startUpdateActionNodeThread();
        }
    }

    String getSQLText()
    {
        return mSQLTextArea.getText();
    }

    /** 
     * This method is used to update the currently selected action node. The changed fields
     * on the panel will actually update the members of the currently selected node. 
     * @return boolean True if the update was successful
     */
    protected boolean saveComponentInfo()
    {
        // Copies the check box state to the statement; the result is true whether or not a
        // statement exists.
        if (getCurrentStatement() != null)
        {
            GNVJDBCStatementAction lStatement = getCurrentStatement();
            lStatement.setAsPrepared(mPrepStaCheckBox.isSelected());
        }
        return true;
    }

    GVJDBCTextArea getTextArea()
    {
        return mSQLTextArea;
    }

    public void editText()
    {
        // Puts the caret at the start and moves keyboard focus into the SQL area.
        mSQLTextArea.setCaretPosition(0);
        mSQLTextArea.requestFocus();
    }

    /**
     * Removals and insertions both change the SQL, so each starts an update.
     */
    public void removeUpdate(DocumentEvent evt)
    {
        startUpdateActionNodeThread();
    }

    /**
     * Attribute changes do not alter the plain text, so they start no update.
     */
    public void changedUpdate(DocumentEvent evt)
    {
        // do nothing
    }

    public void insertUpdate(DocumentEvent evt)
    {
        startUpdateActionNodeThread();
    }

    public GNVJDBCStatementAction getCurrentStatement()
    {
        return mJDBCPanel.getCurrentStatement();
    }

    /**
     * The pick tree is disposed first because its reference is cleared further down.
     */
    public void dispose()
    {
        //
        // When this panel is disposed of, nullify all pointers, listeners,
        // and dispose of all containing components...
        //
        mPickTreePanel.dispose();
        removeAll();

        if (mPrepStaCheckBox != null)
        {
            //
            // Remove all change listeners from this check box
            //
            ChangeListener[] lChangeListeners = mPrepStaCheckBox.getChangeListeners();
            // This also removes the anonymous listener, which refers back to this panel.
            for (int i=0; i < lChangeListeners.length; i++)
            {
                mPrepStaCheckBox.removeChangeListener(lChangeListeners[i]);
            }
            
            mPrepStaCheckBox = null;
        }

        mPickTreePanel = null;
        mComponentWindow = null;
        mJDBCPanel = null;
        mSQLTextArea = null;
        mSQLTextScroll = null;
        mXMLScroll = null;
        mXMLIntoArea = null;
    }
}
