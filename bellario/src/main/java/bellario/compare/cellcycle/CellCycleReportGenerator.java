/*
 * Writes a landscape PDF report in which each cached experiment from a generator list gets a page
 * with its name, its experiment element, its objective score if there is one, and a plot, provided
 * a plot can be made. For each generator, findLastTransform walks back along its transform chain
 * to a cached time series, applyColumnSelection can narrow that to chosen columns, and
 * generatePlotImage renders the result through the plotter bridge. The generator list, column
 * selection and view range are kept as inherited options. configure builds a dialog whose controls
 * feed those options through the two listeners, and propertyChange pushes option changes back into
 * the controls. The builder field is non-null only while that dialog exists, and every listener
 * and control helper does nothing while it is null.
 */
package bellario.compare.cellcycle;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.io.OutputStream;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.text.Document;

import bellario.compare.ICustomizableInterface;
import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.ITypeChecker;
import bellario.compare.data.FlippedDataElement;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.type.TimeSeriesTypeChecker;
import bellario.compare.impl.Compare;
import bellario.compare.impl.PDFPrinterDataSource;
import bellario.compare.impl.RawFileDataSource;
import bellario.compare.objective.IObjective;
import bellario.compare.objective.Objective;
import bellario.compare.plotter.IPlotter;
import bellario.runmanager.PTPlotBridge;
import bellario.compare.transform.ConstantTransform;
import bellario.compare.transform.ITransform;
import bellario.compare.transform.SelectColumnsTransform;
import bellario.compare.transform.Transform;
import bellario.compare.transform.annotation.ITransformAnnotation;
import bellario.compare.ui.InterfaceBuilder;
import bellario.compare.ui.ListComboBoxModel;

/**
 * Generates a PDF report of all the experiments in a given list of
 * generators, with one plot page per experiment.
 */
