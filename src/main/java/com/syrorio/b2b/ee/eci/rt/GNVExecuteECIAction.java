package com.syrorio.b2b.ee.eci.rt;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.JavaGateway;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLMapHelper;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLRecord;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * This class represents a CICS ECI action of an ECI component.
 * These execute commands directly against the CICS server.
 *
 */

public class GNVExecuteECIAction extends GNVDefaultAction
{
   /** Program name of the GNVExecuteECIAction */
   private String msProgramName;
   /** Input copybook name of the GNVExecuteECIAction */
   private String msInputCopybookName;
   /** Output copybook name of the GNVExecuteECIAction */
   private String msOutputCopybookName;
   /** Indicates whether connection is set with transaction ID or not */
   private boolean mbUseTransID = false;
   /** Transaction ID used if TransID is given */
   private String msTransID;
   /** Indicates whether copybooks are chosen or not. */
   private boolean mbCopybookUsed = true;

   /**
    * Create a GNVExecuteECIAction object with the specified parent component
    * object.
    *
    * @param actionTypeName Name of the action type.
    * @param parentComponent GNV action's parent component.
    */
   public GNVExecuteECIAction(String actionTypeName, GNVActionComponent parentComponent)
   {
      super(actionTypeName, parentComponent);
   }

   /**
    * Create a GNVExecuteECIAction object, cloned from the specified
    * GNVExecuteECIAction object.
    *
    * @param object GNVExecuteECIAction object.
    */
   public GNVExecuteECIAction(GNVExecuteECIAction object)
   {
       // The program and copybook names, the transaction-ID flag, the transaction ID and the
       // copybook mode are copied.
       super(object.getActionTypeName(), object);

       msProgramName = object.msProgramName;
       msInputCopybookName = object.msInputCopybookName;
       msOutputCopybookName = object.msOutputCopybookName;
       mbUseTransID = object.mbUseTransID;
       msTransID = object.msTransID;
       mbCopybookUsed = object.mbCopybookUsed;
   }

   /**
    * Creates a GNVExecuteECIAction object with the specified parent
    * component object based on the contents of the specified DOM element.
    *
    * @param type Action type name
    * @param parentComponent Component in which this object belongs
    * @param element Element from which to create the object
    */
   public GNVExecuteECIAction(String type, GNVActionComponent parentComponent, Element element)
   {
      super(type, parentComponent, element);

      Element xEXECECIElement = GNVBase.getSubElement(element, "XEXECECI");

      String sProgramName = GNVBase.getSubElementString(xEXECECIElement, "EXECECIPROGRAM", null);
      setProgramName(sProgramName);

      String sTransId = GNVBase.getSubElementString(xEXECECIElement, "EXECECITRANSID");
	  // An empty transaction ID counts as absent, so the request is built by program name.
	  if((sTransId != null)&&(!sTransId.equals("")))
	  {
		setUseTransID(true);
		setTransID(sTransId);
      }


      // Only the exact string "true" turns copybook mode on. Any other present value turns it off.
      String sCopybookUsed = GNVBase.getSubElementString(xEXECECIElement, "EXECECIUSECOPYBOOKS", null);

      //=======================================================================
      /** Get value indicating whether or not copybook mode should be used */
      /*
      If the setting is missing from the DOM, copybook mode is used by default.
      */
      if(sCopybookUsed == null)
      {
         /** Not found in DOM, so set default setting */
         setCopybookUsed(true);
      }
      else
      {
         /** Found, so set the attribute */
         if(sCopybookUsed.equals("true"))
            setCopybookUsed(true);
         else
            setCopybookUsed(false);
      }
      //======================================================================

      String sInputCopybookName = GNVBase.getSubElementString(xEXECECIElement, "EXECECIINPCOPYBOOK", null);
      setInputCopybookName(sInputCopybookName);

      String sOutputCopybookName = GNVBase.getSubElementString(xEXECECIElement, "EXECECIOUTCOPYBOOK", null);
      setOutputCopybookName(sOutputCopybookName);
   }

