/*
 * Builds one shared type set listing the types allowed as array elements: basic Cobol types,
 * overlays and dynamic records, each through its bean info. Its names come from the resource
 * bundle. The constructor is private, so instance() is the only way to get the set.
 */
package com.ibm.ivj.eab.record.cobol;

public class CobolArrayTypeSetInfo extends com.ibm.record.SimpleTypeSetInfo 
{
    private static java.lang.String copyrights = "(c) Copyright Example Vendor 1998.";
    
    static CobolArrayTypeSetInfo global_ = null;
    private static byte[] resourceLock_ = new byte[1];
    
	private CobolArrayTypeSetInfo() 
	{
		super();
        setDisplayName(CobolRecordToolResource.instance().getString("CATSIDN"));
        setShortDescription(CobolRecordToolResource.instance().getString("CATSISD"));
        // Initialize the type array.
        super.theTypes_ = new com.ibm.record.ITypeInfo[3];
        super.theTypes_[0] = new CobolTypeBeanInfo();
        super.theTypes_[1] = new CobolOverlayTypeBeanInfo();
        super.theTypes_[2] = new CobolDynamicRecordTypeBeanInfo();
	}
	
	public static CobolArrayTypeSetInfo instance()
	{
	    if (global_ == null)
	    {
	        synchronized(resourceLock_)
	        {
	            // The second check under the lock stops two threads that both saw null from each
	            // building a set.
	            if (global_ == null)
	            {
	                global_ = new CobolArrayTypeSetInfo();
	            }
	        }
	    }
	    return global_;
	}
}
