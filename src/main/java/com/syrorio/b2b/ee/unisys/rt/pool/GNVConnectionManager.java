/*
 * Keeps one connection pool per full connection name in this table and hands callers the pool, or
 * a connection from it, creating the pool on first request. getConnectionManager returns a shared
 * instance created at class load. A daemon cleaner thread wakes once per cleaning interval and
 * removes pools that have not been accessed within that interval. preinitializePool loads a
 * connection object from the object store by file path and fills its pool up front. The
 * list-manager methods report the held pools, not individual connections.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

import com.syrorio.b2b.ee.unisys.rt.GNVUnisysConnectionComponent;
import com.syrorio.b2b.ee.unisys.rt.GNVUnisysException;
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
 * Unisys connection manager is responsible for managing pooled connections.
 * It holds the connection pools (GNVConnectionPoolManager), keyed by the full connection name.
 * Also it has a cleaner thread which removes idle pools.
 */
public class GNVConnectionManager extends Hashtable implements IGNVListManager
{
    /**
     * Thirty minutes in milliseconds (1000*60*30 = 1,800,000); the no-argument constructor uses it
     * both as the cleaner's sleep time and as the idle age past which cleanUp drops a pool.
     */
    public static final long CLEANING_INTERVAL = 1000*60*30;
    public static String CLEANUP_THREAD = "XC Unisys connection pool cleanup";
    public static String DEFAULT_TEST_CONNECTION = "GemTestLogicDefault";

    protected Thread tCleaner;
    protected long miCleaningInterval;
    /**
     * Creating this at class load also starts its cleaner thread, so the thread runs as soon as
     * the class is used.
     */
    static GNVConnectionManager mConnectionManager = new GNVConnectionManager();

    public GNVConnectionManager()
    {
        this(CLEANING_INTERVAL);
    }

    public static GNVConnectionManager getConnectionManager()
    {
        return mConnectionManager;
    }

    public GNVConnectionManager(long lCleaningInterval)
    {
        super();
        miCleaningInterval = lCleaningInterval;
        // The cleaner runs for the life of the manager, so it also cleans pools added later.
        tCleaner = new Thread(new GNVCleaner(), CLEANUP_THREAD);
        // As a daemon thread the cleaner does not keep the JVM running once all non-daemon threads
        // have ended.
        tCleaner.setDaemon(true);
        tCleaner.start();
    }

    public int getListCapacity()
    {
        // No limit is placed on the number of pools this table can hold.
        return Integer.MAX_VALUE;
    }

    public int getObjectCount()
    {
        return size();
    }

    public Enumeration getObjectList()
    {
        return elements();
    }

    public Enumeration getObjectListByType( String type )
    {
        // Matching pools are copied into a new Vector, so the returned enumeration is a snapshot
        // that later adds or removes do not change.
        Vector v = new Vector();
        Enumeration list = getObjectList();
        while ( list.hasMoreElements() )
        {
            IGNVObjectManager manager = (IGNVObjectManager)list.nextElement();
            if ( manager.getType().equals( type ) )
                v.addElement( manager );
        }
        return v.elements();
    }

    public GNVConnectionPoolManager getConnectionPoolManager(GNVConnectionComponent component)
    {
        // The component itself is renamed, so the caller also sees the default name afterwards,
        // and every unnamed component maps to the same pool.
        if(component.getFullConnectionName() == null)
        {
            // Unnamed connections share the default test connection pool
            component.setConnectionName(DEFAULT_TEST_CONNECTION);
        }

        GNVConnectionPoolManager manager =
            (GNVConnectionPoolManager)this.get(component.getFullConnectionName());
        
        // The unlocked lookup serves the common case; the second lookup inside the lock stops two
        // threads that both missed from each creating and storing a separate pool for one name.
        if (manager == null)
        {
            synchronized (this)
            {
                manager = (GNVConnectionPoolManager)this.get(component.getFullConnectionName());
                if ( manager == null )
                {
                    manager = new GNVConnectionPoolManager(component);
                    put(component.getFullConnectionName(), manager);
                }
            }
        }

        return manager;
    }

    public Object getConnectionFromPool( GNVConnectionComponent component,
                                         boolean autoClose )
        throws GNVUnisysException
    {
        GNVConnectionPoolManager manager = getConnectionPoolManager( component );
        Object pooledCon = null;

        pooledCon = manager.getConnectionFromPool(component, autoClose);
        return pooledCon;
    }

