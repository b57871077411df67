package com.syrorio.b2b.ee.tds.dt;

import com.borland.jbcl.layout.XYConstraints;
import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.dt.properties.GVPrivateConnectionProperties;
import com.syrorio.b2b.dt.properties.IGVPropertiesPanel;
import com.syrorio.b2b.ee.tds.rt.tn3270.GNV3270KeyBoard;
import com.syrorio.b2b.rt.GNVConnectionTableVar;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
* This class provides the properties panel for the TN3270 component.
*
*
*/
public class GV3270PrivateConnectionProperties extends GVPrivateConnectionProperties implements IGVPropertiesPanel {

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
  public GV3270PrivateConnectionProperties(IGNVPrivateConnectionProperties aComponent,
                                    GVFrame aFrame,
                                    GVConnectionInfoPanel aInfoPanel,
                                    boolean abIsNewSession) throws GVException {
    super(aComponent, aFrame, aInfoPanel, abIsNewSession);

    // The TN3270E table is built from the connection that lies behind the private properties,
    // using the same routine as the shared panel.
    mTN3270EProperties = GV3270ConnectionProperties.createTN3270EProperties (aComponent.getConnectionInfo());
  }

  /**
  * Populates the screen with values from this components table variables.
  * @exception GVException when a problem occurs.
  */
  protected void populateValuesFromComponent() throws GVException {
    // to make sure, V27 Compatibility and V50 Compatibility variable always
    // have value if no values.
    boolean lbSavePrivate = mbIsPrivate;
    // The mbIsPrivate value from before this method is saved first and restored at the end. It is
    // cleared only while a default has just been filled in, so the base populate step sees that
    // state.
    if (mComponent.getConnectionType().equals("TN3270 Connection"))  {
      String lsVar = mComponent.getVar("V27 Compatibility");
      if (lsVar == null || lsVar.length() == 0) {
        mComponent.setVar("V27 Compatibility", "true");
        // Clearing this flag marks the filled-in default so the base class does not treat it as
        // private. The flag is restored once the base call returns.
        mbIsPrivate = false;
      }
      lsVar = mComponent.getVar("V50 Compatibility");
      if (lsVar == null || lsVar.length() == 0) {
        mComponent.setVar("V50 Compatibility", "true");
        mbIsPrivate = false;
      }
    }

    super.populateValuesFromComponent();
    // The original private flag is restored so the temporary change does not last beyond
    // populating.
    mbIsPrivate = lbSavePrivate;
  }

 /**
  * Invoked internally by the constructor and also when a component changes
  * description, to recreate the panel using an updated description.
  * @exception GVException if a problem occurs.
  */
  public void createLabels() throws GVException {
    super.createLabels();

    GVButton lAdvanced = new GVButton(GVTdsMessage.getMsg("GV3270PrivateConnectionProperties.Advanced"));
      lAdvanced.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The value false tells the dialog it is being shown for a private connection.
          GVTdsIgnoreScreen.showAdvancedDialog(mFrame, mTN3270EProperties, (GNVConnectionTableVar) mTableProps.get("SystemScreen"), getKeys(), false);
        }
      });

    // Add the button which will lauch the advanced dialog.
    int lVertSpace = miVertSpacing*miVarCount;
    // One extra row is reserved below the variable rows for the advanced button.
    setPreferredSize(new Dimension(-1, miBaseY + ((miVarCount+1)*miVertSpacing)));
    add(lAdvanced, new XYConstraints(miBaseX, lVertSpace, miLabelWidth, miRowHeight));
  }
  protected String[] getKeys() {
     GNV3270KeyBoard lKeyBoard = new GNV3270KeyBoard();
     return lKeyBoard.getKeys();
  }
}
