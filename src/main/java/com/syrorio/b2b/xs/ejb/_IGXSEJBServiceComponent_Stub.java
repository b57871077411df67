/*
 * Acts as the client-side RMI-IIOP proxy for the remote component interface
 * IGXSEJBServiceComponent. It turns each Java call into either a direct call on a servant in the
 * same process or a request sent through the ORB. Each EJBObject and business method follows the
 * same two-phase pattern. If Util.isLocal reports a co-located servant, the method obtains it with
 * _servant_preinvoke, copies non-String arguments and results through Util, and releases the
 * servant in _servant_postinvoke. Otherwise it writes arguments in declaration order into
 * _request, reads the reply from _invoke, and releases the reply stream. Class objects needed for
 * marshalling are looked up by name once and cached in static fields shared by all instances.
 */
package com.syrorio.b2b.xs.ejb;

import com.syrorio.b2b.xs.GXSExResponse;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Extends javax.rmi.CORBA.Stub, which supplies _request, _invoke, _releaseReply,
 * _servant_preinvoke, _servant_postinvoke and _orb through the delegate the ORB attaches to a
 * connected stub. The methods here therefore work only after the stub has been given a delegate.
 */
public class _IGXSEJBServiceComponent_Stub extends Stub implements IGXSEJBServiceComponent
{
    /**
     * Repository ids this stub answers to, most derived first: the component interface, then
     * javax.ejb.EJBObject. The ORB reads them through _ids when it checks whether a reference can
     * be narrowed to one of these types.
     */
    private static final String[] _type_ids = {
            "RMI:com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent:0000000000000000",
            "RMI:javax.ejb.EJBObject:0000000000000000"
    };

    /**
     * Returns the shared static array itself rather than a copy, so every stub instance hands out
     * the same array and callers must not change its contents.
     */
    public String[] _ids()
    { return _type_ids; }

