package com.syrorio.b2b.rt.action;

import FESI.Data.ESWrapper;
import FESI.Data.GlobalObject;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVFault;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.action.factory.GNVLogActionFactory;
import com.syrorio.b2b.rt.factory.GNVFaultFactory;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * this class represents the TryAction.
 */
public class GNVTryAction extends GNVDefaultAction {

   /**
    * constructor
    * @param asActionTypeName the action type name
    * @param aComponent
    */
   public GNVTryAction(String asActionTypeName, GNVActionComponent aComponent) {
      super(asActionTypeName, aComponent);
      mTryChildren = new GNVActionList(aComponent);
      mTryChildren.setEnabledAction(isEnabledAction());
      mTryChildren.setDescription(new GNVMessage("rt020002").getText());
      
      // keep the default catch block but don't include it in our hashtable
      // because we don't know the exception that it will catch
      GNVActionList lDefList = new GNVActionList(aComponent);
      try
      {
      	// If the log action cannot be created, the error is only printed and the default catch
      	// block is still installed, but with an empty action list.
      	GNVLogActionFactory lFactory = (GNVLogActionFactory)getXObjectFactory().getActionFactoryByType("logaction");
      	GNVLogAction lLog = (GNVLogAction)lFactory.createAction(getComponent());
      	lLog.setLogExpression(new GNVMessage("rt020003").getText());
      	
      	lDefList.setEnabledAction(isEnabledAction());
      	lDefList.addAction(lLog);
      }
      catch (GNVException ex)
      {
      	ex.printStackTrace();
      }
      // The default block is kept outside the collection, so it never appears in getFaultNames or
      // in the generated if chain.
      setDefaultCatchBlock(new GNVCatchBlock("", lDefList)); // NLS_STRING
   }

   /**
    * copy constructor
    * @param aAction
    */
   public GNVTryAction(GNVTryAction aAction){
      super(aAction.getActionTypeName(), aAction);
      // The try tree is cloned and the catch blocks are copied, so the new action shares no action
      // lists with the source action.
      mTryChildren         = (GNVActionList)aAction.mTryChildren.clone();
      setDefaultCatchBlock(new GNVCatchBlock(aAction.getDefaultCatchBlock()));
      setCatchBlocks((GNVCatchBlockCollection)aAction.getCatchBlocks().clone());      
   }
   
   /**
    * constructor
    * @param asActionTypeName
    * @param aComponent
    * @param aNode
    */
   public GNVTryAction(String asActionTypeName, GNVActionComponent aComponent, Element aNode) {
      super(asActionTypeName, aComponent, aNode);
      
      // An action without an XTRYACTION element gets an empty try tree and an empty default catch
      // block; the XML path never adds the log action that the first constructor adds.
      Element lParentElement = GNVBase.getSubElement(aNode, "XTRYACTION");
      if(lParentElement!=null){
         // TRY
         Element lTry = (Element)GNVXMLDocument.findDescendentNode(lParentElement, "XTRY");
         if (lTry != null) {
            mTryChildren = new GNVActionList(getComponent(), lTry);      
         } else {
            mTryChildren = new GNVActionList(getComponent()); 
         }
         
         // CATCH & FAULTNAMES
         NodeList lCatchNodes = GNVXMLDocument.getElementsByName(lParentElement, "XCATCH" );
         if(lCatchNodes != null){
            int lLength = lCatchNodes.getLength();
            for(int i=0; i<lLength; i++){
               Element lCatch = (Element)lCatchNodes.item(i);
               String lsName = null;
               GNVCatchBlock lBlock = null;
               
               if (lCatch != null) {
                  GNVActionList lActionList = new GNVActionList(getComponent(), lCatch);
                  lsName = lCatch.getAttribute("name");
                  lBlock = new GNVCatchBlock(lsName, lActionList);
               } else {
                  GNVActionList lActionList = new GNVActionList(getComponent());   
                  lBlock = new GNVCatchBlock("", lActionList); // NLS_STRING
               }
               
               // A catch element with an empty name becomes the default block and replaces any
               // earlier one. A null element has a null name and is added to the named collection
               // under the empty key, where lookups by fault name can still reach it.
               if (lsName != null && lsName.length() <= 0)
               {
                  setDefaultCatchBlock(lBlock);
               } 
               else
               {
                  getCatchBlocks().addBlock(lBlock);
               }
            }
         }
      }
      else{
         mTryChildren = new GNVActionList(getComponent());
         
         // keep the default catch block but don't include it in our hashtable
         // because we don't know the exception that it will catch
         GNVActionList lDefList = new GNVActionList(aComponent);
         lDefList.setEnabledAction(isEnabledAction());
         setDefaultCatchBlock(new GNVCatchBlock("", lDefList)); // NLS_STRING
      }
      
      // The enabled flag and the description are applied after either branch, so the try tree
      // always reflects this action's enabled state.
      mTryChildren.setEnabledAction(isEnabledAction());
      mTryChildren.setDescription(new GNVMessage("rt020002").getText());
   }
   
