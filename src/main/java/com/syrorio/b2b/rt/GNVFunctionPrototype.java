package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Class that implements the Object for function prototype information.
// Each prototype is stored as a separate XObject under FUNCTIONS_LOCATION,
// keyed by the function name.
public class GNVFunctionPrototype extends GNVBase {
  // private data members
  private String msFunctionName; // Function name
  private int miLineNumber; // Line Number
  private String msDescription; // Function Description
  private Vector msParams; // Vector of Parameters...
  private int miReturnType; // The return type
  private Vector msCategories; // Vector of categories the function
  // belongs to
  private String msScriptName; // Script name
  private boolean misPublic; // this determines if the prototype is public
  private String msFunctionTemplate; // function template
  // relative path name for finding functions in the store driver
  public static String FUNCTIONS_LOCATION = "functions";
  // our script component, if there is one
  private GNVScriptComponent mScriptComponent;

  /**
   * Reads the stored document as a side effect, so a true result leaves every field overwritten
   * with the stored values.
   */
  public boolean exists() {
    return documentExists(getFunctionName());
  }

  public String toString() {
    // return functionname if you choose an item from the menu tree
    // or else it will just display the object address.
    return getFunctionName();
  }

  // constructor
  public GNVFunctionPrototype(GNVXObjectFactory factory) {
    super(factory);
    msDescription = "User created function"; // default description
    // New prototypes start private, with return type 1 and a fixed description, until the caller
    // sets otherwise.
    miReturnType = 1; // default return type
    misPublic = false;
  }

  // constructor
  public GNVFunctionPrototype(GNVXObjectFactory factory,
                              String FunctionName) {
    super(factory);
    msFunctionName = FunctionName;
    msDescription = "User created function"; // default description
    miReturnType = 1; // default return type
    misPublic = false;
  }

  // constructor
  public GNVFunctionPrototype(GNVXObjectFactory factory,
                              String FunctionName, String ScriptName) {
    super(factory);
    msFunctionName = FunctionName;
    msDescription = "User created function"; // default description
    miReturnType = 1; // default return type
    msScriptName = ScriptName;
    misPublic = false;
  }

  // copy constructor
  public GNVFunctionPrototype(GNVFunctionPrototype prototype) {
    super(prototype.getGNVXObjectFactory());
    msFunctionName = prototype.msFunctionName;
    miLineNumber = prototype.miLineNumber;
    msDescription = prototype.msDescription;
    // The parameter vector is copied, since setParameters appends to it; the category vector is
    // shared with the source, as setCategory and readFromDOM replace it instead of changing it.
    msParams = (prototype.msParams == null) ? null : new Vector(prototype.msParams);
    miReturnType = prototype.miReturnType;
    msCategories = prototype.msCategories;
    msScriptName = prototype.msScriptName;
    misPublic = prototype.misPublic;
    msFunctionTemplate = prototype.msFunctionTemplate;
  }

  // Get method for the function name
  //
  public String getFunctionName() {
    return msFunctionName;
  }

  // Get method for the function template
  //
  public String getFunctionTemplate() {
    return msFunctionTemplate;
  }

  // Set method used for ovewrtiting the function name
  //
  public void setFunctionName(String FunctionName) {
    msFunctionName = FunctionName;
  }

  // Returns true if this function prototype is public
  //
  public boolean isPublic() {
    return misPublic;
  }

  // Method used to set the Public/Private Attribute
  public void setPublic(boolean IsPublic) {
    misPublic = IsPublic;
  }

  // Method which returns the first category the function belongs to.
  //
  public String getFunctionCategory() {
    // Never empty after assignCategory, because a missing list becomes the single category
    // "General", so nextElement cannot fail here unless an empty list was read from a document.
    Enumeration e;
    //assign default category if category null
    assignCategory();
    e = msCategories.elements();
    String CatName = (String) e.nextElement();
    return CatName;
  }

  // Method which returns the categories the function belongs to in the
  // from of a enumeration over the String categories.
  //
  public Enumeration getFunctionCategories() {
    //assign default category if category null
    assignCategory();

    return msCategories.elements();
  }

  // Method used to replace the category at the given index with
  // a new category.
  //
  public void setCategory(String Category, int Increment) {
    // Rebuilds the list with the entry at position Increment replaced; an index outside 0..size-1
    // changes nothing and never appends.
    Vector TempVector = new Vector();
    int Count = 0;
    String CatName = null;

    //assign default category if category null
    assignCategory();

    Enumeration e = msCategories.elements();

    while (e.hasMoreElements()) {
      CatName = (String) e.nextElement();

      if (Count != Increment) {
        TempVector.addElement(CatName);
      }
      else {
        TempVector.addElement(Category);
      }

      Count++;
    }

    // The old vector is replaced, not cleared, so a copy made with the copy constructor that still
    // shares it keeps its categories.
    msCategories = TempVector;
  }

