package com.syrorio.b2b.rt;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A to-do item with optional child items and user data.
 */
public class GNVTodoItem implements IGNVTodoItem
{

  private String mDescription;  // description of task (what to do)
  private int mPriority;

  private Calendar mDueDate;

  private String mCategory;
  private String mProject;
  private int mPercentComplete;
  private String mNote;
  private String mActionClassName;
  private String mActionText;
  private Properties mUserData;

  private Vector mChildren;

  /** Constructs a ToDo Item.
  * @param node the node to construct this item from.
  */
  public GNVTodoItem(Element node)
  {
    if (node != null)    {
      readObjectFromDOM(node);
    }
  }

  /** Copy Constructs a Todo Item.
  * @param aTodoItem the item to copy from
  */
  public GNVTodoItem(IGNVTodoItem aTodoItem)
  {
    setDescription(aTodoItem.getDescription());
    setCategory(aTodoItem.getCategory());
    Calendar dueDate = aTodoItem.getDueDate();
    if (dueDate != null)
    {
      setDueDate( (Calendar) dueDate.clone());
    }
    setNote(aTodoItem.getNote());
    setPercentComplete(aTodoItem.getPercentComplete());
    setPriority(aTodoItem.getPriority());
    setActionClassName(aTodoItem.getActionClassName());
    setActionText(aTodoItem.getActionText());
    Enumeration e = aTodoItem.children();
    if (e.hasMoreElements())
    {
      Vector vec = new Vector();
      while (e.hasMoreElements())      {
        vec.add(new GNVTodoItem( (GNVTodoItem) e.nextElement()));
      }
      setChildren(vec);
    }
    if (aTodoItem.getUserData() != null)
    {
      setUserData( (Properties) aTodoItem.getUserData().clone());
    }
  }

  /** getProject().
  * @param - none.
  *
  */
  public String getProject()
  {
    return mProject;
  }

  /** setProject().
  * @param project the project to set
  *
  */
  public void setProject(String project)
  {
    mProject = project;
  }

  /** getDescription().
  * @param - none.
  *
  */
  public String getDescription()  {
    return mDescription;
  }
  /** setDescription().
  * @param description the description to set
  *
  */
  public void setDescription(String description)  {
    this.mDescription = description;
  }
  /** getCategory().
  * @param - none.
  *
  */
  public String getCategory()  {
    return mCategory;
  }
  /** setCategory().
  * @param category the category to set
  *
  */
  public void setCategory(String category)  {
    this.mCategory = category;
  }
  /** getPriority().
  * @param - none.
  *
  */
  public int getPriority()  {
    return mPriority;
  }
  /** setPriority().
  * @param priority the priority to set
  *
  */
  public void setPriority(int priority)  {
    this.mPriority = priority;
  }
  /** getDueDate().
  * @param - none.
  *
  */
  public Calendar getDueDate()  {
    return mDueDate;
  }
  /** setDueDate().
  * @param dueDate the dueDate to set
  *
  */
  public void setDueDate(Calendar dueDate)  {
    this.mDueDate = dueDate;
  }
  /** getPercentComplete().
  * @param - none.
  *
  */
  public int getPercentComplete()  {
    return mPercentComplete;
  }
  /** setPercentComplete().
  * @param percentComplete the percentComplete to set
  *
  */
  public void setPercentComplete(int percentComplete)  {
    this.mPercentComplete = percentComplete;
  }
  /** getNote().
  * @param - none.
  *
  */
  public String getNote()  {
    return mNote;
  }
  /** setNote().
  * @param note the note to set.
  *
  */
  public void setNote(String note)  {
    this.mNote = note;
  }

  /** getUserData().
  * @param - none.
  *
  */
  public Properties getUserData()
  {
    if(mUserData == null)
    {
      mUserData = new Properties();
    }
    return mUserData;
  }