   /**
    * Gets the collection of catch blocks keyed on the fault name
    * @return GNVCatchBlockCollection
    */
   protected GNVCatchBlockCollection getCatchBlocks() {
      if (mCatchBlocks == null) {
         mCatchBlocks = new GNVCatchBlockCollection();
      }
      return mCatchBlocks;
   }
   
   /**
    * @param aCatchBlocks The mCatchBlocks to set.
    */
   protected void setCatchBlocks(GNVCatchBlockCollection aCatchBlocks) {
   	mCatchBlocks = aCatchBlocks;
   }
	
   /**
    * Returns the default catch block
    * @return GNVCatchBlock
    */
   protected GNVCatchBlock getDefaultCatchBlock() {
      return mDefBlock;
   }
   
   /**
    * Sets the default catch block
    * @param aCatchBlock
    */
   protected void setDefaultCatchBlock(GNVCatchBlock aCatchBlock) {
      mDefBlock = aCatchBlock;
      // Every default block takes this action's enabled flag and the shared description, whatever
      // values it was created with.
      mDefBlock.getActions().setEnabledAction(isEnabledAction());
      mDefBlock.getActions().setDescription(DEFAULT_BLOCK_DESCR);
   }

   /** 
    * (Overrides the method in GNVDefaultAction.)
    * @see com.syrorio.b2b.rt.action.GNVDefaultAction#writeObjectToDOM(org.w3c.dom.Element)
    */
   public Element writeObjectToDOM(Element aParentElement) {
      super.writeObjectToDOM(aParentElement);

      Element lTry = GNVBase.createSubElement(aParentElement, "XTRYACTION");
      
      // write out the try-actions
      Element lActionTry = GNVBase.createSubElement(lTry, "XTRY");
      mTryChildren.writeObjectToDOM(lActionTry);

      // Write out the catch actions
      Iterator lNames = getHandledFaultNames();
      while(lNames.hasNext()){
      	// Named blocks are written in getFaultNames order, and the default block always comes last
      	// with its empty name, so reading the XML back sends it to setDefaultCatchBlock.
      	GNVCatchBlock lBlock = (GNVCatchBlock)getCatchBlocks().getBlock((String)lNames.next());

         if (lBlock != null) {
            Element lActionCatch = GNVBase.createSubElement(lTry, "XCATCH");
            lActionCatch.setAttribute("name",lBlock.getFaultName());
   	   	lBlock.getActions().writeObjectToDOM(lActionCatch);
         }
      }
      Element lActionCatch = GNVBase.createSubElement(lTry, "XCATCH");
      lActionCatch.setAttribute("name",getDefaultCatchBlock().getFaultName());
      getDefaultCatchBlock().getActions().writeObjectToDOM(lActionCatch);

      return lTry;
   }

