// Stand-in for the sssw server's administered mail account (com.syrorio.rts.adminapi.AgiAdmMailAccount).
package com.syrorio.rts.adminapi;

public interface AgiAdmMailAccount
{
    /** The host of the account's mail server. */
    String getServerName();
}
