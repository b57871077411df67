package com.syrorio.b2b.xs.deploy.ws40;

import com.ibm.servlet.util.WASSystem;
import com.ibm.websphere.xmlconfig.XMLConfig;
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

/**
 * This class is responsible for the configuration repository access. It uses
 * the WebSphere XMLConfig object to perform the required tasks.
 */
public class GXSWS40RepositoryAccessor implements Serializable {
  /**
   *
   * The XML config from WebSphere, transient because it is not
   * serializable.
   */
  protected transient XMLConfig mConfig = null;

  /**
   *
   * The name of the administrative node.
   */
  protected String msAdminNodeName = null;

  /**
   *
   * The name server's host name.
   */
  protected String msNameServer = "localhost";

  /**
   *
   * The port number for the name server.
   */
  protected int miNameServerPort = 900;

  /**
   *
   * The application server name.
   */
  protected String msAppServer = null;

  /**
   * Configuration DOM object used for retrieving all of the servers.
   * It is exported only once and then kept.
   */
  private transient Document mConfigDom = null;

  /**
   * The DOM object used to collect the updates to the configuration.
   * This DOM object is copied to the XMLConfig object in one big
   * operation when the updates are completed for the configuration.
   */
  private transient Document mDeployDom = null;

  /**
   * Has the connect() been successfully performed?
   */
  private transient boolean mbConnected = false;

  /**
   * the lowest version of WebSphere that this code will run against,
   * reported in the invalid version message
   */
  private final double LOWEST_WAS_VERSION = 302.2;

  /**
   * the highest version of WebSphere that this code will run
   * against.
   */
  private final double HIGHEST_WAS_VERSION = 350.00;


  /**
   * Empty constructor
   */
  public GXSWS40RepositoryAccessor() {
  }

  /**
   * Connect to the configuration repository of a WebSphere
   * server. If the method is unable to connect for some reason it will throw.
   *
   * @exception GXSException Thrown if a problem occurs while trying to
   * connect to the repository.
   */
  public void connect()
      throws GXSException {

    // Any failure after the version check is caught below and rethrown as xs000903, so callers see
    // one error code for name server, node and XMLConfig problems alike.
    GXSMessage lerr = null;

    // first we need to check the version of WebSphere
    if (isWebSphereVersionOK() == false) {
      // The version check runs before any network access, so an unsupported WebSphere version is
      // reported even when the admin node is unreachable.
      System.err.println("*** Invalid version exception about to be thrown Version: " +
                         getWebSphereVersion() + " ***");
      throw new GXSException("xs000912",
                             new Object[] {getWebSphereVersion(), new Float(LOWEST_WAS_VERSION)});
    }

    // The connected flag is set only after this block completes without throwing, so a failed
    // connect leaves isConnected() false.
    try {
      // check to see if necessary services are running
      if (isServiceRunning() == false) {
        lerr = new GXSMessage("xs000914",
                              new Object[] {msAdminNodeName, Integer.toString(miNameServerPort)});
        throw new IllegalStateException(lerr.getText());
      }

      // check to see if the single admin node style is set and do
      // not try and connect to the name server.
      String lsSingleInd = System.getProperty("xcs.single");
      // A null name server, a port of -1 or the system property xcs.single set to "true" selects
      // the local constructor, which takes no name server or port.
      if (msNameServer == null || miNameServerPort == -1 ||
          (lsSingleInd != null && lsSingleInd.equals("true"))) {
        // get configuration object
        mConfig = new XMLConfig(msAdminNodeName, true);

      }
      else {
        // get configuration object
        mConfig = new XMLConfig(msAdminNodeName, true, msNameServer,
                                miNameServerPort);
      }

      // The connected flag must not be set unless a configuration object exists, because later
      // calls use mConfig without a null check.
      if (mConfig == null) {
        lerr = new GXSMessage("xs000915");
        throw new IllegalStateException(lerr.getText());
      }
    }
    catch (Throwable th) {
      // The underlying cause is printed to standard error here, since only the wrapped xs000903
      // exception reaches the caller.
      lerr = new GXSMessage("xs000916", new Object[] {th});
      System.err.println(lerr.getText());
      throw new GXSException("xs000903", new Object[] {th});
    }
    mbConnected = true;
  }

