// Stand-in for androidx.viewbinding (the view binding runtime that the Android Gradle plugin ships
// and no served package holds): the one member that the generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
