/*
 * Lets a caller use the IGXSEJBServiceComponent remote interface over RMI-IIOP, with the
 * interface's methods plus the javax.ejb.EJBObject ones. Every method follows the same two-way
 * plan: if Util.isLocal says the target servant lives in this ORB, it calls the servant directly
 * between _servant_preinvoke and _servant_postinvoke, copying values with Util.copyObject so the
 * caller still sees pass-by-value. If not, it opens a request under the method's IDL operation
 * name, writes the arguments, invokes it and reads the reply. Static Class fields, filled lazily,
 * are shared by all methods. CORBA failures leave each method as java.rmi exceptions.
 */
package com.syrorio.b2b.xs.ejb;

import java.io.Serializable;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Extends javax.rmi.CORBA.Stub, which supplies _request, _invoke, _releaseReply, _orb and the
 * servant pre/post hooks that every method below relies on.
 */
public class _IGXSEJBServiceComponent_Stub extends Stub implements IGXSEJBServiceComponent {
    /**
     * Repository ids for this stub, most derived first; _ids hands this array back so the ORB can
     * check which types the remote object supports.
     */
    private static final String _type_ids[] = {
            "RMI:com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent:0000000000000000",
            "RMI:javax.ejb.EJBObject:0000000000000000"};

    /**
     * Lazily filled Class caches; null means not yet loaded. A method needing one loads it with
     * Class.forName, stores it, and turns a ClassNotFoundException into NoClassDefFoundError,
     * since a missing class here cannot be recovered from.
     */
    static Class ejbHomeClass;

    /**
     * Holds the remote interface type, passed to _servant_preinvoke by every local path so the
     * servant can be checked against it.
     */
    static Class componentClass;

    static Class handleClass;

    static Class removeExceptionClass;

    static Class stringClass;

    /**
     * Array class of String, needed as the value type when writing the String[] argument of
     * execute.
     */
    static Class stringArrayClass;

