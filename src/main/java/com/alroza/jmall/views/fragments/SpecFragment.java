/*
 * Base fragment whose subclasses report the code of their current selection.
 */
package com.alroza.jmall.views.fragments;

import android.support.v4.app.Fragment;

public abstract class SpecFragment extends Fragment {
    public abstract String getSelectCode();
}
