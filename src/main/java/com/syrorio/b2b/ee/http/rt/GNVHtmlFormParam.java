/*
 * Describes one HTML form control found on a page and turns it into expression strings that read
 * the control's value from the screen document. The constructor fixes the tag name, the control's
 * name and a type, with a default type chosen by tag when none is given. The parser may later call
 * increment or setUseIndexes when other controls share the same tag and name, and every expression
 * builder then adds a position predicate built from the start and end indexes. createParamRow
 * bundles the name, the type and the getValue output into a three-element row.
 */
package com.syrorio.b2b.ee.http.rt;

import com.syrorio.b2b.ee.http.rt.webwindow.parser.Tag;

import java.util.Vector;

public class GNVHtmlFormParam
{
	Tag mTag;
	String msTag;
	String msName;
	/**
	 * Type that decides which expression shape is built; when the attribute is missing or blank it
	 * gets a default from the tag, so an input without a type counts as text.
	 */
	String msType;
	/**
	 * Type attribute as written, or empty when absent, with no default applied.
	 */
	String msHtmlType;
	String msHtmlValue;
	/**
	 * 1-based positions among controls with the same tag and name; they start equal, and only the
	 * end grows, through increment.
	 */
	int miStartIndex;
	int miEndIndex;
	/**
	 * When set, expressions use /descendant:: plus a position predicate instead of //.
	 */
	boolean mbUseIndexes;
	boolean mbForSubmit;

	public GNVHtmlFormParam(Tag tag, String sName, boolean bUseIndexes, int iEndIndex, boolean forSubmit)
	{
		mTag = tag;
		msTag = tag.getName();
		msName = sName;
		Object oType = tag.getAttribute("type");
		msType = oType == null ? null : oType.toString();
		msHtmlType = (msType == null) ? "" : msType;
		if (msType == null || msType.trim().length() == 0)
		{
			if (msTag.equalsIgnoreCase("input"))
				msType = "text";
			else if (msTag.equalsIgnoreCase("select"))
				msType = "<select>";
			else if (msTag.equalsIgnoreCase("button"))
				msType = "<button>";
			else if (msTag.equalsIgnoreCase("textarea"))
				msType = "<textarea>";
		}
		msHtmlValue = (String)tag.getAttribute("value");
		if (msHtmlValue == null)
			msHtmlValue = "";

		mbUseIndexes = bUseIndexes;
		miEndIndex = iEndIndex;
		// Start equals end, so a new parameter covers one position and getLength is 1 until
		// increment runs.
		miStartIndex = iEndIndex;
		mbForSubmit = forSubmit;
	}

	public GNVHtmlFormParam(Tag tag, String sName, boolean bUseIndexes, int iEndIndex)
	{
		this(tag, sName, bUseIndexes, iEndIndex, true);
	}

	public GNVHtmlFormParam(Tag tag, String sName)
	{
		// Index 1 with indexes off: the position only matters if setUseIndexes(true) is called
		// later.
		this(tag, sName, false, 1, true);
	}

	public GNVHtmlFormParam(Tag tag, String sName, boolean forSubmit)
	{
		this(tag, sName, false, 1, forSubmit);
	}

	public String getTag()
	{
		return msTag;
	}

	public String getName()
	{
		return msName;
	}

	public String getType()
	{
		return msType;
	}

	public int getStartIndex()
	{
		return miStartIndex;
	}

	public int getEndIndex()
	{
		return miEndIndex;
	}

	/**
	 * Widens the range to take in another control with the same name in the same form; for
	 * example, start 3 followed by two calls gives end 5.
	 */
	public void increment()
	{
		miEndIndex++;
	}

	public boolean getUseIndexes()
	{
		return mbUseIndexes;
	}

	public void setUseIndexes(boolean bUseIndexes)
	{
		mbUseIndexes = bUseIndexes;
	}

	public boolean getForSubmit()
	{
		return mbForSubmit;
	}

	public Vector createParamRow()
	{
		Vector vecInfo = new Vector();
		vecInfo.add(msName);
		vecInfo.add(msType);
		vecInfo.add(getValue());
		return vecInfo;
	}

	public String getValue()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("HTMLScreenDoc.XPath(\"");
		// With /descendant:: a position predicate counts matches across the whole document,
		// whereas // would apply it to each parent separately.
		if (!mbUseIndexes)
			sb.append("//");
		else
			sb.append("/descendant::");

