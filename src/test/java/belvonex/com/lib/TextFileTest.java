/*
 * Rule tests of TextFile: table order, literal matching, line ends and when the file is written.
 */
package belvonex.com.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test rewrites one file in a temporary folder.
 */
class TextFileTest
{ /**
   * The temporary folder of the test.
   */
  @TempDir Path iDir;

  /**
   * Makes a pair table from old, new, old, new, ...
   */
  private static XString[][] pairs(String... strings)
  { XString[][] result=new XString[strings.length/2][];
    for (int i=0;i<result.length;i++) result[i]=new XString[]{new XString(strings[2*i]),new XString(strings[2*i+1])};
    return(result);
  }
  /**
   * Writes the text to a.txt and returns it as a TextFile.
   */
  private TextFile file(String text) throws Exception
  { Files.writeString(iDir.resolve("a.txt"),text);
    return(new TextFile(new XString(iDir.resolve("a.txt").toString())));
  }

  /**
   * A later pair sees the output of an earlier one.
   */
  @Test
  void pairsApplyInTableOrder() throws Exception
  { TextFile file=file("ab");
    file.replace(pairs("a","b","b","c"),true);
    assertEquals("cc",Files.readString(file.toPath()));
  }

  /**
   * Old and new strings have no regex meaning; line ends and a missing final newline stay.
   */
  @Test
  void literalMatchKeepsLineEndsAndMissingFinalNewline() throws Exception
  { TextFile file=file("a.b axb\r\nA.B");
    file.replace(pairs("a.b","$1"),false);
    assertEquals("$1 axb\r\n$1",Files.readString(file.toPath()));
  }

  /**
   * Neither replace nor replaceRegex writes a file whose text did not change.
   */
  @Test
  void fileWithoutChangeIsNotWritten() throws Exception
  { TextFile file=file("cat\n");
    file.setLastModified(1000000000000L);
    file.replace(pairs("dog","cow"),true);
    file.replaceRegex(pairs("d.g","cow"));
    assertEquals(1000000000000L,file.lastModified());
  }
}
