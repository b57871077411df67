package com.syrorio.b2b.xs.ostore;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.ejb.CreateException;

/**
 * GXSEJBResourceBean provides a way for EJB-to-EJB callers
 * to retrieve XS resources.
 */
public class GXSEJBResourceBean implements javax.ejb.SessionBean
{

   /**
    * Class name loaded reflectively through the bean's class loader in getProjectLabel, so the
    * class only has to be visible to that loader, not at compile time.
    */
   protected static final String PROJ_INFO_CLASS = "com.syrorio.b2b.info.GNVProjectInfo";

   private ClassLoader  mLoader = null;

   /**
    * ejbCreate
    */
   public void ejbCreate() 
      throws javax.ejb.CreateException 
   {
      // The context loader is preferred because it sees the deployed application's resources; the
      // bean's own loader is only a fallback when no context loader is set.
      mLoader = Thread.currentThread().getContextClassLoader();
      if (mLoader == null)
         mLoader = this.getClass().getClassLoader();

      // Without a loader neither getResource nor getProjectLabel can work, so creation fails here
      // instead of on the first call.
      if (mLoader == null)
      {
         GNVBaseMessage aMsg = new GXSMessage("xs008101");
         throw new CreateException(aMsg.getText());
      }
   }

   /**
    * getResource() returns the byte[] that is located at 
    * the path given by resPath.
    *
    * @param resPath
    * @return byte[] of the resPath
    */
   public byte[] getResource(String resPath)
      throws java.rmi.RemoteException
   {
      InputStream is  = null;
      GNVBaseMessage aMsg = null;
      try
      {
         is = mLoader.getResourceAsStream(resPath);
         // A missing resource is signalled by a null stream. The IllegalArgumentException thrown
         // here is caught by the Throwable handler below, so callers always see a RemoteException
         // (xs008104) and never this exception directly.
         if(is == null) 
         {
            aMsg = new GXSMessage("xs008103", new Object[]{resPath});
            throw new IllegalArgumentException(aMsg.getText());
         }

         // The stream is copied in 4096-byte chunks until read returns -1. The result can be any
         // length, including zero bytes for an empty resource.
         byte[] bATmp = new byte[4096];
         int    n     = 0;

         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         while ((n = is.read(bATmp)) != -1)
            baos.write(bATmp, 0, n);

         return baos.toByteArray();
      }
      catch(Throwable e)
      {
         // Every failure, including I/O errors and the missing-resource case, is reported with the
         // path, the exception class and its message.
         aMsg = new GXSMessage(
              "xs008104"
            , new Object[]{
                 resPath
               , e.getClass().getName()
               , e.getMessage() 
            });
         throw new java.rmi.RemoteException(aMsg.getText(), e);
      }
      finally
      {
         // Close errors are swallowed so they cannot replace the result or the exception already
         // on its way out.
         if (is!=null) try{is.close();}catch(Throwable t){}
      }
   }

   /**
    * getProjectLabel() returns the string form of an instance of the
    * GNVProjectInfo implementation in this Java app classloader.
    *
    * @return the string form of the GNVProjectInfo implementation
    *     in this Java application classloader.
    */
   public String getProjectLabel()
      throws java.rmi.RemoteException
   {
      String result = "NO LABEL";
      try
      {
         // A new instance is created on every call, and its toString() is the label. The class
         // needs a public no-argument constructor.
         Object          o = mLoader.loadClass(PROJ_INFO_CLASS).newInstance();
         result = o.toString();
      }
      catch(Throwable e)
      {
         // Any failure to load, instantiate or format the class becomes a RemoteException
         // (xs008102), so the default label is never returned after an error.
         GNVBaseMessage aMsg = new GXSMessage("xs008102",
                                              new Object[]{e.getClass().getName(), e.getMessage() });
         throw new java.rmi.RemoteException(aMsg.getText(), e);
      }

      return result;
   }


   /**
    * ejbRemove
    */
   public void ejbRemove() throws javax.ejb.EJBException {}

   /**
    * ejbActivate
    */
   public void ejbActivate() throws javax.ejb.EJBException {}

   /**
    * ejbPassivate
    */
   public void ejbPassivate() throws javax.ejb.EJBException {}

   /**
    * setSessionContext
    */
   public void setSessionContext(javax.ejb.SessionContext ctx)
        throws javax.ejb.EJBException
   {}

}
