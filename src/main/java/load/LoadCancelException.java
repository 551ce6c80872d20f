/*
 * Checked exception signalling that a load was cancelled; its message is the fixed text "Load
 * Cancel".
 */
package load;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",  Level="product",  Product=":android-phone-mobilecommon-multimediabiz")
public class LoadCancelException extends Exception
{
  @Override
  public String getMessage()
  {
    return "Load Cancel";
  }
}
