/*
 * Sends the text of a RemoteActivity input field when the keyboard's search action fires, and
 * picks the send method from the course ID of the static selectedRemote. The text-input, TV-text
 * and key-input IDs are checked in that order and map to sendTextInput, sendTextToTv and
 * sendKeyInput. Other editor actions return false, so the system handles them.
 */
package app.remote.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;

import ads.AdState;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteEditorActionListener implements TextView.OnEditorActionListener {

    public final RemoteActivity activity;
    public final TextView textView;

    public RemoteEditorActionListener(RemoteActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        RemoteActivity activity = this.activity;
        TextView textView = this.textView;
        RemoteActivity.ConnectionHelper helper = RemoteActivity.helper;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        boolean consumed = false;
        // 3 is EditorInfo.IME_ACTION_SEARCH
        if (i == 3) {
            RemoteDetailModal remote = RemoteActivity.selectedRemote;
            Integer num = null;
            if (remote == null) {
                num = null;
            } else {
                num = remote.getCourseID();
            }
            AdState state = AdState.instance;
            int textInputCourseId = AdState.textInputCourseId;
            // The nested checks mean the first matching ID wins. A null ID, or one matching none
            // of the three, sends nothing.
            if (num == null || num.intValue() != textInputCourseId) {
                int tvTextCourseId = AdState.tvTextCourseId;
                if (num == null || num.intValue() != tvTextCourseId) {
                    int keyInputCourseId = AdState.keyInputCourseId;
                    if (num != null && num.intValue() == keyInputCourseId) {
                        activity.sendKeyInput(textView.getText().toString());
                    }
                } else {
                    activity.sendTextToTv(textView.getText().toString());
                }
            } else {
                activity.sendTextInput(textView.getText().toString());
            }
            // Returning true for every search action stops the default handling, even when nothing
            // was sent.
            consumed = true;
        }
        return consumed;
    }
}
