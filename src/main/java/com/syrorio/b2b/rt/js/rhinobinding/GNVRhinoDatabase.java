/*
 * Gives scripts a Database class over JDBC. The constructor may load a driver class, connect opens
 * a connection through DriverManager, and executeRetrieval and executeCommand run SQL on that
 * connection. All methods share one connection field and one last-error field. connect must come
 * before the execute calls, which otherwise fail and record the error. Errors are caught and
 * stored rather than thrown, so scripts check the return values and read getLastError.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The script class Database: a JDBC connection whose retrievals come back as RowSet objects.
 * <pre>
 *   var db = new Database("org.h2.Driver");
 *   db.connect("jdbc:h2:mem:x", "sa", "");
 *   var rs = db.executeRetrieval("select * from T");
 * </pre>
 * The methods return false or null on failure and keep the exception for getLastError().
 */
public class GNVRhinoDatabase extends ScriptableObject
{
    private transient Connection mConnection = null;
    private transient Exception mLastError = null;

    public GNVRhinoDatabase()
    {
    }

    public static void init(Context cx, Scriptable scope, boolean sealed) throws Exception
    {
        // The class is registered through GNVRhinoFile's shared helper, which builds the script
        // constructor and methods from jsConstructor and the jsFunction_ methods.
        GNVRhinoFile.defineHostClass(scope, new GNVRhinoDatabase(), sealed);
    }

    public String getClassName()
    {
        return "Database";
    }

    // The optional argument names a JDBC driver class to load.
    public void jsConstructor(String asDriver) throws JavaScriptException
    {
        // A script call without an argument arrives as the string "undefined", so that text is
        // treated the same as no driver.
        if (asDriver != null && asDriver.length() > 0 && !"undefined".equals(asDriver))
        {
            try
            {
                Class.forName(asDriver);
            }
            catch (Exception ex)
            {
                // A driver that fails to load is only recorded; the object is still built.
                mLastError = ex;
            }
        }
    }

    public boolean jsFunction_connect(String asURL, String asUser, String asPassword)
    {
        try
        {
            // Any earlier connection is closed first, so repeated connect calls do not leave
            // connections open.
            jsFunction_disconnect();
            // A user passed as undefined selects the URL-only form, and the password is then not
            // used.
            if (asUser == null || "undefined".equals(asUser))
                mConnection = DriverManager.getConnection(asURL);
            else
                mConnection = DriverManager.getConnection(asURL, asUser, asPassword);
            return true;
        }
        catch (Exception ex)
        {
            mLastError = ex;
            return false;
        }
    }

    public boolean jsFunction_disconnect()
    {
        try
        {
            if (mConnection != null)
                mConnection.close();
            mConnection = null;
            return true;
        }
        catch (Exception ex)
        {
            mLastError = ex;
            return false;
        }
    }

    public Object jsFunction_executeRetrieval(String asSQL)
    {
        try
        {
            Statement lStatement = mConnection.createStatement();
            ResultSet lResultSet = lStatement.executeQuery(asSQL);
            Scriptable lScope = ScriptableObject.getTopLevelScope(this);
            // The statement and result set are handed to the row set and are not closed here, so
            // they stay open for it.
            GNVRhinoRowSet lRowSet = new GNVRhinoRowSet(lScope, asSQL, this, lStatement, lResultSet);
            lRowSet.setParentScope(lScope);
            // The RowSet class must already be defined in the top-level scope for this prototype
            // lookup to find it.
            lRowSet.setPrototype(ScriptableObject.getClassPrototype(lScope, "RowSet"));
            return lRowSet;
        }
        catch (Exception ex)
        {
            mLastError = ex;
            return null;
        }
    }

    // The update count, or -1 on failure.
    public int jsFunction_executeCommand(String asSQL)
    {
        Statement lStatement = null;
        try
        {
            lStatement = mConnection.createStatement();
            // executeUpdate gives the affected row count, or 0 for statements that return nothing.
            return lStatement.executeUpdate(asSQL);
        }
        catch (Exception ex)
        {
            mLastError = ex;
            return -1;
        }
        finally
        {
            // The statement is closed whether the update worked or not; a failure to close is
            // ignored so it cannot replace the result.
            try { if (lStatement != null) lStatement.close(); } catch (Exception ex) {}
        }
    }

    public String jsFunction_getLastError()
    {
        // Holds the most recent failure of any method and is not cleared by later successes; it is
        // null only until the first failure.
        return (mLastError == null) ? null : mLastError.toString();
    }
}
