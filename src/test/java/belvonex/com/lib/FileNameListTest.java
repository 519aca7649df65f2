/*
 * Rule tests of FileNameList: wildcards, directories, recursion, order, excludes and squeeze.
 */
package belvonex.com.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every test lists files of one tree: a.txt, ab.md, b.txt, the directory zdir.txt, sub/c.txt and
 * sub/deeper/e.txt.
 */
class FileNameListTest
{ /**
   * The temporary folder of the test.
   */
  @TempDir Path iDir;

  /**
   * Makes the tree.
   */
  @BeforeEach
  void makeTree() throws Exception
  { Files.createDirectories(iDir.resolve("zdir.txt"));
    Files.createDirectories(iDir.resolve("sub/deeper"));
    for (String name:new String[]{"a.txt","ab.md","b.txt","sub/c.txt","sub/deeper/e.txt"}) Files.writeString(iDir.resolve(name),"");
  }
  /**
   * Lists the specs, all under the tree, and gives the names relative to it.
   */
  private List<String> list(List<String> include,List<String> exclude,boolean recurse,boolean squeeze)
  { ArrayList<XString> includeSet=new ArrayList<XString>();
    ArrayList<XString> excludeSet=new ArrayList<XString>();
    for (String spec:include) includeSet.add(new XString(iDir.resolve(spec).toString()));
    for (String spec:exclude) excludeSet.add(new XString(iDir.resolve(spec).toString()));
    ArrayList<String> result=new ArrayList<String>();
    for (XString name:new FileNameList(includeSet,excludeSet,recurse,true,squeeze,true,false)) result.add(iDir.relativize(Path.of(name.string())).toString());
    return(result);
  }

  /**
   * * and ? select files and directories, sorted; a missing directory selects nothing.
   */
  @Test
  void wildcardsSelectFilesAndDirectoriesSorted()
  { assertEquals(List.of("a.txt","b.txt"),list(List.of("?.txt"),List.of(),false,false));
    assertEquals(List.of("a.txt","ab.md","b.txt","sub","zdir.txt"),list(List.of("*"),List.of(),false,false));
    assertEquals(List.of(),list(List.of("none/*.txt"),List.of(),false,false));
  }

  /**
   * With recursion a directory's matches come before its subdirectories'.
   */
  @Test
  void recursionListsADirectoryBeforeItsSubdirectories()
  { assertEquals(List.of("a.txt","b.txt","zdir.txt","sub/c.txt","sub/deeper/e.txt"),list(List.of("*.txt"),List.of(),true,false));
    assertEquals(List.of("sub/deeper/e.txt"),list(List.of("e.txt"),List.of(),true,false));
  }

  /**
   * Excluded paths are left out; squeeze lists a path selected twice only once.
   */
  @Test
  void excludesAndSqueeze()
  { assertEquals(List.of("a.txt","zdir.txt","a.txt"),list(List.of("*.txt","a.txt"),List.of("b*"),false,false));
    assertEquals(List.of("a.txt","zdir.txt"),list(List.of("*.txt","a.txt"),List.of("b*"),false,true));
  }
}
