/*
 * Contract for managing multimedia tasks: create and update take and return a task model, while
 * query and cancel look a task up by its id string and return a model.
 */
package multimedia.task;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",  Level="product",  Product=":android-phone-mobilecommon-multimediabiz")
public abstract interface MultimediaTaskService
{
  public abstract APMultimediaTaskModel createTask(APMultimediaTaskModel task);

  public abstract APMultimediaTaskModel updateTask(APMultimediaTaskModel task);

  public abstract APMultimediaTaskModel queryTask(String taskId);

  public abstract APMultimediaTaskModel cancelTask(String taskId);
}
