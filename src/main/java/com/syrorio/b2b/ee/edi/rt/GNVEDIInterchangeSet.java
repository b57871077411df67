/*
 * Holds many EDI interchanges as one string and parses them in order from a character mark.
 * getNextInterchange builds the resources named in the metadata list. For each resource it picks a
 * handler class by the resource's Message standard, from the handler maps shared through
 * GNVEDIObject. The handler that recognizes data at the mark sets the new mark. The first matching
 * resource whose conversion succeeds gives the returned interchange. Callers loop on
 * hasMoreInterchanges and getNextInterchange; addInterchange only appends text.
 */
package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIAnsiX12InterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIFormatIdentificationException;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIMultiGroupInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.edixml.GNVEDIParserEdiXMLException;
import com.syrorio.b2b.ee.edi.rt.converter.edixml.GNVEDIXMLConverter;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Used to hold an EDI Interchange Resource Set.
 *
 */
public class GNVEDIInterchangeSet extends GNVEDIObject
{
	private GNVEDIComponent mComponent = null;
	private GNVEDIAnsiX12InterchangeHandler mX12Handler = null;
	/**
	 * When true, handlers come from the multi-group map, and each matched resource's metadata is
	 * first reshaped by that handler.
	 */
	private boolean mbMultiGroup = false;

	private String msEDISet = "";
	/**
	 * Index in the set string where the next parse starts. It moves to the handler's mark, or to
	 * the string's end when no handler matches.
	 */
	private int miMark = 0;
	/**
	 * Resource names in order; the index of the resource that converts an interchange also selects
	 * its name here.
	 */
	private Vector mMetadataResources = null;

	public GNVEDIInterchangeSet(String name, GNVEDIComponent cmpnt)
	{
		super(name);
		mComponent = cmpnt;
	}

	public GNVEDIInterchangeSet(String name, GNVEDIComponent cmpnt, String set, Vector metadata,
		boolean bMultiGroup)
	{
		super(name);
		mComponent = cmpnt;
		msEDISet = set;
		mMetadataResources = metadata;
		mbMultiGroup = bMultiGroup;
	}

	GNVEDIComponent getEDIComponent()
	{
		return mComponent;
	}

	/**
	 * Gets the string value of this EDI Interchange Set.
	 */
	public String getValue()
	{
		return msEDISet;
	}

