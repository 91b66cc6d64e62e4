// Stand-in for billing product details: a type only; billing is left out.
package com.android.iab;

/**
 * Carries none of the price or title data the billing sample's SkuDetails has.
 */
public class SkuDetails {
}
