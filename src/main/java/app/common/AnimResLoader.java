/*
 * Fetches a zipped animation bundle by URL, unpacks it into a cache folder named by the URL's
 * digest, and reports the paths of the asset files found there as a JSONObject. load() either
 * scans an already unpacked folder straight away or starts a DownloadTask. Its background step
 * downloads to a temp file, renames it to a .res archive and unzips it, and its onPostExecute then
 * scans the folder through notifyResult. The static downloadingUrls list is shared by all
 * instances, so a URL already in flight is not fetched a second time. The callback fires only when
 * the unpacked folder exists; after a download it runs on the main thread through onPostExecute.
 */
package app.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class AnimResLoader {
    private OnResReady callback;
    private String resUrl;
    private int sourceId;
    private int roomId;
    private String animationType;
    /**
     * Extra key/value pairs copied into the result JSON after the built-in keys, so an extra named
     * "roomid" replaces the room id.
     */
    private HashMap<String, Object> extras = null;

    /**
     * URLs whose DownloadTask is running: added on the background thread in doInBackground and
     * removed in onPostExecute. Being static, it spans every loader instance.
     */
    private static ArrayList<String> downloadingUrls = new ArrayList<>();

    /**
     * Each bundle lives in a subfolder named by DigestUtil.digest of its URL, and the temp and
     * .res files sit beside those subfolders.
     */
    public static final String animResDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath()
            + File.separator + "animres";

    public interface OnResReady {
        void onResReady(JSONObject json, int sourceId);
    }

    public AnimResLoader(String url, OnResReady cb, int sourceId, String animationType, int roomId, HashMap<String, Object> extras) {
        // Only the root is created here; the per-URL subfolder is created by unzip.
        File dir = new File(animResDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.resUrl = url;
        this.callback = cb;
        this.roomId = roomId;
        this.sourceId = sourceId;
        this.animationType = animationType;
        this.extras = extras;
    }

    private void notifyResult() {
        // Must match the folder unzip creates: the archive is named digest + ".res", and unzip
        // strips the extension to get the folder name.
        String dirName = DigestUtil.digest(resUrl);
        File targetDir = new File(animResDir + File.separator + dirName);

        // With no unpacked folder, for example after a failed download, the callback is never
        // invoked.
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            return;
        }
        String ui_exportJson_path = null;
        String exe_path = null;
        String exe_name = null;
        String ui_exportJson_name = null;
        String music_path = null;
        String c3b_path = null;
        String spine_atlas = null;
        String json = null;
        String svga = null;
        String vap = null;

        // Only the top level and the music and uilabel subfolders are scanned. If several files
        // share a suffix, the last one listFiles returns wins. Zero-length files are skipped,
        // except inside music.
        File[] subfiles = targetDir.listFiles();
        for (File f : subfiles) {
            if (f.isDirectory()) {
                // The music folder name is matched ignoring case; uilabel is matched exactly.
                if (f.getName().equalsIgnoreCase("music")) {
                    for (File s : f.listFiles()) {
                        if (s.getName().endsWith(".mp3")) {
                            music_path = s.getAbsolutePath();
                        }
                    }
                } else if (f.getName().equals("uilabel")) {
                    for (File s : f.listFiles()) {
                        if (s.length() > 0) {
                            if (s.getName().endsWith(".ExportJson")) {
                                ui_exportJson_name = s.getName();
                                ui_exportJson_path = s.getAbsolutePath();
                            }
                        }
                    }
                }
            } else {
                if (f.length() > 0) {
                    if (f.getName().endsWith(".ExportJson")) {
                        String fileName = f.getName();
                        exe_path = f.getAbsolutePath();
                        // The animation name is the file name without its last extension, e.g.
                        // hero.ExportJson gives hero.
                        exe_name = fileName.substring(0, fileName.lastIndexOf("."));
                    } else if (f.getName().endsWith(".c3b")) {
                        c3b_path = f.getAbsolutePath();
                    } else if (f.getName().endsWith(".atlas")) {
                        spine_atlas = f.getAbsolutePath();
                    } else if (f.getName().endsWith(".json")) {
                        json = f.getAbsolutePath();
                    } else if (f.getName().endsWith(".svga")) {
                        svga = f.getAbsolutePath();
                    } else if (f.getName().endsWith(".mp4")) {
                        vap = f.getAbsolutePath();
                    }
                }
            }
        }
        // With org.json, putting a null value leaves the key out, so assets that were not found
        // are simply absent from the result.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("animation_exportJson", exe_path);
            jsonObject.put("animation_name", exe_name);
            jsonObject.put("ui_name", ui_exportJson_name);
            jsonObject.put("ui_exportJson", ui_exportJson_path);

            jsonObject.put("music_path", music_path);
            jsonObject.put("c3b_path", c3b_path);
            jsonObject.put("spine_atlas", spine_atlas);
            jsonObject.put("json", json);
            jsonObject.put("animationType", this.animationType);
            jsonObject.put("roomid", roomId);
            if (!TextUtils.isEmpty(svga)) {
                jsonObject.put("svga", svga);
            }
            if (!TextUtils.isEmpty(vap)) {
                jsonObject.put("vap", vap);
            }
            // Extras go in last, so they overwrite any built-in key of the same name.
            if (extras != null && extras.size() > 0) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onResReady(jsonObject, sourceId);
    }


    public void load() {
        String dirName = DigestUtil.digest(resUrl);
        File targetDir = new File(animResDir + File.separator + dirName);
        if (!targetDir.exists()) {
            // If this URL is already downloading, the call returns without a callback; only the
            // loader that started the task is notified when it finishes.
            if (!downloadingUrls.contains(resUrl)) {
                new DownloadTask().execute(resUrl);
            }
        } else {
            // The bundle is already unpacked, so the callback runs synchronously on the caller's
            // thread.
            notifyResult();
        }
    }


    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            downloadingUrls.add(url);
            try {
                URL resUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) resUrl.openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                conn.connect();
                InputStream in = conn.getInputStream();
                File dir = new File(animResDir);
                // The download goes to digest + "temp.restemp" first, so a half-written file never
                // carries the .res name.
                File tmpFile = new File(dir + File.separator + DigestUtil.digest(url) + "temp.restemp");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                StreamUtils.copy(in, tmpFile);

                // A missing or empty temp file skips both rename and unzip, so no folder appears
                // and notifyResult stays silent.
                if (tmpFile.exists() && tmpFile.length() > 0) {
                    // Named from the outer resUrl; load passes that same string as params[0], so
                    // both digests agree.
                    File target = new File(dir + File.separator + DigestUtil.digest(AnimResLoader.this.resUrl) + ".res");
                    if (target.exists()) {
                        target.delete();
                    }
                    tmpFile.renameTo(target);
                    tmpFile.delete();
                    unzip(target);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        protected void onPostExecute(String s) {
            // Removing the URL here lets a later load retry it if no folder was produced.
            downloadingUrls.remove(s);
            notifyResult();
        }
    }

    /**
     * Extracts each entry into a folder named by the archive path minus its extension, e.g.
     * .../animres/ab12.res into .../animres/ab12. The archive is then deleted whether or not
     * extraction succeeded.
     */
    private void unzip(File resFile) {
        try {
            ZipFile zFile = new ZipFile(resFile);
            Enumeration<? extends ZipEntry> entries = zFile.entries();
            String unzipDirName = resFile.getAbsolutePath().substring(0, resFile.getAbsolutePath().lastIndexOf("."));
            File unzipDir = new File(unzipDirName);
            unzipDir.mkdirs();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    String subDirPath = unzipDirName + File.separator + entry.getName();
                    File subDir = new File(subDirPath);
                    // Entries whose names resolve outside the folder, such as ../x, are skipped
                    // rather than written.
                    if (!isInsideDir(unzipDir, subDir)) {
                        continue;
                    }
                    subDir.mkdir();
                } else {
                    File outFile = new File(unzipDir, entry.getName());
                    if (!isInsideDir(unzipDir, outFile)) {
                        continue;
                    }
                    InputStream in = zFile.getInputStream(entry);
                    // An existing file of the same name is replaced.
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    StreamUtils.copy(in, outFile);
                }
            }
            zFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Deleting the .res file leaves only the unpacked folder, which is what load checks for.
        resFile.delete();
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The
     * separator in the prefix test keeps a sibling such as /c/ab12x/f from passing for dir
     * /c/ab12.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }
}
