/*
 * Buffers authentication log entries held as JSON strings and uploads them as one encrypted,
 * URL-encoded JSON array to a fixed endpoint. reportLogs reads the stored level and, unless it is
 * -2, schedules a TaskExecutor task. That task merges stored and new entries in
 * collectPendingLogs, sends them with sendQueuedLogs, then clears storage when the response's code
 * is 0 or writes the entries back with saveQueuedLogs otherwise. LogStorage and LogLevelStore hold
 * the only state shared between calls, and collectPendingLogs is synchronized on the class so that
 * two merges cannot read and empty storage at the same time. Each method catches Throwable, so
 * failures come back as null, a fallback level, or nothing, rather than as exceptions.
 */
package com.mobile.auth.report;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.crypto.AesCipher;
import com.mobile.auth.crypto.Base64Codec;
import com.mobile.auth.crypto.KeyProvider;
import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.util.LogLevelStore;
import com.mobile.auth.util.TaskExecutor;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static-only helper. Entries cross its methods as raw JSON object strings in a List or Queue.
 */
public class AuthLogUploader {
    private static final byte[] emptyKey = new byte[]{};
    private static final String emptyText = "";
    /**
     * The single endpoint that sendAccountMessage hands to HttpRequester with the encoded payload.
     */
    private static final String strAccountURL = "https://api-e189.21cn.com/gw/client/accountMsg.do";

