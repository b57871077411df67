package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterMessage;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterDialog;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;

/**
 *
 * This is the base class for IWAF service request related actions in its wizard panel.
 *
 */
public class GVIWAFBaseServiceRequestWizPanel extends
    GVIWAFBaseServiceSchemaWizPanel
{

    /**
       * Constant for Request Wizard Panel Type
       */
    public static String GV_IWAF_SERVICE_REQUEST_WIZ_PANEL =
        "iwafservicerequestwizpanel"; //NOT LOCALIZABLE

    /**
       * Constructor for the GVIWAFBaseServiceRequestWizPanel.
       *
     * @param aFrame GVAdapterComponentWindow to which this action is currently attached.
       * @param aAdapterAction The action which is being edited/created.
       * @param aDialog The dialog to which this wizard panel belongs to.
     * @exception GVException If there is an error while creating the this wizard panel.
       */
    public GVIWAFBaseServiceRequestWizPanel(GVAdapterComponentWindow aFrame,
                                     IGNVAdapterActionObject aAdapterAction,
                                     IGVAdapterDialog aDialog) throws
        GVException
    {
        // Passes true as the last argument, which marks this panel as the request side.
        super(aFrame, aAdapterAction, aDialog, true);
    }

    /**
       * Returns the panel type.
     *
     * @return The type represented by final constant defined in this class.
     */
    public String getPanelType()
    {
        return (GV_IWAF_SERVICE_REQUEST_WIZ_PANEL);
    }

    /**
       * Returns the panel for navigating next within a wizard.
       *
     * @return index which continues with the execution of the wizard.
     */
    public int getNextPanel()
    {
        // Always returns 1.
        return 1;
    }

    /**
    * This is a called when this panel is closed and it performs some action
    * to keep the model exactly in the same way as it is displayed on this panel.
     *
     * @return true if the properties were saved, false otherwise.
     */
    public boolean saveProperties()
    {
        // Stays false when save throws, so the caller treats the panel as not saved.
        boolean lbResult = false;
        try
        {
            lbResult = save();
        }
        catch (GVException gex)
        {
            // Shows the same error text as the non-service request panel.
            GVIWAFBaseMessage lMsg = new GVIWAFBaseMessage("dtIWAF000301");
            GVOptionPane.showMessageDialog(mFrame, lMsg.getText());
        }
        return (lbResult);
    }

    /**
    * Method getHelp returns help for this panel. This help will be used whenever
    * the help button is clicked on this panel.
     *
     * @return Help Text
     */
    public String getHelp()
    {
        StringBuffer asbHelp = new StringBuffer();
        // Shares the 000300 help text with the non-service request panel.
        GVIWAFBaseMessage lMsg = new GVIWAFBaseMessage("dtIWAF000300");
        asbHelp.append(lMsg.getText());
        return (asbHelp.toString());
    }

    /**
     * Used to check if an additional checkbox will be added to
     * toggle the behavior of the tree.
     * @return Return true if an additional checkbox needs to be added. False otherwise.
     */
    protected boolean canAddFilterCheckbox()
    {
        //For the service request we do allow to filter out unknown nodes.
        return true;
    }

    /**
     * Used to check if the tree will have a filter checkbox and an edit button.
     * @return Returns true if the tree will have a checkbox and an info button. False otherwise.
     */
    protected boolean isCheckBoxAndButton()
    {
        //For Request we will just have the tree.
        return false;
    }

    /**
     * Used to get the Title of the tree.
     * @return Return the title string
     */
    protected String getTreeTitle()
    {
        // This title key differs from both the non-service request and response tree titles.
        GVAdapterMessage lMsg = new GVAdapterMessage("dtJCA000316");
        return lMsg.getText();
    }

}
