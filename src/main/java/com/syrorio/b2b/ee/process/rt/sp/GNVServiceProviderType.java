package com.syrorio.b2b.ee.process.rt.sp;

import com.syrorio.b2b.ee.process.rt.GNVPortTypeOperation;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBase;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This represents the model layer of the service provider type resource
 * definition. A service provider type defines the WSDL interfaces exposed by
 * a service provider element.
 * @see             GNVResourceBase
 */
public class GNVServiceProviderType extends GNVResourceBase
{
	/**
	 * Returned as the minor version when the resource is written.
	 */
	private static final int CURRENT_SERVICEPROVIDERTYPE_VERSION_NUMBER = 1;

	// private Vector meta-data for servicetype
	private Vector			mOperationVector = new Vector();


	/**
	 * Construct an GNVServiceProviderType resource.
	 * @param factory       factory to which this resource instance belongs to.
	 * @param sName         display name of the resource
	 */
	public GNVServiceProviderType( GNVXObjectFactory factory, String sName )
	{
		this( factory, sName, "Untitled" );
	}


	/**
	 * Construct an GNVServiceProviderType resource.
	 * @param factory       factory to which this resource instance belongs to.
	 * @param name          display name of the resource
	 * @param description   description of the resource
	 */
	public GNVServiceProviderType( GNVXObjectFactory factory, String name, String description )
	{
		super( factory, name );
	}


	/**
	 * Return the store driver of the factory to which this resource instance belongs to.
	 * @return   the store driver of the factory to which this resource instance belongs to.
	 */
	public IGNVXObjectStoreDriver getXObjectStoreDriver()
	{
		return getGNVXObjectFactory().getXObjectStoreDriver();
	}


	/**
	 * Read the DOM element and initialize corresponding member variables.
	 * @param e DOM root element of the GNVServiceProviderType resource.
	 */
	public Element readFromDOM( Element e )
	{
		super.readFromDOM( e );

		mOperationVector = new Vector();

		Element sp_elem = GNVBase.getSubElement( e, "serviceProviderType" );

		// getElementsByTagName searches all descendants, not only direct children.
		NodeList wsdlList = sp_elem.getElementsByTagName("WSDLSOURCE");

		Element opType_elem = null;

		if(wsdlList!=null && wsdlList.getLength()>0)
		{
			for(int i=0; i<wsdlList.getLength(); i++)
			{
				opType_elem = (Element)wsdlList.item(i);

				// Each row holds four strings in a fixed order: WSDL name, port type, operation,
				// operation type. The write and list methods read them by that index.
				Vector wsdlRow = new Vector(4);

				wsdlRow.addElement(opType_elem.getAttribute("name"));
				wsdlRow.addElement(opType_elem.getAttribute("portType"));
				wsdlRow.addElement(opType_elem.getAttribute("operation"));
				wsdlRow.addElement(opType_elem.getAttribute("OperationType"));
				mOperationVector.addElement(wsdlRow);
			}
		}

		return e;
	}


	/**
	 * Convert the resource definition to a DOM element.
	 * @param parent parent DOM element of the GNVServiceProviderType resource.
	 */
	public Element writeToDOM( Element parent )
	{
		Element e = super.writeToDOM( parent );
		Element sp_elem = GNVBase.createSubElement( e, "serviceProviderType" );

		// Rows must follow the four-string layout; a shorter row throws when its elements are
		// read.
		for(int i=0; i<mOperationVector.size(); i++)
		{
			Vector wsdlOpDetailVector = (Vector)mOperationVector.elementAt(i);


			Element opdetail_elem = GNVBase.createSubElement( sp_elem, "WSDLSOURCE");

			opdetail_elem.setAttribute("name", (String)wsdlOpDetailVector.elementAt(0));
			opdetail_elem.setAttribute("portType", (String)wsdlOpDetailVector.elementAt(1));
			opdetail_elem.setAttribute("operation", (String)wsdlOpDetailVector.elementAt(2));
			opdetail_elem.setAttribute("OperationType", (String)wsdlOpDetailVector.elementAt(3));
		}
		return e;
	}

	// access methods


	public  Vector getOperationsInfo()
	{
		return mOperationVector;
	}

	/**
	 * Expands "*" wildcards into concrete rows. For example, the row (w, "*", "*", t) becomes one
	 * row for every operation of every port type in w. An operation "*" with a named port expands
	 * only that port, and a port "*" with a named operation is passed through as it is.
	 */
	public Enumeration getOperationsList()
	{
		Vector vTableColName = new Vector();

		for(int i=0; i<mOperationVector.size(); i++)
		{
			Vector wsdlOpDetailVector = (Vector)mOperationVector.elementAt(i);

			Enumeration optList = null;
			Vector opType = null;

			String wsdl = (String)wsdlOpDetailVector.elementAt(0);
			String port = (String)wsdlOpDetailVector.elementAt(1);
			String operation = (String)wsdlOpDetailVector.elementAt(2);
			String optype = (String)wsdlOpDetailVector.elementAt(3);

			if(operation.equals("*"))	// all operations
			{
				if(port.equals("*"))	// all port types
				{
					// If the WSDL cannot be loaded, getPortTypeList returns null and an
					// IllegalStateException is thrown.
					Enumeration ptNameList = getPortTypeListOrFail(wsdl);

					while(ptNameList.hasMoreElements())
					{
						String ptName = (String)ptNameList.nextElement();

						optList = getOperationListOrFail(wsdl, ptName);
						while(optList.hasMoreElements())
						{
							opType = new Vector(4);
							opType.addElement(wsdl);
							opType.addElement(ptName);
							opType.addElement(optList.nextElement());
							opType.addElement(optype);
							vTableColName.addElement(opType);
						}
					}
				}
				else
				{
					optList = getOperationListOrFail(wsdl, port);

					while(optList.hasMoreElements())
					{
						opType = new Vector(4);
						opType.addElement(wsdl);
						opType.addElement(port);
						opType.addElement(optList.nextElement());
						opType.addElement(optype);
						vTableColName.addElement(opType);
					}
				}
			}
			else
			{
				Vector opType2 = new Vector(4);
				opType2.addElement(wsdl);
				opType2.addElement(port);
				opType2.addElement(operation);
				opType2.addElement(optype);
				vTableColName.addElement(opType2);
			}
		}

		return vTableColName.elements();
	}

