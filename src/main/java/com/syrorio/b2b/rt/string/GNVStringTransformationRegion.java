/*
 * Extracts a region of a source string and optionally rewrites it through an expression. The
 * region can be a fixed constant, a span given by offset and length, or a span found by counting
 * matches of start and end delimiter strings. getTransformationCoordinates turns these settings
 * into a pair of bounds, and executeTransformation cuts the substring and, if an expression is
 * set, has the GNVXObject evaluate it. The same settings are read from and written to DOM
 * sub-elements, and getScript emits equivalent script text that calls helper functions.
 */
package com.syrorio.b2b.rt.string;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;

import java.awt.Point;

import org.w3c.dom.Element;

public class GNVStringTransformationRegion extends GNVBase implements Cloneable
{
    //
    // members
    //

    private String msStart = null;
    /**
     * Sign picks the search direction. A positive n takes the nth forward match of msStart. Zero
     * performs no search and leaves the start at the source length. A negative n searches
     * backwards with lastIndexOf n times.
     */
    private int miStartOccurrence = 0;
    /**
     * Added to the found start position, or used as the absolute start when no start string is
     * set.
     */
    private int miOffset = 0;
    /**
     * When positive and no end string applies, the end becomes start plus this length; zero or
     * less extends the region to the end of the source.
     */
    private int miLength = 0;
    private String msEnd = null;
    private int miEndOccurrence = 0;
    /**
     * When non-null it replaces any extraction: executeTransformation returns it as is and
     * getTransformationCoordinates returns null.
     */
    private String msConstant = null;
    /**
     * Expression text in which ssRegionExpression is replaced by the extracted text before
     * evaluation.
     */
    private String msFunction = null;
    
    /**
     * Placeholder shared by executeTransformation, getScript and the script-function accessors.
     */
    public static String ssRegionExpression = "%r";


    //
    // constructor
    //

	public GNVStringTransformationRegion()
	{
		super();
	} // GNVStringTransformationRegion

	public GNVStringTransformationRegion(String xpnsConstant)
	{
		super();

		msConstant = xpnsConstant;

	} // GNVStringTransformationRegion


	/**
	 * The constant stays null, so instances built here always extract by delimiters or by offset
	 * and length.
	 */
	public GNVStringTransformationRegion(String xpnsStart, int xpniStartOccurrence, int xpniOffset, int xpniLength, String xpnsEnd, int xpniEndOccurrence, String xpnsExpression)
	{
		super();


		msStart = xpnsStart;
		miStartOccurrence = xpniStartOccurrence;
		miOffset = xpniOffset;
		miLength = xpniLength;
		msEnd = xpnsEnd;
		miEndOccurrence = xpniEndOccurrence;
		msFunction = xpnsExpression;

	} // GNVStringTransformationRegion

	public GNVStringTransformationRegion(Element xpeDef)
	{
		super();

		// Sub-element names mirror those written by writeToDOM, so a written region reads back
		// with the same settings.
		setStart(getSubElementString(xpeDef, "XRSTART", null));
		setStartOccurrence(getSubElementInt(xpeDef, "XRSTARTCOUNT"));
		setEnd(getSubElementString(xpeDef, "XREND", null));
		setEndOccurrence(getSubElementInt(xpeDef, "XRENDCOUNT"));
		setOffset(getSubElementInt(xpeDef, "XROFFSET"));
		setLength(getSubElementInt(xpeDef, "XRLENGTH"));
		setFunction(getSubElementString(xpeDef, "XRFUNC", null));

		setConstant(getSubElementString(xpeDef, "XRCONST", null));

	} // GNVStringTransformationRegion


