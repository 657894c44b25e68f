// Stand-in helper for Audience Network's load configs: the listener and bid payload a load is given.
package com.facebook.ads;

@SuppressWarnings("unchecked")
abstract class LoadAdConfig<L extends AdListener, C extends LoadAdConfig<L, C>> {
    L listener;
    String bid;
    boolean withBid;

    public C withAdListener(L listener) {
        this.listener = listener;
        return (C) this;
    }

    public C withBid_2(String bid) {
        this.bid = bid;
        withBid = true;
        return (C) this;
    }

    public C build_2() {
        return (C) this;
    }
}
