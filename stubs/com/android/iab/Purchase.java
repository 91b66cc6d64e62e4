// Stand-in for a billing purchase: a type only; billing is left out.
package com.android.iab;

/**
 * Carries none of the order data or getters the billing sample's Purchase has.
 */
public class Purchase {
}
