package app.beauty2;

import android.content.Context;

import java.util.ArrayList;

import filter.FilterFrame;

/**
 * 特效包管理器：持有特效管线，并把帧通过管线。
 */
public class FilterManager implements FilterProcessor {
	private FilterChain chain                 = null;
	private static FilterManager instance = null;

	private FilterManager() { 
		if (chain == null) {
			chain = new FilterChain();
		}
	}

	/**
	 * 懒加载单例访问。使用双重检查锁定,
	 * 实例被创建后后续调用快速返回。
	 *
	 * @param context Context, 本类不使用
	 * @return 唯一的 {@link FilterManager} 实例
	 */
	public static FilterManager getInstance(Context context) {
		if (null != instance) {
			return instance;
		}

		synchronized (FilterManager.class) {
			// Checked again under the class lock, so two racing first callers create only one
			// manager.
			if (null == instance) {
				instance = new FilterManager();
			}
		}
		return instance;
	}

	@Override
	public void process(ArrayList<FilterFrame> filterFrames) { //前期控制有效性
		// Empty lists are returned untouched; one or more frames reach the
		// chain.
		if(filterFrames.size() > 0) {
			chain.applyStages(filterFrames);
		}
	}

}
