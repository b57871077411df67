package com.garvilia.juts;

import com.garvilia.ctcbridge.BASCRIPT;
import com.garvilia.ctcbridge.BASDCXLT;
import com.garvilia.ctcbridge.BASDISP;
import com.garvilia.ctcbridge.BASENV;
import com.garvilia.ctcbridge.BASSCRN;
import com.garvilia.ctcbridge.BASUEVT;
import com.garvilia.ctcbridge.COMCONFIG;
import com.garvilia.ctcbridge.COMENV;
import com.garvilia.ctcbridge.CTCMC;
import com.garvilia.ctcbridge.CTCMCI;
import com.garvilia.ctcbridge.ENVOWNERI;
import com.garvilia.ctcbridge.MCEVENT;
import com.garvilia.ctcbridge.TKCREATOR;
import com.garvilia.util.ERRHAND;
import com.garvilia.util.HELPHAND;
import com.garvilia.util.LANG;
import com.garvilia.util.MCLANG;
import com.garvilia.util.STATDISP;
import com.garvilia.util.SYSACCESS;
import com.garvilia.util.TRACE;

import java.awt.Container;

/**
*<b>TKCREUTS</b> is the creator class for the JUTS application framework.
* TKCREUTS is a specilization of the tkcreator class.
* TKCREUTS implments and returns the JUTS specific object types.
*/
public  class TKCREUTS extends TKCREATOR
{
 
 
/**
* Creates a Configuration object
* @param mode  type of configuration
* @param mc  the manager event object
*/
    public COMCONFIG CONFIG(int mode, MCEVENT mc) {
        return new CONFIG (mode, mc);
    }

/**
* Creates the manager class
* @param filler passed on to MCUTS
* @param mcli managers multi threaded interface
* @param cfg the configuration
* @param event the user event object
* @param ll language support
* @param tt trace
* @param er error handler
* @param ds status display
* @param hh help handler
* @param sa system access utilities
*/
    public CTCMC CTCMC(int filler,
                  CTCMCI mcli,
                  COMCONFIG cfg,
                  BASUEVT event,
                  LANG ll,
                  TRACE tt,
                  ERRHAND er,
                  STATDISP ds,
                  HELPHAND hh,
                  SYSACCESS sa)
    {
        // The casts require cfg to be a CONFIG created by this creator; any other COMCONFIG throws
        // ClassCastException.
        return new MCUTS(filler, mcli, (CONFIG)cfg, event, ll, tt, er, ds, hh, sa); 
    }
   
/**
*  Creates the framework's Display manager
* @param index  the display index
* @param root the container to display the graphics 
* @param env is the main environment class
* @param dname  the name of the display 
* @param mc  the manager class
*/
    public BASDISP DISP(int index, Container root, COMENV env, String dname, CTCMC mc)
    {
        // env must be an ENV and mc an MCUTS from this package, or the casts fail.
        return new DISP(index, root, (ENV)env, dname, (MCUTS) mc);
    } 

/**
*  Creates the framework's environment for the Page of data being displayed
* @param enrID the environment id
* @param tb is the main translate layer
* @param host not used
* @param parent the owner of the environment
* @param mc  the manager class
* @param name the environment name
*/
    public COMENV ENV(int enrID, BASDCXLT tb, boolean host, ENVOWNERI parent, CTCMC mc, String name) {

        // The host flag is ignored, and tb must be a TRNSLATE.
        return new ENV(enrID, (TRNSLATE)tb, parent, (MCUTS)mc, name);
        }

/**
*  Returns the environments short name for application only
*/
    public String GetMBAppName() {
        return "UTS";
    }


/**
*  Returns the environments package name
*/
    public String GetPackageName() {
        return "com.garvilia.juts";
    }

/**
*  Creates the framework's screen to be displayed 
* @param env   the main environment class
* @param rows  number of maximum rows in Screen
* @param cols  number of maximum columns in Screen
* @param size  size value passed on to the screen
* @param title  title to display in display
* @param mc  the manager class
*/ 
    public BASSCRN SCREEN(COMENV env, int rows, int cols, int size, String title, CTCMC mc)
    {
        // Rows and cols are passed in that order, but the SCREEN constructor hands them to
        // SetScreenSize as cols then rows.
        return new SCREEN((ENV)env, rows, cols, size, title, (MCUTS)mc);
    }
/**
* Creates a SCRIPT.
* @param env the main environment class
* @param id the id number of the script
* @param scriptName the name of the script
* @param mc the manager class
*/
    public  BASCRIPT SCRIPT(BASENV env, int id, String scriptName, CTCMC mc)
    {
        // env must be an ENV; mc is passed through uncast.
        return new SCRIPT((ENV)env, id, scriptName, mc);
    }


/**
*  Creates the framework's translator
* @param ll language support
*/
    public BASDCXLT TRNSLATE(MCLANG ll) {
        return new TRNSLATE(ll);
    }

/**
*  Creates the framework's user event queue
*/
    public BASUEVT VTUEVT(MCLANG lang, CTCMCI mcli) {
        // Passes this creator to the event queue, so the queue can create further JUTS objects.
        return new VTUEVT(lang,this, mcli);
    }

}
