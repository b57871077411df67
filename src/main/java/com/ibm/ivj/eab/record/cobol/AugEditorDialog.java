/*
 * Presents a modal dialog in which the user picks one entry from a keyword combo box and can tick
 * a checkbox, then turns that choice into a colon-separated value and hands it to the owning
 * PropertyEditor. The constructor pre-selects both controls from the edited CobolType's current
 * value, translated by convertToAug. OK translates the selection back with the same method and
 * checks it by applying it, with the type's picture, to a scratch CobolType. It then either shows
 * the error inline or stores the value and closes. Cancel notifies registered action listeners and
 * closes. The OK handler marks an error by turning the combo box red, and the next press in the
 * combo box clears that mark.
 */
package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.IAnyType;
import com.ibm.record.RecordException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyEditor;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog for aug
 */
class AugEditorDialog extends JDialog implements ActionListener 
{
  private static String copyrights = "(c) Copyright IBM Corporation 1998.";

  /**
   * Multi line text class
   */
  static class MultiLineLabel extends JTextArea
  {
    private final AugEditorDialog owner;
    /**
     * Builds a read-only, disabled text area that wraps at word boundaries and takes its colours
     * and font from container f, so an error message spanning several lines reads like a plain
     * label.
     */
    public MultiLineLabel(AugEditorDialog owner, Container f, String s)
    {
      super(s);
      this.owner = owner;
      
      setLineWrap(true);
      setWrapStyleWord(true);
      setEditable(false);
      // Disabling stops editing and focus; the colour settings below undo the greyed look that
      // disabling would otherwise give.
      setEnabled(false);
      
      // Make this label look like other labels.
      setBackground(f.getBackground());
      // Using the foreground as the disabled text colour keeps the text from looking grey, and
      // matching the selection colour to the background makes any selection invisible.
      setDisabledTextColor(this.getForeground());
      setSelectionColor(f.getBackground());
      setSelectedTextColor(this.getForeground());
      setFont(f.getFont());
    }
  }
  
  /**
   * Augmentation ComboBox class
   */
  static class AugComboBox extends JComboBox implements MouseListener, KeyListener
  {
      private AugEditorDialog dialog;
      private final AugEditorDialog owner;
      /**
       * Registers itself as its own mouse and key listener so that a press clears a red error
       * mark; dialog is the one whose error label gets emptied.
       */
      public AugComboBox(AugEditorDialog owner, AugEditorDialog dialog, Object[] s)
      {
          super(s);
          this.owner = owner;
          this.dialog = dialog;
          addMouseListener(this);
          addKeyListener(this);
      }

      public void clearError()
      {
          // This compares by reference against Color.red, the same constant the OK handler
          // assigns, so the test matches exactly when that handler marked an error; it restores
          // white and empties the dialog's error label.
          if (getBackground() == Color.red)
          {
              setBackground(Color.white);
              repaint();

              dialog.clearErrorLabel();
          }
      }

      public void mouseClicked(MouseEvent me) {}
      public void mouseEntered(MouseEvent me) {}
      public void mouseExited(MouseEvent me) {}
      /**
       * Clearing happens on mouse press and key press only; clicks, releases and typed keys are
       * ignored.
       */
      public void mousePressed(MouseEvent me)
      {
          clearError();
      }

      public void mouseReleased(MouseEvent me) {}
      public void keyPressed(KeyEvent ke)
      {
          clearError();
      }
      public void keyReleased(KeyEvent ke) {}
      public void keyTyped(KeyEvent ke) {}
  }

  /**
   * content pane of the dialog
   */
  private JPanel superContentPane;
  private JPanel errorPanel;
  /**
   * Kept as a field because setProperSize reads its minimum width to size the dialog.
   */
  private TitledBorder border1;

  /**
   * aug value
   */
  private String aug_;

  /**
   * type being edited
   */
  private IAnyType type_;

  /**
   * keyword combo box
   */
  private AugComboBox augComboBox;

  /** 
   * align to next word checkbox
   */
  private JCheckBox alignCheckBox;
  
  /**
   * property editor object
   */
  private PropertyEditor pe_ = null;

  /**
   * list of listeners
   */
  private Vector actionListeners_ = new Vector();

  /**
   * OK button
   */
  private JButton ok_;

  /**
   * Cancel button
   */
  private JButton cancel_;
  
  /**
   * error label
   */
  private MultiLineLabel errorLabel;

  /**
   * Layout manager
   */
  private GridBagLayout fLayout;

  /**
   * Layout constraints
   */
  private GridBagConstraints fConstraints;

