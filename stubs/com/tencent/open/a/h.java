package com.tencent.open.a;

// Stand-in for the QQ SDK's tracer filter type (com.tencent.open.a.h) that i carries; the stand-in tracers
// filter by level only, so h.a is the one filter and it holds nothing.
public class h {

	public static final h a = new h();
}
