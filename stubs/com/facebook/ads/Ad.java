// Stand-in for Audience Network's ad type, handed back in every callback.
package com.facebook.ads;

public interface Ad {
}
