/*
 * Configures and runs an ECI action component that reaches a COBOL program through a named
 * connection and a list of COBOL records. readFromDOM resolves the connection by name and loads
 * each COBOLRECORD element, and writeToDOM writes the connection name and the records back out.
 * For either script engine (getEvaluator for FESI, getJSContext for Rhino), the LUW transaction is
 * published once as theECITransaction, guarded by a shared flag that resetJSContext clears, and
 * every record is then bound as a dynamic property. execute needs a resolved connection, creates
 * an XA transaction when the connection asks for one, resets the LUW transaction and then runs the
 * inherited action.
 */
package com.syrorio.b2b.ee.common.cobol.rt;

import FESI.Data.ESWrapper;
import FESI.Data.GlobalObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVConnectionXObjectFactory;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.FileInputStream;
import java.util.Enumeration;

import javax.transaction.Transaction;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVECIComponent extends GNVActionComponent
    implements IGNVPrivateConnectionProperties, IGNVECIComponentProperties
{

    /**
     * Stays null when the connection name is empty or cannot be resolved; getConnectionType,
     * getConnectionRegion, getUserName and getPassword require it to be set.
     */
    GNVECIConnection mECIConnection = null;
    public static String COPYBOOK_FILE = "CopybookFile";

    public static String COPYBOOK_RESOURCE = "CopybookResource";
    /**
     * Replaced with a new object in execute only when isXATransaction holds; otherwise it keeps
     * its previous value, or null.
     */
    GNVXAECITransaction mECITransaction = null;
    /**
     * Created once in the constructor and reset at the start of each execute, so scripts bound to
     * it see the same object across runs.
     */
    GNVECITransaction mLUWECITransaction = null;
    java.util.Vector mRecords = new java.util.Vector();
    private final static int CURRENT_ECI_VERSION_NUMBER = 1;
    /**
     * Index of the record marked default; when several are marked, the last one read wins, and it
     * stays 0 when none is.
     */
    int miDefaultNo = 0;
    /**
     * Shared by getEvaluator and getJSContext so theECITransaction is published only once per
     * script context; resetJSContext clears it so the next context gets it again.
     */
    boolean mbTransactionVariablesInstalled = false;

    public GNVECIComponent(GNVXObjectFactory aGNVXObjectFactory, String asType)
    {
        super(aGNVXObjectFactory,asType);

        mLUWECITransaction = new GNVECITransaction(this);
    }

    public Element readFromDOM(Element aNode)
    {
        Element lParent = super.readFromDOM(aNode);

        Element lElemECI = GNVBase.getSubElement(lParent, "INFOECI");

        //ECI Connection
        String lsConnName = GNVBase.getSubElementString(lElemECI, "CONNNAME");
        GNVBase.getSubElementString(lElemECI, "CONNCODEPAGE");
        GNVBase.getSubElementString(lElemECI, "CONNURL");
        GNVBase.getSubElementString(lElemECI, "CONNREGION");

        // Leaves mECIConnection as it was when the name is empty or no connection object is found.
        createConnection(lsConnName);
        
        
        GNVCOBOLRecord lRecord = null;

        // getElementsByTagName searches all descendants, so COBOLRECORD elements at any depth
        // under INFOECI are loaded, and they are appended after any records already held.
        NodeList nl = lElemECI.getElementsByTagName("COBOLRECORD");
        int size = nl.getLength();
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                GNVCOBOLRecord lCOBOLRecord = new GNVCOBOLRecord(this, (Element)nl.item(i));
                mRecords.addElement(lCOBOLRecord);
                // i counts positions in this node list, which match positions in mRecords only
                // when the vector was empty; e.g. with two records already held and a default at
                // i=1, miDefaultNo is 1 while that record sits at index 3.
                if(lCOBOLRecord.isDefault())
                    miDefaultNo = i;
            }

        }

        return lElemECI;
    }


    /**
     * Decodes each 512-byte chunk separately with the platform default charset and appends it; a
     * file that cannot be opened yields an empty string.
     */
    private String readFile(String asCopyBookFileName)
    {
        StringBuffer lsCopyBookBuffer = new StringBuffer();
        try
        {
            FileInputStream lFile = new FileInputStream(asCopyBookFileName);
            byte[] lbReadBuffer = new byte[512];
            String ls;
            int liBufferSize = 0;

            while ((liBufferSize = lFile.read(lbReadBuffer)) > 0)
            {
                ls = new String(lbReadBuffer, 0, liBufferSize);
                lsCopyBookBuffer.append(ls);
            }
            lFile.close();
        }
        catch(Exception e)
        {
            // read errors are ignored; whatever was read so far is returned
        }
        return lsCopyBookBuffer.toString();
    }


    public Element writeToDOM(Element aParentElement)
    {
        Element lInfoXMap = super.writeToDOM(aParentElement);

        Element lElemHeader =
            GNVBase.createSubElement(lInfoXMap, "INFOECI");

        Element lElemConnection =
            GNVBase.createSubElement(lElemHeader,"ECICONNECTION");
        // Empty when no connection is set; a connection from a different object factory is written
        // under its full name.
        String lsConnName = getConnectionName();
        GNVBase.createSubElement(lElemConnection,"CONNNAME",lsConnName);

        GNVCOBOLRecord lRecord;
        for(int i=0; i<mRecords.size(); i++)
        {
            lRecord = (GNVCOBOLRecord)mRecords.elementAt(i);
            Element lCobolRec =
                GNVBase.createSubElement(lElemHeader,"COBOLRECORD");
            lRecord.writeToDOM(lCobolRec);
        }

        return lElemHeader;
    }
    
    public JSGlobalObject getEvaluator() throws GNVException
    {
    		JSGlobalObject lGlobal = super.getEvaluator();
        GNVCOBOLRecord lRecord = null;
        Enumeration e = getCopyBookList();
        try
        {
            // The flag is set before installing, so if the wrapper or the property call throws,
            // the flag stays true and the install is not retried until resetJSContext.
            if(!mbTransactionVariablesInstalled)
            {
                mbTransactionVariablesInstalled = true;
                ESWrapper lWrapper = new ESWrapper(mLUWECITransaction, lGlobal.getEvaluator(), true);
                GlobalObject go = lGlobal.getEvaluator().getGlobalObject(); 
                go.putHiddenProperty("theECITransaction", lWrapper);  
            }
        } catch (EcmaScriptException ex)
		{
        		throw new GNVException("rt009101", new Object[]{getName()}, ex);
		} 

               
        // Runs on every call, unlike the one-time transaction install, so each record is bound
        // again to the current evaluator.
        while (e.hasMoreElements())
        {
            lRecord = (GNVCOBOLRecord)e.nextElement();
            lRecord.setupDynamicProperty(lGlobal.getEvaluator());
        }
        
        return lGlobal;
    }
    
    public void resetJSContext()
    {
    		// Cleared before the inherited reset so the next getEvaluator or getJSContext call
    		// publishes theECITransaction into the new context.
    		mbTransactionVariablesInstalled = false;
    		super.resetJSContext();
    }
 
	public Context getJSContext() throws com.syrorio.b2b.rt.GNVException
	{
		Context lc = super.getJSContext();
        try
        {
            if(!mbTransactionVariablesInstalled)
            {
                mbTransactionVariablesInstalled = true;
                registerObject("theECITransaction", mLUWECITransaction);
            }
        } catch (com.syrorio.b2b.rt.GNVException ex)
		{
        		throw new GNVException("rt009101", new Object[]{getName()}, ex);
		} 
		// A failure while binding records is wrapped as rt000303, separate from rt009101, which is
		// used for the transaction install.
		try
		{
			Enumeration e = getCopyBookList();
	        GNVCOBOLRecord lRecord = null;
	          
	        while (e.hasMoreElements())
	        {
	            lRecord = (GNVCOBOLRecord)e.nextElement();
	            
	            lRecord.setupDynamicProperty(getRhinoScriptScope());
	        }
			return lc;
		} catch (Exception ex)
		{
			throw new GNVException("rt000303", new Object[]{getName()},ex);
		}
	}

    public void execute() throws GNVException
    {
        GNVMsgDebug.printInfo("GNVECIComponent: execute...");

        // A connection name that could not be resolved leaves no connection to run with.
        if(mECIConnection == null)
            throw new GNVException("rt004901");

        Transaction lTrans = null;

        // XA mode needs an active transaction from the factory's transaction manager, and a new
        // GNVXAECITransaction replaces the previous one on every XA run.
        if(isXATransaction())
        {
            if(!getGNVXObjectFactory().getTransactionManager().isInTransaction())
              throw new GNVException("rt009102",new Object[] {getName()});

            GNVMsgDebug.printInfo("GNVECIComponent : execute: creating GNVXAECITransaction object...");
            
            mECITransaction = new GNVXAECITransaction(this);
            
        }
        
        // Reset on every run, XA or not, before the inherited execute performs the action.
        mLUWECITransaction.reset();

        super.execute();


    }

    /**
     * Linear scan with an exact, case-sensitive match on the record object name; the first match
     * wins, and null means no record has that name.
     */
    public GNVCOBOLRecord findCopyBookByName(String asCopyBookName)
    {
        GNVCOBOLRecord lRecord = null;
        Enumeration e = getCopyBookList();
        while (e.hasMoreElements())
        {
            lRecord = (GNVCOBOLRecord)e.nextElement();

            if ( lRecord.getCobolRecordObjName().equals(asCopyBookName))
            {
                return lRecord;
            }
        }
        return null;
    }

    /**
     * The enumeration walks the vector held at call time; because resetCOBOLRecords swaps in a new
     * vector, enumerations taken earlier keep walking the old one.
     */
    public Enumeration getCopyBookList()
    {
        return mRecords.elements();
    }

    public void addCOBOLRecord(GNVCOBOLRecord aRecord)
    {
       mRecords.addElement(aRecord);
       
    }

    public void resetCOBOLRecords()
    {
        // Replaces the vector rather than clearing it, and leaves miDefaultNo unchanged.
        mRecords = new java.util.Vector();
    }

    public String getConnectionType()
    {
         return mECIConnection.getConnectionType();
    }

    public void setConnectionType(String asConnectionType)
    {
        mECIConnection.setConnectionType(asConnectionType);
    }

    /**
     * Uses the short name when the connection shares this component's object factory and the full
     * name otherwise.
     */
    protected String getConnectionName()
    {
        if(mECIConnection != null)
        {
          if(this.getGNVXObjectFactory()==mECIConnection.getGNVXObjectFactory())
            return mECIConnection.getConnectionName();
          else
             return mECIConnection.getFullConnectionName();
        }
        
        return "";
    }

    public void setConnectionName(String asConnectionName)
    {
    		// With no connection yet, tries to resolve one by this name; if that fails, the
    		// component still has no connection.
    		if(mECIConnection != null)
    		{
        	mECIConnection.setConnectionName(asConnectionName);
    		}
    		else
    		{
    			
    			createConnection(asConnectionName);
    		}
    }

    public GNVECIConnection getECIConnection()
    {
        return mECIConnection;
    }

    public void setECIConnection(GNVECIConnection aECIConn)
    {
          mECIConnection = aECIConn;
    }

    public String getConnectionRegion()
    {
        return mECIConnection.getVar("Region");
    }

    public GNVXAECITransaction getXAECITransaction()
    {
        return mECITransaction;
    }
    
    
    public GNVECITransaction getLUWECITransaction()
    {
        return mLUWECITransaction;
    }
    

    /**
     * Always false outside runtime mode; at runtime it needs a connection whose XA Transaction
     * variable is exactly the string true.
     */
    public boolean isXATransaction()
    {
    		if( !GNVXObjectFactory.isRuntime() ) 
    			return false;
        return mECIConnection != null && "true".equals(mECIConnection.getVar("XA Transaction"));
    }

    public String getUserName()
    {
          return mECIConnection.getVar("userid");
    }

    public String getPassword()
    {
         return mECIConnection.getVar("password");
    }

    public void setDefaultRecNo(int aiRecNo)
    {
        miDefaultNo = aiRecNo;
    }

    protected int getMinorVersionNumber()
    {
        return CURRENT_ECI_VERSION_NUMBER;
    }

	public GNVConnectionComponent getConnectionInfo()
	{
		GNVECIConnection lConn = null;							
		if(mECIConnection!=null)
		{
		   // Both the returned connection and the held one are marked valid.
		   lConn = (GNVECIConnection)mECIConnection.getConnectionInfo();
		   lConn.setConnectionValid(true);
        mECIConnection.setConnectionValid(true);
      }
		else
		{
			getGNVXObjectFactory();			
			{
				try
				{
					String lsConnType;
						lsConnType = "connection";
					// Without a held connection, returns a new one built from a fresh connection
					// object and marked invalid; if creating it throws, the stack trace is printed
					// and null is returned.
					lConn =  new GNVECIConnection(getGNVXObjectFactory(),(GNVConnectionComponent)getGNVXObjectFactory().createXObject(lsConnType));	
					lConn.setConnectionValid(false);

				}
				catch(Exception gex)
				{
					gex.printStackTrace();					
				}
			}
		}
		return lConn;
	}

public void setConnectionInfo(GNVConnectionComponent aConnection)
{
	// Creates the wrapper on first use, then in every case hands the component to it.
	if(mECIConnection== null)
	{
		mECIConnection = new GNVECIConnection(getGNVXObjectFactory(),aConnection);
	}
	mECIConnection.setConnection(aConnection);
}
    
    /**
     * Looks the connection up by name through the object factory under the connection type name; a
     * null result or any exception leaves mECIConnection as it was.
     */
    private void createConnection(String asConnName)
    {
		GNVConnectionXObjectFactory lConnFactory =
		 		new GNVConnectionXObjectFactory();				 		
		String lsConnType = null;
		try
		{
		    lsConnType = "connection";							    
			if(asConnName!=null&&!asConnName.equals(""))
			{
			    GNVConnectionComponent lConnection =(GNVConnectionComponent)
			    getGNVXObjectFactory().createXObjectByName(lConnFactory.getXObjectTypeName(), asConnName);				    
			    if (lConnection !=null)
			    {
					mECIConnection = 
						 new GNVECIConnection(getGNVXObjectFactory(),lConnection);
			    }
			}
		}
		catch(GNVException gex){}
		catch(Exception ex){}		
    }



}
