/*
 * Shows a dialog table with one row per species that is not set by a rule, where the user enters a
 * conversion-factor value for each species; Save writes those values into the species'
 * annotations. buildSpeciesSet sizes and fills MyTableModel before the JTable exists. After that,
 * each setValueAt fires tableChanged, which copies the new cell value to the rows of species that
 * change on balance in a reaction together with the edited one, and this repeats until the linked
 * rows agree. Save parses each Set Value, copies it into Current Value, gives each species a
 * conversion annotation, and saves through the ModelBuilder when one was given. ColorCellRenderer
 * paints cells magenta while Current Value and Set Value differ as text.
 */
package bellario.modelbuilder.conversion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import bellario.modelbuilder.ModelBuilder;
import bellario.modelbuilder.models.ConservationRelationTableModel;
import bellario.modelbuilder.tables.ConservationRelationTable;
import bellario.sbml2.Annotations;
import bellario.sbml2.Model;
import bellario.sbml2.Reaction;
import bellario.sbml2.SBaseId;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.UnitDefinition;

public class ConversionFactorsSpecies extends JDialog implements TableModelListener{

    /**
     * Backs the JTable; rows are created in buildSpeciesSet and read by saveAction, tableChanged
     * and ColorCellRenderer, which index it by row and by the fixed columns 0 Species, 1 Current
     * Value, 2 Set Value, 3 Unit.
     */
    MyTableModel mymodel;
    private ConservationRelationTableModel conservationRelationTableModel;
    private ConservationRelationTable conservationRelationTable; 
    private boolean DEBUG = false;
    private final Model model;
    private ModelBuilder mb = null;
    private SetDefaultUnit sdu = null;
    private JTable table;
    /**
     * Rebuilt by buildSpeciesSet, with each listed species keyed by its id.
     */
    private HashMap speciesMap;
    /**
     * Text placed in the Unit column of every row; it is taken from UtilClass.getDefConUnit in
     * init.
     */
    private String defConUnit;
    private boolean firstRemove = false;
    private boolean dependency = false;
    private boolean colorFill = false;
    /**
     * Prefixes of the text saveAction writes into the bellario:name attribute; with value 2.5 and
     * unit mM the attribute reads //Conversion_Factor_Value=2.5, Conversion_Factor_Unit=mM.
     */
    private String strValue =  "//Conversion_Factor_Value=";
    private String strUnit = "Conversion_Factor_Unit=";



    /**
     * With a ModelBuilder, Save also saves the model to mb.getFileToSave().
     */
    public  ConversionFactorsSpecies (Model model, JFrame frame, ModelBuilder mb) {
        super(frame);
        this.model = model;
        this.mb = mb;
        this.sdu=sdu;
        init (model, frame);
   }

    /**
     * Here mb stays null, so Save updates only the in-memory annotations and the table.
     */
    public  ConversionFactorsSpecies (Model model, JFrame frame) {
        super(frame);
        this.model = model;
        init (model, frame);
   }

