package bellario.compare.plotter;

/**
 * Thrown when data cannot be plotted.
 */
public class PlotException extends Exception {

  public PlotException(String message) {
    super(message);
  }
}
