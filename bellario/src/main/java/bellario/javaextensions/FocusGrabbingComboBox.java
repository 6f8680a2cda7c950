/*
 * Combo box that, after its selection changes, pulls keyboard focus back on the next key binding
 * it processes if neither it nor any child component has focus. setSelectedItem arms a flag, and
 * processKeyBinding grabs focus once and then disarms it. Each key is printed to standard output
 * and is always passed on to normal handling.
 */
package bellario.javaextensions;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;

public class FocusGrabbingComboBox extends JComboBox
{
    private boolean readyToGrabFocus=false;

    public boolean processKeyBinding(KeyStroke ks, KeyEvent ke, int condition, boolean pressed)
    {
        System.out.println(Integer.toHexString(System.identityHashCode(this)) + " has focus: " + hasFocus()+".    Got key: "+ks);
        boolean someoneHasFocus=hasFocus();
        // Stops as soon as any child component is found holding focus.
        for (int i=0; i<getComponentCount()&&!someoneHasFocus; i++)
            if (getComponent(i).hasFocus())
                someoneHasFocus=true;

        if (!someoneHasFocus&&readyToGrabFocus)
        {
            grabFocus();
            readyToGrabFocus=false;
        }
        return super.processKeyBinding(ks,ke,condition,pressed);
    }

    public void setSelectedItem(Object o)
    {
        super.setSelectedItem(o);
        // The selection changed, so get ready to force focus back to the combo box on next call to processKeyBinding
        readyToGrabFocus=true;
    }
}
