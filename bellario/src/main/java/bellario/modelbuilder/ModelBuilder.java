package bellario.modelbuilder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import bellario.BellaRioApplication;
import bellario.aggregationconnector.AggregationConnectorEvent;
import bellario.aggregationconnector.AggregationConnectorEventListener;
import bellario.modelbuilder.conversion.CheckBeforeConvert;
import bellario.modelbuilder.conversion.ConversionFactorsCompartments;
import bellario.modelbuilder.conversion.ConversionFactorsSpecies;
import bellario.modelbuilder.conversion.ConvertToDimension;
import bellario.modelbuilder.conversion.ConvertToStochastic;
import bellario.modelbuilder.conversion.SetDefaultUnit;
import bellario.modelbuilder.editors.AssignmentEditor;
import bellario.modelbuilder.editors.UnitCheckEditor;
import bellario.modelbuilder.editors.UnitEditor;
import bellario.modelbuilder.models.CompartmentTableModel;
import bellario.modelbuilder.models.ConservationRelationTableModel;
import bellario.modelbuilder.models.DifferentialEquationTableModel;
import bellario.modelbuilder.models.EventAssignmentTableModel;
import bellario.modelbuilder.models.EventTableModel;
import bellario.modelbuilder.models.FunctionDefinitionTableModel;
import bellario.modelbuilder.models.ParameterTableModel;
import bellario.modelbuilder.models.ReactionTableModel;
import bellario.modelbuilder.models.RuleTableModel;
import bellario.modelbuilder.models.SpeciesTableModel;
import bellario.modelbuilder.models.UnitDefinitionTableModel;
import bellario.modelbuilder.tables.CompartmentTable;
import bellario.modelbuilder.tables.ConservationRelationTable;
import bellario.modelbuilder.tables.ParameterTable;
import bellario.modelbuilder.tables.SBMLTable;
import bellario.modelbuilder.tables.SpeciesTable;
import bellario.runmanager.SuffixFileFilter;
import bellario.sbml2.Model;
import bellario.sbml2.SBMLLevel2Document;
import bellario.sbml2.jep.JEP;
import bellario.sbmlx.JModel;
import bellario.xpp.SBMLToXPPTranslator;

/**
 * The Model Builder: a window with one table for each kind of element of an
 * SBML model (reactions first), row editing buttons, and a File menu that
 * opens and saves SBML Level 2 files. Start it with an optional SBML file:
 * <code>java bellario.modelbuilder.ModelBuilder [model.xml]</code>.
 */
public class ModelBuilder extends BellaRioApplication implements ActionListener, AggregationConnectorEventListener
{
	public static String APP_NAME = "BellaRio ModelBuilder";

	/**
	 * The row editing commands of the buttons, handled by the displayed SBMLTable.
	 */
	private static final String[] ROW_COMMANDS = {"Add 1 Row", "Add 5 Rows", "Copy", "Cut", "Paste", "Remove Row(s)", "Shift Up", "Shift Down"};

	private EventListenerList modelBuilderEventListeners = new EventListenerList();
	private JModel model;
	private JEP infixToMath;
	private String fileToSave;
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JProgressBar progressBar = new JProgressBar();
	private JFileChooser fileChooser;

	/**
	 * The table of each tab, by tab index; null until the window is built.
	 */
	private SBMLTable[] tables;
	private EventAssignmentTableModel eventAssignmentTableModel;
	private UnitDefinitionTableModel unitDefinitionTableModel;
	private ConservationRelationTableModel conservationRelationTableModel;
	private DifferentialEquationTableModel differentialEquationTableModel;
	private DashboardListener dashboardListener;

	public static void main(String[] args) throws IOException
	{
		((ModelBuilder)BellaRioApplication.applicationMain(ModelBuilder.class, args)).listen();
	}

	public ModelBuilder()
	{
		this((String)null);
	}

	/**
	 * The first argument names an SBML file to open.
	 */
	public ModelBuilder(String[] args)
	{
		this((args.length > 0) ? args[0] : null);
	}

	/**
	 * Shows the window with the SBML file, or with a new model for null. The file is opened
	 * before the window shows, so that its tabs are not rebuilt while they are painted.
	 */
	public ModelBuilder(String sbmlFile)
	{
		this(false, null);
		if (sbmlFile != null)
		{
			open(sbmlFile);
		}
		setVisible(true);
	}

	/**
	 * Holds the model without building the window; its table models fire their events here.
	 */
	public ModelBuilder(Model model)
	{
		this.model = toJModel(model);
	}

