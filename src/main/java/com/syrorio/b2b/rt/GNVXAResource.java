/*
 * Acts as one XA participant for the transaction manager and passes commit, prepare and rollback
 * on to other XAResources gathered through add. The constructor enlists the instance in the
 * current transaction, and the manager's later start call records the branch Xid as bytes in mXID.
 * commit, prepare and rollback act only when their Xid matches those bytes. commit and rollback
 * then empty both the list and mXID, so later calls are ignored until start records a new Xid.
 */
package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * An object of this class represents the GNVXAResource.
 * It implements XAResource to handle global transaction.
 */

public class GNVXAResource implements XAResource {

  /**
   * Resources that outer-transaction calls are passed on to; add keeps out duplicates and
   * clearXAResourcesVector empties it.
   */
  private Vector mXAResources = null;
  /**
   * Global transaction id followed by branch qualifier bytes from start; it is null before start
   * and after commit or rollback.
   */
  byte[] mXID = null;

  /**
   * A failure to enlist throws GNVRuntimeException rt009401 instead of handing back an unenlisted
   * instance. A null transaction is logged and then the enlist call throws, which lands in the
   * generic catch.
   */
  public GNVXAResource(IGNVTransactionManager iTM) {
    GNVMsgDebug.printInfo("************** GNVXAResource: constructor...****************");
    mXAResources = new Vector();
    try {
      Transaction lTrans = iTM.getTransaction();
      if ( lTrans == null )
        GNVMsgDebug.printInfo("GNVXAResource: constructor: lTrans == null...");
      boolean lFlag = lTrans.enlistResource(this);
      GNVMsgDebug.printInfo("GNVXAResource: constructor: Flag returned by enlistResource = " + lFlag);
    } catch (SystemException se) {
      throw new GNVRuntimeException("rt009401", se);
    } catch (RollbackException re) {
      throw new GNVRuntimeException("rt009401", re);
    } catch (Exception e) {
      throw new GNVRuntimeException("rt009401", e);
    }
  }

  /**
   * Id bytes are turned into text with the platform default charset, so this is only readable when
   * the ids are.
   */
  protected void printIt(String aMsg, Xid aXid) {
    String lStr = "";
    if (aXid != null) {
      lStr = "GNVXAResource: " + aMsg + ": Xid's GlobalTransID:";
      if (aXid.getGlobalTransactionId() != null)
        lStr += new String(aXid.getGlobalTransactionId());
      lStr += ": Xid's BranchQualifier:";
      if (aXid.getBranchQualifier() != null)
        lStr += new String(aXid.getBranchQualifier());
    } else {
      lStr = "GNVXAResource: " + aMsg + ": Xid is null.";
    }
    GNVMsgDebug.printInfo(lStr);
  }

  public void commit(Xid xid, boolean onePhase) throws XAException {
    boolean lFlag = true;
    printIt("GNVXAResource: commit " + onePhase, xid);
    // A null Xid converts to null and so is also treated as a different Xid and ignored.
    if ( !isSameXID(convertXidToByteArray(xid)) ) {
      GNVMsgDebug.printInfo("--  Xid different to Xid received from enlisting. Ignored. --");
      return;
    }
    GNVMsgDebug.printInfo("--  Xid is the same as received from enlisting. --");
    if ( mXAResources == null )
      return;
    try {
      // A failing resource only sets the flag, so each later resource still gets its commit.
      for (int i = 0; i < mXAResources.size(); i++) {
        try {
          ((XAResource) mXAResources.elementAt(i)).commit(xid, onePhase);
        } catch (Exception e) {
          lFlag = false;
          e.printStackTrace();
        }
      }
    } finally {
      // Runs even when a resource throws outside the inner catch, so the list and mXID are reset
      // before any XAException leaves.
      clearXAResourcesVector();
      if ( !lFlag ) {
        GNVBaseException lExc = new GNVException("rt009401");
        throw new XAException(lExc.getMessage());
      }
    }
  }

  public void end(Xid xid, int parm) throws XAException {
    printIt("end: Parm = " + Integer.toString(parm), xid);
  }

  public void forget(Xid xid) throws XAException {
    printIt("forget", xid);
  }

  public int getTransactionTimeout() throws XAException {
    GNVMsgDebug.printInfo("'getTransactionTimeout' method called back.");
    return 0;
  }

