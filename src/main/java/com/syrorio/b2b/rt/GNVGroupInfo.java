package com.syrorio.b2b.rt;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// This Class describes an XML group: its name, document and
// the elements it is grouped on.
//
public class GNVGroupInfo extends GNVBase {
  String msGroupName;
  String msDocName;
  Vector msGroupedOnElements = new Vector();
  transient GNVGroupObject mGroupObject;
  String msParentGroupName;

  public GNVGroupInfo(Element root) {
    readFromDOM(root);
  }
  
  /**
   * Uses the last path step as the group name: "$doc/Order/Item" gives "Item", and a path with no
   * "/" is used whole.
   */
  public GNVGroupInfo(String xpath) {
    // The path is stored even when it is null, while the name is then left unset.
    msGroupedOnElements.addElement(xpath);
    if (xpath!=null) {
        int i = xpath.lastIndexOf("/");
        if (i!=-1) {
            xpath = xpath.substring(i+1);
        }
        setGroupName(xpath);
    }
  }

  public GNVGroupInfo(GNVGroupInfo grp) {
    if (grp.msGroupName!=null)
        msGroupName = new String(grp.msGroupName);
    if (grp.msDocName!=null)
        msDocName = new String(grp.msDocName);
    if (grp.msParentGroupName!=null)
        msParentGroupName = new String(grp.msParentGroupName);
    Enumeration e = grp.msGroupedOnElements.elements();
    while (e.hasMoreElements()) {
        Object el = e.nextElement();
        msGroupedOnElements.addElement(el);
    }      
  }
  
  public String getMainGroupElement() {
    // Throws when no grouped-on element exists; every constructor path but readFromDOM with no
    // XGROUPELEMENT adds one.
    return (String)msGroupedOnElements.elementAt(0);
  }

  //set the Group Name.
  public void setGroupName(String Name) {
    msGroupName = Name;
  }

  //Get the Group Name.
  public String getGroupName() {
    return msGroupName;
  }

  public void setDocName(String docName) {
    msDocName = docName;
  }
  public String getDocName() {
    return msDocName;
  }
  public String getParentGroupName() {
    return msParentGroupName;
  }

  public void setParentGroupName(String name) {
    msParentGroupName = name;
  }

  public Vector getGroupedOnElements() {
    return msGroupedOnElements;
  }

  public void setGroupObject(GNVGroupObject obj) {
    mGroupObject = obj;
  }

  public GNVGroupObject getGroupObject() {
    return mGroupObject;
  }

  // remove all grouped on elements
  public void removeGroupedOnElements() {
    msGroupedOnElements.removeAllElements();
  }

  //set the grouped on elements from a comma separated list, ignoring spaces.
  public void setGroupedOnElements(String elementName) {
      msGroupedOnElements.removeAllElements();
      int l = elementName.length();
      String xpath = "";
      for(int i=0; i<l; i++) {
          char c = elementName.charAt(i);
          if (c==' ')
              continue;
          if (c==',') {
              addGroupedOnElement(xpath);
              xpath = "";
          } else {
              xpath += c;
          }
      }
      addGroupedOnElement(xpath);
  }

  // Add the Attribute Name to the vector.
  public void addGroupedOnElement(String elementName) {
    msGroupedOnElements.addElement(elementName);
  }

  // Method used to build the DOM Structure.
  public void writeToDOM(Element root) {
    createSubElement(root, "XGROUPNAME", msGroupName);
    createSubElement(root, "XDOCNAME", msDocName);
    // Process the Effective Attributes.
    Enumeration e = msGroupedOnElements.elements();
    while (e.hasMoreElements()) {
      createSubElement(root, "XGROUPELEMENT", (String) e.nextElement());
    }
    createSubElement(root, "XPARENTGROUPNAME", msParentGroupName);
    
  }

  //This Method is Used to Get the Data From Xml and Process them to
  //set the Corresponding to the Group Object.
  private void readFromDOM(Element root) {
    setGroupName(getSubElementString(root, "XGROUPNAME"));
    setDocName(getSubElementString(root, "XDOCNAME"));
    // Process the Effective Attributes.
    NodeList c = root.getElementsByTagName("XGROUPELEMENT");

    int count = c.getLength();
    if (count > 0) {
      msGroupedOnElements = new Vector(count);
      for (int i = 0; i < count; i++) {
        // Legacy paths are rewritten: "Doc.A.B" becomes "$Doc/A/B" and "Doc:A/B" becomes
        // "$Doc/A/B". A dotted path with no "." would throw here.
        String path = c.item(i).getFirstChild().getNodeValue();
        // Convert dotted or colon separated paths to $variable/path form
        if (path.charAt(0)!='$') {
            int index = path.indexOf(":");
            if (index==-1) {
                // Convert class name to variable name
                String origPath = path;
                path = "$"+path.substring(0,path.indexOf("."));
                String newPath = path+"/";
                origPath = origPath.substring(origPath.indexOf(".")+1, origPath.length());
                while (origPath.indexOf(".")!=-1) {
                    newPath += origPath.substring(0, origPath.indexOf("."));
                    newPath+="/";
                    origPath = origPath.substring(origPath.indexOf(".")+1, origPath.length());
                }
                newPath+=origPath;
                path = newPath;
            } else {
                path = "$"+path.substring(0, index)+"/"+path.substring(index+1);
            }
        }
        msGroupedOnElements.addElement(path);
      }

    }
    // The parent group name defaults to null when the element is absent.
    msParentGroupName = getSubElementString(root, "XPARENTGROUPNAME",null);
  }
}