    /**
     * Used to pre-initialize the connection pool of a connection object.
     *
     * @param filename The full path of the connection object to fill the pool.
     *
     * @exception GNVUnisysException Thrown when the connection object can not be
     *		          found or loaded.
     */
    public void preinitializePool(String filename) throws GNVException
    {
        int idx = filename.lastIndexOf("/");
        int idx2 = filename.lastIndexOf(".");
        IGNVXObjectStoreDriver db = null;
        InputStreamReader reader = null;
        InputStream in = null;
        GNVParser docMaker = null;
        GNVConnectionComponent unisysConnection = null;
        GNVConnectionPoolManager cpm = null;

        String name = null;
        String path = null;
        String projectName = null;
        int idx3 = 0;
        try {
        	// For "a/b/Host1.xml" this gives name "Host1", path "a/b" and project "a"; a path with
        	// fewer than two "/" makes a substring call throw.
        	idx3 = filename.lastIndexOf("/");
            name = filename.substring(idx3 + 1, filename.lastIndexOf("."));
            path = filename.substring(0, idx3);
            projectName = path.substring(0, path.lastIndexOf("/"));
            // Any failure in this block, including a missing stream, is reported as rtUNISYS000805
            // with the file name.
            db = GNVXObjectStoreFactory.createDriver(projectName);
            in = db.getExtStreamObject(filename);

            if (in == null)
            {
                throw new GNVUnisysException("rtUNISYS000805", new Object[]{filename});
            }
        }
        	catch(Exception e) {
        	throw new GNVUnisysException("rtUNISYS000805", new Object[]{filename});
        }

        reader = new InputStreamReader(in);

        docMaker = new GNVParser(null);
        docMaker.parseXML(reader);

        IGXSFrameworkFactory fw = null;
        GNVConfig cfg = new GNVConfig();
        try {
            // The framework factory class named in the configuration is created by reflection; if
            // that fails, the trace is printed and null is passed on to GNVXObjectFactory.
            fw = (IGXSFrameworkFactory)Class.forName(cfg.getFrameworkFactory()).newInstance();
          } catch(Throwable t) {
            t.printStackTrace();
          }

          GNVXObjectFactory factory = new GNVXObjectFactory(db, cfg,fw);

          // The connection object is created by its name from the same store driver and wrapped as
          // a Unisys connection component.
          unisysConnection = new GNVUnisysConnectionComponent((GNVConnectionComponent)factory.createXObjectByName("connection", name));
        if(unisysConnection == null || unisysConnection.getFullConnectionName() == null)
            throw new GNVUnisysException("rtUNISYS000805", new Object[]{filename});
        
        // The pool is found or created under the component's full name before being filled, so
        // later getConnectionFromPool calls with that name reach the same pool.
        cpm = getConnectionPoolManager(unisysConnection);
        cpm.reFillPool();
    }



    public void cleanUp()
    {
        long timeNow = System.currentTimeMillis();
        Enumeration list = getObjectList();
        GNVConnectionPoolManager pool = null;
        while ( list.hasMoreElements() )
        {
            pool = (GNVConnectionPoolManager)list.nextElement();
            // Remove when the pool is Idle
            if ( timeNow - pool.getLastAccessedTime() > miCleaningInterval )
            {
                // The entry is removed by pool.getName(), so this only takes effect when that name
                // equals the full connection name the pool was stored under.
                remove( pool.getName() );
            }
        }
    }

    /**
     * Does nothing at this level; filling happens per pool through
     * GNVConnectionPoolManager.reFillPool.
     */
    public void reFillPool()
        throws GNVException
    {
        ;
    }

    public Enumeration getFreeObjects()
    {
        return null;
    }

    public Vector getBusyObjects()
    {
        // The vector holds every pool manager in the table, not individual connections.
        Vector vector = new Vector();
        Enumeration elements = getObjectList();

        while (elements.hasMoreElements())
        {
            vector.addElement(elements.nextElement());
        }
        
        return vector;	
    }

    public int getDiscardedObjectsNum()
    {
        return 0;
    }

    public void resetDiscarded(){}

    /**
     * Cleans up every pool whose free connections use a logon component
     * with the same name and type as the given one.
     */
    public void resetConnectionsForLogonComponent(GNVUnisysLogonComponent component)
    {
        Enumeration enumer = getObjectList();

        while( enumer.hasMoreElements() )
        {
            GNVConnectionPoolManager poolManager = (GNVConnectionPoolManager)enumer.nextElement();
            // Pools with no free connections are skipped, and only the first free connection is
            // inspected to decide whether the whole pool is cleaned.
            Enumeration connections = poolManager.getFreeObjects();
            if(connections == null || !connections.hasMoreElements())
                continue;

            GNVPooledConnection pc = (GNVPooledConnection)connections.nextElement();
            GNVUnisysLogonComponent symbolicUnisysComponent = (GNVUnisysLogonComponent)pc.getLogonComponent();

            if(symbolicUnisysComponent.getName().equals(component.getName()) && 
                symbolicUnisysComponent.getTypeName().equals(component.getTypeName()) )
            {
                poolManager.cleanUp();
            }
        }
    }

    class GNVCleaner implements Runnable
    {
        public void run()
        {
            try
            {
                while ( true )  // Cleaning also pools added later
                {
                    // Sleeping before the first run means the first cleanup happens one full
                    // interval after start; an interrupt ends the loop and the thread.
                    Thread.sleep( miCleaningInterval );
                    cleanUp();
                }
            }
            catch(InterruptedException ie){}
        }
    }
}
