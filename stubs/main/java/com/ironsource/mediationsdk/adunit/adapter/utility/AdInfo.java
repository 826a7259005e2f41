package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Stand-in for IronSource's ad info (see IronSource): the game reads nothing from it.
 */
public class AdInfo {
}