    public Element writeToDOM(Element xpeElement)
    {
		// Counts are written only together with their delimiter string, so a region without one
		// stores no count for it.
		if (getStart() != null)
		{
			createSubElement(xpeElement, "XRSTART", getStart());
			createSubElement(xpeElement, "XRSTARTCOUNT", Integer.toString(getStartOccurrence()));
		}
		if (getEnd() != null)
		{
			createSubElement(xpeElement, "XREND", getEnd());
			createSubElement(xpeElement, "XRENDCOUNT", Integer.toString(getEndOccurrence()));
		}
		
		createSubElement(xpeElement, "XROFFSET", Integer.toString(getOffset()));
		createSubElement(xpeElement, "XRLENGTH", Integer.toString(getLength()));
		if(getFunction() != null)
			createSubElement(xpeElement, "XRFUNC", getFunction());
		if (getConstant() != null)
		{
			createSubElement(xpeElement, "XRCONST", getConstant());
		}
		
		// Returns null, not the element, so callers must keep their own reference to xpeElement.
		return null;
    } // writeToDOM
    
    
    public String executeTransformation(GNVXObject xpoXObject, String xpsSource) throws GNVException
    {
    	String zsResult;
    	
    	// A constant short-circuits everything, including the function.
    	zsResult = getConstant();
    	
    	if(zsResult == null)
    	{
	    	Point zpTransformationCoordinates = getTransformationCoordinates(xpsSource);
	    	if(zpTransformationCoordinates != null)
	    	{
	    		// x must be a valid index. A y past the end, such as the length+1 produced by an
	    		// end occurrence of 0, yields the whole source.
	    		if(zpTransformationCoordinates.x >= 0 && zpTransformationCoordinates.x < xpsSource.length())
	    		{
		    		if(zpTransformationCoordinates.y >= 0 && zpTransformationCoordinates.y <= xpsSource.length())
		    		{
		    			// Equal bounds skip the substring call.
		    			if(zpTransformationCoordinates.x != zpTransformationCoordinates.y)
		    			{
			    			zsResult = xpsSource.substring(zpTransformationCoordinates.x, zpTransformationCoordinates.y);
		    			}
		    		}
		    		else if(zpTransformationCoordinates.y > xpsSource.length())
		    		{
		    			zsResult = xpsSource;
		    		}
		    		else
		    		{
		    			zsResult = "";
		    		}
	    		}
	    		else
	    		{
	    			zsResult = "";
	    		}
	    	}
	    	else
	    	{
	    		zsResult = "";
	    	}
	    	
	    	if(getFunction() != null)
	    	{
	    		StringBuffer zsbFunction = new StringBuffer(getFunction());
	    		// The raw text is formatted for the expression language before it is spliced into
	    		// the function and evaluated by the caller's object.
	    		zsResult = GNVXObject.formatStringForExpr(zsResult);
	
				zsResult = GNVStringUtil.replaceText(zsbFunction, ssRegionExpression, zsResult).toString();
	
				zsResult = xpoXObject.evaluateExpression(zsResult);
	    	}
    	}		
    	return zsResult;
    } // executeTransformation
    
	
	public Point getTransformationCoordinates(String xpsSourceString)
	{
		int zaStart = -1;
		int zaEnd = -1;
		int zaOffset = 0;
		
		if(getConstant() != null)
		{
			return null;
		}
		
		if(getStart() != null)
		{
			if(getStartOccurrence() > 0)
			{
				// Forward search leaves zaStart one past each match. Example: "a=b;c" with start
				// "=" and occurrence 1 gives indexOf 1, so zaStart becomes 2, just after the
				// delimiter. A failed search sets -1 and ends the loop.
				zaStart = 0;
				for(int i=0; i < getStartOccurrence() && zaStart >= 0; i++)
				{
					zaStart = xpsSourceString.indexOf(getStart(), zaStart);
					if(zaStart >= 0)
						zaStart++;
				}		
			}
			else
			{
				// Backward search starts at the length and steps one left after each match, so the
				// next lastIndexOf finds an earlier one. Example: "a=b=c" with occurrence -1
				// matches at 3 and leaves zaStart 2.
				zaStart = xpsSourceString.length();
				for(int i=0; i > getStartOccurrence() && zaStart >= 0; i--)
				{
					zaStart = xpsSourceString.lastIndexOf(getStart(), zaStart);
					if(zaStart > 0)
						zaStart--;
				}		
			}
			
			if(zaStart >= 0)
			{
				// The offset is applied only on success, so -1 survives to skip the end search
				// below.
				zaStart += getOffset();
			}
		}
		else
		{
			zaStart = getOffset();
			
		}
		
		// The end is searched only when the start was found or no start string was requested.
		if((getStart() == null || zaStart >= 0) && getEnd() != null)
		{
			if(getEndOccurrence() > 0)
			{
				zaEnd = 0;
				for(int i=0; i < getEndOccurrence() && zaEnd >= 0; i++)
				{
					zaEnd = xpsSourceString.indexOf(getEnd(), zaEnd);
					if(zaEnd >= 0)
						zaEnd++;
				}
			}
			else
			{
				zaEnd = xpsSourceString.length();
				for(int i=0; i > getEndOccurrence() && zaEnd >= 0; i--)
				{
					zaEnd = xpsSourceString.lastIndexOf(getEnd(), zaEnd);
					if(zaEnd > 0)
						zaEnd--;
				}		
			}
			
			if(zaEnd >= 0)
			{
				if(getEndOccurrence() > 0)
					zaEnd--;
				else
					zaEnd++;
			}		
			
			// Example: with no start string, offset 1 and an end found at 3, zaStart becomes 4.
			if(getStart() == null && getLength() > 0)
				zaStart += zaEnd;
		}
		else
		{
			// Also reached when the start string was not found, in which case zaStart is -1 here.
			if(getLength() > 0)
				zaEnd = zaStart + getLength();
			else
				zaEnd = xpsSourceString.length();
		}
		
		// swap the bounds if the end lies before the start
		if(zaEnd < zaStart)
		{
			// Example: start 5 and end 2 become start 3 and end 6, both shifted one right.
			zaOffset = zaEnd;
			zaEnd = zaStart + 1;
			zaStart = zaOffset + 1;
		}
		
		return new Point(zaStart, zaEnd);
		
	} // getTransformationCoordinates
    
    
	public String getScript(String xpsIndent, String xpsInputString, String xpsOutputString)
	{
		
		StringBuffer zsbScript = new StringBuffer();

		// The generated if guards only the next statement, which is why a function's extra
		// statements get braces below.
		if(getConstant() == null)
		{
			String zsMinimumLength = null;

			// For a fixed span, the minimum is offset plus length, so the generated substring
			// stays in range. Example: offset 2 and length 3 give ">= 5".
			if(getStart() == null && getEnd() == null)
				zsMinimumLength = Integer.toString(getOffset() + getLength());
			else
				zsMinimumLength = Integer.toString(xpsInputString.length());
			
			zsbScript.append("if(");
			zsbScript.append(xpsInputString);
			zsbScript.append(".length");
			zsbScript.append(" >= ");
			zsbScript.append(zsMinimumLength).append(")\n");
		}

		if(getConstant() == null && getFunction() != null)
		{
			zsbScript.append(xpsIndent);
			zsbScript.append("{\n");
			xpsIndent += "   ";
		}
		else
		{
			// The indent is deepened in both branches so the assignment sits under the if.
			xpsIndent += "   ";
		}
		
		zsbScript.append(xpsIndent);
		zsbScript.append(xpsOutputString).append(" += ");
		
		if(getConstant() != null)
		{
			zsbScript.append("\"");
			zsbScript.append(getConstant());
			zsbScript.append("\";\n");
		}
		else
		{
			// The helper is chosen by which delimiters are set. ExtractStringBetween receives no
			// offset or length, and ExtractStringTo receives no offset.
			if(getStart() == null && getEnd() == null)
			{
				zsbScript.append(xpsInputString);
				zsbScript.append(".substring(");
				zsbScript.append(Integer.toString(getOffset()));  
				zsbScript.append(", ");  
				zsbScript.append(Integer.toString(getOffset() + getLength())); 
				zsbScript.append(");");
				zsbScript.append("\n");
			} 
			else if(getStart() != null && getEnd() != null)
			{
				zsbScript.append("ExtractStringBetween(");  
				zsbScript.append(xpsInputString);
				zsbScript.append(", \""); 
				zsbScript.append(getStart()); 
				zsbScript.append("\", ");
				zsbScript.append(Integer.toString(getStartOccurrence()));
				zsbScript.append(", \""); 
				zsbScript.append(getEnd()); 
				zsbScript.append("\", ");
				zsbScript.append(Integer.toString(getEndOccurrence())); 
				zsbScript.append(");"); 
				zsbScript.append("\n");
			}
			else if(getStart() != null)
			{
				zsbScript.append("ExtractStringFrom(");  
				zsbScript.append(xpsInputString);
				zsbScript.append(", \""); 
				zsbScript.append(getStart()); 
				zsbScript.append("\", ");
				zsbScript.append(Integer.toString(getStartOccurrence()));
				zsbScript.append(", "); 
				zsbScript.append(Integer.toString(getOffset()));  
				zsbScript.append(", ");  
				zsbScript.append(Integer.toString(getLength())); 
				zsbScript.append(");"); 
				zsbScript.append("\n");
			}
			else if(getEnd() != null)
			{
				zsbScript.append("ExtractStringTo(");  
				zsbScript.append(xpsInputString);
				zsbScript.append(", \""); 
				zsbScript.append(getEnd()); 
				zsbScript.append("\", ");
				zsbScript.append(Integer.toString(getEndOccurrence())); 
				zsbScript.append(");"); 
				zsbScript.append("\n");
			}
			
			
			// The buffer is rebuilt so that the replaceText, formatStringForExpr and
			// evaluateExpression statements, which mirror executeTransformation, land before the
			// closing brace.
			if(getFunction() != null)
			{
				StringBuffer zsbTemp = new StringBuffer();
				zsbTemp.append(zsbScript.toString());
				zsbTemp.append("\n");
				
				zsbTemp.append(xpsIndent);
				zsbTemp.append(xpsOutputString);
				zsbTemp.append(" = Packages.com.syrorio.b2b.rt.GNVStringUtil.replaceText(");
				zsbTemp.append("'");
				zsbTemp.append(getFunction());
				zsbTemp.append("'");
				zsbTemp.append(", ");
				zsbTemp.append("'" + ssRegionExpression + "'");
				zsbTemp.append(", Packages.com.syrorio.b2b.rt.GNVXObject.formatStringForExpr(");
				
				zsbTemp.append(xpsOutputString);
				zsbTemp.append("));");
				zsbTemp.append("\n");
					
				zsbTemp.append(xpsOutputString);
				zsbTemp.append(" = ");
					
				zsbTemp.append("theComponent.getComponent().evaluateExpression(");
				zsbTemp.append(xpsOutputString);
				zsbTemp.append(");\n");
				
				zsbTemp.append(xpsIndent);
				zsbTemp.append("}\n");

				zsbScript = zsbTemp;
			}
		}

		return zsbScript.toString();
	} // getScript
	

