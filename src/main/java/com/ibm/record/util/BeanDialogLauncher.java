package com.ibm.record.util;

import com.ibm.record.IAnyType;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A button shown as a property editor's custom editor. Pressing it sends an ActionEvent with
 * the command "buttonPushed" to its listeners, which open the editing dialog over the frame
 * that holds the button.
 */
public class BeanDialogLauncher extends JButton implements ActionListener, IKnowsIAnyType
{
    private IAnyType type_ = null;

    public BeanDialogLauncher()
    {
        super("...");
        // This is the command listeners receive; it does not depend on the button label.
        setActionCommand("buttonPushed");
    }

    /** Events that a subclass does not handle itself end here. */
    public void actionPerformed(ActionEvent e)
    {
    }

    /** The frame holding this button, or a new frame when the button is not shown in one. */
    public JFrame getFrame()
    {
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window instanceof JFrame)
            return (JFrame) window;
        // A frame created here is neither shown nor disposed by this method, and each call makes
        // another one.
        return new JFrame();
    }

    /** The type being edited. */
    public Object getType()
    {
        // This returns the same object as getIAnyType, typed as Object.
        return type_;
    }

    public IAnyType getIAnyType()
    {
        return type_;
    }

    public void setIAnyType(IAnyType type)
    {
        type_ = type;
    }
}
