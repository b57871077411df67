package com.syrorio.b2b.dt;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.syrorio.b2b.dt.context.IGVContextUser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Implements a text field that can be either in constant mode or expression 
 * mode. A popup menu is also attached to this field so that it can be 
 * switched between constant or expression mode.
 * <BR>
 * In constant mode the field accepts standard constants as well as drag 
 * and drop data. In expression mode, it accepts data via drag and drop or 
 * it will accept it from the expression builder dialog.
 */
public class GVDynamicEditField extends GVBaseDynamicEditField
{

    /** The text edit box associated with this component. */
    protected IGVTextEditable mTextEditable = null;
    
    /** The panel containing the ellipses button */    
    protected JPanel mEllipsesPanel;
    
   /**
    * Constructs a <code>GVDynamicEditField</code> object. 
    * <B>*NOTE*</B> This object must be created inside of a GVTable object when 
    * in a table.
    * @param   aFrame The <code>GVFrame</code> object associated with this field. 
    * @param   aTextEditable The <code>IGVTextEditable</code> component
    *                        associated with this field.   
    * @param   asExpressionDialogTitle The title of the dialog that edits the 
    *                                  field.
    * @param   abExpression A boolean indicating whether this field is to 
    *                       intially be in expression mode or not
    */
    public GVDynamicEditField(GVFrame aFrame, IGVTextEditable aTextEditable, 
        int aiExpressionDialogType, String asExpressionDialogTitle, 
        int aiPopupMenuType, boolean abExpression)
    {
        // The parent constructor calls setExpression before mMenuButton exists, which is why the
        // override checks it for null.
        super(aFrame,aiExpressionDialogType, asExpressionDialogTitle, aiPopupMenuType, abExpression);        
        mTextEditable = aTextEditable;
        // The cast requires the text editable to also be an ActionListener, otherwise
        // ClassCastException is thrown before the layout is built; it then receives commands not
        // handled by actionPerformed and the event after a dialog changes the text.
        addActionListener((ActionListener)aTextEditable);        
        
        try
        {
            // Failures during layout are only printed, so a field may be constructed with a
            // partial layout and a null mMenuButton.
            jbInit();
        }
        catch(Exception aExp)
        {
            aExp.printStackTrace();
        }
    }
    
   /**
    * Constructs a <code>GVDynamicEditField</code> object. 
    * <B>*NOTE*</B> This object must be created inside of a GVTable object when 
    * in a table.
    * @param   aFrame The <code>GVFrame</code> object associated with this field. 
    * @param   aTextEditable The <code>IGVTextEditable</code> component
    *                        associated with this field.   
    * @param   asExpressionDialogTitle The title of the dialog that edits the 
    *                                  field.
    */
    public GVDynamicEditField(GVFrame aFrame, IGVTextEditable aTextEditable, 
        int aiExpressionDialogType, String asExpressionDialogTitle, 
        int aiPopupMenuType)
    {
        this(aFrame, aTextEditable, aiExpressionDialogType, 
            asExpressionDialogTitle, aiPopupMenuType,false);
    }    

   /**
    * Constructs a <code>GVDynamicEditField</code> object. 
    * <B>*NOTE*</B> This object must be created inside of a GVTable object when 
    * in a table.
    * @param   aFrame The <code>GVFrame</code> object associated with this component. 
    * @param   aTextEditable The <code>IGVTextEditable</code> component
    *                        associated with this field.   
    * @param   asExpressionDialogTitle The title of the dialog that edits the 
    *                                  field.
    * @param   abExpression A boolean indicating whether this field is to 
    *                       intially be in expression mode or not
    */
    public GVDynamicEditField(GVFrame aFrame, IGVTextEditable aTextEditable, 
        String asExpressionDialogTitle, boolean abExpression)
    {
        // These defaults match the initial values of the base class fields: dialog type 4 and
        // popup menu type 14.
        this(aFrame, aTextEditable, 4, 
            asExpressionDialogTitle, 
            14,
            abExpression );
    }    

