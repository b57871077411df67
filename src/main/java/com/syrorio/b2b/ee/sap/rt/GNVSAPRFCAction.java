package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.GNVMapAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xerces.dom.DocumentImpl;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Design-time and runtime wrapper for one SAP RFC call: three child entries always run in the same
 * order (before-list, execute action, after-list), and the settings live in a private DOM element
 * that is written out whole when the action is saved.
 */
public class GNVSAPRFCAction extends GNVDefaultAction implements IGNVSAPActionObject {
   //---------------------------
   //static attributes
   //---------------------------
   public static final String BEFORE_EXECUTE_LIST_DESC = GNVSAPMessage.getMsg("Before_Execute_Actions");
   public static final String AFTER_EXECUTE_LIST_DESC = GNVSAPMessage.getMsg("After_Execute_Actions");
   public static final String SAPFUNCTIONNAME = "SAPFUNCTIONNAME";
   public static final String SAPRFCOPTIONS = "SAPRFCOPTIONS";
   public static final String SAPREQUEST = "SAPREQUEST";
   public static final String SAPRESPONSE = "SAPRESPONSE";
   public static final String USEMAPMODEL = "USEMAPMODEL";
   public static final String DOCNAME = "DOCNAME";
   public static final String ATTRIBUTES = "ATTRIBUTES";
   public static final String MAPMODEL = "MAPMODEL";
   public static final String FUNCTIONMAP = "FUNCTIONMAP";
   public static final String FUNCTIONMAPACTIONS = "FUNCTIONMAPACTIONS";
   public static final String BEFOREEXECUTE = "BEFOREEXECUTE";
   public static final String AFTEREXECUTE = "AFTEREXECUTE";
   //---------------------------
   //members
   //---------------------------
   private Element mActionElement = null;
   private boolean mbNewActionFlag = false;
   private String msFunctionName = null;
   private GNVSAPRFCAction mSelfRef = null;
   private GNVSAPActionList mParent = null;
   private GNVSAPActionList mBeforeExecute = null;
   private GNVSAPExecuteRFCAction mExecuteAction = null;
   private GNVSAPActionList mAfterExecute = null;
   private int miSAPActionID = -1;


   /**
   * Constructor for a new action.
   * Creates all contained Actions,  ExecuteRFCAction,  BeforeExecuteList, AfterExecuteList.
   */
   public GNVSAPRFCAction(String sName, GNVActionComponent component)
   {
      // The action element is built in a document of its own, so later edits to it never touch the
      // caller's document until writeObjectToDOM imports a copy.
      super(sName, component);

      //setup the new action
         Document doc = GNVXMLFactory.createDocument();
         Element actionNode = doc.createElement(sName);
         doc.appendChild(actionNode);
         setActionElement(actionNode);

       //create subelements
        GNVBase.createSubElement(getActionElement(), SAPFUNCTIONNAME);
        GNVBase.createSubElement(getActionElement(), SAPRFCOPTIONS);
         // request
         Element request = GNVBase.createSubElement(getActionElement(), SAPREQUEST);

         // Both request and response start with USEMAPMODEL and ATTRIBUTES set to "true"; the
         // isUse.../is...Attribs getters read these back from the DOM.
         GNVBase.createSubElement(request, USEMAPMODEL, "true");
         GNVBase.createSubElement(request, DOCNAME);
         GNVBase.createSubElement(request,ATTRIBUTES, "true");
         GNVBase.createSubElement(request, MAPMODEL);
         // response
         Element response = GNVBase.createSubElement(getActionElement(), SAPRESPONSE);
         GNVBase.createSubElement(response, USEMAPMODEL,  "true");
         GNVBase.createSubElement(response, DOCNAME);
         GNVBase.createSubElement(response,  ATTRIBUTES, "true");
         GNVBase.createSubElement(response, MAPMODEL);
         //function
         Element function = GNVBase.createSubElement(getActionElement(), FUNCTIONMAP);
         GNVBase.createSubElement(function, FUNCTIONMAPACTIONS );

       //create and add sublists
        createBeforeList(component);
        //create and add the actual Execution action
         mExecuteAction = (GNVSAPExecuteRFCAction)getComponent().getGNVXObjectFactory().createGemAction(getComponent(), "executerfcaction");
         mExecuteAction.setParentAction(this);
        createAfterList(component);



      // The child list is filled in execution order: before-list, then the RFC call, then the
      // after-list. Changing this order changes when mapping actions run relative to the call.
      mParent = new GNVSAPActionList(component);
      getChildActionList().addAction(mBeforeExecute);
      getChildActionList().addAction(mExecuteAction);
      getChildActionList().addAction(mAfterExecute);
      // IDs are assigned and registered with the component only at design time; at runtime
      // miSAPActionID stays -1.
      if(!getSAPComponent().getGNVXObjectFactory().isRuntime())
      {
         setSAPActionID(getSAPComponent().getUniqueSAPActionID());
         getSAPComponent().addSAPActionID(getSAPActionID());
      }
      setNewActionFlag(true);
   }

