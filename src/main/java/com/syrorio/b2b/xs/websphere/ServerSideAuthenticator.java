package com.syrorio.b2b.xs.websphere;

import com.ibm.IExtendedSecurity.InvalidAdditionalCriteria;
import com.ibm.IExtendedSecurity.MechanismTypeNotRegistered;
import com.ibm.IExtendedSecurity.RealmNotRegistered;
import com.ibm.IExtendedSecurity.UnknownMapping;

import org.omg.Security.InvalidCredentialType;
import org.omg.SecurityLevel2.Credentials;
import org.omg.SecurityLevel2.InvalidCredential;
import org.omg.SecurityLevel2.LoginFailed;

public class ServerSideAuthenticator extends LoginHelper {
   public ServerSideAuthenticator() throws IllegalStateException {
   }

   /**
    * Logs in through the inherited login and, when mapCredentials is set, swaps the result for its
    * mapped credentials. Credentials that are not the extended IBM type come back unmapped even
    * when mapping is asked for.
    */
   public Credentials login(String userName, String password, boolean mapCredentials) throws LoginFailed, RealmNotRegistered, UnknownMapping, MechanismTypeNotRegistered, InvalidAdditionalCriteria {
      Credentials credentials = super.login(userName, password);
      if(mapCredentials && credentials instanceof com.ibm.IExtendedSecurity.Credentials) {
         credentials = ((com.ibm.IExtendedSecurity.Credentials)credentials).get_mapped_credentials(null, "", null);
      }

      return credentials;
   }

   public Credentials authenticate(String userName, String password) throws InvalidCredentialType, LoginFailed, InvalidCredential, RealmNotRegistered, UnknownMapping, MechanismTypeNotRegistered, InvalidAdditionalCriteria {
      // Log in with mapped credentials, then restore the previous invocation credentials
      Credentials invocationCredentials = this.getInvocationCredentials();
      // Login may replace the thread's invocation credentials; they are put back right after so
      // the caller's identity is unchanged, also when login throws.
      try {
         return this.login(userName, password, true);
      } finally {
         this.setInvocationCredentials(invocationCredentials);
      }
   }
}
