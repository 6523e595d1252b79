// Stand-in for an internal class of the Youmi ad SDK, which can't be had here: holds the view (a)
// and the progress value (b) that k.java reads and advances.
package net.youmi.android.a.k.a;

class j {
	i a = new i();
	int b;
}
