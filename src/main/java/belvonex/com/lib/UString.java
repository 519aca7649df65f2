/*
 * Static helpers on plain values for belvonex.com.lib: turns an argument of any type into its text.
 */
package belvonex.com.lib;

/**
 * Holds only static members; Subs and CommandLine use it to read their generic arguments as text.
 */
public class UString
{ /**
   * Gives the text of any value, "null" for a null one.
   */
  public static <Type> String toString(Type value)
  { return(String.valueOf(value));
  }
}