  /**
   * Does the configuration that was loaded or whatever operation has an associated
   * warnings object?
   *
   * @return the boolean indicator, true indicates warnings, false them ain't no warnings.
   */
  public boolean hasWarnings() {
    boolean lretInd = false;
    // This returns false before connect() and after disconnect(), because mConfig is null at those
    // times.
    if (mConfig != null && mConfig.getNoOfWarnings() > 0) {
      lretInd = true;
    }
    return lretInd;
  }

  /**
   * Does the configuration that was loaded or whatever operation has an associated
   * errors object?
   *
   * @return the boolean indicator, true indicates errors, false them ain't no errors.
   */
  public boolean hasErrors() {
    boolean lretInd = false;
    if (mConfig != null && mConfig.getNoOfErrors() > 0) {
      lretInd = true;
    }
    return lretInd;
  }

  /**
   * Get the enumeration of any warnings that may be due to an operation performed on this
   * object.
   *
   * @return the enumeration of all the warnings, if there is any none, then the empty
   * enumeration is returned.
   */
  public Enumeration getWarnings() {
    Enumeration lretEnum = null;
    // The check goes through hasWarnings() so that an unconnected accessor returns an empty
    // enumeration instead of failing on a null mConfig.
    if (hasWarnings() == true) {
      lretEnum = mConfig.getWarnings().elements();
    }
    else {
      lretEnum = new Vector().elements();
    }
    return lretEnum;
  }

  /**
   * Get the enumeration of any errors that may be due to an operation performed on this
   * object.
   *
   * @return the enumeration of all the errors, if there is any none, then the empty
   * enumeration is returned.
   */
  public Enumeration getErrors() {
    Enumeration lretEnum = null;
    // As with warnings, the check goes through hasErrors() so that a null mConfig yields an empty
    // enumeration.
    if (hasErrors() == true) {
      lretEnum = mConfig.getErrors().elements();
    }
    else {
      lretEnum = new Vector().elements();
    }
    return lretEnum;
  }

  /**
   * Disconnect from the repository, even if it is not actually
   * connected, no problem.
   */
  public void disconnect() {
    // Dropping the cached export forces the next getFullConfigDom() after a reconnect to fetch a
    // fresh copy. The update DOM is kept.
    mConfig = null;
    mbConnected = false;
    mConfigDom = null;
  }

  /**
   * This method will report whether or not the applications are
   * in the connected state or not.
   *
   * @return the boolean value, true is connected, false is not.
   */
  public boolean isConnected() {
    return mbConnected;
  }

  /**
   * Get the full configuration as a DOM tree. This also stores the
   * results in the object for future access. Whenever someone wants
   * to access the complete configuration it should be done through
   * this method and never called directly on the XMLConfig object;
   * this method keeps the exported result so the export runs only once.
   */
  public Document getFullConfigDom() throws GXSException {
    try {
      // The export is cached until disconnect(), so configuration changes made on the server after
      // the first call are not seen here.
      if (isConnected() && mConfigDom == null) {
        mConfigDom = mConfig.executeFullExport();
      }
      else if (isConnected() == false && mConfigDom == null) {
        GXSMessage lerr = new GXSMessage("xs000917");
        throw new IllegalStateException(lerr.getText());
      }
    }
    catch (Throwable ex) {
      // The IllegalStateException thrown above is also caught and wrapped as xs000901, so callers
      // only ever see GXSException.
      throw new GXSException("xs000901", new Object[] {ex.getClass().getName(),
                             ex.getMessage()});
    }
    return mConfigDom;
  }

