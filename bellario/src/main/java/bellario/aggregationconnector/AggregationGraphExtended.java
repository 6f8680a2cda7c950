package bellario.aggregationconnector;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.ParentMap;

import bellario.fusionwizard.content.ResolutionTypeDescriptor;
import bellario.modelbuilder.ModelBuilder;
import bellario.runmanager.SuffixFileFilter;
import bellario.runsupport.RunFile;
import bellario.sbml2.Model;
import bellario.sbml2.Port;
import bellario.sbml2.SBMLLevel2Document;
import bellario.sbml2.SBaseId;
import bellario.sbml2.TargetObjectReference;
import bellario.sbmlx.JModel;

/**
 * The graph of the AggregationConnector. A module is a group of a box with its name, its input
 * ports ({@link InputGraphCell}) on the left and its output ports on the right; a drag from an
 * output port to an input port of another module joins them with an edge, and Delete removes the
 * selected edges, ports and modules. The module selected last is shown in the modelBuilder, which
 * edits that very model, so that ports set there come back through
 * {@link #modifyModule(String, String, Port, String)}.
 * <p>
 * {@link #generateModule()} puts the modules together for {@link bellario.modelbuilder.FlattenModel}.
 * A layout (each module as SBML text with its file and place, and the edges) is saved as a
 * java.beans XML file of <code>Object[] {List of Object[] {sbml, file, x, y}, List of
 * Integer[] {output module, its port, input module, its port}}</code>, ports by their index in the
 * module's list of ports.
 */