public final class CellCycleReportGenerator extends PDFPrinterDataSource implements
		ActionListener, ItemListener {

	public static final String OPTION_GENERATORS = "CellCycleReportGenerator.generators";
	public static final String OPTION_SELECTION =
			"CellCycleReportGenerator.columnSelection";
	public static final String OPTION_VIEWRANGE = "CellCycleReportGenerator.viewRange";

	private static final String DESCRIPTION_WRITE = "Print Report to PDF";

	private static final String LABEL_EXPERIMENT = "Experiment";
	private static final String LABEL_EXPLICITRANGE = "Use this plotter range";
	private static final String LABEL_EXPLICITSELECTION = "Use these column selections";
	private static final String LABEL_TRANSFORM = "reportTransform";
	private static final String LABEL_XAXIS = "X-Range";
	private static final String LABEL_YAXIS = "Y-Range";

	private static final String TITLE_CONFIGURE = "Configure Report";

	/**
	 * The generator list option is only ever copied.
	 */
	static {
		setOptionType(OPTION_GENERATORS, IDataSource.Option.COPYONLY);
	}

	/**
	 * Creates a plotter image of the transform's data.
	 * @return a plotter image, or <code>null</code> if the data is unavailable
	 */
	private static Image generatePlotImage(IDataElement viewRange, ITransform transform) {
		// The lock is only attempted, never waited on, so a transform that is busy evaluating
		// gives no image. Only the cached element and annotation are read under the lock, and
		// plotting happens after it is released.
		Sync lock = transform.getEvaluationLock();
		if (!Compare.attemptSync(lock)) {
			return null;
		}
		
		ITransformAnnotation annotation;
		IDataElement element;
		try {
			if (!transform.isCached()) {
				return null;
			}

			element = transform.getElement();
			if (element == null) {
				return null;
			}
			annotation = transform.getAnnotation();
		} finally {
			lock.release();
		}
		
		PTPlotBridge plotter = new PTPlotBridge();
		plotter.setViewRange(viewRange);
		plotter.setSeriesCombine(IPlotter.Combine.ACROSS);
		// The element is flipped before plotting, as range elements are flipped elsewhere in this
		// class.
		plotter.setData(FlippedDataElement.flip(element, true));

		if (annotation != null) {
			String colCountStr = annotation.getAnnotationValue("column count");
			// With no "column count" annotation the count is 0 and no series are named. Series are
			// numbered from 1, so a count of "3" names series 1 to 3 from the "column name" values
			// at indices 1 to 3.
			int colCount = (colCountStr == null) ? 0 : Integer.parseInt(colCountStr);
			for (int i = 1; i <= colCount; i++) {
				plotter.setSeriesName(i, annotation.getAnnotationValue("column name", i));
			}
		}

		try {
			// Any failure while rendering or converting the image is reported and turned into
			// null, so write skips that experiment instead of stopping the report.
			return Image.getInstance(plotter.plotImage(), null);
		} catch (Exception x) {
			Compare.assertion("Unable to create plotter image.", x);
			return null;
		}
	}

	private transient Compare compare;
	/**
	 * Holds the element of the experiment picked in the dialog. The SelectColumnsTransform chained
	 * after it is what the column customizer edits.
	 */
	private transient ConstantTransform data;
	private transient Document xRangeDocument;
	private transient Document yRangeDocument;
	/**
	 * Non-null only while configure is building or showing its dialog.
	 */
	private transient InterfaceBuilder builder;
	private transient ListComboBoxModel experimentModel;

	/**
	 * Creates a report generator with the given list of experiments to be
	 * included.
	 * @param compare the executive object to report errors back to and set as
	 *	    the parent in the configuration dialog
	 * @param experiments the experiments that will be seen in the report
	 */
	public CellCycleReportGenerator(Compare compare, IDataGeneratorList experiments) {
		this.compare = compare;
		setPrototypeExperiments(experiments);
		setName("Report Generator");
		setWriteDescriptionOption(DESCRIPTION_WRITE);

		// Each axis starts as "(0, 5)", so buildRangeElement initially yields "((0, 5),(0, 5))".
		xRangeDocument = InterfaceBuilder.createDocument("(0, 5)");
		yRangeDocument = InterfaceBuilder.createDocument("(0, 5)");
		data = new ConstantTransform();
		SelectColumnsTransform transform = new SelectColumnsTransform();
		transform.setAllowContextInsertion(false);
		transform.setAllowContextRemoval(false);
		// Every later use reaches this transform only through data.getNextStatement() and casts it
		// to SelectColumnsTransform, so this link must stay in place.
		transform.setPreviousStatement(data);
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		String action;
		// The name is looked up under the same monitor that configure uses to clear builder, so a
		// closing dialog cannot be used halfway through.
		synchronized (this) {
			if (builder == null) {
				return;
			}
			action = builder.getComponentName(source);
		}
		
		if (LABEL_EXPLICITRANGE.equals(action)) {
			// Unticking the box clears the view range. If the range cannot be set, the text fields
			// are still enabled or disabled to match the box.
			boolean explicit = ((JCheckBox)source).isSelected();
			try {
				setViewRange((explicit) ?
					FlippedDataElement.flip(buildRangeElement(), true) : null);
			} catch (Exception e) {
				Compare.warning("Unable to set view range.", e);
				setUseRangeControls(explicit);
			}
		} else if (
			(LABEL_XAXIS.equals(action)) ||
			(LABEL_YAXIS.equals(action))
		) {
			try {
				// Editing either axis rebuilds the whole range from both text fields. A bad entry
				// is shown to the user rather than only logged.
				setViewRange(FlippedDataElement.flip(buildRangeElement(), true));
			} catch (Exception e) {
				compare.shellHandleException(
					Compare.MESSAGE_ERROR, "Unable to set plotter range: ", e);
			}
		} else if (LABEL_EXPLICITSELECTION.equals(action)) {
			boolean explicit = ((JCheckBox)source).isSelected();
			try {
				// Ticking the box takes the columns currently chosen in the dialog's customizer.
				setColumnSelection((explicit) ?
					((SelectColumnsTransform)data.getNextStatement()).getColumns() : null);
			} catch (Exception e) {
				Compare.warning("Unable to set column selection.", e);
				setUseSelectionControls(explicit);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean configure() {
		// Only one dialog may be open at a time, so a second concurrent call throws.
		synchronized (this) {
			if (builder != null) {
				throw new IllegalStateException(
						"Report generator is already being configured.");
			}
			
			builder = new InterfaceBuilder(this, compare.getDisplayFrame());
		}

		// Null generators are skipped, and nothing is selected at first, so no experiment data is
		// loaded until the user picks one.
		experimentModel = new ListComboBoxModel();
		Iterator iter = getPrototypeExperiments().iterator();
		while (iter.hasNext()) {
			IDataGenerator gen = (IDataGenerator)iter.next();
			if (gen != null) {
				experimentModel.addElement(gen);
			}
		}
		experimentModel.setSelectedItem(null);
		builder.addCheckBox(LABEL_EXPLICITSELECTION, LABEL_EXPLICITSELECTION);
		builder.endRow();

		// A separate builder holds the experiment combo box, which becomes the display component
		// of data.
		InterfaceBuilder dataInterface = new InterfaceBuilder(this);
		dataInterface.addLabel(LABEL_EXPERIMENT);
		dataInterface.addComboBox(LABEL_EXPERIMENT, experimentModel);
		JComponent dataDisplay = dataInterface.endInterface();
		data.setDisplayComponent(dataDisplay);

		data.setAllowContextInsertion(false);
		data.setAllowContextRemoval(false);
		SelectColumnsTransform selCol = (SelectColumnsTransform)data.getNextStatement();
		ICustomizableInterface customTransform = selCol.getInterface();
		// The customizer's sizes are fixed so the dialog layout does not stretch it.
		builder.addComponent(
				LABEL_TRANSFORM,
				smashTransformDisplayComponent(
					customTransform.createCustomizer(LABEL_TRANSFORM)));
		builder.endRow();

		builder.addSeparator(0);
		builder.endRow();

		builder.addCheckBox(LABEL_EXPLICITRANGE, LABEL_EXPLICITRANGE);
		builder.endRow();
		builder.addLabel(LABEL_XAXIS);
		builder.addTextField(LABEL_XAXIS, xRangeDocument);
		builder.endRow();
		builder.addLabel(LABEL_YAXIS);
		builder.addTextField(LABEL_YAXIS, yRangeDocument);

		// The controls are enabled to match the options before the dialog is shown.
		setUseSelectionControls(getColumnSelection() != null);
		setUseRangeControls(getViewRange() != null);

		// Only "Next", choice 0, lets configuration go on.
		int choice = builder.showChoiceDialog(
				TITLE_CONFIGURE,
				builder.endInterface(),
				new String[] { "Next", "Cancel" },
				1);

		// If an explicit selection is on, the columns last edited in the customizer are copied
		// into the option.
		if (getColumnSelection() != null) {
			setColumnSelection(selCol.getColumns());
		}

		// Clearing builder turns the listeners off. Dropping the customizer and the loaded element
		// happens even on Cancel, but options changed during the dialog are kept.
		synchronized (this) {
			builder = null;
			experimentModel = null;
			customTransform.destroyCustomizer(LABEL_TRANSFORM);
			data.setValue(null);
		}

		// Cancel returns false without running the superclass configuration.
		if ((choice != 0) || (!super.configure())) {
			return false;
		}

		return true;
	}

	/**
	 * Gets the columns explicitly selected for all plots.  If <code>null</code>,
	 * no explicit column selection is applied to the generators.
	 */
	public IDataElement getColumnSelection() {
		return (IDataElement)getOption(OPTION_SELECTION);
	}

	/**
	 * Indicates that only {@link IDataGeneratorList} values are to be accepted.
	 */
	public boolean getPredictedCompatibility(Class dataType) {
		return IDataGeneratorList.class.isAssignableFrom(dataType);
	}

	/**
	 * Indicates that only non-<code>null</code> {@link IDataGeneratorList} values
	 * are to be accepted.
	 */
	public boolean getPredictedCompatibility(Object data) {
		// Null is refused. Instances of any implementing class are accepted.
		return (data == null) ? false :
				IDataGeneratorList.class.isAssignableFrom(data.getClass());
	}

	/**
	 * Gets the view range explicit setting as a 2-array of (min coordinate, max
	 * coordinate).
	 */
	public IDataElement getViewRange() {
		return (IDataElement)getOption(OPTION_VIEWRANGE);
	}

	/**
	 * {@inheritDoc}
	 */
	public void itemStateChanged(ItemEvent event) {
		Object source = event.getSource();

		String action;
		synchronized (this) {
			if (builder == null) {
				return;
			}
			action = builder.getComponentName(source);
		}
		
		if (LABEL_EXPERIMENT.equals(action)) {
			updateColumnSelector();
		}
	}

	public void setColumnSelection(IDataElement columns) {
		setOption(OPTION_SELECTION, columns);
	}

	/**
	 * Configures an explicit range of x- and y- values.
	 * @param range a range in the form ((xmin, ymin), (xmax, ymax)), or
	 *		  <code>null</code> for no view range.
	 */
	public void setViewRange(IDataElement range) {
		// Lists are indexed from 1. For example ((0, 0), (5, 5)) passes: it has length 2 and both
		// entries have length 2. actionPerformed builds ((x range), (y range)) from the text
		// fields and flips it before passing it here.
		if ((range != null) && ((range.getLength() != 2) ||
				(range.forceListValue(1).getLength() != 2) ||
				(range.forceListValue(2).getLength() != 2))
		) {
			throw new IllegalArgumentException(
					"Range must be null or in the form ((xmin, ymin), (xmax, ymax))");
		}
		setOption(OPTION_VIEWRANGE, range);
	}

	/**
	 * {@inheritDoc}
	 */
	public void propertyChange(PropertyChangeEvent change) {
		String propertyID = change.getPropertyName();

		if (OPTION_VIEWRANGE.equals(propertyID)) {
			IDataElement range = getViewRange();
			if (range == null) {
				setUseRangeControls(false);
			} else {
				setUseRangeControls(true);
				// Flipping back makes entry 1 the x range and entry 2 the y range, matching the
				// two text fields.
				range = FlippedDataElement.flip(range, true);
				InterfaceBuilder.replaceDocument(
						xRangeDocument, range.getListValue(1).toString());
				InterfaceBuilder.replaceDocument(
						yRangeDocument, range.getListValue(2).toString());
			}
		} else if (OPTION_SELECTION.equals(propertyID)) {
			IDataElement selection = getColumnSelection();
			if (selection == null) {
				setUseSelectionControls(false);
			} else {
				setUseSelectionControls(true);
				((SelectColumnsTransform)data.getNextStatement())
						.setColumns(selection.toString());
			}
		}

		super.propertyChange(change);
	}

	/**
	 * {@inheritDoc}
	 */
	public void write(Object data) throws Exception {
		IDataGeneratorList experiments = (IDataGeneratorList)data;

		// The three options are read under one read lock so they form a consistent snapshot. The
		// lock is released before the slow PDF writing.
		Sync optionLock = OPTIONS_LOCK.readLock();
		Compare.acquireSync(optionLock);
		IDataElement selection, range;
		RawFileDataSource fileOption;
		try {
			fileOption = getFileSourceOption();
			selection = getColumnSelection();
			range = getViewRange();
		} finally {
			optionLock.release();
		}

		// Letter size turned to landscape.
		com.lowagie.text.Document document =
				new com.lowagie.text.Document(PageSize.LETTER.rotate());
		try {
			// The output stream is fetched only after write(null) on the file option. finish runs
			// even if writing fails.
			fileOption.write(null);
			OutputStream out = fileOption.getFileOutputOption();
			PdfWriter.getInstance(document, out);
			document.open();

			Iterator iter = experiments.iterator();
			while (iter.hasNext()) {
				IDataGenerator gen = (IDataGenerator)iter.next();

				// Generators that are null or not yet evaluated get no page.
				if ((gen == null) || (!gen.isCached())) {
					continue;
				}

				// With no selection the first time series found walking back from the generator is
				// plotted. With a selection the walk goes on to the furthest upstream time series,
				// and the columns are picked from that.
				ITransform transform = applyColumnSelection(
					findLastTransform(gen, selection == null), selection);
				
				if (transform == null) {
					continue;
				}
				
				Image image = generatePlotImage(range, transform);
				if (image == null) {
					continue;
				}

				document.add(new Paragraph("Name: " + gen.getName()));
				document.add(new Paragraph("Experiment: "+ gen.getElement().toString()));

				IObjective objective = Objective.getObjectiveForGenerator(gen);
				if (objective != null) {
					// The score is peeked, and only printed when one is already present.
					IDataElement score = objective.peekElement();
	
					if (score != null) {
						document.add(new Paragraph("Score: " + score));
					}
				}

				document.add(image);
				// Each experiment ends its page, so the next one starts fresh.
				document.newPage();
			}

			document.close();
		} finally {
			fileOption.finish();
		}
	}

	/**
	 * Applies the given selection to the given transform if non-<code>null</code>.
	 * The last statement of the returned transform contains the only data required
	 * to generate a plot.
	 */
	private ITransform applyColumnSelection(ITransform transform, IDataElement selection) {
		// A null selection returns the transform unchanged, even when it is null.
		if (selection == null) {
			return transform;
		} else if (transform == null) {
			return null;
		}

		Sync lock = transform.getEvaluationLock();
		if (!Compare.attemptSync(lock)) {
			return null;
		}
		ITransformAnnotation metadata;
		IDataElement element;
		try {
			if (!transform.isCached()) {
				return null;
			}
			
			metadata = transform.getAnnotation();
			element = transform.getElement();
		} finally {
			lock.release();
		}

		// The element and annotation are copied into a standalone transform, so selecting columns
		// neither changes the generator's chain nor holds its lock.
		ConstantTransform data = new ConstantTransform(element);
		data.setAnnotation(metadata);

		SelectColumnsTransform selectColumns = new SelectColumnsTransform();
		selectColumns.setColumns(selection.toString());
		selectColumns.setPreviousStatement(data);
		/*
		 * Evaluates the selection so its element is cached
		 */
		selectColumns.getElement();
		return selectColumns;
	}

	private IDataElement buildRangeElement() {
		// For example, fields "(0, 5)" and "(1, 10)" give "((0, 5),(1, 10))".
		return SparseTreeDataElement.createElement("(" +
				InterfaceBuilder.readDocument(xRangeDocument) + "," +
				InterfaceBuilder.readDocument(yRangeDocument) + ")");
	}

	/**
	 * Walks backwards from the generator's transform through getPreviousStatement. It stops at the
	 * first uncached transform and returns the last one that passed the time-series check. For a
	 * chain A, B, C read from C, where C and A pass: first gives C, otherwise A.
	 */
	private ITransform findLastTransform(IDataGenerator generator, boolean first) {
		ITypeChecker typeChecker = TimeSeriesTypeChecker.getInstance();
		ITransform result = null;

		ITransform transform = Transform.getTransformForGenerator(generator);
		while (transform != null) {
			Sync lock = transform.getEvaluationLock();
			if (!Compare.attemptSync(lock)) {
				// A busy transform ends the walk with whatever has been found so far.
				return result;
			}
			try {
				if (transform.isCached()) {
					if (typeChecker.validate(transform.getElement())) {
						result = transform;
						if (first) {
							break;
						}
					}
					// The previous statement is read while this transform's lock is still held.
					transform = transform.getPreviousStatement();
				} else {
					break;
				}
			} finally {
				lock.release();
			}
		}
		return result;
	}

	private IDataGeneratorList getPrototypeExperiments() {
		return (IDataGeneratorList)getOption(OPTION_GENERATORS);
	}

	private void setPrototypeExperiments(IDataGeneratorList experiments) {
		// A null list is refused, because configure and write iterate it.
		if (experiments == null) {
			throw new IllegalArgumentException(
					"List of experiments cannot be null");
		} else {
			setOption(OPTION_GENERATORS, experiments);
		}
	}

	/**
	 * Synchronized with builder. Does nothing when no dialog is open.
	 */
	private synchronized void setUseRangeControls(boolean explicit) {
		if (builder == null) {
			return;
		}
		builder.setComponentEnabled(LABEL_XAXIS, explicit);
		builder.setComponentEnabled(LABEL_YAXIS, explicit);
	}

	/**
	 * Enables or disables the whole customizer tree, not just its top component.
	 */
	private synchronized void setUseSelectionControls(boolean explicit) {
		if (builder == null) {
			return;
		}
		builder.setComponentTreeEnabled(LABEL_TRANSFORM, explicit);
	}

	/**
	 * Sets each component's minimum, maximum and preferred size to its preferred size, recursing
	 * into children. Lists are skipped and keep their flexible size.
	 */
	private JComponent smashTransformDisplayComponent(JComponent component) {
		Dimension size = component.getPreferredSize();
		component.setMaximumSize(size);
		component.setMinimumSize(size);
		component.setPreferredSize(size);

		Component[] comp = component.getComponents();
		for (int i = 0, l = comp.length; i < l; i++) {
			if ((comp[i] instanceof JComponent) && (!(comp[i] instanceof JList))) {
				smashTransformDisplayComponent((JComponent)comp[i]);
			}
		}

		return component;
	}

	/**
	 * data is emptied first, so an empty choice, no time series or a busy lock leaves the
	 * customizer with no data. The furthest upstream time series is loaded, the same one write
	 * uses when a selection applies.
	 */
	private synchronized void updateColumnSelector() {
		if (builder == null) {
			return;
		}
		data.setAnnotation(null);
		data.clear();
		
		IDataGenerator gen = (IDataGenerator)experimentModel.getSelectedItem();
		if (gen == null) {
			return;
		}

		ITransform transform = findLastTransform(gen, false);
		if (transform == null) {
			return;
		}

		Sync lock = transform.getEvaluationLock();
		if (!Compare.attemptSync(lock)) {
			return;
		}
		try {
			data.setValue(transform.getElement());
			data.setAnnotation(transform.getAnnotation());
		} finally {
			lock.release();
		}
	}
}
