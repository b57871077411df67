package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.CharArrayWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class implements the IGNVEDIMultiGroupInterchangeHandler for the ANSI X12 standard.
 */
public class GNVEDIAnsiX12MultiGroupInterchangeHandler implements IGNVEDIMultiGroupInterchangeHandler
{


	
	//variable used by the locator class 
	protected GNVEDIContentsLocator mLocator = null;

	// internal variables of the edi standard
	protected String msInterchange = null;
	protected String msContent = null;
	protected int miMark = 0;	
	protected int miPreviousMark = 0;
    protected int miFirstDocumentOffset = 0; 
	protected Delimiter mDelimiter = new Delimiter(':','*','~','\u0001');

	protected String msVersion = null;
	protected String msSenderID = null;
	protected String msSenderIDQualifier = null;
	protected String msUsageIndicator = null;	
    protected String msGsControlID = null;
    protected String msIsaControlID = null;

	// the delimiter offset in the isa segment
    public int miSegmentDelimOffset = 105;

	/**
	 * Constructor.
	 */
	public GNVEDIAnsiX12MultiGroupInterchangeHandler() 
	{
		super();
	}



	/**
	 * 
	 * Build an interchange from an interchange envelope and the given group content.
	 * The IEA group count is replaced by the number of GS segments in the content.
	 * 
	 * @param sInterchange	the interchange envelope (ISA ... IEA)
	 * @param sGroup		the group content to put into the envelope
	 * 
	 * @return String		the new interchange 
	 */
	public String createInterchange(String sInterchange, String sGroup ) 
	{
		// determine the delimiter into the section
		// the ISA segment terminator is at offset 105 or 107,
		// depending on whether offset 76 holds the element separator
		if(sInterchange.charAt(76) == sInterchange.charAt(3))
			miSegmentDelimOffset = 105;
		else
			miSegmentDelimOffset = 107;
			
		mDelimiter.deg = sInterchange.charAt(3);	
		mDelimiter.de = sInterchange.charAt(miSegmentDelimOffset -1);		
		mDelimiter.seg = sInterchange.charAt(miSegmentDelimOffset);						

		String sGSTag = "GS" + mDelimiter.deg;
		
		int iFunctionalGrps = 0;
		
		GNVEDIContentsLocator oLocator = new GNVEDIContentsLocator(sGroup,0,mDelimiter);

		int iMark = 0;		

		while(iMark < sGroup.length())
		{
			String sTag = sGroup.substring(iMark,iMark+3);
			if (sTag.equals(sGSTag))
				iFunctionalGrps++;

			iMark = oLocator.locateNextSegment(iMark);					
		}

        oLocator = new GNVEDIContentsLocator(sInterchange,0,mDelimiter);
        miFirstDocumentOffset = oLocator.locateNextSegment(0);

		CharArrayWriter oWriter2 = new CharArrayWriter();
		
		// the group document we are preserving 
		// print from the beginning of the interchange to the end of the ISA segment
	    oWriter2.write(sInterchange,0,miFirstDocumentOffset);
	    	    
	    oWriter2.write(sGroup,0,sGroup.length());
        
        oWriter2.write(sInterchange, miFirstDocumentOffset,4);
                
        String sFunctionalGrps = String.valueOf(iFunctionalGrps);
        
        oWriter2.write(sFunctionalGrps,0,sFunctionalGrps.length());

		int iIEAEnd = sInterchange.indexOf(mDelimiter.deg,miFirstDocumentOffset+4);
		                		        
        oWriter2.write(sInterchange, iIEAEnd,sInterchange.length() - iIEAEnd);

		return oWriter2.toString();
	}
	

