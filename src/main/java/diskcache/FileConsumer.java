package diskcache;

import java.io.File;
import java.io.IOException;

/**
 *Do something with a file,
 */
public interface FileConsumer {
    /**
     *Consume the file
     *@param file the file
     */
    void consume(final File file) throws IOException;
}
