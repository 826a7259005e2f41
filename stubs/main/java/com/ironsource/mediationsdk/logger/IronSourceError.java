package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for IronSource's error (see IronSource): the game reads nothing from it.
 */
public class IronSourceError {
}
