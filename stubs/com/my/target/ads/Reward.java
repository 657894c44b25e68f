// Stand-in for myTarget's reward given when a rewarded ad completes.
package com.my.target.ads;

public class Reward {
}
