/*
 * Shows a song panel that lists the mp3s already on disk, searches the server by keyword, and
 * downloads a tapped song before passing its paths to the hosting activity. Construction scans the
 * mp3 folder into downloadedSongs, inflates the layout and wires the listeners; setActiviy must be
 * called before the back button or a downloaded row is tapped, because both call into activity. A
 * search runs as task 200040 through TaskManager, and the handler swaps songList and the adapter
 * when results arrive. Tapping a row that is not on disk asks the song endpoint for URLs, then
 * PicLoader fetches the lyric and mp3, with mp3 progress sent back to the handler as what-0
 * messages.
 */
package com.alsania.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ApiClient;
import app.response.ServerApi;

import adapter.SongAdapter;
import adapter.SongAdapter.ViewHolder;

import model.SongItem;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.AppPaths;
import app.common.AppPrefs;
import app.common.PicLoader;

public class SearchSongView extends RelativeLayout {

    private ListView listView;
    private EditText searchEditText;
    private RelativeLayout searchEditorLayout;
    private TextView searchText;
    private Button backButton;

    private SongAdapter adapter;
    protected boolean searching;
    /**
     * The rows given to the adapter. Row tags hold indexes into this list, so it must be replaced
     * together with adapter.setSongs.
     */
    protected ArrayList<SongItem> songList;
    private RelativeLayout toSearchLayout;
    private LinearLayout searchLayout;
    private RelativeLayout topLayout;
    private ImageView clearTextImage;
    private ScaleAnimation hideAnimation;
    private ScaleAnimation showAnimation;
    private AudioShowActivity activity;
    /**
     * Rebuilt from disk on every getMaxCount call.
     */
    private ArrayList<SongItem> localSongs;
    private InputMethodManager inputMethodManager;
    /**
     * Index, within a fresh disk scan, of the last song handed to the activity. When ids repeat,
     * the last match wins.
     */
    private int selectedPosition;
    /**
     * Scanned once in init, then appended to as downloads finish. handleBackPressed restores it as
     * songList.
     */
    private ArrayList<SongItem> downloadedSongs;
    private Context context;