  /**
   * Return the application server names for the server,
   * this it the name of each application server of the admin node.
   *
   * @return a Vector of Strings with the names of all the app servers.
   */
  public Vector getAppServerNames()
      throws GXSException {

    Vector lRetNames = new Vector();

    try {
      Document lDom = getFullConfigDom();
      // A null export is treated as a failure. Any warnings and errors from XMLConfig are printed
      // first because the exception carries no details.
      if (lDom == null) {
        if (hasWarnings() == true) {
          System.err.println("*** Warnings: ");
          Enumeration lEnum = getWarnings();
          while (lEnum.hasMoreElements()) {
            System.err.println( (String) lEnum.nextElement());
          }
          System.err.println("End of Warnings ***");
        }

        if (hasErrors() == true) {
          System.err.println("*** Errors: ");
          Enumeration lEnum = getErrors();
          while (lEnum.hasMoreElements()) {
            System.err.println( (String) lEnum.nextElement());
          }
          System.err.println("End of Errors ***");
        }
        throw new IllegalStateException(
            "Configuration DOM is null, unable to retrieve the server names.");
      }

      // When no admin node name is set, the result is an empty Vector rather than an error.
      if (msAdminNodeName != null) { // if null return empty Vector
        Enumeration lEnum = GXSWSConfigHelper.getAppServerNames(lDom,
            msAdminNodeName);
        while (lEnum.hasMoreElements()) {
          String lsName = (String) lEnum.nextElement();
          lRetNames.addElement(lsName);
        }
      }
    }
    catch (Exception ex) {
      throw new GXSException("xs000902", new Object[] {ex.getClass().getName(),
                             ex.getMessage()});
    }
    return lRetNames;
  }

  /**
   * Return the virtual host names for the server. This is the list of the hostnames
   * that the application server will respond to for HTTP requests.
   *
   * @return a Vector of strings with the names of all the virtual hosts for the
   * application servers admin node.
   */
  public Vector getVirtualHostNames()
      throws GXSException {

    Vector lRetNames = new Vector();

    try {
      // need for the DOM tree
      Document lDom = getFullConfigDom();
      // If the export is null, the NullPointerException here is wrapped as xs000908.
      Element lRootNode = lDom.getDocumentElement();

      Enumeration lEnum = GXSWSConfigHelper.getVirtualHostNames(lRootNode);
      while (lEnum.hasMoreElements()) {
        String lsName = (String) lEnum.nextElement();
        lRetNames.addElement(lsName);
      }
    }
    catch (Exception ex) {
      throw new GXSException("xs000908", new Object[] {ex});
    }

    return lRetNames;
  }

  /**
   * Set the name of the application server to work with on the update dom.
   *
   * @param aName the string containing the application server name.
   */
  public void setAppServerName(String aName) {
    msAppServer = aName;
  }

  /**
   * Set the name of the name server on which to operate.
   *
   * @param aName the name server string.
   */
  public void setNameServer(String aName) {
    msNameServer = aName;
  }

  /**
   * Set the name server port.
   *
   * @param aPort the integer value of the port number for the name server.
   */
  public void setNameServerPort(int aPort) {
    miNameServerPort = aPort;
  }

  /**
   * Get the name server port.
   *
   * @return int the name server port
   */
  public int getNameServerPort() {
    return miNameServerPort;
  }

  /**
   * Set the the name of the admin node.
   *
   * @param aName the admin node name string.
   */
  public void setAdminNodeName(String aName) {
    msAdminNodeName = aName;
  }

  /**
   * Get the name of the admin node.
   */
  public String getAdminNodeName() {
    return msAdminNodeName;
  }

  /**
   * This method sets the DOM object that will be used to collect the
   * update actions.
   *
   * @param aDom the DOM object for the update actions.
   */
  public void setUpdateDom(Document aDom) {
    mDeployDom = aDom;
  }

  /**
   * This method will return the current updated DOM to allow the comparison
   * of the transactions to occur.
   *
   * @return the DOM object representing all of the updates to perform on
   * the configuration
   */
  public Document getUpdateDom() {
    return mDeployDom;
  }

  /**
   * Perform the actual update in the configuration repository on the actual
   * WebSphere server.
   *
   * @exception GXSException Thrown if an exception occurs performing the update.
   */
  public void performUpdate()
      throws GXSException {

    GXSMessage lerr = null;

    // check to see if all the necessary setup exists before
    // trying to call import on the XML config object.
    try {
      // The update DOM is imported in one call. Nothing is sent to the server until this method
      // runs.
      if (isConnected() && mDeployDom != null) {
        mConfig.importDOM(mDeployDom.getDocumentElement());
      }
      else {
        // Not being connected is checked before a missing update DOM, so xs000917 takes precedence
        // when both conditions hold.
        if (isConnected() == false) {
          lerr = new GXSMessage("xs000917");
          throw new IllegalStateException(lerr.getText());
        }
        else if (mDeployDom == null) {
          lerr = new GXSMessage("xs000918");
          throw new IllegalStateException(lerr.getText());
        }
      }
    }
    catch (Exception ex) {
      throw new GXSException("xs000904", ex);
    }
  }

