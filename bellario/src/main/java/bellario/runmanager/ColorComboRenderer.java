/*
 * List cell renderer that paints each combo entry as a single block of colour: a Color value
 * passed in becomes the panel background when it paints.
 */
package bellario.runmanager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.MatteBorder;

public class ColorComboRenderer extends JPanel implements ListCellRenderer {

    protected Color color = Color.white;

    public ColorComboRenderer(final Color color) {
        this.color = color;
        setBorder(new MatteBorder(1, 0, 1, 0, Color.WHITE));
    }

    public Component getListCellRendererComponent(JList list, Object value,
                                                  int row, boolean sel, boolean hasFocus) {
        // A value that is not a Color keeps the last colour, or the constructor's colour at first,
        // so that row shows the previous swatch.
        if (value instanceof Color) {
            color = (Color) value;
        }
        return this;
    }

    public void paint(Graphics g) {
        setBackground(color);
        super.paint(g);
    }
}
