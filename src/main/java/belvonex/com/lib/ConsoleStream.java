/*
 * The program's console output: every line goes to a PrintStream (System.out by default) unless the
 * output is quiet (-q), and also to the log file while one is open (-l). Quiet and the log belong to
 * the program, not to one stream, so they hold for every ConsoleStream alike.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Prints plain, titled and formatted lines; CommandLine sets quiet and starts the log while it
 * parses, and the program stops the log when it ends.
 */
public class ConsoleStream
{ /**
   * Words shown on a titledSeverityPrintf line, indexed by severity.
   */
  private static final String[] SEVERITIES={"INFO","WARNING","ERROR"};

  /**
   * The stream over System.out, made by the first getSingleton call.
   */
  private static ConsoleStream cSingleton=null;
  /**
   * While true, nothing goes to any ConsoleStream's PrintStream.
   */
  private static boolean       cQuiet    =false;
  /**
   * The open log file, or null while none is open.
   */
  private static PrintStream   cLog      =null;

  /**
   * Where this stream prints when it is not quiet.
   */
  private PrintStream          iOut;

  /**
   * Makes a stream that prints to the given PrintStream.
   */
  public ConsoleStream(PrintStream out)
  { iOut=out;
  }
  /**
   * The one stream over System.out that the program uses by default.
   */
  public static synchronized ConsoleStream getSingleton()
  { if (cSingleton==null) cSingleton=new ConsoleStream(System.out);
    return(cSingleton);
  }
  /**
   * Turns quiet on or off for every stream.
   */
  public static void setQuiet(boolean quiet)
  { cQuiet=quiet;
  }
  /**
   * Closes any log that is open, then opens the given file, emptied, as the log.
   */
  public static void startLog(File logFile) throws IOException
  { if (cLog!=null) cLog.close();
    cLog=new PrintStream(logFile,StandardCharsets.UTF_8);
  }
  /**
   * Flushes and closes the log; does nothing when none is open.
   */
  public void stopLog()
  { if (cLog!=null) { cLog.close(); cLog=null; }
  }
  /**
   * Prints an empty line.
   */
  public void println()
  { write("\n");
  }
  /**
   * Prints the text as one line.
   */
  public void println(String text)
  { write(text + "\n");
  }
  /**
   * Prints the title and a colon, followed by the texts one after another, so "Plan" and "Will
   * process 3 files." print as "Plan: Will process 3 files.".
   */
  public void println(String title,Object... text)
  { StringBuilder line=new StringBuilder(title).append(":");
    for (Object piece:text) line.append(" ").append(piece);
    write(line.append("\n").toString());
  }
  /**
   * Prints the arguments through the format, as String.format does; the format gives any line end.
   */
  public void printf(String format,Object... args)
  { write(String.format(format,args));
  }
  /**
   * Prints one line: the title and a colon, then the formatted arguments.
   */
  public void titledPrintf(String title,String format,Object... args)
  { println(title,String.format(format,args));
  }
  /**
   * Prints one line like titledPrintf, with the severity's word (2 is ERROR) after the title.
   */
  public void titledSeverityPrintf(int severity,XString title,String format,Object... args)
  { println(title.string(),SEVERITIES[severity] + ":",String.format(format,args));
  }
  /**
   * Prints the name in a line framed by lines of stars.
   */
  public void banner(XString name)
  { String stars="*".repeat(name.string().length()+8);
    write(stars + "\n*** " + name + " ***\n" + stars + "\n");
  }
  /**
   * Hands the text to the PrintStream unless quiet, and to the log while one is open.
   */
  private void write(String text)
  { if (!cQuiet) { iOut.print(text); iOut.flush(); }
    if (cLog!=null) cLog.print(text);
  }
}
