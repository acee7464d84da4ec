// Stand-in for outside code (a viewer SDK service and its binder) that this app only names in
// its graph; it holds nothing.
package com.adobe.dps.sdk;

public class ViewerSdkService {
    public static class SdkBinder {}
}
