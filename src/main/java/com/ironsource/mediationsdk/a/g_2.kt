/*
 * Singleton that sets inherited fields and calls a() at init. It then answers each hook with a
 * constant: d(placement) true, e 1, c, f and g false, and b and a(list) do nothing.
 */
package com.ironsource.mediationsdk.a

import java.util.ArrayList

object g_2 : b_2() {
	init {
		r = "outcome"
		q = 0
		s = "PXL"
		a()
	}

	override fun d(placement: c_2?): Boolean {
		return true
	}

	override fun d(index: Int): String {
		return ""
	}

	override fun e(placement: c_2?): Int {
		return 1
	}

	override fun c(placement: c_2?): Boolean {
		return false
	}

	override fun f(placement: c_2?): Boolean {
		return false
	}

	override fun g(placement: c_2?): Boolean {
		return false
	}

	override fun b() = Unit
	override fun a(placements: ArrayList<c_2>?) = Unit
}
