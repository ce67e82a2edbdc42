// Stand-in for the QQ SDK's tracer filter type (com.tencent.open.a.h) that i carries; the stand-in tracers
// filter by level only, so h.a is the one filter and it holds nothing.
package com.tencent.open.a;

public class h {

	public static final h a = new h();
}