   /** 
    * (Overrides the method in IGNVGemAction.)
    * @see com.syrorio.b2b.rt.action.IGNVGemAction#getECMAScript(java.lang.StringBuffer, int)
    */
   public void getECMAScript(StringBuffer asConvertedBuffer, int aiIndentLevel) throws GNVException {      
      // if this action is disabled, then return
      if(!isEnabledAction()){
         return;
      }
      
      addDebugToDescription(asConvertedBuffer,aiIndentLevel);
      // write try block
      setIndent(asConvertedBuffer,aiIndentLevel);
      asConvertedBuffer.append("try\n"); // NLS_STRING
      setIndent(asConvertedBuffer,aiIndentLevel);
      asConvertedBuffer.append("{"); // NLS_STRING
      mTryChildren.getECMAScript(asConvertedBuffer, aiIndentLevel+1);
      asConvertedBuffer.append("\n"); // NLS_STRING
      setIndent(asConvertedBuffer,aiIndentLevel);
      asConvertedBuffer.append("}\n"); // NLS_STRING
      
      // write catch block
      setIndent(asConvertedBuffer,aiIndentLevel);
      asConvertedBuffer.append("catch (ERROR)\n"); // NLS_STRING
      setIndent(asConvertedBuffer,aiIndentLevel);
      asConvertedBuffer.append("{\n"); // NLS_STRING
      
      // Get the name of the fault that was thrown
      setIndent(asConvertedBuffer,aiIndentLevel+1);
      // An empty fault name matches no named block, so errors that are not a GNVFault always fall
      // through to the default block.
      asConvertedBuffer.append("var lsFaultName = \"\";\n"); // NLS_STRING

      setIndent(asConvertedBuffer,aiIndentLevel+1);
      asConvertedBuffer.append("if(ERROR instanceof Packages.com.syrorio.b2b.rt.GNVFault )\n"); // NLS_STRING

      setIndent(asConvertedBuffer,aiIndentLevel+1);
      asConvertedBuffer.append("{\n"); // NLS_STRING
      setIndent(asConvertedBuffer,aiIndentLevel+2);
      asConvertedBuffer.append("lsFaultName = ERROR.getFaultName();\n"); // NLS_STRING

      setIndent(asConvertedBuffer,aiIndentLevel+1);
      asConvertedBuffer.append("}\n"); // NLS_STRING

      // In fault names, iterate over the catch blocks and write them out
      Iterator lNames = getHandledFaultNames();
      boolean lbFirst = true;
      while(lNames.hasNext()){
      	GNVCatchBlock lBlock = getCatchBlocks().getBlock((String)lNames.next());
      	
         setIndent(asConvertedBuffer,aiIndentLevel+1);
         if(lbFirst){
            // The first named block opens an if chain and later blocks extend it with else if, so
            // exactly one branch runs for a given fault name.
            asConvertedBuffer.append("if(lsFaultName == '"); // NLS_STRING
            lbFirst = false;
         }
         else{
            asConvertedBuffer.append("else if(lsFaultName == '"); // NLS_STRING
         }
         // The fault name is inserted between single quotes without escaping, so a name containing
         // a quote produces invalid script.
         asConvertedBuffer.append(lBlock.getFaultName());
         asConvertedBuffer.append("')\n"); // NLS_STRING
         
         setIndent(asConvertedBuffer,aiIndentLevel+1);
         asConvertedBuffer.append("{"); // NLS_STRING
         lBlock.getActions().getECMAScript(asConvertedBuffer, aiIndentLevel+2);
         setIndent(asConvertedBuffer,aiIndentLevel+1);
         asConvertedBuffer.append("}\n");                 // NLS_STRING
       }

      // write out default catch block; without named catch blocks it runs unconditionally
      setIndent(asConvertedBuffer,aiIndentLevel+1);
      // With no named blocks, lbFirst is still true and the default block is written as a bare
      // braced block that always runs; otherwise it becomes the final else of the chain.
      if(!lbFirst){
         asConvertedBuffer.append("else\n");          // NLS_STRING
         setIndent(asConvertedBuffer,aiIndentLevel+1);
      }
      asConvertedBuffer.append("{");               // NLS_STRING
      getDefaultCatchBlock().getActions().getECMAScript(asConvertedBuffer, aiIndentLevel+2);
      setIndent(asConvertedBuffer,aiIndentLevel+1);
      asConvertedBuffer.append("}\n");             // NLS_STRING

      setIndent(asConvertedBuffer,aiIndentLevel);
      asConvertedBuffer.append("}");               // NLS_STRING
   }
   
