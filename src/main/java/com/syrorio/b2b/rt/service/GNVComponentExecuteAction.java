package com.syrorio.b2b.rt.service;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVFault;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVDefaultAction;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An action that runs another component. There are two modes of
 * execution: predefined and dynamic.
 * <p>
 * In predefined mode, the type and name of the component and the
 * names of its input and output documents are fixed when the action is authored.
 * <p>
 * In dynamic mode, the type, the name and the comma separated lists of
 * passed and returned document IDs are expressions that are evaluated at runtime.
 */
public class GNVComponentExecuteAction extends GNVDefaultAction
{

	/** The name of the predefined mode */
	public static final String PREDEFINED = "predefined";
	/** The name of the dynamic mode */	
	public static final String DYNAMIC = "dynamic";

	/////////////////////////////////////////////////////
	
	/** 
	 * the component to be executed by this action
	 */
	protected GNVActionComponent mActionComponent;
	
	String msActionComponentType = null;
	String msActionComponentName = null;
	
	/** 
	 * the input variables to be passed to the predefined component in a list
	 */
	Vector mPredefinedInputNames = new Vector();

	/** 
	 * the output variables to be returned from the predefined component in a list
	 */
	Vector mPredefinedOutputNames = new Vector();

	/** 
	 * the type of component to be executed with the predefined mode
	 */
	protected String msPredefinedComponentType = null;

	/** 
	 * the name of component to be executed with the predefined mode
	 */
	protected String msPredefinedComponentName = null;

	/** 
	 * the type of component to be executed with the dynamic mode
	 */
	String msDynamicComponentType = null;
	
	/** 
	 * the name of component to be executed with the dynamic mode
	 */	
	String msDynamicComponentName = null;

	/** 
	 * the variables ids to be passed to the dynamic 
	 * component, separated by commas
	 * 
	 */	
	String msDynamicPassedIDs = null;

	/** 
	 * the variables ids to be returned from the dynamic 
	 * component, separated by commas.
	 * 
	 */	
	String msDynamicReturnIDs = null;

	/** A flag for the execution mode */	
	boolean mbPredefinedMode = true;
	
	/////////////////////////////////////////////////////

	/** 
	 *  
	 * This constructor is called when authoring the action
	 * @param name the name of the action
	 * @param component the component where this action resides
	 */
	public GNVComponentExecuteAction(String name, GNVActionComponent component) 
	{
		super(name, component);
		mPredefinedInputNames = new Vector();
		mPredefinedOutputNames = new Vector();
		msPredefinedComponentType = null;
		msPredefinedComponentName = null;

		msDynamicComponentType = null;
		msDynamicComponentName = null;
		msDynamicPassedIDs = null;
		msDynamicReturnIDs = null;

		mbPredefinedMode = true;
	}