   /**
    * Updates a DOM element based on the contents of this object.
    *
    * @param element DOM element to put the contents of this object into
    * @return Always null
    */
   public Element writeObjectToDOM(Element element)
   {
      super.writeObjectToDOM(element);

      Element xEXECECIElement = GNVBase.createSubElement(element, "XEXECECI");
      GNVBase.createSubElement(xEXECECIElement, "EXECECIPROGRAM",
         getProgramName());

      // The transaction ID is written only when it is in use. Reading the element back then leaves
      // transaction-ID mode off, as before.
      if(isUsedTransID())
      {
	      GNVBase.createSubElement(xEXECECIElement, "EXECECITRANSID",
	         getTransID());
	  }

      GNVBase.createSubElement(xEXECECIElement,
         "EXECECIUSECOPYBOOKS", (isCopybookUsed() ? "true" : "false"));

      GNVBase.createSubElement(xEXECECIElement, "EXECECIINPCOPYBOOK",
         getInputCopybookName());

      GNVBase.createSubElement(xEXECECIElement, "EXECECIOUTCOPYBOOK",
         getOutputCopybookName());

      // The element is filled in place, so the return value carries nothing.
      return null;
   }

   /**
    * Get the parent GNVECIComponent.
    * @return GNVECIComponent, the parent component of action.
    */
   GNVECIComponent getECIComponent()
   {
      return (GNVECIComponent) getComponent();
   }

   /**
    * Returns a summary description of this action.
    *
    * @return String summary description
    */
   public String getDescription()
   {
      Object[] astrCompList = null;
      GNVBaseMessage message = null;
      String sMode = (this.isCopybookUsed() ? "Copybook" : "Bytes");

      // The two message IDs take different parameter lists. The transaction-ID form has one extra
      // entry, in second position.
      if( !isUsedTransID() )
      {
          Object[] astrCompList2 =
          {
             "<PROPERTY Name=ProgramName>" + this.getProgramName() + "</PROPERTY>",
             sMode,
             "<PROPERTY Name=InputCopybookName>" + this.getInputCopybookName() + "</PROPERTY>",
             "<PROPERTY Name=OutputCopybookName>" + this.getOutputCopybookName() + "</PROPERTY>",
          };
          astrCompList = astrCompList2;
          message = new GNVRPCMessage("rtCICSRPC000804", astrCompList);
      }
      else
      {
          Object[] astrCompList2 =
          {
             "<PROPERTY Name=ProgramName>" + this.getProgramName() + "</PROPERTY>",
             "<PROPERTY Name=TransID>" + this.getTransID() + "</PROPERTY>",
             sMode,
             "<PROPERTY Name=InputCopybookName>" + this.getInputCopybookName() + "</PROPERTY>",
             "<PROPERTY Name=OutputCopybookName>" + this.getOutputCopybookName() + "</PROPERTY>",
          };
          astrCompList = astrCompList2;
          message = new GNVRPCMessage("rtCICSRPC000805", astrCompList);
      }

      return message.getText();
   }

