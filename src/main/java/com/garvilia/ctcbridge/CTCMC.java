/*
 * Routes the product-specific controller calls to the CTCMCI object supplied at construction. All
 * other behaviour comes from MCCFG.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.ERRHAND;
import com.garvilia.util.HELPHAND;
import com.garvilia.util.LANG;
import com.garvilia.util.STATDISP;
import com.garvilia.util.SYSACCESS;
import com.garvilia.util.TRACE;

// Main controller built on MCCFG that delegates the product
// specific calls to a CTCMCI object.
//
public abstract class CTCMC extends MCCFG
  {
  public SUVARS Vars;
  private CTCMCI CTCMCObj;

  public CTCMC (int type, CTCMCI su, COMCONFIG cfg,
    BASUEVT mapClass, LANG lang,
    TRACE trace, ERRHAND error,
    STATDISP sDisp, HELPHAND help,
    SYSACCESS sysAccess)
    {
    super (type, cfg, mapClass, lang, trace,
      error, sDisp, help, sysAccess);
    CTCMCObj = su;
    // The CTCMCI object is stored before this call, so it is dereferenced here and must not be
    // null. It fills the new SUVARS before any delegated call can run.
    Vars = new SUVARS();
    CTCMCObj.InitSUVars(Vars);
    }

  // methods delegated to the CTCMCI object
  public void ConfigModified (int loadTime) { CTCMCObj.ConfigModified (loadTime); }
  public boolean DlgUserPass (BASENV e ) { return ( CTCMCObj.DlgUserPass(e) ); }
  /**
   * Passes the inherited Enr and this controller, so the delegate can call back into it.
   */
  public boolean GetIP() { return ( CTCMCObj.GetIP( Enr, this ) ); }
  public String GetVersion() { return ( CTCMCObj.GetVersion() ); }
  public void ShowFilterError(String msg) { CTCMCObj.ShowFilterError(msg); }
  public void UpdateEnvList() { CTCMCObj.UpdateEnvList();  }
  public void LogStationOpen() { CTCMCObj.LogStationOpen(); }
  
  }
