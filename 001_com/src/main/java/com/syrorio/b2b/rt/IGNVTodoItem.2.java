package com.syrorio.b2b.rt;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;

/**
 * IGNVTodoItem is the interface that needs to be implemented in order to have a
 * TodoItem available that can be used to track progress on a task within the 
 * GUI or regarding a component.
 *
 */
public interface IGNVTodoItem {

   public static String PROP_COMP_TYPE = "componentType";
   public static String PROP_COMP_NAME = "componentName";
   public static String PROP_ITEM_ID = "itemId";
   
   /**
    * Gets the description text for the task item. The implementations should use this method to
    * get the information about the task item.
    * @return String description for the todo list
    */
   public String getDescription();
   
   /**
    * Sets the description text for the task item.
    * @param aString - String description for the todo list
    */
   
   public void setDescription(String aString);
   
   /**
    * Return the object's (not component's) priority as a int level.  These
    * are between 1 and 1000 (normal is 500)
    * @return int level priority for the task; between 1 and 1000
    * @see #setPriority
    */
   public int getPriority();
   
   /**
    * Sets the objects (not component's) priority as a int level.  These
    * are between 1 and 1000 (normal is 500).
    * @param nPriority - set the priority can be numbered between 1 (high) and
    * 1000 (low).  Normal priority will be 500
    */
   public void setPriority(int nPriority);
   
   /**
    * @return Calendar that shows the due date for the task item
    * @see #setDueDate
    */
   public Calendar getDueDate();
   
   /**
    * @param aDate - Calendar representing the due date for the task
    */
   public void setDueDate(Calendar aDate);
   
   /**
    * @return int percentage between 0 and 100 inclusive that provides information about
    * the progression for the task item.
    * @see #setPercentComplete
    */
   public int getPercentComplete();
   
   /**
    * @param nPercentComplete - Integer value that represents the percentage complete for this task.
    * Used when progress is being monitored by this number.  Values range from 0 to 100.
    */
   public void setPercentComplete(int nPercentComplete);
   
   /**
    * @return String representing a note that is shown as information regarding the action that is to
    * be performed.  This can be seen by the user within the runtime
    */
   public String getNote();
   
   /**
    * Basic set method for the note that is shown as information regarding the action that is to
    * be performed.  This can be seen by the user within the runtime
    * @param aNote - String representing the memo that should be inserted into the TODO item.
    */
   public void setNote(String aNote);
   
   /**
    * Gets the user data stored by the TODO item inside a Properties object or
    * null if no user data is defined.
    * @return Properties object that contains the user data for the TODO item.
    */
   public Properties getUserData();
   
   /**
    * Sets the user data from the Properties object.
    * @param aUserData - Properties object that contains the user data for the
    * TODO item.
    */
   public void setUserData(Properties aUserData);
   
   /**
    * @return FullyQualifiedClassName to be instantiated upon clicking on this actionable item.
    * @see #setActionClassName
    */
   public String getActionClassName();
   
   /**
    * @param aClassName - FullyQualifiedClassName to be instantiated upon clicking on this actionable item.
    * @see #getActionClassName
    */
   public void setActionClassName(String aClassName);
   
   /**
    * @return Text that may be set in order to use on the button that is going to do the action.  The text
    * will override the default text set to occur on the button when displayed.
    * @see #setActionText(String)
    */
   public String getActionText();
   
   /**
    * @param aString - Text that may be set in order to use on the button that is going to do the action.  The text
    * will override the default text set to occur on the button when displayed.
    * @see #getActionText
    */
   public void setActionText(String aString);
   
   /**
    * Allows the children to be fetched from the current TODO item.
    * @return Enumeration that represents the children of the current item.
    */
   public Enumeration children();

   /**
    * @return category which consists of the component names and other
    * categorical names for the actual tool.
    */
   public String getCategory();
  
}
