/*
 * Lets the user pick model files in an embedded file chooser and keeps two lists in step: the
 * visible list of chosen files and the caller's shared submodels list, which receives each parsed
 * model. The constructor builds every widget through getContentPanel before anything else runs.
 * The panel attaches no behaviour to its buttons; callers register listeners, while
 * addToSubmodelList acts on the chooser's selection and updateSubmodelListIndices on the list's
 * selection.
 */
package bellario.fusionwizard.content;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import bellario.fusionwizard.wizard.Wizard;
import bellario.sbml2.SBMLLevel2Document;

public class FileChooserPanel 
		extends JPanel{
	
	private Wizard wizard;
	private JButton addButton;
	private JButton removeButton;
	private JPanel mainPanel;	
	private JFileChooser chooser;
	private JList submodelList;
	private DefaultListModel submodelListModel;
	private JPanel contentPanel;

	private JPanel titlePanel;
	/**
	 * Owned by the caller and changed here: each file that reads successfully appends its model,
	 * and removal deletes entries.
	 */
	private List submodels;
	
	private JLabel welcomeTitle;
	
	public FileChooserPanel(Wizard wizard, List submodels) {
		this.wizard = wizard;
		this.submodels = submodels;
	
		// Built first because it creates the chooser, list and buttons that every other method
		// uses.
		contentPanel = getContentPanel();
		contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		
		titlePanel = new JPanel();
		setLayout(new BorderLayout());
		titlePanel.setLayout(new BorderLayout());
		titlePanel.setBackground(Color.gray);
		add(titlePanel,BorderLayout.NORTH);
		
		JPanel secondaryPanel = new JPanel();
		secondaryPanel.add(contentPanel,BorderLayout.NORTH);

		add(secondaryPanel, BorderLayout.WEST);
		
	}
	
	/**
	 * Registers the caller's handler on the "->" button; nothing else reacts to a click.
	 */
	public void addFileChooserActionListener(ActionListener listener) {
		addButton.addActionListener(listener);
	}	
	public void addSubModelListActionListener(ActionListener listener) {
		removeButton.addActionListener(listener);
	}	
	
	/**
	 * Reads every file currently selected in the chooser. A file already shown in the list is
	 * skipped, so choosing it twice adds its model once. The file is appended to the visible list
	 * only after its model was read and added, so a file that fails to parse leaves both lists
	 * unchanged, shows a dialog naming it, and the loop goes on to the next file.
	 */
	public void addToSubmodelList() {
			File[] files = chooser.getSelectedFiles();
			
			for (int i = 0; i < files.length; i++) {
				File selectedFile = files[i];
				
				try {
					if (!submodelListModel.contains(selectedFile)) {
						BufferedReader reader = new BufferedReader(new FileReader(selectedFile));
						try {
							submodels.add(SBMLLevel2Document.readDocument(reader).getModel());
						} finally {
							// The reader is closed whether parsing succeeds or fails; an error on
							// close is only printed and does not count as a failed file.
							try {
								reader.close();
							} catch (Exception closeException) {
								closeException.printStackTrace();
							}
						}
						submodelListModel.addElement(selectedFile);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					JOptionPane.showMessageDialog(wizard.getDialog(), "Could not open file: " + selectedFile.getName());
				}			
			}
	}

	private JPanel getContentPanel() {
		JPanel panel = new JPanel();
		
		welcomeTitle = new JLabel ("Select models you wish to fuse/compose together:");
		submodelListModel = new DefaultListModel();
		submodelList = new JList(submodelListModel);
		submodelList.setVisibleRowCount(8);
		JScrollPane submodelListScrollPane = new JScrollPane(submodelList);
		mainPanel = new JPanel(new FlowLayout());
		
			
			// The chooser starts in the working directory, loses its Open and Cancel buttons and
			// accepts several files, so its selection is only read by addToSubmodelList.
			chooser = new JFileChooser(new File("."));
			removeFileChooserComponents(chooser);
			chooser.setMultiSelectionEnabled(true);
			
			final String suffix = ".sbml";
			final String description = "Model file (*" + suffix + ")"; 

			chooser.setFileFilter(new SuffixFileFilter(suffix,description));
			
		JPanel submodelPanel = new JPanel(new BorderLayout());
			submodelPanel.add(new JLabel("Submodels added:"),BorderLayout.PAGE_START);
			submodelPanel.add(new JScrollPane(submodelList), BorderLayout.CENTER);

		addButton = new JButton("->");
		removeButton = new JButton("<-");
		JPanel buttonPanel = new JPanel(new GridLayout(0,1));
		buttonPanel.add(addButton);
		buttonPanel.add(removeButton);
		
		mainPanel.add(chooser);
		mainPanel.add(buttonPanel);
		mainPanel.add(submodelPanel);
		
		panel.setLayout(new BorderLayout());
		panel.add(welcomeTitle,BorderLayout.NORTH);
		panel.add(mainPanel, BorderLayout.CENTER);
		
		return panel;
		
	}
	
	public int getNumberOfSubmodels() {
		return submodelListModel.getSize();
	}
	
	/**
	 * Searches the component tree depth first and removes every button whose text is exactly
	 * "Cancel" or "Open"; buttons without text are kept. The child array is taken before the loop,
	 * so removing a child does not disturb the iteration.
	 */
	private void removeFileChooserComponents(JComponent parent) {
		int componentCount = parent.getComponentCount();
		if ( componentCount == 0 ) {
			return;
		}
		Component [] components = parent.getComponents();
		for ( int i = 0; i < components.length; i++ ) {
			if ( components[i] != null ) {
				if (components[i] instanceof JButton) {
					if (((JButton)components[i]).getText()==null)
						continue;
					
					if (((JButton)components[i]).getText().equals("Cancel") ||
							((JButton)components[i]).getText().equals("Open")) {
						parent.remove(components[i]);
						continue;
					}
					
				}
				
				else if (components[i] instanceof JComponent) {
					removeFileChooserComponents((JComponent)components[i]);
				}
			}
		}
	}
	
	/**
	 * Removes the selected entries from the highest index down. With rows 1 and 3 selected, row 3
	 * goes first and row 1 is still at index 1 when its turn comes; in ascending order the second
	 * target would have shifted.
	 */
	public void updateSubmodelListIndices() {
		int [] indices = submodelList.getSelectedIndices();
		for (int i = indices.length - 1; i >= 0; i--) {
			if (indices[i] < submodelListModel.getSize()) {
				submodelListModel.remove(indices[i]);
				submodels.remove(indices[i]+1);
			}
		}		
	}
}
