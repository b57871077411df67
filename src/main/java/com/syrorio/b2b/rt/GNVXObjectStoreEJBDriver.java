package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.ostore.IGXSEJBResource;
import com.syrorio.b2b.xs.ostore.IGXSEJBResourceHome;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

/**
 *
 * @shortdesc EJB ObjectStore resource driver
 *
 */

public class GNVXObjectStoreEJBDriver extends GNVXObjectStoreClassLoaderDriver12
{
  protected IGXSEJBResourceHome mResBeanHome = null; // EJB home object reference
  // static stuff to determine JNDI name:
  public static final String PRE_JNDI_VAL  = "com/syrorio/b2b/xs/ostore/";
  public static final String POST_JNDI_VAL = "/ResourceBean";
  public static final String BEAN_NAME     = "ResourceBean";

  // String indicating the Initial Context value that was passed into to the
  // Object Store Driver through the Constructor, if any.
  private String msOrigInitialContext = null;

  // Class vars...
  static Class resourceHomeClass; // cached

  /**
   * Default constructor
   */
  public GNVXObjectStoreEJBDriver()
  {
    super();
    setDriverName(GNVXObjectStoreFactory.EJB_DRIVER_NAME);
  }
  /**
   * Constructor.
   *
   * @param paramsList driver parameters as key/value pairs
   * @throws GNVException thrown if the parameters cannot be processed
   */
  public GNVXObjectStoreEJBDriver(Hashtable paramsList) throws GNVException
  {
    this(); // call default constructor
    processParamList(paramsList);
  }
  /**
   * Protected constructor to clone object store driver
   * @param baseDriver Base driver
   */
  protected GNVXObjectStoreEJBDriver(GNVXObjectStoreEJBDriver baseDriver)
  {
    super(baseDriver); // call super function
    // The copy shares the base driver's EJB home, so setInitialContext on the copy returns early
    // and never looks up a home for its own context.
    mResBeanHome = baseDriver.mResBeanHome;

    // If we don't have a record of the original InitialContext that was passed
    // into the Object Store Driver constructor, save that value for later usage:
    this.msOrigInitialContext = baseDriver.msOrigInitialContext;
    if (this.msOrigInitialContext == null)
    {
      this.msOrigInitialContext = baseDriver.getInitialContext();
    }
  }
  /**
   * Returns an input stream to an item in the Object Store
   *
   * @param resName resource name
   * @return input stream to the resource, or null if it cannot be read
   */
  public InputStream getResourceAsStream(String resName)
  {
    InputStream resIS = null;

    if (resName != null)
    {
      IGXSEJBResource ejbProxy = null;
      try
      {
        byte[] resBytes = null;
        // Get an instance of the ResourceBean:
        ejbProxy = getResourceAccessor();
        // Have the bean get and return byte array of resource:
        resBytes = ejbProxy.getResource(resName);
        // Create and return Byte Array InputStream using resource byte array:
        resIS = new ByteArrayInputStream(resBytes);
      }
      catch (Throwable gboe)
      {  // Throwable cuz of the RemoteExc, etc.
        // catch and log exceptions...
        GNVMsgDebug.printError(
          "*** EJB ObjectStoreDriver getResourceAsStream() exception ***");
        GNVMsgDebug.printError(gboe);
      }
      finally
      {
        // Try cleaning up ("removing") the EJB bean instance:
        try
        {
          // The bean is removed even when getResource failed, so each call holds a bean instance
          // only for its own duration; a failure to remove does not change the result.
          if (ejbProxy != null)
            ((EJBObject) ejbProxy).remove();
        }
        catch (Exception ignore) { /* ignored */ }
      }
    }

    return resIS;
  }
 /**
  * Returns an InputStream for the specified External Stream Object
  *
  * @param extStreamName External Stream Object name
  * @return InputStream containing External Stream Object
  * @exception GNVException thrown if an error occurs
  */
  public InputStream getExtStreamObject(String extStreamName)
    throws GNVException
  {
    InputStream resIS = null;

    try
    {
      // Get an InputStream to a resource from the ObjectStore using the
      // object store specific implementation.
      if ( extStreamName.startsWith(getInitialContext()) )
        resIS = getResourceAsStream(extStreamName);

      // A null from the bean, or a name outside the context, falls back to the parent lookup.
      if (resIS == null)
        resIS = super.getExtStreamObject(extStreamName);
      else
        if (resIS != null && resIS.available()==0)
        {
          // Close empty input stream:
          resIS.close();
          resIS = null;
        }
    }
    catch (IOException ie)
    {
      throw new GNVRuntimeException("rt007402", new Object[] { extStreamName });
    }

    return resIS;
  }
  /**
   * Sets the location in the ObjectStore to client's base directory
   *
   * @param pInitialContext client's base directory
   * @exception GNVException thrown if the INITIAL_CONTEXT cannot be reset
   *
   * Note:  If pInitialContext is null, it resets back to base directory
   */
  public void setInitialContext(String pInitialContext)
    throws GNVException
  {
    super.setInitialContext(pInitialContext); // call super function
    // Once a home exists, changing the context keeps the old home, so later resource calls still
    // go to the bean resolved for the first context.
    if (mResBeanHome != null)
      return; // nothing to do
      // We might have to lookup EJB home ref based on new initialContext...
    try
    {
      // Get EJB resource home reference that will be common for all
      // resources under specified initialContext:
      this.mResBeanHome = getResBeanHomeRef(getJndiName(pInitialContext));
    }
    catch (Throwable t)
    {
      throw
        new GNVException("rt007411", new Object[] {pInitialContext,
        t.getClass().getName(), t.getMessage()});
    }
  }
  /**
   * Get Home Reference for Resource Bean
   * @param jndiName
   * @return IGXSEJBResourceHome
   * @exception GNVException thrown if an error occurs
   */
  protected IGXSEJBResourceHome getResBeanHomeRef(String jndiName)
    throws GNVException
  {
    IGXSEJBResourceHome resBeanHome = null;

    try
    {
      // Check specified Jndi name:
      if (GNVStringUtil.isEmpty(jndiName))
      {
        throw new IllegalArgumentException(
          new GNVMessage("rt007412", new Object[] { jndiName }).getText());
      }
      // Get Home interface of RemoteResourceBean using a JNDI lookup based on
      // the name passed in using the IGXSFrameworkFactory interface:
      Context context = GXSBaseFactory.getFrameworkFactory().getInitialContext();
      // Now lookup EJB resource bean:
      Object objref = context.lookup(jndiName);
      // The home interface class is resolved once and cached in a static field shared by every
      // driver instance.
      if ( resourceHomeClass == null)
        resourceHomeClass = classForName("com.syrorio.b2b.xs.ostore.IGXSEJBResourceHome");
      // The narrow is needed because a home looked up over RMI-IIOP cannot simply be cast to its
      // Java interface.
      Object ref = PortableRemoteObject.narrow(objref, resourceHomeClass);
      resBeanHome = (IGXSEJBResourceHome)ref;
    }
    catch (Throwable t)
    {
      throw
        new GNVException("rt007413", new Object[] {jndiName,
        t.getClass().getName(), t.getMessage()});
    }

    return resBeanHome;
  }

