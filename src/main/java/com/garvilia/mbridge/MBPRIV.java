/*
 * Privilege checks for the "$MBridge" application: each method tests P_Privs bits inherited from
 * PRIVILEGES. A super-admin passes every check except MustAddToGroup, which answers false for it.
 */
package com.garvilia.mbridge;

import com.garvilia.ctcbridge.MBCLIENT;

public class MBPRIV extends PRIVILEGES
{

public MBPRIV(MBCLIENT client)
{
    super(client, "$MBridge", false);
    // Replaces the false passed to super: bit 256 (UDBPRIVILEGES.P_IsSuperAdmin) of the loaded
    // privileges decides super-admin status, so this must run after super has filled P_Privs.
    SuperAdmin = P_Privs.IsSet(256);
}

public boolean MayAddAccounts()
{
    return SuperAdmin || P_Privs.IsSet(512);
}

public boolean MayCfgServer()
{
    return SuperAdmin || P_Privs.IsSet(8192);
}

public boolean MayCfgUsers()
{
    return SuperAdmin || P_Privs.IsSet(16384);
}

public boolean MayCtrlMB()
{
    return SuperAdmin || P_Privs.IsSet(2048);
}

public boolean MayOpenCfgWin()
{
    return MayCfgServer() || MayCfgUsers();
}

public boolean MaySetGroupLimits()
{
    return SuperAdmin || P_Privs.IsAnySet(131072);
}

public boolean MayViewActivity()
{
    return SuperAdmin || P_Privs.IsAnySet(4096);
}

public boolean MayViewLogs()
{
    return SuperAdmin || P_Privs.IsAnySet(65536);
}

public boolean MustAddToGroup()
{
    return !SuperAdmin && !P_Privs.IsAnySet(1024);
}
}
