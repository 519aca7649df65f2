/*
 * The old/new string pairs of a run: prepares a string given on the command line (trim, squeeze,
 * metacharacters) and reads a substitutions file (-f) into a table of prepared pairs, following the
 * rules for the string separator, the comment delimiter and blank lines in Subs's usage text.
 */
package belvonex.com.lib;

import java.util.ArrayList;

/**
 * Holds only static members; a table row holds the old string in column 0 and the new one in
 * column 1.
 */
public class UStringPairs
{ /**
   * The letters that follow a backslash in a metacharacter.
   */
  private static final String META_LETTERS="ntbfr";
  /**
   * The characters that the metacharacters stand for, in the order of META_LETTERS.
   */
  private static final String META_CHARS   ="\n\t\b\f\r";

  /**
   * Returns the string with leading and trailing whitespace removed when trim is set and every
   * space removed when squeeze is set, then, unless regex is set, with each metacharacter (a
   * backslash followed by n, t, b, f or r) turned into the character it stands for.
   */
  public static XString preparedString(XString s,boolean trim,boolean squeeze,boolean regex)
  { String text=s.string();
    if (trim   ) text=text.strip();
    if (squeeze) text=text.replace(" ","");
    StringBuilder result=new StringBuilder();
    for (int i=0;i<text.length();i++)
    { int meta=(!regex && text.charAt(i)=='\\' && i+1 < text.length())?META_LETTERS.indexOf(text.charAt(i+1)):-1;
      if (meta >= 0) { result.append(META_CHARS.charAt(meta)); i++; }
      else           result.append(text.charAt(i));
    }
    return(new XString(result.toString()));
  }
  /**
   * Reads the substitutions file into a table of prepared pairs: blank lines are skipped, a first
   * non-blank line of one non-space character sets the separator (else a comma), and the next
   * such line after it sets the comment delimiter; every other line splits at its first separator.
   * A line without a separator throws an exception naming the file and the line number.
   */
  public static XString[][] readStrings(XString fileName,boolean trim,boolean squeeze,boolean regex) throws Exception
  { ArrayList<XString[]> pairs=new ArrayList<XString[]>();
    String  separator    =",";
    String  comment      =null;
    boolean separatorLine=false;
    int     nonBlank     =0;
    int     lineNumber   =0;
    XStringsIterator it=new XStringsIterator(fileName);
    while (it.hasNext())
    { String line=it.next().string();
      String squeezed=line.replace(" ","");
      lineNumber++;
      if (squeezed.isEmpty()) continue;
      nonBlank++;
      if (nonBlank==1 && squeezed.length()==1)                  { separator=squeezed; separatorLine=true; continue; }
      if (nonBlank==2 && separatorLine && squeezed.length()==1) { comment  =squeezed; continue; }
      if (comment!=null && line.contains(comment))
      { line=line.substring(0,line.indexOf(comment));
        if (line.replace(" ","").isEmpty()) continue;
      }
      int at=line.indexOf(separator);
      if (at < 0)
      { it.cleanup();
        throw new Exception("No string separator \"" + separator + "\" on line " + lineNumber + " of " + fileName);
      }
      pairs.add(new XString[]{ preparedString(new XString(line.substring(0,at)),trim,squeeze,regex),
                               preparedString(new XString(line.substring(at+1)),trim,squeeze,regex) });
    }
    it.cleanup();
    return(pairs.toArray(new XString[pairs.size()][]));
  }
}
