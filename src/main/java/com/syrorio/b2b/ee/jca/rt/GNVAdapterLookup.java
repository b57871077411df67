package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is responsible for keeping track of the different adapter classes
 * 
 * @see IGNVAdapterInterface
 * @see GNVAdapterComponent
 */
@SuppressWarnings({"unchecked"})

public class GNVAdapterLookup 
{
   // Created once in the static block; the constructor also (re)creates the shared table and
   // failure list, so it must run exactly once.
   private static GNVAdapterLookup mGNVAdapterLookup = null;
   private static Hashtable mAdapterTable = null;
   private static Vector mLoadFailures = null;
    
	static 
	{
	    mGNVAdapterLookup = new GNVAdapterLookup();
	}
	
	/**
	 * GNVAdapterLookup constructor explicitly marked as private to 
	 * prevent multiple instances of this class.
	 */
	private GNVAdapterLookup() 
	{
	    mAdapterTable = new Hashtable();
	    mLoadFailures = new Vector();
	}
		
	/**
	 * Returns the only instance of GNVAdapterLookup
	 * 
	 * @return returns the GNVAdapterLookup instance
	 */
	public static GNVAdapterLookup getAdapterLookup()
	{
	    return(mGNVAdapterLookup);   
	}
	
    /**
     * Registers an adapter class for a connection type, unless one is already registered.
     * 
     * @param strConnType
     * @param strAdapType
     * @param adapterClass
     * @return true if the adapter was registered
     */
    public boolean putAdapter(String strConnType, String strAdapType, Class adapterClass)
    {
        boolean bPut = false;
        // The first class registered for a connection type wins; later registrations return false
        // and are ignored.
        if (mAdapterTable.get(strConnType) == null)
        {
            // The following should work since Class implements Serializable
            GNVKeyValuePair kvp = new GNVKeyValuePair(strAdapType, adapterClass);
            mAdapterTable.put(strConnType, kvp);
            bPut = true;
        }
        return bPut;
    }

    /**
     * @param name
     */
    public void putLoadFailureList(String name)
    {
        mLoadFailures.addElement(name);
    }

    /**
     * @param strConnType
     * @throws GNVException 
     */
    public boolean hasAdapterByConnType(String strConnType) throws GNVException
    {
        boolean bRet = false;
        if (strConnType != null && mAdapterTable.get(strConnType) != null)
            bRet = true;
        return bRet;
    }

    /**
     * @param strConnType
     * @throws GNVException 
     */
    public String getAdapterTypeByConnType(String strConnType) throws GNVException
    {
        String strRet = null;
        if (strConnType != null && mAdapterTable.get(strConnType) != null)
        {
	        GNVKeyValuePair kvpClass = (GNVKeyValuePair)mAdapterTable.get(strConnType);
	        if (kvpClass != null)
	            strRet = (String)kvpClass.getKey();
        }
        return strRet;
    }

    /**
     * Creates a new instance of the adapter registered for the connection type.
     * 
     * @param strConnType
     * @throws GNVException 
     */
    public IGNVAdapterInterface getAdapterByConnType(String strConnType) throws GNVException
    {
        IGNVAdapterInterface adapClass = null;
        // Returns null when the type is null or unregistered; callers treat null as "no adapter".
        if (strConnType != null && mAdapterTable.get(strConnType) != null)
        {
	        GNVKeyValuePair kvp = (GNVKeyValuePair)mAdapterTable.get(strConnType);
	        if (kvp != null)
	        {
	            try
                {
		            Class cls = (Class)kvp.getValue();
		            // Each call makes a new instance through the no-argument constructor, so
		            // adapters are never shared between connections.
		            adapClass = (IGNVAdapterInterface)cls.newInstance();
	            }
	            catch (Exception e)
	            {
	                // Any instantiation or cast failure is reported under the adapter type name.
	                throw new GNVAdapterException("rtJCA000601",new Object[]{kvp.getKey()}, e);
	            }
	        }
        }
        return adapClass;
    }

    public int getAdapterCount()
    {
        int iCount = 0;
        if (mAdapterTable != null)
        {
            iCount = mAdapterTable.size();
        }
        return iCount;
    }

    public boolean hasAdapter(String strConn)
    {
        boolean bRet = false;
        GNVKeyValuePair kvp = new GNVKeyValuePair(strConn, null);
        if (mAdapterTable != null)
        {
            // Hashtable.contains compares values, so this matches only if GNVKeyValuePair equality
            // ignores the value part.
            bRet = mAdapterTable.contains(kvp);
        }
        return bRet;
    }
    
    public boolean isLoadFailure(String strConn)
    {
        boolean bRet = false;
        if (mLoadFailures != null)
        {
            bRet = mLoadFailures.contains(strConn);
        }
        return bRet;
    }
}
