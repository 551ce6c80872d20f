package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;

/**
 * Row of the ranked PK history (layout_rank_pk_record_item): both sides' names and scores, the result icon and the time.
 */
public class PkRankRecordHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView powerText;
    public TextView toNameText;
    public TextView toPowerText;
    public ImageView resultImage;
    public TextView timeText;

    public PkRankRecordHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.tv_pk_nickname);
        powerText = (TextView) itemView.findViewById(R.id.tv_pk_power);
        toNameText = (TextView) itemView.findViewById(R.id.tv_pk_to_nickname);
        toPowerText = (TextView) itemView.findViewById(R.id.tv_pk_to_power);
        resultImage = (ImageView) itemView.findViewById(R.id.iv_pk_result);
        timeText = (TextView) itemView.findViewById(R.id.tv_pk_time);
    }
}
