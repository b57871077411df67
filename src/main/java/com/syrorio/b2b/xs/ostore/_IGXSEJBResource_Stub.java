/*
 * A client-side proxy that carries calls on the IGXSEJBResource remote interface over RMI-IIOP:
 * the inherited EJBObject methods plus getResource and getProjectLabel. Each method first asks
 * Util.isLocal whether the target lives in the caller's own ORB. If not, it builds a request under
 * an IIOP operation name, marshals any argument, invokes it, reads the reply and turns CORBA
 * failures into RMI exceptions. If so, it gets the servant through _servant_preinvoke, calls it
 * directly, copies mutable arguments, results and exceptions through the ORB so they behave as if
 * passed remotely, and releases the servant with _servant_postinvoke in a finally block. Class
 * objects needed for marshalling are cached lazily in static fields that every method shares.
 */
package com.syrorio.b2b.xs.ostore;

public class _IGXSEJBResource_Stub extends javax.rmi.CORBA.Stub implements com.syrorio.b2b.xs.ostore.IGXSEJBResource {
   /**
    * Repository ids this stub reports, with the specific interface first and then the EJBObject
    * interface it extends; the ORB matches these when it checks the type of the reference.
    */
   private static final String _type_ids[] = {
         "RMI:com.syrorio.b2b.xs.ostore.IGXSEJBResource:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000"
   };

   /**
    * Returns the shared static array itself rather than a copy, so callers must not modify it.
    */
   public String[] _ids() {
      return _type_ids;
   }

