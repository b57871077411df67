package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.GNVEDIException;

import java.util.Hashtable;

/**
 * Finds an interchange envelope in a source string and exposes its header values and content.
 */
public interface IGNVEDIInterchangeHandler {
	
	public abstract String createInterchange(String intchg_header, String intchg_data);
	/**
	 * This method is responsible for parsing an interchange (envelope) structure
	 * and returns true if an interchange has been found.
	 *
	 * @param source The String to be parsed
	 * @param offset The offset into the string where the parsing should begin
	 * @return true if an interchange has been found
	 *
	 */
	public abstract boolean handleNextInterchange(String source, int offset) throws GNVEDIException;
	
		public abstract String getStandard();
		
		/**
		 * Returns null when source does not start with this handler's envelope.
		 */
		public abstract String getStandard(String source);
		
		public abstract Hashtable updateDelimiterReference(Hashtable delim_ref);
		
		public abstract String getVersion();
		
		public abstract String getSenderID();
		
		public abstract String getSenderIDQualifier();
		
		public abstract String getUsageIndicator();
		
		public abstract Delimiter getDelimiter();
		
		public abstract String getInterchangeInterchange();
		
		public abstract String getInterchangeContent();
		
		/**
		 * Position in the source just after the last handled interchange, where the next search
		 * should start.
		 */
		public abstract int getMark();
		
		public abstract int getPreviousMark();
		
		public abstract int getFirstDocumentOffset();
		
		public abstract IGNVEDIContentHandler getContentHandler();
		
		/**
		 * True means this handler also implements IGNVEDIMultiGroupInterchangeHandler and groups
		 * must be handled between interchange and documents.
		 */
		public abstract boolean isMultiGroup();
		

}
