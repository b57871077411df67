package com.syrorio.b2b.dt.properties;

import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVComboBox;
import com.syrorio.b2b.dt.GVMessage;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The head of a connection page: the connection type of a connection object (or, for a
 * component, the name of the connection it uses) and whether it is the default one of its type.
 */
public class GVConnectionInfoPanel extends JPanel
{
	private final GVComboBox mConnection;
	private final GVCheckBox mDefault = new GVCheckBox(GVMessage.getMsg("properties.GVConnectionInfoPanel.Default"));

	/**
	 * The model wraps aChoices itself. asSelected picks the shown connection, and abDefault sets
	 * the default box.
	 */
	public GVConnectionInfoPanel(Vector aChoices, String asSelected, boolean abDefault)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		mConnection = new GVComboBox(new javax.swing.DefaultComboBoxModel(aChoices));
		mConnection.setSelectedItem(asSelected);
		mDefault.setSelected(abDefault);
		add(new JLabel(GVMessage.getMsg("properties.GVConnectionInfoPanel.Connection")));
		add(mConnection);
		add(mDefault);
	}

	public GVComboBox getConnectionCombo()
	{
		return mConnection;
	}

	/**
	 * The cast requires every choice to be a String. It gives null when nothing is selected.
	 */
	public String getSelectedItemForConnectionDesc()
	{
		return (String) mConnection.getSelectedItem();
	}

	public boolean isDefault()
	{
		return mDefault.isSelected();
	}
}
