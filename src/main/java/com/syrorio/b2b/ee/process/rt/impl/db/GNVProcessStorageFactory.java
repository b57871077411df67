/*
 * Creates the storage object for a process engine. Both overloads return a new
 * GNVProcessStorageBase: the short one from the engine alone, and the long one with an explicit
 * database type, driver, URL, data source and credentials.
 */
package com.syrorio.b2b.ee.process.rt.impl.db;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.db.IGNVProcessStorage;

public class GNVProcessStorageFactory {
    /**
    * get the storage instance
    */
    public static IGNVProcessStorage getProcessStorage(IGNVEngine engine) throws GNVProcessException {
        return new GNVProcessStorageBase(engine);
    }

    public static IGNVProcessStorage getProcessStorage(IGNVEngine engine,
        String rdbms,
        String driverClass,
        String accessString,
        String datasource,
        String userName,
        String password ) throws GNVProcessException {
        // The arguments are handed on unchecked, in their declared order.
        return new GNVProcessStorageBase(engine, rdbms, driverClass, accessString, datasource, userName,password);
    }
}
