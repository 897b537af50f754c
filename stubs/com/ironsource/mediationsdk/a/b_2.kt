// Stand-in for the ironSource mediation SDK's internal events-manager base (plain): holds the
// event configuration its subclasses set and the hooks they override; a() starts it.
package com.ironsource.mediationsdk.a

import java.util.ArrayList

abstract class b_2 {
    /** Event-type name, its index and the server format of the events. */
    var r: String = ""
    var q: Int = 0
    var s: String = ""

    /** Starts the manager with the configuration set so far. */
    fun a() {
        b()
    }

    abstract fun b()
    abstract fun a(placements: ArrayList<c_2>?)
    abstract fun c(placement: c_2?): Boolean
    abstract fun d(placement: c_2?): Boolean
    abstract fun e(placement: c_2?): Int
    abstract fun f(placement: c_2?): Boolean
    abstract fun g(placement: c_2?): Boolean
    abstract fun d(index: Int): String
}
