/*
 * Shows public chat messages, each as rich text inside a bubble whose background is none, a
 * default drawable, or a nine-patch image downloaded from the message's URL. onBindViewHolder
 * hands the text to RichTextBinder, then picks the background. A download finishes in a callback
 * that decodes the file with decodeNinePatch and applies it only if the bubble is still tagged
 * with the same URL. Taps on the text send message 0 to the handler set through setHandler, and
 * setData replaces the whole message list and redraws.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.VideoPicDownloader;
import app.ninepatch.NinePatchChunk;
import app.text.RichTextBinder;
import com.drameren.ui.R;
import com.alsania.domain.PublicMsgInfo;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;

public class PublicMsgAdapter extends RecyclerView.Adapter<PublicMsgAdapter.MessageViewHolder> {
    private ArrayList<PublicMsgInfo> messages = new ArrayList<>();
    private boolean clickable;
    private Handler handler;

    private Drawable decodeNinePatch(String filePath) {
        // Targets the screen density in dpi. Density 2.0 gives 320, which equals the source
        // density, so there is no scaling. Density 3.0 gives 480, and the image is scaled by 1.5.
        DisplayMetrics dm = ShowSelfApp.getAppContext().getResources().getDisplayMetrics();
        int targetDensity = (int) (dm.density * 160);

        BitmapFactory.Options o = new BitmapFactory.Options();
        int sourceDensity = 320;
        o.inDensity = sourceDensity;
        o.inTargetDensity = targetDensity;
        o.inScreenDensity = targetDensity;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, o);
        // The chunk is parsed only to get its padding for the drawable. If the file does not
        // decode, bitmap is null and this throws, and the caller catches that and falls back to
        // the default background.
        byte[] chunk = bitmap.getNinePatchChunk();
        NinePatchChunk chunk1 = NinePatchChunk.parse(chunk);
        NinePatchDrawable patchDrawable = new NinePatchDrawable(ShowSelfApp.getAppContext().getResources(), bitmap, chunk, chunk1.padding, null);
        return patchDrawable;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // A position beyond the list leaves the holder unchanged.
        if (messages.size() > position) {
            PublicMsgInfo info = messages.get(position);
            RichTextBinder.bind(holder.content, info.getSpannableString());
            // Cleared first so a download started for this holder's earlier message no longer
            // matches and is ignored, even when this message needs no download.
            holder.bubble.setTag(null);
            // 0 means no bubble background at all. Any other value shows either the downloaded
            // image or the default background.
            if (info.getIsShowSpeechBubble() == 0) {
                holder.bubble.setBackground(null);
            } else {
                if (!TextUtils.isEmpty(info.getBgUrl())) {
                    // The callback gets the bubble as its parent view. It may finish after the
                    // holder has been rebound to another message, so the bubble is tagged with
                    // the URL and a result for a different URL is ignored.
                    final String bgUrl = info.getBgUrl();
                    holder.bubble.setTag(bgUrl);
                    VideoPicDownloader downloader = new VideoPicDownloader(info.getBgUrl(), ".9.png",
                            new VideoPicDownloader.FileReadyCallback() {

                                @Override
                                public void onProgress(int progress, int total) {
                                }

                                @Override
                                public void filePath(String filePath) {
                                }

                                @Override
                                public void onFileReady(String filePath, View parent) {
                                    if (!bgUrl.equals(parent.getTag())) {
                                        return;
                                    }
                                    // A decode failure is caught, and the finally block then sets
                                    // the default background instead of leaving the previous row's
                                    // background.
                                    Drawable bgDrawable = null;
                                    try {
                                        bgDrawable = decodeNinePatch(filePath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (bgDrawable == null) { // 默认聊天框背景图
                                            parent.setBackgroundResource(R.drawable.sj_room_chat_default_bg);
                                        }
                                    }
                                    if (bgDrawable != null) {
                                        parent.setBackground(bgDrawable);
                                    }
                                }
                            }, holder.bubble);
                    downloader.start();
                } else {
                    holder.bubble.setBackgroundResource(R.drawable.sj_room_chat_default_bg);
                }
            }
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.normal_message_item, null);
        return new MessageViewHolder(view);
    }

    /**
     * Copies the entries, so later changes to the caller's list do not show until setData runs
     * again.
     */
    public void setData(ArrayList<PublicMsgInfo> arrayList) {
        messages.clear();
        messages.addAll(arrayList);
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }


    public class MessageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout bubble;
        TextView content;

        public MessageViewHolder(View itemView) {
            super(itemView);
            bubble = (RelativeLayout) itemView.findViewById(R.id.rlv_public_msg_bg);
            content = (TextView) itemView.findViewById(R.id.tv_text);
            content.setHighlightColor(Color.TRANSPARENT);
            content.setMovementMethod(LinkMovementMethod.getInstance());
            // The handler field is read at click time, so a handler set after the holder was
            // created still gets the message. With none set, taps do nothing.
            content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }
}
