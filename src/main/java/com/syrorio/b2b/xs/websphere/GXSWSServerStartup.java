package com.syrorio.b2b.xs.websphere;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSServerStartup;
import com.syrorio.b2b.xs.service.GXSServiceRunner;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * This class uses com.syrorio.b2b.xs.GXSServerStartup in order to
 * implement a startup servlet that runs as part of the WebSphere Server
 * initialization.
 */
public class GXSWSServerStartup extends GXSServiceRunner
{
	public GXSWSServerStartup()
	{
	}
	/**
	 * Performs the initialization of the servlet.  This should only be
	 * called by the application server, after all RMI objects have been
	 * initialized.
	 * @param config The servlet's configuration.
	 * @throws ServletException
	 */
	public void init(ServletConfig config) throws ServletException {
		GXSServerStartup startup = null;
		String msg;
		try {
			startup = new GXSServerStartup();
			msg = startup.initXcsServer();
			System.out.println(msg);
		}
		catch (GXSException xse) {
			// Unlike the WebLogic servlet, this reports the failure only on stdout before aborting
			// initialization.
			msg = xse.getMessage();
			System.out.println(msg);
			throw new ServletException(xse.toString(), xse);
		}
		// The runner is initialized only after the server has started successfully.
		super.init(config);
	}
}