    /**
     * Both constructors take an AttributeSet, the form layout inflation uses, and both run the
     * same init.
     */
    public SearchSongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public SearchSongView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // Song files are named "title#####artist#####songId#####count.mp3"
    private ArrayList<SongItem> getDownLoadedSong() {
        ArrayList<SongItem> songLists = new ArrayList<SongItem>();
        // Scanned only one level deep: subfolders are skipped, not searched.
        File file = new File(AppPaths.rootPath+"mp3" + File.separator);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].isDirectory()) {
                        String fileName =files[i].getName();
                        if(fileName.trim().endsWith(".mp3")){
                            String[] fileInfos =fileName.split("#####");
                            if(fileInfos.length == 4){
                                // The last part still carries ".mp3". For
                                // "Love#####Ann#####42#####3.mp3", dropping 4 chars leaves "3",
                                // which is all digits, so count is 3. A name with three parts, or
                                // a last part of ".mp3" alone, is skipped.
                                if(fileInfos[3].substring(0, fileInfos[3].length()-4).matches("[0-9]+")){
                                    SongItem songItem = new SongItem();
                                    songItem.title = fileInfos[0];
                                    songItem.artist = fileInfos[1];
                                    songItem.songId = fileInfos[2];
                                    songItem.count = Integer.parseInt((fileInfos[3].substring(0, fileInfos[3].length()-4)));
                                    songLists.add(songItem);
                                }
                            }

                        }
                    }
                }

                // Sorts ascending by count. New downloads take the highest count plus one, so
                // newer files sort last.
                Collections.sort(songLists,new Comparator<SongItem>() {

                    @Override
                    public int compare(SongItem lhs, SongItem rhs) {
                        if(lhs.count>rhs.count){
                            return 1;
                        }else{
                            return -1;
                        }

                    }
                });
            }
        }
        return songLists;

    }

    private void findViews() {

        listView = (ListView) findViewById(R.id.lv_searchRecords);
        // The adapter gets this view's click listener, so every row tap lands in
        // SongItemClickListener.
        adapter = new SongAdapter(getContext(),new SongItemClickListener());
        listView.setAdapter(adapter);

        searchText = (TextView) findViewById(R.id.tv_search);
        searchEditText = (EditText) findViewById(R.id.et_search);
        backButton = (Button) findViewById(R.id.btn_back);

        toSearchLayout = (RelativeLayout) findViewById(R.id.rl_to_search);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchEditorLayout = (RelativeLayout) findViewById(R.id.rl_search_editor);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        clearTextImage = (ImageView) findViewById(R.id.iv_clean_et);

    }



    /**
     * Order matters. findViews must run before setListeners and before inputMethodManager is
     * fetched, since both use the found views.
     */
    private void init(Context context) {
        this.context = context;
        downloadedSongs = getDownLoadedSong();
        View.inflate(context, R.layout.view_liveroom_search_song,this);

        // Scales only on x, from 0 to full width, with the pivot at the right edge, so the view
        // grows out from the right. hideAnimation below is the same in reverse.
        showAnimation = new ScaleAnimation(0, 1.0f,1.0f,1.0f,Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        showAnimation.setDuration(200);
        hideAnimation = new ScaleAnimation(1.0f, 0f,1.0f,1.0f,Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnimation.setDuration(200);
        findViews();
        setListeners();
        inputMethodManager = (InputMethodManager)searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setListeners() {

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setActiviy to have been called first.
                activity.showOverlay();
                setVisibility(View.GONE);
            }
        });

        // Switches to editor mode by hiding the top bar and the search bar. handleBackPressed
        // treats a hidden topLayout as this mode and reverses it.
        toSearchLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                topLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                searchEditorLayout.setVisibility(View.VISIBLE);
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();

                showKeyboard();

                searchText.setVisibility(View.VISIBLE);


            }
        });
        searchText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String songTitle = searchEditText.getText().toString().trim();
                // Input is trimmed, so spaces alone count as empty and show the toast instead of
                // searching.
                if(!TextUtils.isEmpty(songTitle)){
                    search(songTitle);
                }else{
                    Utils.showToast("内容不能为空");
                }

            }
        });

        clearTextImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.setText("");

            }
        });

    }

    /**
     * Returns the highest count among the files on disk, or 1 when there are none. With counts 1,
     * 3 and 2 it returns 3, and the next download is named with 4. With no files, the next one
     * gets 2.
     */
    public int getMaxCount(){
        localSongs = getDownLoadedSong();
        List<Integer> counts = new ArrayList<Integer>();
        for( int i = 0;i<localSongs.size();i++){
            counts.add(localSongs.get(i).count);
        }

        if(counts.size()>0){
            int count = Collections.max(counts);
            return count;
        }else{
            return 1;
        }
    }

    /**
     * Made without an explicit Looper, so it runs on the looper of the thread that built the view.
     * Loader callbacks reach the UI through it.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateProgress(msg.arg1, msg.arg2);
                    break;
                // Case 200040 has no body and falls into default, so every what other than 0 is
                // read as a search result and clears searching.
                case 200040:

                default:
                    searching = false;
                    HashMap<Object, Object> result = (HashMap<Object, Object>) msg.obj;
                    if (result != null) {
                        int code = (Integer) result.get(ServerApi.statusCodeKey);
                        String message = (String) result.get(ServerApi.messageKey);

                        ArrayList<SongItem> songs = (ArrayList<SongItem>) result.get("songList");
                        // The adapter and songList are updated together, only when the status code
                        // is 0 and the list is non-empty. Any other result shows the server message
                        // and leaves both on the rows shown.
                        if (code == 0 && songs!=null && songs.size() > 0) {
                            // Only 200040 updates the list. A successful result with another what
                            // code changes nothing and shows no toast.
                            switch (msg.what) {

                                case 200040:
                                    hideKeyboard();
                                    songList = songs;
                                    adapter.setSongs(songList);
                                    break;
                            }

                        } else {
                            Utils.showToast(message);
                        }
                    }
            }
        }
    };

    public class SongItemClickListener implements OnClickListener{


        @Override
        public void onClick(View v) {
            //先根据点击位置获取songItem相关的信息
            int pos = (Integer) v.getTag();
            // The tag is the absolute row position set by the adapter, used as an index into
            // songList.
            SongItem songItem = songList.get(pos);

            //再根据songItem信息获取得到该歌曲的下载信息
            ArrayList<SongItem> songItems = getDownLoadedSong();
            for(int i = 0;i<songItems.size();i++){
                if(songItems.get(i).title.equals(songItem.title)){
                    if(songItems.get(i).songId.equals(songItem.songId)){
                        if(songItems.get(i).artist.equals(songItem.artist)){
                            // A file on disk counts as this song only when title, songId and
                            // artist all match. songItem then takes the file's count, so it
                            // carries the same count as the stored name.
                            songItem.count = songItems.get(i).count;
                        }
                    }
                }
            }
            //判断该item是否已经下载在本地
            if(songItem.isDownloaded()){
                // Hands the song and lyric paths to the activity. The panel then closes:
                // handleBackPressed leaves editor mode if needed, and GONE hides the panel in
                // either case.
                activity.onSongSelected(songItem.getSongPath(), songItem.getLyricPath(), SearchSongView.this);
                ArrayList<SongItem> songItems2 = getDownLoadedSong();
                for(int i = 0;i<songItems2.size();i++){
                    if(songItems2.get(i).songId.equals(songItem.songId)){
                        selectedPosition = i;
                    }
                }
                hideKeyboard();
                handleBackPressed();
                setVisibility(View.GONE);

            }else{
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                // Converts the list position to a child index among the visible rows. With pos 12
                // and first visible 10, the child is 2. A negative result starts no request.
                int position = pos-firstVisiblePosition;

                if(position >= 0){
                    View childView = listView.getChildAt(position);
                    ViewHolder tag = (ViewHolder) childView.getTag();
                    tag.actionText.setVisibility(View.GONE);
                    tag.progressBar.setVisibility(View.VISIBLE);
                    tag.progressBar.setProgress(0);
                    int maxCount = getMaxCount();
                    // Builds the file name in the disk format, with a count one above the current
                    // highest, so the new file sorts last on the next scan.
                    requestSongUrl(songList.get(pos).songId,pos,songItem.title+"#####"+songItem.artist+"#####"+songItem.songId+"#####"+(maxCount+1));
                }
            }


        }

    }

    protected void showKeyboard() {
        inputMethodManager.showSoftInput(searchEditText, 0);
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), inputMethodManager.HIDE_NOT_ALWAYS);

    }

    public void setActiviy(AudioShowActivity activity) {
        this.activity = activity;
    }

    protected void requestSongUrl(final String songId,
                                  final int position, final String fileInfo) {
        HashMap<Object, Object> param = new HashMap<Object, Object>();
        // The session id from the saved user info goes into the query as accessToken.
        param.put("accessToken", AppPrefs.getUserInfo(getContext()).getSessionId());

        // getUrl builds the URL with the token, then String.format puts songId where the %s was.
        String url = String.format(ApiClient.getInstance().getUrl("v2/song/%s", param),songId);
        // Status 1 marks a request as in flight. It is reset to 0 when the mp3 finishes or when
        // the path check rejects the names. The download keeps to this list, position as it was
        // tapped, even if a new search replaces songList meanwhile.
        final ArrayList<SongItem> songs = songList;
        songs.get(position).status = 1;
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, null, parser,
                getContext());
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                JSONObject object = (JSONObject) response;
                JSONObject data = object.optJSONObject("data");
                JSONArray array = data == null ? null : data.optJSONArray(
                        "entities");
                // An empty or missing entities array (a failed request has no data) leaves the row
                // showing its progress bar at 0 and status at 1.
                if (array != null && array.length() > 0) {
                    // Only the first entity's mp3 and lyric URLs are used.
                    String songUrl = array.optJSONObject(0)
                            .optString("mp3Url");
                    String lrcUrl = array.optJSONObject(0)
                            .optString("lrcUrl");
                    downloadSong(songUrl, lrcUrl, songId, position,fileInfo, songs);
                }


            }
        });

    }

    /**
     * Returns true only when some ancestor of the canonical target equals the canonical base. With
     * base /sd/dl, "a.mp3" resolves to /sd/dl/a.mp3 and passes. "../a.mp3" resolves to /sd/a.mp3,
     * whose ancestors /sd and / never match, so it fails. A null base is read as "", which
     * resolves to the working directory. An IOException from canonicalizing returns false.
     */
    private static boolean isInsideFolder(String base, String name) {
        try {
            String basePath = base == null ? "" : base;
            File dir = new File(basePath).getCanonicalFile();
            File target = (basePath.length() == 0 ? new File(name) : new File(basePath, name)).getCanonicalFile();
            File parent = target.getParentFile();
            while (parent != null) {
                if (parent.equals(dir)) {
                    return true;
                }
                parent = parent.getParentFile();
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    protected void downloadSong(String songUrl, String lrcUrl,
                                String songId, final int position,final String fileInfo,
                                final ArrayList<SongItem> songs) {
        // Both names are checked before either loader starts. fileInfo is built from the server's
        // title and artist, so separators in those fields can push the path outside the folder.
        if (!isInsideFolder(AppPaths.downloadPath, songId + ".lrc")
                || !isInsideFolder(AppPaths.downloadPath, fileInfo + ".mp3")) {
            songs.get(position).status = 0;
            return;
        }
        // The lyric is saved as songId plus ".lrc". Its callbacks are empty, so lyric progress and
        // completion are not tracked and the row reflects only the mp3.
        PicLoader lrcLoader = new PicLoader(lrcUrl,".lrc",songId, AppPaths.downloadPath, new PicLoader.ProgressCallback() {

            @Override
            public void updataProgress(int rawSize, int percent) {

            }

            @Override
            public void filePath(String path) {
            }
        });
        lrcLoader.load();
        PicLoader mp3Loader = new PicLoader(songUrl,".mp3",fileInfo, AppPaths.downloadPath, new PicLoader.ProgressCallback() {

            @Override
            public void updataProgress(int rawSize, int percent) {
                // arg2 is percent*100/rawSize in integer math. Values 50 and 200 give 25, which
                // updateProgress sets on the row's bar.
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = position;
                msg.arg2 = percent*100/rawSize;
                handler.sendMessage(msg);
            }

            @Override
            public void filePath(String path) {
                // The song is marked idle, added to downloadedSongs, and the whole list is saved
                // through AppPrefs. Because downloadedSongs is the list handleBackPressed
                // restores, the song shows up there at once.
                songs.get(position).status = 0;
                downloadedSongs.add(songs.get(position));
                AppPrefs.saveSongList(downloadedSongs);

                // Recomputed at completion time because the list may have scrolled since the
                // download started. Rows of another list, or scrolled out of view, are left to the
                // adapter, which marks a downloaded song when it binds its row.
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int viewPosition = position-firstVisiblePosition;

                // Only rows of the list still on screen are updated. Comparing by identity means a
                // newer search result counts as a different list.
                View childView = songs == songList && viewPosition >= 0 ? listView.getChildAt(viewPosition) : null;
                if(childView != null){
                    ViewHolder tag = (ViewHolder) childView.getTag();
                    tag.tagImage.setImageResource(R.drawable.song_downlaod_tag);
                    // Turns the row into its downloaded state: the tag image, the "Play" label,
                    // and the progress bar hidden.
                    tag.actionText.setText("播放");
                    tag.actionText.setTextColor(Color.parseColor("#af41cf"));
                    tag.actionText.setBackgroundResource(R.drawable.song_select_bg);
                    tag.actionText.setVisibility(View.VISIBLE);
                    tag.progressBar.setVisibility(View.GONE);
                }
            }
        });
        mp3Loader.load();

    }

    /**
     * Returns true when the press was used. In editor mode it returns to the top view and shows
     * downloadedSongs again. Otherwise it hides the panel. It returns false when the panel is not
     * shown.
     */
    public boolean handleBackPressed() {
        if(isShown()){
            if(topLayout.isShown()){
                setVisibility(View.GONE);
            }else{
                topLayout.setVisibility(VISIBLE);
                searchLayout.setVisibility(VISIBLE);
                searchEditorLayout.setVisibility(GONE);
                searchEditText.setText("");
                // songList and the adapter are reset together to the downloaded list, so tapped
                // positions keep matching rows.
                songList = downloadedSongs;
                adapter.setSongs(songList);
            }
            return true;

        }

        return false;
    }


    protected void search(String key) {
        HashMap<Object, Object> param = new HashMap<Object, Object>();
        param.put("key", key);
        // 200040 is the task id the handler matches to deliver search results.
        TaskParams task = new TaskParams(200040,
                param);
        // Without a network it only shows a toast; the task still runs.
        if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
            Utils.showToast(context.getResources().getString(
                    R.string.no_connectivity_internet));
        }
        // Records the simple class name, "SearchSongView", in the task extras.
        task.getExtras().put("activityName",this.getClass().getSimpleName());
        TaskManager.executeWithHandler(task,context, handler);

    }


    /**
     * Only rows in view are updated. Rows above the first visible give a negative index, and rows
     * below the last visible give a null child. Either way the bar is left as is, and the adapter
     * shows the state when the row is bound.
     */
    protected void updateProgress(int position, int size) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int viewPosition = position - firstVisiblePosition;
        if (viewPosition >= 0) {
            View child = listView.getChildAt(viewPosition);
            if (child != null) {
                ViewHolder tag = (ViewHolder) child.getTag();
                tag.progressBar.setProgress(size);
            }
        }
    }

}
