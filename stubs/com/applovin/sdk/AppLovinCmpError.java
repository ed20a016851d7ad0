// Stand-in for AppLovin's consent flow error.
package com.applovin.sdk;

public class AppLovinCmpError {
}
