package com.syrorio.b2b.xs.deploy2.ws40;

import com.ibm.servlet.util.WASSystem;
import com.ibm.websphere.xmlconfig.XMLConfig;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.util.ArchiveDirectoryFilter;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * GXSWS40RepositoryAccessor provides the interface to update the config repository.
 *
 */
public class GXSWS40RepositoryAccessor implements Serializable
{
	//
	// The WebSphere 4.0.x config object.
	//
	protected transient XMLConfig mConfig = null;

	//
	// The WebSphere admin node name
	//
	protected String msAdminNodeName = null;

	//
	// The name server that mConfig will use to connect to
	//
	protected String msNameServer = "localhost"; //NON-NLS-1

	//
	// The port of the name server that mConfig will use to connect to
	//
	protected int miNameServerPort = 900;

	//
	// The WebSphere Application Server name.
	//
	protected String msAppServer = null;

	//
	// The entire configuration DOM
	//
	private transient Document mConfigDom = null;

	//
	// The DOM representing any updates being made to the server
	//
	private transient Document mDeployDom = null;

	//
	// Boolean to indicate if the XMLConfig instance is connected
	//
	private transient boolean mbConnected = false;

	//
	// The lowest version of WebSphere this code will run on
	//
	private final double LOWEST_WAS_VERSION = 302.2;

	//
	// The lowest version of WebSphere 4.0.x this code will run on
	// Note: this should never change!
	//
	protected final double LOWEST_WAS40_VERSION = 400.0;

	//
	// The upper (exclusive) bound of the WebSphere 4.x versions this code will run on
	//
	protected final double HIGHEST_WAS40_VERSION = 450.0;

	/**
	 * Connect to the WebSphere administrative domain.
	 *
	 * @exception GXSException thrown if an error occurs while connecting or if the
	 *            version of WebSphere is not supported
	 */
	public void connect() throws GXSException
	{
		// The version gate runs before any network probe, so an unsupported installation fails
		// with xs000912 without contacting the name server. The accepted range comes from
		// getLowestVersion() and getHighestVersion(), which subclasses may override.
		if (isWebSphereVersionOK() == false)
		{
			System.err.println("*** Invalid version exception about to be thrown" + " Version: " + getWebSphereVersion() + " ***");
			throw new GXSException("xs000912", new Object[] { getWebSphereVersion(), new Float(LOWEST_WAS_VERSION)}); //NON-NLS-1
		}

		try
		{
			// isServiceRunning() only opens and closes a TCP socket. XMLConfig is built only when
			// that probe succeeds; otherwise xs000914 is reported with the node name and port.
			if (isServiceRunning())
			{
				// When the system property xcs.single is "true", or the port is -1, or the name
				// server is null, the two-argument constructor is used and no name server or port
				// is passed.
				String propSingle = System.getProperty("xcs.single");
				// Explicitly set the name server and port if the port is not -1
				if (msNameServer != null && miNameServerPort != -1 && (propSingle == null || ! propSingle.equals("true")))
				{
					mConfig = new XMLConfig(msAdminNodeName, true, msNameServer, miNameServerPort);
				}
				else
				{
					mConfig = new XMLConfig(msAdminNodeName, true);
				}

				if (mConfig == null)
				{
					GNVBaseMessage gMessage = new GXSMessage("xs000915");
					throw new IllegalStateException(gMessage.getText());
				}
			}
			else
			{
				GNVBaseMessage gMessage = new GXSMessage("xs000914",
					new Object[] { msAdminNodeName, Integer.toString(miNameServerPort)});
				throw new IllegalStateException(gMessage.getText());
			}
		}
		catch (Throwable ex)
		{
			// Every failure in this block, including the IllegalStateExceptions raised above, is
			// logged and rethrown as xs000903, and mbConnected stays false.
			GNVBaseMessage gMessage = new GXSMessage("xs000916", new Object[] { ex });
			System.err.println(gMessage.getText());
			throw new GXSException("xs000903", new Object[] { ex });
		}

		// If we got this far, success!
		mbConnected = true;
	}

	/**
	 * Indicates whether any warnings happened while connecting.
	 */
	public boolean hasWarnings()
	{
		boolean bRetValue = false;

		// No mConfig means no warnings, so this is false before connect() and after disconnect().
		if (mConfig != null && mConfig.getNoOfWarnings() > 0)
		{
			bRetValue = true;
		}

		return bRetValue;
	}

