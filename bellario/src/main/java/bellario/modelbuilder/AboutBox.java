/*
 * Builds an about window whose text lines, separators and blank labels are stacked in a
 * single-column grid. The window is sized to 350 by 220 and positioned relative to the given
 * parent frame.
 */
package bellario.modelbuilder;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;

import bellario.Version;

public class AboutBox extends JFrame
{
    private Frame parent;

    public AboutBox(Frame parent)
    {
        super();

        // Any exception from jbInit is printed rather than thrown, so the constructor still
        // returns a window, possibly only partly set up.
        try
        {
            // Stored before jbInit, which uses it to position the window.
            this.parent=parent;
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setSize(350,220);
        this.setTitle("About BellaRio");
        // Zero rows with one column gives each added component its own row of equal height,
        // however many are added.
        this.getContentPane().setLayout(new GridLayout(0,1));

        JLabel jLabel1 = new JLabel("BellaRio ModelBuilder v"+Version.version(),JLabel.CENTER);
        JLabel jLabel2 = new JLabel("Part of the BellaRio tool suite. Redistribution is permitted",JLabel.CENTER);
        JLabel jLabel2a = new JLabel("under the DARPA BioCOMP Open Source License.",JLabel.CENTER);
        JLabel jLabel3 = new JLabel("Contact Alex Doe <alex.doe@mail.example> to give",JLabel.CENTER);
        JLabel jLabel3a = new JLabel("comments and suggestions",JLabel.CENTER);
        JLabel jLabel4 = new JLabel("Copyright 2001-07 Example University",JLabel.CENTER);
        JSeparator jSeparator1 = new JSeparator();
        JSeparator jSeparator2 = new JSeparator();
        // These empty labels serve as blank spacer rows at the top, after the heading, before the
        // last separator and at the bottom.
        JLabel jLabel5 = new JLabel();
        JLabel jLabel6 = new JLabel();
        JLabel jLabel7 = new JLabel();
        JLabel jLabel8 = new JLabel();

        // The order of these add calls is the top-to-bottom order on screen.
        getContentPane().add(jLabel5,null);
        getContentPane().add(jLabel1,null);
        getContentPane().add(jLabel6,null);
        getContentPane().add(jSeparator1,null);
        getContentPane().add(jLabel2,null);
        getContentPane().add(jLabel2a,null);
        getContentPane().add(jLabel3,null);
        getContentPane().add(jLabel3a,null);
        getContentPane().add(jLabel7,null);
        getContentPane().add(jSeparator2,null);
        getContentPane().add(jLabel4,null);
        getContentPane().add(jLabel8,null);

        // Runs after setSize so placement uses the final window size; a null parent centres the
        // window on the screen.
        setLocationRelativeTo(parent);
    }
}
