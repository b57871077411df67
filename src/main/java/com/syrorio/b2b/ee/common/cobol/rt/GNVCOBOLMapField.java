package com.syrorio.b2b.ee.common.cobol.rt;

import com.syrorio.b2b.rt.GNVStringUtil;

/**
 * Class GNVCOBOLMapField provides a map between each GNVCOBOLField and its corresponding GNVData node.
 */
public class GNVCOBOLMapField
{
	private GNVCOBOLHelperRecord mHelpRecord;		//current GNVCOBOLHelperRecord to work with
	private GNVCOBOLRecord mCOBOLRecord;				//first level GNVCOBOLRecord which is the current record
	private String msNamesAndIndexes[];				//array of string named, indexed as if the GNVCOBOLRecord
														//is the first level node and its children are the second
														 
	private int miLastIndex;								//it is the last special index (on an array) for the children array
	private StringBuffer msTemplate = null;			//it is the template to work with for edited fields	
	private GNVCOBOLField mField;						//the specific GNVCOBOLField to work with
    
	/**
	 * GNVCOBOLMapField constructor.
	 * @param parm1 is the current first level COBOLRecord.
	 * @param parm2 is the names array. It should be indexed as if the COBOLRecord parameter 
	 * is the first level node and the names array children is the second level.
	 * @param iLastIndex is the last special index (used on arrays)
	 * @param field is the GNVCOBOLField to work with.
	 */
	public GNVCOBOLMapField(GNVCOBOLRecord parm1, String[] parm2, int iLastIndex, GNVCOBOLField field)
	{
		super();
		mCOBOLRecord = parm1;
		mHelpRecord = mCOBOLRecord.getHelpRecord();
		msNamesAndIndexes = parm2;
		miLastIndex = iLastIndex;
		mField = field;
	}
	/**
		 * GNVCOBOLMapField constructor.
		 */
	public GNVCOBOLMapField(GNVCOBOLField field)
	{
		mField = field;
	}
    
	/**
	 * This function will return the value of field that has been mapped.  It will properly handle strings, numbers, arrays, etc
	 * by using GNVData.  
	 */
	public String toString()
	{
		//----------------------------------------------------------------
		// Get the value from GNVData
		//----------------------------------------------------------------
		Object obj = null;
		try
		{
			// -1 means no special index: the names array alone locates the node.
			if(miLastIndex != -1)
				obj = mHelpRecord.getRecord().getObject(msNamesAndIndexes, miLastIndex);				
			else
				obj = mHelpRecord.getRecord().getObject(msNamesAndIndexes);
		}
		catch(ArrayIndexOutOfBoundsException aie)
		{
			// An index outside the data yields null rather than an exception; callers must allow a
			// null value. A null obj still fails at toString.
			System.out.println("msNamesAndIndexes[0] = " + msNamesAndIndexes[0]);
			return null;
		}
        
		String value = obj.toString();

		//----------------------------------------------------------------
		// Strip off NULs
		//----------------------------------------------------------------
		int sPos = value.indexOf((char)0);						// returns the first occurrence (integer code) NUL
		// Everything from the first NUL on is dropped, so a value padded with NULs reads as its
		// text only.
		if (sPos >= 0)
			value = value.substring(0, sPos);
        
		String expPic = mField.getExpandedPicture();
		//----------------------------------------------------------------
		// Edit the value for pictures with 'P' characters
		//----------------------------------------------------------------
		if(expPic != null)
		{
			int pPos = expPic.indexOf("P");				// do we have 'P' characters?
			if ( pPos < 0 )										// no,
			{
					// Only pictures with 'P' are re-edited on read; other values are already
					// stored edited by setValue.
					return value;
			}
			else
				return buildNumEditedString(expPic, value);
		}
		else
			return value;
        
	}
    
