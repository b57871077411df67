/*
 * Character-substitution writer: a Properties table maps single characters either to replacement
 * characters or to nothing, and each character written is looked up in that table before it
 * reaches the wrapped writer. The table is decoded once in the constructor. The array and string
 * write methods feed every character through write(int), so the mapping applies whichever write
 * method the caller uses.
 */
package com.syrorio.b2b.ee.edi.rt.filter;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * Configurable filter writer implementation
 */
public class GNVEDIConfigurableFilterWriter extends FilterWriter
{
    /**
     * Marker for characters that are dropped
     */
    protected final int FILTER_SKIP = -2;
    

    /**
     *  Mapping to map chars to codes
     */
    protected HashMap					mMapFilter		= null;


    public GNVEDIConfigurableFilterWriter(Writer writer, Properties props)
    {
        super(writer);
        // The mapping is fixed at construction; later changes to props have no effect.
        mMapFilter = createMapFilter(props);
    }
    
    
    protected HashMap createMapFilter(Properties props)
    {
    	HashMap map = new HashMap(props.size());
        for (Enumeration e =  props.propertyNames(); e.hasMoreElements();)
        {
        	String key = (String)e.nextElement();
        	
        	// Create a key decoded from key string
        	Integer dkey = null;
        	try
        	{
	        	// A one-character key stands for that character itself, so "9" means code 57, not
	        	// 9; longer keys go through Integer.decode, so "0x0D", "#0D" and "13" all mean
	        	// code 13.
	        	if (key.length() == 1)
	        	{
	        		dkey = new Integer(key.charAt(0));
	        	}
	        	else
	        	{
	        		dkey = Integer.decode(key);
	        	}
	            	
	            
	            // Create a value decoded from the property value
	            String value = props.getProperty(key);
	            Integer dvalue = null;
	            // Values follow the same rule as keys: one character is taken literally, longer
	            // text is decoded as a number.
	            if (value.length() == 1)
	            {
	            	dvalue = new Integer(value.charAt(0));
	            }
	            else
	            {
	            	// A null mapping is kept in the map on purpose; filter treats it as "drop this
	            	// character".
	            	if (value.length() == 0)
	            	{
	            		// Drop the character
	            		dvalue = null;
	            	}
	            	else
	            	{
	        			dvalue = Integer.decode(value);
	        		}
	            }
	        	map.put(dkey, dvalue);
        	}
            catch(NumberFormatException nfe)
            {
            	// Raised by a bad key or a bad value; either way that entry is left out of the
            	// map, and the message names the key.
            	System.out.println("Filter: " +
            			"Format error in key \"" + 
            			key +
            			"\", skipping this key.");
            } 
        }
    	
    	return(map);
    }
    

    /**
     * Maps a character through the filter table.
     * @param c the character
     * @return the mapped character, or FILTER_SKIP if it is dropped
     */
    protected int filter(int c)
    {
    	// containsKey separates a character mapped to null, which is dropped, from an unmapped
    	// one, which passes unchanged.
    	if (mMapFilter.containsKey(new Integer(c)))
    	{
    		Object value = mMapFilter.get(new Integer(c));
    		if (value == null)
    		{
    			// A mapping whose value decodes to -2 is also dropped, because it equals this
    			// marker.
    			return(FILTER_SKIP);
    		}
    		else
    		{
    			return(((Integer)value).intValue());
    		}
    	}
    	else
    	{
    		return(c);
    	}
	}


	public void write(int c) throws IOException
    {
    	int newc = filter(c);
    	if (newc != FILTER_SKIP)
    	{
    		// Only characters that were kept or substituted reach the wrapped writer.
    		super.write(newc);
    	}
    }


    public void write(char cbuf[], int off, int len)
    throws IOException
    {
        // Rejects a range that runs past the end of the array before any character is written.
        if ((off + len) > cbuf.length)
        {
			throw new ArrayIndexOutOfBoundsException();
        }
        
        for(int ix = off; ix < (off +len); ix++)
        {
            // Each character goes through write(int), so dropped characters shorten the output and
            // are never partly written.
            this.write((int)cbuf[ix]);
        }
    }


    public void write(String str, int off, int len)
    throws IOException
    {
        // Same upper-bound check as the array form, against the string length.
        if ((off + len) > str.length())
        {
			throw new ArrayIndexOutOfBoundsException();
        }
        
        for(int ix = off; ix < (off +len); ix++)
        {
            this.write((int)str.charAt(ix));
        }
    }
}
