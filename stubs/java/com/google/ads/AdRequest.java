// Stand-in for the old AdMob SDK (not served by any registry): a request that asks for nothing.
package com.google.ads;

public class AdRequest {
}
