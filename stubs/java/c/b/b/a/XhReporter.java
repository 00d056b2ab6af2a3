// Stand-in for an obfuscated reporting library: c.b.b.a.XhReporter, the same "xh" reporter as
// c.b.b.a.m under its other name (XhReporter.a() is m's singleton).
package c.b.b.a;

public class XhReporter extends m {
}
