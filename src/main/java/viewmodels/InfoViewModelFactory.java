/*
 * Ignores which class is asked for and always builds a new BottomSheetViewModel. The cast throws
 * ClassCastException for an incompatible class.
 */
package viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/** Makes the BottomSheetViewModel for ViewModelProvider(s). */
public class InfoViewModelFactory implements ViewModelProvider.Factory {
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return modelClass.cast(new BottomSheetViewModel());
    }
}