	/** 
	 *  This constructor is called when reading
	 *  the action from XML
	 * @param name the name of the action
	 * @param component the component where this action resides
	 * @param element the XML element for this action
	 */
	public GNVComponentExecuteAction(String name, GNVActionComponent component, Element element) 
	{
		super(name, component, element);
		
		// get mode from the XCOMPONENTACTION node 
		Element action = GNVBase.getSubElement(element,"XCOMPONENTACTION");
		String saMode = GNVBase.getElementAttribute(action,"mode");
		// Any mode value other than missing, empty or "predefined" selects dynamic mode, so an
		// unknown or misspelled mode is read as dynamic.
		if ((saMode != null) && !saMode.equals("") && !saMode.equals(PREDEFINED))
			mbPredefinedMode = false;
		else
			mbPredefinedMode = true;

		msActionComponentType = new String(GNVBase.getSubElementString(element,"XCOMPTYPE"));
		// a short type is a numeric type ID; convert it to the type name
		if (msActionComponentType.length()<=2)
		{
			try
			{
				int componentNameID = Integer.parseInt(msActionComponentType);
				msActionComponentType = GNVXObjectFactory.getComponentTypeName(componentNameID);
			}
			catch(NumberFormatException ignore)
			{
			}
		}
		msActionComponentName = new String(GNVBase.getSubElementString(element,"XCOMPNAME"));

		if (mbPredefinedMode)
		{
			msPredefinedComponentType = msActionComponentType;
			msPredefinedComponentName = msActionComponentName;
			
			mPredefinedInputNames = new Vector();
			NodeList inNL = element.getElementsByTagName("XCOMPINPUTNAME");
			// When the XML has no input name elements, one UNTITLED input is added, so a
			// predefined action always has at least one input slot.
			if (inNL.getLength() > 0)
			{
				for (int i = 0; i < inNL.getLength(); i++)
				{
					// Empty name elements have no text child and are skipped, so later names move
					// down one index.
					if (inNL.item(i).getFirstChild() != null)	{
						addNextInputName(inNL.item(i).getFirstChild().getNodeValue());
					}
				}
			}
			else	{
				addNextInputName(GNVXObjectFactory.UNTITLED);
			}
					 
			mPredefinedOutputNames = new Vector();
			NodeList outNL = element.getElementsByTagName("XCOMPOUTPUTNAME");
			if (outNL.getLength() > 0)
			{
				for (int i = 0; i < outNL.getLength(); i++)
				{
					if (outNL.item(i).getFirstChild() != null)	{
						addNextOutputName(outNL.item(i).getFirstChild().getNodeValue());
					}
				}
			}
			else	{
				addNextOutputName(GNVXObjectFactory.UNTITLED);
			}
		}
		else 
		{
			msDynamicComponentType = msActionComponentType;
			msDynamicComponentName = msActionComponentName;
			// In dynamic mode the input and output elements hold a single comma separated
			// expression, not one element per name.
			setDynamicPassedIDs(GNVBase.getSubElementString(element,"XCOMPINPUTNAME"));
			setDynamicReturnIDs(GNVBase.getSubElementString(element,"XCOMPOUTPUTNAME"));
		}
	}


	/** 
	 * This copy constructor is used primarily by the clone() method.
	 * 
	 * @param source the source action to copy from
	 */
	public GNVComponentExecuteAction(GNVComponentExecuteAction source) 
	{
		// Names are copied into new vectors, so later edits to the clone's name lists do not
		// change the source. The cached component is shared, not copied.
		super(source.getActionTypeName(), source);
		mActionComponent = source.mActionComponent;
		msActionComponentName = source.getActionComponentName();
		msActionComponentType = source.getActionComponentType();
		msPredefinedComponentName = source.msPredefinedComponentName;
		msPredefinedComponentType = source.msPredefinedComponentType;
		msDynamicComponentType = source.msDynamicComponentType;
		msDynamicComponentName = source.msDynamicComponentName;
		msDynamicPassedIDs = source.msDynamicPassedIDs;
		msDynamicReturnIDs = source.msDynamicReturnIDs;
		
		mbPredefinedMode = source.mbPredefinedMode;

		mPredefinedInputNames = new Vector();
		Enumeration e = source.mPredefinedInputNames.elements();
		String sVar = null;
		while (e.hasMoreElements())
		{
			sVar = (String) e.nextElement();
			sVar = new String(sVar);
			mPredefinedInputNames.addElement(sVar);
		}
		
		mPredefinedOutputNames = new Vector();
		e = source.mPredefinedOutputNames.elements();
		sVar = null;
		while (e.hasMoreElements())
		{
			sVar = (String) e.nextElement();
			sVar = new String(sVar);
			mPredefinedOutputNames.addElement(sVar);
		}
	}

	/** 
	 * This method writes the action to another XML document element 
	 * 
	 * @param  target the target element where to write the action to
	 * @return the XCOMPONENTACTION element holding the action XML data
	 */
	public Element writeObjectToDOM(Element target)
	{
		super.writeObjectToDOM(target);	

		// write out <XCOMPONENTACTION> and set the mode
		Element action = GNVBase.createSubElement(target,"XCOMPONENTACTION");
		// The mode is written as an attribute so the XML constructor can choose the same branch
		// when it reads the action back.
		if (isPredefinedMode())
			action.setAttribute("mode",PREDEFINED);
		else 
			action.setAttribute("mode",DYNAMIC);

		if (isPredefinedMode())
		{
			// simple output for predefined action

			GNVBase.createSubElement(action,"XCOMPTYPE",getActionComponentType());
			GNVBase.createSubElement(action,"XCOMPNAME",getActionComponentName());
			
			for (int i=0; i<getInputNameCount(); i++)
				GNVBase.createSubElement(action,"XCOMPINPUTNAME",getInputName(i));
			for (int i=0; i<getOutputNameCount(); i++)
				GNVBase.createSubElement(action,"XCOMPOUTPUTNAME",getOutputName(i));

		}
		else	// dynamic mode
		{
			// strings may contain illegal characters so write with CDATA
			GNVBase.createCDataSection(action, "XCOMPTYPE", getDynamicComponentType());
			GNVBase.createCDataSection(action, "XCOMPNAME", getDynamicComponentName());
			GNVBase.createCDataSection(action, "XCOMPINPUTNAME", getDynamicPassedIDs());
			GNVBase.createCDataSection(action, "XCOMPOUTPUTNAME", getDynamicReturnIDs());
		}
		return (action);
	}

	
	/**
	 *  Returns the component where this action resides.
	 */
	public GNVActionComponent getXComponent()
	{
		return getComponent();
	}
	
