/*
 * Keeps one append-mode stream open to the log file. write and reopen are synchronized, so a
 * reopen cannot swap the stream in the middle of a write.
 */
package galronor.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A log file of the given name in the temporary directory, opened for appending.
 */
public class LogFile {

  private final File file;
  private OutputStream outputStream;
  private PrintStream printStream;

  public LogFile(String name) throws IOException {
    // When java.io.tmpdir is unset, the file goes in /tmp.
    file = new File(PlatformSpecific.GetTemporaryDirectory(new File("/tmp")), name);
    reopen();
  }

  public File getFile() {
    return file;
  }

  public PrintStream getPrintStream() {
    return printStream;
  }

  public OutputStream getOutputStream() {
    return outputStream;
  }

  public synchronized void reopen() throws IOException {
    // The old stream is closed first, so streams obtained earlier from the getters are closed
    // after a reopen.
    if (outputStream != null) outputStream.close();
    outputStream = new FileOutputStream(file, true);
    // The PrintStream flushes automatically and writes through the same FileOutputStream.
    printStream = new PrintStream(outputStream, true);
  }

  public synchronized void write(String message) throws IOException {
    // The bytes use the platform default charset, and each message ends with the system line
    // separator and is flushed at once.
    outputStream.write((message + System.getProperty("line.separator")).getBytes());
    outputStream.flush();
  }
}
