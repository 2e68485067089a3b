package tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Hashtable;

import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ResultItem;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * POSTs the fields of data and header together, form-encoded, to baseUrl + path (a path that is
 * already an absolute URL is used as it is). A 2xx JSON reply goes to OnPostExecute with the same
 * path string, so the screen can tell its calls apart; everything else goes to OnErrorMessage
 * through Util.CheckHttpConnectionResponse. Failures are coded as in SideMenuAdapter's logout
 * task. One execute per object, as with any AsyncTask.
 */
public class CommonAsyncTask extends AsyncTask<String, Void, ResultItem> {

    protected Hashtable<String, String> mData;
    protected Hashtable<String, String> mHeader;
    private String mPath;
    private String mBaseUrl;
    private IAsyncTask mListener;

    public CommonAsyncTask(Hashtable<String, String> data, Hashtable<String, String> header, String path,
                           String baseUrl, IAsyncTask listener) {
        mData = data;
        mHeader = header;
        mPath = path;
        mBaseUrl = baseUrl;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.OnPreExecute();
    }

    @Override
    protected ResultItem doInBackground(String... params) {
        ResultItem resultItem = new ResultItem();
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(getRequestUrl(mBaseUrl, mPath));
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setConnectTimeout(9000);
            httpURLConnection.setReadTimeout(9000);
            writeRequestBody(httpURLConnection);

            resultItem.setHttpErrorCode(httpURLConnection.getResponseCode());
            if (Util.CheckHttpConnection200Series(resultItem)) {
                readJsonReply(httpURLConnection, resultItem);
            }

        } catch (ConnectException connectException) {
            connectException.printStackTrace();
            resultItem.setHttpErrorCode(305);
        } catch (UnknownHostException unknownHostException) {
            unknownHostException.printStackTrace();
            resultItem.setHttpErrorCode(ApplicationConstants.HTTP_NO_INTERNET_VERSION);
        } catch (MalformedURLException malformedURLException) {
            malformedURLException.printStackTrace();
            resultItem.setHttpErrorCode(401);
        } catch (ProtocolException protocolException) {
            protocolException.printStackTrace();
            resultItem.setHttpErrorCode(401);
        } catch (SocketTimeoutException exception) {
            exception.printStackTrace();
            resultItem.setHttpErrorCode(ApplicationConstants.HTTP_INTER_NET_SLOW_VERSION);
        } catch (IOException e) {
            e.printStackTrace();
            resultItem.setHttpErrorCode(401);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return resultItem;
    }

    @Override
    protected void onPostExecute(ResultItem resultItem) {
        if (Util.CheckHttpConnection200Series(resultItem) && resultItem.getJsonObject() != null) {
            mListener.OnPostExecute(mPath, resultItem.getJsonObject());
        } else {
            Util.CheckHttpConnectionResponse(mListener, resultItem, mPath);
        }
    }

    /**
     * Sends the fields form-encoded. ImageAsyncTask sends them as a multipart form instead.
     */
    protected void writeRequestBody(HttpURLConnection httpURLConnection) throws IOException {
        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream outputStream = httpURLConnection.getOutputStream();
        outputStream.write(getFormBody().getBytes("UTF-8"));
        outputStream.flush();
        outputStream.close();
    }

    /**
     * An absolute path (for example an outside service's full URL) is sent as it is.
     */
    private static String getRequestUrl(String baseUrl, String path) {
        if (path.startsWith("http")) {
            return path;
        }
        return baseUrl + path;
    }

    /**
     * "k1=v1&k2=v2", each key and value URL-encoded as UTF-8, data first. Either table may be null.
     */
    private String getFormBody() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        appendFields(body, mData);
        appendFields(body, mHeader);
        return body.toString();
    }

    private static void appendFields(StringBuilder body, Hashtable<String, String> fields)
            throws UnsupportedEncodingException {
        if (fields == null) {
            return;
        }
        for (String key : fields.keySet()) {
            if (body.length() > 0) {
                body.append("&");
            }
            body.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(fields.get(key), "UTF-8"));
        }
    }

    /**
     * Reads a 2xx body into the result. An empty body leaves no JSON; a body that is not a JSON
     * object is marked with code 100, as in SideMenuAdapter.
     */
    private static void readJsonReply(HttpURLConnection httpURLConnection, ResultItem resultItem) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
        StringBuilder data = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            data.append(line);
        }
        bufferedReader.close();
        if (!TextUtils.isEmpty(data.toString())) {
            try {
                resultItem.setJsonObject(new JSONObject(data.toString()));
            } catch (JSONException exception) {
                exception.printStackTrace();
                resultItem.setMessage("An error occurred, please try later.");
                resultItem.setHttpErrorCode(100);
            }
        }
    }
}