    //
    // property access methods
    //


    public String getStart() 
    {
        return msStart;
    }

    /**
     * Sets the start string of the region.
     * @param xpsStart The new start string.
     */
    public void setStart(String xpsStart) 
    {
        this.msStart = xpsStart;
    }

    /**
     * Gets the start occurrence property (int) value.
     * @return The start occurrence property value.
     */
    public int getStartOccurrence()
    {
        return miStartOccurrence;
    }

    /**
     * Sets the start occurrence property (int) value.
     * @param xpiStartOccurence The new value of the property.
     */
    public void setStartOccurrence(int xpiStartOccurence)
    {
        miStartOccurrence = xpiStartOccurence;
    }


    /**
     * Gets the offset property (int) value.
     * @return The offset property value.
     */
    public int getOffset()
    {
        return miOffset;
    }

    /**
     * Sets the offset property (int) value.
     * @param xpiOffset The new value of the property.
     */
    public void setOffset(int xpiOffset)
    {
        miOffset = xpiOffset;
    }

    /**
     * Gets the length property (int) value.
     * @return The length property value.
     */
    public int getLength()
    {
        return miLength;
    }

    /**
     * Sets the length property (int) value.
     * @param xpiLength The new value of the property.
     */
    public void setLength(int xpiLength)
    {
        miLength = xpiLength;
    }

