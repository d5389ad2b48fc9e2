package de.weltalor.umd.domain.communication;

import android.content.Context;

import de.weltalor.umd.layer.services.core.network.BackendAddress;

import java.net.URL;

/**
 * Configuration and builder for an async HTTP/PUT request
 */
public class RequestConfig {
	
	/**
	 * The target {@link URL}
	 */
	protected URL url;
	
	/**
	 * The {@link ResponseHandler}
	 */
	protected ResponseHandler responseHandler;
	
	/**
	 * Switch for progress dialog
	 */
	protected boolean showProgress = true;
	
	/**
	 * The progress message
	 */
	protected String progressMessage = "Bitte warten...";
	
	/**
	 * The timeout for request. Default: 30 sec
	 */
	protected int timeoutMillis = 30000;
	
	/**
	 * The number of retries. Default: 4
	 */
	protected int retryCount = 4;

	/**
	 * The {@link Context}
	 */
	protected Context context;
	
	/**
	 * Constructor with {@link Context}
	 * 
	 * @param context - the {@link Context}
	 */
	public RequestConfig(Context context){
		this.context = context;
	}
	
	/**
	 * Sets the url
	 * 
	 * @param url - the endpoint path (a uri_* resource), below the backend address
	 * @return pointer of {@link RequestConfig}
	 */
	public RequestConfig setUrl(String url) {
		try {
			// An invalid URL rethrows MalformedURLException unchecked, though this method does not
			// declare it.
			this.url = new URL(BackendAddress.resolve(context, url));
		}
		catch (Throwable e) {
			throw sneakyThrows(e);
		}
		return this;
	}

	/**
	 * Sets the responsehandler
	 * 
	 * @param responseHandler - the {@link ResponseHandler}
	 * @return pointer of {@link RequestConfig}
	 */
	public RequestConfig setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
		return this;
	}

	/**
	 * Sets the show progress state
	 * 
	 * @param showProgress - the progress state
	 * @return pointer of {@link RequestConfig}
	 */
	public RequestConfig setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		return this;
	}
	
	/**
	 * Gets the {@link Context}
	 * 
	 * @return the {@link Context}
	 */
	public Context getContext(){
		return context;
	}
	
	/**
	 * Gets the retry count
	 * 
	 * @return the retry count
	 */
	public int getRetryCount(){
		// Counts extra attempts after the first one.
		return retryCount;
	}
	
	/**
	 * Gets the progress state
	 * 
	 * @return the progress state
	 */
	public boolean isShowProgress(){
		return showProgress;
	}

	/**
	 * Gets the {@link ResponseHandler}
	 * 
	 * @return responseHandler
	 */
	public ResponseHandler getResponseHandler(){
		return responseHandler;
	}

	/**
	 * Gets the progress Message
	 * 
	 * @return progressMessage
	 */
	public String getProgressMessage(){
		// There is no setter, so the dialog shows this default unless a subclass changes the
		// field.
		return progressMessage;
	}

	/**
	 * Builds the {@link AsyncRequestTask}
	 * 
	 * @return the {@link AsyncRequestTask}
	 */
	public AsyncRequestTask build() {
		// A context is only required when a progress dialog is shown.
		if(showProgress && context == null){
			throw new IllegalArgumentException("The async communication handler doesn't support null activity!");
		}
		if(url == null){
			throw new IllegalArgumentException("Invalid URL!");
		}
		if(responseHandler == null){
			throw new IllegalArgumentException("Invalid response handler defined: <null>!");
		}
		// The task keeps this config by reference, so later changes to the config affect the task.
		return new AsyncRequestTask(this);
	}

	/**
	 * Rethrows a checked exception without declaring it
	 */
	private static <T extends Throwable> RuntimeException sneakyThrows(Throwable t) throws T {
		// T is inferred as an unchecked type at the call site, so the compiler accepts rethrowing
		// a checked exception. The caller's "throw" never runs; it only tells the compiler the
		// method ends there.
		throw (T) t;
	}
}
