// Stand-in for Fyber's video content controller.
package com.fyber.inneractive.sdk.external;

import com.fyber.inneractive.sdk.k.q;

public class InneractiveFullscreenVideoContentController extends q {
}
