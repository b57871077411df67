package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVException;

/**
 * A counting semaphore whose count must never go below zero.
 */
public class GNVSemaphore {
    private int miCounter;
    public GNVSemaphore() throws GNVException {
        this( 0 );
    }

    public GNVSemaphore( int iInitValue ) throws GNVException {
        miCounter = iInitValue;
        invariant();
    }

    public synchronized void release() throws GNVException {
        invariant();
        // Every release wakes one waiter, so each added count can be taken by someone waiting.
        notify();
        miCounter++;
    }

    public synchronized void acquire() throws GNVException {
    	try {
    		// The wait is in a loop, so a spurious wakeup or a lost race waits again.
    		while( miCounter == 0 ) {
    			wait();
    		}
    		miCounter--;
    		invariant();
    	} catch(InterruptedException ex) {
    		throw new GNVAdapterException("rtJCA001001", ex);
    	}
    }
    
    public synchronized void acquire(long timeout) throws GNVException {
    	try {
    		if( miCounter == 0 ) {
    			wait(timeout);
    		}
    		// After a timeout the count may still be zero; then nothing is acquired and the caller
    		// is told so by the exception.
    		if(miCounter == 0) {
    			throw new GNVAdapterException("rtJCA001003");
    		}
    		miCounter--;
    		invariant();
    	} catch(InterruptedException ex) {
    		throw new GNVAdapterException("rtJCA001001", ex);
    	}
    }
    
    private void invariant() throws GNVException {
        if( miCounter < 0 ) {
        	throw new GNVAdapterException("rtJCA001002");
       }
    }

}
