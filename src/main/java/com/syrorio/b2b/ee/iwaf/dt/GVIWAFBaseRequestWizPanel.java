package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterMessage;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterDialog;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;

/**
 *
 * This is the base class for IWAF request related actions in its wizard panel. 
 *
 */
public class GVIWAFBaseRequestWizPanel extends GVIWAFBaseSchemaWizPanel 
{
	/**
	 * Constant for Request Wizard Panel Type
	 */
	public static String GV_IWAF_REQUEST_WIZ_PANEL = "iwafrequestwizpanel";
	
	/**
   	 * Constructor for the GVIWAFBaseRequestWizPanel.
   	 *
	 *@param aFrame  GVAdapterComponentWindow to which this action is currently attached.
 	 *@param aAdapterAction  The action which is being edited/created.
 	 *@param aDialog The dialog to which this wizard panel belongs to.
	 *@exception GVException  If there is an error while creating the this wizard panel.
	 */
	public GVIWAFBaseRequestWizPanel(GVAdapterComponentWindow aFrame, 
					IGNVAdapterActionObject aAdapterAction, 
					IGVAdapterDialog aDialog) throws GVException
	{
		// Passes true as the last argument, which is what separates this request panel from the
		// response panel; that one passes false to the same base constructor.
		super(aFrame, aAdapterAction, aDialog, true);
		
	}

	/**
	* Returns the panel type.
	*
 	* @return  The type represented by final constant defined in this class.
 	*/	
	public String getPanelType()
	{
		// The wizard uses this string to identify the panel type, so renaming it breaks any lookup
		// that compares against the constant.
		return(GV_IWAF_REQUEST_WIZ_PANEL);
	}

	/**
	 * Returns the panel for navigating next within a wizard.
	 *
 	* @return index which continues with the execution of the wizard.
 	*/	
	public int getNextPanel()
	{
		// Always returns 1, so navigation after this panel never depends on what the user entered.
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
		// Stays false when save throws, so the caller treats a failed save as unsaved and does not
		// move on.
		boolean lbResult = false;
		try
		{
			lbResult = save();
		}
		catch(GVException gex)
		{
			// A failed save is reported to the user in a dialog instead of being passed up; the
			// exception detail itself is dropped.
			GVIWAFBaseMessage lMsg = new GVIWAFBaseMessage("dtIWAF000301");
			GVOptionPane.showMessageDialog(mFrame, lMsg.getText());		
		}
		return(lbResult);
	}

	/**
	* Method getHelp returns help for this panel. This help will be used whenever
	* the help button is clicked on this panel.
	*
 	* @return Help Text
 	*/	
	public String getHelp()
	{
		// Help is a single message text; the buffer only wraps that one text.
		StringBuffer asbHelp = new StringBuffer();
		GVIWAFBaseMessage lMsg = new GVIWAFBaseMessage("dtIWAF000300");
		asbHelp.append(lMsg.getText());
		return(asbHelp.toString());
	}
	
	/**
	 * Used to check if an additional checkbox will be added to
	 * toggle the behavior of the tree.
	 * @return Return true if an additional checkbox needs to be added. False otherwise.
	 */
	protected boolean canAddFilterCheckbox()
	{
		//For Request no additional filter checkbox is added.
		return false;
	}
	
	/**
	 * Used to check if the tree will have a filter checkbox and an edit button.
	 * @return Returns true if the tree will have a checkbox and an info button. False otherwise.
	 */
	protected boolean isCheckBoxAndButton()
	{
		//For Request we will have the filter checkbox and button.
		return true;
	}
	
	/**
	 * Used to get the Title of the tree.
	 * @return Return the title string
	 */
	protected String getTreeTitle()
	{
		// The title text comes from the shared adapter messages, not from the IWAF message set
		// used for help and errors.
		GVAdapterMessage lMsg = new GVAdapterMessage("dtJCA000308");
		return lMsg.getText();
	}
}
