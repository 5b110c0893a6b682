package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the app's screens (SplashActivity extends it; PopupMenuAdapter casts its
 * context to it for the support FragmentManager).
 */
public class ActivityContext extends AppCompatActivity {
}
