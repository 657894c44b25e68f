/*
 * Holds the values of one native ad response: a link, assets, a list of trackers, HTTP headers and
 * an optional privacy URL. Instances are made only through the nested Builder. Its setters reject
 * null for the four required fields, and build() checks that all four were set before calling the
 * private constructor. equals and hashCode compare these five values one by one, and a null
 * privacy URL counts as a value of its own.
 */
package com.smaato.sdk.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.net.Headers;

import java.util.List;

final class NativeAdResponseImpl extends NativeAdResponse {

    private final NativeAdLink link;
    private final NativeAdAssets assets;
    private final List<NativeAdTracker> trackers;
    private final Headers headers;
    private final String privacyUrl;

    /**
     * Private, so the only caller is Builder.build(), which has already checked that link, assets,
     * trackers and headers are non-null; the trackers list is stored by reference as passed in.
     */
    private NativeAdResponseImpl(NativeAdLink link,
            NativeAdAssets assets,
            List<NativeAdTracker> trackers,
            Headers headers,
            @Nullable String privacyUrl) {
        this.link = link;
        this.assets = assets;
        this.trackers = trackers;
        this.headers = headers;
        this.privacyUrl = privacyUrl;
    }

    @Override
    @NonNull
    final NativeAdLink getLink() {
        return link;
    }

    @Override
    @NonNull
    final NativeAdAssets getAssets() {
        return assets;
    }

    @Override
    @NonNull
    final List<NativeAdTracker> getTrackers() {
        return trackers;
    }

    @Override
    @NonNull
    final Headers getHeaders() {
        return headers;
    }

    @Override
    @Nullable
    final String getPrivacyUrl() {
        return privacyUrl;
    }

    @Override
    public final String toString() {
        return "NativeAdResponse{"
                + "link=" + link
                + ", assets=" + assets
                + ", trackers=" + trackers
                + ", headers=" + headers
                + ", privacyUrl=" + privacyUrl
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any NativeAdResponse can match, not just this class, because the other side's values are
        // read through its getters rather than its fields.
        if (o instanceof NativeAdResponse) {
            NativeAdResponse w = (NativeAdResponse) o;
            // The privacy URL is the only field that may be null, so a null here equals only
            // another null.
            return link.equals(w.getLink())
                    && assets.equals(w.getAssets())
                    && trackers.equals(w.getTrackers())
                    && headers.equals(w.getHeaders())
                    && (privacyUrl == null ? w.getPrivacyUrl() == null : privacyUrl.equals(w.getPrivacyUrl()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in by multiplying by 1000003 and then XORing in its hash, so field
        // order changes the result; for example, after the first two steps h is 1000003 XOR
        // link.hashCode().
        int h = 1;
        h *= 1000003;
        h ^= link.hashCode();
        h *= 1000003;
        h ^= assets.hashCode();
        h *= 1000003;
        h ^= trackers.hashCode();
        h *= 1000003;
        h ^= headers.hashCode();
        h *= 1000003;
        // A null privacy URL adds 0, which keeps hashCode consistent with equals treating two
        // nulls as equal.
        h ^= (privacyUrl == null) ? 0 : privacyUrl.hashCode();
        return h;
    }

    /**
     * Fields start null and are filled by the setters, which return this so calls can be chained
     * before build().
     */
    static final class Builder extends NativeAdResponse.Builder {

        private NativeAdLink link;
        private NativeAdAssets assets;
        private List<NativeAdTracker> trackers;
        private Headers headers;
        private String privacyUrl;

        @Override
        final NativeAdResponse.Builder setLink(@NonNull NativeAdLink link) {
            // @NonNull is only an annotation, so this explicit check is what rejects null at run
            // time, before build() is ever called.
            if (link == null) {
                throw new NullPointerException("Null link");
            }
            this.link = link;
            return this;
        }

        @Override
        final NativeAdResponse.Builder setAssets(@NonNull NativeAdAssets assets) {
            if (assets == null) {
                throw new NullPointerException("Null assets");
            }
            this.assets = assets;
            return this;
        }

        @Override
        final NativeAdResponse.Builder setTrackers(@NonNull List<NativeAdTracker> trackers) {
            if (trackers == null) {
                throw new NullPointerException("Null trackers");
            }
            this.trackers = trackers;
            return this;
        }

        @Override
        final NativeAdResponse.Builder setHeaders(@NonNull Headers headers) {
            if (headers == null) {
                throw new NullPointerException("Null headers");
            }
            this.headers = headers;
            return this;
        }

        @Override
        final NativeAdResponse.Builder setPrivacyUrl(String privacyUrl) {
            // Unlike the other setters, this one accepts null, and build() does not require a
            // privacy URL.
            this.privacyUrl = privacyUrl;
            return this;
        }

        @Override
        final NativeAdResponse build() {
            // Each unset required field appends its name with a leading space; with link and
            // headers unset, the message is "Missing required properties: link headers".
            String missing = "";
            if (this.link == null) {
                missing += " link";
            }
            if (this.assets == null) {
                missing += " assets";
            }
            if (this.trackers == null) {
                missing += " trackers";
            }
            if (this.headers == null) {
                missing += " headers";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new NativeAdResponseImpl(
                    this.link,
                    this.assets,
                    this.trackers,
                    this.headers,
                    this.privacyUrl);
        }
    }
}
