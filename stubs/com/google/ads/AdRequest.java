/* Stand-in for the ad SDK's AdRequest, used so the project's code runs; it requests nothing. */
package com.google.ads;

public class AdRequest {
}