	/** 
	 * A getter method for the component executed by this action.
	 * In dynamic mode the component is determined with the
	 * evaluated type and name properties.
	 *
	 * @return the action component
	 * @throws GNVException
	 */

	public GNVActionComponent getActionComponent() throws GNVException
	{
		// In predefined mode the component is created once and then reused. It is created only
		// when both the type and the name are set, otherwise the current value, possibly null, is
		// returned.
		if (isPredefinedMode() && (mActionComponent == null) && (msPredefinedComponentType!=null) && (msPredefinedComponentName!=null))
			mActionComponent = (GNVActionComponent)getComponent().getGNVXObjectFactory().createXObjectByName(msPredefinedComponentType,msPredefinedComponentName);
		else if (!isPredefinedMode())
		{
			// If the dynamic name or type expression is unset, both stay empty and the factory is
			// asked for a component with an empty type and name.
			String sComponentName = "", sComponentType = "";
			if ((msDynamicComponentName!=null) && (msDynamicComponentType!=null))
			{
				sComponentName = getXComponent().evaluateExpression(msDynamicComponentName);
				sComponentType = getXComponent().evaluateExpression(msDynamicComponentType);
			}
			
			if (mActionComponent == null)
			{
				mActionComponent = (GNVActionComponent)getComponent().getGNVXObjectFactory().createXObjectByName(sComponentType,sComponentName);
			}
			else if (!mActionComponent.getName().equals(sComponentName) || !mActionComponent.getTypeName().equals(sComponentType))
			{
				mActionComponent = (GNVActionComponent)getComponent().getGNVXObjectFactory().createXObjectByName(sComponentType,sComponentName);
			}
		}
		return (mActionComponent);
	}


	public void setActionComponent(GNVActionComponent action)
	{
		mActionComponent = action;
	}
	
	/**
	 *  The run-time method for this action.
	 */
	public void apply() throws GNVException
	{
		if (isPredefinedMode())
		{
			applyPredefined();
		}
		else
		{
			applyDynamic();
		}
	}
	
	/**
	 * This method propagates exports to the component being called.
	 * 
	 * @param component the component to get the export values
	 */
	protected void propagateExports(GNVActionComponent component)
	{
		GNVComponent owner = getXComponent();
		// Old exports are cleared first, so the called component sees only the owner's current
		// exports.
		component.clearExportValues();
		String[] keyVec = null;
		Object exportVal = null;
			
		keyVec = owner.getExportKeys();
		for (int j=0; j<keyVec.length; j++)
		{
			exportVal = owner.getExportValue(keyVec[j]);
			component.exportObject(keyVec[j],exportVal);
		}
	}
	
