/*
 * Holds a hot spot's name, command and shift flag as given to the constructor. There are no
 * setters.
 */
package com.garvilia.ctcbridge;

public class HOTSPOT
{                        // A named hot spot and the command it runs
  protected String  hotSpotName;
  /**
   * Replaced in the constructor by the command argument, even when that argument is null.
   */
  protected String  hotSpotCommand = "action;Transmit"; //defaults
  protected boolean shift = false;
  

  public
  HOTSPOT( String name, String command, boolean thisShift, boolean showAsHotspot)
  {
    hotSpotName     = name;
    hotSpotCommand  = command;
    shift = thisShift;
  }

  public String
  GetHotSpotCommand()
    {
      return hotSpotCommand;
    }
  
  public String
  GetHotSpotName()
    {
      return hotSpotName;
    }
  
  public boolean
  GetHotSpotShift()
  {
    return shift;
  }
}