	/**
	 * Handle the next interchange and extract its envelope and content
	 * 
	 * @param sInput	the input 
	 * @param iMark		the mark position in sInput
	 * 
	 * @return true if an interchange starts at iMark 
	 */		
	public boolean handleNextInterchange(String sInput,int iMark) throws GNVEDIFormatIdentificationException
    {
		try
        {
			CharArrayWriter oWriter1 = new CharArrayWriter();
			CharArrayWriter oWriter2 = new CharArrayWriter();
					
			if (sInput.substring(iMark,iMark+3).equals("ISA"))
			{
				// determine the delimiter into the section
				// the ISA segment terminator is at offset 105 or 107,
				// depending on whether offset 76 holds the element separator
				if(sInput.charAt(iMark + 76) == sInput.charAt(iMark + 3))
					miSegmentDelimOffset = 105;
				else
					miSegmentDelimOffset = 107;
					
				// retrieve delimiter
				mDelimiter.deg = sInput.charAt(iMark + 3);	
				mDelimiter.de = sInput.charAt(iMark + miSegmentDelimOffset -1);		
				mDelimiter.seg = sInput.charAt(iMark + miSegmentDelimOffset);						

				// sender id qualifier
				msSenderIDQualifier = sInput.substring(iMark + 32, iMark + 34);
				validateField(msSenderIDQualifier);		

				// sender id
				msSenderID = sInput.substring(iMark + 35, iMark + 50);
				validateField(msSenderID);		

				// usage indicator
				// ISA15
				msUsageIndicator = sInput.substring(iMark+miSegmentDelimOffset-3, iMark+miSegmentDelimOffset-2);
				validateField(msUsageIndicator);		

                // isa control id
                // ISA13 (9N)
                msIsaControlID = sInput.substring(iMark+miSegmentDelimOffset-15, iMark+miSegmentDelimOffset-6);				

				// version (ISA12)
				msVersion = sInput.substring(iMark+miSegmentDelimOffset-21, iMark+miSegmentDelimOffset-16);
                
				mLocator = new GNVEDIContentsLocator(sInput,iMark,mDelimiter);
				
				int iIEAMark = mLocator.locateNextSegment(iMark);					
						        				        	
				oWriter1.write(sInput.substring(iMark,iIEAMark));		        				        	
						
				int iDocuments = 0;
				
				String sGSTag = "GS" + mDelimiter.deg;				
				String sIEATag = "IEA" + mDelimiter.deg;				

				miFirstDocumentOffset = iIEAMark;

				while (!sInput.substring(iIEAMark,iIEAMark+4).equals(sIEATag))
				{
					String sTag = sInput.substring(iIEAMark,iIEAMark+3);
					
					if (sTag.equals(sGSTag))
						iDocuments++;
						
					int iIEAMark2 = iIEAMark;

					iIEAMark = mLocator.locateNextSegment(iIEAMark);					
				
            		oWriter2.write(sInput,iIEAMark2,iIEAMark-iIEAMark2);
				}								
												
				int iStart = iIEAMark;
                iIEAMark += 4;
				int iIEAEnd = mLocator.findElementEnd(iIEAMark);
				
				String sInterchangeCount = sInput.substring(iIEAMark,iIEAEnd);						
				int iDocumentCount = Integer.parseInt(sInterchangeCount);		

				iIEAMark = mLocator.locateNextSegment(iStart);	
				
				// the ISA control id
				String sIsaControlID = sInput.substring(iIEAMark-10,iIEAMark-1);	
				
				oWriter1.write(sInput,iStart,iIEAMark-iStart);
				
		        miPreviousMark = miMark;
				miMark = iIEAMark;

                if (iDocuments != iDocumentCount)
                {
                    throw new GNVEDIFormatIdentificationException("rtEDI001506", new Object[]{String.valueOf(iDocumentCount),String.valueOf(iDocuments),msIsaControlID});
                }

				if (sIsaControlID != null)
				{
					if (!sIsaControlID.equals(msIsaControlID))
	                    throw new GNVEDIFormatIdentificationException("rtEDI001505", new Object[]{sIsaControlID, msIsaControlID});
					
				}

				msInterchange = oWriter1.toString();
				msContent = oWriter2.toString();

		    	return true;				
			}
	   	}
	    catch (GNVEDIFormatIdentificationException e)
	    {
			throw e;
	    }
		catch (Exception e)
		{
			miPreviousMark = miMark;
			miMark = sInput.length(); 
			throw new GNVEDIFormatIdentificationException("rtEDI001101", new Object[]{String.valueOf(miPreviousMark)});
		}

		return false;
	}

