package com.garvilia.juts;

import com.garvilia.ctcbridge.BASCRIPT;
import com.garvilia.ctcbridge.CTCMC;

/**
* SCRIPT - script class for the juts package
*/
public final class SCRIPT extends BASCRIPT
{
/**
* The SCRIPT class constructor allocates a SCRIPT.
* @param env the main environment class
* @param scriptID the id number of the script
* @param name the name of the script
* @param mc the manager class
*/
    public SCRIPT(ENV env, int scriptID, String name, CTCMC mc)
    {
        // Adds nothing to BASCRIPT; it exists so the creator can return a juts-package type.
        super(env, scriptID, name, mc);

    }
}
