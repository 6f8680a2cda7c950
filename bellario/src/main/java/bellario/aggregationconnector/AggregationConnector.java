package bellario.aggregationconnector;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.EventListenerList;

import bellario.modelbuilder.FlattenModel;
import bellario.modelbuilder.ModelBuilder;
import bellario.modelbuilder.ModelBuilderEvent;
import bellario.modelbuilder.ModelBuilderEventListener;
import bellario.runmanager.SuffixFileFilter;
import bellario.sbml2.Model;
import bellario.sbml2.Port;
import bellario.sbml2.SBMLLevel2Document;

/**
 * AggregationConnector is used to join two or more module to form a circuit.
 *
 */
public final class AggregationConnector
	extends JFrame
	implements ActionListener, ModelBuilderEventListener
{
	/**
	 * Constant for removal of an input port in the aggregationConnector.
	 */
	public static final String REMOVE_INPUT_PORT = "REMOVE_INPUT_PORT";
   
	/**
	 * Constant for removal of an output port in the aggregationConnector.
	 */
	public static final String REMOVE_OUTPUT_PORT = "REMOVE_OUTPUT_PORT";

	/**
	 * Menu item to open one or more modules.
	 */
	private static final String ITEM_OPEN = "Open Module(s)";
	
	/**
	 * Menu item to save the module.
	 */
	private static final String ITEM_SAVE_MODULE = "Save Module";

	/**
	 * Menu item to open a layout.
	 */
	private static final String ITEM_OPEN_LAYOUT = "Open Layout";

	/**
	 * Menu item to save a layout.
	 */
	private static final String ITEM_SAVE_LAYOUT = "Save Layout";

	/**
	 * Menu item to create a new module.
	 */
	private static final String ITEM_NEW_MODULE = "Create New Module";


	/**
	 * Menu item to flatten the modules.
	 */
	private static final String ITEM_FLATTEN_MODULE = "Flatten Module";

	/**
	 * Main Window.
	 */
	private JFrame frame;
	
	/**
	 * The framework within which every module is created.
	 */
	private ModelBuilder modelBuilder;
	
	/**
	 * The JButton whose action is to access the open JFileChooser in {@link #openModules()}
	 * to open a module
	 */
	private JButton openModule;
	
	/**
	 * The JButton whose action is to save a module in the circuit.
	 */
	private JButton saveModule;
	
	/**
	 * The JButton whose action is to open a previously saved layout.
	 */
	private JButton openLayout;
	
	/**
	 * The JButton whose action is to save the graph layout of the modules in the circuit.
	 */
	private JButton saveLayout;
	
	/**
	 * The JButton whose action is to create a module using the framework
	 * provided by modelBuilder.
	 */
	private JButton createNewModule;
	
	/**
	 * The JButton whose action is to access the {@link #FlattenModuleAndSave(AggregationGraphExtended)}
	 *  function.
	 */
	private JButton flattenModule;

	/**
	 * Toolbar; not used.
	 */
	private JToolBar toolbar;
	
	/**
	 * Graph in which connections between two or more modules can be made to form a circuit.
	 */
	private AggregationGraphExtended graph;
	
	/**
	 * The x-coordinate of the module which is loaded in the 
	 * circuit 
	 */
	private double xcoord = 10;
	
	/**
	 * The y-coordinate of the module which is loaded in the 
	 * circuit 
	 */
	private double ycoord = 10;
	
	/**
	 * The list of listeners that are listening on the circuit.
	 */
	private EventListenerList moduleEventListener;
	
	/**
	 * Constructor of the AggregationConnector class. 
	 * Displays the window and calls {@link #initComponents()} method to initialize the components.
	 */
	public AggregationConnector()
	{
		// The window shown is the separate frame built in initComponents; this JFrame's own title
		// is not displayed.
		super("BellaRio Aggregation Connector");
		System.err.println("Starting AggregationConnector");
		initComponents();
		frame.show();
	}

	/**
	 * Main method which executes the program file and invokes respective constructors and methods.
	 * @param args
	 */
	public static void main(String[] args)
	{
		new AggregationConnector();
	}
    
	/**
	 * Method used to respond to the events performed by user on different buttons.
	 */
	public void actionPerformed(ActionEvent actionEvent)
	{
		// Buttons use their label as the action command, so each constant must equal the label
		// given in initComponents. Renaming one without the other leaves the button doing nothing.
		String command = actionEvent.getActionCommand();
		if (command.equals(ITEM_OPEN))
		{
			openModules();
		}
		else if (command.equals(ITEM_SAVE_MODULE))
		{
			graph.saveModule();
		}
		else if (command.equals(ITEM_OPEN_LAYOUT))
		{
			graph.openFile();			
		}
		else if (command.equals(ITEM_SAVE_LAYOUT))
		{
			graph.saveFile(frame);			
		}
		else if (command.equals(ITEM_NEW_MODULE))
		{
			graph.createNewModule();
		}

		else if (command.equals(ITEM_FLATTEN_MODULE))
		{
			FlattenModuleAndSave(graph);
		}
	}

	/**
	 * This function uses the FlattenModel.java class of modelBuilder and 
	 * shows the flattened model.
	 */
	public void FlattenModuleAndShow(AggregationGraphExtended graph)
	{
		// Errors are printed to standard output only; no dialog tells the user that flattening
		// failed.
		try
		{
			Model model = new Model();
			model = graph.generateModule();
			FlattenModel modelFlattening= new FlattenModel();
			modelFlattening.flattenModel(model);
			modelBuilder.open(model);  
		}
		catch(Exception e)
		{
			System.out.println("Cannot show Module as it failed to be flattened.");
		}
	}
	
	/**
	 * This function uses the FlattenModel.java class of modelBuilder,
	 * saves the flattened model and shows it.
	 */
	public void FlattenModuleAndSave(AggregationGraphExtended graph)
	{
		// Saving happens before the result opens in modelBuilder, and the success dialog appears
		// only after both. Any failure skips the remaining steps and is reported in a dialog.
		try
		{
			Model model = new Model();
			model = graph.generateModule();
			FlattenModel modelFlattening= new FlattenModel();
			modelFlattening.flattenModel(model);
			graph.saveAggregateModule(model);  
			modelBuilder.open(model);  
			JOptionPane.showMessageDialog(null, "Modules flattened and saved.");
		}
		catch(Exception e)
		{
			System.out.println("Failed to flatten Module.");
			// No module or no file chosen ends in a plain Exception, which the user knows of already.
			if (e instanceof IOException || e instanceof RuntimeException)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(frame, "Failed to flatten or save Module: " + e, "Flatten Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Passes a change made in the modelBuilder on to the graph.
	 */
	public void modelBuilderEventOccurred(ModelBuilderEvent evt)
	{
		// The event's source must be a Port; otherwise the cast throws ClassCastException.
		graph.modifyModule(evt.getModelName(), evt.getAction(),(Port) evt.getSource(), evt.getPreviousName());
	}
	
	/**
	 * Adds a listener.
	 * @param listener The listener to add.
	 * @see #removeAggregationConnectorEventListener(AggregationConnectorEventListener)
	 */
	public void addAggregationConnectorEventListener(AggregationConnectorEventListener listener)
	{
		moduleEventListener.add(AggregationConnectorEventListener.class, listener);
	}

	/**
	 * Notifies all listeners that have registered interest for
	 * notification on this event type.
	 * @param evt The event to deliver.
	 * @see EventListenerList
	 */
	public void fireAggregationConnectorEvent(AggregationConnectorEvent evt)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = moduleEventListener.getListenerList();

		// The listener list holds pairs of listener type and listener, hence the step of two.
		for (int i = 0;i < listeners.length ; i += 2)
		{
			if (listeners[i] == AggregationConnectorEventListener.class)
			{
				((AggregationConnectorEventListener) listeners[i + 1]).aggregationConnectorEventOccurred(evt);
			}
		}
	}
	
	/**
	 * Removes a listener.
	 * @param listener The listener to remove.
	 */
	public void removeAggregationConnectorEventListener(AggregationConnectorEventListener listener)
	{
		moduleEventListener.remove(AggregationConnectorEventListener.class, listener);
	}
	
	/**
	 * Initializes the AggregationConnector components like the graph, the buttons,
	 * the modelBuilder panel and the split panes.
	 */
	public void initComponents()
	{
		// Must exist before add, remove or fire is called; it is created only here.
		moduleEventListener = new EventListenerList();
		frame = new JFrame();
		
		try
		{
			// Under a security manager this call may be refused, and the frame then keeps its
			// default close behaviour.
			frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
		}
		catch (SecurityException e)
		{
			// Do nothing
		}
		
		frame.setTitle("BellaRio Aggregation Connector");
		JLabel fileNameLabel = new JLabel("");
		JLabel moduleLabel = new JLabel("");
		// Zero rows with six columns lays out the six buttons below in a single row.
		JPanel fileChooserPanel = new JPanel(new GridLayout(0, 6));
		
		openModule = new JButton("Open Module(s)");
		openModule.addActionListener(this);
		createNewModule = new JButton("Create New Module");
		createNewModule.addActionListener(this);
		saveModule = new JButton("Save Module");
		saveModule.addActionListener(this);
		openLayout = new JButton("Open Layout");
		openLayout.addActionListener(this);
		saveLayout = new JButton("Save Layout");
		saveLayout.addActionListener(this);
		flattenModule = new JButton("Flatten Module");
		flattenModule.addActionListener(this);
		
		// button for Synthesis/Degradation
	    JButton syn_deg = new JButton("Syn/D");
	    syn_deg.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    syn_deg.setBorder(BorderFactory.createRaisedBevelBorder()); 
	    syn_deg.setToolTipText("Synthesis / Degradation module");
	    syn_deg.addActionListener(this);

	    JButton phos_dephos = new JButton("Phos/D");
	    phos_dephos.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    phos_dephos.setBorder(BorderFactory.createRaisedBevelBorder());
	    phos_dephos.setToolTipText("Phosphorylation / Dephosphorylation module");
	    phos_dephos.addActionListener(this);
	    
		fileChooserPanel.add(openModule);
		fileChooserPanel.add(createNewModule);
		fileChooserPanel.add(saveModule);
		fileChooserPanel.add(openLayout);
		fileChooserPanel.add(saveLayout);
		fileChooserPanel.add(flattenModule);
			
		// Built before the graph, which takes it as a constructor argument.
		modelBuilder = new ModelBuilder(false, this);
		modelBuilder.addModelBuilderEventListener(this);

		JPanel mbMenuPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fileNameLabel.setFont(new Font(fileNameLabel.getFont().getFontName(), Font.BOLD, fileNameLabel.getFont().getSize())); 
		mbMenuPanel.add(moduleLabel);
		mbMenuPanel.add(fileNameLabel);
		// Adding the menu bar and content pane here takes them out of the ModelBuilder frame,
		// since a Swing component has only one parent.
		mbMenuPanel.add(modelBuilder.getJFrame().getJMenuBar());

		JPanel modelBuilderPanel = new JPanel();
		modelBuilderPanel.setLayout(new BoxLayout(modelBuilderPanel,BoxLayout.Y_AXIS));
		modelBuilderPanel.add(mbMenuPanel);
		modelBuilderPanel.add(modelBuilder.getJFrame().getContentPane());
		JScrollPane modelBuilderWindow = new JScrollPane(modelBuilderPanel);

		graph = new AggregationGraphExtended(frame, this, modelBuilder,moduleLabel, fileNameLabel);

		JScrollPane aggregationWindow = new JScrollPane(graph);
		aggregationWindow.setOpaque(true);

		modelBuilderWindow.setOpaque(true);

		JSplitPane topSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,fileChooserPanel, aggregationWindow);
		// Leaves about 20 pixels for the button row; the 610 below sets the graph area's height
		// above modelBuilder.
		topSplitPane.setDividerLocation(20 + topSplitPane.getInsets().left);
		JSplitPane overallSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topSplitPane, modelBuilderWindow);
		overallSplitPane.setDividerLocation(610 + overallSplitPane.getInsets().left);

		// Add the components to the contentPane.
		frame.add(overallSplitPane);

		frame.pack();
		// This size applies once the window leaves the maximized state.
		frame.setSize(900, 800);
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
	}
		
	/**
	 * Opens one or more SBML modules chosen in a file chooser and inserts
	 * them into the graph.
	 */
	public void openModules()
	{
		JFileChooser chooser = new JFileChooser(new File("."));
		// Starts in the working directory and shows only .sbml files. Several files may be chosen
		// at once.
		chooser.setFileFilter(new SuffixFileFilter(".sbml", "SBML File (*.sbml)"));
		chooser.setMultiSelectionEnabled(true);
		try
		{
			if (chooser.showOpenDialog((JComponent)frame.getContentPane()) == JFileChooser.APPROVE_OPTION)
			{
				File[] selectedFiles = chooser.getSelectedFiles();
				for (int i = 0; i < selectedFiles.length; i++)
				{
					File selectedFile = selectedFiles[i];
					// Each selected file is read and placed on its own. A failure shows a warning,
					// and the loop goes on with the next file.
					BufferedReader reader = null;
					try
					{ 	
						reader = new BufferedReader(new FileReader(selectedFile.getAbsolutePath()));
						Model model = SBMLLevel2Document.readDocument(reader).getModel();
						int numberOfModulesInGraph = graph.getModuleCount();
						Point2D thisLocation;
						// Placement follows the diagonal by module count. The first module goes to
						// (10,10); with three modules already in the graph, the next lands at
						// (300,300). The count is read again for each file.
						if (numberOfModulesInGraph > 0)
						{
							xcoord = 100 * numberOfModulesInGraph;
							ycoord = 100 * numberOfModulesInGraph;
						} else
						{
							xcoord = 10;
							ycoord = 10;
						}
						thisLocation = new Point2D.Double(xcoord,ycoord);
						graph.insertModule(model, thisLocation, false);
					}
					catch (Exception exception)
					{
						exception.printStackTrace();
						JOptionPane.showMessageDialog(frame, "Could not open file","Loading/Opening Error", JOptionPane.WARNING_MESSAGE);
					}
					finally
					{
						if (reader != null)
						{
							try
							{
								reader.close();
							}
							catch (IOException closeException)
							{
								closeException.printStackTrace();
							}
						}
					}
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException aexception)
		{
		}
	}
}