  public boolean isSameRM(XAResource xares) throws XAException {
    GNVMsgDebug.printInfo("'isSameRM' method called back, returning " + (xares == this));
    // Identity only: any other instance, even of this class, counts as a different resource
    // manager.
    return (xares == this);
  }

  public int prepare(Xid xid) throws XAException {
    printIt("prepare", xid);
    // Each registered resource is prepared first; a failure propagates so the transaction rolls
    // back, and read-only resources are dropped since they need no commit.
    if ( mXAResources != null && isSameXID(convertXidToByteArray(xid)) ) {
      for (int i = 0; i < mXAResources.size(); i++) {
        // The i-- makes the next step revisit index i, which now holds the shifted element; with
        // three resources and the first read-only, the second is prepared next at index 0.
        if ( ((XAResource) mXAResources.elementAt(i)).prepare(xid) == XA_RDONLY )
          mXAResources.removeElementAt(i--);
      }
    }
    // Zero is XA_OK, returned even for a different Xid or when every resource was read-only.
    return 0;
  }

  public Xid[] recover(int parm) throws XAException {
    printIt("recover", null);
    return null;
  }

  public void rollback(Xid xid) throws XAException {
    boolean lFlag = true;
    printIt("GNVXAResource: rollback", xid);
    if ( !isSameXID(convertXidToByteArray(xid)) ) {
      GNVMsgDebug.printInfo("--  Xid different to Xid received from enlisting. Ignored. --");
      return;
    }
    GNVMsgDebug.printInfo("--  Xid is the same as received from enlisting. --");
    if ( mXAResources == null )
      return;
		try {
    	for (int i = 0; i < mXAResources.size(); i++) {
      	try {
        	((XAResource) mXAResources.elementAt(i)).rollback(xid);
      	} catch (Exception e) {
					lFlag = false;
          e.printStackTrace();
      	}
    	}
		} finally {
      clearXAResourcesVector();
      if ( !lFlag ) {
        GNVBaseException lExc = new GNVException("rt009402");
        throw new XAException(lExc.getMessage());
			}
		}
  }

  public boolean setTransactionTimeout(int parm) throws XAException {
    GNVMsgDebug.printInfo("'setTransactionTimeout' method called back.");
    // false reports that the timeout was not set.
    return false;
  }

  public void start(Xid xid, int parm) throws XAException {
    printIt("start: Parm = " + Integer.toString(parm), xid);
    // Overwrites any earlier Xid; end leaves it, so it still matches in prepare and commit.
    mXID = convertXidToByteArray(xid);
  }

	public byte[] getXID() {
		return mXID;
	}

  protected void setXID(byte[] aXID) {
    mXID = aXID;
  }

  public void add(XAResource aXAResource) {
    GNVMsgDebug.printInfo("GNVXAResource: adding XAResource...");
    if ( mXAResources != null && !mXAResources.contains(aXAResource) )
      mXAResources.add(aXAResource);
  }

  protected Vector getXAResourcesVector() {
    GNVMsgDebug.printInfo("GNVXAResource: getting mXAResources...");
    return mXAResources;
  }

  protected void clearXAResourcesVector() {
    mXAResources.clear();
    mXID = null;
  }

  protected static byte[] convertXidToByteArray(Xid aXid) {
    byte[] lXidBA = null;
    if ( aXid == null )
      return lXidBA;
    try {
      ByteArrayOutputStream tmp = new ByteArrayOutputStream();
      // Both parts are joined with no separator into one byte array; if an IOException is caught,
      // null is returned.
      tmp.write(aXid.getGlobalTransactionId());
      tmp.write(aXid.getBranchQualifier());
      lXidBA = tmp.toByteArray();
    } catch (IOException ex) {
		  ex.printStackTrace();
    }
    return lXidBA;
  }

  public boolean isSameXID(byte[] aXID) {
    boolean lFlag = true;
		// A null on either side yields false, so before start or after cleanup every Xid counts as
		// different.
		if ( aXID != null && getXID() != null ) {
			int lNewLen = getXID().length;
			int lPrevLen = aXID.length;
			if ( lNewLen != lPrevLen )
				return false;
			else {
				// For stored {1,2,3} and given {1,2,4}, the loop stops at index 2 and false is
				// returned.
				for (int i = 0; i < lPrevLen; i++) {
					if ( aXID[i] != getXID()[i] ) {
						lFlag = false;
						break;
					}
				}
				return lFlag;
			}
		}
		return false;
  }
}
