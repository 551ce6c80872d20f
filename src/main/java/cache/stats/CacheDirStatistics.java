/*
 * Gathers a set of directory paths and, when it is non-empty, turns them into a count and a
 * bracketed text list before passing to the base collect. putParams then reports that list under
 * "dir". fileCount is set from outside and only read back here.
 */
package cache.stats;

import com.alipay.mobile.framework.MpaasClassInfo;

import statistics.StatisticsBase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@MpaasClassInfo(ExportJarName="unknown",  Level="product",  Product=":android-phone-mobilecommon-multimediabiz")
public class CacheDirStatistics extends StatisticsBase
{
  public String dirs;
  public int fileCount = 0;

  public int dirCount = 0;

  public Set<String> dirPaths = new HashSet<>();

  @Override
  public void collect()
  {
    this.dirCount = this.dirPaths.size();
    // With no paths, dirs keeps its earlier value and the base collect is skipped.
    if (this.dirCount > 0)
    {
      this.dirs = Arrays.toString(this.dirPaths.toArray());
      super.collect();
    }
  }

  @Override
  protected void putParams(Map<String, String> paramMap)
  {
    paramMap.put("dir", this.dirs);
  }

  @Override
  public String getStatCode()
  {
    return "UC-MM-C40";
  }

  @Override
  public String getFileCount()
  {
    return String.valueOf(this.fileCount);
  }

  @Override
  public String getDirCount()
  {
    return String.valueOf(this.dirCount);
  }

  @Override
  public String getSubKey()
  {
    return "";
  }

  @Override
  public String getStatName()
  {
    return "CacheDirStatistics";
  }
}
