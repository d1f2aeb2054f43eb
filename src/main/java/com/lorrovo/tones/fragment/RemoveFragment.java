/*
 * Support-library fragment with no members or behaviour of its own.
 */
package com.lorrovo.tones.fragment;

import android.support.v4.app.Fragment;

public class RemoveFragment extends Fragment {
}
