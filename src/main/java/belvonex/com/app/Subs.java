/*
 * Runs a command-line search-and-replace over a set of files: the constructor calls initialize to
 * parse the controls, build the table of old/new string pairs and build the list of target files,
 * then calls processAllFiles to walk that list and hand each file to processThisFile. The instance
 * fields carry state between these steps: initialize fills iStrPairs, iFileNameList and the case,
 * trim, squeeze and regex settings, and the later steps only read them. Every error found while
 * parsing the command line prints the usage text, stops the log and ends the process, so
 * processing only starts once the pair table and file list are both in place. All output goes
 * through the shared static cOut stream.
 */
package belvonex.com.app;

import belvonex.com.lib.CommandLine;
import belvonex.com.lib.ConsoleStream;
import belvonex.com.lib.FileNameList;
import belvonex.com.lib.GlobalProperties;
import belvonex.com.lib.TextFile;
import belvonex.com.lib.UString;
import belvonex.com.lib.UStringPairs;
import belvonex.com.lib.XFile;
import belvonex.com.lib.XString;
import belvonex.com.lib.XStringsIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The whole program runs inside the constructor, so creating an instance parses the given
 * arguments and rewrites the matching files right away; main does nothing else.
 */
public class Subs
{ private static final XString CLASS_NAME=new XString(Subs.class.getName());

  /**
   * Printed by usage() under the "Program Description" title whenever the command line is rejected
   * or -h is given.
   */
  private static final XString DESCRIPTION=new XString("This program performs a global string search and replace in all the                                                  \n" +
                                                       "target files specified on the command line. You can specify the string                                               \n" +
                                                       "to find and the string to replace it with on the command line. If you                                                \n" +
                                                       "have multiple different strings to find and replace, you can make a                                                  \n" +
                                                       "substitutions file containing all the find/replace string pairs and pass                                             \n" +
                                                       "the name of the file to Subs on the command line. Subs takes each                                                    \n" +
                                                       "find/replace string pair in turn from the command line and/or                                                        \n" +
                                                       "substitutions file and performs a global search and replace within the                                               \n" +
                                                       "target file.                                                                                                         \n");

