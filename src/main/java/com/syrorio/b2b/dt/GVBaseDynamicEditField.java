package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.context.GVMenuFactory;
import com.syrorio.b2b.dt.context.IGVContextUser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base class for Dynamic Edit Fields
 */
public abstract class GVBaseDynamicEditField extends JPanel
                                           implements IGVContextUser
{
    //Member Fields
    /** The frame associated with this component. */
    protected GVFrame mFrame = null;
    /** The quick access button */
    protected GVButton mEllipses = new GVButton();
    
    /** The menu button for hosting the popup menus*/
    protected GVIconDropDownComboButton mMenuButton = null;

    /** <B>true</B> if expression mode */ 
    protected boolean mbExpression = false;

    /** <B>true</B> if this field should be enabled for editing */ 
    protected boolean mbEnabled = true;
    
    /** The dialog title */  
    protected String msExpressionDialogTitle = "";
    /** The type of expression to evaluate. */    
    protected int miExpressionDialogType = 4;
    /** Type of popup menu - dependent on this field's usage. */
    protected int miPopupMenuType = 14;
    /** Width of the ellipses button */
    public static int ELLIPSES_WIDTH = 40;    
    
   /**
    * Creates an <code>GVBaseDynamicEditField</code> object. 
    */
    public GVBaseDynamicEditField(GVFrame aFrame, 
                                  int aiExpressionDialogType,  
                                  String asExpressionDialogTitle,
                                  int aiPopupMenuType,
                                  boolean abExpression)
    {
        super();
        
        // Each setter runs in turn; setExpression is virtual, so a subclass override runs here
        // before its own fields are assigned and must tolerate unset state.
        setFrame(aFrame);
        setExpressionDialogType(aiExpressionDialogType);
        setExpressionDialogTitle(asExpressionDialogTitle);
        setPopupMenuType(aiPopupMenuType);
        setExpression(abExpression);
    }

    /**
     * Subclasses handle the quick access button actions here: expression, LDAP expression and
     * constant commands.
     */
    abstract protected void doEllipsesActionCommand(ActionEvent e);
    abstract protected void doExpressionActionCommand(ActionEvent e);
    abstract protected void doConstantActionCommand(ActionEvent e);
    /**
     * Answers whether a popup menu entry for the given action command should be enabled.
     */
    public abstract boolean isEnabled(String asCommand);
    public abstract void setEnabled(boolean abEnabled);
    
   /**
    * @return A reference to the quick access button.
    */   
    public GVButton getButton()
    {
        return mEllipses;
    }
    
   /**
    * @return A reference to the frame.
    */   
    public GVFrame getFrame()
    {
        return mFrame;
    }
    
   /**
    * Sets the frame for this component.
    *
    * @param aFrame The frame to use.
    */   
    public void setFrame(GVFrame aFrame)
    {
        mFrame = aFrame;
    }

    public int getExpressionDialogType()
    {
        return miExpressionDialogType;
    }
    
    public void setExpressionDialogType(int aiExpressionDialogType)
    {
        miExpressionDialogType = aiExpressionDialogType;
    }
    
    public String getExpressionDialogTitle()
    {
        return msExpressionDialogTitle;
    }   

    public void setExpressionDialogTitle(String asExpressionDialogTitle)
    {
        msExpressionDialogTitle = asExpressionDialogTitle;
    }
    
    public int getPopupMenuType()
    {
        return miPopupMenuType;
    }
    
    public void setPopupMenuType(int aiPopupMenuType)
    {
        miPopupMenuType = aiPopupMenuType;
    }
    
   /**
    * Turns on/off expression mode for this field.
    *
    * @param abExpression <B>true</B> if in expression mode or 
    *                     <B>false</B> if in constant mode.
    */
    public void setExpression(boolean abExpression)
    {
        mbExpression = abExpression;
    }
    
   /**
    * Returns whether or not the field is in expression mode
    *
    * @return <B>true</B> if in expression mode or 
    *         <B>false</B> if in constant mode.
    */
    public boolean isExpression()
    {
        return mbExpression;
    }
       
   /**
    * Processes the action events invoked from the textfield's popup menu or 
    * its quick access button. 
    * 
    * @param aEvent The event representing this button action.
    */ 
    public void actionPerformed(ActionEvent aEvent)
    {
        // A null action command throws NullPointerException here, since equals is called on it.
        String lsActionCommand = aEvent.getActionCommand();
        
        // These three commands come from the quick access button and all open the editing dialog;
        // the subclass tells them apart by the event.
        if(lsActionCommand.equals("ExprActionCommand") || 
           lsActionCommand.equals("LdapExprActionCommand") || 
           lsActionCommand.equals("ConstActionCommand"))
        {
            doEllipsesActionCommand(aEvent);
        }
        // The next two cases cover popup menu actions when switching a 
        // textfield between constant and expression modes
        else if(lsActionCommand.equals("Constant"))
        {
            doConstantActionCommand(aEvent);
        }
        else if(lsActionCommand.equals("Expression"))
        {
            doExpressionActionCommand(aEvent);
        }
        else
        {
            // Any other command is passed on to registered ActionListeners unchanged.
            fireActionPerformed(aEvent);
        }
    }

    /*
    * Cached ActionListener class used as the key in the event listener list
    */
    static Class mActionListenerClass;
    
   /** 
    * Notifies all listeners that have registered interest for
    * notification on this event type.
    *
    * @param aEvent the event to fire
    */
    protected void fireActionPerformed(ActionEvent aEvent)
    {
        // Guaranteed to return a non-null array
        Object[] lListeners = listenerList.getListenerList();
        // The listener list stores pairs of class and listener, so the loop starts at length-2 and
        // steps by two; index i holds the class and i+1 the listener.
        Class lClass = null;
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for(int i = lListeners.length-2; i>=0; i-=2) 
        {
           // The ActionListener class is looked up once and cached in a static shared by all
           // instances; the lookup is repeated in addActionListener so either call may be first.
           if (mActionListenerClass == null)
              {
              try{lClass = Class.forName("java.awt.event.ActionListener");}
              catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
              mActionListenerClass = lClass;
              }
            // The comparison is by reference, which holds because the same cached Class object is
            // used as the key in addActionListener.
            if(lListeners[i] == mActionListenerClass)
            {
                ((ActionListener)lListeners[i+1]).actionPerformed(aEvent);
            }
        }
    }   

    public void addActionListener(ActionListener aListener)
    {
        Class lClass = null;
        if (mActionListenerClass == null)
           {
           try{lClass = Class.forName("java.awt.event.ActionListener");}
           catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
           mActionListenerClass = lClass;
           }
        // Listeners are notified in reverse order of registration, since fireActionPerformed walks
        // the list from last to first.
        listenerList.add(mActionListenerClass, aListener);
    }

   /**
    * Mouse adapter that brings up the context popup menu on a right click.
    */   
    public static class GVBaseDynamicEditMouseAdapter extends MouseAdapter
    {
        /**
         * The context user answers which menu entries are enabled and receives the chosen menu
         * actions.
         */
        IGVContextUser mContext = null;
        int miPopupMenuType = 14;
        final GVBaseDynamicEditField mEditField ;
        
       /**
        * Constructs a <code>GVBaseDynamicEditMouseAdapter</code> object.
        * 
        * @param aField The DynamicEditField using this MouseAdapter.
        * @param aContext The context menu for this GVDynamicEditField.
        * @param aiPopupMenuType The type of popup menu for the context menu.
        */
        public GVBaseDynamicEditMouseAdapter(GVBaseDynamicEditField aField, 
            IGVContextUser aContext, int aiPopupMenuType)
        {
            mEditField = aField;
            mContext = aContext;
            miPopupMenuType = aiPopupMenuType;
        }
        
       /**
        * Invoked when a mouse button has been pressed on a component.
        *
        * @param aEvent The event representing this mouse pressed action.
        */
        public void mousePressed(MouseEvent aEvent)
        {
            // Brings up a popup menu when the right mouse button is pressed
            if(SwingUtilities.isRightMouseButton(aEvent))
            {
                GVMenuFactory lMenuFactory = GVMenuFactory.getGVMenuFactory();
                // The factory builds and shows the menu for the event; only right button presses
                // reach it, and other presses are ignored.
                lMenuFactory.createPopupMenu(miPopupMenuType, mContext, aEvent);
            }
        }
    }
}
