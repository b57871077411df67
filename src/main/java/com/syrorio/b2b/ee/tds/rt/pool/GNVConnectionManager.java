/*
 * Keeps a process-wide table that maps each full connection name to its GNVConnectionPoolManager.
 * A lazily created singleton gives shared access, and each pool manager is also created lazily, at
 * most once per name, under a lock on the table. A daemon cleaner thread wakes once per interval
 * and removes pool managers not accessed within that interval. preinitializePool reads a
 * connection definition from the object store and fills its pool ahead of first use.
 */
package com.syrorio.b2b.ee.tds.rt.pool;

import com.syrorio.b2b.ee.tds.rt.GNVConnection3270;
import com.syrorio.b2b.ee.tds.rt.GNVTdsException;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.xmlparser.GNVParser;
import com.syrorio.b2b.xs.IGXSFrameworkFactory;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GNVConnectionManager extends Hashtable implements IGNVListManager {
  /**
   * Shared instance returned by getConnectionManager.
   */
  static GNVConnectionManager mConnectionManager = null;

  protected Thread tCleaner;

  protected long miCleaningInterval;

  /**
   * 30 minutes is 1,800,000 milliseconds.
   */
  public final static long CLEANING_INTERVAL = 1000 * 60 * 30; // 30 min.

  /**
   * Name given to the cleaner thread.
   */
  public static String CLEANUP_THREAD = "XC TDS connection pool cleanup";

  public static String DEFAULT_TEST_CONNECTION = "GemTestLogicDefault";

  public GNVConnectionManager() {
    this(CLEANING_INTERVAL);
  }

  public static GNVConnectionManager getConnectionManager()
  {
    // The check is repeated under the class lock so that two threads arriving together create only
    // one manager.
    if (mConnectionManager == null)
      synchronized (GNVConnectionManager.class)
      {
        if (mConnectionManager == null)
          mConnectionManager = new GNVConnectionManager();
      }
    return mConnectionManager;
  }

  /**
   * The cleaner thread starts straight away and checks the table once per cleaning interval for
   * the life of the process.
   */
  public GNVConnectionManager(long iCleaningInterval) {
    miCleaningInterval = iCleaningInterval;
    tCleaner = new Thread(new GNVCleaner(), CLEANUP_THREAD);
    // As a daemon, the cleaner does not keep the JVM alive on shutdown.
    tCleaner.setDaemon(true);
    tCleaner.start();
  }

  /***************************************************************************
   * IGNVListManager interface implementation
   **************************************************************************/
  public int getListCapacity() {
    return Integer.MAX_VALUE;
  }

  public int getObjectCount() {
    return size();
  }

  public Enumeration getObjectList() {
    return elements();
  }

  /**
   * Every value in the table is cast to IGNVObjectManager, and those whose type equals xsType
   * exactly are collected.
   */
  public Enumeration getObjectListByType(String xsType) {
    IGNVObjectManager eObjectManager = null;
    Vector<IGNVObjectManager> laObjects = new Vector<IGNVObjectManager>();
    Enumeration leEnumeration = getObjectList();
    while (leEnumeration.hasMoreElements()) {
      eObjectManager = (IGNVObjectManager) leEnumeration.nextElement();
      if (eObjectManager.getType().equals(xsType)) {
        laObjects.addElement(eObjectManager);
      }
    }
    return laObjects.elements();
  }

  // One pool manager per full connection name
  public GNVConnectionPoolManager getConnectionPoolManager(
      GNVConnectionComponent xoLogonComponent) {
    GNVConnectionPoolManager leConnectionPool = null;
    // A component without a full connection name is given the default test connection name; this
    // changes the caller's component.
    if (xoLogonComponent.getFullConnectionName() == null)
      xoLogonComponent.setConnectionName(DEFAULT_TEST_CONNECTION);

    leConnectionPool = (GNVConnectionPoolManager) get(xoLogonComponent
        .getFullConnectionName());
    if (leConnectionPool == null) {
      synchronized (this) {
        // The lookup is repeated inside the lock so that only one pool manager is ever stored
        // under a given name.
        leConnectionPool = (GNVConnectionPoolManager) get(xoLogonComponent
            .getFullConnectionName());
        if (leConnectionPool == null) {
          leConnectionPool = new GNVConnectionPoolManager(xoLogonComponent);
          put(xoLogonComponent.getFullConnectionName(), leConnectionPool);
        }
      }
    }
    return leConnectionPool;
  }

  public Object getConnectionFromPool(GNVConnectionComponent xoLogonComponent,
      boolean xbSingleTransaction) throws GNVTdsException {
    // Finds or creates the pool for this component's connection, then lets that pool hand out a
    // connection.
    GNVConnectionPoolManager leConnectionPool = getConnectionPoolManager(xoLogonComponent);
    Object lePooledConnection = null;
    lePooledConnection = leConnectionPool.getConnectionFromPool(xoLogonComponent,
        xbSingleTransaction);

    return lePooledConnection;
  }

  /**
   * Fills the connection pool for the connection component stored at the
   * given path
   */
  public void preinitializePool(String xsXsxPath) throws GNVException {
    String lsXObjName = null;
    String lsObjectType = null;
    String lsNavPath = null;
    IGNVXObjectStoreDriver loOSD = null;
    InputStream laIN = null;

    // For "a/b/c/name.xsx" this yields object name "name", navigation path "a/b/c" and object type
    // "a/b". A path that lacks a slash or dot fails here, and the failure is reported as
    // rtTds_000907.
    int liDot = xsXsxPath.lastIndexOf(".");
    int liSlash = xsXsxPath.lastIndexOf("/");

    try {
      lsXObjName = xsXsxPath.substring(liSlash + 1, liDot);
      lsNavPath = xsXsxPath.substring(0, liSlash);
      lsObjectType = lsNavPath.substring(0, lsNavPath.lastIndexOf("/"));

      loOSD = com.syrorio.b2b.rt.GNVXObjectStoreFactory
          .createDriver(lsObjectType);
      laIN = loOSD.getExtStreamObject(xsXsxPath);
      if (laIN == null)
        throw new GNVTdsException("rtTds_000907",
            new Object[] { xsXsxPath });
    } catch (Exception e) {
      throw new GNVTdsException("rtTds_000907",
          new Object[] { xsXsxPath });
    }

    InputStreamReader loReader = new InputStreamReader(laIN);

    GNVParser parser = new GNVParser(null);
    parser.parseXML(loReader);

    IGXSFrameworkFactory loFrameworkFactory = null;

    GNVConfig loConfig = new GNVConfig();
    try {
      // If the framework factory class cannot be loaded, the error is printed and the object
      // factory is built with a null framework factory.
      loFrameworkFactory = (IGXSFrameworkFactory) Class.forName(loConfig.getFrameworkFactory())
          .newInstance();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    GNVXObjectFactory loF = new GNVXObjectFactory(loOSD, loConfig, loFrameworkFactory);

    GNVConnectionComponent eConnectionComponent = new GNVConnection3270(loF,
        lsXObjName);

    // A pool is filled only when the component has a full connection name; otherwise the path is
    // reported as rtTds_000907.
    if (eConnectionComponent != null
        && eConnectionComponent.getFullConnectionName() != null) {
      GNVConnectionPoolManager eConnectionPool = getConnectionPoolManager(eConnectionComponent);
      eConnectionPool.reFillPool();
    } else
      throw new GNVTdsException("rtTds_000907",
          new Object[] { xsXsxPath });
  }

  public void cleanUp() {
    long liCurrentTime = System.currentTimeMillis();
    Enumeration leEnumeration = getObjectList();
    GNVConnectionPoolManager objectManager = null;

    while (leEnumeration.hasMoreElements()) {
      objectManager = (GNVConnectionPoolManager) leEnumeration.nextElement();
      // With the default interval, a pool last used 31 minutes ago is removed and one used 29
      // minutes ago is kept.
      if (liCurrentTime - objectManager.getLastAccesedTime() > miCleaningInterval) {
        remove(objectManager.getName());
      }
    }
  }

  public void reFillPool() throws GNVException {

  }

  public Vector getFreeObjects() {
    return null;
  }

  /**
   * Every pool manager in the table is returned as a busy object.
   */
  public Vector getBusyObjects() {
    Vector laBusyObjects = new Vector();
    Enumeration leEnumeration = getObjectList();

    while (leEnumeration.hasMoreElements()) {
      laBusyObjects.addElement(leEnumeration.nextElement());
    }

    return laBusyObjects;
  }

  public int getDiscardedObjectsNum() {
    return 0;
  }

  public void resetDiscarded() {

  }

  class GNVCleaner implements Runnable {
    public GNVCleaner() {
    }

    public void run() {
      try {
        while (true) {
          // The cleaner sleeps before each pass, so the first cleanup comes one full interval
          // after startup; an interrupt ends the loop for good.
          Thread.sleep(miCleaningInterval);
          cleanUp();
        }
      } catch (InterruptedException e) {
      }
    }
  }

  // This method is to reset connections from pool for the request component
  public void resetConnectionsForLogonComponent(
      GNVLogonComponent3270 logonComponent) {

    // iterate through available connection pools
    Enumeration objects = getObjectList();
    GNVConnectionPoolManager connPoolMgr;

    while (objects.hasMoreElements()) {
      connPoolMgr = (GNVConnectionPoolManager) objects.nextElement();
      Vector freeObject = connPoolMgr.getFreeObjects();

      // get logon Component from the pool connection and its name and Type.
      // Is it equals to the request logon component
      // If it is equal then clean up the pool manager
      if (freeObject != null && freeObject.size() > 0) {
        GNVLogonComponent3270 lc = (GNVLogonComponent3270) ((GNVPooledConnection) freeObject
            .elementAt(0)).getLogonComponent();
        if (lc.getName().equals(logonComponent.getName())
            && lc.getTypeName().equals(logonComponent.getTypeName())) {
          connPoolMgr.cleanUp();
        }
      }
    }

  }
}