	/**
	 * Indicates whether any errors happened while connecting.
	 */
	public boolean hasErrors()
	{
		boolean bRetValue = false;

		if (mConfig != null && mConfig.getNoOfErrors() > 0)
		{
			bRetValue = true;
		}

		return bRetValue;
	}

	/**
	 * Returns a list of warnings that happened while connecting.
	 */
	public Enumeration getWarnings()
	{
		Enumeration retVal  = null;
		// Never returns null; callers get an empty enumeration when there is nothing to report.
		if (hasWarnings())
		{
			retVal = mConfig.getWarnings().elements();
		}
		else
		{
			retVal = (new Vector()).elements();
		}
		return retVal;
	}

	/**
	 * Returns a list of errors that happened while connecting.
	 */
	public Enumeration getErrors()
	{
		Enumeration retVal  = null;
		if (hasErrors())
		{
			retVal = mConfig.getErrors().elements();
		}
		else
		{
			retVal = (new Vector()).elements();
		}
		return retVal;
	}

	/**
	 * Disconnect from the WebSphere admin domain and cleanup (invalidate the mConfig, mConfigDom)
	 */
	public void disconnect()
	{
		// mConfig, mConfigDom and mbConnected are transient, so a deserialized instance is in this
		// same disconnected state and must call connect() again. Clearing mConfigDom forces a
		// fresh full export after reconnecting. mDeployDom is kept.
		mConfig = null;
		mbConnected = false;
		// Clean up the DOM too
		mConfigDom = null;
	}

	/**
	 * Indicates whether we are connected to the WAS config repository
	 */
	public boolean isConnected()
	{
		return mbConnected;
	}

	/**
	 * Retrieves the DOM representation of the config repository.
	 *
	 * @return org.w3c.dom.Document, the DOM representation of the config repository; null, if mConfig is null
	 * @exception GXSException thrown if an error occurs while trying to do a full export which is due to this object being invalid
	 */
	public Document getFullConfigDom() throws GXSException
	{

		// The full export runs at most once per connection and is cached, so edits made to the
		// returned DOM, as removeOriginalCLPaths does, are seen by later readers. A cached DOM is
		// returned even when not connected. Any failure, including the not-connected case,
		// surfaces as xs000901.
		try
		{
			// If we have a valid mConfig and no DOM, execute a full export
			if (isConnected() && mConfigDom == null)
			{
				mConfigDom = mConfig.executeFullExport();
			}
			else if (!isConnected() && mConfigDom == null)
			{
				GNVBaseMessage gMessage = new GXSMessage("xs000917");
				throw new IllegalStateException(gMessage.getText());
			}
		}
		catch (Throwable e)
		{
			// wrap the exception (into GXSException) and re-throw
			throw new GXSException("xs000901",	new Object[] {e.getClass().getName(), e.getMessage()});
		}

		return mConfigDom;
	}

	/**
	 * Helper method to return a vector containing a list of the application server names.
	 *
	 * @return Vector containing the app server names
	 * @exception GXSException thrown if an error occurs while getting the app server names
	 */
	public Vector getAppServerNames() throws GXSException
	{
		Vector retVal = new Vector();
		try
		{
			Document configDom = getFullConfigDom();
			if (configDom == null)
			{
				//
				// This should never happen since getFullConfigDom should cause a
				// GXSException to be thrown if it can't work. If we reach this line of
				// code it means that the file that is storing the config for WebSphere
				// is not present or does not have any content.
				//
				if (hasWarnings())
				{
					System.err.println("*** Warnings: ");
					Enumeration warnings = getWarnings();
					while (warnings.hasMoreElements())
					{
						System.err.println((String)warnings.nextElement());
					}
					System.err.println("End of Warnings ***");
				}
				if (hasErrors())
				{
					System.err.println("*** Errors: ");
					Enumeration errors = getErrors();
					while (errors.hasMoreElements())
					{
						System.err.println((String)errors.nextElement());
					}
					System.err.println("End of Errors ***");
				}
				throw new IllegalStateException("Configuration DOM is null, unable to retrieve the server names."); //NON-NLS-1
			}

			// With no admin node name the result is an empty vector rather than an error.
			if (msAdminNodeName != null)
			{
				Enumeration entAppNames = GXSWSConfigHelper.getAppServerNames(configDom,msAdminNodeName);
				while (entAppNames.hasMoreElements())
				{
					retVal.addElement((String)entAppNames.nextElement());
				}
			}
		}
		catch (Exception e)
		{
			//
			// rethrow the exception into the exception/error/help system
			//
			throw new GXSException("xs000902", new Object[] { e.getClass().getName(), e.getMessage()});
		}

		return retVal;
	}

