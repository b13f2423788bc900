/*
 * Converts bridge messages to and from the JSON form the page uses. toJson writes only the fields
 * that are set, so a call and an answer produce different key sets. parseList turns the page's
 * queue array into messages. An absent key or a JSON null becomes a null field.
 */
package app.sdk.lib.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the bridge, in either direction: a call to a handler (handlerName, data and,
 * when an answer is wanted, callbackId) or the answer to one (responseId, responseData).
 */
public class BridgeMessage {
    /**
     * toJson and parseList share these key names. They have to match the names that the page's
     * script reads and writes.
     */
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so unset fields are left out and not written as null. A
            // message with only handlerName and data set yields an object with just those two
            // keys.
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            // The exception is only printed, and whatever keys were added so far are still
            // returned as text.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The page's queue, a JSON array of messages. A data value that the page sent as an object
     * is kept as its JSON text.
     */
    public static List<BridgeMessage> parseList(String jsonStr) throws JSONException {
        // Malformed text or any element that is not an object throws JSONException, so one bad
        // entry rejects the whole queue. An empty array gives an empty list.
        JSONArray array = new JSONArray(jsonStr);
        List<BridgeMessage> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            BridgeMessage m = new BridgeMessage();
            m.setCallbackId(read(json, CALLBACK_ID));
            m.setResponseId(read(json, RESPONSE_ID));
            m.setResponseData(read(json, RESPONSE_DATA));
            m.setData(read(json, DATA));
            m.setHandlerName(read(json, HANDLER_NAME));
            list.add(m);
        }
        return list;
    }

    private static String read(JSONObject json, String key) {
        // optString turns a non-string value into text. That is how an object the page sent as
        // data becomes its JSON string.
        return json.isNull(key) ? null : json.optString(key);
    }
}