   /**
    * Constructor, called when loaded from xml node
    */
   public GNVSAPRFCAction(String sName, GNVActionComponent component, Element parentnode)
   {
      super(sName, component, parentnode);
      String sTemp;
      // The saved settings sit under a child named after the action type; if that child is absent,
      // the action element stays null and both lists start empty.
      Element sapActionNode = (Element)GNVBase.getSubElement(parentnode, getActionTypeName());
      setActionElement(sapActionNode);
      if (sapActionNode != null)
      {
         sTemp  = SAPFUNCTIONNAME;
         Element element = null;
         element = (Element)GNVXMLDocument.findDescendentNode( sapActionNode, sTemp );
         if (element != null)
         {
            String sSchemaHint = "";
            String rValue = "";
            rValue = GNVBase.getElementString(element, sSchemaHint);
            setFunctionName(rValue);
         }

        // Before and after lists are rebuilt from their saved elements when present, and otherwise
        // created empty, so both lists are never null after construction.
        element = (Element)GNVXMLDocument.findDescendentNode( sapActionNode, BEFOREEXECUTE);
        if(element != null)
        {      	
	    	   createBeforeList(getComponent(), element);
	    }
	    else
	    {
	    	   createBeforeList(getComponent());
	    }

        element = (Element)GNVXMLDocument.findDescendentNode( sapActionNode, AFTEREXECUTE);
        if(element != null)
        {
           createAfterList(getComponent(), element);
        }
        else
        {
           createAfterList(getComponent());
        }
      }//if actionnode != null
      else //can this happen when reading the xml ???
      {
        createBeforeList(getComponent());
        createAfterList(getComponent());
      }
      //create action
      mParent = new GNVSAPActionList(getComponent());
      mExecuteAction = (GNVSAPExecuteRFCAction)getComponent().getGNVXObjectFactory().createGemAction(getComponent(), "executerfcaction");
      mExecuteAction.setParentAction(this);
      getParent().addAction(mBeforeExecute);
      getParent().addAction(mExecuteAction);
      getParent().addAction(mAfterExecute);
      if(!getSAPComponent().getGNVXObjectFactory().isRuntime())
      {
            setSAPActionID(getSAPComponent().getUniqueSAPActionID());
            getSAPComponent().addSAPActionID(getSAPActionID());
      }
      // Loaded actions are marked as not new, unlike actions built by the first constructor.
      setNewActionFlag(false);
   }