   /** 
    * (Overrides the method in IGNVGemAction.)
    * @see com.syrorio.b2b.rt.action.IGNVGemAction#apply()
    */
   public void apply() throws GNVException {
      try {
         // exceptions thrown in the try-sub-tree are resolved by a catch block
         mTryChildren.apply();
      } 
      catch (GNVBreakContinueException lbce) {
      	  // Break and continue signals must pass through untouched; the generic Exception catch
      	  // below would otherwise turn them into faults and run a catch block.
      	  throw lbce;
      } 
      catch (Exception e) {
      	// lFault stays null if building the fault fails; the catch block lookup after this try
      	// then throws NullPointerException instead of running a handler.
      	GNVFault lFault = null;
      	
      	try
	  	{
	      	if (e instanceof GNVBaseException && ((GNVBaseException)e).getFault() != null)
	      	{
		      // The component's pending execute-action fault takes precedence over the fault
		      // carried by the exception, so the fault that was recorded first is the one handled.
		      lFault = getComponent().getExecuteActionFault();
	
		      if (lFault == null)
		      	lFault = ((GNVBaseException)e).getFault();

		    // since we have caught this fault and it is handled now the
		    // getExecuteActionFault will return null as long as we set the fault
		    // we get from it to null
		    getComponent().setExecuteActionFault(null);
	      }
	      else
	      {
	      	// no fault is attached to the exception, so we use
	      	// the most generic fault we can
	      	lFault = GNVFaultFactory.createSystemFault(getComponent(), e.toString(), "system", 1); // NLS_STRING
	      }
	      
	   	  if (GNVXObject.evaluateViaRhino())
	   	  {
	   	  	// The fault must be registered as ERROR before the catch block runs, because the
	   	  	// generated catch actions read ERROR and its fault name.
	   	  	getComponent().registerObject("ERROR", lFault);
	   	  }
	   	  else
	   	  {
		     // Attempt to register the ERROR as variable in our global scope
		      GlobalObject lGO = getComponent().getEvaluator().getEvaluator().getGlobalObject();
		      Evaluator lEvaluator = lGO.getEvaluator();
		      ESWrapper lFaultWrapper = new ESWrapper(lFault, lEvaluator);
		      // A hidden property keeps ERROR out of enumeration of the global scope while still
		      // letting catch-block script resolve it by name.
		      lGO.putHiddenProperty("ERROR", lFaultWrapper); // NLS_STRING
	      }

	      // now get the document associated with this exception and use it
	      // as the root document 
	 	  GNVXMLDocument lFaultDoc = getComponent().findOrCreateFaultDocument(lFault.getFaultName(), true);
	 	  // The fault part becomes the content of the named fault document, so catch actions can
	 	  // read the fault data from that document.
	 	  lFaultDoc.setDocument(lFault.getFaultPart());	 	  
      } 
      catch (Exception ex) {
      		ex.printStackTrace(); // this should never fail
      }

      // execute catch block
      getCatchBlockActionList(lFault.getFaultName()).apply();
      }
   }

   /**
    * add an existing action to this action model
    * @param aAction The action that is to be added
    * @param abTryTree flag indicating if the action is added to the try-tree
    */
   public void addAction(boolean abTryTree, IGNVGemAction aAction) {
      if (abTryTree) {
            getTryActionList().addAction(aAction);
      } else {
         // Actions not added to the try tree always go to the default catch block, never to a
         // named block.
         getDefaultCatchBlock().addAction(aAction);
      }
   }   
   
   /** 
    * Returns the actions of the catch block for the fault name, or of the default catch block
    * @param aFaultName
    * @return GNVActionList
    */
   public GNVActionList getCatchBlockActionList(String aFaultName) {
      GNVCatchBlock lBlock = getCatchBlocks().getBlock(aFaultName);
      
      // Default to default catch block
      if(lBlock == null){
      	lBlock = getDefaultCatchBlock();
      }
      return lBlock.getActions();
   }
   
   /** 
    * @return the actions of the default catch block
    */
   public GNVActionList getDefaultCatchBlockActionList() {
      return getDefaultCatchBlock().getActions();
   }
   
