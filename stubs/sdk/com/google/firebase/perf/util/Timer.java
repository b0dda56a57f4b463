// Stands in for Firebase Performance's Timer (not served); no member of it is called.
package com.google.firebase.perf.util;

public class Timer {
}