	/**
	 * Determines if anymore Interchanges are populated in this Set.
	 */
	public boolean hasMoreInterchanges()
	{
		// Compares only length with the mark. For example, length 500 with mark 480 returns true,
		// whether or not those 20 characters hold an interchange.
		if (msEDISet.length() > miMark)
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * Parses the next interchange of this set, starting at the current mark.
	 */
	public GNVEDIInterchange getNextInterchange(String name) throws GNVException
	{
		GNVEDIInterchangeResource[] resources = null;
		IGNVEDIInterchangeHandler handler = null;
		int iMarkS;
		// The start offset is saved before any handler moves the mark, so the result records where
		// it began.
		iMarkS = miMark;
		if (mInterchangeHandlers == null || mInterchangeHandlers.size() == 0)
		{
			throw new GNVEDIException("rtEDI000208");
		}

		try {
			HashMap mapHandlers = mbMultiGroup ? mMultiGroupInterchangeHandlers
				: mInterchangeHandlers;
			if (mapHandlers == null || mapHandlers.size() == 0){
				throw new GNVEDIException("rtEDI000208");
			}

			/** Create a list of EDIInterchangeResource's **/
			resources = createInterchangeMetadataList();

			/** Try each interchange handler. Determine which handler parsed the data **/
			for (int i = 0; i < resources.length; i++)
			{
				Element eledata = (Element) resources[i].getMetadata().getElementsByTagName("Message").item(0);
				String sStandard = eledata.getAttribute("standard");

				Class clazz = (Class) mapHandlers.get(sStandard);

				// Standards with no configured handler are skipped, and are logged only at log
				// level 1.
				if (clazz == null)
				{
					if (mComponent.getConfigDoc().getLogLevel() == 1){
						System.out.println("No Such Handler " + sStandard + " Check XConfig File");
					}

					continue;
				}

				handler = null;
				// The X12 handler is created once per set and reused across calls. Other handler
				// classes get a fresh instance for each resource tried.
				if (clazz == GNVEDIAnsiX12InterchangeHandler.class)
				{
					if (mX12Handler == null)
					{
						mX12Handler = (GNVEDIAnsiX12InterchangeHandler) instantiateJavaClass(clazz);
					}
					handler = mX12Handler;
				}
				else
				{
					handler = instantiateJavaClass(clazz);
				}

				try {
					if (handler.handleNextInterchange(msEDISet, miMark)){
						handler.getDelimiter();
						String sHeader = handler.getInterchangeInterchange();
						String sData = handler.getInterchangeContent();
						// The mark advances before conversion, so if conversion fails, the next
						// call still starts past this interchange.
						miMark = handler.getMark();

						GNVEDIXMLConverter converter = null;
						Document docEDIXML = null;
						StringBuffer sbMsgs = new StringBuffer();
						// Goes on from the current resource to later ones with the handler's
						// standard. The first successful conversion breaks out and leaves its
						// index in i.
						for (; i < resources.length; ++i){
							eledata = (Element) resources[i].getMetadata().getElementsByTagName(
														"Message").item(0);
							if (eledata.getAttribute("standard").equals(handler.getStandard())){

								if (mbMultiGroup){
									eledata =
										((IGNVEDIMultiGroupInterchangeHandler) handler).getInterchangeMetadata(eledata);
								}
								converter = new GNVEDIXMLConverter(getEDIComponent());

								try {
									docEDIXML =
										converter.start(sHeader, eledata, null, handler, null, true);
									break;
								}
								catch (GNVEDIParserEdiXMLException ex){
									// Parser errors are gathered to report why each candidate
									// failed; any other exception aborts at once.
									sbMsgs.append('\n').append(ex.getMessage ());
								}
								catch (Exception ex){
									throw new GNVEDIException("rtEDI000203", ex);
								}
							}
						}
						GNVEDIInterchange ic = null;
						if (docEDIXML != null){
							ic = new GNVEDIInterchange(name, mComponent,
												docEDIXML.getDocumentElement(),
											handler, sData, (String) mMetadataResources.elementAt(i));
							ic.mbMultiGroup = mbMultiGroup;
							ic.setOffset(iMarkS);
							ic.setEnd(miMark);
						}
						else {
							if (sbMsgs.length() == 0)
								throw new GNVEDIException("rtEDI000203");
							else
								throw new GNVEDIException("rtEDI000210", new Object[]
									{ sbMsgs.toString() });
						}
						
						return ic;
					}
				}
				catch (GNVEDIFormatIdentificationException ex)
				{
					// The mark is taken from the handler before rethrowing, so the next call
					// resumes past what the handler consumed.
					miMark = handler.getMark();
					throw ex;
				}

			}

			/** No handler recognized the remaining data: consume it and fail. **/
			miMark = msEDISet.length();
			// The mark was moved to the end, so hasMoreInterchanges now returns false.
			throw new GNVEDIException("rtEDI000203");
		}
		finally
		{
			/**
			 * Add the metadata resources to the XObject cache.
			 **/
			if (GNVXObjectFactory.isRuntime() && resources != null){

				// Runs on success and on failure alike, caching every resource that was created
				// when in runtime mode.
				for (int x = 0; x < resources.length; ++x){

					if (resources[x] != null) GNVXObjectFactory.addToXObjectCache(resources[x]);

				}
			}
		}
	}

	/**
	 * Adds an interchange object to this set.
	 */
	public void addInterchange(GNVEDIInterchange interchange) throws GNVEDIException
	{
		// The offset is the length before appending; for example, a 120-character set gives offset
		// 120. The end offset is not set here.
		interchange.setOffset(msEDISet.length());
		addInterchange(interchange.getValue());
	}

	/**
	 * Adds an interchange string object to this set.
	 */
	public void addInterchange(String sInterchange)
	{
		int iNewCapacity = msEDISet.length() + sInterchange.length();
		StringBuffer sbNew = new StringBuffer(iNewCapacity);
		sbNew.append(msEDISet);
		sbNew.append(sInterchange);
		msEDISet = sbNew.toString();
	}

	/**
	 * Creates the interchange resources named in the metadata resource list.
	 */
	protected GNVEDIInterchangeResource[] createInterchangeMetadataList() throws GNVEDIException
	{

		try {

			int iResCount = mMetadataResources.size();
			GNVEDIInterchangeResource res = null;
			GNVEDIInterchangeResource[] resources = new GNVEDIInterchangeResource[iResCount];
			String sResource = null;
			Enumeration e = mMetadataResources.elements();
			for (int i = 0; i < resources.length; i++){
				sResource = (String) e.nextElement();
				// Each name is resolved by the component's factory, and the result is cast to an
				// interchange resource.
				res = (GNVEDIInterchangeResource) mComponent.getGNVXObjectFactory().createXObjectByName(GNVEDIInterchangeResourceXObjectFactory.XOBJECT_TYPE_NAME, sResource);
				resources[i] = res;
			}

			return resources;
		}
		catch (GNVException e)
		{
			throw new GNVEDIException("rtEDI000204", e);
		}

	}



}
