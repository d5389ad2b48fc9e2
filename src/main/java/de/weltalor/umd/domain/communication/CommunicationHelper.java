package de.weltalor.umd.domain.communication;

import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.DeviceHelper;
import de.weltalor.umd.domain.Reportable;
import de.weltalor.umd.ssl.SslSocketFactoryHolder;
import de.weltalor.umd.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * Helper class for server communication
 */
public class CommunicationHelper {

    /**
     * Gets a configured {@link HttpClient} which uses the configured {@link SSLSocketFactory}
     *
     * @param context - the {@link Context}
     * @param url - the {@link URL}
     * @param timeoutMillis - timeout in milliseconds
     *
     * @return {@link HttpClient}
     */
    public static HttpClient createHttpClient(Context context, URL url, int timeoutMillis) {
        BasicHttpParams params = new BasicHttpParams();
        // Connect and socket-read timeouts both use this value. With the default, each blocking
        // step may wait up to 30 seconds.
        HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
        HttpConnectionParams.setSoTimeout(params, timeoutMillis);

        // Only an https scheme is registered. A URL without a port uses its protocol's default
        // port, for example 443 for https.
        SSLSocketFactory sslSocketFactory = SslSocketFactoryHolder.getInstance().getSocketFactory(context);
        // fall back to the scheme's default port when the URL has none
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        return DeviceHelper.createHttpClient(params, new Scheme("https", sslSocketFactory, port));
    }

    /**
     * Creates the {@link HttpPut} for the given parameters
     *
     * @param url - the {@link URL} url to send the data to
     * @param requestData - the {@link Reportable} to send
     *
     * @return {@link HttpPut}
     */
    public static HttpPut createPutRequest(URL url, Reportable requestData) {
        try {
            // The timestamp is set just before serializing, so every attempt sends the current
            // time. LocationData and SensorData ignore it.
            requestData.setTimestamp(System.currentTimeMillis());
            JSONObject jsonRequest = requestData.toJson();

            HttpPut request = new HttpPut(url.toURI());
			request.setHeader("Content-Type", "application/json");
			// Asks the server to close the connection after this request, so connections are not
			// reused between attempts.
			request = addCloseHeader(request);
            LogUtils.logInfo("CommunicationHelper", "Request URL: " + url.toString());
            LogUtils.logInfo("CommunicationHelper", "JSON request: " + jsonRequest.toString());
            // The body is encoded as UTF-8.
            StringEntity params = new StringEntity(jsonRequest.toString(), "UTF-8");
            // The request header set above already says application/json, and HttpClient adds the
            // entity's content type only when that header is absent.
            params.setContentType("text/xml");
            params.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
            request.setEntity(params);
            return request;
        }
        catch (Throwable e) {
            // Any failure is rethrown unchecked, including URISyntaxException and JSONException.
            // sendRequest's final catch turns those into the unknown-error response.
            throw sneakyThrows(e);
        }
    }
    
    /**
     * adds the header to close the connection after the request
     * 
     * @param put - the {@link HttpPut}
     * @return the updated {@link HttpPut}
     */
    private static HttpPut addCloseHeader(HttpPut put){
		if(put != null){
			try{
				put.addHeader("Connection", "close");
			}catch(Exception e){
				LogUtils.logWarning("CommunicationHelper", e.getMessage());
			}
		}
		
		return put;
    }

    /**
     * checks if the http status is correct
     *
     * @param response the {@link HttpResponse}
     *
     * @return true or false
     */
    public static final boolean isSuccessStatus(HttpResponse response) {
        // Statuses 200, 400, 401 and 500 count as success. All others, for example 201, 404 or
        // 503, take the error path.
        return response == null ? false : (response.getStatusLine().getStatusCode() == 200)
            || (response.getStatusLine().getStatusCode() == 400) || (response.getStatusLine().getStatusCode() == 401)
            || (response.getStatusLine().getStatusCode() == 500);
    }

    /**
     * read the contents of a response.
     *
     * @param response the {@link HttpResponse}
     *
     * @return the {@link StringBuilder}
     */
    public static final StringBuilder readResponseBody(HttpResponse response) {
        try {
            StringBuilder body = new StringBuilder();
            if (response != null) {
                HttpEntity responseEntity = response.getEntity();
                InputStream instream = null;
                try {
                    instream = responseEntity.getContent();
                    // readLine drops line terminators, so a multi-line body is joined without
                    // newlines.
                    BufferedReader buffreader = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8);
                    try {
                        String line = null;
                        while ((line = buffreader.readLine()) != null) {
                            body.append(line);
                        }
                        LogUtils.logInfo("CommunicationHelper", "JSON response: " + body);
                    }
                    finally {
                        // If the reader was never created, the finally below still closes
                        // instream. Otherwise closing the reader has already closed it.
                        buffreader.close();
                    }
                }
                finally {
                    if (instream != null) {
                        try {// make sure the stream is closed.
                            instream.close();
                        }
                        catch (Exception e) {
                            LogUtils.logErrorWithThrowable("CommunicationHelper", e.getMessage(), e);
                        }
                    }
                }
            }
            return body;
        }
        catch (Throwable e) {
            // I/O errors surface unchecked. AbstractResponseHandler catches them as generic
            // errors.
            throw sneakyThrows(e);
        }
    }

    /**
     * builds the error message for a bad HTTP status.
     *
     * @param context  the {@link Context}
     * @param response the {@link HttpResponse}
     *
     * @return {@link StringBuilder}
     */
    public static final StringBuilder buildErrorMessage(Context context, HttpResponse response) {
        // A null context or response returns null.
        StringBuilder message = null;
        if (context != null && response != null) {
            int statusCode = response.getStatusLine().getStatusCode();
            LogUtils.logError("CommunicationHelper", "Bad HTTP status response code: " + statusCode);

            // 5xx and 4xx codes get their own messages, and anything else, for example 3xx, gets
            // the unknown-error message. 400, 401 and 500 do not come through handleResponse,
            // because they count as success.
            if (statusCode >= 500) {
                message = new StringBuilder(context.getResources().getString(R.string.http_error_5xx));
            } else if (statusCode >= 400) {
                message = new StringBuilder(context.getResources().getString(R.string.http_error_4xx));
            }
            else {
                message = new StringBuilder(context.getResources().getString(R.string.http_unknown_error));
            }
        }
        return message;
    }

    /**
     * Rethrows a checked exception without declaring it
     */
    private static <T extends Throwable> RuntimeException sneakyThrows(Throwable t) throws T {
        // Same unchecked rethrow as in RequestConfig. T is inferred at the call site, and the
        // caller's throw never runs.
        throw (T) t;
    }
}
