// Stand-in for Firebase Performance's com.google.firebase.perf.v1.TraceMetric (a trace's metric message; not served
// here). app.trace.TraceOrBuilder names it as a type only, so it has no members.
package com.google.firebase.perf.v1;

public final class TraceMetric {
}
