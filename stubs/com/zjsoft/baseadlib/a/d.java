// Stand-in for the ad library's banner request (not the real ad SDK): it carries the listener.
package com.zjsoft.baseadlib.a;

public class d {

	public final com.zjsoft.baseadlib.a.b.a_2 listener;

	public d(com.zjsoft.baseadlib.a.b.a_2 listener) {
		this.listener = listener;
	}
}