  /** setUserData().
  * @param userData the userData to set.
  *
  */
  public void setUserData(Properties userData)
  {
    mUserData = userData;
  }
  /** getComponentType().
  * convenience method to get the componentType from the userdata
  * @param - none.
  *
  */
  public String getComponentType()
  {
    String ct = null;
    if (getUserData() != null){
      ct = getUserData().getProperty("componentType");
    }
    return ct;
  }

  /** setComponentType().
  * convenience method to set the componentType in the userdata.
  * @param componentType the componentType to set
  *
  */
  public void setComponentType(String componentType)
  {
    if (getUserData() != null) {
      getUserData().setProperty("componentType", componentType);
    }
  }

  /** getComponentName().
  * convenience method to get the componentName from the userdata.
  * @param - none
  *
  */
  public String getComponentName()
  {
    String cn = null;
    if (getUserData() != null){
      cn = getUserData().getProperty("componentName");
    }
    return cn;
  }

  /** setComponentName().
  * convenience method to set the componentName in the userData.
  * @param componentName the componentName to set
  *
  */
  public void setComponentName(String componentName)
  {
    if (getUserData() != null) {
      getUserData().setProperty("componentName", componentName);
    }
  }

  /** getItemId().
  * convenience method to get the itemId from the userData.
  * @param - none.
  *
  */
  public String getItemId()
  {
    String itemId = null;
    if (getUserData() != null){
      itemId = getUserData().getProperty("itemId");
    }
    return itemId;
  }

  /** setItemId().
  * convenience method to set the itemId in the userData.
  * @param itemId the itemId to set.
  *
  */
  public void setItemId(String itemId)
  {
    if (getUserData() != null) {
      getUserData().setProperty("itemId", itemId);
    }
  }

  /** getActionClassName().
  * @param - none.
  *
  */
  public String getActionClassName()
  {
    return mActionClassName;
  }
  /** setActionClassName().
  * @param actionClassName the actionClassName to set
  *
  */
  public void setActionClassName(String actionClassName)
  {
    this.mActionClassName = actionClassName;
  }
  /** getActionText().
  * @param - none.
  *
  */
  public String getActionText()
  {
    return mActionText;
  }
  /** setActionText().
  * @param actionText the text to set.
  *
  */
  public void setActionText(String actionText)
  {
    this.mActionText = actionText;
  }
  /** children().
  * accessor to children of this ToDoItem.
  * @param - none.
  *
  */
  public Enumeration children()
  {
    return getChildren().elements();
  }
  /** getChildren().
  * @param - none.
  *
  */
  protected Vector getChildren()
  {
    if (mChildren == null)
    {
      mChildren = new Vector();
    }
    return mChildren;
  }
  /** setChildren().
  * @param children the children to set.
  *
  */
  protected void setChildren(Vector children)
  {
    mChildren = children;
  }
  /**
   * Writes this item as a todo-item element below the given node.
   * @return always null
   * @param node org.w3c.dom.Element
   */
  public Element writeObjectToDOM(Element node)  {
    Element e = GNVBase.createSubElement(node, "todo-item");

    if (getDescription() != null)
      GNVBase.createSubElement(e, "description", getDescription());

    if (getPercentComplete() != 0)
      GNVBase.createSubElement(e, "percentComplete", Integer.toString(getPercentComplete()));

    if (getPriority() != 0)
      GNVBase.createSubElement(e, "priority", Integer.toString(getPriority()));

    if (getDueDate() != null)
      GNVBase.createSubElement(e, "dueDate", Long.toString(getDueDate().getTimeInMillis()));

    if (getCategory() != null)
      GNVBase.createSubElement(e, "category", getCategory());

    if (getActionClassName() != null)
      GNVBase.createSubElement(e, "actionClass", getActionClassName());

    if (!GNVStringUtil.isEmpty(getActionText()))
      GNVBase.createCDataSection(e, "actionText", getActionText());
    writeUserDataToDOM(e);

    if (!GNVStringUtil.isEmpty(getNote()))
      GNVBase.createCDataSection(e, "note", getNote());

    if (!GNVStringUtil.isEmpty(getProject()))
      GNVBase.createCDataSection(e, "project", getProject());

    writeChildrenToDOM(e);
    return null;
  }