  /**
   * Printed by usage() right after DESCRIPTION; the controls it describes must match those
   * registered with CommandLine in initialize, or the help text and the parser will disagree.
   */
  private static final XString USAGE=new XString("java belvonex.com.app.Subs [-h -q -r -t -s] [-l [logFile]] {-x fileSpec} [-i] [-o oldString -n newString] {-ifile fileName} {-xfile fileName} fileSpecs+\n" +
                                                 "   Arguments can be placed in any order on the command line.                                                         \n" +
                                                 "                                                                                                                     \n" +
                                                 "-h means HELP.                                                                                                       \n" +
                                                 "   It causes this usage message to be displayed, and terminates the                                                  \n" +
                                                 "   program.                                                                                                          \n" +
                                                 "                                                                                                                     \n" +
                                                 "-q means QUIET.                                                                                                      \n" +
                                                 "   It stops the program from sending log messages to stdout. The program                                             \n" +
                                                 "   sends log messages to stdout by default; this option is the only way                                              \n" +
                                                 "   to stop it from doing that.                                                                                       \n" +
                                                 "                                                                                                                     \n" +
                                                 "-r means RECURSE.                                                                                                    \n" +
                                                 "   It causes the program to recurse down through the trees of                                                        \n" +
                                                 "   subdirectories that are rooted at the directories specified in the                                                \n" +
                                                 "   file specifiers that are on the command line.                                                                     \n" +
                                                 "                                                                                                                     \n" +
                                                 "-l means LOGFILE.                                                                                                    \n" +
                                                 "   It takes an optional file name parameter, and causes the program to                                               \n" +
                                                 "   send log messages to the named file. If the file name is not present,                                             \n" +
                                                 "   the program generates a default file name. If the environment                                                     \n" +
                                                 "   variable LOGDIRECTORY is defined, the program places the file in that                                             \n" +
                                                 "   directory. If not, the program places the file in the current                                                     \n" +
                                                 "   directory. The program continues to send log messages to stdout too,                                              \n" +
                                                 "   unless the -q option is used.                                                                                     \n" +
                                                 "                                                                                                                     \n" +
                                                 "-x means EXCLUDE.                                                                                                    \n" +
                                                 "   It requires a fileSpec, and causes the program to not process any                                                 \n" +
                                                 "   files that match the fileSpec. This control may be put on the command                                             \n" +
                                                 "   line as many times as needed to specify all the files that should be                                              \n" +
                                                 "   excluded from processing.                                                                                         \n" +
                                                 "                                                                                                                     \n" +
                                                 "   Enclosing the fileSpec in quotes is REQUIRED for any fileSpec that                                                \n" +
                                                 "   contains embedded spaces or wildcard characters.                                                                  \n" +
                                                 "                                                                                                                     \n" +
                                                 "-xfile means EXCLUDE FILE.                                                                                           \n" +
                                                 "   It takes a required file name parameter, and causes the program to                                                \n" +
                                                 "   read each non-empty line in the named file and treat it as the                                                    \n" +
                                                 "   filespec argument to a -x control. This control may be put on the                                                 \n" +
                                                 "   command line as many times as needed to specify all the files that                                                \n" +
                                                 "   contain filespecs for files that should be excluded from processing.                                              \n" +
                                                 "                                                                                                                     \n" +
                                                 "-i means IGNORE CASE.                                                                                                \n" +
                                                 "   It causes the program to ignore the case of the strings being                                                     \n" +
                                                 "   matched.                                                                                                          \n" +
                                                 "                                                                                                                     \n" +
                                                 "-o means OLD STRING.                                                                                                 \n" +
                                                 "   It requires a string argument, and causes the program to replace all                                              \n" +
                                                 "   instances of the argument in the file with the argument of the -n                                                 \n" +
                                                 "   control.                                                                                                          \n" +
                                                 "                                                                                                                     \n" +
                                                 "   If the -o and -n controls are on the command line and the -f is on                                                \n" +
                                                 "   the command line too, the -o to -n substitution is performed first.                                               \n" +
                                                 "                                                                                                                     \n" +
                                                 "   Metacharacters (escape sequences) may be included in this string. See                                             \n" +
                                                 "   the -f description for more information on using metacharacters.                                                  \n" +
                                                 "                                                                                                                     \n" +
                                                 "-n means NEW STRING.                                                                                                 \n" +
                                                 "   It requires a string argument, and causes the program to replace all                                              \n" +
                                                 "   instances of the argument of the -o control in the file with the                                                  \n" +
                                                 "   argument.                                                                                                         \n" +
                                                 "                                                                                                                     \n" +
                                                 "   If the -o and -n controls are on the command line and the -f is on                                                \n" +
                                                 "   the command line too, the -o to -n substitution is performed first.                                               \n" +
                                                 "                                                                                                                     \n" +
                                                 "   Metacharacters (escape sequences) may be included in this string. See                                             \n" +
                                                 "   the -f description for more information on using metacharacters.                                                  \n" +
                                                 "                                                                                                                     \n" +
                                                 "-regex means REGULAR EXPRESSION.                                                                                     \n" +
                                                 "   It causes the program to treat the serach strings and their                                                       \n" +
                                                 "   replacement strings as regular expressions.                                                                       \n" +
                                                 "                                                                                                                     \n" +
                                                 "-t means TRIM.                                                                                                       \n" +
                                                 "   It causes the program to trim the leading and trailing                                                            \n" +
                                                 "   whitespace from each new and old string before substituting any new                                               \n" +
                                                 "   string for its corresponding old string. Another way of looking at it                                             \n" +
                                                 "   when the string pairs are being read from a file (see -f below) is                                                \n" +
                                                 "   that it trims all the whitespace from the beginning and ending of each                                            \n" +
                                                 "   line it reads from the file and all whitespace surrounding the                                                    \n" +
                                                 "   delimiter character.                                                                                              \n" +
                                                 "                                                                                                                     \n" +
                                                 "-s means SQUEEZE.                                                                                                    \n" +
                                                 "   It causes the program to squeeze ALL the blank                                                                    \n" +
                                                 "   characters out of each new and old string before substituting any new                                             \n" +
                                                 "   string for its corresponding old string. Why would this ever be                                                   \n" +
                                                 "   needed? Because it is often convenient to make a file (see -f below)                                              \n" +
                                                 "   more readable by adding blanks to the strings. One might want to be                                               \n" +
                                                 "   able to do this without the  extra blanks ending up as part of the                                                \n" +
                                                 "   substitutions.                                                                                                    \n" +
                                                 "                                                                                                                     \n" +
                                                 "-f means FILE.                                                                                                       \n" +
                                                 "   It requires a string argument, and causes the program to read the                                                 \n" +
                                                 "   file named by the string argument to find the old/new string pairs.                                               \n" +
                                                 "   If the -f option is on the command line, the -o and -n options become                                             \n" +
                                                 "   optional instead of required parameters.                                                                          \n" +
                                                 "                                                                                                                     \n" +
                                                 "   If the -o and -n controls are on the command line and the -f is on                                                \n" +
                                                 "   the command line too, the -o to -n substitution is performed first.                                               \n" +
                                                 "                                                                                                                     \n" +
                                                 "   Each line of the file must contain 1 pair of strings, separated from                                              \n" +
                                                 "   each other by a comma.                                                                                            \n" +
                                                 "                                                                                                                     \n" +
                                                 "   The file may contain blank lines (lines that are empty or that                                                    \n" +
                                                 "   contain only SPACE characters). These blank lines are ignored.                                                    \n" +
                                                 "                                                                                                                     \n" +
                                                 "      Note: A line containing any other whitespace character such as a                                               \n" +
                                                 "            tab, backspace, formfeed, etc., IS NOT A BLANK LINE. A blank                                             \n" +
                                                 "            line must be entirely empty or contain ONLY SPACES.                                                      \n" +
                                                 "                                                                                                                     \n" +
                                                 "   The comma, known as the default string separator, may be changed to                                               \n" +
                                                 "   any other single character EXCEPT A SPACE.                                                                        \n" +
                                                 "                                                                                                                     \n" +
                                                 "      The string separator can ONLY be changed by placing a single                                                   \n" +
                                                 "      non-space character on the FIRST non-blank line of the file. If                                                \n" +
                                                 "      the first non-blank line of the file is found to contain just one                                              \n" +
                                                 "      non-space character, that character is used as the string                                                      \n" +
                                                 "      separator instead of the default, which is a comma.                                                            \n" +
                                                 "                                                                                                                     \n" +
                                                 "   The file may contain comments. Comments are demarcated by a comment                                               \n" +
                                                 "   delimiter character. There is no default comment delimiter and                                                    \n" +
                                                 "   consequently, by default, comments are not allowed in the file.                                                   \n" +
                                                 "                                                                                                                     \n" +
                                                 "      The comment delimiter can ONLY be set by placing a single                                                      \n" +
                                                 "      non-space character on the FIRST non-blank line of the file AFTER                                              \n" +
                                                 "      a string separator line. If the first non-blank line after a                                                   \n" +
                                                 "      string separator line of the file is found to contain just one                                                 \n" +
                                                 "      non-space character, that character is used as the comment                                                     \n" +
                                                 "      delimiter.                                                                                                     \n" +
                                                 "                                                                                                                     \n" +
                                                 "         Notice: A comment delimiter may only be defined if a string                                                 \n" +
                                                 "                 separator has already been defined in the file.                                                     \n" +
                                                 "                                                                                                                     \n" +
                                                 "         When a comment delimiter is included in the file, comments may                                              \n" +
                                                 "         be placed anywhere else in the file. The span of a comment is                                               \n" +
                                                 "         from each comment delimiter [inclusive] to the end of the line                                              \n" +
                                                 "         on which the comment delimiter is found. Comments are ignored.                                              \n" +
                                                 "                                                                                                                     \n" +
                                                 "         Warning: If spaces are placed between the end of the second                                                 \n" +
                                                 "                  string on a line and the Start of a comment, those                                                 \n" +
                                                 "                  spaces will be considered part of the second string                                                \n" +
                                                 "                  [unless trim and/or squeeze are set to true].                                                      \n" +
                                                 "                                                                                                                     \n" +
                                                 "   Metacharacters (escape sequences) may be included in the strings in                                               \n" +
                                                 "   the file. These are translated into the actual character when the                                                 \n" +
                                                 "   string is read. These metacharacters are translated as follows:                                                   \n" +
                                                 "                                                                                                                     \n" +
                                                 "      Note: In this table, {esc} represents the single backslash                                                     \n" +
                                                 "            character.                                                                                               \n" +
                                                 "                                                                                                                     \n" +
                                                 "      => +---------------+----------------------+                                                                    \n" +
                                                 "      => | Metacharacter | Is Translated Into a |                                                                    \n" +
                                                 "      => +---------------+----------------------+                                                                    \n" +
                                                 "      => |      {esc}n   |      newline         |                                                                    \n" +
                                                 "      => |      {esc}t   |      tab             |                                                                    \n" +
                                                 "      => |      {esc}b   |      backspace       |                                                                    \n" +
                                                 "      => |      {esc}f   |      formfeed        |                                                                    \n" +
                                                 "      => |      {esc}r   |      carriage return |                                                                    \n" +
                                                 "      => +---------------+----------------------+                                                                    \n" +
                                                 "                                                                                                                     \n" +
                                                 "   By setting the trim and/or squeeze command line parameters, space                                                 \n" +
                                                 "   characters may be included in the file for formatting purposes to                                                 \n" +
                                                 "   improve readability and yet not be considered part of either of the                                               \n" +
                                                 "   strings on any line.                                                                                              \n" +
                                                 "      => the trim setting will strip away all leading and trailing                                                   \n" +
                                                 "         spaces from each string in the File.                                                                        \n" +
                                                 "      => the squeeze setting will strip away all leading and trailing                                                \n" +
                                                 "         and interspersed spaces from each string in the file.                                                       \n" +
                                                 "                                                                                                                     \n" +
                                                 "   Example File                                                                                                      \n" +
                                                 "      This is a file that redefines the string separator (comma) to be a                                             \n" +
                                                 "      colon instead and defines the hash as a comment delimiter. So,                                                 \n" +
                                                 "      comments are allowed.                                                                                          \n" +
                                                 "                                                                                                                     \n" +
                                                 "         :                                                                                                           \n" +
                                                 "                                                                                                                     \n" +
                                                 "         #                                                                                                           \n" +
                                                 "                                                                                                                     \n" +
                                                 "         replace:me,with me#comment                                                                                  \n" +
                                                 "                                                                                                                     \n" +
                                                 "         old:new   # comment                                                                                         \n" +
                                                 "                                                                                                                     \n" +
                                                 "         # old:new                                                                                                   \n" +
                                                 "                                                                                                                     \n" +
                                                 "      This file will result in the following string pairs being read                                                 \n" +
                                                 "      from the file:                                                                                                 \n" +
                                                 "                                                                                                                     \n" +
                                                 "         => +------+-----------------+-----------------+                                                             \n" +
                                                 "         => | Pair |  First String   |  Second String  |                                                             \n" +
                                                 "         => +------+-----------------+-----------------+                                                             \n" +
                                                 "         => |  1   | [replace]       | [me,with me]    |                                                             \n" +
                                                 "         => |  2   | [old]           | [new   ]        |                                                             \n" +
                                                 "         => +------+-----------------+-----------------+                                                             \n" +
                                                 "                                                                                                                     \n" +
                                                 "-nometa [!! NOT YET IMPLEMENTED !!] means NO META CHARACTERS.                                                        \n" +
                                                 "   It causes the program to not interpret a backslash as a metacharacter                                             \n" +
                                                 "   {esc}. For example, if your search or replace string looked like this:                                            \n" +
                                                 "      {backslash}ABDITORY{backslash}bin                                                                              \n" +
                                                 "   the {backslash}b would be interpreted as the backspace metacharacter under                                        \n" +
                                                 "   the default processing rules. You would have to use -nometa to have it                                            \n" +
                                                 "   interpreted as an actual {backslash}b.                                                                            \n" +
                                                 "                                                                                                                     \n" +
                                                 "-ifile means INCLUDE FILE.                                                                                           \n" +
                                                 "   It takes a required file name parameter, and causes the program to                                                \n" +
                                                 "   read each non-empty line in the named file and treat it as a fileSpec                                             \n" +
                                                 "   that identifies files to include in processing. This control may be                                               \n" +
                                                 "   put on the command line as many times as needed to specify all the                                                \n" +
                                                 "   files that contain filespecs for files that should be included in the                                             \n" +
                                                 "   processing.                                                                                                       \n" +
                                                 "                                                                                                                     \n" +
                                                 "fileSpecs identifies the files to process.                                                                           \n" +
                                                 "   It is a required parameter and is one or more file specifiers that                                                \n" +
                                                 "   identify the files that the program will process.                                                                 \n" +
                                                 "                                                                                                                     \n" +
                                                 "   As many fileSpecs may be put on the command line as needed to specify                                             \n" +
                                                 "   all the files that should be included in processing.                                                              \n" +
                                                 "                                                                                                                     \n" +
                                                 "   Enclosing the fileSpec in quotes is required for any file specifier                                               \n" +
                                                 "   that contains embedded spaces.                                                                                    \n" +
                                                 "                                                                                                                     \n" +
                                                 "   Enclosing the fileSpec in quotes prevents the command line                                                        \n" +
                                                 "   interpreter from trying to replace wildcard characters itself instead                                             \n" +
                                                 "   of letting Subs do it.                                                                                            \n" +
                                                 "                                                                                                                     \n" +
                                                 "   The quotes surrounding the fileSpec are not needed if it contains no                                              \n" +
                                                 "   wildcard characters or spaces.                                                                                    \n");

