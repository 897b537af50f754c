// Stand-in for the ironSource mediation SDK's internal event type (plain): an event the
// events managers judge.
package com.ironsource.mediationsdk.a

open class c_2
