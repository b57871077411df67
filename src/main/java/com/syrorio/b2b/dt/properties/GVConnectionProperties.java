/*
 * Builds a Swing panel with one labelled edit field per connection variable of the selected
 * connection type, and copies values between those fields and a GNVConnectionComponent. The
 * constructor reads the type from the info panel, jbInit fetches that type's property list,
 * createLabels lays out one row per non-table property in the parallel jlabel/jtext arrays, and
 * populateValuesFromComponent fills the rows when an existing session is edited. saveProperties
 * and testConnection write the rows back into the component by field name, together with the table
 * variables kept in mTableProps. Two nested panels add file and directory choosers, and both start
 * from one static last-used directory.
 */
package com.syrorio.b2b.dt.properties;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.syrorio.b2b.dt.GVBaseDynamicEditField;
import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVComboBox;
import com.syrorio.b2b.dt.GVDynamicEditCombo;
import com.syrorio.b2b.dt.GVDynamicEditField;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVExpressionDialogFactory;
import com.syrorio.b2b.dt.GVFileExtensionFilter;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVIconFactory;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVPasswordField;
import com.syrorio.b2b.dt.GVRuntimeException;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.dt.IGVTextEditable;
import com.syrorio.b2b.dt.context.IGVContextUser;
import com.syrorio.b2b.dt.factory.IGVConnectionFactory;
import HTTPClient.Codecs;
import com.syrorio.b2b.rt.GNVConnectionTableVar;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.connection.GNVConnectionPropertyInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class GVConnectionProperties extends JPanel implements IGVPropertiesPanel
{

	/**
	 * Holds the panel's localized strings; getHelp falls back to its "helpText" entry.
	 */
	public GNVResourceBundle res = GNVResourceBundle.getBundle("com.syrorio.b2b.dt.properties.GVConnectionProperties-res");

	protected GVFrame mFrame; // main frame
	protected GNVConnectionComponent mComponent;
	protected GVConnectionInfoPanel mInfoPanel;

	/**
	 * Maps a table property name to its GNVConnectionTableVar. createLabels fills it with empty
	 * table vars, populateValuesFromComponent replaces those with the component's existing ones,
	 * and saveTableProperties writes every entry back.
	 */
	protected Hashtable mTableProps = new Hashtable();

	// labels and fields of the connection variables, indexed from 1
	protected JLabel[] jlabel = new JLabel[20];
	/**
	 * Slot 0 is never used and rows start at 1, so the two arrays hold at most 19 non-table
	 * properties.
	 */
	protected IGVContextUser[] jtext = new IGVContextUser[20];

	/**
	 * Number of rows laid out by createLabels, so jtext[1..miVarCount] are the filled slots.
	 */
	protected int miVarCount;
	protected boolean mbIsNewSession = false;

	protected String msConnectionType;

	/**
	 * A single-pass enumeration: createLabels consumes it, so populateValuesFromComponent must
	 * fetch it again through initConnectionVarsList before walking the properties a second time.
	 */
	protected Enumeration mConnVarProps;

	/**
	 * Starts false here; when true, values are always loaded from the component, list combos
	 * become editable and every field is disabled.
	 */
	protected boolean mbIsPrivate = false;

	protected int miBaseX = 180;
	protected int miBaseY = 0;
	protected int miFieldWidth = 260;
	protected int miLabelWidth = 170;
	protected int miRowHeight = 22;
	/**
	 * Each row takes 22 pixels plus a 2-pixel gap, so rows are 24 pixels apart.
	 */
	protected int miVertSpacing = miRowHeight + 2;
	/**
	 * Running y position of the next row; createLabels advances it by miVertSpacing after each row
	 * it adds.
	 */
	protected int miVertSpace = miBaseY;

	protected XYLayout mXYLayout = new XYLayout();
	/**
	 * Static, so the file panel and the directory panel share it, and every chooser in the process
	 * opens where the last approved choice was made.
	 */
	private static String msCurrentDirectory;

	/**
	 * Leaves every field unset and does not run jbInit, so no rows are built.
	 */
	public GVConnectionProperties()
	{
		super();
	}

	/**
	 * Non-private connection properties constructor
	 * 
	 * @param aComponent GNVConnectionComponent
	 * @param aFrame GVFrame
	 * @param aInfoPanel GVConnectionInfoPanel
	 * @param abIsNewSession boolean
	 * @throws GVException
	 */
	public GVConnectionProperties(GNVConnectionComponent aComponent,
	                              GVFrame aFrame,
	                              GVConnectionInfoPanel aInfoPanel,
	                              boolean abIsNewSession)
		throws GVException
	{
		super();
		mFrame = aFrame;
		mComponent = aComponent;
		mInfoPanel = aInfoPanel;
		mbIsNewSession = abIsNewSession;
		// The connection type is captured once here; saveProperties uses this value even if the
		// info panel selection changes later.
		msConnectionType = mInfoPanel.getSelectedItemForConnectionDesc();
		jbInit();
	}

	/**
	 * Order matters: the property list must be fetched before createLabels consumes it, and the
	 * rows must exist before populateValuesFromComponent writes into jtext[i].
	 */
	protected void jbInit() throws GVException
	{
		setLayout(mXYLayout);

		// build the connection variable list
		initConnectionVarsList();

		createLabels();
		// A new non-private session keeps the property defaults set in createLabels; otherwise the
		// component's stored values overwrite them.
		if ((!mbIsNewSession) || (mbIsPrivate))
		{
			populateValuesFromComponent();
		}
		if (mbIsPrivate)
		{
			disableAllComponents();
		}
	}

	/**
	 * disable all the components in the property for Private Connection
	 */
	private void disableAllComponents()
	{
		// Casts each row to JComponent, so the file and directory panels receive their own
		// setEnabled overrides and disable their buttons too.
		for (int i = 1; i <= miVarCount; i++)
			((JComponent) jtext[i]).setEnabled(false);

	}

	/**
	 * populate the properties from connection factory
	 */
	protected void initConnectionVarsList() throws GVException
	{
		// Throws GVException dt009101 when the factory knows no property list for the type, which
		// stops jbInit before any row is built.
		mConnVarProps = GVXObjectFactory.getConnVarPropsList(msConnectionType);
		if (mConnVarProps == null)
		{
			throw new GVException("dt009101", new Object[] {msConnectionType});
		}
	}

	/**
	 * Create a label and an edit field for each property
	 */
	public void createLabels() throws GVException
	{
		GVParamPropertyInfo lPropInfo = null;
		String lsLabel = null;
		String lsName = null;
		String lsDefault = null;
		String lsDescription = null;

		// Row index starts at 1 to match the 1-based jlabel and jtext arrays.
		int i = 1;
		while (mConnVarProps.hasMoreElements())
		{
			lPropInfo = (GVParamPropertyInfo) mConnVarProps.nextElement();
			lsLabel = lPropInfo.getLabel();
			lsName = lPropInfo.getName();
			lsDefault = lPropInfo.getDefault();
			lsDescription = lPropInfo.getDescription();
			jlabel[i] = new JLabel(lsLabel, JLabel.RIGHT);
			// The first matching kind wins; each branch builds a field named after the property so
			// setComponentConnectionVars can later map the field back by getName().
			if (lPropInfo.isText())
			{
				GVTextField lTextField = new GVTextField(lsDefault, 14);
				GVDynamicEditField lField = new GVDynamicEditField(null, lTextField, lsLabel);
				lTextField.setName(lsName);
				lField.setName(lsName);
				lField.setTextFieldToolTipText(lsDescription);
				jtext[i] = lField;

			}
			else if (lPropInfo.isPassword())
			{
				GVPasswordField lPassField = new GVPasswordField(lsDefault, 14);
				GVDynamicEditField lField = new GVDynamicEditField(null, lPassField, lsLabel);
				lPassField.setName(lsName);
				lField.setName(lsName);
				lField.setTextFieldToolTipText(lsDescription);
				jtext[i] = lField;
			}
			else if (lPropInfo.isCheckbox())
			{
				// Checked when the default is "true" in any letter case; any other default,
				// including "yes", leaves it unchecked.
				GVCheckBox lField = new GVCheckBox("", lsDefault.equalsIgnoreCase("true"));
				lField.setName(lsName);
				lField.setToolTipText(lsDescription);
				jtext[i] = lField;
			}
			else if (lPropInfo.isList())
			{
				Enumeration lEnum = lPropInfo.getList();
				Vector lVect = new Vector();
				// A null list yields an empty combo model rather than an error.
				while (lEnum != null && lEnum.hasMoreElements())
				{
					lVect.addElement((String) lEnum.nextElement());
				}
				DefaultComboBoxModel lModel = new DefaultComboBoxModel(lVect);
				GVComboBox lComboBox = new GVComboBox(lModel);
				if (lPropInfo.isListEditable())
				{
					lComboBox.setEditable(true);
				}
				lComboBox.setName(lsName);
				// Both the editor item and the selection are set so an editable combo also shows
				// the default even when it is not among the list items.
				lComboBox.getEditor().setItem(lsDefault);
				lComboBox.setSelectedItem(lsDefault);
				lComboBox.setToolTipText(lsDescription);
				GVDynamicEditCombo lField = new GVDynamicEditCombo(null, lComboBox, lsLabel);
				lField.setName(lsName);
				lField.setText(lsDefault);
				lField.setTextFieldToolTipText(lsDescription);
				if (mbIsPrivate)
				{
					lComboBox.setEditable(true);
				}
				jtext[i] = lField;
			}
			else if (lPropInfo.isTable())
			{
				// A table property gets no row and no label use; only a fresh table var is stored,
				// and i is not advanced below.
				mTableProps.put(lsName, createNewTableVar(lPropInfo));
			}
			else if (lPropInfo.isFile())
			{
				GVFilePropertyPanel lFilePanel = new GVFilePropertyPanel(this, lPropInfo);
				lFilePanel.setName(lsName);
				lFilePanel.setToolTipText(lsDescription);
				jtext[i] = lFilePanel;
			}
			else if (lPropInfo.isDir())
			{
				GVTextField lTextField = new GVTextField(lsDefault, 14);
				GVDirPropertyPanel lDirPanel = new GVDirPropertyPanel(this, null, lTextField, lPropInfo, lsLabel);
				lDirPanel.setName(lsName);
				lDirPanel.setToolTipText(lsDescription);
				jtext[i] = lDirPanel;
			}
			// Tables are skipped here because they have no field; every other property occupies
			// row i.
			if (!lPropInfo.isTable())
			{
				// Chains focus from the previous row's field to this one, so Tab moves down the
				// rows in order.
				if (i > 1)
				{ // create tab order for property fields
					((JComponent) jtext[i - 1]).setNextFocusableComponent((JComponent) jtext[i]);
				}
				// Label at x=5 and field at x=180 on the same y; for the third row y is 2 × 24 =
				// 48.
				add(jlabel[i], new XYConstraints(5, miVertSpace, miLabelWidth, miRowHeight));
				add((JComponent) jtext[i], new XYConstraints(miBaseX, miVertSpace, miFieldWidth, miRowHeight));
				miVertSpace += miVertSpacing;
				i++;
			}
		}
		miVarCount = i - 1;
		// Width -1 leaves the width to the layout; height covers every row, e.g. 5 rows give 0 + 5
		// × 24 = 120 pixels.
		setPreferredSize(new Dimension(-1, miBaseY + (miVarCount * miVertSpacing)));
	}

	/**
	 * display the property values on panel
	 */
	protected void populateValuesFromComponent() throws GVException
	{
		GVParamPropertyInfo lPropertyInfo = null;
		GNVConnectionComponent lComponent = mComponent;
		String lsName = null;

		String lsValue = null;
		boolean lbExpression = false;
		
		// Re-fetches the property list because createLabels has already exhausted the previous
		// enumeration.
		initConnectionVarsList();
		
		// A private connection reads values from a freshly created connection object of the same
		// name; if the factory fails, the panel's own component is used instead.
		if (mbIsPrivate)
		{
			try
			{
				GNVXObjectFactory lFactory = mComponent.getGNVXObjectFactory();
				Object lObject = lFactory.createXObjectByName("connection", mComponent.getConnectionName());
				lComponent = (GNVConnectionComponent)lObject;	
			}
			catch(GNVException ge)
			{
				lComponent =mComponent;
			}
		}

		// i must advance exactly as in createLabels so property n lines up with the row built for
		// it.
		int i = 1;
		//mConnVarProps is already updated
		while (mConnVarProps.hasMoreElements())
		{
			lPropertyInfo = (GVParamPropertyInfo) mConnVarProps.nextElement();
			lsName = lPropertyInfo.getName();
			// Unevaluated text is shown so that expressions appear as written; a missing or empty
			// value falls back to the property default.
			lsValue = lComponent.getUnevaluatedVar(lsName);
			if (lsValue == null || lsValue.length() == 0)
			{
				lsValue = lPropertyInfo.getDefault();
			}
			// The expression flag comes from the component's per-parameter info; a parameter
			// without that info is treated as a constant.
			if (lComponent.getConnParamPropertyInfo(lsName) != null)
			{
				lbExpression = lComponent.getConnParamPropertyInfo(lsName).isExpression();				
			}
			else
			{
				lbExpression = false;
			}
			// Stored actual values are converted to the text shown in the list, the reverse of the
			// mapping done on save.
			if (lPropertyInfo.isDisplayListUsed())
			{
				lsValue = lPropertyInfo.getDisplayValueFromActualValue(lsValue);
			}
			String lsFileName = "";
			if (lPropertyInfo.isFile())
				lsFileName = lComponent.getFileVar(lsName);

			// Normalizes a still-null value (no stored value and no default) so the setters below
			// never receive null.
			if (lsValue == null)
				lsValue = "";

			// Only the exact text "true" in any letter case checks the box.
			if (!lPropertyInfo.isTable() && jtext[i] instanceof JCheckBox)
			{
				if (lsValue.toLowerCase().equals("true"))
				{
					((JCheckBox) jtext[i]).setSelected(true);
				}
				else
				{
					((JCheckBox) jtext[i]).setSelected(false);
				}

			}
			else if (!lPropertyInfo.isTable() && jtext[i] instanceof GVDynamicEditCombo)
			{
				((GVDynamicEditCombo) jtext[i]).setExpression(lbExpression);
				((GVDynamicEditCombo) jtext[i]).setText(lsValue);
			}
			else if (lPropertyInfo.isTable())
			{
				// Replaces the empty table var from createLabels only when the component already
				// has one under this name.
				GNVConnectionTableVar lTableVar = lComponent.getTableVar(lPropertyInfo.getName());
				if (lTableVar != null)
				{
					mTableProps.put(lsName, lTableVar);
				}
			}
			else if (jtext[i] instanceof GVDirPropertyPanel)
			{
				((GVDirPropertyPanel) jtext[i]).setExpression(lbExpression);
				((GVDirPropertyPanel) jtext[i]).setText(lsValue);
			}

			else if (jtext[i] instanceof GVDynamicEditField)
			{
				((GVDynamicEditField) jtext[i]).setExpression(lbExpression);
				((GVDynamicEditField) jtext[i]).setText(lsValue);
			}
			else if (jtext[i] instanceof GVFilePropertyPanel)
			{
				((GVFilePropertyPanel) jtext[i]).msFileContent = lsValue;
				((GVFilePropertyPanel) jtext[i]).mFileName.setText(lsFileName);
			}
			// A table property has no row, so it does not advance i, as in createLabels.
			if (!lPropertyInfo.isTable())
				i++;
		}//while ends
	}

	/**
	 * @return The Connection
	 */
	protected GNVConnectionComponent getConnectionInfo()
	{
		return mComponent;
	}

	/**
	 * @return True if the input is valid, false otherwise.
	 */
	public boolean isValidInput()
	{
		// Always accepts the input; the panel does no field validation.
		return true;
	}

	/**
	 * @return The property description
	 */
	public String getPropertyDescription()
	{
		return GVMessage.getMsg("properties.GVConnectionProperties.Connection_Info");
	}

	/**
	 * Returns the help text that should be displayed for this properties panel
	 */
	public String getHelp()
	{
		String lsHelp = null;
		// Uses the info panel's current selection rather than msConnectionType, so the help
		// follows the type chosen now.
		String lsConnType = mInfoPanel.getSelectedItemForConnectionDesc();
		if (lsConnType != null)
		{
			lsHelp = GVXObjectFactory.getConnHelpText(lsConnType);
		}
		if (lsHelp == null)
		{
			lsHelp = res.getString("helpText");
		}
		return lsHelp;
	}

	/**
	 * @return The icon for this property sheet
	 */
	public Icon getIcon()
	{
		return GVIconFactory.getGVIconFactory().getIcon(GVIconFactory.CONNECTION);
	}

	/**
	 * Save the properties.
	 */
	public boolean saveProperties()
	{
		try
		{
			// The component is cleared first, so its vars are rebuilt entirely from the panel rows
			// and tables; anything not on the panel is not kept.
			mComponent.clear();
			if (msConnectionType == null)
			{
				throw new GVException("dt009101", new Object[] {msConnectionType});
			}
			mComponent.setConnectionType(msConnectionType);
			Vector lConnVarProps = GVXObjectFactory.getConnVarPropsVector(msConnectionType);
			if (lConnVarProps == null)
			{
				throw new GVException("dt009101", new Object[] {msConnectionType});
			}
			setComponentConnectionVars(lConnVarProps);
			saveTableProperties(mComponent);
			if (!mbIsPrivate)
			{
				// The default flag is taken from the info panel only for non-private connections.
				mComponent.setDefault(mInfoPanel.isDefault());
			}
			return true;
		}
		catch (Exception e)
		{
			// Every failure, including the dt009101 checks above, reaches callers as an unchecked
			// GVRuntimeException dt009103 carrying the original exception's text.
			throw new GVRuntimeException("dt009103", new Object[] {e.toString()});
		}
	}

	/**
	 * @param lConnVarProps
	 */
	protected void setComponentConnectionVars(Vector lConnVarProps)
	{
		String lsValue;
		boolean lbExpr = false;
		// Walks the same 1-based rows built by createLabels, reading each value according to its
		// field type.
		for (int i = 1; i <= miVarCount; i++)
		{
			String lsName = ((JComponent) jtext[i]).getName();
			String lsFileName = "";
			if (jtext[i] instanceof JCheckBox)
			{
				if (((JCheckBox) jtext[i]).isSelected())
				{
					lsValue = "true";
				}
				else
				{
					lsValue = "false";
				}
				lbExpr = false;
			}
			else if (jtext[i] instanceof GVDirPropertyPanel)
			{
				GVDirPropertyPanel lPropPanel = (GVDirPropertyPanel) jtext[i];
				lsValue = lPropPanel.getText();
				lbExpr = ((GVDirPropertyPanel) jtext[i]).isExpression();
			}
			else if (jtext[i] instanceof GVDynamicEditField)
			{
				lsValue = ((GVDynamicEditField) jtext[i]).getText();
				lbExpr = ((GVDynamicEditField) jtext[i]).isExpression();
			}
			else if (jtext[i] instanceof GVDynamicEditCombo)
			{
				lsValue = ((GVDynamicEditCombo) jtext[i]).getText();
				lbExpr = ((GVDynamicEditCombo) jtext[i]).isExpression();
			}
			else if (jtext[i] instanceof GVFilePropertyPanel)
			{
				GVFilePropertyPanel lPropPanel = (GVFilePropertyPanel) jtext[i];
				lsFileName = lPropPanel.mFileName.getText();
				// An empty file name saves an empty value, even if content from an earlier pick is
				// still held.
				if (lsFileName.length() == 0)
				{
					lsValue = "";
				}
				else
				{
					lsValue = lPropPanel.msFileContent;
				}
				lbExpr = false;
			}
			else
			{
				lsValue = ((JTextField) jtext[i]).getText();
				lbExpr = false;
			}

			// Finds the property's full info by name; Vector.indexOf relies on GVParamPropertyInfo
			// equality matching an instance built from the name alone.
			GVParamPropertyInfo lSearchInfo = new GVParamPropertyInfo(lsName);
			int liIndex = lConnVarProps.indexOf(lSearchInfo);
			GVParamPropertyInfo lParamInfo = (GVParamPropertyInfo) lConnVarProps.elementAt(liIndex);
			if (lParamInfo.isDisplayListUsed())
			{
				// Converts the shown list text back to the value that is stored.
				lsValue = lParamInfo.getActualValueFromDisplayValue(lsValue);
			}

			mComponent.setVar(lsName, lsValue);

			if (lParamInfo.isFile())
			{
				mComponent.setFileVar(lsName, lsFileName);
			}

			// Records for every row whether its value is an expression, replacing any earlier info
			// for that name.
			GNVConnectionPropertyInfo lConnPropInfo = new GNVConnectionPropertyInfo(lsName, lbExpr);
			mComponent.updateConnParamPropertyInfo(lsName, lConnPropInfo, true);

		}//for ends

	}

	/**
	 * Test the connection by invoking the connection factories testConnection
	 * method.
	 */
	public void testConnection()
	{
		GVMessage lMsg = new GVMessage("dt009104");
		try
		{
			// Saves first so the factory tests the values currently on the panel rather than older
			// component values; a save failure surfaces as a GVRuntimeException and lands in the
			// Throwable handler.
			saveProperties();
			// notify listeners of the changed connection when running on the system class loader
			if(Thread.currentThread().getContextClassLoader() == ClassLoader.getSystemClassLoader())
				GVXObjectFactory.getProject().fireProjectChangedEvent();
			
			String lsConnType = getConnectionInfo().getConnectionType();

			// With no factory for the type, the user gets message dt009105 instead of a test.
			IGVConnectionFactory lFactory = GVXObjectFactory.getConnectionFactoryByConnType(lsConnType);
			if (lFactory != null)
			{
				lFactory.testConnection(mFrame, this.getConnectionInfo());
			}
			else
			{
				GVOptionPane.showMessageDialog(mFrame, new GVMessage("dt009105"));
			}
		}
		catch (GVException ex)
		{
			// A GVException is shown as is; any other throwable is wrapped in dt009102 before
			// display, so nothing escapes to the caller.
			GVMessageDialog.showMessageDialog(mFrame, lMsg.getText(), ex);
		}
		catch (Throwable tex)
		{
			GVMessageDialog.showMessageDialog(mFrame, lMsg.getText(), new GVException("dt009102", tex));
		}
	}

	/**
	 * @param lTableProp GVParamPropertyInfo
	 * @return The GNVConnectionTableVar
	 */
	protected GNVConnectionTableVar createNewTableVar(GVParamPropertyInfo lTableProp)
	{
		Vector lColumnVector = new Vector();
		// Only the column names are kept; the new table var has these columns, belongs to
		// mComponent and holds no rows yet.
		Enumeration lCols = lTableProp.getColumns();
		while (lCols.hasMoreElements())
		{
			GVParamPropertyInfo lInfo = (GVParamPropertyInfo) lCols.nextElement();
			lColumnVector.add(lInfo.getName());
		}
		return new GNVConnectionTableVar(
		                                 lTableProp.getName(),
		                                 lColumnVector.elements(),
		                                 mComponent);
	}

	/**
	 * @param aConnection GNVConnectionComponent
	 */
	protected void saveTableProperties(GNVConnectionComponent aConnection)
	{
		// add table var
		Enumeration lTables = mTableProps.keys();
		// Each collected table, whether empty or loaded from the component, is set on the given
		// connection under its property name.
		while (lTables.hasMoreElements())
		{
			String lsTableName = (String) lTables.nextElement();
			aConnection.setTableVar(lsTableName, (GNVConnectionTableVar) mTableProps.get(lsTableName));
		}
	}

	public GVFilePropertyPanel createGVFilePropertyPanel(GVParamPropertyInfo aParam)
	{
		return new GVFilePropertyPanel(this, aParam);

	}
	
	/**
	 * Builds the same password row field as the password branch of createLabels.
	 */
	public GVDynamicEditField createPassWordPanel(GVParamPropertyInfo aParam)
	{
		GVPasswordField lPassField = new GVPasswordField(aParam.getDefault(), 14);
		GVDynamicEditField lField = new GVDynamicEditField(null, lPassField, aParam.getLabel());
		lPassField.setName(aParam.getName());
		lField.setName(aParam.getName());
		lField.setTextFieldToolTipText(aParam.getDescription());
		return lField;

	}
	/**
	 * File Properties panel
	 */
	public static class GVFilePropertyPanel extends JPanel implements IGVContextUser
	{

		GNVResourceBundle res = GNVResourceBundle.getBundle("com.syrorio.b2b.dt.properties.GVConnectionProperties-res");

		// Browse button
		JButton mButton = new JButton(GVMessage.getMsg("Browse"));
		// File name
		JTextField mFileName = new JTextField();
		// File Content
		String msFileContent;
		// Param info
		GVParamPropertyInfo mParam = null;
		/**
		 * Gives access to the owning panel's frame for the certificate warning dialog.
		 */
		final GVConnectionProperties mOwner;

		public GVFilePropertyPanel(GVConnectionProperties properties,
		                           GVParamPropertyInfo aParam)
		{
			mOwner = properties;
			mParam = aParam;

			mButton.setActionCommand("Browse");
			mButton.addActionListener(this);

			setLayout(new XYLayout());
			// The name field takes the first 160 pixels of the 260-pixel field width and the
			// Browse button starts right after it.
			add(mFileName, new XYConstraints(0, 0, properties.miFieldWidth - 100, properties.miRowHeight));
			add(mButton, new XYConstraints(properties.miFieldWidth - 100, 0, -1, properties.miRowHeight));

		}

		public void actionPerformed(ActionEvent e)
		{
			if (e.getActionCommand().equals("Browse"))
			{
				String msCaption = new GVMessage("dt009107", new Object[] { mParam.getLabel() }).getText();
				// An empty result (cancelled, rejected or unreadable file) leaves the previous
				// file name in place.
				String lsFileName = pickFile(msCaption).trim();
				if (lsFileName.length() > 0)
				{
					mFileName.setText(lsFileName);
				}
			}
		}

		/**
		 * @param asLabel
		 * @return the filename
		 */
		private String pickFile(String asLabel)
		{
			JFileChooser lFileChooser = new JFileChooser(msCurrentDirectory);
			lFileChooser.setDialogTitle(asLabel);
			GVFileExtensionFilter lExtFilter = new GVFileExtensionFilter(
			                                                             new String[] { ".der", ".cer", ".pem", ".txt" },
			                                                             GVMessage.getMsg("properties.GVConnectionProperties.Digital_Certificate_file_extensions"));
			lFileChooser.addChoosableFileFilter(lExtFilter);
			lFileChooser.setFileFilter(lExtFilter);
			int liRetVal = lFileChooser.showDialog(this, GVMessage.getMsg("Common.OK"));
			// A cancelled chooser returns "" and leaves both the file name and the content
			// unchanged.
			if (liRetVal != JFileChooser.APPROVE_OPTION)
			{
				return "";
			}
			msCurrentDirectory = lFileChooser.getCurrentDirectory().getAbsolutePath();
			try (FileInputStream lStream = new FileInputStream(lFileChooser.getSelectedFile()))
			{
				byte[] lBytes = new byte[1024];
				int liBytesRead = 0;
				int liTotalBytes = 0;
				// The buffer starts at 1024 bytes and grows by 1024 after a read that returns a
				// full 1024; e.g. a 1500-byte file read as 1024 then 476 gives a total of 1500.
				while ((liBytesRead = lStream.read(lBytes, liTotalBytes, lBytes.length - liTotalBytes)) > 0)
				{
					liTotalBytes += liBytesRead;
					if (liBytesRead == 1024)
					{
						byte[] tmp = new byte[liTotalBytes + 1024];
						System.arraycopy(lBytes, 0, tmp, 0, liTotalBytes);
						lBytes = tmp;
					}
				}
				// Trims the buffer to the bytes actually read, so no trailing zeros reach the
				// encoding.
				if (lBytes.length > liTotalBytes)
				{
					byte[] tmp = new byte[liTotalBytes];
					System.arraycopy(lBytes, 0, tmp, 0, liTotalBytes);
					lBytes = tmp;
				}
				// Raw files are base64-encoded before being stored as text; properties marked
				// base64-encoded are stored as read.
				if (!mParam.isBase64Encoded())
				{
					lBytes = Codecs.base64Encode(lBytes);
				}
				String lsContent = new String(lBytes);
				// An already encoded file must begin with a PEM certificate header; otherwise
				// dt009106 is shown and nothing is stored.
				if (mParam.isBase64Encoded()
				    && !lsContent.trim().startsWith("-----BEGIN CERTIFICATE-----"))
				{
					GVOptionPane.showMessageDialog(mOwner.mFrame, new GVMessage("dt009106"));
					return "";
				}
				msFileContent = lsContent;
				// Only the bare file name is returned for display; the content itself is kept in
				// msFileContent for saving.
				return lFileChooser.getSelectedFile().getName();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				return "";
			}
		}

		public boolean isEnabled(String asCommand)
		{
			// Every command is reported as enabled.
			return true;
		}

		/**
		 * Routes the tooltip to the name field rather than the panel.
		 */
		public void setToolTipText(String asToolTip)
		{
			mFileName.setToolTipText(asToolTip);
		}

		public void setEnabled(boolean abEnable)
		{
			mFileName.setEnabled(abEnable);
			mButton.setEnabled(abEnable);
		}

		public String getFileContent()
		{
			return this.msFileContent;
		}

		/**
		 * @param asFileContent
		 **/
		public void setFileContent(String asFileContent)
		{
			msFileContent = asFileContent;
		}

		public String getFileName()
		{
			return mFileName.getText();
		}

		public void setFileName(String asFilename)
		{
			mFileName.setText(asFilename);
		}

	}

	/**
	 * A directory row: a dynamic edit field with an added Browse button that is swapped for the
	 * expression button panel when the field holds an expression.
	 */
	public static class GVDirPropertyPanel extends GVDynamicEditField implements IGVContextUser
	{
		JButton mBrowseButton;
		GVParamPropertyInfo mParam = null;
		final GVConnectionProperties mOwner;

		public GVDirPropertyPanel(GVConnectionProperties properties,
		                          GVFrame aFrame,
		IGVTextEditable aTextEditable,
		GVParamPropertyInfo aParam,			
		                          String asExpressionDialogTitle)
		{
			super(aFrame, aTextEditable, asExpressionDialogTitle);
			mOwner = properties;
			mParam = aParam;

		}

		/**
		 * Builds the text field with its expression button and a browse button
		 */
		protected void jbInit() throws java.lang.Exception
		{
			if (getText() == null)
			{
				setText("");
			}

			((JComponent) mTextEditable).setFont(GVFrame.getDefaultFont());

			// create JButton based on the type of JComponent used for editing
			mMenuButton =
			GVExpressionDialogFactory.createLDAPExprButton(miExpressionDialogType, (JTextComponent) mTextEditable);
			mMenuButton.getIconButton().addActionListener(this);
			mMenuButton.setEnabled(mbExpression);
			mMenuButton.setVisible(mbExpression);

			mEllipsesPanel = new JPanel();
			mEllipsesPanel.setPreferredSize(new Dimension(GVBaseDynamicEditField.ELLIPSES_WIDTH, getSize().height));
			mEllipsesPanel.setLayout(new XYLayout());
			mEllipsesPanel.add(mMenuButton, new XYConstraints(5, 0, -1, -1));
 
			// add pop menu mouse listener.
			((JComponent) mTextEditable).addMouseListener(new GVBaseDynamicEditMouseAdapter(this, this, miPopupMenuType));

			mBrowseButton = new JButton(GVMessage.getMsg("Browse"));
			mBrowseButton.setActionCommand("Browse");
			mBrowseButton.addActionListener(this);

			setLayout(new BorderLayout());
			add((JComponent) mTextEditable, BorderLayout.CENTER);
			add(mBrowseButton, BorderLayout.EAST);
		}

		public void actionPerformed(ActionEvent aEvent)
		{
			String lsActionCommand = aEvent.getActionCommand();
			// Expression and constant commands go to the inherited handlers; Browse opens the
			// directory chooser, and any other command is passed on to listeners.
			if (lsActionCommand.equals("ExprActionCommand")
			    || lsActionCommand.equals("LdapExprActionCommand"))
			{
				doEllipsesActionCommand(aEvent);
			}
			else if (lsActionCommand.equals("ConstActionCommand"))
			{
				doEllipsesActionCommand(aEvent);
			}
			else if (lsActionCommand.equals("Constant"))
			{
				doConstantActionCommand(aEvent);
			}
			else if (lsActionCommand.equals("Expression"))
			{
				doExpressionActionCommand(aEvent);
			}
			else
			{
				if (lsActionCommand.equals("Browse"))
				{
					String msCaption = new GVMessage("dt009107", new Object[] { mParam.getLabel() }).getText();
					String lsDirName = pickDir(msCaption).trim();
					// A cancelled chooser returns "", which leaves the current text unchanged.
					if (lsDirName.length() > 0)
					{
						setText(lsDirName);
					}
				}
				else
				{
					fireActionPerformed(aEvent);
				}
			}
		}

		/**
		 * Sets Expression
		 */
		public void setExpression(boolean abExpression)
		{
			// Removes all children so exactly one east component is added back: the expression
			// panel in expression mode, the Browse button otherwise.
			removeAll();
			super.setExpression(abExpression);
			if (mTextEditable != null)
			{
				if (abExpression)
				{
					if (mBrowseButton != null)
					{
						mBrowseButton.setEnabled(!abExpression);
						mBrowseButton.setVisible(!abExpression);
					}
					add((JComponent) mTextEditable, BorderLayout.CENTER);
					add(mEllipsesPanel, BorderLayout.EAST);
				}
				else
				{
					add((JComponent) mTextEditable, BorderLayout.CENTER);
					add(mBrowseButton, BorderLayout.EAST);
					if (mBrowseButton != null)
					{
						mBrowseButton.setEnabled(!abExpression);
						mBrowseButton.setVisible(!abExpression);
					}
				}
				mEllipsesPanel.validate();
				mBrowseButton.validate();
				((JComponent) mTextEditable).validate();
				// The owner panel is revalidated and repainted because the row's contents changed
				// after layout.
				mOwner.validate();
				mOwner.repaint();
			}

		}

		/**
		 * @param asLabel
		 * @return the directory name
		 */
		private String pickDir(String asLabel)
		{
			String lsDir = "";
			JFileChooser lFileChooser = new JFileChooser(msCurrentDirectory);
			lFileChooser.setDialogTitle(asLabel);
			// Only directories can be chosen, and the full absolute path is returned, unlike the
			// file panel, which returns a bare name.
			lFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int liRetVal = lFileChooser.showDialog(this, GVMessage.getMsg("Common.OK"));
			if (liRetVal == JFileChooser.APPROVE_OPTION)
			{
				msCurrentDirectory = lFileChooser.getCurrentDirectory().getAbsolutePath();
				lsDir = lFileChooser.getSelectedFile().getAbsolutePath();
			}
			return lsDir;
		}

		public boolean isEnabled(String asCommand)
		{
			return true;
		}

		public void setToolTipText(String asToolTip)
		{
			// The tooltip goes on both the text field and the Browse button.
			super.setTextFieldToolTipText(asToolTip);
			mBrowseButton.setToolTipText(asToolTip);
		}

		public void setEnabled(boolean abEnable)
		{
			// Disables the Browse button along with the inherited field, which
			// disableAllComponents relies on for private connections.
			super.setEnabled(abEnable);
			mBrowseButton.setEnabled(abEnable);
		}
		/**
		 * The chosen directory is the field text itself; there is no separate file content.
		 */
		public String getFileName()
		{
			return getText();
		}

		public void setFileName(String asFilename)
		{
			this.setText(asFilename);
		}
		
	}

}
