/*
 * Links a communication environment to the toolkit's callbacks: the constructor registers itself
 * with the environment. It forwards each received buffer as message event 1 and resets the current
 * page's field list when controls are added or an old filter is removed.
 */
package com.garvilia.tk;

import com.garvilia.ctcbridge.COMENV;
import com.garvilia.ctcbridge.COMPAGE;
import com.garvilia.ctcbridge.UNDERI;

public class TKUNDER
    implements UNDERI
{
    COMENV Env;

    public TKUNDER( COMENV env )
    {
        Env = env;
        env.SetUnder( this );
    }

    public void AddScreenControls()
    {
        COMPAGE cp = Env.GetCurPage();
        // Only this path checks for a missing current page; RemoveOldFilter resets the field list
        // without that check.
        if( cp != null )
            cp.ResetFldList();
    }

    public void FilterRecvStart( byte[] buf, int buflen )
    {
        Env.fireMsgEvent( 1, buf, buflen, Env );
    }

    public void PrepareFilterForTransmit()
    {
        return;
    }

    public void RemoveOldFilter()
    {
        Env.GetCurPage().ResetFldList();
    }

    public void RemoveScreenControls()
    {
    }

}