  /**
   * Copy the dependent classpath value of the admin node from the full
   * configuration into the update DOM, building the update DOM if needed.
   *
   * @exception GXSException Thrown if an problem occurs while trying to
   * modify the DOM tree.
   */
  protected void copyDependentClasspath()
      throws GXSException {
    try {
      // Get the update DOM, if it is null then the DOM tree
      // has not been built, so build it
      Document ldom = getUpdateDom();
      // Either path can create the update DOM lazily, so the copy and classpath methods can be
      // called in any order.
      if (ldom == null) {
        ldom = GXSWSConfigHelper.createBaseUpdateDom(msAdminNodeName);
        setUpdateDom(ldom);
      }
      Element ladminNode = GXSWSConfigHelper.getAdminNodeElement(ldom,
          msAdminNodeName);
      // The admin node is marked with action "update" so the import changes the existing node
      // instead of defining a new one.
      ladminNode.setAttribute("action", "update");
      // A new dependent-classpath element is appended on every call. Calling this twice adds two
      // elements to the update DOM.
      Element lcpyDepClpath = ldom.createElement("dependent-classpath");
      ladminNode.appendChild(lcpyDepClpath);

      Document lsrcDom = getFullConfigDom();

      Element lsrcAdmin = GXSWSConfigHelper.getAdminNodeElement(lsrcDom,
          msAdminNodeName);
      Vector lsrcDepClasses = GXSWSConfigHelper.getChildElements(lsrcAdmin,
          "dependent-classpath", false);
      // When the source has no dependent-classpath, the element copied into the update DOM stays
      // empty.
      if (lsrcDepClasses.isEmpty() == false) {
        Element lsrcDepClpath = (Element) lsrcDepClasses.firstElement();
        String ldepVal = GXSWSConfigHelper.getNodeValue(lsrcDepClpath);

        if (ldepVal != null) {
          lcpyDepClpath.appendChild(ldom.createTextNode(ldepVal));
        }
      }
    }
    catch (Throwable th) {
      throw new GXSException("xs000910", new Object[] {th.getMessage()}, th);
    }
  }

  /**
   * Update the classpath for the application server with the paths
   * specified in the collection.
   *
   * @param aPaths the vector of strings of all the paths to add
   * to the classpath.
   * @exception GXSException Thrown if an exception occurs updating
   * the classpath.
   */
  public void updateAppServerClasspath(Vector aPaths)
      throws GXSException {
    // Existing command line arguments are copied first, so the imported application server keeps
    // its current arguments next to the new classpath.
    try {
      // copy the existing command line arguments into the update DOM first
      copyCommandLineElements();

      Document ldom = getUpdateDom();
      if (ldom == null) {
        ldom = GXSWSConfigHelper.createBaseUpdateDom(msAdminNodeName);
        setUpdateDom(ldom);
      }
      Element lappServer = null;

      Element ladminNode = GXSWSConfigHelper.getAdminNodeElement(ldom,
          msAdminNodeName);
      // find the application server in the new tree
      lappServer = GXSWSConfigHelper.getAppServerElement(ladminNode,
          msAppServer);
      if (lappServer == null) {
        lappServer = GXSWSConfigHelper.createAppServerElement(ldom, ladminNode,
            msAppServer);
      }

      // ok, we created the base tree, now if there is a classpath tree
      // element we need to add the path to the classpath value.
      Element lclNode = GXSWSConfigHelper.getClasspathElement(lappServer);
      // The classpath element is created here when missing, so the value read next always comes
      // from an element that exists.
      if (lclNode == null) {
        lclNode = GXSWSConfigHelper.createClasspathElement(ldom, lappServer);
      }

      // get the current classpath value to extend
      String lsrcClpath = GXSWSConfigHelper.getClasspathValue(lclNode);

      Enumeration lenum = aPaths.elements();
      // Each path is appended only when its canonical form is absent. For example, "a" plus paths
      // ["b", "a"] gives "a" + pathSeparator + "b".
      String lclpath = new String(lsrcClpath);
      while (lenum.hasMoreElements()) {
        String lpath = (String) lenum.nextElement();
        lclpath = updateClasspath(lclpath, lpath);
      }
      GXSWSConfigHelper.setClasspathValue(ldom, lappServer, lclpath);
    }
    catch (Throwable th) {
      throw new GXSException("xs000905", new Object[] {th});
    }
  }

