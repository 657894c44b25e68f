// Stand-in for the Vungle SDK's play settings.
package com.vungle.warren;

public class AdConfig {
}