	public void setOperationsInfo( Vector vNewOperations )
	{
		mOperationVector = vNewOperations;
	}

	/**
	 * Return the minor version number of the resource.
	 * @return Minor version number of the resource.
	 */
	protected int getMinorVersionNumber()
	{
		return CURRENT_SERVICEPROVIDERTYPE_VERSION_NUMBER;
	}


	public Enumeration getWSDLList()
	{
		return getXObjectStoreDriver().getXObjectList( "wsdl" );
	}

	/**
	 * Loads the WSDL component by name; returns null instead of throwing when loading or parsing
	 * fails.
	 */
	public Enumeration getPortTypeList(String sWSDLName)
	{
		Enumeration result = null;

		try
		{
			Element element = getGNVXObjectFactory().getComponentElement("wsdl",sWSDLName);
			GNVWSDLDefinitions wsdlDef = new GNVWSDLDefinitions(getGNVXObjectFactory(),element);
			result = wsdlDef.getPortTypeList().elements();
		}
		catch(GNVException e)
		{
			result = null;
		}

		return result;
	}

	/**
	 * Returns null on failure, in the same way as getPortTypeList.
	 */
	public Enumeration getOperationList(String sWSDLName, String sPortType)
	{
		Enumeration result = null;

		try
		{
			Element element = getGNVXObjectFactory().getComponentElement("wsdl",sWSDLName);
			GNVWSDLDefinitions wsdlDef = new GNVWSDLDefinitions(getGNVXObjectFactory(),element);
			result = wsdlDef.getOperationsForPortType(sPortType).elements();
		}
		catch(GNVException e)
		{
			result = null;
		}

		return result;
	}

	/**
	 * As getPortTypeList, but throws an IllegalStateException instead of returning null.
	 */
	private Enumeration getPortTypeListOrFail(String sWSDLName)
	{
		Enumeration result = getPortTypeList(sWSDLName);
		if(result == null) throw new IllegalStateException("Cannot load port types of WSDL " + sWSDLName);
		return result;
	}

	/**
	 * As getOperationList, but throws an IllegalStateException instead of returning null.
	 */
	private Enumeration getOperationListOrFail(String sWSDLName, String sPortType)
	{
		Enumeration result = getOperationList(sWSDLName, sPortType);
		if(result == null) throw new IllegalStateException("Cannot load operations of port type " + sPortType + " in WSDL " + sWSDLName);
		return result;
	}

	/**
	 *
	 * @return An enumeration of GNVPortTypeOperations for the Service Provider Type
	 */
	public Enumeration getSPTOperationsList()
	{
		Vector vTableColName = new Vector();

		for(int i=0; i<mOperationVector.size(); i++)
		{
			Vector wsdlOpDetailVector = (Vector)mOperationVector.elementAt(i);

			Enumeration optList = null;

			String wsdl = (String)wsdlOpDetailVector.elementAt(0);
			String port = (String)wsdlOpDetailVector.elementAt(1);
			String operation = (String)wsdlOpDetailVector.elementAt(2);

			if(operation.equals("*"))	// all operations
			{
				if(port.equals("*"))	// all port types
				{
					Enumeration ptNameList = getPortTypeListOrFail(wsdl);

					while(ptNameList.hasMoreElements())
					{
						String ptName = (String)ptNameList.nextElement();

						optList = getOperationListOrFail(wsdl, ptName);
						while(optList.hasMoreElements())
						{
							vTableColName.addElement(new GNVPortTypeOperation(wsdl,ptName,(String)optList.nextElement()));
						}
					}
				}
				else
				{
					optList = getOperationListOrFail(wsdl, port);

					while(optList.hasMoreElements())
					{
						vTableColName.addElement(new GNVPortTypeOperation(wsdl,port,(String)optList.nextElement()));
					}
				}
			}
			else vTableColName.addElement(new GNVPortTypeOperation(wsdl,port,operation));
		}

		return vTableColName.elements();

	}

	/**
	 * search for any contents inside this resource which match the given search criteria.
	 */
	public boolean searchForResource( GNVSearchCriteria criteria )
	{
		boolean bFound = false;

		if( criteria.msResourceType.equals( "wsdl" ) )
		{
			String sProjName = getProjectName();
			boolean projected = sProjName != null && !sProjName.equals("");
			for( int i=0; i<mOperationVector.size(); i++ )
			{
				Vector wsdlOpDetailVector = (Vector)mOperationVector.elementAt(i);
				String wsdl = (String)wsdlOpDetailVector.elementAt(0);
				// Here the whole name is compared after the project prefix, e.g. "proj:w", with no
				// dot stripping, unlike the provider search.
				if( projected ) wsdl = sProjName + ":" + wsdl;
				if( wsdl != null && wsdl.equals( criteria.msResourceName ) )
				{
					bFound = true;
					break;
				}
			}
		}
		return bFound;
	}

	/**
	 * check if the resource is allowed to be used
	 */
	public boolean isResourceUseAllowed()
	{
		// always allow by default
		return true;
	}

}
