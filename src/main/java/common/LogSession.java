package common;

import galronor.config.ApplicationConfig;

import java.util.Date;

public class LogSession {

  // Marks the start of a session in the log.
  public static void start() {
    // The date in Date's default form, in the local time zone.
    ApplicationConfig.logMessage("==== Session started " + new Date());
  }
}
