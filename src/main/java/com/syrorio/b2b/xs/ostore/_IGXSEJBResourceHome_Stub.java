/*
 * Acts as the client-side proxy for IGXSEJBResourceHome over RMI-IIOP, forwarding each home call
 * either to a remote ORB or to a servant in the same process. Every method first asks Util.isLocal
 * which path to take. On the remote path it writes a request under an operation name, invokes it
 * and reads the reply. On the local path it calls the servant between _servant_preinvoke and
 * _servant_postinvoke, copying arguments, results and exceptions so the call behaves as if passed
 * by value. Both paths retry by calling the method again, and all share lazily filled static Class
 * caches.
 */
package com.syrorio.b2b.xs.ostore;

import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

public class _IGXSEJBResourceHome_Stub extends Stub implements IGXSEJBResourceHome
{
    /**
     * Repository ids of the remote interface and of EJBHome, in that order; the ORB matches a
     * target object against these when checking its type.
     */
    private static final String [] _type_ids = {
        "RMI:com.syrorio.b2b.xs.ostore.IGXSEJBResourceHome:0000000000000000","RMI:javax.ejb.EJBHome:0000000000000000"
    };

    public String [] _ids ()
    {
        return _type_ids;
    }

    /**
     * Reads the metadata as a property getter, so the operation name carries the _get_ prefix.
     */
    public javax.ejb.EJBMetaData getEJBMetaData () throws java.rmi.RemoteException
    {
        // A false result means the target lives in another ORB, so the call must be marshalled and
        // sent.
        if (!Util.isLocal(this)) {
        try {
                InputStream in = null;
                try {
                    // The true flag asks for a reply, which carries the returned value.
                    OutputStream out = _request("_get_EJBMetaData",true);
                    in = (InputStream)_invoke(out);
                    // The metadata arrives as a value type; its Class is resolved on first use and
                    // kept in ejbMetaDataClass for later calls.
                    return (javax.ejb.EJBMetaData)in.read_value(ejbMetaDataClass == null ? (ejbMetaDataClass = classForName("javax.ejb.EJBMetaData")) : ejbMetaDataClass);
                } catch(ApplicationException appEx) {
                    in = (InputStream)appEx.getInputStream();
                    // The reply of an ApplicationException starts with the repository id of the
                    // thrown exception; this method declares none, so every id ends up inside
                    // UnexpectedException.
                    String id = in.read_string();
                    throw new UnexpectedException(id);
                } catch(RemarshalException remarshalEx) {
                    // A RemarshalException means the ORB wants the request sent again, so the
                    // whole method is re-entered and repeats the isLocal check.
                    return getEJBMetaData();
                }
                finally {
                    // Runs on return, throw and retry alike so the reply stream goes back to the
                    // ORB; in is still null if no reply was read.
                    _releaseReply(in);
                }
            }
            catch(org.omg.CORBA.SystemException ex) {
                // Turns CORBA system failures into a java.rmi.RemoteException so callers only see
                // the declared checked type.
                throw Util.mapSystemException(ex);
            }
        } else {
            try {
                // Asks the ORB for the colocated servant, passing the home interface Class it must
                // implement.
                ServantObject so = _servant_preinvoke("_get_EJBMetaData",homeClass == null ? (homeClass = classForName("com.syrorio.b2b.xs.ostore.IGXSEJBResourceHome")) : homeClass);
                // No servant object means local dispatch cannot be used for this call, so the
                // method starts over.
                if (so == null) {
                    return getEJBMetaData();
                }
                try {
                    // The result is copied through the ORB so the caller never shares the
                    // servant's own object.
                    return (javax.ejb.EJBMetaData)
                        Util.copyObject(((IGXSEJBResourceHome)so.servant).getEJBMetaData(), _orb());
                } catch (Throwable ex) {
                    // The exception is copied for the same reason, then wrapped for the caller.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                }
                finally {
                    // Kept in finally so each successful preinvoke is matched by a postinvoke even
                    // when the servant throws.
                    _servant_postinvoke(so);
                }
            } catch(Throwable t) {
                // Unchecked and declared throwables pass through unchanged; anything else is
                // rethrown by sneakyThrow without being wrapped.
                if(t instanceof RuntimeException)
                    throw (RuntimeException)t;
                if(t instanceof java.rmi.RemoteException)
                    throw (java.rmi.RemoteException)t;
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * Follows the same two paths as getEJBMetaData, using the operation name for the homeHandle
     * property.
     */
    public javax.ejb.HomeHandle getHomeHandle () throws java.rmi.RemoteException
    {
        if (!Util.isLocal(this)) {
        try {
                InputStream in = null;
                try {
                    OutputStream out = _request("_get_homeHandle",true);
                    in = (InputStream)_invoke(out);
                    // The handle is read as an abstract interface, so the stream itself says
                    // whether it carries an object reference or a value.
                    return (javax.ejb.HomeHandle)in.read_abstract_interface(homeHandleClass == null ? (homeHandleClass = classForName("javax.ejb.HomeHandle")) : homeHandleClass);
                } catch(ApplicationException appEx) {
                    in = (InputStream)appEx.getInputStream();
                    String id = in.read_string();
                    throw new UnexpectedException(id);
                } catch(RemarshalException remarshalEx) {
                    return getHomeHandle();
                }
                finally {
                    _releaseReply(in);
                }
            }
            catch(org.omg.CORBA.SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            try {
                ServantObject so = _servant_preinvoke("_get_homeHandle",homeClass == null ? (homeClass = classForName("com.syrorio.b2b.xs.ostore.IGXSEJBResourceHome")) : homeClass);
                if (so == null) {
                    return getHomeHandle();
                }
                try {
                    return (javax.ejb.HomeHandle)
                        Util.copyObject(((IGXSEJBResourceHome)so.servant).getHomeHandle(), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                }
                finally {
                    _servant_postinvoke(so);
                }
            } catch(Throwable t) {
                if(t instanceof RuntimeException)
                    throw (RuntimeException)t;
                if(t instanceof java.rmi.RemoteException)
                    throw (java.rmi.RemoteException)t;
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * Removes by primary key; the key is typed Object, so it is written as a CORBA any, which
     * records its type with the value.
     */
    public void remove (Object arg0) throws java.rmi.RemoteException, javax.ejb.RemoveException
    {
        if (!Util.isLocal(this)) {
        try {
                InputStream in = null;
                try {
                    OutputStream out = _request("remove__java_lang_Object",true);
                    // Nothing is read back, because a normal reply for this void operation carries
                    // no value.
                    Util.writeAny(out,arg0);
                     _invoke(out);
                    return;
                } catch(ApplicationException appEx) {
                    in = (InputStream)appEx.getInputStream();
                    String id = in.read_string();
                    // Only the RemoveException id is rebuilt as its own type; a reply with any
                    // other id becomes UnexpectedException(id).
                    if(id.equals("IDL:javax/ejb/RemoveEx:1.0"))
                        throw (javax.ejb.RemoveException)in.read_value(removeExceptionClass == null ? (removeExceptionClass = classForName("javax.ejb.RemoveException")) : removeExceptionClass);
                    else
                        throw new UnexpectedException(id);
                } catch(RemarshalException remarshalEx) {
                    // After the retry, control runs through finally and leaves the method, because
                    // there is no value to return.
                    remove(arg0);
                }
                finally {
                    _releaseReply(in);
                }
            }
            catch(org.omg.CORBA.SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            try {
                ServantObject so = _servant_preinvoke("remove__java_lang_Object",homeClass == null ? (homeClass = classForName("com.syrorio.b2b.xs.ostore.IGXSEJBResourceHome")) : homeClass);
                if (so == null) {
                    // Returns at once so the null servant object is never dereferenced.
                    remove(arg0);
                    return;
                }
                try {
                    ((IGXSEJBResourceHome)so.servant).remove((java.lang.Object)
                        Util.copyObject(arg0, _orb()));
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    // RemoveException is declared, so it reaches the caller as is instead of being
                    // wrapped as a RemoteException.
                    if(exCopy instanceof javax.ejb.RemoveException)
                        throw (javax.ejb.RemoveException)exCopy;
                    throw Util.wrapException(exCopy);
                }
                finally {
                    _servant_postinvoke(so);
                }
            } catch(Throwable t) {
                if(t instanceof RuntimeException)
                    throw (RuntimeException)t;
                if(t instanceof java.rmi.RemoteException)
                    throw (java.rmi.RemoteException)t;
                // Lets the declared RemoveException out through the outer catch before the
                // sneakyThrow fallback.
                if(t instanceof javax.ejb.RemoveException)
                    throw (javax.ejb.RemoveException)t;
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * Removes by handle, with the same flow and exception mapping as the key-based overload.
     */
    public void remove (javax.ejb.Handle arg0) throws java.rmi.RemoteException, javax.ejb.RemoveException
    {
        if (!Util.isLocal(this)) {
        try {
                InputStream in = null;
                try {
                    OutputStream out = _request("remove__javax_ejb_Handle",true);
                    // The handle is written as an abstract interface object, matching the way
                    // getHomeHandle reads one.
                    Util.writeAbstractObject(out,arg0);
                     _invoke(out);
                    return;
                } catch(ApplicationException appEx) {
                    in = (InputStream)appEx.getInputStream();
                    String id = in.read_string();
                    if(id.equals("IDL:javax/ejb/RemoveEx:1.0"))
                        throw (javax.ejb.RemoveException)in.read_value(removeExceptionClass == null ? (removeExceptionClass = classForName("javax.ejb.RemoveException")) : removeExceptionClass);
                    else
                        throw new UnexpectedException(id);
                } catch(RemarshalException remarshalEx) {
                    remove(arg0);
                }
                finally {
                    _releaseReply(in);
                }
            }
            catch(org.omg.CORBA.SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            try {
                ServantObject so = _servant_preinvoke("remove__javax_ejb_Handle",homeClass == null ? (homeClass = classForName("com.syrorio.b2b.xs.ostore.IGXSEJBResourceHome")) : homeClass);
                if (so == null) {
                    remove(arg0);
                    return;
                }
                try {
                    ((IGXSEJBResourceHome)so.servant).remove((javax.ejb.Handle)
                        Util.copyObject(arg0, _orb()));
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if(exCopy instanceof javax.ejb.RemoveException)
                        throw (javax.ejb.RemoveException)exCopy;
                    throw Util.wrapException(exCopy);
                }
                finally {
                    _servant_postinvoke(so);
                }
            } catch(Throwable t) {
                if(t instanceof RuntimeException)
                    throw (RuntimeException)t;
                if(t instanceof java.rmi.RemoteException)
                    throw (java.rmi.RemoteException)t;
                if(t instanceof javax.ejb.RemoveException)
                    throw (javax.ejb.RemoveException)t;
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * Creates a resource bean and returns its remote interface.
     */
    public IGXSEJBResource create () throws java.rmi.RemoteException, javax.ejb.CreateException
    {
        if (!Util.isLocal(this)) {
        try {
                InputStream in = null;
                try {
                    OutputStream out = _request("create",true);
                    in = (InputStream)_invoke(out);
                    // read_Object is given the resource Class so the returned reference is already
                    // of the IGXSEJBResource type.
                    return (IGXSEJBResource)in.read_Object(resourceClass == null ? (resourceClass = classForName("com.syrorio.b2b.xs.ostore.IGXSEJBResource")) : resourceClass);
                } catch(ApplicationException appEx) {
                    in = (InputStream)appEx.getInputStream();
                    String id = in.read_string();
                    // The CreateException id is rebuilt as that exception; any other id becomes
                    // UnexpectedException.
                    if(id.equals("IDL:javax/ejb/CreateEx:1.0"))
                        throw (javax.ejb.CreateException)in.read_value(createExceptionClass == null ? (createExceptionClass = classForName("javax.ejb.CreateException")) : createExceptionClass);
                    else
                        throw new UnexpectedException(id);
                } catch(RemarshalException remarshalEx) {
                    return create();
                }
                finally {
                    _releaseReply(in);
                }
            }
            catch(org.omg.CORBA.SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            try {
                ServantObject so = _servant_preinvoke("create",homeClass == null ? (homeClass = classForName("com.syrorio.b2b.xs.ostore.IGXSEJBResourceHome")) : homeClass);
                if (so == null) {
                    return create();
                }
                try {
                    // The servant's returned reference is copied through the ORB like any other
                    // result.
                    return (IGXSEJBResource)
                        Util.copyObject(((IGXSEJBResourceHome)so.servant).create(), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    // CreateException is declared, so it passes through unwrapped.
                    if(exCopy instanceof javax.ejb.CreateException)
                        throw (javax.ejb.CreateException)exCopy;
                    throw Util.wrapException(exCopy);
                }
                finally {
                    _servant_postinvoke(so);
                }
            } catch(Throwable t) {
                if(t instanceof RuntimeException)
                    throw (RuntimeException)t;
                if(t instanceof java.rmi.RemoteException)
                    throw (java.rmi.RemoteException)t;
                // Lets the declared CreateException out before the sneakyThrow fallback.
                if(t instanceof javax.ejb.CreateException)
                    throw (javax.ejb.CreateException)t;
                throw sneakyThrow(t);
            }
        }
    }

    // A missing class surfaces as NoClassDefFoundError rather than a checked exception.
    private static Class classForName (String name)
    {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
    {
        // The cast to T is unchecked, so any throwable leaves as is; the RuntimeException return
        // type lets callers write throw sneakyThrow(t) so the compiler sees the branch end.
        throw (T) thrown;
    }

    /**
     * Class caches shared by every method and instance; each stays null until the first call that
     * needs it fills it through classForName.
     */
    private static Class homeClass;
    private static Class resourceClass;
    private static Class createExceptionClass;
    private static Class homeHandleClass;
    private static Class ejbMetaDataClass;
    private static Class removeExceptionClass;
}
