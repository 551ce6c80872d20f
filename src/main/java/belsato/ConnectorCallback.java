/*
 * Callback interface that extends AudioRoomOptions and PkListener with notifications for session
 * data, status codes and request responses.
 */
package belsato;

import java.util.ArrayList;

import livecallback.AudioRoomOptions;
import listener.PkListener;

public interface ConnectorCallback extends AudioRoomOptions, PkListener {

    void onSessionData(ServiceResolver serviceResolver, ArrayList<String> data);

    void onStatus(int status);

    void onResponse(int requestId, String response);
}