   /* (non-Javadoc)
    * @see com.syrorio.b2b.rt.action.IGNVGemAction#getChildActionList()
    */
   public GNVActionList getChildActionList() {
      // The order is try tree, named blocks in fault-name order, then the default block; callers
      // that walk this list see the same order as the generated script.
      GNVActionList lTryAndCatch = new GNVActionList(getComponent());
      Vector lActions = new Vector();
      lActions.add(mTryChildren);
      
      Iterator lNames = getHandledFaultNames();
      while(lNames.hasNext()){
      	GNVCatchBlock lBlock = getCatchBlocks().getBlock((String)lNames.next());
      	lActions.add(lBlock.getActions());
      }
      
      lActions.add(getDefaultCatchBlock().getActions());
      lTryAndCatch.setActions(lActions);
      
      return lTryAndCatch;
   }
   
   /**
    * @return the actions of the try-tree
    */
   public GNVActionList getTryActionList(){
      return mTryChildren;
   }

   /**
    * @return the names of the faults with their own catch block
    */
   protected Vector getFaultNames() {
      return getCatchBlocks().getFaultNames();
   }
   
   /**
    * @return Iterator
    */
   public Iterator getHandledFaultNames() {
      return getFaultNames().iterator();
   }
   
   /**  
      * check to see if we have any fault names that we handle
      * @return boolean indicating if we handle any faults
      */
   public boolean handlesFaults() {
      // Only named blocks count here; the default block is always present and is not a handled
      // fault.
      if (getFaultNames().size() > 0) {
         return true;
      } 
      return false;
   }

   /**
    * @param aFaultNames The mFaultName to set.
    */
   public void setFaultNames(Vector aFaultNames) {
   	 getCatchBlocks().setFaultNames(aFaultNames);
   }

   /**
    * returns the action list that the passed along action
    * lies within, or null if none
    */
   public GNVActionList getActionList(IGNVGemAction anAction) {
   	if (getTryActionList().contains(anAction)) {
   		return getTryActionList();
   	}
   	Iterator lNames = getHandledFaultNames();
   	while(lNames.hasNext()){
   		GNVCatchBlock lBlock = getCatchBlocks().getBlock((String)lNames.next());
   		GNVActionList lActions = lBlock.getActions();
   		if (lActions.contains(anAction)) {
   			return lActions;
   		}
   	}
   	
   	if (getDefaultCatchBlock().getActions().contains(anAction)) {
   		return getDefaultCatchBlock().getActions();
   	}

   	return null;		
   }

   /** 
    * Returns description of action for GNVAction Editor (Overrides the method in IGNVGemAction.)
    * @see com.syrorio.b2b.rt.action.IGNVGemAction#getDescription()
    */
   public String getDescription()
   {
        return GNVMessage.getMsg("rt013066");
   }
   /* (non-Javadoc)
    * @see com.syrorio.b2b.rt.action.IGNVGemAction#clone()
    */
   public Object clone() {
      return new GNVTryAction(this);
   }
	
	/**
	 * Returns if I can be the root of the model in the action model editor
	 * Override in subclass to change default
	 *
	 * @return false
	 */
	public boolean canDisplayRoot()
	{
		return false;
	}

   /* (non-Javadoc)
    * @see com.syrorio.b2b.rt.action.IGNVGemAction#getInScopeFaultNames()
    */
   public Iterator getInScopeFaultNames(IGNVGemAction aAction) throws GNVException
   {
      Vector lFaultNames = new Vector();
      Iterator lNames;
      
      // get the faults handled by this try action
      GNVCatchBlock lBlock = getCatchBlocks().getBlockContaining(aAction);
      if(lBlock!=null){
         lFaultNames.add(lBlock.getFaultName());
      }
      // check to see if we are in the default catch block
      else if (getDefaultCatchBlock().contains(aAction)) {
         lNames = getThrownFaultNames();
         while(lNames.hasNext()){
            String lName = (String)lNames.next();
            if(!getFaultNames().contains(lName)){
               lFaultNames.add(lName);
            }
         }
      }

      // traverse out to see if any parent try actions contain fault names that we may not have seen yet
      GNVActionList lRootAction = getComponent().getActionModel().getActionRoot();
      // Enclosing try actions add their in-scope faults, minus the ones this action handles by
      // name; this recursion walks outward until no enclosing try action is left.
      GNVTryAction lTry = getTryAction(lRootAction, this);
      if (lTry != null) {
         lNames = lTry.getInScopeFaultNames(this);
         while (lNames.hasNext()) {
            String lName = (String)lNames.next();
            if (!getFaultNames().contains(lName)) {
               lFaultNames.add(lName);
            }
         }
      }
      return lFaultNames.iterator();
   }
   