	/**
	 * Retrieves a vector containing a list of virtual host names.
	 *
	 * @return Vector containing the virtual host names
	 * @exception GXSException thrown if an error occurs while getting the virtual hosts
	 */
	public Vector getVirtualHostNames() throws GXSException
	{
		Vector retVal = new Vector();
		try
		{
			Document configDom = getFullConfigDom();
			Enumeration hosts = GXSWSConfigHelper.getVirtualHostNames(configDom.getDocumentElement());
			while (hosts.hasMoreElements())
			{
				retVal.addElement((String)hosts.nextElement());
			}
		}
		catch (Exception e)
		{
			//
			// rethrow the exception into the exception/error/help system
			//
			throw new GXSException("xs000908", new Object[] { e });
		}

		return retVal;
	}

	/**
	 * Sets the app server name to be used by the
	 * updateAppServerClasspath method
	 */
	public void setAppServerName(String appServerName)
	{
		msAppServer = appServerName;
	}

	/**
	 * Sets the name server to use when connecting to the WebSphere
	 * admin domain.
	 */
	public void setNameServer(String nameServer)
	{
		msNameServer = nameServer;
	}

	/**
	 * Sets the port of the name server to use when connecting to the WebSphere
	 * admin domain.
	 */
	public void setNameServerPort(int nameServerPort)
	{
		miNameServerPort = nameServerPort;
	}

	/**
	 * Retrieves the port of the name server used when connecting to the WebSphere
	 * admin domain.
	 */
	public int getNameServerPort()
	{
		return miNameServerPort;
	}

	/**
	 * Sets the admin node name of the WebSphere admin
	 */
	public void setAdminNodeName(String adminNodeName)
	{
		msAdminNodeName = adminNodeName;
	}

	/**
	 * Returns admin node name of the WebSphere admin
	 *
	 * @return String, the WebSphere admin node name
	 */
	public String getAdminNodeName()
	{
		return msAdminNodeName;
	}

	/**
	 * Sets the DOM to be used with the performUpdate() method
	 */
	public void setUpdateDom(Document deployDom)
	{
		mDeployDom = deployDom;
	}

	/**
	 * Retrieves the DOM to be used with the performUpdate() method
	 *
	 * @return org.w3c.dom.Document, the DOM to be used with the
	 * performUpdate() method.
	 */
	public Document getUpdateDom()
	{
		return mDeployDom;
	}

	/**
	 * Performs an update of the WebSphere admin domain.
	 *
	 * @exception GXSException thrown if an error occurs while updating the config repository using mConfig
	 */
	public void performUpdate() throws GXSException
	{
		// The connected check comes first, so a disconnected accessor reports xs000917 even when
		// no update DOM was set. Only a connected one can report xs000918.
		try
		{
			// If we have a valid mConfig and a valid mDeployDom, we can perform the import
			if (isConnected() && mDeployDom != null)
			{
				mConfig.importDOM(mDeployDom.getDocumentElement());
			}
			else if (!isConnected())
			{
				GNVBaseMessage gMessage = new GXSMessage("xs000917");
				throw new IllegalStateException(gMessage.getText());
			}
			else if (mDeployDom == null)
			{
				GNVBaseMessage gMessage = new GXSMessage("xs000918");
				throw new IllegalStateException(gMessage.getText());
			}
		}
		catch (Exception ex)
		{
			throw new GXSException("xs000904", ex);
		}
	}

