package com.syrorio.b2b.ee.iwaf.rt;

import com.iwaysoftware.af.container.IStorage;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class implements a factory for IStorage impl type objects used in
 * a gnv-x environment. It builds runtime or designtime IStorage objects.
 */
public class GNVIWAFStorageFactory {

    // singleton.
    private static GNVIWAFStorageFactory mGNVXObjectStoreFactory = null;

    // designtime IStorage types.
    public static final String DESIGNTIME_PASSIN_ISTORAGE = "Designer_PassIn_IStorage";
    /**
     * The pass-in storage class, named by string and loaded reflectively.
     */
    public static final String DESIGNTIME_PASSIN_ISTORAGE_CLASS = "com.syrorio.b2b.ee.iwaf.rt.GNVIWAFPassInIStorage";

    // table of IStorage impls.
    private static Hashtable mIStorageList = null;

    // number of common XObj IStorage types.
    private static int COMMONSTORAGECOUNT = 1;

    // local class variables for storage types
    private static Class sDesigntimeClass = null;

    /**
     * Creates the singleton instance and loads the IStorage types table.
     */
    static {

        // The private constructor creates the table, so it must run before loadIStorageTable fills
        // it.
        mGNVXObjectStoreFactory = new GNVIWAFStorageFactory();
        loadIStorageTable();
    }

    /**
     * Constructor
     */
    private GNVIWAFStorageFactory() {
        mIStorageList = new Hashtable(COMMONSTORAGECOUNT);
    }

    /**
     * Load up the IStorage types table.
     */
    private static void loadIStorageTable() {
        
        mIStorageList.put(DESIGNTIME_PASSIN_ISTORAGE, DESIGNTIME_PASSIN_ISTORAGE_CLASS);
    }

    public static IStorage createStorage(Map initParams,
                                         com.iwaysoftware.af.container.IFactory a_factory,
                                         String contextStr,
                                         com.ibi.common.ILogger ilogger)
    throws com.syrorio.b2b.rt.GNVException {

        IStorage gnvIWAFReturnStorage = null;

        try {
            IGNVIWAFIStorage gnvIWAFStorage = null;

            // get IStorage by factory approach.
            if ( ! GNVXObjectFactory.isRuntime() ) {
                // for designtime.
                gnvIWAFStorage = getDesigntimeIStorage();
            }
            else {
                // for runtime.
                gnvIWAFStorage = getRuntimeIStorage();
            }
            // init storage object(s).
            gnvIWAFStorage.init(initParams, a_factory, contextStr, ilogger);

            // cast return type to IStorage regardless of creation method.
            gnvIWAFReturnStorage = (IStorage)gnvIWAFStorage;
        }

        catch (Exception e) {
            // Errors are printed and not rethrown, so callers must check for a null return.
            GNVMsgDebug.printError("Error creating IStorage for context: " + contextStr);
            e.printStackTrace();
        }

        return gnvIWAFReturnStorage;
    }

    private static IGNVIWAFIStorage getRuntimeIStorage() {

        // local vars.
        IGNVIWAFIStorage gnvIWAFRuntimeStorage = null;

        try {
            gnvIWAFRuntimeStorage = new GNVIWAFPassInIStorage();
        }
        catch (Exception e) {
            GNVMsgDebug.printError("Error creating runtime IStorage");
            e.printStackTrace();
        }

        return gnvIWAFRuntimeStorage;
    }

    private static IGNVIWAFIStorage getDesigntimeIStorage() {
        
        // local vars
        IGNVIWAFIStorage gnvIWAFDesigntimeStorage = null;

        try {
            gnvIWAFDesigntimeStorage = (IGNVIWAFIStorage)getIStorageObject(getDesignerIStorageType());
        }
        catch (Exception e) {
            GNVMsgDebug.printError("Error creating design time IStorage");
            e.printStackTrace();
        }

        return gnvIWAFDesigntimeStorage;
    }

    private static String getDesignerIStorageType() {

        String designerIStorageType = null;

        // default designer IStorage type.
        designerIStorageType = DESIGNTIME_PASSIN_ISTORAGE;

        return designerIStorageType;
    }

    private static Object getIStorageObject(String istorage_type) {
        
        Object gnvIWAFIStorageObject = null;

        try {
            // The type passed in is the key, not the class name, so this branch is skipped and
            // every load goes through the table lookup below.
            if ( (istorage_type.equals(DESIGNTIME_PASSIN_ISTORAGE_CLASS)) )
            {
                if ( sDesigntimeClass == null ) {
                    sDesigntimeClass = Class.forName(DESIGNTIME_PASSIN_ISTORAGE_CLASS);
                }
                gnvIWAFIStorageObject = sDesigntimeClass.newInstance();
            }

            // classload types from the IStorage table.
            else {
                // An unknown type gives a null class name, and Class.forName then throws, so the
                // method returns null.
                Class istorage_clazz = Class.forName((String)mIStorageList.get(istorage_type));
                gnvIWAFIStorageObject = istorage_clazz.newInstance();
            }

            // sanity check. should be an IGNVIWAFIStorage and an IStorage.
            if ( !(gnvIWAFIStorageObject instanceof IGNVIWAFIStorage) ) {
                throw new Exception("Class not an instance of IGNVIWAFIStorage");
            }
            if ( !(gnvIWAFIStorageObject instanceof IStorage) ) {
                throw new Exception("Class not an instanceof IStorage");
            }
        }

        catch (Exception e) {
            GNVMsgDebug.printError("Error creating IStorage object instance");
            e.printStackTrace();
        }
        return gnvIWAFIStorageObject;
    }
}
