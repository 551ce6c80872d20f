package testing;

import android.system.ErrnoException;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The test host's file open (Robolectric 4.18.1's ShadowLinux.open) reads or writes by the permission bits (IoBridge
 * passes 0666) instead of the access flags, so a read, such as BitmapFactory.decodeFile's, leaves an empty file where
 * there was none. A read-only open here opens for reading, as on a device. (Registered in robolectric.properties.)
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false, minSdk = 26)
public class ReadOnlyOpen extends ShadowLinux {

    @Implementation
    @Override
    protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
        if ((flags & OsConstants.O_ACCMODE) != OsConstants.O_RDONLY) {
            return super.open(path, flags, mode);
        }
        try {
            return new RandomAccessFile(path, "r").getFD();
        } catch (IOException e) {
            throw new ErrnoException("open", OsConstants.ENOENT);
        }
    }
}
