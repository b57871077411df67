/*
 * Keeps a process-wide table of connection pool managers keyed by full connection name, with one
 * instance built at class load and reached through getConnectionManager. Callers ask for a pool
 * manager, which is created on first use, or for a connection, which that manager supplies.
 * preinitializePool loads a connection definition from an object store and refills its pool up
 * front. Each constructor starts a daemon cleaner that calls cleanUp every interval, dropping pool
 * managers left idle longer than that interval.
 */
package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.ee.ericom.rt.GNVEricomConnectionComponent;
import com.syrorio.b2b.ee.ericom.rt.GNVEricomException;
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

/**
 * This class manages a set of all connection pools. There is generally one connection manager per JVM.
 */

public class GNVConnectionManager extends Hashtable implements IGNVListManager {

	/**
	 * Serves both as the cleaner's sleep period and as the idle limit that cleanUp checks.
	 */
	protected long miCleaningInterval;
	protected Thread tCleaner;

	public static final long CLEANING_INTERVAL = 1000*60*30; // 30 minutes
	public static String CLEANUP_THREAD = "XC Ericom connection pool cleanup";		

	static GNVConnectionManager mConnectionManager = null;
	
	// const
	public static String DEFAULT_TEST_CONNECTION = "GemTestLogicDefault";

	static {  
			// Building the instance here starts its cleaner thread as soon as the class is loaded.
			mConnectionManager = new GNVConnectionManager(); 
	}

	public static GNVConnectionManager getConnectionManager() {
		return mConnectionManager;
	}	

	public GNVConnectionManager() {
		this(CLEANING_INTERVAL);
	}
	
	/**
	 * Creates the manager and starts its cleanup thread.
	 *
	 * @param cleaningInterval  the period to run the cleanup thread
	 */
	public GNVConnectionManager(long cleaningInterval) {
		miCleaningInterval = cleaningInterval;
		tCleaner = new Thread(new GNVCleaner(), CLEANUP_THREAD);
		// A daemon thread does not keep the JVM running after the other threads have finished.
		tCleaner.setDaemon(true);
		tCleaner.start();
	}

	public int getListCapacity() { return Integer.MAX_VALUE; }
	public int getObjectCount() { return size(); }
	public Enumeration getObjectList() {return elements();}
	/**
	 * Collects the managers whose getType equals type into a new Vector, so the returned
	 * enumeration is unaffected by later changes to the table.
	 */
	public Enumeration getObjectListByType(String type) {
		Vector results = new Vector();
		Enumeration objects = getObjectList();
		while (objects.hasMoreElements()) {
			IGNVObjectManager objM = (IGNVObjectManager) objects.nextElement();
			if (objM.getType().equals(type))
				results.addElement(objM);
		}
		return results.elements();
	}

	public GNVConnectionPoolManager getConnectionPoolManager(GNVConnectionComponent cc) {
		// A component without a full name is given DEFAULT_TEST_CONNECTION before the lookup.
		if (cc.getFullConnectionName() == null) cc.setConnectionName(DEFAULT_TEST_CONNECTION);
		GNVConnectionPoolManager cpm = (GNVConnectionPoolManager) this.get(cc.getFullConnectionName());
		if (cpm == null) {
			// Hashtable methods lock this same object, so re-reading under the lock means two
			// threads asking for the same new name end up sharing one pool manager. The first
			// unlocked get keeps the common case short.
			synchronized(this) {
				cpm = (GNVConnectionPoolManager) this.get(cc.getFullConnectionName());
				if (cpm == null) {
					cpm = new GNVConnectionPoolManager(cc);
					this.put(cc.getFullConnectionName(), cpm);
				}
			}
		}
		return cpm;
	}

	public Object getConnectionFromPool(GNVConnectionComponent cc, boolean cloning) throws GNVEricomException {
		GNVConnectionPoolManager cpm = this.getConnectionPoolManager(cc);
		Object obj = null;
		obj = cpm.getConnectionFromPool(cc, cloning);
		return obj;
		
	}	

