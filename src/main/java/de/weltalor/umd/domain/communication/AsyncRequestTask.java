package de.weltalor.umd.domain.communication;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import de.weltalor.umd.R;
import de.weltalor.umd.domain.Reportable;
import de.weltalor.umd.util.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Handles async request to the server
 */
public class AsyncRequestTask extends AsyncTask<Reportable, Void, HandlerResponse> {

	/**
	 * {@link ProgressDialog}
	 */
	private ProgressDialog mProgressDialog;

    /**
     * The {@link RequestConfig}
     */
    protected RequestConfig config;
	
	/**
	 * number of rest retries
	 */
	private int retryCount = 0;
	
	/**
	 * Constructor
	 * 
	 * @param config - the {@link RequestConfig}
	 */
	protected AsyncRequestTask(RequestConfig config){
		this.config = config;
	}

	/**
	 * Sets up progress dialog
	 */
	@Override
    protected void onPreExecute() {
		// Retries are counted from zero for each execution and compared against the config's retry
		// count in handleFailure.
		retryCount = 0;
        // The dialog is not cancelable, so it stays up until deliverResult dismisses it.
        if (config.isShowProgress()) {
            mProgressDialog = new ProgressDialog(config.getContext());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(config.getProgressMessage());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

	/**
	 * executes the request
	 * 
	 * @param requestData - the {@link Reportable} data
	 */
	@Override
	protected HandlerResponse doInBackground(Reportable... requestData){
		// Runs off the UI thread, while onPreExecute and onPostExecute run on it.
		return executeRequest(requestData);
	}

	/**
	 * executes the request
	 * 
	 * @param requestData - the {@link Reportable} data
	 * @return {@link HandlerResponse}
	 */
	protected HandlerResponse executeRequest(Reportable... requestData){
		HandlerResponse response = null;
		
		if(requestData != null){
			// Exactly one Reportable per execution. An empty or larger array throws
			// IllegalArgumentException with the count in the message, and a null array returns
			// null.
			if (requestData.length != 1) {
				throw new IllegalArgumentException( String.format(config.context.getString(R.string.server_request_illegal_arguments), requestData.length) );
			}

			response = sendRequest(requestData[0]);
		}
		
		return response;
	}
	
	/**
	 * gets the result an calls the deliverResult method to deliver it to {@link ResponseHandler}.handleResult
	 */
	@Override
	protected void onPostExecute(HandlerResponse response) {
		// Runs on the UI thread, so handleResult may touch views.
		deliverResult(response);
	}
	
	/**
	 * Delivers the result
	 * 
	 * @param response - the {@link HandlerResponse}
	 */
	protected void deliverResult(HandlerResponse response) {
		try{
			// handleResult can receive null, for example when no request data was given. The
			// dialog is still dismissed if it throws.
			config.getResponseHandler().handleResult(response);
		}finally{
	        try {
	            // Failures while dismissing are logged and swallowed, so they never replace
	            // handleResult's outcome.
	            if (config.isShowProgress()) {
	                /**
	                 * release the dialog resource
	                 */
	                mProgressDialog.dismiss();
	            }
	        }
	        catch (Exception e) {
	        	LogUtils.logErrorWithThrowable("AsyncRestCommunication", e.getMessage(), e);
	        }
		}
	}
	
	/**
	 * Sends a request and handles exceptions and there processition by calling {@link ResponseHandler}.getErrorResponse
	 * 
	 * @param requestData - the {@link Reportable}
	 * @return {@link HandlerResponse}
	 */
	protected HandlerResponse sendRequest(Reportable requestData){
		HandlerResponse response = null;
		
		if(requestData != null){
			try{
				// A new client and put are built for each attempt, so each retry carries a fresh
				// timestamp.
				HttpClient httpClient = CommunicationHelper.createHttpClient(config.context, config.url, config.timeoutMillis);
		        HttpPut request = CommunicationHelper.createPutRequest(config.url, requestData);
		        
				// Network failures below are retried through handleFailure. A malformed URL and
				// unexpected exceptions are not, since retrying cannot change them. The subclass
				// catches must stay ahead of SSLException and IOException, which are their
				// supertypes.
				HttpResponse httpResponse = httpClient.execute(request);
				// The handler receives the put so it can abort the connection on a non-success
				// status.
				response = config.getResponseHandler().handleResponse(httpResponse, request);

			} catch (MalformedURLException e) {
				LogUtils.logErrorWithThrowable("AsyncRestCommunication", String.format("Malformed URL: %s", e.getMessage()), e);
	        	response = config.getResponseHandler().getErrorResponse(R.string.server_connection_invalid_url);	
			} catch (SocketTimeoutException e) {
				LogUtils.logErrorWithThrowable("AsyncRestCommunication", String.format("Socket timeout: %s", e.getMessage()), e);
	        	response = handleFailure(e, requestData);
			} catch (ConnectTimeoutException e) {
				LogUtils.logErrorWithThrowable("AsyncRestCommunication", String.format("Connection timeout: %s", e.getMessage()), e);
	        	response = handleFailure(e, requestData);	
			} catch (UnknownHostException e) {
				LogUtils.logErrorWithThrowable("AsyncRestCommunication", String.format("Unknown host: %s", e.getMessage()), e);
	        	response = handleFailure(e, requestData);	
			} catch (SSLPeerUnverifiedException e) {
				LogUtils.logErrorWithThrowable("AsyncRestCommunication", String.format("ssl peer unverified exception: %s", e.getMessage()), e);
	        	response = handleFailure(e, requestData);	
			} catch (SSLHandshakeException e) {
				LogUtils.logErrorWithThrowable("AsyncRestCommunication", String.format("ssl handshake exception: %s", e.getMessage()), e);
	        	response = handleFailure(e, requestData);	
			} catch (SSLException e) {
				LogUtils.logErrorWithThrowable("AsyncRestCommunication", String.format("ssl exception: %s", e.getMessage()), e);
	        	response = handleFailure(e, requestData);	
			} catch (IOException e) {
				LogUtils.logErrorWithThrowable("AsyncRestCommunication", String.format("Failure reading response: %s", e.getMessage()), e);
	        	response = handleFailure(e, requestData);	
			} catch (Exception e) {
				LogUtils.logErrorWithThrowable("AsyncRestCommunication", e.getMessage(), e);
	        	response = config.getResponseHandler().getErrorResponse(R.string.server_connection_unknown_error);		
	        }		
		}
		
		return response;
	}
	
	/**
	 * Handles a connection failure by retrying the request or returning a timeout error
	 * 
	 * @param e - the {@link Exception}
	 * @param requestData - the {@link Reportable} data
	 * @return the {@link HandlerResponse}
	 */
	private HandlerResponse handleFailure(Exception e, Reportable... requestData){
		HandlerResponse response;
		
		// With the default of 4 retries, at most 5 attempts are made. Each retry runs immediately
		// and nests another executeRequest call.
		if(retryCount < config.getRetryCount()){
			retryCount++;
			// The single request is passed on as a one-element array, so the length check in
			// executeRequest passes.
			response = executeRequest(requestData);
		}else{
			// Once retries run out, every kind of network failure reports the timeout message,
			// including SSL and unknown-host errors.
			LogUtils.logErrorWithThrowable("AsyncRestCommunication", String.format("Failure reading response: %s", e.getMessage()), e);
        	response = config.getResponseHandler().getErrorResponse(R.string.server_connection_timeout);
		}
		
		return response;
	}

}
