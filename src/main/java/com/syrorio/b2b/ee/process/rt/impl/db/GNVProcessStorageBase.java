/*
 * Stores a process engine's runtime state through JDBC and builds the XML reports that read it
 * back. The state covers process rows, compressed message and definition documents, queued
 * activities, timed events, log rows, process versions and cluster heartbeats. Its database
 * operations each fetch their SQL text by key from mBundle, take a connection from getConnection,
 * run one or a few statements and hand the connection back through releaseConnection in a finally
 * block. With a JNDI data source each call opens and closes its own connection; otherwise one
 * lazily opened connection is shared and guarded by mbConnLocked with wait and notify, so an
 * operation must release its connection before calling another operation that needs one. Both
 * constructors end in verifyDatabase, which rejects a schema whose stored version differs from the
 * bundle's.
 */
package com.syrorio.b2b.ee.process.rt.impl.db;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.ee.process.rt.GNVProcessConfig;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.GNVProcessMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.db.IGNVProcessStorage;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVFilterCriteria;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.GNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.impl.GNVProcessVersionEntry;
import com.syrorio.b2b.ee.process.rt.impl.GNVTimerTask;
import com.syrorio.b2b.ee.process.rt.impl.GNVTimerTaskFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVWebServiceReceiveRedirect;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xerces.parsers.DOMParser;
import javax.xml.parsers.DocumentBuilderFactory;
import org.xml.sax.InputSource;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
 * Fields are protected and the constructors are protected, so subclasses decide how an instance is
 * created and can adjust connection settings, retry limits and the SQL bundle.
 */
public class GNVProcessStorageBase implements IGNVProcessStorage {
   /**
    * Connection settings, filled either from constructor arguments or from GNVProcessConfig by
    * reloadDBInfo. A non-empty mDBDataSource makes getConnection use a JNDI lookup; otherwise
    * mDBDriver, mDBURL, mDBLogin and mDBPasswd open the shared connection.
    */
   protected String   mDBType = null;
   protected String   mDBDriver = null;
   protected String   mDBURL = null;
   protected String   mDBLogin = null;
   protected String   mDBPasswd = null;
   protected String   mDBDataSource = null;
   /**
    * The shared connection used when no data source is configured; initDBConnection opens it the
    * first time getInternalConnection is called, and later callers reuse it.
    */
   protected Connection mConn = null;
   /**
    * True while some caller holds mConn. getInternalConnection waits until it is false and
    * releaseInternalConnection clears it. The flag does not record which thread holds it, so a
    * thread that holds mConn and asks for a connection again waits on itself.
    */
   protected boolean    mbConnLocked = false;
   /**
    * Retry limits for getConnection: failed attempts are retried up to this count, sleeping
    * miLockRetryInterval milliseconds between them. The first constructor replaces both defaults
    * from GNVProcessConfig; the engine-only constructor keeps them. With the defaults, 150 sleeps
    * of 200 ms add up to 30 seconds before the 151st failure throws.
    */
   protected int miLockRetryCount = 150;
   protected int miLockRetryInterval = 200;
   /**
    * Chunk size for the Deflater and Inflater loops; it limits each pass, not the size of the data
    * being compressed or inflated.
    */
   protected static int BUF_LENGTH = 1024;
   /**
    * Resolves the SQL_* keys and the "version" key to text. It stays null until a constructor or
    * reloadDBInfo loads it, and the database methods depend on it.
    */
   protected GNVResourceBundle mBundle = null;
   /**
    * Longest log text written by log. Longer text is cut to 252 characters followed by "...", so
    * the stored value is exactly 255 characters long.
    */
   protected static int MAX_LOG_MESSAGE_LENGTH = 255;

   /**
    * Keys into mBundle, each naming one SQL statement; the statement's placeholders must match the
    * order of the set* calls in the method that uses the key. SQL_GET_PROCESS_STATS also serves as
    * the prefix of the optional ".pre.N" and ".post.N" keys read by getProcessStatsDoc.
    */
   protected static final String SQL_UPDATE_PID                       = "sql1";
   protected static final String SQL_GET_PID                          = "sql2";
   protected static final String SQL_INSERT_ENGINEINFO                = "sql3";
   protected static final String SQL_GET_ENGINEINFO                   = "sql4";
   protected static final String SQL_INSERT_PROCESS                   = "sql5";
   protected static final String SQL_UPDATE_PROCESS                   = "sql6";
   protected static final String SQL_GET_PROCESS_STATS                = "sql7";
   protected static final String SQL_GET_PROCESS_LIST                 = "sql8";
   protected static final String SQL_GET_PROCESS_DETAIL               = "sql9";
   protected static final String SQL_LOCK_PROCESS                     = "sql10";
   protected static final String SQL_UNLOCK_PROCESS                   = "sql11";
   protected static final String SQL_INC_PIC                          = "sql12";
   protected static final String SQL_PROCESS_COMPLETE                 = "sql13";
   protected static final String SQL_INSERT_MSG                       = "sql14";
   protected static final String SQL_GET_MSG                          = "sql15";
   protected static final String SQL_UPDATE_MSG                       = "sql16";
   protected static final String SQL_GET_MSGNAMES                     = "sql17";
   protected static final String SQL_GET_RPCNT                        = "sql18";
   protected static final String SQL_INSERT_LOG                       = "sql19";
   protected static final String SQL_ADD_QUEUE                        = "sql20";
   /**
    * Variant of SQL_ADD_QUEUE that addQueuedActivity picks when the activity has no expire date;
    * it takes eight parameters instead of nine.
    */
   protected static final String SQL_ADD_QUEUEa                       = "sql20a";
   protected static final String SQL_GET_QUEUE                        = "sql21";
   protected static final String SQL_REMOVE_QUEUE                     = "sql22";
   protected static final String SQL_GET_FULLQUEUE                    = "sql23";
   protected static final String SQL_GET_LOG                          = "sql24";
   protected static final String SQL_GET_TIMEDEVENTS                  = "sql25";
   protected static final String SQL_ADD_TIMEDEVENT                   = "sql26";
   protected static final String SQL_REMOVE_TIMEDEVENT                = "sql27";
   protected static final String SQL_GET_ENGINE_VER                   = "sql28";
   protected static final String SQL_DEL_PROCESSINFO                  = "sql29";
   protected static final String SQL_RUNNING_SUBPROCESSES             = "sql30";
   protected static final String SQL_UPDATE_TID                       = "sql31";
   protected static final String SQL_GET_TID                          = "sql32";
   protected static final String SQL_GET_CONTEXT                      = "sql34";
   protected static final String SQL_INSERT_ENGINEINFO2               = "sql35";
   protected static final String SQL_GET_QUEUE_BY_ADDRESSEE           = "sql33";
   protected static final String SQL_REASSIGN_ALL_ACTIVITIES          = "sql36";
   protected static final String SQL_REASSIGN_SPECIFIED_ACTIVITY      = "sql37";
   protected static final String SQL_QUEUE_STATISTICS                 = "sql39";
   protected static final String SQL_LOCK_QUEUE_ACTIVITY              = "sql40";
   protected static final String SQL_UNLOCK_QUEUE_ACTIVITY            = "sql41";
   protected static final String SQL_GET_QUEUE_BY_PID                 = "sql42";
   protected static final String SQL_REMOVE_QUEUE_BY_PID              = "sql43";
   protected static final String SQL_REMOVE_TIMEDEVENTS_FOR_PID       = "sql44";
   protected static final String SQL_REMOVE_QUEUED_ACTIVITIES_FOR_PID = "sql45";
   protected static final String SQL_GET_ACTIVE_PROCESS_VERSION_LIST  = "sql46";
   protected static final String SQL_INSERT_PROCESS_VERSION           = "sql47";
   protected static final String SQL_INSERT_ACTIVE_VERSION            = "sql48";
   protected static final String SQL_UPDATE_ACTIVE_VERSION            = "sql49";
   protected static final String SQL_GET_PROCESS_DEFINITION           = "sql50";
   protected static final String SQL_SET_VERSION_EXPIRY               = "sql51";
   protected static final String SQL_UPDATE_PROCESS_VERSION           = "sql52";
   protected static final String SQL_ADD_ENGINE_TO_CLUSTER            = "sql53";
   protected static final String SQL_REMOVE_ENGINE_FROM_CLUSTER       = "sql54";
   protected static final String SQL_SET_CLUSTERED_ENGINE_STARTTIME   = "sql55";
   protected static final String SQL_SET_CLUSTERED_ENGINE_SHUTDOWNTIME= "sql56";
   protected static final String SQL_SET_CLUSTERED_ENGINE_HEARTBEAT   = "sql57";
   protected static final String SQL_GET_CLUSTERED_ENGINE_HEARTBEATS  = "sql58";
   protected static final String SQL_GET_ORPHANED_PROCESSES           = "sql59";
   protected static final String SQL_SET_PROCESS_ORPHANED             = "sql60";
   protected static final String SQL_SET_PROCESS_ENGINENAME           = "sql61";
   protected static final String SQL_IS_ENGINE_RUNNING_PROCESS        = "sql62";
   protected static final String SQL_ADD_RECEIVE_REDIRECT             = "sql63";
   protected static final String SQL_DELETE_RECEIVE_REDIRECT          = "sql64";
   protected static final String SQL_GET_REDIRECTED_WS_RECEIVES       = "sql65";
   protected static final String SQL_SET_HEARTBEATTIME                = "sql66";
   protected static final String SQL_GET_HEARTBEATTIME                = "sql67";
   protected static final String SQL_SET_HEARTBEATFACTOR              = "sql68";
   protected static final String SQL_GET_HEARTBEATFACTOR              = "sql69";
   protected static final String SQL_GET_HEARTBEATTIMEOUT             = "sql70";
   protected static final String SQL_IS_ENGINE_IN_CLUSTER             = "sql71";
   protected static final String SQL_GET_ENGINE_PROCESSES             = "sql72";
   protected static final String SQL_GET_CLUSTERED_ENGINE_INFO        = "sql73";
   protected static final String SQL_GET_ACTIVE_PROCESS_CNT_FOR_ENGINE= "sql74";
   protected static final String SQL_GET_CALCULATE_SECONDS_TIL_FAILOVER= "sql75";
   protected static final String SQL_SET_HEARTBEAT_PROPERTIES         = "sql76";
   protected static final String SQL_UPDATE_PROCESS_ENGINENAME        = "sql77";
   protected static final String SQL_GET_ENGINE_HEARTBEAT             = "sql78";
   
   /**
    * Engine this storage serves. Its name is stamped on new process rows, compared against failed
    * engines in cleanupForFailedEngine and bound by updateProcessEngineName, and it receives the
    * cluster log messages.
    */
   protected IGNVEngine mEngine = null;
   
   /**
    * Bit masks tried in this order by getEngineLogDoc. Each mask that is set in the filter's log
    * level becomes one LogLevel= term, so this order also fixes the order of the OR terms in the
    * generated SQL.
    */
   protected int[] mLogLevels = { 16, 2, 4, 1, 32, 8 };

   /**
    * Static and public, so the values from the last successful verifyDatabase are shared by all
    * instances loaded by the same class loader; they stay 0 until a verification succeeds.
    */
   public  static float DB_VERSION = 0;
   public  static float DB_BUNDLE = 0;

   /**
    * Takes the connection settings as arguments. A failure while loading the bundle or reading the
    * retry settings is wrapped as rtPROCESS020001. verifyDatabase runs outside the try, so its own
    * error codes reach the caller unwrapped.
    */
   protected GNVProcessStorageBase(IGNVEngine engine, String type, String datasource,String driver, String url, String login, String password) throws GNVProcessException {
      try {
         mEngine = engine;
         mDBType = type;
		 mDBDataSource = datasource;
         mDBDriver = driver;
         mDBURL = url;
         mDBLogin = login;
         mDBPasswd = password;
         
         // The database type is passed as the locale variant of the bundle lookup, and every SQL_*
         // key is then resolved through the bundle loaded here.
         mBundle = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.process.rt.sql.DBResource", new Locale("en", "US", mDBType));
         GNVProcessConfig config = new GNVProcessConfig();
         miLockRetryCount = config.getLockRetryCount();
         miLockRetryInterval = config.getLockRetryInterval();
      }
      catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020001", e);
      }

