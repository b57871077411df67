/*
 * Routes connection get, release and test requests to a connection factory chosen by the
 * connection's type, looked up through the object factory given to setGNVXObjectFactory, which
 * must be set before those calls or the system log calls. It also appends to and deletes a system
 * log file, hands out plain or tracing sockets, builds daemon threads, and derives a locale from
 * the stored servlet request. The TCP trace mode and trace directory are static, so every instance
 * and subclass in the process shares one setting.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVDebugSocket;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVTransactionManager;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Socket;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

// Handle basic framework factory behaviors/methods
public abstract class GNVBaseFrameworkFactory implements IGNVFrameworkFactory
{

	/**
	 * Trace modes stored in mTcpTraceOption; getSocket and getTcpTraceOption switch on these
	 * values.
	 */
	public static final int NODEBUG = 0;
	public static final int CAPTURE_DEBUG = 1;
	public static final int PLAYBACK_DEBUG = 2;

	protected GNVXObjectFactory mXObjectFactory;

	protected static int mTcpTraceOption = NODEBUG;
	/**
	 * Computed once at class load as the configured system directory plus "TcpTrace"; it becomes
	 * an empty string if reading the configuration throws.
	 */
	protected static String mTcpTraceDirectory = GNVBaseFrameworkFactory.getSystemDirectory();

	HttpServletRequest mHttpServletRequest = null;

	public void setGNVXObjectFactory(GNVXObjectFactory aFactory)
	{
		mXObjectFactory = aFactory;
	}

	public Object getConnection(GNVConnectionComponent aConnectionInfo)
			throws GNVException
	{
		try
		{
			// Any NullPointerException raised by the lookup or the call, such as a null factory
			// for this type, is turned into error rt002801 carrying the connection type.
			IGNVConnectionFactory lFactory = mXObjectFactory.
					getConnectionFactoryByConnectionType(
					aConnectionInfo.getConnectionType());
			return lFactory.getConnection(aConnectionInfo);
		}
		catch (NullPointerException ex)
		{
			String lText = "Cannot find appropriate factory for " +
					aConnectionInfo.getConnectionType() + " connection.";
			System.out.println(lText);
			throw new GNVException("rt002801", new
							       Object[]{aConnectionInfo.getConnectionType()},
							       ex);
		}

	}

	public void releaseConnection(GNVConnectionComponent aConnectionInfo)
			throws GNVException
	{
		try
		{

			IGNVConnectionFactory lFactory = mXObjectFactory.
					getConnectionFactoryByConnectionType(
					aConnectionInfo.getConnectionType());

			lFactory.releaseConnection(aConnectionInfo);
		}
		catch (NullPointerException ex)
		{
			String lText = "Cannot find appropriate factory for " +
					aConnectionInfo.getConnectionType() + " connection.";
			System.out.println(lText);
			throw new GNVException("rt002801", new
							       Object[]{aConnectionInfo.getConnectionType()},
							       ex);
		}
		finally
		{
			// Also need to clean up JSContext
			if (aConnectionInfo != null)
			{
				// Being in finally, the JS context is reset whether the release succeeded or
				// threw.
				aConnectionInfo.resetJSContext();
			}
		}
	}

	// Testing connection
	public boolean testConnection(GNVConnectionComponent aConnectionInfo)
			throws GNVException
	{
		boolean lReturnStatus = false;
		try
		{

			IGNVConnectionFactory lFactory = mXObjectFactory.
					getConnectionFactoryByConnectionType(
					aConnectionInfo.getConnectionType());

			lReturnStatus = lFactory.testConnection(aConnectionInfo);
		}
		catch (NullPointerException ex)
		{
			String lText = "Cannot find appropriate factory for " +
					aConnectionInfo.getConnectionType() + " connection.";
			System.out.println(lText);
			throw new GNVException("rt002801", new
							       Object[]{aConnectionInfo.getConnectionType()},
							       ex);
		}

		return (lReturnStatus);
	}

	//return true if the connector is testable
	//testable means Connection.testConnection() is implemented
	public boolean isTestable(String asConnTypeName)
	{
		// Always false for every type name here, so no connector is reported testable unless a
		// subclass overrides this.
		boolean lReturnStatus = false;

		return (lReturnStatus);
	}

	/**
	 * Clear the system log by deleting the existing file
	 */
	public void clearLog() throws GNVException
	{
		try
		{
			File lSystemLogFile = new File(getSystemLogFileName());
			// The boolean from delete is ignored, so a missing log file is not treated as an
			// error.
			lSystemLogFile.delete();
		}
		catch (Exception e)
		{
			throw new GNVException("rt003001", new Object[] { e.getMessage() }, e);
		}
	}

	/**
	 * Log a line of text into the system log
	 */
	public void log(String asLogText) throws GNVException
	{
		try
		{
			String lsFileName = this.getSystemLogFileName();
			// The true flag opens the file in append mode, so each call adds to the end; no line
			// break is added, so the caller must include one.
			FileWriter lSystemLogFile = new FileWriter(lsFileName, true);

			lSystemLogFile.write(asLogText);
			lSystemLogFile.close();
		}
		catch (Exception ex)
		{
			throw new GNVException("rt003002", new Object[] { ex.getMessage() }, ex);
		}
	}

	/**
	 * Return the configured name of system log file
	 */
	protected String getSystemLogFileName()
	{
		String lsSystemLogFileName;

		try
		{
			lsSystemLogFileName = mXObjectFactory.getConfigDoc().getSystemLogFileName();
		}
		catch (GNVException ex)
		{
			// Fallback path used whenever the configuration lookup throws GNVException.
			lsSystemLogFileName = "d:\\gemxml\\gemlog.txt";
		}

		return lsSystemLogFileName;
	}

	//Return implemenation of the transaction management object
	public abstract IGNVTransactionManager getTransactionManager() throws
	GNVException;

	public HttpServletRequest getHttpServletRequest()
	{
		return mHttpServletRequest;
	}

	public void setHttpServletRequest(HttpServletRequest aServletRequest)
	{
		mHttpServletRequest = aServletRequest;
	}

	public boolean isMultiThreadClassLoaderOK()
	{
		return true;
	}

	// Get a socket to a remote host.
	// *** Note that this method CAN return a GNVDebugSocket
	public Socket getSocket(String aHostName, int aPortNum) throws IOException
	{
		switch (mTcpTraceOption)
		{
			case NODEBUG:
				{
					return (new Socket(aHostName, aPortNum));
				}
			case CAPTURE_DEBUG:
			case PLAYBACK_DEBUG:
				{
					// Both trace modes use the same per-host-and-port folder under
					// mTcpTraceDirectory, so a capture run records into the folder that a later
					// playback run for the same host and port reads.
					String lsUniqueFolderName =
							GNVDebugSocket.makeUniqueFolderName(aHostName, aPortNum);
					if (mTcpTraceOption == CAPTURE_DEBUG)
					{
						return (new GNVDebugSocket(mTcpTraceDirectory + File.separator +
								lsUniqueFolderName, CAPTURE_DEBUG, aHostName,
								aPortNum));
					}
					else if (mTcpTraceOption == PLAYBACK_DEBUG)
					{
						// Playback is built from the folder alone with no host or port, so no live
						// remote connection is opened in this branch.
						return (new GNVDebugSocket(mTcpTraceDirectory + File.separator +
								lsUniqueFolderName, PLAYBACK_DEBUG));
					}
				}
			default:
			{
				break;
			}
		}
		// Reached only for a trace option outside the three known values, which then falls back to
		// a plain socket.
		return (new Socket(aHostName, aPortNum));
	}

	public static String getTcpTraceOption()
	{
		switch (mTcpTraceOption)
		{
			case NODEBUG:
				{
					return ("OFF");
				}
			case CAPTURE_DEBUG:
				{
					return ("CAPTURE");
				}
			case PLAYBACK_DEBUG:
				{
					return ("PLAYBACK");
				}
			default:
			{
				break;
			}
		}
		return ("OFF");
	} // getTcpTraceOption

	public static void setTcpTraceOption(String aOption)
	{
		// Matching ignores case, so "capture" selects CAPTURE_DEBUG; any other text, including
		// "OFF", selects NODEBUG, and a null argument throws NullPointerException.
		if (aOption.equalsIgnoreCase("CAPTURE"))
			mTcpTraceOption = CAPTURE_DEBUG;
		else if (aOption.equalsIgnoreCase("PLAYBACK"))
			mTcpTraceOption = PLAYBACK_DEBUG;
		else
			mTcpTraceOption = NODEBUG;
	} // setTcpTraceOption

	public static String getTcpTraceDirectory()
	{
		return (mTcpTraceDirectory);
	} // getTcpTraceDirectory

	public static void setTcpTraceDirectory(String aDirectory)
	{
		mTcpTraceDirectory = aDirectory;
	} // setTcpTraceDirectory

	public static String getSystemDirectory()
	{
		String lSystemDir = "";
		try
		{
			// Any exception, for example from reading the configuration, is swallowed, leaving the
			// empty string as the result.
			lSystemDir = (new GNVConfig()).getSystemDirectory()	+ File.separator +
					"TcpTrace";
		}
		catch (Exception ex)
		{
		}
		return (lSystemDir);
	} // getSystemDirectory


  // Create a daemon thread that inherits the caller's context class loader
  public Thread createThread(Runnable aTarget, String asName)
  {
    return createThreadDefaultImpl(null,aTarget,asName);
  }

  // same as createThread(Runnable, String)
  public Thread createThread(ThreadGroup aThreadGroup, Runnable aTarget, String asName)
  {
    return createThreadDefaultImpl(aThreadGroup,aTarget,asName);
  }

  public static Thread createThreadDefaultImpl(ThreadGroup aThreadGroup, Runnable aTarget, String asName)
  {
    Thread lThread = null;
    if (aThreadGroup == null)
    {
      lThread = new Thread(aTarget, asName);
    }
    else
    {
      lThread = new Thread(aThreadGroup, aTarget, asName);
    }
    // Daemon threads do not keep the JVM running once all non-daemon threads have finished.
    lThread.setDaemon(true);
    // Copies the creating thread's context class loader so that code run in the new thread
    // resolves classes the same way as its creator.
    lThread.setContextClassLoader(Thread.currentThread().getContextClassLoader());
    return lThread;
  }

  public abstract boolean isConnectorSupported();

  // Return the connector JNDI prefix
  public abstract String getConnectorJNDIPrefix();

	public Locale getSessionUserLocale()
	{
	  // Without a stored request, the JVM default locale is used instead of the client's locale.
	  if(this.getHttpServletRequest() == null) return Locale.getDefault();
      return this.getHttpServletRequest().getLocale();
	} // getSessionUserLocale

}
