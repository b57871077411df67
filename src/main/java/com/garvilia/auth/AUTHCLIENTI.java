/*
 * Contract for authentication client classes that supply authentication data, additional data,
 * new-user data and files to download.
 */
package com.garvilia.auth;

public interface AUTHCLIENTI {

  String GetAdditionalData( String InputData, Object mc);
    
  String GetAuthData( Object mc);
    
  String[] GetMBFilesToDownload();

  String GetNewUserData( Object mc);

  boolean IsAvailable( Object mc);

  void SetMBFileDownloadPath( String p);

}
