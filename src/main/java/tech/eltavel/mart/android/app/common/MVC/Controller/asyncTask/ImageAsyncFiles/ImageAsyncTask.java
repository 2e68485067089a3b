/*
 * CommonAsyncTask opens the connection and then calls writeRequestBody, and this override writes a
 * multipart body in place of the form-encoded one. Parts go out in a fixed order: each data field,
 * each header field, the file part if there is one, then the closing boundary. The Content-Type
 * header is set before getOutputStream, because once that stream is opened the request headers can
 * no longer change.
 */
package tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ImageAsyncFiles;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Hashtable;

import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;

/**
 * CommonAsyncTask as a multipart upload: the same fields as text parts, plus the file at filePath
 * as the part fileFieldName. An empty path or a missing file sends the fields alone. The reply is
 * delivered as in CommonAsyncTask.
 */
public class ImageAsyncTask extends CommonAsyncTask {

    /**
     * Starts every part and, with "--" after it, ends the body; the same text goes into the
     * Content-Type header so the server can split the parts.
     */
    private static final String BOUNDARY = "----MartFormBoundary7MA4YWxkTrZu0gW";
    private static final String LINE_END = "\r\n";

    private String mFilePath;
    private String mFileFieldName;

    public ImageAsyncTask(Hashtable<String, String> data, Hashtable<String, String> header, String path,
                          String baseUrl, IAsyncTask listener, String filePath, String fileFieldName) {
        super(data, header, path, baseUrl, listener);
        mFilePath = filePath;
        mFileFieldName = fileFieldName;
    }

    @Override
    protected void writeRequestBody(HttpURLConnection httpURLConnection) throws IOException {
        httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
        writeFields(outputStream, mData);
        writeFields(outputStream, mHeader);

        // The null check comes first because new File(null) throws NullPointerException; isFile is
        // false for a directory or a path that does not exist.
        File file = mFilePath == null ? null : new File(mFilePath);
        if (file != null && file.isFile()) {
            outputStream.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
            outputStream.write(("Content-Disposition: form-data; name=\"" + mFileFieldName + "\"; filename=\""
                    + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
            // Guessed from the file name's extension, for example "photo.jpg" gives image/jpeg; an
            // unknown extension gives null, so the generic binary type is used.
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            outputStream.write(("Content-Type: " + contentType + LINE_END + LINE_END).getBytes("UTF-8"));
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int read;
                while ((read = fileInputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // On a read failure the request stream is closed before the exception goes up to
                // doInBackground, which catches IOException and records a failure code.
                outputStream.close();
                throw e;
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }
            outputStream.write(LINE_END.getBytes("UTF-8"));
        }
        // Written even when no field and no file went before, so the body is always a complete
        // multipart message.
        outputStream.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Each entry becomes one text part whose value is written raw in UTF-8, not URL-encoded as in
     * the form body; parts follow the Hashtable's iteration order, not insertion order, and a
     * Hashtable cannot hold null values.
     */
    private static void writeFields(DataOutputStream outputStream, Hashtable<String, String> fields) throws IOException {
        if (fields == null) {
            return;
        }
        for (String key : fields.keySet()) {
            outputStream.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
            outputStream.write(("Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END).getBytes("UTF-8"));
            outputStream.write(("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
            outputStream.write(fields.get(key).getBytes("UTF-8"));
            outputStream.write(LINE_END.getBytes("UTF-8"));
        }
    }
}