   /**
    * Copy Constructor
    */
   public GNVSAPRFCAction(GNVSAPRFCAction selfRef)
   {
      // Passing the source action to super makes the copy share its component; only the DOM
      // element and the child lists are copied.
      super(selfRef.getActionTypeName(), selfRef);

      Document doc = GNVXMLFactory.createDocument();
      // importNode(..., true) makes a deep copy, so edits to the clone's settings do not change
      // the source action.
      setActionElement((Element)((DocumentImpl)doc).importNode(selfRef.getActionElement(), true));

      // The copy gets a fresh unique ID at design time and does not reuse the source's ID.
      if(!getSAPComponent().getGNVXObjectFactory().isRuntime())
      {
         setSAPActionID(getSAPComponent().getUniqueSAPActionID());
         getSAPComponent().addSAPActionID(getSAPActionID());
      }
      setFunctionName(selfRef.getFunctionName());


      //now clone all the sublists
            mBeforeExecute = (GNVSAPActionList)selfRef.getBeforeExecuteList().clone();
            mExecuteAction = (GNVSAPExecuteRFCAction)selfRef.getExecuteAction().clone();
            mExecuteAction.setParentAction(this);
            mAfterExecute = (GNVSAPActionList)selfRef.getAfterExecuteList().clone();
            mParent = new GNVSAPActionList(selfRef.getSAPComponent());
            getChildActionList().addAction(mBeforeExecute);
            getChildActionList().addAction(mExecuteAction);
            getChildActionList().addAction(mAfterExecute);

      mExecuteAction.setParentAction(this);
      setNewActionFlag(selfRef.isNewAction());
   }



   /**
    * @return DOM node representing this action.
    */
   public Element writeObjectToDOM(Element parentNode)
   {
      super.writeObjectToDOM(parentNode);

      //update all fields that may have changed on the fly
         Element sNode= (Element)GNVBase.getSubElement(getActionElement(), SAPFUNCTIONNAME);
         String newValue = getFunctionName();
         GNVXMLDocument.setNodeStringValue(sNode,newValue);

         Element n1 = (Element)GNVBase.getSubElement(getActionElement(), SAPRFCOPTIONS);

         Element n2 = (Element)GNVBase.getSubElement(getActionElement(), FUNCTIONMAP);
         // The old FUNCTIONMAPACTIONS subtree is removed and rebuilt, so that repeated saves do
         // not pile up stale copies of the before/after lists.
         n2.removeChild(GNVBase.getSubElement(n2, FUNCTIONMAPACTIONS));

         // write subactions again
         n2 = (Element)GNVBase.createSubElement(n2, FUNCTIONMAPACTIONS);
         Element n3 = (Element)GNVBase.createSubElement(n2, BEFOREEXECUTE);
         if(mBeforeExecute != null && n3 != null) mBeforeExecute.writeObjectToDOM(n3);
         n3 = (Element)GNVBase.createSubElement(n2, AFTEREXECUTE);
         if(mAfterExecute != null && n3 != null) mAfterExecute.writeObjectToDOM(n3);

      Document doc = parentNode.getOwnerDocument();
      // The element is imported into the target document rather than appended directly, because it
      // belongs to the private document created in the constructors.
      parentNode.appendChild((Element)((DocumentImpl)doc).importNode(getActionElement(), true));
      return parentNode;
   }

   /**
   * Retrieve our parent's component.
   *
   * @return The parent's sap component
   */
   public GNVSAPComponent getSAPComponent()
   {
      return (GNVSAPComponent)super.getComponent();
   }

   /**
    * This method will be called at runtime once the action should be executed.
    */
   public void apply() throws GNVException
   {
      // Every init on the SAP wrapper is matched by a deInit in finally, even when alias setup,
      // document init or a child action fails.
      try
      {
         getSAPComponent().getSAPWrapper().init(this);
         if(!getSAPComponent().getGNVXObjectFactory().isRuntime())
         {
            //create and fill aliases in case of design time
                if(isUseRequestMapModel())
                    getSAPComponent().addAlias(this, true, true); //this is a request alias
                if(isUseResponseMapModel())
                    getSAPComponent().addAlias(this, false, true);
         }

            //create xml document for request if a model was provided
                if(isUseRequestMapModel())
                  getSAPComponent().initRequestDocument(this);

            //create xml document for response if a model was provided
                if(isUseResponseMapModel())
                   getSAPComponent().initResponseDocument(this);

           //execute actions
             getChildActionList().apply();
       }//end of try
      catch (GNVException e)
      {
         // Only GNVException is wrapped, under message rtSAP000501; runtime exceptions pass
         // through unwrapped, though deInit still runs.
         throw new GNVSAPException("rtSAP000501", e);
      }
      finally
      {
            //execute deinit request on wrapper
         getSAPComponent().getSAPWrapper().deInit(this);
      }
   }

