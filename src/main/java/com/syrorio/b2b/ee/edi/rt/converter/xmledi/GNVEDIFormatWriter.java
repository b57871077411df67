/*
 * Serialises an XML tree of EDI segments, data element groups and data elements into delimited EDI
 * text, checking values along the way. write first runs matchFieldLengthRecursive over the whole
 * tree, which pads, cuts or rejects each data element value in place. It then walks the tree
 * depth-first with getNextElement. When getNextElement climbs out of an element it sets
 * mbAscending, and write answers by emitting that element's delimiter before moving on, so group
 * and segment terminators follow their last child. Each segment entry rebuilds the delimiter list
 * that escape uses for that segment's variable-length values, and isLastValidElement lets trailing
 * empty elements drop out together with their delimiters.
 */
package com.syrorio.b2b.ee.edi.rt.converter.xmledi;

import com.syrorio.b2b.ee.edi.rt.GNVEDIParserException;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDILogicalTester;
import com.syrorio.b2b.ee.edi.rt.converter.Tags;
import com.syrorio.b2b.rt.GNVXMLDocument;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVEDIFormatWriter extends BufferedWriter {

	/**
	 * Root of the tree being written. write sets it before anything else; it bounds
	 * getNextElement's climb and supplies the document for text nodes that
	 * matchFieldLengthRecursive creates.
	 */
	protected Element moTree = null;
    protected String msEscChar = "?";
    /**
     * Charset name taken from the root's charset attribute. When it is empty, field lengths are
     * counted in chars instead of encoded bytes.
     */
    protected String msCharset = null;
    /**
     * Distinct non-empty delimiters found in the current segment, rebuilt at each segment start
     * and consumed by escape.
     */
    protected Vector mvUsedDelimiterInSegment = new Vector();
	protected boolean mbDebug = false;
	boolean mbPadAlphanumeric = false;
	boolean mbPadNumeric = false;
	boolean mbApplyNumericFormat = false;
	/**
	 * Set by getNextElement when it returns a parent after passing that parent's last child.
	 * write's inner loop clears it and writes the parent's delimiter.
	 */
	private boolean mbAscending = false;

	public GNVEDIFormatWriter(Writer writer) throws FileNotFoundException {
		super(writer);
	}

	public void setDebug(boolean pbDebug) {
		mbDebug = pbDebug;
	}

	public void setPadAlphanumeric(boolean pbPadAlphanumeric) {
		mbPadAlphanumeric = pbPadAlphanumeric;
	}

	public void setPadNumeric(boolean pbPadNumeric) {
		mbPadNumeric = pbPadNumeric;
	}

	public void setApplyNumericFormat(boolean pbApplyNumericFormat) {
		mbApplyNumericFormat = pbApplyNumericFormat;
	}

    /**
     * Output goes into the BufferedWriter buffer, so the caller has to flush or close before the
     * text reaches the underlying writer.
     */
    public void write(Element loTree) throws IOException, GNVEDIParserXMLEDIException
    {
        Element loCurElement = null;


        // save some global values
        moTree = loTree;
        msCharset = loTree.getAttribute("charset");

    	if(mbDebug) {
			System.out.println("--------------------------");
			System.out.println("       FormatWriter");
			System.out.println("--------------------------");
			System.out.println("---------------------------------");
			System.out.println("FormatWriter: match field length");
			System.out.println("---------------------------------");
		}

    	// Must run before the walk, because it creates missing text nodes and fixes lengths, so
    	// later reads of the values see the padded or cut text. Passing true lets the root's
    	// children decide their own used state.
    	matchFieldLengthRecursive(loTree, true);

        // Iterate through all the tree
		loCurElement = loTree;
        while((loCurElement = getNextElement(loCurElement, true)) != null) {
			if(mbDebug)
				if(loCurElement.hasChildNodes())
					System.out.println("Next element = " + Tags.getName(loCurElement) + " value = \"" + loCurElement.getFirstChild().getNodeValue() + "\"");
				else
					System.out.println("Next element = " + Tags.getName(loCurElement));

            // Each pass closes one element the walk has just left. For example, leaving a group
            // that is the last filled element of its segment writes no separator for the group;
            // the next pass then leaves the segment and writes its terminator, which segments
            // always get.
            while(mbAscending) {
				mbAscending = false;
            	if (!isLastValidElement(loCurElement) || loCurElement.getAttribute("__INTERNAL_ELEMENT_TYPE__").equals("Segment"))
					write(Tags.getActualDelimiter(loCurElement));

            	// Passing false stops descent back into the element just closed. A null result
            	// means the climb reached the root, which ends the output.
            	if ((loCurElement = getNextElement(loCurElement, false)) == null)
            		return;

				if(mbDebug) {
					if(loCurElement.hasChildNodes())
						System.out.println("Next element = " + Tags.getName(loCurElement) + " value = \"" + loCurElement.getFirstChild().getNodeValue() + "\"");
					else
						System.out.println("Next element = " + Tags.getName(loCurElement));
				}
			}

            // Segment
            if (loCurElement.getAttribute("__INTERNAL_ELEMENT_TYPE__").equals("Segment")) {
				if(mbDebug) {
					System.out.println("-------------");
					System.out.println("Segment: " + Tags.getName(loCurElement));
					System.out.println("-------------");
				}

                // get the used delimiters in this segment
                mvUsedDelimiterInSegment.removeAllElements();
                // The list covers the segment and all its descendants, so each value is escaped
                // for every delimiter used anywhere in its segment.
                getUsedDelimitersInSegment(loCurElement, mvUsedDelimiterInSegment);
            }

			if(loCurElement.getAttribute("__INTERNAL_ELEMENT_TYPE__").equals("DataElementGroup")) {
				// An empty group has no child to climb out of, so getNextElement never flags it as
				// ascending. Its delimiter is written here instead, unless no filled element
				// follows it.
				if(!loCurElement.hasChildNodes() && !isLastValidElement(loCurElement)) {
					if(mbDebug)
						System.out.println("EMPTY GROUP FOUND!!!");
					write(Tags.getActualDelimiter(loCurElement));
				}
			}

			if(loCurElement.getAttribute("__INTERNAL_ELEMENT_TYPE__").equals("Segment") || loCurElement.getAttribute("__INTERNAL_ELEMENT_TYPE__").equals("DataElementGroup"))
			{
				// Segment and group syntax rules are checked when the walk enters the element,
				// against values already fixed by the length pass.
				String sRules = loCurElement.getAttribute("syntax");
				try
				{
					if (sRules != null && sRules.length() > 0)
						GNVEDILogicalTester.validateRule(sRules, loCurElement);
				}
				catch(GNVEDIParserException e)
				{
					throw new GNVEDIParserXMLEDIException(Tags.getNodePath(loCurElement) + ": " + e.getMessage() + " in rule set " + sRules);
				}
			}

			// Data element
            if (loCurElement.getAttribute("__INTERNAL_ELEMENT_TYPE__").equals("DataElement")) {
				String sCodes = loCurElement.getAttribute("codes");
				// Never null, because a missing text child reads as "". Empty values skip the code
				// check entirely.
				String sValue = getFirstTextNodeValue(loCurElement);

				if ((sCodes != null) && (sCodes.length() > 0) && (sValue.length() > 0)) {

					boolean bAux = false;
					// Code lists are comma-separated single values or min:max ranges; everything
					// from the first % on is ignored.
					int nCommentIndex = sCodes.indexOf("%");

					// remove the comments
					if (nCommentIndex != -1)
						sCodes = sCodes.substring(0, nCommentIndex);

					StringTokenizer st = new StringTokenizer(sCodes, ",");

					while (st.hasMoreTokens()) {

						String sCode = st.nextToken();
						String sMin, sMax;

						int nColonIndex = sCode.indexOf(":");

						// check if the code contains a range (param:param)
						if (nColonIndex != -1) {

							sMin = sCode.substring(0, nColonIndex);
							sMax = sCode.substring(nColonIndex + 1);

							// try if the value is a number
							try {
								// A range is compared numerically when both bounds and the value
								// parse as base-10 ints, otherwise by string order. For example,
								// "1:5" accepts "3", and "A:C" accepts "B" lexicographically.
								int nMax = Integer.parseInt(sMax, 10);
								int nMin = Integer.parseInt(sMin,  10);
								int nValue = Integer.parseInt(sValue, 10);

								// check
								if ((nValue >= nMin) && (nValue <= nMax)) {
									bAux = true;
									break;
								}

							} catch (NumberFormatException ex) {
								// it's not a number so compare the strings
								
              	if (sValue.compareTo(sMin) >= 0 && sValue.compareTo(sMax) <= 0) {
              	    bAux = true;
              	    break;
              	}
							}

						} // if one value is specified
						else {
							// A single code must match the value exactly, case included.
							if (sCode.equals(sValue)) {
								bAux = true;
								break;
							}
						}
					}

					// throw exception
					if (!bAux)
						throw new GNVEDIParserXMLEDIException(	Tags.getNodePath(loCurElement) + ": " +
																"Invalid value:" + sValue + ". " +
																"Allowed values are " + sCodes);
				}

				// Check the format

				if (sValue.length() > 0) {
					// N<n> types: write the value with <n> implied decimal places
					String sType = Tags.getType(loCurElement);
					// Applies only when mbApplyNumericFormat is set and the type carries a digit
					// count such as N2. The value is rescaled to that many decimals and written as
					// its unscaled digits, so "12.5" under N2 gives "1250", while "12.345" throws
					// ArithmeticException because ROUND_UNNECESSARY forbids rounding.
					if(mbApplyNumericFormat && sType.startsWith("N") && (sType.length() > 1)) {
						int nDecimalPlaces = Integer.valueOf(sType.substring(1));

						try {
							BigDecimal loValue = new BigDecimal(sValue);

							sValue = loValue.setScale(nDecimalPlaces, BigDecimal.ROUND_UNNECESSARY).unscaledValue().toString();

							int nMinLength = Tags.getMinLength(loCurElement);

							// Re-Pad the value, because leading zeros are lost by the conversion
							if(sValue.length() < nMinLength)
							{
								// The sign stays first and zeros go after it; here the minus
								// counts towards the length, so "-1250" with min length 6 becomes
								// "-01250".
								int nSign = sValue.startsWith("-")?1:0;
								StringBuffer sbPadding = new StringBuffer(nMinLength);
								sbPadding.append(sValue.substring(0, nSign));

								for(int i = 0; i < (nMinLength - sValue.length()); i++)
									sbPadding.append("0");
								sbPadding.append(sValue.substring(nSign));

								sValue = sbPadding.toString();
							}

							// Stores the converted text back into the node, so the write below,
							// which rereads the node, emits the converted value.
							GNVXMLDocument.setNodeStringValue(loCurElement, sValue);
						} catch (java.lang.NumberFormatException e) {
							throw new GNVEDIParserXMLEDIException(Tags.getNodePath(loCurElement) + ": " + e.getMessage());
						} catch (java.lang.ArithmeticException e) {
							throw new GNVEDIParserXMLEDIException(Tags.getNodePath(loCurElement) + ": Unable to convert because of loss of precision: value=" + sValue + ", format=" + sType);
						}
					}

					try{
						// Runs after the numeric conversion, so the format rule sees the
						// implied-decimal digits.
						GNVEDILogicalTester.validateFormat(sValue, loCurElement);
					} catch (GNVEDIParserException e) {
						throw new GNVEDIParserXMLEDIException(Tags.getNodePath(loCurElement) + ": " + e.getMessage());
					}
				}

				// values of variable length fields are escaped, fixed length fields are written as they are
				if (Tags.getMinLength(loCurElement) != Tags.getMaxLength(loCurElement)) {
					// Variable-length values are escaped with "?" as the escape character, against
					// the current segment's delimiters.
					write(escape(getFirstTextNodeValue(loCurElement), msEscChar, mvUsedDelimiterInSegment));
				}
				else {
					write(getFirstTextNodeValue(loCurElement));
				}

                // The separator is left out when no later sibling holds text, so trailing empty
                // elements add no delimiters.
                if (!isLastValidElement(loCurElement))
					write(Tags.getActualDelimiter(loCurElement));
            }
        }
    }

    // replace ESC, SEGMENT TERMINATOR, DATAELEMENT SEPARATOR, DATAELEMENT GROUP SEPARATOR and SUBCOMPONENT SEPARATOR
    protected String escape(String sSource, String sEsc, Vector sInList) {
        String sOut = replace(sSource, sEsc, sEsc+sEsc);

        for (int i = 0; i < sInList.size(); i++)
            sOut = replace(sOut, (String) sInList.elementAt(i), sEsc+((String) sInList.elementAt(i)));

        return sOut;
    }

    /**
     * Replaces occurrences left to right and resumes after the inserted text, so a replacement
     * that contains the searched text, such as "?" to "??", is not replaced again. A null target
     * returns null.
     */
    public static final String replace(String sTarget, String sOldChar, String sNewChar)
    {
        if (sTarget == null) return null;

        int nOffset = 0;

        while (nOffset >= 0 && nOffset < sTarget.length()) {
            nOffset = sTarget.indexOf(sOldChar, nOffset);

            // if found replace
            if (nOffset >= 0) {
                sTarget = sTarget.substring(0, nOffset) + sNewChar + sTarget.substring(nOffset + sOldChar.length());
                nOffset += sNewChar.length();
            }
        }

        return sTarget;
    }

    // return a list of actual delimiters in the given segment
    protected void getUsedDelimitersInSegment(Element loElement, Vector rvUsedDelimiterList) {
        String sActualDelimiter = Tags.getActualDelimiter(loElement);

        // sActualDelimiter should be != null here
        // check if the actual delimiter is already in the list
        if (sActualDelimiter.length() > 0) {
            boolean bAlreadyInList = false;

            for (int i = 0; i < rvUsedDelimiterList.size(); i++)
                bAlreadyInList |= rvUsedDelimiterList.elementAt(i).equals(sActualDelimiter);

            if (!bAlreadyInList)
                rvUsedDelimiterList.addElement(sActualDelimiter);
        }

        NodeList loNodes = loElement.getChildNodes();

        // iterate all the elements
        for (int i = 0; i < loNodes.getLength(); i++)
            if (loNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                getUsedDelimitersInSegment((Element) loNodes.item(i), rvUsedDelimiterList);
    }


	/**
	 * An element counts as used only if its parent counts as used and Tags.isUsed accepts it, so
	 * everything below an unused element is checked as unused.
	 */
	protected void matchFieldLengthRecursive(Node poElement, boolean pbParentUsed) throws GNVEDIParserXMLEDIException
	{
    	NodeList loNodes = poElement.getChildNodes();
		for (int i = 0; i < loNodes.getLength(); i++) {
			if(loNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element loElement = (Element) loNodes.item(i);
				boolean bUsed = pbParentUsed?Tags.isUsed(loElement):false;

				if (Tags.getElementType(loElement).equals("DataElement")) {
					Node loChildNode = getFirstTextNode(loElement);

					// Gives every data element a text node, created from moTree's document, so
					// later reads and setNodeValue always have a node to work on.
					if(loChildNode == null) {
						loChildNode = moTree.getOwnerDocument().createTextNode("");
						loElement.appendChild(loChildNode);
					}

					// An empty element with min repeat 0 is left untouched, so an absent optional
					// value is never padded or rejected.
					if( !((loChildNode.getNodeValue().length() == 0) && (Tags.getMinRepeat(loElement) == 0)) )
						loChildNode.setNodeValue(matchValuesFieldLength(loElement, loChildNode.getNodeValue(), Tags.getMinLength(loElement), Tags.getMaxLength(loElement), Tags.getType(loElement), bUsed));
				}

				if(loNodes.item(i).hasChildNodes())
					matchFieldLengthRecursive(loElement, bUsed);
			}
		}
	}

    /**
     * Returns true when the node is its parent's last child, or when every later sibling lacks
     * non-empty text anywhere in its subtree. For children A, B and C where B and C hold only
     * empty text, A counts as last. Siblings without children, text nodes included, count as
     * empty.
     */
    protected boolean isLastValidElement(Node poElement) {
        boolean bReturn = false;
        Node loCurNode = poElement;
        boolean bRepeat = false;

        // check all the following siblings
        do {
            bReturn = loCurNode.getParentNode().getLastChild().equals(loCurNode);

            if (!bReturn) {
                loCurNode = loCurNode.getNextSibling();

                if (loCurNode.hasChildNodes()) {
                    if (hasValidTextChildren(loCurNode.getChildNodes()))
                        break;
                    else
                        bRepeat = true;
                } else
                    bRepeat = true;
            } else
                bRepeat = false;
        } while (bRepeat);

        return bReturn;
    }

    /**
     * Depth-first search that stops at the first non-empty text node, so the empty text nodes
     * created by the length pass do not count.
     */
    protected boolean hasValidTextChildren(NodeList poChildren) {
        for (int i = 0; i < poChildren.getLength(); i++) {
            if (poChildren.item(i).hasChildNodes()) {
                if (hasValidTextChildren(poChildren.item(i).getChildNodes()))
                    return true;
            } else if (poChildren.item(i).getNodeType() == Node.TEXT_NODE) {
                if (poChildren.item(i).getNodeValue().length() > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Looks only at direct children and returns the first text child, or null if there is none.
     */
    protected Node getFirstTextNode(Node poElement) {
        if (poElement.hasChildNodes()) {
            NodeList loChildren = poElement.getChildNodes();

            for (int i = 0; i < loChildren.getLength(); i++)
                if (loChildren.item(i).getNodeType() == Node.TEXT_NODE)
                    return loChildren.item(i);

            return null;
        } else
            return null;
    }

    /**
     * Same search as getFirstTextNode, but yields "" instead of null when no text child exists.
     */
    protected String getFirstTextNodeValue(Element poElement) {
        if (poElement.hasChildNodes()) {
            NodeList loChildren = poElement.getChildNodes();

            for (int i = 0; i < loChildren.getLength(); i++)
                if (loChildren.item(i).getNodeType() == Node.TEXT_NODE)
                    return loChildren.item(i).getNodeValue();

            return "";
        } else
            return "";
    }

	//***  FORM FUNCTIONS ***********//
    protected String matchValuesFieldLength(Element poElement, String psValue, int psMinLength, int psMaxLength, String psType, boolean pbUsed) throws GNVEDIParserXMLEDIException {

		if (psValue == null) psValue = "";

        int nBytesOfContent;

        try {
        	if( null != msCharset && msCharset.length() > 0)
				nBytesOfContent = psValue.getBytes(msCharset).length;
        	else
                nBytesOfContent = psValue.length();
        } catch (UnsupportedEncodingException e) {
			throw new GNVEDIParserXMLEDIException(e.getLocalizedMessage());
        }

		if(pbUsed?Tags.isUsed(poElement):false) {
			// For plain N, the sign and one decimal separator (point or comma) are not counted, so
			// "-12.5" counts 3.
			if(psType.equals("N") && nBytesOfContent > 0) {
        		if (psValue.charAt(0) == '-') nBytesOfContent--;
        		if (psValue.replace(',', '.').indexOf(".") != -1) nBytesOfContent--;
        	}

        	if (nBytesOfContent < psMinLength) {
				if((psType.equals("AN") || psType.startsWith("N")) && !(psType.equals("AN") && !mbPadAlphanumeric) && !(psType.startsWith("N") && !mbPadNumeric))
				{
					String sPrevValue = psValue;

					// N types with a digit count, such as N2, pass through unchanged here. Plain N
					// gets leading zeros after any minus sign, and AN gets trailing spaces; for
					// example, N "-5" with min length 3 becomes "-005".
					if(!psType.startsWith("N") || psType.length() == 1) {
						StringBuffer loStrBuf = new StringBuffer(psValue);

						if (psType.startsWith("N")) {
							int nStart = (nBytesOfContent > 0 && psValue.charAt(0) == '-')?1:0;

							for (int i = nBytesOfContent; i < psMinLength; i++)
								loStrBuf.insert(nStart, '0');
						} else {
							for (int i = nBytesOfContent; i < psMinLength; i++)
								loStrBuf.append(' ');
						}

						psValue = loStrBuf.toString();
					}

					if(mbDebug)
						System.out.println(GNVEDIParserException.getResourceString("field.expand", new Object[] {Tags.getNodePath(poElement), sPrevValue, psValue} ));
				}
				else
					throw new GNVEDIParserXMLEDIException("de.toshort", new Object[] {String.valueOf(psMinLength), String.valueOf(psValue.length())}, poElement);
			}

			// Zu lang
			if (nBytesOfContent > psMaxLength) {
				// Without a charset, N "-123.45" with max 4 counts 5 and is cut to its first 4+7-5
				// = 6 chars, giving "-123.4".
				if ((psType.equals("AN") || psType.startsWith("N")) && !(psType.equals("AN") && !mbPadAlphanumeric) && !(psType.startsWith("N") && !mbPadNumeric))
                {
					String sPrevValue = psValue;
					// The cut keeps the characters not counted in nBytesOfContent, such as a sign
					// or decimal point, in addition to psMaxLength.
					// With a charset characters are dropped from the end until the encoded bytes fit.
					if( null != msCharset && msCharset.length() > 0) {
						try {
							// For example, AN "aäb" under UTF-8 with max 3 has 4 bytes against a
							// limit of 3, so "aä" remains.
							int nLimit = psMaxLength + psValue.getBytes(msCharset).length - nBytesOfContent;
							int nEnd = psValue.length();
							while (nEnd > 0 && psValue.substring(0, nEnd).getBytes(msCharset).length > nLimit)
								nEnd--;
							psValue = psValue.substring(0, nEnd);
						} catch (UnsupportedEncodingException e) {
							throw new GNVEDIParserXMLEDIException(e.getLocalizedMessage());
						}
					} else
						psValue = psValue.substring(0, psMaxLength+psValue.length()-nBytesOfContent);

					if(mbDebug)
						System.out.println(GNVEDIParserException.getResourceString("field.cut", new Object[] {Tags.getNodePath(poElement), sPrevValue, psValue} ));
				}
				else
					throw new GNVEDIParserXMLEDIException("de.tolong", new Object[] {String.valueOf(psMaxLength), String.valueOf(psValue.length()), psValue}, poElement);
			}
		} else {
			// this field is marked as not used but it has a value
			if (nBytesOfContent > 0) {
				throw new GNVEDIParserXMLEDIException("forbidden field has a value", poElement);
			}
		}

		return psValue;
	}

    // return the next element
    protected Element getNextElement(Node poElement, boolean pbDeComposite) {
    	if(poElement.hasChildNodes() && pbDeComposite) {
    		NodeList lcNodes = poElement.getChildNodes();
    		for(int i = 0; i < lcNodes.getLength(); i++) {
    			if(lcNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
    				return (Element)lcNodes.item(i);
    		}
    	}

        // search next or parent
        do {
            // The last-child test looks at all child nodes, text included. An element followed
            // only by whitespace text is therefore not last, and the loop steps over that text
            // before climbing.
            if (poElement.getParentNode().getLastChild().equals(poElement)) {
                try {
					// if poElement is the moTree
                    if (poElement.equals(moTree))
                        return null;
                    else {
						  Node loCurNode = poElement.getParentNode();

						 	mbAscending = true;

						// the root itself is not returned
						if(!loCurNode.equals(moTree))
                        	return (Element) loCurNode;
						else
							return null;
                    }
                } catch (NullPointerException e) {
					// if it doesn't exists
                    return null;
                }
            } else {
                poElement = poElement.getNextSibling();
                if (poElement.getNodeType() == Node.ELEMENT_NODE)
                    return (Element) poElement;
            }
        } while (true);
    }
}