	/**
	 * This function will determine the expandedPicture for a GnvCobolField and InsertInto the value correctly.  It takes
	 * the value you pass into it and will properly handle inserting the value.
	 */
	public void setValue(Object neuValue)
		throws GNVCobolException
	{
		String valStringOrig = GNVCOBOLField.convertObjectToString(neuValue);

		String valString = getEditedString( valStringOrig );

		//Strip off the '+' if a number
		if( isFieldNumeric(mField) )
		{
			if(mField.getDependentArray() != null)
			{
				// An empty value for a field that others depend on defaults to the maximum
				// occurrence count, so dependent arrays keep their full size.
				if(valString.equals(""))
					valString = Integer.toString(mField.getDependentArray().getMaxOccurs());	
			}
			else
				valString = valString.equals("") ? "0" : valString;

			// A leading '+' is removed from numeric values before storing; a '-' is kept.
			valString = (valString.startsWith("+") ? valString.substring(1) : valString);
		}
        
		try
		{
			if(miLastIndex != -1)
				mHelpRecord.getRecord().setObject(msNamesAndIndexes, miLastIndex, valString);				
			else
				mHelpRecord.getRecord().setObject(msNamesAndIndexes, valString);
		}	
		catch(ArrayIndexOutOfBoundsException aie)
		{
			//Depending on fields are allowed to insert beyond max of the array
			if(mField.getDependentArray() == null)
			{
				throw new GNVCobolException( "rtCobol000601", aie );
			}
			else
			{
				try
				{
					// For a depending field the store is retried without the index, and a second
					// out-of-range failure is ignored, so the value may not be stored at all.
					mHelpRecord.getRecord().setObject(msNamesAndIndexes, valString);
				}
				catch(ArrayIndexOutOfBoundsException excep)
				{
					//DO NOTHING
				}
			}
		}
		catch( Exception exc )
		{
			throw new GNVCobolException( "rtCobol000601", exc );
		}
       
	}  

	/**
	 * This function will determine if a GNVCOBOLField is numeric or not.
	 * @param field the field to check.
	 * @return true if the field is numeric; false if not.
	 */
	public static boolean isFieldNumeric( GNVCOBOLField field )
	{
		String pict = field.getPicture();
		int usage = field.getUsageType();
        
		if (pict == null || pict.equals(""))
		{
			// With no picture, only usage codes 3 and 4 count as numeric.
			if (usage != 3 && usage != 4)
				return false;
			else
				return true;
		}
		else
		{
			// Edited-picture checks come before the first-character test below, since an edited
			// picture may begin with any symbol.
			if ( field.isPictureAlphanumEdited( pict ) )				//-----------------------------------------
				return false;										// Alphanumeric picture
																	//-----------------------------------------
			if ( field.isPictureNumEdited( pict ) )
				return true;
		}

		if ( pict.substring( 0, 1 ).equalsIgnoreCase("9") ||			// is pictString numeric picture?
				 pict.substring( 0, 1 ).equalsIgnoreCase("Z") ||	//
				 pict.substring( 0, 1 ).equalsIgnoreCase("S") ||	//
				 pict.substring( 0, 1 ).equalsIgnoreCase("V") ||	//
				 pict.substring( 0, 1 ).equalsIgnoreCase("P") )		//
			return true;											//
		else														//
			return false;											//
	}
    
	public String[] getNamesArray()
	{
		return msNamesAndIndexes;
	}
    
	/**
	 * Parses an integer from a string, skipping a leading '+'. Decimal values are truncated;
	 * values that cannot be parsed as a double fall back to Integer.parseInt.
	 */
	public static int trueParseInt( String aString )
	{
		//----------------------------------------------------------------
		//	Skip leading '+'
		//----------------------------------------------------------------
		String aString2 = aString.startsWith("+") ? aString.substring(1) : aString;

		int myInt = 0;
		try
		{
			myInt = (new Double(aString2)).intValue();
		}
		catch (NumberFormatException bad)
		{
			myInt = Integer.parseInt(aString2);
		}

		return myInt;
	}

