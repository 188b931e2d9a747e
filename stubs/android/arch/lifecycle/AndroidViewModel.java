/*
 * Stand-in for android.arch.lifecycle.AndroidViewModel, which Maven Central does not serve: the
 * constructor that EyeViewModel calls, and nothing more.
 */
package android.arch.lifecycle;

import android.app.Application;

public class AndroidViewModel {

    /**
     * The argument is ignored here, while the library's class keeps it for getApplication().
     */
    public AndroidViewModel(Application application) {
    }
}
