/*
 * Pairs a connection parameter's name with whether its value is an expression; encryption is
 * derived from the name, and the algorithm always comes from GNVConnectionComponent.
 */
package com.syrorio.b2b.rt.connection;

/**
 * Contains property values for GNV connectionParameters
 */


public class GNVConnectionPropertyInfo {


	private String msName = null;
	private boolean mbExpression = false;

	private GNVConnectionPropertyInfo() {}

	public GNVConnectionPropertyInfo(String name, boolean isExpression) {
		setName(name);
		setExpression(isExpression);
	}

	public GNVConnectionPropertyInfo(GNVConnectionPropertyInfo connProp) {
		this(connProp.getName(), connProp.isExpression());
	}

	public String getName() {
		return msName;
	}

	private void setName(String name) {
		msName = name;
	}

	public boolean isExpression() {
		return mbExpression;
	}

	/**
	 * The check ignores case: "DbPassword" and "PRIVATEKEYPWD" both count as encrypted, because
	 * the lowercased name contains "password" or "pwd".
	 */
	public boolean isEncrypted()
	{
		String varName=msName.toLowerCase();
		return ((varName.indexOf(GNVConnectionComponent.PASSWORD_TYPE) >-1) || (varName.indexOf("pwd") >-1));
	}

	public String getEncryptionAlgorithm()
	{
		return GNVConnectionComponent.DEFAULT_ENCRYPTION_ALGORITHM;
	}

	private void setExpression(boolean isExpression) {
		mbExpression = isExpression;
	}


}