   /**
    * This method takes care of doing whatever the ECI action
    * is actually supposed to do.
    *
    * The basic logic contained in this method is as follows:
    *
    * 1.  Connect to the CICS server.
    *
    * 2.  Do a flow() with the data needed to execute the remote application.
    *
    * 3.  Get the results back from the flow() and update the dynamic indexes for the
    *     copybook being passed in, or copy the results back into the static export object
    *     depending on whether copybooks are used or not.
    *
    */
   public void apply() throws GNVException
   {
      JavaGateway conn         = null;
      ECIRequest      request      = null;

      int luwTokenIn = 0;
      int luw_mode = 0;
      int luwTokenArg = 0;
      String originalRegion = getECIComponent().getConnectionRegion();
      String originalUserid = getECIComponent().getUserName();
      String originalPw = getECIComponent().getPassword();

      GNVCOBOLRecord inCobolRecord = null;
      byte[] inData = null, outData = null;

      boolean transacted   = false;
      boolean usingLUW     = false;

      // An XA transaction takes priority over an LUW transaction. When neither is active, the
      // connection comes from the pool and is released afterwards.
      if (getECIComponent().isXATransaction())
      {
         transacted = true;
      }
      else if (getECIComponent().getLUWECITransaction().isInTransaction())
      {
         usingLUW = true;
      }

      boolean connPool = (!transacted && !usingLUW);

      try
      {
         GNVMsgDebug.printInfo("GNVExecuteECIAction: apply: starting... ");

         /**
          * Get the input data, either from the input copybook
          * or from the export object.
          */
         if (isCopybookUsed())
         {
            /**
             * Grab the input data from the copybook
             */
            inCobolRecord = (GNVCOBOLRecord) getECIComponent().findCopyBookByName(getInputCopybookName());
            // Without copybook mode, the input and output names are used as export object names
            // rather than copybook names.
            inData = (byte[]) inCobolRecord.getDataArea();
         }
         else
         {
            /**
             * Not using copybooks, so this comes from the export object
             */
            inData = (byte[]) getComponent().getExportValue(getInputCopybookName());
            outData = (byte[]) getComponent().getExportValue(getOutputCopybookName());
         }

         /**
          * Local array for the input data, used when input and output
          * copybooks are separate.
          */
         int inDataLen = inData.length;
         // This copy buffer is allocated even when input and output are the same and the buffer
         // goes unused.
         byte[] inputData = new byte[inDataLen];
         boolean bSeparateCopybooks = false;

         /**
          * First set up the actual connection
          */
         if (connPool)
         {
            GNVMsgDebug.printInfo("GNVExecuteECIAction: apply: Preparing conn. in non-transacted mode... ");
            conn = (JavaGateway)getECIComponent().getGNVXObjectFactory().getFrameworkFactory().getConnection(getECIComponent().getECIConnection());
            // LUW mode 0 with token 0 makes each flow stand on its own, with no unit of work
            // carried between calls.
            luw_mode = 0;
            luwTokenArg = 0;
         }
         else if (transacted)
         {
            /**
             * Take the connection of the transaction, or create a new one
             * if the transaction has none yet, and get its token.
             */
            GNVMsgDebug.printInfo("GNVExecuteECIAction: apply: Preparing conn. in transacted mode... ");
            String key = getECIComponent().getXAECITransaction().getTransactionKey();
            GNVMsgDebug.printInfo("GNVExecuteECIAction: apply: Trans key = " + key);
            conn = getECIComponent().getXAECITransaction().getConnection(key);
            if (conn == null)
            {
               GNVMsgDebug.printInfo("GNVExecuteECIAction: apply: making new connection...");
               conn = (JavaGateway)getECIComponent().getGNVXObjectFactory().getFrameworkFactory().getConnection(getECIComponent().getECIConnection());
            }
            else
            {
                GNVMsgDebug.printInfo("GNVExecuteECIAction: apply: taking connection from hashtable...");
            }
            // In transacted mode, the stored LUW token continues the existing unit of work on this
            // connection.
            luwTokenIn = getECIComponent().getXAECITransaction().getLUW_Token();
            luw_mode = 1;
            luwTokenArg = luwTokenIn;
         }
         else if (usingLUW)
         {
            /**
             * Reuse the connection tied to the LUW token if there is one,
             * otherwise get a new connection from the framework factory.
             */
            luwTokenIn = getECIComponent().getLUWECITransaction().getLUW_Token();
            String key = getECIComponent().getLUWECITransaction().getTransactionKey();
            // A zero token means no unit of work has started yet, so a fresh connection is taken.
            // The finally block registers it once a token comes back.
            if (luwTokenIn == 0)
            {
               conn = (JavaGateway)getECIComponent().getGNVXObjectFactory().getFrameworkFactory().getConnection(getECIComponent().getECIConnection());
            }
            else
            {
               conn = getECIComponent().getLUWECITransaction().getConnection(key);
            }
            luw_mode = 1;
            luwTokenArg = luwTokenIn;
         }

         //================================================================================
         /*
         If input and output names differ, the request works on a copy of the input
         data; otherwise it works directly on the input data.
         */

         if (!getInputCopybookName().equals(getOutputCopybookName()))
         {
            /**
             * Use separate copybooks.
             */
            bSeparateCopybooks = true;

            /**
             * Copy the input data into our local array so that input
             * and output copybooks can be separate.
             */
            for (int i = 0; i < inDataLen; i++)
            {
               inputData[i] = inData[i];
            }
         }
         //=================================================================================

         GNVMsgDebug.printInfo("GNVExecuteECIAction: apply: executing request...");

         /**
          * ECIRequest request is created differently depending on if it is using their version
          * of the request that uses a transaction ID, or a program name.
          *
          * Check here to see what way we will connect and do the right thing.
          */
         if (!isUsedTransID())
         {
            //========================================================================================
            request =
                  new ECIRequest(
                        originalRegion,
                        originalUserid,
                        originalPw,
                        getProgramName(),
                        (bSeparateCopybooks ? inputData : inData),
                        luw_mode,
                        luwTokenArg);
         }
         else
         {
            request = new
                  ECIRequest(
                        1,
                        originalRegion,
                        originalUserid,
                        originalPw,
                        getProgramName(),
                        getTransID(),
                        (bSeparateCopybooks ? inputData : inData),
                        (bSeparateCopybooks ? inputData.length : inData.length),
                        luw_mode,
                        luwTokenArg);
         }

         /**
          * try and flow! Inside a try catch clause since it throws an IOException
          */
         request.Cics_Rc = 0;
         // A non-zero return code becomes GNVRPCException rtCICSRPC000801, carrying the CICS
         // return code text.
         int rc = conn.flow(request);
         if (rc != 0)
         {
            String errMsg = "Error message is \'" + request.getCicsRcString() + "\'";
            GNVMsgDebug.printInfo("GNVExecuteECIAction: apply: Error executing CICS request. " + errMsg);
            throw new GNVRPCException("rtCICSRPC000801", new Object[] { errMsg });
         }

         /**
          * Get the output data into the output copybook
          */
         GNVCOBOLMapHelper mapHelper = new GNVCOBOLMapHelper(getECIComponent());
         if (bSeparateCopybooks)
         {
            /**
             * Put the request data into the output copybook's help
             * record and update its dynamic indexes.
             */
            if (isCopybookUsed())
            {
               // Copy the data into the output copybook
               GNVCOBOLRecord outCobolRecord = (GNVCOBOLRecord) getECIComponent().findCopyBookByName(getOutputCopybookName());
               // The output record takes the reply buffer itself. Dynamic indexes are recomputed
               // so variable-length fields match the new bytes.
               outCobolRecord.getHelpRecord().setByteArray(inputData);

               mapHelper.updateAllDynamicIndexes(outCobolRecord, outCobolRecord);
            }
            else
            {
               // Copy the data into the output static object.
               byte[] outExportData = new byte[inputData.length];
               // The export gets its own copy, so later flows that reuse inputData cannot change
               // it.
               for (int i = 0; i < inputData.length; i++)
               {
                  outExportData[i] = inputData[i];
               }

               getComponent().exportObject(getOutputCopybookName(), outExportData);
            }
         }
         else
         {
            /**
             * Not generating two copybooks, or updating the export.  That
             * means we work with one copybook and set the indexes to match.
             */
            // Save the information to where it was supposed to go
            if (isCopybookUsed())
            {
               // With one copybook, the reply is already in the input record's data area, so only
               // the indexes need updating.
               mapHelper.updateAllDynamicIndexes(inCobolRecord, inCobolRecord);
            }
         }
      }
      catch (IOException ioe)
      {
         if (conn != null && request != null)
         {
            try
            {
               if (connPool)
               {
                  // For a pooled connection only, the request is flowed again with extend mode 4
                  // after an I/O failure. Any error from this second flow is ignored, so the
                  // original exception is the one reported.
                  request.Extend_Mode = 4;
                  conn.flow(request);
               }
            }
            catch (IOException ioe2)
            {
            }
         }
         throw new GNVRPCException("rtCICSRPC000802", new Object[] { ioe.toString() }, ioe);
      }
      finally
      {
         try
         {
            if (conn != null)
            {
               if (connPool)
               {
                  // Pooled connections are released. Transacted and LUW connections stay open
                  // for later actions in the same unit of work, unless no LUW token was obtained.
                  getECIComponent().getGNVXObjectFactory().getFrameworkFactory().releaseConnection(getECIComponent().getECIConnection());
               }
               else if (transacted)
               {
                  /**
                   * Update the key in the hashtable with the latest
                   * token information from the request.
                   */
                  int luwTokenOut = request.Luw_Token;
                  // When CICS returns a different token, the transaction key is updated and the
                  // connection stored under it, so the next action finds the same connection.
                  if (luwTokenOut != luwTokenIn)
                  {
                     /**
                      * Changed, so update the key and put
                      * back this new connection.
                      */
                     getECIComponent().getXAECITransaction().updateTokenInKey(luwTokenOut);
                     getECIComponent().getXAECITransaction().putConnection(getECIComponent().getXAECITransaction().getTransactionKey(), conn);
                  }
               }
               else if (usingLUW)
               {
                  int luwTokenOut = request.Luw_Token;
                  if (luwTokenOut != luwTokenIn)
                  {
                     /**
                      * Changed, so create new key based on the new
                      * token and put this new connection into the
                      * hashtable.
                      */
                     String url = (String) getECIComponent().getECIConnection().getVar("URL");
                     String key = url + ":" + luwTokenOut;
                     getECIComponent().getLUWECITransaction().putConnection(key, conn);
                     getECIComponent().getLUWECITransaction().setLUW_Token(luwTokenOut);
                     getECIComponent().getLUWECITransaction().setTransactionKey(key);
                  }
                  else if (luwTokenIn == 0)
                  {
                     getECIComponent().getGNVXObjectFactory().getFrameworkFactory().releaseConnection(getECIComponent().getECIConnection());
                  }
               }
            }
         }
         catch (GNVException ge)
         {
            throw new GNVRPCException("rtCICSRPC000803", new Object[] { ge.toString() }, ge);
         }
      }
   }

