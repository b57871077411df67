package com.syrorio.b2b.xs.weblogic;

import com.syrorio.b2b.rt.GNVException;

import weblogic.logging.NonCatalogLogger;

/**
 * This is an extension of GXSFrameworkFactory for Weblogic.
 */
public class GXSWL60FrameworkFactory extends GXSWLFrameworkFactory
{
	/**
	 * Write a message to the Weblogic log file.
	 * This implementation uses weblogic.logging.NonCatalogLogger.
	 * @param message The message to log.
	 * @throws GNVException If there is some problem while logging.
	 */
	public void log(String message)
		throws GNVException
	{
		// A new logger is built on every call, so nothing is cached between log messages.
		NonCatalogLogger logger = new NonCatalogLogger("eXtendComposer");
		// Any message containing the text "Exception" is logged at error level, and everything
		// else at info level.
		if (message.indexOf("Exception") != -1)
			logger.error(message);
		else
			logger.info(message);
	}
	/**
	 * Does the environment allow a multithreaded classloader?
	 * @return Always false.
	 */
	public boolean isMultiThreadClassLoaderOK()
	{
		// A fixed false, so callers never get a multithreaded classloader on this server.
		return false;
	}
}
