package net.youmi.android.a.k.a;

class k implements Runnable {
	final j a;

	k(j parent) {
		this.a = parent;
	}

	@Override
	public void run() {

		if (this.a.a.b == true) {
			// Show the current value, then advance it in smaller steps as it nears 99
			i.access$2100(a.a, true, this.a.b);
			if (this.a.b < 30) {
				this.a.b += 3;
			}
			if (this.a.b >= 30 && this.a.b < 95) {
				this.a.b += 5;
			}
			if (this.a.b >= 95 && this.a.b < 99) {
				this.a.b += 1;
			}

		}

	}

}