	/**
	 * This copies in the dependent-classpath element that will
	 * be needed so that none of the other logic has to do
	 * extra calculation to make sure it is there.
	 *
	 * @exception GXSException thrown if a problem is encountered
	 * This should never be the case.
	 */
	protected void copyDependentClasspath()
		throws GXSException
	{
		try
		{
			Document updateDom = getUpdateDom();
			if (updateDom == null)
			{
				updateDom = GXSWSConfigHelper.createBaseUpdateDom(msAdminNodeName);
				setUpdateDom(updateDom);
			}

			// Dig out the admin node element of the DOM. This is the
			// part of the document that holds the data for all
			// application servers.
			Element adminNode = GXSWSConfigHelper.getAdminNodeElement(updateDom,
				msAdminNodeName);
			// Marks the admin node with action="update" for the import done by performUpdate().
			adminNode.setAttribute("action","update");

			// Always add the dependent-classpath element
			Node dcpNode = updateDom.createElement("dependent-classpath");
			// Each call appends another dependent-classpath element. Only the first existing
			// element's text is copied, and the new element stays empty when there is none or its
			// value is null.
			adminNode.appendChild(dcpNode);

			// Pull out the dependent classpath
			Vector dcpElementList = GXSWSConfigHelper.getChildElements(GXSWSConfigHelper.getAdminNodeElement(getFullConfigDom(), msAdminNodeName),
				"dependent-classpath", false);

			if (dcpElementList.isEmpty() == false)
			{
				Element dcpElement = (Element) dcpElementList.firstElement();
				String dcpValue = GXSWSConfigHelper.getNodeValue(dcpElement);
				if ( dcpValue != null )
				{
					Node textNode = updateDom.createTextNode(dcpValue);
					dcpNode.appendChild(textNode);
				}
			}
		}
		catch (Throwable thrown)
		{
			throw new GXSException("xs000910", new Object[] { thrown.getMessage() }, thrown);
		}
	}

	/**
	 * Updates the WebSphere application server classpath.
	 *
	 * The Method:
	 * 1. Gets a copy of the command-line arguments from the repository.
	 * 2. Creates a <command-line> element in the configuration if needed
	 * 3. Copies the command-line arguments into the DOM
	 * 4. Updates the classpath by adding the specified strings to the classpath
	 *
	 * @exception GXSException thrown if an error occurs while copying the command line elements or while updating the classpath
	 */
	public void updateAppServerClasspath(Vector newCP) throws GXSException
	{
		// Step 1 must come first, because it creates the app server element in the update DOM and
		// copies the current command-line args into it before the classpath is edited.
		try
		{
			// Step 1
			copyCommandLineElements();

			// Step 2
			// Dig out the updateDom to work with
			Document updateDom = getUpdateDom();

			// The update dom can't, and shouldn't, be null!
			if (updateDom == null)
			{
				updateDom = GXSWSConfigHelper.createBaseUpdateDom(msAdminNodeName);
				// Make sure to set the DOM we're working on as the
				// update DOM
				setUpdateDom(updateDom);
			}
			// Dig out the admin node element of the DOM. This is the
			// part of the document that holds the data for all
			// application servers.
			Element adminNode = GXSWSConfigHelper.getAdminNodeElement(updateDom,
				msAdminNodeName);

			// Now we have an element inside of the DOM that we
			// can work with to plug in the data we need
			Element appServer = GXSWSConfigHelper.getAppServerElement(adminNode,
				msAppServer);

			if (appServer == null)
			{
				appServer = GXSWSConfigHelper.createAppServerElement(updateDom,
					adminNode, msAppServer);
			}

			// Now get the classpath element
			Element classpathElement = GXSWSConfigHelper.getClasspathElement(appServer);
			if (classpathElement == null)
			{
				classpathElement = GXSWSConfigHelper.createClasspathElement(updateDom, appServer);
			}

			// The starting classpath is read from the update DOM, not from the full configuration.
			String oldClasspath = GXSWSConfigHelper.getClasspathValue(classpathElement);

			// Build up the new classpath, adding on new paths as needed
			Enumeration enum2 = newCP.elements();
			String currentCP = new String(oldClasspath);
			// Entries are applied in vector order, and each one is skipped if already present. For
			// example, old "a.jar" with ["b.jar","a.jar"] gives "a.jar", then the separator, then
			// "b.jar".
			while (enum2.hasMoreElements() == true)
			{
				currentCP = updateClasspath(currentCP, (String) enum2.nextElement());
			}

			GXSWSConfigHelper.setClasspathValue(updateDom, appServer, currentCP);
		}
		catch (Throwable ex)
		{
			throw new GXSException("xs000905", new Object[] {ex});
		}
	}

