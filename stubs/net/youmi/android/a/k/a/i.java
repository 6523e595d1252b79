// Stand-in for an internal class of the Youmi ad SDK, which can't be had here: the progress view
// that src/main/java/net/youmi/android/a/k/a/k.java (an SDK internal too) advances.
package net.youmi.android.a.k.a;

class i {
	boolean b;

	static int access$2100(i view, boolean show, int progress) {
		return progress;
	}
}
