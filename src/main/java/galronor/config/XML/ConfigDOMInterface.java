/*
 * Wraps a Properties table that is read from and written to a file in the Properties XML format.
 * Load builds a new instance from a file, and save writes the current table back. Both close their
 * stream even when parsing or writing fails.
 */
package galronor.config.XML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The configuration properties, kept in a file as an XML document.
 */
public class ConfigDOMInterface {

  private final Properties properties = new Properties();

  /**
   * Any IOException reaches the caller, including a malformed document, which loadFromXML reports
   * as InvalidPropertiesFormatException.
   */
  public static ConfigDOMInterface Load(File file) throws IOException {
    ConfigDOMInterface config = new ConfigDOMInterface();
    InputStream in = new FileInputStream(file);
    try {
      config.properties.loadFromXML(in);
    }
    finally {
      in.close();
    }
    return config;
  }

  public void save(File file) throws IOException {
    OutputStream out = new FileOutputStream(file);
    try {
      properties.storeToXML(out, "Configuration");
    }
    finally {
      out.close();
    }
  }

  public String getProperty(String name) {
    return properties.getProperty(name);
  }

  /**
   * Entries only come from loadFromXML or setProperty, so the result is a String or null.
   */
  public Object getPropertyObject(String name) {
    return properties.get(name);
  }

  // Kept as text, as the file keeps it.
  public void setProperty(String name, Object value) {
    // A null value throws NullPointerException here; remove is what drops a name.
    properties.setProperty(name, value.toString());
  }

  public void remove(String name) {
    properties.remove(name);
  }
}
