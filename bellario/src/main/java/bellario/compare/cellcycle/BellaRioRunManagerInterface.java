package bellario.compare.cellcycle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.Document;

import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.impl.SuffixFileFilter;
import bellario.compare.transform.annotation.ITransformAnnotation;
import bellario.compare.transformui.TransformInterface;
import bellario.compare.ui.InterfaceBuilder;

/**
 * Customizer for BellaRioRunManagerTransform: the run file, the run to simulate (or the default
 * run, the one named as the experiment) and the columns the run gives.
 */
public class BellaRioRunManagerInterface extends TransformInterface implements ActionListener, ItemListener {
  /** Label and key of the run file field. */
  protected static final String LABEL_RUNFILE = "Run file";
  
  /** Key of the button choosing the run file. */
  protected static final String LABEL_BROWSE = "Browse...";
  
  /** Label and key of the run chooser. */
  protected static final String LABEL_RUN = "Run";
  
  /** Label of the column list. */
  protected static final String LABEL_COLUMNS = "Columns";
  
  /** First entry of the run chooser, standing for the default run. */
  protected static final String RUN_DEFAULT = "(run named as the experiment)";
  
  /** File filter of run files. */
  protected static final SuffixFileFilter FILTER_RUN = new SuffixFileFilter(".run", "Run File (*.run)");
  
  /** Reference to the specific transform referenced by the interface. */
  protected BellaRioRunManagerTransform generator;
  
  /** Text of the run file. */
  protected final Document runFile = InterfaceBuilder.createDocument("");
  
  /** Entries of the run chooser. */
  protected final DefaultComboBoxModel runs = new DefaultComboBoxModel();
  
  /** Names of the columns of the run. */
  protected final DefaultListModel columns = new DefaultListModel();
  
  /** True while the controls are read from the transform. */
  protected boolean updating;
  
  /**
   * Standard class constructor.
   * @param generator The interface's owner, a BellaRioRunManagerTransform.
   */
  public BellaRioRunManagerInterface(IProgrammableDataGenerator generator) {
    super(generator);
    this.generator = (BellaRioRunManagerTransform)generator;
    setMultipleViewSupport(true);
  }
  
  /**
   * Sets the run file from the field, or from a chooser when the button is pressed.
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent event) {
    String name = manager.getComponentName(event.getSource());
    String file = InterfaceBuilder.readDocument(runFile).trim();
    if (LABEL_BROWSE.equals(name)) {
      JFileChooser chooser = InterfaceBuilder.createFileChooser(FILTER_RUN);
      if (chooser.showOpenDialog((JComponent)event.getSource()) != JFileChooser.APPROVE_OPTION) {
        return;
      }
      file = chooser.getSelectedFile().getPath();
    }
    else if (!LABEL_RUNFILE.equals(name)) {
      return;
    }
    try {
      generator.setRunFile(file.length() == 0 ? null : file);
    }
    catch (Exception exception) {
      JOptionPane.showMessageDialog((JComponent)event.getSource(), "Unable to read the run file: " + exception.getMessage(),
              LABEL_RUNFILE, JOptionPane.ERROR_MESSAGE);
    }
    updateInterface(null);
  }
  
  /**
   * Sets the run number from the chooser.
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  public void itemStateChanged(ItemEvent event) {
    if (updating || event.getStateChange() != ItemEvent.SELECTED || !LABEL_RUN.equals(manager.getComponentName(event.getSource()))) {
      return;
    }
    int index = runs.getIndexOf(event.getItem());
    generator.setRunNumber(index == 0 ? BellaRioRunManagerTransform.RUN_DEFAULT : index - 1);
    updateInterface(null);
  }
  
  /**
   * Reads the run file, the runs and the columns from the transform.
   * @see bellario.compare.ICustomizableInterface#updateInterface(java.lang.String)
   */
  public void updateInterface(String key) {
    updating = true;
    try {
      String file = generator.getRunFile();
      InterfaceBuilder.replaceDocument(runFile, file == null ? "" : file);
      runs.removeAllElements();
      runs.addElement(RUN_DEFAULT);
      for (Iterator iterator = generator.getRunNames().iterator(); iterator.hasNext(); ) {
        runs.addElement(iterator.next());
      }
      int runNumber = generator.getRunNumber();
      runs.setSelectedItem(runNumber == BellaRioRunManagerTransform.RUN_DEFAULT ? RUN_DEFAULT
              : runNumber >= 0 && runNumber + 1 < runs.getSize() ? runs.getElementAt(runNumber + 1) : null);
      columns.clear();
      ITransformAnnotation annotation = generator.getAnnotation();
      String count = annotation.getAnnotationValue("column count");
      for (int i = 1; count != null && i <= Integer.parseInt(count); i++) {
        columns.addElement(annotation.getAnnotationValue("column name", i));
      }
    }
    finally {
      updating = false;
    }
    super.updateInterface(key);
  }
  
  /**
   * @see bellario.compare.ui.CustomizableInterface#createCustomizer()
   */
  protected JComponent createCustomizer() {
    manager.addLabel(LABEL_RUNFILE);
    manager.addTextField(LABEL_RUNFILE, runFile, 30);
    manager.addButton(LABEL_BROWSE);
    manager.endRow();
    manager.addLabel(LABEL_RUN);
    manager.addComboBox(LABEL_RUN, runs);
    manager.endRow();
    manager.addLabel(LABEL_COLUMNS);
    manager.endRow();
    manager.addList(LABEL_COLUMNS, columns, true);
    return manager.endInterface();
  }
}
