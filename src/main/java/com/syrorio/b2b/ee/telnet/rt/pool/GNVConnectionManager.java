/*
 * Keeps one connection pool per full connection name in a Hashtable-backed registry. Pools are
 * created lazily by getConnectionPoolManager and shared through the static instance built at class
 * load. Callers get connections through getConnectionFromPool, which finds or creates the pool and
 * hands the request to it. preinitializePool builds a connection definition from a stored document
 * and fills its pool before use. Every manager constructed starts its own daemon thread, which
 * wakes once per cleaning interval and drops pools that were not accessed within that interval.
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.ee.telnet.rt.GNVTelnetConnectionComponent;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.xmlparser.GNVParser;
import com.syrorio.b2b.xs.IGXSFrameworkFactory;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class GNVConnectionManager
  extends Hashtable
  implements IGNVListManager {
  /**
   * Default idle limit and sleep period in milliseconds: 30 * 60 * 1000 = 1,800,000.
   */
  public static final long CLEANING_INTERVAL = 30 * 60 * 1000; // 30min
  public static String CLEANUP_THREAD =
      "XC Telnet connection pool cleanup";
  public static String DEFAULT_TEST_CONNECTION =
      "GemTestLogicDefault";
  protected java.lang.Thread tCleaner;
  protected long miCleaningInterval;
  /**
   * Built in the static block, so its cleaner thread starts as soon as the class loads.
   */
  static GNVConnectionManager mConnectionManager = null;  
      
  static {
        mConnectionManager = new GNVConnectionManager();
  }
  public GNVConnectionManager() {
    this(CLEANING_INTERVAL);
  }
  
  public static GNVConnectionManager getConnectionManager() {
      return mConnectionManager;
  }

  /**
   * The cleaner is a daemon, so it does not keep the JVM alive, and it starts before this
   * constructor returns.
   */
  public GNVConnectionManager(long cleaningInterval) {
    miCleaningInterval = cleaningInterval;
    tCleaner = new java.lang.Thread(new GNVCleaner(), CLEANUP_THREAD);
    tCleaner.setDaemon(true);
    tCleaner.start();
  }

  public int getListCapacity() {
    // Reports no limit on the number of pools.
    return Integer.MAX_VALUE;
  }

  public int getObjectCount() {
    return size();
  }

  public java.util.Enumeration getObjectList() {
    return elements();
  }

  /**
   * Returns a new Vector snapshot of the entries whose getType equals type; every stored value
   * must implement IGNVObjectManager or the cast fails.
   */
  public java.util.Enumeration getObjectListByType(String type) {
    java.util.Vector typeList = new java.util.Vector();
    for (java.util.Enumeration e = getObjectList(); e.hasMoreElements(); ) {
      IGNVObjectManager em = (IGNVObjectManager) e.nextElement();
      if (em.getType().equals(type)) {
        typeList.addElement(em);
      }
    }
    return typeList.elements();
  }

  public GNVConnectionPoolManager getConnectionPoolManager(GNVConnectionComponent connectionReference) {
    // A reference with no full name is given the default test connection name first, so it is
    // pooled under that name.
    if (connectionReference.getFullConnectionName() == null) {
      connectionReference.setConnectionName(DEFAULT_TEST_CONNECTION);
    }
    GNVConnectionPoolManager poolm = (GNVConnectionPoolManager) get(
        connectionReference.getFullConnectionName());
    // The lookup is checked again inside the lock, so two threads that miss at the same time
    // create and register only one pool for a name.
    if (poolm == null) {
      synchronized (this) {
        poolm = (GNVConnectionPoolManager) get(connectionReference.
                                               getFullConnectionName());
        if (poolm == null) {
          poolm = new GNVConnectionPoolManager(connectionReference);
          put(connectionReference.getFullConnectionName(), poolm);
        }
      }
    }
    return poolm;
  }

  public Object getConnectionFromPool(GNVConnectionComponent connectionReference, boolean toWaitForAvailable) throws com.syrorio.b2b.ee.telnet.rt.GNVTelnetException {
    GNVConnectionPoolManager poolm = getConnectionPoolManager(connectionReference);
    com.syrorio.b2b.ee.telnet.rt.GNVTelnetException telnetex = null;
    return poolm.getConnectionFromPool(connectionReference, toWaitForAvailable);
  }

  /**
   * Example: for a/b/c/conn.xml the connection name is conn, and the store driver is created on
   * a/b, two levels above the file.
   */
  public void preinitializePool(String fromURL) throws GNVException {
    String connName = null;
    int iconBegin = fromURL.lastIndexOf("/");
    int iconEnd = fromURL.lastIndexOf(".");
        com.syrorio.b2b.rt.IGNVXObjectStoreDriver driver = null;
        Object mGNVXObjectStore = null;
        GNVXObjectFactory xObjectFactory = null;
    com.syrorio.b2b.ee.telnet.rt.GNVTelnetException telnetex = null;
   InputStream is = null;
   try {
     int begIndex = fromURL.lastIndexOf("/");
     int endIndex = fromURL.lastIndexOf(".");
     connName = fromURL.substring(begIndex + 1, endIndex);
     String dirName = fromURL.substring(0, begIndex);
     begIndex = dirName.lastIndexOf("/");
     dirName = dirName.substring(0, begIndex);
     driver = com.syrorio.b2b.rt.GNVXObjectStoreFactory.
    createDriver(dirName);
     is = driver.getExtStreamObject(fromURL);
     if (is == null) {
        throw new com.syrorio.b2b.ee.telnet.rt.GNVTelnetException("rtTELNET000805" , new Object[]{fromURL});
     }
   }
    catch(Exception ex) {
        throw new com.syrorio.b2b.ee.telnet.rt.GNVTelnetException("rtTELNET000805" , new Object[]{fromURL});
    }
    InputStreamReader fr = new InputStreamReader(is);
    GNVParser parser = new GNVParser(null);
    parser.parseXML(fr);
    IGXSFrameworkFactory frgFactory = null;
    GNVConfig config = new GNVConfig();
    // The framework factory class named in config is loaded by reflection; if that fails, the
    // trace is printed and a null factory is passed on.
    try {
        frgFactory = (IGXSFrameworkFactory)Class.forName(config.getFrameworkFactory()).newInstance();
    } catch (Throwable e11) {
       e11.printStackTrace();
    }
    xObjectFactory = new GNVXObjectFactory(driver, config, frgFactory);
    GNVTelnetConnectionComponent connectionReference = new GNVTelnetConnectionComponent((GNVConnectionComponent) xObjectFactory.createXObjectByName("connection", connName));
    // A definition without a full connection name is rejected; otherwise its pool is found or
    // created and filled in advance.
    if (connectionReference == null || connectionReference.getFullConnectionName() == null) {
        throw new com.syrorio.b2b.ee.telnet.rt.GNVTelnetException("rtTELNET000805" , new Object[]{fromURL});
    } else {
        GNVConnectionPoolManager poolm = getConnectionPoolManager(connectionReference);
        poolm.reFillPool();
    }
  }
  public void cleanUp() {
    long currTime = System.currentTimeMillis();
    java.util.Enumeration entE = getObjectList();
    GNVConnectionPoolManager poolm = null;
    while (entE.hasMoreElements()) {
      poolm = (GNVConnectionPoolManager) entE.nextElement();
      // A pool idle for longer than the interval is removed under its getName, which must match
      // the key it was stored under for the removal to take effect.
      if ( (currTime - poolm.getLastAccessedTime()) >
          miCleaningInterval) {
        remove(poolm.getName());
      }
    }
  }
  public void reFillPool() throws com.syrorio.b2b.rt.GNVException {

  }
  public java.util.Enumeration getFreeObjects() {
    return null;
  }
  /**
   * Every registered pool is reported as busy.
   */
  public java.util.Enumeration getBusyObjects() {
    return this.getObjectList();
  }
      
  public int getDiscardedObjectsNum() {
    return 0;
  }
      
  public void resetDiscarded() {
    
  }
  
  public void resetConnectionsForLogonComponent(GNVTelnetLogonComponent lcomp) {
    // Only the first free connection of each pool is examined; if its logon component matches
    // lcomp by name and type name, that whole pool is cleaned up. Pools with no free connections
    // are skipped.
    for (java.util.Enumeration entE = getObjectList(); entE.hasMoreElements(); ) {
        GNVTelnetLogonComponent currentlogon = null;
        GNVConnectionPoolManager poolMan = (GNVConnectionPoolManager)entE.nextElement();
        java.util.Enumeration connections = poolMan.getFreeObjects();
        if ( connections != null && connections.hasMoreElements() ) {
            currentlogon = (GNVTelnetLogonComponent)((GNVPooledConnection)connections.nextElement()).getLogonComponent();
            if ( currentlogon.getName().equals(lcomp.getName()) && currentlogon.getTypeName().equals(lcomp.getTypeName())) {
                poolMan.cleanUp();
            }
        } 
    }
  }
  class GNVCleaner
      implements Runnable {
    public GNVCleaner() {
    }

    /**
     * Sleeps before each pass, so the first cleanup comes one interval after start; an interrupt
     * ends the loop and the thread.
     */
    public void run() {
      while (true) {
        try {
          java.lang.Thread.sleep(miCleaningInterval);
          cleanUp();
        }
        catch (InterruptedException e) {
          break;
        }
      }
    }
  }

}
