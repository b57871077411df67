/*
 * Hands out classpath resources as byte arrays and reports a project label, both through a class
 * loader that ejbCreate captures. Both methods use that loader, so they only work after creation
 * succeeds. Every failure reaches the client as a RemoteException whose text comes from a
 * GXSMessage.
 */
package com.syrorio.b2b.xs.ostore;

import com.syrorio.b2b.xs.GXSMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class GXSEJBResourceBean implements SessionBean 
{
  protected static final String PROJ_INFO_CLASS =
							    "com.syrorio.b2b.info.GNVProjectInfo";
  protected SessionContext mSessionContext;
  private ClassLoader mLoader=null;

  public GXSEJBResourceBean() {}

  public void ejbCreate() throws CreateException 
	{
    // The thread context loader is tried first, then the loader that loaded this bean class;
    // creation fails if neither is available.
    mLoader=Thread.currentThread().getContextClassLoader();
		if (mLoader==null)
			mLoader=this.getClass().getClassLoader();
		if (mLoader==null)
		{
			GXSMessage lErr=new GXSMessage("xs008101");
			throw new CreateException(lErr.getText());
		}
	}
	//
	// loads the named resource through the class loader captured at creation
	// time and returns its contents
	//
  public byte[] getResource(String asName) throws RemoteException 
	{
		GXSMessage lMsg=null;
		byte[] lRetBuff=null;
		byte[] lBuff=null;
		int liRead=0;
		ByteArrayOutputStream lOut=null;
		InputStream lIn=null;
    try 
		{
			lIn=mLoader.getResourceAsStream(asName);
			if (lIn==null)
			{
				lMsg=new GXSMessage("xs008103",new Object[]{asName});
				throw new IllegalArgumentException(lMsg.getText());
			}
		  // The resource is copied in 4096-byte chunks until read returns -1, so a 10000-byte
		  // resource takes writes of 4096, 4096 and 1808 bytes.
		  lBuff=new byte[4096];
		  liRead=0;
			lOut=new ByteArrayOutputStream();
			while ((liRead=lIn.read(lBuff))!=-1)
			{
				lOut.write(lBuff,0,liRead);
			}
			lRetBuff=lOut.toByteArray();
		} // try
		catch (Throwable th)
		{
			// This also catches the missing-resource IllegalArgumentException thrown above, so the
			// client always sees a RemoteException carrying the name, cause class and message.
			lMsg=new GXSMessage("xs008104",
                        new Object[]{asName,th.getClass().getName(),
                                      th.getMessage()});
			throw new RemoteException(lMsg.getText(),th);
		}
		finally
		{
			// Any error from close is ignored, so it cannot replace the returned bytes or the
			// exception already being thrown.
			if (lIn!=null)
			{
				try
				{
					lIn.close();
				}
				catch (Throwable ignore)
				{};
			}
		}
		return lRetBuff;
  } // getResource
	//
	// a simple string label which identifies the projects that this bean belongs to
	//
	public String getProjectLabel() throws RemoteException
	{
		String lsRetVal="NO LABEL";
		try
		{
			// The label is toString of a new instance of PROJ_INFO_CLASS, so that class needs an
			// accessible no-argument constructor. "NO LABEL" is never returned, because every
			// failure throws instead.
			Class GNVProjectInfo=mLoader.loadClass(PROJ_INFO_CLASS);
			Object lInfo=GNVProjectInfo.newInstance();
			lsRetVal=lInfo.toString();
		}
		catch (Throwable th)
		{
			GXSMessage lErr=new GXSMessage("xs008102",
                 new Object[]{th.getClass().getName(),th.getMessage()});
			throw new RemoteException(lErr.getText(),th);
		}
		return lsRetVal;
	}
  public void setSessionContext(SessionContext aCtx) 
	{ mSessionContext=aCtx; }
  public void ejbActivate() {}
  public void ejbPassivate() {}
  public void ejbRemove() {}

} // end class
