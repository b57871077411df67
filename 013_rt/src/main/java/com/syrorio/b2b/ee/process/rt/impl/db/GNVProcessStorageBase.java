/*
 * Persists the runtime state of the process engine through JDBC: process rows and id counters,
 * compressed XML messages, queued activities per addressee, timed events, log entries and
 * versioned process definitions. It also builds "EngineResponse" XML reports from that data. Each
 * SQL text comes from a resource bundle whose locale variant is the database type, so one class
 * serves every supported database. Nearly every method follows the same pattern: take a connection
 * from getConnection, run one statement, close it, and call releaseConnection in a finally block.
 * Construction loads the settings and the bundle, then calls verifyDatabase, which compares the
 * stored schema version with the bundle's "version" entry.
 */
package com.syrorio.b2b.ee.process.rt.impl.db;

import com.syrorio.b2b.ee.process.rt.GNVProcessConfig;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessObject;
import com.syrorio.b2b.ee.process.rt.api.db.IGNVProcessStorage;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVFilterCriteria;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.GNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.impl.GNVProcessVersionEntry;
import com.syrorio.b2b.ee.process.rt.impl.GNVTimerTask;
import com.syrorio.b2b.ee.process.rt.impl.GNVTimerTaskFactory;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xerces.parsers.DOMParser;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.xml.sax.InputSource;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Connections come from one of two sources. When a JNDI data source name is set, a pooled
 * connection is looked up and closed after each call. Otherwise every caller shares the single
 * connection mConn, and a lock flag hands it to one caller at a time. Subclasses reach this state
 * through the protected fields and can override the connection methods.
 */
