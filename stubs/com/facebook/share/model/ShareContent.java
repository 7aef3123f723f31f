package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareContent (not served): what a share dialog shows.
 */
public abstract class ShareContent {
}
