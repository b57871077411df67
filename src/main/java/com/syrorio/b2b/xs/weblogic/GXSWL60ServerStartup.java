package com.syrorio.b2b.xs.weblogic;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSServerStartup;
import com.syrorio.b2b.xs.service.GXSServiceRunner;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import weblogic.logging.NonCatalogLogger;

/**
 * This class uses com.syrorio.b2b.xs.GXSServerStartup in order to
 * implement a startup servlet that runs as part of the Weblogic Server
 * initialization.
 */
public class GXSWL60ServerStartup extends GXSServiceRunner
{
	public GXSWL60ServerStartup()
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
		// Server startup runs before super.init, so the runner is initialized only after startup
		// succeeds.
		GXSServerStartup startup = null;
		String msg;
		try {
			startup = new GXSServerStartup();
			msg = startup.initXcsServer();
			System.out.println(msg);
		}
		catch (GXSException xse) {
			msg = xse.getMessage();
			// On failure the message goes to the server log and to stdout, and a ServletException
			// then aborts the servlet initialization.
			logMessage(msg);
			System.out.println(msg);
			// Wrapping the GXSException keeps the original cause attached to the ServletException.
			throw new ServletException(xse.toString(), xse);
		}
		// This is reached only when initXcsServer returns without throwing.
		super.init(config);
	}
	/*
	 * Log a message to the Weblogic log
	 */
	protected void logMessage(String message) {
		NonCatalogLogger logger = new NonCatalogLogger("eXtend Composer: XCS Startup");
		// Error-level messages go only to the logger, while info messages are also echoed to
		// stdout.
		if (message.indexOf("Exception") != -1)
			logger.error(message);
		else {
			logger.info(message);
			System.out.println(message);
		}
	}
}