	/**
	 * The run-time dynamic execution of this action. 
	 *
	 * @throws GNVException
	 */
	private void applyDynamic() throws GNVException
	{
		GNVXMLDocument theDoc = null;
		int nInput=0, nReturn=0;

		// make sure next fault on stack is empty
		getComponent().setExecuteActionFault(null);

		GNVActionComponent actionComponent = getActionComponent();	
		if ( actionComponent == null) 
			throw new GNVException("rt003702" );
			
		// pass the exports into the component
		propagateExports(actionComponent);

		try
		{
			// Get a list of my IDs
			String passedIDs = getXComponent().evaluateExpression(msDynamicPassedIDs);
			StringTokenizer st = new StringTokenizer(passedIDs,",");
			
			while (st.hasMoreTokens()) 
			{
				// Inputs are bound by position: the nth token becomes input document n. Tokens are
				// trimmed, so "a, b" gives "a" and "b".
				String sID = ((String)st.nextElement()).trim();
				theDoc = getXComponent().findOrCreateDocument(sID,false); 
				if (theDoc!=null)
					actionComponent.setInputDoc(nInput++,theDoc.getDocument());
				else	
					throw new GNVException("rt003701",new Object[] {sID});

			}
						
			// do the component execute
			actionComponent.execute();

			String returnID = getXComponent().evaluateExpression(msDynamicReturnIDs);
			st = new StringTokenizer(returnID,",");			
			while (st.hasMoreTokens()) 
			{
				String sID = ((String)st.nextElement()).trim();
				// Output documents are created if missing (flag true), whereas inputs (flag false)
				// must already exist or the call fails.
				theDoc = getXComponent().findOrCreateDocument(sID,true); 
				if (theDoc!=null)	// should contain an element
				{
					GNVXMLDocument outputComponentDoc = actionComponent.getOutputDocument(nReturn++);
					theDoc.setDocument(outputComponentDoc.getDocument());
				}
				else	
					throw new GNVException("rt003701",new Object[] {sID});

			}

			// This clears only the predefined input list. It runs only after a successful execute
			// and output copy.
			clearInputNames();

			// put all output header documents from action to this component 
			for (int i = 0; i < actionComponent.getOutputHdrDocCount(); i++)
			{
				getComponent().setOutputHdrDoc(i,actionComponent.getOutputHdrDoc(i));
			}

		}
		catch (GNVException xe2)
		{
			// A copy of the fault is stored on the owning component so it can be read after the
			// exception is rethrown. The exception itself is still rethrown unchanged.
			if (xe2.getFault() != null)
			{
				// store a copy of the fault
				GNVFault faultCopy = xe2.getFault();
				faultCopy = new GNVFault(faultCopy);
				getComponent().setExecuteActionFault(faultCopy);	
			}
			throw xe2;
		}
		finally
		{
			// This runs on success and on failure. In runtime the component is returned to the
			// cache, and the reference is cleared so the next apply creates or fetches a fresh
			// one.
			if(GNVXObjectFactory.isRuntime())
				GNVXObjectFactory.addToComponentCache(actionComponent);
			// Finally we remove the component.
			setActionComponent(null);
		}
	}

	/**
	 * The run-time predefined execution of this action. 
	 *
	 * @throws GNVException
	 */
	protected void applyPredefined() throws GNVException
	{
		GNVXMLDocument theDoc = null;
		
		// make sure next fault on stack is empty
		getComponent().setExecuteActionFault(null);
			
		GNVActionComponent actionComponent = getActionComponent();	
		if ( actionComponent == null) 
			throw new GNVException("rt003702" );
			
		// pass the exports into the component
		propagateExports(actionComponent);

		// Get a list of my IDs
		for (int i = 0; i < getInputNameCount(); i++)
		{
			String sID = getInputName(i).trim();
			theDoc = getXComponent().findOrCreateDocument(sID,false); 
			if (theDoc!=null)
				actionComponent.setInputDoc(i,theDoc.getDocument());
			else
				throw new GNVException("rt003701",new Object[] {getInputName(i).trim()});
		}

		try
		{				
			// do the actual invocation
			actionComponent.execute();

			for (int i = 0; i < getOutputNameCount(); i++)
			{
				// get the result and return as a common result object
				// from this action
				String sID = getOutputName(i);
				// Output documents are matched to outputs by index i. If the component has fewer
				// outputs than names, the lookup for the extra names has nothing to return.
				theDoc = getXComponent().findOrCreateDocument(sID,true); 
				GNVXMLDocument outputComponentDoc = actionComponent.getOutputDocument(i);
				theDoc.setDocument(outputComponentDoc.getDocument());
			}
		}
		catch (GNVException xe2)
		{
			if (xe2.getFault() != null)
			{
				// store a copy of the fault
				GNVFault faultCopy = xe2.getFault();
				faultCopy = new GNVFault(faultCopy);
				getComponent().setExecuteActionFault(faultCopy);	
			}
			throw xe2;
		}
		finally
		{
			if(GNVXObjectFactory.isRuntime())
				GNVXObjectFactory.addToComponentCache(actionComponent);
			// Finally we remove the component.
			setActionComponent(null);
		}
	}
	
