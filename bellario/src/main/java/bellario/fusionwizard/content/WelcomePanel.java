/*
 * Builds a fixed Swing panel of introductory text for the model fusion/composition wizard. The
 * constructor calls getContentPanel, which creates a title label above a one-column grid of text
 * labels, one line per label, with empty labels as paragraph gaps. The constructor then pads that
 * content with a 10-pixel empty border and nests it in an intermediate panel placed in the center
 * of this panel's BorderLayout. Nothing on the panel changes after construction.
 */
package bellario.fusionwizard.content;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

// ----------------------------------------------------------------------
/**
 * Welcome panel
 * 
 */
public class WelcomePanel extends JPanel
{
   /**
    * Empty label added as the first grid row, so the body text starts one row-height below the
    * title.
    */
   private JLabel blankSpace;
   /**
    * jLabel1 through jLabel22 each hold one fixed line of the body text; getContentPanel assigns
    * all of them, so they are null until it has run.
    */
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JLabel jLabel3;
   private JLabel jLabel4;
   private JLabel jLabel5;
   private JLabel jLabel6;
   private JLabel jLabel7;
   private JLabel jLabel8;
   private JLabel jLabel9;
   private JLabel jLabel10;
   private JLabel jLabel11;
   private JLabel jLabel12;
   private JLabel jLabel13;
   private JLabel jLabel14;
   private JLabel jLabel15;
   private JLabel jLabel16;
   private JLabel jLabel17;
   private JLabel jLabel18;
   private JLabel jLabel19;
   private JLabel jLabel20;
   private JLabel jLabel21;
   private JLabel jLabel22;
   private JLabel welcomeTitle;
   private JPanel contentPanel;


   public WelcomePanel()
   {
      // getContentPanel has to run before the layout steps below, because it both builds the
      // content and assigns every label field.
      contentPanel = this.getContentPanel();

      contentPanel.setBorder(new EmptyBorder(new Insets(10,10,10,10)));

      this.setLayout(new BorderLayout());
      // secondaryPanel keeps JPanel's default FlowLayout, which shows the content at its preferred
      // size instead of stretching it to fill the center area.
      JPanel secondaryPanel = new JPanel();
      secondaryPanel.add(contentPanel,BorderLayout.NORTH);
      this.add(secondaryPanel,BorderLayout.CENTER);
   }


   /**
    * Returns a new BorderLayout panel with the title at NORTH and the text grid at CENTER; every
    * call creates fresh labels and reassigns the label fields.
    */
   private JPanel getContentPanel()
   {

      JPanel contentPane = new JPanel();
      JPanel jPanel1 = new JPanel();
      JPanel jPanel2 = new JPanel();
      welcomeTitle = new JLabel();
      blankSpace = new JLabel();
      jLabel1 = new JLabel();
      jLabel2 = new JLabel();
      jLabel3 = new JLabel();
      jLabel4 = new JLabel();
      jLabel5 = new JLabel();
      jLabel6 = new JLabel();
      jLabel7 = new JLabel();
      jLabel8 = new JLabel();
      jLabel9 = new JLabel();
      jLabel10 = new JLabel();
      jLabel11 = new JLabel();
      jLabel12 = new JLabel();
      jLabel13 = new JLabel();
      jLabel14 = new JLabel();
      jLabel15 = new JLabel();
      jLabel16 = new JLabel();
      jLabel17 = new JLabel();
      jLabel18 = new JLabel();
      jLabel19 = new JLabel();
      jLabel20 = new JLabel();
      jLabel21 = new JLabel();
      jLabel22 = new JLabel();

      contentPane.setLayout(new BorderLayout());
      welcomeTitle.setText("Welcome to the Model Fusion/Composition Wizard.");
      contentPane.add(welcomeTitle, BorderLayout.NORTH);
      // GridLayout(0, 1) means any number of rows in a single column, and every row gets the same
      // height, so an empty JLabel takes the same space as a line of text.
      jPanel2.setLayout(new GridLayout(0,1));
      jPanel2.add(blankSpace);

      // A plain-text JLabel shows its text on one line, so each paragraph is split by hand across
      // several labels, and each label becomes one grid row.
      jLabel1.setText("Fusion is the process of combining two or more SBML models (called submodels) ");
      jPanel2.add(jLabel1);

      jLabel2.setText("into a single \"flat\" model. The goal of fusion is to combine submodels into a ");
      jPanel2.add(jLabel2);


      jLabel3.setText("single unified model containing all the information of the original collection, ");
      jPanel2.add(jLabel3);

      jLabel4.setText("without any redundancies that might occur across submodels in the collection.");
      jPanel2.add(jLabel4);


      // Unnamed empty label that acts as the gap between the fusion and composition paragraphs.
      jPanel2.add(new JLabel());

      jLabel5.setText("Composition is the process of connecting submodels together to generate a hierarchy");
      jPanel2.add(jLabel5);

      jLabel6.setText("of models (called a composed model) that interact with each other. These composed");
      jPanel2.add(jLabel6);
      
      jLabel7.setText("models can be thought of as a collage of smaller submodels. Within the context of");
      jPanel2.add(jLabel7);
      
      jLabel8.setText("SBML, new language features are used to describe the relationships between submodels");
      jPanel2.add(jLabel8);

    
      jPanel2.add(new JLabel());

      jLabel9.setText("The modeler produces mapping tables for each of the eight SBML component types ");
      jPanel2.add(jLabel9);

      jLabel10.setText("which are used to resolve naming conflicts between submodels. A COLUMN in the ");
      jPanel2.add(jLabel10);
      
      jLabel11.setText("mapping table represents a (sub)model and a ROW represents the SBML components ");
      jPanel2.add(jLabel11);
      
      jLabel12.setText("within that model. The first column in the mapping table is reserved for the ");
      jPanel2.add(jLabel12);
      
      jLabel13.setText("fused/composed model.");
      jPanel2.add(jLabel13);


      jPanel2.add(new JLabel());

      // The numbering in the two lists is part of the label text; a numbered item that needs a
      // second line continues in the next label without a number.
      jLabel14.setText("The two actions available to the modeler in the mapping tables are:");
      jPanel2.add(jLabel14);

      jLabel15.setText("1. Define one or more SBML components to be equivalent");
      jPanel2.add(jLabel15);
      
      jLabel16.setText("2. Remove the link/association between two or more SBML components across ");
      jPanel2.add(jLabel16);
      
      jLabel17.setText("the various submodels.");
      jPanel2.add(jLabel17);
      
      
      jPanel2.add(new JLabel());

      jLabel18.setText("During composition the following steps occur automatically:"); 
      jPanel2.add(jLabel18);

      jLabel19.setText("1. Components that are defined equivalent are added to the composed model and ");
      jPanel2.add(jLabel19);

      jLabel20.setText("then linked to components in the submodels");
      jPanel2.add(jLabel20);

      jLabel21.setText("2. Removing the link/association between two or more components deletes that");
      jPanel2.add(jLabel21);

      jLabel22.setText("component and its links in the composed model");
      jPanel2.add(jLabel22);

      // The grid goes in the CENTER of contentPane, directly below the title at NORTH.
      contentPane.add(jPanel2, BorderLayout.CENTER);

      return contentPane;
   }

}
