package galronor.config;

import galronor.tools.Tracer;

public abstract class PropertiesConfig extends ApplicationConfig {

  protected PropertiesConfig(String[] args, String configFileName,
                             String appName) throws Exception {
    super(args, configFileName, appName);
    // Runs after super: traces made while the configuration loads go to System.out.
    // getTraceLogName runs before the subclass's fields are set.
    Tracer.setLogName(getTraceLogName());
  }

  // The name of the trace log file, in the temporary directory.
  protected abstract String getTraceLogName();
}
