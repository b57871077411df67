package com.syrorio.b2b.xs.service.wl60;

import com.syrorio.b2b.xs.service.GXSServiceRunner;

/**
 * This class overrides the getClassLoader() method in GXSServiceRunner.  It returns
 * the context classloader of the current thread.
 */
public class GXSWL60ServiceRunner extends GXSServiceRunner {
    
    /**
     * Each call reads the context loader of whichever thread is running at that moment, so the
     * result is not cached and can differ between threads.
     */
    public ClassLoader getClassLoader(){
        return Thread.currentThread().getContextClassLoader();
    }
}
