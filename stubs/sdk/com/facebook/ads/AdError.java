// Stand-in for the Facebook Audience Network SDK (not served): ads load and report their
// callbacks on the main thread; nothing goes to a network.
package com.facebook.ads;

public class AdError {
}
