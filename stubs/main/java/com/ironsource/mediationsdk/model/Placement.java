package com.ironsource.mediationsdk.model;

/**
 * Stand-in for IronSource's reward placement (see IronSource): the game reads nothing from it.
 */
public class Placement {
}
