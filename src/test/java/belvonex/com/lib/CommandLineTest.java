/*
 * Rule tests of CommandLine's parse: control kinds, values, errors, fileSpec lists and quiet.
 */
package belvonex.com.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test parses with the controls -a (none), -b (required), -c (optional), -x, -xfile, -ifile
 * and -q.
 */
class CommandLineTest
{ /**
   * The temporary folder of the test.
   */
  @TempDir Path iDir;

  /**
   * What the last parse put in the four collections.
   */
  private HashSet<XString>         iSimple =new HashSet<XString>();
  private HashMap<XString,XString> iComplex=new HashMap<XString,XString>();
  private ArrayList<XString>       iExclude=new ArrayList<XString>();
  private ArrayList<XString>       iInclude=new ArrayList<XString>();

  /**
   * Parses the arguments into fresh collections and returns the parse's result.
   */
  private boolean parse(String... args) throws Exception
  { iSimple.clear(); iComplex.clear(); iExclude.clear(); iInclude.clear();
    CommandLine commandLine=new CommandLine(new XString("Test"),args);
    commandLine.addControlsFromString(":ab:c::x:q");
    commandLine.addControl("-xfile","required");
    commandLine.addControl("-ifile","required");
    return(commandLine.commandLineArgs(new GlobalProperties(),iSimple,iComplex,iExclude,iInclude));
  }
  /**
   * The texts of a list of XStrings.
   */
  private static List<String> texts(ArrayList<XString> list)
  { return(list.stream().map(XString::string).toList());
  }

  /**
   * None, required and optional controls, and where their values go.
   */
  @Test
  void controlKindsAndValues() throws Exception
  { assertTrue(parse("-a","-b","-v","-c","value","f1","-c"));
    assertEquals(Set.of(new XString("-a"),new XString("-c")),iSimple);
    assertEquals(Map.of(new XString("-b"),new XString("-v"),new XString("-c"),new XString("value")),iComplex);
    assertEquals(List.of("f1"),texts(iInclude));
    assertTrue(parse("-c","-a"));
    assertEquals(Set.of(new XString("-a"),new XString("-c")),iSimple);
  }

  /**
   * A missing required value, an unknown control and bundled letters are refused.
   */
  @Test
  void missingValueAndUnknownControlsFail() throws Exception
  { assertFalse(parse("f","-b"));
    assertFalse(parse("-z","f"));
    assertFalse(parse("-ab","f"));
  }

  /**
   * -x, -xfile and -ifile fill the exclude and include lists in order.
   */
  @Test
  void excludeAndIncludeLists() throws Exception
  { Files.writeString(iDir.resolve("skip.txt"),"s1\n\ns2\n");
    Files.writeString(iDir.resolve("list.txt"),"i1\n");
    assertTrue(parse("-x","e1","-xfile",iDir.resolve("skip.txt").toString(),"-x","e2","-ifile",iDir.resolve("list.txt").toString(),"f"));
    assertEquals(List.of("e1","s1","s2","e2"),texts(iExclude));
    assertEquals(List.of("i1","f"),texts(iInclude));
    assertTrue(iComplex.isEmpty());
  }

  /**
   * -q silences every stream until a parse without it.
   */
  @Test
  void quietLastsUntilAParseWithoutIt() throws Exception
  { ByteArrayOutputStream bytes=new ByteArrayOutputStream();
    ConsoleStream out=new ConsoleStream(new PrintStream(bytes,true));
    parse("-q","f");
    out.println("hidden");
    parse("f");
    out.println("shown");
    assertEquals("shown\n",bytes.toString());
  }
}