		String sQuoteName = GNVHtmlFormHelper.getQuoteForLiteral(msName);
		if (msTag.equalsIgnoreCase("input") && !msType.equalsIgnoreCase("reset") && !msType.equalsIgnoreCase("button"))
		{
			sb.append("input[@name=");
			sb.append(sQuoteName);
			// Checkbox, radio and submit inputs only match while they carry the checked attribute.
			if (msType.equalsIgnoreCase("checkbox") || msType.equalsIgnoreCase("radio") || msType.equalsIgnoreCase("submit"))
			{
				sb.append(msName);
				sb.append(sQuoteName);
				sb.append(" and @checked]");
				sb.append(getPositionExpression());
				sb.append("/@value");
			}
			else if (msType.equalsIgnoreCase("image"))
			{
				// The parser adds .x or .y to an image control's name, so the suffix is cut off to
				// match the real name attribute, and it then decides between @x and @y; for
				// example, go.x matches the name go and reads /@x.
				int iPos = msName.lastIndexOf(".");
				if (iPos >= 0)
					sb.append(msName.substring(0, iPos));
				else
					sb.append(msName);
				sb.append(sQuoteName);
				sb.append(" and @checked]");
				sb.append(getPositionExpression());
				if (msName.endsWith(".x"))
					sb.append("/@x");
				else if (msName.endsWith(".y"))
					sb.append("/@y");
			}
			else
			{
				sb.append(msName);
				sb.append(sQuoteName);
				sb.append("]");
				sb.append(getPositionExpression());
				sb.append("/@value");
			}
			sb.append("\")");
		}
		else if (msTag.equalsIgnoreCase("select"))
		{
			sb.append("select[@name=");
			sb.append(sQuoteName);
			sb.append(msName);
			sb.append(sQuoteName);
			sb.append("]");
			sb.append(getPositionExpression());
			// The union also catches a selected option that has no value attribute.
			sb.append("/option[@selected]/@value |");
			if (!mbUseIndexes)
				sb.append("//");
			else
				sb.append("/descendant::");
			sb.append("select[@name=");
			sb.append(sQuoteName);
			sb.append(msName);
			sb.append(sQuoteName);
			sb.append("]");
			sb.append(getPositionExpression());
			sb.append("/option[@selected][not(@value)]\")");
		}
		else if (msTag.equalsIgnoreCase("textarea"))
		{
			sb.append("textarea[@name=");
			sb.append(sQuoteName);
			sb.append(msName);
			sb.append(sQuoteName);
			sb.append("]");
			sb.append(getPositionExpression());
			sb.append("/@value");
			sb.append("\")");
		}

		return sb.toString();
	}

	/**
	 * Returns an empty string when indexes are off; otherwise it returns [n] for a single
	 * position, or a range such as [position() >= 3 and position() <= 5] for start 3 and end 5.
	 */
	public String getPositionExpression()
	{
		StringBuffer sbP = new StringBuffer();
		if (!mbUseIndexes)
			return sbP.toString();

		if (miStartIndex == miEndIndex)
		{
			sbP.append("[");
			sbP.append(miStartIndex);
		}
		else
		{
			sbP.append("[position() >= ");
			sbP.append(miStartIndex);
			sbP.append(" and position() <= ");
			sbP.append(miEndIndex);
		}
		sbP.append("]");
		return sbP.toString();
	}

	public String getDefaultValue()
	{
		String sQuoteName = GNVHtmlFormHelper.getQuoteForLiteral(msName);
		// Text-like controls default to an empty quoted literal.
		if (msType.equalsIgnoreCase("hidden") || msType.equalsIgnoreCase("text") || msType.equalsIgnoreCase("password") || msTag.equalsIgnoreCase("textarea"))
			return "''";
		if (msTag.equalsIgnoreCase("select"))
		{
			String sSize = (String)mTag.getAttribute("size");
			// A multiple select, or one whose size is other than 1, has no single default, so null
			// is returned; otherwise the first option is used.
			if (mTag.getAttribute("multiple") != null || (sSize != null && !sSize.trim().equalsIgnoreCase("1")))
				return null;

			StringBuffer sb = new StringBuffer();
			sb.append("HTMLScreenDoc");
			sb.append(".XPath(\"");
			if (!mbUseIndexes)
				sb.append("//");
			else
				sb.append("/descendant::");
			sb.append("select[@name=");
			sb.append(sQuoteName);
			sb.append(msName);
			sb.append(sQuoteName);
			sb.append("]");
			sb.append(getPositionExpression());
			sb.append("/option[1]/@value |");
			if (!mbUseIndexes)
				sb.append("//");
			else
				sb.append("/descendant::");
			sb.append("select[@name=");
			sb.append(sQuoteName);
			sb.append(msName);
			sb.append(sQuoteName);
			sb.append("]");
			sb.append(getPositionExpression());
			sb.append("/option[1][not(@value)]\")");
			return sb.toString();
		}
		// Builds a conditional: a checked control yields 'Submit Query' for submit and 'on' for
		// the others, and an unchecked one yields null.
		if (msType.equalsIgnoreCase("checkbox") || msType.equalsIgnoreCase("radio") || msType.equalsIgnoreCase("submit"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("HTMLScreenDoc");
			sb.append(".XPath(\"boolean(");
			if (!mbUseIndexes)
				sb.append("//");
			else
				sb.append("/descendant::");
			sb.append("input[@name=");
			sb.append(sQuoteName);
			sb.append(msName);
			sb.append(sQuoteName);
			sb.append(" and @checked])\") ? ");
			if (msType.equalsIgnoreCase("submit"))
				sb.append("'Submit Query'");
			else
				sb.append("'on'");
			sb.append(" : null");
			return sb.toString();
		}
		return null;
	}

	public String getHtmlType()
	{
		return msHtmlType;
	}

	public int getLength()
	{
		// Number of positions covered; for example, start 3 and end 5 give 3.
		return miEndIndex - miStartIndex+1;
	}

	public String getXPathExpression()
	{
		StringBuffer sb = new StringBuffer("descendant::");
		sb.append(msTag);
		if (msName != null && msName.trim().length() != 0)
		{
			String sQuoteName = GNVHtmlFormHelper.getQuoteForLiteral(msName);
			sb.append("[@name=");
			sb.append(sQuoteName);
			sb.append(msName);
			sb.append(sQuoteName);
			sb.append("]");
			sb.append(getPositionExpression());
		}
		else
		{
			sb.append("[not(@name) and @type='");
			sb.append(getType());
			sb.append("']");
			sb.append(getPositionExpression());
		}

		return sb.toString();
	}
}
