package com.garvilia.util;

/**
 * 	Perform Wildcard ('*' and '?') Pattern Matching
 */
public class PATTERNMATCH
{
	private static final boolean DEBUG = false;

	public static final boolean CASE_SENSITIVE = true;
	public static final boolean CASE_INSENSITIVE = false;

public static boolean Matches(String Name, String Test)
{
	return Matches(Name, Test, CASE_INSENSITIVE);
}//end Match

public static boolean Matches(String Name, String Test, boolean Case)
{
	boolean Matches = false;

	// A pattern starting with '*' goes straight to StarMatch. The Case argument is passed
	// on to the matcher.
	if(Test.startsWith("*"))
		Matches = StarMatch(Name, Test, Case);
	else
		Matches = NormalMatch(Name, Test, Case);

	return Matches;
}//end Match

private static boolean NormalMatch(String Name, String Test)
{
	return NormalMatch(Name, Test, CASE_INSENSITIVE);
}//end NormalMatch

private static boolean NormalMatch(String Name, String Test, boolean Case)
{
	boolean Matches = true;
	char NameC = 0, TestC = 0;

	int x;
	// NameC holds the pattern character and TestC holds the name character, in spite of their
	// names.
	for(x=0; x < Test.length(); x++)
	{
		NameC = Test.charAt(x);

		// From the first star onward, matching is handed to StarMatch on the remaining parts of
		// both strings.
		if(NameC == '*')
		{
			//Match the rest of the Name against the pattern from the star on
			return StarMatch(Name.substring(x), Test.substring(x), Case);
		}//end if

		//Name ended before the pattern did
		if(x == Name.length())
		{
			Matches = false;
			break;
		}//end if

		TestC = Name.charAt(x);

		if(!Case)
		{
			NameC = BASUTIL.UpCase(NameC);
			TestC = BASUTIL.UpCase(TestC);
		}//end if

		if(TestC != NameC && NameC != '?')
		{
			Matches = false;
			break;
		}//end if
	}//end for

	// After a full loop, x equals the pattern length, so a name longer than the pattern fails. An
	// empty pattern matches only an empty name.
	if(x != Name.length())
	{
		Matches = false;
	}//end if

	return Matches;
}//end NormalMatch

private static boolean StarMatch(String Name, String Test)
{
	return StarMatch(Name, Test, CASE_INSENSITIVE);
}//end StarMatch

private static boolean StarMatch(String Name, String Test, boolean Case)
{
	boolean Matches = false;

	// A lone '*' matches anything, including an empty name.
	if(Test.length() == 1)
	{
		Matches = true;
		return Matches;
	}//end

	String NewMatchStr = Test.substring(1);

	// Each suffix of Name is tried in turn. Because x stops below Name.length(), an empty suffix
	// is never tried.
	for(int x=0; x < Name.length(); x++)
	{
		Matches = NormalMatch(Name.substring(x), NewMatchStr, Case);

		if(Matches)
			return Matches;
	}//end for

	return Matches;
}//end StarMatch

}
