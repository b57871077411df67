/*
 * Drives a JTA transaction from enlistment to completion. It commits in one phase when a single
 * branch is involved, and otherwise through prepare, a logged prepare record, commit and a done
 * record. enlistResource and delistResource start, join, suspend, resume and end branches, keeping
 * XA branches in _resources and at most one OnePhaseResource in _1PHresource with its own
 * _1PHresourceState. _state records whether none, one or several enlistments happened, so commit
 * can pick a path. The two-phase helpers share one CommitArg that carries the go/no-go flag, the
 * first error and the log record from step to step, and rollback and the rollback branch of commit
 * share rollback_work.
 */
package com.syrorio.jts.core;

import com.syrorio.jts.api.OnePhaseResource;
import com.syrorio.jts.util.LogRecord;
import com.syrorio.jts.util.PairList;

import java.io.IOException;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.OBJECT_NOT_EXIST;

/*
 * A NativeTransaction is a TransactionImpl that commits through the
 * one-phase-commit API when only one resource is enlisted, and otherwise
 * through a logged two-phase commit.
 *
 * At most one OnePhaseResource can be enlisted; enlisting a different one
 * throws an IllegalStateException. An XA resource of the same resource
 * manager as an already enlisted one joins that branch.
 */

public class NativeTransaction
    extends TransactionImpl {

  /**
   * Starts in status 0 with no xid, no resources and no synchronizations. A positive timeout
   * registers this transaction with the manager's timer and stores the absolute deadline, e.g.
   * timeout 30000 at clock 1000 gives _transactionTime 31000. A zero or negative timeout stores -1
   * and registers nothing.
   */
  NativeTransaction(TransactionManagerImpl tm, long timeout) {
    super(tm);
    _xid = null;
    _status.setStatus(0);
    clearOnePhaseResource();
    _resources = new PairList();
    _syncs = null;
    if (timeout > 0) {
      _transactionTime = System.currentTimeMillis() + timeout;
      _tm.getTimeOutTimer().registerTimer(this, timeout, this);
    } else {
      _transactionTime = -1;
    }
  }

  /**
   * Only a transaction in status 0 or 1 that is not already committing gets past the first checks.
   * _committing is set before any callback runs, so a second commit reached meanwhile fails with
   * IllegalStateException. Every path that gets past those checks releases the one-phase resource,
   * notifies after-completion listeners, releases the xid and tells the manager whether the status
   * is 3, all before the stored exception is rethrown.
   */
  public synchronized void commit()
      throws RollbackException,HeuristicMixedException,
      HeuristicRollbackException,
      SecurityException,IllegalStateException,
      SystemException {
    Exception prsync = null;
    int statusPr = getStatus();
    if (statusPr == 0 && _committing == false) {
      _committing = true;
      if (_tm._failure != null)
        FAIL_COMMIT_BEFORE_COMPLETION(_xid,null);
      _tm.getTimeOutTimer().recallTimer(this);
      notifyBeforeCompletion();
      // The status is read again because the before-completion notification can change it. Status
      // 1 leads to a full rollback, any other non-zero status to a RollbackException without
      // rollback work, and only status 0 goes on to commit.
      int statusPost = getStatus();
      if (statusPost == 1) {
        prsync = rollback_work();
        if (prsync == null)
          prsync = new RollbackException();
      } else if (statusPost != 0) {
        prsync = new RollbackException();
      } else {
        //================ commit(normal) ================
        switch (_state) {
          // _state 0 means nothing was ever enlisted, so the transaction is simply marked with
          // status 3.
          case 0:
            _status.setStatus(3);
            break;
          case 1:
            _status.setStatus(8);
            // One-phase commit is used only when exactly one branch exists: one OnePhaseResource
            // and no XA resources, or one XA resource and no OnePhaseResource. Any other shape
            // falls back to two-phase commit.
            if ((_resources.size() == 0 && _1PHresource != null) ||
                (_resources.size() == 1 && _1PHresource == null)) {
              prsync = commit_1PH();
            } else {
              if (_debug)
                dp("WARNING: commit1PH w/" + _resources.size() + "res and " +
                   (_1PHresource != null));
              prsync = commit_2PH();
            }
            break;
          // With _state 2 or 3 two-phase commit is used, and a OnePhaseResource, if present, is
          // handled inside commit_2PH_commitAll.
          case 2:
          case 3:
            _status.setStatus(7);
            prsync = commit_2PH();
            break;
          default:
            throw new NO_IMPLEMENT(); // never
        }
      }
    } else if (statusPr == 1 && _committing == false) {
      // A transaction already in status 1 is rolled back. The caller gets rollback_work's error,
      // rethrown by type, or else a fresh RollbackException.
      _committing = true;
      _tm.getTimeOutTimer().recallTimer(this);
      prsync = rollback_work();
      if (prsync == null)
        prsync = new RollbackException();
    } else if (statusPr == 4 ||
               statusPr == 9) {
      // Statuses 9 and 4 are the ones rollback_work sets while and after rolling back, so a commit
      // at that point reports RollbackException without touching any resource.
      if (_debug)
        dp("commit()->RollbackException()");
      throw new RollbackException();
    } else {
      if (_debug)
        dp("commit()-IllegalStateException(" + StatusMap.toString(statusPr) +
           ")");
      throw new IllegalStateException();
    }
    clearOnePhaseResource();
    if (_tm._failure != null)
      FAIL_COMMIT_AFTER_COMPLETION(_xid,_status.getStatus());
    notifyAfterCompletion();
    releaseXid();
    _tm.notifyTransactionCompleted(this,_status.getStatus() == 3);
    rethrowCommitException(prsync);
  }

  /**
   * Commits the single branch with the one-phase flag and returns, rather than throws, the first
   * error. The status ends as 4 if there was an error and 3 otherwise.
   */
  protected Exception commit_1PH() {
    Exception _exc = null;
    // Without a OnePhaseResource the lone branch is the first XA entry. If the list is empty
    // nothing is done and the status still becomes 3.
    if (_1PHresource == null) {
      TransResource res = (TransResource)_resources.getFirst();
      new CommitArg();
      if (res != null) {
        if (_tm._failure != null)
          FAIL_COMMIT_1PH_COMMIT_BEFORE(_xid,res.getXAResource());
        _exc = do_XAend(res,"commit1PH");
        if (_exc == null) {
          try {
            res.XAcommit(true);
            if (_debug)
              dp("commit1PH-Commit(true) Ok(" + res + ")");
          } catch (COMM_FAILURE _com) {
            _exc = _com;
          } catch (OBJECT_NOT_EXIST _ex) {
            _exc = _ex;
          } catch (XAException xaexc) {
            _exc = xaexc;
          }
        }
        // A failed end or a failed commit of the XA branch is followed by a rollback attempt whose
        // own errors are dropped, so the returned exception is the original one.
        if (_exc != null) {
          try {
            res.XArollback();
          } catch (Throwable th) {
          }
        }
      }
    } else {
      // For the OnePhaseResource only a failed end leads to a rollback; a failed commit is just
      // recorded. The finally block clears the resource in every case, so later code sees no
      // one-phase resource.
      if (_tm._failure != null) {
        FAIL_COMMIT_1PH_COMMIT_BEFORE(_xid,_1PHresource);
      }
      try {
        _exc = do_XAend1PH("commit1PH");
        if (_exc != null) {
          try {
            _1PHresource.rollback(_xid);
          } catch (Throwable th) {
          }
        } else {
          try {
            _1PHresource.commit(_xid,true);
          } catch (Exception exc) {
            _exc = exc;
          }
        }
      } finally {
        if (_tm._failure != null) {
          FAIL_COMMIT_1PH_COMMIT_AFTER(_xid,_1PHresource);
        }
        clearOnePhaseResource();
      }
    }
    if (_exc != null) {
      _status.setStatus(4);
    } else {
      _status.setStatus(3);
    }
    return _exc;
  }

  /**
   * Runs the two-phase steps in a fixed order on one CommitArg. The prepare record is built before
   * any branch is prepared and written after prepare, and the done record comes after every branch
   * was committed or rolled back. Each step still runs after an earlier failure, using arg._commit
   * to roll back instead of commit, and the first recorded exception is returned.
   */
  protected Exception commit_2PH() {
    CommitArg arg = new CommitArg();
    if (_tm._failure != null) {
      FAIL_COMMIT_2PH_PREPARE_START(_xid,_resources.size());
    }
    commit_2PH_logCreate(arg);
    commit_2PH_prepareAll(arg);
    commit_2PH_logPrepare(arg);
    commit_2PH_commitAll(arg);
    commit_2PH_logCommit(arg);
    return arg._ex;
  }

  /**
   * Commits the OnePhaseResource first, then each XA branch; after the first failure the remaining
   * branches are rolled back. one records that a branch was already handled, so a failure after
   * that becomes HeuristicMixedException. Example: the OnePhaseResource commits and branch A
   * fails: arg._commit turns false, HeuristicMixedException is stored, branch B is rolled back,
   * and the status ends at 4 with all resources deregistered.
   */
  protected boolean commit_2PH_commitAll(CommitArg arg) {
    boolean one = false;
    // The OnePhaseResource has no prepare step, so its outcome decides for the XA branches that
    // follow; if it fails, they are rolled back.
    if (_1PHresource != null) {
      if (arg._commit) {
        Exception exc = commit_1PH();
        if (exc == null) {
          one = true;
        } else {
          arg._commit = false;
          arg.setException(exc);
        }
      } else {
        rollback_1PH();
      }
    }
    if (arg._commit) {
      _status.setStatus(8);
    } else {
      _status.setStatus(9);
    }
    PairList pair = _resources.next();
    TransResource res;
    Exception exc;
    while (pair != null) {
      res = (TransResource)pair.valueB();
      exc = commit_2PH_commitOne(res,arg);
      if (arg._commit && exc != null) {
        arg._commit = false;
        // one is set after every branch, including ones commit_2PH_commitOne skips. So a failure
        // keeps its own exception only on the first XA branch, and only when no OnePhaseResource
        // committed before it.
        if (one) {
          exc = new HeuristicMixedException();
        }
        arg.setException(exc);
      }
      one = true;
      pair = pair.next();
    }
    // On failure every resource is deregistered here. On success commit_2PH_commitOne already
    // deregistered each committed or read-only branch of a type other than 1.
    if (arg._commit) {
      _status.setStatus(3);
    } else {
      _status.setStatus(4);
      deregisterResources();
    }
    return arg._commit;
  }

  /**
   * Handles one branch and returns an XAException only when a commit fails; rollback errors are
   * printed in debug mode and dropped. A COMM_FAILURE on either path sets arg._commfailure, which
   * commit_2PH_logCommit uses to defer the done record.
   */
  protected Exception commit_2PH_commitOne(TransResource res,CommitArg arg) {
    XAException _xaexc = null;
    // On the commit path only prepared branches (state 5) are committed and read-only branches
    // (state 6) are deregistered; branches that failed before prepare get nothing. On the rollback
    // path every resource is rolled back.
    if (arg._commit && res.getState() != TransResource.RESSTATE_PREPARED && res.getState() != TransResource.RESSTATE_PREPRDONLY)
      return null;
    try {
      if (arg._commit) {
        if (_tm._failure != null)
          FAIL_COMMIT_2PH_COMMIT_BEFORE(res.getXid(),res.getXAResource());
        // A read-only branch (state 6) gets no commit call but is still deregistered below.
        if (res.getState() != 6)
          res.XAcommit(false);
        // Resources of type 1 are skipped. The others are unwrapped as ResourceXA so the
        // underlying resource can be deregistered, and deregistration failures are ignored.
        if (res.type() != 1) {
          try {
            _tm.
                deregisterActiveResource( ((ResourceXA)res.getXAResource()).
                                         getResource());
          } catch (Throwable th) {
          }
        }
        if (_tm._failure != null)
          FAIL_COMMIT_2PH_COMMIT_AFTER(res.getXid(),res.getXAResource());
        if (_debug)
          dp("commit-Commit Ok(" + res + ")");
      } else {
        //(STATUS_ROLLINGBACK)
        if (_tm._failure != null)
          FAIL_COMMIT_2PH_ROLLBACK(res.getXid(),res.getXAResource());
        try {
          res.XArollback();
          if (_debug)
            dp("commit-Rollback Ok(" + res + ")");
        } catch (Throwable _th) {
          if (_debug)
            dp("commit-Rollback Exc: " + _th + " (" + res + ")");
        }
      }
    } catch (COMM_FAILURE x) {
      if (_debug)
        dp("commit-commit COMM-FAILURE(" + res + ")");
      // The communication failure is recorded, not returned, so it neither fails the commit nor
      // turns it into a heuristic outcome.
      arg._commfailure = true;
    } catch (XAException xaexc) {
      if (_debug)
        dpXAExc(xaexc,"commit-" + (arg._commit ? "commit" : "rollback") +
                " Exc:" + xaerr(xaexc) + "(" + res + ")");
      if (arg._commit)
        _xaexc = xaexc;
    }
    return _xaexc;
  }

  /**
   * Writes the done record and clears the xid from the manager, and returns logXidDone's result.
   * The exception is a commit that succeeded but saw a COMM_FAILURE: there _status.setXid runs,
   * and only because the first two conditions held. If it accepts the xid, nothing is logged and
   * true is returned.
   */
  protected boolean commit_2PH_logCommit(CommitArg arg) {
    if (_tm._failure != null)
      FAIL_COMMIT_2PH_LOG_DONE(_xid,null);
    if (arg._commfailure && arg._commit && _status.setXid(_xid)) {
      if (_debug)
        dp("commit logDone - defered");
    } else {
      if (_debug)
        dp("commit logDone");
      _tm.clearTransactionXid(_xid);
      return _tm.logXidDone(_xid);
    }
    return true;
  }

  /**
   * Builds the prepare record: the xid, then the number of XA branches, then one resource id per
   * branch, so a reader knows how many ids follow. An id that cannot be written fails the commit
   * with system error 1007 but the loop goes on; an IOException gives error 1008. The record is
   * handed to arg only when all of it was written.
   */
  protected boolean commit_2PH_logCreate(CommitArg arg) {
    TransResource res;
    PairList pair;
    LogRecord rec = null;
    try {
      rec = createPrepareRecord();
      rec.writeInt(_resources.size());
      if (_debug)
        dp("commitLOG: " + _resources.size());
      pair = _resources.next();
      while (pair != null) {
        res = (TransResource)pair.valueB();
        if (_debug)
          dp("commitLOG: " + pair + " (" + res + ")");
        if (!_tm.writeResId(rec,res)) {
          if (_debug)
            dp("commit-SystemException(resid==null)(" + res + ")");
          arg._commit = false;
          arg.setException(genSystemException(1007));
        }
        pair = pair.next();
      }
    } catch (IOException _iox) {
      arg._commit = false;
      arg.setException(genSystemException(1008));
    }
    if (arg._commit)
      arg._record = rec;
    return arg._commit;
  }

  /**
   * The xid is registered with the manager before the record is inserted, and this happens
   * whenever commit_2PH_logCreate built the record, whatever prepare's outcome. A SystemException
   * from either call turns the outcome to rollback.
   */
  protected boolean commit_2PH_logPrepare(CommitArg arg) {
    // the record is only set when it was created without errors
    if (arg._record != null) {
      try {
        if (_tm._failure != null)
          FAIL_COMMIT_2PH_LOG_PREPARED(_xid,null);
        _tm.setTransactionXid(this,_xid);
        _tm.logInsert(arg._record,true);
      } catch (SystemException se) {
        arg._commit = false;
        arg.setException(se);
      }
    }
    return arg._commit;
  }

  /**
   * Ends every branch before any is prepared, in two passes: first branches active in a group
   * through commit_XAendPrep, then every other active or suspended branch through do_XAend. After
   * any end failure prepare is skipped entirely; otherwise it stops at the first branch whose
   * prepare fails. The status ends at 2 when the commit flag is still set and at 1 otherwise.
   */
  protected boolean commit_2PH_prepareAll(CommitArg arg) {
    Exception ex;
    PairList pair;
    if (arg._commit)
      _status.setStatus(7);
    pair = _resources.next();
    while (pair != null) {
      ex = commit_XAendPrep((TransResource)pair.valueB());
      if (ex != null) {
        arg._commit = false;
        arg.setException(ex);
      }
      pair = pair.next();
    }
    pair = _resources.next();
    while (pair != null) {
      ex = do_XAend((TransResource)pair.valueB(),"commit");
      if (ex != null) {
        arg._commit = false;
        arg.setException(ex);
      }
      pair = pair.next();
    }
    arg._prepstat = 3;
    pair = _resources.next();
    while (arg._commit && pair != null) {
      commit_2PH_prepareOne(arg,(TransResource)pair.valueB());
      pair = pair.next();
    }
    if (arg._commit) {
      _status.setStatus(2);
    } else {
      _status.setStatus(1);
    }
    return arg._commit;
  }

  /**
   * Prepares only branches in state 3, those whose end succeeded. XA_OK marks the branch prepared
   * (state 5) and XA_RDONLY read-only (state 6), which is what commit_2PH_commitOne checks. A
   * prepare error sets state 4 and fails the commit, except that a resource of type 2 is then
   * given state 5.
   */
  protected boolean commit_2PH_prepareOne(CommitArg arg,
                                          TransResource res) {
    if (res.getState() == 3) {
      try {
        if (_tm._failure != null)
          FAIL_COMMIT_2PH_PREPARE_BEFORE(res.getXid(),res.getXAResource());
        int err = res.XAprepare();
        if (_debug)
          dp("commit-Prepare :" + xaerrcode(err) + "(" + res + ")");
        if (_tm._failure != null)
          FAIL_COMMIT_2PH_PREPARE_AFTER(res.getXAResource(),err);
        switch (err) {
          case XAResource.XA_OK:
            arg._prepstat = 0;
            res.setState(5);
            break;
          case XAResource.XA_RDONLY:
            res.setState(6);
            break;
          default: // never gets here, exception
        }
      } catch (XAException xaexc) {
        if (_debug)
          dpXAExc(xaexc,"commit-Prepare Exc:" + xaerr(xaexc) + "(" + res +
                  ")");
        res.setState(4);
        arg._commit = false;
        arg.setException(xaexc);
        if (res.type() == 2)
          res.setState(5);
      }
    }
    return arg._commit;
  }

  /**
   * Ends with TMSUCCESS only a branch for which isActiveInGroup holds. Success sets state 3;
   * failure sets state 4 and returns the XAException. Any other branch is left as it is and null
   * is returned.
   */
  protected Exception commit_XAendPrep(TransResource res) {
    XAException xaexc = null;
    if (res.isActiveInGroup()) {
      try {
        res.XAend(XAResource.TMSUCCESS);
        res.setState(3);
        if (_debug)
          dp("commit-EndSuccess Ok(" + res + ")");
      } catch (XAException xaexc2) {
        xaexc = xaexc2;
        res.setState(4);
        if (_debug)
          dpXAExc(xaexc,"commit-EndSuccess Exc:" + xaerr(xaexc) + "(" + res +
                  ")");
      }
    }
    return xaexc;
  }

  /**
   * The record opens with the transaction xid written through _xid.output, so _xid must already be
   * set when two-phase commit starts.
   */
  protected LogRecord createPrepareRecord()
      throws java.io.IOException {
    LogRecord rec = new LogRecord(1380929364,256);
    _xid.output(rec);
    return (rec);
  }

  /**
   * Ends a branch with the caller's flags while the transaction is in status 0 or 1; a null
   * resource returns false. A OnePhaseResource must be the enlisted one and in state 1, and
   * TMSUSPEND, TMSUCCESS and TMFAIL move it to states 2, 3 and 4; any other flag leaves state 1.
   * An XA resource that is not enlisted returns false, and one not in state 1 is refused. An end
   * error puts the resource in state 4 and is thrown as a SystemException.
   */
  public synchronized boolean delistResource(XAResource xares,int flags)
      throws IllegalStateException,SystemException {
    if (xares == null) {
      return false;
    }
    int status = getStatus();
    if (status == 0 || status == 1) {
      if (xares instanceof OnePhaseResource) {
        if (xares != _1PHresource) {
          if (_debug)
            dp("delist-IllegalState(1PH!=xares)(" + xares + ")");
          throw new IllegalStateException();
        } else if (_1PHresourceState != 1) {
          if (_debug)
            dp("delist-IllegalState(!Active)(" + xares + ")");
          throw new IllegalStateException();
        }
        try {
          _1PHresource.end(_xid,flags);
          if (_debug)
            dp("delist-End " + xaresourceflag(flags) + "(" + xares + ")");
          switch (flags) {
            case XAResource.TMSUSPEND:
              _1PHresourceState = 2;
              break;
            case XAResource.TMSUCCESS:
              _1PHresourceState = 3;
              break;
            case XAResource.TMFAIL:
              _1PHresourceState = 4;
              break;
            default:
          }
        } catch (XAException xaexc) {
          if (_debug)
            dpXAExc(xaexc,"delist-End Exc:" + xaerr(xaexc) + "(" + xares + ")");
          _1PHresourceState = 4;
          throw genSystemException(xaexc);
        }
      } else {
        TransResource res = (TransResource)_resources.get(xares);
        if (res == null) {
          return false;
        } else if (res.getState() != 1) {
          if (_debug)
            dp("delist-IllegalState(!Active)(" + res + ")");
          throw new IllegalStateException();
        }
        try {
          res.XAend(flags);
          if (_debug)
            dp("delist-End " + xaresourceflag(flags) + "(" + res + ")");
        } catch (XAException xaexc) {
          if (_debug)
            dpXAExc(xaexc,"delist-End Exc:" + xaerr(xaexc) + "(" + res + ")");
          res.setState(4);
          throw genSystemException(xaexc);
        }
      }
    } else {
      if (_debug)
        dp("delist-IllegalState(!Active)(" + xares + ")");
      throw new IllegalStateException();
    }
    return true;
  }

  /**
   * Deregisters from the manager every enlisted resource whose type is not 1, ignoring failures so
   * one resource cannot stop the rest.
   */
  protected void deregisterResources() {
    TransResource res;
    PairList pair = _resources.next();

    while (pair != null) {
      res = (TransResource)pair.valueB();

      if (res.type() != 1) {
        try {
          _tm.
              deregisterActiveResource( ((ResourceXA)res.getXAResource()).
                                       getResource());
        } catch (Throwable th) {
        }
      }

      pair = pair.next();
    }
  }

  /**
   * Ends a branch with TMSUCCESS according to its state and returns, never throws, the resulting
   * error. State 1 is ended directly. State 2, the suspended state that enlistResource resumes, is
   * also ended directly; if the resource refuses, it is resumed with TMRESUME and ended again.
   * States 3 to 6 need nothing, and any other state yields an IllegalStateException. Success sets
   * state 3, failure state 4.
   */
  protected Exception do_XAend(TransResource res,String fcn) {
    Exception exc = null;
    XAException xaexc;
    switch (res.getState()) {
      case 1:
        try {
          res.XAend(XAResource.TMSUCCESS);
          res.setState(3);
          if (_debug)
            dp(fcn + "-EndSuccess Ok(" + res + ")");
        } catch (XAException xaexc2) {
          xaexc = xaexc2;
          res.setState(4);
          if (_debug)
            dpXAExc(xaexc,fcn + "-EndSuccess Exc:" + xaerr(xaexc) + "(" + res +
                    ")");
          exc = xaexc;
        }
        break;
      case 2:
        try {
          res.XAend(XAResource.TMSUCCESS);
          res.setState(3);
          if (_debug)
            dp(fcn + "-EndSuccess Ok(" + res + ")");
        } catch (XAException xaexc1) {
          if (_debug)
            dp(fcn + "-EndSuccess Err:" + xaerr(xaexc1) + "(" + res + ")");
          try {
            res.XAstart(XAResource.TMRESUME);
            if (_debug)
              dp(fcn + "-StartResume Ok(" + res + ")");
            res.XAend(XAResource.TMSUCCESS);
            if (_debug)
              dp(fcn + "-EndSuccess Ok(" + res + ")");
            res.setState(3);
          } catch (XAException xaexc2) {
            xaexc = xaexc2;
            res.setState(4);
            if (_debug)
              dpXAExc(xaexc,fcn + "-EndSuccess Exc:" + xaerr(xaexc) + "(" + res +
                      ")");
            exc = xaexc;
          }
        }
        break;
      case 3:
      case 4:
      case 5:
      case 6:
        break; // nothing
      default:
        if (_debug)
          dp(fcn + "-End IllegalStateException(" + res.getState() + ")(" + res +
             ")");
        exc = new IllegalStateException();
    }
    return exc;
  }

  /**
   * Ends the OnePhaseResource with TMSUCCESS when its state is 1 or 2 and returns the XAException,
   * if any. Other states are a no-op, and _1PHresourceState is not changed here.
   */
  Exception do_XAend1PH(String tag) {
    XAException _xaexc = null;
    switch (_1PHresourceState) {
      case 1:
      case 2:
        try {
          _1PHresource.end(_xid,XAResource.TMSUCCESS);
          if (_debug)
            dp(tag + "-EndSuccess Ok(" + _1PHresource + ")");
        } catch (XAException xaexc) {
          if (_debug)
            dpXAExc(xaexc,tag + "-EndSuccess Exc:" + xaerr(xaexc) + "(" +
                    _1PHresource + ")");
          _xaexc = xaexc;
        }
        break;
      default:
    }
    return _xaexc;
  }

  /**
   * Starts or resumes a branch while the transaction is in status 0 or 1; a null resource returns
   * false. In status 1 no new branch is started, though a suspended one is still resumed, and the
   * call then ends with RollbackException.
   */
  public synchronized boolean enlistResource(XAResource xares)
      throws RollbackException,IllegalStateException,
      SystemException {
    if (xares == null) {
      if (_debug)
        dp("enlist(NULL)->false");
      return false;
    }
    int status = getStatus();
    if (status == 0 ||
        status == 1) {
      if (xares instanceof OnePhaseResource) {
        // A second, different OnePhaseResource is refused. The same one can only return from
        // suspension (state 2), and it is resumed to state 1.
        if (_1PHresource != null) {
          if (xares != _1PHresource) {
            throw new IllegalStateException(ErrorMessages.
                getResString(1026));
          } else if (_1PHresourceState != 2) {
            if (_debug)
              dp("enlist-IllegalState(!Suspend)(" + xares + ")");
            throw new IllegalStateException();
          }
          try {
            _1PHresource.start(_xid,XAResource.TMRESUME);
            if (_debug)
              dp("enlist-StartResume Ok(" + xares + ")");
          } catch (XAException xaexc) {
            if (_debug)
              dpXAExc(xaexc,"enlist-StartResume Exc:" + xaerr(xaexc) + "(" +
                      xares + ")");
            _1PHresourceState = 4;
            throw genSystemException(xaexc);
          }
          _1PHresourceState = 1;
        } else {
          // A new OnePhaseResource is stored only after a successful TMNOFLAGS start, so a failed
          // start leaves _1PHresource null.
          if (status != 1) {
            try {
              xares.start(_xid,XAResource.TMNOFLAGS);
              if (_debug)
                dp("enlist-StartNoFLag Ok(" + xares + ")");
            } catch (XAException xaexc) {
              if (_debug)
                dpXAExc(xaexc,"enlist-StartNoFLag Exc:" + xaerr(xaexc) + "(" +
                        xares + ")");
              _1PHresourceState = 4;
              throw genSystemException(xaexc);
            }
            _1PHresource = (OnePhaseResource)xares;
            _1PHresourceState = 1;
            // _state rises from 0 to 1 on the first enlistment and to 2 on the next; this is how
            // commit tells one branch from several.
            if (_state < 1) {
              _state = 1;
            } else if (_state < 2) {
              _state = 2;
            }
          }
        }
      } else {
        // XA branches need the xid, so it is created here if absent. _state is raised even when an
        // existing branch is only resumed.
        ensureXid();
        if (_state < 1) {
          _state = 1;
        } else if (_state < 2) {
          _state = 2;
        }
        TransResource res = (TransResource)_resources.get(xares);
        if (res != null) {
          // An enlisted resource may come back only when it is suspended (state 2) and not active.
          if (res.isActive() || res.getState() != 2) {
            if (_debug)
              dp("enlist-IllegalState(!Suspend)(" + xares + ")");
            throw new IllegalStateException();
          }
          try {
            res.XAstart(XAResource.TMRESUME);
            if (_debug)
              dp("enlist-StartResume Ok(" + res + ")");
          } catch (XAException xaexc) {
            if (_debug)
              dpXAExc(xaexc,"enlist-StartResume Exc:" + xaerr(xaexc) + "(" +
                      res + ")");
            res.setState(4);
            throw genSystemException(xaexc);
          }
        } else if (status != 1) {
          PairList pair = _resources.next();
          // join the branch of an enlisted resource of the same resource
          // manager, if that one has not joined another branch itself
          while (pair != null) {
            TransResource other = (TransResource)pair.valueB();
            // The first matching branch wins because of the break. A join start error is thrown
            // before anything is stored, so the resource stays unrecorded.
            if (!other.hasJoined()) {
              try {
                if (other.getXAResource().isSameRM(xares)) {
                  if (other.isActive() && _warning) {
                    dw("enlist-StartJoin w/Active resources. This Database call can block indefinitely");
                  }
                  res = new TransResource(xares,other,_xid);
                  res.XAstart(XAResource.TMJOIN);
                  if (_debug)
                    dp("enlist-StartJoin Ok(" + xares + ") " + _xid.dbg());
                  break;
                }
              } catch (XAException xe) {
                if (_debug)
                  dpXAExc(xe,"enlist-StartJoin Exc:" + xaerr(xe) + "(" + xares +
                          ")");
                throw genSystemException(xe);
              }
            }
            pair = pair.next();
          }
          // Without a matching branch the resource gets its own branch, started with TMNOFLAGS.
          if (res == null) {
            try {
              res = new TransResource(xares,null,_xid);
              res.XAstart(XAResource.TMNOFLAGS);
              if (_debug)
                dp("enlist-StartNoFLag Ok(" + xares + ") " + _xid.dbg());
            } catch (XAException xaexc) {
              if (_debug)
                dpXAExc(xaexc,"enlist-StartNoFLag Exc:" + xaerr(xaexc) + "(" +
                        xares + ")");
              throw genSystemException(xaexc);
            }
          }
          // Reached only after a successful start, so _resources holds only started branches. A
          // later enlist of the same resource finds it here and must take the resume path.
          _resources.put(xares,res);
        }
      }
    } else {
      if (_debug)
        dp("enlist-IllegalState(!Active)(" + xares + ")");
      throw new IllegalStateException();
    }
    // In status 1 the bookkeeping above has still happened, but the caller is told the transaction
    // can only roll back.
    if (status == 1) {
      throw new RollbackException();
    }
    return true;
  }

  String get_dbgname() {
    return ("NativeTran[" + _dbgIdentifier + "]");
  }

  String get_dpname() {
    return ("NativeTran - [" + _dbgIdentifier + "] ");
  }

  /**
   * A stored error is thrown as its own type when it is a RollbackException,
   * HeuristicMixedException or HeuristicRollbackException. Any other exception is wrapped by
   * genSystemException, and null returns normally.
   */
  protected void rethrowCommitException(Exception exc)
      throws RollbackException,HeuristicMixedException,
      HeuristicRollbackException,
      SystemException {
    if (exc != null) {
      if (exc instanceof RollbackException) {
        throw (RollbackException)exc;
      } else if (exc instanceof HeuristicMixedException) {
        throw (HeuristicMixedException)exc;
      } else if (exc instanceof HeuristicRollbackException) {
        throw (HeuristicRollbackException)exc;
      } else {
        throw genSystemException(exc);
      }
    }
  }

  /**
   * Rolls back a transaction in status 0 or 1 and completes it as not committed. The first
   * rollback error, if any, is thrown as a SystemException only after all cleanup. Any other
   * status gives IllegalStateException.
   */
  public synchronized void rollback()
      throws IllegalStateException,SystemException {
    int status = getStatus();
    if (status == 0 ||
        status == 1) {
      // The lock is reentrant, so code that commit runs in this thread, such as a
      // before-completion callback, can reach here; _committing refuses that.
      if (_committing) {
        if (_debug)
          dp("rollback->IllegalStateException(commiting)");
        throw new IllegalStateException();
      }
      _tm.getTimeOutTimer().recallTimer(this);
      Exception ex = rollback_work();
      notifyAfterCompletion();
      releaseXid();
      deregisterResources();
      _tm.notifyTransactionCompleted(this,false);
      if (ex != null)
        throw genSystemException(ex);
    } else {
      if (_debug)
        dp("rollback->IllegalStateException(" + StatusMap.toString(status) +
           ")");
      throw new IllegalStateException();
    }
  }

  /**
   * Ends the OnePhaseResource, ignoring an end error, then rolls it back under the xid and returns
   * only the rollback error. Nothing happens when no such resource is enlisted.
   */
  protected Exception rollback_1PH() {
    XAException _xaexc = null;
    if (_1PHresource != null) {
      do_XAend1PH("rollback1PH");
      try {
        _1PHresource.rollback(_xid);
        if (_debug)
          dp("rollback-Rollback Ok(" + _1PHresource + ")");
      } catch (XAException xaexc) {
        if (_debug)
          dpXAExc(xaexc,"rollback-Rollback Exc:" + xaerr(xaexc) + "(" +
                  _1PHresource + ")");
        _xaexc = xaexc;
      }
    }
    return _xaexc;
  }

  /**
   * Sets status 9 for the duration and 4 at the end. The OnePhaseResource is rolled back and
   * cleared first; then every XA branch is ended, and only afterwards is each one rolled back. End
   * errors are collected with addException. A rollback error counts only when the branch is in
   * state 3, so a branch whose end already failed is not reported twice. Every branch is reset to
   * state 0.
   */
  private Exception rollback_work() {
    PairList pair;
    TransResource res;
    Exception prerr = null;
    _status.setStatus(9);
    if (_1PHresource != null) {
      prerr = addException(prerr,rollback_1PH());
      clearOnePhaseResource();
    }
    pair = _resources.next();
    while (pair != null) {
      Exception endErr = do_XAend((TransResource)pair.valueB(),"rollback");
      if (endErr != null) {
        prerr = addException(prerr,endErr);
      }
      pair = pair.next();
    }
    pair = _resources.next();
    while (pair != null) {
      res = (TransResource)pair.valueB();
      try {
        res.XArollback();
        if (_debug)
          dp("rollback-Rollback Ok(" + res + ")");
      } catch (XAException xaexc) {
        if (_debug)
          dpXAExc(xaexc,"rollback-Rollback Exc:" + xaerr(xaexc) + "(" + res +
                  ")");
        if (res.getState() == 3) {
          prerr = addException(prerr,xaexc);
        }
      } catch (Exception x) {
        if (_debug)
          dp("rollback-Rollback Exc:" + x + " (" + res + ")");
        if (_debug)
          x.printStackTrace();
        if (res.getState() == 3) {
          prerr = addException(prerr,x);
        }
      }
      res.setState(0);
      pair = pair.next();
    }
    _status.setStatus(4);
    return prerr;
  }

  //**********************************************************************//
  //                Classes used in commit to store state                 //
  //**********************************************************************//

  protected static class CommitArg {
    /**
     * Carries state through one commit attempt. _commit starts true and is only ever cleared, and
     * _record is set only by a successful commit_2PH_logCreate. _commfailure records a
     * COMM_FAILURE, and _prepstat is set to 3 before prepare and to 0 once a branch returns XA_OK.
     */
    CommitArg() {
    }

    int _prepstat = 0;
    boolean _commit = true;
    boolean _commfailure = false;
    Exception _ex = null;
    LogRecord _record = null;

    /**
     * Keeps only the first error, so later errors do not hide the cause; e.g. a failed end stays
     * the reported error even when logPrepare fails afterwards.
     */
    void setException(Exception ex) {
      if (_ex == null)
        _ex = ex;
    }
  }

}