  /**
   * Create an instance of the ResourceBean using instance member
   * @return IGXSEJBResource
   * @exception GNVException thrown if an error occurs
   */
  protected IGXSEJBResource getResourceAccessor()
    throws GNVException
  {
    return getResourceAccessor(this.mResBeanHome);
  }

  /**
   * Create an instance of the ResourceBean using specified home
   * @param resBeanHome
   * @return IGXSEJBResource
   * @exception GNVException thrown if an error occurs
   */
  protected IGXSEJBResource getResourceAccessor(IGXSEJBResourceHome resBeanHome)
    throws GNVException
  {
    IGXSEJBResource resourceAccessor = null; // return ref

    try
    {
      // Create remote instance of ResourceBean using the specified home:
      resourceAccessor = resBeanHome.create();
    }
    catch (RemoteException rx)
    {
      GNVMsgDebug.printInfo("##### Recreating EJB home reference #####");

      // Issue (re)creating an instance of the ResourceBean.  Could occur
      // in situations where the GNVXXX EJB module has been updated/deployed
      // since the previous EJB home member reference was obtained.
      try
      {
        // Lookup EJB home again and reset member var ref.
        // Use the same initialContext value that was used to locate the
        // original EJB home reference:
        String fixedInitCtxt =
          (this.msOrigInitialContext != null) ?
          this.msOrigInitialContext : getInitialContext();
        // The retry looks up the home under the original initial context rather than the current
        // one, so a driver copied for a sub-context still reaches the bean it was created against.
        this.mResBeanHome = getResBeanHomeRef(getJndiName(fixedInitCtxt));
        // Now try creating the ResourceBean a second time:
        resourceAccessor = this.mResBeanHome.create();
      }
      catch (Throwable t)
      {
        throw
          new GNVException("rt007415",
          new Object[] { t.getClass().getName(), t.getMessage() });
      }
    }
    catch (Throwable t)
    {
      throw
        new GNVException("rt007415",
        new Object[] { t.getClass().getName(), t.getMessage() });
    }

    return resourceAccessor;
  }
  /**
   * Get JNDI name of resource bean
   * @param context resource name
   * @return Resource name
   */
  public static String getJndiName(String context)
  {
    String jndiPrefix = "";
    // If the framework factory cannot supply a prefix, the name is built without one rather than
    // failing.
    try { jndiPrefix = GXSBaseFactory.getFrameworkFactory().getJNDIPrefix(); }
    catch (Throwable e1) { /* use empty prefix */ }
    // get JNDI name:
    String myJndiName = jndiPrefix + buildJndiName(context);

    return myJndiName;
  }
  /**
   * Helper function to build jndi name (context, myprojectContext)
   * @param context initial context
   * @return built Resource name
   */
  public static String buildJndiName(String context)
  {
    // convert /'s to .'s ...
    context = context.replace('/', '.');
    // convert to a qualified Java identifier
    String jndiLoc = GNVStringUtil.convertToQualifiedJavaIdent(context);
    // now, convert back to /'s again...
    jndiLoc = jndiLoc.replace('.', '/');

    // Return JNDI name of resource bean:
    return PRE_JNDI_VAL + jndiLoc + POST_JNDI_VAL;
  }
  /**
   * Creates a copy of Object Store Driver
   *
   * @param pInitialContext Initial Context of copied object store driver
   * @return IObjectStoreDriver
   * @exception GNVException thrown if an error occurs
   */
  public IGNVXObjectStoreDriver copyDriver(String pInitialContext)
    throws GNVException
  {
    // The copy shares this driver's EJB home, so it works without a new JNDI lookup.
    IGNVXObjectStoreDriver clonedObjectStore = (IGNVXObjectStoreDriver) new GNVXObjectStoreEJBDriver(this);
    clonedObjectStore.setInitialContext(pInitialContext);

    return clonedObjectStore;
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
