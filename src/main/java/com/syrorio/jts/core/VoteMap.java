/*
 * Translates between CORBA transaction votes and XA return codes in both directions, and formats
 * votes for display.
 */
package com.syrorio.jts.core;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import org.omg.CosTransactions.Vote;

class VoteMap
{
    static int VoteToXA(Vote vote) throws XAException {

        // Only commit and read-only have XA equivalents; any other vote surfaces as an XAException
        // with XA_RBROLLBACK.
        if ( vote.equals(Vote.VoteCommit)   ) return XAResource.XA_OK;

        if ( vote.equals(Vote.VoteReadOnly) ) return XAResource.XA_RDONLY;

        throw new XAException(XAException.XA_RBROLLBACK);
    }

    static Vote XAtoVote(int vote) {

        // Inverse of VoteToXA for the two success codes.
        switch ( vote ) {

            case XAResource.XA_OK: return Vote.VoteCommit;

            case XAResource.XA_RDONLY: return Vote.VoteReadOnly;
        }

        // all other codes are mapped to Vote.VoteRollback
        return Vote.VoteRollback;
    }

    static String toString(Vote vote) {

        if ( vote.equals(Vote.VoteCommit)   ) return "VoteCommit";

        if ( vote.equals(Vote.VoteReadOnly) ) return "VoteReadOnly";

        return new StringBuffer("Vote?").append(vote).toString();
    }
}
