/*
 * Serves as the property's custom-editor component. A press of its own opens a modal
 * AugEditorDialog, seeded with the type and the editor's current value and centered on the frame.
 * Afterwards it refreshes its label from the editor's text, and it passes other events, including
 * the dialog's Cancel notice, to the superclass.
 */
package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.util.BeanDialogLauncher;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;

import javax.swing.JFrame;

/**
 * Dialog launcher for aug
 */
class AugEditorDialogLauncher extends BeanDialogLauncher 
  implements ActionListener 
{
  private static String copyrights = "(c) Copyright IBM Corporation 1998.";

  /**
   * property editor instance
   */
  private PropertyEditor pe_ = null;

  /**
   * is dialog visible
   */
  private boolean isDialogVisible = false;

  /**
   * Aug dialog launcher constructor
   *
   * @param peditor object
   */
  protected AugEditorDialogLauncher(PropertyEditor pe)
  {
    super();

    pe_ = pe;
    addActionListener(this);

    setLabel(pe_.getAsText());
  }

  /**
   * Notification from the button.
   *
   * @param ActionEvent
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == this
        && e.getActionCommand().equals("buttonPushed"))
    {
      // The flag keeps a second press from opening another dialog while one is showing.
      if (isDialogVisible)
        return;

      isDialogVisible = true;

      JFrame frame = getFrame();

      AugEditorDialog dialog = new AugEditorDialog(frame, getType(), 
                                                   (String)pe_.getValue(), pe_);
      dialog.addActionListener(this);

      // set title
      dialog.setTitle(CobolRecordToolResource.instance().getString("AUGE0023"));

      Point drop = frame.getLocation();
      Dimension frame_s = frame.getSize();
      // Centering uses the size fixed by pack and setProperSize. For example, a frame at (100, 50)
      // sized 800x600 gives the center (500, 350), so a 300x200 dialog lands at (350, 250).
      Point center = new Point(frame_s.width / 2 + drop.x,
                               frame_s.height / 2 + drop.y);

      dialog.pack();
      dialog.setProperSize();

      Dimension dialog_s = dialog.getSize();

      dialog.setLocation(new Point(center.x - dialog_s.width / 2,
                                   center.y - dialog_s.height / 2));

      // This call blocks until the modal dialog is hidden, so the label refresh below sees any
      // value OK stored in pe_.
      dialog.setVisible(true);

      setLabel(pe_.getAsText());

      isDialogVisible = false;
    }
    else
      super.actionPerformed(e);
  }
}
