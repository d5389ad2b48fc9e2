package de.weltalor.umd.activity.helper;

import android.os.Message;
import android.view.View;

public interface MessageHandlerCallback
{
   /**
    * Sets the view's properties according to the given message.
    *
    * @param view The view that must be set accordingly, given the <code>inputMessage</code>.
    * @param inputMessage The message carrying the data for the view.
    */
   void handleViewMessage(View view, Message inputMessage);
}
