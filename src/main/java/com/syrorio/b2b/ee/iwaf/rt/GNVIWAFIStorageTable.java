package com.syrorio.b2b.ee.iwaf.rt;

import com.ibi.afjca.novell.IWAFRecord;
import com.ibi.afjca.novell.IWAFRecordFactory;
import com.ibi.common.IDocument;
import com.syrorio.b2b.ee.jca.rt.GNVBaseRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.rt.GNVException;

/**
 * This class implements a global config/schema table for gnv-x aps. Configs
 * and schemas are kept in static data keyed by their lookup names.
 */
public class GNVIWAFIStorageTable implements IGNVIWAFConstants {

    // singleton.
    private static GNVIWAFIStorageTable mIStorageTable = null;
    
    // hashtable for storing configs/schemas for use by aps.
    private static java.util.HashMap mTable = null;

    /**
     * Creates the singleton instance, which initializes the table.
     */
    static {

        // The constructor is what creates the shared map, so this static block must run before any
        // static add or get method touches mTable; every caller reaches the class through those
        // statics.
        mIStorageTable = new GNVIWAFIStorageTable();
    }

    /**
     * Private constructor. Exists only to defeat instantiation.
     */
    private GNVIWAFIStorageTable() {

        // One map holds both IDocument configs and String schemas, so config and schema names
        // share a key space; adding a schema under a config's name replaces the config, and the
        // later cast on read then fails.
        mTable = new java.util.HashMap();
    }

    /**
     * Adds a IDocument based config to table.
     *
     * @param configName	the lookup name for the config.
     * @param configDoc	the config to be put in table keyed by configName.
     */
    public static void addConfig(String configName, com.ibi.common.IDocument configDoc) {

        // just add as is to table.
        mTable.put(configName, configDoc);
    }

    /**
     * Returns a IDocument based config from the table.
     *
     * @param configName	the lookup name for the config.
     * @param removeConfig	remove from table only if true.
     *
     * @return	the IDocument based config from the table.
     */
    public static com.ibi.common.IDocument getConfigDoc(String configName, boolean removeConfig) {

        com.ibi.common.IDocument configDoc = null;

        // config should be in table.
        if (removeConfig) {
            // A missing name gives back null rather than throwing, so callers must check the
            // result; when removeConfig is true each stored config can be fetched this way only
            // once.
            configDoc = (com.ibi.common.IDocument)mTable.remove(configName);
        }
        else {
            configDoc = (com.ibi.common.IDocument)mTable.get(configName);
        }
        return configDoc;
    }

    /**
     * Returns a IDocument based config from the table. Removes from table.
     *
     * @param configName	the lookup name for the config.
     *
     * @return	the IDocument based config from the table.
     */
    public static com.ibi.common.IDocument getConfigDoc(String configName) {

        com.ibi.common.IDocument configDoc = null;

        // remove from table.
        configDoc = getConfigDoc(configName, true);
        return configDoc;
    }

    /**
     * Returns string based config from the table.
     *
     * @param configName	the lookup name for the config.
     * @param removeConfig	remove from table only if true.
     *
     * @return	the string based config from the table.
     */
    public static String getConfigAsString(String configName, boolean removeConfig) {

        String configStr = null;
        com.ibi.common.IDocument configDoc = null;

        // config should be in table.
        if (removeConfig) {
            configDoc = (com.ibi.common.IDocument)mTable.remove(configName);
        }
        else {
            configDoc = (com.ibi.common.IDocument)mTable.get(configName);
        }
        // A missing or already-removed name leaves configDoc null and this call throws a
        // NullPointerException; a String stored under the name fails earlier, at the cast.
        configStr = configDoc.getRootXML();
        return configStr;
    }

    /**
     * Returns string based config from the table.
     *
     * @param configName	the lookup name for the config.
     *
     * @return	the string based config from the table.
     */
    public static String getConfigAsString(String configName) {

        String configStr = null;

        // remove from table.
        configStr = getConfigAsString(configName, true);
        return configStr;
    }

