/*
 * A java.io.File named by an XString, the file type of belvonex.com.lib.
 */
package belvonex.com.lib;

import java.io.File;

/**
 * Adds nothing to File but the constructor that takes an XString path name.
 */
public class XFile extends File
{ /**
   * Makes the file for the given path name.
   */
  public XFile(XString fileName)
  { super(fileName.string());
  }
}