	/**
	 * Copies any <command-line /> argument elements from the current server configuration into
	 * the update mDeployDom.
	 *
	 * @exception GXSException thrown if an error occurs while copying the command-line elements in the Document
	 */
	private void copyCommandLineElements() throws GXSException
	{
		// Arg elements are always appended, so calling this twice on the same update DOM copies
		// the existing args twice.
		try
		{
			// Start by getting our updateDom
			Document updateDom = getUpdateDom();

			// The update dom can't, and shouldn't, be null!
			if (updateDom == null)
			{
				updateDom = GXSWSConfigHelper.createBaseUpdateDom(msAdminNodeName);

				// Make sure to set the DOM we're working on as the update DOM
				setUpdateDom(updateDom);
			}

			// Dig out the admin node element of the DOM. This is the
			// part of the document that holds the data for all
			// application servers.
			Element adminNode = GXSWSConfigHelper.getAdminNodeElement(updateDom,msAdminNodeName);

			// Now we have an element inside of the DOM that we are able to plug in the data we need
			Element appServer = GXSWSConfigHelper.getAppServerElement(adminNode, msAppServer);
			if (appServer == null)
			{
				appServer = GXSWSConfigHelper.createAppServerElement(updateDom,adminNode, msAppServer);
			}

			Node commandLineElement = GXSWSConfigHelper.getCommandLineElement(appServer);
			if (commandLineElement == null)
			{
				commandLineElement = GXSWSConfigHelper.createCommandLineElement(updateDom, appServer);
			}

			// Pull out the arg elements from the original doc
			Vector existingArgs = GXSWSConfigHelper.getChildElements(GXSWSConfigHelper.getCommandLineElement(GXSWSConfigHelper.getAppServerElement(GXSWSConfigHelper.getAdminNodeElement(getFullConfigDom(),
				msAdminNodeName),msAppServer)), "arg", false);
			// The args are read from the cached full configuration DOM, so edits made earlier by
			// removeOriginalCLPaths are what get copied.
			if (existingArgs != null)
			{
				Enumeration extractedArgElements = existingArgs.elements();
				while (extractedArgElements.hasMoreElements())
				{
					String nodeText = GXSWSConfigHelper.getNodeValue((Element) extractedArgElements.nextElement());

					// Create the arg element in the updateDom
					Node argElement = updateDom.createElement("arg");
					// Now add a text node to the arg element
					Node textNode = updateDom.createTextNode(nodeText);
					argElement.appendChild(textNode);
					commandLineElement.appendChild(argElement);
				}
			}

			// don't keep these preloaded in memory!
			existingArgs.removeAllElements();
		}
		catch (Throwable ex)
		{
			throw new GXSException("xs000909", new Object[] {ex});
		}
	}

	/**
	 * Removes original classpaths for CL arguments listed in the input java
	 * classpath elements arguments for the predefined server and application server.
	 *
	 * @param  javacpPaths The new classpath arguments used for the application.
	 *                     The original arguments in the same directory or subdirectory
	 *                     paths as the Java args are removed.
	 * @throws GXSException thrown if an error occurs while removing the original command line paths
	 */
	public void removeOriginalCLPaths(Vector javacpPaths)
		throws GXSException
	{
		// Uses the admin node and app server set on this accessor.
		removeOriginalCLPaths(javacpPaths, msAdminNodeName, msAppServer);
	}

