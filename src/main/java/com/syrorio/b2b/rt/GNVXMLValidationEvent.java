package com.syrorio.b2b.rt;

import org.w3c.dom.Document;

/**
 * Event about an XML document for validation
 *
 */
public class  GNVXMLValidationEvent
{
    private int 	miEventID = 0;
   	private String     msXMLName = null; // DTD or XML document name
   	private Document   mXMLDoc = null; // XML Document

    // Event status
    public  final static int	DOC_REMOVED = 2;
    /**
     * Private, so other classes cannot use this value; an event ID of 0 is also the field's
     * default.
     */
    private final static int	DOC_ERROR = 0;
    public  final static int	DOC_ADDED = 1;
    /**
     * Constructor for the GNVXMLValidationEvent object
     *
     * @param oDoc     The XML document
     * @param name     The document name
     * @param eventId  The event ID
     */
    public GNVXMLValidationEvent( Document oDoc, String name, int eventId  )
    {
      // The document is kept as given, not copied.
      mXMLDoc   =  oDoc;
      msXMLName =  name;
      miEventID =  eventId;
    };


  public Document getDocument() { return mXMLDoc; }
  
  //Event IDs: ADDED, REMOVED, ERROR
  public int   	getEventID(){ return  miEventID; };
  public String getXMLName(){ return msXMLName; };

}
