/*
 * Shows a terminal screen as Swing components laid out by pixel position on an XY layout, and
 * turns designer gestures on it into navigator actions. Screen fields become labels when
 * protected, and text fields or (when dark) password fields when not; positions and sizes come
 * from the style sheet's cell metrics, and a component's name is its 1-based field number. Fields
 * running past the last column are split into linked row pieces that share a first piece, so code
 * that walks components against screen fields has to skip the extra pieces. Mapped keys and action
 * commands copy edited text back to the screen, record a send-key action and send the screen.
 * Mouse drags form a selection rectangle that is converted to row and column cells for drag
 * expressions and multi-row layouts, and drops on fields create map actions.
 */
package com.syrorio.b2b.ee.tds.dt;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.syrorio.b2b.dt.GVBasicDragAdapter;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.action.GVActionFactory;
import com.syrorio.b2b.dt.action.GVThrowErrorAction;
import com.syrorio.b2b.dt.action.GVXMLMapDialog;
import com.syrorio.b2b.dt.datatransfer.GVTransferObject;
import com.syrorio.b2b.dt.datatransfer.GVXPathTransferObject;
import com.syrorio.b2b.dt.properties.GVBasicWizard;
import com.syrorio.b2b.dt.properties.GVBasicWizardPane;
import com.syrorio.b2b.ee.tds.dt.multirow.GVMultiRowDialog;
import com.syrorio.b2b.ee.tds.dt.multirow.GVMultiRowWizardPane;
import com.syrorio.b2b.ee.tds.rt.GNVComponent3270;
import com.syrorio.b2b.ee.tds.rt.GNVMultiRow3270;
import com.syrorio.b2b.ee.tds.rt.GNVNavigatorAction;
import com.syrorio.b2b.ee.tds.rt.GNVSendKeyAction;
import com.syrorio.b2b.ee.tds.rt.GNVStyleGUI;
import com.syrorio.b2b.ee.tds.rt.GNVStyleSheet3270;
import com.syrorio.b2b.ee.tds.rt.epi3270.GNVEPIConnection3270;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVField;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVScreen;
import com.syrorio.b2b.ee.tds.rt.tn3270.GNVTn3270;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVMapAction;
import com.syrorio.b2b.rt.action.GNVThrowErrorAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.metal.MetalButtonUI;
import javax.swing.text.JTextComponent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Extends JButton so it paints as a plain button surface; it is the ActionListener that turns an
 * action command into a send-key, and the MouseListener added to every field component.
 */
