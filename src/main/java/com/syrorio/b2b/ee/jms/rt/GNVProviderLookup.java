package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Singleton lookup table of the message provider factories that are
 * registered in this environment, keyed by connection type. It also
 * keeps the connection types whose provider failed to load.
 */
public class GNVProviderLookup
{

    private static Hashtable mProviderTable = null;
    private static Vector mLoadFailures = null;
    // created after the tables are reset so the constructor's tables are kept
    private static GNVProviderLookup mGNVProviderLookup = new GNVProviderLookup();

    /**
     * Constructor.
     */
    private GNVProviderLookup()
    {
	// The static tables are filled by this private constructor, which runs once, when the
	// singleton below is created.
	mProviderTable = new Hashtable();
	mLoadFailures = new Vector();
    }

    /**
     * Provides access to the singleton of this class.
     * @return GNVProviderLookup
     */
    public static GNVProviderLookup getProviderLookup()
    {
	return mGNVProviderLookup;
    }

    /**
     * Add a member to Hashtable.
     * @param sConnType String connection type
     * @param sProviderType provider type
     * @param cProviderFactory Class instance that can create a instance that implements IGNVMsgProviderFactory
     * @return boolean - true if the provider was added succesfully.
     */
    public boolean putProvider(String sConnType, String sProviderType, Class cProviderFactory)
    {
	boolean success = false;
	// The first registration for a connection type wins; later ones return false and are ignored.
	if (mProviderTable.get(sConnType) == null)
	{
	    // The provider type is stored as the key and the factory class as the value of the pair.
	    GNVKeyValuePair gnvKV = new GNVKeyValuePair(sProviderType, cProviderFactory);
	    mProviderTable.put(sConnType, gnvKV);
	    success = true;
	}
	return success;
    }

    /**
     * Add a member to Vector of load failures.
     * @param connType connection type
     */
    public void putLoadFailureList(String connType)
    {
	// Duplicates are kept, since entries are appended without a check.
	mLoadFailures.addElement(connType);
    }

    /**
     * Check if a provider is registered for the connection type.
     * @param sConnType connection type
     * @return boolean - true if a provider is registered.
     */
    public boolean hasProviderByConnType(String sConnType) throws GNVException
    {
	boolean hasProvider = false;
	if (sConnType != null && mProviderTable.get(sConnType) != null)
	{
	    hasProvider = true;
	}
	return hasProvider;
    }


    /**
     * Gets the provider type registered for the connection type.
     * @param sConnType connection type
     * @return String, provider type, or null if none is registered
     */
    public String getProviderTypeByConnType(String sConnType) throws GNVException
    {
	String providerType = null;
	if (sConnType != null && mProviderTable.get(sConnType) != null)
	{
	    GNVKeyValuePair gnvKV = (GNVKeyValuePair)mProviderTable.get(sConnType);
	    if (gnvKV != null)
	    {
		providerType = gnvKV.getKey();
	    }
	}
	return providerType;
    }

    /**
     * Method getProviderByConnType returns the provider factory implementation.
     */
    public IGNVMsgProviderFactory getProviderByConnType(String sConnType) throws GNVException
    {
	IGNVMsgProviderFactory msgInitProvider = null;
	if (sConnType != null && mProviderTable.get(sConnType) != null)
	{
	    GNVKeyValuePair gnvKV = (GNVKeyValuePair)mProviderTable.get(sConnType);
	    if (gnvKV != null)
	    {
		try
		{
		    // A new provider factory is created on each call, never cached.
		    msgInitProvider = (IGNVMsgProviderFactory)((Class)gnvKV.getValue()).newInstance();
		}
		catch (Exception ex)
		{
		    // The error names the provider type, not the connection type.
		    throw new GNVMsgException("rtMSG000201", new Object[]{ gnvKV.getKey() }, ex);
		}
	    }
	}
	return msgInitProvider;
    }

    /**
     * Accessor for mProviderTable.size
     */
    public int getProviderCount()
    {
	int size = 0;
	if(mProviderTable != null)
	    size = mProviderTable.size();
	return size;
    }

    /**
     * Check if table contains a value equal to a key-value pair with the given key.
     * @param connType key of the pair to look up
     * @return boolean - true if such a value is found.
     */
    public boolean hasProvider(String connType)
    {
	boolean hasProvider = false;
	GNVKeyValuePair gnvKVForLookup = new GNVKeyValuePair(connType, null);
	if(mProviderTable != null) 
	    hasProvider = mProviderTable.contains(gnvKVForLookup);
	return hasProvider;
    }

    /**
     * Check if load on this connection type failed.
     * @param sConnType connection type
     * @return boolean - true if there is a load failure
     */
    public boolean isLoadFailure(String sConnType)
    {
	boolean isFailure = false;
	if(mLoadFailures != null)
	    isFailure = mLoadFailures.contains(sConnType);
	return isFailure;
    }

}
