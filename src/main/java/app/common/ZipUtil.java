/*
 * Writes a file or a whole directory tree into a zip archive, walking directories recursively.
 */
package app.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * 压缩文件
     *
     * @param resFile    需要压缩的文件（夹）
     * @param zipoutFile 压缩的目的文件
     * @throws IOException 当压缩过程出错时抛出
     */
    public static void zip(File resFile, File zipoutFile) throws IOException {
        ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipoutFile), 1024 * 1024));
        addToZip(resFile, zipout, "");
        // Closing finishes the archive; the output file is incomplete until this runs.
        zipout.close();
    }

    /*
     * 递归 的压缩文件夹目录及文件  。zippath 相对地址
     */
    private static void addToZip(File file, ZipOutputStream zipout,
                                 String zippath) throws IOException {
        // Entry names are relative to the parent of resFile. Zipping directory a that holds b.txt
        // gives the entry a/b.txt, and zipping a single file gives just its name.
        String filePath = zippath + (zippath.trim().length() == 0 ? "" : File.separator) + file.getName();

        filePath = new String(filePath.getBytes("UTF-8"), "UTF-8");

        // Directories get no entry of their own, so empty directories do not appear in the
        // archive.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                addToZip(f, zipout, filePath);
            }
        } else {

            byte[] buffer = new byte[1024 * 1024];
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), 1024 * 1024);
            zipout.putNextEntry(new ZipEntry(filePath));// ZipEntry(String name)参数name是ZipEntry的实体名，也就是你要生成的zip包里面的文件名称
            int len;
            while ((len = bis.read(buffer)) != -1) {
                zipout.write(buffer, 0, len);
            }
            bis.close();
            zipout.flush();
            // Each file is copied in reads of up to 1 MB, and its entry is closed before the next
            // one starts.
            zipout.closeEntry();
        }

    }

}
