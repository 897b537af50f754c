// Stand-in for Firebase Performance's com.google.firebase.perf.v1.PerfSession (a performance session message; not served
// here). app.trace.TraceOrBuilder names it as a type only, so it has no members.
package com.google.firebase.perf.v1;

public final class PerfSession {
}