  private Element writeUserDataToDOM(Element node) {
    Properties userData = getUserData();
    if(userData != null)  {
      Element eUserData = GNVBase.createSubElement(node, "userData");
      for( Enumeration e = userData.propertyNames();
           e.hasMoreElements(); ) {
        String aName = (String) e.nextElement();
        String aValue = userData.getProperty( aName );
        GNVBase.createSubElement(eUserData, "name", aName);
        GNVBase.createCDataSection(eUserData, "value", aValue);
      }
    }
    return null;
  }

  /** writeChildrenToDOM().
  * write out the childre of this todoitem to DOM as a list.
  * @param - none
  *
  */
  private Element writeChildrenToDOM(Element node) {
    Enumeration kids = children();
    if(kids.hasMoreElements()) {
      while( kids.hasMoreElements() ) {
        Element list = GNVBase.createSubElement(node, "todo-items");
        ((GNVTodoItem)kids.nextElement()).writeObjectToDOM(list);
      }
    }
    return null;
  }

  protected void readObjectFromDOM(Element node)  {
    Element e = (Element) GNVXMLDocument.findDescendentNode(node, "todo-item");
    if (e != null)    {
      setDescription(getFieldString(e, "description"));
      setPercentComplete(getFieldInt(e, "percentComplete"));
      setPriority(getFieldInt(e, "priority"));
      String dueDate = getFieldString(e, "dueDate");
      if (!GNVStringUtil.isEmpty(dueDate))      {
        setDueDate(Calendar.getInstance());
        getDueDate().setTimeInMillis(Long.parseLong(dueDate));
      }
      setCategory(getFieldString(e, "category"));
      setActionClassName(getFieldString(e, "actionClass"));
      setActionText(getFieldString(e, "actionText"));
      setNote(getFieldString(e, "note"));
      setProject(getFieldString(e, "project"));
      readUserDataFromDOM(e);

      readChildrenFromDOM(e);
    }
  }

  /** getFieldString().
  * reads a field of this item only, not one of its child items, which a field left out of this
  * item would otherwise take; "" when the item has no such field.
  */
  private static String getFieldString(Element node, String name) {
    Element[] field = GNVBase.getSubElements(node, name);
    return (field.length > 0) ? GNVBase.getElementString(field[0]) : "";
  }

  /** getFieldInt().
  * as getFieldString; 0 when the field is missing or not a number.
  */
  private static int getFieldInt(Element node, String name) {
    try {
      return Integer.parseInt(getFieldString(node, name));
    } catch (Exception ex) {
      return 0;
    }
  }

  private void readUserDataFromDOM(Element node) {
    Properties userData = new Properties();
    Element eUserData = GNVBase.getSubElement(node, "userData");
    if(eUserData != null)  {
      Element[] eList = GNVBase.getSubElements(eUserData);
      for( int i = 0; i < eList.length; i += 2 ) {
        Element aNameElem = eList[i];
        Element aValueElem = eList[i + 1];
        String aName = GNVBase.getElementString(aNameElem);
        String aValue = GNVBase.getElementString(aValueElem);
        userData.setProperty(aName, aValue);
      }
    }
    setUserData(userData);
  }
  /** readChildrenFromDOM().
  * @param - Element node
  *
  */
  private void readChildrenFromDOM(Element node) {
    Element[] children = GNVBase.getSubElements(node, "todo-items");
    Vector kids = new Vector();
    for(int i=0; i < children.length; i++) {
      kids.add(new GNVTodoItem( ((Element)children[i])) );
    }
    setChildren(kids);
  }

}
