/*
 * Client-side RMI-IIOP proxy for the IGXSEJBServiceComponent remote interface, turning each
 * interface method into a CORBA request, including those inherited from EJBObject. Each method
 * follows the same path. When Util.isLocal reports the servant is in this VM, it calls the servant
 * directly between _servant_preinvoke and _servant_postinvoke, copying mutable arguments, results
 * and exceptions through Util.copyObject to keep pass-by-value behaviour. Otherwise, or when
 * preinvoke yields null, it marshals with _request, sends with _invoke and unmarshals the reply.
 * The static Class fields are shared lazy caches filled by classForName, reply streams are
 * released in finally, remarshal requests are retried by calling the method again, and CORBA
 * system exceptions are mapped to RemoteException.
 */
package com.syrorio.b2b.xs.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _IGXSEJBServiceComponent_Stub
  extends Stub
  implements IGXSEJBServiceComponent
{
  /**
   * Repository IDs this stub answers to, most derived first; _ids() hands them to the ORB, which
   * uses them for type checks such as _is_a when the reference is narrowed.
   */
  private static final String[] __ids = { "RMI:com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000" };
  /**
   * Lazily filled Class caches: each stays null until the first call that needs it, is then set
   * through classForName and reused, and being static is shared by every stub instance.
   */
  static Class iGXSEJBServiceComponentClass;
  static Class ejbHomeClass;
  static Class removeExceptionClass;
  static Class stringClass;
  static Class handleClass;
  
  public String[] _ids()
  {
    return __ids;
  }
  
  /**
   * Wraps Class.forName so the lookup can sit inside the conditional expressions below; a missing
   * class surfaces as the unchecked NoClassDefFoundError rather than the checked
   * ClassNotFoundException.
   */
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
  
  /**
   * Sent under the operation name execute__, whose trailing underscores tell the no-argument
   * overload apart from the other execute methods.
   */
  public String execute()
    throws RemoteException
  {
    if (Util.isLocal(this))
    {
      // Servant lives in this VM: call it directly
      ServantObject servantObject = _servant_preinvoke("execute__", iGXSEJBServiceComponentClass != null ? iGXSEJBServiceComponentClass : (iGXSEJBServiceComponentClass = classForName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent")));
      // _servant_preinvoke returns null when the ORB will not allow a direct call, in which case
      // control falls through to the remote path below.
      if (servantObject != null)
      {
        try
        {
          return ((IGXSEJBServiceComponent)servantObject.servant).execute();
        }
        catch (Throwable ex)
        {
          // The exception is copied first so the caller never shares an object with the servant,
          // then Util.wrapException turns it into something this method may throw, such as a
          // RemoteException subtype.
          throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        }
        finally
        {
          // Must follow every preinvoke that returned a servant, including when the servant
          // throws, to end the local invocation.
          _servant_postinvoke(servantObject);
        }
      }
    }
    InputStream in = null;
    try
    {
      try
      {
        in = (InputStream)_invoke((OutputStream)_request("execute__", true));
        // The true passed to _request asks for a reply; the String comes back as a value type, so
        // read_value needs its class.
        return (String)in.read_value(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
      }
      catch (ApplicationException ex)
      {
        in = (InputStream)ex.getInputStream();
        String id = ex.getId();
        // Reads the exception's repository ID off the stream to move past it; this method declares
        // no application exceptions, so any of them becomes an UnexpectedException carrying that
        // ID.
        in.read_string();
        throw new UnexpectedException(id);
      }
      catch (RemarshalException ex)
      {
        // Retry the call
        return execute();
      }
      finally
      {
        // _releaseReply is given the null left when _invoke threw before any reply existed, so
        // this runs on every exit path.
        _releaseReply(in);
      }
    }
    catch (SystemException ex)
    {
      // CORBA system exceptions such as COMM_FAILURE or OBJECT_NOT_EXIST are mapped to the
      // matching RemoteException subclass.
      throw Util.mapSystemException(ex);
    }
  }
  
  public String execute(String arg)
    throws RemoteException
  {
    if (Util.isLocal(this))
    {
      ServantObject servantObject = _servant_preinvoke("execute__CORBA_WStringValue", iGXSEJBServiceComponentClass != null ? iGXSEJBServiceComponentClass : (iGXSEJBServiceComponentClass = classForName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent")));
      if (servantObject != null)
      {
        try
        {
          // arg is passed without copying because a String cannot be changed, so caller and
          // servant may share it.
          return ((IGXSEJBServiceComponent)servantObject.servant).execute(arg);
        }
        catch (Throwable ex)
        {
          throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        }
        finally
        {
          _servant_postinvoke(servantObject);
        }
      }
    }
    InputStream in = null;
    try
    {
      try
      {
        // The operation name adds the parameter's IDL type to the method name so the server can
        // tell this overload from the other execute methods.
        OutputStream out = (OutputStream)_request("execute__CORBA_WStringValue", true);
        // write_value marshals the String as a value, matching the WStringValue named in the
        // operation.
        out.write_value(arg);
        in = (InputStream)_invoke(out);
        return (String)in.read_value(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
      }
      catch (ApplicationException ex)
      {
        in = (InputStream)ex.getInputStream();
        String id = ex.getId();
        in.read_string();
        throw new UnexpectedException(id);
      }
      catch (RemarshalException ex)
      {
        // A RemarshalException means the ORB wants the request sent again; the retry calls this
        // method anew, which rebuilds the request and checks locality again.
        return execute(arg);
      }
      finally
      {
        _releaseReply(in);
      }
    }
    catch (SystemException ex)
    {
      throw Util.mapSystemException(ex);
    }
  }
  
  public String execute(String[] args)
    throws RemoteException
  {
    if (Util.isLocal(this))
    {
      ServantObject servantObject = _servant_preinvoke("execute__org_omg_boxedRMI_CORBA_seq1_WStringValue", iGXSEJBServiceComponentClass != null ? iGXSEJBServiceComponentClass : (iGXSEJBServiceComponentClass = classForName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent")));
      if (servantObject != null)
      {
        try
        {
          // Unlike the single String, the array is copied before the servant sees it, so changes
          // the servant makes to its elements do not reach the caller's array.
          return ((IGXSEJBServiceComponent)servantObject.servant).execute((String[])Util.copyObject(args, _orb()));
        }
        catch (Throwable ex)
        {
          throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        }
        finally
        {
          _servant_postinvoke(servantObject);
        }
      }
    }
    InputStream in = null;
    try
    {
      try
      {
        OutputStream out = (OutputStream)_request("execute__org_omg_boxedRMI_CORBA_seq1_WStringValue", true);
        // The whole array, with its length and each element, is written as one value, matching the
        // boxed sequence type in the operation name.
        out.write_value(args);
        in = (InputStream)_invoke(out);
        return (String)in.read_value(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
      }
      catch (ApplicationException ex)
      {
        in = (InputStream)ex.getInputStream();
        String id = ex.getId();
        in.read_string();
        throw new UnexpectedException(id);
      }
      catch (RemarshalException ex)
      {
        return execute(args);
      }
      finally
      {
        _releaseReply(in);
      }
    }
    catch (SystemException ex)
    {
      throw Util.mapSystemException(ex);
    }
  }
  
  public EJBHome getEJBHome()
    throws RemoteException
  {
    if (Util.isLocal(this))
    {
      ServantObject servantObject = _servant_preinvoke("_get_EJBHome", iGXSEJBServiceComponentClass != null ? iGXSEJBServiceComponentClass : (iGXSEJBServiceComponentClass = classForName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent")));
      if (servantObject != null)
      {
        try
        {
          // The home returned by the servant is copied through the ORB, as a remote result would
          // be, rather than handed back as is.
          return (EJBHome)Util.copyObject(((IGXSEJBServiceComponent)servantObject.servant).getEJBHome(), _orb());
        }
        catch (Throwable ex)
        {
          throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        }
        finally
        {
          _servant_postinvoke(servantObject);
        }
      }
    }
    org.omg.CORBA.portable.InputStream in = null;
    try
    {
      try
      {
        in = (InputStream)_invoke((OutputStream)_request("_get_EJBHome", true));
        // read_Object with the EJBHome class lets the ORB return a stub for that interface instead
        // of a bare CORBA object reference.
        return (EJBHome)in.read_Object(ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = classForName("javax.ejb.EJBHome")));
      }
      catch (ApplicationException ex)
      {
        in = (InputStream)ex.getInputStream();
        String id = ex.getId();
        in.read_string();
        throw new UnexpectedException(id);
      }
      catch (RemarshalException ex)
      {
        return getEJBHome();
      }
      finally
      {
        _releaseReply(in);
      }
    }
    catch (SystemException ex)
    {
      throw Util.mapSystemException(ex);
    }
  }
  
  public Handle getHandle()
    throws RemoteException
  {
    if (Util.isLocal(this))
    {
      ServantObject servantObject = _servant_preinvoke("_get_handle", iGXSEJBServiceComponentClass != null ? iGXSEJBServiceComponentClass : (iGXSEJBServiceComponentClass = classForName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent")));
      if (servantObject != null)
      {
        try
        {
          // The handle is copied like any other by-value result so the caller cannot alter the
          // servant's instance.
          return (Handle)Util.copyObject(((IGXSEJBServiceComponent)servantObject.servant).getHandle(), _orb());
        }
        catch (Throwable ex)
        {
          throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        }
        finally
        {
          _servant_postinvoke(servantObject);
        }
      }
    }
    // javax.ejb.Handle maps to an IDL abstract interface, so the reply may hold either an object
    // reference or a serialized value, and read_abstract_interface below accepts both.
    InputStream in = null;
    try
    {
      try
      {
        in = (InputStream)_invoke((OutputStream)_request("_get_handle", true));
        // Handle is read as an abstract interface, unlike EJBHome.
        return (Handle)in.read_abstract_interface(handleClass != null ? handleClass : (handleClass = classForName("javax.ejb.Handle")));
      }
      catch (ApplicationException ex)
      {
        in = (InputStream)ex.getInputStream();
        String id = ex.getId();
        in.read_string();
        throw new UnexpectedException(id);
      }
      catch (RemarshalException ex)
      {
        return getHandle();
      }
      finally
      {
        _releaseReply(in);
      }
    }
    catch (SystemException ex)
    {
      throw Util.mapSystemException(ex);
    }
  }
  
  public String getName()
    throws RemoteException
  {
    if (Util.isLocal(this))
    {
      ServantObject servantObject = _servant_preinvoke("_get_name", iGXSEJBServiceComponentClass != null ? iGXSEJBServiceComponentClass : (iGXSEJBServiceComponentClass = classForName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent")));
      if (servantObject != null)
      {
        try
        {
          // The String result needs no copy on the local path, unlike the EJBHome and Handle
          // results.
          return ((IGXSEJBServiceComponent)servantObject.servant).getName();
        }
        catch (Throwable ex)
        {
          throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        }
        finally
        {
          _servant_postinvoke(servantObject);
        }
      }
    }
    InputStream in = null;
    try
    {
      try
      {
        in = (InputStream)_invoke((OutputStream)_request("_get_name", true));
        return (String)in.read_value(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
      }
      catch (ApplicationException ex)
      {
        in = (InputStream)ex.getInputStream();
        String id = ex.getId();
        in.read_string();
        throw new UnexpectedException(id);
      }
      catch (RemarshalException ex)
      {
        return getName();
      }
      finally
      {
        _releaseReply(in);
      }
    }
    catch (SystemException ex)
    {
      throw Util.mapSystemException(ex);
    }
  }
  
  public Object getPrimaryKey()
    throws RemoteException
  {
    if (Util.isLocal(this))
    {
      ServantObject servantObject = _servant_preinvoke("_get_primaryKey", iGXSEJBServiceComponentClass != null ? iGXSEJBServiceComponentClass : (iGXSEJBServiceComponentClass = classForName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent")));
      if (servantObject != null)
      {
        try
        {
          // The key's type is not known here, so the servant's result is copied generically
          // through the ORB.
          return Util.copyObject(((IGXSEJBServiceComponent)servantObject.servant).getPrimaryKey(), _orb());
        }
        catch (Throwable ex)
        {
          throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        }
        finally
        {
          _servant_postinvoke(servantObject);
        }
      }
    }
    org.omg.CORBA.portable.InputStream in = null;
    try
    {
      try
      {
        in = (InputStream)_invoke((OutputStream)_request("_get_primaryKey", true));
        // getPrimaryKey is declared to return Object, so the reply holds a CORBA any whose type
        // code tells Util.readAny what to unmarshal.
        return Util.readAny(in);
      }
      catch (ApplicationException ex)
      {
        in = (InputStream)ex.getInputStream();
        String id = ex.getId();
        in.read_string();
        throw new UnexpectedException(id);
      }
      catch (RemarshalException ex)
      {
        return getPrimaryKey();
      }
      finally
      {
        _releaseReply(in);
      }
    }
    catch (SystemException ex)
    {
      throw Util.mapSystemException(ex);
    }
  }
  
  public boolean isIdentical(EJBObject ejbObject)
    throws RemoteException
  {
    if (Util.isLocal(this))
    {
      ServantObject servantObject = _servant_preinvoke("isIdentical", iGXSEJBServiceComponentClass != null ? iGXSEJBServiceComponentClass : (iGXSEJBServiceComponentClass = classForName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent")));
      if (servantObject != null)
      {
        try
        {
          // The EJBObject argument is copied before it reaches the servant, so the servant gets
          // the same kind of reference a remote caller would send.
          return ((IGXSEJBServiceComponent)servantObject.servant).isIdentical((EJBObject)Util.copyObject(ejbObject, _orb()));
        }
        catch (Throwable ex)
        {
          throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        }
        finally
        {
          _servant_postinvoke(servantObject);
        }
      }
    }
    org.omg.CORBA.portable.InputStream in = null;
    try
    {
      try
      {
        OutputStream out = (OutputStream)_request("isIdentical", true);
        // writeRemoteObject writes the argument as an object reference, connecting it to the ORB
        // if needed, rather than serializing its state.
        Util.writeRemoteObject(out, ejbObject);
        in = (InputStream)_invoke(out);
        // The boolean result comes back as a primitive and needs no class lookup.
        return in.read_boolean();
      }
      catch (ApplicationException ex)
      {
        in = (InputStream)ex.getInputStream();
        String id = ex.getId();
        in.read_string();
        throw new UnexpectedException(id);
      }
      catch (RemarshalException ex)
      {
        return isIdentical(ejbObject);
      }
      finally
      {
        _releaseReply(in);
      }
    }
    catch (SystemException ex)
    {
      throw Util.mapSystemException(ex);
    }
  }
  
  /**
   * remove is the only method here that declares an application exception, so both paths let
   * RemoveException through instead of wrapping it.
   */
  public void remove()
    throws RemoteException, RemoveException
  {
    if (Util.isLocal(this))
    {
      ServantObject servantObject = _servant_preinvoke("remove", iGXSEJBServiceComponentClass != null ? iGXSEJBServiceComponentClass : (iGXSEJBServiceComponentClass = classForName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent")));
      if (servantObject != null)
      {
        try
        {
          ((IGXSEJBServiceComponent)servantObject.servant).remove();
          return;
        }
        catch (Throwable ex)
        {
          Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
          // A copied RemoveException is rethrown as is because the signature allows it; any other
          // throwable goes through wrapException.
          if (exCopy instanceof RemoveException) {
            throw (RemoveException)exCopy;
          }
          throw Util.wrapException(exCopy);
        }
        finally
        {
          _servant_postinvoke(servantObject);
        }
      }
    }
    InputStream in = null;
    try
    {
      try
      {
        in = (InputStream)_invoke((OutputStream)_request("remove", true));
      }
      catch (ApplicationException ex)
      {
        in = (InputStream)ex.getInputStream();
        String id = ex.getId();
        in.read_string();
        // Only this repository ID is read back as a RemoveException value; read_string has already
        // consumed the ID, so the stream sits at the exception body.
        if (id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
          throw ((RemoveException)in.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = classForName("javax.ejb.RemoveException"))));
        }
        // Any other application exception ID is undeclared for remove and is reported as
        // UnexpectedException.
        throw new UnexpectedException(id);
      }
      catch (RemarshalException ex)
      {
        // After the retry the method returns at once, so the outcome of the second call is final.
        remove();
        return;
      }
      finally
      {
        _releaseReply(in);
      }
      // Reached only when _invoke returned normally; a void operation's reply carries no result to
      // read.
      return;
    }
    catch (SystemException ex)
    {
      throw Util.mapSystemException(ex);
    }
  }
}