	public String getEditedString( String newStr )			
	{  

		String pict = mField.getExpandedPicture();
        
		if ( pict == null )
			return newStr;

		int pPos = pict.indexOf("P");								// do we have 'P' characters?
		// Pictures with 'P' are stored unedited and edited only when read in toString.
		if ( pPos >= 0 )												// yes,
			return newStr;												// no editing required.
        
		if ( mField.getPictureType() == 3 )						// numeric edited
			return buildNumEditedString( pict, newStr );
		else if ( mField.getPictureType() == 4 )					// alphanumeric edited
			return buildAlphanumEditedString( pict, newStr );
		else if ( mField.getPictureType() == 1 )					// numeric display
			return newStr;
		else
		{
			//Strip out quotes for ALPHANUMERIC
			return stripAlphanumString( newStr );
		}        
	}
    
	/**
	 * @return a String with the enclosing quotes removed
	 * @param  newStr a String that could have quotes at the beginning and end
	 */
	private String stripAlphanumString( String newStr )
	{
		if( newStr == null || newStr.length() == 0 )
			return newStr;
                 
		int len = newStr.length();
		if( newStr.charAt(0) == '"' && newStr.charAt(len-1) == '"' )
		{
			return newStr.substring(1, len-1);
		}
		else
		{
			return newStr;
		}    
	}

	/**
	 * Build the proper string to put into a numeric edited field
	 **/       
	private String buildNumEditedString( String pictString, String inputString )
	{
		final String ZERO_SUPRESS_SYM = "TZ*$+-";
		final String DIGITS_SUPRESS_SYM = "TZ*";
		final String DIGITS = "0123456789";
		
		mField.isSeparateCharacter();
		int beforeDecimalSuppress = 0;
		int beforeDecimalDigits = 0;
		int afterDecimalSuppress = 0;
		int afterDecimalDigits = 0;
		int decimalPos = 0;
        
        
		// Leading zeros are removed first so they are not counted as digits and do not take a
		// suppression position; they show as blanks or '*' instead.
		inputString = suppressLeadingZeros( inputString );
        
		//--------------------------------------//
		//	Initialization...								//
		//--------------------------------------//
		msTemplate = new StringBuffer( pictString );


		//--------------------------------------//
		//	Replace '9' with 'T'					   //
		//--------------------------------------//
		msTemplate = GNVStringUtil.replaceText( msTemplate, "9", "T" );
        
		//--------------------------------------//	
		//	Find decimal point (P, V or .)	   //
		//--------------------------------------//
		int pPos = pictString.indexOf('P');					
		int vPos = pictString.indexOf('V');

		if ( pPos >= 0 ) 
		{
			// A picture that starts with 'P' places all digits to the right of an assumed decimal
			// point, and finalizeTemplate adds a leading '.'; a 'P' elsewhere scales to the left,
			// so the point is put past the end of the template.
			if ( pPos == 0 )    // Insert a digital
				decimalPos = -1;
			else								// Make decimal position to the end of picture
				decimalPos = msTemplate.length();
		} 
		else 
		{
			if ( vPos >= 0 )			// Insert a decimal point
			{
				decimalPos = vPos;
				msTemplate.setCharAt( vPos, '.' );
			}
			else									// Find the decimal point, '.'
				decimalPos = pictString.indexOf('.');
		}
        
		// Decimal Position not found, set it to the end of template
		if ( decimalPos < 0 )	
			decimalPos = msTemplate.length();

		// 'P' positions are filled with '0' after the decimal position has been fixed, so they
		// never receive digits.
		msTemplate = GNVStringUtil.replaceText( msTemplate, "P", "0" );	
        
		//--------------------------------------//	
		//	Insert the sign...						   //
		//--------------------------------------//
		boolean negFlag = false;
		negFlag = isValueNegative( inputString );
		insertSign( negFlag );
        
		//--------------------------------------//
		//	Get the digits before the decimal...
		//  and after the decimal
		//--------------------------------------//
		int periodPos = inputString.indexOf('.');

		if ( periodPos < 0 )	
			periodPos = inputString.length();

		String beforeDecimalString = cutoutChars( msTemplate, 0, decimalPos );
		beforeDecimalSuppress = tallyMatchingChars ( beforeDecimalString, ZERO_SUPRESS_SYM );          

		// Count # of digits after decimal...
		if ( decimalPos < msTemplate.length() ) 
		{
			String afterDecimalString = cutoutChars( msTemplate, decimalPos+1 );
			afterDecimalSuppress = tallyMatchingChars ( afterDecimalString , DIGITS_SUPRESS_SYM );
		} 
		else
			afterDecimalSuppress = 0;

		// Count # of digits before decimal in inputString..
		beforeDecimalString = inputString.substring( 0, periodPos );
		beforeDecimalDigits = tallyMatchingChars( beforeDecimalString , DIGITS );

		// Count # of digits after decimal in inputString...
		if ( periodPos < inputString.length() ) 
		{
			String afterDecimalString = inputString.substring( periodPos+1 );
			afterDecimalDigits = tallyMatchingChars ( afterDecimalString , DIGITS ); 
		} 
		else
			afterDecimalDigits = 0;

		//--------------------------------------//
		//	Insert digits before decimal point
		//--------------------------------------//
		int insertNdx = decimalPos - 1;
	    for ( int k=0; k < beforeDecimalDigits; k++) 
	    {
	    	// Digits are taken from right to left from the units digit and placed leftward from
	    	// just before the point. When no position is left the loop stops, so surplus
	    	// high-order digits are dropped.
	    	if (insertSymbol( inputString.charAt(periodPos-1-k), ZERO_SUPRESS_SYM, insertNdx, 0 ) < 0 ) 
			{
		        break;
	    	}
	    }
	    
		//--------------------------------------//
		//	Insert digits after decimal point...
		//--------------------------------------//
		insertNdx = decimalPos + 1;
	    for ( int k=0; k < afterDecimalDigits; k++) 
	    {
	    	// Digits after the point are placed left to right; surplus low-order digits are
	    	// truncated, not rounded.
	    	if ( insertSymbol( inputString.charAt(periodPos+1+k), DIGITS_SUPRESS_SYM, insertNdx, 1 ) < 0 ) 
			{
        		break;
	    	}
	    }
	    
		//--------------------------------------//
		//	Clean the template up
		//--------------------------------------//
		finalizeTemplate();

		return msTemplate.toString();
	}