   /**
    * Constructs a <code>GVDynamicEditField</code> object. 
    * <B>*NOTE*</B> This object must be created inside of a GVTable object when 
    * creating in a table.
    * @param   aFrame The <code>GVFrame</code> object associated with this field. 
    * @param   aTextEditable The <code>IGVTextEditable</code> component
    *                        associated with this field.   
    * @param   asExpressionDialogTitle The title of the dialog that edits the 
    *                                   field.
    */
    public GVDynamicEditField(GVFrame aFrame, IGVTextEditable aTextEditable, 
        String asExpressionDialogTitle)
    {
        this(aFrame, aTextEditable, 4, 
            asExpressionDialogTitle, 
            14,
            false );
    }    
    
    
   /**
    * jbInit
    * @exception Exception
    */
    protected void jbInit() throws Exception
    {
        // Make sure the edit field is not empty - if it is initialize to an empty string       
        if(getText() == null)
        {
            // Normalizing null to an empty string lets later code call methods on getText without
            // a null check.
            setText("");
        }
        
        // Use the default font for the component
        ((JComponent)mTextEditable).setFont(GVFrame.getDefaultFont());
        
        // Create the quick access button; this field listens to its actions
        mMenuButton = GVExpressionDialogFactory.createLDAPExprButton(miExpressionDialogType,
                                                                     (JTextComponent)mTextEditable); 
        mMenuButton.getIconButton().addActionListener(this);
        mMenuButton.setEnabled(mbExpression);
        mMenuButton.setVisible(mbExpression);
        
        mEllipsesPanel = new JPanel();
        // Added so that when window resize occurs the resize is not bigger
        // than the ellispes width.
        Dimension ldim = new Dimension(GVDynamicEditField.ELLIPSES_WIDTH, 
                                       getSize().height);
                    
        mEllipsesPanel.setPreferredSize(ldim);
        // Added to allow for offset of associated icon.
        XYLayout lLayout = new XYLayout();
        mEllipsesPanel.setLayout(lLayout);                      
        // The button is placed 5 pixels in from the left of the panel at its preferred size, where
        // -1 means no explicit width or height.
        mEllipsesPanel.add(mMenuButton,
                           new com.borland.jbcl.layout.XYConstraints(5, 0, -1, -1));    
        // Add the mouse adapter to the text field to allow for the popup menu
        ((JComponent)mTextEditable).addMouseListener(new GVBaseDynamicEditField.GVBaseDynamicEditMouseAdapter(this, this, miPopupMenuType));
        
        // Add a border layout to this component
        this.setLayout(new BorderLayout());
        
        // Add the ellipses and textEditable to the component
        this.add(mEllipsesPanel, BorderLayout.EAST);        
        this.add((JComponent)mTextEditable, BorderLayout.CENTER);
    }

   /**
    * @return A reference to the components ellipses panel.
    */
    public JPanel getEllipsesPanel()
    {
        return mEllipsesPanel;
    }
    
   /**
    * Sets the text for this component.
    * 
    * @param asText The text to associate with this field.
    */
    public void setText(String asText)
    {
        mTextEditable.setText(asText);
    }

   /**
    * @return The string associated with this component.
    */
    public String getText()
    {
        String lsText = "";        
        // The initial empty string is overwritten, so this returns whatever the text editable
        // returns, including null.
        lsText = mTextEditable.getText();

        return lsText;
    }
    
   /**
    * @return The <code>IGVTextEditable</code> instance of this field.
    */
    public IGVTextEditable getTextEditable()
    {
        return mTextEditable;
    }

   /** 
    * @return The <code>IGVContextUser</code> instance of this field.
    */
    public IGVContextUser getContextUser()
    {
        IGVContextUser lContext = null;
        
        try
        {
            // The cast would throw ClassCastException, which is caught, so a text editable that is
            // not a context user yields null here.
            lContext = (IGVContextUser)mTextEditable;
        }
        catch(Exception aExcep)
        {
            lContext = null;
        }        
        
        return lContext;
    }
    
   /**
    * Sets the tool tip text for the text field;
    * @param asTip The tool tip text to set on the text field
    */
    public void setTextFieldToolTipText(String asTip)
    {
        // Null or empty tips are ignored, so an existing tool tip cannot be cleared through this
        // method.
        if((asTip == null) || asTip.equals(""))
        {
            return;
        }
        
        ((JComponent)getTextEditable()).setToolTipText(asTip);
    }
    
   /**
    * Sets the tool tip text for the ellipses button;
    * @param asTip The tool tip text to set on the text field
    */
    public void setButtonToolTipText(String asTip)
    {
        if((asTip == null) || asTip.equals(""))
        {
            return;
        }
        
        // This sets the tip on mEllipses, which is not the mMenuButton added to the layout in
        // jbInit.
        getButton().setToolTipText(asTip);
    }
    
