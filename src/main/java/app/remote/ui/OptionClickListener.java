/*
 * Holds two unrelated click handlers, and the type set by the constructor picks one. Type 0 reads
 * a text field on RemoteActivity. When the field holds text, it routes the text to one of three
 * send methods according to the course ID of the static selectedRemote, then closes the activity's
 * temp dialog. Empty input puts an error on the field instead. Any other type marks the NO frame
 * selected, clears YES and closes DialogHelper.currentDialog.
 */
package app.remote.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivity;
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;

import ads.AdState;
import kotlin.jvm.internal.Intrinsics;
import ui.dialogs.DialogHelper;

public final class OptionClickListener implements View.OnClickListener {

    // 0: text input on RemoteActivity, 1: "no" choice in the list screen dialog
    public final int type;
    /**
     * first and second hold a TextView and a RemoteActivity for type 0, or the NO and YES frames
     * otherwise, and onClick casts them by type.
     */
    public final Object first;
    public final Object second;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                TextView edtTempValue = (TextView)this.first;
                RemoteActivity activity = (RemoteActivity)this.second;

                RemoteActivity.ConnectionHelper connectionHelper = RemoteActivity.helper;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                boolean hasText;

                // The labelled block sets hasText to false when the field, its text or its string
                // is null, and otherwise to whether the string is non-empty.
                label70: {
                    if (edtTempValue != null) {
                        CharSequence c = edtTempValue.getText();
                        if (c != null) {
                            String str = c.toString();
                            if (str != null) {
                                hasText = str.length() > 0;
                                break label70;
                            }
                        }
                    }

                    hasText = false;
                }

                if (hasText) {
                    RemoteDetailModal remote = RemoteActivity.selectedRemote;
                    Integer courseId;
                    if (remote == null)
                        courseId = null;
                    else
                        courseId = remote.getCourseID();

                    // With no selected remote or no course ID nothing is sent, yet the dialog
                    // below still closes.
                    if (courseId != null) {
                        // The checks run in order and only the first match sends, so an ID that
                        // matches none of the three sends nothing.
                        if (courseId == AdState.textInputCourseId) {
                            activity.sendTextInput(edtTempValue.getText().toString());
                        } else {
                            if (courseId == AdState.tvTextCourseId)
                                activity.sendTextToTv(edtTempValue.getText().toString());
                            else {
                                if (courseId == AdState.keyInputCourseId)
                                    activity.sendKeyInput(edtTempValue.getText().toString());
                            }
                        }
                    }

                    // The dialog closes only when there is text, so an empty entry keeps it open
                    // for correction.
                    if (activity.tempDialog != null)
                        activity.tempDialog.dismiss();
                } else if (edtTempValue != null)
                    edtTempValue.setError("Please enter character!");
                break;
            }

            default: {
                FrameLayout textNO = (FrameLayout)this.first;
                FrameLayout textYes = (FrameLayout)this.second;

                int listIndex = RemoteListScreenActivity.listIndex;
                Intrinsics.checkNotNullParameter(textNO, "$textNO");
                Intrinsics.checkNotNullParameter(textYes, "$textYes");

                // YES is cleared so that only one of the two frames shows as selected.
                textNO.setSelected(true);
                textYes.setSelected(false);
                // The dialog comes from DialogHelper's shared static field rather than from this
                // listener, so this closes whichever dialog that field holds at click time.
                Dialog dialog = DialogHelper.currentDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
        }
    }

    /**
     * Type 0, text input. A null TextView is treated as empty input.
     */
    public OptionClickListener(TextView edtTempValue, RemoteActivity activity) {
        this.type = 0;
        this.first = edtTempValue;
        this.second = activity;
    }

    /**
     * Type 1, the NO and YES frames of the list screen dialog.
     */
    public OptionClickListener(FrameLayout textNO, FrameLayout textYes) {
        this.type = 1;
        this.first = textNO;
        this.second = textYes;
    }
}
