/*
 * Shows store props three to a list row. getView maps row position p to list indexes 3p, 3p+1 and
 * 3p+2, fills each cell or hides it when the index is past the end, and badges the cell whose
 * admin pid equals selectedPid. A tap on a cell goes through PropClickListener to showPropDialog,
 * which builds a detail dialog with the buy button hidden. A Handler forwards incoming messages to
 * handleEvent.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.StorePropBean;
import com.alsania.ui.BaseActivity;
import com.alsania.view.DialogHelper;
import app.common.DensityUtils;
import app.common.RichTextBuilder;
import app.message.GiftHelper;

import java.util.List;

/**
 * 商城道具
 */
public class StorePropAdapter2 extends BaseAdapter {

    /**
     * Zero means no prop is marked; any nonzero value is compared against each item's admin pid in
     * getView.
     */
    private int selectedPid;//我的克色当前道具id
    /**
     * Holds the name of the last cell drawn whose pid matched, so it changes as rows are bound.
     */
    private String selectedName;
    int itemWidth;
    private Context context;
    private GiftHelper propManager;
    private List<StorePropBean> props;
    ImageLoader imageLoader;

    public StorePropAdapter2(Context context, List<StorePropBean> props, int selectedPid) {
        this.context = context;
        this.props = props;
        this.selectedPid = selectedPid;
        imageLoader = ImageLoader.getInstance(context);
        // Each cell takes a third of the display width, for example 1080 px gives 360 px. The cast
        // means the context passed in must be a BaseActivity.
        itemWidth = ((BaseActivity) context).getWindowManager().getDefaultDisplay().getWidth() / 3;
        propManager = GiftHelper.getInstance();
    }

