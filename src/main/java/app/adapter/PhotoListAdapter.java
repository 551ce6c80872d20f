package app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.alsania.domain.PhotoInfo;
import com.android.volley.toolbox.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drameren.ui.R;

import java.util.List;

/**
 * The photo grid of a user's album: the picture and its praise count, which is a child view that
 * praises the photo. An entry with uid -100 is the camera cell that adds a photo.
 */
public class PhotoListAdapter extends BaseQuickAdapter<PhotoInfo, BaseViewHolder> {

    /** uid of the camera cell that MyPhotoActivity puts first. */
    private static final int CAMERA_UID = -100;

    public PhotoListAdapter(int layoutResId, List<PhotoInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoInfo item) {
        ImageView photo = helper.getView(R.id.iv_photo);
        if (item.getUid() == CAMERA_UID) {
            photo.setImageResource(android.R.drawable.ic_menu_camera);
            helper.getView(R.id.tv_praise).setVisibility(View.GONE);
            return;
        }
        ImageLoader.getInstance(photo.getContext()).displayImage(item.getUrl(), photo);
        helper.getView(R.id.tv_praise).setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_praise, String.valueOf(item.getPraiseNum()));
        helper.addOnClickListener(R.id.tv_praise);
    }
}