	/**
	 * Validate the value of the field. Throw an exception if one of the standard's delimiters is found in the
	 * value string.
	 * 
	 * @param value			the value to check
	 * 
	 * @exception Exception	if the value contains a delimiter
	 */
	private void validateField(String value) throws Exception
	{
		if (value.indexOf(String.valueOf(mDelimiter.seg)) != -1 ||  
			value.indexOf(String.valueOf(mDelimiter.deg)) != -1 ||  	
			value.indexOf(String.valueOf(mDelimiter.de)) != -1 )
		{			
			throw new Exception(); 
		}
	}	

	/**
	 * 
	 * Return the standard
	 * 
	 * @return String 		the standard
	 */
	public String getStandard()
	{
		return "ANSIX12";	
	}

	/**
	 * 
	 * Return the standard for the given segment
	 * 
	 * @return String 		the standard, or null if the segment is not ST
	 */
	public String getStandard(String sSegmentName)
	{
		String sStandard = null;	
		
		if (sSegmentName.equals("ST"))
			sStandard = getStandard();
			
		return sStandard;		
	}


	public Delimiter getDelimiter()
	{
		return mDelimiter;
	}
	
	/**
	 * Update the delimiters reference.
	 * 
	 * @param hashtable	 	the hashtable of all references using the delimiters to update
	 *	
	 * @return Hashtable 	the modify hashtable
	 */
	public Hashtable updateDelimiterReference(Hashtable hashtable)
	{
		if (hashtable == null)
			return null;
			
		Enumeration keys = hashtable.keys();
		while(keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();		
			
			String value = null;
			if (key.indexOf("SEG_SEP") != -1)
				value = String.valueOf(mDelimiter.seg);
			else
				if (key.indexOf("DEG_SEP") != -1)
					value = String.valueOf(mDelimiter.deg);
				else
					if (key.indexOf("DE_SEP") != -1)
						value = String.valueOf(mDelimiter.de);										
					else
						if (key.indexOf("ESC") != -1)
							value = String.valueOf(mDelimiter.esc);										
					
			if (value != null)
				hashtable.put(key,value);		
		}

		return hashtable;		
	}

	/**
	 * 
	 * Return the interchange in the message
	 * 
	 * @return String		the interchange
	 */
	public String getInterchangeInterchange()
	{
		return msInterchange;
	}

	/**
	 * 
	 * Return the content of the interchange 
	 * 
	 * @return String		the content
	 */
	public String getInterchangeContent()
	{
		return msContent;
	}

	/**
	 * 
	 * Return the mark in the input 
	 * 
	 * @return int			the mark
	 */
	public int getMark()
	{
		return miMark;
	}

	/**
	 * 
	 * Return the previous mark 
	 * 
	 * @return int			the previous mark
	 */
	public int getPreviousMark()
	{
		return miPreviousMark;
	}
	
	/**
	 * 
	 * Return the version 
	 * 
	 * @return String		the version or null
	 */
	public String getVersion()
	{
		return msVersion;
	}
	
	/**
	 * 
	 * Return the sender id 
	 * 
	 * @return String		the id or null 
	 */
	public String getSenderID()
	{
		return msSenderID;
	}
	
	/**
	 * 
	 * Return the sender id qualifier
	 * 
	 * @return String		the id qualifier or null	
	 */
	public String getSenderIDQualifier()
	{
		return msSenderIDQualifier;
	}

	/**
	 * 
	 * Return the usage indicator
	 * 
	 * @return String		the indicator or null	
	 */
	public String getUsageIndicator()
	{
		return msUsageIndicator;
	}

	/** 
	 * 
	 * Return the group handler for this interchange
	 * 
	 * @return IGNVEDIGroupHandler				
	 */
	public IGNVEDIGroupHandler getGroupHandler()
	{
		return new GNVEDIAnsiX12GroupHandler();	
	}