  /**
   * Copy the command line arguments of the application server,
   * including the classpath, into the update DOM tree.
   *
   * @exception GXSException throw if communication failures occur.
   */
  private void copyCommandLineElements() throws GXSException {
    try {
      // Get the update DOM, if it is null then the DOM tree
      // has not been built, so build it
      Document ldom = getUpdateDom();
      // This creates the same lazily built base update DOM as updateAppServerClasspath, so both
      // methods write into one tree.
      if (ldom == null) {
        ldom = GXSWSConfigHelper.createBaseUpdateDom(msAdminNodeName);
        setUpdateDom(ldom);
      }

      Element ladminNode = GXSWSConfigHelper.getAdminNodeElement(ldom,
          msAdminNodeName);
      Element lappServer = GXSWSConfigHelper.getAppServerElement(ladminNode,
          msAppServer);

      if (lappServer == null) {
        lappServer = GXSWSConfigHelper.createAppServerElement(ldom, ladminNode,
            msAppServer);
      }

      // ok, we created the base tree, now make sure there is a
      // command line element to copy the arguments into.
      Element lclNode = GXSWSConfigHelper.getCommandLineElement(lappServer);
      if (lclNode == null) {
        lclNode = GXSWSConfigHelper.createCommandLineElement(ldom, lappServer);
      }

      // now that we have created the base command-line element in the new tree
      // get the elements off the full tree and copy to the new one.
      Document lsrcDom = getFullConfigDom();

      Element lsrcAdmin = GXSWSConfigHelper.getAdminNodeElement(lsrcDom,
          msAdminNodeName);
      Element lsrcApp = GXSWSConfigHelper.getAppServerElement(lsrcAdmin,
          msAppServer);
      // If the application server is missing from the full configuration, lsrcApp is null and the
      // failure here is wrapped as xs000909.
      Element lsrcClElem = GXSWSConfigHelper.getCommandLineElement(lsrcApp);

      // ok, now we have the element it is time to copy the stuff
      Vector largs = GXSWSConfigHelper.getChildElements(lsrcClElem, "arg", false);
      if (largs != null) {
        Enumeration e = largs.elements();
        while (e.hasMoreElements()) {
          Element larg = (Element) e.nextElement();
          String largVal = GXSWSConfigHelper.getNodeValue(larg);
          Element lnewArg = ldom.createElement("arg");
          lnewArg.appendChild(ldom.createTextNode(largVal));
          lclNode.appendChild(lnewArg);
        }
      }
      largs.removeAllElements();
    }
    catch (Throwable th) {
      throw new GXSException("xs000909", new Object[] {th});
    }
  }

  /**
   * This method will remove the original paths from all the paths that were
   * specified on the command line with the -classpath or -cp arguments.
   *
   * @param aPaths the vector of the original path locations on disk
   * @exception GXSException throw on communication errors or processing errors.
   */
  public void removeOriginalCLPaths(Vector aPaths) throws GXSException {
    removeOriginalCLPaths(aPaths, msAdminNodeName, msAppServer);
  }