        public void preinitializePool(String extPath) throws GNVException {
          	
	  String sPath = extPath;
    	  int iFrom = 0;
          iFrom = sPath.lastIndexOf ("/"); 
          int iEnd = extPath.lastIndexOf (".");
                    
          IGNVXObjectStoreDriver storeDriver = null;         
       
          InputStream is = null;
	  GNVConnectionComponent cc = null;
          String ccName = null;
          
          try { 
            // Example: "/store/objs/connection/Main.xml" gives ccName "Main", extPathInter
            // "/store/objs/connection" and base directory "/store/objs". A path without "/" or "."
            // makes substring throw, and the catch turns that into rtERICOM000805.
            ccName = extPath.substring (iFrom + 1, extPath.lastIndexOf (".") );  
            
            // the store base directory is two path levels above the object
            String extPathInter = extPath.substring (0, iFrom);
            int intLast = extPathInter.lastIndexOf ("/");
            String baseDirectoryTmp = extPathInter.substring (0, intLast);
            
            storeDriver = GNVXObjectStoreFactory.createDriver(baseDirectoryTmp);
            
            is = ( ( IGNVXObjectStoreDriver) storeDriver).
              getExtStreamObject ( extPath );           
           
          } catch (Exception th) {              
              throw new GNVEricomException("rtERICOM000805", new Object[]{extPath});            
          }
          // A stream that comes back null gets the same error as a failed lookup.
          if (is == null) {				         
               throw new GNVEricomException("rtERICOM000805", new Object[]{extPath});            
          }         
          
          InputStreamReader isr = new InputStreamReader(is);
          GNVParser loadParser = new GNVParser(null);
          loadParser.parseXML( isr );
          
          IGXSFrameworkFactory frameworkFactory = null;
          
          GNVConfig config = new GNVConfig();
	  try {
            frameworkFactory = (IGXSFrameworkFactory)Class.forName(config.getFrameworkFactory()).newInstance();
          }catch ( Throwable e ){
            e.printStackTrace();
	  }	
            
          GNVXObjectFactory fact = new GNVXObjectFactory( storeDriver, config, frameworkFactory);
			
	  // Looks up the definition by the file's base name as a "connection" object and wraps it as
	  // an Ericom component.
	  cc = 
	    new GNVEricomConnectionComponent
              ((com.syrorio.b2b.rt.connection.GNVConnectionComponent)fact.createXObjectByName("connection", ccName) );
          if ( cc == null || cc.getFullConnectionName() == null) {
             throw new GNVEricomException("rtERICOM000805", new Object[]{extPath});            
          }           
	  GNVConnectionPoolManager cpm = this.getConnectionPoolManager(cc);
          // Registers or reuses the pool manager for this connection and fills its pool before any
          // caller asks for a connection.
          cpm.reFillPool();               
	}	


	public void cleanUp() {
		long currentTime = System.currentTimeMillis();
		Enumeration cpManagers = getObjectList();
		GNVConnectionPoolManager cpm = null;
		while (cpManagers.hasMoreElements()) {
			cpm = (GNVConnectionPoolManager) cpManagers.nextElement();
			// Example: with the 30-minute interval, a manager last accessed 31 minutes ago is
			// removed. Because this check runs only once per interval, an idle manager can survive
			// for almost twice the interval.
			if ((currentTime - cpm.getLastAccessedTime() > miCleaningInterval))
				remove(cpm.getName());
		}
	}

  /**
   * Reports no free list, while getBusyObjects returns every registered pool manager.
   */
  public Enumeration getFreeObjects(){return null;}
  public Enumeration getBusyObjects(){ return getObjectList();}
  public int getDiscardedObjectsNum(){return 0;}
  public void resetDiscarded(){}
  public void reFillPool() throws GNVException {}



	class GNVCleaner implements Runnable {
		public GNVCleaner() {}

		public void run() {
             try {
			  // The cleaner keeps running for the life of the manager, even while no pool
			  // managers are registered, so pools added later are still cleaned up.
			  while (true) {
				  // Sleeping comes first, so the first sweep happens one interval after start. An
				  // interrupt ends the loop and the thread.
				  Thread.sleep(miCleaningInterval);
				  cleanUp();
				}
			} catch (InterruptedException ie) { }
		}
	}

  /**
   * Inspects only the first free connection of each pool manager. If its logon component matches
   * logonComp by name and by type name, that whole pool manager is cleaned up. Managers with no
   * free connections are skipped.
   */
  public void resetConnectionsForLogonComponent(GNVEricomLogonComponent logonComp){
    Enumeration en = getObjectList();
    while( en.hasMoreElements()){
      GNVConnectionPoolManager cpm = (GNVConnectionPoolManager)en.nextElement();
      Enumeration poolEn = cpm.getFreeObjects();
      if( poolEn != null && poolEn.hasMoreElements()){
	GNVPooledConnection pconn = (GNVPooledConnection) poolEn.nextElement();
	GNVEricomLogonComponent lcomp = (GNVEricomLogonComponent)pconn.getLogonComponent();
	if( lcomp.getName().equals(logonComp.getName())  && lcomp.getTypeName().equals(logonComp.getTypeName())){
 	  cpm.cleanUp();
	}
      }
    }
  }
}