    /**
     * Gets the end string of the region.
     * @return The end string.
     */
    public String getEnd() 
    {
        return msEnd;
    }

    /**
     * Sets the end string of the region.
     * @param xpsEnd The new end string.
     */
    public void setEnd(String xpsEnd) 
    {
        this.msEnd = xpsEnd;
    }

    /**
     * Gets the end occurrence property (int) value.
     * @return The end occurrence property value.
     */
    public int getEndOccurrence()
    {
        return miEndOccurrence;
    }

    /**
     * Sets the end occurrence property (int) value.
     * @param xpiEndOccurence The new value of the property.
     */
    public void setEndOccurrence(int xpiEndOccurence)
    {
        miEndOccurrence = xpiEndOccurence;
    }


    /**
     * Gets the constant value of the region.
     * @return The constant value.
     */
    public String getConstant() 
    {
        return msConstant;
    }

    /**
     * Sets the constant value of the region.
     * @param xpsReplacement The new constant value.
     */
    public void setConstant(String xpsReplacement)
    {
        this.msConstant = xpsReplacement;
    }

    
	/**
	 * A null function maps back to the bare placeholder, meaning the region passes through
	 * unchanged.
	 */
	public String getScriptFunction() 
	{
		String zsResult = msFunction;
		
		if(zsResult == null)
			zsResult = ssRegionExpression; 
		
		return zsResult;
	} // getScriptFunction
	

	public void setScriptFunction(String xpsFunction) 
	{
		// A bare placeholder, matched ignoring case, is stored as null so executeTransformation
		// skips evaluation. setFunction stores its argument unchanged.
		if(xpsFunction != null && xpsFunction.equalsIgnoreCase(ssRegionExpression))
		{
			xpsFunction = null;
		}
		msFunction = xpsFunction;
	} // setScriptFunction
	

    public String getFunction()
    {
        return msFunction;
    }


    public void setFunction(String xpnsExpression)
    {
		msFunction = xpnsExpression;
    }

} // GNVStringTransformationRegion
