package com.garvilia.util;

/**
 * BEEP is a class that allows easy configuration for beeping the speaker.
 */

public class BEEP
{
  //========= Static Final Field(s) ==========================

  public final static int    NoBeep               = -3;
  public final static int    JavaBeep             = -2;
  public final static int    PCSpeaker            = -1;

  public final static int    SystemDefault        = 0x00000000;
  public final static int    SystemHand           = 0x00000010;
  public final static int    SystemQuestion       = 0x00000020;
  public final static int    SystemExclamation    = 0x00000030;
  public final static int    SystemAsterisk       = 0x00000040;

  /**
   * Order must match the consecutive text ids read in LoadList, one id per option.
   */
  private final static int[] BeepOptions          =
  {
    NoBeep, JavaBeep
  };

  protected MCLANG              MC;

  //========= Constructor ====================================

  public BEEP(MCLANG MC)
  {
    this.MC = MC;
  }

  //========= Public Method(s) ===============================

  /**
   * Handles the beep option.  Returns true for NoBeep and JavaBeep, false for any
   * other option.
   */
  public boolean Beep(int BeepOption)
  {
    boolean           Beeped  = true;

    switch (BeepOption)
    {
      case NoBeep:
        break;

      case JavaBeep:
        BASUTIL.Beep();
        break;

      // System and PCSpeaker codes fall here and report false, so callers can beep another way.
      default:
        //Customize beep as needed.  Leave false for now
        Beeped = false;
    }

    return  (Beeped);
  }

  /**
   * Loads the list with the valid options.
   */
  public void LoadList(SCCHOICE List)
  {
    int                I;
    // Each option takes the next text id: NoBeep uses 2281, JavaBeep 2282.
    int                StrId = 2281;

    for (I = 0;  I < BeepOptions.length;  I++)
    {
      // The option value is stored as its number in string form, e.g. "-3" for NoBeep.
      List.Add(MC.GetText(StrId++), String.valueOf(BeepOptions[I]));
    }  // FOR I
  }

  /**
   * Test this class
   */
  public void Test()
  {
    MC.Info(PCSpeaker, "Java Beep", null);
    BASUTIL.Beep();
  }
}