	/** 
	 * 
	 * Return the content handler for this interchange
	 * 
	 * @return IGNVEDIContentHandler				
	 */
	public IGNVEDIContentHandler getContentHandler()
	{
		return new GNVEDIAnsiX12ContentHandler();	
	}
	
    public int getFirstDocumentOffset()
    {
        return miFirstDocumentOffset;
    }

    public boolean isMultiGroup()
	{
		return true;
	}
    
    public Element getInterchangeMetadata(Element eMDElement)
    {
        Document document = (Document)GNVXMLFactory.createDocument();
        Element eMetadata = document.createElement(eMDElement.getNodeName());
        document.appendChild(eMetadata);
        NamedNodeMap oAttrs = eMDElement.getAttributes(); 
        for (int index = 0; index < oAttrs.getLength(); index++)
        {
            Attr oAttr = (Attr)oAttrs.item(index);
            eMetadata.setAttribute(oAttr.getNodeName(), oAttr.getNodeValue());
        }
        NodeList segmentNodes = eMDElement.getElementsByTagName("Segment");
        for (int iSegment = 0; iSegment < segmentNodes.getLength(); iSegment++)
        {
            Element segment = (Element)segmentNodes.item(iSegment);
            String sSegmentId = segment.getAttribute("id");
            if (sSegmentId.equals("ISA") || sSegmentId.equals("IEA"))
            {
                Element importSeg = (Element)document.importNode(segment, true);
                eMetadata.appendChild(importSeg);
            }
        }
        return eMetadata;
    }

    /**
	 * Group handler for ANSI X12 functional groups
	 */
	public class GNVEDIAnsiX12GroupHandler implements IGNVEDIGroupHandler
	{
		//internal member variables
		protected GNVEDIContentsLocator mLocator = null;

		protected String msGroup = null;
		protected String msContent = null;
		protected int miMark = 0;
		protected int miPreviousMark = 0;
        protected int miFirstDocumentOffset = 0;
		
		protected String msFuncID = null;
		protected String msSenderCode = null;
		protected String msReceiverCode = null;
		protected String msGroupControlID = null;
		protected String msGroupVersion = null;

        /**
		 * 
		 * Build a group from a group envelope and the given transactions.
		 * The GE transaction count is replaced by the number of ST segments in the transactions.
		 * 
		 * @param sGroup		the group envelope (GS ... GE)
		 * @param sTransaction	the transactions to put into the envelope
		 * 
		 * @return String		the new group 
		 */
		public String createGroup(String sGroup, String sTransaction ) 
		{
			// determine the delimiter into the section:
			// element separator follows the GS tag, segment terminator is the last character
			mDelimiter.deg = sGroup.charAt(2);	
			mDelimiter.seg = sGroup.charAt(sGroup.length()-1);						

			String sStTag = "ST" + mDelimiter.deg;
			
			int iTransactions = 0;
						
			GNVEDIContentsLocator oLocator = new GNVEDIContentsLocator(sTransaction,0,mDelimiter);

			int iMark = 0;					
			while(iMark < sTransaction.length())
			{
				String sTag = sTransaction.substring(iMark,iMark+3);				

				if (sTag.equals(sStTag))
					iTransactions++;

				iMark = oLocator.locateNextSegment(iMark);					
			}
			
			oLocator = new GNVEDIContentsLocator(sGroup,0,mDelimiter);
            
            int iFirstDocumentOffset = oLocator.locateNextSegment(0);

			CharArrayWriter oWriter2 = new CharArrayWriter(256);
			
			// the group document we are preserving 
            oWriter2.write(sGroup,0,iFirstDocumentOffset);
		    oWriter2.write(sTransaction,0,sTransaction.length());

		    oWriter2.write(sGroup, iFirstDocumentOffset,3);
					                
        String sTransactions = String.valueOf(iTransactions);
        
        oWriter2.write(sTransactions,0,sTransactions.length());

		int iIEAEnd = sGroup.indexOf(mDelimiter.deg,iFirstDocumentOffset+3);
		                 		        
        oWriter2.write(sGroup, iIEAEnd,sGroup.length() - iIEAEnd);

			return oWriter2.toString();
		}
		
