package de.weltalor.umd.activity.helper;

import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Builder holding the creation parameters of a {@link UiUpdateHandler}.
 */
public class HandlerBuilder {

	
	public HandlerBuilder setListener(final MessageHandlerCallback listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Only a weak reference is kept, so the handler does not keep the view alive. A null view
	 * gives a reference whose get() is null.
	 */
	public HandlerBuilder setView(final View view) {
		this.viewRef = new WeakReference<View>(view);
		return this;
	}

	public HandlerBuilder setAllowHidden(final boolean allowHidden) {
		this.allowHidden = allowHidden;
		return this;
	}

	public HandlerBuilder setLooper(final Looper looper) {
		this.looper = looper;
		return this;
	}
	
	/**
	 * The handler keeps this builder, so setters called on it afterwards change the built handler
	 * too.
	 */
	public UiUpdateHandler build() {
		return new UiUpdateHandler(this);
	}
	/**
	 * The callback listener which will handle the {@link android.os.Message} object
	 * in the view context.
	 */
	MessageHandlerCallback listener;
	/**
	 * A weak reference to the handled UI component of this message handler.
	 */
	WeakReference viewRef;
	/**
	 * Flag to force processing in context free situations.
	 * DEFAULT - not allowed!
	 */
	boolean allowHidden = false;
	
	Looper looper;
}
