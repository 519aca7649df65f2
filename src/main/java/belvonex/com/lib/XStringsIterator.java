/*
 * Iterates over the lines of a text file, read as UTF-8, handing each line on as an XString without
 * its line end; every class that reads a file line by line uses it.
 */
package belvonex.com.lib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Reads one line ahead, so hasNext can answer without reading; cleanup closes the file.
 */
public class XStringsIterator implements Iterator<XString>
{ /**
   * The open file; closed by cleanup.
   */
  private BufferedReader iReader;
  /**
   * The line that next will return, or null at the end of the file.
   */
  private String         iNext;

  /**
   * Opens the named file and reads its first line; a missing file throws an exception naming it.
   */
  public XStringsIterator(XString fileName) throws IOException
  { iReader=new BufferedReader(new InputStreamReader(new FileInputStream(fileName.string()),StandardCharsets.UTF_8));
    iNext=iReader.readLine();
  }
  /**
   * True while a line is left to return.
   */
  @Override
  public boolean hasNext()
  { return(iNext!=null);
  }
  /**
   * Returns the current line and reads the one after it.
   */
  @Override
  public XString next()
  { XString result=new XString(iNext);
    try
    { iNext=iReader.readLine();
    }
    catch (IOException e)
    { throw new UncheckedIOException(e);
    }
    return(result);
  }
  /**
   * Closes the file, so another class may rewrite it.
   */
  public void cleanup() throws IOException
  { iReader.close();
  }
}