	/**
	 * Builds the window (frame, menu bar and content pane) with a new model, and shows it
	 * if show is set.
	 */
	public ModelBuilder(boolean show, JFrame parent)
	{
		appName = APP_NAME;
		setDefaultLookAndFeel();
		setJMenuBar(createMenuBar());

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (int i = 0; i < ROW_COMMANDS.length; i++)
		{
			buttons.add(button(ROW_COMMANDS[i]));
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		// A tab shows what other tabs changed; the differential equations are worked out each
		// time their tab is shown.
		tabbedPane.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				if (tables != null && tabbedPane.getSelectedIndex() >= 0)
				{
					((AbstractTableModel)getDisplayedTable().getModel()).fireTableDataChanged();
				}
				if (tables != null && tabbedPane.getSelectedIndex() == tables.length - 1)
				{
					progressBar.setMaximum(model.getReactions().size());
					differentialEquationTableModel.calculateAllEquations(frame, progressBar);
				}
			}
		});

		reset();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(1000, 600);
		setLocationRelativeTo(parent);
		setVisible(show);
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		stopEditing();

		if (Arrays.asList(ROW_COMMANDS).contains(command))
		{
			try
			{
				((SBMLTable)getDisplayedTable()).actionPerformed(e);
			}
			catch (UnsupportedOperationException unsupported)
			{
				// this table does not have the operation
				Toolkit.getDefaultToolkit().beep();
			}
		}
		else if (command.equals("New"))
		{
			reset();
		}
		else if (command.equals("Open..."))
		{
			if (getFileChooser().showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
			{
				open(fileChooser.getSelectedFile().getPath());
			}
		}
		else if (command.equals("Save") && fileToSave != null)
		{
			saveAs(fileToSave);
		}
		else if (command.equals("Save As...") || command.equals("Save"))
		{
			if (getFileChooser().showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
			{
				saveAs(fileChooser.getSelectedFile().getPath());
			}
		}
		else if (command.equals("Exit"))
		{
			dispose();
		}
		else if (command.equals("Look and Feel..."))
		{
			configureLookAndFeel();
		}
		else if (command.equals("About"))
		{
			new AboutBox(frame).setVisible(true);
		}
		else if (command.equals("Edit Assignments") && selectedRow() >= 0)
		{
			AssignmentEditor assignmentEditor = new AssignmentEditor(frame, model, selectedRow(), eventAssignmentTableModel);
			assignmentEditor.setModal(true);
			assignmentEditor.setVisible(true);
			((EventTableModel)getDisplayedTable().getModel()).fireTableDataChanged();
		}
		else if (command.equals("Edit Units") && selectedRow() >= 0)
		{
			UnitEditor unitEditor = new UnitEditor(frame, selectedRow(), unitDefinitionTableModel);
			unitEditor.setModal(true);
			unitEditor.setVisible(true);
		}
		else if (command.startsWith("Edit "))
		{
			JOptionPane.showMessageDialog(frame, "Select a row first.", command, JOptionPane.INFORMATION_MESSAGE);
		}
		else if (command.equals("Regenerate"))
		{
			conservationRelationTableModel.discoverConservationRelations();
			conservationRelationTableModel.fireTableDataChanged();
		}
		else
		{
			toolActionPerformed(command);
		}
	}

	/**
	 * The Tools and Stochastic menus: unit check, conversions and XPP export. Steps 1 to 3 save
	 * the model, so a new model is saved first.
	 */
	private void toolActionPerformed(String command)
	{
		if (command.equals("Check Units..."))
		{
			UnitCheckEditor unitCheckEditor = new UnitCheckEditor(frame, model, infixToMath, unitDefinitionTableModel);
			unitCheckEditor.setModal(true);
			unitCheckEditor.setVisible(true);
		}
		else if (command.equals("Export to XPP..."))
		{
			JFileChooser odeChooser = new JFileChooser(".");
			odeChooser.setFileFilter(new SuffixFileFilter(".ode", "XPP files (*.ode)"));
			try
			{
				if (odeChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
				{
					SBMLToXPPTranslator.generateODEFromModelBuilder(model, odeChooser.getSelectedFile(), false);
				}
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(frame, "Could not export " + odeChooser.getSelectedFile() + ":\n" + e.getMessage(), command, JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (command.startsWith("4."))
		{
			new CheckBeforeConvert(model, frame, this);
		}
		else if (command.equals("Convert to Dimension") || command.startsWith("5."))
		{
			if (!new CheckBeforeConvert(model, frame).result)
			{
				new CheckBeforeConvert(model, frame, this);
			}
			else if (command.startsWith("5."))
			{
				new ConvertToStochastic(model, frame, this, conservationRelationTableModel);
			}
			else
			{
				new ConvertToDimension(model, frame, this, conservationRelationTableModel);
			}
		}
		else if (command.matches("[123]\\..*"))
		{
			if (fileToSave == null && getFileChooser().showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
			{
				saveAs(fileChooser.getSelectedFile().getPath());
			}
			if (fileToSave == null)
			{
				return;
			}
			else if (command.startsWith("1."))
			{
				new SetDefaultUnit(model, frame, this);
			}
			else if (command.startsWith("2."))
			{
				new ConversionFactorsSpecies(model, frame, this).setConservationRelationModel(conservationRelationTableModel);
			}
			else
			{
				new ConversionFactorsCompartments(model, frame, this);
			}
		}
		((AbstractTableModel)getDisplayedTable().getModel()).fireTableDataChanged();
	}

	/**
	 * A port removed in the Aggregation Connector's graph, which takes it out of its module's
	 * model, leaves the table shown.
	 */
	public void aggregationConnectorEventOccurred(AggregationConnectorEvent evt)
	{
		if (tables != null)
		{
			((AbstractTableModel)getDisplayedTable().getModel()).fireTableDataChanged();
		}
	}

	public void addModelBuilderEventListener(ModelBuilderEventListener listener)
	{
		modelBuilderEventListeners.add(ModelBuilderEventListener.class, listener);
	}

	public void fireModelBuilderEvent(ModelBuilderEvent evt)
	{
		Object[] listeners = modelBuilderEventListeners.getListenerList();
		// The listener list holds pairs of listener type and listener, hence the step of two.
		for (int i = 0; i < listeners.length; i += 2)
		{
			if (listeners[i] == ModelBuilderEventListener.class)
			{
				((ModelBuilderEventListener)listeners[i + 1]).modelBuilderEventOccurred(evt);
			}
		}
	}

	/**
	 * Returns the table of the selected tab.
	 */
	public JTable getDisplayedTable()
	{
		return (tables == null) ? null : tables[tabbedPane.getSelectedIndex()];
	}

	/**
	 * Returns the file the model was opened from or last saved to, or null.
	 */
	public String getFileToSave()
	{
		return fileToSave;
	}

	public JFrame getJFrame()
	{
		return frame;
	}

	/**
	 * Shows the model in the tables; it is not saved anywhere yet.
	 */
	public void open(Model newModel)
	{
		stopEditing();
		model = toJModel(newModel);
		fileToSave = null;
		setTitle(APP_NAME);
		infixToMath = new JEP();

		// Unit definitions first: a new compartment's "[New Unit]" needs the built-in "substance".
		unitDefinitionTableModel = new UnitDefinitionTableModel(model, infixToMath);
		CompartmentTableModel compartments = new CompartmentTableModel(model, infixToMath, frame, unitDefinitionTableModel);
		SpeciesTableModel species = new SpeciesTableModel(this, model, infixToMath, frame, unitDefinitionTableModel);
		ParameterTableModel parameters = new ParameterTableModel(this, model, infixToMath, frame, unitDefinitionTableModel);
		final FunctionDefinitionTableModel functions = new FunctionDefinitionTableModel(model, infixToMath, frame);
		ReactionTableModel reactions = new ReactionTableModel(this, model, infixToMath, frame);
		eventAssignmentTableModel = new EventAssignmentTableModel(model, infixToMath);
		conservationRelationTableModel = new ConservationRelationTableModel(model, infixToMath, frame);
		differentialEquationTableModel = new DifferentialEquationTableModel(model, infixToMath);
		reactions.checkForLocalParameters(model);

		// The rate law of a reaction is one of the built-in ones or a function of the model.
		SBMLTable reactionTable = new SBMLTable(reactions)
		{
			public TableCellEditor getCellEditor(int row, int column)
			{
				if (convertColumnIndexToModel(column) != 2)
				{
					return super.getCellEditor(row, column);
				}
				JComboBox rateLaws = new JComboBox(ReactionTableModel.RATE_LAWS);
				for (int i = 0; i < functions.getRowCount(); i++)
				{
					if (functions.getFunctionType(i).equals("Function"))
					{
						rateLaws.addItem(functions.getValueAt(i, 0));
					}
				}
				return new DefaultCellEditor(rateLaws);
			}
		};

		tables = new SBMLTable[] {reactionTable, new SpeciesTable(species), new ParameterTable(parameters), new SBMLTable(new RuleTableModel(model, infixToMath)), new SBMLTable(new EventTableModel(model, infixToMath)), new CompartmentTable(compartments), new SBMLTable(unitDefinitionTableModel), new SBMLTable(functions), new ConservationRelationTable(conservationRelationTableModel), new SBMLTable(differentialEquationTableModel)};
		String[] titles = {"Reactions", "Species", "Parameters", "Rules", "Events", "Compartments", "Units", "Function Definitions", "Conservation Relations", "Differential Equations"};
		JComponent[] extras = {null, null, null, null, button("Edit Assignments"), null, button("Edit Units"), null, button("Regenerate"), progressBar};

		tabbedPane.removeAll();
		for (int i = 0; i < tables.length; i++)
		{
			tables[i].setParentFrame(frame);
			tables[i].setColumnSizes(new int[tables[i].getColumnCount()]);
			if (!(tables[i] instanceof SpeciesTable || tables[i] instanceof ParameterTable || tables[i] instanceof CompartmentTable))
			{
				tables[i].addPopUpMenu();
			}
			JPanel tab = new JPanel(new BorderLayout());
			tab.add(new JScrollPane(tables[i]), BorderLayout.CENTER);
			if (extras[i] != null)
			{
				JPanel extra = new JPanel(new FlowLayout(FlowLayout.LEFT));
				extra.add(extras[i]);
				tab.add(extra, BorderLayout.SOUTH);
			}
			tabbedPane.addTab(titles[i], tab);
		}
	}

	/**
	 * Opens an SBML file; a file that cannot be read is reported and the model stays.
	 */
	public void open(String fileName)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			try
			{
				open(SBMLLevel2Document.readDocument(reader).getModel());
			}
			finally
			{
				reader.close();
			}
			fileToSave = fileName;
			setTitle(APP_NAME + " - " + fileName);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(frame, "Could not open " + fileName + ":\n" + e.getMessage(), "Open", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Serves the dashboard plug-in on port 4445: a model it sends is opened here and goes back
	 * to it when saved.
	 */
	public void listen() throws IOException
	{
		dashboardListener = new DashboardListener(this);
		dashboardListener.start();
	}

	/**
	 * Starts over with a new model.
	 */
	public void reset()
	{
		open(new JModel());
	}

	/**
	 * Saves the model as SBML Level 2 to the file, which becomes the one Save writes.
	 */
	public void saveAs(String fileName)
	{
		stopEditing();
		try
		{
			new SBMLLevel2Document(model).writeDocument(fileName);
			fileToSave = fileName;
			setTitle(APP_NAME + " - " + fileName);
			if (dashboardListener != null)
			{
				dashboardListener.modelSaved(model);
			}
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(frame, "Could not save " + fileName + ":\n" + e.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
		}
	}

	private JButton button(String command)
	{
		JButton button = new JButton(command);
		button.addActionListener(this);
		return button;
	}

	private JMenuBar createMenuBar()
	{
		String[][] menus = {{"File", "New", "Open...", "Save", "Save As...", "Exit"}, {"Tools", "Look and Feel...", "Check Units...", "Convert to Dimension", "Export to XPP..."}, {"Stochastic", "1. Set Default Units...", "2. Define Conversion Factors for Species...", "3. Define Conversion Factors for Compartments...", "4. Check Before Converting", "5. Convert to Stochastic"}, {"Help", "About"}};
		JMenuBar menuBar = new JMenuBar();
		for (int i = 0; i < menus.length; i++)
		{
			JMenu menu = new JMenu(menus[i][0]);
			for (int j = 1; j < menus[i].length; j++)
			{
				JMenuItem item = new JMenuItem(menus[i][j]);
				item.addActionListener(this);
				menu.add(item);
			}
			menuBar.add(menu);
		}
		return menuBar;
	}

	private JFileChooser getFileChooser()
	{
		if (fileChooser == null)
		{
			fileChooser = new JFileChooser(".");
			fileChooser.setFileFilter(new SuffixFileFilter(".xml", "SBML files (*.xml)"));
		}
		return fileChooser;
	}

	private int selectedRow()
	{
		return getDisplayedTable().getSelectedRow();
	}

	/**
	 * Ends an edit in progress, so that its value is in the model.
	 */
	private void stopEditing()
	{
		for (int i = 0; tables != null && i < tables.length; i++)
		{
			if (tables[i].isEditing())
			{
				tables[i].getCellEditor().stopCellEditing();
			}
		}
	}

	private static JModel toJModel(Model model)
	{
		return (model instanceof JModel) ? (JModel)model : new JModel(model);
	}
}
