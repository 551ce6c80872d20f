/*
 * Binds box entries to cells through BaseQuickAdapter. Each entry picks one of its appearances by
 * displayState. The cell shows that appearance's text and its icon, decoded from a local file when
 * iconPath is set and loaded from the icon URL otherwise.
 */
package app.show.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.box.BoxItemBean;

import java.util.List;

public class BoxItemAdapter extends BaseQuickAdapter<BoxItemBean,BaseViewHolder> {
	
	private ImageLoader imageLoader;

	public BoxItemAdapter(int layoutResId, List<BoxItemBean> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, BoxItemBean item) {
		// The loader needs mContext from the base adapter, so it is created on the first bind and
		// then reused.
		if(imageLoader == null)
			imageLoader = ImageLoader.getInstance(mContext);
		ImageView imageView = helper.getView(R.id.iv_chest_item);
		TextView textView = helper.getView(R.id.tv_chest_item);
		
		// displayState is a 1-based index into appearances
		int displayState = item.displayState;
		int index = displayState-1;
		// Only states 1 and 2 are handled, and the size check keeps the index in range. For
		// example, displayState 2 needs at least two appearances and reads index 1.
		if((displayState == 1 || displayState == 2) && item.appearances.size()>index){
			BoxBean boxAppearance = item.appearances.get(index);
			int state = boxAppearance.state;
			// An appearance whose own state does not match is skipped, and the cell keeps whatever
			// a recycled view last showed.
			if(state == displayState){
				textView.setText(boxAppearance.text);
				if (!TextUtils.isEmpty(boxAppearance.iconPath)) {
					// decodeFile returns null when the file cannot be decoded, which leaves the
					// image view empty.
					Bitmap localBitmap = BitmapFactory.decodeFile( boxAppearance.iconPath);
					imageView.setImageBitmap(localBitmap);
				}else {
					imageLoader.displayImage( boxAppearance.icon, imageView);
				}
			}
		}
	}

}
