// Stand-in for the MoPub SDK's banner view: an empty view that never loads an ad.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The id is dropped here, unlike MoPub, which keeps it for loading ads.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void destroy() {
    }

    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
