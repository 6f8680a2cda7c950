/*
 * Takes an SBML file path as its only argument, reads it, wraps its model in a JModel and builds
 * one instance of each listed table model by reflection. Each table model is then read cell by
 * cell. Creation and reading times are added up per class and into a running total that also holds
 * the document read time. A closing summary prints each class's share of that total.
 */
package bellario.modelbuilder.tests;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import bellario.modelbuilder.models.CompartmentTableModel;
import bellario.modelbuilder.models.ConservationRelationTableModel;
import bellario.modelbuilder.models.DifferentialEquationTableModel;
import bellario.modelbuilder.models.EventTableModel;
import bellario.modelbuilder.models.FunctionDefinitionTableModel;
import bellario.modelbuilder.models.ParameterTableModel;
import bellario.modelbuilder.models.ReactionTableModel;
import bellario.modelbuilder.models.RuleTableModel;
import bellario.modelbuilder.models.SBMLTableModel;
import bellario.modelbuilder.models.SpeciesTableModel;
import bellario.modelbuilder.models.UnitDefinitionTableModel;
import bellario.sbml2.Model;
import bellario.sbml2.SBMLLevel2Document;
import bellario.sbml2.jep.JEP;
import bellario.sbmlx.JModel;

/**
 * Times reading an SBML document, creating each table model and reading all of its cells.
 */
public final class TableModelBenchmark {

  /**
   * Each class is built through the first entry of its getConstructors(); parameter types missing
   * from the arguments map receive null.
   */
  private static final Class[] TABLEMODEL_CLASSES = {ReactionTableModel.class, FunctionDefinitionTableModel.class, RuleTableModel.class, CompartmentTableModel.class, SpeciesTableModel.class, ParameterTableModel.class, EventTableModel.class, ConservationRelationTableModel.class, DifferentialEquationTableModel.class};

  /**
   * DecimalFormat multiplies by 100 for the percent sign and pads to two integer digits, so 0.05
   * prints as 05.00%.
   */
  private static final DecimalFormat percentFormat = new DecimalFormat("00.00%");

  public static void main(String[] args) throws Exception {
    new TableModelBenchmark(args[0]);
  }

  /**
   * Seconds as a double from the nanosecond clock; only differences between two readings are
   * meaningful.
   */
  private static double currentTime() {
    return System.nanoTime() / 1e9;
  }

  private static void printTime(String header, double delta) {
    // Converts seconds to microseconds rounded to nearest: 0.0012345 s gives 1234.5 + 0.5,
    // truncated to 1235 us.
    System.out.println(header + ": " + (int) (1000000 * delta + 0.5) + " us");
  }

  /**
   * Sum of every timed step, the document read included, so the per-class shares in the summary
   * add up to less than 100%.
   */
  private double totalTime;

  private SBMLLevel2Document readDocument(String fileName) throws IOException {
    double start = currentTime();
    SBMLLevel2Document document = SBMLLevel2Document.readDocument(fileName);
    double delta = currentTime() - start;
    this.totalTime += delta;
    printTime("Reading SBML document", delta);
    return document;
  }

  private TableModelBenchmark(String fileName) throws Exception {
    // the table models work on the model extended with listeners
    Model model = new JModel(this.readDocument(fileName).getModel());

    int classCount = TABLEMODEL_CLASSES.length;
    SBMLTableModel[] tableModels = new SBMLTableModel[classCount];
    double[] deltaTime = new double[classCount];
    // Each constructor takes its arguments by type from this map, so every table model shares one
    // Model, one JEP and one unit definition model; the Model Builder and the parent frame are null.
    JEP jep = new JEP();
    Map arguments = new HashMap();
    arguments.put(Model.class, model);
    arguments.put(JEP.class, jep);
    arguments.put(UnitDefinitionTableModel.class, new UnitDefinitionTableModel(model, jep));

    System.out.println("\nTABLE MODEL CREATION\n");

    for (int classIndex = 0; classIndex < classCount; classIndex++) {
      Class tableModelClass = TABLEMODEL_CLASSES[classIndex];
      // Class.getConstructors does not specify an order, so the choice is fixed only when a class
      // has one public constructor.
      Constructor constructor = tableModelClass.getConstructors()[0];
      Class[] types = constructor.getParameterTypes();
      Object[] values = new Object[types.length];
      for (int i = 0; i < types.length; i++) {
        // Lookup is by exact Class key, so a parameter declared as a supertype or interface of a
        // stored value also gets null.
        values[i] = arguments.get(types[i]);
      }

      double start = currentTime();
      tableModels[classIndex] = (SBMLTableModel) constructor.newInstance(values);
      double delta = currentTime() - start;
      deltaTime[classIndex] = delta;
      totalTime += delta;

      printTime("Created " + tableModelClass.getName(), delta);
    }

    System.out.println("\nTABLE MODEL ACCESS\n");

    for (int classIndex = 0; classIndex < classCount; classIndex++) {
      SBMLTableModel tableModel = tableModels[classIndex];

      // Counts are taken before the clock starts, so only the getValueAt calls are timed; their
      // results are discarded.
      int columnCount = tableModel.getColumnCount();
      int rowCount = tableModel.getRowCount();

      double start = currentTime();

      for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
          tableModel.getValueAt(rowIndex, columnIndex);
        }
      }

      double delta = currentTime() - start;
      // Added onto the creation time, so the summary shows each class's combined cost.
      deltaTime[classIndex] += delta;
      totalTime += delta;

      printTime("Read " + rowCount * columnCount + " cells of " + TABLEMODEL_CLASSES[classIndex].getName(), delta);
    }

    System.out.println("\nSUMMARY\n");

    for (int classIndex = 0; classIndex < classCount; classIndex++) {
      // For example, 0.02 s for a class out of a 0.5 s total prints 04.00%.
      System.out.println(percentFormat.format(deltaTime[classIndex] / totalTime) + " in " + TABLEMODEL_CLASSES[classIndex].getName());
    }

  }

}