   /**
    * Returns a cloned object of this action.
    *
    * @return copy of action
    */
   public Object clone()
   {
      // The copy constructor carries the action's fields. See the note there.
      return new GNVExecuteECIAction(this);
   }

   /**
    * This action is never found by ID.
    *
    * @param sID Action ID
    *
    * @return always null
    */
   public IGNVGemAction find(String sID)
   {
      return null;
   }

   //=============================================================
   // Getter and Setter methods
   //=============================================================

   public String getProgramName()
   {
      return msProgramName;
   }

   public void setProgramName(String sProgramName)
   {
      msProgramName = sProgramName;
   }

   //===========================================================
   public String getTransID()
   {
      return msTransID;
   }

   public void setTransID(String sTranid)
   {
      msTransID = sTranid;
   }


   public boolean isUsedTransID()
   {
      return mbUseTransID;
   }

   public void setUseTransID(boolean btransID)
   {
      mbUseTransID = btransID;
   }
   //===========================================================

   public boolean isCopybookUsed()
   {
      return mbCopybookUsed;
   }

   public void setCopybookUsed(boolean bNewVal)
   {
      mbCopybookUsed = bNewVal;
   }

   public String getInputCopybookName()
   {
      return msInputCopybookName;
   }

   public void setInputCopybookName(String sName)
   {
      msInputCopybookName = sName;
   }

   public String getOutputCopybookName()
   {
      return msOutputCopybookName;
   }

   public void setOutputCopybookName(String sName)
   {
      msOutputCopybookName = sName;
   }
}
