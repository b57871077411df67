/*
 * Modal dialog for picking an LDAP connection, an entry DN, one of that entry's object classes and
 * one of that class's attributes, then building a command script from them. The choices cascade.
 * Selecting a connection resets the DN field. A DN change refills the class list. A class change
 * refills the sorted attribute list. OK formats message dt017700 from connection, DN and
 * attribute, and hides the dialog; callers check isOK and then read getCommandScript.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVSortUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GVLDAPExpressionDialog extends GVStandardDialog implements ItemListener 
{
	protected JPanel mMainPanel = new JPanel();

	/**
	 * Set true only by the OK handler and false by cancel, so a dialog closed any other way
	 * reports whatever the last button left.
	 */
	boolean mbOK = false;

	protected GVComboBox mLDAPConnections = null;
	protected GVLDAPDnBrowseField mDNBrowseField = null;
	protected GVComboBox mObjectClasses = null;
	protected GVComboBox mAttributes = null;

	/**
	 * Stays null until OK is pressed, so getCommandScript returns null after a cancel on a fresh
	 * dialog.
	 */
	protected String msCommandScript = null;

	public static final int miCol0 = 5;
	public static final int miRow0 = 5;

	/**
	 * Used by createLabeledField to give each row a minimum width of 300, a fixed height of 43 and
	 * a maximum width of 1000.
	 */
	public static final int miColW = 300;
	public static final int miRowH = 43;
	public static final int miMaxW = 1000;

	public GVLDAPExpressionDialog(GVFrame aFrame)
	{
		// The final true makes the dialog modal.
		super(aFrame,new GVMessage("dt017701").getText(), true);

		try 
		{
			jbInit();
			pack();
			this.setStandardBehavoir();
			this.setFocus(mLDAPConnections);
		} 
		catch(Exception exc) 
		{
			exc.printStackTrace();
		}
	}

	/**
	 * Builds four labeled rows (connection, DN, object class, attribute) and stacks them top to
	 * bottom in a four-row grid inside a panel with a 15-pixel empty margin.
	 */
	void jbInit() throws Exception
	{
		this.setBounds(100,100,450,300);

		mLDAPConnections = new GVComboBox();
		// Fills the combo with the factory's connections of type "ldap"; if there are none,
		// isConnectionListEmpty reports true.
		GVXObjectFactory.addConnectionsForTypeToComboBox(GVXObjectFactory.getGNVXObjectFactory(), mLDAPConnections, "ldap");
		mLDAPConnections.setMaximumRowCount(4);
		mLDAPConnections.addItemListener(this);
		mLDAPConnections.setToolTipText(new GVMessage("dt017702").getDetail());

		JPanel panel = GVLDAPExpressionDialog.createLabeledField(new JLabel(new GVMessage("dt017702").getText()), mLDAPConnections);

		// The DN field is bound to the connection selected at build time, which is null when the
		// list is empty.
		mDNBrowseField = new GVLDAPDnBrowseField(this.getFrame(), (String)mLDAPConnections.getSelectedItem());
		mDNBrowseField.addDNFieldChangeListener( new GVDNFiledChangeListener());
		mDNBrowseField.getDNField().setToolTipText(new GVMessage("dt017703").getDetail());

		JPanel panel1 = GVLDAPExpressionDialog.createLabeledField(new JLabel(new GVMessage("dt017703").getText()), mDNBrowseField);

		mObjectClasses = new GVComboBox();
		mObjectClasses.setMaximumRowCount(4);
		mObjectClasses.addItemListener( new GVClassSelectionListener());
		mObjectClasses.setToolTipText(new GVMessage("dt017704").getDetail());

		JPanel panel3 = GVLDAPExpressionDialog.createLabeledField(new JLabel(new GVMessage("dt017704").getText()), mObjectClasses);

		mAttributes = new GVComboBox();
		mAttributes.setMaximumRowCount(4);
		mAttributes.setToolTipText(new GVMessage("dt017705").getDetail());

		JPanel panel5 = GVLDAPExpressionDialog.createLabeledField(new JLabel(new GVMessage("dt017705").getText()), mAttributes);

		JPanel panel2 = new JPanel();
		panel2.setLayout( new GridLayout(4,1));

		panel2.add(panel);
		panel2.add(panel1);
		panel2.add(panel3);
		panel2.add(panel5);

		mMainPanel.setBorder( BorderFactory.createEmptyBorder( 15,15,15,15));
		mMainPanel.setLayout( new BorderLayout());
		mMainPanel.add(BorderLayout.CENTER, panel2);
		mMainPanel.setPreferredSize(new Dimension(450,300));

		this.getContentPane().add(mMainPanel);
	}

	/**
	 * Copies the enumeration into a Vector, sorts it and installs it as a fresh model; a null
	 * enumeration yields an empty list rather than keeping the old entries.
	 */
	public void setDataForAttributeList( Enumeration aEnum)
	{
		if( aEnum != null)
		{
			Vector v = new Vector();
			while( aEnum.hasMoreElements())
				v.addElement( aEnum.nextElement());

			GNVSortUtil.sortVector(v);
			mAttributes.setModel(new DefaultComboBoxModel(v));
		}
		else
		{
			mAttributes.setModel( new DefaultComboBoxModel());
		}
	}

	/**
	 * A combo fires DESELECTED for the old item as well; acting only on SELECTED rebinds the DN
	 * field once per change and clears the DN chosen on the previous connection.
	 */
	public void itemStateChanged(ItemEvent aEvent) 
	{
		if( aEvent.getStateChange() == ItemEvent.SELECTED)
		{
			mDNBrowseField.setConnectionName( getSelectedConnectionName());
			mDNBrowseField.clearField();
		}
	}

	protected void mOK_actionPerformed(ActionEvent aEvent)
	{
		// The template's arguments are, in order, connection name, DN and attribute name; the
		// attribute is null if none is selected.
		msCommandScript = new GVMessage("dt017700", new Object[]{this.getSelectedConnectionName(), getSelectedDN(), getSelectedAttrName()}).getText();
		mbOK = true;
		this.setVisible(false);
	}

	public String getCommandScript()
	{
		return msCommandScript;
	}

	protected void mCancel_actionPerformed(ActionEvent aEvent)
	{
		mbOK = false;
		this.setVisible(false);
	}

	protected String getSelectedConnectionName()
	{
		return (String)mLDAPConnections.getSelectedItem();
	}

	protected String getSelectedAttrName()
	{
		return (String)mAttributes.getSelectedItem();
	}

	protected String getSelectedDN()
	{
		return mDNBrowseField.getSelectedDN();
	}

	protected String getSelectedClassName()
	{
		return (String)mObjectClasses.getSelectedItem();
	}


	public boolean isOK()
	{
		return mbOK;
	}

	public boolean isConnectionListEmpty()
	{
		return (mLDAPConnections.getItemCount() == 0);
	}


	/**
	 * Every constraint uses REMAINDER, so the label sits on its own row above the field and both
	 * stretch horizontally. Combo boxes are first wrapped in a BorderLayout panel.
	 */
	public static JPanel createLabeledField( JLabel aLabel, JComponent aField)
	{
		JComponent field = aField;
		JPanel pane = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints aGridBagConst = new GridBagConstraints();

		pane.setLayout(layout);

		if( field instanceof JComboBox)
			field = createComboField((JComboBox)aField);

		aGridBagConst.fill = GridBagConstraints.HORIZONTAL;
		aGridBagConst.anchor = GridBagConstraints.WEST;
		aGridBagConst.gridwidth = GridBagConstraints.REMAINDER;
		aGridBagConst.weightx = 1.0;

		layout.setConstraints(aLabel,aGridBagConst);
		pane.add(aLabel);

		layout.setConstraints(field, aGridBagConst);
		pane.add(field);

		pane.setMinimumSize(new Dimension(GVLDAPExpressionDialog.miColW, GVLDAPExpressionDialog.miRowH));
		// Keeps the width the layout computed and overrides only the height.
		pane.setPreferredSize(new Dimension(pane.getPreferredSize().width, GVLDAPExpressionDialog.miRowH));
		pane.setMaximumSize(new Dimension(GVLDAPExpressionDialog.miMaxW, GVLDAPExpressionDialog.miRowH));
		return pane;
	}

	public static JPanel createComboField( JComboBox aBox)
	{
		JPanel pane = new JPanel();
		pane.setLayout( new BorderLayout());
		pane.add(BorderLayout.CENTER,aBox);
		return pane;
	}

	protected void retrieve_actionPerformed()
	{
		updateClassNameList();
	}

	protected void updateClassNameList()
	{
		// Removing items fires item events on the class combo, so GVClassSelectionListener also
		// rebuilds the attribute list here.
		mObjectClasses.removeAllItems();
		Enumeration classNames = mDNBrowseField.getObjectClassNameSetOfSelectedEntry();
		while(classNames.hasMoreElements())
			mObjectClasses.addItem( classNames.nextElement());

		mObjectClasses.setSelectedIndex(0);
	}

	void updateAvailableAttrList()
	{
		// The attribute list is emptied before the lookup, so old attributes are not shown while
		// the new set is fetched.
		mAttributes.setModel( new DefaultComboBoxModel());

		setDataForAttributeList( mDNBrowseField.getAttributesNameSetOfSelectedClass((String)mObjectClasses.getSelectedItem()));
	}

	/**
	 * 
	 *  class GVDNFiledChangeListener implements ActionListener
	 *  To implement the functionality of the DN Field Change.
	 */
	class GVDNFiledChangeListener implements ActionListener
	{
		public void actionPerformed( ActionEvent aEvent)
		{
			// Only the FIELD_CHANGED command refreshes the classes; any other command from the DN
			// field is ignored.
			if( aEvent.getActionCommand().equals(GVLDAPDnBrowseField.FIELD_CHANGED))
			{
				updateClassNameList();
			}
		}
	}

	/**
	 * 
	 * class GVClassSelectionListener implements ItemListener
	 * To implement the functionality of the class selection.
	 */
	class GVClassSelectionListener implements ItemListener
	{
		public void itemStateChanged( ItemEvent aEvent)
		{
			// Runs for both DESELECTED and SELECTED events, so one class change rebuilds the
			// attribute list twice, each time from the current selection.
			updateAvailableAttrList();
		}
	}

}
