/*
 * Client-side proxy for a CORBA object that takes part in a transaction and its subtransactions;
 * each call either runs directly on a servant in the same ORB or goes out as a remote request.
 * Every operation follows the same two-path pattern. When _is_local() is true and
 * _servant_preinvoke returns a servant, the call is forwarded to it, with _servant_postinvoke
 * always paired with it. Otherwise the operation name and any arguments are marshalled, the reply
 * is awaited, and declared user exceptions are rebuilt from the reply by repository id. The only
 * shared state is the lazily resolved operations class used for the local check.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _SubtransactionAwareResourceStub extends ObjectImpl
  implements SubtransactionAwareResource
{
  /**
   * Repository ids this reference answers to, most-derived interface first; the second entry lets
   * the reference also be treated as a plain Resource.
   */
  private static final String[] ids = { "IDL:omg.org/CosTransactions/SubtransactionAwareResource:1.0" , "IDL:omg.org/CosTransactions/Resource:1.0" };

  public String[] _ids()
  {
    return ids;
  }

  /**
   * Operations interface passed to _servant_preinvoke for the local type check; it is null until
   * the first local call resolves it, and every method then reuses the cached value.
   */
  static Class subtransactionAwareResourceOperationsClass;

  /**
   * Wraps Class.forName so the checked ClassNotFoundException becomes a NoClassDefFoundError,
   * which lets the lazy lookups sit inside expressions in methods that don't declare it.
   */
  static Class classForName(String className) {
    try { return java.lang.Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public void commit()
    throws NotPrepared, HeuristicRollback, HeuristicMixed, HeuristicHazard
  {
    if (_is_local())
    {
      // If _servant_preinvoke returns null, control falls through to the remote request below
      // instead of returning early.
      ServantObject _so = _servant_preinvoke("commit", subtransactionAwareResourceOperationsClass != null ? subtransactionAwareResourceOperationsClass : (subtransactionAwareResourceOperationsClass = classForName("org.omg.CosTransactions.SubtransactionAwareResourceOperations")));

      if (_so != null)
      {
        try
        {
          ((SubtransactionAwareResourceOperations)_so.servant).commit();
        }
        finally
        {
          // Runs even if the servant throws, so each preinvoke that yielded a servant is matched
          // by exactly one postinvoke.
          _servant_postinvoke(_so);
        }
        return;
      }
    }
    // Stays null if _invoke throws before a reply exists, so _releaseReply in the finally block
    // may be called with null.
    InputStream _in = null;
    try
    {
      // True asks for a reply, which is needed to learn whether the target raised one of the
      // declared heuristic exceptions.
      OutputStream _out = _request("commit", true);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex)
    {
      // A user exception arrives as an ApplicationException carrying its encoded body. Its
      // repository id selects the helper that decodes and rethrows it. Any id that commit does not
      // declare ends as UNKNOWN, with the id as its message.
      _in = _ex.getInputStream();
      String _id = _ex.getId();

      if (_id.equals(NotPreparedHelper.id())) {
        throw NotPreparedHelper.read(_in);
      }
      if (_id.equals(HeuristicRollbackHelper.id())) {
        throw HeuristicRollbackHelper.read(_in);
      }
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
      commit();
    }
    finally {
      // Hands the reply stream back to the ORB on every exit path; after a remarshal retry, this
      // frame's _in is still null because the retry ran in its own call.
      _releaseReply(_in);
    }
  }

  public void commit_one_phase() throws HeuristicHazard
  {
    if (_is_local())
    {
      ServantObject _so = _servant_preinvoke("commit_one_phase", subtransactionAwareResourceOperationsClass != null ? subtransactionAwareResourceOperationsClass : (subtransactionAwareResourceOperationsClass = classForName("org.omg.CosTransactions.SubtransactionAwareResourceOperations")));

      if (_so != null)
      {
        try
        {
          ((SubtransactionAwareResourceOperations)_so.servant).commit_one_phase();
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
      OutputStream _out = _request("commit_one_phase", true);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex)
    {
      _in = _ex.getInputStream();
      String _id = _ex.getId();

      // commit_one_phase declares only HeuristicHazard, so every other user exception id is
      // reported as UNKNOWN.
      if (_id.equals(HeuristicHazardHelper.id())) {
        throw HeuristicHazardHelper.read(_in);
      }
      throw new UNKNOWN(_id);
    }
    catch (RemarshalException _rm) {
      // the ORB asked for the request to be sent again
      commit_one_phase();
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void commit_subtransaction(Coordinator parent)
  {
    if (_is_local())
    {
      ServantObject _so = _servant_preinvoke("commit_subtransaction", subtransactionAwareResourceOperationsClass != null ? subtransactionAwareResourceOperationsClass : (subtransactionAwareResourceOperationsClass = classForName("org.omg.CosTransactions.SubtransactionAwareResourceOperations")));

      if (_so != null)
      {
        try
        {
          ((SubtransactionAwareResourceOperations)_so.servant).commit_subtransaction(parent);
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
      OutputStream _out = _request("commit_subtransaction", true);
      // Arguments must be written between _request and _invoke; the parent coordinator is the only
      // argument for this operation.
      CoordinatorHelper.write(_out, parent);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex)
    {
      _in = _ex.getInputStream();
      String _id = _ex.getId();

      // commit_subtransaction declares no user exceptions, so every ApplicationException becomes
      // UNKNOWN; the input stream is kept only so the finally block can release it.
      throw new UNKNOWN(_id);
    }
    catch (RemarshalException _rm) {
      // the ORB asked for the request to be sent again
      commit_subtransaction(parent);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void forget()
  {
    if (_is_local())
    {
      ServantObject _so = _servant_preinvoke("forget", subtransactionAwareResourceOperationsClass != null ? subtransactionAwareResourceOperationsClass : (subtransactionAwareResourceOperationsClass = classForName("org.omg.CosTransactions.SubtransactionAwareResourceOperations")));

      if (_so != null)
      {
        try
        {
          ((SubtransactionAwareResourceOperations)_so.servant).forget();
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
      OutputStream _out = _request("forget", true);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex)
    {
      _in = _ex.getInputStream();
      String _id = _ex.getId();

      // No user exceptions are declared for forget, so any reported id surfaces as UNKNOWN.
      throw new UNKNOWN(_id);
    }
    catch (RemarshalException _rm) {
      // the ORB asked for the request to be sent again
      forget();
    }
    finally {
      _releaseReply(_in);
    }
  }

  public Vote prepare() throws HeuristicMixed, HeuristicHazard
  {
    if (_is_local())
    {
      ServantObject _so = _servant_preinvoke("prepare", subtransactionAwareResourceOperationsClass != null ? subtransactionAwareResourceOperationsClass : (subtransactionAwareResourceOperationsClass = classForName("org.omg.CosTransactions.SubtransactionAwareResourceOperations")));

      if (_so != null)
      {
        try
        {
          // Returning from inside the try still runs the finally block, so postinvoke follows the
          // servant's prepare even on this early return.
          return ((SubtransactionAwareResourceOperations)_so.servant).prepare();
        }
        finally
        {
          _servant_postinvoke(_so);
        }
      }
    }
    InputStream _in = null;
    try
    {
      OutputStream _out = _request("prepare", true);
      _in = _invoke(_out);
      // The Vote must be decoded here, before the finally block releases the reply stream it is
      // read from.
      return VoteHelper.read(_in);
    }
    catch (ApplicationException _ex)
    {
      _in = _ex.getInputStream();
      String _id = _ex.getId();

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
      return prepare();
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void rollback()
    throws HeuristicCommit, HeuristicMixed, HeuristicHazard
  {
    if (_is_local())
    {
      ServantObject _so = _servant_preinvoke("rollback", subtransactionAwareResourceOperationsClass != null ? subtransactionAwareResourceOperationsClass : (subtransactionAwareResourceOperationsClass = classForName("org.omg.CosTransactions.SubtransactionAwareResourceOperations")));

      if (_so != null)
      {
        try
        {
          ((SubtransactionAwareResourceOperations)_so.servant).rollback();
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

      // Unlike commit, rollback can report HeuristicCommit but not NotPrepared or
      // HeuristicRollback; each matched id is rebuilt by its own helper.
      if (_id.equals(HeuristicCommitHelper.id())) {
        throw HeuristicCommitHelper.read(_in);
      }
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
      rollback();
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void rollback_subtransaction()
  {
    if (_is_local())
    {
      ServantObject _so = _servant_preinvoke("rollback_subtransaction", subtransactionAwareResourceOperationsClass != null ? subtransactionAwareResourceOperationsClass : (subtransactionAwareResourceOperationsClass = classForName("org.omg.CosTransactions.SubtransactionAwareResourceOperations")));

      if (_so != null)
      {
        try
        {
          ((SubtransactionAwareResourceOperations)_so.servant).rollback_subtransaction();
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
      OutputStream _out = _request("rollback_subtransaction", true);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex)
    {
      _in = _ex.getInputStream();
      String _id = _ex.getId();

      // rollback_subtransaction declares no user exceptions, so any id from the reply surfaces as
      // UNKNOWN.
      throw new UNKNOWN(_id);
    }
    catch (RemarshalException _rm) {
      // the ORB asked for the request to be sent again
      rollback_subtransaction();
    }
    finally {
      _releaseReply(_in);
    }
  }
}
