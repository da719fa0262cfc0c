package galronor.tools;

import java.io.IOException;

/**
 * Writes to the trace log once it is named, to System.out before or when it cannot be made.
 */
public class Tracer {

  private static LogFile log = null;

  public static void setLogName(String name) {
    try {
      // On failure, log keeps its previous value.
      log = new LogFile(name);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public static void trace(String message) {
    if (log == null) {
      System.out.println(message);
      return;
    }
    try {
      // A failed write is printed and the message is lost.
      log.write(message);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }
}
