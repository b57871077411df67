/*
 * Client-side CORBA stub for the CosTransactions Control interface that fetches a transaction's
 * Coordinator and Terminator. Each call first asks the delegate whether the target is in this
 * process; if a servant comes back, it calls the servant directly between preinvoke and
 * postinvoke. Otherwise it sends a request with no arguments, reads the typed reply through a
 * helper and maps an Unavailable user exception back to its Java type. Both operations share one
 * class reference for the local path.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _ControlStub extends ObjectImpl
  implements Control {
  /**
   * The single repository id this stub reports through _ids.
   */
  private static final String[] __ids = { "IDL:omg.org/CosTransactions/Control:1.0" };

  public String[] _ids()
  {
    return __ids;
  }

  // Lazily resolved ControlOperations class, used for local servant dispatch
  static Class controlOperationsClass;

  public Coordinator get_coordinator() throws Unavailable
  {
    if (_get_delegate().is_local(this)) {
      // The class is passed so the ORB can check that the local servant implements
      // ControlOperations; a null result falls through to the remote path.
      ServantObject so = _servant_preinvoke("get_coordinator", controlOperationsClass != null ? controlOperationsClass : (controlOperationsClass = classForName("org.omg.CosTransactions.ControlOperations")));
      if (so != null) {
        try {
          return ((ControlOperations)so.servant).get_coordinator();
        } finally {
          _servant_postinvoke(so);
        } 
      }
    }
    // Starts as null so the finally block can still call _releaseReply when _request or _invoke
    // throws before any reply exists.
    InputStream _in = null;
    try
    {
      OutputStream _out = _request("get_coordinator", true);
      _in = _invoke(_out);
      Coordinator _result = CoordinatorHelper.read(_in);
      return _result;
    } catch (ApplicationException _ex) {
      // For a user exception the reply body comes from the exception, and it is stored in _in so
      // the finally block releases it.
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      if (_id.equals(UnavailableHelper.id()))
        throw UnavailableHelper.read(_in);
      // Any exception id other than Unavailable becomes the system exception UNKNOWN, carrying
      // that id.
      throw new UNKNOWN(_id);
    }
    catch (RemarshalException _rm)
    {
      // On a remarshal request the whole call is issued again, local check included, and its
      // result is returned.
      Coordinator coordinator1 = 
      get_coordinator();

      return coordinator1; } finally {
      _releaseReply(_in);
    }
  }

  public Terminator get_terminator() throws Unavailable {
    if (_get_delegate().is_local(this)) {
      ServantObject so = _servant_preinvoke("get_terminator", controlOperationsClass != null ? controlOperationsClass : (controlOperationsClass = classForName("org.omg.CosTransactions.ControlOperations")));
      if (so != null) {
        try {
          return ((ControlOperations)so.servant).get_terminator();
        } finally {
          _servant_postinvoke(so);
        } 
      }
    }
    InputStream _in = null;
    try
    {
      OutputStream _out = _request("get_terminator", true);
      _in = _invoke(_out);
      Terminator _result = TerminatorHelper.read(_in);
      return _result;
    } catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      if (_id.equals(UnavailableHelper.id()))
        throw UnavailableHelper.read(_in);
      throw new UNKNOWN(_id);
    }
    catch (RemarshalException _rm)
    {
      Terminator terminator1 = 
      get_terminator();

      return terminator1; } finally {
      _releaseReply(_in);
    }
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
   * inside an expression in methods that only declare Unavailable.
   */
  static Class classForName(String paramString) {
    try {
      return Class.forName(paramString);
    } catch (ClassNotFoundException exception) {
      throw new NoClassDefFoundError(exception.getMessage());
    } 
  }
}
