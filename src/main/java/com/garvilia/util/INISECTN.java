/*
 * Keeps one named section of an INI-style text as an ordered list of entries, each either a key
 * with its value or a line kept verbatim as a comment. Lines arrive through AddLine, either
 * directly or through CreateSection splitting a comma list. Parsed keys go through SetValue, which
 * overwrites an existing key found case-insensitively or appends a new one. The typed getters all
 * read through GetValue(String) and fall back to a default. NumKeys must stay in step with Keys,
 * since GetKeys and GetComments size their arrays from it.
 */
package com.garvilia.util;

import java.util.Vector;

public class INISECTN
	implements PARAMACCESS
{

	public static final boolean TRIM_VALUES = true;
	public static final boolean DONT_TRIM_VALUES = false;
	private String SectionName;
	private boolean TrimValues;
	private boolean AsText;
	private MCTRACE MC;
	/**
	 * Keys with their values, and comments,
	 * held in the order they were added.
	 */
	private Vector Keys;
	/**
	 * Count of the non-comment entries in Keys; AddKey and RemoveKey keep it current.
	 */
	private int NumKeys;

	/**
	 * Each entry is rebuilt as a new KEYANDVAL, so later SetValue calls on one section leave the
	 * other unchanged, and NumKeys is recounted from the copied entries.
	 */
	public INISECTN(String sSectionName, INISECTN iniSectnSource)
	{
		SectionName = sSectionName;
		TrimValues = iniSectnSource.TrimValues;
		MC = iniSectnSource.MC;
		int iSize = iniSectnSource.Keys.size();
		Keys = new Vector(iSize);
		NumKeys = 0;
		for (int u = 0; u < iSize; u++) {
			KEYANDVAL kvSource = iniSectnSource.GetKeyAndVal(u);
			KEYANDVAL kvNew = new KEYANDVAL(kvSource);
			Keys.addElement(kvNew);
			if (!kvSource.IsComment())
				NumKeys++;
		}

	}

	public INISECTN(String sSectionName, boolean bTrimValues, MCTRACE mc)
	{
		this(sSectionName, bTrimValues, false, mc);
	}

	public INISECTN(String sSectionName, boolean bTrimValues, boolean bAsText, MCTRACE mc)
	{
		SectionName = sSectionName;
		TrimValues = bTrimValues;
		AsText = bAsText;
		MC = mc;
		Keys = new Vector();
		NumKeys = 0;
	}

	/**
	 * Adds a line that is kept as it is,
	 * not parsed as a key.
	 * @param sLine String
	 */
	private void AddComment(String sLine) {
		Keys.addElement(new KEYANDVAL(sLine));
	}

	private void AddKey(String sKey, String sValue) {
		Keys.addElement(new KEYANDVAL(sKey, sValue));
		NumKeys++;
	}

	/**
	 * 'Port = 80' gives key 'Port' and value ' 80', because only the key is trimmed. 'flag' alone
	 * gives key 'flag' with an empty value. Blank lines, and lines that start with ';', '#' or '='
	 * after trimming, are stored as comments.
	 */
	public void AddLine(String sLine)
	{
		if (sLine == null)
			return;

		if (AsText == false) {
			String sTrimLine = sLine.trim();
			if (sTrimLine.length() > 0 &&	             // Blank lines and comments are kept as comments
				sTrimLine.startsWith(";") == false &&
				sTrimLine.startsWith("=") == false && 	 // No key
				sTrimLine.startsWith("#") == false) {    // User may use "#" for comment

				String sValue = "";
				int iPos = sLine.indexOf('=');
				String sKey;
				if (iPos > 0) {
					sKey = sLine.substring(0, iPos).trim();
					sValue = sLine.substring(iPos + 1);
				}
				else {
					sKey = sLine.trim();
				}
				if (sKey.length() > 0) {
					// A repeated key, in any letter case, overwrites the earlier value in place
					// instead of adding a second entry.
					SetValue(sKey, sValue);
					return;
				}
			}
		}
		// In text mode every line ends up here.
		AddComment(sLine);
	}

	/**
	 * Factory method to create section from
	 * a COMMA LIST.
	 * @param sSectionName String
	 * @param sValueList String
	 * @param bTrimValues boolean
	 * @return INISECTN
	 * @param mc MCTRACE
	 */

	public static INISECTN CreateSection(String sSectionName, String sValueList, boolean bTrimValues,
		MCTRACE mc)
	{
		return (CreateSection(sSectionName, sValueList, bTrimValues, false, mc));
	}

	/**
	 * Each piece of the comma list is parsed by AddLine just like a file line; a null list gives
	 * an empty section.
	 */
	public static INISECTN CreateSection(String sSectionName, String sValueList, boolean bTrimValues,
		boolean bAsText, MCTRACE mc)
	{
		INISECTN iniNew = new INISECTN(sSectionName, bTrimValues, bAsText, mc);
		if (sValueList != null) {
			String asLines[] = CONVERT.CommaListToArray(sValueList);
			for (int u = 0; u < asLines.length; u++)
				iniNew.AddLine(asLines[u]);
		}
		return (iniNew);
	}

	/**
	 * Case-insensitive linear scan over all entries, comments included; the first match wins.
	 */
	private int FindKeyIndex(String sKey)
	{
		int iSize = Keys.size();
		for (int u = 0; u < iSize; u++) {
			KEYANDVAL kv = GetKeyAndVal(u);
			if (kv != null) {
				if (kv.GetKey().equalsIgnoreCase(sKey))
					return u;
			}
		}
		return (-1);					// Not found
	}

	/**
	 * Sized as total entries minus NumKeys, so the array holds exactly the comment entries, in
	 * stored order.
	 */
	public String[] GetComments()
	{
		int iSize = Keys.size();
		String asComments[] = new String[iSize - NumKeys];
		int iPtr = 0;
		for (int u = 0; u < iSize; u++) {
			KEYANDVAL kv = GetKeyAndVal(u);
			if (kv.IsComment()) {
				asComments[iPtr] = kv.GetComment();
				iPtr++;
			}
		}
		return (asComments);
	}

	public String GetContents()
	{
		return toString(false);
	}

	private KEYANDVAL GetKeyAndVal(int index) {
		if (index >= 0 && index < Keys.size()) {
			return (KEYANDVAL) Keys.elementAt(index);
		}
		return null;
	}

	private KEYANDVAL GetKeyAndVal(String key)
	{
		int iSize = Keys.size();
		for (int u = 0; u < iSize; u++) {
			KEYANDVAL kv = GetKeyAndVal(u);
			if (kv != null) {
				if (kv.GetKey().equalsIgnoreCase(key))
					return kv;
			}
		}
		return null;
	}

	/**
	 * Names keep the spelling they were first added with, since SetValue updates only the value of
	 * an existing key.
	 */
	public String[] GetKeys()
	{
		String asKeys[] = new String[NumKeys];
		int iPtr = 0;
		int iSize = Keys.size();
		for (int u = 0; u < iSize; u++) {
			KEYANDVAL kv = GetKeyAndVal(u);
			if (!kv.IsComment()) {
				asKeys[iPtr] = kv.GetKey();
				iPtr++;
			}
		}
		return (asKeys);
	}

	public String GetName()
	{
		return SectionName;
	}

	public char GetParameter(String sName, char cDefault) {
		return (GetValue(sName, cDefault));
	}

	/**
	 * GetParameter allows this interface to be
	 * used in place of an INI
	 * @param sName String
	 * @param iDefault int
	 * @return int
	 */

	public int GetParameter(String sName, int iDefault)
	{
		return (GetValue(sName, iDefault));
	}

	public String GetParameter(String sName, String sDefault)
	{
		return (GetValue(sName, sDefault));
	}

	public boolean GetParameter(String sName, boolean bDefault)
	{
		return GetValue(sName, bDefault);
	}

	public String GetValue(String sKey)
	{
		KEYANDVAL kv = GetKeyAndVal(sKey);
		if (kv != null)
			return (kv.GetValue());
		else
			return null;
	}

	/**
	 * An absent or empty value gives the default; otherwise only the first character counts, after
	 * passing through BASUTIL.UpCase.
	 */
	public char GetValue(String sKey, char cDefault)
	{
		String sValue;

		sValue = GetValue(sKey);
		if (sValue == null)
			return (cDefault);
		else if (sValue.length() == 0)
			return (cDefault);
		else
			return (BASUTIL.UpCase(sValue.charAt(0)));
	}

	/**
	 * An absent key returns iDefault directly; a present value goes to CONVERT.StrToInt together
	 * with the same default.
	 */
	public int GetValue(String sKey, int iDefault)
	{
		String sValue;
		sValue = GetValue(sKey);
		if (sValue == null)
			return (iDefault);
		return (CONVERT.StrToInt(sValue, iDefault));
	}

	public String GetValue(String sKey, String sDefault)
	{
		String sValue;
		sValue = GetValue(sKey);
		if (sValue == null)
			return (sDefault);
		return (sValue);
	}

	/**
	 * The default is written as 'T' or 'F' and parsed by the same CONVERT.StrToBool call as a
	 * stored value.
	 */
	public boolean GetValue(String sKey, boolean bDefault)
	{
		String sTrueValue = (bDefault ? "T" : "F");
		return (CONVERT.StrToBool(GetValue(sKey, sTrueValue)));
	}

	public boolean IsAsText() {
		return (AsText);
	}

	public boolean IsTrimValues()
	{
		return (TrimValues);
	}

	public void ParseKey(String sLine)
	{
		AddLine(sLine);
	}

	/**
	 * Only the first case-insensitive match is removed; an unknown key changes nothing.
	 */
	public void RemoveKey(String sKey)
	{
		int iIndex = FindKeyIndex(sKey);
		if (iIndex >= 0) {
			Keys.removeElementAt(iIndex);
			NumKeys--;
		}
	}

	public void SetName(String sName)
	{
		SectionName = sName;
	}

	public void SetValue(String sKey, int iValue)
	{
		SetValue(sKey, String.valueOf(iValue));
	}

	/**
	 * An existing key keeps its position and spelling; a new key is appended at the end.
	 */
	public void SetValue(String sKey, String sValue)
	{
		KEYANDVAL kv = GetKeyAndVal(sKey);
		if (kv != null)
			kv.SetValue(sValue);
		else
			AddKey(sKey, sValue);
	}

	public void SetValue(String sKey, boolean bValue)
	{
		SetValue(sKey, String.valueOf(bValue));
	}

	/**
	 * Names must match exactly and the key counts must agree. Then each of the other section's
	 * pairs must be found here by KEYANDVAL.equals, which compares key and value case-sensitively,
	 * so comments and entry order do not matter.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof INISECTN))	// If different class return not equals
			return (false);
		INISECTN is = (INISECTN) o;
		if (SectionName.equals(is.GetName()) == false)
			return (false);			// <<< name differs
		String asIsKeys[] = is.GetKeys();
		if (NumKeys != asIsKeys.length)
			return (false);			// <<< Different number of keys
		for (int u = 0; u < asIsKeys.length; u++) {
			KEYANDVAL kv = new KEYANDVAL(asIsKeys[u], is.GetValue(asIsKeys[u]));
			if (Keys.contains(kv) == false)
				return (false);		// <<< key missing or value diff
		}
		return (true);
	}

	public String toString()
	{
		return (toString(true));
	}

	/**
	 * The '[name]' header is written only when asked for and when the name is neither empty nor
	 * '****UNNAMED****'. A section 'db' holding Port=80 and ';x' gives the lines [db], Port=80 and
	 * ;x, each ended by '\n'.
	 */
	private String toString(boolean bIncludeName)
	{
		StringBuffer sb = new StringBuffer();
		if (bIncludeName) {
			if (SectionName.length() > 0 && SectionName.equals("****UNNAMED****") == false)
				sb.append("[" + SectionName + "]" + "\n");
		}
		int iSize = Keys.size();
		for (int u = 0; u < iSize; u++) {
			KEYANDVAL kv = GetKeyAndVal(u);
			if (kv.IsComment())
				sb.append(kv.GetComment());
			else {
				String sKey = kv.GetKey();
				sKey += "=";
				sb.append(sKey + kv.GetValue());
			}
			sb.append("\n");
		}
		return (sb.toString());
	}

	/**
	 * A comment entry has an empty key and value; a key entry has an empty comment.
	 */
	private class KEYANDVAL
	{
		private String Key;
		private String Value;
		private String Comment;

		/**
		 * Create a copy of another key and value pair
		 * @param buddy KEYANDVAL
		 */
		public KEYANDVAL(KEYANDVAL buddy) {
			this(buddy.Key, buddy.Value, buddy.Comment);
		}

		public KEYANDVAL(String comment) {
			this("", "", comment);
		}

		public KEYANDVAL(String sKey, String sValue) {
			this(sKey, sValue, "");
		}

		private KEYANDVAL(String _key, String _value, String _comment) {
			Key = _key;
			Value = _value;
			Comment = _comment;
		}

		public String GetComment() {
			return Comment;
		}

		public String GetKey() {
			return Key;
		}

		public String GetValue() {
			return Value;
		}

		/**
		 * This test decides which entries NumKeys counts and how GetKeys, GetComments, toString
		 * and equals treat them.
		 */
		public boolean IsComment() {
			// A blank line has neither key nor comment text
			return (Comment.length() > 0 || Key.length() == 0);
		}

		public void SetValue(String newValue) {
			Value = newValue;
		}

		/**
		 * Two comment entries match on comment text alone; otherwise key and value must both
		 * match, case included.
		 */
		public boolean equals(Object o) {
			boolean rc = false;
			if (o instanceof KEYANDVAL) {
				KEYANDVAL kv = (KEYANDVAL) o;
				if (IsComment() && kv.IsComment())
					rc = GetComment().equals(kv.GetComment());
				else
				if (GetKey().equals(kv.GetKey()) && GetValue().equals(kv.GetValue()))
					rc = true;
			}
			return rc;
		}
	}
}