		/**
		 * Handle the next group and extract its segment
		 * 
		 * @param sInput	the rest of the interchange 
		 * @param iMark		the mark position in sInput
		 */		
		public void handleNextGroup(String sInput, int iMark) throws GNVEDIException
	    {
			try
	        {
				CharArrayWriter oWriter1 = new CharArrayWriter();
				CharArrayWriter oWriter2 = new CharArrayWriter();

				mLocator = new GNVEDIContentsLocator(sInput,iMark,mDelimiter);
				
				// functional id
				// GS01
 				msFuncID = mLocator.getValue("GS",1,0);

				// sender code
				// GS02
 				msSenderCode = mLocator.getValue("GS",2,0);

				// receiver code
				// GS03
 				msReceiverCode = mLocator.getValue("GS",3,0);

				// group control id string (need to preserve leading 0s)
				// GS06
 				msGroupControlID = mLocator.getValue("GS",6,0);
		
				// group version
                // GS08
                msGroupVersion = mLocator.getValue("GS",8,0);

                miFirstDocumentOffset = mLocator.locateNextSegment(iMark);					
 				        				        	
				oWriter1.write(sInput.substring(iMark,miFirstDocumentOffset));		        				        	
						
				int iDocuments = 0;
								
				String sGETag = "GE" + mDelimiter.deg;				
				String sSTTag = "ST" + mDelimiter.deg;				

				iMark = miFirstDocumentOffset;

				while (!sInput.substring(iMark,iMark+3).equals(sGETag))
				{
					String sTag = sInput.substring(iMark,iMark+3);
					
					if (sTag.equals(sSTTag))
						iDocuments++;
						
					int iMark2 = iMark;
 					
 					iMark = mLocator.locateNextSegment(iMark);					

					oWriter2.write(sInput,iMark2,iMark-iMark2);
				}
				
				int iGEStart = iMark;

				iMark += 3;
				
				int iGEEnd = mLocator.findElementEnd(iMark);
				
				String sTransactionCount = sInput.substring(iMark,iGEEnd);

				iMark = iGEEnd + 1;

				iGEEnd = mLocator.findElementEnd(iMark);
				
				// the group control id
				String sGroupControlID = sInput.substring(iMark,iGEEnd);							

			    int iDocumentCount = Integer.parseInt(sTransactionCount);		

				iMark = mLocator.locateNextSegment(iGEStart);	

				oWriter1.write(sInput,iGEStart,iMark-iGEStart);		        

				miPreviousMark = miMark;
				miMark = iMark; 
				
				if (iDocuments != iDocumentCount)
                    throw new GNVEDIFormatIdentificationException("rtEDI001504", new Object[]{String.valueOf(iDocumentCount),String.valueOf(iDocuments),msGroupControlID});

				if (sGroupControlID != null)
				{
					if (!sGroupControlID.equals(msGroupControlID))
	                    throw new GNVEDIFormatIdentificationException("rtEDI001503", new Object[]{sGroupControlID, msGroupControlID});
				}
				
	
				msGroup = oWriter1.toString();
				msContent = oWriter2.toString();
				
				return;
		    }
		    catch (GNVEDIFormatIdentificationException e)
		    {
				throw e;
		    }
			catch (Exception e)
			{
				miPreviousMark = miMark;
				miMark = sInput.length(); 
				throw new GNVEDIFormatIdentificationException("rtEDI001101", new Object[]{String.valueOf(miPreviousMark)});
			}
		}

		/**
		 * 
		 * Return the standard
		 * 
		 * @return String 		the standard
		 */
		public String getStandard()
		{
			return GNVEDIAnsiX12MultiGroupInterchangeHandler.this.getStandard();	
		}

		/**
		 * 
		 * Return the version 
		 * 
		 * @return String		the version or null
		 */
		public String getVersion()
		{
			return msGroupVersion;
		}

		 /**
		 *  
		 * Return the control id.
		 * 
		 * @return String		the control id or null
		 */
		public String getControlID()
		{
			return msGroupControlID;
		}

