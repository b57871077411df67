/*
 * One-phase XA resource that holds the resources enlisted in a transaction and commits or rolls
 * them all back together. start either takes the given xid or, when it is null, makes its own xid
 * from a counter shared by all instances. commit and rollback act only when the xid is null or
 * matches the enlisted one. They try every resource even after a failure, then clear the list and
 * throw an XAException if any call failed.
 */
package com.syrorio.b2b.xs.sssw;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXAResource;
import com.syrorio.b2b.rt.IGNVTransactionManager;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.jts.api.OnePhaseResource;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class GXSS3XAResourceOnePhase extends GNVXAResource implements OnePhaseResource {

    public GXSS3XAResourceOnePhase(IGNVTransactionManager transactionManager) {
        super( transactionManager );
    }

    /**
     * Shared across all instances and guarded by the class lock in start; after Integer.MAX_VALUE
     * it wraps to negative values.
     */
    static int miXID = 0;
    public void start(Xid xid, int flags) throws XAException {
        if (xid == null) {
            String strXID = null;
            
            synchronized (getClass()) {
                // The xid is the decimal counter value, so the first null-xid start gets "0" and
                // the next "1".
                strXID = Integer.toString(miXID++);
            }
            
            setXID(strXID.getBytes());
            super.printIt("GXSS3XAResourceOnePhase: start: null xid, creating own xid: " + strXID, xid);
                
        } else {
            super.start( xid, flags );
        }
    }

    public void commit(Xid xid, boolean onePhase) throws XAException {
        boolean success = true;

        super.printIt("GXSS3XAResourceOnePhase: commit " + onePhase, xid);

        byte[] tid = GNVXAResource.convertXidToByteArray( xid );
        
        // A non-null xid that differs from the one received at enlistment is ignored and nothing
        // is committed; a null xid is always accepted.
        if (xid != null) {
            if (isSameXID(tid) == false) {
                GNVMsgDebug.printInfo( "--  Xid different to Xid received from enlisting. Ignored. --" );
                return;
            } else {
                GNVMsgDebug.printInfo( "--  Xid is the same as received from enlisting. --" );
            }
        } else {
            GNVMsgDebug.printInfo( "--  Xid is null.  This is a SSSW one phase resource  --" );
        }
        
        // With no enlisted resources there is nothing to commit and no error.
        if (getXAResourcesVector() == null) return;
        
        try {
            for (int i = 0; i < getXAResourcesVector().size(); i++) {
                try {
                ((XAResource)getXAResourcesVector().elementAt(i)).commit( xid, onePhase );
                } catch (Exception ex) {
                    success = false;
                    ex.printStackTrace();
                }
            }
        }
        finally {
            // The list is cleared even after failures, so a retry cannot commit the same resources
            // again.
            super.clearXAResourcesVector();

            if (success == false) {
                GNVException ee = new GNVException("rt009401");
                // One XAException with message rt009401 stands for any number of failed resources.
                throw new XAException(ee.getMessage());
            }
        }
    }

    public void rollback(Xid xid) throws XAException {
        boolean success = true;

        super.printIt("GXSS3XAResourceOnePhase: rollback", xid);

        byte[] tid = GNVXAResource.convertXidToByteArray( xid );
        
        // Same xid check as commit: a mismatched xid is ignored, and a null xid is treated as the
        // enlisted one.
        if (xid != null) {
            if (isSameXID(tid) == false) {
                GNVMsgDebug.printInfo("--  Xid different to Xid received from enlisting. Ignored. --");
                return;
            } else {
                GNVMsgDebug.printInfo("--  Xid is the same as received from enlisting. --");
            }
        } else {
            GNVMsgDebug.printInfo("--  Xid is null. Assume it is the same as received from enlisting. --");
        }

        if (getXAResourcesVector() == null) return;
        
        try {
            for (int i = 0; i < getXAResourcesVector().size(); i++) {
                try {
                    ((XAResource)getXAResourcesVector().elementAt(i)).rollback( xid );
                } catch (Exception ex) {
                    success = false;
                    ex.printStackTrace();
                }
            }
        }
        finally {
            // The list is cleared before any exception is thrown, as in commit, and any failure
            // leads to an XAException with message rt009402.
            clearXAResourcesVector();
            
            if (success == false) {
                GNVException ee = new GNVException("rt009402");
                throw new XAException(ee.getMessage());
            }
        }
    }
    
}
