/*
 * Base fragment whose onContentShown hook does nothing unless a subclass overrides it.
 */
package com.renvoza.core.fragments;

import android.support.v4.app.Fragment;

public class AbstractContentFragment extends Fragment {

	public void onContentShown() {
	}
}
