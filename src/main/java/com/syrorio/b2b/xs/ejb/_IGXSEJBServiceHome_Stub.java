/*
 * Serves as the client-side proxy for the IGXSEJBService home, and each home operation runs either
 * directly on a servant in the same process or as a remote CORBA request. Every method first asks
 * Util.isLocal and, if the ORB hands back a servant, calls it directly, then releases it with
 * _servant_postinvoke. Otherwise the method builds a request, invokes it, reads the reply and
 * turns declared application exceptions back into Java exceptions. The static Class fields are
 * shared by all methods and filled lazily through loadClass.
 */
package com.syrorio.b2b.xs.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _IGXSEJBServiceHome_Stub extends Stub implements IGXSEJBServiceHome {
    /**
     * Repository IDs with the home interface first and EJBHome after it; the ORB checks a
     * requested type against this list through _ids.
     */
    private static final String[] __ids = {"RMI:com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome:0000000000000000", "RMI:javax.ejb.EJBHome:0000000000000000"};
    /**
     * Each of these caches is null until a method first needs that class, and every later call
     * then reuses the stored Class instead of calling Class.forName again.
     */
    static Class homeClass;
    static Class ejbMetaDataClass;
    static Class removeExceptionClass;
    static Class componentClass;
    static Class createExceptionClass;
    static Class homeHandleClass;

    public String[] _ids() {
        return __ids;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so a missing class
     * surfaces as an Error that no stub method declares or catches.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Obtains a new component reference, and the only declared checked failure it can report is
     * CreateException.
     */
    public IGXSEJBServiceComponent create() throws RemoteException, CreateException {
        if (Util.isLocal(this)) {
            // Colocated servant: call it directly, copying results and exceptions through the ORB.
            ServantObject servant = ((ObjectImpl) this)._servant_preinvoke("create", homeClass != null?homeClass:(homeClass = loadClass("com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome")));
            // A null servant means the ORB declined the local call, so execution falls through to
            // the remote request path below.
            if (servant != null) {
                try {
                    return (IGXSEJBServiceComponent)Util.copyObject(((IGXSEJBServiceHome)servant.servant).create(), ((ObjectImpl) this)._orb());
                } catch (Throwable thrown) {
                    // The throwable is copied before it is inspected, so the caller gets a
                    // separate copy rather than the servant's own object; a CreateException is
                    // rethrown as is and anything else is wrapped as a RemoteException.
                    Throwable copy = (Throwable)Util.copyObject(thrown, ((ObjectImpl) this)._orb());
                    if(copy instanceof CreateException) {
                        throw (CreateException)copy;
                    }

                    throw Util.wrapException(copy);
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(servant);
                }
            }
        }

        // Kept outside the inner try so that the finally block can release it even when the reply
        // never arrived and it is still null.
        InputStream in = null;
        try {
            try {
                in = (InputStream)((ObjectImpl) this)._invoke((OutputStream)((ObjectImpl) this)._request("create", true));
                // The reply holds an object reference, which is read as the component interface
                // class.
                return (IGXSEJBServiceComponent)in.read_Object(componentClass != null?componentClass:(componentClass = loadClass("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent")));
            } catch (ApplicationException e) {
                in = (InputStream)e.getInputStream();
                String id = e.getId();
                // An application exception reply begins with its repository ID string, which has
                // to be consumed before the exception value can be read.
                in.read_string();
                // Only this ID maps to a declared exception; for example, a RemoveException ID
                // arriving here falls through to UnexpectedException.
                if(id.equals("IDL:javax/ejb/CreateEx:1.0")) {
                    throw (CreateException)in.read_value(createExceptionClass != null?createExceptionClass:(createExceptionClass = loadClass("javax.ejb.CreateException")));
                }

                // Any undeclared application exception is reported as UnexpectedException carrying
                // its repository ID.
                throw new UnexpectedException(id);
            } catch (RemarshalException e) {
                // The ORB asks for the request to be marshalled again, so the whole method is
                // re-entered, including the local check, and repeats for as long as
                // RemarshalException keeps arriving.
                return create();
            } finally {
                ((ObjectImpl) this)._releaseReply(in);
            }
        } catch (SystemException e) {
            // CORBA system exceptions are converted into RemoteException subclasses, so callers
            // only see the exception types this interface declares.
            throw Util.mapSystemException(e);
        }
    }

    /**
     * The IDL name _get_EJBMetaData follows the attribute accessor convention, whereas create uses
     * the plain operation name.
     */
    public EJBMetaData getEJBMetaData() throws RemoteException {
        if (Util.isLocal(this)) {
            ServantObject servant = ((ObjectImpl) this)._servant_preinvoke("_get_EJBMetaData", homeClass != null?homeClass:(homeClass = loadClass("com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome")));
            if (servant != null) {
                try {
                    return (EJBMetaData)Util.copyObject(((IGXSEJBServiceHome)servant.servant).getEJBMetaData(), ((ObjectImpl) this)._orb());
                } catch (Throwable thrown) {
                    Throwable copy = (Throwable)Util.copyObject(thrown, ((ObjectImpl) this)._orb());
                    // With no checked exception besides RemoteException declared, every throwable
                    // from the servant is wrapped.
                    throw Util.wrapException(copy);
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(servant);
                }
            }
        }

        InputStream in = null;
        try {
            try {
                in = (InputStream)((ObjectImpl) this)._invoke((OutputStream)((ObjectImpl) this)._request("_get_EJBMetaData", true));
                // Metadata travels by value, not as an object reference.
                return (EJBMetaData)in.read_value(ejbMetaDataClass != null?ejbMetaDataClass:(ejbMetaDataClass = loadClass("javax.ejb.EJBMetaData")));
            } catch (ApplicationException e) {
                in = (InputStream)e.getInputStream();
                String id = e.getId();
                in.read_string();
                // No application exception is declared for this call, so any one that arrives is
                // unexpected.
                throw new UnexpectedException(id);
            } catch (RemarshalException e) {
                return getEJBMetaData();
            } finally {
                ((ObjectImpl) this)._releaseReply(in);
            }
        } catch (SystemException e) {
            throw Util.mapSystemException(e);
        }
    }

    /**
     * Follows the same local-then-remote pattern as getEJBMetaData, differing only in the
     * operation name and in how the result is read.
     */
    public HomeHandle getHomeHandle() throws RemoteException {
        if (Util.isLocal(this)) {
            ServantObject servant = ((ObjectImpl) this)._servant_preinvoke("_get_homeHandle", homeClass != null?homeClass:(homeClass = loadClass("com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome")));
            if (servant != null) {
                try {
                    return (HomeHandle)Util.copyObject(((IGXSEJBServiceHome)servant.servant).getHomeHandle(), ((ObjectImpl) this)._orb());
                } catch (Throwable thrown) {
                    Throwable copy = (Throwable)Util.copyObject(thrown, ((ObjectImpl) this)._orb());
                    throw Util.wrapException(copy);
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(servant);
                }
            }
        }

        InputStream in = null;
        try {
            try {
                in = (InputStream)((ObjectImpl) this)._invoke((OutputStream)((ObjectImpl) this)._request("_get_homeHandle", true));
                // The home handle is read as an abstract interface, so it may arrive either as an
                // object reference or as a value.
                return (HomeHandle)in.read_abstract_interface(homeHandleClass != null?homeHandleClass:(homeHandleClass = loadClass("javax.ejb.HomeHandle")));
            } catch (ApplicationException e) {
                in = (InputStream)e.getInputStream();
                String id = e.getId();
                in.read_string();
                throw new UnexpectedException(id);
            } catch (RemarshalException e) {
                return getHomeHandle();
            } finally {
                ((ObjectImpl) this)._releaseReply(in);
            }
        } catch (SystemException e) {
            throw Util.mapSystemException(e);
        }
    }

    /**
     * The two remove overloads are told apart on the wire by the mangled names
     * remove__java_lang_Object and remove__javax_ejb_Handle.
     */
    public void remove(Object primaryKey) throws RemoteException, RemoveException {
        if (Util.isLocal(this)) {
            // On the local path the primary key argument is also copied through the ORB before the
            // servant sees it, in the same way as results.
            ServantObject servant = ((ObjectImpl) this)._servant_preinvoke("remove__java_lang_Object", homeClass != null?homeClass:(homeClass = loadClass("com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome")));
            if (servant != null) {
                try {
                    ((IGXSEJBServiceHome)servant.servant).remove(Util.copyObject(primaryKey, ((ObjectImpl) this)._orb()));
                    return;
                } catch (Throwable thrown) {
                    Throwable copy = (Throwable)Util.copyObject(thrown, ((ObjectImpl) this)._orb());
                    // RemoveException is the only checked exception passed through unchanged;
                    // every other throwable is wrapped.
                    if(copy instanceof RemoveException) {
                        throw (RemoveException)copy;
                    }

                    throw Util.wrapException(copy);
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(servant);
                }
            }
        }

        InputStream in = null;
        try {
            try {
                OutputStream out = (OutputStream)((ObjectImpl) this)._request("remove__java_lang_Object", true);
                // The key's type is not fixed, so it is written as a CORBA any that carries its
                // own type information.
                Util.writeAny(out, primaryKey);
                in = (InputStream)((ObjectImpl) this)._invoke(out);
            } catch (ApplicationException e) {
                in = (InputStream)e.getInputStream();
                String id = e.getId();
                in.read_string();
                if(id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                    throw (RemoveException)in.read_value(removeExceptionClass != null?removeExceptionClass:(removeExceptionClass = loadClass("javax.ejb.RemoveException")));
                }

                throw new UnexpectedException(id);
            } catch (RemarshalException e) {
                // The retry produces no value, so control continues on to the return after the
                // finally block.
                remove(primaryKey);
            } finally {
                ((ObjectImpl) this)._releaseReply(in);
            }
            // Reached both after a normal reply and after a remarshal retry; a void reply carries
            // nothing to read.
            return;
        } catch (SystemException e) {
            throw Util.mapSystemException(e);
        }
    }

    /**
     * Mirrors remove(Object), except that the argument is cast back to Handle after copying and is
     * sent as an abstract interface.
     */
    public void remove(Handle handle) throws RemoteException, RemoveException {
        if (Util.isLocal(this)) {
            ServantObject servant = ((ObjectImpl) this)._servant_preinvoke("remove__javax_ejb_Handle", homeClass != null?homeClass:(homeClass = loadClass("com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome")));
            if (servant != null) {
                try {
                    ((IGXSEJBServiceHome)servant.servant).remove((Handle)Util.copyObject(handle, ((ObjectImpl) this)._orb()));
                    return;
                } catch (Throwable thrown) {
                    Throwable copy = (Throwable)Util.copyObject(thrown, ((ObjectImpl) this)._orb());
                    if(copy instanceof RemoveException) {
                        throw (RemoveException)copy;
                    }

                    throw Util.wrapException(copy);
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(servant);
                }
            }
        }

        InputStream in = null;
        try {
            try {
                OutputStream out = (OutputStream)((ObjectImpl) this)._request("remove__javax_ejb_Handle", true);
                // The handle is written as an abstract interface, the counterpart of
                // read_abstract_interface on the receiving side.
                Util.writeAbstractObject(out, handle);
                in = (InputStream)((ObjectImpl) this)._invoke(out);
            } catch (ApplicationException e) {
                in = (InputStream)e.getInputStream();
                String id = e.getId();
                in.read_string();
                // Application exceptions are decoded in the same way as in remove(Object): first
                // the ID string, then the RemoveException value when the ID matches.
                if(id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                    throw (RemoveException)in.read_value(removeExceptionClass != null?removeExceptionClass:(removeExceptionClass = loadClass("javax.ejb.RemoveException")));
                }

                throw new UnexpectedException(id);
            } catch (RemarshalException e) {
                // The handle passed to the retry is the original argument, which is marshalled
                // again from the start.
                remove(handle);
            } finally {
                ((ObjectImpl) this)._releaseReply(in);
            }
            return;
        } catch (SystemException e) {
            // A system exception raised during the retry is also mapped here, because the
            // recursive call handles its own SystemException before returning.
            throw Util.mapSystemException(e);
        }
    }
}