	public String getDescription()
	{
		StringBuffer description = new StringBuffer();
		String saDesc = null;
		// The PROPERTY tags mark the parts of the text that map to editable properties, by name
		// and index.
		if (mbPredefinedMode)
		{
			saDesc = new GNVMessage("rt013078").getText();
			description.append(saDesc);
		}
		else
		{
			saDesc = new GNVMessage("rt013079").getText();
			description.append(saDesc);
		}
		description.append(" ");
		if (mbPredefinedMode)
		{
			if (getPredefinedComponentName() == null)
			{
				description.append("<B>"+new GNVMessage("rt013080").getText()+"</B>");
			}
			else
			{

				description.append("<PROPERTY Name=PredefinedComponentName>"+getPredefinedComponentName()
								   +"</PROPERTY> ");
				saDesc = new GNVMessage("rt013081").getText();
				description.append(saDesc);
				description.append("(");

				for (int i=0; i<getInputNameCount(); i++)
				{
					if (i>0)
						description.append(",");
					description.append("<PROPERTY Name=InputName Index="+i+">");
					description.append(getInputName(i));
					description.append("</PROPERTY>");
				}					
				description.append(") ");
				saDesc = new GNVMessage("rt013082").getText();
				description.append(saDesc);
				description.append("(");
				for (int i=0; i<getOutputNameCount(); i++)
				{
					if (i>0)
						description.append(",");
					description.append("<PROPERTY Name=OutputName Index="+i+">");
					description.append(getOutputName(i));
					description.append("</PROPERTY>");
				}					
				description.append(")");
			}
		}
		else
		{
			saDesc = new GNVMessage("rt013083",new Object[] {"<PROPERTY Name=DynamicComponentType>"+getDynamicComponentType()+"</PROPERTY>",
			"<PROPERTY Name=DynamicComponentName>"+getDynamicComponentName()+"</PROPERTY>", "<PROPERTY Name=DynamicPassedIDs>"+getDynamicPassedIDs()+"</PROPERTY>",
			"<PROPERTY Name=DynamicReturnID>"+getDynamicReturnIDs()+"</PROPERTY>" }).getText();
			description.append(saDesc);
		}
		
		return (description.toString());
	}

	/**
	 * get the name of the component to be used by this action if the mode is 
	 * predefined or dynamic
	 *
	 */
	public String getActionComponentName()
	{
		String retVal = msActionComponentName;
		// In dynamic mode the name is the evaluated expression. Any evaluation error gives null.
		if (!isPredefinedMode())
		{
			try
			{
 				retVal = getXComponent().evaluateExpression(msDynamicComponentName);
			}
			catch(Exception ignore)
			{
				retVal = null;
			}
		}
		return retVal;
	}

	public void setActionComponentName(String name)
	{
		String sActionName = null;
		// In dynamic mode the expression is evaluated but not stored. Only a cached component's
		// name is updated.
		if (mbPredefinedMode)
		{
			msActionComponentName = name;
			sActionName = name;
		}
		else
		{
			try
			{
				sActionName = getXComponent().evaluateExpression(name);
			}
			catch(Exception ignore)
			{
				sActionName = null;
			}
		}
		
		if (mActionComponent != null)
			mActionComponent.setName(sActionName);
	}

	/**
	 * get the type name of the component to be used by this action if the mode is 
	 * predefined or dynamic
	 *
	 */
	public String getActionComponentType()
	{
		String retVal = msActionComponentType;
		if (!isPredefinedMode())
		{
			try
			{
 				retVal = getXComponent().evaluateExpression(msDynamicComponentType);
			}
			catch(Exception ignore)
			{
				retVal = null;
			}
		}
		return retVal;
	}

	public void setActionComponentType(String type)
	{
		String sActionType = null;
		// Same rules as setActionComponentName: the type is stored only in predefined mode.
		if (mbPredefinedMode)
		{
			msActionComponentType = type;
			sActionType = type;
		}
		else
		{
			try
			{
				sActionType = getXComponent().evaluateExpression(type);
			}
			catch(Exception ignore)
			{
				sActionType = null;
			}
		}
		
		if (mActionComponent != null)
			mActionComponent.setTypeName(sActionType);
	}

