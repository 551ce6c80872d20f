/*
 * Registry contract in which bindService stores a FileUpResp under a name and getService looks one
 * up by class and name, typed to that class.
 */
package multimedia.task;

import app.fileupload.FileUpResp;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",  Level="product",  Product=":android-phone-mobilecommon-multimediabiz")
public abstract interface ServiceLocator
{
  public abstract void bindService(FileUpResp service, String name);

  public abstract <T extends FileUpResp> T getService(Class<T> serviceClass, String name);
}