  //*************************************************************************
  //************************  P R I V A T E   D A T A  **********************
  //*************************************************************************
  private static ConsoleStream cOut=ConsoleStream.getSingleton();

  /**
   * Built once at the end of initialize from the include and exclude fileSpecs; processAllFiles
   * reads its size for the progress format and iterates over it, so it must not be null when
   * processAllFiles runs.
   */
  private FileNameList          iFileNameList   =null;
  /**
   * Created in initialize and passed to CommandLine.commandLineArgs while the controls are parsed.
   */
  private GlobalProperties      iGlobalProperties=null;

  /**
   * Prepared form of the -n argument, set by UStringPairs.preparedString using the trim, squeeze
   * and regex settings in force when the -n control is read.
   */
  private XString               iNew           =null;
  /**
   * Prepared form of the -o argument; together with iNew it becomes row 0 of iStrPairs when both
   * controls are given.
   */
  private XString               iOld           =null;
  /**
   * Starts true and is cleared by -i; it picks contains or containsIgnoreCase for the pre-check
   * and is passed on to TextFile.replace.
   */
  private boolean               iCaseSensitive =true;
  /**
   * Set by -t before any strings are prepared, so it affects -o, -n and the -f file alike.
   */
  private boolean               iTrim          =false;
  /**
   * Set by -s; it governs string preparation, while a separate local copy of the same control goes
   * to FileNameList.
   */
  private boolean               iSqueeze       =false;
  /**
   * Set by -regex; when true every file goes to replaceRegex and the literal pre-check is skipped.
   */
  private boolean               iRegex         =false;
  /**
   * Set when a -nometa control appears among the simple controls.
   */
  private boolean               iNoMeta        =false;
  /**
   * Table of substitutions, one row per pair, with the old string in column 0 and the new string
   * in column 1; rows are applied in table order, so the -o/-n pair, when present, comes first.
   */
  private XString[][]           iStrPairs      =null;


