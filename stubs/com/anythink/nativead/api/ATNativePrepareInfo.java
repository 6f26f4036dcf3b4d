// Stand-in for the TopOn (AnyThink) SDK's com.anythink.nativead.api.ATNativePrepareInfo: which views of a
// self-rendered native ad show what, and which take clicks. The stand-in's ad (NativeAd.prepare) needs only the
// click views; the icon, call-to-action and title views it is told of change nothing.
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    private List<View> clickViewList = new ArrayList<>();

    public void setIconView(View iconView) {
    }

    public void setCtaView(View ctaView) {
    }

    public void setTitleView(View titleView) {
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }
}