   /**
    * EJBHome is a read-only property, so under the Java-to-IDL mapping it travels as the operation
    * _get_EJBHome.
    */
   public javax.ejb.EJBHome getEJBHome() throws java.rmi.RemoteException {
      // isLocal is true only when the stub is connected to a servant in this same ORB; the else
      // branch then skips marshalling entirely.
      if(!javax.rmi.CORBA.Util.isLocal(this)) {
         org.omg.CORBA.portable.OutputStream out;
         org.omg.CORBA.portable.InputStream in = null;
         try {
            try {
               java.lang.Class c1 = null;
               // Passing true asks for a response, so _invoke waits for the reply or raises one of
               // the exceptions handled below.
               out = this._request("_get_EJBHome", true);
               in = this._invoke(out);
               // Class.forName runs only while the static cache is empty; later calls reuse the
               // stored class. A missing class becomes NoClassDefFoundError, an Error, which is
               // not wrapped as a RemoteException.
               c1 = ejbHomeClass;
               if(c1 == null)
                  try {
                     ejbHomeClass = c1 = java.lang.Class.forName("javax.ejb.EJBHome");
                  } catch(ClassNotFoundException ncdferror) {
                     throw new NoClassDefFoundError(ncdferror.getMessage());
                  }
               // read_Object with a class reads an object reference and returns it as a stub of
               // that type, so the caller gets a usable remote EJBHome.
               javax.ejb.EJBHome $result = (javax.ejb.EJBHome)in.read_Object(c1);
               return $result;
            } catch(org.omg.CORBA.portable.ApplicationException ex) {
               in = ex.getInputStream();
               // An ApplicationException means the server raised a user exception, and its reply
               // stream starts with that exception's repository id; this method declares none
               // beyond RemoteException, so every id ends up as UnexpectedException.
               String id = in.read_string();
               throw new java.rmi.UnexpectedException(id);
            } catch(org.omg.CORBA.portable.RemarshalException ex) {
               // the request has to be sent again
               return getEJBHome();
            } finally {
               // Runs on every exit path, including the remarshal retry and the case where in is
               // still null because _invoke itself failed.
               this._releaseReply(in);
            }
         } catch(org.omg.CORBA.SystemException ex) {
            // CORBA system exceptions are mapped to their RemoteException equivalents, so callers
            // see only the RMI exception types the interface declares.
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
         }
      } else {
         java.lang.Class c1 = null;
         c1 = remoteClass;
         if(c1 == null)
            try {
               // remoteClass holds the stub's own interface; _servant_preinvoke uses it to check
               // that the local servant has the expected type.
               remoteClass = c1 = java.lang.Class.forName("com.syrorio.b2b.xs.ostore.IGXSEJBResource");
            } catch(ClassNotFoundException ncdferror) {
               throw new NoClassDefFoundError(ncdferror.getMessage());
            }
         // collocated servant: call it directly and copy the result
         org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke("_get_EJBHome", c1);
         // A null ServantObject means the servant cannot serve this call locally, so control drops
         // to the retry at the end of the method.
         if(so != null) {
            try {
               javax.ejb.EJBHome ret = null;
               javax.ejb.EJBHome ret_ = null;
               ret = ((com.syrorio.b2b.xs.ostore.IGXSEJBResource)so.servant).getEJBHome();
               // The result is copied through the ORB so the caller gets what a remote call would
               // have produced rather than the servant's own object.
               ret_ = (javax.ejb.EJBHome)javax.rmi.CORBA.Util.copyObject(ret, this._orb());
               return ret_;
            } catch(Throwable ex) {
               java.lang.Throwable ex_ = ex;
               // The exception is copied the same way, and wrapException then turns it into its
               // client-side form before it is thrown to the caller.
               ex_ = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex_, this._orb());
               throw javax.rmi.CORBA.Util.wrapException(ex_);
            } finally {
               // Every non-null preinvoke must be paired with postinvoke, which is why the call
               // sits in finally.
               this._servant_postinvoke(so);
            }
         }
         // Retries from the top; the new isLocal check lets the call take the remote path if the
         // target is no longer collocated.
         return getEJBHome();
      }
   }

   public javax.ejb.Handle getHandle() throws java.rmi.RemoteException {
      if(!javax.rmi.CORBA.Util.isLocal(this)) {
         org.omg.CORBA.portable.OutputStream out;
         org.omg.CORBA_2_3.portable.InputStream in = null;
         try {
            try {
               java.lang.Class c1 = null;
               // This follows the same pattern as getEJBHome, but the reply is cast to the CORBA
               // 2.3 stream because read_abstract_interface exists only on that type.
               out = this._request("_get_handle", true);
               in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
               c1 = handleClass;
               if(c1 == null)
                  try {
                     handleClass = c1 = java.lang.Class.forName("javax.ejb.Handle");
                  } catch(ClassNotFoundException ncdferror) {
                     throw new NoClassDefFoundError(ncdferror.getMessage());
                  }
               // Handle maps to an IDL abstract interface, so the reply may hold either an object
               // reference or a serialized value, and read_abstract_interface reads whichever one
               // is present.
               javax.ejb.Handle $result = (javax.ejb.Handle)in.read_abstract_interface(c1);
               return $result;
            } catch(org.omg.CORBA.portable.ApplicationException ex) {
               in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
               String id = in.read_string();
               throw new java.rmi.UnexpectedException(id);
            } catch(org.omg.CORBA.portable.RemarshalException ex) {
               // the request has to be sent again
               return getHandle();
            } finally {
               this._releaseReply(in);
            }
         } catch(org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
         }
      } else {
         java.lang.Class c1 = null;
         c1 = remoteClass;
         if(c1 == null)
            try {
               remoteClass = c1 = java.lang.Class.forName("com.syrorio.b2b.xs.ostore.IGXSEJBResource");
            } catch(ClassNotFoundException ncdferror) {
               throw new NoClassDefFoundError(ncdferror.getMessage());
            }
         // collocated servant: call it directly and copy the result
         org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke("_get_handle", c1);
         if(so != null) {
            try {
               javax.ejb.Handle ret = null;
               javax.ejb.Handle ret_ = null;
               ret = ((com.syrorio.b2b.xs.ostore.IGXSEJBResource)so.servant).getHandle();
               ret_ = (javax.ejb.Handle)javax.rmi.CORBA.Util.copyObject(ret, this._orb());
               return ret_;
            } catch(Throwable ex) {
               java.lang.Throwable ex_ = ex;
               ex_ = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex_, this._orb());
               throw javax.rmi.CORBA.Util.wrapException(ex_);
            } finally {
               this._servant_postinvoke(so);
            }
         }
         return getHandle();
      }
   }

   public java.lang.Object getPrimaryKey() throws java.rmi.RemoteException {
      if(!javax.rmi.CORBA.Util.isLocal(this)) {
         org.omg.CORBA.portable.OutputStream out;
         org.omg.CORBA.portable.InputStream in = null;
         try {
            try {
               out = this._request("_get_primaryKey", true);
               in = this._invoke(out);
               // The primary key can be any Java type, so it travels as a CORBA any, and readAny
               // rebuilds the object from the type code carried with it.
               java.lang.Object $result = (java.lang.Object)javax.rmi.CORBA.Util.readAny(in);
               return $result;
            } catch(org.omg.CORBA.portable.ApplicationException ex) {
               in = ex.getInputStream();
               String id = in.read_string();
               throw new java.rmi.UnexpectedException(id);
            } catch(org.omg.CORBA.portable.RemarshalException ex) {
               // the request has to be sent again
               return getPrimaryKey();
            } finally {
               this._releaseReply(in);
            }
         } catch(org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
         }
      } else {
         java.lang.Class c1 = null;
         c1 = remoteClass;
         if(c1 == null)
            try {
               remoteClass = c1 = java.lang.Class.forName("com.syrorio.b2b.xs.ostore.IGXSEJBResource");
            } catch(ClassNotFoundException ncdferror) {
               throw new NoClassDefFoundError(ncdferror.getMessage());
            }
         // collocated servant: call it directly and copy the result
         org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke("_get_primaryKey", c1);
         if(so != null) {
            try {
               java.lang.Object ret = null;
               java.lang.Object ret_ = null;
               ret = ((com.syrorio.b2b.xs.ostore.IGXSEJBResource)so.servant).getPrimaryKey();
               // Copying the key keeps a caller's changes to the returned object away from the
               // servant's own instance.
               ret_ = (java.lang.Object)javax.rmi.CORBA.Util.copyObject(ret, this._orb());
               return ret_;
            } catch(Throwable ex) {
               java.lang.Throwable ex_ = ex;
               ex_ = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex_, this._orb());
               throw javax.rmi.CORBA.Util.wrapException(ex_);
            } finally {
               this._servant_postinvoke(so);
            }
         }
         return getPrimaryKey();
      }
   }

   public boolean isIdentical(javax.ejb.EJBObject other) throws java.rmi.RemoteException {
      if(!javax.rmi.CORBA.Util.isLocal(this)) {
         org.omg.CORBA.portable.OutputStream out;
         org.omg.CORBA.portable.InputStream in = null;
         try {
            try {
               out = this._request("isIdentical", true);
               // The other bean is written as a remote object reference, not by value, so the
               // server receives a reference to the same object.
               javax.rmi.CORBA.Util.writeRemoteObject(out, other);
               in = this._invoke(out);
               boolean $result = in.read_boolean();
               return $result;
            } catch(org.omg.CORBA.portable.ApplicationException ex) {
               in = ex.getInputStream();
               String id = in.read_string();
               throw new java.rmi.UnexpectedException(id);
            } catch(org.omg.CORBA.portable.RemarshalException ex) {
               // the request has to be sent again
               return isIdentical(other);
            } finally {
               this._releaseReply(in);
            }
         } catch(org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
         }
      } else {
         java.lang.Class c1 = null;
         c1 = remoteClass;
         if(c1 == null)
            try {
               remoteClass = c1 = java.lang.Class.forName("com.syrorio.b2b.xs.ostore.IGXSEJBResource");
            } catch(ClassNotFoundException ncdferror) {
               throw new NoClassDefFoundError(ncdferror.getMessage());
            }
         // collocated servant: call it directly with a copy of the argument
         org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke("isIdentical", c1);
         if(so != null) {
            try {
               boolean ret = false;
               javax.ejb.EJBObject otherCopy = null;
               // The argument is copied before the servant sees it, giving the same pass-by-value
               // behaviour a remote call would have.
               otherCopy = (javax.ejb.EJBObject)javax.rmi.CORBA.Util.copyObject(other, this._orb());
               ret = ((com.syrorio.b2b.xs.ostore.IGXSEJBResource)so.servant).isIdentical(otherCopy);
               return ret;
            } catch(Throwable ex) {
               java.lang.Throwable ex_ = ex;
               ex_ = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex_, this._orb());
               throw javax.rmi.CORBA.Util.wrapException(ex_);
            } finally {
               this._servant_postinvoke(so);
            }
         }
         return isIdentical(other);
      }
   }

   public void remove() throws java.rmi.RemoteException, javax.ejb.RemoveException {
      if(!javax.rmi.CORBA.Util.isLocal(this)) {
         org.omg.CORBA.portable.OutputStream out;
         org.omg.CORBA_2_3.portable.InputStream in = null;
         try {
            try {
               out = this._request("remove", true);
               // remove returns void, so the reply is never read, and in stays null on success;
               // _releaseReply is then called with null.
               this._invoke(out);
               return;
            } catch(org.omg.CORBA.portable.ApplicationException ex) {
               in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
               String id = in.read_string();
               // RemoveException is the one user exception remove declares, so only its repository
               // id is recognised, and the rest of the stream is read as a RemoveException value.
               if(id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                  java.lang.Class c2 = null;
                  c2 = _IGXSEJBResource_Stub.removeExceptionClass;
                  if(c2 == null)
                     try {
                        _IGXSEJBResource_Stub.removeExceptionClass = c2 = java.lang.Class.forName("javax.ejb.RemoveException");
                     } catch(ClassNotFoundException ncdferror) {
                        throw new NoClassDefFoundError(ncdferror.getMessage());
                     }
                  throw (javax.ejb.RemoveException)in.read_value(c2);
               }
               // Any other id is unexpected for this method and is reported as UnexpectedException
               // carrying that id.
               throw new java.rmi.UnexpectedException(id);
            } catch(org.omg.CORBA.portable.RemarshalException ex) {
               // the request has to be sent again
               remove();
            } finally {
               this._releaseReply(in);
            }
         } catch(org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
         }
      } else {
         java.lang.Class c1 = null;
         c1 = remoteClass;
         if(c1 == null)
            try {
               remoteClass = c1 = java.lang.Class.forName("com.syrorio.b2b.xs.ostore.IGXSEJBResource");
            } catch(ClassNotFoundException ncdferror) {
               throw new NoClassDefFoundError(ncdferror.getMessage());
            }
         // collocated servant: call it directly
         org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke("remove", c1);
         if(so != null) {
            try {
               ((com.syrorio.b2b.xs.ostore.IGXSEJBResource)so.servant).remove();
               return;
            } catch(Throwable ex) {
               java.lang.Throwable ex_ = ex;
               ex_ = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex_, this._orb());
               // A RemoveException from the servant is rethrown after copying, because callers
               // catch it as a declared checked exception; every other throwable goes through
               // wrapException.
               if(ex_ instanceof javax.ejb.RemoveException)
                  throw (javax.ejb.RemoveException)ex_;
               throw javax.rmi.CORBA.Util.wrapException(ex_);
            } finally {
               this._servant_postinvoke(so);
            }
         }
         remove();
      }
   }

   /**
    * getResource takes an argument, so it keeps its own name as the operation instead of a _get_
    * property name.
    */
   public byte[] getResource(java.lang.String name) throws java.rmi.RemoteException {
      if(!javax.rmi.CORBA.Util.isLocal(this)) {
         org.omg.CORBA_2_3.portable.OutputStream out;
         org.omg.CORBA_2_3.portable.InputStream in = null;
         try {
            try {
               java.lang.Class c1 = null;
               // The request stream is cast to the CORBA 2.3 type because write_value is defined
               // only there.
               out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getResource", true);
               c1 = stringClass;
               if(c1 == null)
                  try {
                     stringClass = c1 = java.lang.Class.forName("java.lang.String");
                  } catch(ClassNotFoundException ncdferror) {
                     throw new NoClassDefFoundError(ncdferror.getMessage());
                  }
               // The name is written as a String valuetype rather than a plain IDL string, so a
               // null name can still be sent.
               out.write_value(name, c1);
               in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
               c1 = byteArrayClass;
               if(c1 == null)
                  try {
                     byteArrayClass = c1 = java.lang.Class.forName("[B");
                  } catch(ClassNotFoundException ncdferror) {
                     throw new NoClassDefFoundError(ncdferror.getMessage());
                  }
               // The byte array also arrives as a valuetype, so a null from the servant comes back
               // as null rather than as an empty array.
               byte[] $result = (byte[])in.read_value(c1);
               return $result;
            } catch(org.omg.CORBA.portable.ApplicationException ex) {
               in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
               String id = in.read_string();
               throw new java.rmi.UnexpectedException(id);
            } catch(org.omg.CORBA.portable.RemarshalException ex) {
               // the request has to be sent again
               return getResource(name);
            } finally {
               this._releaseReply(in);
            }
         } catch(org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
         }
      } else {
         java.lang.Class c1 = null;
         c1 = remoteClass;
         if(c1 == null)
            try {
               remoteClass = c1 = java.lang.Class.forName("com.syrorio.b2b.xs.ostore.IGXSEJBResource");
            } catch(ClassNotFoundException ncdferror) {
               throw new NoClassDefFoundError(ncdferror.getMessage());
            }
         // collocated servant: call it directly and copy the result
         org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke("getResource", c1);
         if(so != null) {
            try {
               byte[] $result = null;
               byte[] $result_ = null;
               $result = ((com.syrorio.b2b.xs.ostore.IGXSEJBResource)so.servant).getResource(name);
               // The array is copied so the caller and the servant never share one mutable buffer;
               // changing the returned bytes does not touch the servant's data.
               $result_ = (byte[])javax.rmi.CORBA.Util.copyObject($result, this._orb());
               return $result_;
            } catch(Throwable ex) {
               java.lang.Throwable ex_ = ex;
               ex_ = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex_, this._orb());
               throw javax.rmi.CORBA.Util.wrapException(ex_);
            } finally {
               this._servant_postinvoke(so);
            }
         }
         return getResource(name);
      }
   }

   public java.lang.String getProjectLabel() throws java.rmi.RemoteException {
      if(!javax.rmi.CORBA.Util.isLocal(this)) {
         org.omg.CORBA.portable.OutputStream out;
         org.omg.CORBA_2_3.portable.InputStream in = null;
         try {
            try {
               java.lang.Class c1 = null;
               // projectLabel is exposed as a read-only property, hence the _get_projectLabel
               // operation name.
               out = this._request("_get_projectLabel", true);
               in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
               c1 = stringClass;
               if(c1 == null)
                  try {
                     stringClass = c1 = java.lang.Class.forName("java.lang.String");
                  } catch(ClassNotFoundException ncdferror) {
                     throw new NoClassDefFoundError(ncdferror.getMessage());
                  }
               // The label is read as a String valuetype, so a null label survives the round trip.
               java.lang.String $result = (java.lang.String)in.read_value(c1);
               return $result;
            } catch(org.omg.CORBA.portable.ApplicationException ex) {
               in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
               String id = in.read_string();
               throw new java.rmi.UnexpectedException(id);
            } catch(org.omg.CORBA.portable.RemarshalException ex) {
               // the request has to be sent again
               return getProjectLabel();
            } finally {
               this._releaseReply(in);
            }
         } catch(org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
         }
      } else {
         java.lang.Class c1 = null;
         c1 = remoteClass;
         if(c1 == null)
            try {
               remoteClass = c1 = java.lang.Class.forName("com.syrorio.b2b.xs.ostore.IGXSEJBResource");
            } catch(ClassNotFoundException ncdferror) {
               throw new NoClassDefFoundError(ncdferror.getMessage());
            }
         // collocated servant: call it directly; strings need no copy
         org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke("_get_projectLabel", c1);
         if(so != null) {
            try {
               java.lang.String ret = null;
               ret = ((com.syrorio.b2b.xs.ostore.IGXSEJBResource)so.servant).getProjectLabel();
               return ret;
            } catch(Throwable ex) {
               java.lang.Throwable ex_ = ex;
               ex_ = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex_, this._orb());
               throw javax.rmi.CORBA.Util.wrapException(ex_);
            } finally {
               this._servant_postinvoke(so);
            }
         }
         return getProjectLabel();
      }
   }

   /**
    * Lazily filled Class caches shared by every instance of this stub; each is set by the first
    * method that needs it.
    */
   static java.lang.Class ejbHomeClass;
   /**
    * The interface class used only for the local type check in _servant_preinvoke.
    */
   static java.lang.Class remoteClass;
   static java.lang.Class handleClass;
   /**
    * Filled only when a remote remove fails with the RemoveException repository id.
    */
   static java.lang.Class removeExceptionClass;
   static java.lang.Class stringClass;
   /**
    * The class of byte[], looked up by its JVM name "[B" so it can be loaded with Class.forName
    * like the other classes.
    */
   static java.lang.Class byteArrayClass;
}
