/*
 * Loads a PK contribution ranking in pages of 20 for one game and round and accumulates the
 * entries in regals. refresh restarts from offset 0, and loadMore continues from the count already
 * received. Both go through loadContributes, whose loading flag allows one request at a time. The
 * response callback appends the page, advances offset, sets hasMore and reports footer states to
 * the ListLoadListener.
 */
package app.show;

import java.util.Locale;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetRoomPkRegalsParser;
import com.alsania.domain.ElneNixDialogBean;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.response.ServerApi;

/**
 * PK贡献榜列表的数据加载与展示控制.
 */
public class ElneNixContributePresenter {

	private boolean hasMore = true;
	private boolean loading;
	private int offset;
	private ArrayList<ElneNixDialogBean> regals = new ArrayList<ElneNixDialogBean>();

	private ListLoadListener listener;
	private BaseActivity activity;
	private int gameId, roundId;

	public ElneNixContributePresenter(BaseActivity activity, ListLoadListener listener, int gameId, int roundId) {
		this.activity = activity;
		this.listener = listener;
		this.gameId = gameId;
		this.roundId = roundId;
	}

	/**
	 * loading is cleared before the activity check, so a closed screen still lets later calls
	 * issue requests.
	 */
	private void onContributeLoaded(HashMap<Object, Object> result) {
		loading = false;
		if (activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		if (listener!=null) {
			listener.onLoadStart();
		}
		if (result != null) {
			int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
			String message = (String) result.get(ServerApi.messageKey);
			if (statusCode == 0) {
				@SuppressWarnings("unchecked")
				List<ElneNixDialogBean> list = (List<ElneNixDialogBean>) result.get("contributeInfos");
				// A refresh keeps the old entries until its first page arrives and replaces them
				// here.
				if (offset == 0) {
					regals.clear();
				}
				if (list != null && !list.isEmpty()) {
					regals.addAll(list);
					offset += list.size();
				}
				// Only a full page of 20 means more may follow: pages of 20, 20, then 5 leave
				// offset at 45, hasMore false and footer state 2.
				hasMore = list != null && list.size() >= 20;
				if (listener != null) {
					listener.setFooterState(hasMore ? 0 : 2);
				}
				if (listener != null) {
					listener.onLoadFinish();
				}
			} else {
				// On a nonzero status, the list, offset and hasMore stay as they were.
				Utils.showMessage(message);
			}
		}
	}

	private void loadContributes() {
		if (loading) {
			return;
		}
		loading = true;
		if (listener != null) {
			// Footer state 0 for a first or refreshed page, 1 while a further page loads.
			listener.setFooterState(offset == 0 ? 0 : 1);
		}
		RequestParams params = new RequestParams();
		String url = String.format(Locale.US, "v2/ygames/pkgame/%d/%d/contribute?startIndex=%d&count=20", gameId, roundId, offset);
		url = BaseHttpRequest.buildSignedUrl(url, 1);
		BaseHttpRequest request = new BaseHttpRequest(url, params, new GetRoomPkRegalsParser(), activity);
		request.getRequest(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				onContributeLoaded((HashMap<Object, Object>) result);
			}
		});
	}

	public void loadMore() {
		if (!hasMore) {
			return;
		}
		if (loading) {
			return;
		}
		loadContributes();
	}

	public void refresh() {
		if (loading) {
			return;
		}
		offset = 0;
		loadContributes();
	}

	/**
	 * Returns the live list, which later responses clear and extend.
	 */
	public ArrayList<ElneNixDialogBean> getRegals() {
		return regals;
	}
}