public class GNVProcessStorageBase
    implements IGNVProcessStorage
{

    /**
     * Re-reads the type, data source, driver, URL and credentials from a fresh GNVProcessConfig
     * and reloads the SQL bundle for the new type. It leaves mConn alone, and
     * getInternalConnection only opens a connection while mConn is null, so an already opened
     * internal connection stays in use. The lock retry count and interval are not read here.
     */
    public void reloadDBInfo()
        throws GNVProcessException
    {
        try
        {
            // Every value is read before the bundle is loaded, so a config failure leaves the
            // earlier bundle in place. Fields assigned before the failing getter do keep their new
            // values.
            GNVProcessConfig cfg = new GNVProcessConfig();
            mDBType = cfg.getDatabaseType();
            mDBDataSource = cfg.getDatabaseDataSource();
            mDBDriver = cfg.getDatabaseDriver();
            mDBURL = cfg.getDatabaseURL();
            mDBLogin = cfg.getDatabaseLogin();
            mDBPasswd = cfg.getDatabasePassword();
            // The database type is passed as the locale variant, so the bundle lookup is keyed by
            // it and each "sqlN" key can resolve to SQL written for that database.
            mBundle = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.process.rt.sql.DBResource", new Locale("en", "US", mDBType));
        }
        catch(GNVException e)
        {
            // Config errors are wrapped in the same code the explicit-argument constructor uses
            // for its setup failures.
            throw new GNVProcessException("rtPROCESS020001", e);
        }
    }

    /**
     * Produces the next process id. It runs the sql1 update and then reads LastProcessID with
     * sql2, all in one transaction on one connection. Unlike getNextTID this method is not
     * synchronized, so ordering between concurrent callers rests on the database transaction. The
     * value returned is the one read back after the increment.
     */
    public long getNextPID()
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        Statement lStmt = null;
        // -1 works as the "no id obtained" marker. Both the empty-result path and the SQLException
        // path leave it unchanged, and the check after the finally block turns that into
        // rtPROCESS020002.
        long lPid = -1L;
        SQLException lError = null;
        try
        {
            // Autocommit is turned off so the increment and the read-back form one transaction. It
            // is switched back on before the connection is released, so the connection goes back
            // to normal for its next user.
            lConn.setAutoCommit(false);
            lStmt = lConn.createStatement();
            // The update runs before the query, so the value read back is the one this transaction
            // has just written.
            lStmt.executeUpdate(mBundle.getString("sql1"));
            ResultSet rs = lStmt.executeQuery(mBundle.getString("sql2"));
            // The result set is closed only on this path. Closing the statement in the finally
            // block also closes it on the other paths, as JDBC specifies.
            if(rs.next())
            {
                lPid = rs.getLong("LastProcessID");
                lConn.commit();
                rs.close();
                lConn.setAutoCommit(true);
            } else
            {
                // Without a counter row there is nothing to return. The update is rolled back and
                // lPid stays -1.
                lConn.rollback();
                lConn.setAutoCommit(true);
            }
        }
        catch(SQLException e)
        {
            try
            {
                lConn.rollback();
            }
            catch(SQLException se) { }
            // The failure is logged after the connection is released, and the lPid check below
            // turns it into an exception.
            lError = e;
        }
        finally
        {
            try
            {
                // This runs on every path, so a shared internal connection is never handed to the
                // next caller with autocommit off, even when the commit or rollback failed.
                lConn.setAutoCommit(true);
            }
            catch(SQLException se) { }
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        // log() takes its own connection. With the internal connection, a second getConnection
        // from the same thread while it still holds mConn would wait forever in
        // getInternalConnection, so logging has to come after releaseConnection. If the log insert
        // itself fails, its exception replaces rtPROCESS020002.
        if(lError != null)
            log(-1L, "", (new StringBuffer()).append("Database error: ").append(lError.toString()).toString(), 4);
        // Any stored value of 0 or more is accepted. Only the -1 marker is treated as failure.
        if(lPid > -1L)
            return lPid;
        else
            throw new GNVProcessException("rtPROCESS020002");
    }

    /**
     * Produces the next timed-event id. It increments with sql31 and reads LastTimedEventID with
     * sql32 in one transaction. On a database with no engine info row, it creates that row and
     * returns 1. Any failure, including one from the engine factory, is wrapped as
     * rtPROCESS020020.
     */
    public synchronized long getNextTID()
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        Statement lStmt = null;
        long lTid = -1L;
        try
        {
            // The increment and the read-back have to share a transaction so that the value read
            // belongs to this increment.
            lConn.setAutoCommit(false);
            lStmt = lConn.createStatement();
            lStmt.executeUpdate(mBundle.getString("sql31"));
            ResultSet rs = lStmt.executeQuery(mBundle.getString("sql32"));
            // An empty result means the engine info row is missing. The pending update is rolled
            // back and the row is then inserted instead.
            if(!rs.next())
            {
                // No engine info row yet: create it with the first timed event id.
                lConn.rollback();
                rs.close();
                lStmt.close();
                lConn.setAutoCommit(true);
                // Autocommit was switched back on just before this, so the sql3 insert commits on
                // its own as soon as it runs.
                PreparedStatement lPs = lConn.prepareStatement(mBundle.getString("sql3"));
                lPs.setInt(1, 0);
                lPs.setInt(2, 0);
                // The engine version goes into the new row. The fourth parameter, 1, is the value
                // this call then returns as the first timed-event id.
                lPs.setFloat(3, GNVEngineFactory.getEngine().getVersion());
                lPs.setInt(4, 1);
                lPs.setInt(5, 0);
                lPs.executeUpdate();
                lPs.close();
                // The 1 returned here matches the value bound as the fourth insert parameter, so
                // the first caller and the stored row agree on it.
                lTid = 1L;
            } else
            {
                lTid = rs.getLong("LastTimedEventID");
                lConn.commit();
                rs.close();
                lConn.setAutoCommit(true);
            }
        }
        catch(Exception e)
        {
            try
            {
                lConn.rollback();
            }
            catch(SQLException se) { }
            throw new GNVProcessException("rtPROCESS020020", e);
        }
        finally
        {
            try
            {
                lConn.setAutoCommit(true);
            }
            catch(SQLException se) { }
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        return lTid;
    }

    /**
     * Inserts one process row and then bumps the instance counter through
     * incrementProcessInstanceCount. The two writes use separate connections and separate
     * transactions. If the counter update fails, the inserted row stays and the caller sees
     * rtPROCESS020007.
     */
    public void addProcess(IGNVProcess aProcess)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql5"));
            // The process must also implement IGNVProcessObject. If it doesn't, the
            // ClassCastException is caught below and reported as rtPROCESS020003.
            lStmt.setString(1, ((IGNVProcessObject)aProcess).getName());
            lStmt.setLong(2, aProcess.getId());
            lStmt.setFloat(3, aProcess.getVersion());
            lStmt.setLong(4, aProcess.getParentId());
            lStmt.setInt(5, aProcess.getState());
            // The process's creation time is bound to both timestamp parameters, so both start out
            // equal. updateProcess later overwrites only the second one with the current time.
            Timestamp ts = new Timestamp(aProcess.getCreationDate().getTime());
            lStmt.setTimestamp(6, ts);
            lStmt.setTimestamp(7, ts);
            lStmt.setInt(8, 1);
            lStmt.setString(9, aProcess.getContext());
            lStmt.executeUpdate();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020003", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        // This call takes its own connection, so it must stay after the finally block. Inside the
        // try it would block on the held internal connection.
        incrementProcessInstanceCount();
    }

    /**
     * Writes the new state and a current-time stamp, keyed by process id. An id that matches no
     * row updates nothing and raises no error.
     */
    public void updateProcess(IGNVProcess aProcess)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            // The stamp is the time of this call, not any time carried by the process object.
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            lStmt = lConn.prepareStatement(mBundle.getString("sql6"));
            lStmt.setInt(1, aProcess.getState());
            lStmt.setTimestamp(2, ts);
            lStmt.setLong(3, aProcess.getId());
            lStmt.executeUpdate();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020004", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Attempts to claim process aPID for engine aEID with sql10, binding the engine id at
     * positions 1 and 3. It returns true only when exactly one row changed. A count of 0, for
     * example when the statement's conditions don't match, returns false without an exception, and
     * only SQL or bundle errors throw.
     */
    public boolean lockProcess(int aEID, long aPID)
        throws GNVProcessException
    {
        int i = -1;
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            // The parameter order (engine, process, engine) must match the placeholder order of
            // the sql10 text for every database type.
            lStmt = lConn.prepareStatement(mBundle.getString("sql10"));
            lStmt.setInt(1, aEID);
            lStmt.setLong(2, aPID);
            lStmt.setInt(3, aEID);
            i = lStmt.executeUpdate();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020005", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        // i keeps its -1 start value only if the update throws, and then the method throws instead
        // of reaching this line.
        return i == 1;
    }

    /**
     * Runs sql11 with only the process id bound. No engine id is passed, so this call cannot tell
     * which engine held the lock.
     */
    public void unlockProcess(long aId)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql11"));
            lStmt.setLong(1, aId);
            lStmt.executeUpdate();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020006", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Runs the bundle statement sql13 as a plain Statement with no bound parameters. It shares
     * error code rtPROCESS020007 with incrementProcessInstanceCount, so the code alone doesn't say
     * which one failed.
     */
    public void processCompleted(long aPid)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        Statement lStmt = null;
        try
        {
            lStmt = lConn.createStatement();
            lStmt.executeUpdate(mBundle.getString("sql13"));
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020007", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Runs the parameterless sql12 statement. addProcess calls it after each insert, and because
     * it is public other callers can run it too.
     */
    public void incrementProcessInstanceCount()
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        Statement lStmt = null;
        try
        {
            lStmt = lConn.createStatement();
            lStmt.executeUpdate(mBundle.getString("sql12"));
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020007", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Stores a message, falling back to an update when the insert fails. A null message does
     * nothing. The XML is compressed before a connection is taken, so the compression work never
     * holds the shared connection. Only an SQLException from the insert triggers the fallback. A
     * null creation date throws NullPointerException before any connection is taken.
     */
    public void addMessage(IGNVMessage aMsg)
        throws GNVProcessException
    {
        PreparedStatement lStmt;
        byte lMsgBytes[];
        Timestamp ts;
        GNVProcessException lEx = null;
        lStmt = null;
        lMsgBytes = null;
        ts = null;
        // The null check covers the whole method, so addMessage(null) returns quietly instead of
        // throwing.
        if(aMsg != null)
        {
            // getBytes() uses the platform default charset. getProcessDetailDoc decodes the stored
            // bytes with new String(bytes), which uses that same default, so both sides have to
            // run under the same charset.
            lMsgBytes = compressBytes(aMsg.toXML().getBytes());
            ts = new Timestamp(aMsg.getCreationDate().getTime());
            Connection lConn = getConnection();
            try
            {
                lStmt = lConn.prepareStatement(mBundle.getString("sql14"));
                lStmt.setString(1, aMsg.getName());
                lStmt.setLong(2, aMsg.getProcessId());
                // "ORA" is compared through getType(), so a subclass that overrides getType also
                // changes how the document is bound.
                if("ORA".equals(getType()))
                {
                    InputStream lMsgStream = new ByteArrayInputStream(lMsgBytes);
                    // For "ORA" the compressed document is passed as a stream with its exact
                    // length. Every other type gets the byte array through setBytes.
                    lStmt.setBinaryStream(3, lMsgStream, lMsgBytes.length);
                } else
                {
                    lStmt.setBytes(3, lMsgBytes);
                }
                lStmt.setTimestamp(4, ts);
                lStmt.setTimestamp(5, ts);
                lStmt.executeUpdate();
            }
            catch(SQLException e)
            {
                // The failure is kept, not thrown, so the statement and connection are released
                // before the fallback takes its own connection.
                lEx = new GNVProcessException("rtPROCESS020008", e);
            }
            finally
            {
                try
                {
                    if(lStmt != null)
                        lStmt.close();
                }
                catch(SQLException se) { }
                releaseConnection(lConn);
            }
            // Insert failed: fall back to updating the stored message.
            if(lEx != null)
            {
                lEx = null;
                try
                {
                    // The insert's exception is dropped at this point. If the update also fails,
                    // the caller sees only the update's rtPROCESS020009. If the update succeeds,
                    // the method returns normally.
                    updateMessage(aMsg);
                }
                catch(GNVProcessException gve)
                {
                    lEx = gve;
                }
            }
        }
        if(lEx != null)
            throw lEx;
        else
            return;
    }

    /**
     * Replaces the stored document for one process id and message name, using the same compression
     * and type-specific binding as addMessage. Any failure, including compression, is wrapped as
     * rtPROCESS020009.
     */
    public void updateMessage(IGNVMessage aMsg)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql16"));
            // The document is compressed while the connection is already held, unlike in
            // addMessage.
            byte lMsgBytes[] = compressBytes(aMsg.toXML().getBytes());
            if("ORA".equals(getType()))
            {
                InputStream lMsgStream = new ByteArrayInputStream(lMsgBytes);
                lStmt.setBinaryStream(1, lMsgStream, lMsgBytes.length);
            } else
            {
                lStmt.setBytes(1, lMsgBytes);
            }
            // The modify stamp is the time of this call, whereas addMessage binds the message's
            // creation date.
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            lStmt.setTimestamp(2, ts);
            lStmt.setLong(3, aMsg.getProcessId());
            lStmt.setString(4, aMsg.getName());
            lStmt.executeUpdate();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020009", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Returns the decompressed bytes of one stored message, or null when no row matches the
     * process id and name. A corrupt stored document raises DataFormatException inside
     * uncompressBytes, which is wrapped as rtPROCESS020010.
     */
    public byte[] getMessage(long aPid, String aName)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        byte lBytes[] = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql15"));
            lStmt.setLong(1, aPid);
            lStmt.setString(2, aName);
            ResultSet lRs = lStmt.executeQuery();
            // Only the first matching row is read.
            if(lRs.next())
                lBytes = uncompressBytes(lRs.getBytes("Document"));
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020010", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        // The caller has to decode these bytes itself. getProcessDetailDoc, for example, turns
        // them into a String and parses them as XML.
        return lBytes;
    }

    /**
     * Collects the ProcessID of every row returned by sql18 into a Vector and returns an
     * Enumeration over it. No rows gives an empty enumeration.
     */
    public Enumeration getRunningProcesses()
        throws GNVProcessException
    {
        Vector lVec = new Vector();
        Connection lConn = getConnection();
        Statement lStmt = null;
        ResultSet lRs = null;
        try
        {
            lStmt = lConn.createStatement();
            lRs = lStmt.executeQuery(mBundle.getString("sql18"));
            // The loop body is empty. Each time next() returns true, the update clause adds that
            // row's id, so every row is added exactly once and in result order.
            for(; lRs.next(); lVec.addElement(new Long(lRs.getLong("ProcessID")))) { }
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020011", e);
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        if(lVec != null)
            return lVec.elements();
        else
            return null;
    }

    /**
     * Works like getRunningProcesses but binds the parent id to sql30. It shares error code
     * rtPROCESS020011 with that method.
     */
    public Enumeration getRunningSubprocesses(long aParentID)
        throws GNVProcessException
    {
        Vector lVec = new Vector();
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql30"));
            lStmt.setLong(1, aParentID);
            for(lRs = lStmt.executeQuery(); lRs.next(); lVec.addElement(new Long(lRs.getLong("ProcessID")))) { }
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020011", e);
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        if(lVec != null)
            return lVec.elements();
        else
            return null;
    }

    /**
     * Inserts a queued activity. Which statement runs depends on whether the record has an expiry
     * date: sql20a is used without one and binds eight parameters, while sql20 binds nine. Only
     * SQLException is wrapped as rtPROCESS020012. A null input message throws NullPointerException
     * directly, though the finally block still releases the connection.
     */
    public void addQueuedActivity(String asCorrelationID, IGNVPendingActivityRecord lRecord)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            // The statement choice and the ninth parameter below depend on the same condition, so
            // both bundle texts must agree on the first eight placeholders.
            if(lRecord.getExpireDate() == null)
                lStmt = lConn.prepareStatement(mBundle.getString("sql20a"));
            else
                lStmt = lConn.prepareStatement(mBundle.getString("sql20"));
            lStmt.setLong(1, lRecord.getProcessId());
            lStmt.setString(2, lRecord.getActivityName());
            lStmt.setString(3, asCorrelationID);
            lStmt.setString(4, lRecord.getAddressee());
            try
            {
                // A priority that isn't an integer becomes 5. For example "3" is stored as 3,
                // while "high" or null (parseInt throws for both) is stored as 5.
                lStmt.setInt(5, Integer.parseInt(lRecord.getPriority()));
            }
            catch(Exception e)
            {
                lStmt.setInt(5, 5);
            }
            lStmt.setString(6, lRecord.getProcessName());
            // Only the input message's name is stored with the activity. The message body lives in
            // the message table, keyed by process id and name.
            lStmt.setString(7, lRecord.getInputMessage().getName());
            // A missing creation date is bound as SQL NULL and does not cause an error.
            if(lRecord.getCreationDate() != null)
                lStmt.setTimestamp(8, new Timestamp(lRecord.getCreationDate().getTime()));
            else
                lStmt.setTimestamp(8, null);
            if(lRecord.getExpireDate() != null)
                lStmt.setTimestamp(9, new Timestamp(lRecord.getExpireDate().getTime()));
            lStmt.execute();
        }
        catch(SQLException e)
        {
            throw new GNVProcessException("rtPROCESS020012", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Returns every queued activity for one addressee as GNVPendingActivityRecord objects, in the
     * order sql33 returns them. No rows gives an empty Vector.
     */
    public Vector getQueuedActivitiesForAddressee(String asAddressee)
        throws GNVProcessException
    {
        Vector lVec = new Vector();
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        IGNVPendingActivityRecord lRecord = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql33"));
            lStmt.setString(1, asAddressee);
            // Each record is built in the loop body and added by the update clause after it, so
            // each row is added once.
            for(lRs = lStmt.executeQuery(); lRs.next(); lVec.add(lRecord))
            {
                long lPid = lRs.getInt("ProcessID");
                // Priority goes back to a String (3 becomes "3"). The input message is rebuilt
                // from its name alone, with -1 and a null document, so the stored message body is
                // not read here.
                lRecord = new GNVPendingActivityRecord(lPid, lRs.getString("ProcessName"), lRs.getString("ActivityName"), lRs.getString("CorrelationID"), lRs.getString("Addressee"), "" + lRs.getInt("Priority"), lRs.getTimestamp("CreateDateTime"), lRs.getTimestamp("ExpireDateTime"), lRs.getString("LockedBy"), lRs.getTimestamp("LockUntil"), new GNVMessage(lPid, lRs.getString("InputMessage"), -1, (Document)null));
            }

            // Returning from inside try still runs the finally block, which closes the result set
            // and releases the connection before the Vector reaches the caller.
            return lVec;
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020011", e);
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Moves every queued activity of asOldAddressee to asNewAddressee with a single sql36 update.
     * The new addressee is bound first. Nothing matching is not an error.
     */
    public void reassignQueuedActivities(String asOldAddressee, String asNewAddressee)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql36"));
            lStmt.setString(1, asNewAddressee);
            lStmt.setString(2, asOldAddressee);
            lStmt.executeUpdate();
        }
        catch(Exception e)
        {
            // The stack trace is printed to standard error before the wrapped exception is thrown.
            e.printStackTrace();
            throw new GNVProcessException("rtPROCESS020009", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Narrows the move to one process id and activity name. The parameter order is new addressee,
     * old addressee, process id, activity name, and it must match sql37.
     */
    public void reassignQueuedActivity(String asOldAddressee, String asNewAddressee, long aProcessID, String asActivityName)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql37"));
            lStmt.setString(1, asNewAddressee);
            lStmt.setString(2, asOldAddressee);
            lStmt.setLong(3, aProcessID);
            lStmt.setString(4, asActivityName);
            lStmt.executeUpdate();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020009", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Locks one queued activity for asLockedBy until alLockUntil, given in epoch milliseconds.
     * asLockedBy and the current time are bound again as the fifth and sixth parameters. The call
     * succeeds only when exactly one row changed.
     */
    public void lockQueuedActivity(String asLockedBy, long alLockUntil, long aFlowID, String asActivityName)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql40"));
            lStmt.setString(1, asLockedBy);
            lStmt.setTimestamp(2, new Timestamp(alLockUntil));
            lStmt.setLong(3, aFlowID);
            lStmt.setString(4, asActivityName);
            lStmt.setString(5, asLockedBy);
            // The current time is bound when the statement runs, so the statement's conditions
            // compare against this call's clock.
            lStmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
            lStmt.executeUpdate();
            // A count other than 1 throws rtPROCESS026001 inside the try. The catch below wraps it
            // again, so callers always get rtPROCESS026002, with 026001 as the cause when no
            // single row was locked.
            if(lStmt.getUpdateCount() != 1)
                throw new GNVProcessException("rtPROCESS026001");
        }
        catch(Exception e)
        {
            // Both SQL errors and the "not exactly one row" case end here as rtPROCESS026002.
            throw new GNVProcessException("rtPROCESS026002", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Runs sql41 for one flow id and activity name. The locking owner is not passed, so this call
     * cannot tell which owner held the lock.
     */
    public void unlockQueuedActivity(long aFlowID, String asActivityName)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql41"));
            lStmt.setLong(1, aFlowID);
            lStmt.setString(2, asActivityName);
            lStmt.executeUpdate();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020009", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Stores one timer. The start time and start plus period are written as two timestamps, and
     * the timer type is stored so getTimedEvents can rebuild the right task class.
     */
    public synchronized void addTimedEvent(long aTimedEventId, GNVTimerTask aiTimerTask)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql26"));
            lStmt.setLong(1, aTimedEventId);
            lStmt.setLong(2, aiTimerTask.getProcessId());
            lStmt.setString(3, aiTimerTask.getActivityName());
            lStmt.setTimestamp(4, new Timestamp(aiTimerTask.getStartTime()));
            // For example, a start of 1,000,000 ms and a period of 60,000 ms store a second
            // timestamp of 1,060,000 ms.
            lStmt.setTimestamp(5, new Timestamp(aiTimerTask.getStartTime() + aiTimerTask.getPeriod()));
            lStmt.setInt(6, aiTimerTask.getType());
            lStmt.execute();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020017", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Deletes one timer by id with sql27. A missing id is not an error.
     */
    public synchronized void removeTimedEvent(long aTimedEventId)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql27"));
            lStmt.setLong(1, aTimedEventId);
            lStmt.execute();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020019", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Deletes every timer of a process with sql44. The failure message gets the process id as a
     * string argument.
     */
    public void removeTimedEvents(long aProcessId)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql44"));
            lStmt.setLong(1, aProcessId);
            lStmt.execute();
        }
        catch(Exception e)
        {
            // The array supplies the argument for the message text of rtPROCESS020023.
            throw new GNVProcessException("rtPROCESS020023", new String[] {
                (new Long(aProcessId)).toString()
            }, e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Rebuilds the timer tasks of one process from sql25 rows. Each row's start time, derived
     * period, type, timer id, process id and activity name are handed to GNVTimerTaskFactory. No
     * rows gives an empty Vector.
     */
    public synchronized Vector getTimedEvents(long alProcessId)
        throws GNVProcessException
    {
        Vector lVec = new Vector();
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql25"));
            lStmt.setLong(1, alProcessId);
            for(lRs = lStmt.executeQuery(); lRs.next();)
            {
                Timestamp ltsStart = lRs.getTimestamp("StartTime");
                Timestamp ltsExpire = lRs.getTimestamp("ExpireTime");
                long lStartTime = ltsStart.getTime() + ltsStart.getNanos() / 1000000;
                // The period is the difference between the two values derived from the stored
                // timestamps, the reverse of how addTimedEvent stored start and start plus period.
                long lPeriod = (ltsExpire.getTime() + ltsExpire.getNanos() / 1000000) - lStartTime;
                // TimerType is the value addTimedEvent stored from getType(), and the factory uses
                // it to choose the task class.
                GNVTimerTask lTimerTask = GNVTimerTaskFactory.createTimerTask(lRs.getInt("TimerType"), lRs.getLong("TimerID"), lRs.getLong("ProcessID"), lRs.getString("ActivityName"), lPeriod, lStartTime);
                lVec.addElement(lTimerTask);
            }

            return lVec;
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020011", e);
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Looks up one queued activity by correlation id and process name with sql21. It returns only
     * the first row, or null when there is none. The record is built the same way as in
     * getQueuedActivitiesForAddressee.
     */
    public IGNVPendingActivityRecord getQueuedActivity(String asCorrelationID, String asProcessName)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        IGNVPendingActivityRecord lRecord = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql21"));
            lStmt.setString(1, asCorrelationID);
            lStmt.setString(2, asProcessName);
            lRs = lStmt.executeQuery();
            // With several matching rows, only the first in the statement's order is returned.
            if(lRs.next())
            {
                long lPid = lRs.getInt("ProcessID");
                lRecord = new GNVPendingActivityRecord(lPid, lRs.getString("ProcessName"), lRs.getString("ActivityName"), lRs.getString("CorrelationID"), lRs.getString("Addressee"), "" + lRs.getInt("Priority"), lRs.getTimestamp("CreateDateTime"), lRs.getTimestamp("ExpireDateTime"), lRs.getString("LockedBy"), lRs.getTimestamp("LockUntil"), new GNVMessage(lPid, lRs.getString("InputMessage"), -1, (Document)null));
            }
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020013", e);
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        return lRecord;
    }

    /**
     * Same as the correlation lookup but keyed by process id and activity name with sql42. It
     * returns null when nothing matches.
     */
    public IGNVPendingActivityRecord getQueuedActivity(long aProcessID, String asActivityName)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        IGNVPendingActivityRecord lRecord = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql42"));
            lStmt.setLong(1, aProcessID);
            lStmt.setString(2, asActivityName);
            lRs = lStmt.executeQuery();
            if(lRs.next())
            {
                long lPid = lRs.getInt("ProcessID");
                lRecord = new GNVPendingActivityRecord(lPid, lRs.getString("ProcessName"), lRs.getString("ActivityName"), lRs.getString("CorrelationID"), lRs.getString("Addressee"), "" + lRs.getInt("Priority"), lRs.getTimestamp("CreateDateTime"), lRs.getTimestamp("ExpireDateTime"), lRs.getString("LockedBy"), lRs.getTimestamp("LockUntil"), new GNVMessage(lPid, lRs.getString("InputMessage"), -1, (Document)null));
            }
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020013", e);
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        return lRecord;
    }

    /**
     * Deletes by correlation id and process name with sql22. It shares error code rtPROCESS020013
     * with both lookups, so the code doesn't tell a failed delete from a failed read.
     */
    public void removeQueuedActivity(String asCorrelationID, String asProcessName)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql22"));
            lStmt.setString(1, asCorrelationID);
            lStmt.setString(2, asProcessName);
            lStmt.execute();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020013", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Deletes by process id and activity name with sql43. Deleting nothing is not an error.
     */
    public void removeQueuedActivity(long aProcessID, String asActivityName)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql43"));
            lStmt.setLong(1, aProcessID);
            lStmt.setString(2, asActivityName);
            lStmt.execute();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020013", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Deletes every queued activity of a process with sql45. The error message gets the process id
     * as its argument.
     */
    public void removeQueuedActivities(long aProcessID)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql45"));
            lStmt.setLong(1, aProcessID);
            lStmt.execute();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020024", new String[] {
                (new Long(aProcessID)).toString()
            }, e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Shorthand that logs with event -1 and an empty source.
     */
    public void log(long aPID, String asPName, String asMsg, int aiLevel)
        throws GNVProcessException
    {
        log(aPID, asPName, asMsg, aiLevel, -1, "");
    }

    /**
     * Inserts one log row stamped with the current time. Messages longer than
     * MAX_LOG_MESSAGE_LENGTH are shortened first. Any failure is wrapped as rtPROCESS020014.
     */
    public void log(long aPID, String asPName, String asMsg, int aiLevel, int aiEvent, String asSource)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql19"));
            lStmt.setLong(1, aPID);
            lStmt.setString(2, asPName);
            String lsMsg = asMsg;
            // With the limit at 255, a 300-character message keeps its first 252 characters plus
            // "...", exactly 255. A message of 255 characters or fewer, or null, is stored
            // unchanged.
            if(lsMsg != null && lsMsg.length() > MAX_LOG_MESSAGE_LENGTH)
                lsMsg = (new StringBuffer()).append(lsMsg.substring(0, MAX_LOG_MESSAGE_LENGTH - 3)).append("...").toString();
            lStmt.setString(3, lsMsg);
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            lStmt.setTimestamp(4, ts);
            lStmt.setInt(5, aiLevel);
            lStmt.setInt(6, aiEvent);
            lStmt.setString(7, asSource);
            lStmt.executeUpdate();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020014", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Every "ORA" check in this class goes through this getter except verifyDatabase, which reads
     * mDBType directly.
     */
    public String getType()
    {
        return mDBType;
    }

    public String getDBDriver()
    {
        return mDBDriver;
    }

    public String getDBURL()
    {
        return mDBURL;
    }

    public String getDBDataSource()
    {
        return mDBDataSource;
    }

    public String getDBLogin()
    {
        return mDBLogin;
    }

    public String getDBPassword()
    {
        return mDBPasswd;
    }

    /**
     * Opens a new JDBC connection from the configured driver class, URL and credentials. It is
     * only reached from getInternalConnection while mConn is null. Any failure, such as a missing
     * driver class, is wrapped as rtPROCESS020015.
     */
    protected Connection initDBConnection()
        throws GNVProcessException
    {
        try
        {
            // Loading the class gives the driver the chance to register itself with DriverManager
            // before the connection is requested.
            Class.forName(mDBDriver);
            return DriverManager.getConnection(mDBURL, mDBLogin, mDBPasswd);
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020015", e);
        }
    }

    /**
     * Keeps trying to get a connection until one arrives or the retries run out. With the
     * constructor defaults of 150 retries and 200 ms, a permanent failure gives 151 attempts and
     * 150 sleeps, about 30 seconds, and then rtPROCESS020022 is thrown with the data source name.
     * In internal mode this method blocks while another caller holds mConn.
     */
    protected Connection getConnection()
        throws GNVProcessException
    {
        Connection lConn = null;
        int liRetries = 0;
        Exception lEx = null;
        // Exceptions are absorbed inside the loop. Only a non-null connection or the retry limit
        // ends it.
        while(lConn == null)
        {
            try
            {
                lEx = null;
                // A null or empty data source name selects the internal shared connection.
                if(mDBDataSource != null && mDBDataSource.length() > 0)
                {
                    InitialContext lCtxt = new InitialContext();
                    DataSource lDs = (DataSource)lCtxt.lookup(mDBDataSource);
                    // Explicit credentials are used only when both the login and the password are
                    // non-empty. Otherwise the data source's own configuration applies.
                    if(mDBLogin != null && mDBLogin.length() > 0 && mDBPasswd != null && mDBPasswd.length() > 0)
                        lConn = lDs.getConnection(mDBLogin, mDBPasswd);
                    else
                        lConn = lDs.getConnection();
                } else
                {
                    // This call either returns mConn or throws, so in internal mode only a failure
                    // to open the connection leads to a retry.
                    lConn = getInternalConnection();
                }
            }
            catch(Exception ex)
            {
                lEx = ex;
            }
            // After a successful attempt the retry bookkeeping is skipped and the loop ends.
            if(lConn == null)
            {
                liRetries++;
                // The check comes before the sleep, so the last failed attempt throws at once
                // without waiting.
                if(liRetries > miLockRetryCount)
                {
                    GNVProcessException e = new GNVProcessException("rtPROCESS020022", new Object[] {
                        mDBDataSource
                    });
                    System.out.println(((GNVBaseException)e).getMessage());
                    throw e;
                }
                try
                {
                    // An interrupt only shortens this wait. The loop goes on retrying.
                    Thread.sleep(miLockRetryInterval);
                }
                catch(InterruptedException ie) { }
            }
        }
        return lConn;
    }

    /**
     * Hands out the one shared connection, opening it on first use. mbConnLocked works as a mutex
     * guarded by this object's monitor, so a caller waits until releaseInternalConnection clears
     * it. The lock is not reentrant: a thread that calls this twice without releasing waits
     * forever.
     */
    protected synchronized Connection getInternalConnection()
        throws GNVProcessException
    {
        if(mConn != null)
        {
            // A while loop rather than an if. After a notify, another thread may have taken the
            // connection first, so the flag is checked again before going on.
            while(mbConnLocked) 
            {
                try
                {
                    wait();
                }
                catch(InterruptedException ie) { }
            }
        } else
        {
            // If opening fails, the flag is never set, so a failed open leaves no lock held.
            mConn = initDBConnection();
        }
        // From here on the caller owns mConn until it passes it to releaseConnection.
        mbConnLocked = true;
        return mConn;
    }

    /**
     * Every getConnection has to be matched by exactly one call here, normally in a finally block.
     * In internal mode a missed release leaves mbConnLocked set and blocks every later caller.
     * Errors from close are ignored.
     */
    protected void releaseConnection(Connection aConn)
    {
        try
        {
            // The data source test has to match getConnection's. A pooled connection is closed,
            // while the shared connection stays open and is only unlocked.
            if(mDBDataSource != null && mDBDataSource.length() > 0)
                aConn.close();
            else
                releaseInternalConnection(aConn);
        }
        catch(SQLException se) { }
    }

    /**
     * Clears the lock flag and wakes one waiting thread. The connection argument is not inspected,
     * so the flag is cleared whichever connection is passed.
     */
    protected synchronized void releaseInternalConnection(Connection aConn)
    {
        mbConnLocked = false;
        // Waking one waiter is enough because each waiter needs only the freed connection. The
        // woken thread checks the flag again in its loop.
        notify();
    }

    /**
     * Deflates aData into a fresh array, writing the compressed stream out in chunks of up to
     * BUF_LENGTH bytes until the deflater reports it is finished. uncompressBytes reverses this
     * for every stored message and definition.
     */
    protected byte[] compressBytes(byte aData[])
    {
        byte lBuffer[] = new byte[BUF_LENGTH];
        // Level 1 is the fastest deflate level and trades compression ratio for speed.
        Deflater deflater = new Deflater(1);
        deflater.setInput(aData);
        deflater.finish();
        java.io.ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // finish() was called before the loop, so deflate keeps producing output until the end of
        // the stream, and then finished() turns true.
        while(!deflater.finished()) 
        {
            int lCount = deflater.deflate(lBuffer);
            bos.write(lBuffer, 0, lCount);
        }
        return bos.toByteArray();
    }

    /**
     * Inflates data written by compressBytes, in chunks of up to BUF_LENGTH bytes. Input that is
     * not a valid deflate stream raises DataFormatException.
     */
    protected byte[] uncompressBytes(byte aData[])
        throws DataFormatException
    {
        byte lBuffer[] = new byte[BUF_LENGTH];
        Inflater inflater = new Inflater();
        inflater.setInput(aData);
        java.io.ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The loop runs until the inflater reports the end of the compressed stream.
        while(!inflater.finished()) 
        {
            int lCount = inflater.inflate(lBuffer);
            bos.write(lBuffer, 0, lCount);
        }
        return bos.toByteArray();
    }

    /**
     * Adds a ProcessSummary element with ActiveCount and CompletedCount, taken from the first sql4
     * row, under the given element. It returns that element's owner document, changed in place.
     * With no row both counts are 0. Unlike the report methods below, an SQL error here is thrown
     * as rtPROCESS020011, not written into the document.
     */
    public Document appendDBInfo(Element lInfo)
        throws GNVProcessException
    {
        Document lDoc = lInfo.getOwnerDocument();
        int liActive = 0;
        int liComplete = 0;
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql4"));
            lRs = lStmt.executeQuery();
            // Only the first row is read. The counts stay 0 when there is none.
            if(lRs.next())
            {
                liActive = lRs.getInt("ProcessInstances");
                liComplete = lRs.getInt("ProcessCompletes");
            }
        }
        catch(SQLException se)
        {
            throw new GNVProcessException("rtPROCESS020011", se);
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        // The elements are added only after the connection has been released, so building the XML
        // never holds the shared connection.
        Element lSummary = GNVBase.createSubElement(lInfo, "ProcessSummary");
        Element lACount = GNVBase.createSubElement(lSummary, "ActiveCount");
        lACount.appendChild(lDoc.createTextNode((new StringBuffer()).append("").append(liActive).toString()));
        Element lCCount = GNVBase.createSubElement(lSummary, "CompletedCount");
        lCCount.appendChild(lDoc.createTextNode((new StringBuffer()).append("").append(liComplete).toString()));
        return lDoc;
    }

    /**
     * Builds a paged list of process versions with running and completed counts, from sql7. Rows
     * are numbered from 1, and a row is included when aiStartRow <= row <= aiStartRow + aiMaxRows
     * - 1, where aiMaxRows -1 means no limit. For example, start 11 and max 10 give rows 11 to 20,
     * while TotalRows still counts every row. An SQL error becomes an Error element in the
     * returned document.
     */
    public Document getProcessStatsDoc(int aiStartRow, int aiMaxRows, GNVFilterCriteria aFilter, IGNVEngine aEngine)
        throws GNVProcessException
    {
        // -1 means "from the first row".
        if(aiStartRow == -1)
            aiStartRow = 1;
        Document lDoc = GNVXMLFactory.createDocument();
        Element lRoot = lDoc.createElement("EngineResponse");
        lDoc.appendChild(lRoot);
        if(aFilter != null)
            aFilter.addFilterElement(lRoot);
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        try
        {
            // Optional numbered statements that run before the statistics query.
            if(mBundle.getString("sql7.pre.1").length() > 0)
            {
                // Keys are tried as sql7.pre.1, sql7.pre.2 and so on, and the sequence ends at the
                // first key whose text is empty, so keys after a gap never run. A failing
                // statement is skipped quietly.
                for(int count = 1; mBundle.getString((new StringBuffer()).append("sql7.pre.").append(count).toString()).length() > 0; count++)
                    try
                    {
                        lConn.prepareStatement(mBundle.getString((new StringBuffer()).append("sql7.pre.").append(count).toString())).execute();
                    }
                    catch(Exception e) { }

            }
            lStmt = lConn.prepareStatement(mBundle.getString("sql7"));
            lRs = lStmt.executeQuery();
            Element lPList = GNVBase.createSubElement(lRoot, "ProcessList");
            int x = 1;
            // x counts every row, including skipped ones, so after the loop x - 1 is the total row
            // count.
            for(; lRs.next(); x++)
            {
                // With start 11 and max 10, rows 1 to 10 and 21 onward are skipped, while row 15
                // is written.
                if(x < aiStartRow || aiMaxRows != -1 && x > (aiStartRow + aiMaxRows) - 1)
                    continue;
                Element lPElem = GNVBase.createSubElement(lPList, "Process");
                Element lElem = GNVBase.createSubElement(lPElem, "Name");
                String lsPName = lRs.getString("ProcessName");
                lElem.appendChild(lDoc.createTextNode(lsPName));
                lElem = GNVBase.createSubElement(lPElem, "Context");
                String lsCtxt = lRs.getString("Context");
                lElem.appendChild(lDoc.createTextNode(lsCtxt));
                float lVer = lRs.getFloat("VersionNumber");
                // A version counts as "Active" only when the engine's current active version for
                // this name and context equals the row's version exactly, compared as floats. A
                // null aEngine throws NullPointerException as soon as one row falls inside the
                // page.
                GNVProcessVersionEntry lInfo = aEngine.getCurrentActiveVersion(lsPName, lsCtxt);
                if(lInfo != null && lInfo.getCurrentVersion() == lVer)
                {
                    lElem = GNVBase.createSubElement(lPElem, "Active");
                    lElem.appendChild(lDoc.createTextNode("true"));
                    // ExpireDate is written only for an active version with a positive expiry
                    // time. 0 means none.
                    if(lInfo.getExpireTime() > 0L)
                    {
                        lElem = GNVBase.createSubElement(lPElem, "ExpireDate");
                        lElem.appendChild(lDoc.createTextNode(GNVFilterCriteria.getDateString(new Date(lInfo.getExpireTime()))));
                    }
                }
                lElem = GNVBase.createSubElement(lPElem, "Version");
                lElem.appendChild(lDoc.createTextNode((new StringBuffer()).append("").append(lVer).toString()));
                lElem = GNVBase.createSubElement(lPElem, "EffectiveDate");
                lElem.appendChild(lDoc.createTextNode(GNVFilterCriteria.getDateString(lRs.getTimestamp("EffectiveDate"))));
                lElem = GNVBase.createSubElement(lPElem, "RunningCount");
                // A NULL count column is reported as "0", so RunningCount and CompletedCount are
                // never empty.
                String lsRunning = "0";
                if(lRs.getString("Running") != null)
                    lsRunning = lRs.getString("Running");
                lElem.appendChild(lDoc.createTextNode(lsRunning));
                lElem = GNVBase.createSubElement(lPElem, "CompletedCount");
                String lsCompleted = "0";
                if(lRs.getString("Completed") != null)
                    lsCompleted = lRs.getString("Completed");
                lElem.appendChild(lDoc.createTextNode(lsCompleted));
            }

            // With no rows, StartRow is reported as 0 rather than the requested start, so callers
            // can tell an empty result from a page.
            if(x - 1 == 0)
                aiStartRow = 0;
            Element lElem = GNVBase.createSubElement(lRoot, "StartRow");
            lElem.appendChild(lDoc.createTextNode((new StringBuffer()).append("").append(aiStartRow).toString()));
            lElem = GNVBase.createSubElement(lRoot, "TotalRows");
            lElem.appendChild(lDoc.createTextNode((new StringBuffer()).append("").append(x - 1).toString()));
        }
        catch(SQLException se)
        {
            // The document returned here still holds any filter element and any Process elements
            // written before the failure. The finally block's post statements and release still
            // run before the return.
            Element lError = GNVBase.createSubElement(lRoot, "Error");
            lError.appendChild(lDoc.createTextNode(se.toString()));
            return lDoc;
        }
        finally
        {
            try
            {
                // Optional numbered statements that run after the statistics query.
                if(mBundle.getString("sql7.post.1").length() > 0)
                {
                    // The post statements run on every path, including after an SQL error, and
                    // follow the same numbering and stop rule as the pre statements. They are run
                    // with executeQuery, and their failures are ignored.
                    for(int count = 1; mBundle.getString((new StringBuffer()).append("sql7.post.").append(count).toString()).length() > 0; count++)
                        try
                        {
                            lConn.prepareStatement(mBundle.getString((new StringBuffer()).append("sql7.post.").append(count).toString())).executeQuery();
                        }
                        catch(Exception e) { }

                }
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        return lDoc;
    }

    /**
     * Builds a paged process list from sql8 plus conditions added from the filter, and sorts it by
     * a validated column list. Paging and the StartRow/TotalRows elements work as in
     * getProcessStatsDoc. A null filter lists every row. An SQL error becomes an Error element.
     */
    public Document getProcessListDoc(int aiStartRow, int aiMaxRows, GNVFilterCriteria aFilter, String asSortKey)
        throws GNVProcessException
    {
        String lsSortKey = asSortKey;
        if(lsSortKey == null)
            lsSortKey = "ProcessName";
        // The sort key goes into the SQL text, so only plain column lists are accepted.
        if(!lsSortKey.matches("[A-Za-z0-9_., ]+"))
            lsSortKey = "ProcessName";
        if(aiStartRow == -1)
            aiStartRow = 1;
        // Every condition added below starts with " AND ", so the sql8 text for each database type
        // has to accept appended AND clauses.
        StringBuffer lSql = new StringBuffer(mBundle.getString("sql8"));
        if(aFilter != null)
        {
            if(aFilter.getId() > -1L)
                lSql.append(" AND ProcessId=?");
            if(aFilter.getName() != null)
                lSql.append(" AND ProcessName=?");
            if(aFilter.getStartDate() != null)
                lSql.append(" AND CreateDateTime >= ?");
            if(aFilter.getEndDate() != null)
                lSql.append(" AND CreateDateTime < ?");
            // The state value 3 is written into the SQL text, not bound, so it takes no parameter
            // slot.
            if(!aFilter.shouldIncludeCompleted())
            {
                lSql.append(" AND State != ");
                lSql.append(3);
            }
        }
        lSql.append(" ORDER BY ");
        lSql.append(lsSortKey);
        Document lDoc = GNVXMLFactory.createDocument();
        Element lRoot = lDoc.createElement("EngineResponse");
        lDoc.appendChild(lRoot);
        if(aFilter != null)
            aFilter.addFilterElement(lRoot);
        // The Sort element echoes the caller's key as given, even when the pattern check above
        // replaced it with ProcessName.
        if(asSortKey != null && asSortKey.trim().length() > 0)
        {
            Element lElem = GNVBase.createSubElement(lRoot, "Sort");
            lElem = GNVBase.createSubElement(lElem, "Element");
            lElem.appendChild(lDoc.createTextNode(asSortKey));
        }
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        try
        {
            Element lList = GNVBase.createSubElement(lRoot, "ProcessList");
            lStmt = lConn.prepareStatement(lSql.toString());
            int lArgCount = 1;
            // Parameters are bound in the same order the conditions were appended: id, name,
            // start, end. Adding or reordering a condition means changing both blocks together.
            if(aFilter != null)
            {
                if(aFilter.getId() > -1L)
                    lStmt.setLong(lArgCount++, aFilter.getId());
                if(aFilter.getName() != null)
                    lStmt.setString(lArgCount++, aFilter.getName());
                if(aFilter.getStartDate() != null)
                    lStmt.setTimestamp(lArgCount++, new Timestamp(aFilter.getStartDate().getTime()));
                // 0x5265c00 is 86,400,000 ms, 24 hours. Combined with "<", the bound is moved a
                // full day past the given end date, so rows created up to 24 hours after that
                // instant still match. The start date is bound unchanged.
                if(aFilter.getEndDate() != null)
                    lStmt.setTimestamp(lArgCount++, new Timestamp(aFilter.getEndDate().getTime() + 0x5265c00L));
            }
            lRs = lStmt.executeQuery();
            int i = 1;
            for(; lRs.next(); i++)
            {
                if(i < aiStartRow || aiMaxRows != -1 && i > (aiStartRow + aiMaxRows) - 1)
                    continue;
                Element lPElem = GNVBase.createSubElement(lList, "Process");
                Element lElem = GNVBase.createSubElement(lPElem, "ID");
                lElem.appendChild(lDoc.createTextNode(lRs.getString("ProcessId")));
                lElem = GNVBase.createSubElement(lPElem, "Name");
                lElem.appendChild(lDoc.createTextNode(lRs.getString("ProcessName")));
                lElem = GNVBase.createSubElement(lPElem, "Version");
                lElem.appendChild(lDoc.createTextNode((new StringBuffer()).append("").append(lRs.getFloat("VersionNumber")).toString()));
                lElem = GNVBase.createSubElement(lPElem, "ParentId");
                lElem.appendChild(lDoc.createTextNode(lRs.getString("ParentId")));
                lElem = GNVBase.createSubElement(lPElem, "StartDateTime");
                lElem.appendChild(lDoc.createTextNode(GNVFilterCriteria.getDateString(lRs.getTimestamp("CreateDateTime"))));
                lElem = GNVBase.createSubElement(lPElem, "ModifyDateTime");
                lElem.appendChild(lDoc.createTextNode(GNVFilterCriteria.getDateString(lRs.getTimestamp("ModifyDateTime"))));
                lElem = GNVBase.createSubElement(lPElem, "Status");
                lElem.appendChild(lDoc.createTextNode(lRs.getString("State")));
            }

            // As in the other report methods, an empty result reports StartRow 0 and TotalRows 0.
            if(i - 1 == 0)
                aiStartRow = 0;
            Element lElem = GNVBase.createSubElement(lRoot, "StartRow");
            lElem.appendChild(lDoc.createTextNode((new StringBuffer()).append("").append(aiStartRow).toString()));
            lElem = GNVBase.createSubElement(lRoot, "TotalRows");
            lElem.appendChild(lDoc.createTextNode((new StringBuffer()).append("").append(i - 1).toString()));
        }
        catch(SQLException se)
        {
            Element lError = GNVBase.createSubElement(lRoot, "Error");
            lError.appendChild(lDoc.createTextNode(se.toString()));
            return lDoc;
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        return lDoc;
    }

    /**
     * Reports one process: its sql9 row and, decoded from its "$ProcessState" message, a result
     * status plus its activities and messages. A filter without an id of -1 or more yields only an
     * Error element. A failed row query adds an Error element and then goes on to the message
     * part, while a failure in the message part adds an Error element and returns.
     */
    public Document getProcessDetailDoc(GNVFilterCriteria aFilter)
        throws GNVProcessException
    {
        int liState = -1;
        Document lDoc = GNVXMLFactory.createDocument();
        Element lRoot = lDoc.createElement("EngineResponse");
        lDoc.appendChild(lRoot);
        // The Process element is created before the query, so it appears, possibly empty, even
        // when no row matches the id.
        if(aFilter != null && aFilter.getId() > -1L)
        {
            aFilter.addFilterElement(lRoot);
            Element lPElem = GNVBase.createSubElement(lRoot, "Process");
            Connection lConn = getConnection();
            PreparedStatement lStmt = null;
            ResultSet lRs = null;
            try
            {
                lStmt = lConn.prepareStatement(mBundle.getString("sql9"));
                lStmt.setLong(1, aFilter.getId());
                lRs = lStmt.executeQuery();
                if(lRs.next())
                {
                    Element lElem = GNVBase.createSubElement(lPElem, "ID");
                    lElem.appendChild(lDoc.createTextNode(lRs.getString("ProcessId")));
                    lElem = GNVBase.createSubElement(lPElem, "Version");
                    lElem.appendChild(lDoc.createTextNode((new StringBuffer()).append("").append(lRs.getFloat("VersionNumber")).toString()));
                    lElem = GNVBase.createSubElement(lPElem, "Name");
                    lElem.appendChild(lDoc.createTextNode(lRs.getString("ProcessName")));
                    lElem = GNVBase.createSubElement(lPElem, "ParentId");
                    lElem.appendChild(lDoc.createTextNode(lRs.getString("ParentId")));
                    lElem = GNVBase.createSubElement(lPElem, "StartDateTime");
                    lElem.appendChild(lDoc.createTextNode(GNVFilterCriteria.getDateString(lRs.getTimestamp("CreateDateTime"))));
                    lElem = GNVBase.createSubElement(lPElem, "ModifyDateTime");
                    lElem.appendChild(lDoc.createTextNode(GNVFilterCriteria.getDateString(lRs.getTimestamp("ModifyDateTime"))));
                    lElem = GNVBase.createSubElement(lPElem, "Status");
                    liState = lRs.getInt("State");
                    lElem.appendChild(lDoc.createTextNode((new StringBuffer()).append("").append(liState).toString()));
                }
            }
            catch(Exception se)
            {
                // This path does not return, so the state message is still read. liState stays -1,
                // and ResultStatus can then only be "0".
                Element lError = GNVBase.createSubElement(lRoot, "Error");
                lError.appendChild(lDoc.createTextNode(se.toString()));
            }
            finally
            {
                try
                {
                    if(lRs != null)
                        lRs.close();
                    if(lStmt != null)
                        lStmt.close();
                }
                catch(SQLException se) { }
                releaseConnection(lConn);
            }
            try
            {
                Document lMsgDoc = null;
                // getMessage returns null when no state message exists. In that case the result
                // status and the activity and message lists are all left out.
                byte lMsgBytes[] = getMessage(aFilter.getId(), "$ProcessState");
                if(lMsgBytes != null)
                {
                    DOMParser parser = new DOMParser();
                    // The bytes are decoded with the platform default charset, the same one
                    // addMessage used to encode them.
                    StringReader sr = new StringReader(new String(lMsgBytes));
                    InputSource is = new InputSource(sr);
                    parser.parse(is);
                    lMsgDoc = parser.getDocument();
                }
                // A missing document is treated like one with no flowSink child, so the lookups
                // below see an empty array instead of null.
                Element elements[] = lMsgDoc != null ? GNVBase.getSubElements(lMsgDoc.getDocumentElement(), "flowSink") : new Element[0];
                if(elements.length == 1)
                {
                    elements = GNVBase.getSubElements(elements[0], "input");
                    if(elements.length == 1)
                    {
                        Element lElem = GNVBase.createSubElement(lPElem, "ResultStatus");
                        String lName = GNVBase.getTextChildren(elements[0]);
                        // ResultStatus is "2" when the state is 3 and the single flowSink input
                        // reads "_SystemFault" in any case, and "1" when the state is 3 and the
                        // input has other non-blank text. Anything else gives "0". For example,
                        // state 3 with input "Done" gives "1", and state 2 gives "0".
                        if(liState == 3 && lName != null && lName.trim().length() > 0)
                        {
                            if(lName.equalsIgnoreCase("_SystemFault"))
                                lElem.appendChild(lDoc.createTextNode("2"));
                            else
                                lElem.appendChild(lDoc.createTextNode("1"));
                        } else
                        {
                            lElem.appendChild(lDoc.createTextNode("0"));
                        }
                    }
                }
                // ActivityList and MessageList are written only when a state document was parsed,
                // so they are absent, not empty, when the process has no state message.
                if(lMsgDoc != null)
                {
                    Element lALElem = lDoc.createElement("ActivityList");
                    lPElem.appendChild(lALElem);
                    elements = GNVBase.getSubElements(lMsgDoc.getDocumentElement(), "activity");
                    for(int i = 0; i < elements.length; i++)
                    {
                        Element lAElem = GNVBase.createSubElement(lALElem, "Activity");
                        String attrValue = GNVBase.getElementAttribute(elements[i], "name");
                        Element lElem = GNVBase.createSubElement(lAElem, "Name");
                        lElem.appendChild(lDoc.createTextNode(attrValue));
                        attrValue = GNVBase.getElementAttribute(elements[i], "type");
                        lElem = GNVBase.createSubElement(lAElem, "Type");
                        lElem.appendChild(lDoc.createTextNode(attrValue));
                        attrValue = GNVBase.getElementAttribute(elements[i], "state");
                        lElem = GNVBase.createSubElement(lAElem, "Status");
                        lElem.appendChild(lDoc.createTextNode(attrValue));
                        lElem = GNVBase.createSubElement(lAElem, "StartDateTime");
                        lElem.appendChild(lDoc.createTextNode(GNVBase.getSubElementString(elements[i], "StartDateTime")));
                        lElem = GNVBase.createSubElement(lAElem, "ModifyDateTime");
                        lElem.appendChild(lDoc.createTextNode(GNVBase.getSubElementString(elements[i], "ModifyDateTime")));
                    }

                    Element lMLElem = GNVBase.createSubElement(lPElem, "MessageList");
                    elements = GNVBase.getSubElements(lMsgDoc.getDocumentElement(), "message");
                    for(int i = 0; i < elements.length; i++)
                    {
                        Element e = elements[i];
                        String lMsgName = e.getAttribute("name");
                        String lMsgType = e.getAttribute("type");
                        String lCreateDate = GNVBase.getSubElementString(e, "CreateDateTime");
                        if(lMsgName != null)
                        {
                            Element lMElem = GNVBase.createSubElement(lMLElem, "Message");
                            Element lElem = GNVBase.createSubElement(lMElem, "Name");
                            lElem.appendChild(lDoc.createTextNode(lMsgName));
                            lElem = GNVBase.createSubElement(lMElem, "Type");
                            lElem.appendChild(lDoc.createTextNode(lMsgType));
                            lElem = GNVBase.createSubElement(lMElem, "CreateDateTime");
                            lElem.appendChild(lDoc.createTextNode(lCreateDate));
                        }
                    }

                }
            }
            catch(Exception e)
            {
                // This catches errors from getMessage and from parsing. The elements already added
                // stay in the document next to the Error element.
                Element lError = GNVBase.createSubElement(lRoot, "Error");
                lError.appendChild(lDoc.createTextNode(e.toString()));
                return lDoc;
            }
        } else
        {
            Element lError = GNVBase.createSubElement(lRoot, "Error");
            lError.appendChild(lDoc.createTextNode("No process ID specified!"));
        }
        return lDoc;
    }

    /**
     * Lists each addressee with its queued count, reading sql39 columns by position (1 addressee,
     * 2 count), and adds TotalRows. There is no paging. An SQL error is printed and written as an
     * Error element.
     */
    public Document getQueueStatisticsDoc()
        throws GNVProcessException
    {
        Document lDoc = GNVXMLFactory.createDocument();
        Element lRoot = lDoc.createElement("EngineResponse");
        lDoc.appendChild(lRoot);
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql39"));
            lRs = lStmt.executeQuery();
            Element lList = GNVBase.createSubElement(lRoot, "QueueList");
            int liRow;
            Element lQueue;
            // The body creates the Queue element and the loop's update clause then adds its Count,
            // so the count of each row lands in that row's Queue.
            for(liRow = 0; lRs.next(); GNVBase.createSubElement(lQueue, "Count", (new StringBuffer()).append("").append(lRs.getInt(2)).toString()))
            {
                liRow++;
                lQueue = GNVBase.createSubElement(lList, "Queue");
                GNVBase.createSubElement(lQueue, "Addressee", lRs.getString(1));
            }

            GNVBase.createSubElement(lRoot, "TotalRows", (new StringBuffer()).append("").append(liRow).toString());
        }
        catch(SQLException se)
        {
            se.printStackTrace();
            Element lError = GNVBase.createSubElement(lRoot, "Error");
            lError.appendChild(lDoc.createTextNode(se.toString()));
            return lDoc;
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        return lDoc;
    }

    /**
     * Builds a paged list of queued activities from sql23 with WHERE conditions added from the
     * filter, ordered by addressee, priority and process id. The paging and StartRow/TotalRows
     * rules match getProcessStatsDoc. An SQL error is printed and written as an Error element.
     */
    public Document getQueueStatusDoc(int aiStartRow, int aiMaxRows, GNVFilterCriteria aFilter)
        throws GNVProcessException
    {
        if(aiStartRow == -1)
            aiStartRow = 1;
        Document lDoc = GNVXMLFactory.createDocument();
        Element lRoot = lDoc.createElement("EngineResponse");
        lDoc.appendChild(lRoot);
        if(aFilter != null)
            aFilter.addFilterElement(lRoot);
        // Conditions start with WHERE here, so unlike sql8, the sql23 text has to end before any
        // WHERE clause.
        StringBuffer lSql = new StringBuffer(mBundle.getString("sql23"));
        boolean lHasArg = false;
        if(aFilter != null)
        {
            if(aFilter.getAddressee() != null)
            {
                lSql.append(" WHERE Addressee = ?");
                lHasArg = true;
            }
            if(aFilter.getStartDate() != null)
            {
                // lHasArg decides whether this condition opens the WHERE clause or extends it with
                // AND. The binding block below follows the same order: addressee, start, end.
                if(lHasArg)
                    lSql.append(" AND CreateDateTime > ?");
                else
                    lSql.append(" WHERE CreateDateTime > ?");
                lHasArg = true;
            }
            if(aFilter.getEndDate() != null)
            {
                if(lHasArg)
                    lSql.append(" AND CreateDateTime < ?");
                else
                    lSql.append(" WHERE CreateDateTime < ?");
                lHasArg = true;
            }
        }
        // This ordering is fixed. Callers cannot choose a sort key here.
        lSql.append(" ORDER BY Addressee,Priority,ProcessID");
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        try
        {
            lStmt = lConn.prepareStatement(lSql.toString());
            int lArgCount = 1;
            if(aFilter != null)
            {
                if(aFilter.getAddressee() != null)
                    lStmt.setString(lArgCount++, aFilter.getAddressee());
                // The start bound is moved 86,400,000 ms (24 hours) earlier and compared with ">",
                // so rows from up to a day before the given start also match.
                if(aFilter.getStartDate() != null)
                    lStmt.setTimestamp(lArgCount++, new Timestamp(aFilter.getStartDate().getTime() - 0x5265c00L));
                // The end bound is moved 24 hours later and compared with "<", the same widening
                // as in getProcessListDoc.
                if(aFilter.getEndDate() != null)
                    lStmt.setTimestamp(lArgCount++, new Timestamp(aFilter.getEndDate().getTime() + 0x5265c00L));
            }
            lRs = lStmt.executeQuery();
            Element lList = GNVBase.createSubElement(lRoot, "QueueList");
            int liRow = 0;
            while(lRs.next())
            {
                // The pre-increment makes liRow 1-based at the comparison and leaves it equal to
                // the total row count after the loop.
                if(++liRow < aiStartRow || aiMaxRows != -1 && liRow > (aiStartRow + aiMaxRows) - 1)
                    continue;
                Element lQueue = GNVBase.createSubElement(lList, "Queue");
                GNVBase.createSubElement(lQueue, "Addressee", lRs.getString("Addressee"));
                GNVBase.createSubElement(lQueue, "Priority", (new StringBuffer()).append("").append(lRs.getInt("Priority")).toString());
                GNVBase.createSubElement(lQueue, "ProcessID", (new StringBuffer()).append("").append(lRs.getLong("ProcessID")).toString());
                GNVBase.createSubElement(lQueue, "CorrelationID", lRs.getString("CorrelationID"));
                GNVBase.createSubElement(lQueue, "ProcessName", lRs.getString("ProcessName"));
                GNVBase.createSubElement(lQueue, "Activity", lRs.getString("ActivityName"));
                GNVBase.createSubElement(lQueue, "Created", GNVFilterCriteria.getDateString(lRs.getTimestamp("CreateDateTime")));
                GNVBase.createSubElement(lQueue, "Expires", GNVFilterCriteria.getDateString(lRs.getTimestamp("ExpireDateTime")));
                Timestamp lLockUntil = lRs.getTimestamp("LockUntil");
                // A lock is shown only while LockUntil is still in the future. A NULL or past
                // LockUntil, for example one that ran out five minutes ago, is written as empty
                // LockedBy and LockUntil elements.
                if(lLockUntil != null && lLockUntil.getTime() > System.currentTimeMillis())
                {
                    GNVBase.createSubElement(lQueue, "LockedBy", lRs.getString("LockedBy"));
                    GNVBase.createSubElement(lQueue, "LockUntil", GNVFilterCriteria.getDateString(lLockUntil));
                } else
                {
                    GNVBase.createSubElement(lQueue, "LockedBy", "");
                    GNVBase.createSubElement(lQueue, "LockUntil", "");
                }
            }

            // An empty result reports StartRow 0.
            if(liRow == 0)
                aiStartRow = 0;
            GNVBase.createSubElement(lRoot, "StartRow", (new StringBuffer()).append("").append(aiStartRow).toString());
            GNVBase.createSubElement(lRoot, "TotalRows", (new StringBuffer()).append("").append(liRow).toString());
        }
        catch(SQLException se)
        {
            se.printStackTrace();
            Element lError = GNVBase.createSubElement(lRoot, "Error");
            lError.appendChild(lDoc.createTextNode(se.toString()));
            return lDoc;
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        return lDoc;
    }

    /**
     * Builds a paged, date-ordered view of log rows from sql24, optionally limited to one process
     * id and to the log levels whose bits are set in the filter's level. For example, process 7
     * with filter level 6 gives " WHERE ProcessId=? AND (LogLevel=2 OR LogLevel=4)". A null filter
     * or a zero level adds no level condition, so every level is listed.
     */
    public Document getEngineLogDoc(int aiStartRow, int aiMaxRows, GNVFilterCriteria aFilter)
        throws GNVProcessException
    {
        long lPid = -1L;
        if(aiStartRow == -1)
            aiStartRow = 1;
        Document lDoc = GNVXMLFactory.createDocument();
        Element lRoot = lDoc.createElement("EngineResponse");
        lDoc.appendChild(lRoot);
        if(aFilter != null)
        {
            aFilter.addFilterElement(lRoot);
            lPid = aFilter.getId();
        }
        boolean lNeedWhere = true;
        StringBuffer lSql = new StringBuffer(mBundle.getString("sql24"));
        // The process id is the only bound parameter, always at index 1. The level values are
        // written into the SQL text.
        if(lPid > -1L)
        {
            lSql.append(" WHERE ProcessId=?");
            lNeedWhere = false;
        }
        boolean lNeedOr = false;
        // Levels are tested in mLogLevels order (16, 2, 4, 1, 8), which sets the order of the OR
        // terms. Filter level 3, for example, gives "LogLevel=2 OR LogLevel=1".
        for(int i = 0; i < mLogLevels.length; i++)
        {
            int lLevel = mLogLevels[i];
            // A level is included only when its bit is set in the filter value. A null filter
            // skips every level.
            if(aFilter == null || (aFilter.getLogLevel() & lLevel) <= 0)
                continue;
            if(lNeedOr)
            {
                lSql.append(" OR ");
            } else
            {
                if(lNeedWhere)
                {
                    lSql.append(" WHERE (");
                    lNeedWhere = false;
                } else
                {
                    lSql.append(" AND (");
                }
                lNeedOr = true;
            }
            lSql.append("LogLevel=");
            lSql.append((new StringBuffer()).append("").append(lLevel).toString());
            lNeedOr = true;
        }

        // lNeedOr is true only if at least one level was appended, which means a "(" is open and
        // has to be closed here.
        if(lNeedOr)
            lSql.append(")");
        lSql.append(" ORDER BY LogDateTime");
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        try
        {
            lStmt = lConn.prepareStatement(lSql.toString());
            // The bind condition matches the one that appended "ProcessId=?", so placeholder and
            // parameter always appear together.
            if(lPid > -1L)
                lStmt.setLong(1, lPid);
            lRs = lStmt.executeQuery();
            Element lLEntries = GNVBase.createSubElement(lRoot, "LogEntries");
            int x = 1;
            for(; lRs.next(); x++)
            {
                if(x < aiStartRow || aiMaxRows != -1 && x > (aiStartRow + aiMaxRows) - 1)
                    continue;
                Element lEntry = GNVBase.createSubElement(lLEntries, "LogEntry");
                Element lElem = GNVBase.createSubElement(lEntry, "ProcessId");
                lElem.appendChild(lDoc.createTextNode(lRs.getString("ProcessID")));
                lElem = GNVBase.createSubElement(lEntry, "ProcessName");
                String lS = lRs.getString("ProcessName");
                if(lS != null)
                    lElem.appendChild(lDoc.createTextNode(lS));
                lElem = GNVBase.createSubElement(lEntry, "EventType");
                lElem.appendChild(lDoc.createTextNode(lRs.getString("Event")));
                lElem = GNVBase.createSubElement(lEntry, "Source");
                lS = lRs.getString("OtherInfo");
                if(lS != null)
                    lElem.appendChild(lDoc.createTextNode(lS));
                lElem = GNVBase.createSubElement(lEntry, "Message");
                lElem.appendChild(lDoc.createTextNode(lRs.getString("LogMessage")));
                lElem = GNVBase.createSubElement(lEntry, "CreateDateTime");
                lElem.appendChild(lDoc.createTextNode(GNVFilterCriteria.getDateString(lRs.getTimestamp("LogDateTime"))));
            }

            if(x - 1 == 0)
                aiStartRow = 0;
            Element lElem = GNVBase.createSubElement(lRoot, "StartRow");
            lElem.appendChild(lDoc.createTextNode((new StringBuffer()).append("").append(aiStartRow).toString()));
            lElem = GNVBase.createSubElement(lRoot, "TotalRows");
            lElem.appendChild(lDoc.createTextNode((new StringBuffer()).append("").append(x - 1).toString()));
        }
        catch(SQLException se)
        {
            Element lError = GNVBase.createSubElement(lRoot, "Error");
            lError.appendChild(lDoc.createTextNode(se.toString()));
            return lDoc;
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        return lDoc;
    }

    /**
     * Reads the stored schema version with sql28 and compares it with the bundle's "version"
     * entry. When they differ on an "ORA" database, GNVDatabaseUpgrader corrects the Oracle
     * version, while other types go on unchanged. Both values are then stored in the static
     * DB_VERSION and DB_BUNDLE. A missing row or an SQL error gives rtPROCESS020021.
     */
    protected void verifyDatabase()
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        if(lConn == null)
            throw new GNVProcessException("rtPROCESS020001");
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql28"));
            lRs = lStmt.executeQuery();
            if(lRs.next())
            {
                float lVer = lRs.getFloat("VersionNumber");
                // A bundle version that isn't a number throws NumberFormatException, which is
                // neither caught here nor wrapped.
                float lDDLVer = Float.parseFloat(mBundle.getString("version"));
                if(lDDLVer != lVer)
                    try
                    {
                        // The upgrader gets the type, data source and credentials, not this
                        // connection.
                        if("ORA".equals(mDBType))
                        {
                            GNVDatabaseUpgrader lUpgrader = new GNVDatabaseUpgrader(mDBType, mDBDataSource, mDBLogin, mDBPasswd);
                            lUpgrader.correctOracleDatabaseVersion();
                        }
                    }
                    catch(Exception ex)
                    {
                        throw new GNVProcessException("rtPROCESS020016", ex);
                    }
                // DB_VERSION records the value read before any upgrade. These fields are static,
                // so the instance that runs this method last decides the values every instance
                // sees.
                DB_VERSION = lVer;
                DB_BUNDLE = lDDLVer;
            } else
            {
                // This exception is not an SQLException, so it passes the catch below and reaches
                // the caller unchanged.
                throw new GNVProcessException("rtPROCESS020021");
            }
        }
        catch(SQLException se)
        {
            // The SQLException is not attached as a cause. Only the code reaches the caller.
            throw new GNVProcessException("rtPROCESS020021");
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se2) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Runs the sql29 delete with a cutoff derived from the filter's start date. Without a start
     * date it writes "No date specified!" as an Error element and touches nothing. An SQL error is
     * also reported as an Error element. A null filter throws NullPointerException before any
     * connection is taken.
     */
    public Document deleteProcessInfo(GNVFilterCriteria aFilter)
        throws GNVProcessException
    {
        Document lDoc = GNVXMLFactory.createDocument();
        Element lResponse = lDoc.createElement("EngineResponse");
        lDoc.appendChild(lResponse);
        // Only the start date is used. An end date, id or name in the filter has no effect here.
        if(aFilter.getStartDate() != null)
        {
            Connection lConn = getConnection();
            PreparedStatement lStmt = null;
            try
            {
                lStmt = lConn.prepareStatement(mBundle.getString("sql29"));
                // The cutoff is the start date plus 86,400,000 ms (24 hours), so the bound sits
                // one day after the given date.
                lStmt.setTimestamp(1, new Timestamp(aFilter.getStartDate().getTime() + 0x5265c00L));
                lStmt.execute();
            }
            catch(SQLException e)
            {
                Element lError = GNVBase.createSubElement(lResponse, "Error");
                lError.appendChild(lDoc.createTextNode(e.toString()));
                return lDoc;
            }
            finally
            {
                try
                {
                    if(lStmt != null)
                        lStmt.close();
                }
                catch(SQLException se) { }
                releaseConnection(lConn);
            }
        } else
        {
            Element lError = GNVBase.createSubElement(lResponse, "Error");
            lError.appendChild(lDoc.createTextNode("No date specified!"));
        }
        return lDoc;
    }

    /**
     * Returns the Context column of the first sql34 row for the process, or null when no row
     * matches.
     */
    public String getContextForProcess(long aPID)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        String lsContext = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql34"));
            lStmt.setLong(1, aPID);
            ResultSet lRs = lStmt.executeQuery();
            if(lRs.next())
                lsContext = lRs.getString("Context");
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020010", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        return lsContext;
    }

    /**
     * Loads every active process version from sql46 into a map keyed by name, prefixed with
     * "context/" when a context is set. For example, context "sales" and name "Order" give the key
     * "sales/Order". Rows with the same key overwrite earlier ones.
     */
    public HashMap getProcessActiveVersions()
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        HashMap lProcessMap = new HashMap();
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql46"));
            for(lRs = lStmt.executeQuery(); lRs.next();)
            {
                String lsName = lRs.getString("ProcessName");
                String lsContext = lRs.getString("Context");
                float lfVerNum = lRs.getFloat("VersionNumber");
                Timestamp lDate = lRs.getTimestamp("ExpireDate");
                String lMD5 = lRs.getString("MD5");
                float lfNextVerNum = lRs.getFloat("NextVersionNumber");
                // The combined key is also passed as the entry's name, so the entry carries the
                // prefixed name and the bare context separately.
                if(lsContext != null)
                    lsName = (new StringBuffer()).append(lsContext).append("/").append(lsName).toString();
                long lTime = 0L;
                // A NULL ExpireDate becomes 0, the "no expiry" value that getProcessStatsDoc
                // checks with > 0.
                if(lDate != null)
                    lTime = lDate.getTime();
                GNVProcessVersionEntry entry = new GNVProcessVersionEntry(lsName, lsContext, lfVerNum, lMD5, lTime);
                // getFloat returns 0 for SQL NULL, so only a positive next version is recorded on
                // the entry.
                if(lfNextVerNum > 0.0F)
                    entry.setNextVersion(lfNextVerNum);
                // The map key uses "/" as separator, so a context or name that contains "/" can
                // give the same key as another pair.
                lProcessMap.put(lsName, entry);
            }

            return lProcessMap;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new GNVProcessException("rtPROCESS020010", e);
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Stores a new version definition through sql47.
     */
    public void addProcessVersionDefinition(String asProcessName, String asContext, float afVer, long lEffective, String lMD5, Element aElem)
        throws GNVProcessException
    {
        setProcessVersionDefinition(asProcessName, asContext, afVer, lEffective, lMD5, aElem, false);
    }

    /**
     * Rewrites an existing version definition through sql52, which binds the version a second time
     * as parameter 7.
     */
    public void updateProcessVersionDefinition(String asProcessName, String asContext, float afVer, long lEffective, String lMD5, Element aElem)
        throws GNVProcessException
    {
        setProcessVersionDefinition(asProcessName, asContext, afVer, lEffective, lMD5, aElem, true);
    }

    /**
     * Serializes the definition element, compresses its UTF-8 bytes and writes them with the
     * effective date, MD5, name, context and version. Serializing happens before a connection is
     * taken, and its failure is reported as rtPROCESS020010. Database failures are reported as
     * rtPROCESS020014.
     */
    private void setProcessVersionDefinition(String asProcessName, String asContext, float afVer, long lEffective, String lMD5, Element aElem, boolean abUpdate)
        throws GNVProcessException
    {
        byte lMsgBytes[] = null;
        try
        {
            // Default output settings are used, so the stored text is whatever XMLSerializer
            // writes by default for this element.
            OutputFormat outputFormat = new OutputFormat();
            StringWriter stringWriter = new StringWriter();
            XMLSerializer serializer = new XMLSerializer(stringWriter, outputFormat);
            serializer.serialize(aElem);
            // UTF-8 is named explicitly here, while messages use the platform default charset.
            // getProcessDefinition hands the bytes to the XML parser as a stream, without decoding
            // them first.
            lMsgBytes = compressBytes(stringWriter.toString().getBytes("UTF-8"));
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020010", e);
        }
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        try
        {
            if(abUpdate)
                lStmt = lConn.prepareStatement(mBundle.getString("sql52"));
            else
                lStmt = lConn.prepareStatement(mBundle.getString("sql47"));
            // A non-positive effective time is stored as SQL NULL.
            if(lEffective > 0L)
                lStmt.setTimestamp(1, new Timestamp(lEffective));
            else
                lStmt.setTimestamp(1, null);
            // The binding depends on the database type, matching addMessage: a stream with a
            // length for "ORA", a byte array for the rest.
            if("ORA".equals(getType()))
            {
                InputStream lMsgStream = new ByteArrayInputStream(lMsgBytes);
                lStmt.setBinaryStream(2, lMsgStream, lMsgBytes.length);
            } else
            {
                lStmt.setBytes(2, lMsgBytes);
            }
            lStmt.setString(3, lMD5);
            lStmt.setString(4, asProcessName);
            lStmt.setString(5, asContext);
            lStmt.setFloat(6, afVer);
            // The first six parameters are shared by sql47 and sql52, and only the update has a
            // seventh, so both bundle texts have to keep that order.
            if(abUpdate)
                lStmt.setFloat(7, afVer);
            lStmt.executeUpdate();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020014", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se2) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Records afVer as the active version of a name and context. It first tries the sql48 insert,
     * and on an SQLException it updates instead with sql49. The insert's error is dropped. The
     * caller sees only the update's error, as rtPROCESS020008, if that fails too.
     */
    public void setActiveProcessVersion(String asProcessName, String asContext, float afVer)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        GNVProcessException lEx = null;
        try
        {
            // The insert binds name, context, version. The update below binds version, name,
            // context, a different order that each bundle text must follow.
            lStmt = lConn.prepareStatement(mBundle.getString("sql48"));
            lStmt.setString(1, asProcessName);
            lStmt.setString(2, asContext);
            lStmt.setFloat(3, afVer);
            lStmt.executeUpdate();
        }
        catch(SQLException e)
        {
            lEx = new GNVProcessException("rtPROCESS020008", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        // Insert failed: update the existing active version instead.
        if(lEx != null)
        {
            lEx = null;
            lConn = getConnection();
            try
            {
                // This statement is reassigned on the fallback path, so the finally block below
                // closes the update statement. The insert's statement was already closed above.
                lStmt = lConn.prepareStatement(mBundle.getString("sql49"));
                lStmt.setFloat(1, afVer);
                lStmt.setString(2, asProcessName);
                lStmt.setString(3, asContext);
                lStmt.executeUpdate();
            }
            catch(SQLException se)
            {
                lEx = new GNVProcessException("rtPROCESS020008", se);
            }
            finally
            {
                try
                {
                    if(lStmt != null)
                        lStmt.close();
                }
                catch(SQLException se) { }
                releaseConnection(lConn);
            }
        }
        if(lEx != null)
            throw lEx;
        else
            return;
    }

    /**
     * Fetches one stored definition with sql50, binding the version twice, then decompresses and
     * parses it. It returns the root element of a new DOM document, or null when no row matches.
     * Any failure, from inflating to parsing, becomes rtPROCESS020010.
     */
    public Element getProcessDefinition(String asProcessName, String asContext, float afVer)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql50"));
            lStmt.setString(1, asProcessName);
            lStmt.setString(2, asContext);
            lStmt.setFloat(3, afVer);
            // The version fills parameters 3 and 4, the same binding used by
            // getProcessDefinitionMD5.
            lStmt.setFloat(4, afVer);
            lRs = lStmt.executeQuery();
            if(lRs.next())
            {
                byte lBytes[] = uncompressBytes(lRs.getBytes("Document"));
                // A default DocumentBuilderFactory builds a parser that is not namespace-aware.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource in = new InputSource(new ByteArrayInputStream(lBytes));
                Document doc = builder.parse(in);
                Element documentElement = doc.getDocumentElement();
                return documentElement;
            }
            // No matching row is not an error. The finally block still closes the statement and
            // releases the connection.
            return null;
        }
        catch(Exception ex)
        {
            throw new GNVProcessException("rtPROCESS020010", ex);
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Runs the same sql50 lookup as getProcessDefinition but reads only the MD5 column. It returns
     * null when nothing matches.
     */
    public String getProcessDefinitionMD5(String asProcessName, String asContext, float afVer)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        ResultSet lRs = null;
        String lMD5 = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql50"));
            lStmt.setString(1, asProcessName);
            lStmt.setString(2, asContext);
            lStmt.setFloat(3, afVer);
            lStmt.setFloat(4, afVer);
            lRs = lStmt.executeQuery();
            if(lRs.next())
                lMD5 = lRs.getString("MD5");
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020010", e);
        }
        finally
        {
            try
            {
                if(lRs != null)
                    lRs.close();
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
        return lMD5;
    }

    /**
     * Sets the expiry time, in epoch milliseconds, and the next version for a name and context
     * through sql51. SQL errors are thrown directly as rtPROCESS020008.
     */
    public void setProcessVersionExpiry(String asProcessName, String asContext, long alExpiry, float afNextVer)
        throws GNVProcessException
    {
        Connection lConn = getConnection();
        PreparedStatement lStmt = null;
        GNVProcessException lEx = null;
        try
        {
            lStmt = lConn.prepareStatement(mBundle.getString("sql51"));
            lStmt.setTimestamp(1, new Timestamp(alExpiry));
            lStmt.setFloat(2, afNextVer);
            lStmt.setString(3, asProcessName);
            lStmt.setString(4, asContext);
            lStmt.executeUpdate();
        }
        catch(SQLException e)
        {
            throw new GNVProcessException("rtPROCESS020008", e);
        }
        finally
        {
            try
            {
                if(lStmt != null)
                    lStmt.close();
            }
            catch(SQLException se) { }
            releaseConnection(lConn);
        }
    }

    /**
     * Serializes an element to a String with the default XMLSerializer settings. On an IOException
     * it prints the error and returns null.
     */
    public static String getStringFromElement(Element aElem)
    {
        try
        {
            OutputFormat outputFormat = new OutputFormat();
            StringWriter stringWriter = new StringWriter();
            XMLSerializer serializer = new XMLSerializer(stringWriter, outputFormat);
            serializer.serialize(aElem);
            return stringWriter.toString();
        }
        catch(IOException ioe)
        {
            // The error goes to standard output, and the caller gets null instead of an exception.
            System.out.println(ioe);
        }
        return null;
    }

    /**
     * Returns an MD5 of the element's serialized form, or "" for a null element or on any error.
     * The 16 digest bytes are turned into a String with the platform default charset rather than
     * hex, so matching values depend on the same charset.
     */
    public static String calculateMD5(Element aElem)
    {
        if(aElem != null)
            try
            {
                String xml = getStringFromElement(aElem);
                MessageDigest lDigest = MessageDigest.getInstance("MD5");
                // If serialization returned null, getBytes throws, and the catch below returns "".
                return new String(lDigest.digest(xml.getBytes("UTF-8")));
            }
            catch(Exception e)
            {
                System.out.println("error creating MD5");
            }
        return "";
    }

    /**
     * Sets up storage from explicit settings. It assigns the fields, loads the bundle for the
     * type, and reads the lock retry count and interval from GNVProcessConfig, then checks the
     * schema. Setup errors become rtPROCESS020001, while verifyDatabase runs outside that try, so
     * its own codes reach the caller.
     */
    protected GNVProcessStorageBase(String asDBType, String asDBSource, String asDBDriver, String asDBURL, String asDBLogin, String asDBPasswd)
        throws GNVProcessException
    {
        mDBType = null;
        mDBDriver = null;
        mDBURL = null;
        mDBLogin = null;
        mDBPasswd = null;
        mDBDataSource = null;
        mConn = null;
        mbConnLocked = false;
        // These defaults hold only until the config values below replace them. With these values
        // getConnection gives up after about 30 seconds.
        miLockRetryCount = 150;
        miLockRetryInterval = 200;
        mBundle = null;
        mLogLevels = (new int[] {
            16, 2, 4, 1, 8
        });
        try
        {
            mDBType = asDBType;
            mDBDataSource = asDBSource;
            mDBDriver = asDBDriver;
            mDBURL = asDBURL;
            mDBLogin = asDBLogin;
            mDBPasswd = asDBPasswd;
            // The bundle lookup is keyed by mDBType, as in reloadDBInfo, so the type must be
            // assigned first.
            mBundle = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.process.rt.sql.DBResource", new Locale("en", "US", mDBType));
            GNVProcessConfig cfg = new GNVProcessConfig();
            // Only this constructor reads the retry settings from the config. The no-argument
            // constructor keeps the defaults of 150 and 200 ms.
            miLockRetryCount = cfg.getLockRetryCount();
            miLockRetryInterval = cfg.getLockRetryInterval();
        }
        catch(Exception e)
        {
            throw new GNVProcessException("rtPROCESS020001", e);
        }
        // Runs last because it needs the bundle and the connection settings assigned above. The
        // first connection is taken here.
        verifyDatabase();
    }

    /**
     * Sets up storage from GNVProcessConfig alone through reloadDBInfo, then checks the schema.
     * The lock retry settings stay at the defaults of 150 retries and 200 ms.
     */
    protected GNVProcessStorageBase()
        throws GNVProcessException
    {
        mDBType = null;
        mDBDriver = null;
        mDBURL = null;
        mDBLogin = null;
        mDBPasswd = null;
        mDBDataSource = null;
        mConn = null;
        mbConnLocked = false;
        miLockRetryCount = 150;
        miLockRetryInterval = 200;
        mBundle = null;
        mLogLevels = (new int[] {
            16, 2, 4, 1, 8
        });
        // reloadDBInfo fills in the connection settings and the bundle, which verifyDatabase needs
        // next.
        reloadDBInfo();
        verifyDatabase();
    }

    /**
     * Bundle keys for the SQL statements. Each value resolves in mBundle to statement text for the
     * current database type.
     */
    protected static final String SQL_UPDATE_PID = "sql1";
    protected static final String SQL_GET_PID = "sql2";
    protected static final String SQL_INSERT_ENGINEINFO = "sql3";
    protected static final String SQL_GET_ENGINEINFO = "sql4";
    protected static final String SQL_INSERT_PROCESS = "sql5";
    protected static final String SQL_UPDATE_PROCESS = "sql6";
    protected static final String SQL_GET_PROCESS_STATS = "sql7";
    protected static final String SQL_GET_PROCESS_LIST = "sql8";
    protected static final String SQL_GET_PROCESS_DETAIL = "sql9";
    protected static final String SQL_LOCK_PROCESS = "sql10";
    protected static final String SQL_UNLOCK_PROCESS = "sql11";
    protected static final String SQL_INC_PIC = "sql12";
    protected static final String SQL_PROCESS_COMPLETE = "sql13";
    protected static final String SQL_INSERT_MSG = "sql14";
    protected static final String SQL_GET_MSG = "sql15";
    protected static final String SQL_UPDATE_MSG = "sql16";
    protected static final String SQL_GET_MSGNAMES = "sql17";
    protected static final String SQL_GET_RPCNT = "sql18";
    protected static final String SQL_INSERT_LOG = "sql19";
    protected static final String SQL_ADD_QUEUE = "sql20";
    protected static final String SQL_ADD_QUEUEa = "sql20a";
    protected static final String SQL_GET_QUEUE = "sql21";
    protected static final String SQL_REMOVE_QUEUE = "sql22";
    protected static final String SQL_GET_FULLQUEUE = "sql23";
    protected static final String SQL_GET_LOG = "sql24";
    protected static final String SQL_GET_TIMEDEVENTS = "sql25";
    protected static final String SQL_ADD_TIMEDEVENT = "sql26";
    protected static final String SQL_REMOVE_TIMEDEVENT = "sql27";
    protected static final String SQL_GET_ENGINE_VER = "sql28";
    protected static final String SQL_DEL_PROCESSINFO = "sql29";
    protected static final String SQL_RUNNING_SUBPROCESSES = "sql30";
    protected static final String SQL_UPDATE_TID = "sql31";
    protected static final String SQL_GET_TID = "sql32";
    protected static final String SQL_GET_CONTEXT = "sql34";
    protected static final String SQL_INSERT_ENGINEINFO2 = "sql35";
    protected static final String SQL_GET_QUEUE_BY_ADDRESSEE = "sql33";
    protected static final String SQL_REASSIGN_ALL_ACTIVITIES = "sql36";
    protected static final String SQL_REASSIGN_SPECIFIED_ACTIVITY = "sql37";
    protected static final String SQL_QUEUE_STATISTICS = "sql39";
    protected static final String SQL_LOCK_QUEUE_ACTIVITY = "sql40";
    protected static final String SQL_UNLOCK_QUEUE_ACTIVITY = "sql41";
    protected static final String SQL_GET_QUEUE_BY_PID = "sql42";
    protected static final String SQL_REMOVE_QUEUE_BY_PID = "sql43";
    protected static final String SQL_REMOVE_TIMEDEVENTS_FOR_PID = "sql44";
    protected static final String SQL_REMOVE_QUEUED_ACTIVITIES_FOR_PID = "sql45";
    protected static final String SQL_GET_ACTIVE_PROCESS_VERSION_LIST = "sql46";
    protected static final String SQL_INSERT_PROCESS_VERSION = "sql47";
    protected static final String SQL_INSERT_ACTIVE_VERSION = "sql48";
    protected static final String SQL_UPDATE_ACTIVE_VERSION = "sql49";
    protected static final String SQL_GET_PROCESS_DEFINITION = "sql50";
    protected static final String SQL_SET_VERSION_EXPIRY = "sql51";
    protected static final String SQL_UPDATE_PROCESS_VERSION = "sql52";
    /**
     * Compared with "ORA" to choose the binary binding and the upgrade path. It also serves as the
     * locale variant for the bundle.
     */
    protected String mDBType;
    protected String mDBDriver;
    protected String mDBURL;
    protected String mDBLogin;
    protected String mDBPasswd;
    /**
     * A non-empty name selects JNDI pooled connections. Null or empty selects the shared internal
     * connection.
     */
    protected String mDBDataSource;
    /**
     * The single internal connection. It is opened lazily and never closed by this class, only
     * locked and unlocked.
     */
    protected Connection mConn;
    /**
     * True while a caller holds mConn. It is read and written only inside methods synchronized on
     * this object.
     */
    protected boolean mbConnLocked;
    /**
     * The number of failed connection attempts getConnection tolerates before throwing. The total
     * number of attempts is this value plus one.
     */
    protected int miLockRetryCount;
    /**
     * The pause between connection attempts, in milliseconds, passed to Thread.sleep.
     */
    protected int miLockRetryInterval;
    /**
     * The chunk size for compressBytes and uncompressBytes. It limits only how much is copied per
     * pass, not the size of the data.
     */
    protected static int BUF_LENGTH = 1024;
    protected GNVResourceBundle mBundle;
    /**
     * The longest log message that log() stores unchanged. Longer ones are cut to this length
     * including the "..." suffix.
     */
    protected static int MAX_LOG_MESSAGE_LENGTH = 255;
    /**
     * The log level bits getEngineLogDoc tests against the filter. Their order sets the order of
     * the OR terms in its query.
     */
    protected int mLogLevels[];
    /**
     * Both values are static and public. verifyDatabase overwrites them whenever an instance is
     * constructed.
     */
    public static float DB_VERSION = 0.0F;
    public static float DB_BUNDLE = 0.0F;

}
