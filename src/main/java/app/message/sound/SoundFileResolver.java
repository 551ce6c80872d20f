package app.message.sound;

import android.text.TextUtils;

import com.alsania.domain.bean.MsgParser;

import download.DownloadCallback;

import media.FileDirs;
import media.FileUtils2;

import jaltetix.SoundMessageDownloader;

import java.io.File;

/**
 * 音频文件解析工具类
 * 负责处理音频消息中音频文件的加载和路径解析
 */
public class SoundFileResolver {

    /**
     * 加载音频文件
     *
     * @param parser   消息解析器
     * @param listener 下载回调监听器
     */
    public static void loadSound(MsgParser parser, DownloadCallback listener) {
        // A null parser starts no download and never calls the listener.
        if (parser == null) {
            return;
        }
        // 解析音频文件路径
        String path = resolvePath(parser);
        // The download directory is made on first use (FileDirs makes none)
        new File(path).getParentFile().mkdirs();
        // 通过下载工厂下载音频文件
        DownloaderFactory.wrap(new SoundMessageDownloader(parser)).download(path, listener);
    }

    /**
     * 获取音频文件对象
     *
     * @param parser 消息解析器
     * @return 音频文件对象，如果文件不存在则返回null
     */
    public static File getSoundFile(MsgParser parser) {
        // 解析音频文件路径
        String path = resolvePath(parser);
        // 检查文件是否存在
        boolean exists = FileUtils2.isRegularFile(path);
        // Only an existing regular file is returned; a directory or missing path gives null, so
        // callers must check for null.
        if (exists) {
            return new File(path);
        }
        return null;
    }

    /**
     * 解析音频文件路径
     *
     * @param parser 消息解析器
     * @return 音频文件路径
     */
    public static String resolvePath(MsgParser parser) {
        // 获取本地音频路径
        String path = SoundMessageDownloader.getSelfSoundPath(parser);
        // The local path is used only if it is non-empty and already a regular file; otherwise the
        // path falls back to the download directory.
        if (TextUtils.isEmpty(path) || !FileUtils2.isRegularFile(path)) {
            // 获取音频UUID
            String uuid = SoundMessageDownloader.getSoundUuid(parser.getSoundMessageBean());
            // Without a sound UUID the message ID names the file, so two messages with no UUID
            // only collide if their IDs match.
            if (TextUtils.isEmpty(uuid)) {
                uuid = parser.getMessage().getMsgID();
            }
            // 构建下载路径
            path = FileDirs.getDownloadDir() + uuid;
        }
        // The returned path may point to a file that does not exist yet, for example a download
        // target before loadSound finishes.
        return path;
    }
}