	public void setPredefinedComponentType(String componentType)
	{
		msPredefinedComponentType = componentType;
	}	
	public String getPredefinedComponentType()
	{
		return msPredefinedComponentType;
	}
	
	public void setPredefinedComponentName(String componentName)
	{
		msPredefinedComponentName = componentName;
	}
	public String getPredefinedComponentName()
	{
		return msPredefinedComponentName;
	}

	public void setDynamicComponentType(String componentType)
	{
		msDynamicComponentType = componentType;
	}	
	public String getDynamicComponentType()
	{
		return msDynamicComponentType;
	}
	
	public void setDynamicComponentName(String componentName)
	{
		msDynamicComponentName = componentName;
	}
	public String getDynamicComponentName()
	{
		return msDynamicComponentName;
	}

	public void setDynamicReturnIDs(String ids)
	{
		msDynamicReturnIDs = ids;
	} 
	public String getDynamicReturnIDs()
	{
		return msDynamicReturnIDs;
	} 
	public void setDynamicPassedIDs(String ids)
	{
		msDynamicPassedIDs = ids;
	}
	public String getDynamicPassedIDs()
	{
		return msDynamicPassedIDs;
	}

	public void clearInputNames()
	{
		mPredefinedInputNames = new Vector();
	}
	public void clearOutputNames()
	{
		mPredefinedOutputNames = new Vector();
	}
	
	public void addNextInputName(String element)
	{
		mPredefinedInputNames.addElement(element);
	}	

	public void addNextOutputName(String element)
	{
		mPredefinedOutputNames.addElement(element);
	}	

	private void setPredefinedInputName(String element, int index)
	{
		mPredefinedInputNames.setElementAt(element, index);
	}	

	private void setPredefinedOutputName(String element, int index)
	{
		mPredefinedOutputNames.setElementAt(element, index);
	}
	
	public String getInputName()
	{
		return getInputName(0);
	}
	public String getInputName(int index)
	{
		String sName = null;
		if (!mbPredefinedMode)
			sName = getDynamicInputName(index);
		else
			sName = mPredefinedInputNames.elementAt(index).toString();
		return sName;
	}
	private String getDynamicInputName(int index)
	{
		String sName = "";
		String passedIDs = null;
		try
		{
			passedIDs = getXComponent().evaluateExpression(msDynamicPassedIDs);
		}
		catch(Exception ignore)
		{
			passedIDs = "";
		}
		
		// Get a list of my IDs
		StringTokenizer st = new StringTokenizer(passedIDs,",");
		int nCount = st.countTokens();
		for (int i = 0; i < nCount; i++)
		{
			if (i==index)
			{
				sName = ((String)st.nextElement());
				break;
			}
			st.nextElement();
		}
		
		return (sName.trim());
	}

	/**
	 * In predefined mode the live internal vector is returned, so changes to it change this
	 * action.
	 */
	public Vector getInputNames()
	{
		Vector retVal = null;
		if (mbPredefinedMode)
			retVal= mPredefinedInputNames;
		else
			retVal = getDynamicInputNames();

		return retVal;
	}
	private Vector getDynamicInputNames()
	{
		Vector v = new Vector();
		StringTokenizer st = null;
		String passedIDs = null;
		try
		{
			passedIDs = getXComponent().evaluateExpression(msDynamicPassedIDs);
			
			// Get a list of my IDs
			st = new StringTokenizer(passedIDs,",");
			while (st.hasMoreTokens()) 
			{
				v.addElement((String)st.nextElement());
			}
		}
		catch(Exception ignore)
		{
			// Null is returned when evaluation fails, unlike the count methods, which treat
			// failure as zero names.
			v = null;
		}
		return v;
	}

	
	public int getInputNameCount()
	{
		int inputNameCount = 0;
		if (mbPredefinedMode)
			inputNameCount = mPredefinedInputNames.size();
		else
			inputNameCount = getDynamicPassedIDsCount();
		return inputNameCount;
	}

	public int getOutputNameCount()
	{
		int outputNameCount = 0;
		if (mbPredefinedMode)
			outputNameCount = mPredefinedOutputNames.size();
		else
			outputNameCount = getDynamicReturnedIDsCount();
		return outputNameCount;
	}

