package com.syrorio.b2b.ee.tds.dt;

import com.borland.jbcl.layout.XYConstraints;
import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.dt.properties.GVConnectionProperties;
import com.syrorio.b2b.dt.properties.IGVPropertiesPanel;
import com.syrorio.b2b.ee.tds.rt.tn3270.GNV3270KeyBoard;
import com.syrorio.b2b.rt.GNVConnectionTableVar;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.connection.GNVConnectionPropertyInfo;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
* This class provides the properties panel for the TN3270 component.
*
*
*/
public class GV3270ConnectionProperties extends GVConnectionProperties implements IGVPropertiesPanel {
  /**
  * The key of the connection type in the TN3270E properties.
  */
  public static final String CONNECTION_TYPE = "CONNECTION_TYPE";
  
  /**
  * The id for whether a property is an expression.
  */
  public static final String IS_EXPRESSION = "EXPR";

  /**
  * The Hashtable holding the TN3270E properties for this component.
  */
  private Hashtable mTN3270EProperties = null;

  /**
  * Constructs a TN3270 properties panel and attaches it to the component given.
  * @param aComponent The component to edit.
  * @param aFrame The parent frame.
  * @param aInfoPanel The panel which contains the description and name of this
  * component.
  * @param abIsNewSession To tell if this is a call to create a new session
  * @exception GVException If a problem occurs when accessing the component.
  */
  public GV3270ConnectionProperties(GNVConnectionComponent aComponent,
                                    GVFrame aFrame,
                                    GVConnectionInfoPanel aInfoPanel,
                                    boolean abIsNewSession) throws GVException {
    super(aComponent, aFrame, aInfoPanel, abIsNewSession);
    
    // The TN3270E values are read from the component once, here, after the base constructor has
    // run, and are kept in this table for the advanced dialog and for saving.
    mTN3270EProperties = createTN3270EProperties (aComponent);
  }

  /**
  * Populates the screen with values from this components table variables.
  * @exception GVException when a problem occurs.
  */
  protected void populateValuesFromComponent() throws GVException {
    // to make sure, V27 Compatibility and V50 Compatibility variable always
    // have value if no values.
    if (mComponent.getConnectionType().equals("TN3270 Connection"))  {
      // Only TN3270 connections get these defaults. An empty or missing value is set to "true" so
      // that the fields shown by the base class always hold a value.
      String lsVar = mComponent.getVar("V27 Compatibility");
      if (lsVar == null || lsVar.length() == 0) {
        mComponent.setVar("V27 Compatibility", "true");
      }
      lsVar = mComponent.getVar("V50 Compatibility");
      if (lsVar == null || lsVar.length() == 0) {
        mComponent.setVar("V50 Compatibility", "true");
      }
    }     
      
    // This must run after the defaults are written, so the base class reads the filled-in values.
    super.populateValuesFromComponent();
    
  }

 /**
  * Invoked internally by the constructor and also when a component changes
  * description, to recreate the panel using an updated description.
  * @exception GVException if a problem occurs.
  */
  public void createLabels() throws GVException {
    super.createLabels();
    
    // The advanced button is added after the base labels, so it can be placed below the rows the
    // base class has just counted.
    GVButton lAdvanced = new GVButton(GVTdsMessage.getMsg("GV3270ConnectionProperties.Advanced"));
      lAdvanced.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The last argument is true for the shared connection panel and false for the private
          // one. The dialog edits mTN3270EProperties in place, and saveTableProperties writes
          // those edits back.
          GVTdsIgnoreScreen.showAdvancedDialog(mFrame, mTN3270EProperties, (GNVConnectionTableVar) mTableProps.get("SystemScreen"), getKeys(), true);
        }
      });

    // Add the button which will lauch the advanced dialog.
    int lVertSpace = miVertSpacing*miVarCount;
    // One extra row of vertical spacing is reserved for the button. For example, with a base Y of
    // 10, spacing of 25 and 4 variables, the height is 10 + 5*25 = 135.
    setPreferredSize(new Dimension(-1, miBaseY + ((miVarCount+1)*miVertSpacing)));
    // The button sits at row index miVarCount, just below the last variable row. Unlike the
    // preferred height, this Y does not add miBaseY.
    add(lAdvanced, new XYConstraints(miBaseX, lVertSpace, miLabelWidth, miRowHeight));
  }
  
  /**
   * The key names offered by the advanced dialog come from a new GNV3270KeyBoard on each call.
   */
  protected String[] getKeys() {
     GNV3270KeyBoard lKeyBoard = new GNV3270KeyBoard();
     return lKeyBoard.getKeys();
  }
  
/**
  * Saves the properties that are presented on the table variable panel.
  * @param aComponent The component being edited.
  */
  public void saveTableProperties(GNVConnectionComponent aComponent) {
    // TN3270E settings are written only for TN3270 and TN5250 types. For any other type, only the
    // base save runs.
    if (mComponent.getConnectionType().equals("TN3270 Connection") ||
    	mComponent.getConnectionType().equals("TN5250 Connection")){
      aComponent.setVar("Enable TN3270E",
                        (String) mTN3270EProperties.get("Enable TN3270E"));
      // "Enable TN3270E" is always recorded as not being an expression.
      aComponent.addConnParamPropertyInfo("Enable TN3270E",new GNVConnectionPropertyInfo(
                                               "Enable TN3270E",false));
      aComponent.setVar("Resource Name",
                        (String) mTN3270EProperties.get("Resource Name"));
      // Whether "Resource Name" is an expression is parsed from the "true"/"false" string that is
      // stored under IS_EXPRESSION.
      aComponent.addConnParamPropertyInfo("Resource Name",new GNVConnectionPropertyInfo(
                                              "Resource Name",
                            new Boolean((String)mTN3270EProperties.get(IS_EXPRESSION))));
    }        
    super.saveTableProperties(aComponent);
  }
  
  /**
  * Creates a Hashtable of the TN3270E properties using <b>aComponent</b>.
  * @param aComponent The component to use to create the properties.
  * @return A Hashtable of the TN3270E properties.
  */
  public static Hashtable createTN3270EProperties(GNVConnectionComponent aComponent) {
    // Keys: CONNECTION_TYPE, IS_EXPRESSION, "Enable TN3270E" and "Resource Name". Values are
    // strings, and IS_EXPRESSION is always "true" or "false".
    Hashtable lAdvancedProperties = new Hashtable();

    lAdvancedProperties.put(CONNECTION_TYPE,  aComponent.getConnectionType());
    
    boolean lbExpression = false;
    // If "Resource Name" has no property info, it is treated as not being an expression.
    if (aComponent.getConnParamPropertyInfo("Resource Name")!= null) {
      lbExpression = aComponent.getConnParamPropertyInfo("Resource Name").isExpression();
    }
    lAdvancedProperties.put(IS_EXPRESSION, (new Boolean(lbExpression)).toString());
    // Unevaluated values are stored, so expressions are kept as the user wrote them rather than
    // resolved.
    lAdvancedProperties.put("Enable TN3270E", aComponent.getUnevaluatedVar("Enable TN3270E"));
    lAdvancedProperties.put("Resource Name", aComponent.getUnevaluatedVar("Resource Name"));

    return lAdvancedProperties;
  }  
}