      verifyDatabase();
   }
   
   /**
    * Reads all connection settings from GNVProcessConfig instead of taking arguments. Unlike the
    * other constructor, it leaves miLockRetryCount and miLockRetryInterval at their field
    * defaults.
    */
   protected GNVProcessStorageBase(IGNVEngine engine) throws GNVProcessException {
      mEngine = engine;
      reloadDBInfo();
      verifyDatabase();
   }

   /**
    * Reloads the settings and the bundle from a new GNVProcessConfig. The new settings apply only
    * to connections opened after this call; an mConn that is already open keeps being reused by
    * getInternalConnection.
    */
   public void reloadDBInfo() throws GNVProcessException {
      try {
          GNVProcessConfig config = new GNVProcessConfig();

		  mDBType = config.getDatabaseType();
          mDBDataSource = config.getDatabaseDataSource();
		  mDBDriver = config.getDatabaseDriver();
		  mDBURL = config.getDatabaseURL();
		  mDBLogin = config.getDatabaseLogin();
		  mDBPasswd = config.getDatabasePassword();
	  
		  mBundle = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.process.rt.sql.DBResource", new Locale("en", "US", mDBType));

      }
      catch (GNVException e) {
		  throw new GNVProcessException("rtPROCESS020001", e);
      }
   }
	

   /**
    * Hands out process ids from a counter kept in the database. The update and the read run in one
    * transaction with auto-commit off, so they are committed together, or rolled back when the
    * read finds no row. A missing row and a SQL error both leave pid at -1 and end in
    * rtPROCESS020002.
    */
   public long getNextPID() throws GNVProcessException {
      Connection conn = getConnection();
      Statement statUpd = null;
      ResultSet result;
      long pid = -1;
      SQLException dbError = null;
      try {
         conn.setAutoCommit(false);
         statUpd = conn.createStatement();
         statUpd.executeUpdate(mBundle.getString(SQL_UPDATE_PID));
         result = statUpd.executeQuery(mBundle.getString(SQL_GET_PID));
         if (result.next()) {
            pid = result.getLong("LastProcessID");
            conn.commit();
            result.close();
            conn.setAutoCommit(true);
         } else {
            conn.rollback();
            conn.setAutoCommit(true);
         }
      } catch (SQLException e) {
         try {conn.rollback();}catch (SQLException e2){}
         
         dbError = e;
      } finally {
         // Auto-commit is switched back on in the finally block as well, because the connection is
         // either the shared mConn or goes back to the data source, and the other operations here
         // run single statements without committing.
         try { conn.setAutoCommit(true); } catch (SQLException e){}
         try { if (statUpd != null) statUpd.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
      // The error is logged only after releaseConnection, because log takes its own connection
      // and, with the shared connection, would otherwise wait on the lock this method still holds.
      // If log itself fails, its exception propagates instead of rtPROCESS020002.
      if (dbError != null) log(-1, "", "Database error: " + dbError.toString(), 4);
      if (pid > -1) {   
         return pid;
      } else {
         throw new GNVProcessException("rtPROCESS020002");
      }
   }

   /**
    * Uses the same update-then-read counter scheme as getNextPID, here for timed event ids, but it
    * is synchronized and recovers differently. When the read returns no row it rolls back, inserts
    * a new engine info row on the same connection with auto-commit restored, and returns 1. Any
    * exception, including one from that insert, becomes rtPROCESS020020.
    */
   public synchronized long getNextTID() throws GNVProcessException {
      Connection conn = getConnection();
      Statement statUpd = null;
      ResultSet result;
      long tid = -1;
      try {
         conn.setAutoCommit(false);
         statUpd = conn.createStatement();
         statUpd.executeUpdate(mBundle.getString(SQL_UPDATE_TID));
         result = statUpd.executeQuery(mBundle.getString(SQL_GET_TID));
         if (result.next() == false) {
            conn.rollback();
            result.close();
            statUpd.close();
            conn.setAutoCommit(true);
            
            // Seeds the engine info row. The 60 and 10 bound here are the same fallbacks that
            // getHeartbeatTime and getHeartbeatFactor return when they find no row, and parameter
            // 3 is the version of the engine returned by GNVEngineFactory.
            PreparedStatement statement = conn.prepareStatement(mBundle.getString(SQL_INSERT_ENGINEINFO));
            statement.setInt(1, 0);
            statement.setInt(2, 0);
            statement.setFloat(3, GNVEngineFactory.getEngine().getVersion());
            statement.setInt(4, 1);
            statement.setInt(5, 0);
            statement.setInt(6, 60);
            statement.setInt(7, 10);
            
            statement.executeUpdate();
            statement.close();
            tid = 1;
         } else {
            tid = result.getLong("LastTimedEventID");
            conn.commit();
            result.close();
            conn.setAutoCommit(true);
         }
      } catch (Exception e) {
         try {conn.rollback();}catch (SQLException e2){}
         throw new GNVProcessException("rtPROCESS020020", e);
      } finally {
         try { conn.setAutoCommit(true); } catch (SQLException e){}
         try { if (statUpd != null) statUpd.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
      return tid;
   }

   /** 
    * Add a process.
    * 
    * @param process The process to add.
    */
   public void addProcess(IGNVProcess process) throws GNVProcessException {
      // Inserts the process row with ten bound values; the id, parent id and state come from the
      // process object, and the owning engine's name is bound last.
      Connection conn = getConnection();
      PreparedStatement  statement = null;
      try{
         statement = conn.prepareStatement(mBundle.getString(SQL_INSERT_PROCESS));
         statement.setString(1, process.getName());
         statement.setLong(2, process.getId());
         statement.setFloat(3, process.getVersion());
         statement.setLong(4, process.getParentId());
         statement.setInt(5, process.getState());
         // One Timestamp made from the process's creation date is bound to both parameter 6 and
         // parameter 7, so the two columns start out equal.
         Timestamp ts = new Timestamp(process.getCreationDate().getTime());
         statement.setTimestamp(6, ts);
         statement.setTimestamp(7, ts);
         statement.setInt(8, 0);
         statement.setString(9, process.getContext());
         statement.setString(10,mEngine.getEngineName());
         statement.executeUpdate();
      } catch (Exception e) {
          throw new GNVProcessException("rtPROCESS020003", e);
      } finally {
          try{ if (statement != null) statement.close();} catch(SQLException e){}
          releaseConnection(conn);
      }
      // Runs only after the insert succeeded and its connection was released, because
      // incrementProcessInstanceCount takes its own connection; a failed insert throws before
      // reaching this line.
      incrementProcessInstanceCount();
   }

   /** 
    * Update a process.
    * 
    * @param process The process to update.
    */
   public void updateProcess(IGNVProcess process) throws GNVProcessException {
      // Writes only the state and a timestamp from the local clock, keyed by process id. A process
      // with no row changes nothing and raises no error, since the update count is not checked.
      Connection conn = getConnection();
      PreparedStatement statement = null;
      try{
         Timestamp ts = new Timestamp(System.currentTimeMillis());
         statement = conn.prepareStatement(mBundle.getString(SQL_UPDATE_PROCESS));
         statement.setInt(1, process.getState());
         statement.setTimestamp(2, ts);
         statement.setLong(3, process.getId());
         statement.executeUpdate();
      } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020004", e);
      } finally {
         try { if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
   }

	/** 
	 * Lock a process.
	 * 
	 * @param lockId The lockId that the process is locked with.
	 */
	public boolean lockProcess(int lockId, long pid) throws GNVProcessException {
		// Reports success only when exactly one row changed, so the bundled SQL decides whether
		// the lock can be taken. Zero rows, or more than one, return false rather than throwing.
		Connection conn = getConnection();
		PreparedStatement statement = null;
		int iLockUpDel = -1;
		try {         
			statement = conn.prepareStatement(mBundle.getString(SQL_LOCK_PROCESS));
			statement.setInt(1, lockId);
			statement.setLong(2, pid);
			iLockUpDel = statement.executeUpdate();
		} catch (Exception e) {
		 throw new GNVProcessException("rtPROCESS020005", e);
		} finally {
			try { if (statement != null) statement.close(); } catch (SQLException e){}
			releaseConnection(conn);
		}
        return (iLockUpDel == 1);
	}

	/** 
	 * UnLock a process.
	 * 
	 * @param iPid The pId that the process is locked with.
	 */
	public void unlockProcess(long iPid) throws GNVProcessException {
		// Clears the lock using the process id alone, whatever lockId set it; a count of zero
		// changed rows is not reported.
		Connection conn = getConnection();
		PreparedStatement statement = null;
		try {
			statement = conn.prepareStatement(mBundle.getString(SQL_UNLOCK_PROCESS));
			statement.setLong(1, iPid);
			statement.executeUpdate();
		} catch (Exception e) {
			throw new GNVProcessException("rtPROCESS020006", e);
		} finally {
			try { if (statement != null) statement.close(); } catch (SQLException e){}
			releaseConnection(conn);
		}
	}

   /**
    * Flag a process as complete in the database.
    * 
    * @param pid The id of the process.
    */
   public void processCompleted(long pid) throws GNVProcessException {
      // Runs the completion statement with no bound parameters. A failure is reported as
      // rtPROCESS020007, the same code incrementProcessInstanceCount uses.
      Connection conn = getConnection();
      Statement statUpd = null;
      try{
         statUpd = conn.createStatement();
         statUpd.executeUpdate(mBundle.getString(SQL_PROCESS_COMPLETE));
      } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020007", e);
      } finally {
         try { if (statUpd != null) statUpd.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
   }

   /**
    * Increment process instance count in the database.
    */
   public void incrementProcessInstanceCount() throws GNVProcessException {
      // Runs the counter statement with no parameters. addProcess calls it once after each
      // successful insert.
      Connection conn = getConnection();
      Statement statUpd = null;
      try {
         statUpd = conn.createStatement();
         statUpd.executeUpdate(mBundle.getString(SQL_INC_PIC));
      } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020007", e);
      } finally {
         try { if (statUpd != null) statUpd.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
   }

   /** 
    * Add a message.
    * 
    * @param msg The message to add.
    */
   public void addMessage(IGNVMessage msg) throws GNVProcessException {
       // Works as an upsert. The row is inserted first, and if the insert throws a SQLException
       // the same message is written again through updateMessage. Only the update's failure
       // reaches the caller, and a null message does nothing.
       Connection conn = null;
       PreparedStatement statementInsert = null;
       GNVProcessException ex = null;

       if (msg != null) {
          // Serializing and compressing happen before a connection is taken, so the shared
          // connection is not held during that work. toXML text is turned into bytes with the
          // platform default charset.
          byte[] compressed = compressBytes(msg.toXML().getBytes());
          Timestamp ts = new Timestamp(msg.getCreationDate().getTime());
          conn = getConnection();
          try {
             statementInsert = conn.prepareStatement(mBundle.getString(SQL_INSERT_MSG));
             statementInsert.setString(1, msg.getName());
             statementInsert.setLong(2, msg.getProcessId());
             // For type "ORA" the compressed bytes are bound as a stream with an explicit length;
             // other types take them as a byte array. updateMessage and
             // setProcessVersionDefinition repeat this same choice.
             if("ORA".equals(getType())) {
                 ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
                 statementInsert.setBinaryStream(3, bais, (int)compressed.length);
             }
             else {
                 statementInsert.setBytes(3,compressed);
             }
             // Parameters 4 and 5 both receive the message's creation date, not the current time.
             statementInsert.setTimestamp(4, ts);
             statementInsert.setTimestamp(5, ts);
             statementInsert.executeUpdate();
          } catch (SQLException e) {
             ex = new GNVProcessException("rtPROCESS020008", e);
          } finally {
             try { if (statementInsert != null) statementInsert.close(); } catch (SQLException e){}
             releaseConnection(conn);
          }
          
          // The fallback runs only after the insert's connection has been released, because
          // updateMessage takes its own. The insert's error is dropped, so a successful update
          // ends the call quietly.
          if (ex != null) {
             ex = null;
             try {
                 updateMessage(msg);
             } catch (GNVProcessException e) {
                 ex = e;
             }
          }
       }
       if (ex != null) throw ex;
   }

   /** 
    * Update a message.
    * 
    * @param msg The message to update.
    */
   public void updateMessage(IGNVMessage msg) throws GNVProcessException {
       // Overwrites the stored document of the message that has the same process id and name, and
       // stamps the current local time. Zero matched rows is not reported, so a message that was
       // never inserted stays missing.
       Connection conn = getConnection();
       PreparedStatement statementUpdate = null;
       try {
           statementUpdate = conn.prepareStatement(mBundle.getString(SQL_UPDATE_MSG));
           // update the message
           byte[] compressed = compressBytes(msg.toXML().getBytes());
           if("ORA".equals(getType())) {
               ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
               statementUpdate.setBinaryStream(1, bais, (int)compressed.length);
           }
           else {
               statementUpdate.setBytes(1,compressed);
           }
           statementUpdate.setTimestamp(2,new Timestamp(System.currentTimeMillis()) );
           statementUpdate.setLong(3, msg.getProcessId());
           statementUpdate.setString(4, msg.getName());
           statementUpdate.executeUpdate();
       } catch (Exception e) {
           throw new GNVProcessException("rtPROCESS020009", e);
       } finally {
           try { if (statementUpdate != null) statementUpdate.close(); } catch (SQLException e){}
           releaseConnection(conn);
       }
   }
   
   /**
    * Get message xml
    * 
    * @param pid The id of the process.
    * @param name The name of the message to get.
    */
   public byte[] getMessage(long pid, String name) throws GNVProcessException {
		// Returns the decompressed document bytes, or null when no row matches. Corrupt stored
		// data fails in uncompressBytes and surfaces as rtPROCESS020010.
		Connection conn = getConnection();
		PreparedStatement statement = null;
		byte[] doc = null;
		try {
			statement = conn.prepareStatement(mBundle.getString(SQL_GET_MSG));
			statement.setLong(1,pid);
			statement.setString(2,name);
			ResultSet result = statement.executeQuery();
			if (result.next()) {
			   doc = uncompressBytes(result.getBytes("Document"));
			}
		} catch (Exception e) {
		   throw new GNVProcessException("rtPROCESS020010", e);
		} finally {
			try { if (statement != null) statement.close(); } catch (SQLException e){}
			releaseConnection(conn);
		}
		return doc;
   }

   /**
    * Get the Enumeration of running processes.
    * 
    * @return An enumeration of running process instances.
    */
   public Enumeration getRunningProcesses() throws GNVProcessException {
      // Collects the ProcessID column of each returned row as a Long. An empty result gives an
      // empty enumeration.
      Vector vector = new Vector();
      Connection conn = getConnection();
      Statement statement = null;
      ResultSet result = null;
      try{
         statement = conn.createStatement();
         result = statement.executeQuery(mBundle.getString(SQL_GET_RPCNT));
         while (result.next()) {
            vector.addElement(new Long(result.getLong("ProcessID")));
         }
      } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020011", e);
      } finally {
         try { if (result != null) result.close(); 
               if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
      if (vector != null) {
         return vector.elements();
      } else {
         return null;
      }      
   }
   
   /**
    * Get the Enumeration of running subprocesses.
    * 
    * @param parentId The parent of the subprocess.
    * @return An enumeration of running process instances.
    */
   public Enumeration getRunningSubprocesses(long parentId) throws GNVProcessException {
     // Collects ids the same way as getRunningProcesses, with the parent id bound as the only
     // parameter; both methods report failures as rtPROCESS020011.
     Vector vector = new Vector();
     Connection conn = getConnection();
     PreparedStatement statement = null;
     ResultSet result = null;
     try{
       statement = conn.prepareStatement(mBundle.getString(SQL_RUNNING_SUBPROCESSES));
       statement.setLong(1, parentId);
       result = statement.executeQuery();
       while (result.next()) {
          vector.addElement(new Long(result.getLong("ProcessID")));
       }
     } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020011", e);
     } finally {
         try { if (result != null) result.close(); 
               if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
     }
     if (vector != null) {
         return vector.elements();
     } else {
         return null;
     }      
   }

   /**
    * Add an activity into the queue.
    * 
    * @param correlationId The correlation id.
    * @param queuedActivity The queued activity.
    */
   public void addQueuedActivity(String correlationId, IGNVPendingActivityRecord queuedActivity) throws GNVProcessException {
     // Picks the statement by whether the activity has an expire date, because sql20a has no ninth
     // placeholder for one. Parameters 1 to 8 are bound the same way for both statements.
     Connection conn = getConnection();
     PreparedStatement statement = null;
        
     try {
       if (queuedActivity.getExpireDate() == null) {
         statement = conn.prepareStatement(mBundle.getString(SQL_ADD_QUEUEa));
       } else {
         statement = conn.prepareStatement(mBundle.getString(SQL_ADD_QUEUE));
       }
       statement.setLong(1, queuedActivity.getProcessId());
       statement.setString(2, queuedActivity.getActivityName());
       statement.setString(3, correlationId);
       statement.setString(4, queuedActivity.getAddressee());
       // A priority that is null or not an integer, such as "high", makes parseInt throw, and the
       // priority is stored as 5 instead.
       try {
           statement.setInt(5, Integer.parseInt(queuedActivity.getPriority()));
       } catch (Exception e) {
           statement.setInt(5, 5);
       }
       statement.setString(6, queuedActivity.getProcessName());
       // The input message must not be null. Its name is read here, and the NullPointerException
       // from a missing message is not a SQLException, so it escapes unwrapped.
       statement.setString(7, queuedActivity.getInputMessage().getName());
       Timestamp ts = null;
       // A missing creation date is bound as SQL NULL through a null Timestamp.
       Date createDate = queuedActivity.getCreationDate();
       if (createDate != null)
           ts = new Timestamp(createDate.getTime());
       statement.setTimestamp(8, ts);
         
       if (queuedActivity.getExpireDate() != null) {
         ts = new Timestamp(queuedActivity.getExpireDate().getTime());
         statement.setTimestamp(9, ts);
       }
       statement.execute();
     } catch (SQLException e) {
         throw new GNVProcessException("rtPROCESS020012", e);
     } finally {
         try { if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
     }
   }

   /**
    * Get pending actiity records for a particular addressee.
    * 
    * @param addressee The addresee value.
    * @return A vector of matching queue records.
    */
   public Vector getQueuedActivitiesForAddressee(String addressee) throws GNVProcessException {
      // Builds one GNVPendingActivityRecord per matching row. The priority is turned back into a
      // string, and the input message is a GNVMessage carrying only its name, because doc stays
      // null. Returning from inside the try still runs the finally block that releases the
      // connection.
      Document doc = null;
      Vector vector = new Vector();
      Connection conn = getConnection();
      PreparedStatement statement = null;
      ResultSet result = null;
      IGNVPendingActivityRecord record = null;
      try {
         statement = conn.prepareStatement(mBundle.getString(SQL_GET_QUEUE_BY_ADDRESSEE));
         statement.setString(1, addressee);
         result = statement.executeQuery();
         while (result.next()) {
            long pid = result.getInt("ProcessID");
            record = new GNVPendingActivityRecord(pid, result.getString("ProcessName"), result.getString("ActivityName"),
                                                  result.getString("CorrelationID"), result.getString("Addressee"),
                                                  new StringBuffer().append("").append(result.getInt("Priority")).toString(),
                                                  result.getTimestamp("CreateDateTime"), result.getTimestamp("ExpireDateTime"),
                                                  result.getString("LockedBy"), result.getTimestamp("LockUntil"),
                                                  new GNVMessage(pid, result.getString("InputMessage"), -1, doc));
            vector.add(record);            
         }

         return vector;         
      } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020011", e);
      } finally {
         try { 
            if (result != null) result.close();
            if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
   }

   /**
    * Reassign queued activities from one addressee to another.
    * 
    * @param fromAddressee The original addressee.
    * @param toAddressee The new addressee.
    */
   public void reassignQueuedActivities(String fromAddressee, String toAddressee) throws GNVProcessException {
      // Rebinds queued activities from fromAddressee to toAddressee through one statement, with
      // the new addressee bound first. No moved rows is not an error.
      Connection conn = getConnection();
      PreparedStatement statement = null;
      try{
         statement = conn.prepareStatement(mBundle.getString(SQL_REASSIGN_ALL_ACTIVITIES));
         statement.setString(1, toAddressee);
         statement.setString(2, fromAddressee);
         statement.executeUpdate();
      } catch (Exception e) {
         // The stack trace also goes to standard error before the exception is wrapped.
         e.printStackTrace();
         throw new GNVProcessException("rtPROCESS020009", e);
      } finally {
         try { if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
   }

   /**
    * Reassign queued activity from one addressee to another.
    * 
    * @param fromAddressee The original addressee.
    * @param toAddressee The new addressee.
    * @param pid The process id.
    * @param activityName The activity name.
    */
   public void reassignQueuedActivity(String fromAddressee, String toAddressee, long pid, String activityName) throws GNVProcessException {
       // Does the same as reassignQueuedActivities, narrowed by process id and activity name. Its
       // error code, rtPROCESS020009, is shared with updateMessage.
       Connection conn = getConnection();
       PreparedStatement statement = null;
       try {
           statement = conn.prepareStatement(mBundle.getString(SQL_REASSIGN_SPECIFIED_ACTIVITY));
           statement.setString(1, toAddressee);
           statement.setString(2, fromAddressee);
           statement.setLong(3, pid);
           statement.setString(4, activityName);
           statement.executeUpdate();
       } catch (Exception e) {
           throw new GNVProcessException("rtPROCESS020009", e);
       } finally {
           try { if (statement != null) statement.close(); } catch (SQLException e){}
           releaseConnection(conn);
       }
   }

   /**
    * Lock a queued activity from the queue using the pid and activity name.
    * 
    * @param lockedBy The "username" which locks the activity.
    * @param lockUntil The time (in milliseconds) until which the queued
    * activity stays locked.
    * @param pid The process id.
    * @param activityName The activity name.
    */
   public void lockQueuedActivity(String lockedBy, long lockUntil, long pid, String activityName) throws GNVProcessException {
      // lockedBy is bound twice, as parameters 1 and 5, and the current local time is bound as
      // parameter 6. lockUntil is an absolute time in milliseconds since the epoch and is
      // converted directly to a Timestamp, not added to the current time.
      Connection conn = getConnection();
      PreparedStatement statement = null;
      try{
         statement = conn.prepareStatement(mBundle.getString(SQL_LOCK_QUEUE_ACTIVITY));
         statement.setString(1, lockedBy);
         statement.setTimestamp(2, new Timestamp(lockUntil));
         statement.setLong(3, pid);
         statement.setString(4, activityName);
         statement.setString(5, lockedBy);
         statement.setTimestamp(6, new Timestamp(System.currentTimeMillis()));

         statement.executeUpdate();

         // if queued activity not found, throw an exception
         if (statement.getUpdateCount() != 1) {
            // This exception is itself caught by the catch below, so callers receive
            // rtPROCESS026002 with rtPROCESS026001 as its cause. An update count of 0 takes this
            // path, and so does a count of 2 or more.
            throw new GNVProcessException("rtPROCESS026001");
         }
      } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS026002", e);
      } finally {
         try { if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
   }

   /**
    * Unlock a queued activity from queue using the pid and activity name.
    * 
    * @param pid The process id.
    * @param activityName The activity name.
    */
   public void unlockQueuedActivity(long pid, String activityName) throws GNVProcessException {
      // Clears the lock of the activity identified by process id and name, without checking who
      // holds it or how many rows changed.
      Connection conn = getConnection();
      PreparedStatement statement = null;
      try{
         statement = conn.prepareStatement(mBundle.getString(SQL_UNLOCK_QUEUE_ACTIVITY));
         statement.setLong(1, pid);
         statement.setString(2, activityName);
         statement.executeUpdate();
       } catch (Exception e) {
           throw new GNVProcessException("rtPROCESS020009", e);
       } finally {
           try { if (statement != null) statement.close(); } catch (SQLException e){}
           releaseConnection(conn);
       }
   }

   /**
    * Add a timerId into the database
    * 
    * @param timerId The timer id.
    * @param pendingTimer The pending timer task to add.
    */
   public synchronized void addTimedEvent(long timerId, GNVTimerTask pendingTimer) throws GNVProcessException {
      // Stores the start time and the end time, start + period, rather than the period itself;
      // getTimedEvents subtracts the two to get the period back. For a task starting at
      // millisecond S with a period of 30000, the two columns hold S and S + 30000.
      Connection conn = getConnection();
      PreparedStatement statement = null;
      try {
         statement = conn.prepareStatement(mBundle.getString(SQL_ADD_TIMEDEVENT));
         statement.setLong(1, timerId);
         statement.setLong(2, pendingTimer.getProcessId());
         statement.setString(3, pendingTimer.getActivityName());
         Timestamp st = new Timestamp(pendingTimer.getStartTime());
         statement.setTimestamp(4, st);
         st = new Timestamp(pendingTimer.getStartTime() + pendingTimer.getPeriod());
         statement.setTimestamp(5, st);
         statement.setInt(6, pendingTimer.getType());
         statement.execute();
      } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020017", e);
      } finally {
         try { if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
   }

   /**
    * Remove tid from database.
    * 
    * @param timerId The timerId tid to remove.
    */
   public synchronized void removeTimedEvent(long timerId) throws GNVProcessException {
      // Deletes by timer id only. Removing an id that has no row is not an error.
      Connection conn = getConnection();
      PreparedStatement statement = null;
      try {
         statement = conn.prepareStatement(mBundle.getString(SQL_REMOVE_TIMEDEVENT));
         statement.setLong(1, timerId);
         statement.execute();
      } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020019", e);
      } finally {
         try { if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
   }

   /**
	* Remove timed events from database for process id.
	* 
	* @param pid The pid to remove.
	*/
   public void removeTimedEvents(long pid) throws GNVProcessException {
	  // Deletes the timed events of one process. The pid is passed as an argument of
	  // rtPROCESS020023, so the error message names it.
	  Connection conn = getConnection();
	  PreparedStatement statement = null;
	  try{
		  statement = conn.prepareStatement(mBundle.getString(SQL_REMOVE_TIMEDEVENTS_FOR_PID));
		  statement.setLong(1, pid);
		  statement.execute();
	  } catch (Exception e) {
		  throw new GNVProcessException("rtPROCESS020023", new String[] {new Long(pid).toString()}, e);
	  } finally {
		  try { if (statement != null) statement.close(); } catch (SQLException e){}
		  releaseConnection(conn);
	  }
   }

   /**
	* Get timed events for pid.
	* 
	* @param pid The pid to get time event for.
	*/
   public synchronized Vector getTimedEvents(long pid) throws GNVProcessException {
	  // Rebuilds each stored row into a task through GNVTimerTaskFactory, passing the timer type,
	  // timer id, process id, activity name, the period derived from ExpireTime minus StartTime,
	  // and the start time. The method is synchronized like addTimedEvent and removeTimedEvent, so
	  // the three never run at the same time on one instance.
	  Vector vector = new Vector();
	  Connection conn = getConnection();
	  PreparedStatement statement = null;
	  ResultSet result = null;
	  try {
		  statement = conn.prepareStatement(mBundle.getString(SQL_GET_TIMEDEVENTS));
		  statement.setLong(1, pid);
		  result = statement.executeQuery();
        
		  while (result.next()) {
			  Timestamp startTime = result.getTimestamp("StartTime");
			  Timestamp endTime = result.getTimestamp("ExpireTime");
			  long iSTime = startTime.getTime() + startTime.getNanos()/1000000;
			  long lPeriod = endTime.getTime() + endTime.getNanos()/1000000 - iSTime;
			  vector.addElement(
			  GNVTimerTaskFactory.createTimerTask(result.getInt("TimerType"),
										result.getLong("TimerID"),
										result.getLong("ProcessID"),
										result.getString("ActivityName"),
										lPeriod,
										iSTime));
		  }
	  } catch (Exception e) {
		  throw new GNVProcessException("rtPROCESS020011", e);
	  } finally {
		  try { 
			  if (result != null) result.close();
			  if (statement != null) statement.close(); } catch (SQLException e){}
		  releaseConnection(conn);
	  }
	  return vector;
   }

   /**
    * Get the queued activity record for an addressee.
    * 
    * @param addressee The addressee.
    * @param activityName The activity name.
    * @return The queued activity record.
    */
   public IGNVPendingActivityRecord getQueuedActivity(String addressee, String activityName) throws GNVProcessException {	  
      // Returns a record for the first matching row only, or null when nothing matches. Its input
      // message is a name-only GNVMessage with no document.
      Connection conn = getConnection();
      PreparedStatement statement = null;
      ResultSet result = null;
      IGNVPendingActivityRecord record = null;
      try{
         statement = conn.prepareStatement(mBundle.getString(SQL_GET_QUEUE));
         statement.setString(1, addressee);
         statement.setString(2, activityName);
         result = statement.executeQuery();
         
         if (result.next()) {
            long pid = result.getInt("ProcessID");
            record = new GNVPendingActivityRecord(pid, result.getString("ProcessName"), result.getString("ActivityName"),
                                                  result.getString("CorrelationID"), result.getString("Addressee"),
                                                  new StringBuffer().append("").append(result.getInt("Priority")).toString(),
                                                  result.getTimestamp("CreateDateTime"), result.getTimestamp("ExpireDateTime"),
                                                  result.getString("LockedBy"), result.getTimestamp("LockUntil"),
                                                  new GNVMessage(pid, result.getString("InputMessage"), -1, (Document) null));
         }
      } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020013", e);
      } finally {
         try { 
            if (result != null) result.close();
            if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }

      return record;
   }

   /**
    * Get the queued activity record for pid.
    * 
    * @param pid The process id.
    * @param activityName The activity name.
    * @return The queued activity record.
    */
   public IGNVPendingActivityRecord getQueuedActivity(long pid, String activityName) throws GNVProcessException {
      // Maps a row the same way as the addressee overload but looks it up by process id and
      // activity name. The record takes the ProcessID read back from the row, not the pid
      // argument.
      Connection conn = getConnection();
      PreparedStatement statement = null;
      ResultSet result = null;
      IGNVPendingActivityRecord record = null;
     
      try{
         statement = conn.prepareStatement(mBundle.getString(SQL_GET_QUEUE_BY_PID));
         statement.setLong(1, pid);
         statement.setString(2, activityName);
         result = statement.executeQuery();
        
         if (result.next()) {
            long lpid = result.getInt("ProcessID");
            record = new GNVPendingActivityRecord(lpid, result.getString("ProcessName"), result.getString("ActivityName"),
                                                  result.getString("CorrelationID"), result.getString("Addressee"),
                                                  new StringBuffer().append("").append(result.getInt("Priority")).toString(),
                                                  result.getTimestamp("CreateDateTime"), result.getTimestamp("ExpireDateTime"),
                                                  result.getString("LockedBy"), result.getTimestamp("LockUntil"),
                                                  new GNVMessage(lpid, result.getString("InputMessage"), -1, (Document) null));
         }
       } catch (Exception e) {
           throw new GNVProcessException("rtPROCESS020013", e);
       } finally {
           try { 
              if (result != null) result.close();
              if (statement != null) statement.close(); } catch (SQLException e){}
           releaseConnection(conn);
       }

       return record;
   }

   /**
    * Remove an activity from the queue.
    * 
    * @param addressee The addressee to remove.
    * @param activityName The activity name to remove.
    */
   public void removeQueuedActivity(String addressee, String activityName) throws GNVProcessException {
      // Deletes by addressee and activity name, and shares error code rtPROCESS020013 with both
      // getQueuedActivity overloads.
      Connection conn = getConnection();
      PreparedStatement statement = null;
      try{
         statement = conn.prepareStatement(mBundle.getString(SQL_REMOVE_QUEUE));
         statement.setString(1, addressee);
         statement.setString(2, activityName);
         statement.execute();
      } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020013", e);
      } finally {
         try { if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
   }

   /**
    * Remove an activity from the queue.
    * 
    * @param pid The pid to remove.
    * @param activityName The activity name to remove.
    */
   public void removeQueuedActivity(long pid, String activityName) throws GNVProcessException {
     // Deletes by process id and activity name. A call that matches no row is not reported.
     Connection conn = getConnection();
     PreparedStatement statement = null;

     try {
         statement = conn.prepareStatement(mBundle.getString(SQL_REMOVE_QUEUE_BY_PID));
         statement.setLong(1, pid);
         statement.setString(2, activityName);
         statement.execute();
     } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020013", e);
     } finally {
         try { if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
     }
   }

   /**
    * Remove all queue activities for pid.
    * 
    * @param pid The pid to remove.
    */
   public void removeQueuedActivities(long pid) throws GNVProcessException {
      // Deletes the queued activities of one process and names the pid in rtPROCESS020024 if that
      // fails.
      Connection conn = getConnection();
      PreparedStatement statement = null;

      try {
         statement = conn.prepareStatement(mBundle.getString(SQL_REMOVE_QUEUED_ACTIVITIES_FOR_PID));
         statement.setLong(1, pid);
         statement.execute();
      } catch (Exception e) {
         throw new GNVProcessException("rtPROCESS020024", new String[] {new Long(pid).toString()}, e);
      } finally {
         try { if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
   }

   /**
    * Log an event.
    *
    * @param id The id of the process.
    * @param name The name of the process.
    * @param logMessage The message being logged.
    */
   public void log(long id, String name, String logMessage, int logLevel) throws GNVProcessException {
      // Short form used by getNextPID's error path: it passes -1 as the event type and an empty
      // otherInfo.
      log(id, name, logMessage, -1, logLevel, "");
   }
   
   /**
    * Log an event with the event type value.
    *
    * @param id The id of the process.
    * @param name The name of the process.
    * @param logMessage The event being logged.
    * @param eventType The type of event being logged.
    * @param logLevel The Level of logging.
    * @param otherInfo Information about the event source.
    */
   public void log(long id, String name, String logMessage, int eventType, int logLevel, String otherInfo) throws GNVProcessException {
      // Writes one log row stamped with the local time. logLevel is stored as given, and
      // getEngineLogDoc later compares LogLevel for equality with the single mask values in
      // mLogLevels.
      Connection conn = getConnection();
      PreparedStatement statement = null;

      try {
         statement = conn.prepareStatement(mBundle.getString(SQL_INSERT_LOG));
         statement.setLong(1, id);
         statement.setString(2, name);
         String msg = logMessage;
         // Example: a 300-character message keeps its first 252 characters followed by "..."; a
         // null message is stored as NULL.
         if (msg != null && msg.length() > MAX_LOG_MESSAGE_LENGTH)
            msg = new StringBuffer().append(msg.substring(0, MAX_LOG_MESSAGE_LENGTH - 3)).append("...").toString();
         statement.setString(3, msg);
         statement.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
         statement.setInt(5, eventType);
         statement.setInt(6, logLevel);
         statement.setString(7, otherInfo);
         statement.executeUpdate();
       } catch (Exception e) {
           throw new GNVProcessException("rtPROCESS020014", e);
       } finally {
         try { if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
       }
   }

   /**
    * Database type.
    * 
    * @return The database type.
    */
   public String getType() {
       return mDBType;
   }

   /**
    * Database driver.
    * 
    * @return The database driver.
    */
   public String getDBDriver() {
      return mDBDriver;
   }

   /**
    * Database URL.
    * 
    * @return The database URL.
    */
   public String getDBURL() {
      return mDBURL;
   }

   /**
     * DataSource name.
     * 
     * @return The data source name.
     */
	public String getDBDataSource() {
		return mDBDataSource;
	}


   /**
    * Database login.
    * 
    * @return The database login.    
    */
   public String getDBLogin() {
      return mDBLogin;
   }

   /**
    * Database passwd.
    * 
    * @return The database passwd.
    */
   public String getDBPassword() {
      return mDBPasswd;
   }

   /**
    * Initialize the JDBC Connection.
    */
   protected Connection initDBConnection() throws GNVProcessException {
      // Loads the driver class by name and opens a DriverManager connection. Any failure,
      // including a missing driver class, becomes rtPROCESS020015, which getConnection catches and
      // counts as one failed attempt.
      try {
         Class.forName(mDBDriver);
         return DriverManager.getConnection(mDBURL, mDBLogin, mDBPasswd);
      } catch (Exception e) {
          throw new GNVProcessException("rtPROCESS020015", e);
      }
   }

   /**
    * Get the connection, retry if necessary.
    */
	protected Connection getConnection() throws GNVProcessException {
		// Loops until a connection is obtained. Any exception from the lookup, from the data
		// source or from the shared-connection path is swallowed and counts as one failed attempt.
		int retryCount = 0;
		
		Connection conn = null;

		while (conn == null) {
			try {
				conn = null;
				if (mDBDataSource != null && mDBDataSource.length() > 0) {

					InitialContext ic = new InitialContext();
					Object objref = ic.lookup(mDBDataSource);
					DataSource dataSource = (DataSource) objref;
					// The stored login is used only when both login and password are non-empty;
					// otherwise the data source's own credentials apply through the no-argument
					// getConnection.
					if (mDBLogin != null && mDBLogin.length() > 0 && mDBPasswd != null && mDBPasswd.length() > 0)
						conn = dataSource.getConnection(mDBLogin, mDBPasswd);
					else
						conn = dataSource.getConnection();
				}
				else {
					conn = getInternalConnection();
				}
			} catch (Exception e) {
				conn = null;
			}

			// After miLockRetryCount failures, the next one throws rtPROCESS020022 naming the data
			// source, and the message is also printed to standard output. An interrupt during the
			// sleep is ignored and only shortens that one wait.
			if (conn == null) {
				++retryCount;
				if (retryCount > miLockRetryCount) {
					GNVProcessException gE = new GNVProcessException("rtPROCESS020022", new Object[] {mDBDataSource});
					System.out.println(gE.getMessage());
					throw gE;
				}

				try {
					Thread.sleep(miLockRetryInterval);
				} catch (InterruptedException e2) {}
			}
		}
		return conn;
	}

   /**
    * Hands out the one shared connection. It opens the connection on first use; otherwise it waits
    * on this object's monitor until mbConnLocked is false, then marks it taken. wait releases the
    * monitor, so other synchronized methods can run meanwhile. An interrupt just loops back into
    * the wait.
    */
   protected synchronized Connection getInternalConnection() throws GNVProcessException {
      if (mConn != null) {
         while (mbConnLocked) {
            try { 
               wait(); 
            } catch (InterruptedException e) {
            }
         }
      } else {
         // If opening fails, the exception leaves before the flag is set, so mConn stays null and
         // the next call tries to open it again.
         mConn = initDBConnection();
      }
      
      mbConnLocked = true;
      return mConn;
   }
       
	/**
	 * Must receive the connection getConnection returned, in the same mode. With a data source the
	 * connection is closed; otherwise only the lock is released and the shared connection stays
	 * open. A SQLException from close is ignored.
	 */
	protected void releaseConnection(Connection conn) {		
		try {
			if (mDBDataSource != null && mDBDataSource.length() > 0)
				conn.close();
			else
				releaseInternalConnection(conn);
		} catch (SQLException e) {
		}
	}

   /**
    * Ignores its argument, clears the flag and wakes one waiter, which checks the flag again in
    * its loop before taking the connection.
    */
   protected synchronized void releaseInternalConnection(Connection conn) {
	   mbConnLocked = false;
	   notify();
   }

   /**
    * Deflates at BEST_SPEED in BUF_LENGTH chunks. finish marks the input as complete, and deflate
    * is called until finished reports that all output has been written. The result is a zlib
    * stream that uncompressBytes reverses.
    */
   protected byte[] compressBytes(byte[] bytes){
      byte[] buffer = new byte[BUF_LENGTH];

      Deflater compressor = new Deflater(Deflater.BEST_SPEED);
      compressor.setInput(bytes);
      compressor.finish();
      ByteArrayOutputStream bos = new ByteArrayOutputStream();

      while (!compressor.finished()) {
         int count = compressor.deflate(buffer);
         bos.write(buffer, 0, count);
      }
      return bos.toByteArray();
   }

   /**
    * Inflates in BUF_LENGTH chunks until the end of the stream is reached. Input that is not a
    * valid zlib stream throws DataFormatException, which callers wrap in their own error codes.
    */
   protected byte[] uncompressBytes(byte[] bytes) throws DataFormatException {
      byte[] buffer = new byte[BUF_LENGTH];

      Inflater decompressor = new Inflater();
      decompressor.setInput(bytes);

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      while (!decompressor.finished()) {
         int count = decompressor.inflate(buffer);
         bos.write(buffer, 0, count);
      }
      return bos.toByteArray();
   }

   /**
    * Get information about the current cluster.
    * 
    * @return The information as an xml document.
    */
   public Document appendClusterInfo(Element rootElement) throws GNVProcessException {
	   // Reads the heartbeat time and factor from the first engine info row, using 0 for both when
	   // there is none. It writes them and their product under a new Cluster element, then
	   // delegates the per-engine list. Example: 60 and 10 give a HeartbeatTimeout of 600.
	   Document doc = rootElement.getOwnerDocument();
	   int iHeartbeatTime = 0;
	   int iHeartbeatFactor = 0;
      
	   Connection conn = getConnection();
	   PreparedStatement statement = null;
	   ResultSet result = null;
	   
	   try {
		   statement = conn.prepareStatement(mBundle.getString(SQL_GET_ENGINEINFO));
		   result = statement.executeQuery();
		   if (result.next()) {
			   iHeartbeatTime = result.getInt("HeartbeatTime");
			   iHeartbeatFactor = result.getInt("HeartbeatFactor");
		   }
	   }
	   catch (SQLException e) {
		   throw new GNVProcessException("rtPROCESS020043", e );
	   }
	   finally {
		   try { if (result != null) result.close();
				 if (statement != null) statement.close(); } catch (SQLException e){}
		   releaseConnection(conn);
	   }
	   
	   // The elements are built only after the connection has been released, because
	   // appendClusteredEngineInfo takes further connections of its own.
	   Element clusterInfoElement = GNVBase.createSubElement(rootElement, "Cluster");
		
	   Element iheartbeatTimeElement = GNVBase.createSubElement(clusterInfoElement, "HeartbeatInterval");
	   iheartbeatTimeElement.appendChild(doc.createTextNode(new StringBuffer().append("").append(iHeartbeatTime).toString()));
	   
	   Element iheartbeatFactorElement = GNVBase.createSubElement(clusterInfoElement, "HeartbeatFactor");
	   iheartbeatFactorElement.appendChild(doc.createTextNode(new StringBuffer().append("").append(iHeartbeatFactor).toString()));

	   Element iheartbeatTimeout = GNVBase.createSubElement(clusterInfoElement, "HeartbeatTimeout");
	   iheartbeatTimeout.appendChild(doc.createTextNode(new StringBuffer().append("").append(iHeartbeatTime * iHeartbeatFactor).toString()));

	   return appendClusteredEngineInfo(clusterInfoElement);
   }
   
   /**
    * Reads the name, heartbeat and start time of each clustered engine into three parallel vectors
    * with the same index per row. For each engine it then asks the database how many seconds
    * remain until that engine's failover deadline.
    */
   private Document appendClusteredEngineInfo(Element rootElement) throws GNVProcessException {
	   Document doc = rootElement.getOwnerDocument();

	   Element engineElement;
	   String seconds = null;
	   Vector engineNames = new Vector();
	   Vector heartbeats = new Vector();
	   Vector startTimes = new Vector();
	   
	   Connection conn = getConnection();
	   PreparedStatement statement = null;
	   ResultSet result = null;
	   
	   try {
		   statement = conn.prepareStatement(mBundle.getString(SQL_GET_CLUSTERED_ENGINE_INFO));
		   result = statement.executeQuery();
		   while (result.next()) {
			   engineNames.add(result.getString("EngineName"));
			   heartbeats.add(result.getTimestamp("Heartbeat"));
			   startTimes.add(result.getTimestamp("StartTime"));
		   }
	   }
	   catch (SQLException e) {
		   throw new GNVProcessException("rtPROCESS020043", e );
	   }
	   finally {
		   try { if (result != null) result.close();
				 if (statement != null) statement.close(); } catch (SQLException e){}
		   releaseConnection(conn);
	   }
	   // The per-engine queries run after the connection is released.
		   for (int iRow = 0; iRow < engineNames.size(); iRow++) {
			   // Each call in this loop takes its own connection. With the shared connection, it
			   // is the earlier release that lets these calls proceed instead of waiting on the
			   // lock.
			   java.util.Date heartbeat = (java.util.Date) heartbeats.get(iRow);
			   // The timeout is fetched again for each engine and treated as seconds, hence the
			   // factor of 1000. With a timeout of 600 and a heartbeat at millisecond H, the
			   // deadline is H + 600000.
			   long heartbeatTimeout = getHeartbeatTimeout();
			   seconds = calculateSecondsTilFailover(new Timestamp(heartbeat.getTime() + heartbeatTimeout * 1000));
			   // Drops any fractional part of the database's answer: "42.7" becomes "42", ".5"
			   // becomes "0" because its dot is at index 0, and "-3.2" becomes "-3".
			   int dotIndx = seconds.indexOf('.');
			   if (dotIndx > 0) 
				   seconds = seconds.substring(0, seconds.indexOf('.'));
			   if (dotIndx == 0) 
				   seconds = "0";
			   seconds = seconds.trim();
			   // An engine whose deadline has already passed, giving negative seconds, is left out
			   // of the report. Text that does not parse as an integer stays in the report,
			   // replaced by the message text of rtPROCESS020011.
			   try {
			       if (Integer.parseInt(seconds) < 0)
			           continue;
			   } catch (NumberFormatException e) {
			       seconds = GNVProcessMessage.getMsg("rtPROCESS020011");
			   }
			   
			   engineElement = GNVBase.createSubElement(rootElement, "Engine");
			   
			   String engineName = (String) engineNames.get(iRow);
			   Element name = GNVBase.createSubElement(engineElement, "Name");
			   name.appendChild(doc.createTextNode(engineName));
			   
			   Element startTime = GNVBase.createSubElement(engineElement, "StartupTime");
			   startTime.appendChild(doc.createTextNode(GNVFilterCriteria.getDateString((Timestamp) startTimes.get(iRow))));
			   
			   Element secondsTillFailover = GNVBase.createSubElement(engineElement, "SecondsTillFailOver");
			   secondsTillFailover.appendChild(doc.createTextNode(seconds));
			   
			   int activeProcessCount = getActiveProcessCntForEngine(engineName);
			   Element aPCount = GNVBase.createSubElement(engineElement, "ActiveProcessCount");
			   aPCount.appendChild(doc.createTextNode(new StringBuffer().append("").append(activeProcessCount).toString()));
		   }
	   return doc;
   }
   
   /**
    * Returns the first column of the first row as the count, or 0 when the query returns no row.
    */
   private int getActiveProcessCntForEngine(String engineName) throws GNVProcessException {

	   Connection conn = getConnection();
       PreparedStatement statement = null;
       ResultSet result = null;
      
       int count = 0;
       
	   try {	        
		   String query = mBundle.getString(SQL_GET_ACTIVE_PROCESS_CNT_FOR_ENGINE);
		   statement = conn.prepareStatement(query);
		   statement.setString(1, engineName);
		   result = statement.executeQuery();
		   if (result.next()) {
			   count = result.getInt(1);
		   }
	   } catch (Exception e) {
		   throw new GNVProcessException("rtPROCESS020040", new String[] {engineName}, e);
	   } finally {
		   try { if (statement != null) statement.close(); } catch (SQLException e){}
		   releaseConnection(conn);
	   }
	   return count;
   }
   
      /**
     * Get information about how many completed and active processes.
     * 
     * @return The information as an xml document.
     */
   public Document appendDBInfo(Element rootElement) throws GNVProcessException {
      // Reads ProcessInstances and ProcessCompletes from the first engine info row, 0 each when
      // there is none, and publishes them as ActiveCount and CompletedCount under ProcessSummary.
      // Unlike the report builders, it throws on a SQL error instead of adding an Error element.
      Document doc = rootElement.getOwnerDocument();
      int iPInstances = 0;
      int iCompletes = 0;
      
      Connection conn = getConnection();
      PreparedStatement statement = null;
      ResultSet result = null;
      
      try {
         statement = conn.prepareStatement(mBundle.getString(SQL_GET_ENGINEINFO));
         result = statement.executeQuery();
         if (result.next()) {
            iPInstances = result.getInt("ProcessInstances");
            iCompletes = result.getInt("ProcessCompletes");
         }
         
      }
      catch (SQLException e) {
          throw new GNVProcessException("rtPROCESS020011", e);
      }
      finally {
         try { if (result != null) result.close();
         if (statement != null) statement.close(); } catch (SQLException e){}
         releaseConnection(conn);
      }
      
      Element process = GNVBase.createSubElement(rootElement, "ProcessSummary");
      
      Element activeCountElement = GNVBase.createSubElement(process, "ActiveCount");
      activeCountElement.appendChild(doc.createTextNode(new StringBuffer().append("").append(iPInstances).toString()));
      
      Element completeCountElement = GNVBase.createSubElement(process, "CompletedCount");
      completeCountElement.appendChild(doc.createTextNode(new StringBuffer().append("").append(iCompletes).toString()));
      return doc;
   }
   
   /**
     * Collect the data to build the statistics.
     * 
     * @return The statistics doc.
     */
   public Document getProcessStatsDoc(int startRow, int numRows, GNVFilterCriteria filterCriteria, IGNVEngine engine) throws GNVProcessException {
     // A startRow of -1 means starting from the first row. Rows are numbered from 1, and row n is
     // emitted when startRow ≤ n ≤ startRow + numRows − 1, with no upper bound when numRows is -1.
     // Every row is still read, so TotalRows counts them all. Example: startRow 11 with numRows 10
     // emits rows 11 to 20.
     if (startRow == -1) startRow = 1;
     
     // The response document and the filter echo are built before any database work, so an Error
     // element from a SQL failure still lands inside an EngineResponse that shows the filter.
     Document xmlDoc = GNVXMLFactory.createDocument();
     // create engine response element
     Element rootElement = xmlDoc.createElement("EngineResponse");
     xmlDoc.appendChild(rootElement);
     
     // start of filter
     if (filterCriteria != null)
         filterCriteria.addFilterElement(rootElement);
     // end of filter

     Connection conn = getConnection();
     PreparedStatement statement = null;
     ResultSet result = null;
     
     try {
         String preSQL;
         // The optional setup statements sql7.pre.1, sql7.pre.2 and so on run in order until the
         // first key whose text is empty. Each one's failure is ignored, so a failing setup step
         // does not stop the report.
         if ((preSQL = mBundle.getString(SQL_GET_PROCESS_STATS + ".pre.1")).length() > 0) {
             for (int iParam = 1; (preSQL = mBundle.getString(SQL_GET_PROCESS_STATS + ".pre." + iParam)).length() > 0; iParam++) {
                 try {
                 conn.prepareStatement(preSQL).execute();
                 } catch (Exception e){}
             }
         }
         
         // The stats query takes no bound parameters and runs on the same connection as the setup
         // statements above.
         statement = conn.prepareStatement(mBundle.getString(SQL_GET_PROCESS_STATS));
         result = statement.executeQuery();
        
         // add process elements
         Element processList = GNVBase.createSubElement(rootElement, "ProcessList");
         Element description;
         Element element;
         int nCount = 1;

         while (result.next()) {
             if (nCount >= startRow && (numRows == -1 || nCount <= (startRow + numRows - 1))) {
                 element = GNVBase.createSubElement(processList, "Process");
            
                 description = GNVBase.createSubElement(element, "EngineName");
                 description.appendChild(xmlDoc.createTextNode(result.getString("EngineName")));

                 description = GNVBase.createSubElement(element, "Name");
                 String processName = result.getString("ProcessName");
                 description.appendChild(xmlDoc.createTextNode(processName));

                 description = GNVBase.createSubElement(element, "Context");
                 String context = result.getString("Context");
                 description.appendChild(xmlDoc.createTextNode(context));

                 // A row is marked Active only when the engine's current active version for the
                 // same name and context equals this row's version exactly as a float. ExpireDate
                 // appears only when that active entry has an expiry above 0.
                 float version = result.getFloat("VersionNumber");
                 GNVProcessVersionEntry processVersionEntry = engine.getCurrentActiveVersion(processName, context);
                 if (processVersionEntry != null && processVersionEntry.getCurrentVersion() == version) {
                     description = GNVBase.createSubElement(element, "Active");
                     description.appendChild(xmlDoc.createTextNode("true"));
                     if (processVersionEntry.getExpireTime() > 0) {
                         description = GNVBase.createSubElement(element, "ExpireDate");
                         description.appendChild(xmlDoc.createTextNode(
                             GNVFilterCriteria.getDateString(new Date(processVersionEntry.getExpireTime()))));
                     }
                 }
                 
                 description = GNVBase.createSubElement(element, "Version");
                 description.appendChild(xmlDoc.createTextNode(new StringBuffer().append("").append(version).toString()));
            
                 description = GNVBase.createSubElement(element, "EffectiveDate");
                 description.appendChild(xmlDoc.createTextNode(GNVFilterCriteria.getDateString(result.getTimestamp("EffectiveDate"))));

                 // A null Running or Completed column is reported as "0".
                 description = GNVBase.createSubElement(element, "RunningCount");
                 String runningVal = "0";
                 if (result.getString("Running") != null) runningVal = result.getString("Running");
                 description.appendChild(xmlDoc.createTextNode(runningVal));

                 description = GNVBase.createSubElement(element, "CompletedCount");
                 String completedVal = "0";
                 if (result.getString("Completed") != null) completedVal = result.getString("Completed");
                 description.appendChild(xmlDoc.createTextNode(completedVal));
                }
             nCount++;
         }
         // With no rows, StartRow is reported as 0 and TotalRows as 0, whatever startRow was
         // requested.
         if (nCount - 1 == 0) 
           startRow = 0;
         
         description = GNVBase.createSubElement(rootElement, "StartRow");
         description.appendChild(xmlDoc.createTextNode(new StringBuffer().append("").append(startRow).toString()));
        
         description = GNVBase.createSubElement(rootElement, "TotalRows");
         description.appendChild(xmlDoc.createTextNode(new StringBuffer().append("").append(nCount - 1).toString()));
       } catch (SQLException sqle) {
         // add error element
         Element description = GNVBase.createSubElement(rootElement, "Error");
         // Only a SQLException becomes an Error element; other exceptions propagate after the
         // finally block has run.
         description.appendChild(xmlDoc.createTextNode(sqle.toString()));
       } finally {
           try { 
               // The cleanup statements sql7.post.N run in finally, after errors too, while the
               // connection is still held. They run through executeQuery and their failures are
               // ignored.
               if ((mBundle.getString(SQL_GET_PROCESS_STATS + ".post.1")).length() > 0) {
                   for (int iParam = 1; (mBundle.getString(SQL_GET_PROCESS_STATS + ".post." + iParam)).length() > 0; iParam++) {
                       try {
                       conn.prepareStatement(mBundle.getString(SQL_GET_PROCESS_STATS + ".post." + iParam)).executeQuery();
                       } catch (Exception e) {
                       }
                   }
               }
        
               if (result != null) result.close();
               if (statement != null) statement.close(); } catch (SQLException e){}
           releaseConnection(conn);
       }
      return xmlDoc;
   }
   
   /**
     * Collect the data to build the process list.
     * 
     * @return The process list doc.
     */
   public Document getProcessListDoc(int startRow, int numRows, GNVFilterCriteria filterCriteria, String sortElement) throws GNVProcessException {

       // Builds the SQL from the bundled list query plus one condition for each filter field that
       // is set, then binds values in that same order; the two blocks must stay in step or the
       // parameters shift. The sort text is added to ORDER BY as text, which is why it is checked
       // against the pattern first. For example, "ProcessName desc, ProcessID" passes, while text
       // containing a semicolon or quote falls back to EngineName.
       String sortby = null; //sortby element

      // only plain column names, optionally with a sort direction, go into the ORDER BY clause
      if (sortElement == null
            || !sortElement.matches("\\s*\\w+(\\s+(?i:ASC|DESC))?(\\s*,\\s*\\w+(\\s+(?i:ASC|DESC))?)*\\s*"))
         sortby = "EngineName";
      else
         sortby = sortElement;
      
      if (startRow == -1) startRow = 1;
       StringBuffer strSQl = new StringBuffer(mBundle.getString(SQL_GET_PROCESS_LIST));

       if (filterCriteria != null) {
           // The bundled query must already end where an AND condition can follow, because each
           // clause added in this block starts with AND.
           if (filterCriteria.getEngine() != null) strSQl.append(" AND EngineName=?");
           if (filterCriteria.getId() > -1 ) strSQl.append(" AND ProcessID=?");
           if (filterCriteria.getName() != null ) strSQl.append(" AND ProcessName=?");
           if (filterCriteria.getStartDate() != null) strSQl.append(" AND CreateDateTime >= ?");
           if (filterCriteria.getEndDate() != null) strSQl.append(" AND CreateDateTime < ?");
           // When completed processes are excluded, rows with State 3 are dropped through a
           // literal in the SQL rather than a parameter, so this clause adds nothing to the
           // binding order.
           if (!filterCriteria.shouldIncludeCompleted()) strSQl.append(" AND State != ").append(3);
       }

       strSQl.append(" ORDER BY ").append(sortby);

     Document xmlDoc = GNVXMLFactory.createDocument();
     // create engine response element
     Element rootElement = xmlDoc.createElement("EngineResponse");
     xmlDoc.appendChild(rootElement);
     
     // start of filter
     if (filterCriteria != null)
         filterCriteria.addFilterElement(rootElement);

     // The Sort element echoes the caller's raw sortElement, even when the pattern rejected it and
     // EngineName was used instead.
     if (sortElement != null && sortElement.trim().length() > 0) {
         Element sortElementElem = GNVBase.createSubElement(rootElement, "Sort");
         Element theElement = GNVBase.createSubElement(sortElementElem, "Element");
         theElement.appendChild(xmlDoc.createTextNode(sortElement));
     }
     
     // end of filter
     Connection conn = getConnection();
     PreparedStatement statement = null;
     ResultSet result = null;
     
     try {
         // add process elements
         Element processList = GNVBase.createSubElement(rootElement, "ProcessList");
         Element description;
         Element element;
         
         statement = conn.prepareStatement(strSQl.toString());
         int iCurPos = 1;
         if (filterCriteria != null) {
             if (filterCriteria.getEngine() != null ) {
                 statement.setString(iCurPos++, filterCriteria.getEngine());
             }
             if (filterCriteria.getId() > -1 ) {
                 statement.setLong(iCurPos++, filterCriteria.getId());
             }
             if (filterCriteria.getName() != null ) {
                 statement.setString(iCurPos++, filterCriteria.getName());
             }
             if (filterCriteria.getStartDate() != null) {
                 statement.setTimestamp(iCurPos++, new Timestamp(filterCriteria.getStartDate().getTime()));
             }
             if (filterCriteria.getEndDate() != null) {
                 // The end date is moved forward by 86,400,000 ms, one day, and compared with <,
                 // so for a date without a time of day the whole end day is included. The start
                 // date is used unchanged with >=.
                 statement.setTimestamp(iCurPos++, new Timestamp(filterCriteria.getEndDate().getTime() + (24 * 60 * 60 * 1000)));
             }
         }
         result = statement.executeQuery();
         int nCount = 1;

         while (result.next()) {
             // Uses the same paging rule as getProcessStatsDoc, and TotalRows again counts every
             // row the query returned.
             if (nCount >= startRow && (numRows == -1 || nCount <= (startRow + numRows - 1))) {
                 element = GNVBase.createSubElement(processList, "Process");
            
                description = GNVBase.createSubElement(element, "EngineName");
                description.appendChild(xmlDoc.createTextNode(result.getString("EngineName")));

                description = GNVBase.createSubElement(element, "ID");
                description.appendChild(xmlDoc.createTextNode(result.getString("ProcessID")));

                description = GNVBase.createSubElement(element, "Name");
                description.appendChild(xmlDoc.createTextNode(result.getString("ProcessName")));

                description = GNVBase.createSubElement(element, "Version");
                description.appendChild(xmlDoc.createTextNode(new StringBuffer().append("").append(result.getFloat("VersionNumber")).toString()));

                description = GNVBase.createSubElement(element, "ParentId");
                description.appendChild(xmlDoc.createTextNode(result.getString("ParentID")));

                description = GNVBase.createSubElement(element, "StartDateTime");
                description.appendChild(xmlDoc.createTextNode(GNVFilterCriteria.getDateString(result.getTimestamp("CreateDateTime"))));

                description = GNVBase.createSubElement(element, "ModifyDateTime");
                description.appendChild(xmlDoc.createTextNode(GNVFilterCriteria.getDateString(result.getTimestamp("ModifyDateTime"))));

                description = GNVBase.createSubElement(element, "Status");
                description.appendChild(xmlDoc.createTextNode(result.getString("State")));
                  }
             nCount++;
         }
         if (nCount - 1 == 0) 
           startRow = 0;
         
         description = GNVBase.createSubElement(rootElement, "StartRow");
         description.appendChild(xmlDoc.createTextNode(new StringBuffer().append("").append(startRow).toString()));
        
         description = GNVBase.createSubElement(rootElement, "TotalRows");
         description.appendChild(xmlDoc.createTextNode(new StringBuffer().append("").append(nCount - 1).toString()));
       } catch (SQLException sqle) {
            // add error element
            Element description = GNVBase.createSubElement(rootElement, "Error");
            description.appendChild(xmlDoc.createTextNode(sqle.toString()));
       } finally {
           try { if (result != null) result.close();
                 if (statement != null) statement.close(); } catch (SQLException e){}
                 releaseConnection(conn);
       }
      return xmlDoc;
   }

   /**
    * Process the activities in the msgncontent for the detail doc.
    */
	public Document getProcessDetailDoc(GNVFilterCriteria filterCriteria) throws GNVProcessException {
		// Needs a filter whose id is above -1; otherwise the response holds only an Error element.
		// It copies the process row first, then reads the "$ProcessState" message through
		// getMessage and derives ResultStatus, an ActivityList and a MessageList from that state
		// document. Each phase turns its errors into Error elements, so a response can hold
		// partial data followed by an error.
		Element element;
		Element description;
		// Stays -1 when no process row is found, in which case ResultStatus becomes "0".
		int iState = -1;

		Document xmlDoc = GNVXMLFactory.createDocument();
		// create engine response element
		Element rootElement = xmlDoc.createElement("EngineResponse");
		xmlDoc.appendChild(rootElement);

		// start of filter
		if (filterCriteria != null && filterCriteria.getId() > -1) {
				filterCriteria.addFilterElement(rootElement);
				element = GNVBase.createSubElement(rootElement, "Process");
 
				Connection conn = getConnection();
				PreparedStatement statement = null;
				ResultSet result = null;

				try {
					statement = conn.prepareStatement(mBundle.getString(SQL_GET_PROCESS_DETAIL));
					statement.setLong(1, filterCriteria.getId());
					result = statement.executeQuery();
					if (result.next()) {
						description = GNVBase.createSubElement(element, "ID");
						description.appendChild(xmlDoc.createTextNode(result.getString("ProcessID")));

						description = GNVBase.createSubElement(element, "Version");
						description.appendChild(xmlDoc.createTextNode(new StringBuffer().append("").append(result.getFloat("VersionNumber")).toString()));

						description = GNVBase.createSubElement(element, "Name");
						description.appendChild(xmlDoc.createTextNode(result.getString("ProcessName")));

						description = GNVBase.createSubElement(element, "ParentId");
						description.appendChild(xmlDoc.createTextNode(result.getString("ParentID")));

						description = GNVBase.createSubElement(element, "StartDateTime");
						description.appendChild(xmlDoc.createTextNode(GNVFilterCriteria.getDateString(result.getTimestamp("CreateDateTime"))));

						description = GNVBase.createSubElement(element, "ModifyDateTime");
						description.appendChild(xmlDoc.createTextNode(GNVFilterCriteria.getDateString(result.getTimestamp("ModifyDateTime"))));

						description = GNVBase.createSubElement(element, "Status");
						iState = result.getInt("State");
						description.appendChild(xmlDoc.createTextNode(new StringBuffer().append("").append(iState).toString()));
					}
				} catch (Exception e) {
					description = GNVBase.createSubElement(rootElement, "Error");
					description.appendChild(xmlDoc.createTextNode(e.toString()));
				} finally {
					 try { if (result != null) result.close();
							 if (statement != null) statement.close(); } catch (SQLException e){}
					 
					 releaseConnection(conn);
				}

				// This phase starts only after the first connection has been released, because
				// getMessage takes its own.
				try {
					Document pstate = null;					
					byte[] msgContent = null;
					msgContent = getMessage(filterCriteria.getId(), "$ProcessState");
					if (msgContent != null){
						DOMParser parser = new DOMParser();		        
						// The bytes are decoded with the platform default charset, the same
						// charset addMessage uses when it turns a message into bytes.
						StringReader in = new StringReader(new String(msgContent));
						parser.parse(new InputSource(in));
				        pstate = parser.getDocument();
					}

					// ResultStatus is added only when the state root has exactly one flowSink with
					// exactly one input child. With no stored state, none of ResultStatus,
					// ActivityList or MessageList is added.
					Element[] elems = pstate != null ? GNVBase.getSubElements(pstate.getDocumentElement(), "flowSink") : new Element[0];
					if (elems.length == 1) {
						elems = GNVBase.getSubElements(elems[0], "input");
						if (elems.length == 1) {
							Element prsEl = GNVBase.createSubElement(element, "ResultStatus");
							String inVal = GNVBase.getTextChildren(elems[0]);
							// A non-blank input value counts only when the process row's State is
							// 3, and "_SystemFault" is matched ignoring case; any other state or a
							// blank value yields "0".
							if (iState == 3 && inVal != null && inVal.trim().length() > 0)
							{ // 2 if completed with a system fault, 1 if completed otherwise
								if (inVal.equalsIgnoreCase("_SystemFault")) 
									prsEl.appendChild(xmlDoc.createTextNode("2"));
								else 
									prsEl.appendChild(xmlDoc.createTextNode("1"));
							} 
							else 
							{
								prsEl.appendChild(xmlDoc.createTextNode("0"));
							}
						}
					}
					if (pstate != null) {
						// Each activity element adds its name, type and state attributes and the
						// text of its StartDateTime and ModifyDateTime children, copied as stored.
						Element activityList = xmlDoc.createElement("ActivityList");
						element.appendChild(activityList);
						Element[] activities = GNVBase.getSubElements(pstate.getDocumentElement(), "activity");
						for (int iIndx = 0; iIndx < activities.length; iIndx++) {
							Element activity = GNVBase.createSubElement(activityList, "Activity");
							String curVal = GNVBase.getElementAttribute(activities[iIndx], "name");
							description = GNVBase.createSubElement(activity, "Name");
							description.appendChild(xmlDoc.createTextNode(curVal));

							curVal = GNVBase.getElementAttribute(activities[iIndx], "type");
							description = GNVBase.createSubElement(activity, "Type");
							description.appendChild(xmlDoc.createTextNode(curVal));

							curVal = GNVBase.getElementAttribute(activities[iIndx], "state");
							description = GNVBase.createSubElement(activity, "Status");
							description.appendChild(xmlDoc.createTextNode(curVal));

							curVal = GNVBase.getSubElementString(activities[iIndx], "StartDateTime");
							description = GNVBase.createSubElement(activity, "StartDateTime");
							description.appendChild(xmlDoc.createTextNode(curVal));

							curVal = GNVBase.getSubElementString(activities[iIndx], "ModifyDateTime");
							description = GNVBase.createSubElement(activity, "ModifyDateTime");
							description.appendChild(xmlDoc.createTextNode(curVal));
						}
						// Each message element adds its name and type attributes and the text of
						// its CreateDateTime child.
						Element msgList = GNVBase.createSubElement(element, "MessageList");
						Element[] messages = GNVBase.getSubElements(pstate.getDocumentElement(), "message");
						for (int iIndx = 0; iIndx < messages.length; iIndx++) {
							Element curmsgList = messages[iIndx];
							String mName = curmsgList.getAttribute("name");
							String mType = curmsgList.getAttribute("type");
							String mCreateTime = GNVBase.getSubElementString(curmsgList, "CreateDateTime");
							if (mName != null) {
								Element message = GNVBase.createSubElement(msgList, "Message");
								description = GNVBase.createSubElement(message, "Name");
								description.appendChild(xmlDoc.createTextNode(mName));
								description = GNVBase.createSubElement(message, "Type");
								description.appendChild(xmlDoc.createTextNode(mType));
								description = GNVBase.createSubElement(message, "CreateDateTime");
								description.appendChild(xmlDoc.createTextNode(mCreateTime));
							}
						}
					}
				} catch (Exception e) {
					description = GNVBase.createSubElement(rootElement, "Error");
					description.appendChild(xmlDoc.createTextNode(e.toString()));
				}
		}
		else {
			description = GNVBase.createSubElement(rootElement, "Error");
			description.appendChild(xmlDoc.createTextNode("No process ID specified!"));
		}
		return xmlDoc;
    }
	
	/**
	 * Get the queue statistics.
	 * 
	 * @return The queue statitics doc.
	 */
	public Document getQueueStatisticsDoc() throws GNVProcessException {
		// Adds one Queue element per row of the statistics query, reading the addressee from
		// column 1 and the count from column 2 by position, so the bundled SQL must keep that
		// column order. TotalRows is the number of rows.
		Document xmlDoc = GNVXMLFactory.createDocument();
		// create engine response element
		Element rootElement = xmlDoc.createElement("EngineResponse");
		xmlDoc.appendChild(rootElement);
		
		Connection conn = getConnection();
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			statement = conn.prepareStatement(mBundle.getString(SQL_QUEUE_STATISTICS));
			result = statement.executeQuery();
			
			Element queueList = GNVBase.createSubElement(rootElement, "QueueList");
			Element element;
			int nCount = 0;
			
			while (result.next()) {
				nCount ++;
				element = GNVBase.createSubElement(queueList, "Queue");
				GNVBase.createSubElement(element, "Addressee", result.getString(1));
				GNVBase.createSubElement(element, "Count", new StringBuffer().append("").append(result.getInt(2)).toString());
			}
			
			GNVBase.createSubElement(rootElement, "TotalRows", new StringBuffer().append("").append(nCount).toString());
		} catch (SQLException sqle) {
         sqle.printStackTrace();
			// add error element
			Element description = GNVBase.createSubElement(rootElement, "Error");
			description.appendChild(xmlDoc.createTextNode(sqle.toString()));
		} finally {
			try {
            if (result != null) result.close();
				if (statement != null) statement.close(); } catch (SQLException e){}
				releaseConnection(conn);
		}
		return xmlDoc;
	}

	/**
	 * Collect the data to build the queue status list.
	 *
	 * @return The queue status doc.
	 */
	public Document getQueueStatusDoc(int startRow, int numRows, GNVFilterCriteria filterCriteria) throws GNVProcessException {
		// gotWhere records whether a WHERE has been appended yet, so the first filter condition
		// starts with WHERE and later ones with AND; the bundled queue query therefore carries no
		// WHERE of its own. Example: an addressee plus an end date give " WHERE Addressee = ? AND
		// CreateDateTime < ?".
		boolean gotWhere = false;
		if (startRow == -1) startRow = 1;

		Document xmlDoc = GNVXMLFactory.createDocument();
		// create engine response element
		Element rootElement = xmlDoc.createElement("EngineResponse");
		xmlDoc.appendChild(rootElement);

		// start of filter
		if (filterCriteria != null)
		 filterCriteria.addFilterElement(rootElement);

		StringBuffer strSQl = new StringBuffer(mBundle.getString(SQL_GET_FULLQUEUE));

		if (filterCriteria != null) {
			if (filterCriteria.getAddressee() != null) {
				strSQl.append(" WHERE Addressee = ?");
				gotWhere = true;
			}
			if (filterCriteria.getStartDate() != null) {
			   if (gotWhere) {
			      strSQl.append(" AND CreateDateTime > ?");
			   }
			   else {
			      strSQl.append(" WHERE CreateDateTime > ?");
			      gotWhere = true;
			   }
			}
			if (filterCriteria.getEndDate() != null) {
				if (gotWhere) {
				   strSQl.append(" AND CreateDateTime < ?");
				}
				else {
				   strSQl.append(" WHERE CreateDateTime < ?");
				   gotWhere = true;
				}
			}
		}
		// Rows come back ordered by addressee, then priority, then process id, and paging counts
		// rows in that order.
		strSQl.append(" ORDER BY Addressee,Priority,ProcessID");
     
		Connection conn = getConnection();
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			statement = conn.prepareStatement(strSQl.toString());
			int iCurPos = 1;
			if (filterCriteria != null) {
			 if (filterCriteria.getAddressee() != null ) {
				 statement.setString(iCurPos++, filterCriteria.getAddressee());
			 }
			 if (filterCriteria.getStartDate() != null) {
				 // Both bounds are widened by one day, 86,400,000 ms: the start moves back a day
				 // and the end forward a day, and both comparisons are strict.
				 statement.setTimestamp(iCurPos++, new Timestamp(filterCriteria.getStartDate().getTime() - (24 * 60 * 60 * 1000)));
			 }
			 if (filterCriteria.getEndDate() != null) {
				 statement.setTimestamp(iCurPos++, new Timestamp(filterCriteria.getEndDate().getTime() + (24 * 60 * 60 * 1000)));
			 }
			}
			result = statement.executeQuery();

			Element queueList = GNVBase.createSubElement(rootElement, "QueueList");
			Element element;
			Timestamp lockUntil;
			int nCount = 0;

			// nCount is increased before the test, so rows are numbered from 1 as in the other
			// report builders, and TotalRows is nCount itself.
			while (result.next()) {   
				nCount ++;
				if (nCount >= startRow && (numRows == -1 || nCount <= (startRow + numRows - 1))) {
					element = GNVBase.createSubElement(queueList, "Queue");
					GNVBase.createSubElement(element, "Addressee", result.getString("Addressee"));
					GNVBase.createSubElement(element, "Priority", new StringBuffer().append("").append(result.getInt("Priority")).toString());
					GNVBase.createSubElement(element, "ProcessID", new StringBuffer().append("").append(result.getLong("ProcessID")).toString());
					GNVBase.createSubElement(element, "CorrelationID", result.getString("CorrelationID"));
					GNVBase.createSubElement(element, "ProcessName", result.getString("ProcessName"));
					GNVBase.createSubElement(element, "Activity", result.getString("ActivityName"));
					GNVBase.createSubElement(element, "Created", GNVFilterCriteria.getDateString(result.getTimestamp("CreateDateTime")));
					GNVBase.createSubElement(element, "Expires", GNVFilterCriteria.getDateString(result.getTimestamp("ExpireDateTime")));
					lockUntil = result.getTimestamp("LockUntil");
					// A lock is shown only while LockUntil is still in the future by the local
					// clock. An expired or missing lock gives empty LockedBy and LockUntil
					// elements, so every Queue element has the same children.
					if (lockUntil != null && lockUntil.getTime() > System.currentTimeMillis()) {
						GNVBase.createSubElement(element, "LockedBy", result.getString("LockedBy"));
						GNVBase.createSubElement(element, "LockUntil", GNVFilterCriteria.getDateString(lockUntil));
					} else {
						GNVBase.createSubElement(element, "LockedBy", "");
						GNVBase.createSubElement(element, "LockUntil", "");
					}
				}
			}
			if (nCount == 0)
				startRow = 0;

			GNVBase.createSubElement(rootElement, "StartRow", new StringBuffer().append("").append(startRow).toString());
			GNVBase.createSubElement(rootElement, "TotalRows", new StringBuffer().append("").append(nCount).toString());
		 } catch (SQLException sqle) {
			sqle.printStackTrace();
			// add error element
			Element description = GNVBase.createSubElement(rootElement, "Error");
			description.appendChild(xmlDoc.createTextNode(sqle.toString()));
		} finally {
			try { if (result != null) result.close();
				  if (statement != null) statement.close(); } catch (SQLException e){}
			releaseConnection(conn);
		}
		return xmlDoc;
	}

	/**
	 * Get the engine logs
	 * 
	 * @return The engine logs doc
	 */
	public Document getEngineLogDoc(int startRow, int numRows, GNVFilterCriteria filterCriteria) throws GNVProcessException {
	  // A startRow of -1 means the first row. pid stays -1 when there is no filter, which leaves
	  // the process condition out of the SQL.
	  if (startRow == -1) startRow = 1;
	  Document xmlDoc = GNVXMLFactory.createDocument();
	  // create engine response element
	  Element rootElement = xmlDoc.createElement("EngineResponse");
	  xmlDoc.appendChild(rootElement);
	  long pid = -1;
	  
	  // start of filter
	  if (filterCriteria != null) {
		  filterCriteria.addFilterElement(rootElement);
		  pid = filterCriteria.getId();
	  }
     
	  // wherePlaced is true while no WHERE has been written; the pid condition or the first level
	  // condition switches it off. Example: pid 42 with a filter log level of 6, bits 2 and 4,
	  // gives " WHERE ProcessID=? AND (LogLevel=2 OR LogLevel=4)", and without a pid " WHERE
	  // (LogLevel=2 OR LogLevel=4)".
	  boolean wherePlaced = true;
	  StringBuffer strSQl = new StringBuffer(mBundle.getString(SQL_GET_LOG));
	  if (pid > -1) {
		  strSQl.append(" WHERE ProcessID=?");
		  wherePlaced = false;
	  }
	  boolean conditionPlaced = false;
	  // Mask bits not in mLogLevels, such as 64, add nothing, and a null filter or a level of 0
	  // leaves the levels unrestricted. The mask values are written into the SQL as literals, so
	  // the pid is the only bound parameter.
	  for (int iIdx = 0; iIdx < mLogLevels.length; ++iIdx) {
		  int iMask = mLogLevels[iIdx];
		  if (filterCriteria != null && (filterCriteria.getLogLevel() & iMask) > 0) {
			  if (conditionPlaced) {
				  strSQl.append(" OR ");
			  }
			  else {
				 if (wherePlaced) {
					 strSQl.append(" WHERE (");
					wherePlaced = false;
				 }
				 else {
					 strSQl.append(" AND (");
				 }
				 conditionPlaced = true;
			  }
			  strSQl.append("LogLevel=");
			  strSQl.append(new StringBuffer().append("").append(iMask).toString());
		  }
	  }
	  if (conditionPlaced) 
		  strSQl.append(")");

	 strSQl.append(" ORDER BY LogDateTime");
	 Connection conn = getConnection();
	 PreparedStatement statement = null;
	 ResultSet result = null;
	 try {
		 statement = conn.prepareStatement(strSQl.toString());
		 if (pid > -1) 
			 statement.setLong(1, pid);
		 result = statement.executeQuery();
		 
		 Element logEntries = GNVBase.createSubElement(rootElement, "LogEntries");
		 Element description;
		 Element element;
		 int nCount = 1;

	 // Uses the same paging rule as the other report builders, over log rows read in LogDateTime
	 // order.
	 while (result.next()) {
		 if (nCount >= startRow && (numRows == -1 || nCount <= (startRow + numRows - 1))) {
			element = GNVBase.createSubElement(logEntries, "LogEntry");

			description = GNVBase.createSubElement(element, "ProcessID");
			description.appendChild(xmlDoc.createTextNode(result.getString("ProcessID")));

			description = GNVBase.createSubElement(element, "ProcessName");
			String tmp = result.getString("ProcessName");
			// A null ProcessName or OtherInfo leaves its element empty instead of adding a text
			// node, while EventType and Message are added as text directly.
			if (tmp != null) description.appendChild(xmlDoc.createTextNode(tmp));
			
			description = GNVBase.createSubElement(element, "EventType");
			description.appendChild(xmlDoc.createTextNode(result.getString("Event")));
			
			description = GNVBase.createSubElement(element, "Source");
			tmp = result.getString("OtherInfo");
			if (tmp != null)
				description.appendChild(xmlDoc.createTextNode(tmp));

			description = GNVBase.createSubElement(element, "Message");
			description.appendChild(xmlDoc.createTextNode(result.getString("LogMessage")));
			
			description = GNVBase.createSubElement(element, "CreateDateTime");
			description.appendChild(xmlDoc.createTextNode(GNVFilterCriteria.getDateString(result.getTimestamp("LogDateTime"))));
		 }
		 nCount++;
	 }
	 if (nCount - 1 == 0) 
		 startRow = 0;

	 description = GNVBase.createSubElement(rootElement, "StartRow");
	 description.appendChild(xmlDoc.createTextNode(new StringBuffer().append("").append(startRow).toString()));
	 
	 description = GNVBase.createSubElement(rootElement, "TotalRows");
	 description.appendChild(xmlDoc.createTextNode(new StringBuffer().append("").append(nCount - 1).toString()));
	} catch (SQLException sqle) {
	  // add error element
	  Element description = GNVBase.createSubElement(rootElement, "Error");
	  description.appendChild(xmlDoc.createTextNode(sqle.toString()));
	} finally {
	  try { 
	        if (result != null) result.close();
	        if (statement != null) statement.close(); } catch (SQLException e){}
	        releaseConnection(conn);
	}
	return xmlDoc;
   }

   /**
    * Compares the VersionNumber of the first row with the bundle's "version" value as floats and
    * throws rtPROCESS020016 on a mismatch. A missing row or a SQLException gives rtPROCESS020021,
    * and a non-numeric bundle version surfaces as NumberFormatException. DB_VERSION and DB_BUNDLE
    * are set only on a match.
    */
   protected void verifyDatabase() throws GNVProcessException {
      Connection conn = getConnection();
      
      if (conn == null) throw new GNVProcessException("rtPROCESS020001");
      
      PreparedStatement statement = null;
      ResultSet result = null;
      try {
         statement = conn.prepareStatement(mBundle.getString(SQL_GET_ENGINE_VER));
         result = statement.executeQuery();
         if (result.next()) {
            float tmp = result.getFloat("VersionNumber");
            float version = Float.parseFloat(mBundle.getString("version"));
            if (version != tmp) throw new GNVProcessException("rtPROCESS020016");
            
            DB_VERSION = tmp;
            DB_BUNDLE = version;
         } else throw new GNVProcessException("rtPROCESS020021");
     } catch (SQLException e) {
         throw new GNVProcessException("rtPROCESS020021");
     } finally {
         try { if (result != null) result.close();
               if (statement != null) statement.close(); } catch(SQLException e){}
         releaseConnection(conn);
     } 
   }
   /**
    * Delete process information dated before the end of the filter's start date.
    */
   public Document deleteProcessInfo(GNVFilterCriteria filter) throws GNVProcessException {
     // Requires a filter with a start date and otherwise returns an Error response; a null filter
     // throws NullPointerException. The cutoff bound to the delete statement is that date plus
     // 86,400,000 ms, so with a date at the start of a day the whole day lies before it. A
     // SQLException becomes an Error element, and success returns an empty EngineResponse.
     Document xmlDoc = GNVXMLFactory.createDocument();
     Element rootElement = xmlDoc.createElement("EngineResponse");
     xmlDoc.appendChild(rootElement);
     
     if (filter.getStartDate() != null) {
        Connection conn = getConnection();
        PreparedStatement statement = null;
        try {
       
        
           statement = conn.prepareStatement(mBundle.getString(SQL_DEL_PROCESSINFO));
           long delete = filter.getStartDate().getTime() + (24 * 60 * 60 * 1000);
           Timestamp ts = new Timestamp(delete);
           statement.setTimestamp(1,ts);
           statement.execute();
       
       } catch (SQLException sqle) {
           // add error element
           Element description = GNVBase.createSubElement(rootElement, "Error");
           description.appendChild(xmlDoc.createTextNode(sqle.toString()));
       } finally {
           try { if (statement != null) statement.close(); } catch (SQLException e){}
            releaseConnection(conn);
       }       
     } else {
       Element description = GNVBase.createSubElement(rootElement, "Error");
       description.appendChild(xmlDoc.createTextNode("No date specified!"));
     }
     return xmlDoc;
   }
   
   /**
    * Get the context for a process.
    */
   public String getContextForProcess(long pid) throws GNVProcessException {
      // Returns the Context column of the first matching row, or null when the process has no row.
      Connection conn = getConnection();
      PreparedStatement statement = null;
      String context = null;
     
      try{
         statement = conn.prepareStatement(mBundle.getString(SQL_GET_CONTEXT));
         statement.setLong(1,pid);
         ResultSet result = statement.executeQuery();
         if (result.next()) {
            context = result.getString("Context");
         }
       } catch (Exception e) {
           throw new GNVProcessException("rtPROCESS020010", e);
       } finally {
           try { 
              if (statement != null) statement.close(); } catch (SQLException e){}
           releaseConnection(conn);
       }
       return context;
   }

	/**
	 * Maps each active-version row to a GNVProcessVersionEntry keyed by context and name joined
	 * with "/", or by the bare name when the context is null; context "sales" with name "Order"
	 * gives the key "sales/Order". The entry's own name carries the same prefix. A later row with
	 * the same key replaces the earlier entry.
	 */
	public HashMap getProcessActiveVersions() throws GNVProcessException {
		String processName;
		String context;
		long expireTime;
		float versionNumber;
		float nextVersionNumber;
		String md5;

		Connection conn = getConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;

		HashMap returnListing = new HashMap();

		try {
			statement = conn.prepareStatement(mBundle.getString(SQL_GET_ACTIVE_PROCESS_VERSION_LIST));
			rs = statement.executeQuery();

			while (rs.next()) {
				processName = rs.getString("ProcessName");
				context = rs.getString("Context");
				versionNumber = rs.getFloat("VersionNumber");
				java.sql.Timestamp ts = rs.getTimestamp("ExpireDate");
				String md5Encoded = rs.getString("MD5Encoded");
				// MD5Encoded is preferred, and the MD5 column is read only when MD5Encoded is
				// null.
				if (md5Encoded != null)
					md5 = md5Encoded;
				else
					md5 = rs.getString("MD5");
				nextVersionNumber = rs.getFloat("NextVersionNumber");

				if (context != null)
					processName = context + "/" + processName;

				// A null ExpireDate becomes 0, the value setProcessVersionDefinition stores back
				// as NULL and getProcessStatsDoc treats as having no ExpireDate.
				expireTime = 0;
				if (ts != null)
					expireTime = ts.getTime();

				GNVProcessVersionEntry processVersionEntry = new GNVProcessVersionEntry(processName, context, versionNumber, md5, expireTime);
				// getFloat returns 0 for NULL, so a missing next version, or one of 0 or below,
				// leaves the entry without one.
				if (nextVersionNumber > 0) {
					processVersionEntry.setNextVersion(nextVersionNumber);
				}
				returnListing.put(processName, processVersionEntry);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new GNVProcessException("rtPROCESS020010", e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
			}
			releaseConnection(conn);
		}
		return returnListing;
	}
	
	/**
	 * Inserts a new version row through setProcessVersionDefinition, whose binding order both
	 * entry points share.
	 */
	public void addProcessVersionDefinition(String processName, String context, float versionNumber, long expireTime, String md5, Element processDefinition) throws GNVProcessException
	{
		// this will call the private method and tells it to NOT perform an update of the process version info from the database
		setProcessVersionDefinition(processName, context, versionNumber, expireTime, md5, processDefinition, false);
	}

	/**
	 * Rewrites an existing version row through the update statement, which binds the version a
	 * second time as parameter 7.
	 */
	public void updateProcessVersionDefinition(String processName, String context, float versionNumber, long expireTime, String md5, Element processDefinition) throws GNVProcessException
	{
		// this will call the private method and tells it to perform an update of the process version info from the database
		setProcessVersionDefinition(processName, context, versionNumber, expireTime, md5, processDefinition, true);
	}

	/**
	 * Serializes the definition element, encodes it as UTF-8 and compresses it before taking a
	 * connection, so a serialization failure, rtPROCESS020010, never holds the shared connection.
	 * Both statements bind the same order: expiry, document, md5, name, context, version, plus the
	 * version again for the update.
	 */
	private void setProcessVersionDefinition(String processName, String context, float versionNumber, long expireTime, String md5, Element processDefinition, boolean isUpdate) throws GNVProcessException {

		byte[] out = null;

		try {
			OutputFormat format = new OutputFormat();
			StringWriter writer = new StringWriter();
			XMLSerializer ser = new XMLSerializer(writer, format);
			ser.serialize(processDefinition);
			out = compressBytes(writer.toString().getBytes("UTF-8"));
		}
		catch (Exception e) {
			throw new GNVProcessException("rtPROCESS020010", e); 
		}


		Connection conn = getConnection();
		PreparedStatement statement = null;
		try {
			if (isUpdate)
				statement = conn.prepareStatement(mBundle.getString(SQL_UPDATE_PROCESS_VERSION));
			else
				statement = conn.prepareStatement(mBundle.getString(SQL_INSERT_PROCESS_VERSION));
			// An expiry of 0 or below is stored as NULL, which getProcessActiveVersions turns back
			// into 0.
			if (expireTime > 0) {
				Timestamp ts = new Timestamp(expireTime);
				statement.setTimestamp(1, ts);
			}
			else {
				statement.setTimestamp(1, null);
			}

			if("ORA".equals(getType())) {
				ByteArrayInputStream bais = new ByteArrayInputStream(out);
				statement.setBinaryStream(2, bais, out.length);
			} else {
				statement.setBytes(2, out);
			}

			statement.setString(3, md5);
			statement.setString(4, processName);
			statement.setString(5, context);
			statement.setFloat(6, versionNumber);
			if (isUpdate) 
				statement.setFloat(7, versionNumber);
			statement.executeUpdate();
		} 
		catch (Exception e) {
			throw new GNVProcessException("rtPROCESS020014", e);
		} 
		finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException e){}
			releaseConnection(conn);
		}
	}

	/**
	 * Works as an upsert in two steps. The insert runs first; if it throws a SQLException, its
	 * connection is released and the update runs on a new connection with the version bound first.
	 * Only the update's error is thrown, and both steps use rtPROCESS020008.
	 */
	public void setActiveProcessVersion(String processName, String context, float versionNumber) throws GNVProcessException {
		
		Connection conn = getConnection();
		PreparedStatement statement = null;
		GNVProcessException gex = null;
		
		try {
			statement = conn.prepareStatement(mBundle.getString(SQL_INSERT_ACTIVE_VERSION));
			statement.setString(1, processName);
			statement.setString(2, context);
			statement.setFloat(3,versionNumber);
			statement.executeUpdate();
		} catch (SQLException e) {
			gex = new GNVProcessException("rtPROCESS020008", e);
		} finally {
			try { if (statement != null) statement.close(); } catch (SQLException e){}
			releaseConnection(conn);
		}
		if (gex != null) {
			gex = null;
			conn = getConnection();
			try {
				statement = conn.prepareStatement(mBundle.getString(SQL_UPDATE_ACTIVE_VERSION));
				statement.setFloat(1,versionNumber);
				statement.setString(2, processName);
				statement.setString(3, context);
				statement.executeUpdate();
			} catch (SQLException e) {
				gex = new GNVProcessException("rtPROCESS020008", e);
			} finally {
				try { if (statement != null) statement.close(); } catch (SQLException e){}
				releaseConnection(conn);
			}
		}
		
		if (gex != null)
			throw gex;
	}
	
	/**
	 * Binds the version twice, as parameters 3 and 4, and parses the first row's Document column
	 * after decompressing it with a default JAXP builder. It returns the root element, or null
	 * when no row matches; the return inside the try still runs the finally block that releases
	 * the connection.
	 */
	public Element getProcessDefinition(String processName, String context, float versionNumber) throws GNVProcessException
	{
		Connection conn = getConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;
		Element returnElement = null;
		
		try {
			statement = conn.prepareStatement(mBundle.getString(SQL_GET_PROCESS_DEFINITION));
			statement.setString(1, processName);
			statement.setString(2, context);
			statement.setFloat(3,versionNumber);
			statement.setFloat(4,versionNumber);
			rs = statement.executeQuery();
			if (rs.next()) {
				Document doc = getDocumentFromCompressedArray(rs.getBytes("Document"));
				returnElement = doc.getDocumentElement();
				return returnElement;
			}
		} 
		catch (Exception e) {
			throw new GNVProcessException("rtPROCESS020010", e);
		}
		finally {
			try { 
				if (rs != null) rs.close();
				if (statement != null) statement.close(); 
			} catch (SQLException e){}
			releaseConnection(conn);
		}
		
		return returnElement;
	}

	/**
	 * Uses the same query and bindings as getProcessDefinition but reads only the digest,
	 * preferring MD5Encoded over MD5, and returns null when no row matches.
	 */
	public String getProcessDefinitionMD5(String processName, String context, float versionNumber) throws GNVProcessException
	{
		Connection conn = getConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;
		String md5 = null;
		
		try {
			statement = conn.prepareStatement(mBundle.getString(SQL_GET_PROCESS_DEFINITION));
			statement.setString(1, processName);
			statement.setString(2, context);
			statement.setFloat(3,versionNumber);
			statement.setFloat(4,versionNumber);
			rs = statement.executeQuery();
			if (rs.next()) {
				String md5Encoded = rs.getString("MD5Encoded");
				if (md5Encoded != null)
					md5 = md5Encoded;
				else
					md5 = rs.getString("MD5");
			}
		} 
		catch (Exception e) {
			throw new GNVProcessException("rtPROCESS020010", e);
		} 
		finally {
			try { 
				if (rs != null) rs.close();
				if (statement != null) statement.close(); 
			} catch (SQLException e){}
			releaseConnection(conn);
		}
		
		return md5;
	}
	
	/**
	 * Binds the expiry first, then the version, name and context, an order that differs from
	 * setProcessVersionDefinition. The expiry is always bound as a Timestamp, including when it is
	 * 0.
	 */
	public void setProcessVersionExpiry(String processName, String context, long expiry, float versionNumber) throws GNVProcessException
	{
		Connection conn = getConnection();
		PreparedStatement statement = null;
		GNVProcessException gex = null;
		
		try {
			statement = conn.prepareStatement(mBundle.getString(SQL_SET_VERSION_EXPIRY));
			statement.setTimestamp(1, new Timestamp(expiry));
			statement.setFloat(2,versionNumber);
			statement.setString(3, processName);
			statement.setString(4, context);
			statement.executeUpdate();
		} catch (SQLException e) {
			gex = new GNVProcessException("rtPROCESS020008", e);
		} finally {
			try { if (statement != null) statement.close(); } catch (SQLException e){}
			releaseConnection(conn);
		}
		
		if (gex != null)
			throw gex;
	}

	/**
	 * Serializes the element with a default OutputFormat into a string. An IOException is printed
	 * to standard output and null is returned.
	 */
	public static String getStringFromElement(Element elem) {		    
		try {
			OutputFormat format = new OutputFormat();
			StringWriter writer = new StringWriter();
			XMLSerializer ser = new XMLSerializer(writer, format);
			ser.serialize(elem);
			 
			return writer.toString();	    
		}
		catch (IOException e) {
			 System.out.println(e);
		}

		return null;
	 } 

	  
	   /**
	    * Digests the UTF-8 bytes of getStringFromElement's output with MD5 and encodes the 16-byte
	    * result through GNVJDBCStatementAction.base64Encode. A null element returns the empty
	    * string at once; any failure, including a null serialization that makes getBytes throw,
	    * prints a note to standard output and also returns the empty string.
	    */
	   public static String calculateMD5(Element elem) {

		   String returnString = "";
		   if (elem != null) {
			   try {
				   String elemAsString = getStringFromElement(elem);
				   MessageDigest md5Encode = MessageDigest.getInstance("MD5");
				   byte[] digValue = md5Encode.digest(elemAsString.getBytes("UTF-8"));
				   returnString = GNVJDBCStatementAction.base64Encode(digValue);
			   }
			   catch (Exception e) {
				   System.out.println("error creating MD5");
			   }
		   }
		   
	      return returnString;
	   }


	   /**
	    * Registers the engine name through one statement. Like most cluster methods here it is
	    * synchronized, so cluster changes made through one instance do not overlap.
	    */
	   public synchronized void addEngineToCluster(String engineName) throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   try {
			   statement = conn.prepareStatement(mBundle.getString(SQL_ADD_ENGINE_TO_CLUSTER));
			   statement.setString(1, engineName);
			   statement.execute();
			   
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020025", e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
	   }
	   
	   /**
	    * Reads the engine's last heartbeat as Timestamp.toString text, or "" when there is none,
	    * and then removes the engine on the same connection. cleanupForFailedEngine puts the
	    * returned text into its log message.
	    */
	   public synchronized String removeEngineFromCluster(String engineName) throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   String lastHb = "";
		   try {
			   statement = conn.prepareStatement(mBundle.getString(SQL_GET_ENGINE_HEARTBEAT));
			   statement.setString(1, engineName);
			   ResultSet result = statement.executeQuery();
			   if (result.next()) {
				   Timestamp heartbeat = result.getTimestamp("Heartbeat");
				   if (null != heartbeat) lastHb = heartbeat.toString();
			   }				   
			   statement = conn.prepareStatement(mBundle.getString(SQL_REMOVE_ENGINE_FROM_CLUSTER));
			   statement.setString(1, engineName);
			   statement.execute();
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020026", e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
		   return lastHb;
	   }
	   
	   /**
	    * Binds only the engine name, so any time this statement records comes from the SQL, not
	    * from this JVM's clock.
	    */
	   public synchronized void setClusteredEngineStartTime(String engineName) throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   try {
			   statement = conn.prepareStatement(mBundle.getString(SQL_SET_CLUSTERED_ENGINE_STARTTIME));
			   statement.setString(1, engineName);
			   statement.execute();
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020027", new String[] {engineName}, e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
	   }
	   
	   /**
	    * Binds only the engine name, like setClusteredEngineStartTime; a failure is reported as
	    * rtPROCESS020028 naming the engine.
	    */
	   public synchronized void setClusteredEngineShutdownTime(String engineName) throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   try {
			   statement = conn.prepareStatement(mBundle.getString(SQL_SET_CLUSTERED_ENGINE_SHUTDOWNTIME));
			   statement.setString(1, engineName);
			   statement.execute();
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020028", new String[] {engineName}, e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
	   }
	   
	   /**
	    * Set the heartbeat time for a particular engine.
	    * @param engineName
	    *    The engine name to set the heartbeat time for.
	    * @throws GNVProcessException If an error occurs while interacting with the database.
	    */
	   public synchronized void setClusteredEngineHeartbeat(String engineName) throws GNVProcessException {

		   // Binds only the engine name, so the heartbeat value written is produced by the SQL
		   // itself.
		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   try {			 
			   statement = conn.prepareStatement(mBundle.getString(SQL_SET_CLUSTERED_ENGINE_HEARTBEAT));
			   statement.setString(1, engineName);
			   statement.execute();
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020029", new String[] {engineName}, e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
	   }
	   
	   /**
	    * Clean up failed engines.
	    * @throws GNVProcessException If an error occurs while interacting with the database.
	    */
	   public synchronized void cleanClusteredProcesses() throws GNVProcessException {

		   // Collects the engine names and heartbeats first and releases that connection, then
		   // calls cleanupForFailedEngine for each engine, which takes its own connection. The
		   // first failure stops the loop and is rethrown as rtPROCESS020030, leaving later
		   // engines unprocessed.
		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   Vector engineNames = new Vector();
		   Vector heartbeats = new Vector();
		   try {
			   statement = conn.prepareStatement(mBundle.getString(SQL_GET_CLUSTERED_ENGINE_HEARTBEATS));
			   ResultSet rs = statement.executeQuery();
			   while (rs.next()) {
				   engineNames.add(rs.getString("EngineName"));
				   heartbeats.add(rs.getTimestamp("Heartbeat"));
			   }
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020030", e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
		   try {
			   for (int iRow = 0; iRow < engineNames.size(); iRow++) {
				   cleanupForFailedEngine((String) engineNames.get(iRow), (Timestamp) heartbeats.get(iRow));
			   }
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020030", e);
		   }
	   }
	   
	   /**
	    * Binds the engine name twice to the orphaning statement and treats one or more changed
	    * rows as a sign that the engine held processes. Only for an engine other than this one is
	    * it then removed from the cluster and a rtPROCESS020041 message, carrying its name and
	    * last heartbeat text, logged through mEngine.
	    */
	   private void cleanupForFailedEngine(String failedEngineName, Timestamp heartbeat) throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_SET_PROCESS_ORPHANED));
			   statement.setString(1, failedEngineName);
			   statement.setString(2, failedEngineName);
			   statement.execute();
			   boolean bFoundFailedProcess = statement.getUpdateCount() >= 1;
			   if (bFoundFailedProcess & 
			     		   !failedEngineName.equals(mEngine.getEngineName())) {
				   String lastHb = removeEngineFromCluster(failedEngineName);
				   GNVBaseMessage msg = new GNVProcessMessage("rtPROCESS020041", new Object[] {failedEngineName, lastHb});
				   mEngine.log(32, null, -1, "Engine", msg.getText());
			   }

		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020032", new String[] {failedEngineName}, e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
	   }
	   	   
	   /**
	    * Multiplies HeartbeatTime by HeartbeatFactor. If several rows come back the last one wins,
	    * and no rows give 0. Example: 60 and 10 give 600, which appendClusteredEngineInfo uses as
	    * seconds.
	    */
	   public synchronized long getHeartbeatTimeout() throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   long heartbeatTimeout = 0;
		   
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_GET_HEARTBEATTIMEOUT));
			   
			   ResultSet result = statement.executeQuery();
			   while (result.next()) {
				   heartbeatTimeout = result.getLong("HeartbeatTime") * result.getLong("HeartbeatFactor");
			   }
			   
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020031", e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
		   
		   return heartbeatTimeout;
	   }

	   /**
	    * Returns the first row's HeartbeatTime, or 60 when there is no row, the same value
	    * getNextTID seeds.
	    */
	   public synchronized long getHeartbeatTime() throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   long heartbeatTime = 60;
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_GET_HEARTBEATTIME));
			   
			   ResultSet result = statement.executeQuery();
			   if (result.next()) {
				   heartbeatTime = result.getLong("HeartbeatTime");
			   }
			   
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020031", e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
		   
		   return heartbeatTime;
	   }

	   /**
	    * Returns the first row's HeartbeatFactor, or 10 when there is no row, the same value
	    * getNextTID seeds.
	    */
	   public synchronized long getHeartbeatFactor() throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   long heartbeatFactor = 10;
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_GET_HEARTBEATFACTOR));
			   
			   ResultSet result = statement.executeQuery();
			   if (result.next()) {
				   heartbeatFactor = result.getLong("HeartbeatFactor");
			   }
			   
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020047", e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
		   
		   return heartbeatFactor;
	   }

	   /**
	    * Returns the ProcessID of the first row only, or -1 when none is found, so each call
	    * yields at most one process.
	    */
	   public synchronized long getOrphanedProcess() throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   long returnPid = -1;
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_GET_ORPHANED_PROCESSES));
			   
			   ResultSet queryRS = statement.executeQuery();
			   if (queryRS.next()) {
				   returnPid = queryRS.getLong("ProcessID");
			   }
			   
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020033", e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
		   
		   return returnPid;
	   }

	   /**
	    * Sets the engine name of one process and then logs rtPROCESS020042 with the pid and engine
	    * name through mEngine. A failure in either step is reported as rtPROCESS020034 naming
	    * both.
	    */
	   public synchronized void assignProcessToEngine(String engineName, long pid) throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_SET_PROCESS_ENGINENAME));
			   statement.setString(1, engineName);
			   statement.setLong(2, pid);
			   statement.execute();				   
			   GNVBaseMessage msg = new GNVProcessMessage("rtPROCESS020042", new Object[] {Long.toString(pid), engineName});
			   mEngine.log(32, null, -1, "Engine", msg.getText());
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020034", new String[] {Long.toString(pid), engineName}, e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
	   }

	   /**
	    * Inflates the bytes with uncompressBytes and parses the result with a default JAXP
	    * DocumentBuilder. Any failure is thrown unchanged for the caller to wrap.
	    */
	   private Document getDocumentFromCompressedArray(byte[] compressed) throws Exception {

		   byte[] uncompressed = null;
		   uncompressed = uncompressBytes(compressed);
		   DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		   Document doc = factory.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(uncompressed)));
		   return doc;
	   }


	   /**
	    * Builds one GNVWebServiceReceiveRedirect per row for the engine, decompressing and parsing
	    * each stored output message. A single unreadable message fails the whole call with
	    * rtPROCESS020035.
	    */
	   public synchronized Enumeration getRedirectedReceives(String engineName) throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   Vector vector = new Vector();
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_GET_REDIRECTED_WS_RECEIVES));
			   statement.setString(1, engineName);
			   ResultSet result;
			   result = statement.executeQuery();
			   while (result.next()) {
				   String corrId = result.getString("CorrelationID");
				   long pid = result.getLong("ProcessID");
				   String name = result.getString("ActivityName");
				   String processName = result.getString("ProcessName");
				   Document outMsg = getDocumentFromCompressedArray(result.getBytes("OutputMsg"));
				   String msgName = result.getString("OutputMsgName");
				   int msgType = result.getInt("OutputMsgType");
				   
				   
				   vector.add(new GNVWebServiceReceiveRedirect(pid, corrId, processName, name, outMsg, msgName, msgType));
			   }
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020035", e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }

		   return vector.elements();
	   }

	   /**
	    * Deletes by process id and correlation id, and names both in rtPROCESS020036 if that
	    * fails.
	    */
	   public synchronized void removeRedirectedReceive(long pid, String correlationId) throws GNVProcessException {
		   Connection conn = getConnection();
		   PreparedStatement statement = null;

		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_DELETE_RECEIVE_REDIRECT));
			   statement.setLong(1, pid);
			   statement.setString(2, correlationId);
			   statement.execute();

		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020036", new String[] {Long.toString(pid), correlationId}, e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
	   }

	   /**
	    * Binds the pid before the engine name. Returns true when the first column of the last row
	    * is above 0, and false when no row comes back.
	    */
	   public synchronized boolean isEngineExecutingProcess(String engineName, long pid) throws GNVProcessException {
		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   int count = 0;
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_IS_ENGINE_RUNNING_PROCESS));
			   statement.setLong(1, pid);
			   statement.setString(2, engineName);
			   ResultSet rs = statement.executeQuery();
			   while (rs.next()) {
				   count = rs.getInt(1);
			   }
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020037", new String[] {engineName, Long.toString(pid)}, e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
		   return count > 0;
	   }

	   /**
	    * Stores the input message compressed with compressBytes, the form getRedirectedReceives
	    * later inflates, along with its name and message type. The XML text is turned into bytes
	    * with the platform default charset.
	    */
	   public synchronized void addReceiveRedirect(String correlationId, long pid, String activityName, String processName, IGNVMessage inputMessage) throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_ADD_RECEIVE_REDIRECT));
			   statement.setLong(1, pid);
			   statement.setString(2, correlationId);
			   statement.setString(3, processName);
			   statement.setString(4, activityName);
			   statement.setBytes(5, compressBytes(inputMessage.toXML().getBytes()));
			   statement.setString(6, inputMessage.getName());
			   statement.setInt(7, inputMessage.getMessageType());
			   statement.execute();
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020038", e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
	   }
	   
	   /**
	    * Counts the same way as isEngineExecutingProcess: true when the returned count is above 0,
	    * false when no row comes back.
	    */
	   public synchronized boolean isEngineInCluster(String engineName) throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   int count = 0;
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_IS_ENGINE_IN_CLUSTER));
			   statement.setString(1, engineName);
			   ResultSet rs = statement.executeQuery();
			   while (rs.next()) {
				   count = rs.getInt(1);
			   }
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020039", new String[] {engineName}, e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
		   return count > 0;
	   }

	   /**
	    * Returns the engine's process ids as Long values, or an empty enumeration when there are
	    * none.
	    */
	   public synchronized Enumeration getEngineProcesses(String engineName) throws GNVProcessException {

		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   Vector returnVector = new Vector();
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_GET_ENGINE_PROCESSES));
			   statement.setString(1, engineName);
			   ResultSet rs = statement.executeQuery();
			   while (rs.next()) {
				   long processId = rs.getLong("ProcessID");
				   returnVector.add(new Long(processId));
			   }
			   
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020040", new String[] {engineName}, e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }

		   return returnVector.elements();
	   }
	   
	   /**
	    * Work out the seconds left until the engine is deemed dead and a failover begins
	    * @param timestamp The time at which the engine is deemed dead.
	    * @return The seconds left until that time, as computed by the database.
	    * @throws GNVProcessException If an error occurs interacting with the database.
	    */
	   private String calculateSecondsTilFailover(Timestamp timestamp) throws GNVProcessException {
		   // Lets the database compute the difference, so the remaining time is measured against
		   // its clock rather than this JVM's. Returns the first column as text, possibly with a
		   // fraction, or null when no row comes back.
		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   String secondsTillFailover = null;
		   
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_GET_CALCULATE_SECONDS_TIL_FAILOVER));
			   statement.setTimestamp(1, timestamp);
			   ResultSet rs = statement.executeQuery();
			   if (rs.next()) {
			          secondsTillFailover = rs.getString(1);
				   }
		   } catch (Exception e) {
	           throw new GNVProcessException("rtPROCESS020044", e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
		   return secondsTillFailover;
	   }
	   
	   /**
	    * Binds the heartbeat time and then the factor in one statement, without checking how many
	    * rows changed.
	    */
	   public void setHeartbeatProperties(long hbTime, long hbFactor) throws GNVProcessException {
		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_SET_HEARTBEAT_PROPERTIES));
			   statement.setLong(1, hbTime);
			   statement.setLong(2, hbFactor);
			   statement.execute();
		   } catch (Exception e) {
			   throw new GNVProcessException("rtPROCESS020045", e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
	   }
	   
	   /**
	    * Binds the old name first and this engine's name second; the bundled SQL decides which
	    * column each value fills.
	    */
	   public void updateProcessEngineName(String oldName) throws GNVProcessException {
		   Connection conn = getConnection();
		   PreparedStatement statement = null;
		   try {	        
			   statement = conn.prepareStatement(mBundle.getString(SQL_UPDATE_PROCESS_ENGINENAME));
			   statement.setString(1, oldName);
			   statement.setString(2, mEngine.getEngineName());
			   statement.execute();
		   } catch (Exception e) {
			   throw new GNVProcessException("rtPROCESS020046", e);
		   } finally {
			   try { if (statement != null) statement.close(); } catch (SQLException e){}
			   releaseConnection(conn);
		   }
	   }

}
