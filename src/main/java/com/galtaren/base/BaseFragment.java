package com.galtaren.base;

import android.support.v4.app.Fragment;

/**
 * Adds no members, so subclasses behave exactly as a support library Fragment.
 */
public class BaseFragment extends Fragment {

}
