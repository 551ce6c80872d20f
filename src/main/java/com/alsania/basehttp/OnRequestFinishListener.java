package com.alsania.basehttp;

/**
 * 网络事物完成时的回调接口
 * 
 * 
 */
public interface OnRequestFinishListener {
	/**
	 * 网络事物完成时的回调方法,在回调Handler所在线程中执行
	 * 
	 * @param task 发起请求的网络任务类，建议这里请继承自BaseHttpRequest
	 * @param result 网络返回后解析的对象
	 */
	public void onRequestFinish(BaseHttpRequest task, Object result);
}