    /**
     * The getter is sent under the attribute operation name _get_EJBHome, which is the Java-to-IDL
     * name for a get method. The local and the remote path must use that same name.
     */
    public javax.ejb.EJBHome getEJBHome()
            throws RemoteException
    {
        // The outer try wraps only the local path. Anything thrown there is rethrown unchanged
        // through rethrow: the exception built by Util.wrapException, a RuntimeException, or
        // NoClassDefFoundError. When isLocal is false, the block ends without returning and
        // control falls through to the remote path below.
        try {
            if (Util.isLocal(this)) {
                // The first call in the process loads the interface class by name and stores it in
                // the static remoteClass, which every method and instance reuses.
                // _servant_preinvoke uses it to check that the servant implements the expected
                // type.
                Class clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass;
                if (clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent == null)
                    try {
                        clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                    }
                    catch (ClassNotFoundException classnotfoundexception) {
                        // Turns the checked ClassNotFoundException into an unchecked Error, so the
                        // method's throws clause can stay limited to RemoteException.
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                    }
                // Asks the ORB for the co-located servant for this operation. The ORB may decline,
                // and any servant it does return must be released in the finally block below.
                ServantObject servantobject = _servant_preinvoke("_get_EJBHome", clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent);
                // A null servant means the local shortcut cannot be used for this call. The method
                // starts over from the top, so Util.isLocal is evaluated again before it tries
                // either the local or the remote path.
                if (servantobject == null)
                    return getEJBHome();
                try {
                    javax.ejb.EJBHome ejbhome = ((IGXSEJBServiceComponent)servantobject.servant).getEJBHome();
                    // The result passes through Util.copyObject with this stub's ORB, so the
                    // caller receives what a remote call would have produced instead of the
                    // servant's own object.
                    return (javax.ejb.EJBHome)Util.copyObject(ejbhome, _orb());
                }
                catch (Throwable throwable) {
                    // The servant's exception is copied the same way first. Util.wrapException
                    // then maps it to what a remote caller would see, and the throw reaches the
                    // outer catch, which passes it on unchanged.
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                }
                finally {
                    // Runs on both return and throw, pairing every successful _servant_preinvoke
                    // with its release.
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch (Throwable undeclared) { throw rethrow(undeclared); }
        // Start of the remote path. The stream variable is declared outside the try so the finally
        // block can release whichever reply was last assigned: the normal reply or the exception
        // reply.
        InputStream is = null;
        try {
            try {
                // The true flag asks the ORB to expect a reply. This getter has no arguments, so
                // nothing is written before _invoke sends the request.
                org.omg.CORBA.portable.OutputStream os = _request("_get_EJBHome", true);
                is = _invoke(os);
                Class clazz$javax$ejb$EJBHome = ejbHomeClass;
                if (clazz$javax$ejb$EJBHome == null)
                    try {
                        clazz$javax$ejb$EJBHome = ejbHomeClass = Class.forName("javax.ejb.EJBHome");
                    }
                    catch (ClassNotFoundException classnotfoundexception1) {
                        throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
                    }
                // The home arrives as an object reference. Passing the EJBHome class to
                // read_Object lets the ORB build a stub of that type.
                return (javax.ejb.EJBHome)is.read_Object(clazz$javax$ejb$EJBHome);
            }
            catch (ApplicationException applicationexception) {
                is = applicationexception.getInputStream();
                // A user-exception reply begins with the repository id string of the exception.
                String s = is.read_string();
                // This method declares no application exceptions, so every id becomes the message
                // of an UnexpectedException, a subclass of RemoteException.
                throw new UnexpectedException(s);
            }
            catch (RemarshalException remarshalexception) {
                // The ORB signals that the request must be sent again, for example after a
                // location forward. Calling the method again rebuilds and resends the whole
                // request.
                return getEJBHome();
            }
            finally {
                // Releases the reply stream. On the retry path this runs only after the retried
                // call has returned, because the return expression is evaluated before the finally
                // block.
                _releaseReply(is);
            }
        }
        catch (SystemException systemexception) {
            // CORBA system exceptions raised by _request, _invoke or the reads are mapped by
            // Util.mapSystemException to the matching RemoteException subclass.
            throw Util.mapSystemException(systemexception);
        }
    }

    /**
     * Uses the same two paths as getEJBHome, under the attribute operation name _get_handle.
     */
    public javax.ejb.Handle getHandle()
            throws RemoteException
    {
        try {
            if (Util.isLocal(this)) {
                Class clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass;
                if (clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent == null)
                    try {
                        clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                    }
                    catch (ClassNotFoundException classnotfoundexception) {
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                    }
                ServantObject servantobject = _servant_preinvoke("_get_handle", clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent);
                if (servantobject == null)
                    return getHandle();
                try {
                    javax.ejb.Handle handle = ((IGXSEJBServiceComponent)servantobject.servant).getHandle();
                    // The Handle is copied before it is returned, so the caller holds its own
                    // instance as it would after a remote call.
                    return (javax.ejb.Handle)Util.copyObject(handle, _orb());
                }
                catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                }
                finally {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch (Throwable undeclared) { throw rethrow(undeclared); }
        // Typed as the CORBA 2.3 InputStream because reading an abstract interface needs
        // read_abstract_interface, which only that stream type offers.
        org.omg.CORBA_2_3.portable.InputStream is = null;
        try {
            try {
                org.omg.CORBA.portable.OutputStream os = _request("_get_handle", true);
                is = (org.omg.CORBA_2_3.portable.InputStream)_invoke(os);
                Class clazz$javax$ejb$Handle = handleClass;
                if (clazz$javax$ejb$Handle == null)
                    try {
                        clazz$javax$ejb$Handle = handleClass = Class.forName("javax.ejb.Handle");
                    }
                    catch (ClassNotFoundException classnotfoundexception1) {
                        throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
                    }
                // An abstract interface lets the server send the Handle either as an object
                // reference or as a serializable value. The ORB decodes whichever form arrives and
                // returns it as the given class.
                return (javax.ejb.Handle)is.read_abstract_interface(clazz$javax$ejb$Handle);
            }
            catch (ApplicationException applicationexception) {
                is = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                String s = is.read_string();
                throw new UnexpectedException(s);
            }
            catch (RemarshalException remarshalexception) {
                return getHandle();
            }
            finally {
                _releaseReply(is);
            }
        }
        catch (SystemException systemexception) {
            throw Util.mapSystemException(systemexception);
        }
    }

    /**
     * The primary key may be any Java type, so both paths treat it as a plain Object.
     */
    public Object getPrimaryKey()
            throws RemoteException
    {
        try {
            if (Util.isLocal(this)) {
                Class clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass;
                if (clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent == null)
                    try {
                        clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                    }
                    catch (ClassNotFoundException classnotfoundexception) {
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                    }
                ServantObject servantobject = _servant_preinvoke("_get_primaryKey", clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent);
                if (servantobject == null)
                    return getPrimaryKey();
                try {
                    Object obj = ((IGXSEJBServiceComponent)servantobject.servant).getPrimaryKey();
                    // The key is copied before return, so the caller works on its own instance
                    // rather than one the servant may still hold.
                    return Util.copyObject(obj, _orb());
                }
                catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                }
                finally {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch (Throwable undeclared) { throw rethrow(undeclared); }
        InputStream is = null;
        try {
            try {
                org.omg.CORBA.portable.OutputStream os = _request("_get_primaryKey", true);
                is = _invoke(os);
                // Util.readAny decodes a CORBA any, which can hold whatever value or reference the
                // server wrote as the key.
                return Util.readAny(is);
            }
            catch (ApplicationException applicationexception) {
                is = applicationexception.getInputStream();
                String s = is.read_string();
                throw new UnexpectedException(s);
            }
            catch (RemarshalException remarshalexception) {
                return getPrimaryKey();
            }
            finally {
                _releaseReply(is);
            }
        }
        catch (SystemException systemexception) {
            throw Util.mapSystemException(systemexception);
        }
    }

    /**
     * Compares this component with another EJBObject. The argument travels as a reference, not as
     * a serialized value.
     */
    public boolean isIdentical(javax.ejb.EJBObject ejbobject)
            throws RemoteException
    {
        try {
            if (Util.isLocal(this)) {
                Class clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass;
                if (clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent == null)
                    try {
                        clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                    }
                    catch (ClassNotFoundException classnotfoundexception) {
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                    }
                ServantObject servantobject = _servant_preinvoke("isIdentical", clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent);
                if (servantobject == null)
                    return isIdentical(ejbobject);
                try {
                    // On the local path the argument is copied before the servant sees it,
                    // matching what the servant would have unmarshalled from a remote call.
                    javax.ejb.EJBObject ejbobject1 = (javax.ejb.EJBObject)Util.copyObject(ejbobject, _orb());
                    return ((IGXSEJBServiceComponent)servantobject.servant).isIdentical(ejbobject1);
                }
                catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                }
                finally {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch (Throwable undeclared) { throw rethrow(undeclared); }
        InputStream is = null;
        try {
            try {
                org.omg.CORBA.portable.OutputStream os = _request("isIdentical", true);
                // Util.writeRemoteObject writes the argument as a CORBA object reference. It must
                // be written before _invoke, because _invoke sends whatever the output stream
                // holds at that point.
                Util.writeRemoteObject(os, ejbobject);
                is = _invoke(os);
                // The whole reply body is a single boolean.
                return is.read_boolean();
            }
            catch (ApplicationException applicationexception) {
                is = applicationexception.getInputStream();
                String s = is.read_string();
                throw new UnexpectedException(s);
            }
            catch (RemarshalException remarshalexception) {
                return isIdentical(ejbobject);
            }
            finally {
                _releaseReply(is);
            }
        }
        catch (SystemException systemexception) {
            throw Util.mapSystemException(systemexception);
        }
    }

    /**
     * Unlike the other methods, this one declares RemoveException, so both paths must let that
     * checked exception reach the caller as itself rather than wrapped.
     */
    public void remove()
            throws RemoteException, RemoveException
    {
        try {
            if (Util.isLocal(this)) {
                Class clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass;
                if (clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent == null)
                    try {
                        clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                    }
                    catch (ClassNotFoundException classnotfoundexception) {
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                    }
                ServantObject servantobject = _servant_preinvoke("remove", clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent);
                if (servantobject == null) {
                    // A void method: the restart after a null servant runs for its effect, and
                    // this call then returns.
                    remove();
                    return;
                }
                try {
                    ((IGXSEJBServiceComponent)servantobject.servant).remove();
                    return;
                }
                catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    // A copied RemoveException is thrown as is because the method declares it. Any
                    // other throwable is wrapped, as in the other methods.
                    if (throwable1 instanceof RemoveException)
                        throw (RemoveException)throwable1;
                    throw Util.wrapException(throwable1);
                }
                finally {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch (Throwable undeclared) { throw rethrow(undeclared); }
        org.omg.CORBA_2_3.portable.InputStream is = null;
        try {
            try {
                org.omg.CORBA.portable.OutputStream os = _request("remove", true);
                // A void reply carries nothing to read, so the stream returned by _invoke is not
                // kept.
                _invoke(os);
                return;
            }
            catch (ApplicationException applicationexception) {
                is = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                String s = is.read_string();
                // Only this repository id is mapped back to RemoveException. Any other id becomes
                // an UnexpectedException, as in the other methods.
                if (s.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                    Class clazz$javax$ejb$RemoveException = removeExceptionClass;
                    if (clazz$javax$ejb$RemoveException == null)
                        try {
                            clazz$javax$ejb$RemoveException = removeExceptionClass = Class.forName("javax.ejb.RemoveException");
                        }
                        catch (ClassNotFoundException classnotfoundexception1) {
                            throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
                        }
                    // The exception body follows its id as a value type. read_value with the
                    // cached RemoveException class rebuilds it, and the result is thrown as the
                    // declared checked exception.
                    throw (RemoveException)is.read_value(clazz$javax$ejb$RemoveException);
                } else {
                    throw new UnexpectedException(s);
                }
            }
            catch (RemarshalException remarshalexception) {
                remove();
                return;
            }
            finally {
                _releaseReply(is);
            }
        }
        catch (SystemException systemexception) {
            throw Util.mapSystemException(systemexception);
        }
    }

    /**
     * Java-to-IDL gives each overload a name that encodes its parameter types. This overload
     * travels as execute__CORBA_WStringValue, the no-argument form as execute__, and the array
     * form under a boxedRMI name. The local and the remote path must use the same name.
     */
    public String execute(String s)
            throws RemoteException
    {
        try {
            if (Util.isLocal(this)) {
                Class clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass;
                if (clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent == null)
                    try {
                        clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                    }
                    catch (ClassNotFoundException classnotfoundexception) {
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                    }
                ServantObject servantobject = _servant_preinvoke("execute__CORBA_WStringValue", clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent);
                if (servantobject == null)
                    return execute(s);
                try {
                    // On this path neither the String argument nor the String result is copied;
                    // only a thrown exception is.
                    return ((IGXSEJBServiceComponent)servantobject.servant).execute(s);
                }
                catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                }
                finally {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch (Throwable undeclared) { throw rethrow(undeclared); }
        org.omg.CORBA_2_3.portable.InputStream is = null;
        try {
            try {
                // Cast to the CORBA 2.3 OutputStream because the String argument is written as a
                // value type, and only that stream offers write_value.
                org.omg.CORBA_2_3.portable.OutputStream os = (org.omg.CORBA_2_3.portable.OutputStream)_request("execute__CORBA_WStringValue", true);
                Class clazz$java$lang$String = stringClass;
                if (clazz$java$lang$String == null)
                    try {
                        clazz$java$lang$String = stringClass = Class.forName("java.lang.String");
                    }
                    catch (ClassNotFoundException classnotfoundexception1) {
                        throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
                    }
                // The String goes out as a value of class String, which allows a null argument to
                // be sent. The write must come before _invoke, which sends the buffered request.
                os.write_value(s, clazz$java$lang$String);
                is = (org.omg.CORBA_2_3.portable.InputStream)_invoke(os);
                Class clazz$java$lang$String1 = stringClass;
                if (clazz$java$lang$String1 == null)
                    try {
                        clazz$java$lang$String1 = stringClass = Class.forName("java.lang.String");
                    }
                    catch (ClassNotFoundException classnotfoundexception2) {
                        throw new NoClassDefFoundError(classnotfoundexception2.getMessage());
                    }
                // The reply is read as a String value type, which mirrors how the server writes
                // its result.
                return (String)is.read_value(clazz$java$lang$String1);
            }
            catch (ApplicationException applicationexception) {
                is = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                String s1 = is.read_string();
                throw new UnexpectedException(s1);
            }
            catch (RemarshalException remarshalexception) {
                return execute(s);
            }
            finally {
                _releaseReply(is);
            }
        }
        catch (SystemException systemexception) {
            throw Util.mapSystemException(systemexception);
        }
    }

    /**
     * The array overload, sent as execute__org_omg_boxedRMI_CORBA_seq1_WStringValue so the server
     * can tell it apart from the single-String form.
     */
    public String execute(String as[])
            throws RemoteException
    {
        try {
            if (Util.isLocal(this)) {
                Class clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass;
                if (clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent == null)
                    try {
                        clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                    }
                    catch (ClassNotFoundException classnotfoundexception) {
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                    }
                ServantObject servantobject = _servant_preinvoke("execute__org_omg_boxedRMI_CORBA_seq1_WStringValue", clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent);
                if (servantobject == null)
                    return execute(as);
                try {
                    // The array is copied before the servant sees it, so the servant works on its
                    // own array as it would after a remote call. The String result is returned
                    // without a copy.
                    String as1[] = (String[])Util.copyObject(as, _orb());
                    return ((IGXSEJBServiceComponent)servantobject.servant).execute(as1);
                }
                catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                }
                finally {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch (Throwable undeclared) { throw rethrow(undeclared); }
        org.omg.CORBA_2_3.portable.InputStream is = null;
        try {
            try {
                org.omg.CORBA_2_3.portable.OutputStream os = (org.omg.CORBA_2_3.portable.OutputStream)_request("execute__org_omg_boxedRMI_CORBA_seq1_WStringValue", true);
                // cast_array only changes the static type to Serializable so that the
                // write_value(Serializable, Class) overload is chosen. Java arrays are
                // Serializable, so the cast succeeds for a String array or null.
                Serializable serializable = cast_array(as);
                Class clazz$java$lang$String_1_ = stringArrayClass;
                if (clazz$java$lang$String_1_ == null)
                    try {
                        // Class.forName with the JVM binary name [Ljava.lang.String; yields the
                        // String[] class, cached in stringArrayClass and shared with both
                        // executeEx methods.
                        clazz$java$lang$String_1_ = stringArrayClass = Class.forName("[Ljava.lang.String;");
                    }
                    catch (ClassNotFoundException classnotfoundexception1) {
                        throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
                    }
                // Written as a value of type String[], which IIOP carries as a boxed sequence of
                // wide strings.
                os.write_value(serializable, clazz$java$lang$String_1_);
                is = (org.omg.CORBA_2_3.portable.InputStream)_invoke(os);
                Class clazz$java$lang$String = stringClass;
                if (clazz$java$lang$String == null)
                    try {
                        clazz$java$lang$String = stringClass = Class.forName("java.lang.String");
                    }
                    catch (ClassNotFoundException classnotfoundexception2) {
                        throw new NoClassDefFoundError(classnotfoundexception2.getMessage());
                    }
                return (String)is.read_value(clazz$java$lang$String);
            }
            catch (ApplicationException applicationexception) {
                is = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                String s1 = is.read_string();
                throw new UnexpectedException(s1);
            }
            catch (RemarshalException remarshalexception) {
                return execute(as);
            }
            finally {
                _releaseReply(is);
            }
        }
        catch (SystemException systemexception) {
            throw Util.mapSystemException(systemexception);
        }
    }

    /**
     * Sends two string arrays and receives a GXSExResponse value. The operation name encodes both
     * array parameters, which separates it from the one-array executeEx.
     */
    public GXSExResponse executeEx(String as[], String as1[])
            throws RemoteException
    {
        try {
            if (Util.isLocal(this)) {
                Class clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass;
                if (clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent == null)
                    try {
                        clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                    }
                    catch (ClassNotFoundException classnotfoundexception) {
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                    }
                ServantObject servantobject = _servant_preinvoke("executeEx__org_omg_boxedRMI_CORBA_seq1_WStringValue__org_omg_boxedRMI_CORBA_seq1_WStringValue", clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent);
                if (servantobject == null)
                    return executeEx(as, as1);
                try {
                    // Both arrays are copied in one Util.copyObjects call so that sharing between
                    // them is kept. If both arguments are the same array, the servant also
                    // receives a single shared copy.
                    Object aobj[] = Util.copyObjects(new Object[] {
                                as, as1
                            }, _orb());
                    // copyObjects returns the copies in input order, so index 0 holds the first
                    // argument and index 1 the second.
                    String as2[] = (String[])aobj[0];
                    String as3[] = (String[])aobj[1];
                    GXSExResponse gxsexresponse = ((IGXSEJBServiceComponent)servantobject.servant).executeEx(as2, as3);
                    // The response object from the servant is copied, so the caller never holds
                    // the servant's own instance.
                    return (GXSExResponse)Util.copyObject(gxsexresponse, _orb());
                }
                catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                }
                finally {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch (Throwable undeclared) { throw rethrow(undeclared); }
        org.omg.CORBA_2_3.portable.InputStream is = null;
        try {
            try {
                org.omg.CORBA_2_3.portable.OutputStream os = (org.omg.CORBA_2_3.portable.OutputStream)_request("executeEx__org_omg_boxedRMI_CORBA_seq1_WStringValue__org_omg_boxedRMI_CORBA_seq1_WStringValue", true);
                // Arguments are written in declaration order, first as and then as1. The server
                // reads them in that order, so swapping these writes would swap the arguments it
                // sees.
                Serializable serializable = cast_array(as);
                Class clazz$java$lang$String_1_ = stringArrayClass;
                if (clazz$java$lang$String_1_ == null)
                    try {
                        clazz$java$lang$String_1_ = stringArrayClass = Class.forName("[Ljava.lang.String;");
                    }
                    catch (ClassNotFoundException classnotfoundexception1) {
                        throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
                    }
                os.write_value(serializable, clazz$java$lang$String_1_);
                Serializable serializable1 = cast_array(as1);
                Class clazz$java$lang$String_1_1 = stringArrayClass;
                if (clazz$java$lang$String_1_1 == null)
                    try {
                        clazz$java$lang$String_1_1 = stringArrayClass = Class.forName("[Ljava.lang.String;");
                    }
                    catch (ClassNotFoundException classnotfoundexception2) {
                        throw new NoClassDefFoundError(classnotfoundexception2.getMessage());
                    }
                os.write_value(serializable1, clazz$java$lang$String_1_1);
                is = (org.omg.CORBA_2_3.portable.InputStream)_invoke(os);
                // The response class is cached in responseClass, which both executeEx methods fill
                // and reuse.
                Class clazz$com$sssw$b2b$xs$GXSExResponse = responseClass;
                if (clazz$com$sssw$b2b$xs$GXSExResponse == null)
                    try {
                        clazz$com$sssw$b2b$xs$GXSExResponse = responseClass = Class.forName("com.syrorio.b2b.xs.GXSExResponse");
                    }
                    catch (ClassNotFoundException classnotfoundexception3) {
                        throw new NoClassDefFoundError(classnotfoundexception3.getMessage());
                    }
                // The reply body is one GXSExResponse value type, rebuilt by read_value for the
                // cached class.
                return (GXSExResponse)is.read_value(clazz$com$sssw$b2b$xs$GXSExResponse);
            }
            catch (ApplicationException applicationexception) {
                is = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                String s = is.read_string();
                throw new UnexpectedException(s);
            }
            catch (RemarshalException remarshalexception) {
                return executeEx(as, as1);
            }
            finally {
                _releaseReply(is);
            }
        }
        catch (SystemException systemexception) {
            throw Util.mapSystemException(systemexception);
        }
    }

    /**
     * The one-array executeEx, sent under a name that encodes only the single array parameter.
     * Otherwise it follows the two-array form step for step.
     */
    public GXSExResponse executeEx(String as[])
            throws RemoteException
    {
        try {
            if (Util.isLocal(this)) {
                Class clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass;
                if (clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent == null)
                    try {
                        clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                    }
                    catch (ClassNotFoundException classnotfoundexception) {
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                    }
                ServantObject servantobject = _servant_preinvoke("executeEx__org_omg_boxedRMI_CORBA_seq1_WStringValue", clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent);
                if (servantobject == null)
                    return executeEx(as);
                try {
                    // The argument array and the response are both copied, as in the two-array
                    // form.
                    String as1[] = (String[])Util.copyObject(as, _orb());
                    GXSExResponse gxsexresponse = ((IGXSEJBServiceComponent)servantobject.servant).executeEx(as1);
                    return (GXSExResponse)Util.copyObject(gxsexresponse, _orb());
                }
                catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                }
                finally {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch (Throwable undeclared) {
            // As in the other methods, this rethrows whatever the local path raised, without
            // wrapping it again.
            throw rethrow(undeclared);
        }
        org.omg.CORBA_2_3.portable.InputStream is = null;
        try {
            try {
                org.omg.CORBA_2_3.portable.OutputStream os = (org.omg.CORBA_2_3.portable.OutputStream)_request("executeEx__org_omg_boxedRMI_CORBA_seq1_WStringValue", true);
                // Same Serializable cast as in the other array methods, so the value-type write
                // overload is chosen.
                Serializable serializable = cast_array(as);
                Class clazz$java$lang$String_1_ = stringArrayClass;
                if (clazz$java$lang$String_1_ == null)
                    try {
                        clazz$java$lang$String_1_ = stringArrayClass = Class.forName("[Ljava.lang.String;");
                    }
                    catch (ClassNotFoundException classnotfoundexception1) {
                        throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
                    }
                os.write_value(serializable, clazz$java$lang$String_1_);
                is = (org.omg.CORBA_2_3.portable.InputStream)_invoke(os);
                Class clazz$com$sssw$b2b$xs$GXSExResponse = responseClass;
                if (clazz$com$sssw$b2b$xs$GXSExResponse == null)
                    try {
                        clazz$com$sssw$b2b$xs$GXSExResponse = responseClass = Class.forName("com.syrorio.b2b.xs.GXSExResponse");
                    }
                    catch (ClassNotFoundException classnotfoundexception2) {
                        throw new NoClassDefFoundError(classnotfoundexception2.getMessage());
                    }
                // The response is read as a value of the cached GXSExResponse class.
                return (GXSExResponse)is.read_value(clazz$com$sssw$b2b$xs$GXSExResponse);
            }
            catch (ApplicationException applicationexception) {
                is = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                String s = is.read_string();
                throw new UnexpectedException(s);
            }
            catch (RemarshalException remarshalexception) {
                return executeEx(as);
            }
            finally {
                _releaseReply(is);
            }
        }
        catch (SystemException systemexception) {
            throw Util.mapSystemException(systemexception);
        }
    }

    /**
     * The no-argument overload, sent as execute__. Nothing is written before _invoke, and the
     * reply is one String value.
     */
    public String execute()
            throws RemoteException
    {
        try {
            if (Util.isLocal(this)) {
                Class clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass;
                if (clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent == null)
                    try {
                        clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                    }
                    catch (ClassNotFoundException classnotfoundexception) {
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                    }
                ServantObject servantobject = _servant_preinvoke("execute__", clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent);
                if (servantobject == null)
                    return execute();
                try {
                    // The String result is returned directly; only an exception from the servant
                    // is copied.
                    return ((IGXSEJBServiceComponent)servantobject.servant).execute();
                }
                catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                }
                finally {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch (Throwable undeclared) { throw rethrow(undeclared); }
        org.omg.CORBA_2_3.portable.InputStream is = null;
        try {
            try {
                // Only the generic OutputStream is needed here because no value-type argument is
                // written.
                org.omg.CORBA.portable.OutputStream os = _request("execute__", true);
                is = (org.omg.CORBA_2_3.portable.InputStream)_invoke(os);
                Class clazz$java$lang$String = stringClass;
                if (clazz$java$lang$String == null)
                    try {
                        clazz$java$lang$String = stringClass = Class.forName("java.lang.String");
                    }
                    catch (ClassNotFoundException classnotfoundexception1) {
                        throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
                    }
                return (String)is.read_value(clazz$java$lang$String);
            }
            catch (ApplicationException applicationexception) {
                is = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                String s = is.read_string();
                throw new UnexpectedException(s);
            }
            catch (RemarshalException remarshalexception) {
                return execute();
            }
            finally {
                _releaseReply(is);
            }
        }
        catch (SystemException systemexception) {
            throw Util.mapSystemException(systemexception);
        }
    }

    /**
     * Sent as the attribute operation _get_name, following the same naming rule as the other
     * getters.
     */
    public String getName()
            throws RemoteException
    {
        try {
            if (Util.isLocal(this)) {
                Class clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass;
                if (clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent == null)
                    try {
                        clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent = remoteClass = Class.forName("com.syrorio.b2b.xs.ejb.IGXSEJBServiceComponent");
                    }
                    catch (ClassNotFoundException classnotfoundexception) {
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                    }
                ServantObject servantobject = _servant_preinvoke("_get_name", clazz$com$sssw$b2b$xs$ejb$IGXSEJBServiceComponent);
                if (servantobject == null)
                    return getName();
                try {
                    // The String name is returned directly without a copy on the local path.
                    return ((IGXSEJBServiceComponent)servantobject.servant).getName();
                }
                catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                }
                finally {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch (Throwable undeclared) { throw rethrow(undeclared); }
        org.omg.CORBA_2_3.portable.InputStream is = null;
        try {
            try {
                org.omg.CORBA.portable.OutputStream os = _request("_get_name", true);
                is = (org.omg.CORBA_2_3.portable.InputStream)_invoke(os);
                Class clazz$java$lang$String = stringClass;
                if (clazz$java$lang$String == null)
                    try {
                        clazz$java$lang$String = stringClass = Class.forName("java.lang.String");
                    }
                    catch (ClassNotFoundException classnotfoundexception1) {
                        throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
                    }
                // The name arrives as a String value type and is cast after read_value.
                return (String)is.read_value(clazz$java$lang$String);
            }
            catch (ApplicationException applicationexception) {
                is = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                String s = is.read_string();
                throw new UnexpectedException(s);
            }
            catch (RemarshalException remarshalexception) {
                return getName();
            }
            finally {
                _releaseReply(is);
            }
        }
        catch (SystemException systemexception) {
            throw Util.mapSystemException(systemexception);
        }
    }

    /**
     * Shared by the three array-sending methods to select the Serializable overload of
     * write_value.
     */
    private Serializable cast_array(Object obj)
    {
        return (Serializable)obj;
    }

    // Rethrows any throwable without the compiler requiring it to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
            throws T
    {
        // The cast to T is unchecked and erased, so no check runs and the original throwable is
        // thrown unchanged. The RuntimeException return type exists only so callers can write
        // throw rethrow(...) and the compiler treats that branch as ending there.
        throw (T)thrown;
    }

    /**
     * Lazily filled Class caches, shared by every instance and method. Each starts null and is set
     * by the first call that needs it. The writes are unsynchronized, so two threads may both load
     * a class, but Class.forName from this class's loader yields the same Class object either way.
     */
    static Class ejbHomeClass;
    static Class remoteClass;
    static Class handleClass;
    static Class removeExceptionClass;
    static Class stringClass;
    static Class stringArrayClass;
    static Class responseClass;
}
