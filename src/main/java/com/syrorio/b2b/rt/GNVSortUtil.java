/*
 * Sorts arrays and vectors in place, comparing with the default-locale Collator. Each method swaps
 * whenever an earlier element compares greater than a later one, which takes quadratic time and
 * does not preserve the order of equal elements.
 */
package com.syrorio.b2b.rt;

import java.text.Collator;
import java.util.Vector;

public class GNVSortUtil
{
	public static void sortList( String [] in_sort )
	{
		Collator c = Collator.getInstance();
		// With zero or one element the outer loop never runs, so the array is left unchanged.
		for (int i=0; i<in_sort.length-1; i++)
		{
			for (int j=i+1; j<in_sort.length; j++)
			{
				if ( c.compare( in_sort[i], in_sort[j] ) > 0)
				{
					String temp = in_sort[i];
					in_sort[i] = in_sort[j];
					in_sort[j] = temp;
				}
			}
		}
	} //sortList

	public static void sortVector( Vector in_sort )
	{
		Collator c = Collator.getInstance();
		for (int i=0; i<in_sort.size()-1; i++)
		{
			for (int j=i+1; j<in_sort.size(); j++)
			{
				// Elements must be Strings, or the casts fail.
				if ( c.compare( (String) in_sort.elementAt(i) , (String) in_sort.elementAt(j) ) > 0)
				{
					String temp = (String) in_sort.elementAt(i);
					in_sort.setElementAt((String) in_sort.elementAt(j), i);
					in_sort.setElementAt(temp, j);
				}
			}
		}
	} //sortVector

	public static void sortDocumentVector( Vector in_sort )
	{
		Collator c = Collator.getInstance();
		for (int i=0; i<in_sort.size()-1; i++)
		{
			for (int j=i+1; j<in_sort.size(); j++)
			{
				// Documents are compared by their lowercased toString, so names that differ only
				// in case sort next to each other.
				String a = ( ((GNVXMLDocument)in_sort.elementAt(i)).toString()).toLowerCase();
				String b = ( ((GNVXMLDocument)in_sort.elementAt(j)).toString()).toLowerCase();
				if ( c.compare( a, b ) > 0)
				{
					GNVXMLDocument temp = (GNVXMLDocument)in_sort.elementAt(i);
					in_sort.setElementAt( (GNVXMLDocument) in_sort.elementAt(j), i);
					in_sort.setElementAt( temp, j);
				}
			}
		}
	} //sortDocumentVector
	
	public static void sortPairVector( Vector in_sort )
	{
		Collator c = Collator.getInstance();
		for (int i=0; i<in_sort.size()-1; i++)
		{
			for (int j=i+1; j<in_sort.size(); j++)
			{
				// Pairs are ordered by key only, and their values never affect the order.
				String a = ((GNVKeyValuePair)in_sort.elementAt(i)).getKey();
				String b = ((GNVKeyValuePair)in_sort.elementAt(j)).getKey();
				if ( c.compare( a, b ) > 0)
				{
					GNVKeyValuePair temp = (GNVKeyValuePair)in_sort.elementAt(i);
					in_sort.setElementAt( (GNVKeyValuePair) in_sort.elementAt(j), i);
					in_sort.setElementAt( temp, j);
				}
			}
		}
	} //sortPairVector
}
