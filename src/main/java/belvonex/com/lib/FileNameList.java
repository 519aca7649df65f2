/*
 * The list of target path names that a run processes, built from include and exclude fileSpecs: a
 * fileSpec is a path whose last part may hold the wildcards * and ?, matched in its directory and,
 * with recursion, in every subdirectory below it.
 */
package belvonex.com.lib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Built once from the specs; iterating gives the path names in order: the include specs in the
 * order given, and within one spec the names sorted, a directory's own matches before those of its
 * subdirectories.
 */
public class FileNameList implements Iterable<XString>
{ /**
   * The selected path names, in order.
   */
  private ArrayList<XString> iNames=new ArrayList<XString>();
  /**
   * Whether the name pattern is matched in every subdirectory too.
   */
  private boolean            iRecurseTrees;
  /**
   * Whether files that match are selected.
   */
  private boolean            iIncludeFiles;
  /**
   * Whether directories that match are selected.
   */
  private boolean            iIncludeDirectories;
  /**
   * Whether a symbolic link to a directory is descended when recursing.
   */
  private boolean            iFollowLinks;

  /**
   * Expands every include spec and every exclude spec and lists each included path that no
   * exclude spec selects; with squeeze, a path that several include specs select is listed once.
   */
  public FileNameList(ArrayList<XString> includeSet,ArrayList<XString> excludeSet,boolean recurseTrees,boolean includeFiles,boolean squeeze,boolean includeDirectories,boolean followLinks)
  { iRecurseTrees      =recurseTrees;
    iIncludeFiles      =includeFiles;
    iIncludeDirectories=includeDirectories;
    iFollowLinks       =followLinks;

    HashSet<Path> excluded=new HashSet<Path>();
    for (XString spec:excludeSet)
    { for (Path path:expand(spec)) excluded.add(path.toAbsolutePath().normalize());
    }
    HashSet<Path> listed=new HashSet<Path>();
    for (XString spec:includeSet)
    { for (Path path:expand(spec))
      { Path absolute=path.toAbsolutePath().normalize();
        if (!excluded.contains(absolute) && (listed.add(absolute) || !squeeze)) iNames.add(new XString(path.toString()));
      }
    }
  }
  /**
   * How many path names are listed.
   */
  public int size()
  { return(iNames.size());
  }
  /**
   * Iterates over the path names in order.
   */
  @Override
  public Iterator<XString> iterator()
  { return(iNames.iterator());
  }
  /**
   * The paths that one spec selects: its last part is the name pattern, the part before it, or the
   * current directory when there is none, the directory where matching starts.
   */
  private ArrayList<Path> expand(XString spec)
  { ArrayList<Path> result=new ArrayList<Path>();
    Path path=Paths.get(spec.string());
    Path directory=path.getFileName()==null?path:(path.getParent()==null?Paths.get(""):path.getParent());
    String name=path.getFileName()==null?"":path.getFileName().toString();
    StringBuilder regex=new StringBuilder();
    for (char c:name.toCharArray())
    { if      (c=='*') regex.append(".*");
      else if (c=='?') regex.append(".");
      else             regex.append(Pattern.quote(String.valueOf(c)));
    }
    match(directory,name,Pattern.compile(regex.toString()),result);
    return(result);
  }
  /**
   * Adds what the name selects in the directory: the entries whose names match, sorted, or, for a
   * name without wildcards, that one path when it exists; then, when recursing, the same in each
   * subdirectory in turn.
   */
  private void match(Path directory,String name,Pattern pattern,ArrayList<Path> result)
  { File[] entries=directory.toAbsolutePath().toFile().listFiles();
    if (entries==null) return;
    Arrays.sort(entries);
    if (name.indexOf('*') < 0 && name.indexOf('?') < 0)
    { if (Files.exists(directory.resolve(name))) select(directory.resolve(name),result);
    }
    else
    { for (File entry:entries)
      { if (pattern.matcher(entry.getName()).matches()) select(directory.resolve(entry.getName()),result);
      }
    }
    if (!iRecurseTrees) return;
    LinkOption[] links=iFollowLinks?new LinkOption[0]:new LinkOption[]{LinkOption.NOFOLLOW_LINKS};
    for (File entry:entries)
    { if (Files.isDirectory(entry.toPath(),links)) match(directory.resolve(entry.getName()),name,pattern,result);
    }
  }
  /**
   * Adds the path when it is a directory and directories are included, or a file and files are.
   */
  private void select(Path path,ArrayList<Path> result)
  { if (Files.isDirectory(path)?iIncludeDirectories:iIncludeFiles) result.add(path);
  }
}
