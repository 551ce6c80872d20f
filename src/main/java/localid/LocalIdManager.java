package localid;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.HashUtils;

/**
 * Gives local files opaque ids that can travel where a remote media id would ("local_" and the
 * MD5 of the path), and turns them back into the path. The mapping lives for the process.
 */
public final class LocalIdManager {

    private static final String PREFIX = "local_";
    private static final LocalIdManager INSTANCE = new LocalIdManager();

    private final Map<String, String> pathById = new ConcurrentHashMap<>();

    private LocalIdManager() {
    }

    public static LocalIdManager getInstance() {
        return INSTANCE;
    }

    /** Remembers a given id for a path; an empty id is ignored. */
    public void saveIdWithPath(String fullPath, String localId) {
        if (!TextUtils.isEmpty(fullPath) && !TextUtils.isEmpty(localId)) {
            pathById.put(localId, fullPath);
        }
    }

    /** The path of a local id, or null when the id is unknown. */
    public String decodeToPath(String localId) {
        return TextUtils.isEmpty(localId) ? null : pathById.get(localId);
    }

    /** The id of a path (always the same for the same path); null for an empty path. */
    public String encodeToLocalId(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return null;
        }
        String id = PREFIX + HashUtils.hash(fullPath);
        pathById.put(id, fullPath);
        return id;
    }

    public boolean isLocalIdRes(String localId) {
        return localId != null && localId.startsWith(PREFIX);
    }
}
