/*
 * Builds a GNVXAResource over a server transaction manager whose current transaction is null and
 * whose enlistment does nothing. The constructor is expected to throw GNVRuntimeException.
 */
package com.syrorio.b2b.rt;

import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

import org.junit.Test;

import com.syrorio.b2b.xs.GXSServerTransactionManager;

public class GNVXAResourceTest
{
    @Test(expected = GNVRuntimeException.class)
    public void refusesToBeMadeWithoutATransactionToEnlistIn() throws Exception
    {
        // The two overrides leave the manager with no transaction for the resource to join.
        new GNVXAResource(new GXSServerTransactionManager(null, null) {
            public Transaction getTransaction() { return null; }
            public void enlistResource(XAResource resource) { }
        });
    }
}