	private int getDynamicPassedIDsCount()
	{
		int outputNameCount = 0;
		String returnIDs = null;
		try
		{
 			returnIDs = getXComponent().evaluateExpression(msDynamicPassedIDs);
		}
		catch(Exception ignore)
		{
			returnIDs = "";
		}

		StringTokenizer st = new StringTokenizer(returnIDs,",");
		outputNameCount = st.countTokens();

		return outputNameCount;
	}

	private int getDynamicReturnedIDsCount()
	{
		int outputNameCount = 0;
		String passedIDs = null;
		try
		{
			passedIDs = getXComponent().evaluateExpression(msDynamicReturnIDs);
		}
		catch(Exception ignore)
		{
			passedIDs = "";
		}

		StringTokenizer st = new StringTokenizer(passedIDs,",");
		outputNameCount = st.countTokens();

		return outputNameCount;
	}
	

	public void setOutputName(String element)
	{
		setPredefinedOutputName(element, 0);
	}	
	public String getOutputName()
	{
		return getOutputName(0);
	}
	public String getOutputName(int index)
	{
		String sName = null;
		if (!mbPredefinedMode)
			sName = getDynamicOutputName(index);
		else
		{
			// An empty output list is given one "Output" entry. This read therefore changes the
			// list, and the count seen afterwards grows to 1.
			if (mPredefinedOutputNames.isEmpty())
				GNVStringUtil.addUniqueElement(mPredefinedOutputNames, "Output");
			
			sName = mPredefinedOutputNames.elementAt(index).toString();
		}
		return sName;
	}
	private String getDynamicOutputName(int index)
	{
		String sName = "";
		String returnIDs = null;
		try
		{
 			returnIDs = getXComponent().evaluateExpression(msDynamicReturnIDs);
		}
		catch(Exception ignore)
		{
			returnIDs = "";
		}

		StringTokenizer st = new StringTokenizer(returnIDs,",");
		int nCount = st.countTokens();
		for (int i = 0; i < nCount; i++)
		{
			if (i==index)
			{
				sName = ((String)st.nextElement());
				break;
			}
			st.nextElement();
		}
		
		return (sName.trim());
	}

	
	// gets and sets the mode of the Execution Action: 
	// predefined or dynamic

	/**
	 * An accessor method to check the mode for the component to execute
	 * 
	 * @return true if the user chose the predefined mode
	 */
	public boolean isPredefinedMode()
	{
		return mbPredefinedMode;
	}
	
	public String getModeName()
	{
		String name = "";
		if (mbPredefinedMode)
			name = PREDEFINED;
		else
			name = DYNAMIC;
		
		return name;
	}	
	
	public void setModeByName(String sMode)
	{
		// Any value other than "predefined" selects dynamic mode. A null value throws.
		if (sMode.equals(PREDEFINED))
			mbPredefinedMode = true;
		else 
			mbPredefinedMode = false;
	}
	
	/**
	 * Returns a clone of this object.
	 * 
	 * @return An exact copy of this <code>Object</code>.
	 */
	public Object clone() 
	{
		return new GNVComponentExecuteAction(this);
   }

	public boolean canActionBeSteppedInto()
	{
		// this action can always be stepped into
		return true;
	}
	
	public boolean fitsSearchCriteria(GNVSearchCriteria searchCriteria)
	{
		boolean fitsSuper = super.fitsSearchCriteria(searchCriteria);
		
		// search criteria to see if this action calls the searched component
		if(searchCriteria.mbByComponent)
		{
			String value = getActionComponentName();
			String sSearchComponentName = GNVXObjectFactory.getSubProjectName(searchCriteria.msComponentName);
			
			{
				// qualify a local name with the searched sub project
				String projectName = getComponent().getProjectName();
				if (projectName != null && !projectName.equals(""))
				{
					String abs = GNVXObjectFactory.getLocalName(value);

					if (abs.equals(value))
						 value = sSearchComponentName+":"+abs;
				}
			}

			// find all references to the complete name
			if (value.equals(searchCriteria.msComponentName))
			{
				String sCompType = getActionComponentType();
				// The type must also match, because components of different types can share a
				// name.
				if (sCompType.equals(searchCriteria.msComponentType))
				{
					searchCriteria.mbFitsComponent = true;

					fitsSuper = true;
				}
			}
		}
	
		return (fitsSuper);	   
	}
}
