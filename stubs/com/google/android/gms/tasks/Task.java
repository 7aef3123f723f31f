package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Google Play services' Task (not served): the result of a service call, handed to
 * the listeners added for it.
 */
public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(Activity activity,
            OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener);
}
