/*
 * Runs a network check on a worker thread. For each address it resolves the host and times a TCP
 * connect, appending each step to a shared report that a main-thread handler copies into the
 * result view. doTask must be called once from the main thread, because it wires the copy button
 * and starts the worker. After the last address, the handler marks the status done and enables
 * copying. onDestory sets the stopped flag, interrupts the worker and drops queued posts, and both
 * posted runnables check the flag before touching views.
 */
package com.alsania.Task;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drameren.ui.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import app.response.ServerConfig;

/**
 * The network check of NetWorkDiagnosisActivity: for each address it resolves the host and times a
 * connection to it, writing each step into the result view as it goes. With no list it checks the
 * app's own servers (the current API address and the portal). When it is done the status view says
 * so and the copy view puts the report on the clipboard.
 */
public class TraceTask {

    /**
     * Milliseconds allowed for each socket connect.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    private final Context context;
    private final List<String> urls;
    private final TextView resultView;
    private final TextView statusView;
    private final TextView copyView;
    /**
     * Bound to the main looper so view updates from the worker run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Worker appends synchronize on it; the copy click reads whatever it holds at that moment.
     */
    private final StringBuilder report = new StringBuilder();
    /**
     * volatile so the worker and the posted runnables see onDestory's write without a lock.
     */
    private volatile boolean stopped;
    private Thread worker;

    public TraceTask(Context context, ArrayList<String> urls, TextView resultView, TextView statusView, TextView copyView) {
        this.context = context;
        // A null list means the defaults are used; an empty list checks nothing and goes straight
        // to done.
        this.urls = urls != null ? urls : defaultUrls();
        this.resultView = resultView;
        this.statusView = statusView;
        this.copyView = copyView;
    }

    private static List<String> defaultUrls() {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(ServerConfig.getCurrentUrl())) {
            list.add(ServerConfig.getCurrentUrl());
        }
        // The portal is added only when it differs from the current API address, so a shared
        // address is checked once.
        if (!TextUtils.isEmpty(ServerConfig.portalUrl) && !list.contains(ServerConfig.portalUrl)) {
            list.add(ServerConfig.portalUrl);
        }
        return list;
    }

    public void doTask() {
        // Disabled until the done runnable enables it, so copying waits for the full report.
        copyView.setEnabled(false);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", report.toString()));
                Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
            }
        });
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // stopped is checked between addresses only; an address already in trace runs its
                // DNS lookup and connect to the end or the timeout.
                for (String url : urls) {
                    if (stopped) {
                        return;
                    }
                    trace(url);
                }
                // Posted after the last address; the flag is checked again in case onDestory ran
                // before this runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped) {
                            return;
                        }
                        statusView.setText(R.string.network_diagnosis_done);
                        copyView.setEnabled(true);
                    }
                });
            }
        }, "TraceTask");
        worker.start();
    }

    /** Resolves the address's host and times a TCP connection to its port. */
    private void trace(String url) {
        Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
        String host = uri.getHost();
        append("> " + url);
        if (TextUtils.isEmpty(host)) {
            append("  bad address");
            return;
        }
        int port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        InetAddress address;
        try {
            long start = System.currentTimeMillis();
            InetAddress[] addresses = InetAddress.getAllByName(host);
            StringBuilder ips = new StringBuilder();
            for (InetAddress a : addresses) {
                ips.append(ips.length() == 0 ? "" : ", ").append(a.getHostAddress());
            }
            append("  DNS " + host + ": " + ips + " (" + (System.currentTimeMillis() - start) + "ms)");
            // Every resolved address is listed, but only the first one is connected to.
            address = addresses[0];
        } catch (Exception e) {
            append("  DNS " + host + " failed: " + e.getMessage());
            return;
        }
        // Each address gets a new socket, which is closed in finally whether the connect works or
        // fails.
        Socket socket = new Socket();
        try {
            long start = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
            append("  connect " + address.getHostAddress() + ":" + port + " ok (" + (System.currentTimeMillis() - start) + "ms)");
        } catch (Exception e) {
            append("  connect " + address.getHostAddress() + ":" + port + " failed: " + e.getMessage());
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void append(final String line) {
        final String text;
        // Appending and taking the snapshot under one lock means each posted text is the whole
        // report up to this line.
        synchronized (report) {
            report.append(line).append('\n');
            text = report.toString();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    resultView.setText(text);
                }
            }
        });
    }

    /** Stops the check; lines still pending are not shown. */
    public void onDestory() {
        stopped = true;
        if (worker != null) {
            worker.interrupt();
        }
        // Removes every pending post of this handler, including the done runnable if it is still
        // queued.
        handler.removeCallbacksAndMessages(null);
    }
}