   /**
    * Return a description of this object.
    */
   public String getDescription()
   {
      StringBuffer buf = new StringBuffer("");
      buf.append(
         (new GNVSAPMessage("rtSAP000502", new Object[]{"<B>"+getFunctionName()+"</B>"})).getText()
        );
      // Action details are added only when a function name is set and info debugging is active.
      if(getFunctionName() != null && getFunctionName().trim().length() > 0 && GNVMsgDebug.isInfoActive())
         appendActionInfo(buf);
      return buf.toString();
   }

   /**
    * Appends the action ID and the map model / attribute flags to the description.
    * @param buffer the description buffer
    */
   private void appendActionInfo(StringBuffer buffer)
   {
      // Example output: " (ID=3, Request M=Y A=N, Response M=Y A=Y)"; M is the map-model flag and
      // A is the attributes flag.
      int iID = getSAPActionID();
      buffer.append(" (ID="+iID + ", ");
      buffer.append("Request ");
      if(isUseRequestMapModel())
         buffer.append("M=Y ");
      else
         buffer.append("M=N ");
      if(isRequestAttribs())
         buffer.append("A=Y, ");
      else
         buffer.append("A=N, ");
      buffer.append("Response ");
      if(isUseResponseMapModel())
         buffer.append("M=Y ");
      else
         buffer.append("M=N ");
      if(isResponseAttribs())
         buffer.append("A=Y");
      else
         buffer.append("A=N");
      buffer.append(")");
   }



   /**
    * @return a clone of this.  This uses the "Copy constructor"
    * @see GNVSAPRFCAction(GNVSAPRFCAction selfRef)
    */
   public Object clone()
   {
      return new GNVSAPRFCAction(this);
   }

   /**
    * Returns the virtual parent list, building it from the DOM when it is missing.
    */
   public GNVActionList getChildActionList()
   {
      // The parent list is created lazily from the saved FUNCTIONMAPACTIONS element if needed; all
      // constructors set mParent, so this path serves only as a fallback.
      if(getParent() == null)
      {
            Element n2 = (Element)GNVBase.getSubElement(getActionElement(), FUNCTIONMAP);
            Element n3 = (Element)GNVBase.getSubElement(n2, FUNCTIONMAPACTIONS);
            if(n3 != null)
            {
                  mParent = new GNVSAPActionList(getComponent(), n3);
            }
            else
               mParent = new GNVSAPActionList(getComponent());
      }
      return getParent();
   }

   /**
    * This function determines whether or not this action can be
    * displayed as a root node in the action list tree.
    *
    * @return boolean
    */
   public boolean canDisplayRoot()
   {
      return false;
   }

   /**
    * Add Action into either Before or After execute, depending on the flag
    */
   public void addAction(boolean before, IGNVGemAction action)
   {
    // The action goes straight into the before or after list; nothing checks it for duplicates.
    if(before)
        mBeforeExecute.addAction(action);
    else
      mAfterExecute.addAction(action);
    }

   public GNVActionList getParent()
   {
      return mParent;
   }
   /**
    * Retrieve the list of Actions we will execute before Exec RFC action are run.
    *
    * @return    The ActionList
    */
   public GNVActionList getBeforeExecuteList()
   {
      return mBeforeExecute;
   }

   /**
    * Retrieve the list of Actions we will execute after Exec RFC action ase run.
    *
    * @return    The ActionList
    */
   public GNVActionList getAfterExecuteList()
   {
      return mAfterExecute;
   }
   /**
    * Retrieve the current execute action
    */
   public GNVSAPExecuteRFCAction getExecuteAction()
   {
      return mExecuteAction;
   }

  public String getFunctionName()
  {
     return msFunctionName;
  }

  public void setFunctionName(String functionName)
  {
     msFunctionName = functionName;
  }


   /**
    * Create the a child action list for actions before the call.
    */
   private void createBeforeList(GNVActionComponent component)
   {
      mBeforeExecute = new GNVSAPActionList(component);
      mBeforeExecute.setDescription(BEFORE_EXECUTE_LIST_DESC);
   }

