package com.ibm.ivj.eab.record.cobol;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * Editor class for aug in cobol editor object.
 */
public class AugEditor extends PropertyEditorSupport
{
  private static String copyrights = "(c) Copyright IBM Corporation 1998.";
  
  /**
   * aug editor dialog launcher class
   */
  private AugEditorDialogLauncher dialogLauncher = null;

  /**
   * constructor
   */
  public AugEditor()
  {
    // The launcher reads getAsText in its constructor, so it is created here once and reused as
    // the custom editor.
    dialogLauncher = new AugEditorDialogLauncher(this);
  }

  /**
   * return string representation of aug for property editor
   *
   * @return string representation of aug
   */
  public String getAsText()
  {
    String value = (String)getValue();
    if (value == null)
      return null;

    // The stored value is passed through the keyword mapping before display; a token outside the
    // known keywords raises IllegalArgumentException.
    return AugEditorDialog.convertToAug(value);
  }

  /**
   * override getCustomEditor to supply our own panel
   */
  public Component getCustomEditor()
  {
    return dialogLauncher;
  }

  /**
   * return java initialization string.
   *
   * @return java initialization string.
   */
  public String getJavaInitializationString()
  {
    String value = (String)getValue();
    if (value == null)
      return "null";

    // The value is wrapped in quotes as is; no escaping is applied to quote characters inside it.
    return"\"" + value + "\"";
  }

  /**
   * set aug from string.
   *
   * @param string representation of aug 
   *
   * @exception IllegalArgumentException
   */
  public void setAsText(String text) throws IllegalArgumentException
  {
    String value;

    try
    {
      value = AugEditorDialog.convertToAug(text);
    }
    catch (Exception e)
    {
      // Any conversion failure, including an unknown keyword, is reported as
      // IllegalArgumentException, as PropertyEditor.setAsText expects.
      throw new IllegalArgumentException();
    }

    setValue(value);
  }

  /**
   * overrides supportsCustomEditor to return true.
   *
   * @return true
   */
  public boolean supportsCustomEditor()
  {
    return true;
  }
}