    /**
     * Reconstructs Record (or IWAFRecord) based config from the table.
     *
     * @param configName	the lookup name for the config.
     * @param useIwafRecord	use IWAFRecord instead of GNVBaseRecord
     * 				if true.
     * @param removeConfig	remove from table only if true.
     *
     * @return	the Record (or IWAFRecord) based config from the table.
     */
    public static javax.resource.cci.Record getConfigRecord(String configName, boolean useIwafRecord, boolean removeConfig)
    throws GNVException {

        javax.resource.cci.Record configRecord = null;
        IDocument configDoc = null;

        try {
            // config should be in table.
            if (removeConfig) {
                // Removal happens before the record is built, so if the build then fails the
                // config is already gone from the table.
                configDoc = (IDocument)mTable.remove(configName);
            }
            else {
                configDoc = (IDocument)mTable.get(configName);
            }
            if (useIwafRecord) {
                IWAFRecordFactory recordFactory = new com.ibi.afjca.novell.IWAFRecordFactory();
                // The IWAF path passes the stored document itself with no null check, so a missing
                // name gives a record with a null document rather than an error.
                IWAFRecord iwafRecord = (IWAFRecord)recordFactory.createIWAFRecord("input");
                iwafRecord.setIDocument(configDoc);
                configRecord = iwafRecord;
            }
            else {
                IGNVRecord gnvRecord = new GNVBaseRecord();
                // The GNVBaseRecord path carries only the root XML string; a missing name throws
                // here and is reported as rtIWAF000226.
                gnvRecord.setRootXML(configDoc.getRootXML());
                configRecord = gnvRecord;
            }
        }
        catch (Exception e) {
            // Any failure, including a bad cast or a missing entry, is wrapped together with the
            // config name so the caller sees one exception type.
            throw new GNVIWAFBaseException("rtIWAF000226", new Object[] {configName}, e);
        }
        return configRecord;
    }

    /**
     * Reconstructs Record (or IWAFRecord) based config from the table.
     * Removes from table.
     *
     * @param configName	the lookup name for the config.
     * @param useIwafRecord	use IWAFRecord instead of GNVBaseRecord
     * 				if true.
     *
     * @return	the Record (or IWAFRecord) based config from the table.
     */
    public static javax.resource.cci.Record getConfigRecord(String configName, boolean useIwafRecord)
    throws GNVException {

        javax.resource.cci.Record configRecord = null;

        // remove from table.
        configRecord = getConfigRecord(configName, useIwafRecord, true);
        return configRecord;
    }

    /**
     * Adds a String based schema to table.
     *
     * @param schemaName	the lookup name for the schema.
     * @param schemaStr		the schema to be put in table keyed by
     * 				schemaName.
     */
    public static void addSchema(String schemaName, String schemaStr) {

        // just add as is to table.
        mTable.put(schemaName, schemaStr);
    }

    /**
     * Returns a string based schema from the table.
     *
     * @param schemaName	the lookup name for the schema.
     * @param removeSchema	remove from table only if true.
     *
     * @return	the string based schema from the table.
     */
    public static String getSchemaString(String schemaName, boolean removeSchema) {

        String schemaStr = null;

        // schema should be in table.
        if (removeSchema) {
            // A config document stored under this name makes the String cast throw
            // ClassCastException; this method does not catch it.
            schemaStr = (String)mTable.remove(schemaName);
        }
        else {
            schemaStr = (String)mTable.get(schemaName);
        }
        return schemaStr;
    }

    /**
     * Returns a string based schema from the table. Removes from table.
     *
     * @param schemaName	the lookup name for the schema.
     *
     * @return	the string based schema from the table.
     */
    public static String getSchemaString(String schemaName) {

        String schemaStr = null;

        // remove from table.
        schemaStr = getSchemaString(schemaName, true);
        return schemaStr;
    }
}
