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

public class GNVEDIAnsiX12MultiGroupInterchangeHandler implements
	IGNVEDIMultiGroupInterchangeHandler 
{
  protected GNVEDIContentsLocator mLocator = null;
	protected String msInterchange = null;
	protected String msContent = null;

	protected int miMark = 0;
	protected int miPreviousMark = 0;

	protected int miFirstDocumentOffset = 0;

  protected Delimiter mDelimiter = new Delimiter(
    ':',
    '*',
    '~',
		'\u0001');

	protected String msVersion = null;
	protected String msSenderID = null;
	protected String msSenderIDQualifier = null;
	protected String msUsageIndicator = null;

	protected String msGsControlID = null;
	protected String msIsaControlID = null;
	
	public int miSegmentDelimOffset = 105;

	public GNVEDIAnsiX12MultiGroupInterchangeHandler()
	{
	}

	/**
	 * Builds an ANSIX12 interchange from the given ISA/IEA info and content,
	 * setting the IEA group count to the number of GS segments in the content.
	 */
	public String createInterchange(String asInfo, String asContent)
	{
		if (asInfo.charAt(76) == asInfo.charAt(3))
			this.miSegmentDelimOffset = 105;
		else
			this.miSegmentDelimOffset = 107;
	
		this.mDelimiter.deg = asInfo.charAt(3);
		this.mDelimiter.de = asInfo.charAt(miSegmentDelimOffset-1);
		this.mDelimiter.seg = asInfo.charAt(miSegmentDelimOffset);

		String lsFullSeg = "GS" + this.mDelimiter.deg;
		
		int i = 0;
		int liCount = 0;
		GNVEDIContentsLocator lLocator =
			new GNVEDIContentsLocator(asContent, 0, this.mDelimiter);
		String lsSegName = null;

		while (i < asContent.length())
		{
			lsSegName = asContent.substring(i, i + 3);
			if (lsSegName.equals(lsFullSeg)) // Found.
				liCount++;
			i = lLocator.locateNextSegment(i);
		}

		lLocator = new GNVEDIContentsLocator(asInfo, 0, this.mDelimiter);
		i = lLocator.locateNextSegment(0); // end of ISA.
		this.miFirstDocumentOffset = i;
		CharArrayWriter lWriter = new CharArrayWriter();
		lWriter.write(asInfo, 0, i);
		lWriter.write(asContent, 0, asContent.length());
		lWriter.write(asInfo, i, 4); // IEA.
		
		String lsCount = String.valueOf(liCount);
		lWriter.write(lsCount, 0, lsCount.length());
		i = asInfo.indexOf(this.mDelimiter.deg, i + 4);
		lWriter.write(asInfo, i, asInfo.length() - i);
		return lWriter.toString();
	}

	public boolean
		handleNextInterchange(String asBuffer, int aiMark)
		throws GNVEDIFormatIdentificationException
	{
		try
		{
			CharArrayWriter lInterchangeWriter = new CharArrayWriter();
			CharArrayWriter lContentWriter = new CharArrayWriter();
	
			if (!asBuffer.substring(aiMark, aiMark + 3).equals("ISA"))
				return false;

      // The segment delimiter position depends on whether the ISA segment is followed by a line break.
      if(asBuffer.charAt(aiMark + 76) == asBuffer.charAt(aiMark + 3))
        this.miSegmentDelimOffset = 105;
			else
        this.miSegmentDelimOffset = 107;

			this.mDelimiter.deg = asBuffer.charAt(aiMark + 3);
			this.mDelimiter.de = asBuffer.charAt(aiMark + this.miSegmentDelimOffset-1);
			this.mDelimiter.seg = asBuffer.charAt(aiMark + this.miSegmentDelimOffset);
	
			msSenderIDQualifier = asBuffer.substring(aiMark + 32, aiMark + 34);
			validateField(msSenderIDQualifier);

			msSenderID = asBuffer.substring(aiMark + 35, aiMark + 50);
			validateField(msSenderID);

			msUsageIndicator = asBuffer.substring(aiMark + this.miSegmentDelimOffset-3, aiMark + this.miSegmentDelimOffset-2);
			validateField(msUsageIndicator);

			msIsaControlID = asBuffer.substring(aiMark + this.miSegmentDelimOffset-15, aiMark + this.miSegmentDelimOffset-6);

			msVersion = asBuffer.substring(aiMark + this.miSegmentDelimOffset-21, aiMark + this.miSegmentDelimOffset-16);

			this.mLocator = new GNVEDIContentsLocator(asBuffer, aiMark, this.mDelimiter);
			int liNextSegment = mLocator.locateNextSegment(aiMark);
	
			// Found a valid ISA segment, so write it to the interchange buffer.
			lInterchangeWriter.write(asBuffer.substring(aiMark, liNextSegment));
	
			int liGroupCount = 0;

			String lsGS = "GS" + this.mDelimiter.deg;
			String lsIEA = "IEA" + this.mDelimiter.deg;
			this.miFirstDocumentOffset = liNextSegment;

			while (!asBuffer.substring(liNextSegment, liNextSegment + 4).equals(lsIEA))
			{
				if (asBuffer.substring(liNextSegment, liNextSegment + 3).equals(lsGS))
					liGroupCount++; // Count the groups.

				aiMark = liNextSegment;
				liNextSegment = mLocator.locateNextSegment(aiMark);
				lContentWriter.write(asBuffer, aiMark, liNextSegment - aiMark);
			}

			//////////////////////////////////////////////////////////////////////////
			// At this point we're pointing to an IEA segment.
			int liOffset = liNextSegment + 4;
			int liEnd = mLocator.findElementEnd(liOffset);
			int liExpectedGroupCount = Integer.parseInt(asBuffer.substring(liOffset, liEnd));

			aiMark = liNextSegment;
			liNextSegment = mLocator.locateNextSegment(liNextSegment);

			final String lsIeaControlID = asBuffer.substring(liNextSegment - 10, liNextSegment - 1);
			lInterchangeWriter.write(asBuffer, aiMark, liNextSegment - aiMark);

			this.miPreviousMark = miMark;
			this.miMark = liNextSegment;
	
			if (liGroupCount != liExpectedGroupCount)
			{ 
				throw new GNVEDIFormatIdentificationException(
					"rtEDI001506",
					new Object[] { String.valueOf(liExpectedGroupCount), 
						String.valueOf(liGroupCount), this.msIsaControlID }
				);
			}

			if (lsIeaControlID != null)
			{
				if (!lsIeaControlID.equals(this.msIsaControlID))
				{
					throw new GNVEDIFormatIdentificationException(
						"rtEDI001505",
						new Object[] { lsIeaControlID, this.msIsaControlID }
					);
				}
			}

			this.msInterchange = lInterchangeWriter.toString();
			this.msContent = lContentWriter.toString();
			return true;
		}
		catch (GNVEDIFormatIdentificationException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			this.miPreviousMark = this.miMark;
			this.miMark = asBuffer.length();
			throw new GNVEDIFormatIdentificationException(
				"rtEDI001101",
				new Object[] { String.valueOf(this.miPreviousMark) });
		}
	}

	/**
	 * Throws an Exception if the field contains any of the current
	 * segment, data element group or data element delimiters.
	 */
	private void validateField(String asField) throws Exception
	{
		if (asField.indexOf(String.valueOf(this.mDelimiter.seg)) == 
			-1 &&
			asField.indexOf(String.valueOf(this.mDelimiter.deg)) ==	
			-1 &&
			asField.indexOf(String.valueOf(this.mDelimiter.de)) == 
			-1)
		{
		}
		else
			throw new Exception();
	}

	public String getStandard() { return "ANSIX12"; }
	public String getStandard(String lsName)
	{
		String lsStandard = null;
		if (lsName.equals("ST"))
			lsStandard = getStandard();
		return lsStandard;
	}

	public Delimiter getDelimiter() { return this.mDelimiter; }
	public Hashtable updateDelimiterReference(Hashtable aDelimMap)
	{
		if (aDelimMap == null)
			return null;

		Enumeration lEnum = aDelimMap.keys();
		while (lEnum.hasMoreElements())
		{
			String lsKey = (String)lEnum.nextElement();
			String lsValue = null;
			if (lsKey.indexOf("SEG_SEP") != -1)
				lsValue = String.valueOf(mDelimiter.seg);
			else if (lsKey.indexOf("DEG_SEP") != -1)
				lsValue = String.valueOf(mDelimiter.deg);
			else if (lsKey.indexOf("DE_SEP") != -1)
				lsValue = String.valueOf(mDelimiter.de);
			else if (lsKey.indexOf("ESC") != -1)
				lsValue = String.valueOf(mDelimiter.esc);

			if (lsValue != null)
				aDelimMap.put(lsKey, lsValue);
		}
		return aDelimMap;
	}

	public String getInterchangeInterchange() { return this.msInterchange; }

	public String getInterchangeContent() { return this.msContent; }

  public int getMark() { return miMark; }
  public int getPreviousMark() { return miPreviousMark; }

  public String getVersion() { return this.msVersion; }
  public String getSenderID() { return this.msSenderID; }
  public String getSenderIDQualifier() { return this.msSenderIDQualifier; }
  public String getUsageIndicator() { return this.msUsageIndicator; }

  public IGNVEDIGroupHandler getGroupHandler()
	{
		return new GNVEDIAnsiX12GroupHandler();
	}
  public IGNVEDIContentHandler getContentHandler()
	{
		return new GNVEDIAnsiX12ContentHandler();
	}

	public int getFirstDocumentOffset() { return this.miFirstDocumentOffset; }
	public boolean isMultiGroup() { return true; }

	/**
	 * Returns a subset of the document containing metadata about the interchange
	 * as a whole.  This means basically it has ISA and IEA segment nodes.
	 * @param  aMessageNode	 message node of the XML document.
	 * @return message node containing metadata.
	 */
	public Element getInterchangeMetadata(Element aMessageNode)
	{        
		Document document = GNVXMLFactory.createDocument();
		Element lMsgNode = document.createElement(aMessageNode.getNodeName());
		document.appendChild(lMsgNode);
		NamedNodeMap lMap = aMessageNode.getAttributes();
		for (int i = 0; i < lMap.getLength(); i++)
		{
			Attr lAttr = (Attr)lMap.item(i);
			lMsgNode.setAttribute(lAttr.getNodeName(), lAttr.getNodeValue()); 
		}

		NodeList lList = aMessageNode.getElementsByTagName("Segment");
		for (int i = 0; i < lList.getLength(); i++)
		{
			Element lSegElem = (Element)lList.item(i);
			if ((lSegElem.getAttribute("id").equals("ISA")) ||
				(lSegElem.getAttribute("id").equals("IEA")))
			{
				Node lIntSegNode = document.importNode(lSegElem, true);
				lMsgNode.appendChild(lIntSegNode);
			}
		}
		return lMsgNode;	
	}


	public class GNVEDIAnsiX12ContentHandler implements IGNVEDIContentHandler
	{	

		private int miMark;

		private String msDocType = null;
		private String msDocControlID = null;
		private String msDocument = null;

  private GNVEDIContentsLocator mLocator = null;

		public void
			handleNextDocument(String asBuffer, int aiMark)
			throws GNVEDIException
		{
			this.miMark = asBuffer.length();

			CharArrayWriter lDocWriter = new CharArrayWriter();
  		this.mLocator = new GNVEDIContentsLocator(asBuffer, aiMark, GNVEDIAnsiX12MultiGroupInterchangeHandler.this.mDelimiter);

			this.msDocType = mLocator.getValue("ST", 1, 0);
			this.msDocControlID = mLocator.getValue("ST", 2, 0);

			this.miMark = mLocator.locateSegment("SE");

			if (this.miMark != -1)
			{
				int count = 1;
				boolean lbEscape = false;
				char lSegDelim = getDelimiter().seg;
				char lEscape = getDelimiter().esc;
				char lDegDelim = getDelimiter().deg;

				for (int i = aiMark; i < this.miMark; i++)
				{
					if (asBuffer.charAt(i) == lEscape)
						lbEscape = true;
					else
					{
						if (asBuffer.charAt(i) == lSegDelim)
							if (!lbEscape) count++;
						lbEscape = false;
					}
				}

				int liEnd = mLocator.findElementEnd(this.miMark);
  				String lsSegCount = asBuffer.substring(this.miMark, liEnd);
		 		int liSegCount = Integer.parseInt(lsSegCount);

				this.miMark = mLocator.locateElement(this.miMark, lDegDelim, 1);
				liEnd = mLocator.findElementEnd(this.miMark);
  				String lsControlID = asBuffer.substring(this.miMark, liEnd);

				this.miMark = mLocator.locateNextSegment(this.miMark);

				if (liSegCount != count)
				{
					throw new GNVEDIException(
					"rtEDI001501",
					new Object[] { lsSegCount, Integer.toString(count), this.msDocControlID });
				}

				if (!lsControlID.equals(this.msDocControlID))
				{
					throw new GNVEDIException(
					"rtEDI001502",
					new Object[] { lsControlID, this.msDocControlID });
				}
			}
			else
				this.miMark = asBuffer.length();

			lDocWriter.write(asBuffer, aiMark, this.miMark - aiMark);
			this.msDocument = lDocWriter.toString();
		}

		/**
		 * Updates the segment count at the D96 nodes of the document tree.
  		 * @param aTree a complete document tree.
		 * @return a document tree with updated segment count (D96 node).
		 */
		public Element updateTree(Element aTree)
		{
			int count = 0;
	
			NodeList lList = aTree.getChildNodes();
			for (int i=0; i<lList.getLength(); i++)
			{
				Node lNode = lList.item(i);
				if (lNode.getNodeType() == Node.ELEMENT_NODE)	
					count += GNVEDIComponent.countSegments((Element)lNode);
	
				String lsCount = String.valueOf(count); 
				Node lSegCountNode = GNVXMLDocument.findDescendentNode(lNode, "D96");
				if (lSegCountNode != null)
				{
					GNVXMLDocument.setNodeStringValue(lSegCountNode, lsCount);
					count = 0;
				}
			}
			
			// Any leftover count is written to the D96 node found in the whole tree.
			if (count > 0)
			{	
				String lsCount = String.valueOf(count); 
				Node lSegCountNode = GNVXMLDocument.findDescendentNode(aTree, "D96");
				if (lSegCountNode != null)
					GNVXMLDocument.setNodeStringValue(lSegCountNode, lsCount);
			}
			return aTree;
		}

		// IGNVEDIContentHandler Implementation

		public int getDocMark() { return this.miMark; }

		public String getDocument() throws GNVEDIFormatIdentificationException
		{
			return this.msDocument;
		}

		public String getStandard() { return GNVEDIAnsiX12MultiGroupInterchangeHandler.this.getStandard(); }
		public String getVersion() { return GNVEDIAnsiX12MultiGroupInterchangeHandler.this.getVersion(); }
		public String getDocType() { return this.msDocType; }
		public String getControlID() { return this.msDocControlID; }
		public String getSenderID() { return GNVEDIAnsiX12MultiGroupInterchangeHandler.this.getSenderID(); }
		public String getSenderIDQualifier()
		{ return GNVEDIAnsiX12MultiGroupInterchangeHandler.this.getSenderIDQualifier(); }
		public IGNVEDIInterchangeHandler getInterchangeHandler()
		{ return GNVEDIAnsiX12MultiGroupInterchangeHandler.this; }
	}

	public class GNVEDIAnsiX12GroupHandler implements IGNVEDIGroupHandler 
	{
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

		public GNVEDIAnsiX12GroupHandler() {}

		/**
		 * Wraps the content in the given GS/GE info, setting the GE
		 * document count to the number of ST segments in the content.
		 */
		public String createGroup(String asGroupInfo, String asContent)
		{
			GNVEDIAnsiX12MultiGroupInterchangeHandler.this.mDelimiter.deg = asGroupInfo.charAt(2);
			GNVEDIAnsiX12MultiGroupInterchangeHandler.this.mDelimiter.seg = asGroupInfo.charAt(asGroupInfo.length() - 1);

			String lsFullSeg = "ST" + GNVEDIAnsiX12MultiGroupInterchangeHandler.this.mDelimiter.deg;
			
			int i = 0;
			int liCount = 0;
			GNVEDIContentsLocator lLocator =
				new GNVEDIContentsLocator(asContent, 0, GNVEDIAnsiX12MultiGroupInterchangeHandler.this.mDelimiter);
			String lsSegName = null;

			while (i < asContent.length())
			{
				lsSegName = asContent.substring(i, i + 3);
				if (lsSegName.equals(lsFullSeg)) // Found.
					liCount++;
				i = lLocator.locateNextSegment(i);
			}

			lLocator = new GNVEDIContentsLocator(asGroupInfo, 0, GNVEDIAnsiX12MultiGroupInterchangeHandler.this.mDelimiter);
			i = lLocator.locateNextSegment(0); // get end of GS segment

			CharArrayWriter lWriter = new CharArrayWriter(256);
			lWriter.write(asGroupInfo, 0, i);
			lWriter.write(asContent, 0, asContent.length());
			lWriter.write(asGroupInfo, i, 3); // Now, append the GE segment.
		
			String lsCount = String.valueOf(liCount);
			lWriter.write(lsCount, 0, lsCount.length());
			i = asGroupInfo.indexOf(GNVEDIAnsiX12MultiGroupInterchangeHandler.this.mDelimiter.deg, i + 3);
			lWriter.write(asGroupInfo, i, asGroupInfo.length() - i);
			return lWriter.toString();
		}

		public void
			handleNextGroup(String asBuffer, int aiMark)
			throws GNVEDIException
		{
			try
			{
				CharArrayWriter lGroupWriter = new CharArrayWriter();
				CharArrayWriter lContentWriter = new CharArrayWriter();

  			this.mLocator = new GNVEDIContentsLocator(asBuffer, aiMark, GNVEDIAnsiX12MultiGroupInterchangeHandler.this.mDelimiter);
	
				// get the important GS segment elements to parse out
				this.msFuncID = mLocator.getValue("GS", 1, 0);
				this.msSenderCode = mLocator.getValue("GS", 2, 0);
				this.msReceiverCode = mLocator.getValue("GS", 3, 0);
				this.msGroupControlID = mLocator.getValue("GS", 6, 0);
				this.msGroupVersion = mLocator.getValue("GS", 8, 0);
	
				this.miFirstDocumentOffset = mLocator.locateNextSegment(aiMark); // end of GS segment
				lGroupWriter.write(asBuffer.substring(aiMark, this.miFirstDocumentOffset));
	
				int liDocCount = 0;
				String lsGE = "GE" + GNVEDIAnsiX12MultiGroupInterchangeHandler.this.mDelimiter.deg;
				String lsST = "ST" + GNVEDIAnsiX12MultiGroupInterchangeHandler.this.mDelimiter.deg;
	
				int liNextSegment = this.miFirstDocumentOffset;

				while (true)
				{
					if (asBuffer.substring(liNextSegment, liNextSegment + 3).equals(lsGE)) break;
	
					if (asBuffer.substring(liNextSegment, liNextSegment + 3).equals(lsST))
						liDocCount++; // Count the ST segments

					aiMark = liNextSegment;

					liNextSegment = mLocator.locateNextSegment(aiMark); // jump one segment
	
       				lContentWriter.write(asBuffer, aiMark, liNextSegment - aiMark); // put segment in buffer
				}

				// At this point we are at GE segment.
				int liOffset = liNextSegment + 3;
				int liEnd = mLocator.findElementEnd(liOffset);
				int liExpectedDocCount = Integer.parseInt(asBuffer.substring(liOffset, liEnd));

				liOffset = liEnd + 1;
				liEnd = mLocator.findElementEnd(liOffset);
				String lsGeControlID = asBuffer.substring(liOffset, liEnd);
	
				aiMark = liNextSegment;
				liNextSegment = mLocator.locateNextSegment(liNextSegment);

				lGroupWriter.write(asBuffer, aiMark, liNextSegment - aiMark);
		
				this.miPreviousMark = this.miMark;
				this.miMark = liNextSegment;
		
				if (liDocCount != liExpectedDocCount)
				{ 
					throw new GNVEDIFormatIdentificationException(
					"rtEDI001504",
					new Object[] { String.valueOf(liExpectedDocCount), 
							String.valueOf(liDocCount), this.msGroupControlID }
				);
				}

				if (lsGeControlID != null)
				{
					if (!lsGeControlID.equals(this.msGroupControlID))
					{
						throw new GNVEDIFormatIdentificationException(
							"rtEDI001503",
							new Object[] { lsGeControlID, this.msGroupControlID }
						);
					}
				}

				this.msGroup = lGroupWriter.toString();
				this.msContent = lContentWriter.toString();
			}
			catch (GNVEDIFormatIdentificationException ex)
			{
				throw ex;
			}
			catch (Exception ex)
			{
				this.miPreviousMark = this.miMark;
				this.miMark = asBuffer.length();
					throw new GNVEDIFormatIdentificationException(
					"rtEDI001101",
					new Object[] { String.valueOf(this.miPreviousMark) });
			}

		}//end of handleNextGroup
	
		// IGNVEDIGroupHandler Implementation
		public String getStandard() { return GNVEDIAnsiX12MultiGroupInterchangeHandler.this.getStandard(); }
		public String getVersion() { return this.msGroupVersion; }
		public String getControlID() { return this.msGroupControlID; }
		public String getSenderCode() { return this.msSenderCode; }
		public String getReceiverCode() { return this.msReceiverCode; }
		public String getInterchangeGroup() { return this.msGroup; }
		public String getGroupContent() { return this.msContent; }
		public int getFirstDocumentOffset() { return this.miFirstDocumentOffset; }
		public int getGroupMark() { return this.miMark; }
		public int getPreviousGroupMark() { return this.miPreviousMark; }
		public int getFirstGroupOffset() { return this.miFirstDocumentOffset; }

		/**
		* Returns a subset of the document containing metadata about the group
		* as a whole.  This means basically it has GS and GE segment nodes.
		* @param  aMessageNode	 message node of the XML document.
		* @return message node containing metadata.
		*/
		public Element getGroupMetadata(Element aMessageNode)
		{        
			Document document = GNVXMLFactory.createDocument();
			Element lMsgNode = document.createElement(aMessageNode.getNodeName());
			document.appendChild(lMsgNode);
			NamedNodeMap lMap = aMessageNode.getAttributes();
			for (int i = 0; i < lMap.getLength(); i++)
			{
				Attr lAttr = (Attr)lMap.item(i);
				lMsgNode.setAttribute(lAttr.getNodeName(), lAttr.getNodeValue()); 
			}

			NodeList lList = aMessageNode.getElementsByTagName("Segment");
			for (int i = 0; i < lList.getLength(); i++)
			{
				Element lSegElem = (Element)lList.item(i);
				if ((lSegElem.getAttribute("id").equals("GS")) ||
				(lSegElem.getAttribute("id").equals("GE")))
				{
					Node lIntSegNode = document.importNode(lSegElem, true);
					lMsgNode.appendChild(lIntSegNode);
				}
			}
			return lMsgNode;	
		}

		public IGNVEDIContentHandler getContentHandler()
		{
			return new GNVEDIAnsiX12ContentHandler();
		}
		public IGNVEDIInterchangeHandler getInterchangeHandler()
		{
			return GNVEDIAnsiX12MultiGroupInterchangeHandler.this;
		}
	}//end of GNVEDIAnsiX12GroupHandler
}
