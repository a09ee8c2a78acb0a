// Stand-in for support-v4's FragmentManager (android.support.v4.app): the app only names the type.
package android.support.v4.app;

public abstract class FragmentManager {
}
