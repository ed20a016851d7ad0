/*
 * The dialog is built once in the constructor and shown later by show. Continue and cancelling
 * both go to the same listener, so the caller resumes in one place. Close runs the action
 * directly, with no dismiss call before it.
 */
package sdk.core.impl.adx.ad.inner.video.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks before a rewarded ad is closed unrewarded: "Close" runs the close action, "Continue" (or
 * cancelling the dialog) tells the dismiss listener.
 */
public class VideoDialog {

    public interface DismissListener {
        void onDismiss();
    }

    public final AlertDialog dialog;

    public VideoDialog(Context context, DismissListener dismissListener, Runnable closeAction) {
        // Continue is the positive button, so keeping the video is the default choice.
        dialog = new AlertDialog.Builder(context)
                .setMessage("Close the video now? You will lose your reward.")
                .setPositiveButton("Continue", (d, which) -> dismissListener.onDismiss())
                .setNegativeButton("Close", (d, which) -> closeAction.run())
                .setOnCancelListener(d -> dismissListener.onDismiss())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