    /**
     * Wrapper that turns any failure in sendQueuedLogs into a null response after passing it to
     * ExceptionProcessor.
     */
    static String trySendQueuedLogs(final Context context, final Queue queue) {
        try {
            return sendQueuedLogs(context, queue);
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
                return null;
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
                return null;
            }
        }
    }

    /**
     * Wrapper around collectPendingLogs. A failure yields null rather than an empty queue.
     */
    static Queue mergePendingLogs(final Context context, final List list, final int logLevel) {
        try {
            return collectPendingLogs(context, list, logLevel);
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
                return null;
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
                return null;
            }
        }
    }

    /**
     * Empties stored logs after a successful upload; failures are handed to ExceptionProcessor.
     */
    static void clearLogs(final Context context) {
        try {
            wipeStoredLogs(context);
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
            }
        }
    }

    private static void applyLogLevel(final Context context, final int level) {
        try {
            try {
                LogLevelStore.putInt(context, "", level);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
            }
        }
    }

    /**
     * Unrecognized keys fall to 0, so anything other than "ERROR" or "OFF" behaves the same as
     * "ALL".
     */
    public static void setLogLevel(final Context context, final String levelKey) {
        try {
            // 0 keeps every entry, -1 filters entries, -2 turns reporting off
            applyLogLevel(context, switch (levelKey) {
                case "ALL" -> 0;
                case "ERROR" -> -1;
                case "OFF" -> -2;
                default -> 0;
            });
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
            }
        }
    }

    public static void reportLogs(final Context context, final List<String> list) {
        try {
            // Level -2 returns before any background work, so nothing is merged, sent or saved,
            // and previously stored entries stay untouched.
            final int logLevel = getLogLevel(context);
            if (logLevel == -2) {
                return;
            }
            uploadInBackground(context, list, logLevel);
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
            }
        }
    }

    static void trySaveQueuedLogs(final Context context, final Queue list, final int level) {
        try {
            saveQueuedLogs(context, list, level);
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
            }
        }
    }

    private static int getLogLevel(final Context context) {
        // Falls back to 0 both when nothing is stored and when the read throws. -1 comes back only
        // if printing the stack trace itself fails.
        int level = 0;
        try {
            level = LogLevelStore.getInt(context, "", 0);
        } catch (Throwable e) {
            try {
                e.printStackTrace();
            } catch (Throwable ex) {
                try {
                    ExceptionProcessor.processException(ex);
                    return -1;
                } catch (Throwable ez) {
                    ExceptionProcessor.processException(ez);
                    return -1;
                }
            }
        }
        return level;
    }

    private static String sendAccountMessage(final Context context, final String data) {
        try {
            return HttpRequester.request(context, strAccountURL, data);
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
                return null;
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
                return null;
            }
        }
    }

    /**
     * Entries that do not parse as JSON objects are skipped one by one, so a single malformed
     * string does not stop the rest from being sent.
     */
    private static String sendQueuedLogs(final Context context, final Queue<String> queue) {
        try {
            final JSONArray array = new JSONArray();
            String data = array.toString();
            if (!queue.isEmpty()) {
                final Iterator<String> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    try {
                        array.put(new JSONObject(iterator.next()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // When nothing parsed, this returns an empty string without any network call. The
            // background task reads an empty response as a failure and writes the queue back.
            if (array.length() <= 0) {
                return "";
            }
            final String json;
            if (!TextUtils.isEmpty(json = array.toString())) {
                try {
                    // The ciphertext is Base64-encoded and then URL-encoded with UTF-8 so it can
                    // travel as a text request parameter.
                    data = Base64Codec.encode(AesCipher.encryptRaw(json, KeyProvider.getKey(emptyKey)));
                    data = URLEncoder.encode(data, "UTF-8");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return sendAccountMessage(context, data);
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
                return null;
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
                return null;
            }
        }
    }

    /**
     * The network round trip runs on TaskExecutor, so reportLogs returns at once to its caller.
     */
    private static void uploadInBackground(final Context context, final List<String> list, final int level) {
        try {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject obj = null;
                    try {
                        final Queue logs = mergePendingLogs(context, list, level);
                        if (logs.isEmpty()) {
                            return;
                        }
                        final String response = trySendQueuedLogs(context, logs);
                        // code starts at -1, so a null, empty or non-JSON response counts as
                        // failure. For example, {"code":0} clears storage, while {"code":5} or no
                        // response saves the queue again.
                        int code = -1;
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                obj = new JSONObject(response);
                                code = obj.getInt("code");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (obj == null || code != 0) {
                            trySaveQueuedLogs(context, logs, level);
                        } else {
                            // Storage was already emptied in collectPendingLogs; this call and the
                            // queue clear just make sure nothing from this batch is kept.
                            clearLogs(context);
                            logs.clear();
                        }
                    } catch (Throwable e) {
                        try {
                            e.printStackTrace();
                        } catch (Throwable ex) {
                            try {
                                ExceptionProcessor.processException(ex);
                            } catch (Throwable ez) {
                                ExceptionProcessor.processException(ez);
                            }
                        }
                    }
                }
            });
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
            }
        }
    }

    /**
     * Writes a failed batch back to storage. At level -1, entries whose filter field reads 0 are
     * dropped.
     */
    private static void saveQueuedLogs(final Context context, final Queue<String> queue, final int logLevel) {
        try {
            String encrypted = "";
            final JSONArray array = new JSONArray();
            if (queue != null && !queue.isEmpty()) {
                final Iterator<String> iterator = queue.iterator();
                // n counts every entry that reaches the check, including ones that fail to parse,
                // but not those skipped by the level filter. With twelve valid entries at level 0,
                // the loop breaks after the eleventh, so eleven are kept.
                int n = 0;
                while (iterator.hasNext()) {
                    try {
                        final JSONObject jsonObject = new JSONObject(iterator.next());
                        if (logLevel == -1 && jsonObject.getInt("") == 0) {
                            continue;
                        }
                        array.put(jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (++n > 10) {
                        break;
                    }
                }
            }
            if (array.length() > 0) {
                try {
                    // An encryption failure sets null, and the isEmpty check below then skips the
                    // save, so a batch that cannot be encrypted is not written.
                    encrypted = AesCipher.encrypt(array.toString(), KeyProvider.getKey(emptyKey));
                } catch (Exception ex) {
                    encrypted = null;
                    ex.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(encrypted)) {
                LogStorage.save(context, encrypted);
            }
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
            }
        }
    }

    /**
     * Builds the batch to send: stored entries first, then new ones. Because the method is
     * synchronized, two concurrent uploads cannot both read the same stored entries.
     */
    private static synchronized Queue<String> collectPendingLogs(final Context context, final List<String> list, final int logLevel) {
        Queue<String> queue;
        try {
            queue = new ConcurrentLinkedQueue<>();
            final String stored = LogStorage.load(context);
            if (!TextUtils.isEmpty(stored)) {
                final String decrypted = AesCipher.decrypt(stored, KeyProvider.getKey(emptyKey));
                try {
                    final JSONArray array = new JSONArray(decrypted);
                    // i <= 10 lets up to eleven stored entries in; the trim loop below brings the
                    // total back to ten.
                    for (int length = array.length(), i = 0; i < length && i <= 10; ++i) {
                        final JSONObject jsonObject = array.getJSONObject(i);
                        if (jsonObject != null) {
                            queue.add(jsonObject.toString());
                        }
                    }
                    // Storage is emptied only after the stored JSON parses, so each entry now
                    // lives only in this queue until saveQueuedLogs writes it back or an upload
                    // succeeds. If the decrypted text does not parse, storage is left as it was.
                    LogStorage.save(context, "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Level -1 filters the new entries, and level 0 takes them all. Any other level, such
            // as -2, adds no new entries, though stored ones are still returned.
            if (logLevel == -1) {
                for (final String log : list) {
                    try {
                        if (new JSONObject(log).getInt("") == 0) {
                            continue;
                        }
                        queue.add(log);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (logLevel == 0) {
                queue.addAll(list);
            }
            // poll removes from the head, so the oldest stored entries are dropped first. For
            // example, eight stored and five new entries make 13, and three polls leave the last
            // five stored plus all five new.
            while (queue.size() > 10) {
                queue.poll();
            }
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
                return null;
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
                return null;
            }
        }
        return queue;
    }

    /**
     * Storing an empty string is what collectPendingLogs reads as "nothing stored", through its
     * isEmpty check.
     */
    private static void wipeStoredLogs(final Context context) {
        try {
            LogStorage.save(context, "");
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable ex) {
                ExceptionProcessor.processException(ex);
            }
        }
    }
}
