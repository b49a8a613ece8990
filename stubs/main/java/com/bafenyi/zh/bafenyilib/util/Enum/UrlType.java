// Stand-in for the vendor's app-services SDK (bafenyi): the kinds of link BFYMethod.openUrl opens.
package com.bafenyi.zh.bafenyilib.util.Enum;

public enum UrlType {
    UrlTypeFeedBack,
    UrlTypeMoreApp
}
