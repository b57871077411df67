package com.garvilia.tk;

import com.garvilia.ctcbridge.MCCFG;
import com.garvilia.juts.CONFIG;
import com.garvilia.juts.ENV;
import com.garvilia.juts.TKCREUTS;
import com.garvilia.util.MCTRACE;

public class TKUTS
    extends TKTERM
{
    static final String ProductVersion = "4.61.10";

    public TKUTS()
    {
        this( null );
    }

    public TKUTS( MCTRACE mc )
    {
        super( new TKCREUTS(), '\u0003', mc );
    }

    public String getACI()
    {
        return ( ((ENV)Env).GetACI() );
    }

    public String getACIFieldata()
    {
        return ( ((ENV)Env).GetACIFieldata() );
    }

    public String getVersion()
    {
        return ( ProductVersion );
    }

    public boolean isMsgWait()
    {
        return ( ((ENV)Env ).IsMsgWait() );
    }

    public void msgWait()
    {
        ((ENV)Env ).ExecuteMsgWait();
    }

    public void setACI( String aci )
    {
        ((ENV)Env ).SetACI( aci );
    }

    public void setAppToUse( int appToUse )
    {
        MC.OverloadEnvInt( ((CONFIG)((MCCFG)MC).Cfg).appToUse, appToUse );
    }

}
