// Stand-in for support-v4's Fragment (android.support.v4.app): the app only names the type.
package android.support.v4.app;

public class Fragment {
}
