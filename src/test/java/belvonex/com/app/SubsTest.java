/*
 * Job tests of Subs: each runs the program as a user does, in a child JVM started in a temporary
 * folder (error paths end in System.exit), except the use from Java, which runs in this JVM.
 */
package belvonex.com.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvonex.com.lib.ConsoleStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job, then the command-line errors grouped.
 */
class SubsTest
{ /**
   * The temporary folder of the test.
   */
  @TempDir Path iDir;

  /**
   * Exit status of the last run.
   */
  private int iStatus;

  /**
   * Runs Subs as main with the arguments in the temporary folder and the extra environment, and
   * returns what it printed; the exit status is left in iStatus.
   */
  private String run(Map<String,String> env,String... args) throws Exception
  { ArrayList<String> command=new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java","-cp",System.getProperty("java.class.path"),Subs.class.getName()));
    command.addAll(Arrays.asList(args));
    ProcessBuilder builder=new ProcessBuilder(command).directory(iDir.toFile()).redirectErrorStream(true);
    builder.environment().putAll(env);
    Process process=builder.start();
    String result=new String(process.getInputStream().readAllBytes(),StandardCharsets.UTF_8);
    iStatus=process.waitFor();
    return(result);
  }
  /**
   * Runs Subs as main with no extra environment.
   */
  private String run(String... args) throws Exception
  { return(run(Map.of(),args));
  }
  /**
   * Writes a file in the temporary folder.
   */
  private void write(String name,String text) throws Exception
  { Files.createDirectories(iDir.resolve(name).getParent());
    Files.writeString(iDir.resolve(name),text);
  }
  /**
   * Reads a file of the temporary folder.
   */
  private String read(String name) throws Exception
  { return(Files.readString(iDir.resolve(name)));
  }

  /**
   * Job 2: every file is rewritten but the one without a match, with the progress lines.
   */
  @Test
  void replacesInEveryFileAndLeavesFileWithoutMatch() throws Exception
  { write("a.txt","a cat\ncat"); write("b.txt","cat\n"); write("c.txt","none\n");
    iDir.resolve("c.txt").toFile().setLastModified(1000000000000L);
    String out=run("-o","cat","-n","dog","a.txt","b.txt","c.txt");
    assertEquals(0,iStatus,out);
    assertEquals("a dog\ndog",read("a.txt"));
    assertEquals("dog\n",read("b.txt"));
    assertEquals(1000000000000L,iDir.resolve("c.txt").toFile().lastModified());
    assertTrue(out.contains("[1] Processing: " + iDir.resolve("a.txt").toRealPath()),out);
    assertTrue(out.contains("Processed 3 of an expected 3 files."),out);
    assertTrue(out.contains("belvonex.com.app.Subs completed successfully."),out);
  }

  /**
   * Job 3: -i replaces the old string in any case.
   */
  @Test
  void ignoreCaseReplacesEveryCase() throws Exception
  { write("a.txt","cat Cat CAT\n");
    run("-i","-o","cat","-n","dog","a.txt");
    assertEquals("dog dog dog\n",read("a.txt"));
  }

  /**
   * Job 6: -regex patterns with group references.
   */
  @Test
  void regexPatternsAndGroupReferences() throws Exception
  { write("a.txt","v12 v3\n");
    run("-regex","-o","v(\\d+)","-n","version $1","a.txt");
    assertEquals("version 12 version 3\n",read("a.txt"));
  }

  /**
   * Job 4: an old string with the newline metacharacter spans two lines.
   */
  @Test
  void newlineMetacharacterJoinsLines() throws Exception
  { write("a.txt","a\nb\n");
    run("-o","a\\nb","-n","a b","a.txt");
    assertEquals("a b\n",read("a.txt"));
  }

  /**
   * Job 4: the usage's example -f file, applied after the -o/-n pair.
   */
  @Test
  void substitutionsFileAfterOldNewPair() throws Exception
  { write("pairs.txt",":\n\n#\n\nreplace:me,with me#comment\n\nold:new   # comment\n\n# old:new\n");
    write("a.txt","replace x\n");
    run("-f","pairs.txt","-o","x","-n","old","a.txt");
    assertEquals("me,with me new   \n",read("a.txt"));
  }