   /** 
    * returns an Iterator of FaultNames that have been thrown in our action tree
    * (Overrides the method in IGNVGemAction.)
    * @see com.syrorio.b2b.rt.action.IGNVGemAction#getThrownFaultNames()
    */
   public Iterator getThrownFaultNames() throws GNVException {  
      return getTryActionList().getThrownFaultNames().iterator();
   }
   
   /**
	 * Returns the closest parent try action of action passed in
	 * @param aAction
	 * @param aActionList
	 * @return a try action parent of passed in action
	 */
	public static GNVTryAction getTryAction(GNVActionList aActionList, IGNVGemAction aAction) {
		// The path runs from the root toward the action, so the last try action seen before
		// reaching aAction is the closest enclosing one. If aAction is not found, the last try
		// action on the whole path is returned.
		Enumeration lActionsPath = aActionList.getActionsPath(aAction);
		IGNVGemAction lAction = null;
		GNVTryAction lTryAction = null;
		while (lActionsPath.hasMoreElements()) {
			lAction = (IGNVGemAction) lActionsPath.nextElement();
			if (lAction == aAction) {
				break;
			}
			// Matching is done on the type name "tryaction", so the cast assumes every action of
			// that type is a GNVTryAction.
			if (lAction.getActionTypeName().equals("tryaction")) {		      
				lTryAction = (GNVTryAction) lAction;
			}
		}
		return lTryAction;
	}
	
   /**
    * represents set of catch blocks in try action
    */
   private class GNVCatchBlockCollection {
   	private Vector mFaultNames;
   	private HashMap mBlocks;
   	
      /**
       * constructor
       */
      public GNVCatchBlockCollection() {
      }
      
      /**
       * copy constructor
       */
      public GNVCatchBlockCollection(GNVCatchBlockCollection aColl) {
      	Iterator lNames = aColl.getFaultNames().iterator();
      	while (lNames.hasNext()) {
      		// Blocks are rebuilt in the source's name order, and each catch block's action list is
      		// cloned.
      		String lName = new String((String)lNames.next());
      		GNVCatchBlock lBlock = new GNVCatchBlock(aColl.getBlock(lName));
      		addBlock(lBlock);
      	}
      }
      
	  /* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		return new GNVCatchBlockCollection(this);
	}
	   
	/**
	 * Gets the mBlocks.
	 * @param asName catch name
	 * @return Returns a GNVCatchBlock with the name passed in or null if not found
	 */
	public GNVCatchBlock getBlock(String asName) {
		return (GNVCatchBlock)getBlocks().get(asName);
	}
	   
	/**
	 * Gets the block that contains action passed in
	 * @param anAction
	 * @return the containing block or null
	 */
	public GNVCatchBlock getBlockContaining(IGNVGemAction anAction) {
	   GNVCatchBlock lBlock = null;
	   
	   Iterator lBlocks = getBlocks().values().iterator();
	   while(lBlocks.hasNext()){
	   	GNVCatchBlock lTempBlock = (GNVCatchBlock)lBlocks.next();
	   	if(lTempBlock.contains(anAction)){
	   	  lBlock = lTempBlock;
	   	  break;
	   	}
	   }
	   return lBlock;
	}
	   
	/**
	 * @return Returns the mBlocks.
	 */
	public HashMap getBlocks() {
		if (mBlocks==null){
			mBlocks = new HashMap();
		}
		return mBlocks;
	}
	   
