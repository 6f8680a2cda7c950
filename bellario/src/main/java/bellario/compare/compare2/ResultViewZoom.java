package bellario.compare.compare2;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import bellario.compare.impl.Compare;

/**
 * Window showing the colors of the results of a {@link Compare2} view, one square per result,
 * a column per result set in the order of the view and a row per experiment. Updates requested
 * while one is pending are done once.
 */
public class ResultViewZoom extends JDialog implements Runnable {

  /** <code>int</code> side in pixels of the square of a result */
  protected static final int SIZE_CELL = 12;

  /** <code>Compare2</code> view shown */
  protected final Compare2 view;

  /** <code>Image</code> of the results, a pixel each */
  protected Image image;

  /** <code>boolean</code> (<code>true</code> while an update is pending) */
  protected boolean updatePending;

  /** <code>JComponent</code> drawing the image */
  protected final JComponent canvas = new JComponent() {
    public void paintComponent(Graphics graphics) {
      graphics.drawImage(image, 0, 0, image.getWidth(null) * SIZE_CELL, image.getHeight(null) * SIZE_CELL, null);
    }
  };

  /**
   * @param compare <code>Compare</code> application whose window owns this one
   * @param view <code>Compare2</code> view shown
   */
  public ResultViewZoom(Compare compare, Compare2 view) {
    super(compare.getDisplayFrame(), view.getName() + ": Zoom", false);
    this.view = view;
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    setContentPane(new JScrollPane(canvas));
  }

  /**
   * Shows the window, up to date.
   */
  public void display() {
    run();
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
  }

  /**
   * Asks for an update on the event thread.
   */
  public void requestUpdate() {
    synchronized (this) {
      if (updatePending) {
        return;
      }
      updatePending = true;
    }
    EventQueue.invokeLater(this);
  }

  /**
   * Draws the results again.
   */
  public void run() {
    synchronized (this) {
      updatePending = false;
    }
    image = view.createResultImage();
    canvas.setPreferredSize(new Dimension(image.getWidth(null) * SIZE_CELL, image.getHeight(null) * SIZE_CELL));
    canvas.revalidate();
    canvas.repaint();
  }

}
