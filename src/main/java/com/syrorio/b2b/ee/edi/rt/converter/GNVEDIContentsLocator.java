package com.syrorio.b2b.ee.edi.rt.converter;

public class GNVEDIContentsLocator 
{
	protected String buffer = null;

	protected int begin = 0; 

	protected Delimiter delimiter = null;
	
	public GNVEDIContentsLocator(String sBuffer, int iStart, Delimiter oDelimiter)
	{
		buffer = sBuffer;

		delimiter = oDelimiter;

		begin = iStart;
	}

	public String getValue(String sSegment, int iElement, int iComponent) 
	{
		int iMark = begin;
		int iEnd = 0;
	
		// Take the fast path when the buffer already starts at begin with the tag and its element
		// separator. locateSegment needs a segment terminator before the tag, so it cannot find a
		// segment that starts exactly at begin.
		if (!buffer.substring(begin,begin+sSegment.length()).equals(sSegment) ||
			!(buffer.charAt(begin+sSegment.length()) == delimiter.deg))
			iMark = locateSegment(sSegment);
			
		if ( iMark == -1 )
			return null;

		// Seek element
		if (iElement != 0)
			iMark = locateElement(iMark,delimiter.deg,iElement);

		if ( iMark == -1 )
			return null;

		// Seek component	
		if (iComponent != 0)
			iMark = locateElement(iMark,delimiter.de,iComponent);

		if ( iMark == -1 )
			return null;

		iEnd = findElementEnd(iMark);

		return buffer.substring(iMark, iEnd);	
	}
	
	protected int findElementEnd(int iElementStart)
	{
	    for (int iLoop = iElementStart; iLoop <= buffer.length()-1; ++iLoop)
	    {
	        if(buffer.charAt(iLoop) == delimiter.esc)
	        {
	            iLoop++;
	        }	
	        else if(buffer.charAt(iLoop) == delimiter.de ||
	            buffer.charAt(iLoop) == delimiter.deg ||
	            buffer.charAt(iLoop) == delimiter.seg )
	        {
	            return iLoop;
	        }
	    }
	    
	    // There is no delimiter before the buffer end. Callers that pass this to substring will
	    // throw.
	    return -1;
	}
	
	/**
	 * This method locates an element in the document buffer. This method does not use the
	 * begin offset, it will search starting from whatever offset you tell it to.
	 * 
	 * @param iStart 	The offset at which to begin searching for the element.
	 * @param cSeparator	The separator character for this search ( seg, deg, de )
	 * @param iElement  	The index of the element to search for ( 1 based )
	 * 
	 * @return int      	The offset at which the element starts or -1 if failed. 
	 */
	protected int locateElement(int iStart, char cSeparator, int iElement)
	{
		int iLoop;
		int iCurrentElement = 0;

		for (iLoop = iStart; iLoop < (buffer.length()) - 1; iLoop++) 
		{	
			if ( buffer.charAt(iLoop) == delimiter.esc )
			{
				iLoop++;
			} 
			else if ( buffer.charAt(iLoop) == cSeparator )
			{	
				iCurrentElement++;
				if ( iCurrentElement == iElement )  
					return iLoop+1;
			}
			else if ( buffer.charAt(iLoop) == delimiter.seg ||
				( cSeparator == delimiter.de && buffer.charAt(iLoop) == delimiter.deg ) )
			{
				// A segment terminator before the requested element means the segment has fewer
				// elements than asked for.
				return -1;
			} 
		}
		
		return -1;
	}

	/**
	 * Locate the next segment tag.
	 * 
	 * @param sSegmentId		the segment tag to locate, compensating for delimiters
	 * 
	 * @return int			index after the delimiter of the segment tag
	 */
	protected int locateSegment(String sSegmentId)
	{
		// Wrapping the tag in the segment terminator and element separator keeps it from matching
		// a longer tag or text inside an element.
		return locateString(delimiter.seg+sSegmentId+delimiter.deg);
	}
	
	
	/**
	 * Locate a given string, starting at the begin offset. Characters following an escape
	 * character are skipped.
	 * 	
	 * @param sString 	The String to locate. 
	 * 
	 * @return int      The offset AFTER this String was found, or -1
	 */	
	protected int locateString(String sString)
	{
		int iLoop;
		int iLength = sString.length();

		// scan the buffer from begin for the string
		for (iLoop = begin; iLoop < buffer.length() - iLength; iLoop++) 
		{
			// A character after an escape is skipped, so an escaped terminator never begins a
			// match.
			if(buffer.charAt(iLoop) == delimiter.esc)				
				iLoop++;
			else         
				if (buffer.substring(iLoop, iLoop+iLength).equals(sString))
		          	return iLoop+iLength;
		}

		return -1;
	}
	

	/**
	 * Locate the next segment as defined by the seg delimiter. A seg delimiter preceded by the
	 * escape character is skipped.
	 * 
	 * @param iCurrent  	The offset from which to begin looking
	 *
	 * @return int		Offset of the next segment start. Will never return -1, may return buffer.length(); 
	 */

	protected int locateNextSegment(int iCurrent)
	{
		for (int i = iCurrent; i < buffer.length(); i++)
		{
			// Only the single preceding character is checked for an escape. The i < 1 test keeps
			// charAt from reading index -1.
			if(buffer.charAt(i) == delimiter.seg &&
				(i < 1 || buffer.charAt(i - 1) != delimiter.esc))
			{                              
				return i + 1;
			}
		}
		
		// This never returns -1, so callers can loop while the mark is less than the buffer
		// length.
		return buffer.length();
	}
	
	
	
	
}
