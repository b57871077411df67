/*
 * Stateless session bean that reads a service name from its JNDI environment when it is created.
 * On each execute or executeEx call it builds a fresh service through GXSServiceFactory and
 * forwards the input documents to it. Any failure while building the service becomes a
 * CreateException, and any failure while executing becomes a RemoteException whose message names
 * the service. The session context set by the container is handed to the framework factory of each
 * GXSServiceComponent it creates.
 */
package com.syrorio.b2b.xs.ejb;

import com.syrorio.b2b.xs.GXSExResponse;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSServiceComponent;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.IGXSServiceComponent;
import com.syrorio.b2b.xs.IGXSServiceRunner;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class GXSEJBServiceComponent
    implements SessionBean, IGXSServiceRunner
{

    public GXSEJBServiceComponent ()
    {
        sessCtx = null;
        msServiceName = null;
        msXSName = null;
    }

    public void ejbCreate()
        throws CreateException
    {
        try
        {
            InitialContext initCtx = new InitialContext();
            // Reads the servicename environment entry. A failed lookup leaves the name null and
            // does not fail ejbCreate, but serviceCreate will then refuse to build a service.
            msServiceName = (String)initCtx.lookup("java:comp/env/servicename");
        }
        catch(NamingException nmEx)
        {
            msServiceName = null;
        }
    }

    /**
     * Called on every execute, so each request gets a new service instance. A null or empty
     * service name, a factory error, or a null result each become a CreateException.
     */
    public IGXSServiceComponent serviceCreate()
        throws CreateException
    {
        if(msServiceName == null || msServiceName.length() == 0)
        {
            GXSMessage lmsg = new GXSMessage("xs002701");
            throw new CreateException(lmsg.getText());
        }
        IGXSServiceComponent lService = null;
        try
        {
            // Passes this bean to the factory as its IGXSServiceRunner.
            lService = GXSServiceFactory.createService(this);
        }
        catch(Throwable gnvEx)
        {
            GXSMessage lmsg = new GXSMessage("xs002702", new Object[] {
                msServiceName, gnvEx
            });
            throw new CreateException(lmsg.getText());
        }
        if(lService == null)
        {
            GXSMessage lmsg = new GXSMessage("xs002703", new Object[] {
                msServiceName
            });
            throw new CreateException(lmsg.getText());
        }
        // Stored so that getName can return the name without building another service.
        msXSName = lService.getName();
        if(lService instanceof GXSServiceComponent)
        {
            GXSServiceComponent lServiceComponent = (GXSServiceComponent)lService;
            // Only GXSServiceComponent instances receive the session context; other
            // implementations run without it.
            lServiceComponent.getFrameworkFactory().setEJBContext(sessCtx);
        }
        return lService;
    }

    public String execute(String asInpStr)
        throws RemoteException
    {
        // A null input is replaced by an empty root element and wrapped in a one-element array for
        // the array overload.
        String lsInpStr = asInpStr != null ? asInpStr : "<ROOT />";
        String ret = execute(new String[] {
            lsInpStr
        });
        return ret;
    }

    public String execute(String asInputStrs[])
        throws RemoteException
    {
        String lsRetXML = null;
        IGXSServiceComponent lService;
        lService = null;
        String lsStr;
        try
        {
            lService = serviceCreate();
            lsRetXML = lService.execute(asInputStrs);
        }
        catch(Exception gnvEx)
        {
            // Any exception is reported as a RemoteException, including a CreateException from
            // serviceCreate. If serviceCreate failed, lService is still null, so the message says
            // so in place of a name. The original exception travels only as a message argument.
            lsStr = null;
            if(lService == null)
                lsStr = "service is a null";
            else
                lsStr = lService.getName();
            GXSMessage lmsg = new GXSMessage("xs002704", new Object[] {
                lsStr, gnvEx
            });
            throw new RemoteException(lmsg.getText());
        }
        return lsRetXML;
    }

    public String execute()
        throws RemoteException
    {
        return execute("<ROOT/>");
    }

    public GXSExResponse executeEx(String asInputStrs[])
        throws RemoteException
    {
        // Sends null header documents to the full overload.
        return executeEx(asInputStrs, null);
    }

    public GXSExResponse executeEx(String asInputStrs[], String aInpHdrDocs[])
        throws RemoteException
    {
        GXSExResponse lOutputResponse = null;
        IGXSServiceComponent lService;
        lService = null;
        try
        {
            lService = serviceCreate();
            lOutputResponse = lService.executeEx(asInputStrs, aInpHdrDocs);
        }
        catch(Exception gnvEx)
        {
            GXSMessage lmsg = new GXSMessage("xs002704", new Object[] {
                lService != null ? lService.getName() : "service is a null", gnvEx
            });
            throw new RemoteException(lmsg.getText());
        }
        return lOutputResponse;
    }

    public String getName()
    {
        // The service is built only when no earlier call has stored a name. On failure the empty
        // string is stored, so later calls return it without trying again.
        if(msXSName == null)
            try
            {
                IGXSServiceComponent lService = serviceCreate();
                msXSName = lService.getName();
            }
            catch(Exception ex)
            {
                msXSName = "";
            }
        return msXSName;
    }

    public void ejbActivate()
        throws RemoteException, EJBException
    {
    }

    public void ejbPassivate()
        throws RemoteException, EJBException
    {
    }

    public void ejbRemove()
        throws RemoteException, EJBException
    {
    }

    public void setSessionContext(SessionContext sCtx)
        throws RemoteException, EJBException
    {
        // Kept for serviceCreate, which hands it to the framework factory of each
        // GXSServiceComponent.
        sessCtx = sCtx;
    }

    public String getServiceProperty(String asName)
    {
        // Only servicename is answered, with the value read in ejbCreate; any other name gives
        // null.
        if("servicename".equals(asName))
            return msServiceName;
        else
            return null;
    }

    public ClassLoader getClassLoader()
    {
        return getClass().getClassLoader();
    }

    private SessionContext sessCtx;
    private String msServiceName;
    private String msXSName;
}