	/**
	 * Utility method to remove duplicate paths in the original command line.
	 *
	 * @param javacpPaths the paths whose entries are removed from the original classpath argument
	 * @param nameNode the admin node name
	 * @param appServer the application server name
	 * @throws GXSException thrown if an error occurs while removing the original command line paths
	 */
	public void removeOriginalCLPaths(Vector javacpPaths, String nameNode, String appServer)
		throws GXSException
	{
		// This edits the cached full configuration DOM in place and writes nothing to the server.
		// The edited args reach the update DOM when copyCommandLineElements copies them. A missing
		// node, app server or command line ends the method quietly.
		try
		{
			// First, retrieve the full DOM, from the WAS deployment file.
			Document originalDom = getFullConfigDom();

			if (originalDom == null)
			{
				return;
			}

			// Dig out the admin node element of the DOM. This is the
			// part of the document that holds the data for application servers.
			Element adminNode = GXSWSConfigHelper.getAdminNodeElement(originalDom,
				nameNode);

			Element appServerElement = GXSWSConfigHelper.getAppServerElement(adminNode, appServer);

			if (appServerElement == null)
			{
				// App server not found
				return;
			}

			Element cmdLine = GXSWSConfigHelper.getCommandLineElement(appServerElement);

			if (cmdLine == null)
			{
				// Command line not found
				return;
			}

			// Retrieve the "arg" element(s) from the command line.
			Vector argNodes = GXSWSConfigHelper.getChildElements(cmdLine, "arg", false);
			if (argNodes != null)
			{
				for (int i=0; i<argNodes.size(); i++)
				{
					Element argNode = (Element) argNodes.elementAt(i);

					String nodeValue = GXSWSConfigHelper.getNodeValue(argNode);

					if ( ("-classpath".equals(nodeValue)) || ("-cp".equals(nodeValue)) )
					{
						// The classpath value is taken to be the arg directly after -classpath or
						// -cp.
						Element pathOpt = (Element) argNodes.elementAt(i+1);

						String pathOptVal = GXSWSConfigHelper.getNodeValue(pathOpt);

						// Now check if value needs updating.
						String newPathOptVal;
						StringBuffer newValue;
						boolean boolSet = true;

						newValue = new StringBuffer();

						// File.pathSeparator is ";" on Windows and ":" elsewhere.
						StringTokenizer t = new StringTokenizer(pathOptVal, File.pathSeparator);

						while (t.hasMoreTokens())
						{
							File xsFile = new File(t.nextToken());

							boolean copied = false;
							for (int a=0; a<javacpPaths.size(); a++)
							{
								File newFile = new File((String)javacpPaths.elementAt(a));

								// A token is dropped when its canonical path equals, or lies
								// under, the canonical path of any given entry, so entries under a given
								// directory are dropped too. For example, "/was/lib/x.jar" is
								// dropped for "/was/lib". getCanonicalPath may throw IOException,
								// which ends the method with xs000913.
								String xsPath = xsFile.getCanonicalPath();
								String newPath = newFile.getCanonicalPath();
								if (xsPath.equals(newPath) || xsPath.startsWith(newPath.endsWith(File.separator) ? newPath : newPath + File.separator))
								{
									copied = true;
									break;
								}
							}

							if (copied == false)
							{
								if (boolSet == false)
								{
									newValue.append(File.pathSeparator);
								}
								else
								{
									boolSet = false;
								}

								// Kept entries are written back as absolute paths rather than as
								// they were originally written.
								newValue.append(xsFile.getAbsolutePath());
							}

						}

						// If boolSet is still true, every token was dropped. That arg is then left
						// unchanged and the search continues to the next -classpath or -cp. Only
						// the first arg that keeps at least one entry is rewritten.
						if (boolSet == false)
						{
							newPathOptVal = newValue.toString();
							GNVXMLDocument.setNodeStringValue(pathOpt, newPathOptVal);

							break; // Arg updated, thus no need to process further.
						}
					}
				}
			}

			// Memory optimization
			argNodes.removeAllElements();
		}
		catch (Throwable theThrowable)
		{
			throw new GXSException("xs000913", new Object[] { theThrowable});
		}
	}

	/**
	 * If newCPEntry is not already present in the old classpath,
	 * the old cp is returned with the new classpath.
	 */
	protected String updateClasspath(String oldClasspath, String newCPEntry)
		throws IOException
	{
		// The old classpath is returned unchanged when an entry with the same canonical path
		// exists. Otherwise the entry is appended as given, not canonicalized. For example, ""
		// plus "x.jar" gives "x.jar" with no leading separator, and "a.jar" plus "x.jar" gives
		// "a.jar:x.jar" on Unix.
		String newClasspath = oldClasspath;

		File newEntry = new File(newCPEntry);
		String newCPEntryCanonicalPath = newEntry.getCanonicalPath();

		boolean entryExists = false;
		StringTokenizer t = new StringTokenizer(oldClasspath, File.pathSeparator);
		while (t.hasMoreTokens())
		{
			String oldEntry = t.nextToken();
			File oldCPEntry = new File(oldEntry);
			String oldCPEntryCanonicalPath = oldCPEntry.getCanonicalPath();
			if ( oldCPEntryCanonicalPath.equals(newCPEntryCanonicalPath) )
			{
				entryExists = true;
				break;
			}
		}

		if (entryExists == false)
		{
			StringBuffer newCP = new StringBuffer(oldClasspath);
			if (oldClasspath.length() > 0)
			{
				newCP.append(File.pathSeparator);
			}
			newCP.append(newCPEntry);
			newClasspath = newCP.toString();
		}

		return newClasspath;
	}

