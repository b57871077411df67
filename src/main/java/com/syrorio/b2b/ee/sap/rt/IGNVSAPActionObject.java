package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * Defines methods for SAP action objects instantiated in an e-Commerce Gem
 * utilizing the SAP component (i.e. GNVSAPRFCAction).  This interface is used
 * by the runtime when executing an SAP action.
 * 
 */
public interface IGNVSAPActionObject {

	/**
	 * Returns the SAP action type (i.e. "SAPRFCFunction").
	 */
	public String getSAPActionType();
	
	/**
	 * Returns whether this action is an SAP service action.
	 */
	public boolean isSAPServiceAction();
	
	/**
	 * Returns whether this action represents a new SAP service action model.
	 */	
	public boolean isNewAction();
	
	/**
	 * Returns whether the request map model should be used.
	 */
	 public boolean isUseRequestMapModel();

	/**
	 * Sets whether the request map model should be used.
	 */
	 public void setUseRequestMapModelFlag(boolean bUse);
	 
	/**
	 * Returns whether the request map model attribs should be used.
	 */
	 public boolean isRequestAttribs();

	/**
	 * Sets whether the request map model attribs should be used.
	 */
	 public void setRequestAttribsFlag(boolean bUse);	
		
	 /**
	 * clears the request map model.
	 */
	 public void clearRequestMapModel();	
	 
	 /**
	 * gets the request map model.
	 */
	 public Element getRequestMapModel();
	 
	 /**
	 * does the request map model have any children
	 */
	 public boolean hasRequestMapChildren();
	 
	 /**
	 * get the elements in the request map model in an array
	 */
	 public Element[] getRequestMapModelElements();	 
	 
	/**
	 * Returns whether the response map model should be used.
	 */
	 public boolean isUseResponseMapModel();

	/**
	 * Sets whether the response map model should be used.
	 */
	 public void setUseResponseMapModelFlag(boolean bUse);	
	 
	/**
	 * Returns whether the response map model attribs should be used.
	 */
	 public boolean isResponseAttribs();

	/**
	 * Sets whether the response map model attribs should be used.
	 */
	 public void setResponseAttribsFlag(boolean bUse);		 
	
	 /**
	 * clears the response map model.
	 */
	 public void clearResponseMapModel();		
	 
	 /**
	 * gets the response map model.
	 */
	 public Element getResponseMapModel();
	 
	 /**
	 * does the response map model have any children
	 */
	 public boolean hasResponseMapChildren();
	 
	 /**
	 * get the elements in the response map model in an array
	 */
	 public Element[] getResponseMapModelElements();		
	 
    /**
     * Gets the GNVActionComponent associated with this action.
     */
    public GNVActionComponent getComponent();

    /**
     * Finds a map in the design surface
     * @param sName The name of the map
     * @param bInput True if this looking for the process's start map
     */	

	public IGNVGemAction findMap(String sName, boolean bInput);	

	/**
	 * Returns the last action in this Map Block
     * @param bInput True if this looking for the process's start map
	 */
	public IGNVGemAction getLastAction(boolean bInput);
	  /**
	   * Returns the corresponding SAPComponent for this Action Object
	   */
	 public GNVSAPComponent getSAPComponent();

	 /**
	  * Tells whether this action calls the function of the given name.
	  */
	 public boolean isSameFunction(String sFunctionName);

	 /**
	  * Numeric identifier of this SAP action.
	  */
	 public int getSAPActionID();

	 /**
	  * Name of the document that holds the request data.
	  */
	 public String getRequestDocName();

	 /**
	  * Name of the document that receives the response data.
	  */
	 public String getResponseDocName();
	 
	 /**
	  * Name of the SAP function this action runs.
	  */
	 public String getFunctionName();
	 
	 /**
	  * Actions that run before the SAP function executes.
	  */
	 public GNVActionList getBeforeExecuteList();
	 
	 /**
	  * Actions that run after the SAP function executes.
	  */
	 public GNVActionList getAfterExecuteList();

	 /**
	  * Tells whether this action's values are given as expressions.
	  */
	 public boolean isExpr();

}