  /**
   * This method will remove the original paths from all the paths that were
   * specified on the command line with the -classpath or -cp arguments.
   *
   * @param aPaths the vector of the original path locations on disk
   * @param asAdminNodeName the name of the admin node.
   * @param asAppServer the name of the application server.
   * @exception GXSException throw on communication errors or processing errors.
   */
  public void removeOriginalCLPaths(Vector aPaths, String asAdminNodeName,
                                    String asAppServer) throws GXSException {
    try {
      // This edits the cached full configuration DOM in place, not the update DOM, so the change
      // is visible to later reads of getFullConfigDom().
      Document ldom = getFullConfigDom();
      if (ldom == null) {
        return;
      }
      Element ladminNode = GXSWSConfigHelper.getAdminNodeElement(ldom,
          asAdminNodeName);
      Element lappServer = GXSWSConfigHelper.getAppServerElement(ladminNode,
          asAppServer);
      if (lappServer == null) {
        return;
      }
      Element lclNode = GXSWSConfigHelper.getCommandLineElement(lappServer);
      if (lclNode == null) {
        return;
      }

      // ok, now we have the element it is time to check the arguments
      Vector largs = GXSWSConfigHelper.getChildElements(lclNode, "arg", false);
      if (largs != null) {
        for (int i = 0; i < largs.size(); i++) {
          Element larg = (Element) largs.elementAt(i);
          String largVal = GXSWSConfigHelper.getNodeValue(larg);
          // A -classpath or -cp argument as the last arg makes elementAt(i + 1) throw, and the
          // exception is reported as xs000913.
          if ("-classpath".equals(largVal) ||
              "-cp".equals(largVal)) {
            // here we will set next arg
            larg = (Element) largs.elementAt(i + 1);
            largVal = GXSWSConfigHelper.getNodeValue(larg);
            StringBuffer lnewcl = new StringBuffer();
            boolean lfirst = true;
            StringTokenizer ltokzer = new StringTokenizer(largVal,
                File.pathSeparator);
            while (ltokzer.hasMoreTokens()) {
              File lindPath = new File(ltokzer.nextToken());
              boolean lfound = false;
              for (int z = 0; z < aPaths.size(); z++) {
                File lexclPath = new File( (String) aPaths.elementAt(z));
                // The match is by canonical path, equal or beneath, so an excluded directory
                // also removes every entry beneath it.
                String lsIndPath = lindPath.getCanonicalPath();
                String lsExclPath = lexclPath.getCanonicalPath();
                if (lsIndPath.equals(lsExclPath) || lsIndPath.startsWith(
                    lsExclPath.endsWith(File.separator) ? lsExclPath : lsExclPath + File.separator)) {
                  // here the individual path has a directory reference that
                  // is part of the classpath of the module, so ignore
                  // adding it to the new path
                  lfound = true;
                  break;
                }
              }
              // if we didn't find it, add to path else next one
              if (lfound == false) {
                if (lfirst == false) {
                  lnewcl.append(File.pathSeparator);
                }
                else {
                  lfirst = false;
                }
                // Entries that are kept are written back as absolute paths, so relative entries in
                // the original value change form.
                lnewcl.append(lindPath.getAbsolutePath());
              }
            } // end while

            // if we have some, then change
            if (lfirst == false) {
              GNVXMLDocument.setNodeStringValue(larg, lnewcl.toString());
              // Only the first -classpath or -cp argument is rewritten.
              break;
            }
          }
        }
      }
      largs.removeAllElements();
    }
    catch (Throwable th) {
      throw new GXSException("xs000913", new Object[] {th});
    }
  }

  /**
   * Update of the dependent classpath; currently this does nothing.
   *
   * @param aPaths the vector of paths to add
   * @exception GXSException throw if problem occurs.
   */
  public void updateDependentClasspath(Vector aPaths) throws GXSException {
  }

  /**
   * This method will add the given path element to the classpath if it
   * does not yet exist in the location.
   *
   * @param aClasspath the original classpath string value.
   * @param aPath a String representing the path.
   * @return the resulting classpath.
   */
  protected String updateClasspath(String aClasspath, String aPath) throws
      IOException {
    String lretPath = aClasspath;
    String lpart = null;
    // Paths are compared in canonical form, so "./x" and "x" count as the same entry. The appended
    // value is aPath as given, not its canonical form.
    String lpath = new File(aPath).getCanonicalPath();

    // we only add a path if it does not exist yet, so
    // look for it, if it does exist, then don't add it.
    boolean existsInPath = false;
    StringTokenizer lst = new StringTokenizer(aClasspath, File.pathSeparator);
    while (lst.hasMoreTokens()) {
      lpart = lst.nextToken();
      String lpartComp = new File(lpart).getCanonicalPath();
      if (lpartComp.equals(lpath)) {
        existsInPath = true;
        break;
      }
    }

    if (existsInPath == false) {
      StringBuffer lclasspath = new StringBuffer(aClasspath);
      // This avoids a leading separator when the starting classpath is empty.
      if (aClasspath.length() > 0) {
        lclasspath.append(File.pathSeparator);
      }
      lclasspath.append(aPath);
      lretPath = lclasspath.toString();
    }
    return lretPath;
  }

