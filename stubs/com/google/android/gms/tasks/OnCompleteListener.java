package com.google.android.gms.tasks;

/** Stand-in for Play services' OnCompleteListener (see {@link Task}). */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
