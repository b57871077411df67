/*
 * Accumulates one aggregate (sum, min, max, mean or count) over string row values fed in one at a
 * time, and yields the result as a double. calculateRunningValue must see every row before
 * getFinalAggregate, which finishes the mean and count from the row totals.
 */
package com.syrorio.b2b.rt;

/**
 * Class GNVAggregateValue
 */
public class GNVAggregateValue 
{
	// data members
	private int miAggregateType;
	private double mdCurrentValue;
	boolean mbFirst;
	/**
	 * Counts empty-string rows, which the count aggregate leaves out.
	 */
	int miBlankValues;
	
 	/**
 	 * Counts every call, null rows included. It is the divisor for the mean and the starting total
 	 * for the count.
 	 */
 	int miMaxRows = 0;
	
	
	///////////////////////////////////////////////////////////////////////////
	
	public static final int EXPR_UNKNOWN = 0;
	public static final int EXPR_SUM = 1;
	public static final int EXPR_MIN = 2;
	public static final int EXPR_MAX = 3;
	public static final int EXPR_MEAN = 4;
	public static final int EXPR_COUNT = 5;
	public static final int EXPR_WHERE = 6;
	

	///////////////////////////////////////////////////////////////////////////

	/**
	 * Creates an aggregate of the given type.
	 */
  	public GNVAggregateValue(int aggregateType) 
	{
  		miAggregateType = aggregateType;
  		mdCurrentValue = 0;
  		mbFirst = true;
  		miBlankValues = 0;
  	}
 
	///////////////////////////////////////////////////////////////////////////
  	/**
	 * Adds one row value to the running aggregate.
 	 * @param sNewValue
 	 */
 	public void calculateRunningValue(String sNewValue)
 	{
 		miMaxRows++;
 		if(miAggregateType == EXPR_SUM || miAggregateType == EXPR_MEAN)
 		{
 			if(sNewValue != null)
 			{
 				// Non-numeric text throws NumberFormatException from Double.valueOf, and null rows
 				// are skipped. For example, "2", null and "3" sum to 5.
 				Double newValue = Double.valueOf(sNewValue);
 				mdCurrentValue = mdCurrentValue + newValue.doubleValue();
 			}
 		}
 		else if(miAggregateType == EXPR_MIN)
 		{
 			if (sNewValue != null)
 			{
 				double value = Double.valueOf(sNewValue).doubleValue();
 				// The first non-null row seeds the value; null rows leave mbFirst set.
 				if(mbFirst || value < mdCurrentValue)
 				{
 					mdCurrentValue = value;
 				}
 			}
 		}
 		else if (miAggregateType == EXPR_MAX)
 		{
 			if (sNewValue != null)
 			{
 				double value = Double.valueOf(sNewValue).doubleValue();
 				if(mbFirst || value > mdCurrentValue)
 				{
 					mdCurrentValue = value;
 				}
 			}
 		}
 		else if (miAggregateType == EXPR_COUNT)
 		{
 			if(sNewValue != null)
 			{
 				if(sNewValue.length() == 0)
 				{
 					miBlankValues++;
 				}
 			}
 		}
 		// For example, a max over null, "-4" and "-9" gives -4, because the null row leaves
 		// mbFirst set for "-4".
 		if(sNewValue != null)
 		{
 			mbFirst = false; // not first time anymore
 		}
 	}
 	/**
	 * 
 	 * @return the final aggregate value
 	 */
 	public double getFinalAggregate()
 	{
 		if(miAggregateType == EXPR_MEAN)
 		{
 			// The divisor counts null rows too, so "2", "4" and null give 6 / 3 = 2. With no rows
 			// this is 0 / 0, which is NaN in double arithmetic.
 			mdCurrentValue = mdCurrentValue / (double)miMaxRows;
 		}
 		if(miAggregateType == EXPR_COUNT)
		{
			// Rows "a", "" and null give 3 - 1 = 2. Blank rows are subtracted, but null rows stay
			// counted.
			mdCurrentValue = (double) (miMaxRows - miBlankValues);
		}
 		// For EXPR_WHERE or an unknown type nothing is accumulated, so 0 is returned.
 		return mdCurrentValue;
 	}
	
}
