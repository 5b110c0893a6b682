package rating;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorvobex.universal.remotecontrol.R;

/**
 * Rating prompt of the overflow menu (tag "fragment_rate"). Rating opens the store page and sets
 * "never_ask_key", which PopupMenuAdapter checks before showing the prompt again.
 */
public class RateDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel only dismisses, leaving never_ask_key unset, so the prompt can be shown again.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.str_rate_)
                .setPositiveButton(R.string.str_rate_, (dialog, which) -> {
                    // The flag is written before the store is opened, so it stays set whatever
                    // startActivity then does.
                    requireContext().getSharedPreferences("preferences", 0).edit()
                            .putBoolean("never_ask_key", true).apply();
                    // The market URI opens this app's own store page; the package name is read at
                    // click time.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + requireContext().getPackageName())));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