   /**
    * Turns on/off expression mode for this field.
    *
    * @param abExpression <B>true</B> if in expression mode.
    */
    public void setExpression(boolean abExpression)
    {
        mbExpression = abExpression;
        
        // The null check is needed because the parent constructor calls this before jbInit creates
        // the button.
        if(mMenuButton != null)
        {
            mMenuButton.setEnabled(abExpression);
            mMenuButton.setVisible(abExpression);
        } 
    }

    // --- IGVContextUser implementation
    
   /**
    * Returns a boolean indicating whether or not this field
    * is enabled for the given ActionCommand string.  
    * 
    * @param asActionCommand The String representation the current action command.
    *
    * @return boolean <B>false</B> if this field should not be enabled.
    */
    public boolean isEnabled(String asActionCommand)
    {
        boolean lbEnabled = false;
         
        // Mode switching commands depend only on this field's enabled flag; other commands are
        // decided by the text editable as a context user.
        if(asActionCommand.equalsIgnoreCase("Constant") ||
           asActionCommand.equalsIgnoreCase("Expression"))
        {
           lbEnabled = mbEnabled;    
        }
        else
        {
            // If the text editable is not a context user, getContextUser returns null and this
            // line throws NullPointerException.
            lbEnabled = getContextUser().isEnabled(asActionCommand);
        }    
                   
        return lbEnabled;
    }
    
   /**
    * Sets the enabled mode for this field.
    * @param abEnabled <B>true</B> if field should be enabled for editing.
    */
    public void setEnabled(boolean abEnabled)
    {
        JComponent lEditor = (JComponent)mTextEditable;
                
        mbEnabled = abEnabled;
        // Unlike setExpression, this does not check for null, so it needs jbInit to have
        // completed.
        mMenuButton.setEnabled(abEnabled);
        lEditor.setEnabled(abEnabled);
    }
    
    // ---Protected utility methods
    
   /**
    * This method is invoked from the constant popup menu sub menu.  It will 
    * toggle the textfield back to constant mode.
    *
    * @param aEvent The event that invoked this action.
    */
    protected void doConstantActionCommand(ActionEvent aEvent)
    {
        // Do not rebuild the menu if already in constant mode
        if(!isExpression())     
            return;
                
        // Remove and replace with default expression icon
        setExpression(false);        
    }
    
   /**
    * This method is invoked from the expression popup menu sub menu. 
    *
    * It does not explicitly rebuild the expression text, it is done when it is
    * passed back from the expression builder.
    *
    * @param aEvent The event that invoked this action.
    */
    protected void doExpressionActionCommand(ActionEvent aEvent)
    {
        // Do not rebuild the menu if already in expression mode
        if(isExpression()) 
            return;
       
        // Set mode to expression
        setExpression(true);
    }    

   /**
    * This method is invoked when the "ellipses" button is clicked.
    * 
    * @param aEvent The event that invoked this action.
    */
    protected void doEllipsesActionCommand(ActionEvent aEvent)
    {
        int liExpType = 0;
        // Gets the expression type based on what the string is set to.
        String lExpression = new String(getText());
      
        // The shared expression type is reset to 0 before it is derived from the event and the
        // dialog type.
        GVExpressionDialogFactory.setExpressionType(0);
        liExpType = GVExpressionDialogFactory.getExpressionType(aEvent, miExpressionDialogType);
        GVExpressionDialogFactory.getGVExpressionDialogFactory().createExpressionDialog(liExpType,
                                                                       mFrame, 
                                                                       msExpressionDialogTitle,
                                                                       mTextEditable);

        // Listeners are notified only when the dialog actually changed the text.
        if(!getText().equals(lExpression))
            fireActionPerformed(aEvent);

        if(mFrame != null) 
        {
            mFrame.repaint();
            // Repaint the windows owned by the frame as well
            Window[] lOwnedWindows = mFrame.getJFrame().getOwnedWindows();
            int liNumOfWindows = Array.getLength(lOwnedWindows);
            // With no owned windows the method returns early, after the frame itself has been
            // repainted.
            if (liNumOfWindows <= 0)
                return;
                
            for(int li = 0; li < liNumOfWindows; li++) 
                    lOwnedWindows[li].repaint();
        }
        
    }

}
