/*
 * The program's settings, taken from the environment when it starts; CommandLine reads LOGDIRECTORY
 * from them for the -l control.
 */
package belvonex.com.lib;

import java.util.HashMap;

/**
 * A copy of the environment variables made when the object is created.
 */
public class GlobalProperties
{ /**
   * The settings by name.
   */
  private HashMap<String,String> iProperties=new HashMap<String,String>(System.getenv());

  /**
   * Gives the named setting's value, or null when it is not set.
   */
  public String getProperty(String name)
  { return(iProperties.get(name));
  }
}