   /**
    * Create the a child action list for actions after the call.
    */
   private void createAfterList(GNVActionComponent component)
   {
      mAfterExecute = new GNVSAPActionList(component);
      mAfterExecute.setDescription(AFTER_EXECUTE_LIST_DESC);
   }


   /**
    * Create the a child action list for actions before the call.
    */
   private void createBeforeList(GNVActionComponent component, Element element)
   {
      mBeforeExecute = new GNVSAPActionList(component, element);
      mBeforeExecute.setDescription(BEFORE_EXECUTE_LIST_DESC);
   }

   /**
    * Create the a child action list for actions after the call.
    */
   private void createAfterList(GNVActionComponent component, Element element)
   {
      mAfterExecute = new GNVSAPActionList(component, element);
      mAfterExecute.setDescription(AFTER_EXECUTE_LIST_DESC);
   }





    /**
    * Retrieves the action list into which new mapping actions are inserted.
    * Here this is always the before list.
    */
   public IGNVGemAction getMappingParent() {
      // Return Before list by default
      //
      return mBeforeExecute;
   }

   ////implementation

    /**
     * Searches the entire child action list for the specified Variable.
     */
   public IGNVGemAction find(String lookup_key)
    {
     IGNVGemAction actionFound = null;

     if (getChildActionList() != null)
         actionFound = getChildActionList().find(lookup_key);

     return actionFound;
    }


    /**
    *  Gets the last action, either before or after the RFC call is made
    *  @param isBefore - true when get from before list, otherwise from after list
    */
    public IGNVGemAction getLastAction(boolean isBefore)
    {
         IGNVGemAction actionFound = null;

         Vector actionVec = null;
         IGNVGemAction parent = null;
         //selectet action
         if (isBefore)
         {
               parent = getBeforeExecuteList();
               actionVec = getBeforeExecuteList().getActionVector();
         }
         else
         {
              parent = getAfterExecuteList();
              actionVec = getAfterExecuteList().getActionVector();
          }
        //last element
        if (actionVec.size() > 0)
               actionFound = (IGNVGemAction)actionVec.lastElement();
        else
            actionFound = parent;

        return actionFound;
    }



    /**
     * Find Map Action by target context and target expression or
     * source context and source expression
     * return Map Action or null if not found
     * context and expr constitute a key, no duplicates allowed !
     * @param lookup_key - Look up key, combination of context + expr
     * @param isBefore - true to search the before list by target, otherwise the after list by source
     */
   public IGNVGemAction findMap(String lookup_key, boolean isBefore)
    {
          // The before list is matched on the map target and the after list on the map source, as
          // "$context/expr".
          GNVMapAction actionFound = null;
          IGNVGemAction tempAction = null;
          String  targetContext = null;

          Vector actionVec = null;

          //selectet action
          if (isBefore)
             actionVec = getBeforeExecuteList().getActionVector();
          else
             actionVec = getAfterExecuteList().getActionVector();

          for (int i = 0; i < actionVec.size(); i++)
          {
              tempAction = (IGNVGemAction)actionVec.elementAt(i);
              if( tempAction instanceof GNVMapAction)
              {
                  GNVMapAction mapAction = (GNVMapAction) tempAction;

                  targetContext = null;
                  //build key fur target, depending on BEFORE or AFTER execution
                  if(isBefore)
                      targetContext = "$"+mapAction.getTargetContext()+"/"+mapAction.getTargetExpr();
                  else
                     targetContext = "$"+mapAction.getSourceContext()+"/"+mapAction.getSourceExpr();

                  // The first match in list order wins; keys are expected to be unique.
                  if (targetContext.equals(lookup_key))
                      return mapAction;
              }
           } //for

          return actionFound;
    }




