/*
 * Mutable holder describing one bucket of the component cache: its type, name and context, and how
 * many components it held when getCacheList built the record.
 */
package com.syrorio.b2b.rt;

public class GNVComponentCacheEntryRecord
{
	private String msType	= "";
	private String msName	= "";
	private String msContext= "";
	/**
	 * The count is a snapshot and is not updated when the cache changes later.
	 */
	private int miCount		= 0;
	
	public GNVComponentCacheEntryRecord(String _type,String _name,String _context, int _count)
	{
		msType		= _type;
		msName		= _name;
		msContext	= _context;
		miCount		= _count;
	}
	public String getType()
	{
		return msType;
	}
	public String getName()
	{
		return msName;
	}
	public String getContext()
	{
		return msContext;
	}
	public int getCount()
	{
		return miCount;
	}
	public void setType(String _type)
	{
		msType = _type;
	}
	public void setName(String _name)
	{
		msName = _name;
	}
	public void setContext(String _context)
	{
		msContext = _context;
	}
	public void setCount(int _count)
	{
		miCount = _count;
	}
}
