package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVDebugSocket;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSessionNotAvailable;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVTransactionManager;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Socket;
import java.util.Locale;

import javax.ejb.EJBContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/**
 * Base framework factory: it sends connection calls to per-type factories, writes the system log
 * and chooses plain or debug sockets.
 */
public abstract class GNVBaseFrameworkFactory implements IGNVFrameworkFactory
{
	protected GNVXObjectFactory mXObjectFactory;
	public void setGNVXObjectFactory(GNVXObjectFactory f){mXObjectFactory=f;}

	public Object getConnection(GNVConnectionComponent conn) throws GNVException
	{
		try
		{
			return mXObjectFactory.getConnectionFactoryByConnectionType(conn.getConnectionType()).getConnection(conn);
		}
		catch(NullPointerException ne)
		{
			String sm ="Cannot find appropriate factory for "+conn.getConnectionType()+" connection.";
			System.out.println(sm);
			throw new GNVException("rt002801",new Object[]{conn.getConnectionType()},ne);
    	}
	}
	public void releaseConnection(GNVConnectionComponent conn) throws GNVException
	{
		try
		{
			mXObjectFactory.getConnectionFactoryByConnectionType(conn.getConnectionType()).releaseConnection(conn);
		}
		catch(NullPointerException ne)
		{
			String sm = "Cannot find appropriate factory for "+conn.getConnectionType()+" connection.";
			System.out.println(sm);
			throw new GNVException("rt002801",new Object[]{conn.getConnectionType()},ne);
    	}
	}
	public boolean testConnection(GNVConnectionComponent conn) throws GNVException
	{
		try
		{
			return mXObjectFactory.getConnectionFactoryByConnectionType(conn.getConnectionType()).testConnection(conn);
		}
		catch(NullPointerException ne)
		{
			String sm = "Cannot find appropriate factory for "+conn.getConnectionType()+" connection.";
			System.out.println(sm);
			throw new GNVException("rt002801",new Object[]{conn.getConnectionType()},ne);
		}
	}
	public boolean isTestable(String conntype)
	{
		return false;
	}
	public void clearLog()throws GNVException
	{
		try
		{
			File f = new File(getSystemLogFileName());
			f.delete();
		}
		catch(Exception e)
		{
			throw new GNVException("rt003001",new Object[]{e.getMessage()},e);
		}
	}
	public void log(String srLog) throws GNVException
	{
		try
		{
			String srLogFilename = getSystemLogFileName();
			//writes to a file.
			FileWriter lfw = new FileWriter(srLogFilename,true);//append to file
			lfw.write(srLog);
			lfw.close();
		}
		catch(Exception e)
		{
			throw new GNVException("rt003002",new Object[]{e.getMessage()},e);
		}
	}

	protected String getSystemLogFileName()
	{
		String srLogFilename=null;
		try
		{
			srLogFilename = mXObjectFactory.getConfigDoc().getSystemLogFileName();
		}
		catch(com.syrorio.b2b.rt.GNVException je)
		{
			//fall back to a default log file name
			srLogFilename = "d:\\gemxml\\gemlog.txt";
		}
		return srLogFilename;
	}

	//Transaction specific
	public abstract IGNVTransactionManager getTransactionManager() throws GNVException;

	/**
	 * TCP/IP trace modes.
	 */
	public static final int	NODEBUG = 0;
	public static final int	CAPTURE_DEBUG = 1;
	public static final int	PLAYBACK_DEBUG = 2;

	/*
	 * TCP/IP client mode.
	 * Default value 0.  0 = normal TCP/IP, 1=TCP/IP capture mode, 2=TCP/IP playback mode
	 */
	protected static int mTcpTraceOption = NODEBUG;

	/*
	 * Default TCP/IP traffic Capture/Playback folder is the TcpTrace folder
	 * under the GemXML system directory.
	 */
	protected static String mTcpTraceDirectory = getSystemDirectory();
	HttpServletRequest mHttpServletRequest = null;

	public HttpServletRequest getHttpServletRequest()
	{
		return this.mHttpServletRequest;
	}

	public void setHttpServletRequest(HttpServletRequest httpServletRequest)
	{
		this.mHttpServletRequest = httpServletRequest;
	}

	public boolean isMultiThreadClassLoaderOK()
	{
		return true;
	}

	/**
	 * Check debug flag. If the debug flag is set to capture, it creates
	 * a GNVDebugSocket and wraps the socket in it.
	 * If the debug flag is set to playback, it instantiates GNVDebugSockets
	 * which replays the TCPIP conversation between Client and Server from
	 * a file.
	 *
	 * @param host String - host to connect to
	 * @param port int - port to connect to
	 */
	public Socket getSocket(String host, int port) throws java.io.IOException
	{

		// NODEBUG opens a real socket, while the capture and playback modes use a trace folder per
		// host and port under the trace directory.
		switch (mTcpTraceOption) {
			case NODEBUG:
		    	return new Socket(host, port);
			case CAPTURE_DEBUG:
			case PLAYBACK_DEBUG:
				String uniqueFileName = GNVDebugSocket.makeUniqueFolderName(host, port);
			    if (mTcpTraceOption == CAPTURE_DEBUG) {
			        return new GNVDebugSocket(mTcpTraceDirectory + File.separator + uniqueFileName, CAPTURE_DEBUG, host, port);
				}
				else if (mTcpTraceOption == PLAYBACK_DEBUG) {
					return new GNVDebugSocket(mTcpTraceDirectory + File.separator + uniqueFileName, PLAYBACK_DEBUG);
				}
			// Unknown modes also fall back to a plain socket.
			default:
			    return new Socket(host, port);
		}
	}

