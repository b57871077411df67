/*
 * Holds a user's two privilege bit sets for one application, read from the client's permission
 * data, and answers yes/no access checks from them. P_Privs holds application privileges and
 * MBP_Privs holds data-access rights; SuperAdmin alone is enough to pass each check. Subclasses
 * such as MBPRIV read the protected P_Privs and SuperAdmin to add their own checks.
 */
package com.garvilia.mbridge;

import com.garvilia.ctcbridge.MBCLIENT;
import com.garvilia.util.BITFLAGS;
import com.garvilia.util.DATACODER;

public class PRIVILEGES
{
protected BITFLAGS   P_Privs;               // from UDB (set by user's group/override or auto-defaulted)
private BITFLAGS     MBP_Privs;             // from UDB (set by user's group/override or auto-defaulted)
protected boolean       SuperAdmin;         // implied super-user privs
private String    AppName;            // as presumed from the app

public PRIVILEGES(MBCLIENT client, String app_name, boolean is_super_admin)
{
    AppName = app_name;
    SuperAdmin = is_super_admin;
    DATACODER priv_coder = client.GetPermissions(app_name);
    // The coder carries up to two numbers in order: application privileges first, then MBridge
    // rights. A null or empty coder sets neither, and a coder with one number sets only P_Privs.
    if ((priv_coder != null) && priv_coder.HasMoreData())
    {
        P_Privs = new BITFLAGS(priv_coder.GetNumber());
        if (priv_coder.HasMoreData())
            MBP_Privs = new BITFLAGS(priv_coder.GetNumber());
    }
    // Missing sets become empty flags so the checks below never meet null. With no permission
    // data, every check is false unless is_super_admin was true.
    if (P_Privs == null)
        P_Privs = new BITFLAGS(0);
    if (MBP_Privs == null)
        MBP_Privs = new BITFLAGS(0);
}

/**
 * The copy shares old's BITFLAGS objects rather than making new ones, and takes its SuperAdmin
 * value.
 */
public PRIVILEGES(PRIVILEGES old)
{
    P_Privs = old.P_Privs;
    MBP_Privs = old.MBP_Privs;
    SuperAdmin = old.SuperAdmin;
}

public String GetPrivDebugString()
{
    return "Privs set: App ( " + AppName + " ): ( "
            + P_Privs.toString() + " ) MB: ( "
            + MBP_Privs + " )";
}

public BITFLAGS GetPrivMBP()
{  return MBP_Privs; }

public BITFLAGS GetPrivP()
{  return P_Privs; }

public boolean IsClientAdmin()
{
    return (SuperAdmin || P_Privs.IsSet(UDBPRIVILEGES.P_MayAdministerClient));
}

public boolean IsSuperAdmin()
{  return SuperAdmin; }

public boolean MayRunClient()
{
    return (SuperAdmin
            || P_Privs.IsAnySet(UDBPRIVILEGES.P_MayRunApplication | UDBPRIVILEGES.P_MayAdministerClient));
}

public boolean MayWriteSelf()
{
    return (SuperAdmin || MBP_Privs.IsSet(UDBPRIVILEGES.MBP_MayWrite_User));
}

public boolean MayWriteUser()
{
    return (SuperAdmin || MBP_Privs.IsSet(UDBPRIVILEGES.MBP_MayWrite_User));
}

}
