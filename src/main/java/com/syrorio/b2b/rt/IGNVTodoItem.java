/*
 * Declares a task-list work item with settable description, priority, due date, percent complete,
 * note, user data properties, and action class name and text, plus read-only children and
 * category, along with three string constants for property keys.
 */
package com.syrorio.b2b.rt;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Descriptive information for items of work to be done for a Task list.
 * 
 *
 */
public interface IGNVTodoItem 
{
	public final static String PROP_COMP_TYPE = "componentType";
	public final static String PROP_COMP_NAME = "componentName";
	public final static String PROP_ITEM_ID = "itemId";


	String getDescription();

	void setDescription(String value);

	int getPriority();

	void setPriority(int value);

	Calendar getDueDate();

	void setDueDate(Calendar param);

	int getPercentComplete();

	void setPercentComplete(int value);

	String getNote();

	void setNote(String value);

	Properties getUserData();

	void setUserData(Properties value);

	String getActionClassName();

	void setActionClassName(String value);

	String getActionText();

	void setActionText(String value);

	Enumeration children();

	String getCategory();
}