  /**
   * Aug editor dialog
   *
   * @param parent container
   * @param extendedType extended type
   * @param aug aug value
   * @param pe property editor object
   */
  protected AugEditorDialog(JFrame parent, Object extendedType, String aug, PropertyEditor pe)
  {
    // True makes the dialog modal, so the launcher's setVisible(true) call blocks until OK or
    // Cancel hides it.
    super(parent, true);

    pe_ = pe;
    // The cast accepts null; a non-null value that isn't an IAnyType throws ClassCastException
    // here.
    type_ = (IAnyType)extendedType;

    // set the value of aug
    aug_ = aug;

    // One GridBagLayout and one constraints object serve both the outer panel and the titled
    // border panel; addToCell rewrites the shared constraints before each component is added.
    fLayout = new GridBagLayout();
    fConstraints = new GridBagConstraints();
    fConstraints.anchor = GridBagConstraints.NORTHWEST;
    fConstraints.fill = GridBagConstraints.BOTH;
    fConstraints.insets = new Insets(2, 2, 2, 2);

    //  the main panel
    superContentPane = (JPanel)super.getContentPane();
    // A single-column grid with any number of rows, so the one panel f fills the content pane.
    superContentPane.setLayout(new GridLayout(0, 1));

    JPanel f = new JPanel();
    superContentPane.add(f);
    f.setLayout(fLayout);

    // border Panel
    JPanel borderPanel = new JPanel();

    border1 = new TitledBorder(new EtchedBorder(), 
                               CobolRecordToolResource.instance().getString("AUGE0021"));
    borderPanel.setLayout(fLayout);
    borderPanel.setBorder(border1);

    // keyword Combobox
    augComboBox = new AugComboBox(this, 
                                  this, 
                                  getTags()); 
    // Shows up to five entries before the popup list scrolls.
    augComboBox.setMaximumRowCount(5);  

    // align checkbox
    alignCheckBox = new JCheckBox(CobolRecordToolResource.instance().getString("AUGE0022"));

    // pre-select value for combo box and check-box
    if (type_ != null)
    {
      // The stored value is translated to its combo-box form and split on colons. The first token
      // picks the entry, and a second token equal to the AUGE0020 string ticks the checkbox. For
      // example, a stored value of the AUGE0002 string, a colon and the AUGE0020 string becomes
      // the AUGE0003 string plus AUGE0020, which selects that entry and the checkbox. An
      // unrecognized token makes convertToAug throw IllegalArgumentException out of this
      // constructor, and a type that isn't a CobolType throws ClassCastException.
      String augString = convertToAug(((CobolType)type_).getAug());
      StringTokenizer st = new StringTokenizer(augString, ":");
      if (st.hasMoreTokens())
        augComboBox.setSelectedItem(st.nextToken());

      if (augComboBox.getSelectedIndex() == -1)
        augComboBox.setSelectedItem(CobolRecordToolResource.instance().getString("AUGE0000"));

      // Only the second token is examined; any further tokens are ignored.
      if (st.hasMoreTokens())
      {
        String val = st.nextToken();
        if (val.equals(CobolRecordToolResource.instance().getString("AUGE0020")))
          alignCheckBox.setSelected(true);
      }
    }

    // Rows count up from 1 through the post-increment. A width of 0 is
    // GridBagConstraints.REMAINDER, so each control spans to the end of its row, and only the
    // combo box gets horizontal weight.
    int gridy=1;
    addToCell(borderPanel, augComboBox, 2, gridy++, 0, 1, 1, 0);
    addToCell(borderPanel, alignCheckBox, 2, gridy++, 0, 1, 0, 0);

    // OK Cancel panel
    JPanel okCancelPanel = new JPanel();
    okCancelPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

    ok_ = new JButton(CobolRecordToolResource.instance().getString("CTIV0004"));
    // Both buttons report to actionPerformed, which tells them apart by event source.
    ok_.addActionListener(this);
    cancel_ = new JButton(CobolRecordToolResource.instance().getString("CTIV0005"));
    cancel_.addActionListener(this);

    okCancelPanel.add(ok_);
    okCancelPanel.add(cancel_);

    // error label
    errorLabel = new MultiLineLabel(this, f, "");

    // add all components to the main panel
    gridy = 1;
    // The border panel gets width 10 and horizontal weight 1, while the button row and error label
    // take the rest of their rows with no weight; the error label starts empty and setProperSize
    // later gives it three rows.
    addToCell(f, borderPanel, 1, gridy++, 10, 1, 1, 0);
    addToCell(f, okCancelPanel, 1, gridy++, 0, 1, 0, 0);
    addToCell(f, errorLabel, 1, gridy++, 0, 1, 0, 0);
  }

