/*
 * Builds a page of emoji icons from a slice of EmojiCache.staticUrls and shows them in a grid.
 * Each icon is drawn from EmojiCache when present, otherwise fetched through ImageLoader, whose
 * listener draws the result and stores it back in EmojiCache for later binds. The emoji code rides
 * on each icon's tag, and the adapter itself handles taps by handing that code to the
 * EmojiClickListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.EmojiBean;
import com.alsania.ui.view.EmojiView;
import app.emoji.EmojiCache;

import java.util.ArrayList;
import java.util.Map;

public class EmojiAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    private ArrayList<EmojiBean> emojis = new ArrayList<EmojiBean>();
    private ImageLoader imageLoader;
    private EmojiView.EmojiClickListener listener;

    public EmojiAdapter(Context context, int start, int end, EmojiView.EmojiClickListener listener) {
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;

        // Keeps entries whose iteration index falls in the half-open range [start, end), in the
        // map's iteration order; for start 20 and end 40 that is the 21st through 40th entries, or
        // fewer if the map is shorter.
        int index = 0;
        for(Map.Entry<String,String> entry : EmojiCache.staticUrls.entrySet()){
            if(index >= start && index < end){
                EmojiBean bean = new EmojiBean();
                bean.setCode(entry.getKey());
                bean.setStatic_url(entry.getValue());
                emojis.add(bean);
            }
            index++;
        }
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder holder;
        if(convertView == null){
            holder = new EmojiViewHolder();
            convertView = inflater.inflate(R.layout.emoji_grid_item,null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_emoji);
            convertView.setTag(holder);
        }else{
            holder = (EmojiViewHolder) convertView.getTag();
        }
        String url = emojis.get(position).getStatic_url();
        // Checks EmojiCache first so an icon fetched once is drawn without another network load.
        Bitmap bitmap = EmojiCache.loadBitmap(url);
        if(bitmap != null){
            holder.icon.setImageBitmap(bitmap);
        }else{
            imageLoader.displayImage(url,holder.icon,new EmojiImageListener(holder.icon,url));
        }
        // The code is read back in onClick; the tag is reset on every bind so a recycled icon
        // reports its new emoji.
        holder.icon.setTag(emojis.get(position).getCode());
        holder.icon.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored.
        if(listener != null){
            listener.onClick((String) v.getTag());
        }
    }

    private class EmojiViewHolder{
        public ImageView icon;
    }

    /**
     * Remembers the target view and url so the fetched bitmap can be both shown and cached under
     * that url.
     */
    private class EmojiImageListener implements ImageLoader.ImageListener{

        private ImageView target;
        private String url;
        public EmojiImageListener(ImageView target,String url){
            this.target = target;
            this.url = url;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            target.setImageBitmap(response.getBitmap());
            EmojiCache.saveBitmap(url,response.getBitmap());
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
