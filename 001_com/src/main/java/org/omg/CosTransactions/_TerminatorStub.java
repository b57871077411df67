/*
 * Client-side proxy that ends a transaction by commit or rollback, using the same dispatch as the
 * other stubs: a same-ORB servant when one is available, otherwise a remote request that expects a
 * reply. commit can report HeuristicMixed or HeuristicHazard, which are rebuilt from the reply by
 * repository id. rollback declares no user exceptions, so any user exception from it becomes
 * UNKNOWN.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _TerminatorStub extends ObjectImpl
  implements Terminator
{
  private static final String[] ids = { "IDL:omg.org/CosTransactions/Terminator:1.0" };

  public String[] _ids()
  {
    return ids;
  }

  /**
   * Null until the first local call resolves it, then reused by both commit and rollback.
   */
  static Class terminatorOperationsClass;

  static Class classForName(String className) {
    try { return java.lang.Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public void commit(boolean report_heuristics)
    throws HeuristicMixed, HeuristicHazard
  {
    if (_is_local())
    {
      ServantObject _so = _servant_preinvoke("commit", terminatorOperationsClass != null ? terminatorOperationsClass : (terminatorOperationsClass = classForName("org.omg.CosTransactions.TerminatorOperations")));

      if (_so != null)
      {
        try
        {
          ((TerminatorOperations)_so.servant).commit(report_heuristics);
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
      OutputStream _out = _request("commit", true);
      // report_heuristics is the single argument; it is written as one CDR boolean between
      // _request and _invoke.
      _out.write_boolean(report_heuristics);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex)
    {
      _in = _ex.getInputStream();
      String _id = _ex.getId();

      // Ids are tested in turn, and any id not matched here ends as UNKNOWN, including heuristic
      // outcomes that commit does not declare.
      if (_id.equals(HeuristicMixedHelper.id())) {
        throw HeuristicMixedHelper.read(_in);
      }
      if (_id.equals(HeuristicHazardHelper.id())) {
        throw HeuristicHazardHelper.read(_in);
      }
      throw new UNKNOWN(_id);
    }
    catch (RemarshalException _rm) {
      // the ORB asked for the request to be sent again
      commit(report_heuristics);
    }
    finally {
      // Releases the reply on every exit; _in remains null when the remarshal retry path was
      // taken.
      _releaseReply(_in);
    }
  }

  public void rollback()
  {
    if (_is_local())
    {
      ServantObject _so = _servant_preinvoke("rollback", terminatorOperationsClass != null ? terminatorOperationsClass : (terminatorOperationsClass = classForName("org.omg.CosTransactions.TerminatorOperations")));

      if (_so != null)
      {
        try
        {
          ((TerminatorOperations)_so.servant).rollback();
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
      OutputStream _out = _request("rollback", true);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex)
    {
      _in = _ex.getInputStream();
      String _id = _ex.getId();

      // rollback declares no user exceptions, so every ApplicationException id is surfaced as
      // UNKNOWN.
      throw new UNKNOWN(_id);
    }
    catch (RemarshalException _rm) {
      // the ORB asked for the request to be sent again
      rollback();
    }
    finally {
      _releaseReply(_in);
    }
  }
}
