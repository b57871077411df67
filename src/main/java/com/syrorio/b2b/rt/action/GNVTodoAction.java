/*
 * Holds a to-do note, its text and an item id, optionally backed by a GNVTodoItem that the setters
 * keep in step with those fields. The note is saved to and read from an XTODO sub-element whose
 * ITEM attribute holds the id, with the item's own XML nested inside it. The note does nothing
 * when run: apply is empty, the generated script carries it only as a line comment, and find never
 * matches.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVTodoItem;

import org.w3c.dom.Element;

public class GNVTodoAction extends GNVDefaultAction {
  protected String msTodoString;
  protected GNVTodoItem mTodoItem;
  private String msItemId;

  /**
   * No GNVTodoItem is created here, so the setters only store the fields until setTodoItem
   * supplies one.
   */
  public GNVTodoAction(String theNodeTypeName, GNVActionComponent theParentComponent, String theTodoItem, String theItemId) {
    super(theNodeTypeName, theParentComponent);
    this.msTodoString = theTodoItem;
    this.msItemId = theItemId;
  }

  public GNVTodoAction(GNVTodoAction theSource) {
    super( theSource.getActionTypeName(), theSource);
    this.msTodoString = theSource.msTodoString;
    if (theSource.getTodoItem() != null) {
      // Builds a new GNVTodoItem from the source's item instead of keeping the source's reference.
      this.mTodoItem = new GNVTodoItem(theSource.getTodoItem());
    }
    this.msItemId = theSource.msItemId;
  }  
  

  /**
   * @param theNodeTypeName
   * @param theComponent
   * @param theElement
   */
  public GNVTodoAction(String theNodeTypeName, GNVActionComponent theComponent, Element theElement) {
    super(theNodeTypeName, theComponent, theElement);
    mTodoItem = new GNVTodoItem(theElement);
    // The item now exists, so setTodoString writes the description back into it and setItemId
    // below also records the id in its user data.
    this.setTodoString(mTodoItem.getDescription());
    Element custSub = GNVBase.getSubElement(theElement, "XTODO");
    this.setItemId(custSub.getAttribute("ITEM"));
  }

  public Element writeObjectToDOM(Element theParentElement) {
    super.writeObjectToDOM(theParentElement);
    Element custSub = GNVBase.createSubElement(theParentElement, "XTODO");
    // getItemId turns a null id into "", so the attribute always gets a value.
    custSub.setAttribute("ITEM", this.getItemId());
    if (getTodoItem() != null) {
      getTodoItem().writeObjectToDOM(custSub);
    }
    return null;
  }

  public String getDescription() {
    StringBuffer descr = new StringBuffer(new GNVMessage("rt013060", new Object[] {"<PROPERTY Name=TodoString>" + this.getTodoString() + "</PROPERTY>" }).getText()); //$NON-NLS-2$ //$NON-NLS-1$
    return descr.toString();
  }

  public String getTodoString() {
    return msTodoString;
  }
  public void setTodoString(String theTodoString) {
    this.msTodoString = theTodoString;
    // Keeps the item's description equal to the note text, which is what is written to XML and
    // read back as the note.
    if (this.getTodoItem() != null) {
      this.getTodoItem().setDescription(theTodoString);
    }
  }

  public String getItemId() {
    if (this.msItemId == null) {
      this.msItemId = ""; //$NON-NLS-1$
    }
    return msItemId;
  }
  public void setItemId(String msItemId) {
    this.msItemId = msItemId;
    if (getTodoItem() != null) {
      // Also stores the id in the item's user data under "itemId", so the item carries the id too.
      getTodoItem().getUserData().setProperty("itemId", msItemId);
    }
  }
  
  public void setTodoItem(GNVTodoItem item) {
    this.mTodoItem = item;
    if (item != null) {
      setTodoString(this.mTodoItem.getDescription());
    }
    else {
      // Clearing the item also clears the note text to "".
      setTodoString("");
    }
  }

  /**
   * @return todo item
   */
  public GNVTodoItem getTodoItem() {
    return mTodoItem;
  }

  public void getECMAScript(StringBuffer buffer, int theLevel) throws GNVException {
    buffer.append("\n"); //$NON-NLS-1$
    GNVDefaultAction.setIndent(buffer, theLevel);
    // Written as a line comment, so the note has no effect in the script, just as apply does
    // nothing.
    buffer.append("// "); //$NON-NLS-1$
    buffer.append(this.getTodoString());
    buffer.append("\n"); //$NON-NLS-1$
  }

  public void apply() throws GNVException {
  }

  public Object clone() {
    return new GNVTodoAction(this);
  }

  /**
   * Returns null for any id, so a search never matches this action.
   */
  public IGNVGemAction find(String theId) {
    return null;
  }
}
