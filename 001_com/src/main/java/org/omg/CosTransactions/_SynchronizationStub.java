/*
 * Client-side proxy for a transaction synchronization callback that sends before_completion and
 * after_completion either straight to a same-ORB servant or as remote requests that expect a
 * reply. Neither operation declares user exceptions, so any ApplicationException becomes UNKNOWN
 * carrying the exception's repository id.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _SynchronizationStub extends ObjectImpl
  implements Synchronization
{
  /**
   * The second id lets this reference also answer as a TransactionalObject.
   */
  private static final String[] ids = { "IDL:omg.org/CosTransactions/Synchronization:1.0" , "IDL:omg.org/CosTransactions/TransactionalObject:1.0" };

  public String[] _ids()
  {
    return ids;
  }

  /**
   * Resolved on the first local call through classForName and then shared by both operations.
   */
  static Class synchronizationOperationsClass;

  public void after_completion(Status status)
  {
    if (_is_local())
    {
      ServantObject _so = _servant_preinvoke("after_completion", synchronizationOperationsClass != null ? synchronizationOperationsClass : (synchronizationOperationsClass = classForName("org.omg.CosTransactions.SynchronizationOperations")));

      if (_so != null)
      {
        try
        {
          ((SynchronizationOperations)_so.servant).after_completion(status);
        }
        finally
        {
          _servant_postinvoke(_so);
        }
        return;
      }
    }
    InputStream _in = null;
    try
    {
      OutputStream _out = _request("after_completion", true);
      // The status is the only argument and must be marshalled after the request header and before
      // _invoke.
      StatusHelper.write(_out, status);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex)
    {
      _in = _ex.getInputStream();
      String _id = _ex.getId();

      throw new UNKNOWN(_id);
    }
    catch (RemarshalException _rm) {
      // the ORB asked for the request to be sent again
      after_completion(status);
    }
    finally {
      // Runs on every exit path; _in is null when _invoke threw before a reply was produced.
      _releaseReply(_in);
    }
  }

  public void before_completion()
  {
    if (_is_local())
    {
      ServantObject _so = _servant_preinvoke("before_completion", synchronizationOperationsClass != null ? synchronizationOperationsClass : (synchronizationOperationsClass = classForName("org.omg.CosTransactions.SynchronizationOperations")));

      if (_so != null)
      {
        try
        {
          ((SynchronizationOperations)_so.servant).before_completion();
        }
        finally
        {
          _servant_postinvoke(_so);
        }
        return;
      }
    }
    InputStream _in = null;
    try
    {
      // A reply is requested even though nothing is returned, so an ApplicationException from the
      // target can still be turned into UNKNOWN here.
      OutputStream _out = _request("before_completion", true);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex)
    {
      _in = _ex.getInputStream();
      String _id = _ex.getId();

      throw new UNKNOWN(_id);
    }
    catch (RemarshalException _rm) {
      // the ORB asked for the request to be sent again
      before_completion();
    }
    finally {
      _releaseReply(_in);
    }
  }

  /**
   * Declared after its uses, which Java permits; it converts ClassNotFoundException into
   * NoClassDefFoundError so the lazy lookup needs no checked-exception handling.
   */
  static Class classForName(String className) {
    try { return java.lang.Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