  /**
   * Job 5: -t trims the -o and -n strings, -s squeezes those of a -f file.
   */
  @Test
  void trimAndSqueezeTheStrings() throws Exception
  { write("a.txt","cat\n"); write("pairs.txt","d o g , c o w\n");
    run("-t","-o","  cat ","-n"," dog  ","a.txt");
    assertEquals("dog\n",read("a.txt"));
    run("-s","-f","pairs.txt","a.txt");
    assertEquals("cow\n",read("a.txt"));
  }

  /**
   * Job 7: a quoted wildcard spec with -r and -x selects only the right files.
   */
  @Test
  void wildcardsRecursionAndExcludesChooseTheFiles() throws Exception
  { for (String name:new String[]{"docs/a.txt","docs/old1.txt","docs/notes.md","docs/sub/b.txt"}) write(name,"cat\n");
    String out=run("-r","-x","docs/old*.txt","-o","cat","-n","dog","docs/*.txt");
    assertEquals("dog\n",read("docs/a.txt"));
    assertEquals("dog\n",read("docs/sub/b.txt"));
    assertEquals("cat\n",read("docs/old1.txt"));
    assertEquals("cat\n",read("docs/notes.md"));
    assertTrue(out.contains("Processed 2 of an expected 2 files."),out);
  }

  /**
   * Job 8: -q prints nothing from the parse on and still rewrites.
   */
  @Test
  void quietKeepsOutputOffStdout() throws Exception
  { write("a.txt","cat\n");
    String out=run("-q","-o","cat","-n","dog","a.txt");
    assertEquals("dog\n",read("a.txt"));
    assertFalse(out.contains("Processing"),out);
  }

  /**
   * Job 8: -l writes the named log, or a generated one in LOGDIRECTORY.
   */
  @Test
  void logFileHoldsTheOutput() throws Exception
  { write("a.txt","cat\n");
    run("-l","run.log","-o","cat","-n","dog","a.txt");
    String log=read("run.log");
    assertTrue(log.contains("Processing") && log.contains("Processed 1 of an expected 1 files.") && log.contains("completed successfully."),log);
    Files.createDirectory(iDir.resolve("logs"));
    run(Map.of("LOGDIRECTORY","logs"),"-q","-l","-o","dog","-n","cow","a.txt");
    File[] logs=iDir.resolve("logs").toFile().listFiles();
    assertEquals(1,logs.length);
    assertTrue(logs[0].getName().endsWith(".log") && Files.readString(logs[0].toPath()).contains("Processed 1"));
  }

  /**
   * Job 9: -h prints the description and usage and exits with 255.
   */
  @Test
  void helpPrintsDescriptionAndUsage() throws Exception
  { String out=run("-h","a.txt");
    assertEquals(255,iStatus);
    assertTrue(out.contains("Program Description: This program performs") && out.contains("-f means FILE."),out);
  }

  /**
   * Job 9: each rejected command line exits with 255 and touches no file; a missing -f file is named.
   */
  @Test
  void rejectedCommandLinesTouchNoFile() throws Exception
  { write("a.txt","cat\n");
    String[][] lines={{"-o","cat","-n","dog"},{"-o","cat","a.txt"},{"a.txt"},{"-z","-o","cat","-n","dog","a.txt"},
                      {"-nometa","-o","cat","-n","dog","a.txt"},{"-n","dog","a.txt","-o"}};
    for (String[] line:lines)
    { String out=run(line);
      assertEquals(255,iStatus,out);
      assertTrue(out.contains("COMMAND LINE ERROR") && out.contains("Usage: ") && out.contains("ERROR: Command line error."),out);
      assertEquals("cat\n",read("a.txt"));
    }
    String out=run("-f","missing.txt","a.txt");
    assertNotEquals(0,iStatus);
    assertTrue(out.contains("missing.txt"),out);
  }

  /**
   * Job 10: the constructor runs the program, and test() greets on the stream handed in.
   */
  @Test
  void usedFromJava() throws Exception
  { write("a.txt","cat\n");
    ByteArrayOutputStream bytes=new ByteArrayOutputStream();
    new Subs("-o","cat","-n","dog",iDir.resolve("a.txt").toString()).setOut(new ConsoleStream(new PrintStream(bytes,true))).test();
    assertEquals("dog\n",read("a.txt"));
    assertTrue(bytes.toString().contains("\"HELLO WORLD!\"") && bytes.toString().contains("belvonex.com.app.Subs"),bytes.toString());
  }
}