  /**
   * implement ActionListener
   *
   * @param ActionEvent object
   */
  public void actionPerformed(ActionEvent e)
  {
    Object caller = e.getSource();
    
    if (caller == ok_)
    {
      // retrieve value from all GUI components 
      String aug = convertToAug((String)augComboBox.getSelectedItem());
      // The selected entry is translated to the stored form first. For example, the AUGE0003 entry
      // becomes the AUGE0002 string, and with the checkbox ticked the result is that string, a
      // colon and the AUGE0020 string.
      if (alignCheckBox.isSelected())
        aug = aug + ":" + CobolRecordToolResource.instance().getString("AUGE0020");

      // OK throws IllegalArgumentException when type_ is null or not a CobolType, and nothing is
      // stored.
      if (!(type_ instanceof CobolType))
        throw new IllegalArgumentException();

      // make sure pic is validate with aug
      CobolType extTypeSav = new CobolType();
      // The picture and the new value are applied to a fresh CobolType, so a RecordException
      // reveals an invalid combination without changing the edited type.
      try
      {
        extTypeSav.setPic(((CobolType)type_).getPic());
        extTypeSav.setAug(aug);
      }
      catch (RecordException rException)
      {
        // display error and set background of combo box to red 
        errorLabel.setText(rException.getMessage());
        // Resizing to the preferred size lets a longer message show; the return below keeps the
        // dialog open and pe_ unchanged, so the user can pick again.
        errorLabel.setSize(errorLabel.getPreferredSize());
        errorLabel.repaint();
        augComboBox.setBackground(Color.red);
        augComboBox.repaint();

        return;
      }

      // clear background
      if (augComboBox.getBackground() == Color.red)
      {
        // An earlier failed attempt leaves the red mark if the user presses OK again without
        // touching the combo box.
        augComboBox.setBackground(Color.white);
        augComboBox.repaint();
      }

      // set all data into CobolType PropertyEditor
      pe_.setValue(aug);

      // Hiding ends the modal wait in the launcher, which then reads the new text from pe_; OK
      // does not fire the registered action listeners.
      setVisible(false);
      dispose();
    }
    else if (caller == cancel_)
    {
      // Cancel leaves pe_ untouched and forwards the press to registered listeners as a new event
      // with this dialog as source, the id ACTION_FIRST and the button's command.
      fireActionPerformed(new ActionEvent(this,
                                          ActionEvent.ACTION_FIRST,
                                          e.getActionCommand()));

      setVisible(false);
      dispose();
    }
  }

  /**
   * add action listener object
   *
   * @param action listener
   */
  public void addActionListener(ActionListener listener)
  {
    // Vector.contains compares with equals, so registering the same listener twice has no extra
    // effect.
    if (!actionListeners_.contains(listener))
      actionListeners_.addElement(listener);
  }

  /**
   * add all components to container
   *
   * @param containter panel
   * @param component object 
   * @param x position
   * @param y position
   * @param width
   * @param height 
   * @param weightx 
   * @param weighty 
   */
  protected void addToCell(JPanel parent,
                                  Component component,
                                  int x,
                                  int y,
                                  int width,
                                  int height,
                                  int weightx,
                                  int weighty)
  {
    // Places component in parent's grid at column x, row y, spanning width by height cells with
    // the given weights.
    fConstraints.gridx = x;
    fConstraints.gridy = y;

    fConstraints.gridwidth = width;
    fConstraints.gridheight = height;

    fConstraints.weightx = weightx;
    fConstraints.weighty = weighty;

    // GridBagLayout.setConstraints stores a copy, so rewriting the shared fConstraints for the
    // next component leaves the settings of earlier components intact.
    fLayout.setConstraints(component, fConstraints);
    parent.add(component);
  }

  /**
   * clear all error label
   */
  protected void clearErrorLabel()
  {
      // Called from AugComboBox.clearError once the red mark is removed.
      errorLabel.setText("");
  }