  public void setFunctionLineNumber(int LineNumber) {
    miLineNumber = LineNumber;
  }

  public int getFunctionLineNumber() {
    return miLineNumber;
  }

  public String getFunctionDesc() {
    return msDescription;
  }

  public void setFunctionDesc(String Description) {
    msDescription = Description;
  }

  public void setFunctionReturnType(int ReturnType) {
    miReturnType = ReturnType;
  }

  public int getFunctionReturnType() {
    return miReturnType;
  }

  public String getFunctionScriptName() {
    return msScriptName;
  }

  public void setFunctionScriptName(String ScriptName) {
    msScriptName = ScriptName;
  }

  public Vector getParameters() {
    return msParams;
  }

  /**
   * Appends to any existing parameters rather than replacing them; calling this twice with two
   * names each leaves four entries.
   */
  public void setParameters(Vector Parameters) {
    if (msParams == null) {
      msParams = new Vector(Parameters.size());
    }

    for (int i = 0; i < Parameters.size(); i++) {
      msParams.addElement(new String( (String) Parameters.elementAt(i)));
    }
  }

  // Method used to remove the function from the driver.
  //
  public void removeFile() {
    try {
      IGNVXObjectStoreDriver d = getGNVXObjectFactory().getXObjectStoreDriver();
      // FUNCTIONS_LOCATION plus the function name is the same key used by writeToXMLFile and
      // documentExists, so renaming before removal deletes a different entry.
      d.deleteXObject(this.FUNCTIONS_LOCATION,
                      this.getFunctionName());
    }
    catch (GNVException ex) {
      ex.printStackTrace();
    }
  }

  // Method used to write the function prototype to a DOM
  public void writeToDOM(String scriptName) {

    // Records the script name before serialising so the SCRIPT element matches the argument.
    setFunctionScriptName(scriptName);
    Element root = writeDTDInfo();
    GNVBase.createSubElement(root, "FUNCTIONNAME", msFunctionName);
    GNVBase.createSubElement(root, "LINENUM",
                               Integer.toString(getFunctionLineNumber()));
    GNVBase.createSubElement(root, "DESCRIPTION", msDescription);

    if (msParams != null) {
      Enumeration e = msParams.elements();
      String Name = null;

      while (e.hasMoreElements()) {
        Name = (String) e.nextElement();
        GNVBase.createSubElement(root, "PARAM", Name);
      }
    }

    GNVBase.createSubElement(root, "RETURNTYPE",
                               Integer.toString(getFunctionReturnType()));

    //assign default category if category null
    assignCategory();
    Enumeration e = msCategories.elements();
    String CatName;

    while (e.hasMoreElements()) {
      CatName = (String) e.nextElement();
      GNVBase.createSubElement(root, "CATEGORY", CatName);
    }

    GNVBase.createSubElement(root, "SCRIPT", msScriptName);

    GNVBase.createSubElement(root, "ISPUBLIC",
                               ( (misPublic) ? "1" : "0"));

    // The whole document is written under the current function name, replacing any earlier entry
    // with that key.
    writeToXMLFile(root.getOwnerDocument());
  }

