package bellario.compare.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.Border;

import bellario.Version;
import bellario.compare.ITab;
import bellario.compare.impl.Compare;
import bellario.compare.impl.ProxyBuilder;

/**
 * Tab accessory that continually displays various information about the
 * current memory usage.
 */
public final class MemoryMonitorAccessory extends JPanel implements ITabAccessory
{
  private static final Border BORDER_ACCESSORY = BorderFactory.createEmptyBorder(2, 2, 2, 2);

  private final JProgressBar usedMemory;
  private final Timer timer;

  /**
   * Sole constructor.  A javax.swing.Timer is created (though not started)
   * here that, once enabled, calls {@link #update} once a second to keep the
   * displayed information up to date.
   */
  public MemoryMonitorAccessory()
  {
    super(new BorderLayout());
    setBorder(BORDER_ACCESSORY);

    // update is passed by name, so that method must keep its name and its ActionEvent parameter.
    timer = new Timer(1000, ProxyBuilder.proxyActionListener(this, "update"));

    JLabel version = new JLabel(new StringBuilder().append(Compare.getString("CompareFrontEnd.title")).append(" ").append(Version.version()).toString());
    add(version, BorderLayout.WEST);

    // The bar's range is 0 to 0 until the first tick sets real values.
    usedMemory = new JProgressBar(0, 0);
    usedMemory.setStringPainted(true);
    add(usedMemory, BorderLayout.EAST);
  }

  // ==== ITabAccessory implementation ========================================

  public JComponent getDisplay()
  {
    return this;
  }

  public void install(CompareFrontEnd compare, ITab tab)
  {
    // Updates run only while the accessory is installed.
    timer.start();
  }

  public void uninstall()
  {
    timer.stop();
  }

  /**
   * Updates the progress bar with the latest values returned by
   * java.lang.Runtime.
   *
   * @param e ActionEvent containing reason for calling this method.
   */
  private void update(ActionEvent e)
  {
    final int MEG = 1024 * 1024;

    Runtime runtime = Runtime.getRuntime();
    long maxMemory = runtime.maxMemory();
    long totalMemory = runtime.totalMemory();
    long freeMemory = runtime.freeMemory();

    // Values are rounded up to whole megabytes.
    int used = (int) ((MEG - 1L + totalMemory - freeMemory) >> 20);
    // A maxMemory of Long.MAX_VALUE means no limit, so the current heap size is used as the bar
    // maximum instead.
    int limit = (int) ((MEG - 1L + (maxMemory == Long.MAX_VALUE ? totalMemory : maxMemory)) >> 20);

    // Both values are rounded up to whole megabytes by adding MEG-1 before shifting by 20. For
    // example, 1 byte gives 1, 1048576 gives 1, and 1048577 gives 2.
    usedMemory.setMaximum(limit);
    usedMemory.setValue(used);
    usedMemory.setString(Compare.formatString("MemoryMonitorAccessory.memoryFormat",
      new Object[] { String.valueOf(used), String.valueOf(limit) }));
  }
}
