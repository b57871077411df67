package com.syrorio.b2b.ee.jdbc.dt;

import com.syrorio.b2b.dt.GVTextArea;

/**
 * The SQL text. A document node's expression ($Doc/path) put into it becomes the statement
 * parameter :Doc.XPath("/path"); with the parent level flag the node's parent is taken, with
 * the child level flag all its children.
 */
public class GVJDBCTextArea extends GVTextArea
{
	private boolean mbParentLevel = true, mbChildLevel = true;

	public void setParentLevelFlag(boolean abFlag)
	{
		mbParentLevel = abFlag;
	}

	public void setChildLevelFlag(boolean abFlag)
	{
		mbChildLevel = abFlag;
	}

	public void replaceSelection(String asText)
	{
		int liSlash = asText == null ? -1 : asText.indexOf('/');
		// Only text starting with $ and holding a slash after it is rewritten. A pick tree name
		// like "ID " passes unchanged.
		if (asText != null && asText.startsWith("$") && liSlash > 0)
		{
			String lsPath = asText.substring(liSlash);
			if (mbParentLevel && lsPath.lastIndexOf('/') > 0)
				lsPath = lsPath.substring(0, lsPath.lastIndexOf('/'));
			if (mbChildLevel)
				lsPath += "/*";
			asText = ":" + asText.substring(1, liSlash) + ".XPath(\"" + lsPath + "\")";
		}
		super.replaceSelection(asText);
	}
}
