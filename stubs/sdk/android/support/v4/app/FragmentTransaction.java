// Stand-in for support-v4's FragmentTransaction (android.support.v4.app): the app only names the type.
package android.support.v4.app;

public abstract class FragmentTransaction {
}
