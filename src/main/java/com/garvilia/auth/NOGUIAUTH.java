/*
 * Answers each authentication prompt with credentials fixed at construction, so no dialog is
 * shown; the expired-password hooks return null, which makes PromptChangePW return false.
 */
package com.garvilia.auth;

import com.garvilia.util.MCLANG;

public final class NOGUIAUTH extends AUTHENTICATE {

  private String UserName;
  private String UserPassword;
  private String ComputerPassword;

  public NOGUIAUTH( String user, String pw, String computer, MCLANG mc ) {

    // A null SYSACCESS makes the base class skip plugin file downloads.
    super( null, mc );

    UserName = user;
    UserPassword = pw;
    ComputerPassword = computer;
  
  } // NOGUIAUTH

  
  public String ComputerPWExpired() {
  
    return null;

  }
  
  protected String PromptCompPW() { return ComputerPassword; }

  protected String PromptPassword() { return UserPassword; }

  protected String[] PromptUserPass() { 
    return new String[] { UserName, UserPassword };
  }

  protected String PromptUsername() { return UserName; }

  public String UserPWExpired() {

    return null;
  }
    
} // NOGUIAUTH
