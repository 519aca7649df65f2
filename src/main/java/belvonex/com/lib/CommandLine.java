/*
 * Parses a program's command line against the controls registered with it: sorts the arguments into
 * simple controls, controls with a value, exclude fileSpecs and include fileSpecs, and carries out
 * the -q (quiet) and -l (log file) controls itself.
 */
package belvonex.com.lib;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each argument is one whole control or value: letters are not bundled, and a control is known
 * only by its full registered name.
 */
public class CommandLine
{ /**
   * Where the parser prints its controls and its errors.
   */
  private static ConsoleStream cOut=ConsoleStream.getSingleton();

  /**
   * The program's name, used for the generated log file name.
   */
  private XString                       iProgramName;
  /**
   * The arguments as text, in the order given.
   */
  private ArrayList<XString>            iArgs    =new ArrayList<XString>();
  /**
   * Each registered control's kind, "none", "required" or "optional", in the order registered.
   */
  private LinkedHashMap<String,String>  iControls=new LinkedHashMap<String,String>();

  /**
   * Makes the parser for the program's arguments, each read as text through UString.toString.
   */
  public <Type> CommandLine(XString programName,Type... args)
  { iProgramName=programName;
    for (int i=0;i<args.length;i++) iArgs.add(new XString(UString.toString(args[i])));
  }
  /**
   * Registers a control for each letter of the spec: a letter followed by ":" takes a required
   * value, by "::" an optional one, else none; a leading ":" is passed over.
   */
  public void addControlsFromString(String spec)
  { int i=spec.startsWith(":")?1:0;
    while (i < spec.length())
    { String name="-" + spec.charAt(i++);
      String kind="none";
      if (spec.startsWith("::",i))     { kind="optional"; i+=2; }
      else if (spec.startsWith(":",i)) { kind="required"; i+=1; }
      addControl(name,kind);
    }
  }
  /**
   * Registers one control with its kind: "none", "required" or "optional".
   */
  public void addControl(String name,String kind)
  { iControls.put(name,kind);
  }
  /**
   * Prints each registered control with its kind.
   */
  public void listControls()
  { for (Map.Entry<String,String> control:iControls.entrySet())
    { cOut.println("Control",control.getKey(),control.getValue());
    }
  }
  /**
   * Walks the arguments in order and fills the four collections; turns quiet on for -q and off
   * without it, and opens the log for -l. Prints a "COMMAND LINE ERROR" line and returns false for
   * an unknown control or a required value that is missing.
   */
  public boolean commandLineArgs(GlobalProperties properties,HashSet<XString> simpleArgs,HashMap<XString,XString> complexArgs,ArrayList<XString> excludeSet,ArrayList<XString> includeSet) throws Exception
  { boolean result=true;
    boolean quiet=false;
    boolean log  =false;
    XString logName=null;
    for (int i=0;i<iArgs.size();i++)
    { XString arg  =iArgs.get(i);
      String  kind =iControls.get(arg.string());
      XString value=null;
      if (kind==null)
      { if (arg.string().startsWith("-"))
        { cOut.println("COMMAND LINE ERROR: UNKNOWN control on command line:  " + arg);
          result=false;
        }
        else includeSet.add(arg);
        continue;
      }
      if (kind.equals("required"))
      { if (i+1 >= iArgs.size())
        { cOut.println("COMMAND LINE ERROR: control REQUIRES an argument but none follows it:  " + arg);
          result=false;
          continue;
        }
        value=iArgs.get(++i);
      }
      if (kind.equals("optional") && i+1 < iArgs.size() && !iArgs.get(i+1).string().startsWith("-")) value=iArgs.get(++i);

      if      (arg.equals("-x"    )) excludeSet.add(value);
      else if (arg.equals("-xfile")) readFileSpecs(value,excludeSet);
      else if (arg.equals("-ifile")) readFileSpecs(value,includeSet);
      else if (value==null)          simpleArgs.add(arg);
      else                           complexArgs.put(arg,value);

      quiet |= arg.equals("-q");
      if (arg.equals("-l")) { log=true; logName=value; }
    }
    ConsoleStream.setQuiet(quiet);
    if (log) ConsoleStream.startLog(logFile(properties,logName));
    return(result);
  }
  /**
   * Adds each non-empty line of the named file to the list of fileSpecs.
   */
  private void readFileSpecs(XString fileName,ArrayList<XString> specs) throws Exception
  { XStringsIterator it=new XStringsIterator(fileName);
    while (it.hasNext())
    { XString line=it.next();
      if (!line.string().isEmpty()) specs.add(line);
    }
    it.cleanup();
  }
  /**
   * The named log file, or without a name one made from the program name and the date and time,
   * in the LOGDIRECTORY directory when that is set, else in the current directory.
   */
  private File logFile(GlobalProperties properties,XString logName)
  { File result;
    if (logName!=null) result=new File(logName.string());
    else
    { String name=iProgramName + "_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")) + ".log";
      result=new File(properties.getProperty("LOGDIRECTORY"),name);
    }
    return(result);
  }
}