	/*
	 * This method will attempt to see if we can open a TCP connection
	 * to the name server port on the host that is supposed to be our WAS machine.
	 */
	public boolean isServiceRunning()
	{
		boolean retval = false;
		Socket smeSocket = null;
		try
		{
			// A port of -1 means the default 900, which is also miNameServerPort's initial value.
			// The host probed is the admin node name, not msNameServer.
			int port = 900;
			if (miNameServerPort != -1)
			{
				port = miNameServerPort;
			}
			InetAddress targetHost = InetAddress.getByName(msAdminNodeName);
			smeSocket = new Socket(targetHost, port);
			smeSocket.close();
			retval = true;
		}
		catch (Throwable thrown)
		{
			// Any failure, including an unknown host or a refused connection, is only logged and
			// reported as false.
			System.err.println("Exception: " + thrown + " - " + thrown.getMessage());
		}

		return retval;
	}

	/**
	 * This method will take the parts of the WAS version and
	 * create the WAS version as a float (the first three parts
	 * concatenated, followed by a decimal point and the fourth part)
	 * and return whether or not this code supports that version,
	 * i.e. whether it lies between getLowestVersion() (inclusive)
	 * and getHighestVersion() (exclusive).
	 */
	public boolean isWebSphereVersionOK()
	{
		boolean retval = false;

		// Create a buffer for making the number we use later
		// Base it on the values returned word for word, just
		// strip out the native delimiters
		StringBuffer numConstructor = new StringBuffer();
		numConstructor.append(Integer.toString(getVersionPart(1)));
		numConstructor.append(Integer.toString(getVersionPart(2)));
		numConstructor.append(Integer.toString(getVersionPart(3)));
		numConstructor.append('.');
		numConstructor.append(Integer.toString(getVersionPart(4)));

		// Now make a number out of it
		try
		{
			Float theVersion = new Float(numConstructor.toString());

			if (theVersion.floatValue() >= getLowestVersion() &&
				theVersion.floatValue() < getHighestVersion())
			{
				// Check to see if this is the correct version.
				retval = true;
			}
		}
		catch (NumberFormatException forgetAboutIt)
		{
			// We return false if the version cannot be parsed
		}

		return retval;
	}

	/**
	 * This method will return the version of WebSphere which is being
	 * used in the system's classpath.
	 *
	 * @return String, the version of WebSphere
	 */
	public static String getWebSphereVersion()
	{
		return WASSystem.getProductVersion();
	}

	/**
	 * This method will extract a portion of the WebSphere version
	 * string. It will return the nth numeric portion of the version
	 * as an integer. In order for this method to work as designed,
	 * it assumes that the portions of the WebSphere version string
	 * are delimited by periods every step of the way.
	 *
	 * @param portionSelector int, which part of the version to return
	 * @return int, numeric value of the portion of the version selected
	 */
	protected static int getVersionPart(int portionSelector)
	{
		// portionSelector is 1-based, so the first portionSelector-1 tokens are skipped. If the
		// version has fewer parts than that, 0 is returned.
		String currentVersion = getWebSphereVersion();
		StringTokenizer getVersionPart =
			new StringTokenizer(currentVersion,".");
		int returnValue = 0;
		String currentValue = null;
		int currentIndex = 1;
		while (currentIndex < portionSelector &&
			getVersionPart.hasMoreElements())
		{
			currentIndex += 1;
			getVersionPart.nextElement();
		}
		if (getVersionPart.hasMoreElements())
		{
			currentValue = (String) getVersionPart.nextElement();
			returnValue = Integer.parseInt(currentValue);
		}
		return returnValue;
	}


