package bellario.fusionwizard.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A modal dialog that shows one registered page at a time, with Back, Next (Finish on the last
 * page) and Cancel. Next asks the current page once for the page after it, so a page may do its
 * work there.
 */
public class Wizard implements ActionListener {

	public static final int FINISH_RETURN_CODE = 0;
	public static final int CANCEL_RETURN_CODE = 1;

	private JDialog dialog;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private JButton backButton;
	private JButton nextButton;
	private JButton cancelButton;
	private Map panels = new HashMap();
	private WizardPanelDescriptor currentPanel;
	private int returnCode = CANCEL_RETURN_CODE;

	public Wizard() {
		dialog = new JDialog();
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close(CANCEL_RETURN_CODE);
			}
		});
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		backButton = new JButton("< Back");
		nextButton = new JButton("Next >");
		cancelButton = new JButton("Cancel");
		backButton.addActionListener(this);
		nextButton.addActionListener(this);
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(backButton);
		buttonPanel.add(nextButton);
		buttonPanel.add(cancelButton);
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(new JSeparator(), BorderLayout.NORTH);
		southPanel.add(buttonPanel, BorderLayout.CENTER);

		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(cardPanel, BorderLayout.CENTER);
		dialog.getContentPane().add(southPanel, BorderLayout.SOUTH);
	}

	public JDialog getDialog() {
		return dialog;
	}

	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	public void registerWizardPanel(Object id, WizardPanelDescriptor panel) {
		cardPanel.add(panel.getPanelComponent(), id.toString());
		panels.put(id, panel);
	}

	/**
	 * Shows the page registered under id.
	 * @throws WizardPanelNotFoundException when no page is registered under id
	 */
	public void setCurrentPanel(Object id) {
		WizardPanelDescriptor panel = (WizardPanelDescriptor) panels.get(id);
		if (panel == null)
			throw new WizardPanelNotFoundException();
		currentPanel = panel;
		backButton.setEnabled(panel.getBackPanelDescriptor() != null);
		nextButton.setEnabled(true);
		nextButton.setText(panel.isLastPanel() ? "Finish" : "Next >");
		panel.aboutToDisplayPanel();
		cardLayout.show(cardPanel, id.toString());
	}

	public void setNextFinishButtonEnabled(boolean enabled) {
		nextButton.setEnabled(enabled);
	}

	/**
	 * Shows the dialog and waits until it is finished or cancelled.
	 * @return FINISH_RETURN_CODE or CANCEL_RETURN_CODE
	 */
	public int showModalDialog() {
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		return returnCode;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancelButton) {
			close(CANCEL_RETURN_CODE);
			return;
		}
		Object id = (e.getSource() == nextButton) ? currentPanel.getNextPanelDescriptor() : currentPanel.getBackPanelDescriptor();
		if (WizardPanelDescriptor.FINISH.equals(id))
			close(FINISH_RETURN_CODE);
		else if (id != null)
			setCurrentPanel(id);
	}

	private void close(int code) {
		returnCode = code;
		dialog.dispose();
	}
}
