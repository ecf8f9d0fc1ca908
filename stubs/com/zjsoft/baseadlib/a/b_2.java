// Stand-in for the ad library's load error (not the real ad SDK).
package com.zjsoft.baseadlib.a;

public class b_2 {

	private final String message;

	public b_2(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
