// Stand-in for appcompat's ActionBarActivity (not served): a FragmentActivity, which is all the app uses of it.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
