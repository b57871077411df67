/*
 * Lets a console bean reset or recreate a named SAP service connection pool held by
 * GNVConnectionPoolManager, and list the pools of one type as GXSSAPPoolInfoBean entries. Each
 * operation clears mList first and records the message of any Throwable it catches, so hasErrors
 * and getErrors describe only the latest call. Every operation fetches the manager and the pool
 * type from overridable methods, so a subclass can point the bean at another manager or pool type.
 */
package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.ee.sap.rt.pool.GNVConnectionPoolManager;
import com.syrorio.b2b.ee.sap.rt.pool.IGNVListManager;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class GXSSAPServicePoolMgrBean implements Serializable {

    /**
     * Holds the error messages of the most recent call, read through getErrors and hasErrors.
     */
    private Vector mList = null;

    public GXSSAPServicePoolMgrBean() {
        super();
        mList = new Vector();
    }

    protected IGNVListManager getConnectionListManager()
    {
      return GNVConnectionPoolManager.getConnectionPoolManager();
    }

    /**
     * The type key passed to getObjectListByType, so only pools registered under it are listed.
     */
    public String getPoolType()
    {
      return "SAP_SERVICE_CONNECTION_POOL";
    }

    public String getVersionName() {

        String lS = null;

        mList.clear();
        try {
            GNVConfig lConfig = new GNVConfig();

            lS = lConfig.getChildNodeString(
                "ENABLER_VERSION",
                 lConfig.getXObjectElement("sapservice"),
                 true
                 );
        }
        catch (GNVException e) {
            GNVMsgDebug.printError("!SAP! Exception during version number retrieval !SAP!");
            GNVMsgDebug.printError((Throwable) e);
            mList.add(e.getMessage());
        }

        return lS;
    }

    public Enumeration getErrors() {
        return mList.elements();
    }

    /**
     * Returns the manager's reset result. A missing manager is turned into an exception, so it is
     * logged and recorded like any other failure and the method returns false.
     */
    public boolean resetPoolByName(String psName, int piCount)
    {
      boolean b = false;

      mList.clear();

      try {
        IGNVListManager lManager = getConnectionListManager();
        if(lManager != null) {
          b = lManager.reset(psName, piCount);
        } else {
          throw new NullPointerException("Global List manager is null");
        }
      }
      catch (Throwable t) {
        GNVMsgDebug.printError("!SAP! Exception resetting pool !SAP!");
        GNVMsgDebug.printError(t);
        mList.add(t.getMessage());
      }
      return b;
    }

    /**
     * Passes the bean's maximum pool size as the count for reset.
     */
    public boolean resetPoolByName(GXSSAPPropsBean poProps)
    {
      return resetPoolByName(poProps.getPoolName(), poProps.getMaxPoolSize());
    }

    /**
     * Returns true once recreate completes without throwing, and false when anything was thrown.
     */
    public boolean recreatePoolByName(String psName, int piMaxPoolSize)
    {
      boolean b = false;

      mList.clear();

      try {
        IGNVListManager lManager = getConnectionListManager();
        if(lManager != null) {
          lManager.recreate(psName, piMaxPoolSize);
          b = true;
        } else {
          throw new NullPointerException("Global List manager is null");
        }
      }
      catch (Throwable t) {
        GNVMsgDebug.printError("!SAP! Exception recreating a pool !SAP!");
        GNVMsgDebug.printError(t);
        mList.add(t.getMessage());
      }
      return b;
    }

    public boolean recreatePoolByName(GXSSAPPropsBean poProps)
    {
      return recreatePoolByName(poProps.getPoolName(), poProps.getMaxPoolSize());
    }

    /**
     * Wraps each listed object in a GXSSAPPoolInfoBean. A null enumeration gives an empty result,
     * and after a failure the entries built before it are still returned.
     */
    public Enumeration getPoolInfo() {
        Vector v = new Vector();

        mList.clear();
        try
        {
            Enumeration lEnum = null;
            IGNVListManager lManager = getConnectionListManager();
            lEnum = lManager.getObjectListByType(getPoolType());
            while (lEnum != null &&  lEnum.hasMoreElements())
            {
                GXSSAPPoolInfoBean lPoolInfo = new GXSSAPPoolInfoBean(lEnum.nextElement());

                v.add(lPoolInfo);
            }
        }
        catch (Throwable t)
        {
            mList.add(t.getMessage());
            GNVMsgDebug.printError("!SAP! Exception in the getPoolInfo() method !SAP!");
            GNVMsgDebug.printError(t);
        }

        return v.elements();
    }

    public boolean hasErrors() {
        return mList.size() > 0;
    }
}