public class GV3270TerminalPanel extends JButton implements
        ActionListener,
        MouseListener
{
    /**
     * Places children at absolute pixel coordinates given by XYConstraints.
     */
    XYLayout xYLayout1 = new XYLayout();
    GV3270ComponentWindow mMainWindow = null;
    /**
     * Screen whose fields are shown. While it is null, populating, refreshing, sending, style
     * changes and painting of the margin all do nothing.
     */
    IGNVScreen mCurrentScreen = null;
    /**
     * Last field that was clicked, focused or dropped on. Map and verify parse its name as a field
     * number.
     */
    JComponent mCurrentComponent = null;

    JPopupMenu mFieldPopupMenu = null;
    JPopupMenu mFormPopupMenu = null;
    GNVStyleSheet3270 mStyleSheet;
    /**
     * Once set, populateNavigatorDataInternal only copies edits back through updateFields.
     * populateNavigatorData clears it to force a full reload from the screen.
     */
    boolean mbPopulated = false;
    /**
     * Makes sure tempApplyGroup runs only on the first population.
     */
    boolean mbGroupsBuilt = false;
    /**
     * Set while analyzeAndCreateSendKeyAction writes component text into the screen fields, so
     * refreshScreenData does not copy screen text back into components in the middle of that.
     */
    private boolean mbScreenUpdateInProgress = false;
    /**
     * The preferred size is computed once, from the first screen loaded while a current screen is
     * set, and is not recomputed for later screens.
     */
    private boolean mbScreenSizeSet = false;
    JLabel jLabel1 = new JLabel();
    Font mFont = new Font("", Font.BOLD | Font.ITALIC, 28);
    /**
     * Maps key strings such as a modifier text plus "+" plus key text to AID names. It must be set
     * before key listening is switched on, because keyPressed reads it without a null check.
     */
    Hashtable mKeyMapTable = null;
    /**
     * While false, GVTDSKeyListener passes every key to the default handling.
     */
    private boolean mbListenToKeyEvents;
    /**
     * Raw selection anchored at the mouse press. Its width and height go negative when the drag
     * moves up or to the left.
     */
    Rectangle mCurrentRect = new Rectangle(0, 0, 0, 0);
    /**
     * Normalised and clipped copy of mCurrentRect, which paintComponent draws and converts to
     * cells.
     */
    Rectangle mRectToDraw = new Rectangle(0, 0, 0, 0);
    /**
     * The rectangle drawn before the last update. Its union with mRectToDraw is repainted so the
     * old outline gets erased.
     */
    Rectangle mPreviousRectDrawn = new Rectangle(0, 0, 0, 0);
    /**
     * Cell bounds of the selection, recomputed in paintComponent. The end row and end column are
     * one past the last cell, which is why the status line and the screen expressions subtract one
     * from them.
     */
    int miStartRow = 0;
    int miStartCol = 0;
    int miEndRow = 0;
    int miEndCol = 0;

    /**
     * The window must already hold a component, because jbInit reads its connection type and
     * object factory.
     */
    public GV3270TerminalPanel(GV3270ComponentWindow aMainWindow)
    {
        mMainWindow = aMainWindow;
        jbInit();
    }
    void jbInit()
    {
        setLayout(xYLayout1);
        setBorder(null);
        // This listener is tied to no field, so a mapped key pressed on the panel itself sends the
        // screen without copying any field text first.
        addKeyListener(new GVTDSKeyListener(this, this, null, null));
        // Create default stylesheet.
        String lsScreenFlavor = GNVStyleSheet3270.GREENSCREEN_FLAVOR;

        // A "5250" connection gets the amber default style and every other type the green one.
        if (mMainWindow.getComponent().getConnectionType().
                equals("5250"))
        {
            lsScreenFlavor = GNVStyleSheet3270.AMBERSCREEN_FLAVOR;
        }
        mStyleSheet = GNVStyleSheet3270.getDefaultStyleSheet(
                mMainWindow.getComponent().getGNVXObjectFactory(),
                lsScreenFlavor);

        // Initialize the popup menus to prepare for events.
        mFieldPopupMenu = new JPopupMenu("Component RMB");
        // Map opens the map dialog for the field in mCurrentComponent.
        JMenuItem lMapPopup = new JMenuItem(
                GVTdsMessage.getMsg("GV3270TerminalPanel.Map"));
        lMapPopup.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                MapPopup_actionPerformed();
            }
        });
        mFieldPopupMenu.add(lMapPopup);

        // The label text is the connection type plus a localised suffix. It is shown while no
        // screen fields are loaded.
        String lsStr = getComponent().getConnectionType();
        lsStr += GVTdsMessage.getMsg("GV3270TerminalPanel.Terminal_Emulation");
        jLabel1.setText(lsStr);
        jLabel1.setFont(mFont);
        // Connection types starting with '3' get green text and all others orange (255, 100, 0).
        if (getComponent().getConnectionType().charAt(0) == '3')
            jLabel1.setForeground(Color.green);
        else
            jLabel1.setForeground(new Color(255, 100, 0));

        setBackground(Color.black);
        mFormPopupMenu = new JPopupMenu(
                GVTdsMessage.getMsg("GV3270TerminalPanel.Style_Sheet"));
        add(mFormPopupMenu);
        add(jLabel1, new XYConstraints(75, 115, -1, -1));

        // One listener serves both Style Sheet submenus. It fills a submenu when it opens and
        // empties it when it closes.
        StyleSheetPopupListener lListener = new StyleSheetPopupListener();

        JMenu lStyles = new JMenu(
                GVTdsMessage.getMsg("GV3270TerminalPanel.Style_Sheet"));
        mFormPopupMenu.add(lStyles);
        lStyles.addMenuListener(lListener);

        // Then the one for field pop up.
        lStyles = new JMenu(
                GVTdsMessage.getMsg("GV3270TerminalPanel.Style_Sheet"));
        mFieldPopupMenu.add(lStyles);
        lStyles.addMenuListener(lListener);

        JMenuItem lVerifyPopup = new JMenuItem(
                GVTdsMessage.getMsg("GV3270TerminalPanel.Field_test"));
        lVerifyPopup.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                VerifyPopup_actionPerformed();
            }
        });
        mFieldPopupMenu.add(lVerifyPopup);

        // A single listener object handles press, drag and release, so the selection rectangle is
        // tracked on the panel only and uses panel coordinates.
        GV3270MouseListener myListener = new GV3270MouseListener(this);
        addMouseListener(myListener);
        addMouseMotionListener(myListener);

        // mCurrentScreen is still null here, so this only stores the default style sheet and
        // returns false.
        applyStyleSheet(mStyleSheet);
    }
    /**
     * Any look and feel other than Metal is replaced by a MetalButtonUI, so the panel keeps the
     * same button painting whatever UI is installed.
     */
    public void setUI(ButtonUI ui)
    {
        if (ui instanceof MetalButtonUI)
            super.setUI(ui);
        else
            super.setUI(new MetalButtonUI());
    }
    /**
     * Drops every field component and puts back only the connection label at (75, 115).
     */
    public void showTerminalDisconnectedImage()
    {
        removeAll();
        add(jLabel1, new XYConstraints(75, 115, -1, -1));
        revalidate();
        repaint(getBounds());
    }
    /**
     * Shows the options dialog only when both a screen and a navigator exist. It returns true
     * either way.
     */
    public boolean navigatorOptions()
    {
        GNVNavigatorAction lNavigator = getComponent().getCurrentNavigator();
        if (mCurrentScreen != null && lNavigator != null)
        {
            GV3270NavigatorOptionsDialog lDialog =
                    new GV3270NavigatorOptionsDialog(mMainWindow, lNavigator);
            lDialog.show();
            lDialog.dispose();
        }
        return true;
    }
    public void setCurrentScreen(IGNVScreen aScreen)
    {
        mCurrentScreen = aScreen;
    }
    public IGNVScreen getCurrentScreen()
    {
        return mCurrentScreen;
    }
    /**
     * Returns the screen row of the field behind the focused text or password field, or 1 when a
     * label or nothing is current.
     */
    public int getCursorRowPosition()
    {
        int liCursorRow = 1;
        if (mCurrentComponent != null && 
                (mCurrentComponent instanceof GVTdsTextField 
                || mCurrentComponent instanceof GVTdsPasswordField))
        {
            liCursorRow = ((IGVTdsTextField)
                    mCurrentComponent).getTdsField().getRow();
        }
        return liCursorRow;
    }
    /**
     * Adds the caret offset to the field's start column. For example, a field at column 10 with
     * the caret after 3 characters gives column 13. Without a current text field the result is 1.
     */
    public int getCursorColumnPosition()
    {
        int liCursorColumn = 1;
        if (mCurrentComponent != null && 
                (mCurrentComponent instanceof GVTdsTextField 
                || mCurrentComponent instanceof GVTdsPasswordField))
        {
            liCursorColumn = ((IGVTdsTextField)
                    mCurrentComponent).getTdsField().getColumn()+
                    ((JTextComponent)mCurrentComponent).getCaretPosition(); 
        }

        return liCursorColumn;
    }
    /**
     * Never returns null. A missing screen, a missing field or a field without a DOM name all give
     * an empty string.
     */
    public String getFieldDomName(int aiFieldNumber)
    {
        String lsDomName = null;
        IGNVField lField = null;
        if (mCurrentScreen != null)
        {
            lField = mCurrentScreen.getField(aiFieldNumber);
            if (lField != null)
                lsDomName = lField.getFieldDomName();
        }
        if (lsDomName == null)
            lsDomName = new String("");
        return lsDomName;
    }
    /**
     * Clearing the flag first makes the internal call reload every component from the screen
     * instead of only copying edits back.
     */
    public boolean populateNavigatorData()
    {
        boolean lbReturn = true;
        mbPopulated = false;
        lbReturn = populateNavigatorDataInternal();

        return lbReturn;
    }
    void setKeyMapTable(Hashtable aKeyMap)
    {
        mKeyMapTable = aKeyMap;
    }
    /**
     * Walks the screen fields with i and the components with j in step, both 1-based, so component
     * j-1 belongs to field i. j moves past the extra pieces of split fields to keep the two
     * aligned. A component is updated only when its text differs from the screen, so a field is
     * left alone when nothing changed.
     */
    public void refreshScreenData()
    {
        if (mCurrentScreen != null && !mbScreenUpdateInProgress)
        {
            int i = 1;
            int j = 1;
            String lsData;
            String lsText;
            while (i <= mCurrentScreen.getFieldCount())
            {
                IGNVField lField = mCurrentScreen.getField(i);
                if (lField != null)
                    try
                    {
                        if (!lField.isProtected())
                        {
                            lsData = lField.getText();
                            // For an unprotected field, component j-1 is its text field or the
                            // first piece of a split field.
                            IGVTdsTextField lTextField =
                                    (IGVTdsTextField)getComponent(j - 1);
                            IGVTdsTextField lFirstField =
                                    lTextField.getFirstField();
                            // For a split field, the text of every piece is joined (j advancing
                            // once per extra piece) and compared with the screen text. setText on
                            // the first piece spreads the new text back over the pieces.
                            if (lFirstField != null)
                            {
                                lsText = lTextField.getText();
                                while ((lTextField =
                                        lTextField.getNextField()) != null)
                                {
                                    lsText += lTextField.getText();
                                    j++;
                                }
                                if (!lsText.equals(lsData))
                                {
                                    lFirstField.setText(lsData);
                                    // Reselects the text of a focused field so it behaves as it
                                    // does on focus gain.
                                    if (((JComponent)lFirstField).hasFocus())
                                        ((JTextField)lFirstField).selectAll();
                                }
                            }
                            else if (lTextField != null &&
                                    lTextField.getText().equals(lsData) !=
                                    true)
                            {
                                lTextField.setText(lsData);
                                if (((JComponent)lTextField).hasFocus())
                                    ((JTextField)lTextField).selectAll();
                            }
                        }
                        else
                        {
                            // Advances j past the remaining label pieces of a split protected
                            // field, which share the same first piece.
                            IGVTdsTextField lFirstLabel =
                                    ((IGVTdsTextField)getComponent(j - 1)).getFirstField();
                            while (lFirstLabel != null && j < getComponentCount() &&
                                    ((IGVTdsTextField)getComponent(j)).getFirstField() ==
                                    lFirstLabel)
                                j++;
                        }
                    }
                    catch (Exception ex)
                    {
                        // Fields that cannot be refreshed are left as they are.
                    }
                // Both counters advance together, so component j-1 stays paired with field i.
                i++;
                j++;
            }
        }
    }
    /**
     * Needs the current navigator as well as a screen. The first call copies screen text into
     * every component; later calls only write edits back through updateFields. It returns false
     * only when setting a component's text throws, and in that case mbPopulated stays set and the
     * trees are not updated.
     */
    public boolean populateNavigatorDataInternal()
    {
        GNVNavigatorAction lNavigator = getComponent().getCurrentNavigator();
        // Need a flag to determine that the initial group has been set.
        if (!mbGroupsBuilt)
        {
            mbGroupsBuilt = true;
            getComponent().tempApplyGroup();
        }
        if (mCurrentScreen != null && lNavigator != null)
        {
            // If the form has been populated just update the fields and return.
            if (mbPopulated == true)
            {
                updateFields();
                return true;
            }
            mbPopulated = true;

            // Load the last MultiRow
            GNVMultiRow3270 lMultiRow = lNavigator.getMultiRow();
            if (lMultiRow != null)
                lNavigator.setApplyMultiRow(lMultiRow);

            int j = 1;
            // Components are visited in order while j counts logical screen fields. Pieces other
            // than the first are skipped, because a split field takes up several components but
            // only one screen field.
            for (int i = 0; i < getComponentCount(); i++)
            {
                IGVTdsTextField TdsTextField =
                        (IGVTdsTextField)getComponent(i);
                if (TdsTextField.getFirstField() != null)
                {
                    if (TdsTextField.getFirstField() != null &&
                            TdsTextField.equals(TdsTextField.getFirstField()) !=
                            true)
                        continue;
                }
                IGNVField lField = mCurrentScreen.getField(j);
                if (lField != null)
                    try
                    {
                        // A split label keeps the piece of the text it was made with.
                        if (lField.isProtected() && TdsTextField.getFirstField() == null)
                            ((JLabel)getComponent(i)).setText(mCurrentScreen.getField(j).getText());
                        else if (!lField.isProtected())
                            ((JTextField)getComponent(i)).setText(mCurrentScreen.getField(j).getText());
                    }
                    catch (Exception ex)
                    {
                        return false;
                    }
                j++;
            }
        }
        mMainWindow.updateAllTrees();
        return true;
    }
    /**
     * Shows the dialog only when proceedWithEditing allows it. It returns the dialog's OK result,
     * false when it was not shown, and false on GVException.
     */
    public boolean multiRowNavigatorDialog(GNVMultiRow3270 aMultiRow3270)
    {
        try
        {
            GVMultiRowDialog lDialog =
                    new GVMultiRowDialog(mMainWindow, aMultiRow3270);
            boolean lbRet = false;

            if (lDialog.proceedWithEditing())
            {
                lDialog.show();
                lbRet = lDialog.wasOK();
                lDialog.dispose();
            }
            return lbRet;
        }
        catch (GVException e)
        {
            return false;
        }
    }
    /**
     * Edits the navigator's multi-row through a wizard, first creating one laid out from the
     * current selection if the navigator has none. It always returns true, and exceptions from the
     * wizard are swallowed.
     */
    public boolean multiRowNavigatorDialog()
    {
        GNVNavigatorAction lNavigator = getComponent().getCurrentNavigator();
        if (mCurrentScreen != null && lNavigator != null)
        {
            boolean bNewMultiRow = false;
            GNVMultiRow3270 lMultiRow = lNavigator.getMultiRow();
            if (lMultiRow == null)
            {
                // Create a new one if we have to.
                String lsType = "multirowaction";
                // A new multi-row takes its start and extent from the dragged selection, or zeros
                // when there is no valid selection.
                lMultiRow = (GNVMultiRow3270)(Object)GVActionFactory.
                        createGemAction(lNavigator.getComponent(), lsType);
                setMultiRowLayoutParameters(lMultiRow);
                bNewMultiRow = true;
            }

            // Need to make sure this is not trying to get placed off the screen.
            GVBasicWizardPane.setYStart(50);
            GVMultiRowWizardPane lWizardPane = new GVMultiRowWizardPane(
                    mMainWindow,
                    null, lMultiRow);
            try
            {
                GVBasicWizard lDialog = new GVBasicWizard(mMainWindow,
                    GVTdsMessage.getMsg("GV3270TerminalPanel.Multi_Row_Wizard"), lWizardPane);
                lWizardPane.setParentWindow(lDialog);

                lDialog.show();

                // A finished wizard for a new multi-row stores it on the navigator, adds its
                // actions to the action tree, makes it the current tree node and applies the group
                // again. An existing multi-row needs none of this.
                if (lWizardPane.wasFinished())
                {
                    if (bNewMultiRow)
                    {
                        lNavigator.setMultiRow(lMultiRow);
                        mMainWindow.getActionTreePanel().addNewAction(
                                lMultiRow.getActionList(), false);
                        mMainWindow.getActionTreePanel().
                                setCurrentActionAndTreeNode(
                                lMultiRow.getMultiRowActionComment());

                        // This only needs to be applied if its a new action.
                        getComponent().getActionModel().
                                setDesignerGroupApplyDone(false);
                        getComponent().tempApplyGroup();
                        mCurrentRect = new Rectangle(0, 0, 0, 0);
                        int miStartRow = 0;
                        int miStartCol = 0;
                        int miEndRow = 0;
                        int miEndCol = 0;
                        // Clears the status line and the drawn rectangle so the old selection no
                        // longer shows.
                        setStatus("");
                        updateDrawableRect(getWidth(), getHeight());
                    }
                }
                else
                {
                    // User cancelled so rollback the copy of the screen made.
                    Document lScreenDocument = mMainWindow.getComponent().
                            getXMLScreenDocument().getDocument();
                    Element lSavedRootElement =
                            mCurrentScreen.getSavedRootElement();
                    if (lSavedRootElement != null)
                    {
                        Element lCurrentRootElement =
                                lScreenDocument.getDocumentElement();
                        if (lSavedRootElement != lCurrentRootElement)
                        {
                            lScreenDocument.replaceChild(
                                    lCurrentRootElement, lSavedRootElement);
                            mMainWindow.updateAllTrees();
                        }
                    }
                }
                lDialog.dispose();
            }
            catch (Exception ex)
            {}
        }
        return true;
    }
    /**
     * Looks up the style sheet by the text of the chosen menu item. Nothing happens without a
     * current screen.
     */
    protected void StylePopup_actionPerformed(ActionEvent e)
    {
        if (mCurrentScreen != null)
        {
            JMenuItem aItem = (JMenuItem)e.getSource();
            applyStyleSheet(GNVStyleSheet3270.getStyleSheet(aItem.getText()));
        }
    }
    /**
     * The style sheet is always stored. Only when a screen and a navigator exist is its name
     * recorded on the navigator and every field rebuilt through loadScreenFields, which is when it
     * returns true.
     */
    protected boolean applyStyleSheet(GNVStyleSheet3270 aStyleSheet)
    {
        GNVNavigatorAction lNavigator = getComponent().getCurrentNavigator();
        mStyleSheet = aStyleSheet;
        if (mCurrentScreen != null && lNavigator != null)
        {
            lNavigator.setStyleSheet(aStyleSheet.getName());
            loadScreenFields(mCurrentScreen);
            return true;
        }
        return false;
    }
    /**
     * The current component's name is its field number. findOrCreateMap is given a null source,
     * and the dialog then edits that map.
     */
    protected void MapPopup_actionPerformed()
    {
        GNVNavigatorAction lNavigator = getComponent().getCurrentNavigator();
        if (lNavigator != null && mCurrentComponent != null)
        {

            int liField = Integer.parseInt(mCurrentComponent.getName());
            GNVMapAction lMap = lNavigator.findOrCreateMap(liField, (String)null);
            invokeMapDialog(lMap);
        }
    }
    /**
     * Returns true only when the dialog ends with OK and a current field is known. In that case
     * appendAction is tried with the dialog's map: if it reports true, the map passed in is
     * removed from the model, otherwise the dialog's map is added to the action root, and the map
     * is then applied. A cancel, or no current field, removes the map passed in. GNVException
     * shows a warning naming the target expression, and any other throwable is ignored.
     */
    public boolean invokeMapDialog(GNVMapAction aMap)
    {
        GNVNavigatorAction lNavigator = getComponent().getCurrentNavigator();
        boolean lbReturn = false;
        int liField = -1;
        if (lNavigator != null && mCurrentComponent != null)
        {
            liField = Integer.parseInt(mCurrentComponent.getName());
        }

        // Add the map to the model.
        GVXMLMapDialog lDialog = new GVXMLMapDialog(mMainWindow, aMap);
        lDialog.show();
        GNVActionComponent lComp = mMainWindow.getXComponent();

        try
        {
            try
            {
                if (lDialog.isOK())
                {
                    if (liField >= 0)
                    {
                        lbReturn = true;
                        boolean lResult = lComp.getActionModel().
                                getActionRoot().appendAction(aMap, lDialog.getMap());
                        if (lResult)
                            lComp.getActionModel().removeAction(aMap);
                        else
                            lComp.getActionModel().getActionRoot().addAction(lDialog.getMap());
                        lDialog.getMap().apply();
                        mMainWindow.updateWindows();
                    }
                    else
                        lComp.getActionModel().removeAction(aMap);
                }
                else
                    lComp.getActionModel().removeAction(aMap);
            }
            catch (GNVException ex)
            {
                GVMessageDialog.showMessageDialog(
                        mMainWindow,
                        GVMessageDialog.WARNING,
                        new GVException("dt003001",
                                new Object[]{lDialog.getMap().getTargetExpr()},
                                ex));
            }
        }
        catch (Throwable ex)
        {}
        lDialog.dispose();
        return lbReturn;
    }
    /**
     * Builds a throw-error action whose condition checks that the field's node still holds the
     * text now shown. For example, a DOM name "$Scr/F[2]" holding ABC gives context "Scr" and the
     * condition Scr.XPath("F[2]") != "ABC". The DOM name must contain a '/', since substring needs
     * the slash index.
     */
    protected void VerifyPopup_actionPerformed()
    {
        GNVNavigatorAction lNavigator = getComponent().getCurrentNavigator();
        if (lNavigator != null && mCurrentComponent != null)
        {

            Integer.parseInt(mCurrentComponent.getName());
            IGVTdsTextField lCurrentComponent = (IGVTdsTextField)mCurrentComponent;
            StringBuffer lsExpression = new StringBuffer();
            String lsType = "throwaction";
            GNVXObjectFactory lFactory = mMainWindow.getGNVXObjectFactory();
            GNVThrowErrorAction lGNVThrowErrorAction =
                    (GNVThrowErrorAction)lFactory.createGemAction(
                    mMainWindow.getComponent(), lsType);
            // For a split field, the first piece's DOM name is used and the text of all its pieces
            // is joined.
            if (lCurrentComponent.getFirstField() != null)
                lCurrentComponent = lCurrentComponent.getFirstField();
            String lsDomName = lCurrentComponent.getTdsField().getFieldDomName();
            int liFirstslash = lsDomName.indexOf('/');
            String lsContext = lsDomName.substring(1, liFirstslash);
            String lsText = lCurrentComponent.getText();
            IGVTdsTextField lTetxField = lCurrentComponent;
            while ((lTetxField = lTetxField.getNextField()) != null)
            {
                lsText += lTetxField.getText();
            }
            // Each double quote is escaped as \" so the text can sit inside the quoted literal of
            // the condition.
            for (int i = 0; i < lsText.length(); i++)
            {
                char lc = lsText.charAt(i);
                if (lc == '\"')
                {
                    lsExpression.append("\\\"");
                }
                else
                    lsExpression.append(lc);
            }
            lsText = lsExpression.toString();
            lsExpression.delete(0, lsExpression.length());
            lsExpression.append(lsContext);
            lsExpression.append(".XPath(\"");
            lsExpression.append(lsDomName.substring(liFirstslash + 1));
            lsExpression.append("\")");
            String lsNodeExpression = lsExpression.toString();
            lsExpression.append(" != \"");
            lsExpression.append(lsText);
            lsExpression.append('\"');
            lGNVThrowErrorAction.setErrorCondition(lsExpression.toString());

            // The message is built from the field name, the escaped text and the node expression
            // without the comparison, and its text becomes the error expression.
            GVTdsMessage lErrorExpression = new GVTdsMessage("dt3270_000202",
                    new Object[]
                    {
                        lCurrentComponent.getName(), lsText, lsNodeExpression
                    }, null);
            lGNVThrowErrorAction.setErrorExpression(lErrorExpression.getText());
            if (lNavigator != null && mCurrentComponent != null)
            {
                // The action is added to the navigator before the dialog opens. invokeVerifyDialog
                // removes it again from the model if the dialog is cancelled.
                lNavigator.getChildActionList().addAction(lGNVThrowErrorAction);
            }
            invokeVerifyDialog(lGNVThrowErrorAction);
        }
    }
    /**
     * Turns mCurrentRect into a rectangle with positive size, clipped to the component. For
     * example, a press at x=100 dragged left to x=40 gives width -60, which becomes width 60 at
     * x=100-60+1=41; a negative x is clipped to 0 with the width cut by the overhang. The previous
     * rectangle is saved for the repaint union.
     */
    void updateDrawableRect(int compWidth, int compHeight)
    {

        int x = mCurrentRect.x;
        int y = mCurrentRect.y;
        int width = mCurrentRect.width;
        int height = mCurrentRect.height;

        //Make the width and height positive, if necessary.
        if (width < 0)
        {
            width = 0 - width;
            x = x - width + 1;
            if (x < 0)
            {
                width += x;
                x = 0;
            }
        }
        if (height < 0)
        {
            height = 0 - height;
            y = y - height + 1;
            if (y < 0)
            {
                height += y;
                y = 0;
            }
        }

        //The rectangle shouldn't extend past the drawing area.
        if ((x + width) > compWidth)
        {
            width = compWidth - x;
        }
        if ((y + height) > compHeight)
        {
            height = compHeight - y;
        }

        //Update rectToDraw after saving old value.
        if (mRectToDraw != null)
        {
            mPreviousRectDrawn.setBounds(mRectToDraw.x, mRectToDraw.y,
                    mRectToDraw.width, mRectToDraw.height);
            mRectToDraw.setBounds(x, y, width, height);
        }
        else
        {
            mRectToDraw = new Rectangle(x, y, width, height);
        }
    }
    /**
     * Paints a gray margin one cell height (cellHeight+2) wide around a grid of columns*cellWidth
     * by rows*(cellHeight+2) pixels. For example, with cellWidth 8 and cellHeight 14 the margin is
     * 16 pixels, and on 80 columns the right margin starts at 8*80+16=656. It then draws the
     * selection and derives its cell bounds.
     */
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        if (mCurrentScreen != null)
        {

            int liColumns = mCurrentScreen.getColumns();
            int liRows = mCurrentScreen.getRows();
            double ldCellWidth = mStyleSheet.getCellWidth();
            double ldCellHeight = mStyleSheet.getCellHeight() + 2.0;
            g.setColor(GVFrame.getDefaultBackgroundColor());

            // A 27-compatible TN5250 connection gets one extra column, which matches the shift by
            // one cell that createField applies to its fields.
            if (mMainWindow.getComponent().getConnection3270().getConnectionType().
                    equals("TN5250 Connection"))
            {
                if (mMainWindow.getComponent().getConnection3270().is27Comapatible())
                {
                    // To Display TN5250 27x132 Emulator screen.
                    liColumns++;
                }
            }

            // Set the gray area outside the green screen.
            {
                // Left Side.
                g.fillRect(0, 0, (int)ldCellHeight, super.getSize().height);
                // Right Side.
                g.fillRect((int)(ldCellWidth * liColumns + ldCellHeight), 0,
                        (int)(super.getSize().width - ldCellWidth * liColumns - ldCellHeight),
                        super.getSize().height);
                // Top.
                g.fillRect((int)ldCellHeight, 0, (int)(ldCellWidth * liColumns),
                        (int)ldCellHeight);
                // Bottom.
                g.fillRect((int)ldCellHeight,
                        (int)(ldCellHeight * (liRows + 1)) - 2,
                        (int)(ldCellWidth * liColumns), super.getSize().height -
                        (int)(ldCellHeight * (liRows + 1)) + 2);
            }

        }

        if (mCurrentRect != null)
        {
            // The selection is drawn as a raised light-gray 3D box.
            g.setColor(Color.lightGray);
            g.fill3DRect(mRectToDraw.x, mRectToDraw.y, mRectToDraw.width - 1,
                    mRectToDraw.height - 1, true);
            // Rows are cellHeight+2 pixels high and columns start after the left margin. For
            // example, with cellWidth 8, cellHeight 14 and a rectangle at x=40, y=20 of size
            // 80x40: start row 20/16+1=2, start column (40-16)/8+2=5, end row 60/16=3, end column
            // (120-16)/8+1=14. The end values are exclusive.
            miStartRow = (int)(mRectToDraw.y / (mStyleSheet.getCellHeight() + 2.0)) + 1;
            miStartCol = (int)((mRectToDraw.x - mStyleSheet.getCellHeight() - 2.0) /
                    mStyleSheet.getCellWidth() + 2.0);
            miEndRow = (int)((mRectToDraw.y + mRectToDraw.height) /
                    (mStyleSheet.getCellHeight() + 2.0));
            // Get the actual cell since column starts with 0.
            miEndCol = (int)((mRectToDraw.x + mRectToDraw.width -
                    mStyleSheet.getCellHeight() - 2.0) / mStyleSheet.getCellWidth() +
                    1.0);
            // Ends are clamped so they never fall before the start.
            if (miEndRow < miStartRow)
                miEndRow = miStartRow;
            if (miEndCol < miStartCol)
                miEndCol = miStartCol;

            // A start column of 0 is raised to 1 when the selection reaches at least column 1.
            if (miStartCol == 0 && miEndCol >= 1)
            {
                miStartCol = 1;
            }
            // The status line shows inclusive ends by subtracting one, so the example above reads
            // Start(Row 2, Col 5) End(Row 2, Col 13).
            if (isSelectionOn())
            {
                StringBuffer lStringBuffer = new StringBuffer();
                lStringBuffer.append("Start(Row ");
                lStringBuffer.append(miStartRow);
                lStringBuffer.append(", Col ");
                lStringBuffer.append(miStartCol);
                lStringBuffer.append(")  End(Row ");
                lStringBuffer.append(miEndRow - 1);
                lStringBuffer.append(", Col ");
                lStringBuffer.append(miEndCol - 1);
                lStringBuffer.append(')');
                setStatus(lStringBuffer.toString());
            }
            else if (mCurrentRect.width > 0 || mCurrentRect.height > 0)
            {
                StringBuffer lStringBuffer = new StringBuffer();
                lStringBuffer.append("Start(Row ");
                lStringBuffer.append(0);
                lStringBuffer.append(", Col ");
                lStringBuffer.append(0);
                lStringBuffer.append(")  End(Row ");
                lStringBuffer.append(0);
                lStringBuffer.append(", Col ");
                lStringBuffer.append(0);
                lStringBuffer.append(')');
                setStatus(lStringBuffer.toString());
            }
        }
    }
    /**
     * Works like invokeMapDialog for error actions, but the dialog is disposed before its result
     * is read. On OK it appends or adds the dialog's action, updates the trees and returns true.
     * On cancel it removes the action passed in and returns false.
     */
    public boolean invokeVerifyDialog(
            GNVThrowErrorAction aGNVThrowErrorAction)
    {
        GNVNavigatorAction lNavigator = getComponent().getCurrentNavigator();
        boolean lbReturn = false;
        int liField = -1;
        if (lNavigator != null && mCurrentComponent != null)
        {
            liField = Integer.parseInt(mCurrentComponent.getName());
        }

        // Add the error action to the model.
        GVThrowErrorAction lDialog = new GVThrowErrorAction(mMainWindow,
                aGNVThrowErrorAction);
        lDialog.show();
        lDialog.dispose();
        GNVActionComponent lComp = mMainWindow.getXComponent();

        if (lDialog.isOK())
        {
            lbReturn = true;
            boolean lResult = lComp.getActionModel().getActionRoot().appendAction(
                        aGNVThrowErrorAction, lDialog.getErrorAction());
            if (lResult)
                lComp.getActionModel().removeAction(aGNVThrowErrorAction);
            else
                lComp.getActionModel().getActionRoot().addAction(lDialog.
                        getErrorAction());
            mMainWindow.updateAllTrees();
        }
        else
            lComp.getActionModel().removeAction(aGNVThrowErrorAction);

        return lbReturn;
    }
    protected void setMainWindow(GV3270ComponentWindow aMainWindow)
    {
        mMainWindow = aMainWindow;
    }
    /**
     * Reads the component from the main window on every call, so it follows setMainWindow.
     */
    protected GNVComponent3270 getComponent()
    {
        return mMainWindow.getComponent();
    }
    protected void setStatus(String asStatus)
    {
        mMainWindow.setStatusBar(asStatus);
    }
    /**
     * The action command is used as the AID key name.
     */
    public void actionPerformed(ActionEvent evt)
    {
        analyzeAndCreateSendKeyAction(evt.getActionCommand());
    }
    /**
     * First copies component text into the screen fields, with refreshes suppressed. When a
     * navigator exists it records a send-key action carrying the AID and the cursor row and
     * column, and sets the screen cursor offset. The AID is then set and the screen sent, with or
     * without a navigator. For example, row 3, column 10 on an 80-column screen gives offset
     * (3-1)*80+10-1=169. Any exception only sets the status to "Error".
     */
    void analyzeAndCreateSendKeyAction(String asKey)
    {
        GNVNavigatorAction lNavigator = getComponent().getCurrentNavigator();
        try
        {
            if (mCurrentScreen != null)
            {
                try
                {
                    mbScreenUpdateInProgress = true;
                    updateFields();
                }
                finally
                {
                    mbScreenUpdateInProgress = false;
                }

                if (lNavigator != null)
                {
                    String lsType = "sendkeyaction";
                    GNVSendKeyAction lAction = (GNVSendKeyAction)GVActionFactory.
                            createGemAction(getComponent(), lsType);
                    lAction.setAid(asKey);

                    // Cursor row and column position...
                    lAction.setCursorRow(Integer.toString(getCursorRowPosition()));
                    lAction.setCursorColumn(Integer.toString(
                            getCursorColumnPosition()));
                    int liCursorPosition = (getCursorRowPosition() - 1) *
                            mCurrentScreen.getColumns() +
                            getCursorColumnPosition() - 1;
                    mCurrentScreen.setCursorPosition(liCursorPosition);
                    lAction.setOverrideCursorPosition(false);
                    lNavigator.getChildActionList().addAction(lAction);
                }
                mCurrentScreen.setAID(asKey);
                mCurrentScreen.send();
            }
        }
        catch (Exception ex)
        {
            setStatus("Error");
        }
    }

    void setListenToKeyEvents(boolean abFlag)
    {
        mbListenToKeyEvents = abFlag;
    }
    boolean getListenToKeyEvents()
    {
        return mbListenToKeyEvents;
    }
    /**
     * Removes every component and rebuilds one per screen field, in field order, with the current
     * style sheet. For example, an 80x24 screen with cellWidth 8 and cellHeight 14 gets a
     * preferred size of 8*80+32=672 by 16*24+32=416.
     */
    public void loadScreenFields(IGNVScreen aScreen)
    {
        removeAll();
        setBackground(mStyleSheet.getBackgroundColor());
        if (!mbScreenSizeSet && mCurrentScreen != null)
        {
            double ldCellWidth = mStyleSheet.getCellWidth();
            double ldCellHeight = mStyleSheet.getCellHeight() + 2.0;
            setPreferredSize(new Dimension(
                    (int)(ldCellWidth * mCurrentScreen.getColumns() + 2.0 * ldCellHeight),
                    (int)(ldCellHeight * mCurrentScreen.getRows() + 2.0 * ldCellHeight)));
            mbScreenSizeSet = true;
        }
        // Focus the first enabled input field, or the one holding the cursor.
        boolean lbFieldFocusSet = false;
        // Focus goes to the first enabled field returned and moves on to any later field that
        // holds the cursor. createField returns null for protected fields, so labels never take
        // focus.
        for (int i = 1; i <= aScreen.getFieldCount(); i++)
        {
            IGNVField lField = aScreen.getField(i);
            JComponent lJ = createField(i, lField);
            if (lJ != null && lJ.isEnabled() &&
                    (!lbFieldFocusSet || lField.hasCursor()))
            {
                lJ.requestFocus();
                lbFieldFocusSet = true;
            }
        }
        revalidate();
        // Repaints through the parent, so the panel must already be inside a container.
        getParent().repaint();
    }

    /**
     * Sends the screen when a mapped key is pressed, after copying the text of its field. The
     * panel-level instance has no field and copies nothing.
     */
    static class GVTDSKeyListener extends KeyAdapter
    {
        GV3270TerminalPanel mPanel;
        IGNVField mField;
        IGVTdsTextField mComponent;
        public GVTDSKeyListener(
                GV3270TerminalPanel panel, GV3270TerminalPanel aPanel,
                IGNVField aField, IGVTdsTextField aComponent)
        {
            mPanel = aPanel;
            mField = aField;
            mComponent = aComponent;
        }
        /**
         * Builds the lookup key from the modifier text and key text, for example "Ctrl" and "F1"
         * give "Ctrl+F1", or just the key text when there are no modifiers. Unmapped keys go to
         * the default handling.
         */
        public void keyPressed(KeyEvent evt)
        {

            if (mPanel.getListenToKeyEvents())
            {
                String lsModifiers = KeyEvent.getKeyModifiersText(
                        evt.getModifiers());
                String lsKeyText = KeyEvent.getKeyText(evt.getKeyCode());
                String lsKeyStr = null;

                if (lsModifiers.trim().length() == 0)
                    lsKeyStr = lsKeyText;
                else
                {
                    lsKeyStr = lsModifiers;
                    lsKeyStr += "+";
                    lsKeyStr += lsKeyText;
                }

                Object lo = mPanel.mKeyMapTable.get(lsKeyStr);
                if (lo == null)
                    super.keyPressed(evt);
                else
                {
                    IGNVField lIGNVField = mField;
                    IGVTdsTextField lTdsTextField = mComponent;
                    // For a split field the text of every piece, starting from the first, is
                    // joined into the shared screen field. For a single field its own text is
                    // copied.
                    if (lTdsTextField != null)
                    {
                        if (lTdsTextField.getFirstField() != null)
                        {
                            lTdsTextField = lTdsTextField.getFirstField();
                            String lsText = lTdsTextField.getText();
                            while ((lTdsTextField =
                                    lTdsTextField.getNextField()) != null)
                            {
                                lsText += lTdsTextField.getText();
                            }
                            lIGNVField.setText(lsText);
                        }
                        else
                            mField.setText(mComponent.getText());

                    }

                    // The mapped value's string is the AID. The event is consumed so the text
                    // component does not also act on the key.
                    lsKeyStr = lo.toString();
                    mPanel.analyzeAndCreateSendKeyAction(lsKeyStr);
                    evt.consume();
                }
            }
            else
                super.keyPressed(evt);
        }
    }
    /**
     * Adds the component for field i and returns it only for an unprotected field. Labels, and
     * components whose setup threw, give null. Apart from EPI connection handlers, a field that
     * runs past the last column is handed to createContinuedField. For example, on 80 columns a
     * field at column 75 of length 10 ends at 84 > 80 and is split.
     */
    private JComponent createField(
            int i,
            IGNVField aField)
    {
        int liMaxColumns = mCurrentScreen.getColumns();

        Object lConnectionHandler = mMainWindow.getComponent().
                getConnection3270().
                getConnectionHandler();
        // A 27-compatible TN3270 handler allows one column more before a field counts as running
        // over.
        if (((lConnectionHandler instanceof GNVTn3270) &&
                (((GNVTn3270)lConnectionHandler).isV27Compatibile())))
        {
            liMaxColumns++;
        }

        if (!(lConnectionHandler instanceof GNVEPIConnection3270))
        {
            if (aField.getColumn() + aField.length() - 1 > liMaxColumns)
            {
                return createContinuedField(i, aField);
            }
        }

        JComponent lNewComponent = null;
        JComponent lRetComponent = null;
        int liFontStyle = 0;

        try
        {
            // The GUI style is found by protection (1 protected, 0 not) and intensity (0 normal, 1
            // bright, 2 dark).
            int liProtected = (aField.isProtected() ? 1 : 0);
            int liIntensity = 0;
            if (aField.isDark())
                liIntensity = 2;
            else if (aField.isBright())
                liIntensity = 1;

            GNVStyleGUI lStyle = mStyleSheet.findGUIStyleFor3270(
                    liProtected,
                    0,
                    liIntensity, -1, -1, -1);

            // x is (column-1)*cellWidth plus the left margin of cellHeight+2; a 27-compatible
            // TN5250 connection uses the column itself, one cell further right. y is
            // row*(cellHeight+2), so with cellHeight 14 row 1 sits at y=16, just below the top
            // margin.
            int xPos;
            if (mMainWindow.getComponent().getConnection3270().
                    getConnectionType().
                    equals("TN5250 Connection"))
            {
                if (mMainWindow.getComponent().getConnection3270().
                        is27Comapatible())
                {
                    // To Display TN5250 27x132 Emulator screen.
                    xPos = (int)(aField.getColumn() *
                            mStyleSheet.getCellWidth() +
                            mStyleSheet.getCellHeight() + 2.0);
                }
                else
                {
                    xPos = (int)((aField.getColumn() - 1) *
                            mStyleSheet.getCellWidth() +
                            mStyleSheet.getCellHeight() + 2.0);
                }
            }
            else
            {
                xPos = (int)((aField.getColumn() - 1) *
                        mStyleSheet.getCellWidth() +
                        mStyleSheet.getCellHeight() + 2.0);
            }
            int yPos = (int)(aField.getRow() *
                    (mStyleSheet.getCellHeight() + 2.0));

            // The width covers the field's length in cells, and the height is one cell without the
            // 2-pixel row gap.
            XYConstraints lConstraint = new XYConstraints(xPos, yPos,
                    (int)(aField.length() * mStyleSheet.getCellWidth()),
                    (int)mStyleSheet.getCellHeight());

            if (aField.isProtected())
            {
                lNewComponent = new GVTdsLabel(this, aField);
            }
            else
            {
                if (aField.isDark())
                    lNewComponent = new GVTdsPasswordField(this, aField);
                else
                    lNewComponent = new GVTdsTextField(this, aField);
                // A field whose FFW has bit 0x2000 set is shown disabled and gets no drop target
                // and no key listener.
                if ((aField.getFfw() & 0x2000) == 0x2000)
                    lNewComponent.setEnabled(false);
                else
                {
                    new DropTarget(lNewComponent, DnDConstants.ACTION_COPY_OR_MOVE,
                            new GV3270DropAdapter(lNewComponent));
                    lNewComponent.addKeyListener(new GVTDSKeyListener(
                            this, this, aField,
                            ((IGVTdsTextField)lNewComponent)));
                }
                lRetComponent = lNewComponent;
            }

            // Clicks on any field reach mouseClicked here, which sets the current component.
            lNewComponent.addMouseListener(this);

            // Every field, labels included, can start a drag that carries its DOM name or the
            // selection expression.
            DragSource.getDefaultDragSource().
                    createDefaultDragGestureRecognizer(lNewComponent,
                    DnDConstants.ACTION_COPY_OR_MOVE, new GV3270DragAdapter(this));

            // Border codes 0, 1 and 2 mean none, lowered bevel and raised bevel. Any other value
            // keeps the component's default border.
            if (lStyle.getBorder() == 0)
                lNewComponent.setBorder(null);
            else if (lStyle.getBorder() == 1)
                lNewComponent.setBorder(BorderFactory.createBevelBorder(
                        BevelBorder.LOWERED));
            else if (lStyle.getBorder() == 2)
                lNewComponent.setBorder(BorderFactory.createBevelBorder(
                        BevelBorder.RAISED));

            lNewComponent.setBackground(lStyle.getBackgroundColor());
            lNewComponent.setForeground(lStyle.getForegroundColor());

            // A bright field is always bold, whatever font style the style sheet gives.
            if (aField.isBright())
                liFontStyle = Font.BOLD;
            else
                liFontStyle = lStyle.getStyle();

            lNewComponent.setFont(
                    new Font(lStyle.getFontName(), liFontStyle, lStyle.getSize()));

            lNewComponent.setOpaque(!lStyle.isTransparent());
            // The name is the field number that mouseClicked, the map, verify, drag and drop code
            // parse back with Integer.parseInt.
            lNewComponent.setName(Integer.toString(i));

            StringBuffer lsStatus = new StringBuffer();
            lsStatus.append("Field ");
            lsStatus.append(i);
            lsStatus.append(" Row ");
            lsStatus.append(aField.getRow());
            lsStatus.append(", Col ");
            lsStatus.append(aField.getColumn());
            lNewComponent.setToolTipText(lsStatus.toString());

            add(lNewComponent, lConstraint);
        }
        catch (Exception ex)
        {
            setStatus("Error");
        }
        return lRetComponent;
    }

    /**
     * Splits a field at row ends by changing aField's row, column, text and length for each piece,
     * calling createField for it, and then restoring the saved values. For example, on 80 columns
     * a field at column 75 of length 10 with text ABCDEFGHIJ becomes a 6-cell piece "ABCDEF" and a
     * 4-cell piece "GHIJ" on the next row at column 1. All pieces share the same screen field
     * object.
     */
    private JComponent createContinuedField(
            int i,
            IGNVField aField)
    {
        IGVTdsTextField lStartField = null;
        IGVTdsTextField lCurrentField = null;
        IGVTdsTextField lNextField = null;

        int liColumns = mCurrentScreen.getColumns();
        int liSavedRow = aField.getRow();
        int liSavedColumn = aField.getColumn();
        int liSavedLength = aField.length();
        String lsSavedText = aField.getText();

        int liRow = aField.getRow();
        int liColumn = aField.getColumn();
        int liLength = aField.length();
        String lsText = aField.getText();


        String lsData = null;
        int liLen = 0;

        while (liLength > 0)
        {
            // A piece that still overruns takes the cells left on its row, and the rest moves to
            // column 1 of the next row.
            if (liColumn + liLength - 1 > liColumns)
            {
                liLen = liColumns - liColumn + 1;
                if (lsText.length() > liLen)
                    lsData = lsText.substring(0, liLen);
                else
                    lsData = lsText;
                aField.setRow(liRow);
                aField.setColumn(liColumn);
                aField.setText(lsData);
                aField.setLength(liLen);

                liRow++;
                liColumn = 1;
                liLength -= liLen;
                if (lsText.length() > liLen)
                    lsText = lsText.substring(liLen);
                else
                    lsText = "";

            }
            else
            {
                liLen = liLength;
                aField.setRow(liRow);
                aField.setColumn(liColumn);
                aField.setText(lsText);
                aField.setLength(liLen);
                liLength -= liLen;
            }

            // Each piece now fits on its row, so this call always adds a single component and does
            // not split again.
            createField(i, aField);
            // createField returns no label: a protected piece is the component it added last.
            lNextField = (IGVTdsTextField)getComponent(getComponentCount() - 1);
            // Pieces are linked forward (setNextField also sets the back link), and each one
            // points to the first piece.
            if (lCurrentField != null)
                lCurrentField.setNextField(lNextField);
            lCurrentField = lNextField;

            if (lStartField == null)
                lStartField = lCurrentField;
            lCurrentField.setFirstField(lStartField);
        }

        // The field gets its original position, text and length back, and its modified flag is
        // cleared after the setText calls made for each piece.
        aField.setRow(liSavedRow);
        aField.setColumn(liSavedColumn);
        aField.setText(lsSavedText);
        aField.setModified(false);
        aField.setLength(liSavedLength);

        // Now set the tooltip for all parts of the continued field.
        StringBuffer lsStatus = new StringBuffer();
        lsStatus.append("Field ");
        lsStatus.append(i);
        lsStatus.append(" Row ");
        lsStatus.append(aField.getRow());
        lsStatus.append(", Col ");
        lsStatus.append(aField.getColumn());

        lNextField = lStartField;
        do
        {
            lNextField.setToolTipText(lsStatus.toString());
        }
        while ((lNextField = lNextField.getNextField()) != null);

        // The first piece is returned for an unprotected field so loadScreenFields can focus it. A
        // protected split field gives null.
        return aField.isProtected() ? null : (JComponent)lStartField;
    }
    /**
     * i counts components from 1 and j counts screen fields. Pieces other than the first are
     * skipped, so each logical field is written back once with its first component.
     */
    private void updateFields()
    {
        int i = 1;
        int j = 1;
        IGVTdsTextField TdsTextField;

        for (; i <= this.getComponentCount(); i++)
        {
            TdsTextField = (IGVTdsTextField)getComponent(i - 1);
            if (TdsTextField.getFirstField() != null)
            {
                if (TdsTextField.getFirstField() != null &&
                        TdsTextField.equals(TdsTextField.getFirstField()) !=
                        true)
                    continue;
            }
            updateField(i, j, mCurrentScreen.getField(j));
            j++;
        }
    }
    /**
     * Writes an unprotected field's text, joined over all its pieces, back into screen field j.
     * When the user edited it and a navigator exists, it also records a map with the quoted
     * literal as source of type 1 and clears the edit flag. For example, pieces "ABC" and "DE"
     * give the source 'ABCDE'.
     */
    private void updateField(int i, int j, IGNVField aField)
    {
        GNVNavigatorAction lNavigator = getComponent().getCurrentNavigator();
        try
        {

            if (!aField.isProtected())
            {
                // Only update fields not protected.
                if (i <= getComponentCount())
                {
                    IGVTdsTextField lTextField =
                            (IGVTdsTextField)getComponent(i - 1);
                    IGVTdsTextField lNextField = lTextField;
                    String lsFieldData = lTextField.getText();
                    if (lNextField.getFirstField() != null)
                    {
                        // Pieces are joined only when the component is itself the first piece.
                        if (lNextField != null &&
                                lNextField.equals(lNextField.getFirstField()))
                        {
                            while ((lNextField =
                                    lNextField.getNextField()) != null)
                            {
                                lsFieldData += lNextField.getText();
                            }
                        }
                    }
                    if (lNavigator != null && lTextField.isModifiedByUser())
                    {
                        GNVMapAction lMap = lNavigator.createMap(j, null);
                        lMap.setSourceExpr("'" + lsFieldData + "'");
                        lMap.setSourceExprType(1);
                        lTextField.setModifiedByUser(false);
                    }
                    aField.setText(lsFieldData);
                }
            }
        }
        catch (Exception ex)
        {
            setStatus("Error");
        }
    }
    /**
     * Makes the clicked component current and, when it is not a text or password field, gives
     * focus to the panel. Any existing selection is cleared. A plain right-click opens the style
     * menu on the panel, or the field menu on a field. A left-click without a selection shows the
     * field's number and position.
     */
    public void mouseClicked(MouseEvent e)
    {
        mCurrentComponent = (JComponent)e.getComponent();
        if (!(mCurrentComponent instanceof GVTdsTextField 
                || mCurrentComponent instanceof GVTdsPasswordField))
        {
            requestFocus();
        }
        if (this.mCurrentRect.width > 0)
        {
            this.mCurrentRect = new Rectangle(0, 0, 0, 0);
            int miStartRow = 0;
            int miStartCol = 0;
            int miEndRow = 0;
            int miEndCol = 0;
            setStatus("");
            updateDrawableRect(getWidth(), getHeight());
            repaint();
        }
        // Exact equality means only a right-click without modifier keys opens a popup.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK)
        { 
            if (mCurrentComponent == this)
                mFormPopupMenu.show(e.getComponent(), e.getX(), e.getY());
            else
            {
                JComponent lFieldComponent = (JComponent)e.getComponent();
                lFieldComponent.requestFocus();

                // The field popup is added to the clicked field before it is shown at the click
                // point.
                lFieldComponent.add(mFieldPopupMenu);
                mFieldPopupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
        else if (mCurrentRect.width <= 0)
        {
            if (mCurrentScreen != null)
            {
                int liField = 0;
                StringBuffer lsStatus = new StringBuffer();
                liField = Integer.parseInt(mCurrentComponent.getName());
                lsStatus.append("Field ");
                lsStatus.append(mCurrentComponent.getName());
                lsStatus.append(" Row ");
                lsStatus.append(mCurrentScreen.getField(liField).getRow());
                lsStatus.append(", Col ");
                lsStatus.append(mCurrentScreen.getField(liField).getColumn());
                setStatus(lsStatus.toString());
            }
        }
    }
    public void mousePressed(MouseEvent e)
    {}
    public void mouseReleased(MouseEvent e)
    {}
    public void mouseEntered(MouseEvent e)
    {}
    public void mouseExited(MouseEvent e)
    {}

    /**
     * Rebuilds the style items from GNVStyleSheet3270.sAvailableStyles each time a Style Sheet
     * submenu opens, and removes them when it closes or is cancelled, so items do not pile up from
     * one opening to the next.
     */
    class StyleSheetPopupListener implements MenuListener
    {
        public void menuCanceled(MenuEvent e)
        {
            JMenu lStyles = (JMenu)e.getSource();
            lStyles.removeAll();
        }
        public void menuSelected(MenuEvent e)
        {
            JMenu lStyles = (JMenu)e.getSource();
            Enumeration en = GNVStyleSheet3270.sAvailableStyles.elements();
            while (en.hasMoreElements())
            {
                JMenuItem lItem = new JMenuItem(en.nextElement().toString());
                lStyles.add(lItem);
                lItem.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        StylePopup_actionPerformed(e);
                    }
                });
            }
        } // end menuSelected
        public void menuDeselected(MenuEvent e)
        {
            JMenu lStyles = (JMenu)e.getSource();
            lStyles.removeAll();
        }
    } // end inner class StyleSheetPopupListener

    public GNVStyleSheet3270 getStyleSheet()
    {
        return mStyleSheet;
    }
    /**
     * Copies the selection into the multi-row: start line and column, records down = end row -
     * start row, and columns per record = end column - start column, with ends capped at one past
     * the last row or column. For example, rows 2 to 5 (end 6) and columns 5 to 13 (end 14) give 4
     * records down and 9 columns. Without a valid selection every layout value is set to zero.
     */
    void setMultiRowLayoutParameters(GNVMultiRow3270 lMultiRow)
    {
        if (isSelectionOn())
        {
            if (miStartRow <= mCurrentScreen.getRows() &&
                    miStartCol <= mCurrentScreen.getColumns() &&
                    miEndRow > 1 && miEndCol > 1)
            {
                lMultiRow.setStartLine(miStartRow);
                lMultiRow.setStartColumn(miStartCol);
                // Keep the selection inside the screen.
                int liEndCol = miEndCol;
                int liEndRow = miEndRow;
                if (miEndCol > mCurrentScreen.getColumns())
                    liEndCol = mCurrentScreen.getColumns() + 1;
                if (miEndRow > mCurrentScreen.getRows())
                    liEndRow = mCurrentScreen.getRows() + 1;
                lMultiRow.setRecordsDown(liEndRow - miStartRow);
                lMultiRow.setColumnsPerRecord(liEndCol - miStartCol);
            }
            else
            {
                lMultiRow.setStartLine(0);
                lMultiRow.setStartColumn(0);
                lMultiRow.setRecordsDown(0);
                lMultiRow.setRecordsAcross(0);
                lMultiRow.setColumnsPerRecord(0);
                lMultiRow.setLinesPerRecord(0);
            }
        }
        else
        {
            lMultiRow.setStartLine(0);
            lMultiRow.setStartColumn(0);
            lMultiRow.setRecordsDown(0);
            lMultiRow.setRecordsAcross(0);
            lMultiRow.setColumnsPerRecord(0);
            lMultiRow.setLinesPerRecord(0);
        }
    }
    /**
     * The cell bounds must differ in both directions, and the raw rectangle must be at least one
     * cell wide and one row (cellHeight+2) high. The cell bounds come from the last paint, so the
     * answer reflects the selection as last drawn.
     */
    public boolean isSelectionOn()
    {
        boolean lbSelection = false;
        // A selection spans at least one full cell in both directions.
        if (mCurrentRect != null &&
                Math.abs(miStartCol - miEndCol) > 0 &&
                Math.abs(miStartRow - miEndRow) > 0 &&
                Math.abs(mCurrentRect.width) >= mStyleSheet.getCellWidth() &&
                Math.abs(mCurrentRect.height) >=
                mStyleSheet.getCellHeight() + 2.0)
            lbSelection = true;
        return lbSelection;
    }
    /**
     * Without a selection, a field drags its DOM name as an XPath expression. With one, it drags a
     * Screen text expression. The root=ScreenDoc parameter marks the data as coming from the
     * screen.
     */
    static class GV3270DragAdapter extends GVBasicDragAdapter
    {
        GV3270TerminalPanel mPanel;
        GV3270DragAdapter(GV3270TerminalPanel panel)
        {
            mPanel = panel;
        }
        /**
        * Called when a drag gesture has been recognized on a field.
        * @param aDragGestureEvent the event
        */
        public void dragGestureRecognized(DragGestureEvent aDragGestureEvent)
        {
            GNVNavigatorAction lNavigator = mPanel.getComponent().getCurrentNavigator();
            if (lNavigator != null)
            {
                Component lComponent = aDragGestureEvent.getComponent();

                String lsExpression = null;
                if (!mPanel.isSelectionOn())
                {
                    lsExpression =
                            mPanel.getFieldDomName(Integer.parseInt(lComponent.
                            getName()
                            ));
                    aDragGestureEvent.startDrag(
                            null, // Initial Cursor
                            new GVXPathTransferObject(lsExpression,
                            "type=expression; root=ScreenDoc", lsExpression), this
                    );
                }
                else
                {
                    StringBuffer lBuf = new StringBuffer();
                    // A one-row selection (end row one past start) becomes getTextAt(row, column,
                    // width). For example, row 2, columns 5 to 13 gives Screen.getTextAt(2, 5, 9).
                    // Larger selections use inclusive corner cells in getTextFromRectangle.
                    if (mPanel.miStartRow == mPanel.miEndRow - 1)
                    {
                        lBuf.append("Screen.getTextAt(").append(mPanel.miStartRow).
                                append(", ").
                                append(mPanel.miStartCol).
                                append(", ").
                                append(mPanel.miEndCol - mPanel.miStartCol).
                                append(')');
                    }
                    else
                    {
                        lBuf.append("Screen.getTextFromRectangle(").append(
                                mPanel.miStartRow).append(
                                ", ").
                                append(mPanel.miStartCol).
                                append(", ").
                                append(mPanel.miEndRow - 1).
                                append(", ").
                                append(mPanel.miEndCol - 1).
                                append(')');
                    }
                    lsExpression = lBuf.toString();
                    aDragGestureEvent.startDrag(null, // Initial Cursor
                            new GVTransferObject(lsExpression,
                            "type=expression; root=ScreenDoc"), this
                    );
                }
            }
        }
    }
    /**
     * Turns an expression dropped on a field into a map action for that field's number. As an
     * inner class it works on the panel's current component, navigator and windows.
     */
    class GV3270DropAdapter implements DropTargetListener
    {
        Component mComponent;

        public GV3270DropAdapter(Component aField)
        {
            mComponent = aField;
        }
        /**
        * @param aDropTargetDragEvent the event
        * @see java.awt.dnd.DropTargetListener#dragOver
        */
        public void dragOver(DropTargetDragEvent aDropTargetDragEvent)
        {
            //** Accept this drag if it is acceptable
            DataFlavor lNativeFlavor =
                    aDropTargetDragEvent.getCurrentDataFlavors()[0];
            // Dropping expression=..  root=not ScreenDoc.. 
            if (lNativeFlavor.getParameter("type").equals("expression") &&
                    lNativeFlavor.getParameter("root").equals("ScreenDoc") !=
                    true)
            {
                aDropTargetDragEvent.acceptDrag(DnDConstants.ACTION_MOVE);
            }
            else
            {
                aDropTargetDragEvent.rejectDrag();
            }
        }
        /**
        * @param aDropTargetDragEvent the event
        * @see java.awt.dnd.DropTargetListener#dragEnter
        */
        public void dragEnter(DropTargetDragEvent aDropTargetDragEvent)
        {}
        /**
        * @param aDropTargetEvent the event
        * @see java.awt.dnd.DropTargetListener#dragExit
        */
        public void dragExit(DropTargetEvent aDropTargetEvent)
        {}
        /**
        * @param aDropTargetDragEvent the event
        * @see java.awt.dnd.DropTargetListener#dropActionChanged
        */
        public void dropActionChanged(DropTargetDragEvent aDropTargetDragEvent)
        {}
        /**
        * @param aDropTargetDropEvent the event
        * @see java.awt.dnd.DropTargetListener#drop
        */
        public void drop(DropTargetDropEvent aDropTargetDropEvent)
        {
            Transferable lTransferObject = aDropTargetDropEvent.getTransferable();
            DataFlavor lNativeFlavor = lTransferObject.getTransferDataFlavors()[0];
            // A drop is handled only when a move is allowed, the transfer is within this JVM, and
            // the first flavor is a serialized-object expression. Anything else is rejected.
            if (((aDropTargetDropEvent.getSourceActions() &
                    DnDConstants.ACTION_MOVE) != 0) &&
                    aDropTargetDropEvent.isLocalTransfer() &&
                    lNativeFlavor.isMimeTypeEqual(
                    DataFlavor.javaSerializedObjectMimeType) &&
                    lNativeFlavor.getParameter("type").equals("expression"))
            {
                try
                {
                    // Create a new map.
                    String lsExpression = (String)lTransferObject.
                            getTransferData(GVXPathTransferObject.sXPathFlavor);
                    mCurrentComponent = (JComponent)mComponent;
                    IGVTdsTextField lCurrentComponent = null;
                    if (mCurrentComponent instanceof IGVTdsTextField)
                    {
                        lCurrentComponent = (IGVTdsTextField)mCurrentComponent;

                        IGVTdsTextField lFirstFieldComponent = null;
                        if (lCurrentComponent.getFirstField() != null)
                            lFirstFieldComponent =
                                    lCurrentComponent.getFirstField();

                        String lsTargetExpression =
                                lCurrentComponent.getTdsField().
                                getFieldDomName();
                        // A field's own DOM name, or that name with "[1]" appended, dropped on the
                        // field itself is rejected.
                        if (lsExpression != null && lsExpression.
                                equals(lsTargetExpression))
                        {
                            aDropTargetDropEvent.rejectDrop();
                            return;
                        }
                        if (lsExpression != null && lsTargetExpression.equals(lsExpression +
                                "[1]"))
                        {
                            aDropTargetDropEvent.rejectDrop();
                            return;
                        }

                    }
                    aDropTargetDropEvent.acceptDrop(DnDConstants.ACTION_MOVE);

                    boolean lbRefreshActionPanel = true;
                    GNVNavigatorAction lNavigator =
                            getComponent().getCurrentNavigator();
                    // With no current navigator, the next one is created. The action tree is not
                    // refreshed in that case.
                    if (lNavigator == null)
                    {
                        lbRefreshActionPanel = false;
                        lNavigator =
                                getComponent().createNextNavigator();
                    }

                    if (lNavigator != null)
                    {
                        int liField;
                        if (lCurrentComponent != null)
                        {
                            liField = Integer.parseInt(((JComponent)
                                    lCurrentComponent).getName());
                        }
                        else
                            liField = Integer.parseInt(mComponent.getName());
                        GNVMapAction lMap =
                                lNavigator.findOrCreateMap(liField, lsExpression);

                        // An existing source on the map is kept. Otherwise a "$" expression is
                        // split into context and path with type 0, for example "$In/Order/Id"
                        // gives context "In" and source "Order/Id", and any other expression
                        // becomes the source with type 1.
                        if ((lMap.getSourceExpr() == null) ||
                                (lMap.getSourceExpr().equals("")))
                        {
                            String lsMapExpr = lsExpression;
                            if (lsMapExpr.startsWith("$"))
                            {
                                // Context Value
                                String lsContext = lsMapExpr.
                                        substring(1,
                                        lsMapExpr.indexOf("/"));
                                lMap.setSourceContext(lsContext);
                                lMap.setSourceExpr(lsMapExpr.
                                        substring(lsMapExpr.indexOf("/") + 1));
                                lMap.setSourceExprType(0);
                            }
                            else
                            {
                                lMap.setSourceExpr(lsMapExpr);
                                lMap.setSourceExprType(1);
                            }
                            if (lbRefreshActionPanel)
                                mMainWindow.getActionTreePanel().
                                        getActionTree().refresh();
                        }
                        lMap.apply();
                        mMainWindow.updateWindows();
                        aDropTargetDropEvent.dropComplete(true);
                    }
                }
                catch (Exception ex)
                {
                    // Any failure after acceptDrop reports the drop as not completed.
                    aDropTargetDropEvent.dropComplete(false);
                }
            }
            else
                aDropTargetDropEvent.rejectDrop();
        }
    }

    /**
     * Editable piece of an unprotected field. Pieces of a split field form a doubly linked chain
     * that shares a first piece. Typing reflows the text over the whole chain through setText, and
     * only the first or only piece writes the full text to the screen field.
     */
    static class GVTdsTextField
            extends JTextField
            implements IGVTdsTextField
    {
        GV3270TerminalPanel mPanel;
        IGNVField mField = null;
        String msOriginalText = null;
        boolean mbModifiedByUser = false;
        IGVTdsTextField mNextField = null;
        IGVTdsTextField mPreviouseField = null;
        IGVTdsTextField mFirstField = null;
        boolean mbIsConsumed = false;
        /**
         * setColumns runs before setText so the text is cut to the field length. msOriginalText
         * keeps the same cut text as the base for detecting edits.
         */
        GVTdsTextField(GV3270TerminalPanel panel, IGNVField aField)
        {
            mPanel = panel;
            mField = aField;
            String lsText = mField.getText();
            setColumns(mField.length());
            setText(lsText);
            if (lsText.length() > mField.length())
                lsText = lsText.substring(0, mField.length());
            msOriginalText = new String(lsText);
        }
        /**
         * Sets the back link too, so left arrow and backspace can move to the previous piece.
         */
        public void setNextField(IGVTdsTextField aField)
        {
            mNextField = aField;
            aField.setPreviouseField(this);
        }
        public IGVTdsTextField getNextField()
        {
            return mNextField;
        }
        public void setFirstField(IGVTdsTextField aField)
        {
            mFirstField = aField;
        }
        public IGVTdsTextField getFirstField()
        {
            return mFirstField;
        }
        public void setPreviouseField(IGVTdsTextField aField)
        {
            mPreviouseField = aField;
        }
        public IGVTdsTextField getPreviouseField()
        {
            return mPreviouseField;
        }
        public IGNVField getTdsField()
        {
            return mField;
        }
        /**
         * A typed event reaches Swing and then reflows the text, unless the preceding key press
         * was consumed; in that case the flag swallows one typed event and is reset. A consumed
         * backspace or delete press reflows at once. Released keys are passed to Swing and checked
         * for edits.
         */
        public void processKeyEvent(KeyEvent e)
        {
            if (e.getID() == KeyEvent.KEY_TYPED && !mbIsConsumed && e.getKeyCode() != KeyEvent.VK_LEFT && e.getKeyCode() != KeyEvent.VK_RIGHT && e.getKeyCode() != KeyEvent.VK_BACK_SPACE && e.getKeyCode() != KeyEvent.VK_DELETE)
            {
                super.processKeyEvent(e);
                processKeyTyped(e);
            }
            else if (mbIsConsumed)
            {
                mbIsConsumed = false;
            }

            if (e.getID() == KeyEvent.KEY_RELEASED)
            {
                super.processKeyEvent(e);
                processKeyReleased(e);
            }
            else if (e.getID() == KeyEvent.KEY_PRESSED)
            {
                // The space bar is not passed to the default handling.
                if (e.getKeyCode() != KeyEvent.VK_SPACE)
                    super.processKeyEvent(e);
                processKeyPressed(e);
                mbIsConsumed = e.isConsumed();
                if (mbIsConsumed &&
                        (e.getKeyCode() == KeyEvent.VK_BACK_SPACE ||
                        e.getKeyCode() == KeyEvent.VK_DELETE))
                {
                    processKeyTyped(e);
                }
            }
        }
        /**
         * After Swing inserts the character, the text of this piece and all following ones is set
         * on this piece, which spills the overflow down the chain. For example, width 6 "ABCDEF"
         * followed by "GH", typing X at caret 2, gives "ABXCDE" and "FGH". A caret past this
         * piece's width moves focus into the next piece.
         */
        private void processKeyTyped(KeyEvent e)
        {
            if (e.getKeyChar() == '\t')
                return;

            String lsText = this.getText();
            GVTdsTextField lNextField = ((GVTdsTextField)getNextField());
            int liLen = this.getColumns();
            int liCaretPosition = getCaretPosition();
            while (lNextField != null)
            {
                lsText += lNextField.getText();
                liLen += lNextField.getColumns();
                lNextField = ((GVTdsTextField)lNextField.getNextField());
            }
            lNextField = this;
            lNextField.setText(lsText);
            if (liCaretPosition <= lNextField.getColumns())
            {
                lNextField.setCaretPosition(liCaretPosition);
            }
            else if (lNextField.getNextField() != null)
            {
                liCaretPosition -= lNextField.getColumns();
                lNextField = ((GVTdsTextField)lNextField.getNextField());
                lNextField.requestFocus();
                if (liCaretPosition > lNextField.getText().length())
                    liCaretPosition = lNextField.getText().length();
                lNextField.setCaretPosition(liCaretPosition);
            }
            else
                setCaretPosition(lNextField.getColumns()); // cleanup selection here.
        }
        /**
         * Refuses printable characters when the field is full, then moves the caret across pieces.
         * For a single field, typing is blocked when its text fills the width and the caret is at
         * the end, or inside with a last character that is not blank or '_'. For a chain, the
         * joined text is checked against the total width.
         */
        private void processKeyPressed(KeyEvent e)
        {
            if (e.getKeyCode() == KeyEvent.VK_TAB)
                return;
            int liCaretPosition = getCaretPosition();
            if (!Character.isISOControl(e.getKeyChar()) && getNextField() ==
                    null && getText().length() >= getColumns() &&
                    (liCaretPosition < getColumns() &&
                    getText().charAt(getColumns() - 1) != ' ' &&
                    getText().charAt(getColumns() - 1) != '_' ||
                    liCaretPosition == getColumns()) &&
                    getSelectedText() == null)
            {
                // If the field is full then no extra chars may be typed.
                super.setText(getText().substring(0, getColumns()));
                e.consume();
                setCaretPosition(liCaretPosition);
                return;
            }
            // Need to make sure that if anything is selcted all of it is replaced.
            if (getSelectedText() != null)
                return;

            String lsText = getText();
            GVTdsTextField lNextField = this;
            int liLen = lNextField.getColumns();
            while ((lNextField = ((GVTdsTextField)lNextField.getNextField())) !=
                    null)
            {
                lsText += lNextField.getText();
                liLen += lNextField.getColumns();
            }

            if (!Character.isISOControl(e.getKeyChar()) &&
                    lsText.length() >= liLen && getSelectedText() == null &&
                    (liCaretPosition < getColumns() &&
                    lsText.charAt(liLen - 1) != ' ' &&
                    lsText.charAt(liLen - 1) != '_'))
            {
                e.consume();
                return;
            }
            lNextField = this;
            boolean lbCaretPositionSet = false;
            liCaretPosition = lNextField.getCaretPosition();

            // Now check for left or right arrow at the end of a field
            if (liCaretPosition == lNextField.getColumns() &&
                    e.getKeyCode() == KeyEvent.VK_RIGHT)
                liCaretPosition++;
            else if (liCaretPosition == 0 &&
                    (e.getKeyCode() == KeyEvent.VK_LEFT ||
                    e.getKeyCode() == KeyEvent.VK_BACK_SPACE) &&
                    getPreviouseField() != null)
            {
                lNextField = ((GVTdsTextField)getPreviouseField());
                lNextField.requestFocus();
                lNextField.setCaretPosition(lNextField.getText().length());
                e.consume(); // Consume the event.
                return;
            }

            // Subtracts each piece's width until the offset fits, then focuses that piece. For
            // example, offset 7 with a first piece of width 6 lands at position 1 of the second
            // piece.
            while (lNextField != null)
            {
                if (lbCaretPositionSet == false &&
                        liCaretPosition <= lNextField.getColumns())
                {
                    lNextField.requestFocus();
                    if (liCaretPosition > lNextField.getText().length())
                        liCaretPosition = lNextField.getText().length();
                    lNextField.setCaretPosition(liCaretPosition);
                    lbCaretPositionSet = true;
                }
                else
                    liCaretPosition -= lNextField.getColumns();
                lNextField = ((GVTdsTextField)lNextField.getNextField());
            }
        }
        /**
         * Any change from the last known text marks the first piece (or this field when it is not
         * split) as edited, which is the flag updateField checks before it records a map.
         */
        private void processKeyReleased(KeyEvent e)
        {
            if ((this.getText() != null && !this.getText().
                    equals(msOriginalText)) ||
                    (this.getText() == null && msOriginalText != null))
            {
                IGVTdsTextField lTdsTextField = this.getFirstField();
                if (lTdsTextField != null)
                {
                    lTdsTextField.setModifiedByUser(true);
                }
                else
                {
                    mbModifiedByUser = true;
                }
                msOriginalText = getText();
            }
        }
        /**
         * Focus makes this the current component for map, verify and cursor position, and selects
         * all so typing replaces the text.
         */
        protected void processFocusEvent(FocusEvent e)
        {
            super.processFocusEvent(e);
            if (e.getID() == FocusEvent.FOCUS_GAINED)
            {
                mPanel.mCurrentComponent = this;
                selectAll();
            }
        }
        public boolean isModifiedByUser()
        {
            return mbModifiedByUser;
        }
        public void setModifiedByUser(boolean abModified)
        {
            mbModifiedByUser = abModified;
        }

        public String getText()
        {
            return super.getText();
        }

        /**
         * The component keeps only as much text as its width. The screen field gets the full text
         * from an unsplit field or a first piece, and the remainder goes to the next piece. For
         * example, 10 characters set on a width-6 first piece leave 6 shown, all 10 in the screen
         * field, and 4 passed on.
         */
        public void setText(String asText)
        {
            String lsText = asText;
            if (lsText.length() > getColumns())
                super.setText(lsText.substring(0, getColumns()));
            else
                super.setText(lsText);
            // If the internal reference is there then set it's data.
            if (mField != null)
            {
                if (getFirstField() == null ||
                        (getFirstField() != null && this.equals(getFirstField())))
                    mField.setText(lsText);
            }
            if (getNextField() != null)
            {
                if (lsText.length() > getColumns())
                    lsText = lsText.substring(getColumns());
                else
                    lsText = "";
                getNextField().setText(lsText);
            }
        }
    }

    /**
     * Masked counterpart of GVTdsTextField for dark unprotected fields. It keeps the same
     * chaining, text spreading, edit tracking and focus handling, and reads its text from the
     * password characters.
     */
    static class GVTdsPasswordField
            extends JPasswordField
            implements IGVTdsTextField
    {
        GV3270TerminalPanel mPanel;
        IGNVField mField = null;
        String msOriginalText = null;
        boolean mbModifiedByUser = false;
        IGVTdsTextField mNextField = null;
        IGVTdsTextField mPreviouseField = null;
        IGVTdsTextField mFirstField = null;
        boolean mbIsConsumed = false;
        GVTdsPasswordField(GV3270TerminalPanel panel, IGNVField aField)
        {
            mPanel = panel;
            mField = aField;
            String lsText = mField.getText();
            setColumns(mField.length());
            setText(lsText);
            if (lsText.length() > mField.length())
                lsText = lsText.substring(0, mField.length());
            msOriginalText = new String(lsText);
        }
        public void setNextField(IGVTdsTextField aField)
        {
            mNextField = aField;
            aField.setPreviouseField(this);
        }
        public IGVTdsTextField getNextField()
        {
            return mNextField;
        }
        public void setFirstField(IGVTdsTextField aField)
        {
            mFirstField = aField;
        }
        public IGVTdsTextField getFirstField()
        {
            return mFirstField;
        }
        public void setPreviouseField(IGVTdsTextField aField)
        {
            mPreviouseField = aField;
        }
        public IGVTdsTextField getPreviouseField()
        {
            return mPreviouseField;
        }
        public IGNVField getTdsField()
        {
            return mField;
        }
        /**
         * Pressed keys other than space reach Swing's handling, and whether the press was consumed
         * is stored to decide on the next typed event.
         */
        public void processKeyEvent(KeyEvent e)
        {
            if (e.getID() == KeyEvent.KEY_TYPED && !mbIsConsumed && e.getKeyCode() != KeyEvent.VK_LEFT && e.getKeyCode() != KeyEvent.VK_RIGHT && e.getKeyCode() != KeyEvent.VK_BACK_SPACE && e.getKeyCode() != KeyEvent.VK_DELETE)
            {
                super.processKeyEvent(e);
                processKeyTyped(e);
            }
            else if (mbIsConsumed)
            {
                mbIsConsumed = false;
            }
            if (e.getID() == KeyEvent.KEY_RELEASED)
            {
                super.processKeyEvent(e);
                processKeyReleased(e);
            }
            else if (e.getID() == KeyEvent.KEY_PRESSED)
            {
                // The space bar is not passed to the default handling.
                if (e.getKeyCode() != KeyEvent.VK_SPACE)
                    super.processKeyEvent(e);
                mbIsConsumed = e.isConsumed();
                if (mbIsConsumed &&
                        (e.getKeyCode() == KeyEvent.VK_BACK_SPACE ||
                        e.getKeyCode() == KeyEvent.VK_DELETE))
                {
                    processKeyTyped(e);
                }
            }

        }
        /**
         * Reflows typed text over the chain exactly as the text field does, moving focus to the
         * next piece when the caret passes this piece's width.
         */
        private void processKeyTyped(KeyEvent e)
        {
            if (e.getKeyChar() == '\t')
                return;

            String lsText = this.getText();
            GVTdsPasswordField lNextField =
                    ((GVTdsPasswordField)getNextField());
            int liLen = this.getColumns();
            int liCaretPosition = getCaretPosition();
            while (lNextField != null)
            {
                lsText += lNextField.getText();
                liLen += lNextField.getColumns();
                lNextField = ((GVTdsPasswordField)lNextField.getNextField());
            }
            lNextField = this;
            lNextField.setText(lsText);
            if (liCaretPosition <= lNextField.getColumns())
            {
                lNextField.setCaretPosition(liCaretPosition);
            }
            else if (lNextField.getNextField() != null)
            {
                liCaretPosition -= lNextField.getColumns();
                lNextField = ((GVTdsPasswordField)lNextField.getNextField());
                lNextField.requestFocus();
                if (liCaretPosition > lNextField.getText().length())
                    liCaretPosition = lNextField.getText().length();
                lNextField.setCaretPosition(liCaretPosition);
            }
            else
                setCaretPosition(lNextField.getColumns()); // cleanup selection here.
        }
        private void processKeyPressed(KeyEvent e)
        {
            if (e.getKeyCode() == KeyEvent.VK_TAB)
                return;
            int liCaretPosition = getCaretPosition();
            if (!Character.isISOControl(e.getKeyChar()) && getNextField() ==
                    null && getText().length() >= getColumns() &&
                    (liCaretPosition < getColumns() &&
                    getText().charAt(getColumns() - 1) != ' ' &&
                    getText().charAt(getColumns() - 1) != '_' ||
                    liCaretPosition == getColumns()) &&
                    getSelectedText() == null)
            {
                // If the field is full then no extra chars may be typed.
                super.setText(getText().substring(0, getColumns()));
                e.consume();
                setCaretPosition(liCaretPosition);
                return;
            }
            // Need to make sure that if anything is selcted all of it is replaced.
            if (getSelectedText() != null)
                return;

            String lsText = getText();
            GVTdsPasswordField lNextField = this;
            int liLen = lNextField.getColumns();
            while ((lNextField =
                    ((GVTdsPasswordField)lNextField.getNextField())) != null)
            {
                lsText += lNextField.getText();
                liLen += lNextField.getColumns();
            }
            if (!Character.isISOControl(e.getKeyChar()) &&
                    lsText.length() >= liLen && getSelectedText() == null &&
                    (liCaretPosition < getColumns() &&
                    lsText.charAt(liLen - 1) != ' ' &&
                    lsText.charAt(liLen - 1) != '_'))
            {
                e.consume();
                return;
            }
            lNextField = this;
            boolean lbCaretPositionSet = false;
            liCaretPosition = lNextField.getCaretPosition();

            // Now check for left or right arrow at the end of a field
            if (liCaretPosition == lNextField.getColumns() &&
                    e.getKeyCode() == KeyEvent.VK_RIGHT)
                liCaretPosition++;
            else if (liCaretPosition == 0 &&
                    (e.getKeyCode() == KeyEvent.VK_LEFT ||
                    e.getKeyCode() == KeyEvent.VK_BACK_SPACE) &&
                    getPreviouseField() != null)
            {
                lNextField = ((GVTdsPasswordField)getPreviouseField());
                lNextField.requestFocus();
                lNextField.setCaretPosition(lNextField.getText().length());
                e.consume(); // Consume the event.
                return;
            }

            while (lNextField != null)
            {
                if (lbCaretPositionSet == false &&
                        liCaretPosition <= lNextField.getColumns())
                {
                    lNextField.requestFocus();
                    if (liCaretPosition > lNextField.getText().length())
                        liCaretPosition = lNextField.getText().length();
                    lNextField.setCaretPosition(liCaretPosition);
                    lbCaretPositionSet = true;
                }
                else
                    liCaretPosition -= lNextField.getColumns();
                lNextField = ((GVTdsPasswordField)lNextField.getNextField());
            }
        }
        /**
         * A change from the last known text marks the first piece, or this field, as edited.
         */
        private void processKeyReleased(KeyEvent e)
        {
            if ((this.getText() != null && !this.getText().
                    equals(msOriginalText)) ||
                    (this.getText() == null && msOriginalText != null))
            {
                IGVTdsTextField lTdsTextField = this.getFirstField();

                if (lTdsTextField != null)
                    lTdsTextField.setModifiedByUser(true);
                else
                    mbModifiedByUser = true;
                msOriginalText = getText();
            }
        }
        /**
         * Focus makes this the current component and selects its masked text.
         */
        protected void processFocusEvent(FocusEvent e)
        {
            super.processFocusEvent(e);
            if (e.getID() == FocusEvent.FOCUS_GAINED)
            {
                mPanel.mCurrentComponent = this;
                selectAll();
            }
        }
        public boolean isModifiedByUser()
        {
            return mbModifiedByUser;
        }
        public void setModifiedByUser(boolean abModified)
        {
            mbModifiedByUser = abModified;
        }
        /**
         * The text is built from the password characters, since a password field does not return
         * its text through getText.
         */
        public String getText()
        {
            return new String(super.getPassword());
        }
        /**
         * Cuts to the width, writes the full text to the screen field from an unsplit field or
         * first piece, and passes the remainder to the next piece.
         */
        public void setText(String asText)
        {
            String lsText = asText;
            if (lsText.length() > getColumns())
                super.setText(lsText.substring(0, getColumns()));
            else
                super.setText(lsText);
            // If the internal reference is there then set it's data.
            if (mField != null)
            {
                if (getFirstField() == null ||
                        (getFirstField() != null && this.equals(getFirstField())))
                    mField.setText(lsText);
            }
            if (getNextField() != null)
            {
                if (lsText.length() > getColumns())
                    lsText = lsText.substring(getColumns());
                else
                    lsText = "";
                getNextField().setText(lsText);
            }
        }
    }

    /**
     * Read-only text of a protected field. Its pieces point to the first piece only, it never
     * reports edits, and is skipped by focus traversal.
     */
    static class GVTdsLabel
            extends JLabel
            implements IGVTdsTextField
    {
        IGNVField mField = null;
        IGVTdsTextField mFirstField = null;
        GVTdsLabel(GV3270TerminalPanel panel, IGNVField aField)
        {
            super(aField.getText());
            mField = aField;
        }
        public void setNextField(IGVTdsTextField aField)
        {}
        public IGVTdsTextField getNextField()
        {
            return null;
        }
        public void setFirstField(IGVTdsTextField aField)
        {
            mFirstField = aField;
        }
        public IGVTdsTextField getFirstField()
        {
            return mFirstField;
        }
        public void setPreviouseField(IGVTdsTextField aField)
        {}
        public IGVTdsTextField getPreviouseField()
        {
            return null;
        }
        public IGNVField getTdsField()
        {
            return mField;
        }
        public boolean isModifiedByUser()
        {
            return false;
        }
        public void setModifiedByUser(boolean abModified)
        {}
        public String getText()
        {
            return super.getText();
        }
        /**
         * Unlike the editable fields, any label piece writes the text it is given straight into
         * the screen field.
         */
        public void setText(String asText)
        {
            super.setText(asText);
            // If the internal reference is there then set it's data.
            if (mField != null)
                mField.setText(asText);
        }
        public boolean isFocusTraversable()
        {
            return false;
        }
    }

    /**
     * Common view of labels, text fields and password fields, so the panel can cast any child
     * component and walk split chains. getName returns the field number as a string.
     */
    interface IGVTdsTextField
    {
        public IGNVField getTdsField();
        public String getText();
        public void setText(String asText);
        public boolean isModifiedByUser();
        public void setModifiedByUser(boolean abModified);
        public void setNextField(IGVTdsTextField aField);
        public IGVTdsTextField getNextField();
        public void setFirstField(IGVTdsTextField aField);
        public IGVTdsTextField getFirstField();
        public void setPreviouseField(IGVTdsTextField aField);
        public IGVTdsTextField getPreviouseField();
        public String getName();
        public void setToolTipText(String asToolTipText);
    }

    /**
     * A press starts a zero-size rectangle at the pointer. Drags and the release resize it to the
     * pointer, and the union of the old and new drawn rectangles is repainted.
     */
    static class GV3270MouseListener extends MouseInputAdapter
    {
        GV3270TerminalPanel mPanel;
        GV3270MouseListener(GV3270TerminalPanel panel)
        {
            mPanel = panel;
        }
        public void mousePressed(MouseEvent e)
        {
            int x = e.getX();
            int y = e.getY();
            mPanel.mCurrentRect = new Rectangle(x, y, 0, 0);
            mPanel.updateDrawableRect(mPanel.getWidth(), mPanel.getHeight());
            mPanel.repaint();
        }
        public void mouseDragged(MouseEvent e)
        {
            updateSize(e);
        }
        public void mouseReleased(MouseEvent e)
        {
            updateSize(e);
        }
        void updateSize(MouseEvent e)
        {
            int x = e.getX();
            int y = e.getY();
            // The size is measured from the press point and goes negative when the pointer moves
            // above or left of it; updateDrawableRect turns it positive.
            mPanel.mCurrentRect.setSize(x - mPanel.mCurrentRect.x,
                    y - mPanel.mCurrentRect.y);
            mPanel.updateDrawableRect(mPanel.getWidth(), mPanel.getHeight());

            // Repainting the union of the previous and current rectangles erases the old outline
            // while drawing the new one.
            Rectangle totalRepaint = mPanel.mRectToDraw.union(
                    mPanel.mPreviousRectDrawn);
            Graphics lGraphics = mPanel.getGraphics();
            Color lColor = lGraphics.getColor();
            lColor.brighter();
            lGraphics.setColor(lColor);
            mPanel.repaint(totalRepaint.x, totalRepaint.y,
                    totalRepaint.width, totalRepaint.height);
            lGraphics.setColor(lColor);
        }
    }
}
