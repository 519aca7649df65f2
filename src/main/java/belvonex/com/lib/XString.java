/*
 * An immutable text value: the string type that Subs and the rest of belvonex.com.lib pass around
 * for arguments, control names, file names and the old/new string pairs.
 */
package belvonex.com.lib;

import java.util.regex.Pattern;

/**
 * Wraps one String; every operation that changes the text returns a new XString.
 */
public class XString
{ /**
   * The text this value holds; never changed after construction.
   */
  private final String iString;

  /**
   * Makes a value holding the given text.
   */
  public XString(String string)
  { iString=string;
  }
  /**
   * Gives the text.
   */
  public String string()
  { return(iString);
  }
  /**
   * Gives the text, so an XString prints and concatenates as its text.
   */
  @Override
  public String toString()
  { return(iString);
  }
  /**
   * Returns a new XString holding this text followed by the given one.
   */
  public XString concat(String string)
  { return(new XString(iString.concat(string)));
  }
  /**
   * True when the given text occurs in this one, matched exactly.
   */
  public boolean contains(XString string)
  { return(iString.contains(string.iString));
  }
  /**
   * True when the given text occurs in this one, ignoring case the same way TextFile.replace does.
   */
  public boolean containsIgnoreCase(XString string)
  { return(Pattern.compile(string.iString,Pattern.LITERAL|Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE).matcher(iString).find());
  }
  /**
   * True for an XString or a String holding the same text, so an XString key can be tested with
   * key.equals("-h").
   */
  @Override
  public boolean equals(Object other)
  { boolean result=false;
    if      (other instanceof XString) result=iString.equals(((XString)other).iString);
    else if (other instanceof String ) result=iString.equals(other);
    return(result);
  }
  /**
   * The text's hash, matching equals for XString keys in sets and maps.
   */
  @Override
  public int hashCode()
  { return(iString.hashCode());
  }
}
