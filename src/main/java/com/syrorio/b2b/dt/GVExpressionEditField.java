package com.syrorio.b2b.dt;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * An expression typed into a text area, or built in the expression dialog its button opens.
 * The expression type says what the expression refers to (for example the input or output
 * documents of a message).
 */
public class GVExpressionEditField extends JPanel
{
	private final GVTextArea mTextArea = new GVTextArea();
	private final JScrollPane mScrollPane = new JScrollPane(mTextArea);
	private final GVButton mButton = new GVButton("...");
	private int miExpressionType;

	public GVExpressionEditField(int aiExpressionType, final GVFrame aFrame, final String asTitle)
	{
		super(new BorderLayout());
		miExpressionType = aiExpressionType;
		// The small horizontal margin keeps the "..." button narrow.
		mButton.setMargin(new Insets(0, 2, 0, 2));
		JPanel lButtonPanel = new JPanel(new BorderLayout());
		// NORTH inside its own panel keeps the button at its natural height at the top, instead of
		// stretching it to the height of the text area.
		lButtonPanel.add(mButton, BorderLayout.NORTH);
		add(mScrollPane, BorderLayout.CENTER);
		add(lButtonPanel, BorderLayout.EAST);
		mButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The dialog reads and writes mTextArea through this adapter, so OK puts the
				// result straight back into the field.
				GVExpressionDialogFactory.getGVExpressionDialogFactory().createExpressionDialog(
					GVExpressionDialogFactory.EXPRESSION, aFrame, asTitle, new IGVTextEditable()
					{
						public void setText(String asText)
						{
							mTextArea.setText(asText);
						}

						public String getText()
						{
							return mTextArea.getText();
						}
					});
			}
		});
	}

	public GVTextArea getTextArea()
	{
		return mTextArea;
	}

	public JScrollPane getScrollPane()
	{
		return mScrollPane;
	}

	public GVButton getButton()
	{
		return mButton;
	}

	public void setExpressionType(int aiType)
	{
		miExpressionType = aiType;
	}
}