    /**
     * Returns the shared array itself, not a copy.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * The only method here with a declared application exception; a RemoveException from the
     * servant or from the wire reaches the caller as a RemoveException, not a RemoteException.
     */
    public void remove() throws java.rmi.RemoteException, javax.ejb.RemoveException {
        // Co-located case: call the servant in-process instead of marshalling.
        if (Util.isLocal(this)) {
            IGXSEJBServiceComponent instance;
            ServantObject so;
            Class objectClass;
            objectClass = componentClass;
            if (objectClass == null) {
                try {
                    objectClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                componentClass = objectClass;
            }

            // The operation name must match the remote one; a null ServantObject means the servant
            // cannot be used locally for this call.
            so = _servant_preinvoke("remove", objectClass);
            if (so == null) {
                // Starts the whole method over, so isLocal is asked again and the remote path may
                // be taken.
                remove();

                return;
            }

            try {
                try {
                    instance = (IGXSEJBServiceComponent) so.servant;
                    instance.remove();
                    return;
                } catch (Throwable e) {
                    // The exception is copied so the caller gets its own instance; a
                    // RemoveException is rethrown as is, anything else goes through
                    // Util.wrapException.
                    Throwable tx = (Throwable) Util.copyObject(e, _orb());
                    if (tx instanceof javax.ejb.RemoveException) {
                        throw ((javax.ejb.RemoveException) tx);
                    }
                    throw Util.wrapException(tx);
                }
            } finally {
                // Runs on return and on throw alike, so every successful preinvoke is balanced.
                _servant_postinvoke(so);
            }
        }

        try {
            org.omg.CORBA_2_3.portable.InputStream iin = null;
            try {
                // The second argument true asks for a reply, so _invoke waits for the result or an
                // exception.
                OutputStream out = (OutputStream) _request("remove", true);

                // the reply carries no value, so it is not kept
                _invoke(out);
                return;
            } catch (ApplicationException e) {
                // A user exception reply starts with the repository id of the exception, read here
                // before the exception body.
                iin = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                String id = iin.read_string();
                // Only this id is mapped back to a Java exception; its body is read as a value of
                // the cached RemoveException class.
                if (id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                    Class objectClass = removeExceptionClass;
                    if (objectClass == null) {
                        try {
                            objectClass = Class.forName("javax.ejb.RemoveException");
                        } catch (ClassNotFoundException e2) {
                            throw new NoClassDefFoundError(e2.getMessage());
                        }

                        removeExceptionClass = objectClass;
                    }

                    throw ((javax.ejb.RemoveException) iin.read_value(objectClass));
                }
                // Any other id is an exception the method does not declare, so it becomes an
                // UnexpectedException carrying that id.
                throw new UnexpectedException(id);
            } catch (RemarshalException re) {
                // RemarshalException asks for the request to be sent again; calling remove builds
                // a fresh request.
                remove();
                return;
            } finally {
                _releaseReply(iin);
            }
        } catch (SystemException sysEx) {
            // Converts the CORBA system exception to a java.rmi.RemoteException subtype, which the
            // throws clause allows.
            throw Util.mapSystemException(sysEx);
        }
    }

    /**
     * A getter, so the operation name is the attribute form "_get_EJBHome" rather than the Java
     * method name.
     */
    public javax.ejb.EJBHome getEJBHome() throws java.rmi.RemoteException {
        if (Util.isLocal(this)) {
            IGXSEJBServiceComponent instance;
            ServantObject so;
            Class objectClass;
            objectClass = componentClass;
            if (objectClass == null) {
                try {
                    objectClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                componentClass = objectClass;
            }

            so = _servant_preinvoke("_get_EJBHome", objectClass);
            if (so == null) {
                return getEJBHome();
            }

            try {
                try {
                    instance = (IGXSEJBServiceComponent) so.servant;
                    javax.ejb.EJBHome $result = instance.getEJBHome();
                    // The home returned by the servant is copied so the caller does not share the
                    // servant's instance.
                    $result = (javax.ejb.EJBHome) Util.copyObject($result, _orb());
                    return $result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                }
            } finally {
                _servant_postinvoke(so);
            }
        }

        try {
            InputStream iin = null;
            try {
                OutputStream out = (OutputStream) _request("_get_EJBHome", true);

                iin = (InputStream) _invoke(out);
                Class objectClass = ejbHomeClass;
                if (objectClass == null) {
                    try {
                        objectClass = Class.forName("javax.ejb.EJBHome");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }

                    ejbHomeClass = objectClass;
                }

                // The home is read as an object reference and cast to EJBHome using the cached
                // class.
                return (javax.ejb.EJBHome) iin.read_Object(objectClass);
            } catch (ApplicationException e) {
                // No application exception is declared, so any user exception id read here becomes
                // an UnexpectedException.
                iin = (InputStream) e.getInputStream();
                String id = iin.read_string();
                throw new UnexpectedException(id);
            } catch (RemarshalException re) {
                // Retry on RemarshalException by starting the call again.
                return getEJBHome();
            } finally {
                _releaseReply(iin);
            }
        } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
        }
    }

    /**
     * Returns the handle through the attribute-form operation "_get_handle".
     */
    public javax.ejb.Handle getHandle() throws java.rmi.RemoteException {
        if (Util.isLocal(this)) {
            IGXSEJBServiceComponent instance;
            ServantObject so;
            Class objectClass;
            objectClass = componentClass;
            if (objectClass == null) {
                try {
                    objectClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                componentClass = objectClass;
            }

            so = _servant_preinvoke("_get_handle", objectClass);
            if (so == null) {
                return getHandle();
            }

            try {
                try {
                    instance = (IGXSEJBServiceComponent) so.servant;
                    javax.ejb.Handle $result = instance.getHandle();
                    // Copies the handle before returning it, for the same pass-by-value reason as
                    // getEJBHome.
                    $result = (javax.ejb.Handle) Util.copyObject($result, _orb());
                    return $result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                }
            } finally {
                _servant_postinvoke(so);
            }
        }

        try {
            org.omg.CORBA_2_3.portable.InputStream iin = null;
            try {
                OutputStream out = (OutputStream) _request("_get_handle", true);

                // Needs the CORBA_2_3 stream, since read_abstract_interface exists only there.
                iin = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                Class objectClass = handleClass;
                if (objectClass == null) {
                    try {
                        objectClass = Class.forName("javax.ejb.Handle");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }

                    handleClass = objectClass;
                }

                // The handle is read as an abstract interface, so the reply may carry either a
                // value or an object reference.
                return (javax.ejb.Handle) iin.read_abstract_interface(objectClass);
            } catch (ApplicationException e) {
                iin = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                String id = iin.read_string();
                throw new UnexpectedException(id);
            } catch (RemarshalException re) {
                return getHandle();
            } finally {
                _releaseReply(iin);
            }
        } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
        }
    }

    /**
     * The key's static type is Object, so on the wire it travels as a CORBA any.
     */
    public Object getPrimaryKey() throws java.rmi.RemoteException {
        if (Util.isLocal(this)) {
            IGXSEJBServiceComponent instance;
            ServantObject so;
            Class objectClass;
            objectClass = componentClass;
            if (objectClass == null) {
                try {
                    objectClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                componentClass = objectClass;
            }

            so = _servant_preinvoke("_get_primaryKey", objectClass);
            if (so == null) {
                return getPrimaryKey();
            }

            try {
                try {
                    instance = (IGXSEJBServiceComponent) so.servant;
                    Object $result = instance.getPrimaryKey();
                    // Even an Object result is copied, so a mutable key cannot be changed through
                    // the caller's reference.
                    $result = (Object) Util.copyObject($result, _orb());
                    return $result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                }
            } finally {
                _servant_postinvoke(so);
            }
        }

        try {
            InputStream iin = null;
            try {
                OutputStream out = (OutputStream) _request("_get_primaryKey", true);

                iin = (InputStream) _invoke(out);
                // Util.readAny reads the any and turns it back into a Java object of whatever type
                // it holds.
                return (Object) Util.readAny(iin);
            } catch (ApplicationException e) {
                iin = (InputStream) e.getInputStream();
                String id = iin.read_string();
                throw new UnexpectedException(id);
            } catch (RemarshalException re) {
                return getPrimaryKey();
            } finally {
                _releaseReply(iin);
            }
        } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
        }
    }

    /**
     * Sends another EJBObject and reads back a single boolean.
     */
    public boolean isIdentical(javax.ejb.EJBObject arg0) throws java.rmi.RemoteException {
        if (Util.isLocal(this)) {
            IGXSEJBServiceComponent instance;
            ServantObject so;
            Class objectClass;
            objectClass = componentClass;
            if (objectClass == null) {
                try {
                    objectClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                componentClass = objectClass;
            }

            so = _servant_preinvoke("isIdentical", objectClass);
            if (so == null) {
                return isIdentical(arg0);
            }

            try {
                try {
                    instance = (IGXSEJBServiceComponent) so.servant;
                    // The argument is copied before the servant sees it, so the servant cannot
                    // change the caller's object; the boolean result needs no copy.
                    arg0 = (javax.ejb.EJBObject) Util.copyObject(arg0, _orb());
                    boolean $result = instance.isIdentical(arg0);
                    return $result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                }
            } finally {
                _servant_postinvoke(so);
            }
        }

        try {
            InputStream iin = null;
            try {
                OutputStream out = (OutputStream) _request("isIdentical", true);

                // The argument goes out as a remote object reference, not as a value.
                Util.writeRemoteObject(out, arg0);
                iin = (InputStream) _invoke(out);
                return iin.read_boolean();
            } catch (ApplicationException e) {
                iin = (InputStream) e.getInputStream();
                String id = iin.read_string();
                throw new UnexpectedException(id);
            } catch (RemarshalException re) {
                // Retries with the same argument, which the remote path never reassigns.
                return isIdentical(arg0);
            } finally {
                _releaseReply(iin);
            }
        } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
        }
    }

    /**
     * One of three execute overloads; IDL has no overloading, so each name is mangled from the
     * parameter types, and "execute__" marks the form with none.
     */
    public String execute() throws java.rmi.RemoteException {
        if (Util.isLocal(this)) {
            IGXSEJBServiceComponent instance;
            ServantObject so;
            Class objectClass;
            objectClass = componentClass;
            if (objectClass == null) {
                try {
                    objectClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                componentClass = objectClass;
            }

            so = _servant_preinvoke("execute__", objectClass);
            if (so == null) {
                return execute();
            }

            try {
                try {
                    instance = (IGXSEJBServiceComponent) so.servant;
                    // The String result is returned without a copy; Strings are immutable, so
                    // sharing it cannot expose servant state to change.
                    String $result = instance.execute();
                    return $result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                }
            } finally {
                _servant_postinvoke(so);
            }
        }

        try {
            org.omg.CORBA_2_3.portable.InputStream iin = null;
            try {
                OutputStream out = (OutputStream) _request("execute__", true);

                // The reply stream is cast to the CORBA_2_3 type because read_value(Class) is
                // declared there.
                iin = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                Class objectClass = stringClass;
                if (objectClass == null) {
                    try {
                        objectClass = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }

                    stringClass = objectClass;
                }

                // A String result travels as a boxed value, so it is read with read_value and the
                // String class, and a null String can come back.
                return (String) iin.read_value(objectClass);
            } catch (ApplicationException e) {
                iin = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                String id = iin.read_string();
                throw new UnexpectedException(id);
            } catch (RemarshalException re) {
                return execute();
            } finally {
                _releaseReply(iin);
            }
        } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
        }
    }

    /**
     * Array overload; its operation name encodes a sequence of wide string values.
     */
    public String execute(String[] arg0) throws java.rmi.RemoteException {
        if (Util.isLocal(this)) {
            IGXSEJBServiceComponent instance;
            ServantObject so;
            Class objectClass;
            objectClass = componentClass;
            if (objectClass == null) {
                try {
                    objectClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                componentClass = objectClass;
            }

            so = _servant_preinvoke("execute__org_omg_boxedRMI_CORBA_seq1_WStringValue", objectClass);
            if (so == null) {
                return execute(arg0);
            }

            try {
                try {
                    instance = (IGXSEJBServiceComponent) so.servant;
                    // The array is copied so the servant cannot change the caller's elements, and
                    // the other way round.
                    arg0 = (String[]) Util.copyObject(arg0, _orb());
                    String $result = instance.execute(arg0);
                    return $result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                }
            } finally {
                _servant_postinvoke(so);
            }
        }

        try {
            org.omg.CORBA_2_3.portable.InputStream iin = null;
            try {
                // The CORBA_2_3 output stream is needed for write_value(Serializable, Class).
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request(
                        "execute__org_omg_boxedRMI_CORBA_seq1_WStringValue", true);

                // Every Java array implements Serializable, so this cast holds for any String[]
                // and for null.
                Serializable toWrite = toSerializable((Object) arg0);
                Class objectClass = stringArrayClass;
                if (objectClass == null) {
                    try {
                        objectClass = Class.forName("[Ljava.lang.String;");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }

                    stringArrayClass = objectClass;
                }

                // Writing with the String[] class tells the stream which value type to put on the
                // wire.
                out.write_value(toWrite, objectClass);
                iin = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                // objectClass is reused, now for the String result type.
                objectClass = stringClass;
                if (objectClass == null) {
                    try {
                        objectClass = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }

                    stringClass = objectClass;
                }

                return (String) iin.read_value(objectClass);
            } catch (ApplicationException e) {
                iin = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                String id = iin.read_string();
                throw new UnexpectedException(id);
            } catch (RemarshalException re) {
                // A remarshal retry sends the same array again.
                return execute(arg0);
            } finally {
                _releaseReply(iin);
            }
        } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
        }
    }

    /**
     * Single-String overload, sent as one wide string value under "execute__CORBA_WStringValue".
     */
    public String execute(String arg0) throws java.rmi.RemoteException {
        if (Util.isLocal(this)) {
            IGXSEJBServiceComponent instance;
            ServantObject so;
            Class objectClass;
            objectClass = componentClass;
            if (objectClass == null) {
                try {
                    objectClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                componentClass = objectClass;
            }

            so = _servant_preinvoke("execute__CORBA_WStringValue", objectClass);
            if (so == null) {
                return execute(arg0);
            }

            try {
                try {
                    instance = (IGXSEJBServiceComponent) so.servant;
                    // The String argument goes to the servant uncopied; being immutable, the
                    // servant cannot change it.
                    String $result = instance.execute(arg0);
                    return $result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                }
            } finally {
                _servant_postinvoke(so);
            }
        }

        try {
            org.omg.CORBA_2_3.portable.InputStream iin = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request(
                        "execute__CORBA_WStringValue", true);

                Class objectClass = stringClass;
                if (objectClass == null) {
                    try {
                        objectClass = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }

                    stringClass = objectClass;
                }

                // String implements Serializable, so the cast always holds; a null argument is
                // written as a null value.
                out.write_value((Serializable) arg0, objectClass);
                iin = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                objectClass = stringClass;
                if (objectClass == null) {
                    try {
                        objectClass = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }

                    stringClass = objectClass;
                }

                // The result is read the same way as in the other execute overloads.
                return (String) iin.read_value(objectClass);
            } catch (ApplicationException e) {
                iin = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                String id = iin.read_string();
                throw new UnexpectedException(id);
            } catch (RemarshalException re) {
                return execute(arg0);
            } finally {
                _releaseReply(iin);
            }
        } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
        }
    }