  /**
   * Test to see if the service is running.
   *
   * @return the boolean indicate if the service is running, true
   * if it is, false if it is not running.
   */
  public boolean isServiceRunning() {
    boolean lretInd = false;
    Socket lsrvcSocket = null;
    try {
      // Port 900 is used when the name server port is -1, which matches the default value of
      // miNameServerPort.
      int lport = 900;
      if (miNameServerPort != -1) {
        lport = miNameServerPort;
      }

      // The probe connects to the admin node host, not to msNameServer, and a null admin node name
      // resolves to the local host.
      InetAddress laddr = InetAddress.getByName(msAdminNodeName);
      lsrvcSocket = new Socket(laddr, lport);
      lsrvcSocket.close();
      lretInd = true;
    }
    catch (Throwable th) {
      // Any failure, including an unknown host or a refused connection, is reported as the service
      // not running.
      System.err.println("Exception: " + th + " - " + th.getMessage());
    }

    return lretInd;
  }

  /**
   * Will test to see if the WebSphere version being used lies within the
   * range supported by this adapter.
   *
   * @return the boolean indicating whether or not this is true, true if it is,
   * false if it is not.
   */
  public boolean isWebSphereVersionOK() {
    boolean lretInd = false;
    StringBuffer lver = new StringBuffer();
    lver.append(Integer.toString(getVersionPart(1)));
    lver.append(Integer.toString(getVersionPart(2)));
    lver.append(Integer.toString(getVersionPart(3)));
    lver.append('.');
    lver.append(Integer.toString(getVersionPart(4)));

    try {
      float lnumVer = new Float(lver.toString()).floatValue();
      // The lower bound is inclusive and the upper bound exclusive. Subclasses change the range by
      // overriding the two getters, not by changing these fields.
      if (lnumVer >= getLowestVersion() && lnumVer < getHighestVersion()) {
        lretInd = true;
      }
    }
    catch (NumberFormatException nfe) {
    }

    return lretInd;
  }

  /**
   * Retrieve the version of WebSphere that this code is running on.
   *
   * @return String the version string value of WebSphere or NULL.
   */
  public static String getWebSphereVersion() {
    String lretVer = null;
    lretVer = WASSystem.getProductVersion();
    return lretVer;
  }

  /**
   * Get the version part, major.minor.update.express value according to
   * which version value is specified by the aPart.
   *
   * @param aPart a value from 1-4 for which part to get
   * @return an int the value for the part specified.
   */
  protected static int getVersionPart(int aPart) {
    String lver = getWebSphereVersion();
    // A null version string makes this constructor throw. isWebSphereVersionOK() catches only
    // NumberFormatException, so that failure reaches connect() uncaught.
    StringTokenizer ltok = new StringTokenizer(lver, ".");
    String lpart = null;
    int lpartVal = 0;

    int i = 1;
    // Tokens before the requested part are skipped. A missing part yields 0, so "4.0" is read as
    // 4.0.0.0.
    while (i < aPart && ltok.hasMoreElements()) {
      ++i;
      lpart = (String) ltok.nextElement();
    }
    if (ltok.hasMoreElements()) {
      lpart = (String) ltok.nextElement();
      // A non-numeric part throws NumberFormatException, which isWebSphereVersionOK() treats as an
      // unsupported version.
      lpartVal = Integer.parseInt(lpart);
    }

    return lpartVal;
  }

  /**
   * Method to print out a bunch of environment stuff.
   *
   */
  private void printEnv() {
    System.err.println("***********");
    System.err.println("java.home = " + System.getProperty("java.home"));
    System.err.println("java.class.path = " +
                       System.getProperty("java.class.path"));
    System.err.println("java.version = " + System.getProperty("java.version"));
    System.err.println("com.ibm.CORBA.ConfigURL = " +
                       System.getProperty("com.ibm.CORBA.ConfigURL"));
    System.err.println("server.root = " + System.getProperty("server.root"));
    System.err.println("***********\n");
  }

