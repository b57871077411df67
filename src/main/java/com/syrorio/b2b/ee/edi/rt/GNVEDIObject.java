package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIInterchangeHandler;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base EDI Object
 */
public abstract class GNVEDIObject
{
    String msName = null;
    int miOffset = 0;
    int miEnd = 0;
    
    /**
     * Both maps go from a standard's TYPE to a handler class and are filled once by the static
     * initializer; they stay null if configuration fails.
     */
    public static HashMap   mInterchangeHandlers = null;
    public static HashMap 	mMultiGroupInterchangeHandlers = null;
    
	static{
		try{
			GNVConfig tree = new GNVConfig();
			
			Element eleEDIHandlers = (Element) GNVXMLDocument.findDescendentNode(tree.getXObjectElement("edi"),"INTERCHANGEHANDLERS");
			// A missing INTERCHANGEHANDLERS element is reported on stderr instead of failing class
			// loading.
			if (eleEDIHandlers == null) throw new GNVEDIException ("rtEDI000205");
			
			NodeList nodes = eleEDIHandlers.getElementsByTagName("HANDLER");
			if(nodes.getLength() > 0){
				mInterchangeHandlers = new HashMap(nodes.getLength());
				mMultiGroupInterchangeHandlers = new HashMap(nodes.getLength());

				for (int i = 0; i < nodes.getLength();++i){
					Element eleNode = (Element) nodes.item(i);
					String sType = GNVBase.getSubElementString(eleNode, "TYPE");
					String sClassName = GNVBase.getSubElementString(eleNode, "CLASSNAME");
					String sMultiGroupClassName = GNVBase.getSubElementString(eleNode, "MULTIGROUPCLASSNAME");
					
					if (sClassName.length() > 0){
						Class clazz = Class.forName(sClassName);		
						mInterchangeHandlers.put(sType, clazz);
					}

					// Without a multi-group class, the plain class is registered for multi-group
					// use too.
					if (sMultiGroupClassName.length() > 0){
						Class clazz = Class.forName(sMultiGroupClassName);		
						mMultiGroupInterchangeHandlers.put(sType, clazz);
					}
					else{
						Class clazz = Class.forName(sClassName);		
						mMultiGroupInterchangeHandlers.put(sType, clazz);						
					}
				}	
			}

			// Configuration with no plain handler classes is treated as missing handlers.
			if (mInterchangeHandlers == null || mInterchangeHandlers.size() == 0){
				throw new GNVEDIException("rtEDI000205");
			}
			mInterchangeHandlers.values();
		}
		catch (GNVException gex)
		{
			// Errors here are printed only, so the class still loads with null or partial maps,
			// which getNextInterchange then reports.
			System.err.println(gex.getHeader());
		}
		catch (Throwable t)
		{
		    GNVBaseMessage msg = new GNVEDIMessage("rtEDI000207");
		    System.err.println(msg.getText());
		}
		
	}
	
	/**
	 * Creates an instance of classes that implement IGNVEDIInterchangeHandler
	 * 
	 * @param clazz		Java class
	 * @return			The instantiated handler
	 */
	public static IGNVEDIInterchangeHandler instantiateJavaClass(Class clazz) throws GNVEDIException
	{
		IGNVEDIInterchangeHandler handler = null;

		// A null class means no handler was configured for the requested standard.
		if (clazz == null)
		{
			throw new GNVEDINewInstanceException("rtEDI000207");
		}

		try
		{
			/** Create an instance.**/
			Object obj = clazz.newInstance();

			/** Make sure the Object is of the right type or class **/
			if (!(obj instanceof IGNVEDIInterchangeHandler))
			{
				throw new GNVEDINewInstanceException("rtEDI000201", new Object[]{clazz.getName()});
			}

			handler = (IGNVEDIInterchangeHandler) obj;

		}
		catch (GNVEDIException ex)
		{
			// Our own exceptions are rethrown as they are, so only other failures are wrapped
			// below.
			throw ex;
		}
		catch (Throwable t)
		{
			throw new GNVEDINewInstanceException("rtEDI000202", new Object[] {clazz.getName()}, t);
		}

		return handler;
	}

	public GNVEDIObject(String name)
	{
		setName(name);
	}
	/**
	 * Establishes the name of this EDIObject.
	 */
	protected void setName(String name)
	{
		msName = name;
	}

	/**
	 * Gets the name of this EDIObject.
	 */
	public String getName()
	{
		return msName;
	}

	/**
	 * Sets the offset within the EDIComponent that this EDIObject belongs.
	 */
	protected void setOffset(int offset)
	{
		miOffset = offset;
	}

	/**
	 * Gets the offset within the EDIComponent that this EDIObject belongs.
	 */
	public int getOffset()
	{
		return miOffset;
	}
	/**
	 * Sets the end offset within the EDIComponent that this EDIObject belongs.
	 */
	protected void setEnd(int end)
	{
		miEnd = end;
	}

	/**
	 * Gets the end offset within the EDIComponent that this EDIObject belongs.
	 */
	public int getEnd()
	{
		return miEnd;
	}
	/**
	 * Gets the value of this EDIObject.
	 */
	public abstract String getValue() throws GNVEDIException;

}
