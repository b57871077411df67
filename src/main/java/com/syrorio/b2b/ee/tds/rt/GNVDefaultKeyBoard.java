package com.syrorio.b2b.ee.tds.rt;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provide a default implementation of IGNVKeyBoard.  The default implemenation supplies 
 * a <code>getKeys</code> and a <code>getKeyValue</code> method.
 */
public abstract class GNVDefaultKeyBoard implements IGNVKeyBoard
{
	/**
	 * Hashtable used to store the Keys under their lookup name.  The values 
	 * stored are of type GNVKeyLookup which contains the represenation of the key
	 */
	protected Hashtable mKeyBoardInfo;
	/**
	 * Built lazily by the subclass's buildKeyTable on first use and then reused.
	 */
	private Vector mKeyTable;
	
	/**
	 *
	 * This method returns a vector of GnvKeyLookup instances.the GNVKeyLookup contians 
	 * information about the GNV key and provides a method for obtianing the lookup value 
	 * 
	 * @return Vector  of GnvKeyLookup objects
	 */
	protected abstract Vector buildKeyTable();
	
	/**
	 * Returns a String array which contains all the keys that are supported 
	 * 
	 * @return String[] as an array of keys supported
	 */
	public String[] getKeys(){
		
		// This lazy build is not synchronized, so concurrent first calls may each build the table.
		if(mKeyTable == null)
			mKeyTable= buildKeyTable();
		
		String[] keys = new String[mKeyTable.size()];
		Enumeration elements = mKeyTable.elements();
		int i =0;
		while(elements.hasMoreElements()){
			GNVKeyLookup klook = (GNVKeyLookup)elements.nextElement();
			// The names come out in key-table order, and the array length equals the table size.
			keys[i++] = klook.getNiceName();
		}
		
		return keys;
	}
	

	/**
	 *
	 * Return a value that is mapped to a particular key specified by <code> keyName</code>
	 *
	 * @param keyName    the name of the key to get a value for 
	 * @return Integer 	 the value of the key
	 *
	 */
	public Integer getKeyValue(String keyName){
		
		Integer keyValue = null;

		// The build is synchronized and checks again inside, so the Hashtable is assigned only
		// once.
		if(mKeyBoardInfo ==  null)
			buildKeyBoardInfo();

		// Lookup is by the internal lookup name, not the display name returned from getKeys; an
		// unknown name returns null.
		GNVKeyLookup mykeyLook = (GNVKeyLookup)mKeyBoardInfo.get(keyName);
		if(mykeyLook !=  null)
			keyValue = mykeyLook.getLookupValue();
		
		return keyValue;
	}
	
	/**
	 *
	 * Populates the keyboard info Hashtable
	 *
	 */
	private synchronized  void buildKeyBoardInfo(){
		
		if(mKeyBoardInfo ==  null) {
		
			if(mKeyTable == null)
				mKeyTable= buildKeyTable();

			Enumeration elements = mKeyTable.elements();
			GNVKeyLookup klook = null;		
			mKeyBoardInfo = new Hashtable(mKeyTable.size());
		
			while(elements.hasMoreElements()){
				klook = (GNVKeyLookup)elements.nextElement();
				// If two entries share a lookup name, the later one replaces the earlier.
				mKeyBoardInfo.put(klook.getLookupName(), klook);
			
			}
		}	
	}
		
		/**
	 *
	 * This inner class is used to hold the key provided by the source
	 */
	class GNVKeyLookup {

		String msNiceName;  //nice looking name that helper can look for
		String msLookupName; //internal name for easy look up
		Integer mLookup;     //lookup value
		
		GNVKeyLookup(String lookup, String name, int value ){
			
			msLookupName = lookup;
			msNiceName =name;
			mLookup = new Integer(value);
					
		}

		Integer getLookupValue(){
			return mLookup;
		}
		
		String getNiceName(){
			return msNiceName;
		}

		String getLookupName(){
			return msLookupName;
		}
	}

	/**
	 * Returned as Object so subclasses can fill buildKeyTable without naming the package-private
	 * inner class.
	 */
	protected Object createKeyLookup(String lookName, String nicename,int value){
		return new GNVKeyLookup(lookName, nicename,value);
	
	}
}
