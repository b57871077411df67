/*
 * Callbacks that CTCMC forwards to. CTCMC calls every one except ShowURL and UserExit.
 */
package com.garvilia.ctcbridge;

public interface CTCMCI
  {
  public void ConfigModified(int loadTime);
  public boolean DlgUserPass(BASENV e );
  public boolean GetIP(int Enr, CTCMC ctcMC);
  public String GetVersion();
  public void ShowFilterError( String msg );
  public void ShowURL(int Type, String HREF, String Target, boolean noDuplicates);
  public void UpdateEnvList();
  public void LogStationOpen();
  public void UserExit ();
  /**
   * Called once, from the CTCMC constructor.
   */
  public void InitSUVars(SUVARS Vars);
  }
