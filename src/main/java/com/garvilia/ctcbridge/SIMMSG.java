/*
 * Holds one message as a one-char code plus a data string whose first char, when present, serves
 * as the sub-code.
 */
package com.garvilia.ctcbridge;

public class SIMMSG
{

	public char Code;
	public String Data;

	public SIMMSG(char Code, String Data)
	{
		this.Code = Code;
		this.Data = Data;
	}

	public void AddData(String Data)
	{
		this.Data += Data;
	}

	public char GetCode()
	{
		return Code;
	}

	public String GetMessage()
	{
		return Data;
	}

	public char GetSubCode()
	{
		if (Data.length() >= 1)
			return Data.charAt(0);
		else
			return 0;
	}
}
