/*
 * Wraps a select form element. Option wrappers are built from its direct option children on first
 * use. The wrapper array, the script-visible options array, the DOM children and the selected
 * index are all kept in step. A script assignment such as options[n] = option or null reaches
 * setOptionArray through putProperty, which grows, replaces or removes entries and the matching
 * DOM nodes. enumerateOptions then renumbers the options' indexes.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Data.ESArrayWrapper;
import FESI.Data.ESNull;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.js.fesibinding.GNVESNode;
import javax.xml.transform.TransformerException;
import org.apache.xpath.objects.XNodeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVESSelectElement 
extends GNVESFormElement
{
	private static final String id = "selectelement";
	private GNVESOptionElement[] mOptionArray;
	private GNVESOptionArrayWrapper mOptions;
	private String msType;
	/**
	 * -1 means nothing is selected; otherwise it is the first option found with a selected
	 * attribute.
	 */
	private int miSelectedIndex = -1;

	public GNVESSelectElement(Evaluator evaluator, Element element, GNVESForm form)
	{
		super(evaluator, element, form);
	    // The multiple attribute makes the type select-multiple whatever its value.
	    if (element.getAttributeNode("multiple") != null)
		{
			msType = "select-multiple";
		}
		else
		{
			msType = "select-one";
		}
		// Building the options here means mOptions and the selected index exist before any
		// putProperty call.
		getOptionArray();
	}
	
	public Object getObject()
	{
		return id;
	}
	
	public String getType()
	{
		return msType;
	}
	
	/**
     * Return the index of the selected options for this select
     */
	public int getSelectedIndex()
	{
		return miSelectedIndex;
	}

    /**
     * Select the option at the given index
     */
	public void setSelectedIndex(int i)
	{
		// In select-one the previously selected option is cleared; an out-of-range index throws.
		getOptionArray()[i].setSelected(true);
		// For example, in select-one with index 2 selected, setSelectedIndex(0) selects 0,
		// deselects 2 and records 0; select-multiple leaves earlier selections on.
		if (msType.equals("select-one") && miSelectedIndex >= 0 && miSelectedIndex != i
			&& miSelectedIndex < mOptionArray.length)
		{
			mOptionArray[miSelectedIndex].setSelected(false);
		}
		miSelectedIndex = i;
	}
	public GNVESOptionArrayWrapper getOptions()
	{
		getOptionArray();
		return mOptions;
	}
	
	private GNVESOptionElement[] getOptionArray()
	{
		if (mOptionArray == null)
		{
			try
			{
				// The relative path "option" matches only direct option children of this select.
				XNodeSet nodeSet = (XNodeSet)GNVESNode.evalXPath(mElemDOM , "option");
				NodeList nl = nodeSet.nodelist();
				mOptionArray = new GNVESOptionElement[nl.getLength()];
				for (int i = 0; i < nl.getLength(); i++)
				{
					Element elemOption = (Element)nl.item(i);
					mOptionArray[i] = new GNVESOptionElement(getEvaluator(), elemOption, this);
					// set selected index if necessary
					if (miSelectedIndex == -1 && 
						elemOption.getAttributeNode("selected") != null)
					{
						// Only the first option with a selected attribute sets the index.
						miSelectedIndex = i;
					}
				}
			}
			catch (TransformerException e)
			{
				// If the lookup fails, the select has no options.
				mOptionArray = new GNVESOptionElement[0];
			}
			catch (EcmaScriptException ese)
			{
				mOptionArray = new GNVESOptionElement[0];
			}
			enumerateOptions();
			// mOptions exposes this same array until setJavaArray points it at a replacement.
			mOptions = new GNVESOptionArrayWrapper(mOptionArray, getEvaluator());				
		}
		return mOptionArray;
	}
	
	/**
	 * set an option. Index is the location. 
	 * If off the end of array, new array is expanded
	 * If option is null, remove corresponding option
	 */
	private void setOptionArray(int iIndex, GNVESOptionElement option)
	{
		getOptionArray();
		if (option == null)
		{
			// Removal builds an array one shorter; removing index 1 of 3 copies entries 0 and 2
			// into slots 0 and 1, and removing the only option leaves an empty array.
			GNVESOptionElement[] tmpArray = new GNVESOptionElement[mOptionArray.length-1];
			if (iIndex == 0 && mOptionArray.length > 1)
			{
				System.arraycopy(mOptionArray, 1, tmpArray, 0, mOptionArray.length-1);
			}
			else if (iIndex == mOptionArray.length-1)
			{
				System.arraycopy(mOptionArray, 0, tmpArray, 0, iIndex);
			}
			else
			{			
				System.arraycopy(mOptionArray, 0, tmpArray, 0, iIndex);
				System.arraycopy(mOptionArray, iIndex+1, tmpArray, iIndex, mOptionArray.length-iIndex-1);
			}
			// remove the element from the DOM
			mElemDOM.removeChild(mOptionArray[iIndex].getElemDOM());
			// shift miSelectedIndex so it keeps pointing to the same option, or none if removed
			if (miSelectedIndex == iIndex)
			{
				miSelectedIndex = -1;
			}
			else if (miSelectedIndex > iIndex)
			{
				miSelectedIndex--;
			}
			mOptionArray = tmpArray;
			// Points the script-visible array at the new one so scripts see the removal.
			mOptions.setJavaArray(mOptionArray);
		}
		else 
		{
			// Assigning past the end first adds blank DOM options; with 2 options, options[4] = x
			// creates slots 2, 3 and 4, then fills slot 4 with x.
			if (iIndex >= mOptionArray.length)
			{
				GNVESOptionElement[] tmpArray = new GNVESOptionElement[iIndex+1];
				System.arraycopy(mOptionArray, 0, tmpArray, 0, mOptionArray.length);
				Document doc = mElemDOM.getOwnerDocument();
				for (int i = mOptionArray.length; i <= iIndex; i++)
				{
					Element elemOption = doc.createElement("option");
					mElemDOM.appendChild(elemOption);
					tmpArray[i] = new GNVESOptionElement(getEvaluator(), elemOption, this);
				}
				mOptionArray = tmpArray;
				mOptions.setJavaArray(mOptionArray);
			}
			option.setSelect(this);
			// The new option takes over the slot's existing DOM element, whose text, value and
			// selected attribute are overwritten from the option; miSelectedIndex is not updated.
			option.setElemDOM(mOptionArray[iIndex].getElemDOM());
			mOptionArray[iIndex] = option;
		}
		// Renumbers after every add, replace or remove so each getIndex matches its position.
		enumerateOptions();
	}

	public int getLength()
	{
		return getOptionArray().length;
	}
	
	public String getValue()
	{
		// Always null for a select element.
		return null;
	}
	
	/**
	 * enumerate the options array by filling in the index
	 */
	private void enumerateOptions()
	{
		if (mOptionArray == null) return;
		for (int i = 0; i < mOptionArray.length; i++)
		{
			mOptionArray[i].setIndex(i);
		}
	}

	public void putProperty(
	String name,
	ESValue value,
	int i)
	throws EcmaScriptException
	{
		try
		{
			// Every property write goes to the options array first; if it throws, the write is
			// stored on the element itself.
			mOptions.putProperty(name, value, i);
		}
		catch (Exception e)
		{
			super.putProperty(name, value, i);
		}
	}
	
	/**
	 * Extend this class only for purpose of adding options
	 */
	class GNVESOptionArrayWrapper extends ESArrayWrapper
	{
		GNVESOptionArrayWrapper(Object javaArray, Evaluator evaluator)
		{
			super(javaArray, evaluator);
		}
		
        public void putProperty(String propertyName,
                                 ESValue newValue,
                                 int hint)
             throws EcmaScriptException
		{
			// Only null or option values under names that parse as integers reach setOptionArray;
			// anything else goes to the array wrapper's normal handling.
			if (newValue instanceof ESNull || newValue instanceof GNVESOptionElement)
			{
				try
				{
					if (newValue instanceof GNVESOptionElement)
					{
						setOptionArray(Integer.parseInt(propertyName), 
							(GNVESOptionElement)newValue);
					}
					else
					{
						setOptionArray(Integer.parseInt(propertyName), 
							null);
					}
				}
				catch (NumberFormatException nfe)
				{
					super.putProperty(propertyName, newValue, hint);
				}
			}
			else
			{
				super.putProperty(propertyName, newValue, hint);
			}
		}
		
		/**
		 * Swaps the array this wrapper exposes after setOptionArray resizes it.
		 */
		private synchronized void setJavaArray(GNVESOptionElement [] array)
		{
			javaArray = array;
		}
	}
}