	/**
	 * Build the proper string taking into account "Alphanumeric Edited" fields
	 */
	private String buildAlphanumEditedString( String pictString, String newValue )			
	{ 
		final String ALPHANUM_EDIT_SYM = "AX9";	
		int afterDecimalSuppress = 0;
        
		//--------------------------------------//
		//	Initialization...								//
		//--------------------------------------//
		int insertNdx = -1;
		int pictureLength = pictString.length();
        
		msTemplate = new StringBuffer( pictString );
        
		//--------------------------------------//
		//	Replace B with a real space
		//--------------------------------------//
		msTemplate = GNVStringUtil.replaceText( msTemplate, "B", " " );

		// The count is computed but not used in the insertion below.
		afterDecimalSuppress = tallyMatchingChars ( pictString, ALPHANUM_EDIT_SYM );
        
		int newLen = newValue.length();
		for ( int k=0; k < newLen; k++) 
		{
			// Each character fills the next 'A', 'X' or '9' position to the right; other picture
			// symbols stay as insertion characters. Input longer than the positions is truncated.
			int nextNdx = insertSymbol( newValue.charAt(k), ALPHANUM_EDIT_SYM, insertNdx+1, 1 );	
			if ( nextNdx < 0 )
				break;
			insertNdx = nextNdx - 1;
		}
        
		//--------------------------------------//
		//	Replace remaining symbols after the inserted value
		//--------------------------------------//
		msTemplate = replaceText( msTemplate, "A", " ", insertNdx+1, pictureLength );  
		msTemplate = replaceText( msTemplate, "X", " ", insertNdx+1, pictureLength );   
		msTemplate = replaceText( msTemplate, "9", "0", insertNdx+1, pictureLength );  					

		return msTemplate.toString();
	}

