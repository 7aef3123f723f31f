/*
 * Stand-in for the Mintegral ad SDK (not served): a frame of a frames request, which the stand-in
 * never delivers.
 */
package com.mintegral.msdk.out;

public class Frame {
}