	/**
	 * @return Vector
	 */
	public Vector getFaultNames() {
		if (mFaultNames == null) {
			mFaultNames = new Vector();
		}
		return mFaultNames;
	}
	   
	/**
	 * @param aBlock
	 */
	public void addBlock(GNVCatchBlock aBlock) {
		// Adding a duplicate name appends it to the names vector again but replaces the block in
		// the map, so the name then appears twice in the generated chain.
		getFaultNames().add(aBlock.getFaultName());
		getBlocks().put(aBlock.getFaultName(), aBlock);		
	}
	      
	/**
	 * there should exist a catch action for every fault name pass in
	 * @param aFaultNames list of fault names
	 */
	public void setFaultNames(Vector aFaultNames) {
		// for each fault name passed in, should have a corresponding
		// catch block  	    
		Iterator lNames = aFaultNames.iterator();
		while (lNames.hasNext()) {
		   String lsName = (String)lNames.next();
		   // Names that already have a block keep their existing actions; only missing names get a
		   // new empty block, described with the quoted fault name.
		   if (getBlock(lsName)==null) {
		   	   GNVActionList lList = new GNVActionList(getComponent());
		       lList.setDescription(new GNVMessage("rt020004").getText() + ' ' + "\"" + lsName + "\"");
		       GNVCatchBlock lBlock = new GNVCatchBlock(lsName, lList);
		       addBlock(lBlock);
		   }
		}
		
		// remove any extra catch blocks
		Vector lBlocksToRemove = new Vector();
		lNames = getBlocks().keySet().iterator();
		while(lNames.hasNext()) {
		   String lsName = (String)lNames.next();
		   if (!aFaultNames.contains(lsName)) {
		   	lBlocksToRemove.add(lsName);
		   }
		}
		
		lNames = lBlocksToRemove.iterator();
		while(lNames.hasNext()){
		   getBlocks().remove((String)lNames.next());
		}
		// The caller's vector is stored directly, so later changes the caller makes to it change
		// this collection's name order.
		mFaultNames = aFaultNames;
	}
   }
   
   /**
    * represents 1 catch block on a try action
    */
   private class GNVCatchBlock {
   	protected String msFaultName;
   	protected GNVActionList mActions;
   	
   	/**
   	 * constructor
   	 * @param asFaultName
   	 * @param aActions
   	 */
   	public GNVCatchBlock(String asFaultName, GNVActionList aActions) {
   	   msFaultName = asFaultName;
	   mActions = aActions;
	   // A block takes the enabled state of the enclosing try action, overriding whatever the list
	   // had before.
	   mActions.setEnabledAction(isEnabledAction());
   	}
   	
   	/**
   	 * copy constructor
   	 * @param aBlock
   	 */
   	public GNVCatchBlock(GNVCatchBlock aBlock) {
   		msFaultName = new String(aBlock.getFaultName());
   		mActions = (GNVActionList)aBlock.getActions().clone();
		mActions.setEnabledAction(isEnabledAction());
   	}
   	
   	/**
   	 * gets the fault name
   	 * @return String
   	 */
   	public String getFaultName() {
   		return msFaultName;
   	}
   	
   	/**
   	 * returns the actions in this catch block
   	 * @return GNVActionList
   	 */
   	public GNVActionList getActions() {
   		return mActions;
   	}
   	
   	/**
   	 * does this catch block contain the action passed in
   	 * @param anAction
   	 * @return boolean indicating if action is within this catch block of GNVTryAction
   	 */
   	public boolean contains(IGNVGemAction anAction) {
   		return getActions().contains(anAction);
   	}
   	   
   	/**
	 * @param aAction
	 */
	public void addAction(IGNVGemAction aAction) {
	   getActions().addAction(aAction);
	}
   }
   

   /** Message string - NLS */
   public static final String DEFAULT_BLOCK_DESCR = new GNVMessage("rt020001").getText();


   /** try action fields */
   GNVActionList                               mTryChildren; // Holds the tree for the try block
   protected GNVCatchBlock                     mDefBlock; // Holds catch block for action's default catch block
   protected GNVCatchBlockCollection           mCatchBlocks; //Holds set of catch blocks
}