	/**
	 * This utility will replace the expand the picture for a pic like 9(5) to 99999
	 */
	public static String expandGroupsInPic( String picIn )
	{
		StringBuffer newPic = new StringBuffer( picIn );
		boolean done = false;
		String aChar= "";
		int startInNeuPic = 0, startInOldPic = 0;
		int offsetChange = 0;

		if (picIn.length() == 0)
			return picIn;

		startInOldPic = 0;
		offsetChange = 0;

		do
		{
			// A '(' at index 0 has no character before it to repeat, so it is not treated as a
			// group and expansion stops.
			if ( (startInOldPic = picIn.indexOf("(", startInOldPic )) > 0 )
			{
				startInNeuPic = startInOldPic + offsetChange;
				int closeParen = picIn.indexOf(")", startInOldPic+1);

				aChar = picIn.substring( startInOldPic - 1, startInOldPic);

				// The count between the parentheses must be a plain integer, otherwise parseInt
				// throws NumberFormatException; a '(' with no ')' makes closeParen -1 and
				// substring throws.
				int spaces = Integer.parseInt( picIn.substring( startInOldPic + 1, closeParen) );
				// sliceItOut covers the repeated character, both parentheses and the count. For
				// "X(3)" that is 4 characters replaced by 3, so offsetChange falls by 1 to keep
				// later positions in newPic aligned with picIn.
				int sliceItOut = ( closeParen - startInOldPic) + 2;

				offsetChange += spaces - sliceItOut;

				String aRepentest = GNVStringUtil.repeatStr( aChar, spaces );

				newPic = new StringBuffer ( replaceChars( newPic, startInNeuPic-1, startInNeuPic+sliceItOut-1, aRepentest ));

				startInOldPic = closeParen + 1;
			}
			else
				done = true;
		}
		while (!done);
                
		return newPic.toString();
	}
    
	/**
	 * Returns true if the value contains a '-' or ends with "DB".
	 */
	private static boolean isValueNegative( String newValue ) 
	{
		newValue = newValue.trim();
        
		if(newValue.equals(""))
			newValue = "0";
        
		if ( newValue.indexOf('-') < 0			// negative if '-' OR
				 && !newValue.endsWith("DB") )	// if 'DB' is at end
			return false;							// The value is not negative
		else     
			return true;					
	}

	/**
	 *  Returns the total # of characters of aString that are among the aSymbol characters.
	 *  A trailing '+' is not counted unless it follows another '+'.
	 *
	 *  @param aString
	 *  @param aSymbol
	 **/
	private int tallyMatchingChars ( String aString, String aSymbol )
	{
		// toCharArray runs before the null check below, so a null aString throws here rather than
		// returning 0.
		char[] sArray = aString.toCharArray();
		int totalCount = 0;
        
		int i = sArray.length;

		if (aString == null || aString.equals("") || (aSymbol == null || aSymbol.equals("")))
			return totalCount;

		// The last character is checked apart from the rest: a trailing '+' counts only when the
		// character before it is also '+', so a lone trailing sign symbol is not taken as a digit
		// position. A one-character string makes sArray[i-2] throw when that character is '+'.
		if ( sArray[i-1] != '+' || sArray[i-2] == '+' ) 
			if (aSymbol.indexOf(sArray[i-1]) >= 0) 
				totalCount++;
        
		for (int k =0; k < i-1; k++)
			if (aSymbol.indexOf(sArray[k]) >= 0) 
				totalCount++;
        
		return totalCount;
	}

	/**
	 * Puts ch at the first template position, starting at pos, that holds one of the symbols.
	 * Searches to the left when dir is 0, otherwise to the right.
	 *@param ch
	 *@param symbols
	 *@param pos
	 *@param dir
	 *@return the next position to search from, or -1 if no symbol was found
	 **/
	private int insertSymbol( char ch, String symbols, int pos, int dir )
	{
		int finalResultPosition = 0;
		int i = 0;  
		boolean found = false;   
        
		// msTemplate.equals("") compares a StringBuffer with a String and is never true; an empty
		// template simply finds no position and returns -1.
		if ( msTemplate == null || msTemplate.equals("") || (symbols == null || symbols.equals("")))
			return -1;

		if ( dir == 0 ) 
		{
			for ( i = pos; i >= 0; i--) 
			{
				if ( symbols.indexOf( cutoutChars( msTemplate, i, i+1) ) >= 0 ) 
				{     
					msTemplate.setCharAt( i, ch );
					found = true;
					// The returned position moves one step in the search direction; callers in
					// buildNumEditedString ignore it and search again from the same start, which
					// works because filled positions no longer match a symbol.
					finalResultPosition = i-1;
					break;
				}
			}
		} 
		else 
		{
			for ( i = pos; i < msTemplate.length(); i++) 
			{
				if ( symbols.indexOf( cutoutChars( msTemplate, i, i+1) ) >= 0 ) 
				{
					msTemplate.setCharAt( i, ch );
					found = true;
					finalResultPosition = i+1;
					break;
				}
			}
		}
        
		if (found == false)
			finalResultPosition = -1;

		return finalResultPosition;
	}