  /**
   * Converts each listed name to a canonical path, numbers it in the progress output and processes
   * it; the overall result is the AND of every file's result.
   */
  private boolean processAllFiles() throws Exception
  { boolean result=true;

    // The size is read again for the zero-padding choice and the final summary, so the list must
    // not change during the run.
    cOut.println("Plan","Will process " + iFileNameList.size() + " files.");
    // Picks a zero-pad width that matches the digit count of the file total, so progress numbers
    // line up: with 1500 files the size is above 999, the format is "%04d" and the first line
    // reads "[0001] Processing: ...", while with 7 files plain "%d" gives "[1]".
    String format;
    if      (iFileNameList.size() > 99999) { format="%06d"; }
    else if (iFileNameList.size() > 9999 ) { format="%05d"; }
    else if (iFileNameList.size() > 999  ) { format="%04d"; }
    else if (iFileNameList.size() > 99   ) { format="%03d"; }
    else if (iFileNameList.size() > 9    ) { format="%02d"; }
    else                                   { format="%d";   }
    // Counts files actually visited; the closing summary prints it beside the expected size.
    int  count=0;
    for (XString spec:iFileNameList)
    { XFile file=new XFile(spec);
      XString path=new XString(file.getCanonicalPath());

      ++count;
      // The chosen pad format is spliced into the printf pattern, so one printf prints both the
      // padded counter and the path.
      cOut.printf("["+format+"] Processing: %s\n",count,path);

      // The compound &= always evaluates processThisFile, so a false result from one file does not
      // stop the later files from being processed.
      result &= processThisFile(path);
    }
    // Printed after the loop, so the count shows how many iterations completed against the size
    // taken at the start.
    cOut.println("Result","Processed "+count+" of an expected "+iFileNameList.size()+" files.");

    return(result);
  }
  /**
   * Reads the whole file into one string to decide whether any old string occurs in it, then asks
   * TextFile to perform the substitution; the actual rewriting is done by TextFile, not on the
   * string built here.
   */
  private boolean processThisFile(XString fileName) throws Exception
  { boolean result=true;

    // The TextFile wraps the same path that is read below, so the membership test and the rewrite
    // act on one file.
    TextFile tFile=new TextFile(fileName);

    // FileNameList is built with directories included, so directory entries can reach this method;
    // they are skipped here and count as success.
    if (tFile.isDirectory()) return(result);

    // Reads the file line by line; each line is rejoined with a newline, so lines "a" and "b"
    // become "a\nb\n", which lets an old string that spans a line break (entered with the newline
    // metacharacter) still be found.
    XStringsIterator it=new XStringsIterator(fileName);
    // The initial capacity of 1048576 chars only presizes the buffer; larger files make it grow as
    // usual.
    StringBuilder sb=new StringBuilder(1048576);
    while (it.hasNext())
    { sb.append(it.next().toString().concat("\n"));
    }
    // Only the joined text is kept; the builder is dropped right after so its buffer can be
    // reclaimed before the rewrite.
    XString s=new XString(sb.toString());
    sb=null;
    // Releases the iterator's hold on the file before TextFile rewrites that same file.
    it.cleanup();

    it=null;

    // Set when at least one old string occurs anywhere in the text; a file with no match is never
    // passed to replace and so is left as it is.
    boolean found=false;
    // In regex mode the whole pair table goes to TextFile.replaceRegex for every file, with no
    // pre-check.
    if (iRegex) tFile.replaceRegex(iStrPairs);

    else
    { if (iCaseSensitive)
      { for (int i=0;i<iStrPairs.length;i++)
        { if (s.contains(iStrPairs[i][0]))
          { found=true;
            // One match is enough to justify the rewrite, so the scan stops at the first pair
            // found; replace then applies every pair, not only the one that matched.
            break;
          }
        }
      }
      else
      { for (int i=0;i<iStrPairs.length;i++)
        { if (s.containsIgnoreCase(iStrPairs[i][0]))
          { found=true;
            // Same early stop as the case-sensitive loop, but using containsIgnoreCase so "ABC" in
            // the text matches an old string "abc" when -i is given.
            break;
          }
        }
      }

      // The case flag is passed on so that the rewrite matches the same way the pre-check just
      // did.
      if (found) tFile.replace(iStrPairs,iCaseSensitive);
    }
    return(result);
  }
  /**
   * Echoes the raw arguments before parsing, each turned into text by UString.toString and
   * followed by three spaces, so arguments "-o" and "a b" print as "-o   a b   "; this lets a
   * rejected command line be compared with what the program actually received.
   */
  private <Type> void showArgs(Type... args) throws Exception
  { XString commandLineArgs=new XString("");
    for (int i=0;i<args.length;i++)
    { commandLineArgs=commandLineArgs.concat(UString.toString(args[i]) + "   ");
    }
    cOut.println("Command Line Arguments",commandLineArgs);
  }
  /**
   * Parses and checks the command line, sets the instance fields, merges the -o/-n pair with any
   * -f pairs and builds the file list; processing depends on all of this having run first. Every
   * rejected command line ends the process through System.exit(-1), so when the method returns,
   * the result is always true.
   */
  private <Type> boolean initialize(Type... args) throws Exception
  { boolean result=true;

    // Blank lines and a banner separate this run's output from whatever came before it on the
    // console.
    System.out.println(); System.out.println(); System.out.println(); System.out.println();
    cOut.banner(CLASS_NAME);
    System.out.println();

    showArgs(args);

    // Must exist before commandLineArgs is called, since the parser is handed it.
    iGlobalProperties=new GlobalProperties();

    // The parser is tied to the class name, which is the same name used in the banner and the
    // error titles.
    CommandLine clArgs=new CommandLine(CLASS_NAME,args);

    // The short controls are declared in one compact string that CommandLine interprets, split
    // over several literals only for layout; the multi-letter controls that follow are registered
    // one by one.
    clArgs.addControlsFromString(
      ":hqrtsl::"+
      "x:"       +
      "io:"      +
      "n:"       +
      "f:"
                                );
// The next two lines of code #DEFine previously undefined control names for CommandLine
// calls to them.
      clArgs.addControl("-xfile"           ,"required");
      clArgs.addControl("-ifile"           ,"required");

      // Registered with "none", so -regex takes no argument and ends up among the simple controls
      // checked in the loop below.
      clArgs.addControl("-regex"           ,"none");

      // Prints the registered controls so the log shows exactly which controls this run accepts.
      clArgs.listControls();
    cOut.println();

    // The parser fills these four collections: controls without arguments, controls with their
    // argument, the exclude fileSpecs from -x and -xfile, and the include fileSpecs from -ifile
    // and the bare fileSpecs.
    HashSet<XString>  simpleArgs  =new HashSet<XString>();
    HashMap<XString,XString>  complexArgs =new HashMap<XString,XString>();
    ArrayList<XString>            excludeSet=new ArrayList<XString>();
    ArrayList<XString>            includeSet=new ArrayList<XString>();
    boolean cLArgs=clArgs.commandLineArgs(iGlobalProperties,simpleArgs,complexArgs,excludeSet,includeSet);
    // A command line with no fileSpecs may still parse without error, so that case is reported
    // here by name before the shared error exit below.
    if (includeSet.isEmpty()) cOut.println("COMMAND LINE ERROR: MANDATORY control NOT on command line:  fileSpecs");

    // Either a parse failure or an empty include list ends the run with status -1 after printing
    // the usage text and stopping the log.
    if (!cLArgs || includeSet.isEmpty())
    { usage();
      cOut.titledSeverityPrintf(2,CLASS_NAME,"Command line error.");
      cOut.stopLog();
      System.exit(-1);
    }

    // Settings handed to FileNameList; only recurseTrees and squeeze come from the command line,
    // the others stay fixed as set here.
    boolean recurseTrees=false;
    boolean includeFiles=true;
    boolean squeeze=false;
    boolean includeDirectories=true;
    boolean followLinks=false;

    // Track which string sources were given, so the checks after the loops can tell a lone -o or
    // -n apart from a missing substitution.
    boolean oldFlag =false;
    boolean newFlag =false;
    boolean fileFlag=false;

    // The simple controls must be handled before the complex ones, because -t, -s and -regex set
    // iTrim, iSqueeze and iRegex, which the complex loop reads when it prepares the -o, -n and -f
    // strings.
    for (XString key:simpleArgs)
    { cOut.println(key.string() + " control is present.");

      // Help ends the run at once; since a HashSet has no set order, other controls may or may not
      // have been echoed before the usage text appears.
      if (key.equals("-h"))
      { usage(); cOut.stopLog(); System.exit(-1);
      }
      // The |= form keeps a flag true once set, whatever order the keys come out of the set.
      recurseTrees            |= key.equals("-r");
      squeeze                 |= key.equals("-s");
             // Each test is independent, so several controls can apply from one pass over the set.
             if (key.equals("-i"      )) iCaseSensitive=false;
             if (key.equals("-t"      )) iTrim =true;
             if (key.equals("-s"      )) iSqueeze=true;
             if (key.equals("-regex"  )) iRegex=true;
             if (key.equals("-nometa" )) iNoMeta=true;
    }
    if (simpleArgs.size() > 0) cOut.println();

    // Each argument is echoed before it is used; when the -f file cannot be read, the log then
    // shows which file name was given.
    for (XString key:complexArgs.keySet())
    { XString value=complexArgs.get(key);
      cOut.println(key + " control is present with the argument: " + value );

      if (key.equals("-n"))
      { newFlag=true;
        // Preparation applies the trim, squeeze and regex settings already read, so "-t -n '  x
        // '" stores "x".
        iNew=UStringPairs.preparedString(value,iTrim,iSqueeze,iRegex);
      }
      if (key.equals("-o"))
      { oldFlag=true;
        iOld=UStringPairs.preparedString(value,iTrim,iSqueeze,iRegex);
      }
      if (key.equals("-f"))
      { fileFlag=true;
        // Replaces any earlier table; the -o/-n pair is merged in front of these rows only after
        // both loops finish.
        iStrPairs=UStringPairs.readStrings(value,iTrim,iSqueeze,iRegex);
      }

    }
    if (complexArgs.size() > 0)          cOut.println();

    // A run needs a complete -o/-n pair or a -f file; "-o a" alone fails here, while "-o a -f
    // pairs.txt" gets past this check and is caught by the next one.
    if ((!newFlag || !oldFlag) && !fileFlag)
    { cOut.println("COMMAND LINE ERROR: NO substitutions identified on command line");
      usage();
      cOut.titledSeverityPrintf(2,CLASS_NAME,"Command line error.");
      cOut.stopLog();
      System.exit(-1);
    }

    // Catches a half pair even when a -f file is present: with -o but no -n the message reads "Old
    // string is specified on command line but New string is not".
    if (oldFlag != newFlag)
    { String thisFlag     =oldFlag?"Old":"New";
      String missingFlag  =oldFlag?"New":"Old";
      cOut.println("COMMAND LINE ERROR: " + thisFlag + " string is specified on command line but " + missingFlag + " string is not");
      usage();
      cOut.titledSeverityPrintf(2,CLASS_NAME,"Command line error.");
      cOut.stopLog();
      System.exit(-1);
    }

    // the -o/-n pair goes in front of any pairs read from the -f file
    if      (iStrPairs==null)
    { iStrPairs=new XString[1][2];
      iStrPairs[0][0]=iOld;
      iStrPairs[0][1]=iNew;
    }
    else if (oldFlag && newFlag)
    { XString[][] s=new XString[iStrPairs.length+1][2];
      int pNdx=0;
      int sNdx=0;
      s[pNdx][0]=iOld;
      s[pNdx][1]=iNew;
      pNdx++;
      while (sNdx < iStrPairs.length)
      { s[pNdx][0]=iStrPairs[sNdx][0];
        s[pNdx][1]=iStrPairs[sNdx][1];
        sNdx++; pNdx++;
      }
      // From here on iStrPairs is the only source of substitutions; iOld and iNew are not read
      // again.
      iStrPairs=s;
    }

    // Echoes the effective include and exclude specs so the log records which files were meant to
    // be selected.
    for (XString spec:includeSet)
    { cOut.println("Files matching this fileSpec will be INcluded: " + spec);
    }
    if (includeSet.size() > 0) cOut.println();

    for (XString spec:excludeSet)
    { cOut.println("Files matching this fileSpec will be EXcluded: " + spec);
    }
    if (excludeSet.size() > 0) cOut.println();

    // The list is built once here, with recursion set by -r, the squeeze flag set by -s, and
    // directories included, which is why processThisFile checks for directories.
    iFileNameList=new FileNameList(includeSet,
                                  excludeSet,
                                  recurseTrees,
                                  includeFiles,
                                  squeeze,
                                  includeDirectories,
                                  followLinks
                                  );

  return(result);
  }
  /**
   * Shared by -h and every command-line error path; it only prints, and the caller decides whether
   * to stop the log and exit.
   */
  private void usage()
  { cOut.println("Program Description",DESCRIPTION);
    cOut.println("Usage",USAGE);
  }
  /**
   * cOut is static, so this swaps the output stream for every instance, and returns this so calls
   * can be chained.
   */
  public Subs setOut(ConsoleStream out) { cOut=out; return this; }

  //==================  CONSTRUCTOR  =================
  public <Type> Subs(Type... args) throws Exception
  { boolean success=initialize(args);
    // Files are processed only when initialize returns true; the &= keeps the result false once
    // any step has failed.
    if (success)             success &= processAllFiles();
    cOut.println(CLASS_NAME.string() + (success?" completed successfully.":" completed with problems."));
    cOut.println();
    cOut.stopLog();
  }
  /**
   * Prints a fixed greeting through cOut and returns this for chaining; it touches no program
   * state.
   */
  public Subs test() throws Exception
  { cOut.titledPrintf("\"HELLO WORLD!\"","%s  %s  %s","I'm an object of the",CLASS_NAME,"class, and I approved this message.");
    return(this);
  }
  /*************************************************************************************************************
   *************************************************************************************************************
   *************************************************************************************************************
   ******************************************  M A I N  ********************************************************
   *************************************************************************************************************
   *************************************************************************************************************
   *************************************************************************************************************/
  public static void main(String...args) throws Exception
  { System.setProperty("line.separator","\n");
    // Creating the instance runs the whole program, so no reference to it is kept.
    new Subs(args);
  }
}
