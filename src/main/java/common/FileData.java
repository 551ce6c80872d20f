/*
 * A plain bean for a stored file's id, MD5 text and size, filled and read through its accessors;
 * size stays 0 until it is set.
 */
package common;

/** A stored file as the file service describes it. */
public class FileData {

    private String fileId;
    private String md5;
    private long size;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