	/**
	 * Puts the sign of the value into the template.
	 */
	private void insertSign( boolean negFlag ) 
	{
		int i = msTemplate.length();
        
		String aSign   = null;
		String template = msTemplate.toString();
		
		int ndx;

		if ( template == null || template.equals("") )
			return;

		// The sign must be placed before digits are inserted, because it decides which '+' or '-'
		// symbols remain digit positions ('Z') and which become the single sign position.
		if ( template.indexOf("DB") == i - 2 ) 
			aSign = negFlag ? "DB" : "  ";
		else if ( template.indexOf("CR") == i - 2 ) 
			aSign = negFlag ? "CR" : "  ";

		if ( aSign != null )
		{
			msTemplate = new StringBuffer( replaceChars( msTemplate, i - 2, i, aSign ) );
			return;
		}

		// M and L stand for '-' and '+' until finalizeTemplate, so a sign put in here is not taken
		// as a floating '-' or '+' symbol during digit insertion.
		String newSign = negFlag ? "M" : "L";

		// Single trailing sign: replace it with the sign placeholder
		if ( ( template.charAt(i-1) == '+' || template.charAt(i-1) == '-' ) 
				 && template.charAt(i-2) != '+' && template.charAt(i-2) != '-' ) 
		{
			msTemplate = new StringBuffer( replaceChars( msTemplate, i - 1, i, newSign ) );
			return;
		}

		ndx = template.indexOf("+");
        
		if ( ndx >= 0) 
		{     // Plus sign found
			if ( negFlag ) 
				msTemplate.setCharAt(ndx,'-');
			else
				msTemplate.setCharAt(ndx,' ');

			// Only the first '+' keeps the sign; the rest of a floating string becomes
			// zero-suppression positions that the digits can fill.
			msTemplate = replaceText( msTemplate, "+", "Z", ndx+1, i );
			return;
		}
        
		ndx = template.indexOf("-");

		if ( ndx >= 0 ) 
		{     // Minus sign found
			if ( negFlag ) 
				msTemplate.setCharAt( ndx,'-');
			else
				msTemplate.setCharAt( ndx,' ');

			msTemplate = replaceText( msTemplate, "-", "Z", ndx+1, i);
			return;
		}
	}


