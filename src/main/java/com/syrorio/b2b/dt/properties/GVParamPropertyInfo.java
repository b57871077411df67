package com.syrorio.b2b.dt.properties;

import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * How a connection variable is edited: its label, default, description and kind of field.
 * An xObject factory reads it from its bundle under "root.name." with the keys label, type
 * (text, password, checkbox, list, editlist, table, file, dir), default, description, list
 * (entries "display=actual" or "value", separated by "|"), columns (of a table, "|") and base64.
 */
public class GVParamPropertyInfo
{
	/**
	 * The name is the identity of the property. equals and hashCode use only this field.
	 */
	private final String msName;
	private String msLabel, msType = "text", msDefault = "", msDescription = "";
	private final Vector mDisplay = new Vector(), mActual = new Vector(), mColumns = new Vector();
	private boolean mbBase64 = false;

	/** A property known by name only (to search a list of properties). */
	public GVParamPropertyInfo(String asName)
	{
		msName = asName;
		msLabel = asName;
	}

	/**
	 * Keys are read under the root plus the name with spaces turned to underscores. For example,
	 * name "Host Name" and root "db" give keys like "db.Host_Name.label". A missing key keeps the
	 * default set before it.
	 */
	public GVParamPropertyInfo(String asName, GNVResourceBundle aRes, String asRoot)
	{
		this(asName);
		String lsKey = asRoot + "." + asName.replace(' ', '_') + ".";
		msLabel = get(aRes, lsKey + "label", asName);
		msType = get(aRes, lsKey + "type", msType);
		msDefault = get(aRes, lsKey + "default", msDefault);
		msDescription = get(aRes, lsKey + "description", msDescription);
		// Only "true", in any case, gives true. Any other text, or a missing key, gives false.
		mbBase64 = Boolean.valueOf(get(aRes, lsKey + "base64", "false")).booleanValue();
		// An empty or missing list splits into one empty entry, which the length check skips. For
		// example, "Yes=Y|No=N|Maybe" gives the displays Yes, No and Maybe, and the values Y, N
		// and Maybe. Only the first '=' splits an entry, so "a=b=c" shows "a" and stores "b=c".
		String[] lsList = get(aRes, lsKey + "list", "").split("\\|");
		for (int i = 0; i < lsList.length; i++)
			if (lsList[i].length() > 0)
			{
				int liEq = lsList[i].indexOf('=');
				mDisplay.addElement(liEq < 0 ? lsList[i] : lsList[i].substring(0, liEq));
				mActual.addElement(liEq < 0 ? lsList[i] : lsList[i].substring(liEq + 1));
			}
		String[] lsCols = get(aRes, lsKey + "columns", "").split("\\|");
		for (int i = 0; i < lsCols.length; i++)
			if (lsCols[i].length() > 0)
				mColumns.addElement(new GVParamPropertyInfo(lsCols[i]));
	}

	/**
	 * A key that is present wins even when its text is empty.
	 */
	private static String get(GNVResourceBundle aRes, String asKey, String asDefault)
	{
		return aRes.hasKey(asKey) ? aRes.getString(asKey) : asDefault;
	}

	public String getName() { return msName; }
	public String getLabel() { return msLabel; }
	public String getDefault() { return msDefault; }
	public String getDescription() { return msDescription; }
	public boolean isText() { return msType.equals("text"); }
	public boolean isPassword() { return msType.equals("password"); }
	public boolean isCheckbox() { return msType.equals("checkbox"); }
	public boolean isList() { return msType.equals("list") || msType.equals("editlist"); }
	public boolean isListEditable() { return msType.equals("editlist"); }
	public boolean isTable() { return msType.equals("table"); }
	public boolean isFile() { return msType.equals("file"); }
	public boolean isDir() { return msType.equals("dir"); }
	public boolean isBase64Encoded() { return mbBase64; }

	/** The entries of a list, as displayed. */
	public Enumeration getList()
	{
		return mDisplay.elements();
	}

	/** The columns of a table. */
	public Enumeration getColumns()
	{
		return mColumns.elements();
	}

	/** Whether the list shows other texts than the values it stores. */
	public boolean isDisplayListUsed()
	{
		// Vector equality compares the entries in order. So no list, or a list of plain values,
		// gives false.
		return !mDisplay.equals(mActual);
	}

	/**
	 * A value not in the list is returned unchanged. With duplicate entries, the first match wins.
	 */
	public String getDisplayValueFromActualValue(String asActual)
	{
		int i = mActual.indexOf(asActual);
		return i < 0 ? asActual : (String) mDisplay.elementAt(i);
	}

	public String getActualValueFromDisplayValue(String asDisplay)
	{
		int i = mDisplay.indexOf(asDisplay);
		return i < 0 ? asDisplay : (String) mActual.elementAt(i);
	}

	/** Properties are the same when their names are. */
	public boolean equals(Object aOther)
	{
		// Because only the name counts, a name-only instance can find a fully read one with
		// indexOf or contains.
		return aOther instanceof GVParamPropertyInfo && msName.equals(((GVParamPropertyInfo) aOther).msName);
	}

	public int hashCode()
	{
		return msName.hashCode();
	}
}
