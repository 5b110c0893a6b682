package viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvilia.device.ConnectableDevice;

/**
 * Activity-scoped state shared by RemoteActivity and its remote fragments. Callers reach each
 * LiveData under more than one name; the aliases are the same object.
 */
public class BottomSheetViewModel extends ViewModel {
    /** Set to true by the keyboard button; RemoteActivity observes it (as deviceLiveData) to open text input. */
    public final MutableLiveData<Boolean> showKeyboard = new MutableLiveData<>();
    /**
     * An alias, not a copy: observers of either name see the same values.
     */
    public final MutableLiveData<Boolean> deviceLiveData = showKeyboard;

    /** The TV's mute state as last set by a remote page. */
    public final MutableLiveData<Boolean> isMute = new MutableLiveData<>();
    public final MutableLiveData<Boolean> muteState = isMute;

    /** The connected TV, set when it is ready and again when its app list arrives. */
    public final MutableLiveData<ConnectableDevice> devices = new MutableLiveData<>();
    public final MutableLiveData<ConnectableDevice> deviceConnectedEvent = devices;
    /**
     * All three names are the single devices LiveData.
     */
    public final MutableLiveData<ConnectableDevice> connectionState = devices;

    public void setDevice(ConnectableDevice device) {
        // postValue may be called off the main thread; of quick successive posts, observers may
        // see only the latest.
        devices.postValue(device);
    }

    public void updateDevice(ConnectableDevice device) {
        // Same as setDevice; both post to the one devices LiveData.
        devices.postValue(device);
    }
}