    /**
    * Find specified expression in source or target context
    * of map action
    * return Map Action or null if not found
    * @param lookup_key - Look up key, the expression
    * @param isBefore - true to search the before list by target, otherwise the after list by source
    */
   public IGNVGemAction findExpression(String lookup_key, boolean isBefore)
    {
          GNVMapAction actionFound = null;
          IGNVGemAction tempAction = null;
          String  targetContext = null;

          Vector actionVec = null;

          //selectet action
          if (isBefore)
             actionVec = getBeforeExecuteList().getActionVector();
          else
             actionVec = getAfterExecuteList().getActionVector();

          for (int i = 0; i < actionVec.size(); i++)
          {
              tempAction = (IGNVGemAction)actionVec.elementAt(i);
              if( tempAction instanceof GNVMapAction){
                  GNVMapAction mapAction = (GNVMapAction) tempAction;

                  targetContext = null;
                  //build key fur target, depending on BEFORE or AFTER execution
                  if(isBefore)
                      targetContext = mapAction.getTargetExpr();
                  else
                     targetContext = mapAction.getSourceExpr();

                  // Only the bare expression is compared here, without context, so two maps in
                  // different contexts can both match; the first one is returned.
                  if (targetContext.equals(lookup_key))
                      return mapAction;
              }
           }

          return actionFound;
    }










         public Element getActionElement()
         {
                 return mActionElement;
         }
         private void setActionElement(Element actionElement)
         {
             mActionElement = actionElement;
         }

  public boolean isNewAction()
  {
      return mbNewActionFlag;
  }
  public void setNewActionFlag(boolean flag)
  {
      mbNewActionFlag = flag;
  }

  // ----------------------------------------------------------------------
      // Depending on the request map model flags.
      // ----------------------------------------------------------------------
      public boolean isUseRequestMapModel()
      {
         // When SAPREQUEST or USEMAPMODEL is missing, the value defaults to true. new Boolean maps
         // any text other than "true" (any case) to false.
         boolean rValue = true;
         Element el = null;
         Element  sub = (Element)getActionElement();
         Element  req = (Element)GNVBase.getSubElement(sub, SAPREQUEST);
         if ( req != null )
         {
            el = (Element)GNVBase.getSubElement(req, USEMAPMODEL);
            if ( el != null )
            {
               String sSchemaHint = "true";
               String tempS = "";
               tempS = GNVBase.getElementString(el, sSchemaHint);
               rValue = (new Boolean(tempS)).booleanValue();
            }
         }
         return rValue;
      }

      public void setUseRequestMapModelFlag(boolean flag)
      {
         Element  el = (Element)getActionElement();
         Element  reqNode =  (Element)GNVBase.getSubElement(el, SAPREQUEST);
         Element  node =  (Element)GNVBase.getSubElement(reqNode, USEMAPMODEL);
             String  newValue = (new Boolean(flag)).toString();
             GNVXMLDocument.setNodeStringValue(node,newValue);
      }


    // ----------------------------------------------------------------------
    /** Name of the request document.
    */
    // ----------------------------------------------------------------------
    public String getRequestDocName()
    {
         Element  req = (Element)GNVBase.getSubElement(getActionElement(), SAPREQUEST);
         Element  el = (Element)GNVBase.getSubElement(req, DOCNAME);
         return GNVBase.getElementString(el, "");
      }
    public void setRequestDocName(String names)
      {
         Element  el = (Element)getActionElement();
         Element  reqNode =  (Element)GNVBase.getSubElement(el, SAPREQUEST);
         Element  node =  (Element)GNVBase.getSubElement(reqNode, DOCNAME);
             GNVXMLDocument.setNodeStringValue(node, names);
    }

    // ----------------------------------------------------------------------
         // request attributs translated into xml attributs
         // ----------------------------------------------------------------------
         public boolean isRequestAttribs()
         {
            // When ATTRIBUTES is missing, the default is false, even though new actions are
            // created with "true".
            boolean rValue = false;
            Element el = null;
            Element  sub = (Element)getActionElement();
            Element  req = (Element)GNVBase.getSubElement(sub, SAPREQUEST);
            if ( req != null )
            {
               el = (Element)GNVBase.getSubElement(req,ATTRIBUTES);
               if ( el != null )
               {
                  String sSchemaHint = "true";
                  String tempS = "";
                  tempS = GNVBase.getElementString(el, sSchemaHint);
                  rValue = (new Boolean(tempS)).booleanValue();
               }
            }
            return rValue;
         }
         public void setRequestAttribsFlag(boolean flag)
         {
            Element  el = (Element)getActionElement();
            Element  reqNode =  (Element)GNVBase.getSubElement(el, SAPREQUEST);
            Element  node =  (Element)GNVBase.getSubElement(reqNode, ATTRIBUTES);
                String  newValue = (new Boolean(flag)).toString();
                GNVXMLDocument.setNodeStringValue(node,newValue);
         }



