/*
 * Stores one activity type's configured name with its definition and implementation class names;
 * GNVActivityExecutorDefnFactory keeps one per type, keyed by that name.
 */
package com.syrorio.b2b.ee.process.rt.impl;

public class GNVActivityExecutorDefnEntry {

    private String lsName;
    private String lsDefnClass;
    private String lsImplClass;
    
    public GNVActivityExecutorDefnEntry(
        String sName, 
        String sDefnClass, 
        String sImplClass) 
    { 
        lsName = sName;
        lsDefnClass = sDefnClass;
        lsImplClass = sImplClass;
    }
    
    public String getName()
    {
        return( lsName );
    }
    
    public String getDefnClass()
    {
        return( lsDefnClass );
    }
    
    public String getImplClass()
    {
        return( lsImplClass );
    }
}