	public static String getTcpTraceOption()
	{
		String returnString;
		switch (mTcpTraceOption) {
			case NODEBUG: returnString = "OFF";
				break;
			case CAPTURE_DEBUG: returnString = "CAPTURE";
				break;
			case PLAYBACK_DEBUG: returnString = "PLAYBACK";
				break;
			default: returnString = "OFF";
		}

		return returnString;
	}

	public static void setTcpTraceOption(String tcpTraceOption)
	{
		// Matching ignores case, and any other value, including "OFF", turns tracing off; a null
		// argument throws.
		if (tcpTraceOption.equalsIgnoreCase("CAPTURE")) {
			 mTcpTraceOption = CAPTURE_DEBUG;
		}
		else if (tcpTraceOption.equalsIgnoreCase("PLAYBACK")) {
			 mTcpTraceOption = PLAYBACK_DEBUG;
		}
		else {
			 mTcpTraceOption = NODEBUG;
		}
	}

	public static String getTcpTraceDirectory()
	{
		return mTcpTraceDirectory;
	}

	public static void setTcpTraceDirectory(String tcpTraceDirectory)
	{
		GNVBaseFrameworkFactory.mTcpTraceDirectory = tcpTraceDirectory;
	}

	/**
	 * Gets the TcpTrace folder under the GemXML system directory.
	 *
	 * @return	String, empty if the system directory cannot be determined
	 */
	public static String getSystemDirectory()
	{
		String systemDirectory = "";
		try
		{
			systemDirectory = new GNVConfig().getSystemDirectory() + File.separator + "TcpTrace";
		}catch(Exception e){}
		return systemDirectory;
	}

	/**
	 * Create a daemon thread that uses the current context class loader.
	 */
	public Thread createThread(Runnable target, String name)
	{
		return createThreadDefaultImpl(null, target, name);
	}

	/**
	 * Create a daemon thread in the given group that uses the current context class loader.
	 */
	public Thread createThread(ThreadGroup group, Runnable target, String name)
	{
		return createThreadDefaultImpl(group, target, name);
	}

	public static Thread createThreadDefaultImpl(ThreadGroup group, Runnable target, String name)
	{
		Thread newThread = null;
		if(group==null){
			newThread = new Thread(target, name);
		}
		else{
			newThread = new Thread(group, target, name);
		}
		// Daemon threads do not keep the JVM alive, and they inherit the caller's context class
		// loader instead of the default.
		newThread.setDaemon(true);
		newThread.setContextClassLoader(Thread.currentThread().getContextClassLoader());
		return newThread;
	}

	/**
	 * Returns the Locale associated with the user session. The default implementation performs the following which
	 * can be overriden by implementation:
	 * a) If HTTP Servlet version of the framework is used, the browser's Locale is returned.
	 * b) If servlet is not used, the Locale.getDefault() is returned.
	 * 
	 */
	public Locale getSessionUserLocale()
	{
		// Without a servlet request this falls back to the JVM default locale.
		if (getHttpServletRequest() == null)
		{
			return Locale.getDefault();
		}

		return getHttpServletRequest().getLocale();
	}

	/**
	 * Does this factory environment supports connector.
	 */
	public abstract boolean isConnectorSupported();

	/**
	 * Get the JNDI URL prefix used to locate connectors.
	 */
	public abstract String getConnectorJNDIPrefix();

	/**
	 * A method to retrive the initial context used for JNDI lookups.
	 * @return javax.naming.InitialContext object
	 */
	public abstract InitialContext getInitialContext()throws NamingException;

	/**
	 * Get the EJBContext that user set.
	 */
	public abstract EJBContext getEJBContext();

	/**
	 * Set the EJBContext to be used for J2EE.
	 */
	public abstract void setEJBContext(EJBContext context);

	/**
	 * Get the fully qualified service name.
	 */
	public abstract String getServiceName(String name);

	/**
	 * Get the context of this service.
	 */
	public abstract String getServiceContext(String name);

	/**
	 * Get all the keys in the current user session.
	 * @return a String array of all the session keys of the current user session
	 */
	public abstract String[] getSessionKeys()throws GNVSessionNotAvailable;

	/**
	 * Remove the session value denoted by the key
	 * @param key a String to denote the session value
	 */
	public abstract void removeSessionValue(String key)throws GNVSessionNotAvailable;

	/**
	 * Retreive the session value denoted by the key
	 * @param key a String to denote the session value
	 * @return an Object of which the session preserves
	 */
	public abstract Object getSessionValue(String key)throws GNVSessionNotAvailable;

	/**
	 * Put the session value denoted by the key
	 * @param key a String to denote the session value
	 * @param value an Object to be stored as session value
	 */
	public abstract void putSessionValue(String key,Object value)throws GNVSessionNotAvailable;
}