	/**
	 * Turns the template placeholders into the final edited string.
	 */
	private void finalizeTemplate()
	{
		int i, k, numfields;
        
		i = msTemplate.length();
        
		//--------------------------------------//
		//	Replace old BLANKS with real spaces
		//--------------------------------------//
		if ( msTemplate.charAt(i-2) == 'D' && msTemplate.charAt(i-1) == 'B' )
			msTemplate = replaceText( msTemplate, "B", " ", 0, i-2 );
		else                
			msTemplate = GNVStringUtil.replaceText( msTemplate, "B", " " );
        
		//--------------------------------------//
		//	Replace T with 0           	         //
		//--------------------------------------//
		msTemplate = GNVStringUtil.replaceText( msTemplate, "T", "0" );

		//--------------------------------------//
		//	Replace Z with spaces	            //
		//--------------------------------------//
		msTemplate = GNVStringUtil.replaceText( msTemplate, "Z", " " );
        
		//--------------------------------------//
		//	Replace M with '-' L with '+'	         //
		//--------------------------------------//
		msTemplate = GNVStringUtil.replaceText( msTemplate, "M", "-" );
		msTemplate = GNVStringUtil.replaceText( msTemplate, "L", "+" );

		//--------------------------------------//
		//	Find the leftmost string position      //
		//--------------------------------------//
		k = leftmostDigitPos();

		// k > 0 means some floating or suppression symbols precede the first digit or '.'. Unused
		// floating '$' or '-' positions are removed and padded on the left so the symbol sits next
		// to the first digit; for example "$$$9" with value 5 becomes "  $5".
		if ( k > 0 )
		{
			//--------------------------------------//
			//	Is there any digital in the string...
			//--------------------------------------//
			int pos;
			String firstX = cutoutChars(msTemplate, 0, k);  			
            
			if ( (pos = firstX.lastIndexOf('$')) >= 0 && pos < k) 
			{
				numfields = k - pos - 1;
				if ( numfields > 0 )
				{
					msTemplate = new StringBuffer(removeChars( msTemplate, pos + 1, k));
					msTemplate.insert( 0, GNVStringUtil.repeatStr( " ", numfields) );
				}
				k -= 1;			// Eliminate the $
				firstX = cutoutChars( msTemplate, 0, k );  	
			} 

			if ((pos = firstX.lastIndexOf('-')) >= 0 ) 
			{
				numfields = k - pos - 1;
				if ( numfields > 0 )
				{
					msTemplate = new StringBuffer(removeChars( msTemplate, pos + 1, k));
					msTemplate.insert( 0, GNVStringUtil.repeatStr( " ", numfields) );
				}
				k -= 1;			// Eliminate the -
				firstX = cutoutChars( msTemplate, 0, k );   		
			} 
			
			if ( (pos = firstX.lastIndexOf('-')) >= 0 ) 
				msTemplate = new StringBuffer(replaceChars( msTemplate, 0, pos+1, GNVStringUtil.repeatStr( " ", pos+1 ) ));
			else if ((pos = firstX.lastIndexOf('$')) >= 0 ) 
				msTemplate = new StringBuffer(replaceChars( msTemplate, 0, pos+1, GNVStringUtil.repeatStr( " ", pos+1 ) ));
			else if ((pos = firstX.lastIndexOf(' ')) > 0) 
				msTemplate = new StringBuffer(replaceChars( msTemplate, 0, pos, GNVStringUtil.repeatStr( " ", pos) ));
                
			if ((pos = firstX.lastIndexOf('*')) > 0) 
				msTemplate = replaceText( msTemplate, ",", "*", 0, pos );
		} 
        
		//--------------------------------------//
		//	This is not a float, eliminate $ - sign...
		//--------------------------------------//
	    else if (k < 0) 
		{
			msTemplate = GNVStringUtil.replaceText( msTemplate, "$", " " );
			msTemplate = GNVStringUtil.replaceText( msTemplate, "-", " " );
			msTemplate = GNVStringUtil.replaceText( msTemplate, ",", " " );
			msTemplate = GNVStringUtil.replaceText( msTemplate, ".", " " );
		}

		//--------------------------------------//
		//	Get rid of the commas in string part...
		//--------------------------------------//
		k = leftmostDigitPos();
        
		if ( k > 0) 
		{
			int ndx = cutoutChars( msTemplate, 0, k ).indexOf('*');
         
			if (ndx >= 0)
				msTemplate = replaceText( msTemplate, ",", "*", 0, k );
			else
				msTemplate = replaceText( msTemplate, ",", " ", 0, k );
		}
        
		//-----------------------------------------------//
		// Get rid of '*'s if there is a period 
		// in the modified item.
		//-----------------------------------------------//
		if ((numfields = msTemplate.toString().indexOf('.')) >= 0)   
			msTemplate = replaceText( msTemplate, "*", "0", numfields, i );
        
		//----------------------------------------
		// Add the leading decimal point for P-numerics
		//----------------------------------------
		if (mField.getExpandedPicture().charAt(0) == 'P')
		{
			msTemplate.insert(0, '.');
		}
	}

	/**
	 * Returns the position of the first digit or '.' in the template, or -1 if there is none.
	 */
	private int leftmostDigitPos()
	{
		int pos = 0;
		char ch;
        
		if ( msTemplate == null || msTemplate.equals("") )
			return -1;
        
		while ( pos < msTemplate.length() ) 
		{
			ch = msTemplate.charAt(pos);
			if ( (ch >= '0' && ch <= '9')|| ch == '.' )
				return pos;
           
			pos++;
		}
        
		return -1;
	}

