package de.weltalor.umd.activity.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import de.weltalor.umd.util.LogUtils;

public class UiUpdateHandler extends Handler {
	
	UiUpdateHandler(final HandlerBuilder builder) {
		// The builder must not be null: handleMessage and the setters use it without a check. The
		// looper comes from the builder.
		super(builder != null ? builder.looper : null);
		this.builder = builder;
	}
	@Override
	public void handleMessage(final Message msg) {
		// The view is held weakly. Once it is collected, get returns null, and only allowHidden or
		// forceProcessing lets the listener run, with a null view.
		if (this.builder.viewRef != null) {
			final View control = (View) this.builder.viewRef.get();
			if (shouldProcess(control, msg)) {
				try {
					// Listener exceptions, including a null listener, are logged and swallowed so
					// the looper keeps dispatching.
					this.builder.listener.handleViewMessage(control, msg);
				} catch (Exception e) {
					LogUtils.logError("UiUpdate", e.getMessage());
				}
			}
		}
	}
	/**
	 * Changes the shared builder, so messages already queued are handled with the view current at
	 * handling time.
	 */
	public void setView(final View view) {
		this.builder.setView(view);
	}
	public void setListener(final MessageHandlerCallback listener) {
		this.builder.setListener(listener);
	}
	/**
	 * The screen that last took over this handler through getOrCreate.
	 */
	public MessageHandlerCallback getListener() {
		return this.builder.listener;
	}
	public UiUpdateHandler setAllowHidden(final boolean allow) {
		this.builder.setAllowHidden(allow);
		return this;
	}

	private final boolean shouldProcess(final View view, final Message message) {
		// The checks run in order: allowHidden, then a shown view, then the message's
		// "forceProcessing" flag, which defaults to false.
		boolean processMsg = this.builder.allowHidden;
		if (!processMsg) {
			if (view != null && view.isShown()) {
				processMsg = true;
			}
		}
		if (!processMsg) {
			if (message != null && message.getData() != null) {
				processMsg = message.getData().getBoolean("forceProcessing", false);
			}
		}
		return processMsg;
	}
	/**
	 * Default creator method of message handler for update purposes from internal processing tasks.
	 * A newly created handler runs on the main looper.
	 * 
	 * @param listener the callback interface to process the message in the view context.
	 * @param view the view to update.
	 * @param lastMessageHandler an existing handler to reuse, or <code>null</code> to create a new one.
	 */
	public static final UiUpdateHandler getOrCreate(final MessageHandlerCallback listener, final View view, final UiUpdateHandler lastMessageHandler) {
		UiUpdateHandler result;
		// A reused handler keeps its own looper. With a null view, the old view and listener stay,
		// because the listener is only replaced together with a view.
		if (lastMessageHandler != null) {
			result = lastMessageHandler;
			if (view != null) {
				lastMessageHandler.setView(view);
				lastMessageHandler.setListener(listener);
			}
		} else {
			// New handlers run on the main looper, with allowHidden false.
			result = new HandlerBuilder()
			.setLooper(Looper.getMainLooper())
			.setView(view)
			.setListener(listener)
			.build();
		}
		return result;
	}

	
	/**
	 * The builder object for additional creation paramter.
	 */
	private final HandlerBuilder builder;
}
