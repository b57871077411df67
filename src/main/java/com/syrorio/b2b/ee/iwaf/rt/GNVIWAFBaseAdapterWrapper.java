/*
 * Wraps an adapter component so callers get plain DOM nodes back from the adapter. Each method
 * takes the initialized adapter from mAdapterComp. The three metadata methods pass the component's
 * metadata connection and an optional parameter map, then return the root tree of the record the
 * adapter answers with. getMetaData also adds schema elements to that tree for any request,
 * response, event and eventreply elements it contains. executeInteraction wraps the request
 * document in an input record and returns the output record after the adapter has filled it. Each
 * catch block rethrows the GNVException unchanged, so no error is translated here.
 */
package com.syrorio.b2b.ee.iwaf.rt;

import com.syrorio.b2b.ee.jca.rt.GNVAdapterComponent;
import com.syrorio.b2b.ee.jca.rt.GNVBaseAdapterWrapper;
import com.syrorio.b2b.ee.jca.rt.GNVBaseRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import java.util.HashMap;

import javax.resource.cci.Connection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wrapper class to simplify interaction with adapters.
 */ 
public class GNVIWAFBaseAdapterWrapper extends GNVBaseAdapterWrapper
                                   implements IGNVIWAFConstants
{
	//---------------------------------------- Constructor Methods
	
	/**
	 * Constructor.
	 * @param aAdapterComp The adapter component containing the initialized adapter and connection.
	 */
	public GNVIWAFBaseAdapterWrapper(GNVAdapterComponent aAdapterComp)
	{
		super(aAdapterComp);
	}
	
	/**
	 * Asks the adapter for the top of its metadata tree, with null as the first argument and no
	 * parameter map.
	 */
	public Node getRootMetaData()	throws GNVException
	{
		Node nMetaData = null;
		try
		{
			IGNVAdapterInterface iAdapter		= mAdapterComp.getGNVInitAdapter();
			IGNVRecord iRev						= (IGNVRecord)iAdapter.getRootMetaData(null, (Connection)mAdapterComp.getMetaDataConnection());

			nMetaData = iRev.getRootTree();
		}
		catch(GNVException e)
		{
			throw e;
		}

		return nMetaData;
	}
	
	public Node getChildMetaData(String sRoot, String sType, String sSubType, String sObjId)	throws GNVException
	{
		Node nMetaData = null;
		try
		{
			IGNVAdapterInterface iAdapter		= mAdapterComp.getGNVInitAdapter();
			// The map keys do not follow the argument names: sRoot goes under "sid", sType under
			// "location", sSubType under "name" and sObjId under "searchSpec".
			HashMap   mParam					= new HashMap();
			mParam.put("sid", sRoot);
			mParam.put("location", sType);
			mParam.put("name", sSubType);
			mParam.put("searchSpec", sObjId);
			 
			IGNVRecord iRev						= (IGNVRecord)iAdapter.getChildMetaData(null, (Connection)mAdapterComp.getMetaDataConnection(), mParam);

			nMetaData = iRev.getRootTree();
		}
		catch(GNVException e)
		{
			throw e;
		}

		return nMetaData;
	}

	public Node getMetaData(String sType, String sSubject, String sObjId)	throws GNVException
	{
		Node nMetaData = null;
		try
		{
			IGNVAdapterInterface iAdapter		= mAdapterComp.getGNVInitAdapter();
			// Same key layout as getChildMetaData, shifted by one and without "searchSpec": sType
			// is stored as "sid", sSubject as "location" and sObjId as "name".
			HashMap   mParam					= new HashMap();
			mParam.put("sid", sType);
			mParam.put("location", sSubject);
			mParam.put("name", sObjId);
			 
			IGNVRecord iRev						= (IGNVRecord)iAdapter.getMetaData(null, (Connection)mAdapterComp.getMetaDataConnection(), mParam);

			nMetaData = iRev.getRootTree();
		
			//get the request element
			Element eReq = ((Element)nMetaData);
			// getElementsByTagName searches every descendant, not only direct children, so item(0)
			// is the first match in document order. The root node must be an Element, or the cast
			// above fails with a ClassCastException that the GNVException catch does not handle.
			NodeList mReq = eReq.getElementsByTagName("request");
			if ( mReq != null && mReq.getLength() > 0 )
				GNVBase.createSubElement(eReq, "requestschema", GNVIWAFIStorageTable.getSchemaString(GNVBase.getElementString((Element)mReq.item(0))));

			NodeList mResp = eReq.getElementsByTagName("response");
			if ( mResp != null && mResp.getLength() > 0 )
				GNVBase.createSubElement(eReq, "responseschema", GNVIWAFIStorageTable.getSchemaString(GNVBase.getElementString((Element)mResp.item(0))));

			// Tag names must match exactly, so "event" does not match "eventreply" elements, and
			// the schema elements added above are not found by these later lookups.
			NodeList mEvent = eReq.getElementsByTagName("event");
			if ( mEvent != null && mEvent.getLength() > 0 )
				GNVBase.createSubElement(eReq, "eventschema", GNVIWAFIStorageTable.getSchemaString(GNVBase.getElementString((Element)mEvent.item(0))));

			NodeList mEventReply = eReq.getElementsByTagName("eventreply");
			if ( mEventReply != null && mEventReply.getLength() > 0 )
				GNVBase.createSubElement(eReq, "eventreplyschema", GNVIWAFIStorageTable.getSchemaString(GNVBase.getElementString((Element)mEventReply.item(0))));

		}
		catch(GNVException e)
		{
			throw e;
		}

		return nMetaData;
	}
	
	public Node executeInteraction(Document aReq)	throws GNVException
	{
		try
		{
			// The cast requires the initialized adapter to be a GNVIWAFBaseAdapterInterface. The
			// whole component, not just a connection, is passed to execute.
			GNVIWAFBaseAdapterInterface iAdapter = (GNVIWAFBaseAdapterInterface)mAdapterComp.getGNVInitAdapter();

			IGNVRecord iInRec = new GNVBaseRecord("input");
			iInRec.setDocument(aReq);
	
			IGNVRecord iOutRec = new GNVBaseRecord("output");

			iAdapter.execute(mAdapterComp, iInRec, iOutRec);
	
			return iOutRec.getRootTree();
		}
		catch(GNVException e)
		{
			throw e;
		}
	}
	
}