  /**
   * Convert aug which value is used in Cobol object into 
   * displayable string 
   *
   * @param aug string
   *
   * @return augnmentation string that can be displayed in the combo-box
   * @throws IllegalArgumentException
   */
  protected static String convertToAug(String str) throws IllegalArgumentException
  { 
    // Translates each colon-separated token through the pairs below and joins the results with
    // colons. The same method serves both directions: combo-box entries to stored values, and
    // stored values back to entries. StringTokenizer skips empty tokens, so an empty input returns
    // an empty string, and repeated, leading or trailing colons add nothing.
    String s = "";

    StringTokenizer st = new StringTokenizer(str, ":");
    while (st.hasMoreTokens())
    {
      String val = st.nextToken(); // get next value

      // A colon goes before every translated token except the first.
      if (!s.equals(""))
	s += ":";

      // Branches are tested in order and the first match wins; AUGE0000 and AUGE0020 map to
      // themselves. Three entries (AUGE0001, AUGE0019, AUGE0009) all yield the AUGE0001 string,
      // and two (AUGE0007, AUGE0010) yield AUGE0006. Round trips from those entries therefore end
      // on AUGE0001 and AUGE0007.
      if (val.equals(CobolRecordToolResource.instance().getString("AUGE0000")))
	s += CobolRecordToolResource.instance().getString("AUGE0000");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0001"))
	       || val.equals(CobolRecordToolResource.instance().getString("AUGE0019"))
	       || val.equals(CobolRecordToolResource.instance().getString("AUGE0009")))
	s += CobolRecordToolResource.instance().getString("AUGE0001");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0003")))
	s += CobolRecordToolResource.instance().getString("AUGE0002");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0005")))
	s += CobolRecordToolResource.instance().getString("AUGE0004");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0007"))
	       || val.equals(CobolRecordToolResource.instance().getString("AUGE0010")))
	s +=  CobolRecordToolResource.instance().getString("AUGE0006");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0011")))
	s +=  CobolRecordToolResource.instance().getString("AUGE0012");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0013")))
	s +=  CobolRecordToolResource.instance().getString("AUGE0014");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0015")))
	s += CobolRecordToolResource.instance().getString("AUGE0016");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0017")))
	s += CobolRecordToolResource.instance().getString("AUGE0018");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0020")))
	s += CobolRecordToolResource.instance().getString("AUGE0020");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0002")))
	s += CobolRecordToolResource.instance().getString("AUGE0003");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0004")))
	s += CobolRecordToolResource.instance().getString("AUGE0005");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0006")))
	s += CobolRecordToolResource.instance().getString("AUGE0007");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0012")))
	s += CobolRecordToolResource.instance().getString("AUGE0011");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0014")))
	s += CobolRecordToolResource.instance().getString("AUGE0013");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0016")))
	s += CobolRecordToolResource.instance().getString("AUGE0015");
      else if (val.equals(CobolRecordToolResource.instance().getString("AUGE0018")))
	s += CobolRecordToolResource.instance().getString("AUGE0017");
      else
	throw new IllegalArgumentException();
    }

    // Reached only when every token matched a branch; the first unmatched token throws
    // IllegalArgumentException.
    return s;
  }

  /**
   * fires Action Performed event to all action listeners.
   *
   * @param ActionEvent
   */
  protected void fireActionPerformed(ActionEvent e)
  {
    // Listeners are called in registration order on the caller's thread; an exception from one
    // stops the rest.
    for (Enumeration enumeration = actionListeners_.elements();
         enumeration.hasMoreElements();)
    {
      ActionListener listener = (ActionListener)enumeration.nextElement();
      listener.actionPerformed(e);
    }
  }

  /**
   * return the aug value.
   *
   * @return aug value
   */
  public Object getPropertyValue()
  {
    // Returns the value given to the constructor or to setPropertyValue; OK writes its result to
    // pe_, not to this field.
    return aug_;
  }

  /**
   * return a list of aug keywords
   *
   * @return list of keywords
   */
  protected String[] getTags()
  {
    // Lists the combo-box entries in display order; every entry matches a branch in convertToAug.
    return(new String[] { CobolRecordToolResource.instance().getString("AUGE0000"),
                          CobolRecordToolResource.instance().getString("AUGE0019"),
                          CobolRecordToolResource.instance().getString("AUGE0001"),
                          CobolRecordToolResource.instance().getString("AUGE0003"),
                          CobolRecordToolResource.instance().getString("AUGE0005"),
                          CobolRecordToolResource.instance().getString("AUGE0007"),
                          CobolRecordToolResource.instance().getString("AUGE0009"),
                          CobolRecordToolResource.instance().getString("AUGE0010"),
                          CobolRecordToolResource.instance().getString("AUGE0011"),
                          CobolRecordToolResource.instance().getString("AUGE0013"),
                          CobolRecordToolResource.instance().getString("AUGE0015"),
                          CobolRecordToolResource.instance().getString("AUGE0017") });
  }

  /**
   * remove action listener object
   *
   * @param ActionListener object to be removed
   */
  public void removeActionListener(ActionListener listener)
  {
    // Vector.removeElement removes the first equal element and does nothing if the listener isn't
    // registered.
    actionListeners_.removeElement(listener);
  }

  /**
   * set dialog size
   */  
  protected void setProperSize()
  {
    // Called after pack. The width becomes the larger of the titled border's minimum width and the
    // packed width, plus 30 pixels, and the height grows by 50. For example, a border minimum of
    // 220 and a packed width of 180 give 250.
    setSize(Math.max(border1.getMinimumSize(this).width, this.getSize().width) + 30,
            this.getSize().height + 50);

    // Reserves three rows for wrapped error text.
    errorLabel.setRows(3);
  }

  /**
   * set aug data. It must be String type
   *
   * @param Object value being passed to the aug
   */
  public void setPropertyValue(Object value)
  {
    // Non-String values, null included, are ignored and leave aug_ unchanged.
    if (value instanceof String)
      aug_ = (String)value;
  }
}