         /**
         * Clear out all existing Model Elements.
         */
         public void clearRequestMapModel()
         {
            Element el = (Element)getActionElement();
            Element r = (Element)GNVBase.getSubElement(el, SAPREQUEST);
             el = (Element)GNVBase.getSubElement(r, MAPMODEL);
             // The model element is replaced with an empty one instead of having its children
             // removed, so callers calling getRequestMapModel afterwards get the new node.
             r.removeChild(el);
             GNVBase.createSubElement(r, MAPMODEL);
         }

  /**
         * Retrieve the Mapmodel Node from the DOM.
         * @return el  The top of model Element from DOM
         */
         public Element getRequestMapModel()
         {
            Element r = (Element)GNVBase.getSubElement(getActionElement(), SAPREQUEST);
            Element el = (Element)GNVBase.getSubElement(r, MAPMODEL);
             return el;
         }


        /**
         * Returns true if the MapModel have children.
         * @return    true if the MapModel has children nodes.
         */
         public boolean hasRequestMapChildren()
         {
           boolean rValue = false;
           int     i = 0;
            Element r = (Element)GNVBase.getSubElement(getActionElement(), SAPREQUEST);
            Element mapmodel = (Element)GNVBase.getSubElement(r, MAPMODEL);
            rValue = mapmodel.hasChildNodes();
            return rValue;
         }


        /**
         * Retrieve the MapModel Document's Child nodes.
         *
         * @return    The Elements that are just one layer deep.
         */
         public Element[] getRequestMapModelElements()
         {
            Element r = (Element)GNVBase.getSubElement(getActionElement(), SAPREQUEST);
            Element mapmodel = (Element)GNVBase.getSubElement(r, MAPMODEL);
            return GNVBase.getSubElements(mapmodel);
         }


         // ----------------------------------------------------------------------
         /** Depending on the response map model flags.
         */
         // ----------------------------------------------------------------------
         public boolean isUseResponseMapModel()
         {
            // Same defaults as the request flag: true when the element is missing.
            boolean rValue = true;
            Element el = null;
            Element  sub = (Element)getActionElement();
            Element  response = (Element)GNVBase.getSubElement(sub, SAPRESPONSE);
            if ( response != null )
            {
               el = (Element)GNVBase.getSubElement(response, USEMAPMODEL);
               if ( el != null )
               {
                  String sSchemaHint = "true";
                  String tempS = "";
                  tempS = GNVBase.getElementString(el, sSchemaHint);
                  rValue = (new Boolean(tempS)).booleanValue();
               }
            }
            return rValue;
         }

         public void setUseResponseMapModelFlag(boolean flag)
         {
             String  newValue = (new Boolean(flag)).toString();
             Element el = (Element)getActionElement();
             Element r = (Element)GNVBase.getSubElement(el, SAPRESPONSE);
             el = (Element)GNVBase.getSubElement(r, USEMAPMODEL);
             GNVXMLDocument.setNodeStringValue(el,newValue);
         }

        // ----------------------------------------------------------------------
          /** Name of the response document.
          */
        // ----------------------------------------------------------------------
          public String getResponseDocName()
          {
               Element  req = (Element)GNVBase.getSubElement(getActionElement(), SAPRESPONSE);
               Element  el = (Element)GNVBase.getSubElement(req, DOCNAME);
               return GNVBase.getElementString(el, "");
            }
          public void setResponseDocName(String names)
            {
            	Element el = (Element)getActionElement();
            	Element rNode =  (Element)GNVBase.getSubElement(el, SAPRESPONSE);
           
               Element cNode =  (Element)GNVBase.getSubElement(rNode, DOCNAME);
               
               GNVXMLDocument.setNodeStringValue(cNode,names);
          }




