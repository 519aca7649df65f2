/*
 * Rule tests of UStringPairs: string preparation and the substitutions file format.
 */
package belvonex.com.lib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each readStrings test reads a file written in a temporary folder.
 */
class UStringPairsTest
{ /**
   * The temporary folder of the test.
   */
  @TempDir Path iDir;

  /**
   * Writes the text as pairs.txt and reads it with no trim, squeeze or regex, each pair as
   * "[old][new]".
   */
  private String[] read(String text) throws Exception
  { Files.writeString(iDir.resolve("pairs.txt"),text);
    XString[][] pairs=UStringPairs.readStrings(new XString(iDir.resolve("pairs.txt").toString()),false,false,false);
    String[] result=new String[pairs.length];
    for (int i=0;i<pairs.length;i++) result[i]="[" + pairs[i][0] + "][" + pairs[i][1] + "]";
    return(result);
  }

  /**
   * Each metacharacter is translated, regex leaves them, trim and squeeze come first.
   */
  @Test
  void preparedStringMetacharactersTrimAndSqueeze()
  { assertEquals("a\nb\tc\bd\fe\rf\\x",UStringPairs.preparedString(new XString("a\\nb\\tc\\bd\\fe\\rf\\x"),false,false,false).string());
    assertEquals("\\bv\\d",UStringPairs.preparedString(new XString(" \\b v\\d "),true,true,true).string());
    assertEquals("\tab",UStringPairs.preparedString(new XString("  \\t a b "),true,true,false).string());
  }

  /**
   * Blank lines, the default comma, a separator line and a comment line only right after it.
   */
  @Test
  void separatorAndCommentLines() throws Exception
  { assertArrayEquals(new String[]{"[a][b,c]","[x][y#z]"},read("  \n\na,b,c\nx,y#z\n"));
    assertArrayEquals(new String[]{"[a][b ]"},read(":\n\n#\n # x\na:b # c\n"));
    assertArrayEquals(new String[]{"[a][b#c]"},read(":\na:b#c\n"));
  }

  /**
   * A line with a tab is not blank, and without a separator it fails, naming file and line.
   */
  @Test
  void lineWithoutSeparatorNamesFileAndLine() throws Exception
  { Exception e=assertThrows(Exception.class,() -> read("a,b\n\t\n"));
    assertTrue(e.getMessage().contains("pairs.txt") && e.getMessage().contains("line 2"),e.getMessage());
  }
}
