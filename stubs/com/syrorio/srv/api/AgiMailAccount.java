// Stand-in for the sssw server's mail account (com.syrorio.srv.api.AgiMailAccount), the source of
// its mail events.
package com.syrorio.srv.api;

import com.syrorio.rts.adminapi.AgiAdmMailAccount;

public interface AgiMailAccount extends AgiAdmMailAccount
{
}
