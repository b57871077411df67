/*
 * Validates, holds and reports the transaction service's configuration and runtime statistics for
 * the admin interface. The constructor copies only recognised, validated entries from the supplied
 * properties; each getter then resolves a value through iGetProperty, where a JVM system property
 * wins over the stored entry and a hard-coded default fills any gap. Setters check their argument
 * with the same valid* helpers and throw IllegalArgumentException on rejection before handing the
 * normalised string to iSetProperty; the timeout and flush-done setters then notify the
 * transaction manager. Transaction code in the package updates the counters and active-transaction
 * list directly.
 */
package com.syrorio.jts.core;

import com.syrorio.jbroker.admin.ManageableBase;
import com.syrorio.jbroker.orb.ORB;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class TransactionManagerAdmin extends ManageableBase
{
    private static final String _propFileName = "transactions.properties";
    private static final String _version      = "1.02";

    /**
     * Numeric log type codes; logTypeName turns each into the same name that validLogType accepts.
     */
    static final int _LogType_File       = 1; // Real Transaction log type
    static final int _LogType_NativeFile = 2; // Real Transaction log type
    static final int _LogType_Database   = 3; // Real Transaction log type

    private TransactionManagerImpl _tm;         // Transaction Monitor
    private Properties             _properties; // configuration properties
    private String                 _serviceID;

    // the following are *Package Scope* so transaction may access and update
    Vector _activeTX = new Vector();
    /**
     * Package-scope counters written by transaction code; getForeignTransactionsActive derives the
     * live count as total minus completed, e.g. 10 started and 7 completed gives 3.
     */
    long   _statTransactionsTotal = 0;
    long   _statTransactionsCompleted = 0;
    long   _statTransactionsCommit = 0;
    long   _statTransactionsRollback = 0;
    long   _statTransactionsTimedout = 0;
    long   _statForeignTransactions = 0;
    long   _statForeignTransactionsCompleted = 0;

    TransactionManagerAdmin(
        TransactionManagerImpl tm,
        ORB orb, Properties properties, String serviceID)
    {
        // Registers this object with the ORB under the admin name "JTSAdmin".
        super(orb, "JTSAdmin");

        _tm = tm;

        // A fresh Properties is filled here, so the caller's object is not kept and only entries
        // that pass validation are stored.
        _properties = new Properties();

        _serviceID = serviceID;
        // init properties via proxy....
        Enumeration keys = properties.keys();
        while ( keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object val = properties.get(key);

            // Any Throwable from a validator, such as a SecurityException while creating the log
            // directory, skips just that entry and the loop carries on.
            try {

                // Entries whose key or value is not a String are ignored.
                if ( key instanceof String &&
                     val instanceof String
                   )
                {

                    String propName = (String)key;
                    String propVal  = null;

                    if ( propName.equals("transaction.service.transaction.timeout") ) {
                        propVal = validTransactionTimeout( (String)val );

                    }else if ( propName.equals("transaction.service.log.directory") ) {
                        propVal = validLogDirectory( (String)val );

                    }else if ( propName.equals("transaction.service.log.type") ) {
                        propVal = validLogType( (String)val );

                    }else if ( propName.equals("transaction.service.log.file.maxsize") ) {
                        propVal = validLogFileMaxSize( (String)val );

                    }else if ( propName.equals("transaction.service.log.file.prealloc") ) {
                        propVal = validLogFilePreAlloc( (String)val );

                    }else if ( propName.equals("transaction.service.log.flush.done") ) {
                        propVal = validLogFlushDone( (String)val );

                    }else if ( propName.equals("transaction.service.recovery.worker.threads") ) {
                        propVal = validRecoveryWorkerThreads( (String)val );

                    }else if ( propName.equals("transaction.service.recovery.resource.retry.mins") ) {
                        propVal = validRecoveryResourceRetryMinutes( (String)val );

                    }else if ( propName.equals("transaction.service.debug.modes") ) {
                        // Debug modes go straight to JtsDebug and are not stored, since propVal
                        // stays null for this branch.
                        setDebugModes( (String)val );
                    }

                    // Unrecognised names and rejected values leave propVal null, so they are
                    // dropped and the getters later fall back to their defaults.
                    if ( propVal != null ) {
                        _properties.put(key, propVal);
                    }
                }
            }
            catch (Throwable ex) {
                // invalid entries are skipped
            }
        }
    }

    // Interface implementation. Most  these are accessors

    public Vector getActiveTX() { return (Vector)_activeTX.clone(); }

    public String getDebugModes() { return JtsDebug.getDebug(); } // JTSDebug has its own impl

    /**
     * Derived from the two foreign counters, not stored.
     */
    public long getForeignTransactionsActive() { return (_statForeignTransactions - _statForeignTransactionsCompleted); }

    public long getForeignTransactionsTotal() { return _statForeignTransactions; }

    /**
     * Empty string is the default when neither a system property nor a stored entry exists.
     */
    public String getLogDirectory() { return iGetProperty("transaction.service.log.directory", ""); }

    public int getLogFileMaxSize() { return iGetPropertyInt("transaction.service.log.file.maxsize", 4096); }

    public boolean getLogFilePreAlloc() { return iGetPropertyBoolean("transaction.service.log.file.prealloc", true); }

    public boolean getLogFlushDone() { return iGetPropertyBoolean("transaction.service.log.flush.done", false); }

    public String getLogType() { return iGetProperty("transaction.service.log.type", "File"); }

    public int getRecoveryResourceRetryMinutes() { return iGetPropertyInt("transaction.service.recovery.resource.retry.mins", 15); }

    public int getRecoveryWorkerThreads() { return iGetPropertyInt("transaction.service.recovery.worker.threads", 3); }

    public String getServiceID() { return _serviceID; }

    public int getTransactionTimeout() { return iGetPropertyInt("transaction.service.transaction.timeout", 60); }

    public long getTransactionsCommitted() { return _statTransactionsCommit; }

    public long getTransactionsRolledback() { return _statTransactionsRollback; }

    public long getTransactionsTimedOut() { return _statTransactionsTimedout; }

    public long getTransactionsTotal() { return _statTransactionsTotal; }

    public String getVersion() { return _version; }

    // property accessors
    private String iGetProperty(String name, String defval)
    {
        String value;

        // System properties take precedence and never pass through the valid* checks, so a bad
        // value there surfaces only as the typed getters' fallback.
        value = System.getProperty(name);

        if ( value == null ) {
            value = _properties.getProperty(name);
        }
        if ( value == null ) {
            value = defval;
        }
        return value;
    }

    boolean iGetPropertyBoolean(String name, boolean defval)
    {
        String value = iGetProperty(name, null);

        // Matching is case-insensitive; anything else, e.g. "yes", yields the default.
        if ( value != null ) {
            if      ( value.equalsIgnoreCase("true") )  return true;
            else if ( value.equalsIgnoreCase("false") ) return false;

            else return defval;
        }
        else return defval;
    }

    private int iGetPropertyInt(String name, int defaultVal)
    {
        int value = defaultVal;

        String strVal = iGetProperty(name, null);
        if ( strVal != null ) {
            try{
                value = Integer.parseInt(strVal);
                // Negative numbers are treated like unparseable text, e.g. "-5" for the timeout
                // yields 60; zero is returned as is.
                if ( value < 0 ) value = defaultVal;
            }
            catch (NumberFormatException nfx) {
                value = defaultVal;
            }
        }

        return value;
    }

    private void iSetProperty( String name, String value)
        throws SecurityException
    {
    }

    // rewrites the properties file, replacing or appending the given entry
    private void iSetPropertyX( String name, String value)
        throws SecurityException
    {
        // Rewrites the properties file line by line, replacing the first "name=" entry or
        // appending one, then updates the in-memory copy.
        try{

            // The file is located through the system class loader, so a missing resource makes
            // getSystemResource return null and the resulting exception is rethrown as
            // SecurityException below.
            File propFile = new File( ClassLoader.getSystemResource(_propFileName).getFile() );

            Vector propvec = new Vector();
            // With a null value propwritten starts true, so every matching line is dropped and
            // nothing is appended.
            boolean propwritten = (value == null);

            BufferedReader reader = new BufferedReader(new FileReader(propFile));
            String line;

            line = reader.readLine();
            while ( line != null ) {

                line.trim();

                // Matches "name=" with no space before the equals sign; after the first match
                // later duplicates are discarded, while other lines are kept untrimmed.
                if (line.trim().startsWith( new StringBuffer(String.valueOf(name)).append("=").toString())) {
                    if ( ! propwritten) {
                        propvec.add( new StringBuffer(String.valueOf(name)).append("=").append(value).toString() );
                    }
                    propwritten = true;
                }
                else {
                    propvec.add( line );
                }

                line = reader.readLine();
            }
            reader.close();

            // Appended at the end when the file had no entry for this name.
            if ( !propwritten ) {
                propvec.add( new StringBuffer(String.valueOf(name)).append("=").append(value).toString() );
            }

            BufferedWriter writer = new BufferedWriter(new FileWriter(propFile));
            for (int ir = 0; ir < propvec.size(); ir++ ) {

                writer.write((String)propvec.elementAt(ir));
                writer.newLine();
            }
            writer.close();

            // The in-memory copy changes only after the file has been rewritten and closed.
            _properties.put( name, value );
        }
        catch (SecurityException sx) {
            throw sx;
        }
        catch (Exception ex) {
            // Any I/O or other failure becomes a SecurityException carrying the cause's text.
            throw new SecurityException(ex.toString());
        }
    }

    String logTypeName(int lt)
    {
        switch ( lt ) {

        case _LogType_File: return "File";

        case _LogType_NativeFile: return "NativeFile";

        case _LogType_Database: return "Database";
        }

        // Unknown codes give a readable marker, e.g. 7 gives "InvalidValue - 7".
        return new StringBuffer("InvalidValue - ").append(lt).toString();
    }

    int logTypeOfName(String tn)
    {
		if ( tn != null )
		{
			if ( tn.equals("File") ) return _LogType_File;
			else if ( tn.equals("NativeFile") ) return _LogType_File;
			else if ( tn.equals("Database") ) return _LogType_File;
		}

		return _LogType_File;
    }

    public void setDebugModes(String value)
    {
        // All modes are cleared first, so a string that fails validation leaves every debug mode
        // off.
        JtsDebug.clrDebugAll();

        String validmodes = JtsDebug.validate(value);
        if ( validmodes != null)
            JtsDebug.setDebug(validmodes);
    }

    public void setLogDirectory( String value )
        throws SecurityException, IllegalArgumentException
    {
        // validLogDirectoryEX throws with a descriptive message for most failures and may create
        // the directory as a side effect.
        String path = validLogDirectoryEX(value);
        if ( path == null )
            throw new IllegalArgumentException();

        iSetProperty(
            "transaction.service.log.directory",
            path
            );
    }

    public void setLogFileMaxSize( int value )
        throws SecurityException, IllegalArgumentException
    {
        // Log files must be at least 512; smaller values are rejected rather than clamped.
        String maxval = validIntValue(value, 512, Integer.MAX_VALUE);
        if ( maxval == null )
            throw new IllegalArgumentException();

        iSetProperty(
            "transaction.service.log.file.maxsize",
            maxval
            );
    }

    public void setLogFilePreAlloc( boolean value )
        throws SecurityException, IllegalArgumentException
    {
        // A boolean always maps to "true" or "false", so no rejection check is needed.
        iSetProperty(
            "transaction.service.log.file.prealloc",
            validBooleanValue(value)
            );
    }

    public void setLogFlushDone( boolean value )
        throws SecurityException, IllegalArgumentException
    {
        // The manager is told the value read back through getLogFlushDone, so a system property of
        // the same name wins over the argument.
        iSetProperty(
            "transaction.service.log.flush.done",
            validBooleanValue(value)
            );

        // Notify TM of change
        _tm.propChanged_FlushDone(getLogFlushDone());
    }

    public void setLogType( String value )
        throws SecurityException, IllegalArgumentException
    {
        String logtype = validLogType(value);
        if ( logtype == null )
            throw new IllegalArgumentException();

        iSetProperty(
            "transaction.service.log.type",
            logtype
            );
    }

    public void setRecoveryResourceRetryMinutes( int value )
        throws SecurityException, IllegalArgumentException
    {
        // Range is 1 to Integer.MAX_VALUE inclusive; zero or negative throws.
        String recval = validIntValue(value, 1, Integer.MAX_VALUE);
        if ( recval == null )
            throw new IllegalArgumentException();

        iSetProperty(
            "transaction.service.recovery.resource.retry.mins",
            Integer.toString(value)
            );
    }

    public void setRecoveryWorkerThreads( int value )
        throws SecurityException, IllegalArgumentException
    {
        String recval = validIntValue(value, 1, Integer.MAX_VALUE);
        if ( recval == null )
            throw new IllegalArgumentException();

        iSetProperty(
            "transaction.service.recovery.worker.threads",
            recval
            );
    }

    public void setTransactionTimeout( int value )
        throws SecurityException, IllegalArgumentException
    {
        // Goes through the string validator so that 0 maps to the 60-second default and negatives
        // are rejected.
        String vto = validTransactionTimeout( Integer.toString(value) );
        if ( vto == null )
            throw new IllegalArgumentException();

        iSetProperty(
            "transaction.service.transaction.timeout",
            vto
            );

        // Notify TM of change
        _tm.propChanged_DefaultTimeout(getTransactionTimeout());
    }



    /*****************************************************************************
        Property validation
     *****************************************************************************/

    private String validBooleanValue(String value) {

        // Case-insensitive, normalised to lower case; null or other text returns null.
        if ( value != null ) {
            if ( value.equalsIgnoreCase("true") ) return "true";
            else if ( value.equalsIgnoreCase("false") ) return "false";
        }
        return null;
    }

    private String validBooleanValue(boolean value) {

        if ( value ) return "true";
        else return "false";
    }

    /**
     * Both bounds are inclusive, e.g. 511 with a minimum of 512 returns null while 512 returns
     * "512".
     */
    private String validIntValue(int value, int minval, int maxval) {

        // range check
        if ( minval <= value && value <= maxval ) {

            return Integer.toString(value);
        }
        else {
            return null;
        }
    }

    private String validIntValue(String value, int minval, int maxval) {
        try {
            // Null or non-numeric text throws inside parseInt and is turned into null.
            return validIntValue(Integer.parseInt(value), minval, maxval);
        }
        catch (Exception ex) { return null; }
    }

    private String validLogDirectory(String value) {

        try {
            // Constructor variant: any rejection becomes null so the entry is simply skipped.
            return validLogDirectoryEX(value);
        }
        catch (Exception x) { return null; }
    }

    // for public manager api
    private String validLogDirectoryEX(String value)
        throws SecurityException, IllegalArgumentException
    {
        try{

            // Relative paths are resolved against the process working directory.
            File d = new File(value);
            // A missing directory is created; the mkdirs result is not checked because the
            // isDirectory test below catches a failure.
            if ( ! d.exists() )
                d.mkdirs();

            if ( ! d.isDirectory() )
                throw new IllegalArgumentException(new StringBuffer("(").append(value).append(") ").append(d.getAbsolutePath()).append(" is not a directory").toString());
            if ( ! d.canWrite() )
                throw new IllegalArgumentException(new StringBuffer("No write permission to ").append(d.getAbsolutePath()).toString());
            if ( ! d.canRead()  )
                throw new IllegalArgumentException(new StringBuffer("No read permission to ").append(d.getAbsolutePath()).toString());

            // The absolute path is returned so the stored value no longer depends on the working
            // directory.
            return d.getAbsolutePath();
        }
        catch (SecurityException sx) {
            throw sx;
        }
        catch (IllegalArgumentException iaex) {
            throw iaex;
        }
        catch (Throwable ex) {
            // Any other Throwable is rewrapped so callers see only SecurityException or
            // IllegalArgumentException.
            throw new IllegalArgumentException(ex.getMessage());
        }
    }

    private String validLogFileMaxSize(String value) {
        return validIntValue(value, 512, Integer.MAX_VALUE);
    }

    private String validLogFilePreAlloc(String value) {
        return validBooleanValue(value);
    }

    private String validLogFlushDone(String value) {
        return validBooleanValue(value);
    }

    private String validLogType(String value) {

        if  (value != null ) {
            // Case-insensitive match returning canonical capitalisation, e.g. "nativefile" gives
            // "NativeFile".
            if      (value.equalsIgnoreCase("File") )       return "File";
            else if (value.equalsIgnoreCase("NativeFile") ) return "NativeFile";
            else if (value.equalsIgnoreCase("Database") )   return "Database";
        }
        return null;
    }

    private String validRecoveryResourceRetryMinutes(String value) {
        return validIntValue(value, 1, Integer.MAX_VALUE);
    }

    private String validRecoveryWorkerThreads(String value) {
        return validIntValue(value, 1, Integer.MAX_VALUE);
    }

    private String validTransactionTimeout(String value) {

        try{
            int timeout = Integer.parseInt(value);
            // Zero means use the default, so "0" becomes "60", "30" stays "30", and "-1" or "abc"
            // give null.
            if      (timeout == 0) return "60";
            else if (timeout > 0) return Integer.toString(timeout);
        }
        catch (Throwable ex) {}

        return null;
    }
}
