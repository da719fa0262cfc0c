/*
 * The message joins the code and the text as "code: message".
 */
package common;

public class ConfigException extends Exception {

  public ConfigException(String code, String message) {
    super(code + ": " + message);
  }
}