    /**
     * 显示道具详情弹窗，购买按钮隐藏
     */
    public void showPropDialog(final StorePropBean bean) {
        final DialogHelper dialog = new DialogHelper();
        View view = View.inflate(context, R.layout.show_store_prop_dialog, null);
        ListView propDescr = (ListView) view.findViewById(R.id.vip_show_prop_descr);

        ImageView wardImage = (ImageView) view.findViewById(R.id.imageView_ward_prop);
        // An exact name match picks the gold ward icon, and every other name gets the silvery one.
        if ("黄金守护".equals(bean.getName())) {
            wardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_store_ward_gold));
        } else {
            wardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_store_ward_silvery));
        }
        LinearLayout.LayoutParams wardImageParams = (LinearLayout.LayoutParams) wardImage.getLayoutParams();
        // The dp values become pixels for this screen. The negative margins let the ward image
        // overlap the views above and below it.
        wardImageParams.topMargin = DensityUtils.dp2px(context, -55);
        wardImageParams.bottomMargin = DensityUtils.dp2px(context, -50);


        ImageView detail = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
        // The picture gets a fixed 59dp width, and FIT_XY then stretches the loaded image to fill
        // it.
        detail.getLayoutParams().width = DensityUtils.dp2px(context, 59);

        detail.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(bean.getPic_url(), detail);

        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(bean.getName());
        TextView tvShowPropGold = (TextView) view.findViewById(R.id.tv_show_prop_gold);
        TextView tvShowPropRenewals = (TextView) view.findViewById(R.id.tv_show_prop_renewals);

        TextView shoPropDescrTextView = (TextView) view.findViewById(R.id.show_prop_descr);
        // The plain TextView shows the description, and the ListView in the same layout is hidden.
        shoPropDescrTextView.setVisibility(View.VISIBLE);
        propDescr.setVisibility(View.GONE);
        shoPropDescrTextView.setText(bean.getDesc());


        ScrollView descScrollView = (ScrollView) view.findViewById(R.id.sv_show_prop);
        LinearLayout.LayoutParams scrollviewLP = (LinearLayout.LayoutParams) descScrollView.getLayoutParams();
        // The scroll area is fixed at 200dp high with 25dp side and 8dp vertical margins.
        // setLayoutParams applies the change.
        scrollviewLP.height = DensityUtils.dp2px(context, 200);
        scrollviewLP.setMargins(DensityUtils.dp2px(context, 25), DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 25), DensityUtils.dp2px(context, 8));
        descScrollView.setLayoutParams(scrollviewLP);


        ((Button) view.findViewById(R.id.bt_buy)).setVisibility(View.GONE);


        // Both the price and the renewal price carry the currency unit 友币.
        tvShowPropGold.setText(bean.getPrice() + "友币");
        tvShowPropRenewals.setText(bean.getRenew_price() + "友币");

        TextView showPropDuration = (TextView) view.findViewById(R.id.tv_show_prop_duration);
        // The duration is rendered in three colours: grey label, purple day count, grey unit.
        CharSequence str = RichTextBuilder.buildThreeColorText("有效期: ", Color.parseColor("#616161"), bean.getDuration() + "", Color.parseColor("#af41cf"), "天", Color.parseColor("#616161"));
        showPropDuration.setText(str);
        View close_img = view.findViewById(R.id.iv_close);
        // The close icon only cancels this dialog instance, which the listener captures as a final
        // local.
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The dialog is centred and 226dp wide, its height wraps the content, and it uses the
        // scale in/out animation style.
        dialog.showDialog(context, view, 1.0f, Gravity.CENTER, DensityUtils.dp2px(context, 226), ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A row is inflated and its views looked up only when there is no recycled view. The
        // holder is stored as the tag so recycled rows skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.hongren_store_list_item, null);
            viewHolder.storeBg = (LinearLayout) view.findViewById(R.id.store_bg);

            viewHolder.layout1 = (RelativeLayout) view.findViewById(R.id.rl_store_item_layout1);
            viewHolder.image1 = (ImageView) view.findViewById(R.id.iv_store_image1);
            // This single LayoutParams object, 55dp square with 20dp top and 65dp bottom margins,
            // is also assigned to image2 and image3. A change to it affects all three images.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.image1.getLayoutParams();
            lp.width = DensityUtils.dp2px(context, 55);
            lp.height = DensityUtils.dp2px(context, 55);
            lp.setMargins(0, DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 65));
            viewHolder.image1.setLayoutParams(lp);
            viewHolder.vip1 = (ImageView) view.findViewById(R.id.iv_store_vip1);
            viewHolder.using1 = (ImageView) view.findViewById(R.id.iv_is_using1);
            viewHolder.nameText1 = (TextView) view.findViewById(R.id.tv_store_nane_money1);
            viewHolder.priceText1 = (TextView) view.findViewById(R.id.tv_store_nane_money_text1);
            viewHolder.durationText1 = (TextView) view.findViewById(R.id.tv_store_duration1);

            viewHolder.layout2 = (RelativeLayout) view.findViewById(R.id.rl_store_item_layout2);
            viewHolder.image2 = (ImageView) view.findViewById(R.id.iv_store_image2);
            viewHolder.image2.setLayoutParams(lp);
            viewHolder.vip2 = (ImageView) view.findViewById(R.id.iv_store_vip2);
            viewHolder.using2 = (ImageView) view.findViewById(R.id.iv_is_using2);
            viewHolder.nameText2 = (TextView) view.findViewById(R.id.tv_store_nane_money2);
            viewHolder.priceText2 = (TextView) view.findViewById(R.id.tv_store_nane_money_text2);
            viewHolder.durationText2 = (TextView) view.findViewById(R.id.tv_store_duration2);

            viewHolder.layout3 = (RelativeLayout) view.findViewById(R.id.rl_store_item_layout3);
            viewHolder.image3 = (ImageView) view.findViewById(R.id.iv_store_image3);
            viewHolder.image3.setLayoutParams(lp);
            viewHolder.vip3 = (ImageView) view.findViewById(R.id.iv_store_vip3);
            viewHolder.using3 = (ImageView) view.findViewById(R.id.iv_is_using3);
            viewHolder.nameText3 = (TextView) view.findViewById(R.id.tv_store_nane_money3);
            viewHolder.priceText3 = (TextView) view.findViewById(R.id.tv_store_nane_money_text3);
            viewHolder.durationText3 = (TextView) view.findViewById(R.id.tv_store_duration3);

            // All three cells get the one-third width, but only the first cell's height is set
            // here, to 140dp.
            viewHolder.layout1.getLayoutParams().width = itemWidth;
            viewHolder.layout1.getLayoutParams().height = DensityUtils.dp2px(context, 140);
            viewHolder.layout2.getLayoutParams().width = itemWidth;
            viewHolder.layout3.getLayoutParams().width = itemWidth;

            view.setTag(viewHolder);
        } else {
            // A recycled row still shows the previous row's data, so every cell's text, badge,
            // listener and visibility is reset below.
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        if (position != 0) {
            int totalSize = props.size() / 3;
        }

        // Row 2, for example, covers items 6, 7 and 8.
        int index = position * 3;
        if (index < props.size()) {
            StorePropBean item = props.get(index);

            imageLoader.displayImage(item.getPic_url(), viewHolder.image1);
            viewHolder.priceText1.setText(item.getPrice() + "");
            viewHolder.durationText1.setText(item.getDuration() + "天");
            viewHolder.nameText1.setText(item.getName());

            //如果是我用的道具,标示正在使用
            if (selectedPid != 0 && selectedPid == item.getAdmin_pid()) {
                viewHolder.using1.setBackgroundResource(R.drawable.prop_using);
                viewHolder.using1.setVisibility(View.VISIBLE);
                selectedName = item.getName();
            } else {
                viewHolder.using1.setVisibility(View.GONE);
            }
            // Each bind creates a fresh listener tied to this item, replacing the one left by a
            // recycled row.
            viewHolder.layout1.setOnClickListener(new PropClickListener(item));
            viewHolder.layout1.setVisibility(View.VISIBLE);
        } else {
            // A cell past the end of the list is hidden, so the last row can show fewer than three
            // props.
            viewHolder.layout1.setVisibility(View.GONE);
        }

        // The second cell repeats the first cell's logic one index further on.
        int index2 = index + 1;
        if (index2 < props.size()) {
            StorePropBean item2 = props.get(index2);
            imageLoader.displayImage(item2.getPic_url(), viewHolder.image2);
            viewHolder.priceText2.setText(item2.getPrice() + "");
            viewHolder.durationText2.setText(item2.getDuration() + "天");
            viewHolder.nameText2.setText(item2.getName());
            //如果是我用的道具,标示正在使用
            if (selectedPid != 0 && selectedPid == item2.getAdmin_pid()) {
                viewHolder.using2.setBackgroundResource(R.drawable.prop_using);
                viewHolder.using2.setVisibility(View.VISIBLE);
                selectedName = item2.getName();
            } else {
                viewHolder.using2.setVisibility(View.GONE);
            }
            viewHolder.layout2.setOnClickListener(new PropClickListener(item2));
            viewHolder.layout2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layout2.setVisibility(View.GONE);
        }

        // The third cell repeats the same logic for index 3p+2.
        int index3 = index2 + 1;
        if (index3 < props.size()) {
            StorePropBean item3 = props.get(index3);
            imageLoader.displayImage(item3.getPic_url(), viewHolder.image3);
            viewHolder.priceText3.setText(item3.getPrice() + "");
            viewHolder.durationText3.setText(item3.getDuration() + "天");
            viewHolder.nameText3.setText(item3.getName());
            //如果是我用的道具,标示正在使用
            if (selectedPid != 0 && selectedPid == item3.getAdmin_pid()) {
                viewHolder.using3.setBackgroundResource(R.drawable.prop_using);
                viewHolder.using3.setVisibility(View.VISIBLE);
                selectedName = item3.getName();
            } else {
                viewHolder.using3.setVisibility(View.GONE);
            }
            viewHolder.layout3.setOnClickListener(new PropClickListener(item3));
            viewHolder.layout3.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layout3.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the views of one row's three cells. Fields suffixed 1, 2 and 3 belong to the left,
     * middle and right cell.
     */
    private class ViewHolder {
        LinearLayout storeBg;
        RelativeLayout layout1;
        ImageView image1;
        ImageView vip1;
        ImageView using1;
        TextView nameText1;
        TextView priceText1;
        TextView durationText1;

        RelativeLayout layout2;
        ImageView image2;
        ImageView vip2;
        ImageView using2;
        TextView nameText2;
        TextView priceText2;
        TextView durationText2;

        RelativeLayout layout3;
        ImageView image3;
        ImageView vip3;
        ImageView using3;
        TextView nameText3;
        TextView priceText3;
        TextView durationText3;
    }

    /**
     * Opens the detail dialog for the prop captured at bind time, whatever value selectedPid
     * holds.
     */
    private class PropClickListener implements View.OnClickListener {
        private StorePropBean prop;

        public PropClickListener(StorePropBean prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View v) {
            if (selectedPid == -1) {
                showPropDialog(prop);
            } else {
                showPropDialog(prop);
            }
        }
    }

    @Override
    public int getCount() {
        // props.size() / 3 is integer division, so ceil has no effect, and one row is added. With
        // 7 props this gives 2 + 1 = 3 rows, and row 2 shows only item 6. With 6 props it also
        // gives 3 rows, and every cell in row 2 is hidden. An empty list gives one hidden row, and
        // a null list gives 0.
        return (int) (props == null ? 0 : Math.ceil(props.size() / 3) + 1.0);
    }

    /**
     * Returns the row position itself rather than a prop bean.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * adapter, so messages are handled on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) return;
            int type = msg.what;
            // The message fields reach handleEvent as varargs in the order what, obj, arg1.
            handleEvent(type, msg.obj, msg.arg1 );
        }
    };

    /**
     * Receives the handler's message fields as params[0] = type, params[1] = object, params[2] =
     * arg1.
     */
    public void handleEvent(Object... params) {

    }
}
