/*
 * Runs a daemon thread that starts itself from its constructor and loops forever, pruning the
 * component cache whenever its total size is positive.
 */
package com.syrorio.b2b.rt;

//
// Periodically awakens and prunes the cache.
//
class GNVPrunerThread extends Thread {

    public GNVPrunerThread()
    {
        setName("Composer component cache pruner");
        setDaemon( true );
        start();
    }

    public void run()
    {
        while (true)
        {
            if( GNVXObjectFactory.getTotalComponentCacheSize() > 0 ){
                GNVXObjectFactory.pruneCache();
            }
            try {
                // The wakeup value is re-read on each pass and taken as seconds, so a value of 30
                // sleeps 30000 ms.
                Thread.sleep( GNVXObjectFactory.getCachePrunerWakeup()*1000);
            }catch(InterruptedException ie) { }
        }
    }
}
