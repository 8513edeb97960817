/*
 * Mutable holder for two doubles, both zero unless the first is given.
 */
package com.ws.up.ui.service;

public final class DoublePair {
	public double first;
	public double second;
	public DoublePair() {
		first = 0.0;
		second = 0.0;
	}
	public DoublePair(double first) {
		this.first = first;
		this.second = 0.0;
	}
}