		/**
		 * 
		 * Return the sender code 
		 * 
		 * @return String		the sender code or null 
		 */
		public String getSenderCode()
		{
			return msSenderCode;
		}
		
		/**
		 * 
		 * Return the receiver code
		 * 
		 * @return String		the receiver code or null	
		 */
		public String getReceiverCode()
		{
			return msReceiverCode;
		}


		/**
		 * 
		 * Return the group in the message
		 * 
		 * @return String		the group
		 */
		public String getInterchangeGroup()
		{
			return msGroup;
		}

		/**
		 * 
		 * Return the content of the group 
		 * 
		 * @return String		the group
		 */
		public String getGroupContent()
		{
			return msContent;
		}


		/**
		 *  
		 * Return the position of the first transaction in msGroup
		 * 
		 * @return int			the index of the first transaction in msGroup
		 */
		
	    public int getFirstDocumentOffset()
	    {
	        return miFirstDocumentOffset;
	    }

        
		/**
		 * 
		 * Return the mark in the input 
		 * 
		 * @return int			the mark
		 */
		public int getGroupMark()
		{
			return miMark;
		}

		/**
		 * 
		 * Return the previous mark in the input 
		 * 
		 * @return int			the previous mark
		 */
		public int getPreviousGroupMark()
		{
			return miPreviousMark;
		}
	    
	    
		
		/**
		 * 
		 * Return the position of the first group in the interchange
		 * 
		 * @return int			first group position 
		 */
		public int getFirstGroupOffset()
		{
			return miFirstDocumentOffset;
		}
		
	    public Element getGroupMetadata(Element eMDElement)
	    {
	        Document document = (Document)GNVXMLFactory.createDocument();
	        Element eMetadata = document.createElement(eMDElement.getNodeName());
	        document.appendChild(eMetadata);
	        NamedNodeMap oAttrs = eMDElement.getAttributes(); 
	        for (int index = 0; index < oAttrs.getLength(); index++)
	        {
	            Attr oAttr = (Attr)oAttrs.item(index);
	            eMetadata.setAttribute(oAttr.getNodeName(), oAttr.getNodeValue());
	        }
	        NodeList segmentNodes = eMDElement.getElementsByTagName("Segment");
	        for (int iSegment = 0; iSegment < segmentNodes.getLength(); iSegment++)
	        {
	            Element segment = (Element)segmentNodes.item(iSegment);
	            String sSegmentId = segment.getAttribute("id");
	            if (sSegmentId.equals("GS") || sSegmentId.equals("GE"))
	            {
	                Element importSeg = (Element)document.importNode(segment, true);
	                eMetadata.appendChild(importSeg);
	            }
	        }
	        return eMetadata;
	    }
		/**
		 * 
		 * Return the content handler for this group
		 * 
		 * @return IGNVEDIContentHandler 				
		 */
		public IGNVEDIContentHandler getContentHandler()
		{
			return new GNVEDIAnsiX12ContentHandler();	
		}
		
		public IGNVEDIInterchangeHandler getInterchangeHandler()
		{
			return GNVEDIAnsiX12MultiGroupInterchangeHandler.this;	
		}
		
	}

	/**
	 * Content handler for ANSI X12 transaction sets
	 */
	public class GNVEDIAnsiX12ContentHandler implements IGNVEDIContentHandler
	{
		private String msDocType = null;
		private String msDocControlID = null;
		private String msDocument = null;
		private int miMark;
		
    	private GNVEDIContentsLocator mLocator = null;

		public GNVEDIAnsiX12ContentHandler()
		{
			super();
		}

