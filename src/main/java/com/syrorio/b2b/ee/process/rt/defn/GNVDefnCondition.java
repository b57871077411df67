/*
 * Holds one condition expression as a string.
 */
package com.syrorio.b2b.ee.process.rt.defn;

public class GNVDefnCondition extends GNVDefnProcessObject
{
	protected String mCondition = null;

	/**
	 * default constructor.
	 */
	public GNVDefnCondition()
	{
		super();
	}
	/**
	 * Constructor a condition expression.
	 *
	 * @param condXPath the XPath expression
	 */
	public GNVDefnCondition( String condXPath )
	{
		setCondition( condXPath );
	}
	
	public String getCondition()
	{
		return mCondition;
	}
	
	public void setCondition( String cond )
	{
		mCondition = cond;		
	}
	
	public boolean hasCondition()
	{
		// Both null and "" count as no condition.
		return ( getCondition() != null ) && (getCondition().length() > 0);
	}
}