         // ----------------------------------------------------------------------
               // response attributs translated into xml attributes
               // ----------------------------------------------------------------------
               public boolean isResponseAttribs()
               {
                  // Same defaults as the request attributes flag: false when the element is
                  // missing.
                  boolean rValue = false;
                  Element el = null;
                  Element  sub = (Element)getActionElement();
                  Element  req = (Element)GNVBase.getSubElement(sub, SAPRESPONSE);
                  if ( req != null )
                  {
                     el = (Element)GNVBase.getSubElement(req, ATTRIBUTES);
                     if ( el != null )
                     {
                        String sSchemaHint = "true";
                        String tempS = "";
                        tempS = GNVBase.getElementString(el, sSchemaHint);
                        rValue = (new Boolean(tempS)).booleanValue();
                     }
                  }
                  return rValue;
               }
               public void setResponseAttribsFlag(boolean flag)
               {
            	String  newValue = (new Boolean(flag)).toString();
                  Element el = (Element)getActionElement();
                  Element rNode =  (Element)GNVBase.getSubElement(el, SAPRESPONSE);
                  Element cNode =  (Element)GNVBase.getSubElement(rNode, ATTRIBUTES);
                  GNVXMLDocument.setNodeStringValue(cNode,newValue);
               }






               /**
               * Clear out all existing Model Element.
               */
               public void clearResponseMapModel()
               {
                  Element el = (Element)getActionElement();
                  Element r = (Element)GNVBase.getSubElement(el, SAPRESPONSE);
                   el = (Element)GNVBase.getSubElement(r, MAPMODEL);
                   r.removeChild(el);
                   GNVBase.createSubElement(r, MAPMODEL);
               }

              /**
               * Retrieve the Mapmodel Node from the DOM.
               * @return el  The top of model Element from DOM
               */
               public Element getResponseMapModel()
               {
                  Element r = (Element)GNVBase.getSubElement(getActionElement(), SAPRESPONSE);
                  Element el = (Element)GNVBase.getSubElement(r, MAPMODEL);
                   return el;
               }
 
              /**
               * Returns true if the MapModel have children.
               * @return    true if the MapModel has children nodes.
               */
               public boolean hasResponseMapChildren()
               {
                  boolean rValue = false;
                  int     i = 0;
                  Element r = (Element)GNVBase.getSubElement(getActionElement(), SAPRESPONSE);
                  Element mapmodel = (Element)GNVBase.getSubElement(r, MAPMODEL);
                  rValue = mapmodel.hasChildNodes();
                  return rValue;
               }


  
            /**
            * Retrieve the MapModel Document's Child nodes.
            *
            * @return    The Elements that are just one layer deep.
            */
            public Element[] getResponseMapModelElements()
            {
               Element r = (Element)GNVBase.getSubElement(getActionElement(), SAPRESPONSE);
               Element mapmodel = (Element)GNVBase.getSubElement(r, MAPMODEL);
               return GNVBase.getSubElements(mapmodel);
            }

             public boolean isSameFunction(String functionName)
             {
               boolean   rValue = false;
               if(getFunctionName() != null)
               {
                  // A null stored name never matches, even when functionName is null too.
                  if (getFunctionName().equals(functionName) ) rValue = true;
               }
               return rValue;
             }//isSameFunction


         /**
          * Method setSapActionID.
          * @param id
          */
         private void setSAPActionID(int id)
         {
            miSAPActionID = id;
         }

         /* (non-Javadoc)
          * @see IGNVSAPActionObject#getSAPActionID()
          */
         public int getSAPActionID()
         {
            return miSAPActionID;
         }

         /* (non-Javadoc)
          * @see IGNVSAPActionObject#getSAPActionType()
          */
         public String getSAPActionType()
         {
            return "SAPRFCAction";
         }

         /* (non-Javadoc)
          * @see IGNVSAPActionObject#isSAPServiceAction()
          */
         public boolean isSAPServiceAction()
         {
            return false;
         }

		/**
		 * Always false: this action is never treated as an expression.
		 */
		public boolean isExpr() {
			return false;
		}

}
