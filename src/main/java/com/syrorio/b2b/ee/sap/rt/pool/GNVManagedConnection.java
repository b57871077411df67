/*
 * Holds one connection handler together with its SAP connection component, a type label, the
 * component's project label and timestamps. A status of free, locked or busy drives isBusy and
 * when the last-access time is refreshed. createKey builds a dotted key from the component's
 * initial context, connection type and full name, and getKey uses it. Subclasses set the type and
 * may override getKey.
 */
package com.syrorio.b2b.ee.sap.rt.pool;

import com.syrorio.b2b.ee.sap.rt.GNVSAPConnectionComponent;
import com.syrorio.b2b.rt.GNVException;

public class GNVManagedConnection implements IGNVObjectManager 
{
   
	/**
	 * Of these status values, only CONNECTION_BUSY changes behaviour here: in isBusy and in the
	 * timestamp updates.
	 */
	public static final int CONNECTION_FREE = 0;
	public static final int CONNECTION_LOCKED = 1;
	public static final int CONNECTION_BUSY = 2;
   
   private Object mConnHandler = null; 
   private GNVSAPConnectionComponent mSAPConnComp = null;
   private String msType = null;
   private long mlCreationTime = 0;
   private long mlLastAccesedTime = 0;
   private long mlLockedAt = 0;
   private int miStatus = 0;
	private String msProjectLabel = null;
   
   /**
    * cc must not be null, because the constructor reads its project label straight away.
    */
   public GNVManagedConnection(Object connHandler, GNVSAPConnectionComponent cc) {
     mConnHandler = connHandler;
     mSAPConnComp = cc;
     mlCreationTime = System.currentTimeMillis();
     mlLastAccesedTime = mlCreationTime;
		 setProjectLabel();
   }

   public String getName() {
     return getSAPConnComp().getFullConnectionName();
   }

   public long getCreationTime() {
     return mlCreationTime;
   }

   /**
    * While busy, each call stamps the current time, so a busy connection always reports that it
    * was just accessed.
    */
   public long getLastAccessedTime() {
     if(isBusy())
       mlLastAccesedTime = System.currentTimeMillis();
     return mlLastAccesedTime;
   }

   public long getLockedAt() {
     return mlLockedAt;
   }

   public void setLockedAt(long t) {
     mlLockedAt = t;
   }
   
   public boolean isBusy() {
     boolean rc = false;
     if(miStatus == CONNECTION_BUSY)
         rc = true;
     return rc;
   }

   public int getStatus() {
     return miStatus;
   }

   /**
    * Only a move from busy to free records an access time. A move from locked to free leaves it
    * unchanged.
    */
   public void setStatus(int status) {
     if( (miStatus == CONNECTION_BUSY) &&
         (status == CONNECTION_FREE) )
       mlLastAccesedTime = System.currentTimeMillis();
     miStatus = status;
   }

   public String getType() {
     return msType;
   }

   protected void setType(String type) {
     msType = type;
   }
   
   public void disconnect(GNVSAPConnectionComponent cc) 
   {
   }
   
	public void release(GNVSAPConnectionComponent cc) throws GNVException
	{	

	}

   public Object getConnHandler() {
     return mConnHandler;
   }
   
   public GNVSAPConnectionComponent getSAPConnComp() {
     return mSAPConnComp;
   }

   public void setConnHandler(Object connHandler) {
     mConnHandler = connHandler;
   }

   public String getKey() {
     String key = null;
     if(getSAPConnComp() != null) {
       key = createKey(getSAPConnComp());
     }
     return key;
   }

   /**
    * Produces "<initial context>.<connection type>.<full name>", so the same full name under two
    * connection types gives two different keys.
    */
   public static String createKey(GNVSAPConnectionComponent cc) 
   {
		StringBuffer sb = new StringBuffer();

        sb.append(cc.getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext());
		sb.append(".");
		sb.append(cc.getConnectionType());
        sb.append(".");
        sb.append(cc.getFullConnectionName());
        return sb.toString();
   }
 
	private void setProjectLabel()
	{		
		msProjectLabel = mSAPConnComp.getProjectLabel();
	}
	
	public String getProjectLabel()
	{		
		return msProjectLabel;
	}
}