public class AggregationGraphExtended
	extends JGraph
	implements GraphSelectionListener
{
	/**
	 * Width and height of a port box; a module box is four ports wide.
	 */
	private static final int PORT_WIDTH = 70, PORT_HEIGHT = 20;

	private JFrame frame;
	private AggregationConnector connector;
	private ModelBuilder modelBuilder;
	private JLabel moduleLabel;
	private JLabel fileNameLabel;

	/**
	 * The module (group cell) shown in the modelBuilder, or null.
	 */
	private DefaultGraphCell shownModule;

	/**
	 * The file of a module (group cell), once it has been saved or its layout opened.
	 */
	private Map files = new HashMap();

	/**
	 * The output port cell where the edge being drawn starts, and the mouse.
	 */
	private DefaultGraphCell dragStart;
	private Point2D dragPoint;

	public AggregationGraphExtended(JFrame frame, AggregationConnector connector, ModelBuilder modelBuilder, JLabel moduleLabel, JLabel fileNameLabel)
	{
		super(new DefaultGraphModel());
		this.frame = frame;
		this.connector = connector;
		this.modelBuilder = modelBuilder;
		this.moduleLabel = moduleLabel;
		this.fileNameLabel = fileNameLabel;
		connector.addAggregationConnectorEventListener(modelBuilder);
		setEditable(false);
		setDisconnectable(false);
		setMarqueeHandler(new EdgeHandler());
		getSelectionModel().addGraphSelectionListener(this);
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "remove");
		getActionMap().put("remove", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeCells(getSelectionCells());
			}
		});
	}

	/**
	 * A module shows its name, a port the name of its element.
	 */
	public String convertValueToString(Object value)
	{
		Object cell = (value instanceof CellView) ? ((CellView)value).getCell() : value;
		Object userObject = DefaultGraphModel.getUserObject(cell);
		if (userObject instanceof Port)
		{
			return ((Port)userObject).getName();
		}
		// the group of a module has no label of its own
		return (userObject instanceof Model && getModel().getParent(cell) != null) ? ((Model)userObject).getName() : "";
	}

	public int getModuleCount()
	{
		return modules().size();
	}

	/**
	 * Adds the model as a module at the location; a new module is shown in the modelBuilder. A
	 * name another module has gets a number after it.
	 */
	public void insertModule(Model model, Point2D location, boolean newModule)
	{
		JModel module = (model instanceof JModel) ? (JModel)model : new JModel(model);
		String name = module.getName();
		for (int i = 2; findModule(module.getName()) != null; i++)
		{
			module.setName(name + i);
		}
		DefaultGraphCell group = new DefaultGraphCell(module);
		DefaultGraphCell box = new DefaultGraphCell(module);
		GraphConstants.setBounds(box.getAttributes(), new Rectangle2D.Double(location.getX() + PORT_WIDTH / 2, location.getY(), 4 * PORT_WIDTH, PORT_HEIGHT));
		GraphConstants.setVerticalAlignment(box.getAttributes(), SwingConstants.TOP);
		style(box, new Color(255, 255, 204));
		getGraphLayoutCache().insertGroup(group, new Object[] {box});
		updatePorts(group);
		if (newModule)
		{
			setSelectionCell(group);
		}
	}

	/**
	 * Asks for a name and adds a new, empty module, shown in the modelBuilder to be filled.
	 */
	public void createNewModule()
	{
		String name = JOptionPane.showInputDialog(frame, "Name of the new module:", "Create New Module", JOptionPane.QUESTION_MESSAGE);
		if (name != null && !name.trim().equals(""))
		{
			JModel model = new JModel();
			model.setName(name.trim());
			model.setId(name.trim().replaceAll("\\W", "_"));
			int count = getModuleCount();
			insertModule(model, new Point2D.Double((count > 0) ? 100 * count : 10, (count > 0) ? 100 * count : 10), true);
		}
	}

	/**
	 * Brings the ports of the module of the model name in line with the ports of its model,
	 * which the modelBuilder has added, renamed or removed.
	 */
	public void modifyModule(String modelName, String action, Port port, String previousName)
	{
		DefaultGraphCell module = findModule(modelName);
		if (module != null)
		{
			updatePorts(module);
		}
	}

	/**
	 * Saves the module shown in the modelBuilder as SBML to a file the user chooses.
	 */
	public void saveModule()
	{
		if (shownModule == null)
		{
			JOptionPane.showMessageDialog(frame, "Select a module first.", "Save Module", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		File file = chooseFile(true, ".sbml", "SBML File (*.sbml)", (String)files.get(shownModule));
		if (file != null)
		{
			try
			{
				new SBMLLevel2Document(model(shownModule)).writeDocument(file.getPath());
				files.put(shownModule, file.getPath());
				fileNameLabel.setText(file.getPath());
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(frame, "Could not save " + file + ":\n" + e.getMessage(), "Save Module", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Writes the model, as made by {@link #generateModule()} and flattened, as SBML to a file the
	 * user chooses.
	 * @throws Exception if no file is chosen or it cannot be written
	 */
	public void saveAggregateModule(Model model) throws Exception
	{
		File file = chooseFile(true, ".sbml", "SBML File (*.sbml)", null);
		if (file == null)
		{
			throw new Exception("No file chosen");
		}
		new SBMLLevel2Document(model).writeDocument(file.getPath());
		forgetShownModule(file.getPath());
	}

	/**
	 * Saves the layout to a file the user chooses.
	 */
	public void saveFile(JFrame parent)
	{
		File file = chooseFile(true, ".layout", "Layout File (*.layout)", null);
		if (file == null)
		{
			return;
		}
		List modules = modules();
		List moduleRecords = new ArrayList();
		for (Iterator i = modules.iterator(); i.hasNext();)
		{
			DefaultGraphCell module = (DefaultGraphCell)i.next();
			Rectangle2D bounds = getCellBounds(getModel().getChild(module, 0));
			moduleRecords.add(new Object[] {sbml(model(module)), files.get(module), Double.valueOf(bounds.getX() - PORT_WIDTH / 2), Double.valueOf(bounds.getY())});
		}
		List links = new ArrayList();
		for (Iterator i = edges().iterator(); i.hasNext();)
		{
			Object[] ends = ends(i.next());
			links.add(new Integer[] {Integer.valueOf(modules.indexOf(ends[0])), Integer.valueOf(model((DefaultGraphCell)ends[0]).getPorts().indexOf(ends[1])), Integer.valueOf(modules.indexOf(ends[2])), Integer.valueOf(model((DefaultGraphCell)ends[2]).getPorts().indexOf(ends[3]))});
		}
		try
		{
			XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)));
			encoder.writeObject(new Object[] {moduleRecords, links});
			encoder.close();
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(parent, "Could not save " + file + ":\n" + e.getMessage(), "Save Layout", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Replaces the modules and edges by those of a layout file the user chooses.
	 */
	public void openFile()
	{
		File file = chooseFile(false, ".layout", "Layout File (*.layout)", null);
		if (file == null)
		{
			return;
		}
		try
		{
			Object[] layout = (Object[])RunFile.decode(file.getPath());
			getModel().remove(DefaultGraphModel.getAll(getModel()));
			files.clear();
			forgetShownModule("");
			for (Iterator i = ((List)layout[0]).iterator(); i.hasNext();)
			{
				Object[] record = (Object[])i.next();
				insertModule(SBMLLevel2Document.readDocument(new StringReader((String)record[0])).getModel(), new Point2D.Double(((Double)record[2]).doubleValue(), ((Double)record[3]).doubleValue()), false);
				files.put(modules().get(getModuleCount() - 1), record[1]);
			}
			List modules = modules();
			for (Iterator i = ((List)layout[1]).iterator(); i.hasNext();)
			{
				Integer[] link = (Integer[])i.next();
				connect(portCell((DefaultGraphCell)modules.get(link[0].intValue()), link[1].intValue()), portCell((DefaultGraphCell)modules.get(link[2].intValue()), link[3].intValue()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, "Could not open " + file + ":\n" + e, "Open Layout", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Puts the modules together in one model: a copy of each, in the order they were added, where
	 * an id that an earlier module already has (but for compartments, unit definitions and function
	 * definitions, which the modules share) gets the next free "_n" after it, and an element with an
	 * input port that an edge joins to an output port is dropped and its id taken over by the
	 * output's element. The ports of all modules stay.
	 * @throws Exception if there is no module
	 */
	public Model generateModule() throws Exception
	{
		List modules = modules();
		if (modules.isEmpty())
		{
			JOptionPane.showMessageDialog(frame, "There are no modules to flatten.", "Flatten Module", JOptionPane.INFORMATION_MESSAGE);
			throw new Exception("No modules");
		}
		Model[] copies = new Model[modules.size()];
		Map[] newIds = new Map[modules.size()];
		Set ids = new HashSet();
		for (int i = 0; i < copies.length; i++)
		{
			copies[i] = SBMLLevel2Document.readDocument(new StringReader(sbml(model((DefaultGraphCell)modules.get(i))))).getModel();
			newIds[i] = new HashMap();
			List[] own = {copies[i].getSpecies(), copies[i].getParameters(), copies[i].getReactions(), copies[i].getEvents(), copies[i].getPorts()};
			for (int j = 0; j < own.length; j++)
			{
				for (Iterator k = own[j].iterator(); k.hasNext();)
				{
					String id = ((SBaseId)k.next()).getId();
					String newId = id;
					for (int n = 1; ids.contains(newId); n++)
					{
						newId = id + "_" + n;
					}
					ids.add(newId);
					newIds[i].put(id, newId);
				}
			}
			List[] shared = {copies[i].getCompartments(), copies[i].getUnitDefinitions(), copies[i].getFunctionDefinitions()};
			for (int j = 0; j < shared.length; j++)
			{
				for (Iterator k = shared[j].iterator(); k.hasNext();)
				{
					ids.add(((SBaseId)k.next()).getId());
				}
			}
		}
		for (Iterator i = edges().iterator(); i.hasNext();)
		{
			Object[] ends = ends(i.next());
			int output = modules.indexOf(ends[0]);
			int input = modules.indexOf(ends[2]);
			String outputId = ((Port)ends[1]).getTargetObjectReference().getObject();
			String inputId = ((Port)ends[3]).getTargetObjectReference().getObject();
			newIds[input].put(inputId, newIds[output].get(outputId));
			SBaseId joined = copies[input].findElementWithId(inputId, 40);
			copies[input].getSpecies().remove(joined);
			copies[input].getParameters().remove(joined);
		}

		Model model = new Model();
		model.setId("aggregate");
		model.setName("aggregate");
		for (int i = 0; i < copies.length; i++)
		{
			ResolutionTypeDescriptor.updateIds(copies[i], newIds[i]);
			for (Iterator j = copies[i].getPorts().iterator(); j.hasNext();)
			{
				Port port = (Port)j.next();
				port.setId((String)newIds[i].get(port.getId()));
				String target = port.getTargetObjectReference().getObject();
				port.addTargetObject(new TargetObjectReference(newIds[i].containsKey(target) ? (String)newIds[i].get(target) : target));
			}
			model.getCompartments().addAll(copies[i].getCompartments());
			model.getUnitDefinitions().addAll(copies[i].getUnitDefinitions());
			model.getFunctionDefinitions().addAll(copies[i].getFunctionDefinitions());
			model.getSpecies().addAll(copies[i].getSpecies());
			model.getParameters().addAll(copies[i].getParameters());
			model.getReactions().addAll(copies[i].getReactions());
			model.getRules().addAll(copies[i].getRules());
			model.getEvents().addAll(copies[i].getEvents());
			model.getPorts().addAll(copies[i].getPorts());
		}
		return model;
	}

	/**
	 * Shows the module of the selected cell in the modelBuilder.
	 */
	public void valueChanged(GraphSelectionEvent e)
	{
		Object cell = getSelectionCell();
		while (cell != null && getModel().getParent(cell) != null)
		{
			cell = getModel().getParent(cell);
		}
		if (cell != null && cell != shownModule && DefaultGraphModel.getUserObject(cell) instanceof Model)
		{
			shownModule = (DefaultGraphCell)cell;
			modelBuilder.open(model(shownModule));
			moduleLabel.setText("Module: " + model(shownModule).getName());
			fileNameLabel.setText(files.containsKey(shownModule) ? (String)files.get(shownModule) : "");
		}
	}

	/**
	 * The modelBuilder no longer shows a module of the graph but what the file holds.
	 */
	private void forgetShownModule(String file)
	{
		shownModule = null;
		clearSelection();
		moduleLabel.setText("");
		fileNameLabel.setText(file);
	}

	/**
	 * Draws the edge being dragged.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		if (dragStart != null && dragPoint != null)
		{
			Rectangle2D start = getCellBounds(dragStart);
			g.setColor(Color.black);
			g.drawLine((int)start.getCenterX(), (int)start.getCenterY(), (int)dragPoint.getX(), (int)dragPoint.getY());
		}
	}

	/**
	 * Removes edges, modules and ports; a port also goes from its model, and the listeners of the
	 * connector are told.
	 */
	private void removeCells(Object[] cells)
	{
		Set modules = new HashSet();
		for (int i = 0; i < cells.length; i++)
		{
			Object userObject = DefaultGraphModel.getUserObject(cells[i]);
			if (userObject instanceof Model)
			{
				cells[i] = (getModel().getParent(cells[i]) == null) ? cells[i] : getModel().getParent(cells[i]);
				files.remove(cells[i]);
				if (shownModule == cells[i])
				{
					forgetShownModule("");
				}
			}
			else if (userObject instanceof Port)
			{
				Port port = (Port)userObject;
				DefaultGraphCell module = (DefaultGraphCell)getModel().getParent(cells[i]);
				model(module).getPorts().remove(port);
				modules.add(module);
				connector.fireAggregationConnectorEvent(new AggregationConnectorEvent(port, model(module).getName(), port.isInput() ? AggregationConnector.REMOVE_INPUT_PORT : AggregationConnector.REMOVE_OUTPUT_PORT, port.getName()));
			}
		}
		getGraphLayoutCache().remove(cells, true, true);
		for (Iterator i = modules.iterator(); i.hasNext();)
		{
			DefaultGraphCell module = (DefaultGraphCell)i.next();
			if (getModel().contains(module))
			{
				updatePorts(module);
			}
		}
	}

	/**
	 * Gives the module a port cell for each port of its model, and none for a port it no longer
	 * has, inputs down the left side of the box and outputs down the right.
	 */
	private void updatePorts(DefaultGraphCell module)
	{
		List ports = model(module).getPorts();
		List gone = new ArrayList();
		List cells = new ArrayList();
		for (int i = 1; i < getModel().getChildCount(module); i++)
		{
			Object cell = getModel().getChild(module, i);
			(ports.contains(DefaultGraphModel.getUserObject(cell)) ? cells : gone).add(cell);
		}
		getGraphLayoutCache().remove(gone.toArray(), true, true);
		for (int i = 0; i < ports.size(); i++)
		{
			if (portCell(module, i) == null)
			{
				Port port = (Port)ports.get(i);
				DefaultGraphCell cell = port.isInput() ? new InputGraphCell(port) : new DefaultGraphCell(port);
				style(cell, port.isInput() ? new Color(204, 255, 204) : new Color(255, 204, 153));
				cell.addPort();
				getGraphLayoutCache().insert(new Object[] {cell}, null, null, new ParentMap(new Object[] {cell}, module), null);
				cells.add(cell);
			}
		}

		Object box = getModel().getChild(module, 0);
		Rectangle2D bounds = getCellBounds(box);
		Map nested = new Hashtable();
		int[] count = new int[2];
		for (Iterator i = cells.iterator(); i.hasNext();)
		{
			Object cell = i.next();
			int side = (cell instanceof InputGraphCell) ? 0 : 1;
			AttributeMap attributes = new AttributeMap();
			GraphConstants.setBounds(attributes, new Rectangle2D.Double(bounds.getX() + side * 4 * PORT_WIDTH - PORT_WIDTH / 2, bounds.getY() + (1.5 + count[side]++) * PORT_HEIGHT, PORT_WIDTH, PORT_HEIGHT));
			nested.put(cell, attributes);
		}
		AttributeMap attributes = new AttributeMap();
		GraphConstants.setBounds(attributes, new Rectangle2D.Double(bounds.getX(), bounds.getY(), 4 * PORT_WIDTH, (2 + Math.max(count[0], count[1])) * PORT_HEIGHT));
		nested.put(box, attributes);
		getGraphLayoutCache().edit(nested, null, null, null);
	}

	/**
	 * The cell of the port of the module at the index in its model's list of ports, or null.
	 */
	private Object portCell(DefaultGraphCell module, int index)
	{
		Object port = model(module).getPorts().get(index);
		for (int i = 1; i < getModel().getChildCount(module); i++)
		{
			if (DefaultGraphModel.getUserObject(getModel().getChild(module, i)) == port)
			{
				return getModel().getChild(module, i);
			}
		}
		return null;
	}

	/**
	 * Joins an output port cell to an input port cell of another module.
	 */
	private void connect(Object output, Object input)
	{
		if (output instanceof InputGraphCell || !(input instanceof InputGraphCell) || getModel().getParent(output) == getModel().getParent(input))
		{
			return;
		}
		DefaultEdge edge = new DefaultEdge();
		GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_CLASSIC);
		GraphConstants.setEndFill(edge.getAttributes(), true);
		getGraphLayoutCache().insertEdge(edge, getModel().getChild(output, 0), getModel().getChild(input, 0));
	}

	/**
	 * The output module, its Port, the input module and its Port of an edge.
	 */
	private Object[] ends(Object edge)
	{
		Object output = getModel().getParent(getModel().getSource(edge));
		Object input = getModel().getParent(getModel().getTarget(edge));
		return new Object[] {getModel().getParent(output), DefaultGraphModel.getUserObject(output), getModel().getParent(input), DefaultGraphModel.getUserObject(input)};
	}

	private List edges()
	{
		List edges = new ArrayList();
		for (int i = 0; i < getModel().getRootCount(); i++)
		{
			if (getModel().isEdge(getModel().getRootAt(i)))
			{
				edges.add(getModel().getRootAt(i));
			}
		}
		return edges;
	}

	/**
	 * The group cells of the modules, in the order they were added.
	 */
	private List modules()
	{
		List modules = new ArrayList();
		for (int i = 0; i < getModel().getRootCount(); i++)
		{
			if (DefaultGraphModel.getUserObject(getModel().getRootAt(i)) instanceof Model)
			{
				modules.add(getModel().getRootAt(i));
			}
		}
		return modules;
	}

	private DefaultGraphCell findModule(String name)
	{
		for (Iterator i = modules().iterator(); i.hasNext();)
		{
			DefaultGraphCell module = (DefaultGraphCell)i.next();
			if (model(module).getName().equals(name))
			{
				return module;
			}
		}
		return null;
	}

	private static Model model(DefaultGraphCell module)
	{
		return (Model)module.getUserObject();
	}

	private static String sbml(Model model)
	{
		StringWriter writer = new StringWriter();
		try
		{
			new SBMLLevel2Document(model).writeDocument(writer);
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException(e);
		}
		return writer.toString();
	}

	private static void style(DefaultGraphCell cell, Color background)
	{
		GraphConstants.setBorderColor(cell.getAttributes(), Color.black);
		GraphConstants.setBackground(cell.getAttributes(), background);
		GraphConstants.setOpaque(cell.getAttributes(), true);
	}

	/**
	 * Asks for a file to save or open; a file to save that exists is overwritten only when the
	 * user agrees.
	 */
	private File chooseFile(boolean save, String suffix, String description, String file)
	{
		JFileChooser chooser = new JFileChooser(new File("."));
		chooser.setFileFilter(new SuffixFileFilter(suffix, description));
		if (file != null)
		{
			chooser.setSelectedFile(new File(file));
		}
		int answer = save ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
		return (answer == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile() : null;
	}

	/**
	 * A drag from an output port to an input port draws an edge between them.
	 */
	private class EdgeHandler extends BasicMarqueeHandler
	{
		public boolean isForceMarqueeEvent(MouseEvent e)
		{
			return (SwingUtilities.isLeftMouseButton(e) && portCellAt(e) != null) || super.isForceMarqueeEvent(e);
		}

		public void mousePressed(MouseEvent e)
		{
			dragStart = portCellAt(e);
			if (dragStart == null)
			{
				super.mousePressed(e);
			}
		}

		public void mouseDragged(MouseEvent e)
		{
			if (dragStart == null)
			{
				super.mouseDragged(e);
				return;
			}
			dragPoint = e.getPoint();
			repaint();
		}

		public void mouseReleased(MouseEvent e)
		{
			if (dragStart == null)
			{
				super.mouseReleased(e);
				return;
			}
			DefaultGraphCell end = portCellAt(e);
			if (end == dragStart)
			{
				setSelectionCell(end);
			}
			else if (end != null)
			{
				connect(dragStart, end);
			}
			dragStart = null;
			dragPoint = null;
			e.consume();
			repaint();
		}

		private DefaultGraphCell portCellAt(MouseEvent e)
		{
			CellView view = getLeafViewAt(e.getX(), e.getY());
			return (view != null && DefaultGraphModel.getUserObject(view.getCell()) instanceof Port) ? (DefaultGraphCell)view.getCell() : null;
		}
	}
}