    void init (final Model model, JFrame frame) {

    setVisible(true);

         JButton save = new JButton("Save");
         JButton exit = new JButton("Exit");
   
         JPanel lowerPanel = new JPanel();
         
       
         mymodel = new MyTableModel();
         defConUnit = UtilClass.getDefConUnit(model); 
         // Runs before the JTable and its listener exist, so the setValueAt calls made while
         // filling names reach no tableChanged and no renderer; only later edits and saves spread
         // to linked species.
         buildSpeciesSet(defConUnit);
         table = new JTable(mymodel);
         // Gives the model its JTable so setColor can install renderers; before this call setColor
         // does nothing.
         mymodel.setMyTable(table);
         table.setFillsViewportHeight(true);
         table.setPreferredScrollableViewportSize(new Dimension(400, 400));
         table.setFillsViewportHeight(true);
         // From here on, every setValueAt on mymodel, including those made by saveAction and by
         // tableChanged itself, calls tableChanged.
         table.getModel().addTableModelListener(this);
         table.setFillsViewportHeight(true);
        
         table.setDefaultRenderer(Color.class,new ColorCellRenderer());
        
                      
        JScrollPane scrollPane = new JScrollPane(table);
       
        lowerPanel.setLayout(new FlowLayout());
        getContentPane().setLayout(new BorderLayout());
       
        lowerPanel.add(save);
        lowerPanel.add(exit);

         getContentPane().add(scrollPane, BorderLayout.CENTER);
         getContentPane().add(lowerPanel, BorderLayout.SOUTH);
        
         setTitle("Define conversion factors for species");
         // shown at the start of init, so sized here to its content
         pack();
         setLocationRelativeTo (frame);
        
         add(scrollPane);
        
         // A non-numeric Set Value makes saveAction throw NumberFormatException partway through;
         // rows before it already have their new annotations, but mb.saveAs is not reached, so
         // nothing is saved through the ModelBuilder.
         save.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent e) {
                try {
                    saveAction(model);
                } catch (NumberFormatException exception) {
                    JOptionPane.showMessageDialog(ConversionFactorsSpecies.this, "Set Value must be a number.\n" + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        exit.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

     }


    /**
     * Walks the rows in table order: each row is parsed, written back into the table, looked up by
     * its name and given a conversion annotation; the ModelBuilder save runs once, after the last
     * row.
     */
    public void saveAction(Model model) {
        
        int column = mymodel.getColumnCount();
        int row = mymodel.getRowCount();
        //store the conversion factors as annotations, then save the model

        for (int i = 0; i < row; i++) {

            // The name in column 0 is what findElementWithName resolves below, so it has to match
            // a species name in the model.
            String name = (String) mymodel.getValueAt(i,0);
            String strVal = (String) mymodel.getValueAt(i,2);
            double val = 0;
            
            // An empty Set Value saves as 0; text that is not a number makes parseDouble throw and
            // stops the save at this row, and the Save button shows an error.
            if (strVal.equals(null)|| strVal.equals(""))
                val = 0;
            else
                val = Double.parseDouble(strVal);

            // Copying the saved value into Current Value, and its text into Set Value, makes the two
            // columns match, so the row turns white; these updates also fire tableChanged.
            mymodel.setValueAt(val,i,1);
            // Rewrites Set Value only when its text differs from Double.toString's form; "2"
            // becomes "2.0", while "2.0" is left alone and fires no further update.
            if (!strVal.equals(Double.toString(val)))
                mymodel.setValueAt(Double.toString(val),i,2);

            String unit = (String) mymodel.getValueAt(i, 3);
          
            Species species =(Species) model.findElementWithName(name, 32);

            // -0.0 compares equal to 0, so a Set Value of "-0" reaches the annotation as 0.0.
            if(val == 0)
                val = 0.0;


            // A null or empty Unit becomes "", so the text ends with Conversion_Factor_Unit= and
            // nothing after it.
            if((unit == null) || unit.isEmpty())
                unit = "";

            Annotations annotation = species.getAnnotations();

            annotation.setConvFactorValue(val);
            annotation.setConvFactorUnit(unit);

            // The double is turned into text by string concatenation, so a value of 3 is written
            // as 3.0.
            String annotationStr = "<annotation xmlns:bellario=\"http://www.sbml.org/2001/ns/bellario\">\n" +
                                         "<bellario:conversions bellario:name=\"" + strValue + val + ", " + strUnit + unit + "\"/>\n" +
                                            "</annotation>";

            species.getAnnotations().clear();
            species.getAnnotations().add(annotationStr);

        }

        // With no ModelBuilder, saving stops at the in-memory annotations and the table.
        if (mb != null)
            mb.saveAs(mb.getFileToSave());

     }



    /**
     * Scans every unit definition and keeps its name when that name equals what the definition's
     * own annotation returns from getAnnoDefConUnit; the last such definition wins, and "" comes
     * back when none matches or the model has no unit definitions.
     */
    public String getDefConUnit (Model model) {
        
        String defVolUnit = "", defTimeUnit = "", defConUnit = "";
        int numberOfUnitDefinitions = model.getUnitDefinitions().size();
       
        for (int i=0; i<numberOfUnitDefinitions; i++) {
                String unitDefinitionName = ((UnitDefinition)model.getUnitDefinitions().get(i)).getName();
                SBaseId ud = (UnitDefinition)model.findElementWithName(unitDefinitionName, 64);
               
                Annotations annotation = ud.getAnnotations();
                defTimeUnit = annotation.getAnnoDefTimeUnit();
                defVolUnit = annotation.getAnnoDefVolUnit();
                String annoDefConUnit = annotation.getAnnoDefConUnit();
                // The result is therefore either the name of an existing unit definition or "".
                if(unitDefinitionName.equals(annoDefConUnit))
                    defConUnit = annoDefConUnit;
             }

        return defConUnit;
     }

   /**
    * Makes two passes over model.getSpecies. The first counts the species not set by a rule so
    * that setDataSize allocates exactly that many rows; the second fills them in the same order.
    * With species A (set by a rule), B and C, B goes to row 0 and C to row 1.
    */
   private void buildSpeciesSet(String defConUnit) {
        int i=0;

        double conValue = 0.0;
        String conUnit = "";


        speciesMap = new HashMap(); // reset species cache
        List species = model.getSpecies();

        int speciesSize = 0;
       
         for (Iterator it = species.iterator(); it.hasNext();) {
            Species sp = (Species) it.next();

            if (!sp.isSetByRule(model)){
                speciesSize++;
            }
        }

        mymodel.setDataSize(speciesSize);

        for (Iterator it = species.iterator(); it.hasNext();) {
            Species sp = (Species) it.next();
           if (!sp.isSetByRule(model)){
                speciesMap.put(sp.getId(), sp);

                Annotations annotation = sp.getAnnotations();

                conValue = annotation.getAnnoConValue();
                conUnit = annotation.getAnnoConUnit() ;
                // initData stores an empty name, the annotation value as Current Value and its
                // text as Set Value, and defConUnit as the Unit; conUnit is passed in, but the
                // Unit cell shows defConUnit.
                mymodel.initData(i, conValue, conUnit, defConUnit);

                // i advances only for species that get a row, so the rows have no gaps; no
                // listener or JTable is attached yet, so this call only stores the name.
                mymodel.setValueAt(sp.getName(),i++,0);
            }
            
        }

    }

    /**
     * Returns the ids of species the reaction changes on balance, reactants first and then
     * products, after cancelling species that appear on both sides. The cancelling works on new
     * SpeciesReference objects held in local lists, so removals leave the reaction's own lists
     * untouched.
     */
    private List getChangedSpecies(Reaction reaction) {
        List reactants = new ArrayList();
        List products = new ArrayList();
        for (Iterator iit = reaction.getReactant().iterator(); iit.hasNext();) {
            SpeciesReference sr = (SpeciesReference) iit.next();
            reactants.add(new SpeciesReference(sr));
        }
        for (Iterator iit = reaction.getProduct().iterator(); iit.hasNext();) {
            SpeciesReference sr = (SpeciesReference) iit.next();
            products.add(new SpeciesReference(sr));
        }
        for (Iterator iit = products.iterator(); iit.hasNext();) {
            SpeciesReference pr = (SpeciesReference) iit.next();
            String pid = pr.getSpecies();
            for (Iterator iiit = reactants.iterator(); iiit.hasNext();) {
                SpeciesReference rr = (SpeciesReference) iiit.next();
                if (rr.getSpecies().equals(pid)) {
                    // Net reactant-minus-product stoichiometry. For A + B -> A + C with A at 1 on
                    // each side this is 0: the reactant A keeps 0, the product A is dropped, and
                    // the > 0 filter below gives [B, C]. For 2A -> A it is 1, so A stays a
                    // reactant; for A -> 2A it is -1, so A stays a product with 1.
                    double stoichiometry = rr.getStoichiometry() - pr.getStoichiometry();
                    if (stoichiometry >= 0) {
                        rr.setStoichiometry(stoichiometry);
                        iit.remove();
                    } else {
                        pr.setStoichiometry(-stoichiometry);
                        iiit.remove();
                    }
                }
            }
        }
        // Only references above 0 are reported; a species listed twice on the same side is not
        // merged and can appear twice in the result.
        List theone = new ArrayList();
        for (Iterator iit = reactants.iterator(); iit.hasNext();) {
            SpeciesReference rr = (SpeciesReference) iit.next();
            
            if (rr.getStoichiometry() > 0) {
                String rr_id = rr.getSpecies(model).getId();
                theone.add(rr_id);
            }
        }
        for (Iterator iit = products.iterator(); iit.hasNext();) {
            SpeciesReference pr = (SpeciesReference) iit.next();
            if (pr.getStoichiometry() > 0) {
                String pr_id = pr.getSpecies(model).getId();
                theone.add(pr_id);
            }
        }
        return theone;
    }
   
   
    
    /**
     *  Gets the constant total name of the conservation relation for the row specified.
     * 
     * @param   row:   the row index of the table
     * 
     * @return    String   
     *             constantTotalName of the conservation relation specified by row index.
     */
    public String getConstantTotalName(int row) {
       String constantTotalName = null;
       
       // Reads column 1 of the model given to setConservationRelationModel; row has to be a valid
       // row of that model.
       constantTotalName = conservationRelationTableModel.getValueAt(row,1).toString();
       
       return constantTotalName;
    }
    
   /**
     *  This method gets the ConservationRelationTableModel
     * @return  ConservationRelationTableModel 
     *          conservationRelationTableModel 
     */
    public ConservationRelationTableModel getConservationRelationModel(){
        return conservationRelationTableModel;
    }
   
   
   
   /**
     *  Sets the ConservationRelationTableModel
     * 
     * @param   model:   the ConservationRelationTableModel object
     */
    public void setConservationRelationModel(ConservationRelationTableModel model){
        this.conservationRelationTableModel = model;
    }
    
    
    /**
     *  Gets the dependent species list for a conservation relation 
     *  identified by the specified row index.
     * 
     * @param   rowIndex
     * @return    conservationRelationSpeciesList: List   
     */
    public List getConservationRelationSpecies(int rowIndex) {
        
        List conservationRelationSpeciesList = new ArrayList();
       
        // With no rows in the conservation relation model, a new empty list is returned without
        // asking the model for dependent species.
        if (conservationRelationTableModel.getRowCount() == 0) {
            
            return conservationRelationSpeciesList;
        }
        
        conservationRelationSpeciesList = conservationRelationTableModel.getDependentSpecies(rowIndex);
       
        return conservationRelationSpeciesList;
    }
    
    
    /**
     *  This method gets the number of rows in the ConservationRelationTableModel
     *  
     * @return    rowCount: number of rows in the ConservationRelationTableModel
     *             
     */
    public int getRowCountConservationRelation() {
       
        int rowCountConservationRelation = 0;
        
        rowCountConservationRelation = conservationRelationTableModel.getRowCount();

        return rowCountConservationRelation;
    }
      
    /**
     * Gathers all the net-changed species of every reaction whose own net-changed species include
     * the species on the given row; the row's species is in the result whenever some reaction
     * changes it. For reactions A -> B and B -> C, row A gives [A, B].
     */
    List getChangedSpeciesList(int row, int col) {
        //get the species name
        String sp_name = (String)mymodel.getValueAt(row, 0);
        // Resolves the row's name back to a species, whose id is what getChangedSpecies reports.
        SBaseId  sp = (Species) model.findElementWithName(sp_name, 32);
        String sp_id = sp.getId();
        
         List realChangedSpeciesList = new ArrayList();
        //find all species that change
        List changedSpeciesList = new ArrayList();
         
       //get the reactions
        List reactions = model.getReactions();
        
         for (Iterator it = reactions.iterator(); it.hasNext();) {
            Reaction reaction = (Reaction)it.next();
            List changedSpecies= getChangedSpecies(reaction);
            
            //make sure the reaction contains the species selected
            if (changedSpecies.contains(sp_id)) {
                changedSpeciesList.addAll(changedSpecies);
            }
            
        }
         
         
         //remove duplicates
        Set setItems = new LinkedHashSet(changedSpeciesList);
        // LinkedHashSet keeps first-seen order: for A with reactions A -> B and B + A -> D, the
        // list A, B, B, A, D becomes [A, B, D].
        changedSpeciesList.clear();
        changedSpeciesList.addAll(setItems);
         
         
        realChangedSpeciesList.addAll(changedSpeciesList);
         
        
        // getRowCountConservationRelation reads conservationRelationTableModel, so that model must
        // be set through setConservationRelationModel before any table change reaches here.
        int rowCountConservationRelation = getRowCountConservationRelation();
        return realChangedSpeciesList;
    }
    
    
   
    /**
     *  Listener of the table
     * 
     * @param   e:   table model event
     *        
     */
    public void tableChanged(TableModelEvent e) {
        // For the single-cell updates that setValueAt fires, the first row and the column identify
        // the changed cell.
        int row = e.getFirstRow();
        int column = e.getColumn();
        TableModel tableModel = (TableModel)e.getSource();
        Object data = tableModel.getValueAt(row, column);
        
        // Only the row decides which species are linked; the column decides which cell is copied.
        List realChangedSpeciesList = getChangedSpeciesList(row, column);
        
        MyTableModel myTableModel = (MyTableModel) table.getModel();
        int rowCount2 = myTableModel.getRowCount();
        int columnCount2 = myTableModel.getColumnCount();
       
       //set the data to the same
        for (Iterator ittt = realChangedSpeciesList.iterator(); ittt.hasNext();) {
            String changedSpeciesId = (String)ittt.next();
            Species changedSpecies = (Species)model.findElementWithId(changedSpeciesId, 32);
            String changedSpeciesName = changedSpecies.getName();
            // A linked species set by a rule has no row, so findRow gives -1 and it is skipped.
            int newRow = mymodel.findRow(changedSpeciesName);
            if (newRow < 0)
                continue;
            Object data2change = mymodel.getValueAt(newRow, column);
            Object curData = data;
            // This check ends the spread. With A -> B and B -> C, setting A's Set Value to "4"
            // sets B to "4"; B's event sets C to "4"; C's event finds B and C already at "4" and
            // stops. A Double 4.0 and the String "4.0" are not equal.
            if (!curData.equals(data2change)) {
                mymodel.setValueAt(data, newRow, column);                
            }
            
        }
        
        
    }
    
    
    /**
     * Holds fixed-size arrays allocated by setDataSize, which must run before any call that reads
     * data or editable; column 1 keeps a Double and column 2 its text.
     */
    class MyTableModel extends AbstractTableModel {
           
        private String[] columnNames = {"Species",
                                        "Current Value",
                                        "Set Value",
                                        "Unit"
                                       };
        
        private Object[][] data;
        /**
         * Holds 0 or 1 per cell; setDataSize sets 1 only for Set Value.
         */
        private short[][] editable;
        public final Object[] longValues = {"Species",
                                            "Current Value",
                                            "Set Value",
                                            "Unit"
                                           };

        public void setDataSize(int size) {
          
            int col = getColumnCount();
            data = new Object [size][col];
            editable = new short [size][col];
          
            //deal with the editability
            for (int i = 0; i < size; i++){
                editable[i][0] = 0; //not editable
                editable[i][1] = 0; //not editable
                editable[i][2] = 1; //editable
                editable[i][3] = 0; //not editable
             }
        
        } //end of setDataSize
      
        /**
         * Example: conValue 1.5 gives Current Value 1.5 and Set Value "1.5", which print alike, so
         * the row renders white.
         */
        public void initData(int i, double conValue, String conUnit, String defConUnit) {

                    data[i][0] = "";
                    data[i][1] = conValue;
                    data[i][2] = Double.toString(conValue);
                    
                    data[i][3] = defConUnit;

        } //end of initialization

       /**
        * Returns the last row whose name matches, or -1 when none does.
        */
       public int findRow(String changedSpecies) {
            //find row number
            int row = -1;
            // Scanning continues after a match, so when names repeat the last matching row is
            // returned; a null name never matches.
            for(int i=0;i< data.length;i++){
                if (changedSpecies != null && changedSpecies.equals(data[i][0])) {
                    row = i;
                }
            }
            return row;
       }
        

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return data.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            return data[row][col];
        }

       /**
        * A cell accepts edits only when its editable flag is nonzero; after setDataSize that is
        * only the Set Value column.
        */
       public boolean isCellEditable(int row, int col){
            boolean success = true;
            if(editable[row][col] == 0){
                //table cell is not editable
                success = false;
            }
            else{
                success = true;
            }
            return success;
        }//end of isCellEditable


        public void setEditable(int row, int col, short e){
            // Any value other than 0 or 1 prints a message and ends the whole JVM with exit status
            // 1 rather than throwing.
            if(e > 1 || e < 0){
                System.out.println("Editability is like a boolean, it should only hold the value of zero or one!");
                System.exit(1);
            }
            editable[row][col] = e;
        }

        /**
         * Stores first, then notifies, then recolours: fireTableCellUpdated reaches the JTable
         * and, once init has registered it, tableChanged, which may call back here for linked rows
         * before setColor runs for this cell.
         */
        public void setValueAt(Object value, int row, int col) {
            if (DEBUG) {
                System.out.println("Setting value at " + row + "," + col
                                   + " to " + value
                                   + " (an instance of "
                                   + value.getClass() + ")");
            }
            
            data[row][col] = value;
            fireTableCellUpdated(row, col);

            setColor(row,col);          
            
            
            if (DEBUG) {
                System.out.println("New value of data:");
                printDebugData();
            }
        } //end of setValueAt 
       

         JTable myJTable = null; 
                        
         public void setMyTable(JTable parm)
         { 
            myJTable = parm;
         }

        private void printDebugData() {
            int numRows = getRowCount();
            int numCols = getColumnCount();

            for (int i=0; i < numRows; i++) {
                System.out.print("    row " + i + ":");
                for (int j=0; j < numCols; j++) {
                    System.out.print("  " + data[i][j]);
                }
                System.out.println();
            }
            System.out.println("--------------------------");
        }


        /**
         * Installs a new ColorCellRenderer on the whole column, not just the cell, so after the
         * first update in a column every cell in it is coloured; each later call replaces that
         * renderer.
         */
        public void setColor(int row,int column){
            if(myJTable != null){
                 TableColumnModel columnModel = myJTable.getColumnModel();
                 TableColumn  column1 = columnModel.getColumn(column);
                 ColorCellRenderer colorCellRenderer = new ColorCellRenderer();
                 column1.setCellRenderer(colorCellRenderer);         
            }
        }//end of setColor
        

    } //end of MyTableModel class


/**
 * Declared inside ConversionFactorsSpecies, so it reads the dialog's mymodel field directly rather
 * than the model of the table it is given.
 */
class ColorCellRenderer extends DefaultTableCellRenderer {
    public ColorCellRenderer() {
        super();
    }

    public Component getTableCellRendererComponent(
                            JTable table, Object value,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {

        Component comp = super.getTableCellRendererComponent(
                 table, value, isSelected, hasFocus, row, column);

        // The cell is compared as text, ignoring case, with the cell to its left (Current Value with
        // Set Value), so this renderer needs column 1 or higher. "2.5" beside 2.5 is white; "2.50"
        // beside 2.5 is magenta.
        String s1 = mymodel.getValueAt(row,column).toString();
        // Column 1 is paired with column 2 and any higher column with the one before it, so
        // Current Value and Set Value each check the other.
        String s2 = mymodel.getValueAt(row,column == 1 ? 2 : column-1).toString();

         // Magenta marks a Set Value that differs from Current Value; saveAction writes both cells
         // so that they match.
         if(s1.equalsIgnoreCase(s2)){
           comp.setBackground(Color.white);
        }else{
            comp.setBackground(Color.magenta);
        }


        return comp;
    }
} //end of ColorCellRenderer class 
    
} //end of ConversionFactorsSpecies class