	/**
	 * This method outputs all the variables that are needed in order to make sure
	 * that WebSphere is setup correctly. The output will be done to stderr.
	 */
	private void printEnv()
	{
		System.err.println("***********");
		System.err.println("java.home = " + System.getProperty("java.home"));
		System.err.println("java.class.path = " + System.getProperty("java.class.path"));
		System.err.println("java.version = " + System.getProperty("java.version"));
		System.err.println("com.ibm.CORBA.ConfigURL = " + System.getProperty("com.ibm.CORBA.ConfigURL"));
		System.err.println("server.root = " + System.getProperty("server.root"));
		System.err.println("***********\n");
	}

	/**
	 * Returns the lowest version of WebSphere 4.x this code will run on.
	 *
	 * @return double, the lowest version
	 */
	protected double getLowestVersion()
	{
		return LOWEST_WAS40_VERSION;
	}
	/**
	 * <p>
	 * Returns the upper (exclusive) bound of the WebSphere 4.x versions this code will run on.
	 * </p>
	 *
	 * @return  the highest version
	 */
	protected double getHighestVersion()
	{
		return HIGHEST_WAS40_VERSION;
	}

	/**
	 * Hook for updating the dependent classpath for the specified
	 * application server; this implementation does nothing.
	 *
	 * @param newCP The list of paths for the new class location(s)
	 */
	public void updateDependentClasspath(Vector newCP) throws GXSException
	{
		// Does not need implementation
		return;
	}

	/**
	 * Takes a directory that is a match for an enterprise application
	 * as defined by our destination selector, and copies it where
	 * it has to go. It also create the subordinate jars when
	 * asked to do so during the copy operation.
	 */
	public static void copyEnterpriseDir(File toBeCopied,
		File copyHere, boolean createSubJars)
		throws GXSException
	{
		GNVBaseMessage gMessage;
		try
		{
			// Make the copy for us using the quick and dirty method
			ServerUtils.copyDir(toBeCopied,copyHere,true);

			if (createSubJars)
			{
				// Create the subordinate JARs
				ArchiveDirectoryFilter subJarFilter =
					new ArchiveDirectoryFilter();
				// The jar built inside each archive directory is copied out as a sibling
				// "<name>zz". The directory is then deleted, and the copy is renamed to the
				// directory's own name, so directory "web.war" becomes file "web.war". The
				// temporary name is needed because the file cannot take that name while the
				// directory still exists.
				File[] subArchives = copyHere.listFiles(subJarFilter);
				for (int i=0; i < subArchives.length; i++)
				{
					ServerUtils.createJarFile(subArchives[i].getPath(),subArchives[i].getName());
					File internalDirectory = new File(subArchives[i].getParentFile(),subArchives[i].getName()+"zz"); //NON-NLS-1
					ServerUtils.copyFile(new File(subArchives[i],subArchives[i].getName()),internalDirectory);
					ServerUtils.deleteDirectory(subArchives[i]);
					File archiveFinal = new File(internalDirectory.getParentFile(), subArchives[i].getName());
					// A failed rename raises xs006205, which the catch below rewraps as xs006204.
					if (!internalDirectory.renameTo(archiveFinal))
					{
						gMessage = new GXSMessage("xs006205", new Object[] { internalDirectory.getPath(), archiveFinal.getPath() });
						throw new IOException(gMessage.getText());
					}
				}
			}
		}
		catch (Throwable thrown)
		{
			throw new GXSException("xs006204", new Object[] {
				toBeCopied, copyHere,
				thrown.getClass().getName(),thrown.getMessage()});
		}
	}
	/**
	 * This method will retrieve a list of the enterprise applications
	 * available.
	 *
	 * @return Vector with the names of the enterprise application elements.
	 * @exception GXSException thrown if an error occurs while getting the installed application names
	 */
	public Vector getEntAppNames() throws GXSException
	{
		Vector retVal = new Vector();

		try
		{
			Element[] apps = GXSWSConfigHelper.getEntAppElements( getFullConfigDom());

			for(int i=0;i<apps.length;i++)
			{
				// DOM getAttribute returns "" for a missing attribute, so an application without a
				// name attribute appears as an empty string.
				retVal.add(apps[i].getAttribute("name")); //NON-NLS-1
			}
		}
		catch (Throwable t)
		{
			throw new GXSException("xs006206", new Object[] { t.getClass().getName(), t.getMessage()});
		}

		return retVal;
	}
}
