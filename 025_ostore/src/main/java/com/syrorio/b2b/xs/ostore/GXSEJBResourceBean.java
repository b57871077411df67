/*
 * Stateless session bean that serves class-loader resources and a project label to remote clients.
 * ejbCreate picks a class loader, either the thread's context loader or else the bean's own, and
 * both business methods depend on it. getResource reads the named resource fully into a byte
 * array. getProjectLabel loads a fixed class reflectively and returns the toString of a new
 * instance. Failures in either method are reported as a RemoteException carrying a formatted
 * message.
 */
package com.syrorio.b2b.xs.ostore;

import com.syrorio.b2b.xs.GXSMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class GXSEJBResourceBean implements SessionBean
{
    // Class variables
    
    protected static final String           PROJ_INFO_CLASS = "com.syrorio.b2b.info.GNVProjectInfo";
    
    // Class data areas
    
    protected SessionContext                mSessionContext;
    
    // Local data areas
    
    private ClassLoader                     mLoader = null;

    public void ejbCreate() throws CreateException
    {
        mLoader = Thread.currentThread().getContextClassLoader();
        // Fallback for a thread with no context loader. If neither loader is available, creation
        // fails.
        if (mLoader == null)
            mLoader = getClass().getClassLoader();
        if (mLoader == null)
        {
            GXSMessage lErr = new GXSMessage( "xs008101" );
            throw new CreateException(lErr.getText());
        }
    }
        
    /** 
     * @ejb:interface-method 
     */
    public byte[] getResource(String asName) throws RemoteException
    {
        GXSMessage  lMsg      = null;
        InputStream lIn       = null;
        byte[]      lRetBuff  = null;
        try
        {
            lIn = mLoader.getResourceAsStream(asName);
            if (lIn == null)
            {
                lMsg = new GXSMessage( "xs008103", new Object[] { asName } );
                // The Throwable handler below catches this, so a missing resource reaches the
                // client as an xs008104 RemoteException that wraps this text.
                throw new java.lang.IllegalArgumentException(lMsg.getText());
            }
            
            byte[]                  lBuff   = new byte[4096];
            int                     liRead  = 0;
            ByteArrayOutputStream   lBufferOut = new ByteArrayOutputStream();
            // Copies until read returns -1, writing only the count actually read. For example, a
            // 10000-byte resource may arrive as reads of 4096, 4096 and 1808.
            while ( (liRead = lIn.read(lBuff)) != -1 )
                lBufferOut.write(lBuff,0,liRead);

            lRetBuff = lBufferOut.toByteArray();
        }
        catch ( Throwable th )
        {
            lMsg = new GXSMessage( "xs008104", 
                                   new Object[] 
                                   { asName, th.getClass().getName(), th.getMessage() } );
            throw new RemoteException(lMsg.getText(),th);
        }
        finally
        {
            // Close failures are ignored so they cannot replace the result or an exception already
            // in flight.
            if (lIn != null)
                try { lIn.close(); } catch (Throwable zth) { }
        }
        return lRetBuff;
    }
    
    /**
     * @ejb:interface-method 
     */
    public String getProjectLabel() throws RemoteException
    {
        String lsRetVal = "NO LABEL";
        try
        {
            Class  GNVProjectInfo = mLoader.loadClass(PROJ_INFO_CLASS);
            // The class needs an accessible no-argument constructor, and its toString supplies the
            // label.
            lsRetVal              = GNVProjectInfo.newInstance().toString();
        }
        catch (Throwable th)
        {
            GXSMessage lErr = new GXSMessage( "xs008102",
                                              new Object[] 
                                              {th.getClass().getName(), th.getMessage() } );

            throw new RemoteException(lErr.getText(),th);
        }
        return lsRetVal;
    }

    public void setSessionContext(SessionContext aCtx) throws EJBException
    {
        mSessionContext = aCtx;
    }

    public void ejbActivate() throws EJBException  { }
    public void ejbPassivate() throws EJBException { }
    public void ejbRemove() throws EJBException    { }
 }
