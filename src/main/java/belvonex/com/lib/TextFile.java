/*
 * A text file that Subs rewrites: applies a table of old/new string pairs to the whole file, read
 * and written as UTF-8, and writes it back only when its text changed.
 */
package belvonex.com.lib;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The file's whole text is substituted at once, so line ends and a missing final newline stay as
 * they are, and an old string may span lines.
 */
public class TextFile extends XFile
{ /**
   * Makes the text file for the given path name.
   */
  public TextFile(XString fileName)
  { super(fileName);
  }
  /**
   * Replaces every literal occurrence of each pair's column 0 with its column 1, pair by pair in
   * table order, ignoring case when caseSensitive is false.
   */
  public void replace(XString[][] pairs,boolean caseSensitive) throws IOException
  { substitute(pairs,Pattern.LITERAL|(caseSensitive?0:Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE),true);
  }
  /**
   * Replaces every match of each pair's column 0, a regular expression, with its column 1, where $1
   * and the like refer to the pattern's groups, pair by pair in table order.
   */
  public void replaceRegex(XString[][] pairs) throws IOException
  { substitute(pairs,0,false);
  }
  /**
   * Applies the pairs with the given pattern flags, taking column 1 literally when literal is set,
   * and writes the file back when the text changed.
   */
  private void substitute(XString[][] pairs,int flags,boolean literal) throws IOException
  { String text=new String(Files.readAllBytes(toPath()),StandardCharsets.UTF_8);
    String result=text;
    for (int i=0;i<pairs.length;i++)
    { String replacement=literal?Matcher.quoteReplacement(pairs[i][1].string()):pairs[i][1].string();
      result=Pattern.compile(pairs[i][0].string(),flags).matcher(result).replaceAll(replacement);
    }
    if (!result.equals(text)) Files.write(toPath(),result.getBytes(StandardCharsets.UTF_8));
  }
}
