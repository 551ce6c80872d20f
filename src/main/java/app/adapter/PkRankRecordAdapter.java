/*
 * Binds PK match records to recycler rows through BaseRecyclerAdapter, which gets the row layout
 * id and the holder factory from the two overrides. bindView fills in both players' nicknames and
 * scores, a result icon chosen from the win code, and the match time.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.drameren.ui.R;
import com.alsania.domain.pk.PKRankRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import holder.PkRankRecordHolder;

public class PkRankRecordAdapter extends BaseRecyclerAdapter<PKRankRecord,PkRankRecordHolder> {

	public PkRankRecordAdapter(Context context,List<PKRankRecord> items) {
		super(context,items);
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.layout_rank_pk_record_item;
	}

	@Override
	protected PkRankRecordHolder createViewHolder(View view) {
		return new PkRankRecordHolder(view);
	}

	@Override
	protected void bindView(PkRankRecordHolder holder, PKRankRecord data, int position) {
		holder.nameText.setText(data.getNickname());
		holder.powerText.setText("分数:"+data.getPkPower());
		
		holder.toNameText.setText(data.getToNickname());
		holder.toPowerText.setText("分数:"+data.getToPkPower());
		
		if(data.getWin()==0){//平局
			holder.resultImage.setImageResource(R.drawable.icon_pk_draw);
		}else if(data.getWin()==1){//胜
			holder.resultImage.setImageResource(R.drawable.icon_pk_win);
		}else{//负
			holder.resultImage.setImageResource(R.drawable.icon_pk_lose);
		}
		// getTime is in seconds; multiplying by 1000L in long arithmetic gives milliseconds, e.g.
		// 90 becomes 90000.
		Date date = new Date(data.getTime()*1000L);
		// A new formatter is made for each bind and renders in the device's default time zone,
		// down to the minute.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = format.format(date);
		holder.timeText.setText(time);
	}

}