  /**
   * the LOWEST_WAS40_VERSION is the lowest WebSphere version number that
   * is accepted by the version check.
   */
  protected final double LOWEST_WAS40_VERSION = 400;

  /**
   * the HIGHEST_WAS40_VERSION is the first WebSphere version number that
   * is no longer accepted by the version check.
   */
  protected final double HIGHEST_WAS40_VERSION = 450;

  /**
   * the lowest version of WebSphere that this code will run against
   *
   * @return double containing LOWEST_WAS40_VERSION
   */
  protected double getLowestVersion() {
    return LOWEST_WAS40_VERSION;
  }

  /**
   * the version of WebSphere from which on this code will no longer run
   *
   * @return double containing HIGHEST_WAS40_VERSION
   */
  protected double getHighestVersion() {
    return HIGHEST_WAS40_VERSION;
  }

  /**
   * This static method copies a deployed enterprise application directory
   * to the target directory.  Also, if conversion of archive directories to
   * archive files is requested, each archive directory is replaced by a
   * file of the same name built from its contents.
   *
   * <br>
   * By setting this to static, we can call it, even if WAS isn't initialized
   * <br>
   *
   * @param aSourceDir The directory where the original .ear is located
   * @param aTargetDir The directory where the copy is written to
   * @param abConvertWars true if conversion of archive directories is necessary
   * @exception GXSException if an uncorrectable error occurred
   */
  public static void copyEnterpriseDir(File aSourceDir, File aTargetDir,
                                       boolean abConvertWars) throws
      GXSException {
    GXSMessage lMsg = null;
    try {
      // The copy is made before any conversion, so archive directories are converted only in the
      // target and the source is left as it was.
      ServerUtils.copyDir(aSourceDir, aTargetDir, true);
      if (abConvertWars == true) {
        ArchiveDirectoryFilter aFilter = new ArchiveDirectoryFilter();
        // listFiles returns null when aTargetDir is not a directory. The resulting
        // NullPointerException is reported as xs006204.
        File[] lArchiveList = aTargetDir.listFiles(aFilter);
        for (int i = 0; i < lArchiveList.length; i++) {
          // build the archive file inside the archive directory
          ServerUtils.createJarFile(lArchiveList[i].getPath(),
                                    lArchiveList[i].getName());

          // the process below uses the filename with "zz" as a holding file,
          // then removes the directory and renames the file to its name
          File lArchive = new File(lArchiveList[i].getParentFile(),
                                   lArchiveList[i].getName() + "zz");
          File lTmpArch = new File(lArchiveList[i], lArchiveList[i].getName());
          ServerUtils.copyFile(lTmpArch, lArchive);
          ServerUtils.deleteDirectory(lArchiveList[i]);
          File lFinalArchive = new File(lArchive.getParentFile(),
                                        lArchiveList[i].getName());
          // If the rename fails, the archive remains under its "zz" name and the directory is
          // already gone.
          if (!lArchive.renameTo(lFinalArchive)) {
            lMsg = new GXSMessage("xs006205",
                                  new Object[] {lArchive.getPath(),
                                  lFinalArchive.getPath()});
            throw new IOException(lMsg.getText());
          }
        }
      }

    }
    catch (Throwable th) {
      throw new GXSException("xs006204",
                             new Object[] {aSourceDir, aTargetDir,
                             th.getClass().getName(), th.getMessage()});
    }

  }

  /**
   * This method will get the Enterprise Application names (not Enterprise Archive name)
   * from the configuration.
   * <br>
   *
   * @return Vector The collection of Strings which are the Enterprise Application
   * names.
   * @exception GXSException if an uncorrectable error occurred
   */
  public Vector getEntAppNames() throws GXSException {
    Vector lCol = new Vector();
    try {
      Document lSrcDoc = getFullConfigDom();
      // Only each element's name attribute is collected. An element without one contributes an
      // empty string.
      Element[] lEntApps = GXSWSConfigHelper.getEntAppElements(lSrcDoc);
      for (int i = 0; i < lEntApps.length; i++) {
        lCol.add(lEntApps[i].getAttribute("name"));
      }
    }
    catch (Throwable th) {
      throw new GXSException("xs006206",
                             new Object[] {th.getClass().getName(),
                             th.getMessage()});
    }
    return lCol;

  }

}