    /**
     * Getter for the name, sent as the attribute-form operation "_get_name".
     */
    public String getName() throws java.rmi.RemoteException {
        if (Util.isLocal(this)) {
            IGXSEJBServiceComponent instance;
            ServantObject so;
            Class objectClass;
            objectClass = componentClass;
            if (objectClass == null) {
                try {
                    objectClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                componentClass = objectClass;
            }

            so = _servant_preinvoke("_get_name", objectClass);
            if (so == null) {
                return getName();
            }

            try {
                try {
                    instance = (IGXSEJBServiceComponent) so.servant;
                    // The name is handed back directly, since a String needs no copy.
                    String $result = instance.getName();
                    return $result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                }
            } finally {
                _servant_postinvoke(so);
            }
        }

        try {
            org.omg.CORBA_2_3.portable.InputStream iin = null;
            try {
                OutputStream out = (OutputStream) _request("_get_name", true);

                iin = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                Class objectClass = stringClass;
                if (objectClass == null) {
                    try {
                        objectClass = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }

                    stringClass = objectClass;
                }

                // The name comes back as a String value, read with the cached String class.
                return (String) iin.read_value(objectClass);
            } catch (ApplicationException e) {
                iin = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                String id = iin.read_string();
                throw new UnexpectedException(id);
            } catch (RemarshalException re) {
                // A remarshal retry calls getName again from the top.
                return getName();
            } finally {
                _releaseReply(iin);
            }
        } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
        }
    }

    /**
     * Only casts its argument; execute(String[]) uses it to get the Serializable that write_value
     * takes.
     */
    private Serializable toSerializable(Object object) {
        return (Serializable) object;
    }
}