  /* writeDTDInfo() creates the function document and returns its
   * root element. This method is called from writeToDOM (String scriptName)
   */
  Element writeDTDInfo() {
    try {
      Document doc = GNVXMLFactory.createDocument();
      Comment comment = doc.createComment("Revision: 1 1.0 xobject.xml");
      doc.appendChild(comment);
      Element root = doc.createElement("GEMFUNCTION");
      doc.appendChild(root);
      return root;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // Returns null when the document cannot be built, and writeToDOM then fails on the first
    // sub-element.
    return null;
  }

  //assign default category
  private void assignCategory() {
    //assing default category if category null
    if (msCategories == null) {
      msCategories = new Vector();
      msCategories.addElement("General");
    }
  }

  // Writes to the XMLfile
  void writeToXMLFile(Document doc) {
    // use the store driver
    try {
      IGNVXObjectStoreDriver d = getGNVXObjectFactory().getXObjectStoreDriver();
      Element root = doc.getDocumentElement();
      d.putXObject(this.FUNCTIONS_LOCATION,
                   this.getFunctionName(),
                   root);
    }
    catch (GNVException ex) {
      ex.printStackTrace();
    }
  }

  // Method used to write the function prototype to a DOM
  // Passed a DOM element
  public void writeToDOM(Element root) {
    GNVBase.createSubElement(root, "FUNCTIONNAME", msFunctionName);
    GNVBase.createSubElement(root, "LINENUM",
                               Integer.toString(getFunctionLineNumber()));
    GNVBase.createSubElement(root, "DESCRIPTION", msDescription);

    if (msParams != null) {
      Enumeration e = msParams.elements();
      String Name = null;

      while (e.hasMoreElements()) {
        Name = (String) e.nextElement();
        GNVBase.createSubElement(root, "PARAM", Name);
      }
    }

    GNVBase.createSubElement(root, "RETURNTYPE",
                               Integer.toString(getFunctionReturnType()));

    //assip default category if category null
    if (msCategories == null) {
        msCategories = new Vector();
        msCategories.addElement("General");
    }

    Enumeration e = msCategories.elements();
    String CatName;

    while (e.hasMoreElements()) {
      CatName = (String) e.nextElement();
      GNVBase.createSubElement(root, "CATEGORY", CatName);
    }

    GNVBase.createSubElement(root, "SCRIPT", msScriptName);

    GNVBase.createSubElement(root, "ISPUBLIC",
                               ( (misPublic) ? "1" : "0"));
  }

  // Method used to read the function prototype from DOM.
  //
  public void readFromDOM(Element root) {
    setFunctionName(getSubElementString(root, "FUNCTIONNAME"));
    setFunctionLineNumber(getSubElementInt(root, "LINENUM"));
    setFunctionDesc(getSubElementString(root, "DESCRIPTION"));
    String Name = null;
    String CatName = null;

    // Unreadable parameter elements are skipped
    //
    NodeList n = root.getElementsByTagName("PARAM");
    int count = n.getLength();

    // With no PARAM elements the existing parameter list is kept as it is rather than cleared.
    if (count > 0) {
      msParams = new Vector(count);

      for (int i = 0; i < count; i++) {
        try {
          Name = getElementString( (Element) n.item(i));
          msParams.addElement(Name);
        }
        catch (Exception e) {
        }
      }
    }

    setFunctionReturnType(getSubElementInt(root, "RETURNTYPE"));
    n = root.getElementsByTagName("CATEGORY");
    count = n.getLength();
    // Categories are always replaced, so a document without CATEGORY elements leaves an empty list
    // instead of the "General" default.
    msCategories = new Vector(count);

    for (int i = 0; i < count; i++) {
      CatName = getElementString( (Element) n.item(i));
      msCategories.addElement(CatName);
    }

    setFunctionScriptName(getSubElementString(root, "SCRIPT"));

    String isPublic = getSubElementString(root, "ISPUBLIC");

    // Only the exact text "1" makes the function public; anything else reads as private.
    if (isPublic.equals("1")) {
      misPublic = true;
    }
    else {
      misPublic = false;
    }
  }

  // just prints the function prototype values
  public void printInfo() {
    System.out.println("Function Name " + msFunctionName);
    System.out.println("Line Number is " + miLineNumber);
    System.out.println("Function Description is " + msDescription);
    // Labelled "Description" but prints the return type.
    System.out.println("Description is " + miReturnType);
    System.out.println("The Various categories it belongs to are ");

    // Throws if no category has been set or read, since this does not apply the "General" default.
    Enumeration en = msCategories.elements();

    while (en.hasMoreElements()) {
      String ctgr = ( (String) en.nextElement());
      System.out.println("Category :" + ctgr);
    }

    System.out.println("Name of the script where this function exists "
                       + msScriptName);
  }

  // returns true is the function exists in the store driver
  private boolean documentExists(String FileName) {
    Element root = null;

    try {
      IGNVXObjectStoreDriver d = getGNVXObjectFactory().getXObjectStoreDriver();
      root = d.getXObject(FUNCTIONS_LOCATION,
                          FileName);

      if (root != null) {
        readFromDOM(root);

        String NewFileName = getFunctionName();

        // A stored document whose FUNCTIONNAME differs from the key it was stored under is treated
        // as not existing, though its fields have already been loaded.
        if (FileName.equals(NewFileName)) {
          return true;
        }
      }
    }
    catch (GNVException ex) {
      // file doesn't exist
    }

    return false;
  }

  // Script component getter and setter
  public GNVScriptComponent getScriptComponent() {
    return mScriptComponent;
  }

  public void setScriptComponent(GNVScriptComponent cmp) {
    mScriptComponent = cmp;
  }
}
