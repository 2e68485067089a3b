package tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask;

import org.json.JSONObject;

/**
 * What a request left behind: the HTTP status code (or one of the codes the tasks set for a
 * failure with no reply, see Util.CheckHttpConnectionResponse), the JSON reply and a message.
 */
public class ResultItem {

    private int httpErrorCode;
    private JSONObject jsonObject;
    private String message;

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public void setHttpErrorCode(int httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