	/**
	 * Removes leading zeros from the value, keeping a single "0" if no other digit follows them.
	 */
	private String suppressLeadingZeros( String value ) 
	{
        
		if (value == null || value.equals(""))
			return value;
        
		StringBuffer fixed = new StringBuffer();
		int end = -1;
		int firstDigitPos = -1;
			for ( int k = 0; k < value.length(); k++) 
		{
			char ch = value.charAt(k);
			// Any digit 1-9 or a '.' ends the scan. For "00.5" the loop stops at index 2 with end
			// 0, giving "" + ".5" = ".5"; for "000" no stop is found and the result is "" + "0" =
			// "0".
			if ( (ch > '0' && ch <= '9') || ch == '.')
			{
				firstDigitPos = k;
				break;
		}
		else if ( ch == '0' && end < 0 && firstDigitPos < 0) 
			end = k;
		}
        
		if (end >= 0) 
		{
			fixed.append( value.substring( 0, end ) );
			if ( firstDigitPos >= 0 )
				fixed.append( value.substring(firstDigitPos) );
			else      
				fixed.append( "0" );
		} 
		else
			return value;   			

		return fixed.toString();  
	}


    /**
     * Replaces every occurrence of subFrom with subTo between the start and end indeces.
	 */
	public static StringBuffer replaceText( StringBuffer srcString, String subFrom, String subTo, int start, int end )
	{
		StringBuffer newString;
		StringBuffer firstPart = new StringBuffer( cutoutChars( srcString, 0, start ) );
		String secondPart = cutoutChars( srcString, start, end ); 
		StringBuffer lastPart = new StringBuffer( cutoutChars( srcString, end ) );
		boolean more = true;
		int start1 = 0, origStart = 0;
		// subFromLen is read before the empty checks, so a null subFrom throws here; the
		// cutoutChars calls above also run first, so an out-of-range start or end throws
		// StringIndexOutOfBoundsException before the range check below can return srcString.
		int subFromLen = subFrom.length();
		int strLen = srcString.length();

		if ( strLen == 0 || subFromLen == 0 ) 
			return srcString;
		else if ( start < 0 || start >= strLen || end < 0 || end > strLen || start > end )
			return srcString;

		newString = new StringBuffer( firstPart );
		do
		{
			if ( (start1 = secondPart.indexOf( subFrom, start1 )) >= 0 )
			{
				newString.append( secondPart.substring( origStart, start1 ) );
				newString.append( subTo );
				origStart = start1 = start1 + subFromLen;
			}
			else
				more = false;
        
		}
		while (more);

		newString.append( secondPart.substring( origStart ) );      
		newString.append( lastPart.toString() );
        
		return newString;
	}

	/**
	 * Removes a group of characters between the starting and end indeces
	 */
	public static String removeChars( StringBuffer theString, int start, int end )
	{
		return replaceChars( theString, start, end, "" );
	}
    
	/**
	 * Removes a group of characters after the starting index
	 */
	public static String removeChars( StringBuffer theString, int start )
	{
		return replaceChars( theString, start, theString.length(), "" );
	}
    
	/**
	 * Replaces the characters between the starting and end indeces with newValue
	 */
	public static String replaceChars( StringBuffer theString, int start, int end, String newValue )
	{
		StringBuffer newString = new StringBuffer( theString.substring( 0, start ) );
        
		newString.append( newValue );
        
		newString.append( theString.substring( end ) );
        
		return newString.toString();
	}

	/**
	 * Returns the characters between the starting and end indeces
	 */
	public static String cutoutChars( StringBuffer theString, int start, int end )
	{
		String tempString = new String(theString);
		return tempString.substring( start, end );
	}

	/**
	 * Returns the characters after the starting index
	 */
	public static String cutoutChars( StringBuffer theString, int start )
	{
		String tempString = new String(theString);
		return tempString.substring( start );
	}
    
}