		public void handleNextDocument(String sInput, int iMark) throws GNVEDIException
		{
			// Set the mark at the end of the input string.
			miMark = sInput.length();
			
			CharArrayWriter oDocument = new CharArrayWriter();

			// Initialize the content locator.

	    	mLocator = new GNVEDIContentsLocator(sInput,iMark,mDelimiter);
			msDocType = mLocator.getValue("ST", 1, 0);				// ST01 is document type.
			msDocControlID = mLocator.getValue("ST", 2, 0);			// ST02 is control id.
			
			// Locate SE segment
			miMark = mLocator.locateSegment("SE");
			if(miMark != -1)
			{
				// Determine the number of segments in the document.
				int iSegments = 1;
				boolean bEscape = false;

				char mcSegmentSeparator = getDelimiter().seg;
				char mcEscape = getDelimiter().esc;
				char mcElementSeparator = getDelimiter().deg;
	
				for(int iLocate = iMark; iLocate < miMark; iLocate++)
				{
					if(sInput.charAt(iLocate) == mcEscape)
    					bEscape = true;
					else
        			{
						if(sInput.charAt(iLocate) == mcSegmentSeparator && bEscape == false)
							iSegments++;
	
						bEscape = false;
					}
				}
		
				// Locate the segment count element in the segment SE.
	    		
	    		int iSegCountEnd = mLocator.findElementEnd(miMark);
	
	    		String sSegmentCount = sInput.substring(miMark, iSegCountEnd);
	
		    	
				int iSegmentCount = Integer.parseInt(sSegmentCount);
			    miMark = mLocator.locateElement(miMark, mcElementSeparator, 1);
		    	
			    int iControlIDEnd = mLocator.findElementEnd(miMark);
	
			    String sControlID = sInput.substring(miMark, iControlIDEnd);
	
			    miMark = mLocator.locateNextSegment(miMark);
	
	    		if(iSegmentCount != iSegments)
	        		throw new GNVEDIException("rtEDI001501", new Object[]{sSegmentCount, Integer.toString(iSegments), msDocControlID});
	    		else if(sControlID.equals(msDocControlID) == false)
		        	throw new GNVEDIException("rtEDI001502", new Object[]{sControlID, msDocControlID});
			}
			else miMark = sInput.length();

			oDocument.write(sInput,iMark,miMark-iMark);

			msDocument = oDocument.toString();
		}

		public Element updateTree(Element eRoot)
		{
			NodeList nlChildren = eRoot.getChildNodes();
			
			int iSegments = 0;
			for(int iChild = 0; iChild < nlChildren.getLength(); iChild++)
			{
				Node nChild = nlChildren.item(iChild);
				
				if(nChild.getNodeType() == Node.ELEMENT_NODE)
					iSegments += GNVEDIComponent.countSegments((Element)nChild);
				
				String sSegments = String.valueOf(iSegments);

				Node nD96 = GNVXMLDocument.findDescendentNode(nChild, "D96");
				if(nD96 != null)
				{
					GNVXMLDocument.setNodeStringValue(nD96, sSegments);
					iSegments = 0;
				}
			}
			
			if(iSegments > 0)
			{
				String sSegments = String.valueOf(iSegments);
				Node nD96 = GNVXMLDocument.findDescendentNode(eRoot, "D96");
				if(nD96 != null)
					GNVXMLDocument.setNodeStringValue(nD96, sSegments);
			}
			
			return eRoot;
		}

		/**
		 * 
		 * Return the mark in the input
		 * 
		 * @return int			the mark
		 */
		public int getDocMark()
		{
			return miMark;
		}

	public String getDocument()
		throws GNVEDIFormatIdentificationException
	{
		return msDocument;
	}

	public String getStandard()
	{
		return GNVEDIAnsiX12MultiGroupInterchangeHandler.this.getStandard();
	}

	public String getVersion()
	{
		return GNVEDIAnsiX12MultiGroupInterchangeHandler.this.getVersion();
	}

	public String getDocType()
	{
		return msDocType;
	}

	public String getControlID() 
	{
		return msDocControlID;
	}
	
	public String getSenderID()
	{
		return GNVEDIAnsiX12MultiGroupInterchangeHandler.this.getSenderID();
	}

	public String getSenderIDQualifier()
	{
		return GNVEDIAnsiX12MultiGroupInterchangeHandler.this.getSenderIDQualifier();
	}

	public IGNVEDIInterchangeHandler getInterchangeHandler()
	{
		return GNVEDIAnsiX12MultiGroupInterchangeHandler.this;
	}
	}
}
