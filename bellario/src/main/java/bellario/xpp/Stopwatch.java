/*
 * Keeps one process-wide timer in static fields. start records the time and sets running, and stop
 * freezes it. tic returns the milliseconds since the last start or tic and then restarts the
 * interval.
 */
package bellario.xpp;

public class Stopwatch {

  private static long startTime = -1;
  private static long stopTime = -1;
  private static boolean running = false;

  public static void start() {
    startTime = System.currentTimeMillis();
    running = true;
  }

  public static void stop() {
    stopTime = System.currentTimeMillis();
    running = false;
  }

  //elapsed time in milliseconds
  public static long getElapsedTime() {
    if (startTime == -1) return 0;
    if (running) {
      return System.currentTimeMillis() - startTime;
    } else {
      return stopTime - startTime;
    }
  }

  public static long tic() {
    // -1 signals never started or stopped. For example, start at 1000 and tic at 1250 returns 250
    // and moves the start to 1250.
    if (startTime == -1) return -1;
    if (running) {
      long cur = System.currentTimeMillis();
      long dif = cur - startTime;
      startTime = cur;
      return dif;
    } else {
      return -1;
    }
  }

  public static void reset() {
    startTime = -1;
    stopTime = -1;
    running = false;
  }
}
