/*
 * Startup servlet that initializes the server through GXSServerStartup before the servlet's own
 * init, and prints the startup result.
 */
package com.syrorio.b2b.xs.sssw;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSServerStartup;
import com.syrorio.b2b.xs.service.GXSServiceRunner;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class GXSS3ServerStartup extends GXSServiceRunner {
  
    public void init(ServletConfig config) throws ServletException {
        GXSServerStartup startup = null;

        try {
            startup = new GXSServerStartup();

            // initialize the server before the servlet itself
            System.out.println(startup.initXcsServer());
        } catch (GXSException e) {
            // A startup failure is printed and rethrown as ServletException, so super.init is
            // skipped and the servlet never starts.
            System.out.println(e.getMessage());
            
            throw new ServletException(e.toString(), e);
        }

         super.init( config );
    }
}
