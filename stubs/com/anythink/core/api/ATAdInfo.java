// Stand-in for the TopOn (AnyThink) SDK's com.anythink.core.api.ATAdInfo (details of a shown ad; the app reads none).
package com.anythink.core.api;

public class ATAdInfo {
}
